/*
 * Serializable record for one activity entry, with ten string fields and a getter and setter for
 * each. Every value, including ones whose names suggest counts, times or flags, is stored as a
 * string exactly as given, so any numeric or boolean use needs parsing by the caller.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;

public class Activity_data implements Serializable {
	private String ID;
	private String PHOTOURL;
	private String LINKURL;
	private String STATUES;
	private String VISTNUM;
	private String JOINNUM;
	private String CREATEDTIME;
	/**
	 * Held as text; callers compare or parse it themselves.
	 */
	private String IS_START;
	private String IS_SHOW;
	private String CONTENTSHOW;

	/**
	 * Sets all ten fields in declaration order. Each parameter name differs from its field only in
	 * the case of the first letter, so the bare field names on the left refer to the fields, not
	 * the parameters.
	 */
	public Activity_data(String iD, String pHOTOURL, String lINKURL,
			String sTATUES, String vISTNUM, String jOINNUM, String cREATEDTIME,
			String iS_START, String iS_SHOW, String cONTENTSHOW) {
		ID = iD;
		PHOTOURL = pHOTOURL;
		LINKURL = lINKURL;
		STATUES = sTATUES;
		VISTNUM = vISTNUM;
		JOINNUM = jOINNUM;
		CREATEDTIME = cREATEDTIME;
		IS_START = iS_START;
		IS_SHOW = iS_SHOW;
		CONTENTSHOW = cONTENTSHOW;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getPHOTOURL() {
		return PHOTOURL;
	}

	public void setPHOTOURL(String pHOTOURL) {
		PHOTOURL = pHOTOURL;
	}

	public String getLINKURL() {
		return LINKURL;
	}

	public void setLINKURL(String lINKURL) {
		LINKURL = lINKURL;
	}

	public String getSTATUES() {
		return STATUES;
	}

	public void setSTATUES(String sTATUES) {
		STATUES = sTATUES;
	}

	public String getVISTNUM() {
		return VISTNUM;
	}

	public void setVISTNUM(String vISTNUM) {
		VISTNUM = vISTNUM;
	}

	public String getJOINNUM() {
		return JOINNUM;
	}

	public void setJOINNUM(String jOINNUM) {
		JOINNUM = jOINNUM;
	}

	public String getCREATEDTIME() {
		return CREATEDTIME;
	}

	public void setCREATEDTIME(String cREATEDTIME) {
		CREATEDTIME = cREATEDTIME;
	}

	public String getIS_START() {
		return IS_START;
	}

	public void setIS_START(String iS_START) {
		IS_START = iS_START;
	}

	public String getIS_SHOW() {
		return IS_SHOW;
	}

	public void setIS_SHOW(String iS_SHOW) {
		IS_SHOW = iS_SHOW;
	}

	public String getCONTENTSHOW() {
		return CONTENTSHOW;
	}

	public void setCONTENTSHOW(String cONTENTSHOW) {
		CONTENTSHOW = cONTENTSHOW;
	}

	/**
	 * Prints every field, including unset ones as the text null.
	 */
	@Override
	public String toString() {
		return "Activity_data [ID=" + ID + ", PHOTOURL=" + PHOTOURL
				+ ", LINKURL=" + LINKURL + ", STATUES=" + STATUES
				+ ", VISTNUM=" + VISTNUM + ", JOINNUM=" + JOINNUM
				+ ", CREATEDTIME=" + CREATEDTIME + ", IS_START=" + IS_START
				+ ", IS_SHOW=" + IS_SHOW + ", CONTENTSHOW=" + CONTENTSHOW + "]";
	}
}
