/*
 * Checks how the app starts and logs in under Robolectric against the TestBackend rule. This
 * covers the splash screen leading to the login or main screen, manual login with a twelve-digit
 * account or through the SSO, remembered and automatic logins, launches by another app with
 * jxtInfo or a third-party token, and the question-centre action. Each start builds a fresh
 * AppRunner through one of two helpers, which wait until SplashActivity is no longer current.
 * Results are read from the returned activity's class, the preferences of MyApplication, the
 * latest toast and the next started service.
 */
package com.alvalor.meenginephone.start;

import static com.alvalor.meenginephone.start.Steps.press;
import static com.alvalor.meenginephone.start.Steps.text;
import static com.alvalor.meenginephone.start.Steps.type;
import static com.alvalor.meenginephone.start.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Button;

import com.alvalor.meenginephone.AppRunner;
import com.alvalor.meenginephone.MyApplication;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.TestBackend;
import com.alvalor.meenginephone.activity.HeartApiService;
import com.alvalor.meenginephone.activity.LoginActivity;
import com.alvalor.meenginephone.activity.MainActivity;
import com.alvalor.meenginephone.activity.SplashActivity;
import com.alvalor.meenginephone.fragment.main.Fragment_Main_QuestionCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Rule
	public final TestBackend server = new TestBackend();

	private AppRunner app;
	/**
	 * The application whose preferences each test reads or seeds. It is fetched in setUp, while
	 * app is created only when a start helper runs.
	 */
	private MyApplication prefs;

	@Before
	public void setUp() throws Exception {
		prefs = MyApplication.getInstance();
	}

	@After
	public void tearDown() {
		// The heartbeat timers left from this test find nothing to send.
		MyApplication.getInstance().setPreference("local.jxtcode", (String) null);
	}

	/** Starts the app as the launcher does, until it leaves the splash screen. */
	private Activity start() throws Exception {
		// A new AppRunner on each start lets a test start the app twice, as the remembered-login
		// tests do.
		app = new AppRunner();
		app.launcher();
		// Returns the first activity after the splash screen, which is LoginActivity or
		// MainActivity depending on the stored login state.
		return until(app, () -> !(app.current() instanceof SplashActivity));
	}

	/** Starts the app with the extras another app gives it, until it leaves the splash screen. */
	private Activity start(Intent intent) throws Exception {
		app = new AppRunner();
		// The caller's extras and action are kept while the intent is pointed at SplashActivity,
		// so a bare Intent carrying them is enough.
		app.start(intent.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
		return until(app, () -> !(app.current() instanceof SplashActivity));
	}

	/** Logs in on the login screen as a person does. */
	private Activity login(String account, String password, boolean autoLogin) throws Exception {
		Activity login = start();
		// The login screen must come first. A stored automatic login that opens the main screen
		// instead fails here.
		assertEquals(LoginActivity.class, login.getClass());
		type(login, R.id.username_edit, account);
		type(login, R.id.password_edit, password);
		if (autoLogin) {
			// A click toggles the automatic-login box before the login is pressed.
			login.findViewById(R.id.autologin_checkbox).performClick();
		}
		return press(app, login);
	}

	/**
	 * The extras another app passes: a jxtInfo bundle with jxtcode and pwd for the SSO account
	 * 5000000001.
	 */
	private static Intent jxtLaunch() {
		Bundle jxt = new Bundle();
		jxt.putString("jxtcode", "5000000001");
		jxt.putString("pwd", "abc123");
		return new Intent().putExtra("jxtInfo", jxt);
	}

	@Test
	public void logsInWithTheTwelveDigitAccount() throws Exception {
		// The twelve-digit account is stored as the token itself.
		assertEquals(MainActivity.class, login("100000000001", "12345678", false).getClass());
		assertEquals("100000000001", prefs.getToken());
	}

	/** A login answered after the user left the login screen keeps the account and opens nothing. */
	@Test
	public void aLoginAnsweredAfterTheLoginScreenClosedOpensNothing() throws Exception {
		Activity login = start();
		type(login, R.id.username_edit, "100000000001");
		type(login, R.id.password_edit, "12345678");
		login.findViewById(R.id.login_action_btn).performClick();
		// The login screen is destroyed while its request is pending. settle must still return
		// that same activity, so no main screen opened, yet the token is stored.
		app.controller().pause().stop().destroy();
		assertSame(login, app.settle(1000));
		assertEquals("100000000001", prefs.getToken());
	}

	@Test
	public void logsInThroughTheSsoAndStartsTheHeartbeat() throws Exception {
		// The SSO account 5000000001 ends with token 100000000001. The login stores mode.jxt, the
		// jxtcode and a jianquan value, and starts HeartApiService.
		assertEquals(MainActivity.class, login("5000000001", "abc123", false).getClass());
		assertEquals("100000000001", prefs.getToken());
		assertEquals("mode.jxt", prefs.getModePreference());
		assertEquals("5000000001", prefs.getPreference("local.jxtcode"));
		assertNotNull(prefs.getPreference("local.jianquan"));
		assertEquals(HeartApiService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void aWrongPasswordOrAnEmptyFieldIsRefusedWithItsToast() throws Exception {
		Activity login = login("100000000001", "wrong", false);
		assertEquals(LoginActivity.class, login.getClass());
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// After a refused login the button becomes clickable again, so the person can retry.
		assertTrue(((Button) login.findViewById(R.id.login_action_btn)).isClickable());
		// An empty account and an empty password are each refused with their own toast. None of
		// the three attempts stores a token.
		type(login, R.id.username_edit, "");
		press(app, login);
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.username_edit, "5000000001");
		type(login, R.id.password_edit, "");
		press(app, login);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class, app.current().getClass());
		assertNull(prefs.getToken());
	}

	@Test
	public void rememberedAccountWithAutoLoginStartsOnTheMainScreen() throws Exception {
		// The earlier SSO login leaves jxt settings behind. The normal login with auto-login must
		// replace them with mode.normal, so the next start opens the main screen as 100000000002.
		login("5000000001", "abc123", false); // an earlier SSO login leaves its settings behind
		assertEquals(MainActivity.class, login("100000000002", "87654321", true).getClass());
		assertEquals("mode.normal", prefs.getModePreference());
		assertEquals(MainActivity.class, start().getClass());
		assertEquals("100000000002", prefs.getToken());
	}

	@Test
	public void aStoredSsoLoginWithAutoLoginLogsInThroughTheSsoAgain() throws Exception {
		assertEquals(MainActivity.class, login("5000000001", "abc123", true).getClass());
		// The SSO login keeps an empty local.pwd, yet the next start still reaches the main
		// screen.
		assertEquals("", prefs.getPreference("local.pwd"));
		assertEquals(MainActivity.class, start().getClass());
	}

	@Test
	public void autoLoginOffOrAnOutdatedPasswordEndsOnAUsableLoginScreen() throws Exception {
		// Seeds a remembered password, stored Base64-encoded. With auto-login unset, the start
		// shows the login screen with both fields filled from these preferences.
		prefs.setPreference("local.token", "100000000002");
		prefs.setPreference("local.rememberPwd", true);
		prefs.setPreference("local.pwd", Base64.encodeToString("87654321".getBytes(), Base64.DEFAULT));
		Activity login = start();
		assertEquals(LoginActivity.class, login.getClass());
		assertEquals("100000000002", text(login, R.id.username_edit));
		assertEquals("87654321", text(login, R.id.password_edit));

		// Adds auto-login in jxt mode with the stored password old123. The start then shows the
		// login-failed toast and ends on a login screen whose button is back to login_tip1 and
		// clickable.
		prefs.setPreference("local.autoLogin", true);
		prefs.setPreference("local.loginmode", "mode.jxt");
		prefs.setPreference("local.jxt.username", "5000000001");
		prefs.setPreference("local.jxt.pwd", Base64.encodeToString("old123".getBytes(), Base64.DEFAULT));
		// A fresh AppRunner relaunches the app so the new preferences are read from the start.
		app = new AppRunner();
		app.launcher();
		until(app, () -> login.getString(R.string.login_failed_tips).equals(ShadowToast.getTextOfLatestToast()));
		Activity again = until(app, LoginActivity.class);
		until(app, () -> text(again, R.id.login_action_btn).equals(again.getString(R.string.login_tip1)));
		assertTrue(((Button) again.findViewById(R.id.login_action_btn)).isClickable());
	}

	@Test
	public void anotherAppsJxtLaunchOpensTheMainScreenOnThatAccount() throws Exception {
		// A jxtInfo launch logs the SSO account in and lands on the main screen in jxt mode.
		assertEquals(MainActivity.class, start(jxtLaunch()).getClass());
		assertEquals("100000000001", prefs.getToken());
		assertEquals("mode.jxt", prefs.getModePreference());
	}

	@Test
	public void aThirdPartyTokenLogsInItsUser() throws Exception {
		// A token extra from another app logs in the user mapped to it. Only the twelve-digit
		// shape of the stored token is checked.
		assertEquals(MainActivity.class, start(new Intent().putExtra("token", "hjy-token-0001")).getClass());
		assertTrue(prefs.getToken().matches("\\d{12}"));
		assertEquals("mode.jxt", prefs.getModePreference());
	}

	@Test
	public void anUnknownThirdPartyTokenReturnsToTheLoginScreen() throws Exception {
		// An unknown token falls back to the login screen with the login-failed toast.
		assertEquals(LoginActivity.class, start(new Intent().putExtra("token", "unknown-token")).getClass());
		assertEquals(app.current().getString(R.string.login_failed_tips), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theQuestionCentreActionReachesTheQuestionCentre() throws Exception {
		// The autoGotoQCenter action on a jxt launch must put the question centre in the content
		// frame with its title, and leave the sliding menu closed.
		MainActivity main = (MainActivity) start(jxtLaunch().setAction("com.alvalor.meenginephone.autoGotoQCenter"));
		app.settle(300);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof Fragment_Main_QuestionCenter);
		assertEquals(main.getString(R.string.mainmenu_title_questioncenter), main.getSupportActionBar().getTitle());
		assertFalse(main.getSlidingMenu().isMenuShowing());
	}
}
