/*
 * Callbacks for next/previous navigation and for reporting an error reason string.
 */
package com.alvalor.meenginephone.fragment.course;

public interface OnContentActionCallback {

	void onNext();

	void onPrevious();

	void onCallbackResult(String errorReason);
}
