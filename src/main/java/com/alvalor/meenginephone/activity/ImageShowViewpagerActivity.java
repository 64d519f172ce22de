/*
 * An activity that shows a list of image strings in a pager fragment, opening at the position
 * passed in the intent. onResume and onPause forward page visits to the mobstat StatService.
 */
package com.alvalor.meenginephone.activity;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.fragment.zjmodule.album.Fragment_ImageShow_Viewpager;

import java.util.ArrayList;

public class ImageShowViewpagerActivity extends SlidingMenuSimpleActivityExtend {
	ArrayList<String> imgList;
	int startPos = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 9: action bar overlay
		requestWindowFeature(9L);
		// The window feature is requested before super.onCreate so it is in place before any
		// content is set.
		super.onCreate(savedInstanceState);
		Intent mIntent = getIntent();
		// A missing extra yields null, which is passed to the fragment unchanged.
		imgList = mIntent.getStringArrayListExtra("imgList");
		// Without a startPos extra the pager opens at the first image.
		startPos = mIntent.getIntExtra("startPos", 0);
		actionBar.setTitle(R.string.zj_album_image_show);
		transFragment(new Fragment_ImageShow_Viewpager(imgList, startPos));
	}

	@Override
	public void onResume() {
	    super.onResume();
	    // Paired with StatService.onPause so page time is counted between them.
	    StatService.onResume(this);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    StatService.onPause(this);
	}
}
