/*
 * Shows the analysis records for the grade, term and subject passed in the starting intent, by
 * handing them to a record fragment under a fixed title; each resume and pause is also reported to
 * the statistics service.
 */
package com.alvalor.meenginephone.activity;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.fragment.studyanalysis.Fragment_Sub_StudyAnalysis_Record;

public class AnalysisRecordsActivity extends SlidingMenuSimpleActivityExtend {
	String grade, term, subject;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sm.setTouchModeAbove(0);
		Intent mIntent = getIntent();
		grade = mIntent.getStringExtra("local.grade");
		term = mIntent.getStringExtra("local.term");
		subject = mIntent.getStringExtra("local.subject");
		actionBar.setTitle(R.string.analysis_record);
		transFragment(new Fragment_Sub_StudyAnalysis_Record(grade, term,
				subject));
	}

	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
