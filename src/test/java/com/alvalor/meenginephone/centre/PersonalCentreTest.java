/*
 * Tests the personal-centre screens (password change, profile view and edit, recommended apps)
 * against a TestBackend rule that answers the app's requests and records the last request's
 * parameters in backend.lastParams. Some tests reach a screen from the main menu through the
 * Centre helpers; others start the screen's activity directly with AppRunner.start. Every form is
 * filled through the typed views, then submitted with a click and a settle, before the toast, the
 * finishing state, saved preferences or later screens are checked.
 */
package com.alvalor.meenginephone.centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvalor.meenginephone.AppRunner;
import com.alvalor.meenginephone.MyApplication;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.TestBackend;
import com.alvalor.meenginephone.activity.ModifyPwdActivity;
import com.alvalor.meenginephone.activity.PersonInfoActivity;
import com.alvalor.meenginephone.activity.PersonInfoModifyActivity;
import com.alvalor.meenginephone.activity.RecommandAppListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

	/**
	 * JUnit builds a new test instance for each test method, so each test gets a fresh backend
	 * whose lastParams starts unset.
	 */
	@Rule
	public final TestBackend server = new TestBackend("100000000001");

	/**
	 * The id must name an EditText on the given activity; a missing id or another view type
	 * throws.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Fills the password form and submits it. */
	private static void changePassword(AppRunner app, String current, String next, String confirm) throws Exception {
		Activity page = app.current();
		type(page, R.id.current_pwd, current);
		type(page, R.id.new_password, next);
		type(page, R.id.corfirm_pwd, confirm);
		page.findViewById(R.id.submit_pwd).performClick();
		app.settle(1000);
	}

	@Test
	public void modifyPasswordChangesItAndSavesTheNewOne() throws Exception {
		AppRunner app = Centre.main();
		Activity page = Centre.personalCentre(app, app.current(), 1);
		assertEquals(ModifyPwdActivity.class, page.getClass());
		changePassword(app, "12345678", "abcd1234", "abcd1234");
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());
		// The new password is stored Base64-encoded under "local.pwd"; decoding it with the
		// DEFAULT flag must give back the plain text typed.
		assertEquals("abcd1234", new String(Base64.decode(MyApplication.getInstance().getPreference("local.pwd"), Base64.DEFAULT)));
	}

	@Test
	public void passwordChangeRefusesAMismatchedConfirmationAndAWrongCurrentPassword() throws Exception {
		// Starting ModifyPwdActivity directly keeps the main-menu loads from sending requests, so
		// lastParams stays unset unless the form itself sends one.
		AppRunner app = new AppRunner();
		Activity page = app.start(new Intent(RuntimeEnvironment.getApplication(), ModifyPwdActivity.class));
		changePassword(app, "12345678", "abcd1234", "abcd4321");
		assertEquals("两次新密码不一致", ShadowToast.getTextOfLatestToast());
		// A mismatched confirmation is refused before any request is sent, which the still-unset
		// lastParams shows.
		assertNull(server.backend.lastParams);

		// "00000000" differs from "12345678", the current password accepted in the first test, so
		// the backend refuses it and the screen stays open.
		changePassword(app, "00000000", "abcd1234", "abcd1234");
		assertEquals("当前密码不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
	}

	@Test
	public void personInfoShowsTheProfileAndPoints() throws Exception {
		AppRunner app = Centre.main();
		Activity page = Centre.personalCentre(app, app.current(), 0);
		assertEquals(PersonInfoActivity.class, page.getClass());
		assertEquals("张明", text(page, R.id.text_name));
		assertEquals("男", text(page, R.id.text_sex));
		assertEquals("海淀实验中学", text(page, R.id.text_school));
		assertEquals("七年级", text(page, R.id.text_grade));
		assertEquals("3班", text(page, R.id.text_class));
		assertEquals("2011-05-01", text(page, R.id.text_birthday));
		// The points value is only required to be non-empty, not a particular number.
		assertNotEquals("", text(page, R.id.text_jf));
		// Opening the profile also copies the user's data into the application's shared user
		// object.
		assertEquals("张明", MyApplication.getInstance().user.UNAME);
	}

	@Test
	public void editedPersonInfoShowsWhenPersonInfoIsOpenedAgain() throws Exception {
		AppRunner app = Centre.main();
		Activity main = app.current();
		Centre.personalCentre(app, app.current(), 0).findViewById(R.id.modify_personinfo).performClick();
		// Position 0 in the personal centre opened PersonInfoActivity, whose modify button leads
		// to this edit screen.
		assertEquals(PersonInfoModifyActivity.class, app.settle(300).getClass());
		app.controller().recreate(); // the screen is turned before the areas arrive
		// The longer settle gives the re-created screen time to load the profile and the area
		// lists before its fields are read.
		Activity edit = app.settle(1500);
		assertEquals("小明", text(edit, R.id.editText_nickname));
		type(edit, R.id.editText_nickname, "明明");
		type(edit, R.id.editText_phone, "13900000001");
		edit.findViewById(R.id.modify_btn).performClick();
		// The first submit, with no area chosen, is refused with a toast.
		assertEquals("区域必须选择，请确认！", ShadowToast.getTextOfLatestToast());
		((Spinner) edit.findViewById(R.id.province_spinner)).setSelection(1); // after 请选择
		// Lets the screen react to the province choice before the second submit.
		app.settle(1000);
		edit.findViewById(R.id.modify_btn).performClick();
		app.settle(1000);
		assertTrue(edit.isFinishing());

		// The edit screen has finished, so the personal centre is reopened from the saved main
		// activity rather than app.current.
		Activity info = Centre.personalCentre(app, main, 0);
		assertEquals("明明", text(info, R.id.text_nickname));
		assertEquals("13900000001", text(info, R.id.text_mobile));
		assertEquals("海淀区", text(info, R.id.text_area));
		// The birthday, untouched by the edit, keeps its earlier value.
		assertEquals("2011-05-01", text(info, R.id.text_birthday));
	}

	@Test
	public void profileEditRefusesABadMobileEmailOrPostcode() throws Exception {
		AppRunner app = new AppRunner();
		Activity edit = app.start(new Intent(RuntimeEnvironment.getApplication(), PersonInfoModifyActivity.class));
		app.settle(1500);
		// Each row gives phone, email, postcode and the expected toast; exactly one field per row
		// is invalid, so each toast points to a single rule.
		String[][] cases = { { "1380000", "xiaoming@mail.example", "100080", "手机号码不符合规范，请确认！" },
				{ "13800000001", "xiaoming@", "100080", "Email不符合规范，请确认！" },
				{ "13800000001", "xiaoming@mail.example", "10008", "邮编不符合规范，请确认！" } };
		for (String[] c : cases) {
			type(edit, R.id.editText_phone, c[0]);
			type(edit, R.id.editText_email, c[1]);
			type(edit, R.id.editText_postcode, c[2]);
			edit.findViewById(R.id.modify_btn).performClick();
			app.settle(300);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			// lastParams is non-null here because the screen's own loading already sent requests;
			// the check is that the last one is not the profile edit.
			assertNotEquals("user.profile.edit.withnickname", server.backend.lastParams.get("method"));
		}
		assertFalse(edit.isFinishing());
	}

	@Test
	public void recommendedAppsAreListed() throws Exception {
		AppRunner app = Centre.main();
		Activity page = Centre.personalCentre(app, app.current(), 3);
		assertEquals(RecommandAppListActivity.class, page.getClass());
		assertEquals(2, Centre.rows(Centre.list(page, R.id.recommendapp_item_listview)));
		String texts = app.texts();
		// The screen text is the failure message, so a failing run shows what was displayed.
		assertTrue(texts, texts.contains("口算练习") && texts.contains("每天十分钟口算训练") && texts.contains("英语单词王"));
	}
}
