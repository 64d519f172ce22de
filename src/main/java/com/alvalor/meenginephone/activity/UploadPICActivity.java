/*
 * Opens the photo upload screen. The upload fragment is built with a callback that closes this
 * activity, and every activity result is forwarded to that fragment. It keeps the fragment in a
 * field so onActivityResult can reach it.
 */
package com.alvalor.meenginephone.activity;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.fragment.zjmodule.album.Fragment_ZJ_Sub_Album_UploadPIC;
import com.alvalor.meenginephone.fragment.zjmodule.album.callback.OnAlbumOperationCallback;

/**
 * 上传照片页面
 */
public class UploadPICActivity extends SlidingMenuSimpleActivityExtend {
	/**
	 * Assigned in onCreate before any result can arrive, so onActivityResult can use it.
	 */
	Fragment_ZJ_Sub_Album_UploadPIC uploadFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.setTitle(R.string.zj_title_upload_pic);
		// 上传成功后关闭本页, 相册列表在返回时重新加载
		uploadFragment = new Fragment_ZJ_Sub_Album_UploadPIC(new OnAlbumOperationCallback() {
			@Override
			public void onAlbumRefreshCallback() {
				// Closing here is the only reaction to the callback; no result is set for the
				// caller.
				finish();
			}
		});
		transFragment(uploadFragment);
	}

	/**
	 * 相机(990)和裁剪(999)由Fragment经本Activity启动, 结果交回Fragment
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded, whatever its request code or result code. The fragment must
		// pick out 990 and 999 itself and ignore cancelled results.
		uploadFragment.onActivityResult(requestCode, resultCode, data);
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
