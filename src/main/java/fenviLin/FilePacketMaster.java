/*
 * Finds a transaction code's row in the master file named by the HostIO_Master property, under the
 * HostIO_Data directory. Rows are scanned in order, and the first row qualifies if its first
 * column equals the code and its fourth column is "S" for a send lookup or "R" for a receive
 * lookup. That row is returned as its token list, whose third column callers read as the body
 * layout file name.
 */
package fenviLin;

import selleDor.LogWriter;
import selleDor.PropertyRead;
import solneTo.LOGLEVEL;
import solneTo.LOGTYPE;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class FilePacketMaster extends FileComm implements IFileReder {

    private boolean existTRCode = false;

    public FilePacketMaster() {
        this.mObjProRead = new PropertyRead();
        this.mObjLogWriter = new LogWriter();
    }

    public ArrayList getTrInfo(String trCode, String callkey, String ani,
            String vruname, boolean isSend) {

        ArrayList mStPacketArr = new ArrayList();
        BufferedReader br = null;

        String m_stPath = this.mObjProRead.getValue("HostIO_Data")
                + this.mObjProRead.getValue("HostIO_Master");

        try {
			br = new BufferedReader(new InputStreamReader(
						new FileInputStream(m_stPath), "EUC-KR"));

			String line = "";
			while ((line = br.readLine()) != null) {
				mStPacketArr = this.getTokenStr(line, "\t");
				if (!mStPacketArr.isEmpty()
						&& trCode.equals(mStPacketArr.get(0).toString())) {
					// 3번째가 S 이면서 전송 트래픽
					// 3번째가 R 이면서 수신 트래픽
					if (((mStPacketArr.get(3).equals("S") && isSend) || (mStPacketArr
							.get(3).equals("R") && !isSend))) {
						this.existTRCode = true;
						break;
					}
				}// fi
			}// while
		} catch (IOException e) {
			this.mObjLogWriter
					.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ERR_LOG, callkey, vruname, ani,
							"[ERROR] readPacketMaster:" + e.toString());
		} finally {
			try {
				if (br != null) br.close();
			} catch (IOException e) {
			}
		}

        // Without a match, or after a read error, the tokens of the last line read are cleared so
        // the caller gets an empty list.
        if (!this.existTRCode) {
            mStPacketArr.clear();
            return mStPacketArr;
        }
        return mStPacketArr;
    }

}
