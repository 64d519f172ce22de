/*
 * Opens the scholarship detail for one month: the year and month extras set the action bar title
 * and are handed to Fragment_Scholarship_Detail through the inherited transFragment, with resume
 * and pause reported to StatService.
 */
package com.alvalor.meenginephone.activity;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.fragment.studyanalysis.Fragment_Scholarship_Detail;

/**
 * @我的奖学金明细详情页面
 */
public class ScholarshipDetailActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent mIntent = getIntent();
		String year = mIntent.getStringExtra("year");
		String month = mIntent.getStringExtra("month");
		// A missing extra shows up as "null" in the title, since Java string concatenation prints
		// null that way.
		actionBar.setTitle("我的奖学金详情" + year + "年" + month + "月");
		transFragment(new Fragment_Scholarship_Detail(year, month));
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
