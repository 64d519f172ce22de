/*
 * Walks the free 课前预习 step of 第一章 page by page with every answer right. The pager holds seven
 * pages: text, video, single choice, multiple choice, true/false, subjective and fill-in. Each
 * question page shows its ✓ once answered. The text, subjective and answered pages move on with
 * their next button. The video page, which has none, is passed by setting the pager position. The
 * last next ends on ResultShowActivity with the study result fragment in its container.
 */
package com.alvalor.meenginephone.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.ResultShowActivity;
import com.alvalor.meenginephone.fragment.course.Fragment_Content_Fill;
import com.alvalor.meenginephone.fragment.course.Fragment_Content_MultipleChoose;
import com.alvalor.meenginephone.fragment.course.Fragment_Content_SingleChoose;
import com.alvalor.meenginephone.fragment.course.Fragment_Content_Subjective;
import com.alvalor.meenginephone.fragment.course.Fragment_Content_Text;
import com.alvalor.meenginephone.fragment.course.Fragment_Content_Whether;
import com.alvalor.meenginephone.fragment.course.Fragment_ResultShow_ForStudy;
import com.alvalor.meenginephone.widget.CustomViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StudyTest extends CourseTestBase {

	/** Each kind of page of a step, answered right, shows its ✓; the run ends on the study result screen. */
	@Test
	public void studiesAStepToTheEnd() throws Exception {
		openStep("第一章 有理数", "课前预习");
		CustomViewPager pager = (CustomViewPager) app.current().findViewById(R.id.eqcontent_viewpager);
		// Seven pages: text, video, single, multiple, true/false, subjective and fill-in, in the
		// order walked below.
		assertEquals(7, pager.getAdapter().getCount());

		next(page(Fragment_Content_Text.class));
		// next on the text page moves the pager by exactly one position.
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(2); // the video page has no next button: a swipe moves on
		app.settle(200);

		View single = page(Fragment_Content_SingleChoose.class);
		// B is the right letter; the answer is judged on the tap itself, with no ok button.
		withText(single, "B").performClick();
		// A right single choice also shows its explanation.
		assertTrue(marked(single, R.id.reply_img_correct) && marked(single, R.id.show_resolve));
		next(single);

		View multiple = page(Fragment_Content_MultipleChoose.class);
		((CheckBox) withText(multiple, "A")).setChecked(true);
		((CheckBox) withText(multiple, "C")).setChecked(true);
		multiple.findViewById(R.id.content_multiplechoose_answer_ok_btn).performClick();
		assertTrue(marked(multiple, R.id.reply_img_correct));
		next(multiple);

		View whether = page(Fragment_Content_Whether.class);
		whether.findViewById(R.id.content_whether_answer_wrong).performClick();
		assertTrue(marked(whether, R.id.reply_img_correct));
		next(whether);

		// The subjective page is not judged; next only moves on.
		next(page(Fragment_Content_Subjective.class));

		View fill = page(Fragment_Content_Fill.class);
		((EditText) fill.findViewById(R.id.content_fill_answer_edittext)).setText("-5");
		fill.findViewById(R.id.content_fill_answer_ok_btn).performClick();
		assertTrue(marked(fill, R.id.reply_img_correct));
		next(fill);
		// The fill-in page's next is the last and leads to the result screen.
		app.settle(300);

		assertEquals(ResultShowActivity.class, app.current().getClass());
		// The result screen shows the study variant of its fragment here, not the paper score
		// checked in PaperTest.
		assertTrue(((FragmentActivity) app.current()).getSupportFragmentManager()
				.findFragmentById(R.id.resultshow_container) instanceof Fragment_ResultShow_ForStudy);
	}
}
