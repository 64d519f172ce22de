/*
 * Two-button URL audio widget like the Vitamio one, built on Android's MediaPlayer with
 * asynchronous preparation. Play creates the player, registers its listeners and calls
 * prepareAsync. The prepared callback sets mPrepared and starts playback only while the pause
 * button is showing, so button visibility carries the user's latest choice. mPrepared gates the
 * start and pause calls made from the buttons, because both are invalid while the player is still
 * preparing.
 */
package com.alvalor.meenginephone.widget;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.ViewFastClickUtil;

import java.io.IOException;

public class MyVoice_SystemMediaPlayer extends LinearLayout {

	public static final int PROGRESS_CHANGED = 0x0;
	
    private Context mContext;
	private MediaPlayer mMediaPlayer;
	/**
	 * Set false for each new player and true in onPrepared. Stop leaves it unchanged, but Play
	 * resets it before any new player is used.
	 */
	private boolean mPrepared;
	
	private String urlVoice;
	private String TAG = "CVoice";
	
	private Button play_start;
	private Button play_pause;
	

	
	public MyVoice_SystemMediaPlayer(Context context,AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
	}

	public MyVoice_SystemMediaPlayer(Context context) {
		super(context);
		mContext = context;
	}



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
		if(urlVoice == null || urlVoice.length() ==0){
			return;
		}
		
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			mPrepared = false;
			// Listeners are attached before prepareAsync is called, so the prepared and error
			// callbacks cannot be missed.
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer arg0) {
					mPrepared = true;
					// Starts only if the user has not paused while the source was loading.
					if (play_pause.getVisibility() == View.VISIBLE) {
						arg0.start();
					}
				}
			});
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					Stop();
				}
			});
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
					// Returning false makes Android also call the completion listener, so Stop
					// runs twice. The second call finds the field null and does nothing.
					Stop();
					return false;
				}
			});
			try {
				mMediaPlayer.setDataSource(urlVoice);
				L.i("cvoice-1->" + urlVoice);
				// prepareAsync returns at once; playback starts in the prepared listener.
				mMediaPlayer.prepareAsync();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				// If setDataSource or prepareAsync fails, the player is released at once and the
				// play button stays showing.
				Stop();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				Stop();
				return;
			}
			
		} else {
			try {
				L.i("cvoice-2->" + urlVoice);
				// For example, if the user taps pause and then play again before preparation ends,
				// start is skipped here. The pause button is shown again, so onPrepared still
				// starts playback.
				if (mPrepared) {
					mMediaPlayer.start();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		// Reached even if resuming threw, because that exception is only printed.
		play_start.setVisibility(View.GONE);
		play_pause.setVisibility(View.VISIBLE);
	}
	
	public void Pause() {
		// Pausing during preparation only swaps the buttons, and that tells onPrepared not to
		// start playback.
		if (mMediaPlayer != null && mPrepared) {
			mMediaPlayer.pause();
		}
		play_pause.setVisibility(View.GONE);
		play_start.setVisibility(View.VISIBLE);
	}
	
	public void Stop() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
			play_pause.setVisibility(View.GONE);
			play_start.setVisibility(View.VISIBLE);
		}
	}
}
