/*
 * Hosts a tabbed screen: an action bar with an up button and a radio group that swaps one of five
 * sub-fragments into zj_container_frame. onCreate sets the content view before initRadioGroup
 * looks up the group, then checks the dynamic tab, which fires the listener and shows the first
 * fragment. Each later tab change replaces the container's content through transFragment.
 */
package com.alvalor.meenginephone.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SherlockFragmentActivityBase;
import com.alvalor.meenginephone.fragment.main.Fragment_Main_Dynamic;
import com.alvalor.meenginephone.fragment.zjmodule.Fragment_ZJ_Sub_Album;
import com.alvalor.meenginephone.fragment.zjmodule.Fragment_ZJ_Sub_Diary;
import com.alvalor.meenginephone.fragment.zjmodule.Fragment_ZJ_Sub_Dynamic;
import com.alvalor.meenginephone.fragment.zjmodule.Fragment_ZJ_Sub_Friend;
import com.alvalor.meenginephone.fragment.zjmodule.Fragment_ZJ_Sub_PrivateMsg;

public class ZJMainActivity extends SherlockFragmentActivityBase {
	public ActionBar actionBar;
	RadioGroup mRadioGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("动态足迹");

		setContentView(R.layout.fragment_czzj_main);
		initRadioGroup();
		// Checking a button after the listener is set triggers onCheckedChanged, so this line also
		// loads the first fragment.
		mRadioGroup.check(R.id.radio_zj_dynamic);
	}

	private void initRadioGroup() {
		mRadioGroup = (RadioGroup) findViewById(R.id.zj_radioGroup);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Every check creates a new fragment. An ID not listed here leaves the container
				// unchanged.
				switch (checkedId) {
					case R.id.radio_zj_dynamic:
						transFragment(new Fragment_ZJ_Sub_Dynamic());
						break;
					case R.id.radio_zj_friend:
						transFragment(new Fragment_ZJ_Sub_Friend());
						break;
					case R.id.radio_zj_privatemsg:
						transFragment(new Fragment_ZJ_Sub_PrivateMsg());
						break;
					case R.id.radio_zj_diary:
						transFragment(new Fragment_ZJ_Sub_Diary());
						break;
					case R.id.radio_zj_album:
						transFragment(new Fragment_ZJ_Sub_Album());
						break;
				}
			}
		});
	}

	Fragment_Main_Dynamic.OnNavClickCallBack callBack;


	/**
	 * replace removes whatever fragment the container holds. commitAllowingStateLoss lets the
	 * commit go ahead even after the activity state has been saved, although that change may then
	 * be lost on restore.
	 */
	void transFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.zj_container_frame, fragment);
		ft.commitAllowingStateLoss();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bool;
		switch (item.getItemId()) {
			// The up button closes this activity, and every other item goes to the base class.
			case android.R.id.home:
				finish();
				bool = true;
				break;
			default:
				bool = super.onOptionsItemSelected(item);
				break;
		}
		return bool;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this); // 百度统计
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this); // 百度统计
	}
}
