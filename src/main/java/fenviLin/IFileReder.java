/*
 * Looks up a transaction code's master row for sending or receiving.
 */
package fenviLin;

import java.util.ArrayList;

public interface IFileReder {

    public ArrayList getTrInfo(String trCode, String callkey, String ani, String vruname, boolean isSend) ;
    
}
