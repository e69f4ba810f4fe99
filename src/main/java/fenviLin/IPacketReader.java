package fenviLin;

/**
 * Implemented by FileBody and FileHeader. An unreadable or empty file leaves isEmpty true.
 */
public interface IPacketReader {


	/**
	 * Header 와 Body 정보를 읽음 
	 * list - Object를 읽어서 해당 레이아웃 정보를 담은 객체 
	 * len - 길이 
	 * resultCode - 0 : 정상, 1 : Header 파일 읽기오류, 3 : Body 파일 읽기오류
	 * 
	 * @param fileNm
	 * @param callkey
	 * @param ani
	 * @param svcCode
	 * @return
	 */
	public PacketInfo getPacketInfo(String fileNm,String callkey, String ani, String svcCode);
	
}
