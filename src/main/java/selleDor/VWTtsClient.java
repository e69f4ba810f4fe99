/*
 * Turns text into speech with libttsapi and writes the returned audio bytes to a file under the
 * TTS home directory. The constructor loads server addresses, port, timeout and directory from
 * PropertyRead. ttsRequestFile rewrites bracketed text, probes server 1 and then server 2 for up
 * to two rounds through SocketOpener, and asks the first server that accepts for the audio. On
 * return code 1 it saves szVoiceData. After an IOException, flag_conn becomes -9 and every later
 * call on the same instance returns -1 at once.
 */
package selleDor;

import solneTo.LOGLEVEL;
import solneTo.LOGTYPE;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import voiceware.libttsapi;

public class VWTtsClient
{
	private String stTTS_Svr1IP = ""; // Pri
	private String stTTS_Svr2IP = ""; // Sec 
	private int nTTSPort = 0;// PORT
	/**
	 * Replaced in the constructor by TTS_Timeout. It is used as the libttsapi connect timeout and
	 * as the SocketOpener probe timeout.
	 */
	private int nTTSTimeout = 3000; // 3 second
	private int voice = 14;
	private String stTTS_DIR = null;	
	private libttsapi ttsapi = null;

	private SocketOpener sr = null;
	/**
	 * Starts positive. Once set to -9 by an IOException, ttsRequestFile refuses all further
	 * requests on this instance.
	 */
	private int flag_conn = 1;
	private LogWriter logger = null;
	private String stCallKey = null;
	private String stVRUNAME = null;
	private String stANI = null;

    private StringWriter sw;
    private PrintWriter pw;
	
	/**
	 * setTTS_IP1
	 * 
	 * @param ip
	 */
	private void setTTS_IP1(String ip) {
		stTTS_Svr1IP = ip;
	}	
	/**
	 * setTTS_IP2
	 * @param ip
	 */
	private void setTTS_IP2(String ip) {
		stTTS_Svr2IP = ip;
	}	
	
	/**
	 * setTTS_Timeout
	 * 
	 * @param timeout
	 */
	private void setTTS_Timeout(int timeout) {
		nTTSTimeout = timeout;
	}

	/**
	 * setTTS_Port
	 * 
	 * @param port
	 */
	private void setTTS_Port(String port) {
		nTTSPort = Integer.parseInt(port);
	}

	/**
	 * setTTS_DIR
	 * 
	 * @param ttsDir
	 */
	private void setTTS_DIR(String ttsDir) {
		stTTS_DIR = ttsDir;
		// The directory is later joined directly to the file name with no separator, so TTS_Home
		// must end with a separator for files to land inside it.
		File dir = new File(stTTS_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
	
	/**
     * getLogForm : 로그출력 형식 반환
     * @param svcCode
     * @param methodName
     * @return 
     */
    private String getLogForm(String svcCode, String methodName){    
    	
    	if(svcCode == null){
    		svcCode = "";
    	}
    	
    	return "SVC=" +svcCode+" ,"+ this.getClass().getName() + "["+ methodName+"()]";
    }
	
	/**
	 * 생성자
	 * 
	 * @param callkey
	 * @param vruname
	 * @param ani
	 */
	public VWTtsClient(String callkey, String vruname, String ani)
	{

		PropertyRead pr = null;

		// 초기 환경값 (properties) 셋팅
		try {
			pr = new PropertyRead();
			logger = new LogWriter();
			setTTS_IP1(pr.getValue("TTS1_IP"));
			setTTS_IP2(pr.getValue("TTS2_IP"));
			// An empty TTS_Timeout or TTS_Port throws NumberFormatException. Every field set after
			// the failing step keeps its default, for example the port stays 0 and the directory
			// stays null.
			setTTS_Timeout(Integer.parseInt(pr.getValue("TTS_Timeout")));
			setTTS_Port(pr.getValue("TTS_Port"));
			setTTS_DIR(pr.getValue("TTS_Home"));
			stCallKey = callkey;
			stVRUNAME = vruname;
			stANI = ani;
            
            this.sw = new StringWriter();
            this.pw = new PrintWriter(sw);
           
		}catch (Exception e) {				
			logger.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.TTS_LOG, callkey, vruname, ani, "LogWriter:"+e.getMessage());
		}
	}

	/**
	 * ttsRequestFile
	 * 
	 * @param szText
	 * @param ttsFileName
	 * @return int
	 */
	public int ttsRequestFile(String szText, String ttsFileName)
	{
		logger.write(LOGLEVEL.LOG_LEVEL_3, LOGTYPE.TTS_LOG, stCallKey, getLogForm(stVRUNAME, "ttsRequestFile"), stANI, "ttsRequestFile():START[" + stTTS_Svr1IP + "," + stTTS_Svr2IP + "])");

		if (flag_conn < 0) {
			logger.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.TTS_LOG, stCallKey, getLogForm(stVRUNAME, "ttsRequestFile"), stANI, "ttsRequestFile():(connection fail)");
			return -1;
		}

		// 생성자
		ttsapi = new libttsapi();
		ttsapi.SetConnectTimeout(nTTSTimeout);

		String szSvrIP = null;
		int svrNo = 0; // 1:1번 2:2번
		int nReturn = 0; // TTS 리턴 값

		try
		{
			// Empty text is replaced by a single space before it is sent.
			if (szText.length() <= 0) szText = " ";

			// [] 사이의 한자 영문자 파싱
			szText = parseReadChar(szText);	
			
			// Server Check
			svrNo = ttsServerCheck(); // 현재 접속된 Server IP 체크	
			
			// A return of 0 from the probe means neither server accepted within two rounds, and
			// the call returns -8.
			if (svrNo == 1) {		
				szSvrIP = stTTS_Svr1IP;
			}else{
				if (svrNo == 2){
					szSvrIP = stTTS_Svr2IP;
				}else{	
					logger.write(LOGLEVEL.LOG_LEVEL_1,LOGTYPE.TTS_LOG,stCallKey,getLogForm(stVRUNAME, "ttsRequestFile"),stANI,"ttsRequestFile():(TTS Server Socket Connect Check Error["+stTTS_Svr1IP+","+stTTS_Svr2IP+"])");
					return -8;
				}
			}
			
			if( !szSvrIP.equals("") ){
				// An empty address skips the request. nReturn stays 0, and the failure branch
				// below logs it.
				nReturn = ttsapi.ttsRequestBuffer(szSvrIP, nTTSPort, szText, voice, 13, 1, 1);					
			}
		}
		catch(IOException e)
		{
			flag_conn = -9;
			sw.getBuffer().setLength(0);
			e.printStackTrace(pw);
			logger.write(LOGLEVEL.LOG_LEVEL_1,LOGTYPE.TTS_LOG,stCallKey,getLogForm(stVRUNAME, "ttsRequestFile"),stANI,sw.toString());				
			return -9;
		}

		// Only 1 counts as success. Any other value is returned unchanged, next to -1, -8 and -9
		// from the earlier exits.
		if(nReturn == 1)
		{
			// Write errors are only logged inside writeByteToFile, so the call still returns 1.
			writeByteToFile(stTTS_DIR + ttsFileName, ttsapi.szVoiceData, ttsapi.nVoiceLength);				
			logger.write(LOGLEVEL.LOG_LEVEL_3,LOGTYPE.TTS_LOG,stCallKey,getLogForm(stVRUNAME, "ttsRequestFile"),stANI,"ttsRequestFile():["+"("+szSvrIP+") RequestBuffer Success (length="+ttsapi.nVoiceLength+") text="+szText+"|filenm="+stTTS_DIR+ttsFileName);				
		}else{
			logger.write(LOGLEVEL.LOG_LEVEL_1,LOGTYPE.TTS_LOG,stCallKey,getLogForm(stVRUNAME, "ttsRequestFile"),stANI,"ttsRequestFile():["+"("+szSvrIP+") RequestBuffer Failed (" + nReturn + ")");
		}

		return nReturn;
	}

