package solneTo;

/**
 * Levels are strings "1" to "3", not ints.
 */
public interface LOGLEVEL
{
    public static final String LOG_LEVEL_1 = "1"; // LEVEL 1 LOG [EXCPTION]
    public static final String LOG_LEVEL_2 = "2"; // LEVEL 2 LOG [MSG]
    public static final String LOG_LEVEL_3 = "3"; // LEVEL 3 LOG [PROCESS]
}
