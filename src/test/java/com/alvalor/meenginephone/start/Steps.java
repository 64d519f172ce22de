/*
 * Helpers that act on screens as a user would and wait for the app by repeated AppRunner.settle
 * calls; press and both until variants return the screen current when the wait ends.
 */
package com.alvalor.meenginephone.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alvalor.meenginephone.AppRunner;
import com.alvalor.meenginephone.R;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/** What a person does on the start screens, and waiting for the app's answer. */
class Steps {

	/** Lets the app run until done holds (the HTTP replies take real time); fails after 200 steps. */
	static Activity until(AppRunner app, BooleanSupplier done) throws Exception {
		// done is tested before each step and once after the loop, so a condition already true
		// returns without settling.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			app.settle(100);
		}
		assertTrue("the app did not get there", done.getAsBoolean());
		return app.current();
	}

	static Activity until(AppRunner app, Class<? extends Activity> screen) throws Exception {
		return until(app, () -> screen.isInstance(app.current()));
	}

	/** Presses the login button and waits for the answer; gives the screen the app is on then. */
	static Activity press(AppRunner app, Activity login) throws Exception {
		login.findViewById(R.id.login_action_btn).performClick();
		// The wait ends when the screen finishes, as after a successful login, or when the button
		// shows login_tip1 again.
		until(app, () -> login.isFinishing() || text(login, R.id.login_action_btn).equals(login.getString(R.string.login_tip1)));
		return app.settle(300);
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		// Also reads Buttons, which are TextViews.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The message of the latest dialog, or "" when none shows. */
	static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns a null message into the text "null".
		return d == null || !d.isShowing() ? "" : String.valueOf(shadowOf(d).getMessage());
	}

	static void confirm() {
		// Throws NullPointerException when no dialog was ever shown; the idle then runs the work
		// the click posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands a finished screen's result to the screen that started it for a result, as Android does. */
	static void returnResult(Activity from, Activity to) {
		// Only a screen that has called finish may hand on its result.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}
}
