/*
 * Checks LogWriter's level filter, the separate folder for ERR_LOG lines and the exact line
 * layout. Also checks that a write failure stays inside write.
 */
package selleDor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import solneTo.LOGLEVEL;
import solneTo.LOGTYPE;

public class LogWriterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		TestSettings.reset();
	}

	@Test
	public void writesUpToTheLevelAndErrorsToTheExceptionFolder() throws Exception {
		File log = new File(tmp.getRoot(), "log");
		File err = new File(tmp.getRoot(), "err");
		TestSettings.use("HostIO_Log", log.getPath(), "HostIO_Exception_Log", err.getPath(), "HostIO_Log_Level", "2");

		LogWriter lw = new LogWriter();
		lw.write(LOGLEVEL.LOG_LEVEL_2, LOGTYPE.HOST_LOG, "CK1", "SVC=1 ,X[y()]", "0212345678", "보낸 전문");
		// Level 3 exceeds the configured 2 and must leave no line.
		lw.write(LOGLEVEL.LOG_LEVEL_3, LOGTYPE.HOST_LOG, "CK1", "SVC=1 ,X[y()]", "0212345678", "process step");
		lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ERR_LOG, "CK1", "SVC=1 ,X[y()]", "0212345678", "failure");

		String host = TestSettings.log(log);
		// The whole file must be exactly this one line: the time with milliseconds, then callkey
		// and ani in brackets, then the form, then the message.
		assertTrue(host.matches("\\d\\d:\\d\\d:\\d\\d\\.\\d{3} \\[CK1\\]\\[0212345678\\] SVC=1 ,X\\[y\\(\\)\\] 보낸 전문\\R"));
		assertTrue(TestSettings.log(err).matches("[^\\n]*\\] failure\\R"));
	}

	@Test
	public void failureToWriteDoesNotReachTheCaller() throws Exception {
		File blocker = tmp.newFile("file");
		// The log folder would sit under a regular file, so mkdirs and the file open both fail
		// inside write.
		TestSettings.use("HostIO_Log", new File(blocker, "log").getPath());

		new LogWriter().write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, "CK1", "form", "ani", "msg");
		assertFalse(new File(blocker, "log").exists());
	}
}
