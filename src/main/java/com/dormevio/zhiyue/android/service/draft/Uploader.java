/*
 * Uploads one draft and reports its progress and outcome through a notification and a broadcast.
 * runImpl shows the uploading state, saves the draft through the DraftManager and checks the
 * network. It then calls doPost and calls it once more if the result is null or non-zero. doPost
 * picks the action implementation from the draft's runtime type. processMessage handles success
 * completely, while any failure only records a reason that runImpl then uses to save the draft as
 * failed and notify. Every notify and cancel uses tag "10001" with Constants.NOTIFY_ID, so each
 * update replaces the previous one.
 */
package com.dormevio.zhiyue.android.service.draft;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.draft.ArticleDraft;
import com.dormevio.zhiyue.android.model.meta.draft.ArticlePostDraft;
import com.dormevio.zhiyue.android.model.meta.draft.AudioCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.PostDraft;
import com.dormevio.zhiyue.android.model.meta.draft.SecondHandTougaoDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TextCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TextImageCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.factory.DraftActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.SplashActivityFactory;
import com.dormevio.zhiyue.android.view.controller.BadgeRequestFactory;

/**
 * 内容上传
 */
public class Uploader extends AbstractUploader {

    /**
     * Together with append_draft this ends the failure text, so 2 failed drafts give " 2
     * 条上传失败，点击进入草稿箱".
     */
    private static final String append_failed = " 条上传失败";

    private static final String append_draft = "，点击进入草稿箱";
    Context context;
    ZhiyueModel zhiyueModel;
    Draft draft;
    DraftManager draftManager;
    // 通知管理
    private NotificationManager mNotificationMgr;
    private SystemManagers systemManagers;
    // 是否是重传
    boolean retry;

    public Uploader(ZhiyueModel zhiyueModel, Draft draft, Context context, DraftManager draftManager,
                    NotificationManager mNotificationMgr, boolean retry, SystemManagers systemManagers) {
        this.zhiyueModel = zhiyueModel;
        this.draft = draft;
        this.context = context;
        this.draftManager = draftManager;
        this.mNotificationMgr = mNotificationMgr;
        this.retry = retry;
        this.systemManagers = systemManagers;
    }

    @Override
    public void runImpl() {
        String text = draft.viewPostText();
        //是否需要重试
        if (retry) {
            ZhiyueEventTrace.foundDraftRetryEvent(context, text);
        }
        // Removes any earlier notification under the same tag and id before the uploading one is
        // shown.
        mNotificationMgr.cancel("10001", Constants.NOTIFY_ID);
        //更新通知栏状态
        updateNotification(draft, UploadStat.UPLOADING, "");
        //将文章状态更改为上传中到本地
        draftManager.addDraft(draft);
        // Assigned on every path below. False means the draft is saved as failed at the end of
        // runImpl.
        boolean processSucc;
        // 检查网络是否连接
        if (!systemManagers.netWorkable()) {
            setReason("无法连接到网络，请检查网络配置");
            processSucc = false;
        } else {
            // 失败时再发送一次
            ActionMessage msg = doPost();
            // Calls doPost at most twice, and only the last result reaches processMessage.
            if (msg == null || msg.getCode() != 0) {
                msg = doPost();
            }
            // On success processMessage has already saved the draft, notified and broadcast, so
            // only the failure path is left below.
            processSucc = processMessage(msg, text);
        }
        /*根据是否成功进行处理，成功直接通知，失败保存本地*/
        if (!processSucc) {
            //上传失败
            ZhiyueEventTrace.foundDraftFailedEvent(context, draft.getReason());
            // 更新数据库状态
            draftManager.resolveDraft(draft, UploadStat.UPLOAD_FAILED);
            // 状态栏显示文案更新
            finishThis(draft, UploadStat.UPLOAD_FAILED, "");
        }
    }

    /*根据draft的类型进行不同处理*/
    private ActionMessage doPost() {
        // The first matching instanceof branch wins, so if one draft type extends another, the
        // subtype's branch has to come before the supertype's. A new action object is built on
        // each call, including the retry.
        ActionMessage msg;
        if (draft instanceof ArticlePostDraft) {
            DraftAction<ActionMessage> articlePostActionIml = new ArticlePostActionIml(zhiyueModel);
            msg = articlePostActionIml.upload(draft);
        } else if (draft instanceof ArticleDraft) {
            DraftAction<ActionMessage> articleActionIml = new ArticleActionIml(zhiyueModel);
            msg = articleActionIml.upload(draft);
        } else if (draft instanceof PostDraft) {
            DraftAction<ActionMessage> postActionImpl = new PostActionImpl(zhiyueModel);
            msg = postActionImpl.upload(draft);
        } else if (draft instanceof AudioCommentDraft) {
            DraftAction<ArticleComment> audioCommentActionImpl = new AudioCommentActionImpl(zhiyueModel);
            ArticleComment comment = audioCommentActionImpl.upload(draft);
            // The audio comment action returns a comment rather than an ActionMessage. Null maps
            // to code -1 and any comment maps to code 0.
            if (comment == null) {
                msg = new ActionMessage(-1, "上传失败");
            } else {
                msg = new ActionMessage(0, "上传成功");
            }
        } else if (draft instanceof TextCommentDraft) {
            DraftAction<ActionMessage> textCommentActionImpl = new TextCommentActionImpl(zhiyueModel);
            msg = textCommentActionImpl.upload(draft);
        } else if (draft instanceof TextImageCommentDraft) {
            DraftAction<ActionMessage> textImageCommentActionImpl = new TextImageCommentActionImpl(zhiyueModel);
            msg = textImageCommentActionImpl.upload(draft);
        } else if (draft instanceof SecondHandTougaoDraft) {
            DraftAction<ActionMessage> secondHandTougaoActionImpl = new SecondHandTougaoActionImpl(zhiyueModel);
            msg = secondHandTougaoActionImpl.upload(draft);
        } else if (draft instanceof TougaoDraft) {
            DraftAction<ActionMessage> tougao = new TougaoActionImpl(zhiyueModel);
            msg = tougao.upload(draft);
        } else {
            // Unknown draft types fail with -1 on both attempts and end up saved as failed.
            msg = new ActionMessage(-1, "未定义处理方法");
        }
        return msg;
    }

