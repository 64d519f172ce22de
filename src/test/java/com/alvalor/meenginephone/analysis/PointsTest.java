/*
 * Tests the points section of the main menu tab by tab: the scholarship coins list and one month's
 * detail, the notice page and joining through a dialog, that dialog after the activity is
 * re-created, the rule page, and setting a wish-points target. Each test opens the section with
 * tab, which taps the tab by its visible text. Web pages are read back by fetching the web view's
 * last loaded URL, which reaches the Backend through the proxy settings TestBackend sets.
 */
package com.alvalor.meenginephone.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.MainActivity;
import com.alvalor.meenginephone.activity.ScholarshipDetailActivity;
import com.alvalor.meenginephone.fragment.jfdh.Fragment_jfcenter_scholarship_rule;
import com.alvalor.meenginephone.fragment.main.Fragment_Main_JFDH;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PointsTest extends Analysis {

	/** The points section of the main menu, on the tab with the title. */
	private MainActivity tab(String title) throws Exception {
		MainActivity main = section(R.id.menu_9_jifen);
		tap(title, 1000);
		return main;
	}

	/** The page the web view shows, as the stand-in serves it. */
	private static String page(WebView web) throws Exception {
		// The URL the web view last loaded is fetched again over HTTP; readAllBytes needs Java 9
		// or later.
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A coin for each 10 points of each of my papers, summed by month (latest first); a month's detail lists its papers. */
	@Test
	public void coinsByMonthAndOneMonthsDetail() throws Exception {
		// Traced from the asserted coins: this paper gives 5, paper 13 in October gives 10, and
		// the October redo of paper 12 gives 4. So October is 4 + 10 = 14 and the total is 5 + 14
		// = 19, while OTHER's paper adds nothing to mine.
		savePaper(ME, "101", "12", "2015-09-20 10:00:00", "1004", "A,C", "1005", "B", "1006", "2");
		savePaper(ME, "102", "13", "2015-10-08 09:00:00", "1008", "B", "1009", "A");
		savePaper(ME, "101", "12", "2015-10-09 10:00:00", "1004", "A,C", "1005", "A", "1006", "3");
		savePaper(OTHER, "102", "13", "2015-10-09 10:00:00", "1008", "B", "1009", "A");
		Activity main = tab("我的奖学金币");
		assertEquals("19", text(R.id.my_all_coin));
		assertEquals("14", text(R.id.thismonth_all_coin));
		assertEquals("2015\n年\n10\n月\n14\n明细\n2015\n年\n9\n月\n5\n明细\n总计\n年\n月\n19\n", texts(R.id.scholarship_listview));

		// Child 1 of the list is the row whose detail button opens October, as the title asserted
		// below shows.
		list(main, R.id.scholarship_listview).getChildAt(1).findViewById(R.id.scholarship_item_operation).performClick();
		Activity detail = app.settle(1000);
		assertEquals(ScholarshipDetailActivity.class, detail.getClass());
		assertEquals("我的奖学金详情2015年10月", ((SherlockFragmentActivity) detail).getSupportActionBar().getTitle());
		// Within the month, the later paper is listed first.
		assertEquals("奖学金币 4\n第一章 有理数 课后测验\n2015-10-09 10:00:00\n奖学金币 10\n1.1 正数和负数 同步练习\n2015-10-08 09:00:00\n",
				texts(R.id.scholarship_listview));
	}

	/** The notice page the stand-in serves; joining the plan through the dialog. */
	@Test
	public void noticeAndJoiningThePlan() throws Exception {
		Activity main = tab("奖学金公告");
		assertTrue(page((WebView) main.findViewById(R.id.scholarship_notice_webview)).contains("<h1>奖学金公告</h1>"));
		assertEquals("参加", text(R.id.scholarship_attend_btn));

		tap("参加", 300);
		// The latest dialog Robolectric saw shown is the joining dialog opened by the tap above.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.attend_scholarship_mobile)).setText("13800000001");
		((CheckBox) dialog.findViewById(R.id.attend_scholarship_agree)).setChecked(true);
		dialog.findViewById(R.id.attend_scholarship_ok).performClick();
		app.settle(1000);
		assertEquals("参加成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已参加", text(R.id.scholarship_attend_btn));
	}

	/** The screen re-created (a turn of the device) with the joining dialog open: the dialog, which lost its callback, closes. */
	@Test
	public void theJoiningDialogClosesWhenTheScreenIsRecreated() throws Exception {
		tab("奖学金公告");
		tap("参加", 300);
		// recreate destroys the activity and builds a new one, as a configuration change does. The
		// loop then fails if any dialog still showing holds the joining form's OK button.
		app.controller().recreate();
		app.settle(1000);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing() && dialog.findViewById(R.id.attend_scholarship_ok) != null);
		}
	}

	/** The rule page the stand-in serves. */
	@Test
	public void rulePage() throws Exception {
		MainActivity main = tab("奖学金规则");
		WebView web = null;
		// The rule tab's WebView is the view of a child fragment of the points section, so the
		// section fragment is found first and its child fragments searched. The last matching
		// fragment wins, and if none matches web stays null and page fails.
		for (Fragment section : main.getSupportFragmentManager().getFragments()) {
			if (section instanceof Fragment_Main_JFDH) {
				for (Fragment f : section.getChildFragmentManager().getFragments()) {
					web = f instanceof Fragment_jfcenter_scholarship_rule ? (WebView) f.getView() : web;
				}
			}
		}
		assertTrue(page(web).contains("<h1>奖学金规则</h1>"));
	}

	/** With no target the form shows; a target out of range is refused; a new one is listed and hides the form until reached. */
	@Test
	public void wishPointsListAndANewTarget() throws Exception {
		tab("愿望积分");
		// Before any wish is set, the tips show 120 current points and a target of 0.
		assertEquals("当前积分:120  目标积分:0", text(R.id.current_wishjf_tips));
		// 50 is below the range the toast names, so it is refused.
		wish("50", "买一本字典");
		assertEquals("积分值需要大于100小于10000", ShadowToast.getTextOfLatestToast());

		wish("150", "买一本字典");
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("当前积分:120  目标积分:150", text(R.id.current_wishjf_tips));
		// A target of 150 is above the current 120, so it is not yet reached and the form is
		// hidden.
		assertEquals(View.GONE, app.current().findViewById(R.id.set_wishjf_root).getVisibility());
		// The message argument prints the list's texts when the prefix check fails.
		assertTrue(texts(R.id.wishjf_loginfo_lv), texts(R.id.wishjf_loginfo_lv).startsWith("目标积分:150\n买一本字典\n"));
	}
}
