package com.alvalor.meenginephone.analysis;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.AnalysisHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StudyAnalysisTest extends Analysis {

	/** Maths papers: mine 50 and 100, the other pupil's 70 on the first; my English listening 10. */
	@Override
	public void setUp() throws Exception {
		super.setUp();
		savePaper(ME, "101", "12", "2015-09-20 10:00:00", "1004", "A,C", "1005", "B", "1006", "2");
		savePaper(OTHER, "101", "12", "2015-09-21 10:00:00", "1004", "A,C", "1005", "A", "1006", "2");
		savePaper(ME, "102", "13", "2015-10-08 09:00:00", "1008", "B", "1009", "A");
		savePaper(ME, "104", "15", "2015-10-09 09:00:00", "1015", "A");
	}

	/** From the analysis sub-menu's entry, the maths book's screen. */
	private Activity analysis(int entry) throws Exception {
		section(R.id.menu_5_fenxi).findViewById(R.id.study_analysis).performClick();
		app.settle(300).findViewById(entry).performClick();
		app.settle(1000);
		return pick(1);
	}

	/** My papers of the book's subject, latest first, with their scores. */
	@Test
	public void historyListsMyPapersLatestFirst() throws Exception {
		Activity history = analysis(R.id.test_history);
		assertEquals(AnalysisHistoryActivity.class, history.getClass());
		assertEquals("1.1 正数和负数--同步练习\n日期：2015-10-08 09:00:00\n成绩：100分\n"
				+ "第一章 有理数--课后测验\n日期：2015-09-20 10:00:00\n成绩：50分\n学习历史\n", app.texts());
	}

	/** A point per paper, in the order first tried: my score, then everyone's average. */
	@Test
	public void recordChartShowsMyScoreAndTheAverageOfEachPaper() throws Exception {
		List<String> drawn = chart(analysis(R.id.test_records));
		assertEquals(Arrays.asList("第一章 有理数", "1.1 正数和负数", "50", "100", "60", "100"), drawn.subList(drawn.size() - 6, drawn.size()));
	}

	/** My average and everyone's of each subject, in the order of the subjects. */
	@Test
	public void subjectChartShowsMyAverageAndEveryonesPerSubject() throws Exception {
		List<String> drawn = chart(analysis(R.id.subject_count));
		assertEquals(Arrays.asList("语文", "数学", "英语", "物理", "化学", "0", "75", "10", "0", "0", "0", "73.33", "10", "0", "0"),
				drawn.subList(drawn.size() - 15, drawn.size()));
	}

	/** A re-created chart screen draws the same chart again. */
	@Test
	public void recordAndSubjectChartsAreDrawnAgainOnARecreatedScreen() throws Exception {
		for (int entry : new int[] {R.id.test_records, R.id.subject_count}) {
			List<String> drawn = chart(analysis(entry));
			app.controller().recreate();
			assertEquals(drawn, chart(app.settle(1000)));
		}
	}
}
