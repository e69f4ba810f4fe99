/*
 * Sends a recorded audio file to one of two speech-recognition servers and reduces the reply to a
 * Hashtable of string codes. The constructor loads both hosts, both ports and a timeout from
 * PropertyRead. asrRequest reads the whole file into memory, picks a server with asrServerCheck
 * and sends the bytes through AsrClient. It then checks the return code, a configured minimum
 * score, and a non-empty alias and word before filling in the result. Each step is logged through
 * LogWriter with a prefix built by getLogForm.
 */
package selleDor;

import com.voiceware.asr.client.AsrClient;
import com.voiceware.asr.client.AsrClientImpl;
import com.voiceware.asr.client.AsrReturnVO;
import solneTo.LOGLEVEL;
import solneTo.LOGTYPE;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;

public class ASRClient 
{

	
	/**
	 * Reassigned on every probe in asrServerCheck, so only the last opener is kept.
	 */
	private SocketOpener sr = null;
	private String ASR_IP_A = null;
	private String ASR_IP_B = null;
	private int ASR_PORT_A = 0;
	private int ASR_PORT_B = 0;
	/**
	 * Stays in effect when ASR_TIMEOUT is missing or not numeric, because set_ARSTimeout ignores
	 * parse failures.
	 */
	private int ASRTimeout = 5000;
	private PropertyRead pr = null;
	private LogWriter lw = null;
	
	public ASRClient()
	{
		pr = new PropertyRead();
		lw = new LogWriter();
		set_asrsrvip(pr.getValue("ASR_IP1"), pr.getValue("ASR_IP2"));
		set_ARSTimeout(pr.getValue("ASR_TIMEOUT"));
		// If parsing fails partway, the ports not yet set stay 0; a bad ASR_PORT2 still keeps a
		// parsed ASR_PORT_A.
		set_ASRPort(pr.getValue("ASR_PORT1"), pr.getValue("ASR_PORT2"));
	}
	
	/**
	 * Tries server A and then server B for at most two rounds, returning 1 or 2 for the first host
	 * that connects within ASRTimeout, or 0 after all four attempts fail; asrRequest turns 0 into
	 * RETURN -1.
	 */
	public int asrServerCheck()
	{
		int ret = 0;
		
		for(int i=0; i<2; i++)
		{
			sr = new SocketOpener(ASR_IP_A, ASR_PORT_A, ASRTimeout);
			if(sr.openSocket())
			{
				ret = 1;
				break;
			}
			sr = new SocketOpener(ASR_IP_B, ASR_PORT_B, ASRTimeout);
			if(sr.openSocket())
			{
				ret = 2;
				break;
			}
		}
		
		return ret;
	}
	
	public void set_asrsrvip(String ipA, String ipB)
	{
		ASR_IP_A = ipA;
		ASR_IP_B = ipB;
	}
	
	/**
	 * Parse errors, including a null value, are swallowed, so ASRTimeout keeps its previous value.
	 */
	public void set_ARSTimeout(String timeout)
	{
		try {
			ASRTimeout = Integer.parseInt(timeout);
		} catch (Exception e) {}
	}
	
	public void set_ASRPort(String portA, String portB)
	{
		try {
			ASR_PORT_A = Integer.parseInt(portA);
			ASR_PORT_B = Integer.parseInt(portB);
		} catch (Exception e) {}
	}
	
