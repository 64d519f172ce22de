/*
 * Holds a list of QuestionBean records and an int total, reading the list through size and get,
 * which count a null list as 0 and return a new blank record for an index outside it. QuestionBean
 * carries ten of the fields QuestionInfoBean has, leaving out VSUM, IMAGEURL, AUDIOURL and
 * HEADIMG.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 问题列表
 * 
 */

public class Questions implements Serializable {

	public ArrayList<QuestionBean> Questions;
	public int total;

	public int size() {
		return Questions == null ? 0 : Questions.size();
	}

	public QuestionBean get(int position) {
		return position < 0 || size() == 0 || position >= size() ? new QuestionBean() : Questions.get(position);
	}

	public class QuestionBean {
		public String ASKID;// 编号ID
		public String ASKTYPE;// 问题分类(字典表,如数学)
		public String TITLE;// 标题
		public String NICKNAME;// 问题用户
		public String USERID;// 用户ID
		public String RSUM;// 回复次数
		public String CREATEDTIME;// 创建时间(yyyy-MM-dd HH24:Mi)
		public String CONTENT;// 问题描述
		public String QUSTYPE;// 问题类型(1=云问答 0=好友问答):1
		public String ISEND;// 是否完结(Y/N):Y,N

		@Override
		public String toString() {
			// The output is labelled Question_New, not QuestionBean.
			return "Question_New [ASKID=" + ASKID + ", ASKTYPE=" + ASKTYPE + ", TITLE=" + TITLE + ", NICKNAME="
					+ NICKNAME + ", USERID=" + USERID + ", RSUM=" + RSUM + ", CREATEDTIME=" + CREATEDTIME
					+ ", CONTENT=" + CONTENT + ", QUSTYPE=" + QUSTYPE + ", ISEND=" + ISEND + "]";
		}

	}

}
