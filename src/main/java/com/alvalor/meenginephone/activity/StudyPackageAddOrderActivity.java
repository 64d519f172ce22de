/*
 * Opens the order form for a study package by showing Fragment_StudyPackage_AddOrder under a fixed
 * title.
 */
package com.alvalor.meenginephone.activity;

import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.fragment.otherfunction.Fragment_StudyPackage_AddOrder;

/**
 * 学习包添加订单页面
 */
public class StudyPackageAddOrderActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.setTitle("填写订单");
		transFragment(new Fragment_StudyPackage_AddOrder());
	}

	@Override
	public void onResume() {
		super.onResume();
		// This resume call pairs with the pause call for StatService.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
