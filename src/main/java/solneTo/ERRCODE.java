/*
 * Maps outcome codes to string values that callers compare with equals; the TR codes are four
 * characters, the rest short numeric strings.
 */
package solneTo;

public interface ERRCODE
{
    public static final String TR_ERRCODE_SUCCESS = "0000";
    public static final String TR_ERRCODE_SUCCESS_1 = "M001"; // API 호출성공 
    public static final String TR_ERRCODE_SUCCESS_2 = "M003"; //2번이상 신규입력일때 패스에러 
    public static final String TR_ERRCODE_SUCCESS_3 = "5269"; //비밀번호 입력 틀렸을때 
    public static final String TR_ERRCODE_SUCCESS_4 = "0027"; // API 호출성공 
    /**
     * SUCCESS "0" and FAIL "-1" differ from TR_ERRCODE_SUCCESS "0000", so a check against "0000"
     * never matches "0".
     */
    public static final String SUCCESS = "0";
    public static final String FAIL = "-1";
    /**
     * The ERR_ numbers are not contiguous: 9, 14 and 15 are absent.
     */
    public static final String ERR_NOT_FOUND_HEADER_SEND = "1";
    public static final String ERR_NOT_FOUND_HEADER_RECV = "2";
    public static final String ERR_NOT_FOUND_BODY_SEND = "3";
    public static final String ERR_NOT_FOUND_BODY_RECV = "4";
    public static final String ERR_READ_PACKET_MASTER = "5";
    public static final String ERR_CONNECTION_REFUSED = "6";
    public static final String ERR_HOST_TIMEOUT = "7";
    public static final String ERR_SEND_ERROR = "8";
    public static final String ERR_READ_INI_FILE = "10";
    public static final String ERR_RECV = "11";
    public static final String ERR_MAKE_SEND_PACKET = "12";
    public static final String ERR_NO_DATA = "13";
    public static final String ERR_SOCKET_CLOSE = "16";
    public static final String ERR_PROPERTY_READ_FAIL = "17";
}
