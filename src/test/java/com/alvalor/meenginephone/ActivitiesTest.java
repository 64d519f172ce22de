/*
 * Starts every activity the manifest declares under Robolectric, each with the extras its callers
 * would put, and checks that none throws while starting or during the next 300 ms of main-looper
 * time. AppRunner drives the lifecycle and follows any activities started on the way. Failures are
 * gathered instead of stopping at the first one, so a single run lists every crashing activity
 * with the start of its stack trace.
 */
package com.alvalor.meenginephone;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alvalor.meenginephone.bean.Diary;
import com.alvalor.meenginephone.bean.Dynamics;
import com.alvalor.meenginephone.bean.SJResult;
import com.alvalor.meenginephone.utils.JSONUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

	@Rule
	public final TestBackend server = new TestBackend("100000000001");

	/** The extras that the callers of each activity put. */
	private static Intent extras(String name) {
		Intent i = new Intent();
		// This Bundle is used only by RegisterActivity, where it is nested under "jxtInfo".
		Bundle jxt = new Bundle();
		jxt.putString("jxtcode", "100000000001");
		jxt.putString("pwd", "12345678");
		// Switches on the simple class name. Names that are not listed get an empty intent, so a
		// new activity that needs extras shows up as a crash until a case is added here.
		switch (name) {
		case "AlbumModifyActivity": case "ImageShowActivity": return i.putExtra("aid", "1");
		case "AnalysisHistoryActivity": case "AnalysisRecordsActivity": case "AnalysisSubjectActivity":
		case "WrongTopicAllRecordActivity": case "WrongTopicYicuotikuActivity":
			return i.putExtra("local.grade", "7").putExtra("local.term", "1").putExtra("local.subject", "2");
		case "Course2Activity": case "CourseActivity": return i.putExtra("bkid", "2").putExtra("bookType", 1);
		// These beans are parsed from JSON through JSONUtils. extras() runs inside the loop's try,
		// so a parse result that is null here, such as a null Dynamics before get(0), is recorded
		// as a crash of that activity.
		case "DiaryDetailActivity": case "DiaryModifyActivity": return i.putExtra("diary", JSONUtils.fromJson("{ID:\"1\",DTITLE:\"日记\",DCONTENT:\"今天\",CREATEDTIME:\"2026-12-15 10:00:00\"}", Diary.class));
		case "DynamicDetailViewActivity": return i.putExtra("dynamic", JSONUtils.fromJson("{Dynamic:[{DCID:\"1\",USERID:\"1\",NICKNAME:\"小明\",CONTENT:\"你好\",CREATEDTIME:\"2026-12-15 10:00:00\"}]}", Dynamics.class).get(0));
		case "EQContentActivity_Paper": case "EQContentActivity_Study": case "EQContentActivity_MedalPaper":
		case "EQContentActivity_Paper_Backup":
			return i.putExtra("intent.bmid", "101").putExtra("intent.psid", "11").putExtra("intent.pstitle", "课前预习");
		case "EQContentActivity_ErrorTopic": case "EQContentActivity_MedalTopic":
			return i.putExtra("intent.bmid", "101").putExtra("intent.psid", "12").putExtra("intent.pstitle", "课后测验");
		case "FindPwdModifyActivity": return i.putExtra("studyno", "100000000001");
		case "ImageShowViewpagerActivity":
			return i.putStringArrayListExtra("imgList", new ArrayList<>(Arrays.asList("http://pic.portal.example/img/cover.png")));
		case "KnowledgePointListActivity": return i.putExtra("bmid", "101");
		case "MFListActivity": return i.putExtra("intent.bkid", "2");
		case "MedalTopicListActivity": return i.putExtra("intent.bmid", "101").putExtra("intent.kid", "1");
		case "MediaPlayerActivity": return i.putExtra("path", "http://pic.portal.example/video/1.mp4");
		case "PayDemoActivity": return i.putExtra("orderNo", "1").putExtra("money", "10").putExtra("feetype", "1");
		case "QuestionCenterActivity": return i.putExtra("type", 1);
		case "QuestionCenterDetailViewActivity": return i.putExtra("askid", "1");
		case "RegisterActivity": return i.putExtra("jxtInfo", jxt);
		case "RegistrationActivity": return i.putExtra("mobile", "13800000009");
		case "ReplyPrivateMsgActivity": return i.putExtra("target", "小华").putExtra("suserid", "2");
		case "ResultShowActivity": return i.putExtra("intent.bmid", "101").putExtra("intent.psid", "12")
				.putExtra("intent.is.show.sjresult", true).putExtra("intent.sjresult", JSONUtils.fromJson("{SJResult:{SCORE:\"90\",MFRATE:\"0.9\",ERRORCOUNT:\"1\",UTIME:\"60\",SUBMITTIME:\"2026-12-15 10:00:00\"}}", SJResult.class));
		case "ScholarshipDetailActivity": return i.putExtra("year", "2026").putExtra("month", "12");
		case "TencentPlayActivity": return i.putExtra("vu", "http://pic.portal.example/video/1.mp4");
		case "WebViewActivity": return i.putExtra("url", "http://www.portal.example/getPass.html");
		case "WrongTopicAfterTestRecordActivity": return i.putExtra("bmid", "101").putExtra("psid", "12");
		case "WrongTopicChooseBookCommonActivity": return i.putExtra("subType", 1);
		default: return i;
		}
	}

	@Test
	public void everyActivityOfTheManifestStartsAndResumes() throws Exception {
		// Reads the declared activities from the package manager, so every activity added to the
		// manifest is covered without being listed here.
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
				RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		StringBuilder crashes = new StringBuilder();
		// One AppRunner serves the whole loop. Each start pauses and stops the previous screen, so
		// the activities run in sequence on one stack rather than in isolation.
		AppRunner app = new AppRunner();
		for (ActivityInfo info : activities) {
			try {
				// info.name is fully qualified; the part after the last dot, for example
				// "DiaryDetailActivity", picks the extras.
				app.start(extras(info.name.substring(info.name.lastIndexOf('.') + 1)).setClassName(info.packageName, info.name));
				// 300 ms of looper time in 100 ms steps, so posted work and any activity this one
				// starts also run inside the try.
				app.settle(300);
			} catch (Throwable t) {
				StringWriter trace = new StringWriter();
				t.printStackTrace(new PrintWriter(trace));
				// Each trace is cut to its first 1500 characters, so the message stays bounded
				// when many activities fail.
				crashes.append(info.name).append(": ").append(trace.toString(), 0, Math.min(1500, trace.getBuffer().length())).append('\n');
			}
		}
		// Comparing against the empty string makes the assertion message show every recorded crash
		// at once.
		assertEquals("", crashes.toString());
	}
}
