package com.tencent.qcload.playersdk.ui;

/**
 * Stand-in for the Tencent Cloud player's UiChangeInterface: told when the player's full-screen
 * button is pressed.
 */
public interface UiChangeInterface {

	void OnChange();
}
