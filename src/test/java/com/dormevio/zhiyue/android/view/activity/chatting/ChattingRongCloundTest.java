package com.dormevio.zhiyue.android.view.activity.chatting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameArticlesTest;
import com.dormevio.zhiyue.android.view.activity.order.OrderPlacedDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The menu's 聊天 column opens the chat list; its 消息 entry opens the message centre, where a shop's owner
 * finds an order placed at his shop and opens it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChattingRongCloundTest {

	@Test
	public void chatListMessagesOpenAnOrderPlacedAtTheShop() throws Exception {
		UserRun.signIn("13800000002", "zhang123");   // 张三 owns 老街手工面馆, where 小编 ordered 炸酱面 (seed)
		Activity main = UserRun.launch();
		MainFrameArticlesTest.openColumn(main, "聊天");
		Activity list = ChatFromProfileTest.opened(main);
		assertTrue(String.valueOf(list), list instanceof ChattingListRongCloudActivity);
		View messages = list.findViewById(R.id.messages);
		assertTrue(UserRun.waitUntil(() -> messages.isShown() && messages.getWidth() > 0));
		UserRun.shot(list, "chat-list-column");
		UserRun.click(messages);
		Activity centre = UserRun.next(list);
		TextView order = UserRun.waitForText(centre, "下了订单：15.0元");
		assertNotNull(UserRun.texts(centre.getWindow().getDecorView()), order);
		assertNotNull(UserRun.waitForText(centre, centre.getString(R.string.order_state_unconfirm_msg)));
		ImageView avatar = ((View) order.getParent().getParent()).findViewById(R.id.user_avatar);   // the orderer's avatar beside the lines
		assertTrue(UserRun.waitUntil(() -> avatar.getDrawable() instanceof TransitionDrawable && avatar.getWidth() > 0));
		avatar.draw(new Canvas(Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888)));   // a first frame starts its fade-in
		UserRun.idle();
		UserRun.idle();
		UserRun.idle();
		UserRun.shot(centre, "message-centre-placed-order");
		UserRun.click(order);
		Activity detail = UserRun.next(centre);
		assertTrue(String.valueOf(detail), detail instanceof OrderPlacedDetailActivity);
		assertNotNull(UserRun.texts(detail.getWindow().getDecorView()), UserRun.waitForText(detail, "炸酱面"));
		UserRun.shot(detail, "placed-order-from-message");
	}
}
