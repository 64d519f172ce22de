package com.alvalor.meenginephone.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.EQContentActivity_MedalPaper;
import com.alvalor.meenginephone.activity.EQContentActivity_MedalTopic;
import com.alvalor.meenginephone.activity.KnowledgePointListActivity;
import com.alvalor.meenginephone.activity.MFListActivity;
import com.alvalor.meenginephone.activity.MedalTopicListActivity;
import com.alvalor.meenginephone.activity.ResultShowActivity;
import com.alvalor.meenginephone.fragment.course.Fragment_Content_Fill;
import com.alvalor.meenginephone.fragment.course.Fragment_Content_MultipleChoose;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest extends CourseTestBase {

	/** Opens the knowledge points of 第一章 from the maths book's mastery list, as the book chooser opens it. */
	private void openPoints() throws Exception {
		start(MFListActivity.class, new Intent().putExtra("intent.bkid", "2"));
		app.settle(1000);
		row("第一章 有理数", R.id.course_item_selected_root).performClick();
		app.settle(1000);
		assertEquals(KnowledgePointListActivity.class, app.current().getClass());
	}

	/** The list row of the knowledge point. */
	private View point(String name) {
		View v = text(name);
		while (!(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	private String counts(String name) {
		return ((TextView) point(name).findViewById(R.id.kp_right_wrong_total)).getText().toString();
	}

	/** With no network, a retry whose failure comes once the person has left is dropped. */
	@Test
	public void aRetryFailingAfterThePersonLeftIsDropped() throws Exception {
		System.setProperty("http.proxyPort", "1"); // no network
		start(KnowledgePointListActivity.class, new Intent().putExtra("bmid", "101"));
		app.settle(300);
		((View) text("加载失败，点击重试").getParent()).performClick();
		app.controller().destroy();
		app.settle(1000);
	}

	/** After a paper, each knowledge point of the section shows its done and correct counts. */
	@Test
	public void listsKnowledgePointsWithCounts() throws Exception {
		answerPaper();
		openPoints();
		assertEquals("做对/总题：1/2", counts("正数和负数"));
		assertEquals("做对/总题：1/1", counts("有理数的加法"));
	}

	/** A knowledge point's done topics, and its wrong ones; a right one opens with the user's answer. */
	@Test
	public void listsDoneAndWrongTopicsAndOpensOne() throws Exception {
		answerPaper();
		openPoints();
		Activity points = app.current();
		point("正数和负数").findViewById(R.id.kp_alldone_question).performClick();
		app.settle(1000);
		assertEquals(MedalTopicListActivity.class, app.current().getClass());
		assertTrue(app.texts(), app.texts().contains("课后测验(第1题)\n查看解析\n课后测验(第2题)\n重做错题"));
		row("课后测验(第1题)", R.id.medaltopic_item_root).performClick();
		app.settle(500);
		assertEquals(EQContentActivity_MedalTopic.class, app.current().getClass());
		View multiple = page(Fragment_Content_MultipleChoose.class);
		assertEquals("我的答案：(A,C)", ((TextView) multiple.findViewById(R.id.content_myanswer)).getText().toString());
		assertTrue(marked(multiple, R.id.reply_img_correct));

		points.findViewById(R.id.kp_error_question).performClick();
		app.settle(1000);
		String texts = app.texts();
		assertTrue(texts, texts.contains("课后测验(第1题)\n重做错题") && !texts.contains("查看解析"));
	}

	/** The challenge of a knowledge point, submitted, ends on the result screen and counts as done. */
	@Test
	public void submitsAChallenge() throws Exception {
		openPoints();
		assertEquals("做对/总题：0/0", counts("有理数的加法"));
		point("有理数的加法").findViewById(R.id.kp_medal_question).performClick();
		app.settle(1000);
		assertEquals(EQContentActivity_MedalPaper.class, app.current().getClass());
		String[] answers = {"2", "-6"};
		for (int i = 0; i < answers.length; i++) {
			View fill = page(Fragment_Content_Fill.class, i);
			((EditText) fill.findViewById(R.id.content_fill_answer_edittext)).setText(answers[i]);
			fill.findViewById(R.id.content_fill_answer_ok_btn).performClick();
			next(fill);
		}
		app.settle(500);
		assertEquals(ResultShowActivity.class, app.current().getClass());

		start(KnowledgePointListActivity.class, new Intent().putExtra("bmid", "101"));
		app.settle(1000);
		assertEquals("做对/总题：1/2", counts("有理数的加法"));
	}
}
