/*
 * Drives the talent (caiyi) section end to end under Robolectric, against a TestBackend set up for
 * one account. caiyi() picks grade index 6 in the menu spinner, opens the section and waits, and
 * the tests then read its pull-to-refresh list through the Centre helpers. The first test checks
 * the grade list, then loads a fresh Fragment_Main_Caiyi through MainActivity.switchContent to get
 * the newest list. It then follows a row tap through the network warning into the player and
 * fetches the video it was given. The second test fills the submission form, hands a camera
 * picture back as an activity result, and checks the mail chooser intent built from the fields.
 */
package com.alvalor.meenginephone.centre;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.alvalor.meenginephone.AppRunner;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.TestBackend;
import com.alvalor.meenginephone.activity.CaiyiPostActivity;
import com.alvalor.meenginephone.activity.MainActivity;
import com.alvalor.meenginephone.activity.MediaPlayerActivity;
import com.alvalor.meenginephone.fragment.main.Fragment_Main_Caiyi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CaiyiTest {

	/**
	 * Every test gets a backend for this account; server.backend.lastParams holds the parameters
	 * of the app's last request, and the assertions read it to see what was sent.
	 */
	@Rule
	public final TestBackend server = new TestBackend("100000000001");

	/** The main menu's caiyi section for 七年级, picked in the menu's grade choice. */
	private static AppRunner caiyi() throws Exception {
		AppRunner app = Centre.main();
		((Spinner) app.current().findViewById(R.id.menu_grade_spinner)).setSelection(6);
		// The short settle gives the grade selection time to take effect before the section entry
		// is looked up and clicked.
		app.settle(300);
		app.current().findViewById(R.id.menu_7_caiyi).performClick();
		app.settle(1000);
		return app;
	}

	@Test
	public void caiyiListsByGradeAndNewestAndPlaysTheVideo() throws Exception {
		AppRunner app = caiyi();
		ListView list = Centre.list(app.current(), R.id.caiyi_item_listview);
		// Centre.rows counts data rows only, without the pull header, so 2 means two entries for
		// the chosen grade.
		assertEquals(2, Centre.rows(list));
		String texts = app.texts();
		// The index comparison relies on app.texts() keeping the order the rows are shown in.
		// Passing texts as the message puts the whole screen text into a failure report.
		assertTrue(texts, texts.indexOf("古筝独奏") < texts.indexOf("我的秋天") && texts.contains("才艺") && texts.contains("作者:李华"));

		((MainActivity) app.current()).switchContent(6, new Fragment_Main_Caiyi(), true);
		// The fresh fragment asks the backend with method cy.query.new, and its list holds three
		// rows where the grade list held two.
		app.settle(1000);
		assertEquals("cy.query.new", server.backend.lastParams.get("method"));
		list = Centre.list(app.current(), R.id.caiyi_item_listview);
		assertEquals(3, Centre.rows(list));

		// Off Wi-Fi the player opens after the warning is accepted.
		Centre.tap(list, 1);
		// tap(list, 1) clicks adapter position 2 because of the header. The latest dialog is the
		// network warning, and the player opens only after its positive button.
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// settle returns the activity the accepted warning started, and its intent carries the
		// video address under the key path.
		Activity player = app.settle(300);
		assertEquals(MediaPlayerActivity.class, player.getClass());
		String path = player.getIntent().getStringExtra("path");
		assertEquals("http://pic.portal.example/caiyi/2.mp4", path);
		// Opening the path fetches the file the backend serves. An MP4 file holds the box type
		// ftyp in bytes 4 to 7, which is exactly the 4-byte slice read from offset 4.
		try (InputStream video = new URL(path).openStream()) {
			assertEquals("ftyp", new String(video.readAllBytes(), 4, 4, "US-ASCII"));
		}
	}

	@Test
	public void caiyiSubmitOpensTheMailChooserWithTheFieldsAndPictures() throws Exception {
		AppRunner app = caiyi();
		// clickMenuItem fires the options item on the current activity, just as a tap on the
		// upload action would.
		shadowOf(app.current()).clickMenuItem(R.id.caiyi_upload_action);
		Activity post = app.settle(500);
		assertEquals(CaiyiPostActivity.class, post.getClass());
		((Spinner) post.findViewById(R.id.caiyi_ptype)).setSelection(3);
		((Spinner) post.findViewById(R.id.caiyi_age)).setSelection(6);
		((EditText) post.findViewById(R.id.caiyi_title)).setText("春天的校园");
		((EditText) post.findViewById(R.id.caiyi_intro)).setText("一幅水彩画");
		// This first submit leaves the content field empty, so it must stop at the validation
		// toast. Content and author intro are filled in only afterwards.
		post.findViewById(R.id.btn_submit).performClick();
		assertEquals("才艺内容未填写", ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.caiyi_content)).setText("画的是校园里的桃花。");
		((EditText) post.findViewById(R.id.caiyi_authorintro)).setText("七年级三班学生");

		// A picture from the camera: the test stands in for the camera app.
		post.findViewById(R.id.btn_add_pic).performClick();
		// The add-picture dialog lists picture sources, and item 0 is the one that starts an image
		// capture, as the next assertion shows.
		ListView sources = ShadowAlertDialog.getLatestAlertDialog().getListView();
		sources.performItemClick(sources.getAdapter().getView(0, null, sources), 0, 0);
		// This takes the request the post activity made. The same intent object is later passed
		// back to receiveResult, so the result matches that request.
		Intent camera = shadowOf(post).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// EXTRA_OUTPUT is the file the activity expects the capture to write, so a small 40x30
		// JPEG is written to that path by hand.
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result carries RESULT_OK and no data intent, so the activity can only find the
		// picture at the output path it chose itself.
		shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);

		post.findViewById(R.id.btn_submit).performClick();
		// The chooser is started through the application context, so it is read from the
		// application's shadow and not the activity's.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("请选择邮件发送", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] { "support@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("来自Android的才艺提交", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// Type id 3 and 绘画 come from ptype index 3, and 年级:七年级 comes from age index 6. The
		// nickname, school, grade 7 and class 3 that follow come from the account's profile on the
		// backend, not from the form.
		assertEquals("账户:100000000001 -- 类型id:3 -- 类型:绘画 -- 年级:七年级 -- 文章标题:春天的校园 -- 文章简介:一幅水彩画 -- "
				+ "文章内容:画的是校园里的桃花。 -- 作者简介:七年级三班学生 -- 昵称:张明 -- 学校:海淀实验中学 -- 年级:7 -- 班级:3",
				mail.getStringExtra(Intent.EXTRA_TEXT));
		// EXTRA_STREAM holds one URI per attached picture. One camera picture gives exactly one
		// entry, and it must point at the file written above, which must not be empty.
		ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(1, files.size());
		assertEquals(photo.getPath(), files.get(0).getPath());
		assertTrue(new File(photo.getPath()).length() > 0);
	}
}
