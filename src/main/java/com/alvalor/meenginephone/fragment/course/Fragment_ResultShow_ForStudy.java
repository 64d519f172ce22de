/*
 * Shows the study-finished screen, whose finish button closes the hosting activity. It reports the
 * fragment's resume and pause to Baidu Mobile Stats.
 */
package com.alvalor.meenginephone.fragment.course;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.FragmentBase;

/**
 * 学习完成页面：练习与闯关结束后显示，不带成绩
 */
public class Fragment_ResultShow_ForStudy extends FragmentBase {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragView = inflater.inflate(R.layout.fragment_result_show_for_study,
				container, false);
		fragView.findViewById(R.id.resultshow_study_finish).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
		return fragView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each StatService.onResume here is matched by StatService.onPause in onPause, so the page
		// is counted only while it is in the foreground.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
