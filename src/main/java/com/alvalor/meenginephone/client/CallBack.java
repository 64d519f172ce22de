/*
 * Both methods receive plain strings; any parsing is left to the implementer.
 */
package com.alvalor.meenginephone.client;

/**
 * Api 的原始回调：onSuccess 收到服务器返回的原文，onFailure 收到连接错误的信息。
 */
public interface CallBack {

	void onSuccess(String result);

	void onFailure(String error);
}
