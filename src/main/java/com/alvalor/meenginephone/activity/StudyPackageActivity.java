/*
 * Opens the study package list from the personal centre by showing Fragment_StudyPackage.
 */
package com.alvalor.meenginephone.activity;

import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.fragment.otherfunction.Fragment_StudyPackage;

/**
 * 个人中心-学习套餐, 承载Fragment_StudyPackage
 */
public class StudyPackageActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.setTitle(R.string.shell_menu_studypackage);
		transFragment(new Fragment_StudyPackage());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume and pause here goes to StatService as a matched pair.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
