/*
 * Holds a list of account score records with index-safe access. size treats a null list as empty,
 * and get returns a blank Account for any index out of range instead of throwing.
 */
package com.alvalor.meenginephone.bean;

import java.util.ArrayList;

/***
 * 学分信息
 * 
 * 
 */
public class AccountResponse {
	public ArrayList<Account> STUACC;

	public int size() {
		return STUACC == null ? 0 : STUACC.size();
	}

	/**
	 * For example, get(3) on a two-element list, or get(0) on a null list, returns a new Account
	 * with every field null.
	 */
	public Account get(int i) {
		if (i < 0 || size() == 0 || i >= size()) {
			return new Account();
		}
		return STUACC.get(i);
	}

	public class Account {
		public String ACCID;// 账户编号
		public String JFVALUE;// 总学分
		public String WJFVALUE;// 未交学分
		public String OneWeekJF;// 过去一周学分
		public String LASTWJFCONTENT;// 最近未交作业内容
		
		@Override
		public String toString() {
			return "Account [ACCID=" + ACCID + ", JFVALUE=" + JFVALUE
					+ ", WJFVALUE=" + WJFVALUE + ", OneWeekJF=" + OneWeekJF
					+ "]";
		}
		
	}
}
