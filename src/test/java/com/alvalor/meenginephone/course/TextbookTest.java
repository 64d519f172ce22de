/*
 * Drives the main-menu book entries at a given grade and term position, and checks that tapping a
 * book starts CourseActivity with that book's bkid string and bookType int extras. booksOf opens
 * the entry through the base class and unwraps the pull-to-refresh grid. Each test then clicks a
 * grid cell, waits for the app to settle and reads the intent of the activity now in front.
 */
package com.alvalor.meenginephone.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.CourseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextbookTest extends CourseTestBase {

	/** In the main menu pick 七年级 上学期, open 同步学习 and choose the maths book of that grade and term. */
	@Test
	public void choosesATextbookOfTheSelectedGradeAndTerm() throws Exception {
		GridView grid = booksOf(R.id.menu_1_tbxx, 6, 0);
		assertEquals(2, grid.getCount());
		// Position 1 is the second of the two books. The expected bkid "2" and bookType 1 are tied
		// to that cell, so a change in the grid's order fails the asserts below.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		app.settle(500);

		assertEquals(CourseActivity.class, app.current().getClass());
		assertEquals("2", app.current().getIntent().getStringExtra("bkid"));
		assertEquals(1, app.current().getIntent().getIntExtra("bookType", 0));
	}

	/** The other book entries of the menu, each at a grade and term that shows it: its book opens with its own bookType and lists its sections. */
	@Test
	public void opensTheBookOfEachOtherEntry() throws Exception {
		openFirstBook(R.id.menu_2_mscgt, 6, 0, "4", 2, "第一讲 有理数的运算");
		openFirstBook(R.id.menu_4_klhsj, 6, 0, "6", 5, "寒假作业一 有理数");
		openFirstBook(R.id.menu_4_klsj, 6, 1, "7", 4, "暑假作业一 相交线与平行线");
		openFirstBook(R.id.menu_insert_ztxl, 6, 0, "10", 8, "第一章 有理数 真题");
		openFirstBook(R.id.menu_insert_zkzfx, 6, 0, "8", 6, "考点一 数与式");
		openFirstBook(R.id.menu_insert_gxjd, 5, 0, "9", 7, "第一单元 分数乘法");
	}

	/**
	 * Opens the first book (position 0) of the entry and checks the extras of the CourseActivity
	 * it starts. It also checks that the screen text includes the section title, and the 1500 ms
	 * wait gives the section list longer to appear than the 500 ms used when only the extras are
	 * read.
	 */
	private void openFirstBook(int entry, int grade, int term, String bkid, int bookType, String section) throws Exception {
		GridView grid = booksOf(entry, grade, term);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		app.settle(1500);

		assertEquals(CourseActivity.class, app.current().getClass());
		assertEquals(bkid, app.current().getIntent().getStringExtra("bkid"));
		assertEquals(bookType, app.current().getIntent().getIntExtra("bookType", 0));
		// The whole screen text is the failure message, so a missing section shows what was listed
		// instead.
		assertTrue(app.texts(), app.texts().contains(section));
	}

	/** The book grid of the menu entry, opened at the grade and term positions. */
	private GridView booksOf(int entry, int grade, int term) throws Exception {
		openMenuEntry(entry, grade, term);
		// getRefreshableView unwraps the inner GridView, whose adapter and children the tests
		// count and click.
		return ((PullToRefreshGridView) app.current().findViewById(R.id.tbstudy_subjects_gridview)).getRefreshableView();
	}
}
