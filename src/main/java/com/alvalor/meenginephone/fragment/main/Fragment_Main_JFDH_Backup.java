/*
 * Builds a three-page tabbed screen. onCreateView inflates the layout and gives the pager the
 * inner adapter, then links a tab indicator and an underline indicator to the same pager. The
 * adapter makes each page fragment from its position and supplies the tab title for that position,
 * so positions 0 to 2 must match across getItem, getPageTitle and getCount. The lifecycle
 * overrides report page visibility to the analytics service.
 */
package com.alvalor.meenginephone.fragment.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.fragment.jfdh.Fragment_jfcenter_scholarship_notice;
import com.alvalor.meenginephone.fragment.jfdh.Fragment_jfcenter_scholarship_rule;
import com.alvalor.meenginephone.fragment.jfdh.Fragment_jfdh_jfrule;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.widget.CustomViewPager;
import com.alvalor.meenginephone.widget.UnderlinePageIndicatorEx;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 积分兑换主界面Fragment
 */
public class Fragment_Main_JFDH_Backup extends FragmentBase {

	View fragView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		fragView = inflater.inflate(R.layout.fragment_jfdh_main, container,
				false);

		// Page fragments are managed by this fragment's child manager.
		FragmentStatePagerAdapter adapter = new JDFHAdapter(
				getChildFragmentManager());

		CustomViewPager pager = (CustomViewPager) fragView
				.findViewById(R.id.jfdh_radiogroup_pager);
		pager.setAdapter(adapter);

		pager.setIsCanScroll(false);
		// With three pages, a limit of 3 keeps all of them in memory after their first build, so
		// getItem is not called again when the user switches tabs.
		pager.setOffscreenPageLimit(3);
		L.i("get main fragment");
		
		TabPageIndicator indicator = (TabPageIndicator) fragView
				.findViewById(R.id.jfdh_title_indicator);
		indicator.setViewPager(pager);
		
        //底部指引线
        UnderlinePageIndicatorEx mUnderlinePageIndicator = (UnderlinePageIndicatorEx) fragView.findViewById(R.id.jfdh_title_underline_indicator);
        mUnderlinePageIndicator.setViewPager(pager);
        mUnderlinePageIndicator.setFades(false);
        // The tab indicator forwards page changes to the underline, which keeps the underline
        // aligned with the selected tab.
        indicator.setOnPageChangeListener(mUnderlinePageIndicator);

		return fragView;
	}

	/**
	 * getItem always returns a fresh fragment. The state adapter restores saved state for a page
	 * it had removed, so this code runs whenever a page is not held.
	 */
	class JDFHAdapter extends FragmentStatePagerAdapter {

		public JDFHAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			
			Fragment fragment = null;
			// Positions stay below getCount, so the default branch with its null result is not
			// requested. Adding a page means a case here, a title below and a count of 4.
			switch (position) {
			case 0:
				L.i(position + "----position");
				fragment = new Fragment_jfdh_jfrule();
				break;
			case 1:
				L.i(position + "----position");
				fragment = new Fragment_jfcenter_scholarship_notice();
				break;
			case 2:
				L.i(position + "----position");
				fragment = new Fragment_jfcenter_scholarship_rule();
				break;
			default:
				break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			
			String title = "";
			// Titles use the same position order as getItem, so each tab names its page.
			switch (position) {
			case 0:
				title = "积分规则";
				break;
			case 1:
				title = "奖学金公告";
				break;
			case 2:
				title = "奖学金规则";
				break;
			default:
				break;
			}
			return title;
		}

		@Override
		public int getCount() {
			return 3;
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		// This call is matched with StatService.onPause, so the analytics service times how long
		// this page is shown.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
