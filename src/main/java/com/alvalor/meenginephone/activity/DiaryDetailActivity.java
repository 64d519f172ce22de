/*
 * Shows one diary entry. The Diary passed as the serializable "diary" extra goes directly into
 * Fragment_DiaryDetail.
 */
package com.alvalor.meenginephone.activity;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.bean.Diary;
import com.alvalor.meenginephone.fragment.zjmodule.diary.Fragment_DiaryDetail;

/**
 * 日记详情页面
 */
public class DiaryDetailActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent mIntent = getIntent();
		// A missing extra gives null, which is passed on unchecked. Any other type stored under
		// "diary" makes this cast throw ClassCastException.
		Diary diary = (Diary) mIntent.getSerializableExtra("diary");
		actionBar.setTitle(R.string.zj_title_diary_detail);
		transFragment(new Fragment_DiaryDetail(diary));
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
