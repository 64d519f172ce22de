package com.alvalor.meenginephone.course;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.Spinner;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.CourseActivity;
import com.alvalor.meenginephone.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextbookTest extends CourseTestBase {

	/** Job 1: in the main menu pick 七年级 上学期, open 同步学习 and choose the maths book of that grade and term. */
	@Test
	public void choosesATextbookOfTheSelectedGradeAndTerm() throws Exception {
		start(MainActivity.class, new Intent());
		app.settle(2000);
		((Spinner) app.current().findViewById(R.id.menu_grade_spinner)).setSelection(6);
		((Spinner) app.current().findViewById(R.id.menu_term_spinner)).setSelection(0);
		app.settle(500);
		app.current().findViewById(R.id.menu_1_tbxx).performClick();
		app.settle(1000);

		GridView grid = ((PullToRefreshGridView) app.current().findViewById(R.id.tbstudy_subjects_gridview)).getRefreshableView();
		assertEquals(2, grid.getCount());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		app.settle(500);

		assertEquals(CourseActivity.class, app.current().getClass());
		assertEquals("2", app.current().getIntent().getStringExtra("bkid"));
		assertEquals(1, app.current().getIntent().getIntExtra("bookType", 0));
	}
}
