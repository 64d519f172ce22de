/*
 * Second step of password recovery. It reads the "studyno" extra and builds
 * Fragment_FindPwd_ModifyAction with it.
 */
package com.alvalor.meenginephone.activity;

import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.fragment.Fragment_FindPwd_ModifyAction;

/**
 * 找回密码-设置新密码, 承载Fragment_FindPwd_ModifyAction(学号来自"studyno")
 */
public class FindPwdModifyActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is null when the caller sent no "studyno"; it reaches the fragment unchecked.
		String studyNo = getIntent().getStringExtra("studyno");
		actionBar.setTitle(R.string.shell_title_findpwd_modify);
		transFragment(new Fragment_FindPwd_ModifyAction(studyNo));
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
