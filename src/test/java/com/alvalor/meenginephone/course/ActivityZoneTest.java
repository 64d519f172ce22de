/*
 * Checks the main screen's activity zone with login preferences set the way the app stores them:
 * the username as plain text and the password Base64-encoded. The started activity's page url
 * shows the password decoded again, next to the token the test backend was built with.
 */
package com.alvalor.meenginephone.course;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.util.Base64;
import android.widget.ListView;

import com.alvalor.meenginephone.MyApplication;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.MainActivity;
import com.alvalor.meenginephone.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityZoneTest extends CourseTestBase {

	/** The activity zone lists the activities with a picture; a started one opens its page, one not started says so. */
	@Test
	public void listsActivitiesAndOpensAStartedOne() throws Exception {
		// as the 家校通 login leaves them
		MyApplication.getInstance().setPreference("local.jxt.username", "5000000001");
		// The password is stored encoded, yet the url below carries p=abc123, so the page link is
		// built from the decoded value.
		MyApplication.getInstance().setPreference("local.jxt.pwd", Base64.encodeToString("abc123".getBytes(), Base64.DEFAULT));
		start(MainActivity.class, new Intent());
		app.settle(2000);
		app.current().findViewById(R.id.menu_0_hdzq).performClick();
		app.settle(1000);
		ListView list = (ListView) app.current().findViewById(R.id.hdzq_listView);
		assertEquals(2, list.getCount());

		// Row 1 is the activity not yet started: it only toasts and leaves the main screen
		// current, so row 0 can still be clicked on the same list.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("该活动尚未开始", ShadowToast.getTextOfLatestToast());
		list.performItemClick(list.getChildAt(0), 0, 0);
		app.settle(300);
		assertEquals(WebViewActivity.class, app.current().getClass());
		// u comes from the stored username, p from the decoded password, and token equals the
		// value CourseTestBase passes to TestBackend.
		assertEquals("http://www.portal.example/activity/reading.html?u=5000000001&p=abc123&aid=1&source=AndroidPhone&token=100000000001",
				app.current().getIntent().getStringExtra("url"));
	}
}
