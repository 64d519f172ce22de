/*
 * Displays the outcome of a submitted test and offers a button that opens the wrong-topic record
 * screen. The three-argument constructor supplies bmid, psid and an SJResult. onCreateView copies
 * the score, time used, MFRATE, error count and submit time from the nested sjResult.SJResult into
 * five text views. It then sets the button to start WrongTopicAfterTestRecordActivity, with bmid
 * and psid as extras, and to finish the host activity.
 */
package com.alvalor.meenginephone.fragment.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.WrongTopicAfterTestRecordActivity;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.SJResult;
import com.alvalor.meenginephone.utils.L;

public class Fragment_ResultShow extends FragmentBase {

	View fragView;
	
	TextView mScore,mTime,mMfRate,mErrorCount,mSubmitTime;
	Button mShowResolve;

	String bmid;
	String psid;
	/**
	 * Read as sjResult.SJResult, so the data sits in a nested object of the same type name.
	 */
	SJResult sjResult;
	
	/**
	 * With this constructor sjResult stays null and onCreateView leaves the result fields empty,
	 * so the three-argument constructor is needed to show a result.
	 */
	public Fragment_ResultShow(){
	}
	
	public Fragment_ResultShow(String bmid,String psid,SJResult sjResult) {
		this.bmid = bmid;
		this.psid = psid;
		this.sjResult = sjResult;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		fragView = inflater.inflate(R.layout.fragment_resultshow,
				container, false);

		L.i("接收到sjresult--->"+sjResult);
		
		mScore = (TextView) fragView.findViewById(R.id.resultshow_score);
		mTime  = (TextView) fragView.findViewById(R.id.resultshow_time);
		mMfRate  = (TextView) fragView.findViewById(R.id.resultshow_mfrate);
		mErrorCount  = (TextView) fragView.findViewById(R.id.resultshow_errorcount);
		mSubmitTime  = (TextView) fragView.findViewById(R.id.resultshow_submittime);
		// mShowResolve and goto_aftertestrecord both look up this same button id. The click
		// listener is attached through goto_aftertestrecord.
		mShowResolve = (Button) fragView.findViewById(R.id.goto_aftertestrecord);
		
		// Without a result, the five text views keep the layout's own text.
		if (sjResult != null) {
			mScore.setText(sjResult.SJResult.SCORE);
			mTime.setText(sjResult.SJResult.UTIME);
			mMfRate.setText(sjResult.SJResult.MFRATE);
			mErrorCount.setText(sjResult.SJResult.ERRORCOUNT);
			mSubmitTime.setText(sjResult.SJResult.SUBMITTIME);
		}
		
		goto_aftertestrecord = (Button) fragView.findViewById(R.id.goto_aftertestrecord);
		goto_aftertestrecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent mIntent = new Intent(getActivity(), WrongTopicAfterTestRecordActivity.class);
				mIntent.putExtra("bmid",bmid);
				mIntent.putExtra("psid",psid);
				startActivity(mIntent);
				// Finishing the host activity removes this result screen from the back stack, so
				// pressing back on the record screen does not return here.
				getActivity().finish();
			}
		});
		
		return fragView;
	}
	
	Button goto_aftertestrecord;
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	
}
