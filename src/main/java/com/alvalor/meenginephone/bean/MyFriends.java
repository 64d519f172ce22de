/*
 * Holds a list of MyFriend and a separate total string; size and get read only the list, so a null
 * list counts as 0 and a bad index yields a new blank MyFriend.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的好友列表
 * 
 * 
 */

public class MyFriends implements Serializable {

	public String total;
	public ArrayList<MyFriend> MyFriends;

	@Override
	public String toString() {
		return "MyFriends [total=" + total + ", MyFriends=" + MyFriends + "]";
	}

	public int size() {
		return MyFriends == null ? 0 : MyFriends.size();
	}

	public MyFriend get(int position) {
		return position < 0 || size() == 0 || position >= size() ? new MyFriend() : MyFriends.get(position);
	}
}
