/*
 * Sends one host request through HostIOImpl to the primary address from the property file, and if
 * the trimmed "RET" value is anything but "0", sends the same request once more to the secondary
 * address. The caller receives the last result table. "17" means the property file was not read,
 * and "-1" means an exception was caught. Each call builds its own PropertyRead and LogWriter, so
 * calls share no state.
 */
package selleDor;

import solneTo.LOGLEVEL;
import solneTo.LOGTYPE;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;

public class HostIO {

	public HostIO() {
	}

	public Hashtable hostIOSend(String callkey, String svcCode, String ani, String trcode, String account, Hashtable hashIO) {

		Hashtable ht = new Hashtable();
		PropertyRead pr = new PropertyRead();
		LogWriter lw = null;
		HostIOImpl hostIOImpl = null;

		lw = new LogWriter();

		try {
			if (pr.isRead()) {				
				hostIOImpl = new HostIOImpl(callkey, svcCode, ani, account, trcode);
				// Port and both timeouts go through Integer.parseInt. A key missing from the file
				// comes back as "", throws NumberFormatException, and ends in the catch with RET
				// "-1".
				ht = hostIOImpl.process(pr.getValue("ArsBp1_IP"), Integer.parseInt(pr.getValue("ArsBp_Port")), hashIO, Integer.parseInt(pr.getValue("Socket_Timeout")), Integer.parseInt(pr.getValue("Socket_Connection_Timeout")));

				lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.HOST_LOG, callkey, getLogForm(svcCode,"hostIOSend"), ani, "HOST SEND IP[" + pr.getValue("ArsBp1_IP") + "]");
				// A result without "RET" throws NullPointerException here, so the catch gives "-1"
				// rather than a retry.
				String stRet = ((String) ht.get("RET")).trim();

				// Any non-zero code, for example " 5 " trimmed to "5", triggers exactly one retry,
				// and the second result is returned whatever it holds.
				if (!stRet.equals("0")) {
					System.out.println("TIME OUT IP : " + pr.getValue("ArsBp2_IP"));
					lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ERR_LOG, callkey, getLogForm(svcCode,"hostIOSend"), ani, "HOST TIMEOUT RE TRY [" + pr.getValue("ArsBp2_IP") + "]");
					ht = hostIOImpl.process(pr.getValue("ArsBp2_IP"), Integer.parseInt(pr.getValue("ArsBp_Port")), hashIO, Integer.parseInt(pr.getValue("Socket_Timeout")), Integer.parseInt(pr.getValue("Socket_Connection_Timeout")));
				}

				hostIOImpl = null;
			} else {
				ht.clear();
				ht.put("RET", "17");
			}

		} catch (Exception e) {

			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ERR_LOG, callkey, getLogForm(svcCode,"hostIOSend"), ani, "[Exception : " + sw.toString() + "]");

			if (ht != null) {
				ht.clear();
				ht.put("RET", "-1");
			}
		}

		pr = null;
		return ht;
	}

	private String getLogForm(String svcCode, String methodName) {
		if(svcCode == null){
			svcCode = "";
		}

		// Builds a log prefix with the runtime class name; for example svcCode "A1" gives "SVC=A1
		// ,selleDor.HostIO[hostIOSend()]".
		return "SVC=" + svcCode + " ,"+ this.getClass().getName() + "["+ methodName + "()]";
	}



}
