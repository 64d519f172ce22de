/*
 * Holds one system notification in private fields. They are set together through the all-field
 * constructor, then read or changed through paired getters and setters. Flags such as read state,
 * reply permission and reply status are kept as strings, not numbers, so callers compare text
 * values.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;

/**
 * 系统通知
 */
public class SystemNoti implements Serializable{
	private String content;// 内容

	private String msgid;// 消息id

	private String title;// 标题

	private String typecode;
	
	private String snickname;//发送者昵称

	private String isread;// 是否已读 0为未读 1为已读

	private String rcreatedtime;// 消息时间

	private String mid;// 回复唯一标识

	private String keyname;// 系统消息分类 1通知 2提醒

	private String sstatues;// 回复的状态 -5中3种0待发送 1已回复 -3已拒绝

	private String isreply;// 是否可回复

	private String suserid;// 发送用户id
	
	/**
	 * Takes all twelve fields in declaration order. Every parameter is a String, so swapping two
	 * arguments compiles without error and callers must keep this order. No no-argument
	 * constructor exists, so creating an instance needs every value, even if some are null.
	 */
	public SystemNoti(String content, String msgid, String title, String typecode, String snickname, String isread, String rcreatedtime, String mid, String keyname, String sstatues, String isreply, String suserid) {
		super();
		this.content = content;
		this.msgid = msgid;
		this.title = title;
		this.typecode = typecode;
		this.snickname = snickname;
		this.isread = isread;
		this.rcreatedtime = rcreatedtime;
		this.mid = mid;
		this.keyname = keyname;
		this.sstatues = sstatues;
		this.isreply = isreply;
		this.suserid = suserid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTypecode() {
		return typecode;
	}

	public void setTypecode(String typecode) {
		this.typecode = typecode;
	}

	public String getSnickname() {
		return snickname;
	}

	public void setSnickname(String snickname) {
		this.snickname = snickname;
	}

	/**
	 * Returns the raw string with no check. Per the field note, "0" is unread and "1" is read, but
	 * any other text passes through unchanged.
	 */
	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String getRcreatedtime() {
		return rcreatedtime;
	}

	public void setRcreatedtime(String rcreatedtime) {
		this.rcreatedtime = rcreatedtime;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getKeyname() {
		return keyname;
	}

	public void setKeyname(String keyname) {
		this.keyname = keyname;
	}

	public String getSstatues() {
		return sstatues;
	}

	/**
	 * Accepts any string. Nothing here limits it to the reply codes listed on the field.
	 */
	public void setSstatues(String sstatues) {
		this.sstatues = sstatues;
	}

	public String getIsreply() {
		return isreply;
	}

	public void setIsreply(String isreply) {
		this.isreply = isreply;
	}

	public String getSuserid() {
		return suserid;
	}

	public void setSuserid(String suserid) {
		this.suserid = suserid;
	}

	/**
	 * Includes every field, so logging an instance also prints the message content and the sender
	 * id.
	 */
	@Override
	public String toString() {
		return "SystemNoti [content=" + content + ", msgid=" + msgid + ", title=" + title + ", typecode=" + typecode + ", snickname=" + snickname + ", isread=" + isread + ", rcreatedtime=" + rcreatedtime + ", mid=" + mid + ", keyname=" + keyname + ", sstatues=" + sstatues + ", isreply="
				+ isreply + ", suserid=" + suserid + "]";
	}

}
