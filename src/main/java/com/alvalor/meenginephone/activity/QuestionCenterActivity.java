/*
 * Shows one of two question lists, chosen by the integer "type" extra. It sets the matching title
 * and fragment.
 */
package com.alvalor.meenginephone.activity;

import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.fragment.questionCenter.Fragment_questioncenter_hotQus;
import com.alvalor.meenginephone.fragment.questionCenter.Fragment_questioncenter_myQus;

/**
 * 问题中心列表：type 0 热门问题，1 我的问题
 */
public class QuestionCenterActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra defaults to 0. Any value other than 1, such as 2 or -1, also opens the
		// hot list, so only exactly 1 shows the user's own questions.
		int type = getIntent().getIntExtra("type", 0);
		if (type == 1) {
			actionBar.setTitle("我的问题");
			transFragment(new Fragment_questioncenter_myQus());
		} else {
			actionBar.setTitle("热门问题");
			transFragment(new Fragment_questioncenter_hotQus());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the resume to StatService; onPause reports the matching pause.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
