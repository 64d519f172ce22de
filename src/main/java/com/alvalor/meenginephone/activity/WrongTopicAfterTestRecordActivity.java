/*
 * Hosts a single Fragment_WrongTopicAfterTestRecord built from the intent extras "bmid" and
 * "psid". It shows it in the layout container and gives the action bar a custom background and an
 * up arrow. Pressing the up/home item simply finishes the activity. StatService calls are paired
 * in onResume and onPause.
 */
package com.alvalor.meenginephone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SherlockFragmentActivityBase;
import com.alvalor.meenginephone.fragment.course.Fragment_WrongTopicAfterTestRecord;

public class WrongTopicAfterTestRecordActivity extends SherlockFragmentActivityBase {
	/**
	 * Kept after onCreate, though only onCreate uses it.
	 */
	ActionBar actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wrongtopic_aftertestrecord);

		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
		// 设置显示Home图标+返回箭头
		actionBar.setDisplayHomeAsUpEnabled(true);

		Intent mIntent = getIntent();
		String bmid = mIntent.getStringExtra("bmid");
		String psid = mIntent.getStringExtra("psid");
		// replace clears whatever fragment is already in the container, so a recreated activity
		// does not stack a second copy on the restored one.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.wrongtopic_aftertestrecord_container, new Fragment_WrongTopicAfterTestRecord(bmid, psid));
		ft.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow enabled in onCreate arrives as android.R.id.home, and finishing returns to
		// the previous screen.
		case android.R.id.home:
			// app icon in action bar clicked; close this screen
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause below.
		StatService.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
