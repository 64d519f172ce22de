/*
 * Opens the album editor. It reads the album id from the "aid" extra and hands it to
 * Fragment_Album_Modify through the base class's transFragment.
 */
package com.alvalor.meenginephone.activity;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.fragment.zjmodule.album.Fragment_Album_Modify;

/**
 * 修改相册信息页面
 */
public class AlbumModifyActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent mIntent = getIntent();
		// This is null when the caller sent no "aid"; it is passed on unchecked.
		String aid = mIntent.getStringExtra("aid");
		actionBar.setTitle(R.string.zj_title_album_modify);
		transFragment(new Fragment_Album_Modify(aid));
	}

	@Override
	public void onResume() {
		super.onResume();
		// The onResume and onPause calls to StatService are paired on each screen so the analytics
		// library can time the visit.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
