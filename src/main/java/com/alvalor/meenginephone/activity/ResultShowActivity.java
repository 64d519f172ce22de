/*
 * Shows a result screen whose fragment is chosen from the launching intent's extras. When the
 * "intent.is.show.sjresult" flag is true, Fragment_ResultShow gets the bmid and psid strings and
 * the serialized SJResult; otherwise Fragment_ResultShow_ForStudy is shown with no arguments. The
 * action bar's up button closes the activity, and resume and pause are reported to StatService.
 */
package com.alvalor.meenginephone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SherlockFragmentActivityBase;
import com.alvalor.meenginephone.bean.SJResult;
import com.alvalor.meenginephone.fragment.course.Fragment_ResultShow;
import com.alvalor.meenginephone.fragment.course.Fragment_ResultShow_ForStudy;

public class ResultShowActivity extends SherlockFragmentActivityBase {

	SJResult sjResult;
	boolean isShowScore;
	String bmid, psid;
	ActionBar actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resultshow);
		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_bg));
		actionBar.setDisplayHomeAsUpEnabled(true);

		Intent mIntent = getIntent();
		if (mIntent.hasExtra("intent.sjresult")) {
			// sjResult stays null when the extra is absent, and that null is passed on when scores
			// are shown.
			sjResult = (SJResult) mIntent.getSerializableExtra("intent.sjresult");
		}
		// A missing flag defaults to false, which selects the study fragment.
		isShowScore = mIntent.getBooleanExtra("intent.is.show.sjresult", false);
		bmid = mIntent.getStringExtra("intent.bmid");
		psid = mIntent.getStringExtra("intent.psid");
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (isShowScore) {
			ft.replace(R.id.resultshow_container, new Fragment_ResultShow(bmid,
					psid, sjResult));
		} else {
			ft.replace(R.id.resultshow_container,
					new Fragment_ResultShow_ForStudy());
		}
		// replace leaves one result fragment in the container.
		ft.commit();
	}

	/**
	 * 顶部Actionbar选中事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService.onResume and onPause are paired with the lifecycle so the time between them
		// is counted for this page.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
