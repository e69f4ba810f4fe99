/*
 * Appends one timestamped line per call to a daily file. The folder is chosen by log type, and
 * lines above the configured level are dropped. Settings are read through the PropertyRead built
 * in the constructor.
 */
package selleDor;

import solneTo.LOGTYPE;
import solneTo.PROPERTIES;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogWriter {

	private PropertyRead pr = null;

	public LogWriter() {
		pr = new PropertyRead();
	}

	/**
	 * level 이 HostIO_Log_Level 이하인 줄만 일자별 파일에 기록. ERR_LOG 는 HostIO_Exception_Log, 그 외는 HostIO_Log 폴더.
	 * 로그 실패는 호출한 쪽으로 던지지 않는다.
	 */
	public void write(String level, String type, String callkey, String form, String ani, String msg) {
		try {
			// Levels compare as integers, so level 3 against a configured 2 is dropped. A
			// non-numeric value lands in the catch, and nothing is written.
			if (Integer.parseInt(level) > Integer.parseInt(pr.getValue(PROPERTIES.HostIO_Log_Level))) {
				return;
			}

			File dir = new File(pr.getValue(LOGTYPE.ERR_LOG.equals(type) ? PROPERTIES.HostIO_Exception_Log : PROPERTIES.HostIO_Log));
			dir.mkdirs();

			Date now = new Date();
			String line = new SimpleDateFormat("HH:mm:ss.SSS").format(now) + " [" + callkey + "][" + ani + "] " + form + " " + msg;

			// Locking on the class stops writers from every instance in this JVM from interleaving
			// lines in one file.
			synchronized (LogWriter.class) {
				// The file is opened in append mode and closed after each line, so each line goes
				// to the file named for its own timestamp's day.
				Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, new SimpleDateFormat("yyyyMMdd").format(now) + ".log"), true), "EUC-KR");
				try {
					out.write(line + System.lineSeparator());
				} finally {
					out.close();
				}
			}
		} catch (Exception e) {}
	}
}
