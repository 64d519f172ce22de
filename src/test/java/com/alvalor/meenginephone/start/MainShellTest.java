/*
 * Exercises the main screen shell under Robolectric against the TestBackend rule. It covers the
 * left menu entries and their sections, the screens of the secondary menu, grade and term choices,
 * the system-message badge, the upgrade download, and the heartbeat service after a second login
 * on the same account. Most tests start MainActivity through main() with a seeded token. The
 * heartbeat tests instead log in through the SSO and build HeartApiService from the recorded
 * service intent. Started activities and services are read from the shadow application kept in the
 * android field.
 */
package com.alvalor.meenginephone.start;

import static com.alvalor.meenginephone.start.Steps.confirm;
import static com.alvalor.meenginephone.start.Steps.dialog;
import static com.alvalor.meenginephone.start.Steps.press;
import static com.alvalor.meenginephone.start.Steps.type;
import static com.alvalor.meenginephone.start.Steps.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvalor.meenginephone.AppRunner;
import com.alvalor.meenginephone.MyApplication;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.TestBackend;
import com.alvalor.meenginephone.activity.CourseActivity;
import com.alvalor.meenginephone.activity.HeartApiService;
import com.alvalor.meenginephone.activity.LoginActivity;
import com.alvalor.meenginephone.activity.MainActivity;
import com.alvalor.meenginephone.activity.ModifyPwdActivity;
import com.alvalor.meenginephone.activity.PersonInfoActivity;
import com.alvalor.meenginephone.activity.RecommandAppListActivity;
import com.alvalor.meenginephone.activity.StudyPackageActivity;
import com.alvalor.meenginephone.activity.SystemMsgActivity;
import com.alvalor.meenginephone.activity.ZJMainActivity;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.fragment.main.Fragment_Main_Caiyi;
import com.alvalor.meenginephone.fragment.main.Fragment_Main_JFDH;
import com.alvalor.meenginephone.fragment.main.Fragment_Main_QuestionCenter;
import com.alvalor.meenginephone.fragment.main.Fragment_Main_Sections_TBXY;
import com.alvalor.meenginephone.fragment.main.Fragment_Main_Sections_for_HDZQ;
import com.alvalor.meenginephone.fragment.main.Fragment_Main_Sections_klhsj;
import com.alvalor.meenginephone.fragment.main.Fragment_Main_StudyAnalysis;

