/*
 * Sends one request to a host over TCP and turns the length-prefixed reply into a Hashtable of
 * fields. process asks PacketManager for the request text and the reply layouts, then sendPacket
 * opens the socket and writes the EUC-KR bytes. recv reads the whole reply into readBuffer, and
 * readRecvHeader plus one of the body parsers fill m_ret from it. The steps share instance fields:
 * the socket, the read cursors mIHeaderStart and mIBodyStart, m_nReceiveTotalLen, the text buffers
 * and logger. They must run in the order process, sendPacket, recv. Every outcome is reported
 * through the "RET" entry of the returned table, where "0" means success.
 */
package selleDor;

import fenviLin.FieldDesc;
import fenviLin.PacketInfo;
import fenviLin.PacketManager;
import solneTo.LOGLEVEL;
import solneTo.LOGTYPE;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class HostIOImpl {  
	/**
	 * Used only for its isNumber check when the row count is read in readRecvBodyV2.
	 */
	ArsLib  arslib = null 	;
	
	
    /**
     * Made again on each process call; it supplies the request text, the reply layouts and the
     * isCommTR flag that recv checks.
     */
    private PacketManager fileMgr 			;

    /**
     * Opened by sendPacket and read by recv; process closes it and sets it back to null in its
     * finally block.
     */
    private Socket m_sock        = null 	;
    /**
     * The table returned to the caller. Its keys are "RET", "H{i}" for header fields, layout or
     * running numbers for flat body fields, "R{i}C{j}" and "A{i}C{j}" for grid cells, and "CNT",
     * "CNT1" and "CNT2" for row counts.
     */
    private Hashtable m_ret      = null  	;
    /**
     * Number of reply bytes stored in readBuffer, the 7-byte prefix included; the body parsers
     * compare mIBodyStart against it to know how much data is left.
     */
    private int m_nReceiveTotalLen  = 0		;
    
    /**
     * These identifiers go to getPacket and into every log line.
     */
    private String callkey      	=   null;
    private String ani       		=   null;     
    private String svcCode          =   null;
    private String account          =   null;
    private String trCode           =   null;
    
    private LogWriter logger 				;
    
    /**
     * Allocated at 100000 bytes on each recv; a reply larger than that makes put throw, and recv's
     * catch turns that into "16".
     */
    private ByteBuffer readBuffer   		;
    
    /**
     * Filled by getPacket; the code reads "RET", "PACKET", and PacketInfo layouts under
     * "RECVHEADER" and "RECVBODY" from it.
     */
    private Hashtable mPacketInfoTable = null	;
    /**
     * Overwritten by each parser with the layout it is reading, and by recv before it chooses a
     * body parser.
     */
    private PacketInfo packetInfo 		    	;
  
    /**
     * Read cursors into the reply bytes. The header reader starts at 0 and hands its end position
     * to mIBodyStart, which the body parsers then advance field by field.
     */
    private int mIHeaderStart = 0	;
    private int mIBodyStart = 0		;
    
    /**
     * Collect the decoded header and body text so that recv can log it.
     */
    private StringBuffer recvHeaderPacket 	;
    private StringBuffer recvBodyPacket 	;

    /**
     * Used to turn a stack trace into text for the log in readRecvBodyV2; the buffer is emptied
     * before each use.
     */
    private StringWriter sw			;
	private PrintWriter pw				;

	/**
	 * Stores the call identifiers; process replaces m_ret and the receive buffers on every call.
	 */
	public HostIOImpl(String callkey, String svcCode, String ani, String account, String trCode) {
		this.callkey = callkey;
		this.ani = ani;
		this.svcCode = svcCode;
		this.account = account;
		this.trCode = trCode;
		this.arslib = new ArsLib() ;
		this.m_ret = new Hashtable();
		this.recvHeaderPacket = new StringBuffer();
		this.recvBodyPacket = new StringBuffer();
		this.sw = new StringWriter();
		this.pw = new PrintWriter(sw);
		
	}
	/**
	 * Example: svcCode "A1" and methodName "recv" give "SVC=A1 ,selleDor.HostIOImpl[recv()]"; a
	 * null svcCode gives "SVC= ,".
	 */
	private String getLogForm(String svcCode, String methodName){
		// A null code is logged as empty text rather than as "null".
		if(svcCode==null){
			svcCode = "";
		}
		return "SVC=" + svcCode + " ," + this.getClass().getName() + "[" + methodName + "()]";
	} 

    /**
     * 통신 처리
     * @param stHost
     * @param nPort
     * @param body
     * @param timeout
     * @param connTimeout
     * @return
     * @throws UnsupportedEncodingException 
     */
    public synchronized Hashtable process (String stHost ,int nPort,Hashtable body,int timeout ,int connTimeout) throws UnsupportedEncodingException{	
		// A new logger, PacketManager, result and receive buffers are made for each call, and logger
		// is set back to null at the end, so the logging helpers only work inside process.
		this.logger 	= new LogWriter() 		;
		// The logger is already set before getPacket runs, because setErrCode below writes through
		// it.
		this.fileMgr 	= new PacketManager()	;
		this.m_ret = new Hashtable();
		this.recvHeaderPacket = new StringBuffer();
		this.recvBodyPacket = new StringBuffer();
		
		StringBuffer stSendBuf = new StringBuffer();
		
		// A "RET" value other than "0" means the request could not be built. That code is passed
		// on through setErrCode, and clearHashTable runs before anything is sent.
		mPacketInfoTable = fileMgr.getPacket(trCode,callkey,ani,svcCode,account,body); 
    	if(!mPacketInfoTable.get("RET").toString().equals("0"))
    	{	
    		setErrCode(mPacketInfoTable.get("RET").toString());
    		clearHashTable();
    		return m_ret;
    	}
    	
		// The request text is ended with CR LF before it is encoded.
		stSendBuf.append(mPacketInfoTable.get("PACKET"));
		stSendBuf.append("\r\n");
		
		System.out.println("SEND PACKET [" + stSendBuf.toString() +"]" );
		
		logger.write(LOGLEVEL.LOG_LEVEL_1,LOGTYPE.HOST_LOG ,callkey ,getLogForm(svcCode, "process"), ani ,"SEND PACKET [" + mPacketInfoTable.get("PACKET") +"]");
		// This counts characters, not bytes; EUC-KR uses two bytes for Korean characters, so the
		// byte count sent can be larger.
		logger.write(LOGLEVEL.LOG_LEVEL_1,LOGTYPE.HOST_LOG ,callkey ,getLogForm(svcCode, "process"), ani ,"SEND PACKET LEN[" + stSendBuf.toString().length() + "]" );
		
		
		String err = "";
		byte [] packet = null;
		
		try {
			// An UnsupportedEncodingException here falls to the catch below and gives "11".
			packet = stSendBuf.toString().getBytes("euc-kr");	
			// sendPacket leaves m_sock open so that recv can read the reply on the same
			// connection.
			err = sendPacket(stHost, nPort, packet, timeout,connTimeout);
			if(!err.equals("0")){
				setErrCode(err);
				clearHashTable();
				return m_ret;
			} 
			err = recv(timeout);
			if(err.equals("0")){
				// On success only "RET" is added here, since recv has already put the parsed
				// fields into m_ret.
				m_ret.put("RET", err);
			}
			else{
				setErrCode(err);
				clearHashTable();
			}
		} catch(Exception e){
			logger.write(LOGLEVEL.LOG_LEVEL_1,LOGTYPE.ERR_LOG ,callkey, getLogForm(svcCode, "process"), ani , "process():("+ e.toString()+")");
			// Any exception thrown by the steps above is reported as "11".
			m_ret.put("RET", "11");	
		} finally{
			try{
				// The socket is closed on every path. A close failure replaces "RET" with "16",
				// even after a successful reply.
				if(m_sock != null)
				{
					m_sock.close();
					m_sock = null;	
				}
			}catch(IOException e){
				logger.write(LOGLEVEL.LOG_LEVEL_1,LOGTYPE.ERR_LOG ,callkey, getLogForm(svcCode, "process"), ani, "socket Close Error["+e.toString()+"]");
				m_ret.put("RET", "16");
			}
		}
		// After this point the logging helpers would fail, so they may only be reached from inside
		// process.
		logger = null ;
		return m_ret;
    }
    
    /**
     * Removes every key except "RET" and those starting with "H", so header fields survive an
     * error while body fields and "CNT" are dropped.
     */
    private void clearHashTable()
    {
    	Set keySet = m_ret.keySet();
    	Iterator iter = keySet.iterator();
    	// Keys are collected first and removed in a second loop, because removing from the
    	// Hashtable while its key iterator is running would throw ConcurrentModificationException.
    	List list = new ArrayList();

    	while(iter.hasNext())
    	{
    		String key = (String)iter.next();
    		
    		if(key.startsWith("H") || key.equals("RET"))
    			continue;
    		
    		list.add(key);
    	}
    	
    	for(int i = 0 ; i < list.size() ; i++)
    	{
    		String key = (String)list.get(i);
    		this.m_ret.remove(key);
    	}
    	
    }

    /**
     * 반환코드 설정
     * @param err: 에러코드
     */
    private void setErrCode(String err){
    	// Maps each known code to "RET" and logs its message. Any code not listed, such as "0" or
    	// "9", sets nothing and logs nothing, so m_ret may then have no "RET" at all.
    	if (err.equalsIgnoreCase("-1")){
    		m_ret.put("RET", "-1");
			logger.write(LOGLEVEL.LOG_LEVEL_1,LOGTYPE.ERR_LOG ,callkey ,getLogForm(svcCode, "setErrCode"), ani ,"ERRORCODE[-1]ERRORMSG[FAIL]");
    	}else if (err.equalsIgnoreCase("1")){
    		m_ret.put("RET", "1");
			logger.write(LOGLEVEL.LOG_LEVEL_1,LOGTYPE.ERR_LOG ,callkey ,getLogForm(svcCode, "setErrCode"), ani ,"ERRORCODE[1]ERRORMSG[TR SEND HEADER FILE ERROR]");
    	}else if (err.equalsIgnoreCase("2")){
    		m_ret.put("RET", "2");
			logger.write(LOGLEVEL.LOG_LEVEL_1,LOGTYPE.ERR_LOG ,callkey ,getLogForm(svcCode, "setErrCode"), ani ,"ERRORCODE[2]ERRORMSG[TR RECEIVE HEADER FILE ERROR]");
    	}else if (err.equalsIgnoreCase("3")){
    		m_ret.put("RET", "3");
			logger.write(LOGLEVEL.LOG_LEVEL_1,LOGTYPE.ERR_LOG ,callkey ,getLogForm(svcCode, "setErrCode"), ani ,"ERRORCODE[3]ERRORMSG[TR SEND BODY FILE ERROR]");
    	}else if (err.equalsIgnoreCase("4")){
    		m_ret.put("RET", "4");
			logger.write(LOGLEVEL.LOG_LEVEL_1,LOGTYPE.ERR_LOG ,callkey ,getLogForm(svcCode, "setErrCode"), ani ,"ERRORCODE[4]ERRORMSG[TR RECEIVE BODY FILE ERROR]");
    	}else if (err.equalsIgnoreCase("5")){
    		m_ret.put("RET", "5");
			logger.write(LOGLEVEL.LOG_LEVEL_1,LOGTYPE.ERR_LOG ,callkey ,getLogForm(svcCode, "setErrCode"), ani ,"ERRORCODE[5]ERRORMSG[PACKET MASTER FILE ERROR]");
    	}else if (err.equalsIgnoreCase("6")){
    		m_ret.put("RET", "6");
			logger.write(LOGLEVEL.LOG_LEVEL_1,LOGTYPE.ERR_LOG ,callkey ,getLogForm(svcCode, "setErrCode"), ani ,"ERRORCODE[6]ERRORMSG[HOST CONNECTION FAIL]");
    	}else if (err.equalsIgnoreCase("7")){
    		m_ret.put("RET", "7");
			logger.write(LOGLEVEL.LOG_LEVEL_1,LOGTYPE.ERR_LOG ,callkey ,getLogForm(svcCode, "setErrCode"), ani ,"ERRORCODE[7]ERRORMSG[HOST TIME OUT]");
    	}else if (err.equalsIgnoreCase("8")){
    		m_ret.put("RET", "8");
			logger.write(LOGLEVEL.LOG_LEVEL_1,LOGTYPE.ERR_LOG ,callkey ,getLogForm(svcCode, "setErrCode"), ani ,"ERRORCODE[8]ERRORMSG[HOST SOCKET SEND FAIL]");
    	}else if (err.equalsIgnoreCase("10")){
    		m_ret.put("RET", "10");
			logger.write(LOGLEVEL.LOG_LEVEL_1,LOGTYPE.ERR_LOG ,callkey ,getLogForm(svcCode, "setErrCode"), ani ,"ERRORCODE[10]ERRORMSG[INI FILE READ FAIL]");
    	}else if(err.equalsIgnoreCase("11")){
    		m_ret.put("RET", "11");
			logger.write(LOGLEVEL.LOG_LEVEL_1,LOGTYPE.ERR_LOG ,callkey ,getLogForm(svcCode, "setErrCode"), ani ,"ERRORCODE[11]ERRORMSG[TR RECIEVE DATA ERROR]");
    	}else if(err.equalsIgnoreCase("12")){
    		m_ret.put("RET", "12");
			logger.write(LOGLEVEL.LOG_LEVEL_1,LOGTYPE.ERR_LOG ,callkey ,getLogForm(svcCode, "setErrCode"), ani ,"ERRORCODE[12]ERRORMSG[SEND PACKET MAKE ERROR]");	
    	}else if(err.equalsIgnoreCase("16")){
    		m_ret.put("RET", "16");
			logger.write(LOGLEVEL.LOG_LEVEL_1,LOGTYPE.ERR_LOG ,callkey ,getLogForm(svcCode, "setErrCode"), ani ,"ERRORCODE[16]ERRORMSG[SOCKET CLOSE EXCEPTION]");	
    	}  
    } 
    
    /**
     * Stream form of the header reader: each header field is read straight from the socket stream
     * in layout order and stored as H{i}.
     */
    private String readRecvHeader(InputStream in)
    {
    	mIHeaderStart = 0;
    	int nLength = 0;
    	String val = "";

		List tempList =new ArrayList();

		try
		{
			if(mPacketInfoTable.containsKey("RECVHEADER"))
			{
				packetInfo = (PacketInfo)mPacketInfoTable.get("RECVHEADER");
				tempList = packetInfo.getList();
				
				for(int i = 0; i < tempList.size(); i++)
				{
					// A fresh 5120-byte array per field, filled at offset mIHeaderStart, so
					// mIHeaderStart plus the field length must stay within 5120 or read throws and
					// the catch gives "11".
					byte [] recvdata = new byte [5120];	
					nLength = ((FieldDesc)tempList.get(i)).getLength();
					if(in.read(recvdata,mIHeaderStart,nLength) == -1) {
						return "11";
					}
					// The whole array is decoded, so the text carries the zero bytes around the
					// field; trim removes those NUL characters for the stored value.
					val = new String(recvdata,"EUC-KR");
					if(val == null)
					{
						return "11";
					}
					recvHeaderPacket.append(val);
					m_ret.put("H"+String.valueOf(i), val.trim());
					mIHeaderStart += nLength;

				}
				// The body begins where the header ends.
				mIBodyStart = mIHeaderStart ;
				return "0";
			} 
			else
			{
				return "2";
			}
		}
		catch(Exception e)
		{
			logger.write(LOGLEVEL.LOG_LEVEL_1,LOGTYPE.ERR_LOG, callkey, getLogForm(svcCode, "readRecvHeader"), ani, e.toString());
			return "11";
		}
	
    }
    
    /**
     * Stream form of the body parser. Flat fields are keyed by layout index, and fields typed "S",
     * "E" or "L" become cells of row 0. When an "S" field was seen, the layout is repeated from it
     * to read more rows.
     */
    private String readRecvBody(InputStream in) throws UnsupportedEncodingException
	{
		int nLength = 0;
		int arrayStart = 0;
		int arrayEnd = 0;
		int arrIndexR = 0;
		int arrIndexC = 0;
		boolean isArrTR = false;
		boolean isEndPacket = false;
		
		String val ="";
		String type = "";
		
		List tempList = new ArrayList();
		
		try
		{
			if(mPacketInfoTable.containsKey("RECVBODY"))
			{
				packetInfo = (PacketInfo)mPacketInfoTable.get("RECVBODY");
				tempList = packetInfo.getList();
				
				for(int i = 0 ; i < tempList.size();i++)
				{
					// Reads land at offset mIBodyStart in a fresh 1024-byte array, so any field
					// ending past byte 1024 makes read throw and the method return "11".
					byte [] recvdata = new byte [1024];	
					nLength = ((FieldDesc)tempList.get(i)).getLength();
					type = ((FieldDesc)tempList.get(i)).getisArray();
					if(in.read(recvdata,mIBodyStart,nLength) == -1) {
						return "11";
					}
					val = new String(recvdata,"EUC-KR");
					if(val == null)
					{
						return "11";
					}
					recvBodyPacket.append(val);
				
					if(type.equalsIgnoreCase("S"))
					{
						isArrTR = true;
						arrayStart = i;
						m_ret.put("R"+String.valueOf(arrIndexR) +"C"+String.valueOf(arrIndexC),val.trim());
						arrIndexC++;
					}
					else if(type.equalsIgnoreCase("E"))
					{
						arrayEnd = i;
						m_ret.put("R"+String.valueOf(arrIndexR) +"C"+String.valueOf(arrIndexC),val.trim());
						arrIndexC++;
					}
					else if(type.equalsIgnoreCase("L"))
					{
						m_ret.put("R"+String.valueOf(arrIndexR) +"C"+String.valueOf(arrIndexC),val.trim());
						arrIndexC++;
					}
					else
					{
						m_ret.put(String.valueOf(i), val.trim());
					}
					
					mIBodyStart += nLength;
				}
				// Rows are read again and again from the "S" field until the stream ends just
				// after an "E" field; then CNT is set to arrIndexR + 1. End of stream anywhere
				// else gives "11".
				if(isArrTR)
				{
					arrIndexC = 0;
					arrIndexR++;
					int i = arrayStart;
					while(true)
					{
						byte [] recvdata = new byte [10240];	
						Arrays.fill(recvdata, (byte) 0);
						nLength = ((FieldDesc)tempList.get(i)).getLength();
						type = ((FieldDesc)tempList.get(i)).getisArray();
						if(in.read(recvdata,mIBodyStart,nLength) == -1) {
							if(isEndPacket) {
								m_ret.put("CNT", String.valueOf(arrIndexR+1));
								break;
							}
							return "11";
						}
						val = new String(recvdata,"EUC-KR");
						if(val == null)
						{
							return "11";
						}
						
						m_ret.put("R"+String.valueOf(arrIndexR) +"C"+String.valueOf(arrIndexC),val.trim());
						mIBodyStart += nLength;
						
						if(type.equalsIgnoreCase("E"))
						{
							isEndPacket = true;
							arrIndexR++;
			    			arrIndexC = 0;
			    			i = arrayStart;
			    			continue;
						}
						isEndPacket = false;
						arrIndexC++;
	    				i++;
					}
				}
				
				return "0";
			}
			else 
			{
				return "4";
			}
			
		} catch(Exception e){
			logger.write(LOGLEVEL.LOG_LEVEL_1,LOGTYPE.ERR_LOG, callkey, getLogForm(svcCode, "readRecvBody"), ani, e.toString());
			return "11";
		}
	}
    
    /**
     * Header reader used by recv. It starts at byte 0 of the buffer, so the first header fields
     * cover the 7-byte length prefix that recv stored there. Each field goes to H{i} by layout
     * index. It returns "2" when no header layout exists and "11" when a field runs outside the
     * buffer.
     */
    private String readRecvHeader(byte[] recvdata)
    {
    	mIHeaderStart = 0;
    	int nLength = 0;
    	String val = "";

		List tempList =new ArrayList();


		if(mPacketInfoTable.containsKey("RECVHEADER"))
		{
			packetInfo = (PacketInfo)mPacketInfoTable.get("RECVHEADER");
			tempList = packetInfo.getList();
			
			for(int i = 0; i < tempList.size(); i++)
			{
				nLength = ((FieldDesc)tempList.get(i)).getLength();
				val = readString(recvdata, mIHeaderStart, nLength);
				if(val == null)
				{
					return "11";
				}
				recvHeaderPacket.append(val);
				m_ret.put("H"+String.valueOf(i), val.trim());
				mIHeaderStart += nLength;

			}
			mIBodyStart = mIHeaderStart ;
			return "0";
		} 
		else
		{
			return "2";
		}
    }
    
    /**
     * Body parser for single-grid layouts, used for every trCode except "piba0680". Flat fields
     * are keyed by layout index up to the first "C" field, which holds the row count. The count
     * fields after the C field are then read count times as R{i}C{j}. Example: layout A(5), C(4),
     * X(3), Y(2) with body "hello0002abc12def34" gives "0"=hello, "1"=0002, CNT=2, R0C0=abc,
     * R0C1=12, R1C0=def, R1C1=34.
     */
    private String readRecvBodyV2(byte[] recvdata) throws UnsupportedEncodingException
    {
    	int arrCnt=0,index =0;
    	int nLength = 0;
    	int arrIndexC = 0;
    	boolean isBlankBody = false;
    	
    	String val ="";
    	String type = "";

		List tempList = new ArrayList();
		
		try
		{
			if(mPacketInfoTable.containsKey("RECVBODY") == false){
				return "4";
			}
			
			packetInfo = (PacketInfo)mPacketInfoTable.get("RECVBODY");
			tempList = packetInfo.getList();
			//블럭체크 
			val = readString(recvdata,mIBodyStart,m_nReceiveTotalLen-mIBodyStart);
			if(val==null){
				return "11";
			}
			if(val.trim().length()==0||val.isEmpty()){
				isBlankBody = true;
			}
			for(int i = 0 ; i < tempList.size();i++){
				nLength = ((FieldDesc)tempList.get(i)).getLength();
				type = ((FieldDesc)tempList.get(i)).getisArray();
				val = readString(recvdata, mIBodyStart, nLength);
				
				if(val == null)
				{
					return "11";
				}
				
				mIBodyStart += nLength;
				recvBodyPacket.append(val);
				if(type.equalsIgnoreCase("C")){
					val = val.trim();
					index = i ;
					
					if(arslib.isNumber(val)==true){
						// Parsing drops leading zeros, so "0003" is stored as CNT "3".
						m_ret.put("CNT", String.valueOf(Integer.parseInt(val))) ;
						arrCnt = Integer.parseInt(val) ;
						
					}else if(val.isEmpty()){
						m_ret.put("CNT", "0") ;
					}else{
						// A count that is neither a number nor empty rejects the whole body with
						// "11".
						return "11";
					}
					m_ret.put(String.valueOf(i), val.trim());
					break;
				}
				m_ret.put(String.valueOf(i), val.trim());
			}
			// Without any "C" field, index becomes 1 and arrCnt stays 0, so no rows are read.
			index = index+1 ;
			for(int i = 0 ; i < arrCnt ;i++)
			{
				arrIndexC = 0; 
				for(int j = index ; j < tempList.size() ; j++){
				
					nLength = ((FieldDesc)tempList.get(j)).getLength();
					type = ((FieldDesc)tempList.get(j)).getisArray();
					val = readString(recvdata, mIBodyStart, nLength);
					if(val == null)
					{
						return "11";
					}		
					mIBodyStart += nLength;
					recvBodyPacket.append(val);
					m_ret.put("R"+String.valueOf(i) +"C"+String.valueOf(arrIndexC),val.trim());
					arrIndexC++;
				}
			}
		}
		catch(Exception e)
		{
			// The full stack trace, not only the message, goes to the error log.
			sw.getBuffer().setLength(0);
			e.printStackTrace(pw);
			logger.write(LOGLEVEL.LOG_LEVEL_1,LOGTYPE.ERR_LOG, callkey, getLogForm(svcCode, "readRecvBodyV2"), ani, sw.toString());
			return "11";
		}
		if(isBlankBody){
			m_ret.put("CNT", "0");
		}
		return "0";
    }
    
	/**
	 * Body parser that recv uses when trCode is "piba0680". It has no try block, so an exception
	 * here reaches recv's catch and gives "16".
	 */
	private String readRecvBody(byte[] recvdata) throws UnsupportedEncodingException
	{
		int nLength = 0;
		int arrayStart = 0;
		int arrayEnd = 0;
		int arrIndexR = 0;
		int arrIndexC = 0;
		boolean isArrTR = false;
		boolean isBlankBody = false;
		
		String val ="";
		String type = "";
		
		List tempList = new ArrayList();
		
		if(mPacketInfoTable.containsKey("RECVBODY"))
		{
			packetInfo = (PacketInfo)mPacketInfoTable.get("RECVBODY");
			tempList = packetInfo.getList();
			
			val = readString(recvdata,mIBodyStart,m_nReceiveTotalLen-mIBodyStart);
			// A body that is empty or only whitespace sets CNT to "0" at the end, whatever the
			// grid loop counted.
			if(val.trim().length()==0||val.isEmpty()){
				isBlankBody = true;
			}
			
			for(int i = 0 ; i < tempList.size();i++)
			{
				nLength = ((FieldDesc)tempList.get(i)).getLength();
				type = ((FieldDesc)tempList.get(i)).getisArray();
				val = readString(recvdata, mIBodyStart, nLength);
				
				if(val == null)
				{
					return "11";
				}
				
				recvBodyPacket.append(val);
				
				if(type.equalsIgnoreCase("C"))
				{
					m_ret.put(String.valueOf(i), val.trim());
					// The comparison uses the untrimmed value, so the flat pass stops only on
					// exactly "0000" filling the field.
					if(val.equals("0000")) {
						break;
					}					
				}
				else if(type.equalsIgnoreCase("S"))
				{
					isArrTR = true;
					arrayStart = i;
					m_ret.put("R"+String.valueOf(arrIndexR) +"C"+String.valueOf(arrIndexC),val.trim());
					arrIndexC++;
				}
				else if(type.equalsIgnoreCase("E"))
				{
					arrayEnd = i;
					m_ret.put("R"+String.valueOf(arrIndexR) +"C"+String.valueOf(arrIndexC),val.trim());
					arrIndexC++;
				}
				else if(type.equalsIgnoreCase("L"))
				{
					m_ret.put("R"+String.valueOf(arrIndexR) +"C"+String.valueOf(arrIndexC),val.trim());
					arrIndexC++;
				}
				else
				{
					m_ret.put(String.valueOf(i), val.trim());
				}
				
				mIBodyStart += nLength;
			}
			
			// With no "S" field, CNT stays "0".
			m_ret.put("CNT", String.valueOf(arrIndexR));
			
			if(isArrTR)
			{
				arrIndexC = 0;
				arrIndexR++;
				int i = arrayStart;
				// Rows are read again from the "S" field until the received bytes are used up.
				// Each "E" field closes a row. Example: row 0 from the first pass plus two full
				// rows here gives arrIndexR 3 and CNT "3".
				while(this.m_nReceiveTotalLen > this.mIBodyStart)
				{
					nLength = ((FieldDesc)tempList.get(i)).getLength();
					type = ((FieldDesc)tempList.get(i)).getisArray();
					val = readString(recvdata, mIBodyStart, nLength);
					
					if(val == null)
					{
						return "11";
					}
					recvBodyPacket.append(val);
					m_ret.put("R"+String.valueOf(arrIndexR) +"C"+String.valueOf(arrIndexC),val.trim());
					mIBodyStart += nLength;
					if(type.equalsIgnoreCase("E"))
					{
						arrIndexR++;
						
						if(this.m_nReceiveTotalLen - this.mIBodyStart > 0)
						{
							arrIndexC = 0;
							i = arrayStart;
						}
						else
						{
							break;
						}
					}
					else if(this.m_nReceiveTotalLen - this.mIBodyStart < 0)
					{
						return "11";
					}
					else
					{
						arrIndexC++;
						i++;
					}
				}
				m_ret.put("CNT", String.valueOf(arrIndexR));
			}
			if(isBlankBody){
				m_ret.put("CNT", "0");
			}
			
			return "0";
		}else return "4";
	}
	/**
	 * Parser for a body with two grids. The layout is: flat fields, a "C" count, the first grid
	 * ending at "E", one field holding the second count, the second grid ending at "E", then
	 * trailing flat fields. Flat fields, both counts included, are keyed by a running number
	 * rather than by layout index. First-grid cells are R{i}C{j} and second-grid cells A{i}C{j},
	 * with counts in CNT1 and CNT2. A blank count gives no rows; any other non-numeric count throws
	 * NumberFormatException out of this method.
	 */
	private String readDualRecvBody(byte [] recvdata) throws UnsupportedEncodingException{
		int firstgridIndex = 0; //첫번째 그리드시작위치
		int secondgridIndex = 0; //두번째 그리드시작위치
		int firstArrayIndex=0;
		int secondArrayIndex=0;
		int singleArrayIndex = 0; //단일영역
		int dualArrayCnt = 0;
		int nLength = 0;
		int compareIndex=0;
		int arrIndexC = 0;
		String val ="";
		String type = "";
		List tempList = new ArrayList();
		
		if(mPacketInfoTable.containsKey("RECVBODY"))
		{
			packetInfo = (PacketInfo)mPacketInfoTable.get("RECVBODY");
			tempList = packetInfo.getList();
			
			int tempInt = 0;
			// Finds the layout positions of the first and second "C" fields; when there are more
			// than two, the last one is kept in secondgridIndex.
			for(int i = 0 ; i < tempList.size();i++){
				type = ((FieldDesc)tempList.get(i)).getisArray();
				if(type.equalsIgnoreCase("C")){
					tempInt++;
					if(tempInt ==1){
						firstgridIndex = i; //첫번째 그리드 시작
					}else{
						secondgridIndex = i; //두번째 그리드 시작
					}
				}
			} 
			for(int i = 0 ; i < tempList.size();i++){
				nLength = ((FieldDesc)tempList.get(i)).getLength();
				type = ((FieldDesc)tempList.get(i)).getisArray();
				val = readString(recvdata, mIBodyStart, nLength);
				if(val == null)
				{
					return "11";
				}
				recvBodyPacket.append(val);
				if(type.equalsIgnoreCase("C")){
					//단일영역먼저
					//1. 단일영역
					m_ret.put(String.valueOf(singleArrayIndex), val.trim());
					singleArrayIndex++;
					mIBodyStart += nLength;
					//2. 첫번째 반복
					firstArrayIndex = i+1;
					// A blank count becomes 0, but any other non-numeric count throws
					// NumberFormatException.
					dualArrayCnt = val.trim().isEmpty() ? 0 : Integer.parseInt(val.trim());
					break;
				}
				m_ret.put(String.valueOf(singleArrayIndex), val.trim());
				singleArrayIndex++;
				mIBodyStart += nLength;
			}
			
			//1. 첫번째 반복물
			for(int i = 0 ; i < dualArrayCnt ;i++){
				//반복물 시작
				arrIndexC = 0; 
				for(int j = firstArrayIndex ; j < tempList.size() ; j++){
					nLength = ((FieldDesc)tempList.get(j)).getLength();
					type = ((FieldDesc)tempList.get(j)).getisArray();
					val = readString(recvdata, mIBodyStart, nLength);
					if(val == null)
					{
						return "11";
					}
					recvBodyPacket.append(val);
					mIBodyStart += nLength;
					m_ret.put("R"+String.valueOf(i) +"C"+String.valueOf(arrIndexC),val.trim());
					arrIndexC++;
					if(type.equalsIgnoreCase("E")){
						// The field right after "E" is the second count, so the second grid's
						// layout begins one field after it.
						secondArrayIndex = j +2; //시작위치 1이 더 있다, 1은 그룹여부인 0
						break;
					}
				}
			}
			m_ret.put("CNT1", String.valueOf(dualArrayCnt));
			//2. 0이 아닌 단일영역
			if(dualArrayCnt == 0){ //1번 아래 반복물이 없는경우 첫번째 그리드가 0인지 먼저 체크
				nLength = ((FieldDesc)tempList.get(secondgridIndex)).getLength();
				type = ((FieldDesc)tempList.get(secondgridIndex)).getisArray();
				secondArrayIndex = secondgridIndex + 1; //두번째 반복물의 시작위치
			}else{ //반복물이 있는경우 
				nLength = ((FieldDesc)tempList.get(secondArrayIndex-1)).getLength();
				type = ((FieldDesc)tempList.get(secondArrayIndex-1)).getisArray();				
			}
			
			val = readString(recvdata, mIBodyStart, nLength);
			if(val == null){
				return "11";
			}
			recvBodyPacket.append(val);
			m_ret.put(String.valueOf(singleArrayIndex), val.trim());
			singleArrayIndex++;
			dualArrayCnt = val.trim().isEmpty() ? 0 : Integer.parseInt(val.trim());
			mIBodyStart += nLength;
			//3. 두번째 반복물
			for(int i = 0 ; i < dualArrayCnt ;i++){
				//반복물 시작
				arrIndexC = 0; 
				for(int j = secondArrayIndex ; j < tempList.size() ; j++){
					nLength = ((FieldDesc)tempList.get(j)).getLength();
					type = ((FieldDesc)tempList.get(j)).getisArray();
					val = readString(recvdata, mIBodyStart, nLength);
					if(val == null)
					{
						return "11";
					}
					recvBodyPacket.append(val);
					mIBodyStart += nLength;
					m_ret.put("A"+String.valueOf(i) +"C"+String.valueOf(arrIndexC),val.trim());
					arrIndexC++; 
					if(type.equalsIgnoreCase("E")){
						// The layout index just after the second grid's "E" field, where the
						// trailing flat fields start.
						compareIndex = secondArrayIndex + arrIndexC;
						break;
					}
				}
			} 
			//3-2. 반복물나누기
			if(compareIndex==0){
				for(int j = secondArrayIndex ; j < tempList.size() ; j++){
					type = ((FieldDesc)tempList.get(j)).getisArray();
					if(type.equalsIgnoreCase("E")){
						compareIndex = j+1;
						break;
					}
				}
			}
			m_ret.put("CNT2", String.valueOf(dualArrayCnt) );
			//4. 2단계 공통  영역
			if(tempList.size()>compareIndex){ //데이터가 있다.
				for(int i = compareIndex ; i < tempList.size() ;i++){
					nLength = ((FieldDesc)tempList.get(i)).getLength();
					type = ((FieldDesc)tempList.get(i)).getisArray();
					val = readString(recvdata, mIBodyStart, nLength); //데이터가 있다. (4) 첫번쨰열부터 공통영역
					if(val == null){
						return "11";
					}
					recvBodyPacket.append(val);
					mIBodyStart += nLength;
					m_ret.put(String.valueOf(singleArrayIndex), val.trim());
					singleArrayIndex++;
				}
				return "0";
			}
			return "0";
		}else
		{
			return "4";
		}
	}
	 
	private String getArrayData(byte[]recvdata, ArrayList tempList,int index){
		int nLength = 0;
		String type = "";
		String val ="";
	 	
		for(int i = index ; i < tempList.size() ; i++){
			nLength = ((FieldDesc)tempList.get(i)).getLength();
			type = ((FieldDesc)tempList.get(i)).getisArray();
			if(val == null)
			{
				return "11";
			}
			recvBodyPacket.append(val);
		}
		return "";
	}
	
    /**
     * Response 받음
     * @param hosttimeout: 타임아웃
     * @return 반환값("0"=정상)
     */
    private synchronized String recv(int hosttimeout){
		String nRet = "11";
        
		try{
			// readFully below blocks for at most hosttimeout milliseconds; running out of time
			// throws SocketTimeoutException and gives "16".
			m_sock.setSoTimeout(hosttimeout);
			m_sock.setTcpNoDelay(true);
			
			BufferedInputStream in = new BufferedInputStream(m_sock.getInputStream());
        
			readBuffer =  ByteBuffer.allocate(100000);	
			byte[] headerByte = new byte[7];	// 헤더정보 저장 위해
			new DataInputStream(in).readFully(headerByte);
			String data = this.readString(headerByte, 0, 7);
			// The prefix is stored at the start of readBuffer, so header layout offsets count from
			// the first byte of the reply.
			readBuffer.put(headerByte);
			String dataLen = data.substring(1);
			// The first of the 7 bytes is skipped and the other six give the declared length of
			// what follows them. For example, any first byte followed by "000250" gives 250, and
			// 257 bytes in all. A non-digit in the six throws NumberFormatException, which the
			// catch reports as "16".
			int totalPacketLen = Integer.parseInt(dataLen); // 실제 받게될 모든 데이터의 수
			
			int nReadLen = 7; // 헤더 7바이트를 포함한 읽은 길이
 
			long checkTime = System.currentTimeMillis();
			
			// Reading goes on until the declared length has come after the 7 bytes. It also stops
			// once hosttimeout milliseconds have passed since checkTime. checkTime is taken once
			// before the loop and is not reset when data arrives.
			while(nReadLen - 7 < totalPacketLen)
			{
				// When nothing is buffered, the loop spins without sleeping and checks the clock
				// on each pass.
				int remainLen = in.available(); // 수신대기인 길이
				if(remainLen > 0)
				{
					byte[] tempbuf = new byte[remainLen];
					int length = in.read(tempbuf);
					readBuffer.put(tempbuf);
					nReadLen +=  length;
				} 
				else
				{
					long currentTime = System.currentTimeMillis();
					long timeGap = currentTime - checkTime;
					
					if(timeGap > hosttimeout)
						break;
				} 
			}
			
			// If time ran out, this can be short of 7 plus the declared length; the parsers then
			// find zero bytes in readBuffer past this point.
			m_nReceiveTotalLen = nReadLen;
			
			logger.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.HOST_LOG, callkey, getLogForm(svcCode, "recv"), ani, "RECV TOTAL LEN["+m_nReceiveTotalLen+"]" );
			logger.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.HOST_LOG, callkey, getLogForm(svcCode, "recv"), ani, "RECV TOTAL DATA[" + this.readString(readBuffer.array(), 0, m_nReceiveTotalLen) + "]" );
		
			nRet = readRecvHeader(readBuffer.array());	
			
			// For these transactions the seventh header field must be "0000", or the reply is
			// rejected with "11" before the body is parsed.
			if(fileMgr.isCommTR() == false){
				String errCode = (String)m_ret.get("H6");
				if(errCode.equals("0000") == false){
					return "11";
				}
			}
			// A != check on references works only because every parser returns the literal "0",
			// and string literals are interned; a "0" built at run time would count as failure.
			if(nRet != "0")
			{
				return nRet;
			}
			
			logger.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.HOST_LOG,  callkey, getLogForm(svcCode, "recv"), ani, "RECV HEADER DATA[" + recvHeaderPacket.toString() + "]" );	
			logger.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.HOST_LOG,  callkey, getLogForm(svcCode, "recv"), ani, "RECV BODY DATA["+ this.readString(readBuffer.array(), mIBodyStart, m_nReceiveTotalLen - mIBodyStart) +"]" );
			
			if(mPacketInfoTable.containsKey("RECVBODY"))
			{
				packetInfo = (PacketInfo)mPacketInfoTable.get("RECVBODY");
				// Layouts with two grids go to readDualRecvBody; single-grid layouts go to
				// readRecvBody or readRecvBodyV2, depending on trCode.
				if(packetInfo.isDualArray())
				{
					//듀얼그리드 전용. 
					nRet = readDualRecvBody(readBuffer.array());
				}
				else
				{	
					if( trCode.equals("piba0680")){
						nRet = readRecvBody(readBuffer.array());
					}else{
						nRet = readRecvBodyV2(readBuffer.array());
					}
				}
				if(nRet != "0")
				{
					return nRet;
				}
			}
			else
			{
				return "4";
			}
			return "0";
			 
	      }catch(Exception e){ 
			  logger.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ERR_LOG, callkey, getLogForm(svcCode, "recv"), ani, e.toString());
	    	  nRet = "16";
	      }
	      
		  return nRet;
    }

    /**
     * Same as readRecvBody with a byte array, except that after the first pass it reads at most
     * one more row and stops at its "E" field. CNT is therefore "2" when that row completes, "1"
     * when the data ends first, and "0" for a blank body.
     */
    private String readRecvBody_rgsl0042v(byte[] recvdata)
	{
		int nLength = 0;
		int arrayStart = 0;
		int arrayEnd = 0;
		int arrIndexR = 0;
		int arrIndexC = 0;
		boolean isArrTR = false;
		boolean isBlankBody = false;
		
		String val ="";
		String type = "";
		
		List tempList = new ArrayList();
		
		if(mPacketInfoTable.containsKey("RECVBODY"))
		{
			packetInfo = (PacketInfo)mPacketInfoTable.get("RECVBODY");
			tempList = packetInfo.getList();
			
			val = readString(recvdata,mIBodyStart,m_nReceiveTotalLen-mIBodyStart);
			if(val.trim().length()==0||val.isEmpty()){
				isBlankBody = true;
			}
			
			for(int i = 0 ; i < tempList.size();i++)
			{
				nLength = ((FieldDesc)tempList.get(i)).getLength();
				type = ((FieldDesc)tempList.get(i)).getisArray();
				val = readString(recvdata, mIBodyStart, nLength);
				
				if(val == null)
				{
					return "11";
				}
				
				recvBodyPacket.append(val);
				
				if(type.equalsIgnoreCase("C"))
				{
					m_ret.put(String.valueOf(i), val.trim());
					if(val.equals("0000")) {
						break;
					}					
				}
				else if(type.equalsIgnoreCase("S"))
				{
					isArrTR = true;
					arrayStart = i;
					m_ret.put("R"+String.valueOf(arrIndexR) +"C"+String.valueOf(arrIndexC),val.trim());
					arrIndexC++;
				}
				else if(type.equalsIgnoreCase("E"))
				{
					arrayEnd = i;
					m_ret.put("R"+String.valueOf(arrIndexR) +"C"+String.valueOf(arrIndexC),val.trim());
					arrIndexC++;
				}
				else if(type.equalsIgnoreCase("L"))
				{
					m_ret.put("R"+String.valueOf(arrIndexR) +"C"+String.valueOf(arrIndexC),val.trim());
					arrIndexC++;
				}
				else
				{
					m_ret.put(String.valueOf(i), val.trim());
				}
				
				mIBodyStart += nLength;
			}
			
			m_ret.put("CNT", String.valueOf(arrIndexR));
			
			if(isArrTR)
			{
				arrIndexC = 0;
				arrIndexR++;
				int i = arrayStart;
				while(this.m_nReceiveTotalLen > this.mIBodyStart)
				{
					nLength = ((FieldDesc)tempList.get(i)).getLength();
					type = ((FieldDesc)tempList.get(i)).getisArray();
					val = readString(recvdata, mIBodyStart, nLength);
					
					if(val == null)
					{
						return "11";
					}
					recvBodyPacket.append(val);
					m_ret.put("R"+String.valueOf(arrIndexR) +"C"+String.valueOf(arrIndexC),val.trim());
					mIBodyStart += nLength;
					if(type.equalsIgnoreCase("E"))
					{
						arrIndexR++;
						break;
					}
					else if(this.m_nReceiveTotalLen - this.mIBodyStart < 0)
					{
						return "11";
					}
					else
					{
						arrIndexC++;
						i++;
					}
				}
				m_ret.put("CNT", String.valueOf(arrIndexR));
			}
			if(isBlankBody){
				m_ret.put("CNT", "0");
			}
			
			return "0";
		}else return "4";
	}
    /**
	 * 반환된 전문에서 문자열 추출
	 * @param data 전문
	 * @param start 시작 인덱스
	 * @param length 길이
	 * @return String 추출된 값
	 */
	private String readString(byte[] data, int start, int length)
	{
		try
		{
			byte [] b = new byte[length];
			int j = 0;
			
			for(int i=start;i<start+length;i++)
			{
				b[j] = data[i];
				j++;
			}
			
			String result = new String(b,0,j,"EUC-KR");

			if(result!=null && !result.equals("")) return result;
			else		// result가 빈 문자열인 경우에는 빈칸으로 채워야 한다.
			{
				for(int i = 0; i < j; i++)
				{
					result += " ";
				}
			}
			return result;
		}catch(Exception e)
		{
			// Writing this log needs the logger that process sets, so readString may only be
			// called during a process call.
			logger.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ERR_LOG, callkey, getLogForm(svcCode, "readString"), ani, "readString():("+e.toString()+")");
			return null;
		}
	}
    /**
     * 서버에 Send
     * @param host 서버 IP
     * @param port 서버 Port
     * @param packet 생성된 전문
     * @param timeout 타임아웃시간
     * @param connTimeout 소켓연결시도시간
     * @return String 반환값("0"=정상)
     */
    private String sendPacket(String host, int port, byte[] packet, int timeout, int connTimeout){
		try{	
			
			m_sock = new Socket();
			SocketAddress addr = new InetSocketAddress(host, port);
			m_sock.connect(addr, connTimeout);
			m_sock.setSoTimeout(timeout);
			m_sock.setTcpNoDelay(true);
			
			if(!m_sock.isConnected()){
				logger.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ERR_LOG, callkey, getLogForm(svcCode, "sendPacket"), ani, "sendPacket():ERR_CONNECTION_REFUSED(Connection Fail) Server IP["+host+"] Port["+port+"]");
				return "6";
			}
		}
		catch(Exception e){
			logger.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ERR_LOG, callkey, getLogForm(svcCode, "sendPacket"), ani, "sendPacket():ERR_HOST_TIMEOUT("+e.toString()+") Server IP["+host+"] Port["+port+"]");			
			return "7";
		}
		
		try{

			m_sock.getOutputStream().write(packet,0,packet.length);
			m_sock.getOutputStream().flush();
		}
		catch(Exception e){
			logger.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ERR_LOG, callkey, getLogForm(svcCode, "sendPacket"), ani, "sendPacket():ERR_SEND_ERROR Server IP["+host+"] Port["+port+"]");
			return "8";
			
		}
		//socket close는 process()에서 close한다.
		return "0";
    }
}
