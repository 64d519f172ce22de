/*
 * Opens a shared book-choosing fragment for one of several features, selected by the intent's int
 * extra "subType". A missing extra or 0 finishes the activity. Otherwise
 * Fragment_WrongTopic_ChooseBook_Common receives the type, and the action bar title is chosen by
 * subType values 1 to 6. StatService calls are paired in onResume and onPause.
 */
package com.alvalor.meenginephone.activity;

import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.fragment.studyanalysis.Fragment_WrongTopic_ChooseBook_Common;

public class WrongTopicChooseBookCommonActivity extends SlidingMenuSimpleActivityExtend {
	/**
	 * Stays 0 unless the intent supplies a non-zero "subType".
	 */
	int subType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This title remains for any subType outside 1 to 6.
		actionBar.setTitle(R.string.my_all_wrongtopic);
		subType = getIntent().getIntExtra("subType", 0);
		if (subType == 0) {
			// finish does not return from onCreate; the switch below still runs, and 0 falls
			// through to default without changing the title.
			finish();
		} else {
			transFragment(new Fragment_WrongTopic_ChooseBook_Common(subType));
		}
		// actionbar显示标题根据类型判断
		switch (subType) {
		// Each case only picks a title string; the fragment has already received the same subType.
		case 1:
			actionBar.setTitle(R.string.medal_main_view);
			break;
		case 2:
			actionBar.setTitle(R.string.my_all_wrongtopic);
			break;
		case 3:
			actionBar.setTitle(R.string.yicuotiku);
			break;
		case 4:
			actionBar.setTitle(R.string.study_recordhistory);
			break;
		case 5:
			actionBar.setTitle(R.string.analysis_record);
			break;
		case 6:
			actionBar.setTitle(R.string.analysis_subject);
			break;
		default:
			break;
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
