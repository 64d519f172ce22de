/*
 * Holds a list of QuestionInfoBean records, each fourteen string fields, with size and get that
 * turn a null list or a bad index into 0 and a new blank record. The record is an inner class, so
 * each instance is bound to an enclosing QuestionInfos object.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 问题信息列表
 * 
 */

public class QuestionInfos {

	public ArrayList<QuestionInfoBean> QuestionInfo;

	public int size() {
		return QuestionInfo == null ? 0 : QuestionInfo.size();
	}

	public QuestionInfoBean get(int position) {
		// For a list of two, get(1) returns the second record and get(2) returns a blank one whose
		// fields, VSUM and RSUM included, are all null.
		return position < 0 || size() == 0 || position >= size() ? new QuestionInfoBean() : QuestionInfo.get(position);
	}

	public class QuestionInfoBean implements Serializable {
		public String ASKID;// 编号ID
		public String ASKTYPE;// 问题分类(字典表,如数学)
		public String TITLE;// 标题
		public String NICKNAME;// 问题用户
		public String USERID;// 用户ID
		public String VSUM;// 浏览(点击)量,默认1   
		public String RSUM;// 回复次数
		public String CREATEDTIME;// 创建时间(yyyy-MM-dd HH24:Mi)
		public String CONTENT;// 问题描述
		public String ISEND;// 是否完结(Y/N):Y,N
		public String QUSTYPE;// 问题类型(1=云问答 0=好友问答):1
		public String IMAGEURL;// 图片路径
		public String AUDIOURL;// 音频路径
		public String HEADIMG;// 用户头像
		@Override
		public String toString() {
			return "QuestionInfoBean [ASKID=" + ASKID + ", ASKTYPE=" + ASKTYPE + ", TITLE=" + TITLE + ", NICKNAME="
					+ NICKNAME + ", USERID=" + USERID + ", VSUM=" + VSUM + ", RSUM=" + RSUM + ", CREATEDTIME="
					+ CREATEDTIME + ", CONTENT=" + CONTENT + ", ISEND=" + ISEND + ", QUSTYPE=" + QUSTYPE
					+ ", IMAGEURL=" + IMAGEURL + ", AUDIOURL=" + AUDIOURL + ", HEADIMG=" + HEADIMG + "]";
		}

	}

}
