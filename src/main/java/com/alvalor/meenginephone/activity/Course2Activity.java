/*
 * Opens a course screen for one book inside the sliding-menu base activity. onCreate reads the
 * book type and book id from the intent, sets the action bar title from the type, then puts one of
 * two course fragments into course_frame. Type 1 gets Fragment_Course_Impl2 and every other type
 * gets the view-pager fragment, so both steps depend on bookType being read first.
 */
package com.alvalor.meenginephone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.fragment.course.Fragment_Course_Impl2;
import com.alvalor.meenginephone.fragment.course.Fragment_Course_ViewPagerImpl;

public class Course2Activity extends SlidingMenuSimpleActivityExtend {
	
	int bookType;
	String bkid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course);
		
		final Intent mIntent = getIntent();
		// getIntExtra falls back to 1 only if the key exists but does not hold an int.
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
		
		initActionbarTitle();
		initContent();
	}
	
	private void initActionbarTitle()
	{
		// Only types 1 to 4 set a title; any other value keeps whatever title the base class set.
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
			actionBar.setTitle(R.string.mainmenu_title_holiday);
			break;
		}
	}
	
	private void initContent() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Example: bookType 1 loads Fragment_Course_Impl2, while bookType 3 loads
		// Fragment_Course_ViewPagerImpl with the same type and id.
		if(bookType == 1) {
			ft.replace(R.id.course_frame, new Fragment_Course_Impl2(bookType, bkid)).commit();
		} else {
			ft.replace(R.id.course_frame, new Fragment_Course_ViewPagerImpl(bookType, bkid)).commit();
		}
		// Brings the content to the front so the screen starts with no menu open.
		getSlidingMenu().showContent();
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
