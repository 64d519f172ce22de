/*
 * Shared base for the course tests. A per-test backend rule is built with user 1's token, and
 * every test gets a fresh AppRunner. Helpers then act as a person would on whatever activity is
 * current. start, openMenuEntry and openStep move between screens and let the app settle for a
 * fixed time. text, row, page and withText locate views by shown text, row id or fragment type.
 * answerPaper plays the whole charged paper to the result screen, which the paper, knowledge and
 * rules tests build on.
 */
package com.alvalor.meenginephone.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.alvalor.meenginephone.AppRunner;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.TestBackend;
import com.alvalor.meenginephone.activity.CourseActivity;
import com.alvalor.meenginephone.activity.EQContentActivity_Paper;
import com.alvalor.meenginephone.activity.MainActivity;
import com.alvalor.meenginephone.fragment.course.Fragment_Content_Fill;
import com.alvalor.meenginephone.fragment.course.Fragment_Content_MultipleChoose;
import com.alvalor.meenginephone.fragment.course.Fragment_Content_Subjective;
import com.alvalor.meenginephone.fragment.course.Fragment_Content_Whether;

import org.junit.Rule;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The backend stand-in, user 1 logged in as the login leaves it, and a person's taps on the current screen. */
public abstract class CourseTestBase {

	/**
	 * A JUnit rule, so the backend is set up around each test. Tests grant packages through
	 * server.backend before opening a charged step.
	 */
	@Rule
	public final TestBackend server = new TestBackend("100000000001");

	protected AppRunner app;

	@Before
	public void setUp() throws Exception {
		// A new runner for each test, so no activity or settle state carries over from the
		// previous test.
		app = new AppRunner();
	}

	protected void start(Class<?> activity, Intent extras) throws Exception {
		// The Intent copy constructor keeps the caller's Intent, such as CourseTest.MATHS,
		// unchanged; only the copy gets the target class.
		app.start(new Intent(extras).setClass(RuntimeEnvironment.getApplication(), activity));
	}

	/** Starts the main screen, picks the grade and term positions in the menu and opens the menu entry. */
	protected void openMenuEntry(int entry, int grade, int term) throws Exception {
		start(MainActivity.class, new Intent());
		// The spinner arguments are positions, not labels. The 500 ms settle lets the menu reload
		// for the new grade and term before the entry is clicked.
		app.settle(2000);
		((Spinner) app.current().findViewById(R.id.menu_grade_spinner)).setSelection(grade);
		((Spinner) app.current().findViewById(R.id.menu_term_spinner)).setSelection(term);
		app.settle(500);
		app.current().findViewById(entry).performClick();
		app.settle(1000);
	}

	/** The visible view of the current screen showing the text. */
	protected View text(String text) {
		// Searches the whole decor view of the current activity. When nothing matches, the
		// assertion message lists every text on screen.
		View found = AppRunner.find(app.current().getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text + " on\n" + app.texts(), found);
		return found;
	}

	/** Taps the view showing the text and lets the app run. */
	protected void tap(String text, long millis) throws Exception {
		text(text).performClick();
		app.settle(millis);
	}

	/** Opens the maths book as its grid does, taps the section and then its step. */
	protected void openStep(String section, String step) throws Exception {
		// Same extras as CourseTest.MATHS. The 1500 ms settles give the book list and then the
		// step's pages time to load.
		start(CourseActivity.class, new Intent().putExtra("bkid", "2").putExtra("bookType", 1));
		app.settle(1500);
		row(section, R.id.course_item_selected_root).performClick();
		app.settle(300);
		tap(step, 1500);
	}

	/** The part of a list row, with the given id, that holds the text. */
	protected View row(String text, int id) {
		View row = text(text);
		// Climbs from the matched text to its enclosing view with the given id. The text must lie
		// inside such a view.
		while (row.getId() != id) {
			row = (View) row.getParent();
		}
		return row;
	}

	/** Answers the paper 课后测验 (held under a study package): multiple choice A,C and fill-in 2 right, true/false wrong. */
	protected void answerPaper() throws Exception {
		// Only this user id and package code make 课后测验 open. RulesTest shows the same package
		// under another id is refused.
		server.backend.givePackage("100000000001", "TC-BN");
		openStep("第一章 有理数", "课后测验");
		assertEquals(EQContentActivity_Paper.class, app.current().getClass());
		View multiple = page(Fragment_Content_MultipleChoose.class);
		((CheckBox) withText(multiple, "A")).setChecked(true);
		((CheckBox) withText(multiple, "C")).setChecked(true);
		// The ok button records the chosen letters; next alone would move on without them.
		multiple.findViewById(R.id.content_multiplechoose_answer_ok_btn).performClick();
		next(multiple);
		View whether = page(Fragment_Content_Whether.class);
		whether.findViewById(R.id.content_whether_answer_wrong).performClick();
		next(whether);
		View fill = page(Fragment_Content_Fill.class);
		((EditText) fill.findViewById(R.id.content_fill_answer_edittext)).setText("2");
		fill.findViewById(R.id.content_fill_answer_ok_btn).performClick();
		next(fill);
		app.settle(2000); // the paper's timer counts the seconds taken
		// The subjective page's next is the last one and submits the paper. PaperTest finds
		// ResultShowActivity current afterwards.
		next(page(Fragment_Content_Subjective.class));
		app.settle(500);
	}

	/** The page of the given type on the current question screen. */
	protected View page(Class<? extends Fragment> type) {
		return page(type, 0);
	}

	/** The nth page (from 0) of the given type. */
	protected View page(Class<? extends Fragment> type, int nth) {
		for (Fragment f : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
			// Because of the &&, nth counts down only on fragments of the type. For nth = 1 the
			// first match sees 1 and leaves nth at 0, so the second match is returned. Order is
			// the fragment manager's list order.
			if (type.isInstance(f) && nth-- == 0) {
				return f.getView();
			}
		}
		throw new AssertionError("no page " + type.getSimpleName());
	}

	protected static View withText(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Takes the first match in tree order. With no match, get(0) throws
		// IndexOutOfBoundsException.
		return found.get(0);
	}

	protected static boolean marked(View page, int mark) {
		// A mark counts only when VISIBLE; INVISIBLE and GONE both read as unmarked.
		return page.findViewById(mark).getVisibility() == View.VISIBLE;
	}

	/** Taps the page's next (or submit) button. */
	protected void next(View page) throws Exception {
		page.findViewById(R.id.content_next_btn).performClick();
		app.settle(200);
	}
}
