/*
 * Builds on the simple sliding base to make a single-container screen whose left menu serves as a
 * swipe-to-close gesture. onCreate sets the container layout and the behind view, then configures
 * the menu and the action bar. transFragment swaps the fragment shown in the container.
 */
package com.alvalor.meenginephone.base;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.alvalor.meenginephone.R;

/***
 * 扩展的SlidingMenu Activity<br>
 * 
 */
public class SlidingMenuSimpleActivityExtend extends
		SlidingMenuSimpleActivityBase {
	public ActionBar actionBar;
	public SlidingMenu sm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_container);
		setBehindContentView(R.layout.fragment_transport);
		initSlidingMenu();
		initActionBar();
	}

	/** 滑动框架设置 */
	private void initSlidingMenu() {
		// customize the SlidingMenu
		sm = this.getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// No fade, so the behind view shows unchanged while the content slides.
		sm.setFadeDegree(0.0f);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset_left_noneoffset);
		this.setSlidingActionBarEnabled(true);
		// Opening the left menu finishes the activity with a fade unless the secondary menu is
		// showing, so a right swipe acts like back.
		sm.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			public void onOpened() {
				if (!sm.isSecondaryMenuShowing()) {
					finish();
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			}
		});
	}

	/** ActionBar设置 */
	private void initActionBar() {
		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_bg));
		// Shows the up indicator. The base handles a home press by calling toggle, which opens the
		// menu and so, through the opened listener, finishes the activity.
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * 改变中部框架
	 */
	public void transFragment(FragmentBase f) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.simple_container, f);
		// Commits even after state has been saved; the replacement can then be lost if the
		// activity is restored.
		ft.commitAllowingStateLoss();
	}

}
