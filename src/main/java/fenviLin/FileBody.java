/*
 * Reads a body layout file from the directory named by the HostIO_Data property, one tab-separated
 * row per field, and returns it as a PacketInfo. Rows that getTokenStr splits into exactly five
 * columns become FieldDesc entries in file order. The row number column only has to parse as a
 * number, while the name, length and array flag columns are kept. The summed lengths give the body
 * length, and two rows flagged "C" mark the layout as a dual array. A read or number error stops
 * the whole read and yields result code "3" with an empty list.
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

public class FileBody extends FileComm implements IPacketReader {

    private PacketInfo packetInfo;
    public FileBody() {
        this.mObjProRead = new PropertyRead();
        this.mObjLogWriter = new LogWriter();
    }
    
    
    public PacketInfo getPacketInfo(String fileNm, String callkey, String ani, String vruname) {
        packetInfo = new PacketInfo();
        ArrayList tempList = new ArrayList();
        ArrayList<FieldDesc> list = new ArrayList();
        FieldDesc mObjField;
        int  totalLen = 0;
        String line = "";
        String  m_stPath =this.mObjProRead.getValue("HostIO_Data")+fileNm;
        
        BufferedReader br = null;
        int index = 0;
        String  sPreviousType = "N";
        int arrayCnt = 0;
        try {
              br = new BufferedReader(new InputStreamReader(new FileInputStream(m_stPath),"EUC-KR"));     // euc-kr 파일 인용
              
              while ((line = br.readLine()) != null) {
                  mObjField = new FieldDesc();
                  tempList = this.getTokenStr (line, "\t");
                  
                  
                  // Empty columns are dropped by getTokenStr, so a row with a blank cell has fewer
                  // than five tokens and is skipped like heading or comment lines.
                  if ( tempList.size() != 5 ) {
                      continue;
                  }
                  // 0.[NOS]
                  //1.[FieldName]
                  //2.[Data Length]
                  //3.[Data Etc]
                  //4.[Filed Description]

                  // NOS 가 숫자인지 확인
                  Integer.parseInt(tempList.get(0).toString()) ;
                  
                  mObjField.setDesc(tempList.get(1).toString());                   
                  mObjField.setLength(Integer.parseInt(tempList.get(2).toString()));
                  mObjField.setisArray(tempList.get(3).toString());
                  if(tempList.get(3).toString().equalsIgnoreCase("C")){
                	  arrayCnt++;
                  }
      
                  list.add(index, mObjField);
                  index++;
                  // Running total of field lengths, e.g. rows of length 10, 5 and 20 give a body
                  // length of 35.
                  totalLen = totalLen + Integer.parseInt(tempList.get(2).toString());

              }
              // If no row qualified, the list stays empty and the result code stays null rather
              // than "0".
              if(list!=null && !list.isEmpty()){
            	  packetInfo.setList(list);
            	  packetInfo.setLen(totalLen);
            	  packetInfo.setResultCode("0");
                  // Exactly two "C" rows set the flag; one or three leave it false.
                  if(arrayCnt==2)
                	  packetInfo.setDualArray(true);
              }

            } catch (Exception e) {
                this.mObjLogWriter
                        .write(
                                LOGLEVEL.LOG_LEVEL_1,
                                LOGTYPE.ERR_LOG,
                                callkey,
                                this.getLogForm(vruname, "getPacketInfo"),
                                ani,
                                "readIniFileHeader():(" + e.toString() + ")");
                packetInfo.setResultCode("3");
            } finally {
                try {
                    if (br != null)
                        br.close();
                    br = null;
                } catch (java.io.IOException ee) {
                }
            }
       
        return packetInfo;
        
    }
}
