package fenviLin;

import selleDor.ArsLib;
import selleDor.LogWriter;
import selleDor.PropertyRead;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

public class PacketManager {
	private FileComm mObjFilecomm;
	private IFileReder mFileReader;
	private IPacketReader mPacketReader;
	private PropertyRead mObjProRead;
	private LogWriter lw;
	private Hashtable<String, Object> m_ret = new Hashtable<String, Object>();
	private ArrayList sendList = null; // 송신전문
	private ArrayList recvList = null; // 수신전문
	StringBuffer sb = null;
	private ArsLib arslib = null;
	private String ani;
	private String callkey;
	private String trCode;
	private String hostType;
	private String account;

	public boolean isCommTR() {
		return isCommTR;
	}

	private boolean isCommTR = false; // 공통Tr여부

	public PacketManager() {
	}

	public Hashtable getPacket(String _trCode, String callkey, String ani, String vruname, String account, Hashtable body ) {
		mObjProRead = new PropertyRead();
		lw = new LogWriter(); 
		sendList = new ArrayList();
		recvList = new ArrayList();
		sb = new StringBuffer();
		arslib = new ArsLib();
		// 앞자리가 숫자인 긴 TR 코드는 첫 글자를 hostType으로 사용
		if(_trCode.length() > 9 && arslib.isNumber(_trCode.substring(0, 1)) ) {
			hostType = _trCode.substring(0, 1);
			trCode = _trCode.substring(1);
		} else {
			hostType = "0";
			trCode = _trCode;
		}
		this.ani = ani;
		this.callkey = callkey;
		this.account= account;

		int len = 0;

		// 송신 TR 입수
		mFileReader = new FilePacketMaster();
		sendList = mFileReader.getTrInfo(trCode, callkey, ani, vruname,true);
		// Tr이 없을 경우
		if (sendList.isEmpty()) {
			m_ret.put("RET", "5");
			return m_ret;
		}
		
		// 수신 TR 입수
		recvList = mFileReader.getTrInfo(trCode, callkey, ani, vruname,false);
		// Tr이 없을 경우
		if (recvList.isEmpty()) {
			m_ret.put("RET", "5");
			return m_ret;
		}
		
		// 송신 헤더
		mPacketReader = new FileHeader();
		PacketInfo headerInfo = mPacketReader.getPacketInfo(sendList.get(6).toString(), callkey, ani, vruname);
		if (headerInfo.isEmpty()) {
			m_ret.put("RET", "1");
			return m_ret;
		} else {
			if (!headerInfo.getResultCode().equals("0")) {
				m_ret.put("RET", headerInfo.getResultCode());
				return m_ret;
			}
		}

		if(!sendList.get(6).toString().startsWith("SISE")) {
			isCommTR= true;
		}
		
		// body
		mPacketReader = new FileBody();
		PacketInfo bodyInfo = mPacketReader.getPacketInfo(sendList.get(2).toString(), callkey, ani, vruname);
		if (bodyInfo.isEmpty()) {
			m_ret.put("RET", "1");
			return m_ret;
		} else {
			if (!bodyInfo.getResultCode().equals("0")) {
				m_ret.put("RET", bodyInfo.getResultCode());
				return m_ret;
			}
		}
		// 패킷의 총길이
		len = headerInfo.getLen() + bodyInfo.getLen();

		// 패킷조립 
		sb.append(makeHeaderData(headerInfo, len));
		sb.append(makeBodyData(body, bodyInfo));

		
		// RecvTR 생성
		// header
		mPacketReader = new FileHeader();
		headerInfo = mPacketReader.getPacketInfo(recvList.get(6).toString(), callkey, ani, vruname);
		if (headerInfo.isEmpty()) {
			m_ret.put("RET", "2");
			return m_ret;
		} else {
			if (!headerInfo.getResultCode().equals("0")) {
				m_ret.put("RET", headerInfo.getResultCode());
				return m_ret;
			}
		}
		m_ret.put("RECVHEADER", headerInfo);

		// body
		mPacketReader = new FileBody();
		bodyInfo = mPacketReader.getPacketInfo(recvList.get(2).toString(), callkey, ani, vruname);
		if (bodyInfo.isEmpty()) {
			m_ret.put("RET", "1");
			return m_ret;
		} else {
			if (!bodyInfo.getResultCode().equals("0")) {
				m_ret.put("RET", bodyInfo.getResultCode());
				return m_ret;
			}
		}
		m_ret.put("RECVBODY", bodyInfo);

		m_ret.put("PACKET", sb.toString());
		m_ret.put("RET", "0");

		mFileReader = null;
		mPacketReader = null;
		return m_ret;
	}
	
