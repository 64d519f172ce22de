/*
 * Checks the private message tab. The inbox lists only messages sent to the logged-in user,
 * sending to an unknown nickname is refused, and replying from a message opens a screen addressed
 * to its sender. messagesOf reads a user's first page of ten messages from the server as
 * MyPrivateMsgs, to check what arrived.
 */
package com.alvalor.meenginephone.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.ReplyPrivateMsgActivity;
import com.alvalor.meenginephone.bean.MyPrivateMsgs;
import com.alvalor.meenginephone.utils.JSONUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrivateMsgTest extends SpaceTest {

	private static MyPrivateMsgs messagesOf(String token) throws Exception {
		return JSONUtils.fromJson(call(api -> api.getPrivateMsgs(token, "1", "10", "", "")), MyPrivateMsgs.class);
	}

	@Test
	public void listsTheMessagesSentToMe() throws Exception {
		// The other user sends two messages to the logged-in user's nickname. The third message
		// goes the other way and must stay out of this inbox.
		call(api -> api.replyPrivateMsgs(OTHER, "", "小明", "0", "你好"));
		call(api -> api.replyPrivateMsgs(OTHER, "", "小明", "0", "明天见"));
		call(api -> api.replyPrivateMsgs(ME, "", "小华", "0", "我发的"));
		openTab(R.id.radio_zj_privatemsg);
		assertEquals(2, rows(view(R.id.privatemsg_item_listview)));
		// Each row shows the sender's nickname followed by the content.
		assertTrue(app.texts(), app.texts().contains("小华\n明天见\n"));
		assertTrue(app.texts().contains("小华\n你好\n"));
		assertFalse(app.texts().contains("我发的"));
	}

	@Test
	public void sendsAMessageToANicknameButNotToAnUnknownOne() throws Exception {
		openTab(R.id.radio_zj_privatemsg);
		type(R.id.msg_nickname_target, "小张");
		type(R.id.msg_input_content, "你好");
		click(R.id.publish_msg_btn);
		app.settle(500);
		assertEquals("没有昵称为小张的用户", ShadowToast.getTextOfLatestToast());

		type(R.id.msg_nickname_target, "小华");
		click(R.id.publish_msg_btn);
		app.settle(500);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// A successful send clears the content box.
		assertEquals("", ((EditText) view(R.id.msg_input_content)).getText().toString());
		MyPrivateMsgs received = messagesOf(OTHER);
		assertEquals(1, received.size());
		assertEquals("小明", received.get(0).SNICKNAME);
		assertEquals("你好", received.get(0).CONTENT);
	}

	@Test
	public void repliesToAMessage() throws Exception {
		call(api -> api.replyPrivateMsgs(OTHER, "", "小明", "0", "你好"));
		openTab(R.id.radio_zj_privatemsg);
		list(view(R.id.privatemsg_item_listview)).performItemClick(null, 1, 1);
		Activity reply = app.settle(500);
		assertEquals(ReplyPrivateMsgActivity.class, reply.getClass());
		EditText to = (EditText) view(R.id.msg_nickname_target);
		assertEquals("小华", to.getText().toString());
		// The reply screen fills in the sender's nickname and disables the field so it cannot be
		// changed.
		assertFalse(to.isEnabled());
		type(R.id.msg_input_content, "你也好");
		click(R.id.publish_msg_btn);
		app.settle(500);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(reply.isFinishing());
		// get(0) is the first message in the other user's inbox, the only one sent to it in this
		// test.
		assertEquals("你也好", messagesOf(OTHER).get(0).CONTENT);
	}
}
