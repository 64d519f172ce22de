/*
 * Carries a list of per-subject records, each with an average score, a subject code and a system
 * score, all kept as strings.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 无论上下学期，都是随堂记录
 */
public class SubjectRecordList implements Serializable {

	public ArrayList<SubjectRecord> SubjectRecord;

	public class SubjectRecord {
		public String AVGSCORE;
		public String SUBJECTCODE;
		public String SYSSCORE;

		@Override
		public String toString() {
			return "SubjectRecord [AVGSCORE=" + AVGSCORE + ", SUBJECTCODE=" + SUBJECTCODE + "]";
		}
	}

}
