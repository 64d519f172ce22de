/*
 * Opens the list of questions related to a knowledge point. It reads "intent.bmid", "intent.kid"
 * and "isShowAll" (default false) from the launching intent, sets the title and passes them to
 * Fragment_MedalTopicList. Resume and pause are reported to the statistics service.
 */
package com.alvalor.meenginephone.activity;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.fragment.course.Fragment_MedalTopicList;

public class MedalTopicListActivity extends SlidingMenuSimpleActivityExtend {

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent mIntent = getIntent();
		String bmid = mIntent.getStringExtra("intent.bmid");
		String kid = mIntent.getStringExtra("intent.kid");
		boolean isShowAll = mIntent.getBooleanExtra("isShowAll", false);
		actionBar.setTitle(R.string.knowledge_point_relative_question);
		transFragment(new Fragment_MedalTopicList(bmid, kid, isShowAll));
	}

	// 百度统计
	@Override public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override public void onPause() {
		super.onPause();
		// 添加百度统计
		StatService.onPause(this);
	}
}