import net.tsz.afinal.http.AjaxCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

	@Rule
	public final TestBackend server = new TestBackend();

	private AppRunner app;
	/**
	 * The shadow records the activities and services the app starts. getNextStartedActivity
	 * consumes one entry while peekNextStartedActivity only looks, so the waits peek before the
	 * test takes the intent.
	 */
	private final ShadowApplication android = shadowOf(RuntimeEnvironment.getApplication());

	@Before
	public void setUp() throws Exception {
		app = new AppRunner();
	}

	@After
	public void tearDown() {
		// The heartbeat timers left from this test find nothing to send.
		MyApplication.getInstance().setPreference("local.jxtcode", (String) null);
	}

	/** The main screen as the login leaves it, once its menu and requests have settled. */
	private MainActivity main() throws Exception {
		// A stored token lets MainActivity start as if logged in, without going through the login
		// screen.
		MyApplication.getInstance().setPreference("local.token", "100000000001");
		MainActivity main = (MainActivity) app.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// The shell counts as ready once the left menu shows and the grade spinner has reached
		// position 6. Later checks of which entries are visible depend on that grade.
		until(app, () -> main.getSlidingMenu().isMenuShowing() && spinner(main, R.id.menu_grade_spinner).getSelectedItemPosition() == 6);
		return main;
	}

	private static Spinner spinner(MainActivity main, int id) {
		return (Spinner) main.findViewById(id);
	}

	private static Fragment content(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
	}

	/** Taps a left-menu entry and gives back the screen it starts. */
	private Intent open(MainActivity main, int entry) {
		// The menu is shown first so the entry can be clicked. An entry that only switches the
		// content starts no activity, and then null is returned.
		main.getSlidingMenu().showMenu();
		main.findViewById(entry).performClick();
		return android.getNextStartedActivity();
	}

	@Test
	public void theMenusOpenEverySectionWithItsTitle() throws Exception {
		MainActivity main = main();
		// Each row pairs a left-menu entry with the title and content fragment it must produce.
		// Each opening must also close the menu.
		Object[][] sections = {{R.id.menu_0_hdzq, R.string.mainmenu_title_songliuliang, Fragment_Main_Sections_for_HDZQ.class},
				{R.id.menu_1_tbxx, R.string.mainmenu_title_tbstudy, Fragment_Main_Sections_TBXY.class},
				{R.id.menu_4_klhsj, R.string.mainmenu_title_holiday, Fragment_Main_Sections_klhsj.class},
				{R.id.menu_5_fenxi, R.string.mainmenu_title_studyanalysis, Fragment_Main_StudyAnalysis.class},
				{R.id.menu_6_dayi, R.string.mainmenu_title_questioncenter, Fragment_Main_QuestionCenter.class},
				{R.id.menu_7_caiyi, R.string.mainmenu_title_caiyi, Fragment_Main_Caiyi.class},
				{R.id.menu_9_jifen, R.string.mainmenu_title_jifen, Fragment_Main_JFDH.class}};
		for (Object[] section : sections) {
			open(main, (Integer) section[0]);
			app.settle(200);
			assertEquals(main.getString((Integer) section[1]), main.getSupportActionBar().getTitle());
			assertEquals(section[2], content(main).getClass());
			assertFalse(main.getSlidingMenu().isMenuShowing());
		}
		// menu_8_zuji starts ZJMainActivity instead of switching the fragment.
		assertEquals(ZJMainActivity.class.getName(), open(main, R.id.menu_8_zuji).getComponent().getClassName());
		// This entry starts CourseActivity only after its request is answered. The test therefore
		// idles until an activity is recorded, then checks book id 5 and bookType 3.
		main.findViewById(R.id.menu_3_yyttt).performClick();
		TestBackend.idleUntil(() -> android.peekNextStartedActivity() != null);
		Intent english = android.getNextStartedActivity();
		assertEquals(CourseActivity.class.getName(), english.getComponent().getClassName());
		assertEquals("5", english.getStringExtra("bkid"));
		assertEquals(3, english.getIntExtra("bookType", 0));

		// The options item opens the secondary menu. Its first four rows start the person info,
		// password change, study package and recommended app screens, in that order.
		shadowOf(main).clickMenuItem(R.id.menu_opensmenu);
		assertTrue(main.getSlidingMenu().isSecondaryMenuShowing());
		ListView centre = (ListView) main.findViewById(R.id.secondarymenu_listview);
		Class<?>[] screens = {PersonInfoActivity.class, ModifyPwdActivity.class, StudyPackageActivity.class, RecommandAppListActivity.class};
		for (int row = 0; row < screens.length; row++) {
			centre.performItemClick(centre.getAdapter().getView(row, null, centre), row, row);
			assertEquals(screens[row].getName(), android.getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** The English listening book arriving after the user left the main screen opens nothing. */
	@Test
	public void anEnglishBookArrivingAfterTheMainScreenClosedIsDropped() throws Exception {
		MainActivity main = main();
		// The book request goes out, then the main screen is destroyed before the answer arrives,
		// and nothing may start afterwards.
		main.findViewById(R.id.menu_3_yyttt).performClick();
		app.controller().pause().stop().destroy();
		app.settle(1000);
		assertNull(android.getNextStartedActivity());
	}

	@Test
	public void aGradeAndTermChoiceIsSavedAndReloadsTheSection() throws Exception {
		MainActivity main = main();
		open(main, R.id.menu_7_caiyi);
		app.settle(200);
		Fragment before = content(main);
		// Grade index 2 and term index 1 go to the MyApplication preferences, and the grade also
		// goes to SelectedPosition in preferences_settings. The open section is rebuilt as a new
		// instance of the same fragment class.
		spinner(main, R.id.menu_grade_spinner).setSelection(2);
		spinner(main, R.id.menu_term_spinner).setSelection(1);
		app.settle(300);
		assertEquals(2, MyApplication.getInstance().getIntPreference("local.grade"));
		assertEquals(1, MyApplication.getInstance().getIntPreference("local.term"));
		assertEquals(2, main.getSharedPreferences("preferences_settings", Context.MODE_PRIVATE).getInt("SelectedPosition", -1));
		assertNotSame(before, content(main));
		assertEquals(Fragment_Main_Caiyi.class, content(main).getClass());
		// With this grade the English entry is hidden behind the unable tip, and menu_4_klhsj
		// gives way to menu_4_klsj.
		assertEquals(View.GONE, main.findViewById(R.id.menu_3_yyttt).getVisibility());
		assertEquals(main.getString(R.string.mainmenu_title_unable_tips), ((TextView) main.findViewById(R.id.english_subtitle_tip)).getText());
		assertArrayEquals(new int[] {View.GONE, View.VISIBLE},
				new int[] {main.findViewById(R.id.menu_4_klhsj).getVisibility(), main.findViewById(R.id.menu_4_klsj).getVisibility()});
	}

	@Test
	public void theMessageBadgeShowsAndOpensTheSystemMessages() throws Exception {
		MainActivity main = main();
		View badge = main.findViewById(R.id.sys_mess);
		// The badge becomes visible only after the app has run a while, hence the wait. Clicking
		// it opens SystemMsgActivity.
		until(app, () -> badge.getVisibility() == View.VISIBLE);
		badge.performClick();
		assertEquals(SystemMsgActivity.class.getName(), android.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theUpgradeCheckOffersTheNewVersionAndDownloadsIt() throws Exception {
		MainActivity main = main();
		// The upgrade dialog appears without any action after start. Confirming it starts the
		// download, and the view intent is recorded only when the download ends.
		until(app, () -> dialog().equals("有更新，是否下载"));
		confirm();
		TestBackend.idleUntil(() -> android.peekNextStartedActivity() != null);
		Intent install = android.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The apk is saved as temp.apk under the cache path. It must begin with PK, the signature
		// of a zip archive, which every apk is.
		assertEquals(Uri.fromFile(new File(MyApplication.getInstance().getCachePath(), "temp.apk")), install.getData());
		assertEquals("PK", new String(Files.readAllBytes(apk.toPath()), 0, 2, "ISO-8859-1"));
	}

	/** Logs in through the SSO and starts the heartbeat service as Android does on the login's startService. */
	private ServiceController<HeartApiService> ssoLoginWithHeartbeat(boolean signInElsewhere) throws Exception {
		// The SSO login on the login screen asks for the heartbeat service through startService,
		// which Robolectric records.
		app.launcher();
		LoginActivity login = (LoginActivity) until(app, LoginActivity.class);
		type(login, R.id.username_edit, "5000000001");
		type(login, R.id.password_edit, "abc123");
		assertEquals(MainActivity.class, press(app, login).getClass());
		// With signInElsewhere, the same SSO account logs in a second time through Api, and the
		// test waits for its onSuccess before the heartbeat service is built.
		if (signInElsewhere) {
			boolean[] done = {false};
			new Api(RuntimeEnvironment.getApplication(), new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					done[0] = true;
				}
			}).thirdPartyLogin("5000000001", "abc123");
			until(app, () -> done[0]);
		}
		// Robolectric records started services without running them, so the test builds
		// HeartApiService from the recorded intent and delivers create and one start command
		// itself.
		return Robolectric.buildService(HeartApiService.class, android.getNextStartedService()).create().startCommand(0, 1);
	}

	@Test
	public void theHeartbeatSendsTheUserOffWhenSignedInElsewhere() throws Exception {
		ServiceController<HeartApiService> heart = ssoLoginWithHeartbeat(true);
		// After the second login the heartbeat must bring up the forced-offline dialog. The
		// service is destroyed at the end of the test.
		until(app, () -> dialog().equals("您的账号在另外一台设备登录，您被迫下线!"));
		heart.destroy();
	}

	@Test
	public void theHeartbeatOfTheCurrentSessionChangesNothing() throws Exception {
		ServiceController<HeartApiService> heart = ssoLoginWithHeartbeat(false);
		// Waits until the backend's last request has method token.sso, then checks that no
		// forced-offline dialog appeared and that the main screen stays current.
		until(app, () -> "token.sso".equals(server.backend.lastParams.get("method")));
		app.settle(300);
		assertFalse(dialog().contains("另外一台设备"));
		assertEquals(MainActivity.class, app.current().getClass());
		heart.destroy();
	}
}
