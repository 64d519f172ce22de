/*
 * Shows one question and its replies. The "askid" extra is passed to
 * Fragment_questioncenter_Detail.
 */
package com.alvalor.meenginephone.activity;

import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.fragment.questionCenter.Fragment_questioncenter_Detail;

/**
 * 问题详情页面（含回复框），需传递askid
 */
public class QuestionCenterDetailViewActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is null when the caller sent no "askid"; the fragment gets it unchecked.
		String askid = getIntent().getStringExtra("askid");
		actionBar.setTitle("问题详情");
		transFragment(new Fragment_questioncenter_Detail(askid));
	}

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
