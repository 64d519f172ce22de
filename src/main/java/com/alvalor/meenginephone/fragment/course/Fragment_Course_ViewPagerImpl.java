/*
 * Shows one book's sections as swipeable pages, one Fragment_Course_ViewPagerItem per section, in
 * a CustomViewPager filled from a network request. Each successful non-empty response builds a new
 * CourseAdapter over mSectionData and enables paging. When no sections are loaded, after either
 * success or failure, the host activity is finished. Page changes call setTouchModeAbove on a
 * Course2Activity host's sm field: 1 on the first page, 0 on any other.
 */
package com.alvalor.meenginephone.fragment.course;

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
import com.alvalor.meenginephone.activity.Course2Activity;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.Sections;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.widget.CustomViewPager;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class Fragment_Course_ViewPagerImpl extends FragmentBase {
	ArrayList<Sections.Section> mSectionData = new ArrayList<Sections.Section>();
	CustomViewPager viewpager;
	int bookType;
	String bkid;
	View fragView;
	

	public Fragment_Course_ViewPagerImpl() {
	}

	public Fragment_Course_ViewPagerImpl(int t, String id) {
		this.bookType = t;
		this.bkid = id;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The pager gets no adapter here; it stays empty until the request succeeds.
		fragView = inflater.inflate(R.layout.fragment_course_impl3, container, false);
		viewpager = (CustomViewPager) fragView.findViewById(R.id.course_viewpager);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				if (pos == 0) {
					if (getActivity() instanceof Course2Activity) {
						((Course2Activity) getActivity()).sm.setTouchModeAbove(1);
					}
				} else {
					if (getActivity() instanceof Course2Activity)
						((Course2Activity) getActivity()).sm.setTouchModeAbove(0);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		getSections(false, false);
		return fragView;
	}

	/**
	 * Neither flag is read; only the token and bkid shape the request.
	 */
	private void getSections(boolean isRefresh, boolean isGetMore) {
		final String token = mainApp.getPreference("local.token");
		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The response can arrive after the fragment has left its activity, and everything
				// below needs the activity, so it stops here.
				if (getActivity() == null) {
					return;
				}
				Sections sections = JSONUtils.fromJson(t.toString(),
						Sections.class);
				if (sections.size() > 0) {
					mSectionData.clear();
					mSectionData.addAll(sections.SECTIONS);
					// A fresh adapter is built on each success, after mSectionData is refilled, so
					// getCount always matches the new rows; the child fragment manager keeps the
					// pages owned by this fragment.
					CourseAdapter adapter = new CourseAdapter(
							(getChildFragmentManager()));
					viewpager.setAdapter(adapter);
					viewpager.setIsCanScroll(true);
				}
				// Also covers an empty response with nothing loaded before, which finishes the
				// activity.
				if (mSectionData.size() == 0) {
					getActivity().finish();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Finishes only when nothing was ever loaded and the fragment is still attached.
				if (mSectionData.size() == 0 && getActivity() != null) {
					getActivity().finish();
				}
			}

		});
		api.getStudySectionListForPad_Ultimate(token, bkid);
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


	/**
	 * Pages are created on demand from mSectionData, so position must stay below its size, which
	 * getCount ensures.
	 */
	class CourseAdapter extends FragmentStatePagerAdapter {

        public CourseAdapter(FragmentManager fm) {
                super(fm);
        }

        @Override
        public Fragment getItem(int position) {
        	L.i(position + " position");
                Fragment fragment = new Fragment_Course_ViewPagerItem(mSectionData.get(position));
                return fragment;
        }

        @Override
        public int getCount() {
                return mSectionData.size();
        }

	}
}
