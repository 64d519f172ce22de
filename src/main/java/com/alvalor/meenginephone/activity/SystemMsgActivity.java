/*
 * Opens the system message list by showing Fragment_SystemMsg. No extras are read.
 */
package com.alvalor.meenginephone.activity;

import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.fragment.otherfunction.Fragment_SystemMsg;

/**
 * 系统消息, 承载Fragment_SystemMsg
 */
public class SystemMsgActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.setTitle(R.string.shell_title_systemmsg);
		transFragment(new Fragment_SystemMsg());
	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService gets matching resume and pause calls from this screen.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
