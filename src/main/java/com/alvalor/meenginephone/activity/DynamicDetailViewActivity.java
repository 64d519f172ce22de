/*
 * Shows the detail of one dynamic. It takes the Dynamics.Dynamic from the "dynamic" extra and
 * builds Fragment_ZJ_Sub_Dynamic_DetailDync with it.
 */
package com.alvalor.meenginephone.activity;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.bean.Dynamics;
import com.alvalor.meenginephone.fragment.zjmodule.dynamic.Fragment_ZJ_Sub_Dynamic_DetailDync;

/**
 * 动态详情页面
 */
public class DynamicDetailViewActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent mIntent = getIntent();
		// The extra must hold the nested Dynamics.Dynamic type, not Dynamics itself, or the cast
		// throws ClassCastException. When the extra is absent, null is passed on.
		Dynamics.Dynamic dynamic = (Dynamics.Dynamic) mIntent.getSerializableExtra("dynamic");
		actionBar.setTitle(R.string.zj_title_dynamic_detail);
		transFragment(new Fragment_ZJ_Sub_Dynamic_DetailDync(dynamic));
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
