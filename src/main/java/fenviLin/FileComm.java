/*
 * Shared base for the layout readers: holds the property reader and log writer they create, splits
 * tab-separated rows into trimmed tokens and builds the log location text.
 */
package fenviLin;

import selleDor.LogWriter;
import selleDor.PropertyRead;

import java.util.ArrayList;

public class FileComm {
    
    protected PropertyRead mObjProRead;
    protected LogWriter mObjLogWriter;
    
    public ArrayList getTokenStr(String str, String token) {
        
        String[] arr = null;
        ArrayList list = new ArrayList();
        int cnt = 0;
        
        // split takes a regular expression; the empty pieces left by adjacent delimiters are
        // skipped, so later columns move left.
        arr = str.split(token );
        
        for(String part : arr){
            
            if ( part != null && part.length() > 0 ) {
                list.add(cnt, part.trim());
                cnt++;
            }
        }
        return list;
    }
    

    protected String getLogForm(String svcCode, String methodName) {
        
        if (svcCode == null)
            svcCode = "";
        
        return "SVC=" + svcCode + " ," + this.getClass().getName()
                + "[" + methodName + "()]";
    }
}
