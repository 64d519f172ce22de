/*
 * Plays the charged 课后测验 paper of 第一章 and checks the result screen and the answer record. The
 * shown score, error count, rate, time and submit time come from answerPaper's answers. The
 * paper's timer survives a pause and resume, and a re-created paper screen closes itself. The
 * record lists each question marked right or wrong: a right one opens with the stored answer, and
 * a wrong one can be answered again.
 */
package com.alvalor.meenginephone.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.EQContentActivity_ErrorTopic;
import com.alvalor.meenginephone.activity.ResultShowActivity;
import com.alvalor.meenginephone.activity.WrongTopicAfterTestRecordActivity;
import com.alvalor.meenginephone.fragment.course.Fragment_Content_MultipleChoose;
import com.alvalor.meenginephone.fragment.course.Fragment_Content_Whether;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaperTest extends CourseTestBase {

	/**
	 * Reads a TextView of the current activity; the id must name a TextView there.
	 */
	private String shown(int id) {
		return ((TextView) app.current().findViewById(id)).getText().toString();
	}

	/** The submitted paper's score, time and error count, as the stand-in scored them. */
	@Test
	public void submitsAPaperAndShowsItsResult() throws Exception {
		answerPaper();
		assertEquals(ResultShowActivity.class, app.current().getClass());
		// Per the weights in RulesTest (multiple choice 20, true/false 20, fill-in 30),
		// answerPaper scores 20 + 0 + 30 = 50, with one error.
		assertEquals("50", shown(R.id.resultshow_score));
		assertEquals("1", shown(R.id.resultshow_errorcount));
		// Both shown rates match the score out of 70 rounded down: 50/70 gives 71% here, and 20/70
		// gives RulesTest's 28%.
		assertEquals("71%", shown(R.id.resultshow_mfrate));
		// At least 2 because answerPaper settles 2000 ms on the last page before submitting.
		assertTrue(shown(R.id.resultshow_time), Integer.parseInt(shown(R.id.resultshow_time)) >= 2);
		// Submit time is shown as yyyy-MM-dd HH:mm:ss.
		assertTrue(shown(R.id.resultshow_submittime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	/** The time taken goes on counting after the paper was covered (paused) and shown again. */
	@Test
	public void thePapersTimeGoesOnAfterAPauseAndResume() throws Exception {
		server.backend.givePackage("100000000001", "TC-BN");
		openStep("第一章 有理数", "课后测验");
		int before = seconds();
		// The paper screen is paused and resumed in place; the 2000 ms that follow must still be
		// counted.
		app.controller().pause().resume();
		app.settle(2000);
		assertTrue(seconds() >= before + 2);
	}

	/** A paper that the system re-creates (a turn of the device) closes instead of crashing on its pages with no topic. */
	@Test
	public void aRecreatedPaperCloses() throws Exception {
		server.backend.givePackage("100000000001", "TC-BN");
		openStep("第一章 有理数", "课后测验");
		// After recreate the current activity is the new instance, which must finish itself rather
		// than show pages with no topic.
		app.controller().recreate();
		assertTrue(app.current().isFinishing());
	}

	private int seconds() {
		// Keeps only the digits of the action-bar label before parsing, so a label with no digits
		// throws NumberFormatException.
		return Integer.parseInt(shown(R.id.actionbar_tv_times).replaceAll("\\D", ""));
	}

	/** The answers of that paper marked right and wrong; a right one opens with the user's answer, a wrong one is practised again. */
	@Test
	public void showsThePapersAnswersAndPractisesOne() throws Exception {
		answerPaper();
		app.current().findViewById(R.id.goto_aftertestrecord).performClick();
		app.settle(1000);
		assertEquals(WrongTopicAfterTestRecordActivity.class, app.current().getClass());
		// The record list is the ListView inside PullToRefreshListView; item clicks go to that
		// inner view.
		ListView list = ((PullToRefreshListView) app.current().findViewById(R.id.wrongtopic_aftertestrecord_listview)).getRefreshableView();
		String texts = app.texts();
		assertTrue(texts, texts.contains("课后测验(第1题)\n查看解析\n课后测验(第2题)\n重做错题\n课后测验(第3题)\n查看解析"));

		// Position 1 opens question 1, the right multiple choice; position 2 below opens question
		// 2, so topics start at position 1.
		list.performItemClick(list.getChildAt(1), 1, 0);
		app.settle(500);
		assertEquals(EQContentActivity_ErrorTopic.class, app.current().getClass());
		View multiple = page(Fragment_Content_MultipleChoose.class);
		assertEquals("我的答案：(A,C)", ((TextView) multiple.findViewById(R.id.content_myanswer)).getText().toString());
		assertTrue(marked(multiple, R.id.reply_img_correct));
		// Returning closes the topic screen, so the record list is current again for the second
		// click.
		multiple.findViewById(R.id.return_btn).performClick();

		list.performItemClick(list.getChildAt(2), 2, 1);
		app.settle(500);
		View whether = page(Fragment_Content_Whether.class);
		// The redo starts with a blank answer rather than the wrong one from the paper.
		assertEquals("我的答案：（___）", ((TextView) whether.findViewById(R.id.content_myanswer)).getText().toString());
		// The paper's 错 answer was wrong, so 对 on the redo marks ✓.
		whether.findViewById(R.id.content_whether_answer_correct).performClick();
		assertTrue(marked(whether, R.id.reply_img_correct));
	}
}
