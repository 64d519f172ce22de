/*
 * Shows the subject study-analysis screen inside the shared sliding-menu base activity, using the
 * grade and term passed in the launching intent to build the fragment it displays.
 */
package com.alvalor.meenginephone.activity;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.fragment.studyanalysis.Fragment_Sub_StudyAnalysis_Subject;

public class AnalysisSubjectActivity extends SlidingMenuSimpleActivityExtend{

	String grade,term,subject;

	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		// Touch mode 0 (SlidingMenu's margin mode) lets the menu be dragged open only from the
		// screen edge, not from anywhere on the content.
		sm.setTouchModeAbove(0);		                     
		
		final Intent mIntent = getIntent();
		// The extras may be absent, in which case these fields stay null and are passed on as
		// null.
		grade = mIntent.getStringExtra("local.grade");
		term = mIntent.getStringExtra("local.term");
		subject = mIntent.getStringExtra("local.subject");
		actionBar.setTitle(com.alvalor.meenginephone.R.string.analysis_subject);
		transFragment(new Fragment_Sub_StudyAnalysis_Subject(grade,term));
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause below so Baidu statistics can time how long this page is
		// visible.
		StatService.onResume(this);
	}
	 
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
}
