/*
 * Models one exercise question: its content and analysis, each in two variants, a numeric type
 * code, an option count, and the answer as a raw Gson JsonElement so its shape can vary by
 * question type. The no-argument constructor leaves QTYPE at 0, which isValidTopic() rejects.
 * SCORE starts as "0".
 */
package com.alvalor.meenginephone.bean;

import com.google.gson.JsonElement;

import java.io.Serializable;

/**
 * 题目、习题
 */
public class Topic implements Serializable {

	public String PID;
	public String EQID;
	public int QTYPE; // 1为判断题 2为单选题 4为多选题 3为填空题 5为问答题6,7为图表4,6题型为多选
	public String QCONTENT;
	public String QCONTENT_TV;
	public int OPTIONSNUM;
	public JsonElement QANSWER;
	public String ANALYTIC;
	public String ANALYTIC_TV;
	public String BKNOWLEDGE;
	public String PREVIEW;
	public String SCORE = "0";
	public String QNUM;
	public String QNUMTMP;

	public Topic() {

	}

	/**
	 * Accepts QTYPE from 1 to 7 inclusive. 0, which is the default for a blank Topic such as the
	 * one Topics.get returns out of range, gives false, and so does 8.
	 */
	public boolean isValidTopic() {
		return QTYPE > 0 && QTYPE <= 7;
	}

	/**
	 * SCORE is taken from the argument, so passing null replaces the default "0".
	 */
	public Topic(String pid, String eqid, int qtype, String qcontent, String qcontent_tv, int optionsnum,
			JsonElement qanswer, String analytic, String analytic_tv, String bknowledge, String score, String qnum,
			String qnumtmp) {
		super();
		PID = pid;
		EQID = eqid;
		QTYPE = qtype;
		QCONTENT = qcontent;
		QCONTENT_TV = qcontent_tv;
		OPTIONSNUM = optionsnum;
		QANSWER = qanswer;
		ANALYTIC = analytic;
		ANALYTIC_TV = analytic_tv;
		BKNOWLEDGE = bknowledge;
		SCORE = score;
		QNUM = qnum;
		QNUMTMP = qnumtmp;
	}

	@Override
	public String toString() {
		return "Topic [PID=" + PID + ", EQID=" + EQID + ", QTYPE=" + QTYPE + ", QCONTENT=" + QCONTENT
				+ ", QCONTENT_TV=" + QCONTENT_TV + ", OPTIONSNUM=" + OPTIONSNUM + ", QANSWER=" + QANSWER
				+ ", ANALYTIC=" + ANALYTIC + ", ANALYTIC_TV=" + ANALYTIC_TV + ", BKNOWLEDGE=" + BKNOWLEDGE + ", SCORE="
				+ SCORE + ", QNUM=" + QNUM + ", QNUMTMP=" + QNUMTMP + "]";
	}

}
