package net.tsz.afinal.http;

/**
 * Stand-in for the afinal library's AjaxCallBack: the callback of a FinalHttp request. FinalHttp
 * calls it on the main thread; every method does nothing unless overridden.
 */
public class AjaxCallBack<T> {

	/**
	 * There is no onLoading progress callback here, unlike afinal's.
	 */
	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
