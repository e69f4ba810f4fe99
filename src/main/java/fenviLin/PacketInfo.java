/*
 * Carries one layout read result: the field list, total length, result code and dual-array flag.
 */
package fenviLin;

import java.util.ArrayList;

public class PacketInfo {

	/** list - Object를 읽어서 해당 레이아웃 정보를 담은 객체  */
	private ArrayList<FieldDesc> list = new ArrayList<FieldDesc>();
	
	/** len - 길이  */
	private int len;
	
	/** 
	 * resultCode 
	 * 0 : 정상
	 * 1 : Header 파일 읽기오류
	 * 3 : Body 파일 읽기오류
	 * */
	private String resultCode;
	
	/**
	 * Cleared only by setList, even when that list is empty; the three-argument constructor leaves
	 * it true, and the readers call setList only when rows were found.
	 */
	private boolean isEmpty = true;
	
	/**
	 * Set by FileBody when exactly two layout rows are flagged "C".
	 */
	private boolean isDualArray = false;


	
	public PacketInfo(ArrayList<FieldDesc> list,int len, String resultCode) {
		this.list = list;
		this.len = len;
		this.resultCode = resultCode;
	}
	
	public PacketInfo() {
	}
	
	public boolean isDualArray() {
		return isDualArray;
	}

	public void setDualArray(boolean isDualArray) {
		this.isDualArray = isDualArray;
	}


	public boolean isEmpty() {
		return isEmpty;
	}

	public ArrayList<FieldDesc> getList() {
		return list;
	}

	public void setList(ArrayList<FieldDesc> list) {
		this.isEmpty = false;
		this.list = list;
	}

	
	public void setLen(int len) {
		this.len = len;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public int getLen() {
		return len;
	}

	public String getResultCode() {
		return resultCode;
	}

	
}
