/*
 * Extends Topic with the user's answer as a JsonElement plus PSNAME and TITLE strings, and adds no
 * behaviour of its own.
 */
package com.alvalor.meenginephone.bean;

import com.google.gson.JsonElement;

import java.io.Serializable;

/**
 * 每日一练和随堂练习的错题返回的习题
 */
public class TopicExtend extends Topic implements Serializable {

	public JsonElement UANSWER;
	public String PSNAME;
	public String TITLE;

}
