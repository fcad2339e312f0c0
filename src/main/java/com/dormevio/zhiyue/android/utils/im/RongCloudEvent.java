package com.dormevio.zhiyue.android.utils.im;

import android.content.Context;

import com.dormevio.zhiyue.android.view.badge.BadgeAction;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;
import com.dormevio.zhiyue.android.view.badge.BadgeType;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Follows the IM store once connected: whenever conversations change, the unread count of each
 * one goes out as a badge (group chats as their clip's badge, private chats as a chatting task).
 */
public class RongCloudEvent {

    public interface IChattingMessageCountHandle {
        void handle(int count);
    }

    private static RongCloudEvent instance;

    private final Context context;
    private boolean listening;

    private RongCloudEvent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        if (instance == null)
            instance = new RongCloudEvent(context);
    }

    public static synchronized RongCloudEvent getInstance() {
        return instance;
    }

    /**
     * Called on each successful connect; the store is followed once.
     */
    public synchronized void setConnectedListener() {
        if (listening)
            return;
        listening = true;
        RongIMClient.getInstance().addStoreListener(new RongIMClient.OnStoreChangedListener() {
            @Override
            public void onStoreChanged() {
                broadcastUnreadCounts();
            }
        });
        broadcastUnreadCounts();
    }

    private void broadcastUnreadCounts() {
        List<Conversation> conversations = RongIMClient.getInstance().getConversationList(
                Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP);
        for (Conversation c : conversations) {
            BadgeType type = c.getConversationType() == Conversation.ConversationType.GROUP
                    ? BadgeType.clip_item : BadgeType.chatting_task;
            BadgeBroadcast.broadcast(context, BadgeAction.SET, c.getUnreadMessageCount(), type,
                    c.getTargetId(), false);
        }
    }

    /**
     * The unread messages of one conversation, 0 when there is none.
     */
    public void getChattingClipCount(Conversation.ConversationType type, String targetId,
            IChattingMessageCountHandle handle) {
        int count = 0;
        for (Conversation c : RongIMClient.getInstance().getConversationList(type)) {
            if (targetId != null && targetId.equals(c.getTargetId())) {
                count = c.getUnreadMessageCount();
                break;
            }
        }
        if (handle != null)
            handle.handle(count);
    }
}
