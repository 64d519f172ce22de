/*
 * Audio widget that plays a clip from the URL given to setVoiceUrl through Vitamio's MediaPlayer,
 * with a play button and a pause button whose visibility tracks the playback state. Play creates
 * and prepares a single player on first use and resumes it on later calls. Pause keeps that
 * player, while Stop releases it so the next Play starts over.
 */
package com.alvalor.meenginephone.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.ViewFastClickUtil;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;

import java.io.IOException;

public class MyVoice extends LinearLayout {

	public static final int PROGRESS_CHANGED = 0x0;
	
    private Context mContext;
	private MediaPlayer mMediaPlayer;
	
	private String urlVoice;
	private String TAG = "CVoice";
	
	private Button play_start;
	private Button play_pause;
	

	
	public MyVoice(Context context,AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
	}

	public MyVoice(Context context) {
		super(context);
		mContext = context;
	}



	/**
	 * Inflation is skipped in the layout editor. Otherwise the context must be an Activity or the
	 * cast throws, and the buttons must be found before listeners are bound to them.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		if (isInEditMode()) {
			return;
		}
		((Activity) getContext()).getLayoutInflater().inflate(R.layout.widget_voice, this);
		linkUiVar();
		bindListener();

		ensureUi();
	}

	private void linkUiVar() {
		play_start = (Button) findViewById(R.id.play_start);
		play_pause = (Button) findViewById(R.id.play_pause);
	}

	private void bindListener() {
		
		play_start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!ViewFastClickUtil.isFastDoubleClick(1000)){
					Play();
				}
			}
		});
		
		play_pause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Pause();
			}
		});
	}

	private void ensureUi() {
		
	}

	
	public void setVoiceUrl(String voiceUrl) {
		urlVoice = voiceUrl;
	}
	
	public void Play() {
		// Nothing happens when the Vitamio check fails, and mContext is also cast to Activity
		// here.
		if(!LibsChecker.checkVitamioLibs((Activity) mContext)){
			return;
		}
		
		if(urlVoice == null || urlVoice.length() ==0){
			return;
		}
		
		// On first play, prepare runs synchronously and blocks the caller until the source is
		// ready, and playback starts after it returns.
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer(mContext);
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					Stop();
				}
			});
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
					Stop();
					return false;
				}
			});
			try {
				mMediaPlayer.setDataSource(urlVoice);
				L.i("cvoice-1->" + urlVoice);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// A failed source is released and nulled, so a later Play rebuilds the player.
				Stop();
				return;
			}
			
		} else {
			// The player already exists, so this resumes from where Pause left it.
			try {
				L.i("cvoice-2->" + urlVoice);
				mMediaPlayer.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		// Reached even if prepare or start threw an IllegalStateException, which is only printed.
		play_start.setVisibility(View.GONE);
		play_pause.setVisibility(View.VISIBLE);
	}
	
	public void Pause() {
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
		play_pause.setVisibility(View.GONE);
		play_start.setVisibility(View.VISIBLE);
	}
	
	public void Stop() {
		if (mMediaPlayer != null) {
			// Nulling the field makes the next Play build a fresh player from the start of the
			// clip, and makes repeated Stop calls do nothing.
			mMediaPlayer.release();
			mMediaPlayer = null;
			play_pause.setVisibility(View.GONE);
			play_start.setVisibility(View.VISIBLE);
		}
	}
}
