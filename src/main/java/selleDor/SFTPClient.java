/*
 * Wraps a JSch SFTP session for uploading files. init opens the session with strict host key
 * checking against the known-hosts path from the properties, then opens an sftp channel. upload
 * copies a local file to the channel's current remote directory, and disconnection closes the
 * channel and then the session. channelSftp is set only when init gets that far, so isConnected
 * and disconnection need a successful init first. A single StringWriter is reused for stack traces
 * and emptied before each one, so every log entry holds only the latest trace.
 */
package selleDor;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import solneTo.LOGLEVEL;
import solneTo.LOGTYPE;
import solneTo.PROPERTIES;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

/**
 * SFTP Client
 * 
 */
public class SFTPClient {

	private Session session = null;
	private Channel channel = null;
	private ChannelSftp channelSftp = null;
	private LogWriter lw = null;
	private String callkey;
	private String ani;
	private String svcCode;
	/**
	 * Shared buffer behind pw. Each catch resets it to length 0 before printing, otherwise traces
	 * would pile up across calls.
	 */
	private StringWriter sw;
    private PrintWriter pw;
	
	
	public SFTPClient(String callkey, String ani, String svcCode) {
		this.callkey = callkey;
		this.ani = ani;
		this.svcCode = svcCode;
		this.lw = new LogWriter();
		this.sw = new StringWriter();
        this.pw = new PrintWriter(sw);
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
	 * init : 초기화. The server's host key must be in the known_hosts file that FTP_KNOWN_HOSTS names.
	 * @param host
	 * @param userName
	 * @param password
	 * @param port 
	 */
	public void init(String host, String userName, String password, int port) {

		JSch jsch = new JSch();

		try {
			// A new PropertyRead rereads the file here. If FTP_KNOWN_HOSTS is absent, the path
			// passed is "".
			jsch.setKnownHosts(new PropertyRead().getValue(PROPERTIES.FTP_KNOWN_HOSTS));
			session = jsch.getSession(userName, host, port);
			session.setPassword(password);

			Properties config = new Properties();
			// With "yes", a server whose key is not in the known-hosts file, or has changed, makes
			// connect throw, and the catch below handles it.
			config.put("StrictHostKeyChecking", "yes");
			session.setConfig(config);
			session.connect();
			
			// ChannelSftp : SFTP 프로토콜 소켓을 열기 위한 객체.
			channel = session.openChannel("sftp");
			channel.connect();

			channelSftp = (ChannelSftp) channel;
			
			if(channelSftp.isConnected() ){
				lw.write(LOGLEVEL.LOG_LEVEL_3, LOGTYPE.HOST_LOG, callkey, getLogForm(svcCode, "init"), ani, "SFTP Session Initiation SUCCESS!!");
			}else{
				lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.HOST_LOG, callkey, getLogForm(svcCode, "init"), ani, "SFTP Session Initiation FAIL!!");
			}
			
		} catch (Exception e) {
			 // Disconnects a session that may be half open. channelSftp then stays null.
			 if (session != null) session.disconnect();
			 sw.getBuffer().setLength(0);
			 e.printStackTrace(pw);  
			 lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.HOST_LOG, callkey, getLogForm(svcCode, "init"), ani, sw.toString());			
		}

	}

	/**
	 * upload : 파일 업로드
	 * @param file 
	 */
	public void upload(File file) {
		
		FileInputStream in = null;
		
		try {			
			in = new FileInputStream(file);
			// The remote name is only the local file name, so the file lands in the session's
			// current remote directory. A failure is logged but not reported to the caller.
			channelSftp.put(in, file.getName());
		} catch (Exception e) {
			lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.HOST_LOG, callkey, getLogForm(svcCode, "upload"), ani, e.toString());
		}finally{
			   try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				sw.getBuffer().setLength(0);
				ex.printStackTrace(pw);  
				lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.HOST_LOG, callkey, getLogForm(svcCode, "upload"), ani, sw.toString());
			}
		}
		
	}	

	/**	 
	 * isConnected : 연결여부 체크
	 * @return boolean
	 */
	public boolean isConnected(){		
		// Throws NullPointerException if init never reached the channel.
		return channelSftp.isConnected();		
	}
	
	/**
	 * disconnection
	 */
	public void disconnection(){
		try {
			// The channel is closed before its session. Any exception, including one from a
			// missing init, is only logged.
			channelSftp.exit();
			session.disconnect();
			//log Write
			lw.write(LOGLEVEL.LOG_LEVEL_3, LOGTYPE.HOST_LOG, callkey, getLogForm(svcCode, "disconnection"), ani, "SFTP SESSION DISCONNECT!!");
			
		} catch (Exception e) {
			 sw.getBuffer().setLength(0);
			 e.printStackTrace(pw);  
			 lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.HOST_LOG, callkey, getLogForm(svcCode, "disconnection"), ani, sw.toString());
		}
	}
	
}
