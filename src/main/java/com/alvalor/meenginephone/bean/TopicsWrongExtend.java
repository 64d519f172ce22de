/*
 * Wraps a list of TopicWrong entries. size() counts a null list as zero. get() returns a blank
 * TopicWrong only when the list is null and otherwise indexes the list directly.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicsWrongExtend implements Serializable{

	public ArrayList<TopicWrong> WrongTopic;

	public int size() {
		return WrongTopic == null ? 0 : WrongTopic.size();
	}

	public TopicWrong get(int index) {
		return WrongTopic == null ? new TopicWrong() : WrongTopic.get(index);
	}

	@Override
	public String toString() {
		return "TopicsWrongExtend [WrongTopic=" + WrongTopic + "]";
	}

}
