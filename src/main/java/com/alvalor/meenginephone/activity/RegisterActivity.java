/*
 * Opens student-number registration. The Bundle from the "jxtInfo" extra becomes the arguments of
 * Fragment_Register.
 */
package com.alvalor.meenginephone.activity;

import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.fragment.Fragment_Register;

/**
 * 学号注册, 承载Fragment_Register。调用方带来的"jxtInfo"(Bundle)作为fragment的参数传入。
 */
public class RegisterActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.setTitle(R.string.shell_title_register);
		Fragment_Register fragment = new Fragment_Register();
		// setArguments must run before transFragment adds the fragment, because arguments cannot
		// be set once the fragment's state is saved. A missing extra leaves the fragment with null
		// arguments.
		fragment.setArguments(getIntent().getBundleExtra("jxtInfo"));
		transFragment(fragment);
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
