/*
 * Holds a list of Message entries and an int total that size and get never consult; neither class
 * implements Serializable. size treats a null list as empty, and get returns a new blank Message
 * for an index below 0 or at or past size().
 */
package com.alvalor.meenginephone.bean;

import java.util.ArrayList;

public class Messages {

	public ArrayList<Message> MESSAGES;
	public int total;

	public int size() {
		return MESSAGES == null ? 0 : MESSAGES.size();
	}

	public Message get(int position) {
		return position < 0 || size() == 0 || position >= size() ? new Message()
				: MESSAGES.get(position);
	}

	public class Message {

		public String mid; // ID
		public String typecode;// 消息类型
		public String keyname;// 关键信息
		public String suserid;// 发信人
		public String snickname;// 发信人昵称
		public String title;// 信息标题
		public String content;
		public String isread;
		public String isreply;
		public String sstatues;// 状态
		public String rcreatedtime;// 创建时间
		public String msgid;

		@Override
		public String toString() {
			// Prints every field except isread.
			return "Message [mid=" + mid + ", typecode=" + typecode
					+ ", keyname=" + keyname + ", suserid=" + suserid
					+ ", snickname=" + snickname + ", title=" + title
					+ ", content=" + content + ", isreply=" + isreply + ", sstatues="
					+ sstatues + ", rcreatedtime=" + rcreatedtime + ", msgid="
					+ msgid + "]";
		}

	}

}
