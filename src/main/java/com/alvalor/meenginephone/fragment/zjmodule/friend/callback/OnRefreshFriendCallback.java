/*
 * Declares one no-argument method that callers invoke to signal implementers.
 */
package com.alvalor.meenginephone.fragment.zjmodule.friend.callback;

public interface OnRefreshFriendCallback{

	public void onRefreshFriendCallback();
}
