/*
 * Tests paging and input rules across the analysis and points screens: the history appending a
 * second page, a pull-down reloading wrong topics from the first page, the coin list's single
 * total row, the unit filter of both wrong-topic lists, and the wish target's checks. Papers are
 * seeded with savePaper before any screen opens, so the first fetch already sees them.
 */
package com.alvalor.meenginephone.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import com.alvalor.meenginephone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends Analysis {

	/** Paging: the history shows 20 papers, latest first; reaching its end appends the next page. */
	@Test
	public void historyAppendsTheNextPageAtItsEnd() throws Exception {
		// 21 papers, one per day, are one more than the 20-row page, so exactly one row is left
		// for the second page.
		for (int day = 1; day <= 21; day++) {
			savePaper(ME, "102", "13", String.format("2015-10-%02d 09:00:00", day), "1008", "B", "1009", "A");
		}
		section(R.id.menu_5_fenxi).findViewById(R.id.study_analysis).performClick();
		app.settle(300).findViewById(R.id.test_history).performClick();
		app.settle(1000);
		Activity history = pick(1);
		assertEquals(20, rows(history, R.id.analysis_history_listview));
		swipeToEnd(R.id.analysis_history_listview);
		assertEquals(21, rows(history, R.id.analysis_history_listview));
		// A second swipe finds no further page, leaving the oldest paper, of the 1st, as the last
		// row.
		swipeToEnd(R.id.analysis_history_listview);
		assertTrue(texts(R.id.analysis_history_listview).endsWith("日期：2015-10-01 09:00:00\n成绩：100分\n"));
	}

	/** Paging: after the end of my wrong topics was reached, pulling the list down shows them again from the first page. */
	@Test
	public void wrongTopicsRefreshFromTheFirstPage() throws Exception {
		savePaper(ME, "101", "12", "2015-09-20 10:00:00", "1004", "A", "1005", "B", "1006", "2");
		Activity wrong = book(R.id.my_errorrecord_all, 1);
		swipeToEnd(R.id.wrongtopic_allrecord_listview);
		// The end is reached first so the pull-down starts from that state. The count must be the
		// first page's two rows, not the earlier rows plus repeats.
		pullDown(wrong.findViewById(R.id.wrongtopic_allrecord_listview));
		assertEquals(2, rows(wrong, R.id.wrongtopic_allrecord_listview));
	}

	/** Paging: reaching the end of the coin months keeps one 总计 row, last and without a detail button. */
	@Test
	public void coinMonthsKeepOneTotalRowAtTheirEnd() throws Exception {
		savePaper(ME, "102", "13", "2015-10-08 09:00:00", "1008", "B", "1009", "A");
		section(R.id.menu_9_jifen);
		// October's single paper gives 10 coins, which is also the total. After the swipe, the
		// total row must show no 明细 button.
		swipeToEnd(R.id.scholarship_listview);
		assertEquals("2015\n年\n10\n月\n10\n明细\n总计\n年\n月\n10\n", texts(R.id.scholarship_listview));
	}

	/** The unit filter: both lists offer the subject's units; a unit without wrong topics shows none. */
	@Test
	public void aUnitShowsOnlyItsWrongTopics() throws Exception {
		savePaper(ME, "101", "12", "2015-09-20 10:00:00", "1004", "A", "1005", "B", "1006", "2");
		int[][] screens = {{R.id.my_errorrecord_all, R.id.wrongtopic_allrecord_listview}, {R.id.my_errorrecord_yicuotiku, R.id.wrongtopic_yicuotiku_listview}};
		for (int[] screen : screens) {
			// Position 2 of the unit spinner is 第2单元, which holds none of the saved wrong topics.
			Spinner units = (Spinner) book(screen[0], 1).findViewById(R.id.unit_spinner);
			assertEquals("第2单元", units.getItemAtPosition(2));
			units.setSelection(2);
			app.settle(500);
			assertEquals("暂无数据\n", texts(screen[1]));
		}
	}

	/** The wish target's checks: a value and a wish are needed; the server refuses 050 (50); a reached target leaves the form open. */
	@Test
	public void wishTargetChecks() throws Exception {
		section(R.id.menu_9_jifen);
		tap("愿望积分", 1000);
		wish("", "买一本字典");
		assertEquals("请输入积分值", ShadowToast.getTextOfLatestToast());
		wish("120", "");
		assertEquals("请输入积分内容", ShadowToast.getTextOfLatestToast());
		// The reset makes sure the next assertion can only match a toast raised by the following
		// wish.
		ShadowToast.reset();
		// The leading zero is read by the server as 50, which is out of range, so no target is
		// logged.
		wish("050", "买一本字典");
		assertEquals("积分值需要大于100小于10000", ShadowToast.getTextOfLatestToast());
		assertEquals("", texts(R.id.wishjf_loginfo_lv));

		// 120 equals the current points, so the target counts as reached and the form stays
		// visible.
		wish("120", "买一本字典");
		assertEquals("当前积分:120  目标积分:120", text(R.id.current_wishjf_tips));
		assertEquals(View.VISIBLE, app.current().findViewById(R.id.set_wishjf_root).getVisibility());
	}
}
