/*
 * Helpers for call-flow code: a 13-digit resident number check, a stock name lookup, EUC-KR
 * byte-length padding, yyyyMMdd and HHmmss stamps of the current clock, and a KSC5601 re-decode.
 * getStockName is the only method that reads a file, and it reads the file again on every call. If
 * that read fails, it logs the failure through LogWriter, prefixed by getLogForm, and then
 * rethrows.
 */
package selleDor;

import solneTo.LOGLEVEL;
import solneTo.LOGTYPE;
import solneTo.PROPERTIES;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class ArsLib {

	/**
	 * 주민등록번호 13자리 검증: 앞 12자리에 2,3,4,5,6,7,8,9,2,3,4,5 가중치, 검증번호 = (11 - 합 % 11) % 10
	 */
	public boolean checkSID(String sid) {
		// The null check comes first because isNumber would throw on a null string.
		if (sid == null || sid.length() != 13 || !isNumber(sid)) {
			return false;
		}

		int sum = 0;
		for (int i = 0; i < 12; i++) {
			// Weights run 2 to 9, then 2 to 5. For 9001011000006 the sum is 9*2+1*5+1*7+1*8 = 38,
			// 38 % 11 = 5 and (11 - 5) % 10 = 6, which matches the last digit.
			sum += (sid.charAt(i) - '0') * (i % 8 + 2);
		}

		return (11 - sum % 11) % 10 == sid.charAt(12) - '0';
	}

	/**
	 * StockName_INI 파일(EUC-KR properties)에서 종목코드의 종목명 조회, 없는 코드는 ""
	 */
	public String getStockName(String code, String callkey, String ani, String svcCode) throws IOException {
		Properties tempProperties = new Properties();
		String m_stPath = new PropertyRead().getValue(PROPERTIES.StockName_INI);
		FileInputStream in = null;

		try {
			in = new FileInputStream(m_stPath);
			tempProperties.load(new InputStreamReader(in, "EUC-KR"));
		} catch (IOException e) {
			new LogWriter().write(LOGLEVEL.LOG_LEVEL_1, LOGTYPE.ERR_LOG, callkey, getLogForm(svcCode, "getStockName"), ani, "StockName_INI[" + m_stPath + "] " + e.toString());
			throw e;
		} finally {
			if (in != null) {
				in.close();
			}
		}

		// A code that is absent from the file yields an empty string, not null.
		return tempProperties.getProperty(code, "");
	}

	public boolean isNumber(String text) {
		if (text.length() > 0) {
			return text.matches("^[0-9]*$");
		} else {
			return false;
		}
	}

	public String rpad(String value, int len, String addStr) {
		return pad(value, len, addStr, false);
	}

	/**
	 * rpad 와 같되 왼쪽에 채움 (EUC-KR 바이트 길이 기준)
	 */
	public String lpad(String value, int len, String addStr) {
		return pad(value, len, addStr, true);
	}

	private String pad(String value, int len, String addStr, boolean left) {
		String result;

		try {
			result = value;

			// The cut counts chars but the padding counts EUC-KR bytes. lpad("홍길", 6, " ") sees 4
			// bytes and adds two spaces, and a negative shortfall adds nothing.
			if (result.length() > len) {
				result = result.substring(0, len);
			}

			for (int i = 0, templen = len - result.getBytes("euc-kr").length; i < templen; i++) {
				// Each pass adds addStr once, so the number of passes equals the byte shortfall
				// computed above.
				result = left ? addStr + result : result + addStr;
			}

			return result;
		} catch (Exception e) {}

		// Any exception, a null value included, ends here with an empty string.
		return "";
	}

	public String getCurrentDay() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	public String getToday() {
		return getCurrentDay();
	}

	public String getCurrentTime() {
		return new SimpleDateFormat("HHmmss").format(new Date());
	}

	/**
	 * 문자 하나가 KSC5601 한 바이트인 문자열(ASR srWord)을 본래 문자열로 변환
	 */
	public String uni2ksc(String value) {
		try {
			// ISO-8859-1 turns each char back into the single byte it held, and those bytes are
			// then decoded as KSC5601.
			return new String(value.getBytes("ISO-8859-1"), "KSC5601");
		} catch (Exception e) {}

		return "";
	}

	private String getLogForm(String svcCode, String methodName) {
		if (svcCode == null) {
			svcCode = "";
		}

		// A null svcCode gives "SVC= ,selleDor.ArsLib[getStockName()]". The runtime class name is
		// used, so a subclass shows its own name.
		return "SVC=" + svcCode + " ," + this.getClass().getName() + "[" + methodName + "()]";
	}
}
