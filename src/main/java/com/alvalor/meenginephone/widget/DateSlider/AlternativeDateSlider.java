/*
 * Adds nothing to DateSlider; it passes the listener and the initial, earliest and latest dates
 * straight to that constructor.
 */
package com.alvalor.meenginephone.widget.DateSlider;

import android.content.Context;

import java.util.Calendar;

/**
 * 个人信息页选生日用的日期对话框，用 DateSlider 的年、月、日选择。
 */
public class AlternativeDateSlider extends DateSlider {

	public AlternativeDateSlider(Context context, OnDateSetListener l, Calendar initialTime,
			Calendar minTime, Calendar maxTime) {
		super(context, l, initialTime, minTime, maxTime);
	}
}
