/*
 * Wraps a single SJResultBean of five string fields; unlike the list holders it has no size or
 * get, so SJResult stays null until assigned and reading through it needs a null check.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;

/**
 * 随机练习详情
 * 
 */

public class SJResult implements Serializable {

	public SJResultBean SJResult;

	@Override
	public String toString() {
		// Nests the bean's own toString, so all five values appear.
		return "SJResult [SJResult=" + SJResult + "]";
	}

	public class SJResultBean implements Serializable {
		public String SCORE;
		public String MFRATE;
		public String ERRORCOUNT;
		public String UTIME;
		public String SUBMITTIME;

		/**
		 * Leaves all five fields null.
		 */
		public SJResultBean() {

		}

		public SJResultBean(String sCORE, String mFRATE, String eRRORCOUNT,
				String uTIME, String sUBMITTIME) {
			super();
			SCORE = sCORE;
			MFRATE = mFRATE;
			ERRORCOUNT = eRRORCOUNT;
			UTIME = uTIME;
			SUBMITTIME = sUBMITTIME;
		}

		@Override
		public String toString() {
			return "SJResultBean [SCORE=" + SCORE + ", MFRATE=" + MFRATE
					+ ", ERRORCOUNT=" + ERRORCOUNT + ", UTIME=" + UTIME
					+ ", SUBMITTIME=" + SUBMITTIME + "]";
		}

	}

}
