/*
 * Plays one video, from a network address or a local file, using the "path" extra in a VideoView
 * with standard controls.
 */
package com.alvalor.meenginephone.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alvalor.meenginephone.R;

/**
 * 视频播放页面：播放 "path"，网络地址或本地文件路径均可
 */
public class MediaPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_player);
		String path = getIntent().getStringExtra("path");
		VideoView videoView = (VideoView) findViewById(R.id.media_player_video);
		// The MediaController adds play, pause and seek controls that appear when the video is
		// touched.
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoPath(path);
		// start may run before the video is prepared. VideoView keeps the request and begins
		// playback once it is ready.
		videoView.start();
	}
}
