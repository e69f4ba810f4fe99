/*
 * Loads a properties file and keeps only the keys named by the public fields of PROPERTIES, each
 * value trimmed, in a map that getValue reads. The constructor reads the file named by the JVM
 * system property isiSvrDir, or the default path. isRead tells whether the last read got past
 * loading the file. getValue returns "" for any key that was not loaded.
 */
package selleDor;

import solneTo.PROPERTIES;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PropertyRead {

	/**
	 * Application Property File Path, unless the JVM system property isiSvrDir names another file.
	 */
	public static final String isiSvrDir = "C:\\isiArsLib\\conf\\servers.properties";
	private Map<String, String> iniConfigMap = null;
	private PROPERTIES properties;
	private boolean bPropertyStatus = false;
	private Properties mProperties = null;

	public PropertyRead() {
		iniConfigMap = new HashMap<String, String>();
		properties = new PROPERTIES();
		// The reading is done in the constructor, so a new PropertyRead always reflects the file
		// as it is now.
		read(System.getProperty("isiSvrDir", isiSvrDir));
	}

	private Properties readProperties(String configFile) throws IOException
	{
		Properties tempProperties = new Properties();
		FileInputStream in = new FileInputStream(configFile);
		try {
			tempProperties.load(in);
		} finally {
			in.close();
		}
		
		return tempProperties;
	}

	@Override
	public String toString() {
		return iniConfigMap.toString();
	}

	public synchronized void read(String path) {
		
		// Cleared first so a missing or unreadable file reports false. iniConfigMap is not
		// cleared, so values from an earlier read stay in it.
		bPropertyStatus = false;
		
		try {
			File file = new File(path);
			if (file.exists()) {
				mProperties = readProperties(path);
				Class<?> objClass = properties.getClass();
				// 4. 멤버변수에 public으로 선언된 변수들만 취득
				Field[] fields = objClass.getFields();
				// 5. 멤버변수만큼 루프를 돌면서 Property에서 조건에 해당하는 값을 조회
				for (Field field : fields) {					
					try {
						if (field != null) {
							// Each public field's value is used as a key name. A non-String field
							// throws ClassCastException, which the inner catch absorbs so the
							// remaining fields still load.
							String strKey = (String) field.get(properties);

							if (strKey != null) {
								String strValue = mProperties.getProperty(strKey);
								// Keys absent from the file are not stored, so getValue later
								// returns "" for them.
								if (strValue != null) {
									strValue = strValue.trim();
									iniConfigMap.put(strKey, strValue);
								}
							} else {
								strKey = "";
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Set even if some fields failed inside the loop. A missing file leaves it false
				// without any exception.
				bPropertyStatus = true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized boolean isRead() {
		return bPropertyStatus;
	}

	public String getValue(String key) {

		if (iniConfigMap != null) {
			if (iniConfigMap.containsKey(key)) {
				return iniConfigMap.get(key);
			} else {
				return "";
			}
		} else {
			return "";
		}
	}
}
