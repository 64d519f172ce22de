/*
 * Hosts two swipeable diary pages, the user's diaries and a page for adding one, under a tab strip
 * with an underline indicator. onCreateView clears and refills allFragments through initFragments
 * and hands the list to DiaryFunAdapter. When the add page reports a new diary through its
 * callback, the diary list page is refreshed and the pager returns to it.
 */
package com.alvalor.meenginephone.fragment.zjmodule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.fragment.zjmodule.diary.Fragment_ZJ_Sub_Diary_AddDiary;
import com.alvalor.meenginephone.fragment.zjmodule.diary.Fragment_ZJ_Sub_Diary_MyDiary;
import com.alvalor.meenginephone.fragment.zjmodule.diary.callback.OnRefreshDiaryCallback;
import com.alvalor.meenginephone.widget.UnderlinePageIndicatorEx;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class Fragment_ZJ_Sub_Diary extends FragmentBase {

	View fragView;
	ViewPager pager;
	/**
	 * Page order: index 0 is the diary list and index 1 is the add page; the callback and the
	 * adapter rely on this order.
	 */
	ArrayList<FragmentBase> allFragments = new ArrayList<FragmentBase>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_czzj_sub_diary_viewpagerimpl, container, false);

		// Cleared before the refill so that recreating the view keeps exactly two pages.
		allFragments.clear();

		initFragments();

		FragmentStatePagerAdapter adapter = new DiaryFunAdapter(
				getChildFragmentManager());

		pager = (ViewPager) fragView
				.findViewById(R.id.zj_radiogroup_diary_pager);
		pager.setAdapter(adapter);
		// A limit of 2 covers both pages, so neither is destroyed while swiping.
		pager.setOffscreenPageLimit(2);// 预加载
		TabPageIndicator indicator = (TabPageIndicator) fragView
				.findViewById(R.id.zj_radiogroup_diary_indicator);
		indicator.setViewPager(pager);

		// 添加UnderlineIndicator
		UnderlinePageIndicatorEx mUnderlinePageIndicator = (UnderlinePageIndicatorEx) fragView
				.findViewById(R.id.zj_radiogroup_diary_underline_indicator);
		mUnderlinePageIndicator.setViewPager(pager);
		mUnderlinePageIndicator.setFades(false);
		// The tab indicator is the pager's listener and passes page changes on to the underline
		// indicator.
		indicator.setOnPageChangeListener(mUnderlinePageIndicator);

		return fragView;
	}

	private void initFragments() {

		FragmentBase fragDiaryMine = new Fragment_ZJ_Sub_Diary_MyDiary();

		FragmentBase fragAddDiary = new Fragment_ZJ_Sub_Diary_AddDiary(new OnRefreshDiaryCallback() {

			@Override
			public void onRefreshDiaryCallback() {
				// After a diary is added, the list page is refreshed if present and the pager
				// switches to page 0 so the new entry is visible.
				if (allFragments.get(0) != null) {
					if (allFragments.get(0) instanceof Fragment_ZJ_Sub_Diary_MyDiary)
						((Fragment_ZJ_Sub_Diary_MyDiary) allFragments.get(0)).refreshDiary();
					pager.setCurrentItem(0);
				}
			}
		});

		allFragments.add(fragDiaryMine);
		allFragments.add(fragAddDiary);

	}

	class DiaryFunAdapter extends FragmentStatePagerAdapter {

		public DiaryFunAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return allFragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = "";
			switch (position) {
				case 0:
					title = "我的日记";
					break;
				case 1:
					title = "添加日记";
					break;
			}
			return title;
		}

		@Override
		public int getCount() {
			// Fixed at 2, matching the two entries that initFragments adds.
			return 2;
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
