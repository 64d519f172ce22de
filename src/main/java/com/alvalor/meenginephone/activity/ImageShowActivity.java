/*
 * Lists the photos of one album. The album id comes from the "aid" extra and is passed to
 * Fragment_Album_PhotoGridView.
 */
package com.alvalor.meenginephone.activity;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.fragment.zjmodule.album.Fragment_Album_PhotoGridView;

/**
 * 相册照片列表页面
 */
public class ImageShowActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent mIntent = getIntent();
		// Uses the same "aid" key as the album edit screen, so callers can pass one id to either
		// screen.
		String aid = mIntent.getStringExtra("aid");
		actionBar.setTitle(R.string.zj_title_album_photos);
		transFragment(new Fragment_Album_PhotoGridView(aid));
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
