/*
 * Holds a list of ScholarShipCoin entries and a total string, read through size and get, which
 * hide a null list and bad indexes.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 奖学金列表
 * 
 */

public class Scholarships implements Serializable {
	public ArrayList<ScholarShipCoin> ScholarShipCoin;
	public String total;

	public int size() {
		return ScholarShipCoin == null ? 0 : ScholarShipCoin.size();
	}

	public ScholarShipCoin get(int position) {
		return position < 0 || size() == 0 || position >= size() ? new ScholarShipCoin() : ScholarShipCoin.get(
				position);
	}

	public class ScholarShipCoin implements Serializable {
		public String MONTHS;
		public String TOTALCOIN;
		public String YEARS;
		/**
		 * Starts true on every new entry, including the blank one get returns for a bad index.
		 */
		public boolean isShowDetail = true;
	}

}
