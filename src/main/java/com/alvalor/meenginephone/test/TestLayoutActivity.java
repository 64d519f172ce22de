/*
 * Shows the result-display layout filled with fixed sample values. onCreate sets the layout and
 * builds an SJResultBean with hard-coded score, time, rate, error count and submit time. It then
 * looks up each TextView and writes the matching value into it.
 */
package com.alvalor.meenginephone.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.bean.SJResult;

public class TestLayoutActivity extends Activity {

	SJResult.SJResultBean result;
	TextView mScore;
	TextView mTime;
	TextView mMfRate;
	TextView mErrorCount;
	TextView mSubmitTime;
	Button mShowResolve;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_resultshow);
		// SJResultBean is an inner class, so an enclosing SJResult instance is needed to create
		// it.
		result = new SJResult().new SJResultBean();
		result.MFRATE = "30";
		result.ERRORCOUNT = "11";
		result.SCORE = "45";
		result.SUBMITTIME = "2013-01-24 23:12";
		result.UTIME = "123321";
		mScore = (TextView) findViewById(R.id.resultshow_score);
		mTime = (TextView) findViewById(R.id.resultshow_time);
		mMfRate = (TextView) findViewById(R.id.resultshow_mfrate);
		mErrorCount = (TextView) findViewById(R.id.resultshow_errorcount);
		mSubmitTime = (TextView) findViewById(R.id.resultshow_submittime);
		// The button is looked up here but gets no click listener.
		mShowResolve = (Button) findViewById(R.id.goto_aftertestrecord);
		mScore.setText(result.SCORE);
		// The time view shows UTIME exactly as given, without formatting.
		mTime.setText(result.UTIME);
		mMfRate.setText(result.MFRATE);
		mErrorCount.setText(result.ERRORCOUNT);
		mSubmitTime.setText(result.SUBMITTIME);
	}
}
