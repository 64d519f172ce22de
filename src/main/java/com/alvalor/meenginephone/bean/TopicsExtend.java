/*
 * Wraps a list of TopicExtend questions. get() substitutes a blank TopicExtend only when the list
 * is null. For a non-null list, an index outside 0..size()-1 throws from ArrayList.get.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 个人中心的错题本，收藏夹返回的习题
 */
public class TopicsExtend implements Serializable {

	public ArrayList<TopicExtend> SubjectErrorRecord;

	public int size() {
		return SubjectErrorRecord == null ? 0 : SubjectErrorRecord.size();
	}

	public TopicExtend get(int index) {
		return SubjectErrorRecord == null ? new TopicExtend() : SubjectErrorRecord.get(index);
	}

	@Override
	public String toString() {
		return "TopicsExtend [SubjectErrorRecord=" + SubjectErrorRecord + "]";
	}

}
