package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Stand-in for xUtils 2's RequestCallBack: the callback of HttpUtils.download, called on the main
 * thread.
 */
public abstract class RequestCallBack<T> {

	/**
	 * There is no onCancelled here, unlike xUtils; a cancelled download simply goes silent.
	 */
	public void onStart() {
	}

	/** total is -1 when the server sent no length. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
