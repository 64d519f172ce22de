/*
 * Shows three tappable rows, and each one opens WrongTopicChooseBookCommonActivity with a slide
 * transition. Each row passes a different subType extra: 4 for history, 6 for analysis and 5 for
 * test records. The three click handlers differ only in that number, so the opened activity
 * decides what each row leads to.
 */
package com.alvalor.meenginephone.fragment.studyanalysis;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.WrongTopicChooseBookCommonActivity;
import com.alvalor.meenginephone.base.FragmentBase;

public class Fragment_Main_StudyAnalysis_List extends FragmentBase {

	View fragView;
	LinearLayout historyLayout, analysisLayout, testRecordLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_xxfx_sub_list, container, false);
		
		historyLayout = (LinearLayout) fragView.findViewById(R.id.test_history);
		analysisLayout = (LinearLayout) fragView.findViewById(R.id.subject_count);
		testRecordLayout = (LinearLayout) fragView.findViewById(R.id.test_records);
		
		historyLayout.setOnClickListener(new View.OnClickListener (){
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(getActivity(),WrongTopicChooseBookCommonActivity.class);
				mIntent.putExtra("subType", 4);
				startActivity(mIntent);
				// Must come right after startActivity to apply the slide animation to that launch.
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
		
		analysisLayout.setOnClickListener(new View.OnClickListener (){
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(getActivity(),WrongTopicChooseBookCommonActivity.class);
				mIntent.putExtra("subType", 6);
				startActivity(mIntent);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
		
		testRecordLayout.setOnClickListener(new View.OnClickListener (){
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(getActivity(),WrongTopicChooseBookCommonActivity.class);
				mIntent.putExtra("subType", 5);
				startActivity(mIntent);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
		return fragView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// StatService.onResume and onPause are called as a pair around the time the fragment is
		// visible.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
