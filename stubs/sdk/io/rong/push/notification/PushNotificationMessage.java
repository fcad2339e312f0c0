/*
 * Stand-in for the RongCloud push notification: who sent what, in which conversation, when.
 */
package io.rong.push.notification;

import io.rong.push.RongPushClient;

public class PushNotificationMessage {

    private final RongPushClient.ConversationType conversationType;
    private final String targetId;
    private final String senderId;
    private final String senderName;
    private final String pushContent;
    private final long receivedTime;

    public PushNotificationMessage(RongPushClient.ConversationType conversationType, String targetId,
            String senderId, String senderName, String pushContent, long receivedTime) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderId = senderId;
        this.senderName = senderName;
        this.pushContent = pushContent;
        this.receivedTime = receivedTime;
    }

    public RongPushClient.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getPushContent() {
        return pushContent;
    }

    public long getReceivedTime() {
        return receivedTime;
    }
}
