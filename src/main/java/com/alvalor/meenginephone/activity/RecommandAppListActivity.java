/*
 * Opens the recommended apps list from the personal centre by showing Fragment_RecommandAppList.
 */
package com.alvalor.meenginephone.activity;

import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.fragment.otherfunction.Fragment_RecommandAppList;

/**
 * 个人中心-推荐应用, 承载Fragment_RecommandAppList
 */
public class RecommandAppListActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.setTitle(R.string.shell_menu_recommandapp);
		transFragment(new Fragment_RecommandAppList());
	}

	@Override
	public void onResume() {
		super.onResume();
		// This resume call and the pause call below are paired for StatService's visit timing.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
