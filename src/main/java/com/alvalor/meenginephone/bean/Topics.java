/*
 * Wraps the question list with a null-safe size() and a get() that returns a new blank Topic for
 * any index outside the list. That blank Topic has QTYPE 0, so it fails isValidTopic().
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 题目、习题
 */
public class Topics implements Serializable {

	public ArrayList<Topic> EQLIST;

	public int size() {
		return EQLIST == null ? 0 : EQLIST.size();
	}

	public Topic get(int index) {
		if (index < 0 || size() == 0 || index >= size())
			return new Topic();
		return EQLIST.get(index);
	}

	@Override
	public String toString() {
		return "Topics [EQLIST=" + EQLIST + "]";
	}

}
