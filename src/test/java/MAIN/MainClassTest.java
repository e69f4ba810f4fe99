/*
 * Runs MainClass.main against test TTS servers and checks the lines it prints. Also checks that
 * setReadOnlyFile removes owner write from the packet master file and leaves another file
 * writable.
 */
package MAIN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import selleDor.TestSettings;
import standin.StandIns;
import standin.StandInServer;

public class MainClassTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		TestSettings.reset();
	}

	private String runMain() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Output is captured as UTF-8 and decoded with the same charset, so the Korean stock name
		// compares intact. System.out is restored even if main throws.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			MainClass.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		return buf.toString("UTF-8");
	}

	@Test
	public void mainChecksSidStockNameAndFirstTtsServer() throws Exception {
		try (StandInServer tts1 = StandIns.start("TTS1_IP"); StandInServer tts2 = StandIns.start("TTS2_IP")) {
			String[] lines = runMain().split("\\R");
			// The first printed line is the resident number check result and the second is the
			// looked-up stock name.
			assertEquals("false", lines[0]);
			assertEquals("SK하이닉스", lines[1]);
			assertEquals("asdasd1", lines[lines.length - 1]);
		}
	}

	@Test
	public void ttsCheckFallsBackToSecondServerThenNone() throws Exception {
		try (StandInServer tts2 = StandIns.start("TTS2_IP")) {
			assertTrue(runMain().trim().endsWith("asdasd2"));
		}
		// With no TTS server listening, the last line ends in 0.
		assertTrue(runMain().trim().endsWith("asdasd0"));
	}

	@Test
	public void setReadOnlyFileMarksOnlyThePacketMaster() throws Exception {
		File master = tmp.newFile("PacketMaster.wj");
		File other = tmp.newFile("piba0680_S.txt");
		// HostIO_Data points at the temp folder with a trailing separator. The permission checks
		// below need a POSIX file system.
		TestSettings.use("HostIO_Data", tmp.getRoot().getPath() + "/");

		MainClass.setReadOnlyFile();

		assertFalse(Files.getPosixFilePermissions(master.toPath()).contains(PosixFilePermission.OWNER_WRITE));
		assertTrue(Files.getPosixFilePermissions(other.toPath()).contains(PosixFilePermission.OWNER_WRITE));
	}
}
