/*
 * Fragment base that carries a content-action callback and two flags, a test flag and a
 * cancel-next-and-previous flag, exposed through getters and setters.
 */
package com.alvalor.meenginephone.base;

import com.alvalor.meenginephone.fragment.course.OnContentActionCallback;

public class FragmentContentBase extends FragmentBase {
	/**
	 * Public, so it can be set directly or through setCallback; it stays null until one of them
	 * runs.
	 */
	public OnContentActionCallback callback;
	public boolean isTest = false;
	private boolean isCancelNextAndPrevious = false;

	public void setCallback(OnContentActionCallback callback) {
		this.callback = callback;
	}

	public boolean isTest() {
		return isTest;
	}

	public void setTest(boolean isTest) {
		this.isTest = isTest;
	}

	public boolean isCancelNextAndPrevious() {
		return isCancelNextAndPrevious;
	}

	public void setCancelNextAndPrevious(boolean isCancelNextAndPrevious) {
		this.isCancelNextAndPrevious = isCancelNextAndPrevious;
	}

	/**
	 * Only forwards to the superclass; it adds no pause behavior.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

}
