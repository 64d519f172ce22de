/*
 * Gives the personal-space tests a TestBackend rule for ME, a fresh AppRunner per test, and view
 * helpers that act on whatever activity is in front. call() sends a request with the app's own Api
 * client and blocks until either callback stores a reply. This way fixtures exist before openTab
 * starts ZJMainActivity.
 */
package com.alvalor.meenginephone.space;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alvalor.meenginephone.AppRunner;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.TestBackend;
import com.alvalor.meenginephone.activity.ZJMainActivity;
import com.alvalor.meenginephone.client.Api;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.tsz.afinal.http.AjaxCallBack;

import org.junit.Rule;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

/** Logged in as seed user 1, with the backend stand-in; opens the personal space the way the main menu does. */
abstract class SpaceTest {

	/**
	 * The two users' tokens: ME is the one the backend rule is built with, and OTHER owns data
	 * that the tests check against.
	 */
	static final String ME = "100000000001";
	static final String OTHER = "100000000002";

	@Rule
	public final TestBackend server = new TestBackend(ME);

	AppRunner app;

	@Before
	public void setUp() throws Exception {
		app = new AppRunner();
	}

	/** Opens the personal space (no extras, as the main menu starts it) on the tab with the given radio id. */
	void openTab(int radio) throws Exception {
		app.start(new Intent(RuntimeEnvironment.getApplication(), ZJMainActivity.class));
		click(radio);
		app.settle(600);
	}

	/** The view of the current tab's page that the fragment of the given class shows. */
	View page(Class<? extends Fragment> type) {
		// The tab fragment sits in zj_container_frame and its pages are child fragments, so they
		// are searched in the tab's child manager.
		Fragment tab = ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.zj_container_frame);
		for (Fragment f : tab.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no page " + type.getSimpleName());
	}

	View view(int id) {
		return app.current().findViewById(id);
	}

	void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	void click(int id) {
		view(id).performClick();
	}

	static ListView list(View pullToRefreshList) {
		return ((PullToRefreshListView) pullToRefreshList).getRefreshableView();
	}

	/** The rows of a pull-to-refresh list, less its header and footer. */
	static int rows(View pullToRefreshList) {
		// Lists with a header or footer wrap their adapter in a HeaderViewListAdapter, so counting
		// the wrapped adapter leaves those rows out.
		return ((HeaderViewListAdapter) list(pullToRefreshList).getAdapter()).getWrappedAdapter().getCount();
	}

	/** Makes a call through the app's own client as the given user, and waits for its reply. */
	static String call(Consumer<Api> request) throws Exception {
		// A one-slot array lets the anonymous callback hand back the reply. A failure stores its
		// message instead, so the caller gets either and cannot tell them apart.
		String[] reply = new String[1];
		request.accept(new Api(RuntimeEnvironment.getApplication(), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				reply[0] = t.toString();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				reply[0] = strMsg;
			}
		}));
		// Waits until one of the callbacks has stored a non-null value.
		TestBackend.idleUntil(() -> reply[0] != null);
		return reply[0];
	}
}
