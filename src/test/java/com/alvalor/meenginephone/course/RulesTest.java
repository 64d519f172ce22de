/*
 * Checks how answers are judged and scored. On the free 课前预习 step, a wrong answer of each question
 * type shows its ✗ at once. On the charged 课后测验 paper, only each question's last answer counts,
 * and the result screen shows 20 points, 2 errors and 28%. A package granted to another user id
 * opens nothing, and the paper screen started directly with the step's ids closes instead of
 * showing questions.
 */
package com.alvalor.meenginephone.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.CourseActivity;
import com.alvalor.meenginephone.activity.EQContentActivity_Paper;
import com.alvalor.meenginephone.fragment.course.Fragment_Content_Fill;
import com.alvalor.meenginephone.fragment.course.Fragment_Content_MultipleChoose;
import com.alvalor.meenginephone.fragment.course.Fragment_Content_SingleChoose;
import com.alvalor.meenginephone.fragment.course.Fragment_Content_Subjective;
import com.alvalor.meenginephone.fragment.course.Fragment_Content_Whether;
import com.alvalor.meenginephone.widget.CustomViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends CourseTestBase {

	/** Study pages: a wrong single choice, a multiple choice missing a letter, a wrong true/false and a wrong fill-in each show ✗. */
	@Test
	public void marksWrongAnswersOfEveryType() throws Exception {
		openStep("第一章 有理数", "课前预习");
		((CustomViewPager) app.current().findViewById(R.id.eqcontent_viewpager)).setCurrentItem(2);
		app.settle(200);
		View single = page(Fragment_Content_SingleChoose.class);
		// The single choice's right letter is B (StudyTest), so A is wrong.
		withText(single, "A").performClick();
		assertTrue(marked(single, R.id.reply_img_wrong));

		View multiple = page(Fragment_Content_MultipleChoose.class);
		((CheckBox) withText(multiple, "A")).setChecked(true);
		multiple.findViewById(R.id.content_multiplechoose_answer_ok_btn).performClick();
		assertTrue(marked(multiple, R.id.reply_img_wrong));

		View whether = page(Fragment_Content_Whether.class);
		// On this step 错 is the right answer (StudyTest), so 对 is wrong.
		whether.findViewById(R.id.content_whether_answer_correct).performClick();
		assertTrue(marked(whether, R.id.reply_img_wrong));

		View fill = page(Fragment_Content_Fill.class);
		((EditText) fill.findViewById(R.id.content_fill_answer_edittext)).setText("5");
		fill.findViewById(R.id.content_fill_answer_ok_btn).performClick();
		assertTrue(marked(fill, R.id.reply_img_wrong));
	}

	/**
	 * A paper is scored by each question's last answer, sent under the paper's key: the multiple choice answered A and
	 * then A,C is right (20 of its 20); the wrong true/false and the fill-in left unanswered are errors (0 of 20 and 30).
	 */
	@Test
	public void scoresEachQuestionByItsLastAnswer() throws Exception {
		server.backend.givePackage("100000000001", "TC-BN");
		openStep("第一章 有理数", "课后测验");
		View multiple = page(Fragment_Content_MultipleChoose.class);
		((CheckBox) withText(multiple, "A")).setChecked(true);
		// The first submit holds A alone. C is then added and submitted again, and only this
		// second answer (A,C) is scored.
		multiple.findViewById(R.id.content_multiplechoose_answer_ok_btn).performClick();
		((CheckBox) withText(multiple, "C")).setChecked(true);
		multiple.findViewById(R.id.content_multiplechoose_answer_ok_btn).performClick();
		next(multiple);
		View whether = page(Fragment_Content_Whether.class);
		whether.findViewById(R.id.content_whether_answer_wrong).performClick();
		next(whether);
		View fill = page(Fragment_Content_Fill.class);
		fill.findViewById(R.id.content_qtype).performClick(); // enables next without an answer
		next(fill);
		next(page(Fragment_Content_Subjective.class));
		app.settle(500);

		// 20 for the multiple choice plus 0 for the true/false and 0 for the unanswered fill-in;
		// 20/70 rounded down is the 28% shown.
		assertEquals("20", ((TextView) app.current().findViewById(R.id.resultshow_score)).getText().toString());
		assertEquals("2", ((TextView) app.current().findViewById(R.id.resultshow_errorcount)).getText().toString());
		assertEquals("28%", ((TextView) app.current().findViewById(R.id.resultshow_mfrate)).getText().toString());
	}

	/** A study package held by another user opens nothing; the charged paper's questions are refused even to its screen started directly. */
	@Test
	public void chargedStepNeedsThePupilsOwnPackage() throws Exception {
		// The package goes to user id 100000000002, not the logged-in 100000000001.
		server.backend.givePackage("100000000002", "TC-BN");
		openStep("第一章 有理数", "课后测验");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(CourseActivity.class, app.current().getClass());

		// Opens the paper screen directly with its bmid, psid and title, bypassing the step list's
		// check; it must still end up finishing.
		start(EQContentActivity_Paper.class, new Intent().putExtra("intent.bmid", "101").putExtra("intent.psid", "12")
				.putExtra("intent.pstitle", "课后测验"));
		app.settle(1000);
		assertTrue(app.current().isFinishing());
	}
}
