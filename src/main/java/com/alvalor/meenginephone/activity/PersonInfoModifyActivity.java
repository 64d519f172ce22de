/*
 * Opens the profile editor with a fixed title and Fragment_PersonInfoModify. No extras are read.
 */
package com.alvalor.meenginephone.activity;

import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.fragment.otherfunction.Fragment_PersonInfoModify;

/**
 * 修改个人资料页面
 */
public class PersonInfoModifyActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.setTitle("修改个人资料");
		transFragment(new Fragment_PersonInfoModify());
	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService needs onResume and onPause paired here to time the visit.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
