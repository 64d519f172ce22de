/*
 * Holds a list of CoinDetail rows, each four strings, and reads it through size and get, which
 * treat a null list as empty and turn a bad index into a new blank row.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户冲账明细
 * 
 */

public class CoinDetails implements Serializable{
	
	public ArrayList<CoinDetail> CoinDetail;

	public int size() {
		return CoinDetail == null ? 0 : CoinDetail.size();
	}

	public CoinDetail get(int position) {
		return position < 0 || size() == 0 || position >= size() ? new CoinDetail() : CoinDetail.get(position);
	}
	

	public class CoinDetail implements Serializable{
		public String OBJNAME;
		public String TYPE;
		public String COINVALUE;
		public String CREATEDTIME;
	}
	
}
