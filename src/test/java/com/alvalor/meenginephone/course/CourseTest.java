/*
 * Checks the maths book's section list in CourseActivity and what happens when a step is opened.
 * The section last expanded is remembered across two starts of the same screen. Without a study
 * package, a charged step is refused with the server's message and the list stays current. A free
 * step opens the study pages, with its title passed along in the intent.
 */
package com.alvalor.meenginephone.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.CourseActivity;
import com.alvalor.meenginephone.activity.EQContentActivity_Study;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CourseTest extends CourseTestBase {

	/**
	 * Same extras that openStep uses: bkid is passed as a String and bookType as an int. start
	 * copies this Intent, so sharing it between tests never changes it.
	 */
	private static final Intent MATHS = new Intent().putExtra("bkid", "2").putExtra("bookType", 1);

	/** The book's sections are listed; the section last opened (here before opening its step) is kept and opened again on the next visit. */
	@Test
	public void listsSectionsAndReopensTheLastOne() throws Exception {
		start(CourseActivity.class, MATHS);
		app.settle(2000);
		String texts = app.texts();
		// The screen's texts are the failure message, so a missing title shows everything that was
		// on screen.
		assertTrue(texts, texts.contains("第一章 有理数") && texts.contains("1.1 正数和负数") && texts.contains("第二章 整式的加减"));
		row("1.1 正数和负数", R.id.course_item_selected_root).performClick();
		app.settle(300);
		tap("同步练习", 1000);

		// A second start of the same screen, with nothing cleared in between, reads the remembered
		// section.
		start(CourseActivity.class, MATHS);
		app.settle(2000);
		texts = app.texts();
		// Only 1.1's row is expanded, so its step 同步练习 shows, while 课前预习, which openStep reaches
		// under 第一章, stays hidden.
		assertTrue(texts, texts.contains("同步练习") && !texts.contains("课前预习"));
	}

	/** A free step opens its pages; a charged one, with no study package, shows the server's refusal. */
	@Test
	public void opensAFreeStepAndRefusesACharged() throws Exception {
		// No package is given to user 1 in this test, so the charged 课后测验 is refused.
		openStep("第一章 有理数", "课后测验");
		Dialog refusal = ShadowDialog.getLatestDialog();
		assertTrue(refusal.isShowing());
		assertEquals("您还没有开通学习包，该内容需开通学习包后才能学习",
				((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
		assertEquals(CourseActivity.class, app.current().getClass());

		// Closing the refusal leaves CourseActivity with the chapter's steps still listed, so the
		// next tap acts on that list.
		refusal.dismiss();
		tap("课前预习", 1000);
		assertEquals(EQContentActivity_Study.class, app.current().getClass());
		assertEquals("课前预习", app.current().getIntent().getStringExtra("intent.pstitle"));
	}
}
