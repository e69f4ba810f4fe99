/*
 * Prints the results of two ArsLib calls made with fixed sample arguments, then probes two TTS
 * hosts read from PropertyRead and prints which one accepted a socket. Also holds a helper that
 * trims a digit string at its first zero, and a routine that marks one named file read-only in a
 * configured directory.
 */
package MAIN;

import selleDor.ArsLib;
import selleDor.PropertyRead;
import selleDor.SocketOpener;

import java.io.File;

public class MainClass {


	public static void main(String[] args) {
		
		ArsLib arslib = new ArsLib();
		MainClass main = new MainClass();
		
		System.out.println(arslib.checkSID("9001011000000"));
		
		try {
			// Any exception from the lookup is swallowed, so the run still reaches the server
			// probe.
			System.out.println(arslib.getStockName("A 000660", "111", "222", "333"));
		} catch (Exception e) {}
		
		System.out.println("asdasd" + main.ttsServerCheck());
	}
	
	/**
	 * Returns 1 if TTS1_IP accepts a connection on TTS_Port within 1000 ms, 2 if only TTS2_IP
	 * does, and 0 if neither answers in two rounds of trying both hosts; a missing or non-numeric
	 * TTS_Port makes parseInt throw before any probe.
	 */
	private int ttsServerCheck()
	{
		SocketOpener sr = null;
		PropertyRead pr = new PropertyRead();
		int port = Integer.parseInt(pr.getValue("TTS_Port"));
		int ret = 0;
		
		for(int i=0; i<2; i++)
		{
			sr = new SocketOpener(pr.getValue("TTS1_IP"), port, 1000);
			if(sr.openSocket())
			{
				ret = 1;
				System.out.println("1 true");
				break;
			}
			sr = new SocketOpener(pr.getValue("TTS2_IP"), port, 1000);
			if(sr.openSocket())
			{
				ret = 2;
				System.out.println("2 true");
				break;
			}
		}
		
		
		return ret;
	
	}
	
	/**
	 * Null or empty input gives "button", and input that isNumber rejects is returned unchanged;
	 * for "123045" the first '0' is at index 3, so substring(0, 2) keeps "12" before rpad pads it
	 * to length 6 with "0". A first zero at index 0 or 1 gives "button", and a value with no zero
	 * is returned as given.
	 */
	private String getPreviousMenu(String value)
	{
		String tempStr;
		ArsLib arslib = new ArsLib();
		
		if(value != null && value.length() > 0)
		{
			if(arslib.isNumber(value) == true)
			{
				for(int i = 0; i < value.length(); i++)
				{
					tempStr = value.substring(i, i + 1);
					
					if(tempStr.equals("0"))
					{
						if(i <= 1)
						{
							value = "button";
							
							break;
						}
						
						value = value.substring(0, i - 1);
						value = arslib.rpad(value, 6, "0");
						
						break;
					}
				}
			}
			else
			{
				return value;
			}
		}
		else
		{
			value = "button";
		}
		
		return value;
	}
	
	/**
	 * Scans only the top level of HostIO_Data and marks any regular file named PacketMaster.wj
	 * read-only; listFiles returns null when the path is not a readable directory, which ends the
	 * method silently.
	 */
	public static void setReadOnlyFile()
	
	{
		String dir = new PropertyRead().getValue("HostIO_Data");
		final File dirFile = new File(dir);
		
		File[] fileList = dirFile.listFiles();
		if(fileList == null) return;
		
		for(File tempFile : fileList) {
		    if(tempFile.isFile()) {
		        String tempPath = tempFile.getName();
		     
		        if(tempFile.getName().equals("PacketMaster.wj")) {
		            tempFile.setReadOnly(); 
		            System.out.println(tempPath + " Set Read File ");
		        }
		    }
		}
	}


}