	/**
	 * 데이터를 공백문자열 길이와 합친다. ex) ABC[5]DEF 문자열을 원래 값에서 [5] 개수 만큼 공백을 줌.
	 */
	private String makeBlankData(String data) {
		if (data != null) {
			// 공백 Tag 앞에 문자열과 뒤 문자열을 구함
			int index = data.indexOf("[");
			if (index != -1) {
				int index1 = data.indexOf("]");
				String first = data.substring(0, index);
				String last = data.substring(index1 + 1);
				index++; // [ 때문에 그다음부터 문자열 구함으로.
				String temp = data.substring(index, index1);
				String middle = "";
				for (int i = 0; i < Integer.parseInt(temp); i++) {
					middle += " ";
				}
				data = first + middle + last;
			}
		}
		return data;
	}

	/**
	 * 바디 정보를 바탕으로 문자열 셋을 리턴한다.
	 */
	private String makeBodyData(Hashtable body, PacketInfo packetInfo) {
		StringBuffer sb = new StringBuffer();
		List tempList = new ArrayList();

		if (!packetInfo.isEmpty()) {
			// 필드 정보 리스트 추출.
			tempList = packetInfo.getList();

			String data = "";
			// 필드 정보 리스트 만큼 객체를 뽑아서 세팅한다.
			for (int i = 0; i < tempList.size(); i++) {
				data = (String) body.get(String.valueOf(i));
				sb.append(arslib.rpad(makeBlankData(data), ((FieldDesc) tempList.get(i)).getLength(), " "));
			}
		}
		return sb.toString();
	}

