/*
 * Declares one callback method, with no arguments and no result, that implementers receive as a
 * refresh signal.
 */
package com.alvalor.meenginephone.fragment.zjmodule.privatemsg.callback;

public interface OnRefreshPrivateMsgCallback {
	public abstract void onRefreshPrivateMsgCallback();

}
