/*
 * Holds string constants used as lookup keys, so callers share one spelling for each name; nothing
 * here computes or stores state.
 */
package solneTo;

public class DEF_VAR
{
    /**
     * Keys are matched by their exact string values, so the value, not the constant name, is what
     * must agree with other code; for example M_PromptServer holds "m_PromptSvr".
     */
    public static final String G_HOST_SEND  = "g_objHostSend";
    public static final String G_HOST_RECV  = "g_objHostRecv";

    public static final String G_CALL_VAR   = "g_objCallVar";
    public static final String G_ECC_VAR    = "g_objECCVar";
    public static final String G_ISPS_RECV  = "g_objISPSRecv";

    /**
     * The m_ values repeat the constant's name after an m_ prefix, apart from the PromptSvr case.
     */
    public static final String M_CALL_KEY = "m_CallKey";
    public static final String M_CstANI = "m_CstANI";
    public static final String M_Q_START_TIME = "m_QStartTime";
    public static final String M_EWT = "m_EWT";
    public static final String M_ARSMAXERR = "m_ARSMaxErr";
    public static final String M_ARSTMINITIAL = "m_ARSTmInitial";
    public static final String M_ARSTMINTER = "m_ARSTmInter";

    public static final String M_MediaServer = "m_MediaServer";
    public static final String M_SvcCode = "m_SvcCode";
    public static final String M_EndType = "m_EndType";
    public static final String M_PromptServer = "m_PromptSvr";

    public static final String M_PreSvcCode = "m_PreSvcCode";
    public static final String M_ErrCode = "m_ErrCode";
    public static final String M_ErrSubCode = "m_ErrSubCode";
    public static final String M_SubReturnCode = "m_SubReturnCode";
    public static final String M_StartDate = "m_StartDate";
    public static final String M_StartTime = "m_StartTime";
    public static final String M_LogPath = "m_LogPath";
    public static final String M_TRCode = "m_TRCode";
    public static final String M_ErrMsg = "m_ErrMsg";
    public static final String M_NextMenu = "m_NextMenu";    // 즉답처리시 다음 메뉴 지정
    // 현재 메뉴 ID
    public static final String M_CurrentMenu = "m_CurrentMenu";
    public static final String M_Position = "m_Position";
    public static final String M_isStandAlone = "m_isStandAlone";
    
    /**
     * The c_ group follows the same rule; C_BID_PWD maps to "c_BIDPwd", with no underscore before
     * Pwd.
     */
    public static final String C_BID = "c_BID";
    public static final String C_BID_PWD = "c_BIDPwd";
    public static final String C_SID = "c_SID";
    public static final String C_SEC_YN = "c_SecYN";
    public static final String C_NAME = "c_Name";
}
