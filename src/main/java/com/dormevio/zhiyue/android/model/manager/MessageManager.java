/*
 * Caches message lists per type for one uid, guarded by a read-write lock. queryNewUserMessages
 * fetches a first page and replaces the cached list for that type; queryMoreUserMessage fetches
 * the page after the cached cursor and concatenates it into that list; getUserMessages reads it.
 * setOrderStatus edits order states inside the cached list in place.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.message.Message;
import com.dormevio.zhiyue.android.model.meta.message.Messages;
import com.dormevio.zhiyue.android.model.meta.order.OrderMessageMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class MessageManager {

    /**
     * 全部
     */
    public static final String MESSAGES_ALL = "-1";
    /**
     * 评论
     */
    public static final String MESSAGES_COMMENT = "3";
    /**
     * 推送
     */
    public static final String MESSAGES_PUSH = "10";

    final String uid;
    /**
     * Keyed by the type string, such as the constants above; each entry holds the first page plus
     * every page concatenated since.
     */
    final HashMap<String, Messages> messages = new HashMap();
    final ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();
    final ZhiyueApi zhiyueApi;

    public MessageManager(ZhiyueApi zhiyueApi, String uid) {
        this.zhiyueApi = zhiyueApi;
        this.uid = uid;
    }

    public Messages getUserMessages(String type) {
        try {
            this.rwLocker.readLock().lock();
            return this.messages.get(type);
        } finally {
            this.rwLocker.readLock().unlock();
        }
    }

    public Messages queryNewUserMessages(ContentProviderTemplateMethod.ExcuteType excuteType, String type, String size) throws HttpException, NetworkUnusableException, DataParserException, IOException {
        // The request runs before the lock is taken, so readers are not blocked during it; a null
        // result is still stored, clearing the cached list for that type.
        Messages newMessages = this.zhiyueApi.userMessages(excuteType, this.uid, type, null, size);
        try {
            this.rwLocker.writeLock().lock();
            this.messages.put(type, newMessages);
            return newMessages;
        } finally {
            this.rwLocker.writeLock().unlock();
        }
    }

    /**
     * Returns 0 when the type was never loaded, its cursor is "-1" or the response is null;
     * otherwise the item count of the fetched page.
     */
    public int queryMoreUserMessage(String type, String size) throws HttpException, IOException, DataParserException, NetworkUnusableException {
        Messages oldMessages;
        try {
            this.rwLocker.readLock().lock();
            oldMessages = this.messages.get(type);
            if (oldMessages == null || oldMessages.getNext().equals("-1")) {
                return 0;
            }
        } finally {
            this.rwLocker.readLock().unlock();
        }
        // The cursor was read under the read lock, which is released before this request; the
        // write lock is taken only for the merge.
        Messages newMessages = this.zhiyueApi.userMessages(ContentProviderTemplateMethod.ExcuteType.REMOTE_ONLY, this.uid, type, oldMessages.getNext(), size);
        try {
            this.rwLocker.writeLock().lock();
            if (newMessages == null) {
                return 0;
            }
            oldMessages.concat(newMessages);
            return newMessages.getItems().size();
        } finally {
            this.rwLocker.writeLock().unlock();
        }
    }

    public void setOrderStatus(String orderId, OrderMessageMeta.OrderStatus orderStatus) {
        // Reads the list cached under the same key as MESSAGES_ALL; lists cached under other types
        // are not updated.
        Messages messages = getUserMessages("-1");
        if (messages == null) {
            return;
        }
        List<Message> listMessage = messages.getItems();
        for (int i = 0; i < listMessage.size(); i++) {
            Message item = listMessage.get(i);
            if (item.getEnumType() == Message.MessageType.placed_order && item.getOrder() != null && StringUtils.equals(item.getOrder().getId(), orderId)) {
                // Stores the enum ordinal as the numeric status.
                item.getOrder().setStatus(orderStatus.ordinal());
            }
        }
    }
}
