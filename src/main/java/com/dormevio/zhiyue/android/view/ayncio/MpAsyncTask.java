/*
 * Wraps group and chat-message calls on ZhiyueModel in one-shot async tasks, each built, given a
 * callback and executed at once by a public method. BaseTask holds the id argument and the
 * callback and fires onBegin first. Task subclasses report an ActionMessage through
 * Callback.handle, while MpGroupTask and MpMemberTask cast the stored callback to MpGroupCallback
 * or MpMembersCallback to deliver a GroupMeta or DiscoverUsers. MessageTask is separate: it
 * fetches a page of chat messages through a ChattingMessageManager and reports only a count.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.ChattingMessageManager;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverUsers;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMeta;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

public class MpAsyncTask {

    /**
     * Every task except MessageTask calls into this model.
     */
    final ZhiyueModel zhiyueModel;

    public MpAsyncTask(ZhiyueModel zhiyueModel) {
        this.zhiyueModel = zhiyueModel;
    }

    /**
     * oldUsers is handed to the members manager's load, together with the page size
     * MpMemberTask.DEFAULT_SIZE.
     */
    public void loadMoreGroupMembers(final String groupId,
                                     final DiscoverUsers oldUsers, MpMembersCallback callback) {
        new MpMemberTask(groupId, oldUsers).setCallback(callback).execute();
    }

    /**
     * The message id travels in BaseTask's taskId field; the same field holds the group id for
     * apply, loadGroupMeta and loadMoreGroupMembers.
     */
    public void remove(final String msgId, Callback callback) {
        new RemoveTask(msgId).setCallback(callback).execute();
    }

    public void clear(final String taskId, Callback callback) {
        new ClearTask(taskId).setCallback(callback).execute();
    }

    public void delete(final String taskId, String type, Callback callback) {
        new DeleteTask(taskId, type).setCallback(callback).execute();
    }

    public void apply(final String groupId, Callback callback) {
        new ApplyTask(groupId).setCallback(callback).execute();
    }

    /**
     * The callback type matters here, because MpGroupTask casts its stored callback to
     * MpGroupCallback.
     */
    public void loadGroupMeta(final String groupId, MpGroupCallback callback) {
        new MpGroupTask(groupId).setCallback(callback).execute();
    }

    /**
     * on is passed through unchanged, as a string, to the model's push-setting call.
     */
    public void mpSetPush(final String taskId, String on, Callback callback) {
        new MpSetPush(taskId, on).setCallback(callback).execute();
    }

    /**
     * Uses MessageCallback instead of Callback because the result is a count, not an
     * ActionMessage.
     */
    public void getChatingMessages(final ChattingMessageManager chattingMessageManager, final String userId, final String prev,
                                   final String next, final MessageCallback messageCallback) {
        new MessageTask(chattingMessageManager, userId, prev, next).setCallback(messageCallback).execute();
    }

    public interface Callback {
        public void handle(Exception e, ActionMessage actionMessage);

        void onBegin();
    }

    public interface MessageCallback {
        public void handle(Exception e, int count);

        void onBegin();
    }

    private class MessageTask extends AsyncTask<Void, Void, MessageResult> {
        String userId;
        String prev;
        String next;
        MessageCallback callback;
        ChattingMessageManager chattingMessageManager;

        private MessageTask(ChattingMessageManager chattingMessageManager, String userId, String prev, String next) {
            this.chattingMessageManager = chattingMessageManager;
            this.userId = userId;
            this.prev = prev;
            this.next = next;
        }

        @Override
        protected MessageResult doInBackground(Void... params) {
            MessageResult result = new MessageResult();
            try {
                // Queries remote data only, for the given user, passing prev and next through with
                // a page size of 50; the returned int becomes count.
                result.count = chattingMessageManager.queryChattingMessageList(ContentProviderTemplateMethod.ExcuteType.REMOTE_ONLY,
                        prev, next, 50, userId);
                // Cleared explicitly so e is null on success; on failure count keeps its default
                // of 0.
                result.e = null;
            } catch (Exception e) {
                result.e = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(MessageResult messageResult) {
            super.onPostExecute(messageResult);
            if (callback != null) {
                callback.handle(messageResult.e, messageResult.count);
            }
        }

        public MessageTask setCallback(MessageCallback callback) {
            this.callback = callback;
            return this;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (callback != null) {
                callback.onBegin();
            }
        }
    }

    class MessageResult {
        int count;
        Exception e;
    }

    /**
     * Shared result for every BaseTask; each task fills only the field it produces plus e, so the
     * other fields stay null.
     */
    class Result {
        GroupMeta groupMeta;
        DiscoverUsers groupUsers;
        ActionMessage message;
        Exception e;

    }

    /**
     * Holds the id that each subclass sends to the model and fires onBegin before the run;
     * subclasses decide how results are reported.
     */
    private abstract class BaseTask extends
            AsyncTask<Void, Void, MpAsyncTask.Result> {
        Callback callback;
        final String taskId;

        private BaseTask(String taskId) {
            this.taskId = taskId;
        }

        public BaseTask setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (callback != null) {
                callback.onBegin();
            }
        }

    }

    /**
     * For calls that return an ActionMessage: query's value or its exception goes into Result,
     * then to Callback.handle.
     */
    private abstract class Task extends BaseTask {
        private Task(String taskId) {
            super(taskId);
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            if (callback != null) {
                callback.handle(result.e, result.message);
            }
        }

        @Override
        protected Result doInBackground(Void... params) {
            Result result = new Result();
            try {
                result.message = query();
            } catch (Exception e) {
                result.e = e;
            }
            return result;
        }

        protected abstract ActionMessage query() throws Exception;

    }

    private class RemoveTask extends Task {

        private RemoveTask(String taskId) {
            super(taskId);
        }

        @Override
        protected ActionMessage query() throws Exception {
            // Removes by the message id that was given to remove().
            return zhiyueModel.mpRemove(taskId);
        }

    }

    private class ClearTask extends Task {

        private ClearTask(String taskId) {
            super(taskId);
        }

        @Override
        protected ActionMessage query() throws Exception {
            return zhiyueModel.mpClear(taskId);
        }

    }

    private class DeleteTask extends Task {
        final String type;

        private DeleteTask(String taskId, String type) {
            super(taskId);
            this.type = type;
        }

        @Override
        protected ActionMessage query() throws Exception {
            return zhiyueModel.mpDelete(taskId, type);
        }

    }

    private class ApplyTask extends Task {
        private ApplyTask(String taskId) {
            super(taskId);
        }

        @Override
        protected ActionMessage query() throws Exception {
            return zhiyueModel.mpApply(taskId);
        }

    }

    /**
     * Implements Callback with an empty ActionMessage handle so that it can be stored in
     * BaseTask's Callback field; MpMemberTask then casts to reach the DiscoverUsers overload.
     */
    public static abstract class MpMembersCallback implements Callback {

        @Override
        public void handle(Exception e, ActionMessage actionMessage) {

        }

        public abstract void handle(Exception e, DiscoverUsers users);

    }

    /**
     * Same arrangement as MpMembersCallback, for the GroupMeta delivered by MpGroupTask.
     */
    public static abstract class MpGroupCallback implements Callback {

        @Override
        public void handle(Exception e, ActionMessage actionMessage) {

        }

        public abstract void handle(Exception e, GroupMeta groupMeta);
    }

    private class MpGroupTask extends BaseTask {

        private MpGroupTask(String taskId) {
            super(taskId);
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            if (callback != null) {
                // The cast holds when the task comes from loadGroupMeta, which only accepts
                // MpGroupCallback; a plain Callback set any other way would throw
                // ClassCastException here.
                MpGroupCallback c = (MpGroupCallback) callback;
                c.handle(result.e, result.groupMeta);
            }
        }

        @Override
        protected Result doInBackground(Void... params) {
            Result result = new Result();
            try {
                result.groupMeta = zhiyueModel.mpGroup(taskId);
            } catch (Exception e) {
                result.e = e;
            }
            return result;
        }
    }

    private class MpMemberTask extends BaseTask {
        /**
         * Kept as a compile-time constant, which is what lets this inner class declare a static
         * field.
         */
        static final String DEFAULT_SIZE = "50";

        final DiscoverUsers oldUsers;

        private MpMemberTask(String taskId, DiscoverUsers oldUsers) {
            super(taskId);
            this.oldUsers = oldUsers;
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            if (callback != null) {
                // The cast relies on loadMoreGroupMembers accepting only an MpMembersCallback.
                MpMembersCallback c = (MpMembersCallback) callback;
                c.handle(result.e, result.groupUsers);
            }
        }

        @Override
        protected Result doInBackground(Void... params) {
            Result result = new Result();
            try {
                // On failure groupUsers stays null, and the exception is passed to the callback
                // along with it.
                result.groupUsers = zhiyueModel.getMpMembersManager().load(taskId,
                        oldUsers, DEFAULT_SIZE);
            } catch (Exception e) {
                result.e = e;
            }
            return result;
        }
    }

    private class MpSetPush extends Task {

        final String on;

        private MpSetPush(String taskId, String on) {
            super(taskId);
            this.on = on;
        }

        @Override
        protected ActionMessage query() throws Exception {
            return zhiyueModel.mpSetPushUrl(taskId, on);
        }
    }
}