    /**
     * Returns true only for a non-null message with code 0. In that case it also saves the success
     * state, traces the event, notifies using the message's extra and broadcasts. In every other
     * case it only stores a reason on the draft.
     */
    private boolean processMessage(ActionMessage msg, String text) {
        if (msg != null) {
            int code = msg.getCode();
            if (code == 0) {
                // 成功
                // 更新数据库状态
                draftManager.resolveDraft(draft, UploadStat.UPLOAD_SUCCESS);
                ZhiyueEventTrace.foundDraftSuccessEvent(context, text);
                finishThis(draft, UploadStat.UPLOAD_SUCCESS, msg.getExtra());
                return true;
            } else {
                setReason(msg.getMessage());
            }
        } else {
            setReason("上传结果返回为空");
        }
        return false;
    }

    private void setReason(String reason) {
        draft.setReason(reason);
    }

    /*更新状态栏信息*/
    private void finishThis(Draft draft, UploadStat stat, String extra) {
        // The notification is updated first, then the broadcast built by DraftActivityFactory is
        // sent.
        updateNotification(draft, stat, extra);
        sendDraftUpdate();
    }

    private void sendDraftUpdate() {
        context.sendBroadcast(DraftActivityFactory.buildReceiverIntent());
    }

    /**
     * The failed count is read from draftManager at call time. Both finishing paths save the
     * draft's new state before they call this.
     */
    void updateNotification(Draft draft, UploadStat stat, String extra) {
        NotificationCompat.Builder mNotificationBuilder = build(draft, stat);
        String shorttext = "";
        int failed = draftManager.getFailed();

        if (stat == UploadStat.UPLOAD_FAILED) {
            mNotificationBuilder.setSmallIcon(R.drawable.attitude_falseinfo_icon);
            shorttext = context.getString(R.string.notification_upload_failed);
            String reason = draft.getReason();
            // With a reason set, the title reads draft name + failure text + ":" + reason.
            if (StringUtils.isNotBlank(reason)) {
                shorttext = shorttext + ":" + reason;
            }
            mNotificationBuilder.setContentText(" " + failed + append_failed + append_draft);
        } else if (stat == UploadStat.UPLOADING) {
            mNotificationBuilder.setSmallIcon(R.drawable.upload_gif3);
            shorttext = context.getString(R.string.notification_uploading_progress);
            mNotificationBuilder.setContentText("正在上传：" + draft.viewPostText());
        } else if (stat == UploadStat.UPLOAD_SUCCESS) {
            mNotificationBuilder.setSmallIcon(R.drawable.post_success);
            // An extra of exactly "1" selects the awaiting-review success text, and any other
            // value, null included, selects the plain success text.
            if (StringUtils.equals(extra, "1")) {
                shorttext = context.getString(R.string.notification_uploadsuccess_post_wait_verify);
            } else {
                shorttext = context.getString(R.string.notification_uploadsuccess_post);
            }
            // With 2 failures still saved this reads " 1 条上传成功，仍有 2 条上传失败", and with none it ends
            // after 成功.
            mNotificationBuilder.setContentText(" 1 条上传成功" + (failed == 0 ? "" : "，仍有 " + failed + " 条上传失败"));
            if (failed == 0) {
                mNotificationBuilder.setAutoCancel(true);
            }
        }

        mNotificationBuilder.setWhen(System.currentTimeMillis());

        // Title and ticker are both the draft name followed by the state text chosen above.
        String longtext = draft.name() + shorttext;
        mNotificationBuilder.setContentTitle(longtext);
        mNotificationBuilder.setTicker(longtext);

        mNotificationMgr.notify("10001", Constants.NOTIFY_ID,
                mNotificationBuilder.build());

        // The draft badge gets the same failed count that is shown in the text.
        BadgeRequestFactory.sendBadge(context, failed, BadgeRequestFactory.Type.draft);
    }

    /**
     * Uploading notifications are ongoing and cannot be swiped away, while finished ones
     * auto-cancel. Only the failed state gets an intent that opens the app with this draft, and
     * other states use an empty Intent. FLAG_UPDATE_CURRENT with request code 10001 updates the
     * extras of a matching existing PendingIntent.
     */
    private NotificationCompat.Builder build(Draft draft, UploadStat stat) {
        NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(context);
        // This is the default text, which the state branches in updateNotification replace.
        mNotificationBuilder.setContentText(draft.viewPostText());
        if (stat == UploadStat.UPLOADING) {
            mNotificationBuilder.setOngoing(true);
        } else {
            mNotificationBuilder.setAutoCancel(true);
        }

        Intent notificationIntent = new Intent();
        if (stat == UploadStat.UPLOAD_FAILED) {
            notificationIntent = SplashActivityFactory.buildIntentFromDraft(context, draft);
        }

        PendingIntent contentIntent = PendingIntent.getActivity(context, 10001,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mNotificationBuilder.setContentIntent(contentIntent);
        return mNotificationBuilder;
    }
}
