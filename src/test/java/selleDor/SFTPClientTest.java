package selleDor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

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
		TestSettings.use("HostIO_Log", log.getPath());

		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setPort(0);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(new File(tmp.getRoot(), "hostkey").toPath()));
		sshd.setPasswordAuthenticator((user, password, session) -> "ars".equals(user) && "arspass".equals(password));
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
		sshd.start();
	}

	@After
	public void tearDown() throws Exception {
		sshd.stop();
		TestSettings.reset();
	}

	private File file(String name, String text) throws Exception {
		File file = tmp.newFile(name);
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

		assertFalse(client.isConnected());
		assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(root, "a.txt").toPath()));
		assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(new File(root, "b.wav").toPath()));
	}

	@Test
	public void wrongPasswordUploadsNothingAndIsLogged() throws Exception {
		SFTPClient client = new SFTPClient("CK1", "0212345678", "111000");
		client.init("127.0.0.1", "ars", "wrong", sshd.getPort());
		client.upload(file("a.txt", "x"));

		assertEquals(0, root.list().length);
		assertTrue(TestSettings.log(log).contains("SFTPClient[init()] com.jcraft.jsch.JSchException: Auth fail"));
	}
}
