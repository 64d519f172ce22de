/*
 * Tests the two wrong-topic screens of the maths book: my own list with its unit filter and the
 * redo of a question, and everyone's wrong topics in both sort orders. After the redo tap, page
 * finds the shown question fragment by type so its answer buttons can be clicked.
 */
package com.alvalor.meenginephone.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Spinner;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.EQContentActivity_ErrorTopic;
import com.alvalor.meenginephone.activity.WrongTopicAllRecordActivity;
import com.alvalor.meenginephone.activity.WrongTopicYicuotikuActivity;
import com.alvalor.meenginephone.fragment.course.Fragment_Content_Whether;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WrongTopicTest extends Analysis {

	/** My wrong topics of the book's subject (not of others), all units or one; one of them redone right. */
	@Test
	public void myWrongTopicsByUnitAndOneRedone() throws Exception {
		savePaper(ME, "101", "12", "2015-09-20 10:00:00", "1004", "A,C", "1005", "B", "1006", "5");
		// This English paper's wrong answer must not appear, since the list covers only the chosen
		// maths book.
		savePaper(ME, "104", "15", "2015-09-21 10:00:00", "1015", "B");
		Activity wrong = book(R.id.my_errorrecord_all, 1);
		assertEquals(WrongTopicAllRecordActivity.class, wrong.getClass());
		String rows = "第一章 有理数-课后测验(第2题)\n重做错题\n第一章 有理数-课后测验(第3题)\n重做错题\n";
		assertEquals(rows, texts(R.id.wrongtopic_allrecord_listview));
		Spinner units = (Spinner) wrong.findViewById(R.id.unit_spinner);
		// Position 1 is 第1单元, which holds both wrong topics, so the rows stay the same as for all
		// units.
		units.setSelection(1);
		app.settle(500);
		assertEquals("第1单元", units.getSelectedItem());
		assertEquals(rows, texts(R.id.wrongtopic_allrecord_listview));

		// Redoing a wrong topic opens the question screen, where marking the answer correct must
		// show the correct mark.
		tap("重做错题", 1000);
		assertEquals(EQContentActivity_ErrorTopic.class, app.current().getClass());
		View whether = page(Fragment_Content_Whether.class);
		whether.findViewById(R.id.content_whether_answer_correct).performClick();
		assertTrue(whether.findViewById(R.id.reply_img_correct).getVisibility() == View.VISIBLE);
	}

	/** Everyone's wrong topics of the book, the most wrong first or the fewest first. */
	@Test
	public void errorProneTopicsOrderedByErrorCountEitherWay() throws Exception {
		savePaper(ME, "101", "12", "2015-09-20 10:00:00", "1004", "A", "1005", "B", "1006", "5");
		// Question 2 is answered B in all three papers and leads the list when the most errors
		// come first. Setting order_spinner to position 1 reverses the three rows.
		savePaper(OTHER, "101", "12", "2015-09-21 10:00:00", "1004", "A,C", "1005", "B", "1006", "3");
		savePaper(ME, "101", "12", "2015-09-22 10:00:00", "1004", "A,C", "1005", "B", "1006", "2");
		Activity bank = book(R.id.my_errorrecord_yicuotiku, 1);
		assertEquals(WrongTopicYicuotikuActivity.class, bank.getClass());
		assertEquals("第一章 有理数-课后测验(第2题)\n重做错题\n第一章 有理数-课后测验(第3题)\n重做错题\n第一章 有理数-课后测验(第1题)\n重做错题\n",
				texts(R.id.wrongtopic_yicuotiku_listview));
		((Spinner) bank.findViewById(R.id.order_spinner)).setSelection(1);
		app.settle(500);
		assertEquals("第一章 有理数-课后测验(第1题)\n重做错题\n第一章 有理数-课后测验(第3题)\n重做错题\n第一章 有理数-课后测验(第2题)\n重做错题\n",
				texts(R.id.wrongtopic_yicuotiku_listview));
	}

	/** The page of the given type on the current question screen. */
	private View page(Class<? extends Fragment> type) {
		// Only the activity's top-level fragments are searched; the first of the type wins, and a
		// missing one fails the test.
		for (Fragment f : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no page " + type.getSimpleName());
	}
}
