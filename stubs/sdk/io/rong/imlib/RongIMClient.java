/*
 * Replacement for the RongCloud IM SDK client: the callback and status types, and the store that
 * stands for the IM server: each user's conversations and messages, kept apart by user in the
 * process (in memory). Connecting with a token of the form the app's backend issues signs in the
 * user it names, whose conversations the client then shows. Sending adds the message to the
 * sender's conversation and delivers it, received and unread, to the recipient's conversation with
 * the sender (titled with the sender's name from the sender's token; not when the recipient
 * blacklisted the sender), or for a group to each other member, titled with the group's name as the
 * sender's conversation has it. The group's members are those the app's server lists (its
 * /api/mp/members), as the IM service learns them from it.
 */
package io.rong.imlib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN(-1), NOT_CONNECTED(30001), PARAMETER_ERROR(33003), RC_CONN_USER_OR_PASSWD_ERROR(31004);

        private final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return name() + "(" + code + ")";
        }
    }

    public enum BlacklistStatus {
        IN_BLACK_LIST, NOT_IN_BLACK_LIST
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, TOKEN_INCORRECT
        }

        void onChanged(ConnectionStatus status);
    }

    /** Told whenever a conversation or its messages change. */
    public interface OnStoreChangedListener {
        void onStoreChanged();
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    /** Where the app's server lists a group's members. */
    private static final String MEMBERS_URL = "http://main.service.example/api/mp/members";

    /** One user's conversations, their messages and the user's blacklist. */
    private static final class Store {
        /**
         * Kept only in memory, so all conversations are gone when the process ends; the real
         * client keeps them in a local database and syncs them with the server.
         */
        final Map<String, Conversation> conversations = new LinkedHashMap<String, Conversation>();
        final Map<String, List<Message>> messages = new LinkedHashMap<String, List<Message>>();
        final Set<String> blacklist = new HashSet<String>();
    }

    /** user id ("" before any sign-in) -> the user's store; user id -> the name its token gave */
    private final Map<String, Store> stores = new HashMap<String, Store>();
    private final Map<String, String> names = new HashMap<String, String>();
    private final List<OnStoreChangedListener> storeListeners = new CopyOnWriteArrayList<OnStoreChangedListener>();
    private final List<ConnectionStatusListener> statusListeners = new CopyOnWriteArrayList<ConnectionStatusListener>();
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private String currentUserId;
    private int nextMessageId = 1;

    protected RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "/" + targetId;
    }

    private synchronized Store store(String userId) {
        String id = userId == null ? "" : userId;
        Store store = stores.get(id);
        if (store == null) {
            store = new Store();
            stores.put(id, store);
        }
        return store;
    }

    /** The signed-in user's store. */
    private synchronized Store mine() {
        return store(currentUserId);
    }

    public static void connect(String token, ConnectCallback callback) {
        INSTANCE.connectLocal(token, callback);
    }

    /**
     * Reads the user from the token itself and calls back on the caller's thread before returning;
     * the real client has the RongCloud server check the token and answers asynchronously.
     */
    private void connectLocal(String token, ConnectCallback callback) {
        String[] user = userOf(token);
        if (user == null) {
            setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            if (callback != null) {
                callback.onTokenIncorrect();
            }
            return;
        }
        synchronized (this) {
            currentUserId = user[0];
            names.put(user[0], user[1]);
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        storeChanged();
        if (callback != null) {
            callback.onSuccess(user[0]);
        }
    }

    /**
     * The user a token names and the user's name, as the app's backend issues them ("rc.", the user id
     * and the name in base64, each followed by ".", and a random part); null for any other token.
     */
    static String[] userOf(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length != 4 || !"rc".equals(parts[0]) || parts[3].length() == 0) {
            return null;
        }
        try {
            String userId = new String(android.util.Base64.decode(parts[1], android.util.Base64.URL_SAFE), "UTF-8");
            String name = new String(android.util.Base64.decode(parts[2], android.util.Base64.URL_SAFE), "UTF-8");
            return userId.length() == 0 ? null : new String[] {userId, name};
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Does the same as disconnect here; in the real client logout also stops push notifications,
     * while disconnect keeps them.
     */
    public void logout() {
        synchronized (this) {
            currentUserId = null;
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public void disconnect() {
        logout();
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListeners.clear();
        if (listener != null) {
            statusListeners.add(listener);
        }
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        for (ConnectionStatusListener listener : statusListeners) {
            listener.onChanged(newStatus);
        }
    }

    public void addStoreListener(OnStoreChangedListener listener) {
        storeListeners.add(listener);
    }

    public void removeStoreListener(OnStoreChangedListener listener) {
        storeListeners.remove(listener);
    }

    private void storeChanged() {
        for (OnStoreChangedListener listener : storeListeners) {
            listener.onStoreChanged();
        }
    }

    /** The conversation, made (empty) when there was none. */
    public synchronized Conversation obtainConversation(Conversation.ConversationType type, String targetId,
            String title) {
        return obtainConversation(mine(), type, targetId, title);
    }

    private synchronized Conversation obtainConversation(Store store, Conversation.ConversationType type,
            String targetId, String title) {
        String key = key(type, targetId);
        Conversation conversation = store.conversations.get(key);
        if (conversation == null) {
            conversation = new Conversation(type, targetId);
            store.conversations.put(key, conversation);
            store.messages.put(key, new ArrayList<Message>());
        }
        if (title != null && title.length() > 0) {
            conversation.setConversationTitle(title);
        }
        return conversation;
    }

    /** The conversations that have messages, of the given types (all when none), newest first. */
    public synchronized List<Conversation> getConversationList(Conversation.ConversationType... types) {
        List<Conversation> result = new ArrayList<Conversation>();
        for (Conversation conversation : mine().conversations.values()) {
            if (conversation.getLatestMessage() == null) {
                continue;
            }
            boolean wanted = types == null || types.length == 0;
            for (int i = 0; !wanted && i < types.length; i++) {
                wanted = types[i] == conversation.getConversationType();
            }
            if (wanted) {
                result.add(conversation);
            }
        }
        Collections.sort(result, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return result;
    }

    /** The messages of a conversation, oldest first. */
    public synchronized List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = mine().messages.get(key(type, targetId));
        return list == null ? new ArrayList<Message>() : new ArrayList<Message>(list);
    }

    /**
     * Sends content from the current user: it becomes the conversation's latest message, and is
     * delivered to the recipient (a private chat's target, a group's other members).
     */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        Message message;
        List<String> members = type == Conversation.ConversationType.GROUP ? members(targetId) : null;
        // Stores and delivers within this call and reports nothing back; the real client sends
        // asynchronously through the server and reports the outcome to a send callback.
        synchronized (this) {
            String sender = currentUserId;
            message = addMessage(mine(), type, targetId, sender, Message.MessageDirection.SEND, content);
            if (sender != null && type == Conversation.ConversationType.PRIVATE && !targetId.equals(sender)
                    && !store(targetId).blacklist.contains(sender)) {
                obtainConversation(store(targetId), type, sender, names.get(sender));
                addMessage(store(targetId), type, sender, sender, Message.MessageDirection.RECEIVE, content);
            } else if (sender != null && type == Conversation.ConversationType.GROUP) {
                String title = mine().conversations.get(key(type, targetId)).getConversationTitle();
                for (String member : members) {
                    if (!member.equals(sender)) {
                        obtainConversation(store(member), type, targetId, title);
                        addMessage(store(member), type, targetId, sender, Message.MessageDirection.RECEIVE, content);
                    }
                }
            }
        }
        storeChanged();
        return message;
    }

    /** The user ids of a group's members, every page of the app server's list; those read so far when it fails. */
    private static List<String> members(String groupId) {
        List<String> ids = new ArrayList<String>();
        try {
            for (String offset = "0"; !"-1".equals(offset);) {
                URL url = new URL(MEMBERS_URL + "?groupId=" + URLEncoder.encode(groupId, "UTF-8") + "&offset=" + offset);
                Scanner in = new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A");
                JSONObject page = new JSONObject(in.next());
                in.close();
                JSONArray items = page.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    ids.add(items.getJSONObject(i).getString("userId"));
                }
                offset = page.getString("next");
            }
        } catch (IOException | JSONException e) {
            // the members read before the app's server failed
        }
        return ids;
    }

    /** Puts a message into the conversation with targetId of a user's store; a received one is unread. */
    private synchronized Message addMessage(Store store, Conversation.ConversationType type, String targetId,
            String senderUserId, Message.MessageDirection direction, MessageContent content) {
        Conversation conversation = obtainConversation(store, type, targetId, null);
        long now = System.currentTimeMillis();
        Message message = new Message(nextMessageId++, type, targetId, senderUserId, direction, content, now);
        store.messages.get(key(type, targetId)).add(message);
        conversation.setLatestMessage(content);
        conversation.setSentTime(now);
        if (direction == Message.MessageDirection.RECEIVE) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
        return message;
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        synchronized (this) {
            Conversation conversation = mine().conversations.get(key(type, targetId));
            if (conversation == null || conversation.getUnreadMessageCount() == 0) {
                return;
            }
            conversation.setUnreadMessageCount(0);
        }
        storeChanged();
    }

    public synchronized int getTotalUnreadCount() {
        int total = 0;
        for (Conversation conversation : mine().conversations.values()) {
            total += conversation.getUnreadMessageCount();
        }
        return total;
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean had;
        synchronized (this) {
            String key = key(type, targetId);
            List<Message> list = mine().messages.get(key);
            had = list != null && !list.isEmpty();
            if (list != null) {
                list.clear();
            }
            Conversation conversation = mine().conversations.get(key);
            if (conversation != null) {
                conversation.setLatestMessage(null);
                conversation.setUnreadMessageCount(0);
            }
        }
        storeChanged();
        if (callback != null) {
            callback.onSuccess(had);
        }
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            Conversation.ConversationNotificationStatus notificationStatus,
            ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        obtainConversation(type, targetId, null).setNotificationStatus(notificationStatus);
        if (callback != null) {
            callback.onSuccess(notificationStatus);
        }
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation.ConversationNotificationStatus result;
        synchronized (this) {
            Conversation conversation = mine().conversations.get(key(type, targetId));
            result = conversation == null ? Conversation.ConversationNotificationStatus.NOTIFY
                    : conversation.getNotificationStatus();
        }
        callback.onSuccess(result);
    }

    public void addToBlacklist(String userId, OperationCallback callback) {
        synchronized (this) {
            mine().blacklist.add(userId);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void removeFromBlacklist(String userId, OperationCallback callback) {
        synchronized (this) {
            mine().blacklist.remove(userId);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void getBlacklistStatus(String userId, ResultCallback<BlacklistStatus> callback) {
        boolean in;
        synchronized (this) {
            in = mine().blacklist.contains(userId);
        }
        callback.onSuccess(in ? BlacklistStatus.IN_BLACK_LIST : BlacklistStatus.NOT_IN_BLACK_LIST);
    }
}
