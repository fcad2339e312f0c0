/*
 * Static entry points for opening chat screens and for passing chat-list parameters between
 * activities. Private and group chats open through RongCloudWrapper. When the current user is an
 * admin, opening a private chat first runs mpChatAdmin on a GenericAsyncTask, and the chat opens
 * from its callback. The chat list gets its title as an intent extra, and gets its target id as a
 * long handle into ZhiyueBundle. readMeta reverses this, and prefers the JSON saved by
 * onSaveInstanceState when it is present.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.im.RongCloudWrapper;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.navigation.controller.IMenuAction;

import io.rong.imlib.model.Conversation;

public class ChattingActivityFactory {
    /**
     * Intent extra keys shared by the start methods and the getters below.
     */
    private static final String TITLE = "title";
    private static final String TARGETID = "targetId";
    private static final String ISGROUP = "isGroup";
    /**
     * Bundle key under which onSaveInstanceState stores Meta as JSON and readMeta looks for it.
     */
    public static final String META = "META";
    /**
     * 处理登陆成功之后的状态
     */
    public static void onBindSnsActivityResult(Context context, int resultCode,IMenuAction menuAction) {
        // Result code 1 opens chatting with a null argument, and 2 shows a notice. Any other code
        // does nothing.
        if(resultCode == 1) {
            menuAction.gotoChatting(null);
        }else if(resultCode == 2){
            Notice.notice(context, "必须登录才允许进入");
        }
    }

    public static void startChattingList(final Context context, String title, String targetId, boolean isGroup) {
        Intent intent = new Intent(context, ChattingListRongCloudActivity.class);
        intent.putExtra(TITLE, title);
        // For a blank targetId neither extra is written, so getAttechedTargetId later returns null
        // and getIsGroup returns false.
        if (StringUtils.isNotBlank(targetId)) {
            // The string is kept in the ZhiyueBundle singleton, and only the long handle it
            // returns goes into the intent.
            long id = ZhiyueBundle.getInstance().put(targetId);
            intent.putExtra(TARGETID, id);
            intent.putExtra(ISGROUP, isGroup);
        }
        context.startActivity(intent);
    }

    public static void startChattingList(Context context) {
        RongCloudWrapper.startChattingList(context);
    }

    public static void startAdminChatting(final Context context,final String title,final String targetId) {
        // Runs mpChatAdmin off the UI thread. The ActionMessage it stores is not read by the
        // callback.
        GenericAsyncTask<ActionMessage> task = new GenericAsyncTask<ActionMessage>() {
            @Override
            protected void query(Result result) throws Exception {
                ZhiyueModel oiModel = ZhiyueApplication.getApplication()
                        .getZhiyueModel();
                ActionMessage message = oiModel.mpChatAdmin(targetId);
                result.result = message;
            }
        };

        task.setCallback(new GenericAsyncTask.Callback() {
            @Override
            public void onBegin() {
            }

            @Override
            public void handle(Exception ex, Object result, int resultCode) {
                // The chat opens in the callback whatever the outcome, so a failed admin request
                // only delays the chat until the task finishes and never stops it.
                RongCloudWrapper.startPrivateChatting(context, targetId, title);
            }
        });

        task.execute();
    }

    public static void startPrivateChatting(final Context context, String title, String targetId) {
        // Every link from the application down to the user is checked for null, and any null sends
        // the call down the normal, non-admin path.
        if(ZhiyueApplication.getApplication() != null && ZhiyueApplication.getApplication().getZhiyueModel() != null
                    && ZhiyueApplication.getApplication().getZhiyueModel().getUser() != null
                        && ZhiyueApplication.getApplication().getZhiyueModel().getUser().isAdmin()) {
                startAdminChatting(context, title, targetId);
        } else {
            RongCloudWrapper.startPrivateChatting(context, targetId, title);
        }
    }

    public static void startGroupChatting(Context context, String title, String targetId) {
        RongCloudWrapper.startGroupChatting(context, targetId, title);
    }

    public static void startChatting(final Context context, String title, String targetId, int conversationTypeValue) {
        // The int is matched against the RongCloud ConversationType values. Values other than
        // PRIVATE and GROUP open nothing.
        if(conversationTypeValue == Conversation.ConversationType.PRIVATE.getValue()) {
            if(ZhiyueApplication.getApplication() != null && ZhiyueApplication.getApplication().getZhiyueModel() != null
                    && ZhiyueApplication.getApplication().getZhiyueModel().getUser() != null
                    && ZhiyueApplication.getApplication().getZhiyueModel().getUser().isAdmin()) {
                startAdminChatting(context, title, targetId);
            } else {
                RongCloudWrapper.startPrivateChatting(context, targetId, title);
            }
        }else if(conversationTypeValue == Conversation.ConversationType.GROUP.getValue()) {
            RongCloudWrapper.startGroupChatting(context, targetId, title);
        }
    }

    /**
     * Unlike the three-argument overload, this one takes targetId before title, so check the
     * argument order when switching between them.
     */
    public static void startPrivateChatting(final Context context, String targetId, String title,String postId,String type) {
        if(ZhiyueApplication.getApplication() != null && ZhiyueApplication.getApplication().getZhiyueModel() != null
                && ZhiyueApplication.getApplication().getZhiyueModel().getUser() != null
                && ZhiyueApplication.getApplication().getZhiyueModel().getUser().isAdmin()) {
            startAdminChatting(context, targetId, title,postId,type);
        } else {
            RongCloudWrapper.startPrivateChatting(context, targetId, title,postId,type);
        }
    }

    /**
     * Same flow as the three-argument startAdminChatting, but also forwards postId and type to the
     * private chat.
     */
    public static void startAdminChatting(final Context context,final String targetId, final String title, final String postId, final String type) {
        GenericAsyncTask<ActionMessage> task = new GenericAsyncTask<ActionMessage>() {
            @Override
            protected void query(Result result) throws Exception {
                ZhiyueModel oiModel = ZhiyueApplication.getApplication()
                        .getZhiyueModel();
                ActionMessage message = oiModel.mpChatAdmin(targetId);
                result.result = message;
            }
        };

        task.setCallback(new GenericAsyncTask.Callback() {
            @Override
            public void onBegin() {
            }

            @Override
            public void handle(Exception ex, Object result, int resultCode) {
                RongCloudWrapper.startPrivateChatting(context, targetId, title, postId, type);
            }
        });

        task.execute();
    }

    public static String getTitle(Intent intent) {
        return intent.getStringExtra(TITLE);
    }

    public static String getTargetId(Intent intent) {
        return intent.getStringExtra(TARGETID);
    }

    public static String getAttechedTargetId(Intent intent) {
        String targetId = null;
        // -1 marks the extra as absent, so no ZhiyueBundle lookup is made.
        long id = intent.getLongExtra(TARGETID, -1);
        if (id != -1) {
            targetId = (String) ZhiyueBundle.getInstance().peek(id);
        }
        return targetId;
    }

    public static boolean getIsGroup(Intent intent) {
        return  intent.getBooleanExtra(ISGROUP, false);
    }

    public static void onSaveInstanceState(ChattingListRongCloudActivity.Meta meta, Bundle outState) {
        if (meta != null) {
            try {
                // The saved copy keeps only the title, with a null targetId and isGroup false. A
                // restored activity therefore gets no target from the saved state. If writing the
                // JSON fails, the exception is swallowed and nothing is saved.
                meta = new ChattingListRongCloudActivity.Meta(null, meta.getTitle(), false);
                String str = JsonWriter.writeValue(meta);
                outState.putString(ChattingActivityFactory.META, str);
            } catch (JsonFormaterException e) {
            }
        }
    }

    /**
     * Saved-state JSON wins when present. If it is absent or fails to parse, a Meta is built from
     * the launching intent's target handle, title and group flag.
     */
    public static ChattingListRongCloudActivity.Meta readMeta(Activity activity, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String str = savedInstanceState.getString(ChattingActivityFactory.META);
            if (str != null) {
                try {
                    return JsonParser.getValue(JsonObjectMapper.getObjectMapper(), str, ChattingListRongCloudActivity.Meta.class);
                } catch (DataParserException e) {
                    e.printStackTrace();
                }
            }
        }
        return new ChattingListRongCloudActivity.Meta(
                getAttechedTargetId(activity.getIntent()),
                getTitle(activity.getIntent()), getIsGroup(activity.getIntent()));
    }
}
