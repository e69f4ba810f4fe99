package solneTo;

/**
 * Property key names. Each value equals its name, and the key in the property file must match it
 * exactly. isiPassCheck uses literal key strings, so renaming a value here does not change what it
 * reads.
 */
public class PROPERTIES
{
    public static final String ArsBp1_IP = "ArsBp1_IP"; //ArsBp IP 1
    public static final String ArsBp2_IP = "ArsBp2_IP"; //ArsBp IP 2
    public static final String ArsBp_Port = "ArsBp_Port"; //ArsBp Port
    public static final String ArsBp_GB = "ArsBp_GB";

    public static final String TTS1_IP = "TTS1_IP"; //TTS IP 1
    public static final String TTS2_IP = "TTS2_IP"; //TTS IP 2
    public static final String TTS_Port = "TTS_Port"; //TTS Port

    /**
     * isiPassCheck tries these two servers in the order set by GUBN.
     */
    public static final String AEMS_A_IP = "AEMS_A_IP"; //AEMS A_IP
    public static final String AEMS_B_IP = "AEMS_B_IP"; //AEMS B_IP
    /**
     * Must parse as an int, or isiPassCheck's constructor throws.
     */
    public static final String AEMS_Port = "AEMS_Port"; //AEMS PORT
    /**
     * Must be "AB" or "BA". Otherwise every isiSend with GUBN "XX" returns the connect-error
     * message without contacting a server.
     */
    public static final String AEMS_GUBN = "AEMS_GUBN"; //UFO 비밀번호 처리중 서버 구분 초기값

    public static final String HostIO_Home = "HostIO_Home"; //HostIO Home Dir
    public static final String HostIO_Log = "HostIO_Log"; //HostIO Log
    public static final String HostIO_Exception_Log = "HostIO_Exception_Log"; //HostIO Exception_Log
    public static final String HostIO_Log_Level = "HostIO_Log_Level"; //HostIO Log Level
    public static final String TTS_Home = "TTS_Home"; //TTS Home Dir
    public static final String HostIO_Data = "HostIO_Data"; //HostIO Data Dir
    public static final String HostIO_Master = "HostIO_Master"; //HostIO Master Dir
    public static final String HostIO_LocalIP = "HostIO_LocalIP"; //HostIO Local IP
    /**
     * isiPassCheck does not read this; its connect and read timeouts are fixed at 1000 ms.
     */
    public static final String Socket_Timeout = "Socket_Timeout"; //Socket Timeout
    public static final String TTS_Timeout = "TTS_Timeout"; //TTS Timeout
    public static final String FTP_HOST = "FTP_HOST";
    public static final String FTP_PORT = "FTP_PORT";
    public static final String FTP_ID = "FTP_ID";
    /**
     * Only the key name is here; the value comes from the property file.
     */
    public static final String FTP_PW = "FTP_PW";
    /**
     * OpenSSH known_hosts file with the SFTP server's host key; SFTPClient accepts no other server.
     */
    public static final String FTP_KNOWN_HOSTS = "FTP_KNOWN_HOSTS";
    public static final String FTP_DIR_IN = "FTP_DIR_IN";
    public static final String FTP_REMOTE_DIR = "FTP_REMOTE_DIR";
    public static final String IS_LAST_MENU_INI = "IS_LAST_MENU_INI";
    public static final String Socket_Connection_Timeout = "Socket_Connection_Timeout"; //Socket Connection_Timeout


    public static final String StockName_INI = "StockName_INI"; //StockName INI INFO


    public static final String DB_URL = "DB_URL"; //DB URL (ip:port)
    public static final String DB_ID = "DB_ID"; //DB ID
    public static final String DB_PASSWORD = "DB_PASSWORD"; //DB PASSWORD
    public static final String DB_CLASSNAME = "DB_CLASSNAME"; //DB ClassName
    public static final String DB_TIMEOUT = "DB_TIMEOUT"; //TIMEOUT

    public static final String ISPS_IP_A = "ISPS_IP_A"; //ISPS SERVER A_IP
    public static final String ISPS_IP_B = "ISPS_IP_B"; //ISPS SERVER B_IP
    public static final String ISPS_PORT = "ISPS_PORT"; //ISPS PORT

    public static final String INI_ECCPATH = "INI_ECCPATH"; //ECC HOST INFORMATION PATH

    public static final String INI_WORKTIME_PATH = "INI_WORKTIME_PATH"; //WORKTIME INFORMATION PATH
    public static final String INI_HOSTTYPE_PATH = "INI_HOSTTYPE_PATH"; //HOSTTYPE INFORMATION PATH

    public static final String INI_HOLIDAY_PATH = "INI_HOLIDAY_PATH"; //HOLIDAY INFORMATION PATH
    public static final String INI_STOCK_TIME_PATH = "INI_STOCK_TIME_PATH"; //STOCK INFORMATION PATH
    public static final String INI_ORDER_TIME_PATH = "INI_ORDER_TIME_PATH"; //ORDER INFORMATION PATH
    public static final String INI_ERROR_MENT_PATH = "INI_ERROR_MENT_PATH"; //ERROR MENT PATH

    public static final String ASR_IP1 = "ASR_IP1"; //ASR IP 1
    public static final String ASR_IP2 = "ASR_IP2"; //ASR IP 2
    public static final String ASR_PORT1 = "ASR_PORT1"; //ASR Port 1
    public static final String ASR_PORT2 = "ASR_PORT2"; //ASR Port 2
    public static final String ASR_TIMEOUT = "ASR_TIMEOUT"; //ASR Timeout
    public static final String ASR_MODE_ID = "ASR_MODE_ID"; //ASR Mode_Id
    public static final String ASR_DOMAIN_TYPE = "ASR_DOMAIN_TYPE"; //ASR Domain_type
    public static final String ASR_EPD_ID = "ASR_EPD_ID"; //ASR EPD_ID
    public static final String ASR_RJT = "ASR_RJT"; //ASR Rejection
    public static final String ASR_HOME = "ASR_HOME"; //ASR Home
    public static final String ASR_SCORE = "ASR_SCORE"; //ASR Result Value Percent
    public static final String STOCKCODE_MENT_PATH = "STOCKCODE_MENT_PATH";
    public static final String INI_BANKCODE_PATH = "INI_BANKCODE_PATH";

    public static final String SYSTEM_ID = "SYSTEM_ID"; // 시스템 아이디

    public static final String FAX_IP_A = "FAX_IP_A"; // FAX IP A
    public static final String FAX_IP_B = "FAX_IP_B"; // FAX IP B
    public static final String FAX_PORT_A = "FAX_PORT_A"; // FAX PORT A
    public static final String FAX_PORT_B = "FAX_PORT_B"; // FAX PORT B

}
