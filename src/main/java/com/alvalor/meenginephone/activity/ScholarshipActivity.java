/*
 * Opens the scholarship view by showing Fragment_Scholarship under its title. No extras are read.
 */
package com.alvalor.meenginephone.activity;

import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.fragment.studyanalysis.Fragment_Scholarship;

/**
 * 我的奖学金, 承载Fragment_Scholarship
 */
public class ScholarshipActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.setTitle(R.string.shell_title_scholarship);
		transFragment(new Fragment_Scholarship());
	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService is told about each resume and pause so it can time this screen.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
