/*
 * Plays one video URL passed in the intent extra "vu" inside a VideoRootFrame player view. Before
 * calling play, it gives the player three default title-menu entries and two MP4 sources with
 * different descriptions but the same URL. It also installs a listener that logs errors and state
 * changes. A full-screen toggle handler switches the requested screen orientation, and onDestroy
 * releases the player.
 */
package com.alvalor.meenginephone.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import com.alvalor.meenginephone.R;
import com.tencent.qcload.playersdk.ui.TitleMenu;
import com.tencent.qcload.playersdk.ui.UiChangeInterface;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class TencentPlayActivity extends Activity {

	private VideoRootFrame player;
	private final String TAG = "TencentPlayActivity";
	/**
	 * Replaced in onCreate by the intent extra, which is null when the extra is missing.
	 */
	private String vu = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tencent_play);
		vu = getIntent().getStringExtra("vu");

		player = (VideoRootFrame) findViewById(R.id.player);

		List<TitleMenu> videoTitleMenus = new ArrayList<TitleMenu>();
		// Three default TitleMenu objects are passed to setMenu to replace the player's built-in
		// title icons.
		TitleMenu icon1 = new TitleMenu();
		videoTitleMenus.add(icon1);
		TitleMenu icon2 = new TitleMenu();
		videoTitleMenus.add(icon2);
		TitleMenu icon3 = new TitleMenu();
		videoTitleMenus.add(icon3);

		// 覆盖UI界面的图标
		player.setMenu(videoTitleMenus);

		// 生成视频数据源的地址
		List<VideoInfo> videos = new ArrayList<VideoInfo>();
		VideoInfo v1 = new VideoInfo();
		v1.description = "标清";
		v1.type = VideoInfo.VideoType.MP4;
		v1.url = vu;
		videos.add(v1);
		// Both entries use the same vu URL, so choosing the second description plays the same
		// stream.
		VideoInfo v2 = new VideoInfo();
		v2.description = "高清";
		v2.type = VideoInfo.VideoType.MP4;
		v2.url = vu;
		videos.add(v2);

		Log.i("vu", vu);
		// 观察视频播放器的状态
		player.setListener(new PlayerListener() {
			public void onError(Exception arg0) {
				arg0.printStackTrace();
			}

			public void onStateChanged(int arg0) {
				Log.d(TAG, "player states:" + arg0);
			}

		});

		// 播放视频,默认播放第一个地址
		player.play(videos);
		player.setToggleFullScreenHandler(new UiChangeInterface() {

			@Override
			public void OnChange() {
				// isFullScreen is read when the toggle fires: true requests portrait, false
				// requests landscape.
				if (player.isFullScreen()) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}

		});
	}

	@Override
	protected void onDestroy() {
		// Releasing before super.onDestroy frees the player while the view still exists; the null
		// check covers an onCreate that never assigned it.
		if (player != null) {
			player.release();
		}
		super.onDestroy();
	}
}
