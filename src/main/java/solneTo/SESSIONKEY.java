package solneTo;

/**
 * Lower-case session keys. They differ from the m_ names in DEF_VAR, e.g. "callkey" vs
 * "m_CallKey", and are not interchangeable.
 */
public interface SESSIONKEY
{
    public static final String ARS_MAX_ERR = "arsmaxerr"; // 세션에 셋팅되는 최대 에러 횟수 문자열 상수
    public static final String ARS_TM_INTER = "arstminter"; // 세션에 셋팅되는 짧은타임 문자열 상수
    public static final String ARS_TM_INITIAL = "arstminitial"; // 세션에 셋팅되는 롱타임 문자열 상수
    public static final String CALLKEY = "callkey"; // 콜키
    public static final String ANI = "ani"; // 앤아이아이
    public static final String ENDTYPE = "endtype"; // 엔드타입
}