	/**
	 * parseReadChar string 에서 [] 사이의 읽기문자열을 한 글자씩 ',' 로 구분
	 * 
	 * @param szText
	 *            String
	 * @return String
	 */
	private String parseReadChar(String szText){

		// The search restarts from the same idxa each pass, because the '[' just found has been
		// removed. For example "A[BC]D" gives idxa 1, idxb 4, inner "BC", then "AB,C,D". The next
		// pass finds no '[' and the loop ends.
		int idxa = 0;
		int idxb = 0;
		int idxl = szText.length();
		int idxtemp = 0;
		String szTemp = szText; // 원래글
		String szTemp1 = ""; // [] 안의 글
		String szTemp2 = ""; // 바뀔글

		while (idxa != -1 && idxb != -1) {
			idxa = szTemp.indexOf('[', idxa); // '['부터 찾음
			idxb = szTemp.indexOf(']', idxa); // ']'부터 찾음
			idxl = szTemp.length();

			// A ']' is searched only after a '[', so an unclosed "[ab" or a lone "a]b" stops the
			// loop and leaves the text unchanged.
			if (idxa != -1 && idxb != -1 && idxa < idxb) {
				szTemp1 = szTemp.substring(idxa + 1, idxb);
				idxtemp = szTemp1.length();
				szTemp2 = "";

				for (int i = 0; i < idxtemp; i++) {
					szTemp2 += String.valueOf((szTemp1).charAt(i)) + ",";
				}

				szTemp = szTemp.substring(0, idxa) + szTemp2 + szTemp.substring(idxb + 1, idxl);
			}
		}
		return szTemp;
	}

	/**
	 * ttsServerCheck
	 * @return int
	 */
	private int ttsServerCheck(){
		
		int ret = 0;		
		int cnt = 0;
		
		// Up to four probes in the order 1, 2, 1, 2. Each can wait up to nTTSTimeout ms to
		// connect, so with the default 3000 ms a full failure costs about 12 seconds.
		while( cnt < 2 ){		
			
			//1번 서버 Open Check
			sr = new SocketOpener(stTTS_Svr1IP, nTTSPort, nTTSTimeout);			
			if(sr.openSocket()){				
				ret = 1;
				break;				
			}
			
			//2번 서버 Open Check
			sr = new SocketOpener(stTTS_Svr2IP, nTTSPort, nTTSTimeout);
			if(sr.openSocket()){
				ret = 2;
				break;				
			}
			cnt++;
		}		
		
		return ret;
		
	}
	
	/**
	* writeByteToFile
	* 
	* @param filename
	* @param src
	* @param len
	*/
	private void writeByteToFile(String filename, byte[] src, int len)
	{
		File outputFile = null;
		FileOutputStream out = null;
		try {

			outputFile = new File(filename);
			out = new FileOutputStream(outputFile);
			// Writes only the first len bytes of the buffer. Any existing file with the same name
			// is overwritten.
			out.write(src, 0, len);

		} catch (IOException e) {
			sw.getBuffer().setLength(0);
			e.printStackTrace(pw);
			logger.write(LOGLEVEL.LOG_LEVEL_1,LOGTYPE.TTS_LOG,stCallKey,getLogForm(stVRUNAME, "writeByteToFile"),stANI,sw.toString());
		} finally {
			try {
				if (out != null) out.close();
			} catch (IOException e) {
			}
		}
	}

}
