/*
 * Replacement for the RongCloud IM kit's entry point, on the store of RongIMClient: it
 * keeps the message types and item providers, connects, and opens the conversation list and
 * conversations through rong://<package>/conversationlist and rong://<package>/conversation/<type>
 * links (the app's activities hold the conversation fragments).
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    private static RongIM instance;
    private static final List<Class<? extends MessageContent>> MESSAGE_TYPES =
            new ArrayList<Class<? extends MessageContent>>();

    private final List<IContainerItemProvider.MessageProvider> providers =
            new ArrayList<IContainerItemProvider.MessageProvider>();
    private final java.util.Map<String, UserInfo> userInfos = new java.util.HashMap<String, UserInfo>();

    private RongIM() {
    }

    /**
     * This only makes the kit object. The context is ignored and RongIMClient is not set up here,
     * whereas the real kit also initialises the IM client.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new RongIM();
        }
    }

    /** The kit; null until init(). */
    public static synchronized RongIM getInstance() {
        return instance;
    }

    public static synchronized void registerMessageType(Class<? extends MessageContent> type) {
        if (!MESSAGE_TYPES.contains(type)) {
            MESSAGE_TYPES.add(type);
        }
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public synchronized void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        providers.add(provider);
    }

    /** The provider for the content's class, or for its nearest superclass that has one. */
    public synchronized IContainerItemProvider.MessageProvider getMessageTemplate(Class<?> contentClass) {
        for (Class<?> type = contentClass; type != null; type = type.getSuperclass()) {
            for (IContainerItemProvider.MessageProvider provider : providers) {
                ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
                if (tag != null && tag.messageContent() == type) {
                    return provider;
                }
            }
        }
        return null;
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    public void startConversationList(Context context) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist").build();
        start(context, uri);
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startGroupChat(Context context, String targetGroupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetGroupId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        RongIMClient.getInstance().obtainConversation(type, targetId, title);
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title).build();
        start(context, uri);
    }

    private static void start(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            Conversation.ConversationNotificationStatus status,
            RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, status, callback);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().getConversationNotificationStatus(type, targetId, callback);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId,
            RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessages(type, targetId, callback);
    }

    public void addToBlacklist(String userId, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().addToBlacklist(userId, callback);
    }

    public void removeFromBlacklist(String userId, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().removeFromBlacklist(userId, callback);
    }

    public void getBlacklistStatus(String userId, RongIMClient.ResultCallback<RongIMClient.BlacklistStatus> callback) {
        RongIMClient.getInstance().getBlacklistStatus(userId, callback);
    }

    public synchronized void refreshUserInfoCache(UserInfo userInfo) {
        userInfos.put(userInfo.getUserId(), userInfo);
    }

    /** The cached user info, or null. */
    public synchronized UserInfo getUserInfo(String userId) {
        return userInfos.get(userId);
    }
}
