/*
 * Lists knowledge points for the "bmid" extra by passing it to Fragment_KnowledgePointList under a
 * fixed title.
 */
package com.alvalor.meenginephone.activity;

import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.fragment.course.Fragment_KnowledgePointList;

/**
 * 知识点列表页面，只需传递bmid
 */
public class KnowledgePointListActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is null when the extra is missing; the fragment receives it unchecked.
		String bmid = getIntent().getStringExtra("bmid");
		actionBar.setTitle("知识点列表");
		transFragment(new Fragment_KnowledgePointList(bmid));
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
