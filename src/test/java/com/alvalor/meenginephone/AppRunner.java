/*
 * Drives activities under Robolectric like a single task. start pauses the current activity, sets
 * up the new one, then stops the old one and destroys it if it was finishing. settle advances the
 * main looper step by step, sleeping briefly in real time after each step, and starts any activity
 * the app asked for in the meantime. The remaining helpers read visible texts, find a shown text
 * view by its text, and save a screenshot.
 */
package com.alvalor.meenginephone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvalor.meenginephone.activity.HeartApiService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Runs the app under Robolectric the way Android does: starts an activity, lets the main looper run (in steps of
 * 100 ms, giving the HTTP threads real time between steps) and starts each activity the app starts in turn.
 */
public class AppRunner {

	/**
	 * The foreground activity's controller. It is null until the first start, so current() throws
	 * and controller() returns null before then.
	 */
	private ActivityController<? extends Activity> controller;

	/** Binds the manifest's HeartApiService the way Android does for the screens that bind it. */
	public AppRunner() {
		Application app = RuntimeEnvironment.getApplication();
		// The service is created once and its binder registered, so every bindService call for
		// HeartApiService gets this same binder.
		IBinder binder = Robolectric.buildService(HeartApiService.class).create().get().onBind(new Intent());
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HeartApiService.class), binder);
	}

	public Activity current() {
		return controller.get();
	}

	/** The current screen's controller, to pause, resume or re-create it as Android does. */
	public ActivityController<? extends Activity> controller() {
		return controller;
	}

	/** Starts the manifest's launcher activity. */
	public Activity launcher() throws ClassNotFoundException {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first match, and throws when the manifest declares no launcher activity.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		return start(main.setClassName(info.activityInfo.packageName, info.activityInfo.name));
	}

	/** Starts the activity the intent names, in front of the current one. */
	@SuppressWarnings("unchecked")
	public Activity start(Intent intent) throws ClassNotFoundException {
		// The intent must name its component class explicitly.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> before = controller;
		if (before != null) {
			// Follows Android's order: the old screen pauses before setup creates and resumes the
			// new one, and it stops only after that.
			before.pause();
		}
		controller = Robolectric.buildActivity(type, intent).setup();
		if (before != null) {
			before.stop();
			// Only a finishing activity is destroyed; the others stay stopped behind the new one,
			// like entries of a back stack.
			if (before.get().isFinishing()) {
				before.destroy();
			}
		}
		return current();
	}

	/** Lets the app run for the given time, following the activities it starts. */
	public Activity settle(long millis) throws Exception {
		// A value of 300 gives three steps; any value from 1 to 100 still gives one step, and 0
		// gives none.
		for (long t = 0; t < millis; t += 100) {
			// idleFor moves the paused main looper's clock forward by 100 ms and runs whatever
			// falls due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The real sleep lets HTTP threads finish and post back to the looper before the next
			// step.
			Thread.sleep(20);
			// Each call takes one intent off the queue, so at most one new activity starts per
			// step. Intents without a component are taken off the queue and ignored.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				start(next);
			}
		}
		return current();
	}

	/** The texts a person sees on the current screen, one per line. */
	public String texts() {
		return texts(current().getWindow().getDecorView());
	}

	/** The texts shown in the view and its children, one per line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	/** The shown text view, in the view or its children, that shows exactly this text; null if none. */
	public static View find(View view, String text) {
		// isShown also checks the ancestors, so hidden views and everything under them are
		// skipped.
		if (!view.isShown()) {
			return null;
		}
		// Matches the exact whole text; the first hit in depth-first order wins.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void collect(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		// Empty texts are skipped, so blank labels add no empty lines.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Saves a picture of the current screen. */
	public void png(File file) throws IOException {
		View root = current().getWindow().getDecorView();
		// The decor view must already be laid out, because createBitmap throws on a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Creates any missing parent folders first.
		file.getParentFile().mkdirs();
		// PNG ignores the quality value. Try-with-resources closes the stream even when compress
		// throws.
		try (FileOutputStream stream = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
	}
}
