/*
 * Tests the friend tab: searching users by nickname and by the province-to-grade chain of
 * spinners, adding a result as a friend, filtering the friend list and deleting a friend. pick
 * waits for each spinner to be filled from the server before selecting, since each choice reloads
 * the next spinner. confirm presses the positive button of the latest dialog and waits for its
 * request.
 */
package com.alvalor.meenginephone.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.bean.MyFriend;
import com.alvalor.meenginephone.fragment.zjmodule.friend.Fragment_ZJ_Sub_Friend_DelFriend;
import com.alvalor.meenginephone.fragment.zjmodule.friend.Fragment_ZJ_Sub_Friend_MyFriend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FriendTest extends SpaceTest {

	private View myFriends() {
		return page(Fragment_ZJ_Sub_Friend_MyFriend.class).findViewById(R.id.myfriend_item_listview);
	}

	/** Picks the item once the spinner's list, loaded from the server, holds it (waiting 3 s at most). */
	private void pick(int spinner, String item) throws Exception {
		Spinner s = (Spinner) view(spinner);
		// Polls up to 30 times at 100 ms. After a match it waits 300 ms so the selection's
		// listener can reload the spinners that depend on it.
		for (int wait = 0; wait < 30; wait++) {
			for (int i = 0; i < s.getCount(); i++) {
				if (s.getItemAtPosition(i).toString().equals(item)) {
					s.setSelection(i);
					app.settle(300);
					return;
				}
			}
			app.settle(100);
		}
		// Fails with the missing item named when it never shows up within the polling time.
		throw new AssertionError(item + " not in the spinner");
	}

	private void confirm() throws Exception {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(600);
	}

	@Test
	public void searchesAUserByNicknameAreaSchoolAndGradeAndAddsAFriend() throws Exception {
		openTab(R.id.radio_zj_friend);
		type(R.id.nickname_searchparam, "华");
		click(R.id.search_btn); // no province chosen: users of every province
		app.settle(500);
		ListView found = (ListView) view(R.id.search_result_listview);
		// The search result list has no header, so position 0 is the first user, unlike in the
		// pull-to-refresh lists.
		assertEquals(1, found.getCount());
		assertEquals("小华", ((MyFriend) found.getItemAtPosition(0)).NICKNAME);

		pick(R.id.province_spinner, "北京市");
		click(R.id.search_btn);
		app.settle(500);
		// Narrowing to a province with no matching user shows the not-found toast.
		assertEquals("未找到相关好友数据", ShadowToast.getTextOfLatestToast());

		pick(R.id.province_spinner, "广东省");
		pick(R.id.city_spinner, "广州市");
		pick(R.id.area_spinner, "天河区");
		pick(R.id.school_spinner, "天河中学");
		pick(R.id.grade_spinner, "七年级");
		click(R.id.search_btn);
		app.settle(500);
		assertEquals(1, found.getCount());
		assertEquals("小华", ((MyFriend) found.getItemAtPosition(0)).NICKNAME);

		// Tapping the result asks whether to add the friend. After confirming, the friend appears
		// at position 1 of the friend list, past its header.
		found.performItemClick(found.getChildAt(0), 0, 0);
		confirm();
		assertEquals(1, rows(myFriends()));
		assertEquals("小华", ((MyFriend) list(myFriends()).getItemAtPosition(1)).NICKNAME);
	}

	@Test
	public void listsMyFriendsAndSearchesAmongThem() throws Exception {
		call(api -> api.addFriend(ME, "2"));
		openTab(R.id.radio_zj_friend);
		assertTrue(app.texts(), app.texts().contains("小华\n性别:女\n"));

		type(R.id.friend_search_edittext, "明");
		click(R.id.friend_search_btn);
		app.settle(500);
		// A nickname part that no friend has empties the list; a matching part brings the friend
		// back.
		assertEquals(0, rows(myFriends()));
		type(R.id.friend_search_edittext, "华");
		click(R.id.friend_search_btn);
		app.settle(500);
		assertEquals(1, rows(myFriends()));
	}

	@Test
	public void deletesAFriend() throws Exception {
		call(api -> api.addFriend(ME, "2"));
		openTab(R.id.radio_zj_friend);
		View delList = page(Fragment_ZJ_Sub_Friend_DelFriend.class).findViewById(R.id.delfriend_item_listview);
		assertEquals(1, rows(delList));
		list(delList).getChildAt(1).findViewById(R.id.friend_del).performClick();
		confirm();
		assertEquals("删除好友成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(delList));
		assertEquals(0, rows(myFriends()));
		// The server's friend list must be empty as well, not just the screen.
		assertTrue(call(api -> api.getMyFriends(ME, "1", "10", "", "")).contains("\"MyFriends\":[]"));
	}
}
