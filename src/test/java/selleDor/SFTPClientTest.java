/*
 * Exercises SFTPClient against an in-process SSH server on the loopback address whose SFTP root is
 * a temp folder. Each test gets a fresh server, a known_hosts file holding its generated host key
 * and a log folder. The tests check uploads and the logged failures for a wrong password and an
 * unknown host key. They also check that no server session stays open after disconnection or after
 * a failed init.
 */
package selleDor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SFTPClientTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SshServer sshd;
	private File root;
	private File log;

	@Before
	public void setUp() throws Exception {
		root = tmp.newFolder("root");
		log = tmp.newFolder("log");

		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		// Port 0 takes a free port, which is read back through getPort for the client and for
		// known_hosts.
		sshd.setPort(0);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(new File(tmp.getRoot(), "hostkey").toPath()));
		// Only the ars/arspass pair can log in, so the wrong-password case fails at
		// authentication.
		sshd.setPasswordAuthenticator((user, password, session) -> "ars".equals(user) && "arspass".equals(password));
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		// Uploads land under root, which the tests read back directly.
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
		sshd.start();

		File knownHosts = tmp.newFile("known_hosts");
		String key = PublicKeyEntry.toString(sshd.getKeyPairProvider().loadKeys(null).iterator().next().getPublic());
		// The non-default port is written in bracketed host:port form. Without this entry the
		// client rejects the server's key, as the second test shows.
		Files.write(knownHosts.toPath(), ("[127.0.0.1]:" + sshd.getPort() + " " + key + "\n").getBytes("US-ASCII"));
		TestSettings.use("HostIO_Log", log.getPath(), "FTP_KNOWN_HOSTS", knownHosts.getPath());
	}

	@After
	public void tearDown() throws Exception {
		sshd.stop();
		TestSettings.reset();
	}

	/** The server's open sessions, once those closing have closed. */
	private int openSessions() throws Exception {
		// Sessions close asynchronously, so this polls up to 50 times at 100 ms, about five
		// seconds, before counting.
		for (int i = 0; i < 50 && !sshd.getActiveSessions().isEmpty(); i++) {
			Thread.sleep(100);
		}
		return sshd.getActiveSessions().size();
	}

	private File file(String name, String text) throws Exception {
		File file = tmp.newFile(name);
		// Contents are written as EUC-KR bytes and compared byte for byte after upload.
		Files.write(file.toPath(), text.getBytes("EUC-KR"));
		return file;
	}

	@Test
	public void uploadsFilesIntoTheLoginFolder() throws Exception {
		File a = file("a.txt", "잔고 내역");
		File b = file("b.wav", "RIFF");

		SFTPClient client = new SFTPClient("CK1", "0212345678", "111000");
		client.init("127.0.0.1", "ars", "arspass", sshd.getPort());
		assertTrue(client.isConnected());
		client.upload(a);
		client.upload(b);
		client.disconnection();

		// disconnection must close the client side, and openSessions confirms the server session
		// closed too.
		assertFalse(client.isConnected());
		assertEquals(0, openSessions());
		assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(root, "a.txt").toPath()));
		assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(new File(root, "b.wav").toPath()));
	}

	@Test
	public void wrongPasswordOrUnknownHostKeyUploadsNothingAndIsLogged() throws Exception {
		SFTPClient client = new SFTPClient("CK1", "0212345678", "111000");
		client.init("127.0.0.1", "ars", "wrong", sshd.getPort());
		client.upload(file("a.txt", "x"));

		// An empty known_hosts file leaves the server key unknown. HostIO_Log is set again because
		// each use starts from the sample settings.
		TestSettings.use("HostIO_Log", log.getPath(), "FTP_KNOWN_HOSTS", tmp.newFile().getPath());
		client = new SFTPClient("CK1", "0212345678", "111000");
		client.init("127.0.0.1", "ars", "arspass", sshd.getPort());
		client.upload(file("b.txt", "x"));

		// Neither failed init may leave a file in the SFTP root.
		assertEquals(0, root.list().length);
		assertTrue(TestSettings.log(log).contains("SFTPClient[init()] com.jcraft.jsch.JSchException: Auth fail"));
		assertTrue(TestSettings.log(log).contains("SFTPClient[init()] com.jcraft.jsch.JSchUnknownHostKeyException: reject HostKey"));
	}

	@Test
	public void initFailingAfterLoginLeavesNoSessionOpen() throws Exception {
		// Without the SFTP subsystem, login succeeds but the SFTP channel fails, so init fails
		// after a session already exists.
		sshd.setSubsystemFactories(Collections.emptyList());
		new SFTPClient("CK1", "0212345678", "111000").init("127.0.0.1", "ars", "arspass", sshd.getPort());

		assertTrue(TestSettings.log(log).contains("SFTPClient[init()] com.jcraft.jsch.JSchException"));
		assertEquals(0, openSessions());
	}
}
