package solneTo;

/**
 * isiPassCheck logs under ARS_LOG at LOG_LEVEL_1.
 */
public interface LOGTYPE
{
    public static final String ARS_LOG = "0"; //ARS LOG TYPE
    public static final String TTS_LOG = "1"; //TTS LOG TYPE
    public static final String HOST_LOG = "2"; //HOST LOG TYPE
    public static final String ERR_LOG = "3"; //ERR LOG TYPE
}
