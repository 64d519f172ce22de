/*
 * Adds to Topic a name, a status string and the user's own answer as a JsonElement. Its toString
 * prints only these three fields and none from Topic.
 */
package com.alvalor.meenginephone.bean;

import com.google.gson.JsonElement;

import java.io.Serializable;

public class TopicWrong extends Topic implements Serializable{

	public String PNAME;// 专项名称
	public String status;// 收藏为2，错题为1
	public JsonElement ANSWER;// 我的错误答案

	@Override
	public String toString() {
		return "TopicWrong [PNAME=" + PNAME + ", ANSWER=" + ANSWER + ", status=" + status + "]";
	}

}
