/*
 * Tests the question centre. Its section on the main screen has three image buttons: one starts
 * QuestionCenterActivity with type 0 for hot questions, one starts it with type 1 for the user's
 * own, and one starts QuestionCenterPostActivity. questionCentre opens the section, clicks one
 * button and waits until the list has loaded. The tests cover ordering and search, the detail page
 * and its replies, posting, and paging at 20 rows per page. The paging test first seeds extra
 * questions through Api directly, then opens the hot list, scrolls to its end for page 2 and pulls
 * down to go back to page 1.
 */
package com.alvalor.meenginephone.centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.alvalor.meenginephone.AppRunner;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.TestBackend;
import com.alvalor.meenginephone.activity.QuestionCenterActivity;
import com.alvalor.meenginephone.activity.QuestionCenterDetailViewActivity;
import com.alvalor.meenginephone.activity.QuestionCenterPostActivity;
import com.alvalor.meenginephone.client.Api;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.tsz.afinal.http.AjaxCallBack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class QuestionCenterTest {

	@Rule
	public final TestBackend server = new TestBackend("100000000001");

	/** Opens the main menu's question-centre section and taps one of its buttons. */
	private static AppRunner questionCentre(int button) throws Exception {
		AppRunner app = Centre.main();
		app.current().findViewById(R.id.menu_6_dayi).performClick();
		app.settle(300);
		app.current().findViewById(button).performClick();
		app.settle(1000);
		return app;
	}

	@Test
	public void homeOpensHotQuestionsMyQuestionsAndPosting() throws Exception {
		AppRunner app = Centre.main();
		app.current().findViewById(R.id.menu_6_dayi).performClick();
		app.settle(300);
		Activity main = app.current();
		main.findViewById(R.id.questioncenter_hotquestion_iv).performClick();
		main.findViewById(R.id.questioncenter_myquestion_iv).performClick();
		// No settle runs between the clicks, so all three starts are queued on the activity's
		// shadow before any of them is read.
		main.findViewById(R.id.questioncenter_submitquestion_iv).performClick();
		// The latest started comes first.
		Intent post = shadowOf(main).getNextStartedActivity();
		Intent mine = shadowOf(main).getNextStartedActivity();
		Intent hot = shadowOf(main).getNextStartedActivity();
		// The type extra is what tells the one list activity whether to show hot questions (0) or
		// the user's own (1).
		assertEquals(QuestionCenterActivity.class.getName(), hot.getComponent().getClassName());
		assertEquals(0, hot.getIntExtra("type", -1));
		assertEquals(QuestionCenterActivity.class.getName(), mine.getComponent().getClassName());
		assertEquals(1, mine.getIntExtra("type", -1));
		assertEquals(QuestionCenterPostActivity.class.getName(), post.getComponent().getClassName());
	}

	@Test
	public void hotQuestionsShowNewestFirstAndSearchFindsByTitle() throws Exception {
		AppRunner app = questionCentre(R.id.questioncenter_hotquestion_iv);
		String texts = app.texts();
		// The 其他问题 entry comes before the 学科问题 one, which shows that the newest question is listed
		// first; the reply count is shown as 回复数.
		assertTrue(texts, texts.indexOf("[其他问题]周末的学习计划怎么安排？") < texts.indexOf("[学科问题]异号两数相加怎么确定符号？"));
		assertTrue(texts, texts.contains("回复数:2"));

		shadowOf(app.current()).clickMenuItem(R.id.question_search_action);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) dialog.findViewById(R.id.key_grade_spinner)).setSelection(0);
		((Spinner) dialog.findViewById(R.id.key_xqcode_spinner)).setSelection(0);
		((EditText) dialog.findViewById(R.id.key_title_et)).setText("现在时");
		// Grade and subject stay at index 0, and the title fragment 现在时 alone narrows the result
		// to one question.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(1000);
		assertEquals(1, Centre.rows(Centre.list(app.current(), R.id.question_listview)));
		assertTrue(app.texts().contains("[学科问题]一般现在时的第三人称单数"));
	}

	@Test
	public void myQuestionsShowOnlyTheUsersOwn() throws Exception {
		AppRunner app = questionCentre(R.id.questioncenter_myquestion_iv);
		assertEquals(QuestionCenterActivity.class, app.current().getClass());
		String texts = app.texts();
		assertTrue(texts, texts.contains("[学科问题]文言文实词怎么记？") && texts.contains("[其他问题]周末的学习计划怎么安排？"));
		assertEquals(2, Centre.rows(Centre.list(app.current(), R.id.question_listview)));
	}

	@Test
	public void questionDetailShowsRepliesAndTakesANewReply() throws Exception {
		AppRunner app = questionCentre(R.id.questioncenter_hotquestion_iv);
		// Data row 3 is adapter position 4. The askid extra "1" shows which question that row
		// holds.
		Centre.tap(Centre.list(app.current(), R.id.question_listview), 3);
		Activity detail = app.settle(1000);
		assertEquals(QuestionCenterDetailViewActivity.class, detail.getClass());
		assertEquals("1", detail.getIntent().getStringExtra("askid"));
		String texts = app.texts();
		assertTrue(texts, texts.contains("异号两数相加怎么确定符号？") && texts.contains("小明:取绝对值较大的加数的符号，再用较大的绝对值减去较小的绝对值。"));

		// An empty reply is refused locally with a toast, and lastParams, still set by the detail
		// page's loading, shows that no send.reply was made.
		detail.findViewById(R.id.send_reply).performClick();
		assertEquals("请输入回复内容后提交", ShadowToast.getTextOfLatestToast());
		assertNotEquals("send.reply", server.backend.lastParams.get("method"));

		((EditText) detail.findViewById(R.id.send_reply_content)).setText("先看绝对值的大小。");
		detail.findViewById(R.id.send_reply).performClick();
		app.settle(1000);
		// After a successful send, the reply appears with the account's nickname in front and the
		// input field is emptied.
		assertTrue(app.texts().contains("小明:先看绝对值的大小。"));
		assertEquals("", ((EditText) detail.findViewById(R.id.send_reply_content)).getText().toString());
	}

	@Test
	public void postedQuestionShowsInMyQuestions() throws Exception {
		AppRunner app = Centre.main();
		app.current().findViewById(R.id.menu_6_dayi).performClick();
		app.settle(300);
		Activity main = app.current();
		main.findViewById(R.id.questioncenter_submitquestion_iv).performClick();
		Activity post = app.settle(500);
		assertEquals(QuestionCenterPostActivity.class, post.getClass());
		((EditText) post.findViewById(R.id.question_post_title)).setText("勾股定理怎么证明？");
		((EditText) post.findViewById(R.id.question_post_content)).setText("有没有简单一点的证明方法？");
		post.findViewById(R.id.question_post_submit).performClick();
		app.settle(1000);
		assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
		assertTrue(post.isFinishing());

		// The post page has finished, so the saved main activity is back in front and its
		// my-questions button opens the list.
		main.findViewById(R.id.questioncenter_myquestion_iv).performClick();
		app.settle(1000);
		// startsWith holds only if the new question is the first row, since the newest question
		// comes first.
		assertTrue(app.texts().startsWith("[学科问题]勾股定理怎么证明？"));
	}

	@Test
	public void hotQuestionsLoadTwentyAPageAndARefreshGoesBackToTheFirst() throws Exception {
		// 21 more questions, 25 in all: two pages.
		AtomicInteger posted = new AtomicInteger();
		// Api takes its callback at construction and calls it for each reply. The counter lets
		// idleUntil wait until all 21 posts have been answered.
		Api api = new Api(RuntimeEnvironment.getApplication(), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				posted.incrementAndGet();
			}
		});
		for (int i = 1; i <= 21; i++) {
			// The posts come from a second account, yet they still count towards the hot list's
			// total.
			api.publishQuestion("100000000002", 7, 2, 1, "第" + i + "题", "求解");
		}
		TestBackend.idleUntil(() -> posted.get() == 21);
		AppRunner app = new AppRunner();
		Activity hot = app.start(new Intent(RuntimeEnvironment.getApplication(), QuestionCenterActivity.class).putExtra("type", 0));
		app.settle(1000);
		PullToRefreshListView pull = (PullToRefreshListView) hot.findViewById(R.id.question_listview);
		ListView list = pull.getRefreshableView();
		// Only the first page of 20 loads, out of 25 questions.
		assertEquals(20, Centre.rows(list));

		// Scrolled to the last row and stopped there: the next page is added below.
		list.setSelection(20);
		app.settle(200);
		// setSelection alone reports no scroll state. Calling onScrollStateChanged with
		// SCROLL_STATE_IDLE by hand lets the list see that it rests on position 20, the last data
		// row after the header, and request page 2.
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		app.settle(1000);
		// The 5 questions of page 2 are added below the first 20, making 25.
		assertEquals(25, Centre.rows(list));
		assertEquals("2", server.backend.lastParams.get("page"));

		// The list is moved back to its top first, so the drag that follows is taken as a pull to
		// refresh.
		list.setSelection(0);
		app.settle(200);
		Centre.pullDown(pull);
		app.settle(1500);
		assertEquals("1", server.backend.lastParams.get("page"));
		// The refresh asks for page 1 again and replaces the rows instead of adding to them, so
		// there are 20 rows, not 45.
		assertEquals(20, Centre.rows(list));
	}
}
