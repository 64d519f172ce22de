/*
 * Wraps a list of WishJFBean entries, each holding a value, a content and a created-time string.
 * size() is null-safe, and get() returns a new blank bean for any index outside 0..size()-1.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WishJF implements Serializable {

	public ArrayList<WishJFBean> WishJF;

	public int size() {
		return WishJF == null ? 0 : WishJF.size();
	}

	public WishJFBean get(int index) {
		if (index < 0 || size() == 0 || index >= size())
			return new WishJFBean();
		return WishJF.get(index);
	}

	/**
	 * Inner, non-static class, so even its no-argument constructor needs an enclosing WishJF
	 * instance. That constructor leaves all three fields null.
	 */
	public class WishJFBean implements Serializable {
		public String WJFVALUE;
		public String WJFCONTENT;
		public String CREATEDTIME;

		public WishJFBean() {

		}

		public WishJFBean(String wJFVALUE, String wJFCONTENT, String cREATEDTIME) {
			super();
			WJFVALUE = wJFVALUE;
			WJFCONTENT = wJFCONTENT;
			CREATEDTIME = cREATEDTIME;
		}

		@Override
		public String toString() {
			return "WishJF [WJFVALUE=" + WJFVALUE + ", WJFCONTENT=" + WJFCONTENT + ", CREATEDTIME=" + CREATEDTIME + "]";
		}

	}

}
