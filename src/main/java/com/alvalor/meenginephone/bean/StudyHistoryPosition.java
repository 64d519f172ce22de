/*
 * Records one playback position. The history, knowledge point and book IDs identify the item, and
 * pos and maxPos hold the current and furthest positions as strings.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;

/**
 * 学习记录
 */ 
public class StudyHistoryPosition implements Serializable {

	public String h_id; // 学习记录ID
	public String bkid; // 知识点ID
	public String bmid; // 课本ID
	public String pos; // 当前播放位置
	public String maxPos; // 当前节点最大播放位置

	public StudyHistoryPosition() {
		super();
	}

	/**
	 * The last argument is stored in maxPos. All five are Strings, so arguments passed in the
	 * wrong order still compile.
	 */
	public StudyHistoryPosition(String h_id, String bkid, String bmid, String pos, String max) {
		super();
		this.h_id = h_id;
		this.bkid = bkid;
		this.bmid = bmid;
		this.pos = pos;
		this.maxPos = max;
	}

	@Override
	public String toString() {
		return "StudyHistoryPosition [h_id=" + h_id + ", bkid=" + bkid + ", bmid=" + bmid + ", pos=" + pos + ", maxPos="
				+ maxPos + "]";
	}
}
