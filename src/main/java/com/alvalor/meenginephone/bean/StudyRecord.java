/*
 * Wraps a list of study record items with size() and get() helpers, where size() counts a null
 * list as zero.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 学习记录
 */
public class StudyRecord implements Serializable {

	public ArrayList<StudyRecordItem> StudyRecords;

	public int size() {
		return StudyRecords == null ? 0 : StudyRecords.size();
	}

	/**
	 * Only a null list yields a blank item here. With a non-null list, an index outside
	 * 0..size()-1, such as get(size()), throws IndexOutOfBoundsException from ArrayList.get.
	 */
	public StudyRecordItem get(int index) {
		return StudyRecords == null ? new StudyRecordItem() : StudyRecords.get(index);
	}

	public class StudyRecordItem implements Serializable {

		public String PID; // 用户ID
		public String USERSCORE; // 用户分数
		public String PSID; // 专项id
		public String GRADECODE; // 年级id
		public String SUBJECTCODE; // 学科code
		public String XQCODE; // 学期id
		public String NAME; // 小结名称
		public String PSNAME; // 专项名称

		public String CREATEDTIME;

		/**
		 * CREATEDTIME is left out of this output.
		 */
		@Override
		public String toString() {
			return "StudyRecordItem [PID=" + PID + ", USERSCORE=" + USERSCORE + ", PSID=" + PSID + ", GRADECODE="
					+ GRADECODE + ", SUBJECTCODE=" + SUBJECTCODE + ", XQCODE=" + XQCODE + ", NAME=" + NAME + ", PSNAME="
					+ PSNAME + "]";
		}
	}

	@Override
	public String toString() {
		return "StudyRecord [StudyRecord=" + StudyRecords + "]";
	}

}
