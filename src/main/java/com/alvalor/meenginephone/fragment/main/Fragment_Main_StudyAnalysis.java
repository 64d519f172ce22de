/*
 * Shows the study analysis menu as a set of image buttons, each opening another activity with a
 * slide transition. Three buttons open the same WrongTopicChooseBookCommonActivity and differ only
 * in the "subType" extra they pass. Another opens StudyAnalysisListActivity, and the scholarship
 * button is hidden. Page statistics are reported on resume and pause.
 */
package com.alvalor.meenginephone.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.ScholarshipActivity;
import com.alvalor.meenginephone.activity.StudyAnalysisListActivity;
import com.alvalor.meenginephone.activity.WrongTopicChooseBookCommonActivity;
import com.alvalor.meenginephone.base.FragmentBase;

public class Fragment_Main_StudyAnalysis extends FragmentBase {

	View fragView;
	ImageView mMedalView, mStudyAnalysis, mMyAllErrorRecord, mYicuotiku,
			mScholarship;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		fragView = inflater.inflate(R.layout.fragment_xxfx_main, container,
				false);

		mStudyAnalysis = (ImageView) fragView.findViewById(R.id.study_analysis);
		mMedalView = (ImageView) fragView.findViewById(R.id.medal_view);
		mMyAllErrorRecord = (ImageView) fragView
				.findViewById(R.id.my_errorrecord_all);
		mYicuotiku = (ImageView) fragView.findViewById(R.id.my_errorrecord_yicuotiku);
		// Every view is looked up in fragView, so the layout must contain all five ids or the
		// casts and listener calls below fail.
		mScholarship = (ImageView) fragView.findViewById(R.id.scholarship_iv);

		// 先屏蔽此功能
		mScholarship.setVisibility(View.GONE);

		// The listener is set, but the button stays GONE, so it cannot be tapped until it is made
		// visible again.
		mScholarship.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						ScholarshipActivity.class));
			}
		});

		mStudyAnalysis.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(getActivity(),
						StudyAnalysisListActivity.class);
				startActivity(mIntent);
				// Called right after startActivity so the opened screen slides in with these
				// animations rather than the default ones.
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});

		mMedalView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same chooser activity serves this button and the next two; subType is the
				// only value that tells it which list to lead to.
				Intent mIntent = new Intent(getActivity(),
						WrongTopicChooseBookCommonActivity.class);
				mIntent.putExtra("subType", 1); // 1--奖章
				startActivity(mIntent);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});
		mMyAllErrorRecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(getActivity(),
						WrongTopicChooseBookCommonActivity.class);
				mIntent.putExtra("subType", 2); // 2--我的错题
				startActivity(mIntent);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});
		mYicuotiku.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(getActivity(),
						WrongTopicChooseBookCommonActivity.class);
				mIntent.putExtra("subType", 3); // 3--易错题库
				startActivity(mIntent);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});

		return fragView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause below so the statistics service can measure time on this
		// page.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
