/*
 * Shared helpers for the centre tests. main() starts MainActivity and waits for it, and
 * personalCentre opens the secondary menu and clicks one of its rows. list, rows and tap handle
 * PullToRefreshListView lists, whose inner ListView carries a header at adapter position 0. rows
 * reads the wrapped adapter so the header is never counted, and tap shifts each index by one for
 * the same reason, so callers always pass data-row numbers.
 */
package com.alvalor.meenginephone.centre;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alvalor.meenginephone.AppRunner;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;

/** Opens this part's screens the way the program does, and acts on their lists. */
final class Centre {

	/** The main screen, as the login leaves it. */
	static AppRunner main() throws Exception {
		AppRunner app = new AppRunner();
		app.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		app.settle(1500);
		return app;
	}

	/** Opens the right-hand menu (the personal centre) of the main screen and taps one of its rows. */
	static Activity personalCentre(AppRunner app, Activity main, int row) throws Exception {
		shadowOf(main).clickMenuItem(R.id.menu_opensmenu);
		ListView menu = (ListView) main.findViewById(R.id.secondarymenu_listview);
		// performItemClick needs a row view. getView(row, null, menu) builds a fresh one from the
		// adapter, and the row index serves as both the position and the id.
		menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
		return app.settle(1000);
	}

	/** The list inside a pull-to-refresh list; its row 0 is the pull header. */
	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The number of data rows of a pull-to-refresh list. */
	static int rows(ListView list) {
		// The cast holds because the header turns the inner list's adapter into a
		// HeaderViewListAdapter; its wrapped adapter counts only the data.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Pulls the view down from its top, as a finger does to refresh it. */
	static void pullDown(View pull) {
		// All events share t as both down time and event time, so the whole gesture happens at one
		// instant.
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// The finger moves from y=10 to y=610 in steps of 50 (60, 110, … 610: twelve moves), a
		// 600-pixel drag, and then lifts at 610.
		for (int y = 60; y <= 610; y += 50) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 610, 0));
	}

	/** Taps data row i of a pull-to-refresh list. */
	static void tap(ListView list, int i) {
		// Adding 1 skips the header, so data row 0 is adapter position 1.
		list.performItemClick(list.getAdapter().getView(i + 1, null, list), i + 1, i + 1);
	}
}
