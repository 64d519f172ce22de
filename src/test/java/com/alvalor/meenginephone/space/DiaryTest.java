/*
 * Covers the diary tab: writing a diary, listing only the logged-in user's diaries newest first,
 * reading one, modifying it from its detail screen and deleting one after a long press. Fixtures
 * are posted through call() with a token that picks the author. Lists are read through the shared
 * pull-to-refresh helpers. Each action is followed by a settle wait before toasts, row counts or
 * screen text are checked.
 */
package com.alvalor.meenginephone.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.DiaryDetailActivity;
import com.alvalor.meenginephone.activity.DiaryModifyActivity;
import com.alvalor.meenginephone.activity.ZJMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiaryTest extends SpaceTest {

	/**
	 * Posts a diary as the user the token names; the fourth argument is passed unchanged.
	 */
	private static void diary(String token, String title, String content) throws Exception {
		call(api -> api.addDiary(token, title, content, "from_androidPnone"));
	}

	private ListView list() {
		return list(view(R.id.diary_item_listview));
	}

	@Test
	public void writesADiary() throws Exception {
		openTab(R.id.radio_zj_diary);
		type(R.id.diary_input_title, "春游");
		type(R.id.diary_input_content, "今天去了公园");
		click(R.id.publish_diary_btn);
		app.settle(600);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows(view(R.id.diary_item_listview)));
		assertTrue(app.texts().contains("春游"));
	}

	@Test
	public void listsMyDiariesOnly() throws Exception {
		diary(ME, "第一篇", "一");
		diary(ME, "第二篇", "二");
		diary(OTHER, "别人的", "三");
		openTab(R.id.radio_zj_diary);
		String texts = app.texts();
		// The newer diary must come before the older one, and indexOf > 0 also checks that it is
		// present at all, since a missing title gives -1.
		assertTrue(texts, texts.indexOf("第二篇") < texts.indexOf("第一篇") && texts.indexOf("第二篇") > 0);
		assertTrue(!texts.contains("别人的"));
	}

	@Test
	public void readsADiary() throws Exception {
		diary(ME, "春游", "今天<b>晴</b>");
		openTab(R.id.radio_zj_diary);
		// Position 1 is the first diary, because the list header takes position 0; null stands in
		// place of a row view.
		list().performItemClick(null, 1, 1);
		assertEquals(DiaryDetailActivity.class, app.settle(600).getClass());
		assertTrue(app.texts().contains("春游\n"));
		// The content's HTML tags are gone on the detail screen, leaving plain text.
		assertTrue(app.texts().contains("今天晴\n"));
	}

	@Test
	public void modifiesADiaryFromItsDetail() throws Exception {
		diary(ME, "春游", "今天晴");
		openTab(R.id.radio_zj_diary);
		list().performItemClick(null, 1, 1);
		Activity detail = app.settle(600);
		shadowOf(detail).clickMenuItem(R.id.modify_diary_action);
		Activity modify = app.settle(600);
		assertEquals(DiaryModifyActivity.class, modify.getClass());
		assertEquals("今天晴", ((EditText) view(R.id.diary_input_content)).getText().toString());
		type(R.id.diary_input_title, "秋游");
		click(R.id.publish_diary_btn);
		app.settle(600);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(modify.isFinishing());
		// Reads back the first page of ten to confirm that the new title reached the server.
		assertTrue(call(api -> api.getDiary(ME, "1", "10", "", "")).contains("\"DTITLE\":\"秋游\""));
	}

	@Test
	public void aLongPressOffersDeleteAndDeletesTheDiary() throws Exception {
		diary(ME, "春游", "今天晴");
		diary(ME, "秋游", "今天阴");
		openTab(R.id.radio_zj_diary);
		// Child 1 is the first row below the header, the newest diary, so the older one is what
		// must remain.
		longPress(list().getChildAt(1));
		assertEquals(ZJMainActivity.class, app.settle(300).getClass());
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(600);
		assertEquals(1, rows(view(R.id.diary_item_listview)));
		assertTrue(app.texts().contains("春游") && !app.texts().contains("秋游"));
	}

	/** Holds a finger on the view past the long-press time, then lifts it. */
	private void longPress(View row) throws Exception {
		// The down and up go to the list rather than the row, at the row's centre in list
		// coordinates. The 800 ms settle in between runs past the long-press time, so the list
		// fires a long click instead of a tap.
		ListView list = list();
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		app.settle(800);
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}
}