	/**
	 * 해더 정보를 바탕으로 문자열 셋을 리턴한다.
	 */
	private String makeHeaderData(PacketInfo packetInfo, int length) {

		StringBuffer sb = new StringBuffer();
		List tempList = new ArrayList();
		arslib = new ArsLib();

		if (!packetInfo.isEmpty()) {
			// 필드 정보 리스트 추출.
			tempList = packetInfo.getList();

			sb.append("\u0002");
			sb.append(arslib.lpad(String.valueOf(length), ((FieldDesc) tempList.get(1)).getLength(), "0")); // 패킷의
																											// 총길이
			sb.append(arslib.rpad("", ((FieldDesc) tempList.get(2)).getLength(), " ")); // 센터
																						// 전문번호
			sb.append(arslib.getCurrentDay()); // Terminal 송신 일자
			sb.append(arslib.getCurrentDay()); // 일자
			sb.append(arslib.rpad("", ((FieldDesc) tempList.get(5)).getLength(), " ")); // Terminal
																						// 송신
																						// 시간
			sb.append(arslib.rpad("", ((FieldDesc) tempList.get(6)).getLength(), " ")); // 시간
			if (isCommTR) {
				sb.append(arslib.rpad("pibotmax", ((FieldDesc) tempList.get(7)).getLength(), " ")); // 회사어플리케이션ID
			} else {
				sb.append(arslib.rpad(trCode, ((FieldDesc) tempList.get(7)).getLength(), " ")); // 회사어플리케이션ID
			}
			sb.append("0200"); // 전문 응용구분
			sb.append("006"); // 버전번호
			sb.append("002"); // 응용 Data의 Format 구분
			sb.append(arslib.rpad("", ((FieldDesc) tempList.get(11)).getLength(), " ")); // 단말읽은
																						// 카드라인번호
			sb.append(arslib.rpad("", ((FieldDesc) tempList.get(12)).getLength(), " ")); // 카드그룹
																						// 데이터상태
			// 나머지 헤더 필드는 공통Tr일 때만 채움
			if(isCommTR) {
				sb.append("mirae");
				sb.append(hostType);
				sb.append(arslib.rpad(trCode, ((FieldDesc) tempList.get(15)).getLength(), " ")); // 직원
																								// ID
				
				sb.append(arslib.rpad("", ((FieldDesc) tempList.get(16)).getLength(), " ")); // 사용자
																							// ID(전문에
																							// 숨김)
				sb.append(arslib.rpad("049", ((FieldDesc) tempList.get(17)).getLength(), " ")); // 업무대분류
				if (trCode.equals("acsw1120u") 
						|| trCode.equals("rgsw0310u")
						|| trCode.equals("uwsg0010u") 
						|| trCode.equals("uwsg0020u")
						|| trCode.equals("acsv0330u")
						|| trCode.equals("acsv0310u")
						|| trCode.equals("uwsg0210u")
						|| trCode.equals("acsv0610u")
						|| trCode.equals("acsv0611u")
						|| trCode.equals("acsn0270u")
						|| trCode.equals("otst2730u")
						|| trCode.equals("otst2750u")
						|| trCode.equals("acsw1090u")
						|| trCode.equals("acsv0710u")
						|| trCode.equals("acsv0630u")) {
					sb.append(arslib.lpad("04", ((FieldDesc) tempList.get(18)).getLength(), " ")); // 업무서브구분
				} else {
					sb.append(arslib.rpad("00", ((FieldDesc) tempList.get(18)).getLength(), " ")); // 업무서브구분
				}
				sb.append(arslib.rpad("04952000001001", ((FieldDesc) tempList.get(19)).getLength(), " ")); // 점포코드(F)
				sb.append(arslib.rpad("", ((FieldDesc) tempList.get(20)).getLength(), " ")); // TRM
																							// Type
				sb.append(arslib.rpad("", ((FieldDesc) tempList.get(21)).getLength(), " ")); // 시행착오조사Flag
				String tempAni = "";
				if (ani.startsWith("90")) {
					tempAni = ani.substring(1);
				} else {
					tempAni = ani;
				}
				if (((FieldDesc) tempList.get(22)).getLength() > tempAni.length()) {
					tempAni = "P" + tempAni;
				}
				sb.append(arslib.rpad(tempAni, ((FieldDesc) tempList.get(22)).getLength(), " ")); // 고객코드
				sb.append(arslib.rpad("0", ((FieldDesc) tempList.get(23)).getLength(), " ")); // 본인회사
				sb.append(arslib.rpad("", ((FieldDesc) tempList.get(24)).getLength(), " ")); // 사업자번호
				sb.append(arslib.rpad((account.length() == 0 || !arslib.isNumber(account)) ? "031" : account, ((FieldDesc) tempList.get(25)).getLength(), " ")); // 계좌회사
				sb.append(arslib.rpad("", ((FieldDesc) tempList.get(26)).getLength(), " ")); // 계좌일련번호
				sb.append(arslib.rpad("", ((FieldDesc) tempList.get(27)).getLength(), " ")); // 플라스틱카드
																							// 계좌번호
				sb.append(arslib.rpad("", ((FieldDesc) tempList.get(28)).getLength(), " ")); // 링크업무row
				sb.append(arslib.rpad("", ((FieldDesc) tempList.get(29)).getLength(), " ")); // 단말기발신user
				sb.append(arslib.rpad("", ((FieldDesc) tempList.get(30)).getLength(), " ")); // 주민/사업번호
																							// flag
				sb.append(arslib.rpad("", ((FieldDesc) tempList.get(31)).getLength(), " ")); // 전,후발전문구분
				sb.append(arslib.rpad("", ((FieldDesc) tempList.get(32)).getLength(), " ")); // 뉴스정보종류
				sb.append(arslib.rpad("", ((FieldDesc) tempList.get(33)).getLength(), " ")); // 공인증서no
				sb.append(arslib.rpad(arslib.getToday(), ((FieldDesc) tempList.get(34)).getLength(), " ")); // 업무조회일자
				sb.append(arslib.rpad(arslib.getCurrentTime(), ((FieldDesc) tempList.get(35)).getLength(), " ")); // 업무조회시간
				sb.append(arslib.rpad("", ((FieldDesc) tempList.get(36)).getLength(), " ")); // 잔액/매매조건변경
																							// Flag
				sb.append(arslib.rpad("", ((FieldDesc) tempList.get(37)).getLength(), " ")); // 보안매체
																							// 번호
				sb.append(arslib.rpad("", ((FieldDesc) tempList.get(38)).getLength(), " ")); // K
																							// Timer
																							// Flag
				sb.append(arslib.rpad("", ((FieldDesc) tempList.get(39)).getLength(), " ")); // 행장끝의no
				sb.append(arslib.rpad("", ((FieldDesc) tempList.get(40)).getLength(), " ")); // FillerArea
				sb.append(arslib.rpad("", ((FieldDesc) tempList.get(41)).getLength(), " ")); // User
																							// Flag
				sb.append(arslib.rpad("", ((FieldDesc) tempList.get(42)).getLength(), " ")); // ACCESS
																							// PONO
				sb.append(arslib.rpad("", ((FieldDesc) tempList.get(43)).getLength(), " ")); // 업무처리시간
				sb.append(arslib.rpad("", ((FieldDesc) tempList.get(44)).getLength(), " ")); // 통신사
				sb.append(arslib.rpad("", ((FieldDesc) tempList.get(45)).getLength(), " ")); // 사용자정보길이
			}
		}

		return sb.toString();
	}

	/* 응용구분자 hostType 조회 */
	private String getHostType() {
		Properties tempProperties = new Properties();

		String m_stPath = mObjProRead.getValue("INI_HOSTTYPE_PATH"); //Host Type 을 담고 있는 prop
		String hostType = "";
		FileInputStream in = null;
		try {
			in = new FileInputStream(m_stPath);
			tempProperties.load(in);
			hostType = (String) tempProperties.get(trCode);
			if (hostType == null) {
				hostType = "";
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		return hostType;
	}

}
