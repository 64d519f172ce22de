/*
 * Drives the account screens under Robolectric against the TestBackend rule. The flows covered are
 * registering by area and student number, looking up the accounts of a mobile, registering a
 * mobile that has no account, recovering a password and setting a new one, and the password rule
 * each screen applies before sending anything. Each test uses an AppRunner created fresh in setUp
 * and works the views by id through the static helpers of Steps. Results are read from view texts,
 * the latest toast or dialog, the activity class reached and the token MyApplication stores.
 */
package com.alvalor.meenginephone.start;

import static com.alvalor.meenginephone.start.Steps.confirm;
import static com.alvalor.meenginephone.start.Steps.dialog;
import static com.alvalor.meenginephone.start.Steps.press;
import static com.alvalor.meenginephone.start.Steps.returnResult;
import static com.alvalor.meenginephone.start.Steps.text;
import static com.alvalor.meenginephone.start.Steps.type;
import static com.alvalor.meenginephone.start.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.alvalor.meenginephone.AppRunner;
import com.alvalor.meenginephone.MyApplication;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.TestBackend;
import com.alvalor.meenginephone.activity.AccessAccountActivity;
import com.alvalor.meenginephone.activity.FindPwdActivity;
import com.alvalor.meenginephone.activity.FindPwdModifyActivity;
import com.alvalor.meenginephone.activity.LoginActivity;
import com.alvalor.meenginephone.activity.MainActivity;
import com.alvalor.meenginephone.activity.RegisterActivity;
import com.alvalor.meenginephone.activity.RegistrationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The backend each test talks to. eachScreenHoldsItsPasswordRule reads its lastParams at the
	 * end to show that no password request went out.
	 */
	@Rule
	public final TestBackend server = new TestBackend();

	/**
	 * Rebuilt before each test, so activities and controller state do not carry from one test to
	 * the next.
	 */
	private AppRunner app;

	@Before
	public void setUp() throws Exception {
		app = new AppRunner();
	}

	@After
	public void tearDown() {
		// The heartbeat timers left from this test find nothing to send.
		MyApplication.getInstance().setPreference("local.jxtcode", (String) null);
	}

	/**
	 * Launches the app as the launcher does and returns the login activity once it is current.
	 * Every test except the last one begins here.
	 */
	private Activity loginScreen() throws Exception {
		app.launcher();
		return until(app, LoginActivity.class);
	}

	/**
	 * Fills both fields and presses login through press, returning whichever activity follows. A
	 * refused login gives back LoginActivity and an accepted one MainActivity, which is how
	 * findsThePasswordAndSetsANewOne tells them apart.
	 */
	private Activity login(String account, String password) throws Exception {
		Activity login = loginScreen();
		type(login, R.id.username_edit, account);
		type(login, R.id.password_edit, password);
		return press(app, login);
	}

	@Test
	public void registersByStudentNumberAndIsLoggedIn() throws Exception {
		// The register icon of the login screen opens RegisterActivity, the registration by area.
		loginScreen().findViewById(R.id.login_register_iv).performClick();
		until(app, RegisterActivity.class);
		app.controller().recreate(); // the screen is turned before the areas arrive
		// After recreate the earlier activity object is replaced, so the register screen must be
		// fetched again from app.current().
		Activity register = app.current();
		Spinner province = (Spinner) register.findViewById(R.id.province_spinner);
		// More than one province entry means the areas have loaded beyond the first entry.
		until(app, () -> province.getCount() > 1);
		assertEquals("", text(register, R.id.register_studyno_tv)); // no area chosen yet
		province.setSelection(2); // after 请选择 and 北京市
		// Choosing a province fills the student number in steps, so the test waits for the prefix
		// that 440106000001 begins with before it checks the full value.
		until(app, () -> text(register, R.id.register_studyno_tv).startsWith("44"));
		// The cascade may report the choice twice; its second round ends before the person goes on.
		app.settle(1000);
		// The district and the number are checked only after the settle, so a second round of the
		// cascade cannot still change them.
		assertEquals("天河区", ((Spinner) register.findViewById(R.id.area_spinner)).getSelectedItem().toString());
		assertEquals("440106000001", text(register, R.id.register_studyno_tv));
		type(register, R.id.register_nickname_et, "小刚");
		type(register, R.id.register_password_et, "gang2015");
		register.findViewById(R.id.register_btn).performClick();
		// A dialog beginning with 您的账户 reports the new account. Confirming it leads to the main
		// screen, with the student number stored as the token.
		until(app, () -> dialog().startsWith("您的账户"));
		confirm();
		until(app, MainActivity.class);
		assertEquals("440106000001", MyApplication.getInstance().getToken());
	}

	@Test
	public void getsTheAccountsOfAMobileAndHasThePasswordSent() throws Exception {
		Activity login = loginScreen();
		// On the login screen register_btn opens AccessAccountActivity, the lookup by mobile, not
		// RegisterActivity.
		login.findViewById(R.id.register_btn).performClick();
		Activity access = until(app, AccessAccountActivity.class);
		type(access, R.id.usernameEdit, "13800000001");
		access.findViewById(R.id.get_password_btn).performClick();
		// The account found for the typed mobile appears in account_txt.
		until(app, () -> text(access, R.id.account_txt).equals("5000000001"));
		access.findViewById(R.id.get_pwd_btn).performClick();
		// Once the password is sent, the button text starts with 再次获取 and a toast confirms that
		// the password went out by SMS.
		until(app, () -> text(access, R.id.get_pwd_btn).startsWith("再次获取"));
		assertEquals("密码已成功获取，请注意短信查收", ShadowToast.getTextOfLatestToast());
		access.findViewById(R.id.return_login_btn).performClick();
		// The access screen's result reaches the login screen, which then shows the found account
		// in its account field.
		returnResult(access, login);
		assertEquals("5000000001", text(login, R.id.username_edit));
	}

	@Test
	public void aMobileWithoutAccountRegistersOneThatLogsIn() throws Exception {
		Activity login = loginScreen();
		login.findViewById(R.id.register_btn).performClick();
		Activity access = until(app, AccessAccountActivity.class);
		type(access, R.id.usernameEdit, "13900000009");
		access.findViewById(R.id.get_password_btn).performClick();
		// A mobile without an account gets a dialog asking the person to register. Confirming it
		// opens RegistrationActivity.
		until(app, () -> dialog().equals("您好，该手机暂未开通，请注册"));
		confirm();
		Activity registration = until(app, RegistrationActivity.class);
		type(registration, R.id.name_edit, "赵强");
		type(registration, R.id.password_edit, "zq2015");
		type(registration, R.id.ensure_password_edit, "zq2015");
		registration.findViewById(R.id.ensure_register_btn).performClick();
		until(app, () -> dialog().contains("您注册的学习账号为"));
		confirm();
		// The result passes back through both screens in order, from registration to access and
		// then from access to login.
		returnResult(registration, access);
		returnResult(access, login);
		String account = text(login, R.id.username_edit);
		// Any ten-digit account is accepted. Logging in with it and the chosen password proves the
		// registration stored that password.
		assertTrue(account.matches("\\d{10}"));

		assertEquals(MainActivity.class, login(account, "zq2015").getClass());
	}

	@Test
	public void findsThePasswordAndSetsANewOne() throws Exception {
		loginScreen().findViewById(R.id.login_find_psw).performClick();
		// Find-password shows a dialog that must be confirmed before FindPwdActivity opens.
		confirm();
		Activity find = until(app, FindPwdActivity.class);
		Spinner province = (Spinner) find.findViewById(R.id.province_spinner);
		until(app, () -> province.getCount() > 1);
		// The province starts on the placeholder entry. Choosing index 1 must lead the district
		// spinner to select 海淀区.
		assertEquals("请选择", province.getSelectedItem().toString());
		province.setSelection(1);
		until(app, () -> "海淀区".equals(String.valueOf(((Spinner) find.findViewById(R.id.area_spinner)).getSelectedItem())));
		type(find, R.id.register_nickname_et, "小明");
		type(find, R.id.register_mobile_et, "13800000001");
		((Spinner) find.findViewById(R.id.grade_spinner)).setSelection(6);
		// With nickname, mobile, area and grade filled in, the find button opens
		// FindPwdModifyActivity.
		find.findViewById(R.id.findpwd_btn).performClick();
		Activity modify = until(app, FindPwdModifyActivity.class);
		// The new password is typed with a trailing space. The later successful login with
		// new_pass88 shows that the space is not part of the stored password.
		type(modify, R.id.new_password, "new_pass88 ");
		type(modify, R.id.corfirm_pwd, "new_pass88 ");
		modify.findViewById(R.id.submit_pwd).performClick();
		// The modify screen finishing marks the change as done, together with the toast asking the
		// person to log in again.
		until(app, modify::isFinishing);
		assertEquals("修改密码成功，请重新登录", ShadowToast.getTextOfLatestToast());

		// The old password of account 100000000001 is now refused with 密码错误, and the login screen
		// stays.
		Activity refused = login("100000000001", "12345678");
		assertEquals(LoginActivity.class, refused.getClass());
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class, login("100000000001", "new_pass88").getClass());
	}

	@Test
	public void eachScreenHoldsItsPasswordRule() throws Exception {
		// Each screen is started directly with its extra, so the rule checks run without going
		// through the lookup flows.
		Activity registration = app.start(new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class)
				.putExtra("mobile", "13900000009"));
		type(registration, R.id.name_edit, "赵强");
		// 6-16 characters with a letter and a digit, no two equal neighbours, typed twice alike
		String[][] mobileRule = {{"abcdef", "abcdef", "密码不符合规则！"}, {"aab123", "aab123", "密码不符合规则！"},
				{"zq2015", "zq2016", "两次输入的密码不一致，请重输！"}};
		// Each case sets both fields, presses register and expects its toast. abcdef lacks a
		// digit, aab123 has two equal neighbours, and zq2015 and zq2016 differ.
		for (String[] c : mobileRule) {
			type(registration, R.id.password_edit, c[0]);
			type(registration, R.id.ensure_password_edit, c[1]);
			registration.findViewById(R.id.ensure_register_btn).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}

		Activity register = app.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
		type(register, R.id.register_nickname_et, "小刚");
		// gang201 has seven characters and is refused with the length toast of RegisterActivity.
		type(register, R.id.register_password_et, "gang201");
		register.findViewById(R.id.register_btn).performClick();
		assertEquals("密码长度需要大于8位", ShadowToast.getTextOfLatestToast());

		// The studyno extra names the account whose password this screen changes.
		Activity modify = app.start(new Intent(RuntimeEnvironment.getApplication(), FindPwdModifyActivity.class)
				.putExtra("studyno", "100000000001"));
		// 8-18 digits, letters or underscores, typed twice alike
		String[][] newRule = {{"new-pass88", "new-pass88", "确保密码位数在8-18位内，并只能包含数字密码和下划线"},
				{"new_pass88", "new_pass89", "两次密码不一致"}};
		// new-pass88 fails because of its hyphen. new_pass88 and new_pass89 each pass the rule but
		// do not match each other.
		for (String[] c : newRule) {
			type(modify, R.id.new_password, c[0]);
			type(modify, R.id.corfirm_pwd, c[1]);
			modify.findViewById(R.id.submit_pwd).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// After all the refusals the screen must still be open, and the backend's last request may
		// hold neither method name, so no refused case reached the server.
		app.settle(300);
		assertEquals(FindPwdModifyActivity.class, app.current().getClass());
		assertFalse(server.backend.lastParams.containsValue("modifyPassword") || server.backend.lastParams.containsValue("user.app.userreg"));
	}
}
