/*
 * Single-method callback that asks a listener to reload diary data.
 */
package com.alvalor.meenginephone.fragment.zjmodule.diary.callback;

/**
 * 刷新日记数据的回调
 * 
 * 
 */
public interface OnRefreshDiaryCallback {

	public void onRefreshDiaryCallback();
}
