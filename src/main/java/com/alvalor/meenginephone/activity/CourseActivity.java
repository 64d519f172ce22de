/*
 * Opens a course screen for one book and builds its own action bar and a menu on each side. The
 * left side shows fragment_transport, and opening it finishes the activity, so swiping right acts
 * as a way back. The right side holds a study-progress container. transSecondaryFragment fills
 * that container and slides it open. onCreate must read bookType and bkid before
 * initActionbarTitle and initContent, because the title and the fragment choice are both keyed on
 * bookType.
 */
package com.alvalor.meenginephone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityBase;
import com.alvalor.meenginephone.fragment.course.Fragment_Course;
import com.alvalor.meenginephone.fragment.course.Fragment_Course_Impl2;

public class CourseActivity extends SlidingMenuSimpleActivityBase {
	
	int bookType;
	String bkid;
	/**
	 * Declared here and filled from getSupportActionBar, because this class extends the simple
	 * base rather than the extended one.
	 */
	ActionBar actionBar;
	public SlidingMenu sm;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course);
		
		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		final Intent mIntent = getIntent();
		if(mIntent.hasExtra("bookType")) {
			bookType = mIntent.getIntExtra("bookType", 1);
		} else {
			finish();
		}
		
		if(mIntent.hasExtra("bkid")) {
			bkid = mIntent.getStringExtra("bkid");
		} else {
			finish();
		}
		mIntent.getStringExtra(bkid);
		
		// SlidingMenu's activity helper needs a behind view set during onCreate, otherwise setup
		// fails after creation.
		setBehindContentView(R.layout.fragment_transport);
		initActionbarTitle();
		initContent();
		
		sm = getSlidingMenu();
		// Mode 2 is LEFT_RIGHT, so both the primary (left) and secondary (right) menus exist.
		sm.setMode(2);
		// Touch mode 1 lets a swipe anywhere on the content open either menu.
		sm.setTouchModeAbove(1);		                     
		// Fade degree 0 keeps the menu behind fully drawn while it slides into view.
		sm.setFadeDegree(0);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset_left_noneoffset);
		sm.setSecondaryMenu(R.layout.fragment_studyprogress_container);
		sm.setSecondaryShadowDrawable(R.drawable.slidingmenu_shadowright);
		sm.setSecondaryBehindOffsetRes(R.dimen.slidingmenu_offset_right_custom);
		// Keeps the action bar fixed; only the area below it slides.
		setSlidingActionBarEnabled(false);
		
		
		// Opening the left menu closes this screen
		sm.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			
			@Override
			public void onOpened() {
				// onOpened fires for either side, so the secondary check keeps the right-hand
				// progress panel from closing the screen.
				if(!sm.isSecondaryMenuShowing()) {
					finish();
					// Called right after finish to swap the default exit animation for a fade.
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			}
		});
		// Registered with an empty body, so opening the right menu triggers nothing extra.
		sm.setSecondaryOnOpenListner(new SlidingMenu.OnOpenListener() {
			
			@Override
			public void onOpen() {
			}
		});
		
		
	}
	
	private void initActionbarTitle()
	{
		// Types 1 to 7 each map to a title; note that 4 and 5 use different holiday strings, and
		// other values leave the title unset.
		switch(bookType) {
		case 1:
			actionBar.setTitle(R.string.mainmenu_title_tbstudy);
			break;
		case 2:
			actionBar.setTitle(R.string.mainmenu_title_mingshi);
			break;
		case 3:
			actionBar.setTitle(R.string.mainmenu_title_english);
			break;
		case 4:
			actionBar.setTitle(R.string.mainmenu_title_holiday_sj);
			break;
		case 5:
			actionBar.setTitle(R.string.mainmenu_title_holiday);
			break;
		case 6:
			actionBar.setTitle(R.string.mainmenu_title_insert_zkzfx);
			break;
		case 7:
			actionBar.setTitle(R.string.mainmenu_title_insert_gxjd);
			break;
		}
	}
	
	private void initContent() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Type 1 uses Fragment_Course_Impl2; all other types, including 2 to 7, use
		// Fragment_Course.
		if(bookType == 1) {
			ft.replace(R.id.course_frame, new Fragment_Course_Impl2(bookType, bkid)).commit();
		} else {
			ft.replace(R.id.course_frame, new Fragment_Course(bookType, bkid)).commit();
		}
		getSlidingMenu().showContent();
	}
	
	/**
	 * Replaces whatever fragment sits in the right menu's container frame, then slides that menu
	 * open with animation, so it must be called after the secondary menu layout was set in
	 * onCreate.
	 */
	public void transSecondaryFragment(Fragment fragment)
	{
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.studyprogress_container_frame, fragment).commit();

		getSlidingMenu().showSecondaryMenu(true);
	} 
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow enabled in onCreate simply closes this screen.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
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
