/*
 * Sliding-menu activity base that keeps a HeartApiService bound while the activity is in the
 * foreground and plays a push animation on every activity it starts. onCreate builds the
 * ServiceConnection, onResume binds with it and onPause unbinds, so each resume and pause pair
 * binds and unbinds once. On connection the service is handed this activity; on disconnection the
 * reference is cleared.
 */
package com.alvalor.meenginephone.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.alvalor.meenginephone.MyApplication;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.HeartApiService;

/**
 * 滑动框架Activity代码量更少,结构更简单
 * 
 */
public class SlidingMenuSimpleActivityBase extends SlidingFragmentActivity {

	public MyApplication mainApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainApp = (MyApplication) getApplication();
		// Built here because onResume and onPause both use sc; it must exist before the first
		// bind.
		sc = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				myService = null;
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				// The binder is cast to HeartApiService.MyBinder, so the service must return that
				// type from its bind call.
				myService = ((HeartApiService.MyBinder) service).getService();
				myService.setCt(SlidingMenuSimpleActivityBase.this);
			}
		};
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Applied right after starting, so the new screen uses the push transition instead of the
		// default one.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private HeartApiService myService;
	ServiceConnection sc;

	@Override
	protected void onResume() {
		super.onResume();
		Intent i = new Intent(SlidingMenuSimpleActivityBase.this,
				HeartApiService.class);
		bindService(i, sc, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the bind in onResume. Android throws IllegalArgumentException when unbinding
		// a connection that is not bound.
		unbindService(sc);
	}

}
