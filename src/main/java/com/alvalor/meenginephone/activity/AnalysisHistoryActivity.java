/*
 * Shows the study record history for one grade, term and subject taken from the starting intent,
 * passing them to a history fragment under a fixed title and reporting resume and pause to the
 * statistics service.
 */
package com.alvalor.meenginephone.activity;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.fragment.studyanalysis.Fragment_Sub_StudyAnalysis_History;

public class AnalysisHistoryActivity extends SlidingMenuSimpleActivityExtend {

	String grade, term, subject;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent mIntent = getIntent();
		// getStringExtra gives null for an extra that is missing, and that null is passed on to
		// the fragment.
		grade = mIntent.getStringExtra("local.grade");
		term = mIntent.getStringExtra("local.term");
		subject = mIntent.getStringExtra("local.subject");
		actionBar.setTitle(R.string.study_recordhistory);
		transFragment(new Fragment_Sub_StudyAnalysis_History(grade, term,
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
