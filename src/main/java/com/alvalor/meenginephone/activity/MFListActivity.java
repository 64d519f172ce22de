/*
 * Shows the medal view for one textbook. The "intent.bkid" extra is passed to Fragment_MFList.
 */
package com.alvalor.meenginephone.activity;

import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.fragment.studyanalysis.Fragment_MFList;

/**
 * 奖章视图, 承载Fragment_MFList(教材来自"intent.bkid")
 */
public class MFListActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key carries an "intent." prefix, unlike the plain keys of the other screens, so
		// callers must use exactly this string. A mismatch gives null.
		String bkid = getIntent().getStringExtra("intent.bkid");
		actionBar.setTitle(R.string.medal_main_view);
		transFragment(new Fragment_MFList(bkid));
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
