/*
 * Wraps a list of study analysis rows, each holding a user score and an average score under a name
 * and PID, and prints them through toString.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 学习能力分析
 */
public class StudyAnalysisList implements Serializable {

	public ArrayList<StudyAnalysisBean> StudyAnalysis;

	/**
	 * Inner, non-static class, so instances are tied to an enclosing StudyAnalysisList. Its score
	 * fields are kept as strings.
	 */
	public class StudyAnalysisBean implements Serializable {

		public String PID;
		public String AVGSCORE;
		public String NAME;
		public String USERSCORE;

		@Override
		public String toString() {
			return "StudyAnalysisBean [PID=" + PID + ", AVGSCORE=" + AVGSCORE + ", NAME=" + NAME + ", USERSCORE="
					+ USERSCORE + "]";
		}
	}

	@Override
	public String toString() {
		return "StudyAnalysisList [StudyAnalysis=" + StudyAnalysis + "]";
	}
}
