/*
 * Opens the study analysis list by showing Fragment_Main_StudyAnalysis_List under the main menu's
 * title.
 */
package com.alvalor.meenginephone.activity;

import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.fragment.studyanalysis.Fragment_Main_StudyAnalysis_List;

/**
 * 学习分析列表, 承载Fragment_Main_StudyAnalysis_List
 */
public class StudyAnalysisListActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.setTitle(R.string.mainmenu_title_studyanalysis);
		transFragment(new Fragment_Main_StudyAnalysis_List());
	}

	@Override
	public void onResume() {
		super.onResume();
		// This onResume call pairs with onPause below so StatService can time the screen.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
