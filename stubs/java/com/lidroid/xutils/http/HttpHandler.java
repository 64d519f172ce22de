package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2's HttpHandler: the handle of a running download. After cancel the
 * download stops at its next read and posts no further callback.
 */
public class HttpHandler<T> {

	private volatile boolean cancelled;

	/**
	 * mayInterruptIfRunning is ignored, so a blocked read is not interrupted.
	 */
	public void cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
