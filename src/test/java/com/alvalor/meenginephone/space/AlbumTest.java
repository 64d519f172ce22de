/*
 * Tests the album tab of the personal space screen: creating, listing and paging, modifying,
 * deleting and opening password-protected albums, and uploading photos and viewing them full
 * screen. Seed data is written straight to the backend through call(api -> ...), whose String
 * result is either an album id or the raw JSON of a query, while the screen is driven through
 * openTab, type, click and view from SpaceTest. The grid's contents are read from its adapter,
 * dialogs are reached through ShadowAlertDialog, and uploaded photo bytes are fetched back from
 * the URL the backend reports and compared.
 */
package com.alvalor.meenginephone.space;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.AlbumModifyActivity;
import com.alvalor.meenginephone.activity.ImageShowActivity;
import com.alvalor.meenginephone.activity.ImageShowViewpagerActivity;
import com.alvalor.meenginephone.activity.UploadPICActivity;
import com.alvalor.meenginephone.activity.ZJMainActivity;
import com.alvalor.meenginephone.bean.Album;
import com.alvalor.meenginephone.bean.AlbumPhotos;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest extends SpaceTest {

	/**
	 * Creates a public album when isPublic is "Y" or a private one with a password when "N"; the
	 * returned string is used as the album id for uploads.
	 */
	private static String album(String name, String isPublic, String password) throws Exception {
		return call(api -> api.addUserAlbum(ME, name, "生活", "我的相册", isPublic, password));
	}

	/**
	 * The pull-to-refresh widget wraps the actual GridView, which getRefreshableView returns.
	 */
	private GridView grid() {
		return ((PullToRefreshGridView) view(R.id.album_gridview)).getRefreshableView();
	}

	/** The names of the albums in the grid. */
	private String names() {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < grid().getAdapter().getCount(); i++) {
			names.append(((Album) grid().getAdapter().getItem(i)).ANAME).append(' ');
		}
		return names.toString();
	}

	/** A button of the grid cell at the given position. */
	private void clickCell(int position, int id) {
		grid().getChildAt(position).findViewById(id).performClick();
	}

	/**
	 * Clicks a button of whichever dialog opened last, then settles so the screen can react.
	 */
	private void clickDialog(int button) throws Exception {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		app.settle(100);
	}

	/**
	 * A blank 48 by 48 bitmap compressed as JPEG at quality 90; the bytes are used both as the
	 * upload and as the value expected back.
	 */
	private static byte[] jpeg() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	@Test
	public void createsAPublicAndAPrivateAlbumButRefusesAShortPassword() throws Exception {
		openTab(R.id.radio_zj_album);
		type(R.id.create_album_name, "春游");
		click(R.id.upload_createalbum_action);
		app.settle(500);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

		type(R.id.create_album_name, "秘密");
		click(R.id.album_create_isprivate);
		type(R.id.album_create_password, "123");
		click(R.id.upload_createalbum_action);
		app.settle(300);
		// A three-character password is refused client-side; four is accepted just below.
		assertEquals("私有密码长度请大于等于4位", ShadowToast.getTextOfLatestToast());
		type(R.id.album_create_password, "1234");
		click(R.id.upload_createalbum_action);
		app.settle(500);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, grid().getAdapter().getCount());
		// The newest album is listed first, so the private album precedes the public one.
		assertTrue(app.texts().contains("秘密\n共0张\n修改\n删除\n春游\n共0张\n"));
	}

	@Test
	public void listsMyAlbums() throws Exception {
		album("春游", "Y", "");
		album("秘密", "N", "1234");
		call(api -> api.addUserAlbum(OTHER, "别人的相册", "生活", "我的相册", "Y", ""));
		openTab(R.id.radio_zj_album);
		// Albums are listed newest first, and the other user's album is not among them.
		assertEquals("秘密 春游 ", names());
	}

	@Test
	public void theGridShowsTenAlbumsAndAPullUpAtTheEndLoadsTheNextTen() throws Exception {
		for (int i = 1; i <= 12; i++) {
			album("相册" + i, "Y", "");
		}
		openTab(R.id.radio_zj_album);
		// Only the ten newest of the twelve are loaded at first, from 相册12 down to 相册3.
		assertEquals("相册12 相册11 相册10 相册9 相册8 相册7 相册6 相册5 相册4 相册3 ", names());

		drag(view(R.id.album_gridview), 0.8f, 0.1f); // scrolls to the end
		app.settle(500);
		drag(view(R.id.album_gridview), 0.8f, 0.1f); // pulls up
		app.settle(800);
		assertEquals("相册12 相册11 相册10 相册9 相册8 相册7 相册6 相册5 相册4 相册3 相册2 相册1 ", names());
	}

	/**
	 * from and to are fractions of the view's height: with height 1000, from 0.8 and to 0.1 give a
	 * down event at y 800, ten moves at 730, 660 and so on to 100, each 10 ms apart, and the up
	 * event at 100 after 120 ms. The x position is the view's horizontal centre; an unmeasured
	 * view gets every event at 0.
	 */
	private static void drag(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, v.getHeight() * from, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, v.getHeight() * (from + (to - from) * i / 10), 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, v.getHeight() * to, 0));
	}

	@Test
	public void modifiesAnAlbum() throws Exception {
		album("春游", "N", "5678");
		openTab(R.id.radio_zj_album);
		clickCell(0, R.id.album_photo_modify);
		((EditText) shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView()).setText("5678");
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		Activity modify = app.settle(600);
		assertEquals(AlbumModifyActivity.class, modify.getClass());
		assertEquals("春游", ((EditText) view(R.id.create_album_name)).getText().toString());
		// The edit screen is prefilled with the album's name and its current password.
		assertEquals("5678", ((EditText) view(R.id.album_create_password)).getText().toString());

		type(R.id.create_album_name, "秋游");
		click(R.id.upload_createalbum_action);
		app.settle(500);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(modify.isFinishing());
		// The raw JSON of the first page must show the new name with the privacy flag and password
		// unchanged.
		assertTrue(call(api -> api.getMyAlbum(ME, 1, 10)).contains("\"ANAME\":\"秋游\",\"ISPUBLIC\":\"N\",\"APASS\":\"5678\""));
	}

	@Test
	public void deletesAnAlbum() throws Exception {
		album("春游", "Y", "");
		album("秋游", "Y", "");
		openTab(R.id.radio_zj_album);
		// Cell 0 holds the newest album, 秋游, so it is the one deleted and 春游 remains.
		clickCell(0, R.id.album_photo_delete);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		app.settle(600);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, grid().getAdapter().getCount());
		assertTrue(app.texts().contains("春游") && !app.texts().contains("秋游"));
	}

	@Test
	public void aCancelledPickLeavesNoPhotoToUpload() throws Exception {
		album("春游", "Y", "");
		openTab(R.id.radio_zj_album);
		shadowOf(app.current()).clickMenuItem(R.id.upload_pic_action);
		assertEquals(UploadPICActivity.class, app.settle(600).getClass());
		click(R.id.choose_from_album);
		// The gallery pick is answered as cancelled with no data, so the screen has no image when
		// upload is pressed.
		shadowOf(app.current()).receiveResult(shadowOf(app.current()).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		click(R.id.upload_photo_action_btn);
		assertEquals("您还没选择图像", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void uploadsAPhotoPickedFromTheGalleryAndServesItBack() throws Exception {
		String aid = album("春游", "Y", "");
		openTab(R.id.radio_zj_album);
		shadowOf(app.current()).clickMenuItem(R.id.upload_pic_action);
		assertEquals(UploadPICActivity.class, app.settle(600).getClass());

		click(R.id.choose_from_album);
		ShadowActivity.IntentForResult pick = shadowOf(app.current()).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		byte[] photo = jpeg();
		// The photo bytes are written to the file named by the pick intent's EXTRA_OUTPUT before
		// the result comes back, so the screen finds an image there.
		try (FileOutputStream out = new FileOutputStream(((Uri) pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			out.write(photo);
		}
		// An empty result intent with RESULT_OK makes the screen load the image from that output
		// file.
		shadowOf(app.current()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
		assertNotNull(((ImageView) view(R.id.upload_photo_iv)).getDrawable());
		click(R.id.upload_photo_action_btn);
		app.settle(600);
		assertEquals("上传成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(app.current().isFinishing());

		AlbumPhotos photos = JSONUtils.fromJson(call(api -> api.getAlbumPhoto(ME, aid)), AlbumPhotos.class);
		assertEquals(1, photos.size());
		// The bytes served at PURL must match the upload exactly, so the backend stores and
		// returns the photo unchanged.
		try (InputStream in = new URL(photos.get(0).PURL).openStream()) {
			assertArrayEquals(photo, in.readAllBytes());
		}
	}

	@Test
	public void showsAnAlbumsPhotosInTheGridAndTheFullScreenPager() throws Exception {
		String aid = album("春游", "Y", "");
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpeg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(jpeg());
		}
		// The same file is uploaded twice, giving two photos, as the count text and the photo grid
		// then show.
		call(api -> api.uploadPhoto(ME, aid, file));
		call(api -> api.uploadPhoto(ME, aid, file));
		openTab(R.id.radio_zj_album);
		assertTrue(app.texts().contains("共2张"));
		clickCell(0, R.id.album_photo_img);
		assertEquals(ImageShowActivity.class, app.settle(600).getClass());
		GridView photos = (GridView) view(R.id.photo_gridview);
		assertEquals(2, photos.getAdapter().getCount());

		// Clicks the second photo by position and id 1, opening the full-screen pager on it.
		photos.performItemClick(photos.getChildAt(1), 1, 1);
		assertEquals(ImageShowViewpagerActivity.class, app.settle(1000).getClass());
		ImageView shown = (ImageView) view(R.id.imgshower_iv);
		assertNotNull(shown.getDrawable());
		app.controller().recreate(); // the screen is turned
		app.settle(1000);
		// The view is looked up again because recreate replaces the activity and its views.
		assertNotNull(((ImageView) view(R.id.imgshower_iv)).getDrawable());
	}

	@Test
	public void aPrivateAlbumOpensOnlyWithItsPassword() throws Exception {
		album("秘密", "N", "1234");
		openTab(R.id.radio_zj_album);
		clickCell(0, R.id.album_photo_img);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		EditText password = (EditText) shadowOf(ask).getView();
		password.setText("4321");
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// A wrong password leaves the user on the space screen without opening the album.
		assertEquals(ZJMainActivity.class, app.settle(300).getClass());

		// A fresh password dialog is opened for the second try, since the first was dismissed.
		clickCell(0, R.id.album_photo_img);
		((EditText) shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView()).setText("1234");
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(ImageShowActivity.class, app.settle(300).getClass());
	}
}
