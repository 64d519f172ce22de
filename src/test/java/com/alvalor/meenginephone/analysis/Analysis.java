/*
 * Base for the analysis and points screen tests: each test gets a fresh AppRunner, and the
 * TestBackend rule starts the Backend with ME's token stored as if logged in. Helpers drive the
 * app as a user would. section opens MainActivity and a left-menu entry, book and pick go on
 * through a choose-book grid, and tap, wish, pullDown and swipeToEnd act on the current screen;
 * each lets the app settle before returning. savePaper seeds results through the app's own Api
 * call, while text, texts, rows and chart read back what the screen shows.
 */
package com.alvalor.meenginephone.analysis;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalor.meenginephone.AppRunner;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.TestBackend;
import com.alvalor.meenginephone.activity.MainActivity;
import com.alvalor.meenginephone.bean.QuestionRecord;
import com.alvalor.meenginephone.client.Api;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.tsz.afinal.http.AjaxCallBack;

import org.junit.Rule;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The backend stand-in, user 1 logged in as the login leaves it, the main screen and a person's steps on this part's screens. */
public abstract class Analysis {

	/**
	 * Two study numbers: ME is the logged-in user's token, and OTHER's papers let tests tell my
	 * figures apart from everyone's.
	 */
	static final String ME = "100000000001", OTHER = "100000000002";

	@Rule
	public final TestBackend server = new TestBackend(ME);

	protected AppRunner app;

	@Before
	public void setUp() throws Exception {
		app = new AppRunner();
	}

	/** Saves a paper's answers (pairs of EQID and answer) through the app's save call, as the paper screen sends them. */
	static void savePaper(String token, String bmid, String psid, String time, String... answers) throws Exception {
		List<QuestionRecord> list = new ArrayList<>();
		for (int i = 0; i < answers.length; i += 2) {
			// Each EQID is prefixed with the paper id, so psid "12" with the pair "1004", "A,C"
			// becomes a record for "12_1004" answered "A,C". An odd count of answers throws
			// ArrayIndexOutOfBoundsException on the last pair.
			list.add(new QuestionRecord(psid + "_" + answers[i], answers[i + 1]));
		}
		// A one-element array lets the anonymous callback set a flag that the lambda below can
		// still read, since locals captured there must be effectively final.
		boolean[] done = {false};
		new Api(RuntimeEnvironment.getApplication(), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				done[0] = true;
			}
		}).saveSJResult(token, bmid, psid, new Gson().toJson(list), psid, "1", "60", time);
		// onSuccess arrives through the main looper, so the looper is idled until it runs. Only
		// success is handled, so a failure callback leaves the flag false and the test fails after
		// 10 s.
		TestBackend.idleUntil(() -> done[0]);
	}

	/** The main screen; the left menu's entry tapped and its section shown. */
	protected MainActivity section(int entry) throws Exception {
		MainActivity main = (MainActivity) app.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// MainActivity settles before its sliding menu is opened and the entry clicked.
		app.settle(1500);
		main.getSlidingMenu().showMenu();
		main.findViewById(entry).performClick();
		app.settle(300);
		return main;
	}

	/** From the study-analysis section, taps the tile and then, in the choose-book screen, the book at the position. */
	protected Activity book(int tile, int position) throws Exception {
		section(R.id.menu_5_fenxi).findViewById(tile).performClick();
		app.settle(1000);
		return pick(position);
	}

	/** Taps the book at the position of the choose-book screen's grid. */
	protected Activity pick(int position) throws Exception {
		// The pull-to-refresh wrapper holds the real GridView. getChildAt counts only laid-out
		// children, so the position must be on screen.
		GridView grid = ((PullToRefreshGridView) app.current().findViewById(R.id.subjects_gridview)).getRefreshableView();
		grid.performItemClick(grid.getChildAt(position), position, position);
		return app.settle(1000);
	}

	/** Taps the view showing the text and lets the app run. */
	protected Activity tap(String text, long millis) throws Exception {
		// The search covers the whole window's view tree, and the error message lists the screen's
		// texts to show what was there instead.
		View found = AppRunner.find(app.current().getWindow().getDecorView(), text);
		if (found == null) {
			throw new AssertionError("no view shows " + text + " on\n" + app.texts());
		}
		found.performClick();
		return app.settle(millis);
	}

	/** On the wish-points page, types the target and its wish and taps the button. */
	protected void wish(String value, String content) throws Exception {
		((EditText) app.current().findViewById(R.id.wishjf_setting_value)).setText(value);
		((EditText) app.current().findViewById(R.id.wishjf_setting_content)).setText(content);
		app.current().findViewById(R.id.set_value_btn).performClick();
		app.settle(1000);
	}

	/** The text the view with the id shows on the current screen. */
	protected String text(int id) {
		return ((TextView) app.current().findViewById(id)).getText().toString();
	}

	/** The texts the view with the id shows on the current screen, one per line. */
	protected String texts(int id) {
		return AppRunner.texts(app.current().findViewById(id));
	}

	/** Pulls the view down from its top, as a finger does to refresh it, and lets the app run. */
	protected void pullDown(View pull) throws Exception {
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y=10, moves in 50 px steps from 60 to 610 (twelve moves) and
		// lifts at 610, a 600 px pull. All events share one timestamp.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 610; y += 50) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 610, 0));
		app.settle(1000);
	}

	/** Swipes the pull-to-refresh list up from its last row, as a finger does, at least once and until its end shows; lets the app run. */
	protected void swipeToEnd(int id) throws Exception {
		ListView list = list(app.current(), id);
		// The condition runs the body at least once even when the end already shows, and stops
		// after 20 swipes if the end never comes into view.
		for (int i = 0; i == 0 || i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			long t = SystemClock.uptimeMillis();
			// Each swipe starts at the top edge of the last visible row and drags up 300 px in six
			// moves, with the lift stamped 2 s after the press.
			int y = list.getChildAt(list.getChildCount() - 1).getTop();
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
			for (int dy = 50; dy <= 300; dy += 50) {
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, MotionEvent.ACTION_MOVE, 100, y - dy, 0));
			}
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, y - 300, 0));
			app.settle(100);
		}
		app.settle(1000);
	}

	/** The list inside the pull-to-refresh list. */
	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The number of data rows of the pull-to-refresh list. */
	static int rows(Activity a, int id) {
		// Counting through the wrapped adapter leaves out the header and footer views the list
		// carries. The cast fails if the list's adapter is not a HeaderViewListAdapter.
		return ((HeaderViewListAdapter) list(a, id).getAdapter()).getWrappedAdapter().getCount();
	}

	/** The texts the screen's chart draws, in drawing order. */
	static List<String> chart(Activity screen) {
		List<String> texts = new ArrayList<>();
		View chart = ((ViewGroup) screen.findViewById(R.id.chart_root)).getChildAt(0);
		// The Canvas subclass records the text of each drawText(String, float, float, Paint) call
		// instead of drawing it, so the list holds labels and values in the order the chart draws
		// them. The chart must already be laid out, because a zero width or height makes
		// createBitmap throw.
		chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}
}
