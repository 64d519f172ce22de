/*
 * Hosts the login fragment and closes itself when the finish-login broadcast arrives. The receiver
 * is registered in onCreate and removed in onDestroy, and this pairing keeps it from leaking past
 * the activity's life.
 */
package com.alvalor.meenginephone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SherlockFragmentActivityBase;
import com.alvalor.meenginephone.constant.Constant;
import com.alvalor.meenginephone.fragment.Fragment_Login;

/**
 * 登录界面, 承载Fragment_Login<br>
 * 注册成功后(Fragment_Register发出的广播)结束自身。AccessAccountActivity的返回结果由
 * Fragment_Login自己用startActivityForResult发起, 支持库会把结果直接交给该fragment。
 */
public class LoginActivity extends SherlockFragmentActivityBase {

	/**
	 * Held in a field so that onDestroy can unregister the same instance that onCreate registered.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_host);
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, so other apps cannot
		// close the login screen.
		registerReceiver(finishReceiver, new IntentFilter(
				Constant.INTENT_ACTION.FINISH_LOGINACTIVITY),
				Context.RECEIVER_NOT_EXPORTED);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace, not add, so the container never holds two login fragments.
		ft.replace(R.id.login_host_container, new Fragment_Login());
		ft.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering an instance that was never registered throws IllegalArgumentException, so
		// this relies on onCreate having completed the registration.
		unregisterReceiver(finishReceiver);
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
