/*
 * Sends one request line to a pair of AEMS socket servers, A and B, and returns the first reply
 * line, trying the other server when the first fails. The constructor loads both addresses, the
 * shared port and the default order from properties. isiSend picks the order from the request's
 * GUBN, calls isiDataReceive once or twice, logs each try with only message lengths, and returns
 * the reply with the order to use next time. isiDataReceive opens a fresh socket per call through
 * instance fields and clears them afterwards, so calls on one instance must not overlap.
 */
package selleDor;

import solneTo.LOGLEVEL;
import solneTo.LOGTYPE;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Hashtable;

public class isiPassCheck{

    private String callkey  = "";
    private String ani      = "";
    private String svcCode  = "";
    private String className;

    /**
     * These defaults are always replaced in the constructor; AEMS_GUBN must resolve to "AB" or
     * "BA" for isiSend to contact any server.
     */
    private String isiAEMSAIP    = "";
    private String isiAEMSBIP    = "";
    private int   isiAEMSPort  = 9998;
    private String isiAEMSGUBN   = "XX";

    //Socket + Data
    private Socket cSocket = null;

    //Input
    private InputStream         rInputStream;
    private InputStreamReader   rInputStreamReader;
    private BufferedReader      rInputBuffer;
    //Output
    private OutputStream        rOutputStream;
    private OutputStreamWriter  rOutputStreamWriter;
    private PrintWriter         rOutputBuffer;

    private InetSocketAddress isckaddr;
    /**
     * Connect and read timeout in milliseconds.
     */
    private int timeout = 1000;
    private String RequestMsg = null;
    private PropertyRead pr   = null;
    private LogWriter logger = null;

    /**
     * A non-numeric AEMS_Port makes Integer.parseInt throw NumberFormatException here, so
     * construction fails.
     */
    public isiPassCheck(String callkey, String ani,String svcCode) {
        pr = new PropertyRead();
        logger = new LogWriter();
        isiAEMSAIP  = pr.getValue("AEMS_A_IP");
        isiAEMSBIP = pr.getValue("AEMS_B_IP");
        isiAEMSPort = Integer.parseInt(pr.getValue("AEMS_Port"));
        isiAEMSGUBN  = pr.getValue("AEMS_GUBN");
        this.callkey = callkey;
        this.ani     = ani;
        this.svcCode = svcCode;
        this.className = getClass().getName();
    }
    /**
     * A null svcCode becomes empty, e.g. ("S01", "isiSend") gives "SVC=S01
     * ,selleDor.isiPassCheck[isiSend()]".
     */
    private String getLogForm(String svcCode,String methodName){
        if(svcCode == null) svcCode = "";
        return "SVC="+svcCode+" ,"+getClass().getName()+"["+methodName+"()]";
    }

    /**
     * <p>AEMS Socket Connect & Write, falling back to the other server side on error</p>
     * @param  RequestBody MSG and GUBN
     * @return Hashtable MSG and GUBN
     */
    public Hashtable isiSend(Hashtable RequestBody)
    {
        // GUBN must be non-null, since equals is called on it; "XX" means use the configured
        // AEMS_GUBN.
        RequestMsg = (String)RequestBody.get("MSG");
        String PrefGubn = (String)RequestBody.get("GUBN");

        String retStr = "";
        Hashtable retHash = new Hashtable();

        if(PrefGubn.equals("XX")){
            PrefGubn  = isiAEMSGUBN;
        }
        //A-B
        if(PrefGubn.equals("AB")){
            retStr = isiDataReceive(isiAEMSAIP,isiAEMSPort,RequestMsg);
            logger.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, callkey ,svcCode+", "+className+"[isiSend()]", ani ,"PhonePad Send A side["+isiAEMSAIP+"] SEND_MSG["+describeMsg(RequestMsg)+"] RECV_MSG["+describeMsg(retStr)+"]");
            // A reply counts as failed when it starts with ERR, which covers every error
            // isiDataReceive returns, or ends with NONE; then B is tried and the returned GUBN
            // becomes BA even if B fails too, e.g. A times out and B answers "OK" gives MSG="OK",
            // GUBN="BA".
            if(retStr.startsWith("ERR") ||retStr.endsWith("NONE")){
                retStr = isiDataReceive(isiAEMSBIP,isiAEMSPort,RequestMsg);
                logger.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, callkey ,svcCode+", "+className+"[isiSend()]", ani ,"PhonePad Send B side["+isiAEMSBIP+"] SEND_MSG["+describeMsg(RequestMsg)+"] RECV_MSG["+describeMsg(retStr)+"]");
                PrefGubn  = "BA";
            }

            retHash.put("MSG",retStr);
            retHash.put("GUBN",PrefGubn);

            return retHash;

