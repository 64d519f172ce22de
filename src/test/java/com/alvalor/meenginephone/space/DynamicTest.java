/*
 * Checks the dynamic tab: posting one, the friends and own feeds reached from the main menu, and
 * the detail screen with its comments. page() finds each feed's fragment among the tab's children
 * so its list can be read. Item positions start at 1 because the list header takes position 0.
 */
package com.alvalor.meenginephone.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.DynamicDetailViewActivity;
import com.alvalor.meenginephone.activity.MainActivity;
import com.alvalor.meenginephone.activity.ZJMainActivity;
import com.alvalor.meenginephone.bean.Dynamics;
import com.alvalor.meenginephone.fragment.zjmodule.dynamic.Fragment_ZJ_Sub_Dynamic_FriendDync;
import com.alvalor.meenginephone.fragment.zjmodule.dynamic.Fragment_ZJ_Sub_Dynamic_MyDync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DynamicTest extends SpaceTest {

	private View myList() {
		return page(Fragment_ZJ_Sub_Dynamic_MyDync.class).findViewById(R.id.dync_item_listview);
	}

	private View friendsList() {
		return page(Fragment_ZJ_Sub_Dynamic_FriendDync.class).findViewById(R.id.dync_item_listview);
	}

	@Test
	public void publishesADynamic() throws Exception {
		openTab(R.id.radio_zj_dynamic);
		type(R.id.publish_content, "今天天气真好");
		click(R.id.publish_dync_btn);
		app.settle(600);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// After posting, the tab's pager has moved to item 1.
		assertEquals(1, ((ViewPager) view(R.id.zj_radiogroup_dynamic_pager)).getCurrentItem());
		assertEquals(1, rows(myList()));
		assertEquals("今天天气真好", ((Dynamics.Dynamic) list(myList()).getItemAtPosition(1)).CONTENT);
	}

	@Test
	public void theMainMenuOpensMyDynamicsAndMyFriends() throws Exception {
		call(api -> api.publishDync(OTHER, "0", "小华的动态"));
		call(api -> api.publishDync(ME, "0", "小明的动态"));
		// Adds user "2" as a friend. The other user's dynamic then shows in the friends feed, and
		// only the logged-in user's own one shows in its own feed.
		call(api -> api.addFriend(ME, "2"));
		app.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		app.settle(500);
		click(R.id.menu_8_zuji);
		assertEquals(ZJMainActivity.class, app.settle(800).getClass());
		assertEquals(1, rows(friendsList()));
		assertEquals("小华的动态", ((Dynamics.Dynamic) list(friendsList()).getItemAtPosition(1)).CONTENT);
		assertEquals(1, rows(myList()));
		assertEquals("小明的动态", ((Dynamics.Dynamic) list(myList()).getItemAtPosition(1)).CONTENT);
	}

	@Test
	public void showsADynamicWithItsCommentsAndTakesAComment() throws Exception {
		// The reply is the new dynamic's id, used for the comment. The HTML tags in its content
		// are expected to be stripped on the detail screen.
		String dcid = call(api -> api.publishDync(OTHER, "0", "小华的<b>动态</b>"));
		call(api -> api.replyDync(OTHER, dcid, "第一条评论"));
		call(api -> api.addFriend(ME, "2"));
		openTab(R.id.radio_zj_dynamic);
		list(friendsList()).performItemClick(null, 1, 1);
		assertEquals(DynamicDetailViewActivity.class, app.settle(600).getClass());
		assertTrue(app.texts(), app.texts().contains("小华的动态\n"));
		assertTrue(app.texts().contains("小华:第一条评论\n"));

		type(R.id.send_reply_content, "好啊");
		click(R.id.send_reply);
		app.settle(600);
		// After sending, the old comment and the new reply must both be listed, each followed by
		// its time line.
		assertTrue(app.texts(), app.texts().contains("小华:第一条评论\n时间:") && app.texts().contains("小明:好啊\n时间:"));
	}
}
