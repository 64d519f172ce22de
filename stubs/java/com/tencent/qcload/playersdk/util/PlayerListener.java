package com.tencent.qcload.playersdk.util;

/**
 * Stand-in for the Tencent Cloud player's PlayerListener: told of playback errors and state
 * changes.
 */
public interface PlayerListener {

	void onError(Exception e);

	void onStateChanged(int state);
}
