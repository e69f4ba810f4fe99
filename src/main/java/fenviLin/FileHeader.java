/*
 * Reads a header layout file from the HostIO_Data directory into a PacketInfo, one FieldDesc per
 * tab-separated row of exactly five columns. Each row gives the description, start offset, length
 * and an optional default; the second column is not read. The returned length leaves out the first
 * two accepted rows, and any read or parse error gives result code "1".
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

public class FileHeader extends FileComm implements IPacketReader {

    private ArrayList retList = null;
    private PacketInfo packetInfo;
    
    public FileHeader() {
        this.mObjProRead = new PropertyRead();
        this.mObjLogWriter = new LogWriter();
    }
    
    public PacketInfo getPacketInfo(String fileNm, String callkey,
            String ani, String vruname) {
        packetInfo = new PacketInfo();
        retList = new ArrayList();
        ArrayList list = new ArrayList();
        FieldDesc mObjField;
        int len = 0;
        String line = "";
        String m_stPath = this.mObjProRead.getValue("HostIO_Data") + fileNm;
        BufferedReader br = null;
 
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(m_stPath),
                        "EUC-KR"));     // euc-kr 파일 인용
            int index = 0;
           
            while ((line = br.readLine()) != null) {
                mObjField = new FieldDesc();
                list = this.getTokenStr(line, "\t");
                // A row with a blank cell loses that column in getTokenStr and is skipped here.
                if (list.size() != 5) {
                    continue;
                }
                //Field명(한글)	Offset(By)	FieldLen	Fill	Default
                mObjField.setDesc(list.get(0).toString());                   
                mObjField.setStart(Integer.parseInt(list.get(2).toString()) );     
                mObjField.setLength(Integer.parseInt(list.get(3).toString()));
                
                // "|" in the default column means no default, so hasDefault stays false for that
                // field.
                if (!(list.get(4).toString()).equals("|")) {
                    mObjField.setDefault(list.get(4).toString());
                }        
                // The first two accepted rows are kept in the list but not counted in the length,
                // e.g. rows of lengths 6, 9, 8 and 6 give a length of 14.
                if(index < 2) {
                }
                else
                    len = len + Integer.parseInt(list.get(3).toString());
                retList.add(index, mObjField);
                index++;
            }
            if(retList!=null && !retList.isEmpty()){
                packetInfo.setList(retList);
                packetInfo.setLen(len);
                packetInfo.setResultCode("0");
            }
        } catch (Exception e) {
            this.mObjLogWriter
                    .write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ERR_LOG, callkey, this.getLogForm(vruname,
                                    "getPacketInfo"), ani, "readIniFileHeader():("
                                    + e.toString() + ")");
            // The PacketInfo stays empty because setList runs only after the whole file has been
            // read.
            packetInfo.setResultCode("1");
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