         //B-A
        }else if(PrefGubn.equals("BA")){
            retStr = isiDataReceive(isiAEMSBIP,isiAEMSPort,RequestMsg);
            logger.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, callkey ,svcCode+", "+className+"[isiSend()]", ani ,"PhonePad Send B side["+isiAEMSBIP+"] SEND_MSG["+describeMsg(RequestMsg)+"] RECV_MSG["+describeMsg(retStr)+"]");
            if(retStr.startsWith("ERR") || retStr.endsWith("NONE")){
                retStr = isiDataReceive(isiAEMSAIP,isiAEMSPort,RequestMsg);
                logger.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, callkey ,svcCode+", "+className+"[isiSend()]", ani ,"PhonePad Send A side["+isiAEMSAIP+"] SEND_MSG["+describeMsg(RequestMsg)+"] RECV_MSG["+describeMsg(retStr)+"]");
                PrefGubn  = "AB";
            }
            retHash.put("MSG",retStr);
            retHash.put("GUBN",PrefGubn);

            return retHash;
        }else{
            // Any order other than AB or BA reaches no server, and the GUBN is returned unchanged.
            retStr = "ERR^";
            retStr += isiAEMSAIP + "/" + isiAEMSBIP + " Server Connect Error";

            retHash.put("MSG",retStr);
            retHash.put("GUBN",PrefGubn);

            return retHash;
        }
    }

    /**
     * Logs carry only lengths, never message text: "12345" gives "len=5", null gives "null".
     */
    private String describeMsg(String msg){
        if(msg == null) return "null";
        return "len=" + msg.length();
    }

    /**
     * Performs one exchange: connect line, request, one reply line, close line. Every failure
     * becomes an "ERR^" string instead of an exception, which the startsWith check in isiSend
     * relies on.
     */
    private String isiDataReceive(String IP , int port , String RequestMsg){
        String temp_1   = "";
        String recv_msg = "";
        String retStr   = "";

        try{

            try{
                this.isckaddr = new InetSocketAddress(IP , port );
                this.cSocket = new Socket();
                // The same 1000 ms bounds the connect here and each read through setSoTimeout; a
                // connect timeout also surfaces as SocketTimeoutException, so one server can take
                // about 2.3 s with the three pauses.
                this.cSocket.connect( isckaddr , this.timeout );

                cSocket.setTcpNoDelay(true);
                cSocket.setSoTimeout(this.timeout);

                rInputStream        = cSocket.getInputStream();
                rInputStreamReader  = new InputStreamReader( rInputStream );
                rInputBuffer        = new BufferedReader( rInputStreamReader );

                rOutputStream       = cSocket.getOutputStream();
                rOutputStreamWriter = new OutputStreamWriter( rOutputStream );
                // Autoflush true makes each println send its line at once; reader and writer both
                // use the platform default charset.
                rOutputBuffer       = new PrintWriter( rOutputStreamWriter, true );

                //Send Connect
                temp_1   = "C00^IVRSVR1^IVRIP1^IVRHOSTNAME1";
                rOutputBuffer.println(temp_1);
                // Each write is followed by a 100 ms pause; an interrupt during it is ignored.
                try{Thread.sleep(100);}catch(Exception e){}

                //Send Message
                rOutputBuffer.println(RequestMsg);
                try{Thread.sleep(100);}catch(Exception e){}
                // Only the first reply line is read. End of stream before it is an IOException.
                recv_msg = rInputBuffer.readLine();
                // A stream closed before any line yields EOFException, reported as
                // "ERR^IOException".
                if(recv_msg == null) throw new EOFException();
                retStr = recv_msg;

                //Send Close
                temp_1   = "CLO^IVRSVR1^IVRIP1^IVRHOSTNAME11";
                rOutputBuffer.println(temp_1);
                try{Thread.sleep(100);}catch(Exception e){}

            }catch(SocketTimeoutException exst){
                retStr = "ERR^SocketTimeoutException";
            }catch( ConnectException exc){
                retStr = "ERR^ConnectException";
            }catch(SocketException exs){
                retStr = "ERR^SocketException";
            }catch(IOException exio){
                retStr = "ERR^IOException";
            }catch(Exception ex){
                retStr = "ERR^Exception";
            }

        }catch(Throwable e){}

        try{
            // The socket is closed only when it connected; the fields are then nulled so the next
            // call starts with none, and close errors are ignored.
            if(cSocket != null && cSocket.isConnected()) cSocket.close();
            if( rInputStream != null ){
                rInputStream = null;
            }
            if( rInputStreamReader != null ){
                rInputStreamReader = null;
            }
            if( rInputBuffer != null ){
                rInputBuffer = null;
            }
            if( rOutputStream != null ){
                rOutputStream = null;
            }
            if( rOutputStreamWriter != null ){
                rOutputStreamWriter = null;
            }
            if (rOutputBuffer != null ) {
                rOutputBuffer = null;
            }
            if( cSocket != null ){
                cSocket = null;
            }

        }catch(IOException e){}
        return retStr;
    }
}
