/*
 * Same shape as MyFriends but reads its list from SearchFriends; toString still labels its output
 * MyFriends, so log lines from both classes start the same way.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的好友列表
 * 
 * 
 */

public class MyFriendsSearch implements Serializable {

	public String total;
	public ArrayList<MyFriend> SearchFriends;

	@Override
	public String toString() {
		return "MyFriends [total=" + total + ", MyFriends=" + SearchFriends + "]";
	}

	public int size() {
		return SearchFriends == null ? 0 : SearchFriends.size();
	}

	public MyFriend get(int position) {
		return position < 0 || size() == 0 || position >= size() ? new MyFriend() : SearchFriends.get(position);
	}
}
