/*
 * Plain record of ten string fields, each stored exactly as given with no parsing or checks;
 * toString prints all ten in declaration order.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;

public class Diary implements Serializable {

	public String ID;// 日记编号ID
	public String USERID;// 用户名（登录名）
	public String DTITLE;// 标题
	public String DCONTENT;// 内容
	public String STATUES;// 日记状态(字典表)
	public String OTHERINFO;// 日记其它信息(字典表)
	public String SRCINFO;// 信息来源
	public String CLIENTIP;// 日记提交者IP
	public String CREATEDTIME;// 创建时间
	public String UPDATEDTIME;// 更新时间

	/**
	 * Leaves every field null; Diarys.get returns an object built this way when its index is
	 * outside the list.
	 */
	public Diary() {
	}

	/**
	 * Arguments map one-to-one and in order onto the fields, all Strings, so swapping two of them
	 * still compiles and stores each value in the wrong field.
	 */
	public Diary(String iD, String uSERID, String dTITLE, String dCONTENT,
			String sTATUES, String oTHERINFO, String sRCINFO, String cLIENTIP,
			String cREATEDTIME, String uPDATEDTIME) {
		super();
		ID = iD;
		USERID = uSERID;
		DTITLE = dTITLE;
		DCONTENT = dCONTENT;
		STATUES = sTATUES;
		OTHERINFO = oTHERINFO;
		SRCINFO = sRCINFO;
		CLIENTIP = cLIENTIP;
		CREATEDTIME = cREATEDTIME;
		UPDATEDTIME = uPDATEDTIME;
	}

	@Override
	public String toString() {
		return "Diary [ID=" + ID + ", USERID=" + USERID + ", DTITLE=" + DTITLE
				+ ", DCONTENT=" + DCONTENT + ", STATUES=" + STATUES
				+ ", OTHERINFO=" + OTHERINFO + ", SRCINFO=" + SRCINFO
				+ ", CLIENTIP=" + CLIENTIP + ", CREATEDTIME=" + CREATEDTIME
				+ ", UPDATEDTIME=" + UPDATEDTIME + "]";
	}

}
