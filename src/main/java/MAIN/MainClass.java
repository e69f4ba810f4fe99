package MAIN;

import selleDor.ArsLib;
import selleDor.HostIO;
import selleDor.SocketOpener;

import java.io.File;
import java.util.Hashtable;

public class MainClass {


	public static void main(String[] args) {
		
		ArsLib arslib = new ArsLib();
		MainClass main = new MainClass();
		HostIO host = new HostIO();
		Hashtable ret = new Hashtable();
		Hashtable body = new Hashtable();
		
		String callkey = "11111111";
		String vruname = "111000";
		String ani = "9000000000";
		String account = "01234567890";
		
		System.out.println(arslib.checkSID("9001011000000"));
		
		try {
			System.out.println(arslib.getStockName("A 000660", "111", "222", "333"));
		} catch (Exception e) {}
		
		String trcode = "piba0680";
		body.put("0", "00100000000");
		String zzzz = "300000";
		
		System.out.println("asdasd" + main.ttsServerCheck());
	}
	
	private int ttsServerCheck()
	{
		SocketOpener sr = null;
		int ret = 0;
		
		for(int i=0; i<2; i++)
		{
			sr = new SocketOpener("192.168.202.44", 7000, 1000);
			if(sr.openSocket())
			{
				ret = 1;
				System.out.println("1 true");
				break;
			}
			sr = new SocketOpener("192.168.231.43", 7000, 1000);
			if(sr.openSocket())
			{
				ret = 2;
				System.out.println("2 true");
				break;
			}
		}
		
		
		return ret;
	
	}
	
	private String getPreviousMenu(String value)
	{
		String tempStr;
		
		if(value != null && value.length() > 0)
		{
			if(isNumber(value) == true)
			{
				for(int i = 0; i < value.length(); i++)
				{
					tempStr = value.substring(i, i + 1);
					
					if(tempStr.equals("0"))
					{
						if(i == 1)
						{
							value = "button";
							
							break;
						}
						
						value = value.substring(0, i - 1);
						value = this.rpad(value, 6, "0");
						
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
	
	public String rpad(String value, int len, String addStr) {
		String result;

		try {
			result = value;

			if (result.length() > len) {
				result = result.substring(0, len);
			}

			for (int i = 0, templen = len - result.getBytes("euc-kr").length; i < templen; i++) {
				result += addStr;
			}

			return result;
		} catch (Exception e) {}

		return "";
	}
	
	public boolean isNumber(String text) {
		if (text.length() > 0) {
			return text.matches("^[0-9]*$");
		} else {
			return false;
		}
	}
	
	
	public static void setReadOnlyFile()
	
	{
		String dir = "C:\\isiArsLib\\data\\";
		final File dirFile = new File(dir);
		
		File[] fileList = dirFile.listFiles();
		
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
