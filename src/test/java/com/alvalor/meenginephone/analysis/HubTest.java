/*
 * Drives the analysis section of the main menu under Robolectric, using the helpers inherited from
 * Analysis (section, pick, text, pullDown, book and the app runner). Each test opens the hub with
 * section, clicks a tile or a sub-menu entry, lets app.settle run before asserting, and checks the
 * resulting activity's class, its action-bar title, its on-screen texts or the grade, term and
 * subject extras of its intent. The hub activity is held in a local and clicked again after other
 * screens have opened over it.
 */
package com.alvalor.meenginephone.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.AnalysisHistoryActivity;
import com.alvalor.meenginephone.activity.AnalysisRecordsActivity;
import com.alvalor.meenginephone.activity.AnalysisSubjectActivity;
import com.alvalor.meenginephone.activity.KnowledgePointListActivity;
import com.alvalor.meenginephone.activity.MFListActivity;
import com.alvalor.meenginephone.activity.MainActivity;
import com.alvalor.meenginephone.activity.StudyAnalysisListActivity;
import com.alvalor.meenginephone.activity.WrongTopicAllRecordActivity;
import com.alvalor.meenginephone.activity.WrongTopicChooseBookCommonActivity;
import com.alvalor.meenginephone.activity.WrongTopicYicuotikuActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HubTest extends Analysis {

	/**
	 * Requires the current activity to be a SherlockFragmentActivity whose support action bar has
	 * a title; otherwise the cast or the toString call throws instead of failing an assertion.
	 */
	private String title() {
		return ((SherlockFragmentActivity) app.current()).getSupportActionBar().getTitle().toString();
	}

	/** The hub's tiles and the analysis sub-menu's entries each open the choose-book screen of their sub-type. */
	@Test
	public void hubAndSubMenuOpenTheChooseBookScreenOfEachSubType() throws Exception {
		MainActivity main = section(R.id.menu_5_fenxi);
		// tiles and titles are parallel arrays indexed by the same i, so an entry added to one
		// needs its counterpart at the same position in the other.
		int[] tiles = {R.id.medal_view, R.id.my_errorrecord_all, R.id.my_errorrecord_yicuotiku};
		String[] titles = {"奖章题", "我的错题", "易错题库"};
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			app.settle(300);
			assertEquals(WrongTopicChooseBookCommonActivity.class, app.current().getClass());
			assertEquals(titles[i], title());
		}
		// main still refers to the hub, so this click reaches the hub's view even though a
		// choose-book screen opened last.
		main.findViewById(R.id.study_analysis).performClick();
		// settle returns an Activity, kept here as the sub-menu so its entries can be clicked
		// after each choose-book screen opens over it.
		Activity menu = app.settle(300);
		assertEquals(StudyAnalysisListActivity.class, menu.getClass());
		assertEquals("学习分析", title());
		int[] entries = {R.id.test_history, R.id.test_records, R.id.subject_count};
		String[] tips = {"选择年级和学期，查看你的学习历史", "选择年级和学期，查看你的测试记录", "选择年级和学期，查看各学科的学习统计"};
		for (int i = 0; i < entries.length; i++) {
			menu.findViewById(entries[i]).performClick();
			app.settle(300);
			assertEquals(WrongTopicChooseBookCommonActivity.class, app.current().getClass());
			assertEquals(tips[i], text(R.id.choosebook_tips));
		}
	}

	/**
	 * The books of the grade and term the main menu keeps open the screen of each sub-type with that book's grade,
	 * term and subject; another term, pulled in, gives its books.
	 */
	@Test
	public void aChosenBookOpensTheScreenOfEachSubType() throws Exception {
		MainActivity main = section(R.id.menu_5_fenxi);
		Class<?>[] screens = {MFListActivity.class, WrongTopicAllRecordActivity.class, WrongTopicYicuotikuActivity.class};
		int[] tiles = {R.id.medal_view, R.id.my_errorrecord_all, R.id.my_errorrecord_yicuotiku};
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			app.settle(1000);
			// The tiles pass index 1 to pick and expect subject "2"; the analysis entries pass
			// index 0 and expect subject "1".
			assertEquals(screens[i], pick(1).getClass());
			assertBook("7", "1", "2");
		}
		main.findViewById(R.id.study_analysis).performClick();
		Activity menu = app.settle(300);
		Class<?>[] analyses = {AnalysisHistoryActivity.class, AnalysisRecordsActivity.class, AnalysisSubjectActivity.class};
		int[] entries = {R.id.test_history, R.id.test_records, R.id.subject_count};
		for (int i = 0; i < entries.length; i++) {
			menu.findViewById(entries[i]).performClick();
			app.settle(1000);
			assertEquals(analyses[i], pick(0).getClass());
			assertBook("7", "1", "1");
		}

		// The sub-menu is reused to open the history choose-book screen once more, this time to
		// change its term.
		menu.findViewById(R.id.test_history).performClick();
		Activity choose = app.settle(1000);
		((Spinner) choose.findViewById(R.id.term_spinner)).setSelection(1);
		pullDown(choose.findViewById(R.id.subjects_gridview));
		// Only the extras of the opened screen matter here, so pick's return value is ignored.
		pick(0);
		assertBook("7", "2", "2");
	}

	/** Another term, once chosen, gives its books without a pull. */
	@Test
	public void anotherTermChosenGivesItsBooks() throws Exception {
		section(R.id.menu_5_fenxi).findViewById(R.id.medal_view).performClick();
		Activity choose = app.settle(1000);
		((Spinner) choose.findViewById(R.id.term_spinner)).setSelection(1);
		app.settle(1000);
		pick(0);
		assertBook("7", "2", "2");
	}

	/** A pull for a grade that has no books ends like any other. */
	@Test
	public void aPullForAGradeWithNoBooksEnds() throws Exception {
		section(R.id.menu_5_fenxi).findViewById(R.id.medal_view).performClick();
		Activity choose = app.settle(1000);
		((Spinner) choose.findViewById(R.id.grade_spinner)).setSelection(0);
		pullDown(choose.findViewById(R.id.subjects_gridview));
		// Passes only if the grid has left its refreshing state once the pull ends, even with an
		// empty result.
		assertFalse(((PullToRefreshGridView) choose.findViewById(R.id.subjects_gridview)).isRefreshing());
	}

	/**
	 * Compares one concatenated string rather than three values: grade "7", term "1", subject "2"
	 * must equal the three extras joined, "712". A missing extra appears as "null" in the joined
	 * actual value.
	 */
	private void assertBook(String grade, String term, String subject) {
		Bundle extras = app.current().getIntent().getExtras();
		assertEquals(grade + term + subject, extras.getString("local.grade") + extras.getString("local.term") + extras.getString("local.subject"));
	}

	/** The medal view lists the maths book's sections with their full-score rates; a section opens its knowledge points. */
	@Test
	public void medalViewOpensASectionsKnowledgePoints() throws Exception {
		Activity medals = book(R.id.medal_view, 1);
		assertEquals(MFListActivity.class, medals.getClass());
		// app.texts is expected to hold each visible text followed by a newline, in screen order,
		// so the rates, section names and title are checked together.
		assertEquals("满分率\n60%\n第一章 有理数\n满分率\n50%\n1.1 正数和负数\n满分率\n70%\n第二章 整式的加减\n奖章题\n", app.texts());
		ListView list = list(medals, R.id.course_listview);
		// getChildAt counts visible rows, so index 2 is the third row shown, whose knowledge
		// points are expected to open with bmid "102".
		list.getChildAt(2).findViewById(R.id.course_item_selected_root).performClick();
		Activity points = app.settle(1000);
		assertEquals(KnowledgePointListActivity.class, points.getClass());
		assertEquals("102", points.getIntent().getStringExtra("bmid"));
	}
}
