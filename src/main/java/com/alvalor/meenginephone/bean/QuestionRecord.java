/*
 * Pairs a question key with the chosen answer, both public and set by the constructor.
 */
package com.alvalor.meenginephone.bean;

/**
 * 一道题的答题记录：题目键与所选答案，以列表形式经 Gson 转成 result 上传
 */
public class QuestionRecord {

	public String key;
	public String answer;

	public QuestionRecord(String key, String answer) {
		this.key = key;
		this.answer = answer;
	}

}
