/*
 * Holds a list of PrivMsg records and an int total that size and get ignore. size counts a null
 * list as 0; get returns a new blank PrivMsg for a negative index, one at or past size(), or an
 * empty list.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 私信列表
 * 
 */

public class MyPrivateMsgs implements Serializable {

	public ArrayList<PrivMsg> MyPrivateMsgs;
	public int total;

	public int size() {
		return MyPrivateMsgs == null ? 0 : MyPrivateMsgs.size();
	}

	public PrivMsg get(int position) {
		return position < 0 || size() == 0 || position >= size() ? new PrivMsg() : MyPrivateMsgs.get(position);
	}

	public class PrivMsg implements Serializable {

		public String PRID;// 编号ID
		public String USERID;// 用户名（登录名）
		public String TYPECODE;// 消息类型(字典表:SXlei)
		public String SUSERID;// 发信人用户名
		public String SNICKNAME;// 发信人昵称
		public String RUSERID;// 收信人用户名
		public String CONTENT;// 消息内容
		public String ISREAD;// 是否查看
		public String STATUES;// 状态(字典表:SXZT)
		public String CREATEDTIME;// 发送时间
		public String SRCINFO;// 信息来源
		public String SIGNMSG;// 签名
		public String HEADIMG;//头像路径
		public String SEX;//性别

		@Override
		public String toString() {
			// Returns only PRID, so text built from a PrivMsg shows just that id, and this returns
			// null when PRID is unset.
			return PRID;
		}

	}

}
