/*
 * Tests call use to swap the settings file named by the isiSvrDir system property and call reset
 * in tearDown to restore it. log lets a test read what LogWriter wrote today.
 */
package selleDor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * Points PropertyRead at a copy of the sample config with some settings changed, and reads the
 * day's log file of a folder.
 */
public class TestSettings {

	/**
	 * Captured once when the class loads, so reset always returns to the file that isiSvrDir named
	 * at that moment.
	 */
	private static final String SAMPLE = System.getProperty("isiSvrDir");

	public static void use(String... keyValues) throws IOException {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(SAMPLE)) {
			p.load(in);
		}
		// Arguments are key, value pairs. Each call starts again from the sample, so overrides
		// from an earlier call are not kept.
		for (int i = 0; i < keyValues.length; i += 2) {
			p.setProperty(keyValues[i], keyValues[i + 1]);
		}
		File file = File.createTempFile("servers", ".properties");
		// Each call creates a new temp file, removed when the JVM exits.
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			p.store(out, null);
		}
		System.setProperty("isiSvrDir", file.getPath());
	}

	public static void reset() {
		System.setProperty("isiSvrDir", SAMPLE);
	}

	public static String log(File dir) throws IOException {
		File file = new File(dir, new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
		// A missing file reads as empty, so a test can assert that no line was logged.
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), "EUC-KR") : "";
	}
}
