/*
 * Follows the system messages from the main screen's sys_mess view, which is visible here, into
 * SystemMsgActivity with the newest message first. Tapping a row sends message.setread for that
 * message and opens a dialog, and its positive button removes the message, leaving one row.
 */
package com.alvalor.meenginephone.centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.alvalor.meenginephone.AppRunner;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.TestBackend;
import com.alvalor.meenginephone.activity.SystemMsgActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SystemMsgTest {

	@Rule
	public final TestBackend server = new TestBackend("100000000001");

	@Test
	public void messagesAreListedMarkedReadAndDeleted() throws Exception {
		AppRunner app = Centre.main();
		View badge = app.current().findViewById(R.id.sys_mess);
		assertEquals(View.VISIBLE, badge.getVisibility());
		badge.performClick();
		Activity page = app.settle(1000);
		assertEquals(SystemMsgActivity.class, page.getClass());
		ListView list = Centre.list(page, R.id.message_item_listview);
		assertEquals(2, Centre.rows(list));
		String texts = app.texts();
		assertTrue(texts, texts.indexOf("同步课程已更新") < texts.indexOf("欢迎使用学习宝"));

		// Data row 0 is the newest message, and setread names it as msgid 2.
		Centre.tap(list, 0);
		app.settle(500);
		assertEquals("message.setread", server.backend.lastParams.get("method"));
		assertEquals("2", server.backend.lastParams.get("msgid"));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(1000);
		// After the positive button only one row remains, and only the message that was not tapped
		// is still shown.
		assertEquals(1, Centre.rows(list));
		assertTrue(app.texts().contains("欢迎使用学习宝"));
		assertFalse(app.texts().contains("同步课程已更新"));
	}
}
