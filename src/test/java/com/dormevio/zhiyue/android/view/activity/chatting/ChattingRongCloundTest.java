package com.dormevio.zhiyue.android.view.activity.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.server.BackendServer;

import java.time.Duration;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A private chat opened from its conversation uri shows its title, the message the user sends
 * and, for someone not followed yet, the offer to follow. */
@RunWith(RobolectricTestRunner.class)
public class ChattingRongCloundTest {

	@Test
	public void privateChatSendsAndShowsAMessage() throws Exception {
		BackendServer.start();
		AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
		ZhiyueApplication app = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		app.getZhiyueModel().login("13800000002", "zhang123", app.appStartupArgs(), app.isNav(), app.isFixNav());

		Intent intent = new Intent(app, ChattingRongCloundActivity.class)
				.setData(Uri.parse("rong://" + app.getPackageName() + "/conversation/private?targetId=u3&title=李四"));
		ChattingRongCloundActivity chat = Robolectric.buildActivity(ChattingRongCloundActivity.class, intent).setup().get();
		assertFalse(chat.isFinishing());
		assertEquals("李四", ((TextView) chat.findViewById(R.id.header_title)).getText().toString());

		ViewGroup root = (ViewGroup) chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
		ListView list = (ListView) root.getChildAt(0);
		ViewGroup bar = (ViewGroup) root.getChildAt(1);
		((EditText) bar.getChildAt(0)).setText("你好");
		bar.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		assertEquals(1, list.getAdapter().getCount());
		// u2 does not follow u3: the private chat offers to follow
		long end = System.currentTimeMillis() + 20000;
		while (chat.findViewById(R.id.ll_crc_attention).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_crc_attention).getVisibility());
		assertEquals("你好", ((TextMessage) RongIMClient.getInstance()
				.getMessages(Conversation.ConversationType.PRIVATE, "u3").get(0).getContent()).getContent());
	}
}
