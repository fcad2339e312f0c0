/*
 * Stand-in for the RongCloud push client: only the conversation types a push can belong to.
 */
package io.rong.push;

public final class RongPushClient {

    public enum ConversationType {
        NONE, PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM
    }

    private RongPushClient() {
    }
}
