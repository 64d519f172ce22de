package com.tencent.qcload.playersdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.util.List;

/**
 * Stand-in for the Tencent Cloud player's VideoRootFrame: a frame holding an
 * android.widget.VideoView that plays the first source given. It has no title bar and no
 * full-screen button, so it never goes full screen and the menu and full-screen handler are not
 * used; the listener hears of playback errors.
 */
public class VideoRootFrame extends FrameLayout {

	private final VideoView videoView;

	public VideoRootFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		videoView = new VideoView(context);
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(List<TitleMenu> menus) {
	}

	/**
	 * Only errors reach the listener. onStateChanged is never called by this frame.
	 */
	public void setListener(final PlayerListener listener) {
		videoView.setOnErrorListener((mp, what, extra) -> {
			listener.onError(new Exception("playback error " + what + "/" + extra));
			return false;
		});
	}

	public void play(List<VideoInfo> videos) {
		videoView.setVideoPath(videos.get(0).url);
		videoView.start();
	}

	public void setToggleFullScreenHandler(UiChangeInterface handler) {
	}

	public boolean isFullScreen() {
		return false;
	}

	public void release() {
		videoView.stopPlayback();
	}
}
