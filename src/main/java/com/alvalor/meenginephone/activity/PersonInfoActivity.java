/*
 * Opens the personal information view by showing Fragment_PersonInfo. No extras are read.
 */
package com.alvalor.meenginephone.activity;

import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.fragment.otherfunction.Fragment_PersonInfo;

/**
 * 个人中心-个人信息, 承载Fragment_PersonInfo
 */
public class PersonInfoActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.setTitle(R.string.shell_menu_personinfo);
		transFragment(new Fragment_PersonInfo());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call so StatService records how long the screen was shown.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
