/*
 * Checks media playback in course content: a charged video step under a granted package, and a
 * listening question's audio from the main menu. Robolectric's shadows stand in for the players'
 * internals, so the tests read the VideoView's path and playing state through shadowOf and collect
 * every created MediaPlayer through a create listener. CourseTestBase supplies the backend,
 * navigation helpers (openStep, openMenuEntry, row, tap, page, start) and the app runner.
 */
package com.alvalor.meenginephone.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.CourseActivity;
import com.alvalor.meenginephone.activity.MediaPlayerActivity;
import com.alvalor.meenginephone.activity.TencentPlayActivity;
import com.alvalor.meenginephone.fragment.course.Fragment_Content_SingleChoose;
import com.alvalor.meenginephone.fragment.course.Fragment_Content_Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaTest extends CourseTestBase {

	/**
	 * One path serves both players: the backend's video URL for the step, and the path extra
	 * handed to MediaPlayerActivity.
	 */
	private static final String VIDEO = "http://pic.portal.example/video/1010.mp4";

	/** The video lesson (a charged step, under a package) plays in the Tencent player after the mobile-data warning, and its view is recorded; MediaPlayerActivity plays the path it is given. */
	@Test
	public void playsAStepsVideoAndAGivenPath() throws Exception {
		// Granting this package to the user is what lets the charged step open its video.
		server.backend.givePackage("100000000001", "TC-BXQ");
		openStep("第二章 整式的加减", "名师精讲");
		page(Fragment_Content_Video.class).findViewById(R.id.video_play_btn).performClick();
		app.settle(1000);
		// Confirms the warning dialog shown before playback; the player only opens after this
		// click.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(500);
		assertEquals(TencentPlayActivity.class, app.current().getClass());
		// Method and vid are joined into one string so a single assertion checks both parameters
		// of the last request.
		assertEquals("save.video.record 1010", server.backend.lastParams.get("method") + " " + server.backend.lastParams.get("vid"));
		// The player container holds the VideoView as its first child.
		VideoView video = (VideoView) ((ViewGroup) app.current().findViewById(R.id.player)).getChildAt(0);
		assertEquals(VIDEO, shadowOf(video).getVideoPath());
		assertTrue(video.isPlaying());

		start(MediaPlayerActivity.class, new Intent().putExtra("path", VIDEO));
		video = (VideoView) app.current().findViewById(R.id.media_player_video);
		assertEquals(VIDEO, shadowOf(video).getVideoPath());
		assertTrue(video.isPlaying());
	}

	/** A listening question of 英语听力 (opened from the main menu) plays its voice. */
	@Test
	public void playsAQuestionsVoice() throws Exception {
		// Robolectric's ShadowMediaPlayer needs media info registered for a data source before it
		// can play it; here a duration of 3000 ms with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://pic.portal.example/audio/1015.mp3"),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		// Collects every MediaPlayer created from here on, so the test can count them and inspect
		// the one the play button made.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		openMenuEntry(R.id.menu_3_yyttt, 6, 0);
		app.settle(500);
		assertEquals(CourseActivity.class, app.current().getClass());
		row("Unit 1 My name's Gina", R.id.course_item_root).performClick();
		app.settle(300);
		tap("听力训练", 1500);

		View voice = page(Fragment_Content_SingleChoose.class).findViewById(R.id.content_mp3_btn);
		assertEquals(View.VISIBLE, voice.getVisibility());
		voice.findViewById(R.id.play_start).performClick();
		// Exactly one player is created by the single play click.
		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying());
		// Once playback starts, the pause control is shown in the same voice widget.
		assertEquals(View.VISIBLE, voice.findViewById(R.id.play_pause).getVisibility());
	}
}
