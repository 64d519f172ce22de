/*
 * Holds a list of ReplyInfoBean records and a total string that size and get never read. size
 * counts a null list as 0, and get returns a new blank record for an index below 0 or at or past
 * size().
 */
package com.alvalor.meenginephone.bean;

import java.util.ArrayList;

/**
 * 回复信息列表
 * 
 */

public class ReplyInfos {

	public String total;
	public ArrayList<ReplyInfoBean> ReplyList;

	public int size() {
		return ReplyList == null ? 0 : ReplyList.size();
	}

	public ReplyInfoBean get(int position) {
		return position < 0 || size() == 0 || position >= size() ? new ReplyInfoBean() : ReplyList.get(position);
	}

	public class ReplyInfoBean {

		public String RID;// 回复编号
		public String ASKID;// 问题编号
		public String NICKNAME;// 回复用户
		public String HEADIMG;// 回复用户头像
		public String ULEVEL;// LV等级
		public String JFVALUE;// 积分
		public String CONTENT;// 回答内容
		public String ISGOOD;// 是否精选(Y/N),N
		public String CREATEDTIME;// 创建时间(yyyy-MM-dd)
		@Override
		public String toString() {
			// Prints all nine fields in declaration order.
			return "ReplyInfoBean [RID=" + RID + ", ASKID=" + ASKID + ", NICKNAME=" + NICKNAME + ", HEADIMG=" + HEADIMG
					+ ", ULEVEL=" + ULEVEL + ", JFVALUE=" + JFVALUE + ", CONTENT=" + CONTENT + ", ISGOOD=" + ISGOOD
					+ ", CREATEDTIME=" + CREATEDTIME + "]";
		}
		
	}

}
