package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's HttpException: the failure handed to RequestCallBack.onFailure.
 */
public class HttpException extends Exception {

	/**
	 * No exception code is kept, unlike xUtils' HttpException.
	 */
	public HttpException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
