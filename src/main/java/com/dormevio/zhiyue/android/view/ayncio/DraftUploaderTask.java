/*
 * Uploads one draft off the main thread through a caller-supplied Callback, while tracking the
 * draft in DraftManager and showing its progress in a single status-bar notification.
 * doInBackground marks the draft as uploading and calls Callback.upload, retrying once on
 * HttpException. processMessage then turns the returned ActionMessage code into success or failure
 * and updates the draft state, the notification and the draft-list broadcast. onPostExecute passes
 * any message to Notice.notice, unless the context is one of three screens, and then reports the
 * outcome to Callback.onPostExecute. Grab and subject uploads are never added to the draft list,
 * get no notification and skip the failure handling; comment drafts only skip the notification.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.CommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;
import com.dormevio.zhiyue.android.service.draft.DraftManager;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumNewActivity;
import com.dormevio.zhiyue.android.view.activity.factory.DraftActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.SplashActivityFactory;
import com.dormevio.zhiyue.android.view.activity.order.OrderCommentsActivity;
import com.dormevio.zhiyue.android.view.controller.BadgeRequestFactory;

import org.apache.http.HttpException;

public class DraftUploaderTask extends AsyncTask<Void, Void, Void> {
    /**
     * Final suffix of the failure notification text, placed after append_failed.
     */
    private static final String append_draft = "，点击进入草稿箱";

    /**
     * Follows the failed-draft count in the failure text; for example, two failures give " 2" +
     * append_failed + append_draft.
     */
    private static final String append_failed = " 条上传失败";

    ZhiyueModel zhiyueModel;
    Draft draft;
    Context context;
    DraftManager draftManager;
    private NotificationManager mNotificationMgr;
    String postText;
    boolean retry;
    /**
     * successUploaded and actionMessage are written in doInBackground and read in onPostExecute,
     * so they carry the result from the worker thread to the UI thread.
     */
    boolean successUploaded = false;
    ActionMessage actionMessage = null;
    boolean isGrab = false;
    boolean isSubject;
    /**
     * Set to false only for CommentDraft, in the constructor; updateNotification does nothing
     * while it is false.
     */
    boolean needNotification = true;

    Callback callback;

    /**
     * 上传及结果回调
     */
    public interface Callback {
        /**
         * Runs on the background thread. An HttpException causes exactly one more call, and a null
         * return is treated as the failure "上传失败".
         */
        ActionMessage upload() throws HttpException, DataParserException; // 上传时调用

        /**
         * Runs on the UI thread after the optional notice; successUploaded is true only when the
         * message code was 0 or higher.
         */
        void onPostExecute(boolean successUploaded, ActionMessage message); // 执行完毕调用
    }

    private SystemManagers systemManagers;

    /**
     * Same as the full constructor with isGrab and isSubject both false.
     */
    public DraftUploaderTask(ZhiyueModel zhiyueModel, Draft draft, Context context, DraftManager draftManager, NotificationManager mNotificationMgr, boolean retry, SystemManagers systemManagers, Callback callback) {
        this(zhiyueModel, draft, context, draftManager, mNotificationMgr, retry, false, systemManagers, callback);
    }

    public DraftUploaderTask(ZhiyueModel zhiyueModel, Draft draft, Context context, DraftManager draftManager, NotificationManager mNotificationMgr, boolean retry, boolean isGrab, SystemManagers systemManagers, Callback callback) {
        this(zhiyueModel, draft, context, draftManager, mNotificationMgr, retry, isGrab, false, systemManagers, callback);
    }

    /**
     * postText is read once here, so draft must be non-null; the retry and success event traces
     * use this captured text.
     */
    public DraftUploaderTask(ZhiyueModel zhiyueModel, Draft draft, Context context, DraftManager draftManager, NotificationManager mNotificationMgr, boolean retry, boolean isGrab, boolean isSubject, SystemManagers systemManagers, Callback callback) {
        this.zhiyueModel = zhiyueModel;
        this.draft = draft;
        this.context = context;
        this.draftManager = draftManager;
        this.mNotificationMgr = mNotificationMgr;
        this.retry = retry;
        this.isGrab =isGrab;
        this.isSubject = isSubject;
        this.systemManagers = systemManagers;
        postText = draft.getPostText();
        this.callback = callback;
        if (draft instanceof CommentDraft) {
            needNotification = false;
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The notice appears only for a non-blank message and a context other than the three
        // article and order screens, which skip it.
        if (null != actionMessage && StringUtils.isNotBlank(actionMessage.getMessage())) {
            if (context != null) {
                if (!(context instanceof ArticleForumNewActivity) &&
                        !(context instanceof OrderCommentsActivity) &&
                        !(context instanceof ArticleForumActivity)) {
                    Notice.notice(context, actionMessage.getMessage());
                }
            }
        }

        // Runs on every path, including when no notice was shown, so the caller always receives
        // the final state.
        callback.onPostExecute(successUploaded, actionMessage);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The retry flag only decides whether this trace event is sent; the upload below runs the
        // same either way.
        if (retry)
            ZhiyueEventTrace.foundDraftRetryEvent(context, postText); // 对retry事件进行统计
        // Uses the same tag and id as notify in updateNotification, so any notification left by an
        // earlier upload is cleared before this one starts.
        mNotificationMgr.cancel("10001", 10001);
        if (!isGrab && !isSubject) {
            updateNotification(draft, UploadStat.UPLOADING, "");
            draftManager.addDraft(draft); // 加入草稿列表
        }

        // Reset before uploading so the result reflects only this run.
        successUploaded = false;
        actionMessage = null;

        // When offline, upload is never called and successUploaded stays false, so the failure
        // block below runs with this reason on the draft.
        if (!systemManagers.netWorkable()) {
            draft.setReason("无法连接到网络，请检查网络配置");
            actionMessage = new ActionMessage(-1,
                    "无法连接到网络，请检查网络配置");
        } else {
            try {
                actionMessage = callback.upload();
            } catch (HttpException e) {
                // 网络错误时重试一次
                try {
                    actionMessage = callback.upload();
                } catch (HttpException e1) {
                    e1.printStackTrace();
                    actionMessage = new ActionMessage(-1,
                            "网络错误");
                } catch (DataParserException e1) {
                    e1.printStackTrace();
                    actionMessage = new ActionMessage(-2,
                            "数据错误");
                }
            } catch (DataParserException e) {
                e.printStackTrace();
                actionMessage = new ActionMessage(-2,
                        "数据错误");
            } finally {
                // Covers an upload that returns null, so processMessage always receives a non-null
                // message from here.
                if (actionMessage == null) {
                    actionMessage = new ActionMessage(-1,
                            "上传失败");
                }
            }

            // 处理结果
            successUploaded = processMessage(actionMessage);
        }

        // On failure the event is traced, the draft is marked failed, and the notification and
        // broadcast are updated. Failed grab and subject uploads leave the draft untouched.
        if (!successUploaded && !isGrab && ! isSubject) {
            ZhiyueEventTrace.foundDraftFailedEvent(context,
                    draft.getReason()); // 对failed事件进行统计

            draftManager.resolveDraft(draft, UploadStat.UPLOAD_FAILED);
            finishThis(draft, UploadStat.UPLOAD_FAILED,"");
        }

        return null;
    }

    /**
     * A code of 0 or higher counts as success (0 or 1 succeed; -1 or -2 fail). On failure the
     * server message becomes the draft reason that the failure notification later shows. On
     * success the draft is resolved for every upload type, grab and subject included.
     */
    private boolean processMessage(ActionMessage actionMessage) {
        boolean success;
        if (actionMessage != null) {
            int code = actionMessage.getCode();
            if (code >= 0) {
                success = true;
                draftManager.resolveDraft(draft, UploadStat.UPLOAD_SUCCESS);
                ZhiyueEventTrace.foundDraftSuccessEvent(context,
                        postText); // 对success事件进行统计

                // 抢话题和专题不更新通知
                if (!isGrab && !isSubject) {
                    // The message's extra value becomes extraCode; "1" selects the
                    // awaiting-verification success text.
                    finishThis(draft, UploadStat.UPLOAD_SUCCESS,actionMessage.getExtra());
                }
            } else {
                success = false;
                draft.setReason(actionMessage.getMessage());
            }
        } else {
            success = false;
            draft.setReason("上传结果返回为空");
        }
        return success;
    }

    /**
     * Updates the notification first and then broadcasts the receiver intent from
     * DraftActivityFactory, so listening draft screens can refresh.
     */
    private void finishThis(Draft upload, UploadStat uploadStat,String extraCode) {
        updateNotification(upload, uploadStat,extraCode);
        sendDraftUpdate();
    }

    private void sendDraftUpdate() {
        context.sendBroadcast(DraftActivityFactory.buildReceiverIntent());
    }

    /**
     * The title is the draft name followed by a status text chosen by stat; the content text
     * reports the counts. For example, with failed = 2 the failure content reads " 2
     * 条上传失败，点击进入草稿箱".
     */
    void updateNotification(Draft upload, UploadStat stat,String extraCode) {
        if (needNotification) {
            NotificationCompat.Builder mNotificationBuilder = build(upload, stat);
            String text = "";
            // In both the failure and the success paths, resolveDraft runs before this call, so
            // the count is read after this draft's new state is recorded.
            int failed = draftManager.getFailed();
            if (stat == UploadStat.UPLOAD_FAILED) {
               mNotificationBuilder
                       .setSmallIcon(R.drawable.attitude_falseinfo_icon);
                text = context
                        .getString(R.string.notification_upload_failed);
                // A non-blank reason, such as the offline message, is appended to the title after
                // a colon.
                if (StringUtils.isNotBlank(upload.getReason())) {
                    text += ":" + upload.getReason();
                }
                // Replaces the post text that build put in the content.
                mNotificationBuilder.setContentText(" " + failed
                        + append_failed + append_draft);
            } else if (stat == UploadStat.UPLOADING) {
                mNotificationBuilder.setSmallIcon(R.drawable.upload_gif3);
                text = context
                        .getString(R.string.notification_uploading_progress);
                mNotificationBuilder.setContentText("正在上传："
                        + upload.viewPostText());
            } else if (stat == UploadStat.UPLOAD_SUCCESS) {
                mNotificationBuilder.setSmallIcon(R.drawable.post_success);


                // Only the exact value "1" picks the awaiting-verification wording; any other
                // extraCode, including "", gets the plain success text.
                if(StringUtils.equals(extraCode,"1")){
                    text = context
                            .getString(R.string.notification_uploadsuccess_post_wait_verify);
                }else {
                    text = context
                            .getString(R.string.notification_uploadsuccess_post);
                }
                // With failed = 3 this reads " 1 条上传成功，仍有 3 条上传失败"; with 0 the second clause is
                // empty.
                mNotificationBuilder.setContentText(" 1 条上传成功"
                        + (failed == 0 ? "" : "，仍有 " + failed + " 条上传失败"));
                if (failed == 0)
                    mNotificationBuilder.setAutoCancel(true);
            }
            mNotificationBuilder.setWhen(System.currentTimeMillis());
            String prtext = upload.name() +text;
            mNotificationBuilder.setContentTitle(prtext);
            mNotificationBuilder.setTicker(prtext);

            // The fixed tag and id mean that each state replaces the previous notification instead
            // of adding a new one.
            mNotificationMgr.notify("10001",
                    10001, mNotificationBuilder.build());

            // The draft badge is set to the same failed count that the text shows.
            BadgeRequestFactory.sendBadge(context, failed, BadgeRequestFactory.Type.draft);
        }
    }

    /**
     * An uploading notification is ongoing; other states auto-cancel. Only a failure opens the
     * splash intent built from the draft; other states use an empty Intent. FLAG_UPDATE_CURRENT
     * with the fixed request code makes each new PendingIntent replace the extras of the earlier
     * one.
     */
    private NotificationCompat.Builder build(Draft upload, UploadStat stat) {
        NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(context);
        mNotificationBuilder.setContentText(upload.viewPostText());
        if (stat == UploadStat.UPLOADING) {
            mNotificationBuilder.setOngoing(true);
        } else {
            mNotificationBuilder.setAutoCancel(true);
        }

        Intent notificationIntent = new Intent();

        if (stat == UploadStat.UPLOAD_FAILED) {
            notificationIntent = SplashActivityFactory.buildIntentFromDraft(
                    context, upload);

        }

        PendingIntent contentIntent = PendingIntent.getActivity(context,
                10001, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationBuilder.setContentIntent(contentIntent);
        return mNotificationBuilder;
    }


}
