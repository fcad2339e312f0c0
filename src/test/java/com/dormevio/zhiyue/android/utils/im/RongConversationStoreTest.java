package com.dormevio.zhiyue.android.utils.im;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * The chat job on the device IM store: a received message counts as unread for the app's badge
 * lookup, opening the conversation marks it read, text typed there is sent into it, and the
 * conversation list shows it with its latest message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RongConversationStoreTest {

    private static int unread(String targetId) {
        final int[] count = {-1};
        RongCloudEvent.getInstance().getChattingClipCount(Conversation.ConversationType.PRIVATE, targetId,
                new RongCloudEvent.IChattingMessageCountHandle() {
                    @Override
                    public void handle(int c) {
                        count[0] = c;
                    }
                });
        return count[0];
    }

    @Test
    public void receiveOpenSendAndList() {
        RongCloudEvent.init(RuntimeEnvironment.getApplication());
        RongIMClient client = RongIMClient.getInstance();
        String target = "user-42";
        client.insertIncomingMessage(Conversation.ConversationType.PRIVATE, target, target, TextMessage.obtain("hi"));
        assertEquals(1, unread(target));

        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ConversationFragment chat = new ConversationFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();
        String pkg = activity.getApplicationInfo().packageName;
        chat.setUri(Uri.parse("rong://" + pkg).buildUpon().appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", target).build());
        assertEquals(0, unread(target));

        ViewGroup bar = (ViewGroup) ((ViewGroup) chat.getView()).getChildAt(1);
        ((EditText) bar.getChildAt(0)).setText("  hello ");
        bar.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();

        List<Message> messages = client.getMessages(Conversation.ConversationType.PRIVATE, target);
        assertEquals(2, messages.size());
        assertEquals(Message.MessageDirection.SEND, messages.get(1).getMessageDirection());
        assertEquals("hello", ((TextMessage) messages.get(1).getContent()).getContent());
        assertEquals("", ((EditText) bar.getChildAt(0)).getText().toString());

        ConversationListFragment list = new ConversationListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        list.setUri(Uri.parse("rong://" + pkg).buildUpon().appendPath("conversationlist")
                .appendQueryParameter("private", "false").build());
        Conversation first = list.getConversations().get(0);
        assertEquals(target, first.getTargetId());
        assertEquals("hello", ((TextMessage) first.getLatestMessage()).getContent());
    }
}
