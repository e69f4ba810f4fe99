/*
 * Builds a fax request for a transaction and sends it over TCP, first to a primary fax server and
 * then to a backup. SendFaxProtocol takes the call fields from a Hashtable, looks up the
 * transaction in the packet master and reads the body layout that the master row names. It then
 * has makeBodyData fill each layout field from the table, and makeFAXString puts a fixed
 * 197-character header in front of the body. sendTCP sends the request and reads at least the
 * header of the reply, whose last header character reports the outcome. The call fields are
 * instance state read by both the log lines and the header, so SendFaxProtocol sets them before
 * the other methods run.
 */
package selraTix;

import selleDor.ArsLib;
import selleDor.LogWriter;
import selleDor.PropertyRead;

import fenviLin.FieldDesc;
import fenviLin.FileBody;
import fenviLin.FilePacketMaster;
import fenviLin.IFileReder;
import fenviLin.IPacketReader;
import fenviLin.PacketInfo;
import solneTo.LOGLEVEL;
import solneTo.LOGTYPE;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class ENFaxSocketEx {

	public PropertyRead pr = null;
	private LogWriter lw = null;
	
	private static final String SUCCESS = "success";
	private static final String FAIL = "fail";
	
	private StringWriter sw;
	private PrintWriter pw;
				
	private String callkey        = "";
	private String svcCode        = "";
	private String ani            = "";
	private String account        = "";
	private String trCode         = "";
	private String trType         = "";
	private String svcName        = "";	
	private String faxNumber      = "";
	
	private ArsLib    arslib      = null;
	
	private static final int MAX_PARAM  = 25;
	/**
	 * Header width as makeFAXString lays it out: 6+9+8+6+3+3+15+50+60+12+12+1+9+2+1 = 197,
	 * provided each value fits its width.
	 */
	private static final int HEADER_LEN = 197;
	
	/**
	 * FAX 전송 여부 파악을 위한 메소드 
	 * 
	 * @param htBody
	 * */
	public boolean SendFaxProtocol(Hashtable htBody) throws Exception {
		
		String strReturn = "";
		try {

			pr  = new PropertyRead();
			lw  = new LogWriter();
			arslib = new ArsLib();
			sw  = new StringWriter();
			pw  = new PrintWriter(sw);
			
			// Missing entries become empty strings, but an empty trCode then fails at charAt(0)
			// below, and the catch turns that into a false result.
			callkey   = (String)htBody.get("callkey");   if (callkey  == null) callkey   = "";
			trCode    = (String)htBody.get("trCode");    if (trCode   == null) trCode    = "";
			ani       = (String)htBody.get("ani");       if (ani      == null) ani       = "";
			svcCode       = (String)htBody.get("svcCode");       if (svcCode      == null) svcCode       = "";

			lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, callkey, getLogForm(svcCode, "SendFaxProtocol"), ani,
					"FAX TR Data From Element ["+callkey+"] , ["+trCode+"]" );
			
			// TR Code 첫 글자가 숫자이면 TR 구분으로 분리
			if (trCode.charAt(0) >= '0' && trCode.charAt(0) <= '9') {
				trType = trCode.charAt(0) + "";
				trCode = trCode.substring(1);
			} else {
				trType = "0";
			}
			
			IFileReder mPacketFileReader = new FilePacketMaster();
			ArrayList infoList1 = mPacketFileReader.getTrInfo(trCode,
					callkey, ani, svcCode, true);

			String sendData = "";
			// "tbarscode" sends a fixed body without any layout, though the master lookup above
			// still runs.
			if(trCode.equals("tbarscode")){
				sendData = "0tbarscode";
			}
			else {
				// The third column of the master row names the body layout file, so a row with
				// fewer than three columns ends the request, as does the empty list returned when
				// nothing matched.
				if (infoList1.size() < 3) {
					lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, callkey, getLogForm(svcCode, "SendFaxProtocol"), ani, 
							"[WARN]fax send is empty!! trcode:"+trCode);
					return false;
				}

				// Body 정보 읽어오기
				IPacketReader mReader2 = new FileBody();
				PacketInfo packetBody = mReader2.getPacketInfo(infoList1.get(2)
						.toString(), callkey, ani, svcCode);
				if (packetBody.isEmpty()) {
					lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, callkey, getLogForm(svcCode, "SendFaxProtocol"), ani, 
							"[WARN][fax send is empty] exitState[FAIL]");
					return false;
				} else if (!packetBody.getResultCode().equals("0")) {
					lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, callkey, getLogForm(svcCode, "SendFaxProtocol"), ani, 
							"[WARN][fax send is fail!!] exitState[FAIL]");
					return false;
				}
				
				sendData = this.makeBodyData(htBody, packetBody); 
			}

			// 패킷 구성
			String strSystemID = pr.getValue("SYSTEM_ID");
			String strFaxIP_A  = pr.getValue("FAX_IP_A");
			String strFaxPort_A  = pr.getValue("FAX_PORT_A");
			String strFaxIP_B  = pr.getValue("FAX_IP_B");
			String strFaxPort_B  = pr.getValue("FAX_PORT_B");
			
			String strData = makeFAXString(strSystemID,sendData);
			lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, callkey, getLogForm(svcCode, "SendFaxProtocol"), ani,
					"[INFO]"+String.format("SYSTEMID=%s, FAX:IP_A=%s, PORT_A=%s ##REQ_DATA=%s", strSystemID,strFaxIP_A , strFaxPort_A, strData) );
			// A port that does not parse throws here, so the B side is not tried either.
			int nPortA  = Integer.parseInt(strFaxPort_A);
			// 1) 접속 시도
			// 2) 전송
			// 3) 접속 해제
			// A 측 실패 시 B 측으로 재전송
			strReturn = sendTCP(strFaxIP_A,nPortA,strData,3000);
			// Index 196 is the header's last character, which is read as the result; only '1'
			// counts as success.
			final int RESULT_POS = 196;
			if (strReturn != null) {
				lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, callkey, getLogForm(svcCode, "SendFaxProtocol"), ani,
						"[INFO] RESULTA_LEN:"+strReturn.length()+ ",DATA:"+strReturn);
				// A missing or short A reply, or any character other than '1', falls through to
				// the B side.
				if(strReturn.length() >= HEADER_LEN){
					char ch = strReturn.charAt(RESULT_POS);
					lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, callkey, getLogForm(svcCode, "SendFaxProtocol"), ani,
							"[INFO] RESULTA:"+ch );
					if (ch == '1') {
						return true;
					}					
				}
			} 
			lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, callkey, getLogForm(svcCode, "SendFaxProtocol"), ani, 
					"[INFO]"+String.format(" FAX:IP__B=%s, PORT_B=%s, ##REQ_DATA=%s", strFaxIP_B , strFaxPort_B, strData) );
			int nPortB  = Integer.parseInt(strFaxPort_B);
			strReturn = sendTCP(strFaxIP_B,nPortB,strData,3000);
			if (strReturn != null) {
				lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, callkey, getLogForm(svcCode, "SendFaxProtocol"), ani,
						"[INFO] RESULTB_LEN:"+strReturn.length()+ ",DATA:"+strReturn);
				if(strReturn.length() >= HEADER_LEN){
					char ch = strReturn.charAt(RESULT_POS);
					lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, callkey, getLogForm(svcCode, "SendFaxProtocol"), ani,
							"[INFO] RESULTB:"+ch );
					if (ch == '1') {
						return true;
					} 					
					// A full-length B reply decides the outcome either way; only a missing or
					// short one reaches the both-sides log.
					return false;
				}
			}
			lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, callkey, getLogForm(svcCode, "SendFaxProtocol"), ani,
					"[INFO] FAX RESULT A side , B side FAIL !! ");
		}catch (Exception e) {
				lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, callkey, getLogForm(svcCode, "SendFaxProtocol"), ani,
						"[ERRO] Exception:"+e.toString() );
		}
		return false;
	}
	
	/**
	 * For each layout field i, the value is taken from the table under the key String.valueOf(i),
	 * so the keys "0", "1", ... must follow layout order. A missing key makes makeBlankData throw,
	 * and SendFaxProtocol then returns false. Each value goes through arslib.lpad with the field's
	 * length and a space.
	 */
	private String makeBodyData(Hashtable body, PacketInfo packetInfo)
	throws Exception {
		
		StringBuffer sb = new StringBuffer();
		List tempList = new ArrayList();
		String data = "";
		int maxLength = 0;
		
		if (!packetInfo.isEmpty()) {
			 tempList = packetInfo.getList();
			for (int i = 0; i < tempList.size(); i++) {
				data = (String)body.get(String.valueOf(i));
				data = makeBlankData(data); // '['에 대응하는 공백수 알아내야 됨
				maxLength = ((FieldDesc) tempList.get(i)).getLength();
				sb.append(arslib.lpad(data, maxLength, " "));
			}
		}
		return sb.toString();
	}
	
	private String getLogForm(String svcCode, String methodName) {

		if (svcCode == null)
			svcCode = "";

		return "SVC=" + svcCode + " ," + this.getClass().getName()
		+ "[" + methodName + "()]";
	}
	
	/**
	 * Replaces the first bracketed count with that many spaces, e.g. "AB[3]CD" becomes "AB   CD";
	 * a "]" must follow the "[" and the text between them must parse as an int, or this throws.
	 */
	private String makeBlankData(String data) throws Exception {
		int index = data.indexOf("[");
		if (index != -1) {
			int index1 = data.indexOf("]");
			String first = data.substring(0,index);
			String last = data.substring(index1+1);
			String temp = data.substring(index+1,index1);
			String middle = "";
			for (int i = 0 ; i < Integer.parseInt(temp); i++){
				middle += " ";
			}
			data = first + middle + last;
			return data;
		}
		else
		return data;
	}
	
	private String makeFAXString(String systemID,String bodyData) throws Exception {
		StringBuffer sb = new StringBuffer();
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
        
		String Date1 = dateFormat.format(date);
		String time = timeFormat.format(date);
		
		String Date2 = "aaaa";
		String TrName = "bbb";
		
		// Counts the body's EUC-KR bytes, as sendTCP sends them, e.g. a 50-byte body gives "000247".
		String totalLen = String.format("%06d", HEADER_LEN+bodyData.getBytes("euc-kr").length);
		// An unset account is sent as fifteen zeros.
		if (account.isEmpty()){
			account = "000000000000000";
		}

		// Each format pads to its width but does not cut, so a longer trCode, ani or systemID
		// shifts every later field and the header grows past 197.
		sb.append(totalLen);                              // 전문길이 :  6  String 6  
        sb.append(String.format("%-9s", trCode));         // 전문번호 :  9  String 15 
        sb.append(String.format("%-8s", Date1));          // 전송일자 :  8  String 23
        sb.append(String.format("%-6s", time));           // 전송시간 :  6  String 29
        sb.append(String.format("%-3s", systemID));       // 시스템ID :  3  String 32
        sb.append(String.format("%-3s", "999"));          // 기관코드 :  3  String 35
        sb.append(String.format("%-15s", account));       // 계좌번호 : 15  String 50
        sb.append(String.format("%-50s", TrName));        // 거래명   : 50  String 100
        sb.append(String.format("%-60s", Date2));         // 날짜     : 60  String 160
        sb.append(String.format("%-12s", ani));           // 회신전화 : 12  String 172
        sb.append(String.format("%-12s", faxNumber));     // FAX번호  : 12  String 184
        // trType is always one character, as SendFaxProtocol sets it.
        sb.append(trType);
        sb.append(String.format("%-9s", trCode));         // 전문번호 3 :  9  String 194
        sb.append(String.format("%-2s", ""));    
        // This final header character sits at index 196, the same position SendFaxProtocol reads
        // the result from in the reply.
        sb.append("0"); // 전문구분 0 "0"으로 시작  197
        sb.append(bodyData);
        
		return sb.toString();
	}
	
	/**
	 * Returns the decoded reply, or null when connecting, writing or reading fails; that includes
	 * a read that times out after part of the reply has arrived. Errors are logged, not thrown.
	 */
	public String sendTCP(String IP, int Port, String SendData, int nTimeoutMillisecond) throws Exception {
		  String strReturn = null;
		  byte[] packet = null;
		  byte[] buf = new byte[10000];
		  DataOutputStream write	= null;
		  DataInputStream read	= null;
	      Socket sock = null;
		  
	      SocketAddress addr;
	      
	      try {
	    	  sock = new Socket();
	    	  addr = new InetSocketAddress(IP, Port);
	    	  
	    	  // The same timeout bounds the connect and, through setSoTimeout, each read that
	    	  // waits for reply bytes.
	    	  sock.connect(addr, nTimeoutMillisecond);   // Socket에서 Connect하는 함수
	    	  sock.setSoTimeout(nTimeoutMillisecond);    // 소켓 연결의 대기허용시간
	    	  sock.setTcpNoDelay(true);

	    	  write = new DataOutputStream(sock.getOutputStream());     // Socket에 데이터 쓰는 부분
	    	  read = new DataInputStream(sock.getInputStream());        // Socke에서 데이터 읽어들이는 부분
	    	  // Encoded as EUC-KR, matching the byte count makeFAXString put in the length field.
	    	  packet = SendData.getBytes("euc-kr");
	    	   
	    	  write.write(packet, 0, packet.length);    // 패킷 전송
	    	  
	    	  // Reads until the 197-byte header has come, whatever more arrived with it, up to 10000
	    	  // bytes, or the stream ends; a shorter reply is returned as it is.
	    	  int nRead = 0, n;
	    	  while (nRead < HEADER_LEN && (n = read.read(buf, nRead, buf.length - nRead)) != -1) nRead += n;
	    	  // The reply is decoded as EUC-KR, so multi-byte characters make the string shorter
	    	  // than the bytes read, and the length and index checks in SendFaxProtocol count
	    	  // characters.
	    	  strReturn = new String(buf, 0, nRead, "euc-kr");
	          
	    	  write.close();
	    	  read.close();
	    	  sock.close();
	      } catch(Exception e) {
	    	  lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, callkey, getLogForm(svcCode, "sendTCP"), ani,
						"[ERRO] sendTCP Exception1:"+e.toString());
	      } finally { 
	    	  // Runs again on the exception path, where the streams and socket were not yet
	    	  // closed.
	    	  try{
		          if(write != null) write.close();
		          if(read !=null) read.close();
		          if(sock != null) sock.close();	    		 
	    	  }catch (IOException e) { 
	    		  lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, callkey, getLogForm(svcCode, "sendTCP"), ani,
	  						"[ERRO] sendTCP Exception2:"+e.toString());
	    	  }
	      } //end try - catch - finally
	
	      return strReturn;
		}

}