	/**
	 * RETURN codes: -1 for a missing file, a short read or no reachable server; -2 when the server
	 * code is not 1; -3 when reading the reply fields or ASR_SCORE fails; -4 when the score is
	 * below ASR_SCORE; -5 for an empty alias; -6 for an empty word; -7 for any other exception,
	 * which also clears the table. On success RETURN is "1", with SRALIAS, SRSCORE and SRWORD
	 * added.
	 */
	public Hashtable asrRequest(String stCallKey, String stANI, String stAppName,
	        					String szDomainID, String szFileName)
	{
		ArsLib arsLib = new ArsLib();
		Hashtable h = new Hashtable();
		int svrNo = 0;
		try 
		{
			// These settings are parsed before the file check, so a missing or non-numeric value
			// ends in RETURN -7.
			int modelID = Integer.parseInt(pr.getValue("ASR_MODE_ID"));
			String domainID = szDomainID;
			int domainType = Integer.parseInt(pr.getValue("ASR_DOMAIN_TYPE"));
			String epdID = pr.getValue("ASR_EPD_ID");
			int RJT = Integer.parseInt(pr.getValue("ASR_RJT"));
			
			File wavdir = new File(szFileName);
			lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, stCallKey, getLogForm(stAppName, "asrRequest"), stANI, "test1 :"+szFileName);
			if(wavdir.exists() == false)
			{
				h.put("RETURN", "-1");
				lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, stCallKey, getLogForm(stAppName, "asrRequest"), stANI, "File is not found :"+szFileName);
				
				return h;
			}
			lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, stCallKey, getLogForm(stAppName, "asrRequest"), stANI, "test1 :"+szFileName);
			int availableBytes = 0;
			byte[] fileBytes = null;
			int readBytes = 0;
			
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(wavdir));
			// available() is taken as the file size, and a single read must fill the whole buffer;
			// a shorter read returns -1.
			availableBytes = bis.available();

			fileBytes = new byte[availableBytes];
			readBytes = bis.read(fileBytes, 0, availableBytes);

			if (readBytes != availableBytes) 
			{
				h.put("RETURN", "-1");
				bis.close();
				System.out.println("wrong wav file :" + szFileName);
				return h;				
			}

			bis.close();
			bis = null;
			
			AsrClientImpl asrClient = null;
			AsrReturnVO asrReturnVo = null;
			
			// The server probe runs only after the file has loaded, so a missing or short file
			// never costs a connection attempt.
			svrNo = asrServerCheck();
			asrClient = new AsrClient();
			
			if(svrNo == 1)
			{
				lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, stCallKey, getLogForm(stAppName, "asrRequest"), stANI, "request to ttsSErver :"+ASR_IP_A+"/"+ASR_PORT_A);
				asrReturnVo = asrClient.asrRequestBuffer(ASR_IP_A, ASR_PORT_A, fileBytes, availableBytes, modelID, domainID, domainType, epdID, RJT);							
			}
			else if(svrNo == 2)
			{
				lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, stCallKey, getLogForm(stAppName, "asrRequest"), stANI, "request to ttsSErver :"+ASR_IP_B+"/"+ASR_PORT_B);
				asrReturnVo = asrClient.asrRequestBuffer(ASR_IP_B, ASR_PORT_B, fileBytes, availableBytes, modelID, domainID, domainType, epdID, RJT);
			}
			else
			{
				lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, stCallKey, getLogForm(stAppName, "asrRequest"), stANI, "[svrNo error : "+svrNo+"]");
				
				h.put("RETURN", "-1");
				return h;
			}
			
			lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, stCallKey, getLogForm(stAppName, "asrRequest"), stANI, "[Ret : "+asrReturnVo.returnCode + "]");

			
			if(asrReturnVo.returnCode != 1)
			{
				h.put("RETURN", "-2");
				return h;
			}
			else
			{
				String score = null;
				int iscore = 0;
				int ASR_SCORE = 0;
				String alias = null;
				String word = null;
				try {
										lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, stCallKey, getLogForm(stAppName, "asrRequest"), stANI, "[SCORE : "+asrReturnVo.srScore+", ALIAS :"+asrReturnVo.srAlias+", WORD : "+asrReturnVo.srWord+"]");
										score = Integer.toString(asrReturnVo.srScore);
										iscore = asrReturnVo.srScore;
										ASR_SCORE = Integer.parseInt(pr.getValue("ASR_SCORE"));
										alias = asrReturnVo.srAlias;
										word = asrReturnVo.srWord;

									} catch (Exception e) {	
										lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, stCallKey, getLogForm(stAppName, "asrRequest"), stANI, "Exception1 :"+e.toString());
										h.put("RETURN", "-3");
										return h;
									}
				
				// With ASR_SCORE 60, a reply scoring 55 returns -4, while a score of 60 or more
				// goes on to the alias and word checks.
				if(ASR_SCORE > iscore)
				{
					lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, stCallKey, getLogForm(stAppName, "asrRequest"), stANI, "fail :"+ASR_SCORE+"/"+iscore);
					h.put("RETURN", "-4");
					lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, stCallKey, getLogForm(stAppName, "asrRequest"), stANI, "<ASR>"+szFileName+", "+h.toString());
					return h;
				}
				else if(alias.length() <= 0)
				{
					h.put("RETURN", "-5");
					lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, stCallKey, getLogForm(stAppName, "asrRequest"), stANI, "<ASR>"+szFileName+", "+h.toString());
					return h;
				}
				else if(word.length() <= 0)
				{
					h.put("RETURN", "-6");
					lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, stCallKey, getLogForm(stAppName, "asrRequest"), stANI, "<ASR>"+szFileName+", "+h.toString());
					return h;
				}
				else
				{
					h.put("RETURN", Integer.toString(asrReturnVo.returnCode));
					h.put("SRALIAS", asrReturnVo.srAlias);
					h.put("SRSCORE", score);
					// Only the word is passed through uni2ksc; the alias is stored as received.
					h.put("SRWORD", arsLib.uni2ksc(asrReturnVo.srWord));
					lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, stCallKey, getLogForm(stAppName, "asrRequest"), stANI, "<ASR>"+szFileName+", "+h.toString());
				}
			}	
			
		}catch (Exception ex) 
		{
			lw.write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ARS_LOG, stCallKey, getLogForm(stAppName, "asrRequest"), stANI, "Exception2 :"+ex.toString());
			
			h.clear();
			h.put("RETURN", "-7");			
			
			return h;
		}
		
		
		return h;
	}
	
	/**
	 * Builds "SVC=<code> ,<class name>[<method>()]"; a null service code becomes empty so the
	 * prefix never shows "null".
	 */
	private String getLogForm(String svcCode, String methodName) 
	{
		if (svcCode == null)
		{
			svcCode = "";
		}
		
		return "SVC=" + svcCode + " ," + getClass().getName() + "[" + methodName + "()]";
	}
	
	/**
	 * Manual run that sends a wav file under ASR_HOME with fixed call key, caller and domain
	 * values, then prints the resulting table.
	 */
	public static void main(String[] args)
	{
		ASRClient asrClient = new ASRClient();
		Hashtable ht = asrClient.asrRequest("1111", "22222", "3333", "00000000", asrClient.pr.getValue("ASR_HOME") + "20150504093323621.wav");
		System.out.println("RET:"+ht.toString());
	}
}
