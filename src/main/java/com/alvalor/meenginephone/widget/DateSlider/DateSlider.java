/*
 * A dialog that shows a DatePicker limited to minTime and maxTime and opened at initialTime, with
 * one confirm button. The constructor only stores the listener and the calendars. The view is
 * built in onCreate, and the button reads the picker, hands a new Calendar to the listener and
 * dismisses the dialog.
 */
package com.alvalor.meenginephone.widget.DateSlider;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * 选日期的对话框：在最早和最晚日期之间选年月日，点"确定"后把选中的日期交给监听器。
 */
public class DateSlider extends Dialog {

	public interface OnDateSetListener {
		void onDateSet(DateSlider view, Calendar selectedDate);
	}

	private final OnDateSetListener onDateSetListener;
	private final Calendar initialTime;
	private final Calendar minTime;
	private final Calendar maxTime;

	public DateSlider(Context context, OnDateSetListener l, Calendar initialTime, Calendar minTime,
			Calendar maxTime) {
		super(context);
		this.onDateSetListener = l;
		this.initialTime = initialTime;
		this.minTime = minTime;
		this.maxTime = maxTime;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择日期");

		final DatePicker picker = new DatePicker(getContext());
		// The limits are set before the initial date is applied.
		picker.setMinDate(minTime.getTimeInMillis());
		picker.setMaxDate(maxTime.getTimeInMillis());
		// Months are 0-based in both Calendar and DatePicker, so they pass through without
		// conversion.
		picker.updateDate(initialTime.get(Calendar.YEAR), initialTime.get(Calendar.MONTH),
				initialTime.get(Calendar.DAY_OF_MONTH));

		Button ok = new Button(getContext());
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar selected = Calendar.getInstance();
				// clear() drops the current time that getInstance filled in, so the result is
				// midnight of the chosen day with no leftover hour or milliseconds.
				selected.clear();
				selected.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
				// The listener is called before dismiss() and must not be null.
				onDateSetListener.onDateSet(DateSlider.this, selected);
				dismiss();
			}
		});

		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(picker);
		layout.addView(ok);
		setContentView(layout);
	}
}
