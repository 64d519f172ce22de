/*
 * Opens the first step of password recovery. It needs no extras and only sets the title and shows
 * Fragment_FindPwd.
 */
package com.alvalor.meenginephone.activity;

import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.fragment.Fragment_FindPwd;

/**
 * 找回密码, 承载Fragment_FindPwd
 */
public class FindPwdActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.setTitle(R.string.shell_title_findpwd);
		transFragment(new Fragment_FindPwd());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each screen sends this resume and pause pair to StatService for visit timing.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
