/*
 * Turns incoming push payloads into system notifications, in-app popups or dialogs, and reports
 * how each message was handled. A caller passes an IMessageNotifyService to start; on a shared
 * cached thread pool its prepare() text is parsed into a PushVO, mapped to a NoticeType, and
 * filtered by app id and by source. addNotify then hands it to a maker for that type. Most makers
 * end in the makeNotify overloads, which check the user's notice switches and night setting before
 * posting a notification or, for system pushes, launching an activity. Outcomes are reported
 * through UserClickCommiter with a MessageProcessResult. The instance keeps a notice-id counter
 * and a NoticeManager history that merges repeated notices for the same push.
 */
package com.dormevio.zhiyue.android.service;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.PopMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.PhoneUtils;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.view.activity.factory.SplashActivityFactory;
import com.dormevio.zhiyue.android.view.activity.vip.CouponDialog;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.CouponAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.ayncio.VipLogout;
import com.dormevio.zhiyue.android.view.badge.BadgeAction;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;
import com.dormevio.zhiyue.android.view.badge.BadgeType;
import com.dormevio.zhiyue.android.view.utils.notification.ZhiyueNotification;
import com.dormevio.zhiyue.android.view.widget.PopViewManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public class MessageNotifyServiceImpl {

    private static final String TAG = "MessageNotifyServiceImpl";

    NotificationManager mNotificationManager;
    /**
     * History of shown notices keyed by PushVO. The six-argument makeNotify reads and extends it
     * to merge repeats, and clearHistory empties it.
     */
    NoticeManager noticeManager;

    UserSettings userSettings;
    ZhiyueApplication application;
    ArticleInfoLoader articleInfoLoader;

    /**
     * Source of notification ids: each message that reaches parsing in start takes the next value
     * (0, 1, 2, ...), so ids are distinct within this instance.
     */
    AtomicInteger noticeAtomic = new AtomicInteger();

    /**
     * Static, but assigned in the constructor, so start can only run after at least one instance
     * has been built.
     */
    private static ExecutorService executorService;
    private final ActivityManager activityManager;

    public MessageNotifyServiceImpl(ZhiyueApplication application, UserSettings userSettings) {
        this.application = application;
        ZhiyueModel zhiyueModel = application.getZhiyueModel();
        articleInfoLoader = new ArticleInfoLoader(zhiyueModel);
        this.mNotificationManager = application.getSystemManager()
                .getNotificationManager();
        this.noticeManager = new NoticeManager();
        this.activityManager = ActivityManager.getInstance();
        this.userSettings = userSettings;
        executorService = ThreadManager.getInstance().getCachedExecutorService();
    }

    /**
     * After clearing, the next notice for a push has no earlier notice to merge with or cancel.
     */
    public void clearHistory() {
        noticeManager.clear();
    }

    /**
     * Quiet window by local HOUR_OF_DAY (0–23): hour 23 or 5 gives true, while hour 8 or 21 gives
     * false.
     */
    private boolean inNight() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return (hour >= 0 && hour < 8) || (hour >= 22);
    }

    public void start(final IMessageNotifyService iMessageNotifyService) {
        start(iMessageNotifyService, false);

    }

    /**
     * All work runs on the executor thread, so prepare() may block without holding up the caller.
     * A null or empty payload ends the task silently, with nothing reported.
     */
    public void start(final IMessageNotifyService iMessageNotifyService, final boolean isSystemPush) {
        executorService.execute(new Runnable() {

            @Override
            public void run() {

                // The payload is expected to be the JSON form of PushVO. IMessageNotifyServiceImp
                // returns null here, so starting with it does nothing.
                final String message = iMessageNotifyService.prepare();
                if (!TextUtils.isEmpty(message)) {
                    Log.i(TAG, message);
                    try {

                        boolean isFromRongyun = iMessageNotifyService.isFromRongyun();
                        if (StringUtils.isNotBlank(message)) {
                            // The id is taken before parsing, so messages that are later dropped
                            // still use up a number.
                            int currentNoticeId = noticeAtomic.getAndIncrement();

                            // A null result is reported as FAIL_PARSE_MESSAGE below. A thrown
                            // exception reaches the catch at the end, which reports the same
                            // result.
                            PushVO pushVO = JsonParser.getValue(JsonObjectMapper.getObjectMapper(), message,
                                    PushVO.class);
                            if (pushVO != null) {
                                // Both flags live on the PushVO itself because later steps read
                                // them from there (makeNotify checks isSystemPush) and they travel
                                // inside the serialized intent payload.
                                pushVO.setFromRongyun(isFromRongyun);
                                pushVO.setSystemPush(isSystemPush);
                                Log.i(TAG, "message is changed PushVO");

                                // A type code with no matching NoticeType is reported as
                                // IGNORED_WRONG_TYPE and goes no further.
                                NoticeType type = NoticeType.getNoticeType(pushVO.getType());
                                if (type != null) {
                                    // The push carries the id of the app it targets. Only ids this
                                    // application takes charge of are handled; the rest are
                                    // reported as IGNORED_FOR_APPID.
                                    String appId = "" + pushVO.getPid();
                                    AppPackage appPackage = application.getAppPackage();
                                    if (application.inchargeAppId(appId)) {

                                        // 聊天类消息只处理来自融云的推送
                                        if (isFromRongyun || !(type == NoticeType.GROUP_CHATTING_MESSAGE || type == NoticeType.CHATTING)) {
                                            // Runs on the executor thread. Any unchecked exception
                                            // from the makers lands in the catch below and is
                                            // reported as a parse failure.
                                            addNotify(application.getAppContext().getContext(), type, message,
                                                    pushVO, appPackage, currentNoticeId);
                                        }

                                    } else {

                                        // Report keys follow the pattern ct + "_" + an id, with
                                        // "unknown" when no id is used.
                                        new UserClickCommiter(application).commitMessageNofity(
                                                pushVO.getCt() + "_" + "unknown", message,
                                                UserClickCommiter.MessageProcessResult.IGNORED_FOR_APPID);

                                    }

                                } else {

                                    new UserClickCommiter(application).commitMessageNofity(
                                            pushVO.getCt() + "_" + "unknown", message,
                                            UserClickCommiter.MessageProcessResult.IGNORED_WRONG_TYPE);

                                }

                            } else {

                                new UserClickCommiter(application).commitMessageNofity("unknown", message,
                                        UserClickCommiter.MessageProcessResult.FAIL_PARSE_MESSAGE);

                            }

                        } else {

                            new UserClickCommiter(application).commitMessageNofity("unknown", message,
                                    UserClickCommiter.MessageProcessResult.IGNORED_FOR_MESSAGE_NULL);

                        }

                    } catch (Exception e) {

                        // 消息解析错误
                        new UserClickCommiter(application).commitMessageNofity("unknown", message,
                                UserClickCommiter.MessageProcessResult.FAIL_PARSE_MESSAGE);

                        e.printStackTrace();

                    }
                }
            }

        });
    }

    /**
     * Routes a parsed push to the maker for its type. Types that fall through share one maker, and
     * the statistics call after the switch runs for every type, including the default branch.
     */
    private void addNotify(Context context, NoticeType type, String message, final PushVO pushVO,
                           AppPackage appPackage, int currentNoticeId) {
        switch (type) {
            case SYSTEM_MESSAGE:
            case SYSTEM_COMMENT_REPLY:
            case CHATTING:

            case CONTRIB:

            case SIGN_IN_NOTICE:
            case GROUP_CHATTING_MESSAGE:

                // These six types all go through makeQmidNotify, which decides per type between
                // waking the message checker, an in-app notice and a system notification.
                makeQmidNotify(context, message, pushVO, appPackage, type, currentNoticeId);


                break;

            case ARTICLE: {
                long aid = pushVO.getAid();
                makeArticleNotify(context, message, aid, pushVO, appPackage, currentNoticeId);

                break;
            }
            case ORDER:
            case SHOPER: {
                long aid = pushVO.getAid();
                // ORDER and SHOPER share this path. makeNotify later gives SHOPER a different
                // notification style for some qmid values.
                makeOrderNotify(context, type, message, aid, pushVO, appPackage, currentNoticeId);

                break;
            }

            case COUPON: {

                makeCouponNotice(context, message, pushVO, appPackage, currentNoticeId);
                break;
            }

            case BAN: {
                // There is no foreground check for a ban. The dialog and the logout happen whether
                // or not the app is in use.
                makeBanNotice(context, message, pushVO);
                break;
            }
            case GROUP_PRODUCT_NOTICE: {
                long aid = pushVO.getAid();
                makeGroupProductNoticeNotify(context, type, message, aid, pushVO, appPackage, currentNoticeId);

                break;
            }
            default:

                new UserClickCommiter(application).commitMessageNofity(pushVO.getCt() + "_" + "unknown", message,
                        UserClickCommiter.MessageProcessResult.IGNORED_WRONG_TYPE);

        }
        // Counts the push as received. A missing aid is sent as "0", and the push type comes from
        // the application.
        StatisticalUtil.collectPushArticle(pushVO.getType() + "", "1", pushVO.getAid() + "",
                application.getPushType());//统计推送消息

    }

    /**
     * If the app is not in use, posts a COUPON notification whose payload is the serialized
     * PushVO. If serialization fails, OTHER_JSON_FAIL is reported and nothing is shown. If the app
     * is in use, fetches a coupon preview by qmid and shows it in a dialog over the top activity
     * through CouponHander.
     */
    private void makeCouponNotice(Context context, String message, final PushVO pushVO, AppPackage appPackage,
                                  int currentNoticeId) {
        if (!application.isAppInUse()) {

            String noticeTag = NoticeManager.getNoticeShowType(NoticeType.COUPON).toString();
            String sIntent = null;
            try {
                sIntent = JsonWriter.writeValue(pushVO);
            } catch (JsonFormaterException e) {

                e.printStackTrace();

                new UserClickCommiter(application).commitMessageNofity(pushVO.getCt() + "_" + "unknown", message,
                        UserClickCommiter.MessageProcessResult.OTHER_JSON_FAIL);

                return;

            }
            makeNotify(context, pushVO, message, NoticeType.COUPON, noticeTag, sIntent, pushVO.getMsg(), appPackage,
                    currentNoticeId);

        } else {

            // In a coupon push, qmid is used as the coupon id for the preview request.
            String qmid = Long.toString(pushVO.getQmid());

            final CouponAsyncTask task = new CouponAsyncTask(application.getZhiyueModel());
            task.previewCoupon(qmid, new CouponAsyncTask.CouponItemCallback() {

                @Override
                public void onBegin() {

                }

                @Override
                public void handle(Exception e, CouponItemMeta couponItemMeta) {
                    // A failed or empty preview is reported as ARTICLE_GET_FAIL and no dialog is
                    // shown.
                    if (e != null || couponItemMeta == null) {

                        new UserClickCommiter(application).commitMessageNofity(pushVO.getCt() + "_" + pushVO.getQmid(),
                                message, UserClickCommiter.MessageProcessResult.ARTICLE_GET_FAIL);

                        return;

                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("title", pushVO.getMsg());
                    // Only the first image is used. With no images the "image" key is absent, so
                    // CouponHander reads null.
                    if (couponItemMeta.getImages() != null && couponItemMeta.getImages().size() > 0) {

                        bundle.putString("image", couponItemMeta.getImages().get(0).getImageId());

                    }
                    bundle.putString("name", couponItemMeta.getTitle());
                    bundle.putString("from", couponItemMeta.getFrom());
                    bundle.putString("to", couponItemMeta.getTo());
                    Message msg = new Message();
                    msg.setData(bundle);
                    // The no-argument Handler constructor binds to the Looper of the thread
                    // running this callback, unlike BanHander, which asks for the main Looper.
                    CouponHander handler = new CouponHander();
                    handler.sendMessage(msg);

                    // NOTIFICATION_INAPP is reported once the message is queued, before the dialog
                    // appears.
                    new UserClickCommiter(application).commitMessageNofity(pushVO.getCt() + "_" + pushVO.getQmid(),
                            message, UserClickCommiter.MessageProcessResult.NOTIFICATION_INAPP);

                }
            });

        }

    }

    /**
     * Shows the coupon dialog from the five Bundle keys set in makeCouponNotice. Nothing happens
     * when there is no top activity, and any exception from building or showing the dialog is
     * swallowed.
     */
    public class CouponHander extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (activityManager.getTopActivity() != null) {

                Bundle bundle = msg.getData();

                String title = bundle.getString("title");
                String image = bundle.getString("image");
                String name = bundle.getString("name");
                String from = bundle.getString("from");
                String to = bundle.getString("to");

                try {
                    CouponDialog cd = new CouponDialog(activityManager.getTopActivity(), application);
                    cd.show(title, name, image, from, to);
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * Passes the raw payload string rather than the PushVO, so BanHander parses it again on the
     * main thread. BAN_OK is reported as soon as the dialog is queued and the logout task is
     * started.
     */
    private void makeBanNotice(Context context, String message, final PushVO pushVO) {

        Bundle bundle = new Bundle();

        bundle.putString("MSG", message);
        Message msg = new Message();
        msg.setData(bundle);
        // This Handler is created on the executor thread but is bound to the main Looper, so the
        // dialog is shown on the main thread.
        BanHander handler = new BanHander();
        handler.sendMessage(msg);

        // The logout task starts right after the dialog message is queued, so it runs without
        // waiting for the user to close the dialog.
        VipLogout task = new VipLogout(context);
        NBSAsyncTaskInstrumentation.execute(task);

        new UserClickCommiter(application).commitMessageNofity(pushVO.getCt() + "_" + "unknown", message, UserClickCommiter.MessageProcessResult.BAN_OK);
    }


    /**
     * Shows a dialog titled with the push's msg. Its close button opens VipLoginActivity on
     * whatever activity is on top at click time.
     */
    public class BanHander extends Handler {

        public BanHander() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityManager.getTopActivity() != null) {

                Bundle bundle = msg.getData();
                String ms = bundle.getString("MSG");
                try {
                    // Parsing again is needed because only the raw string was carried in the
                    // Bundle.
                    PushVO pushVO = JsonParser.getValue(JsonObjectMapper.getObjectMapper(), ms, PushVO.class);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activityManager.getTopActivity())
                            .setTitle(pushVO.getMsg())
                            .setPositiveButton(R.string.btn_close,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        @Instrumented
                                        public void onClick(DialogInterface dialog, int which) {
                                            VdsAgent.onClick(this, dialog, which);

                                            //退出到登陆页
                                            VipLoginActivity.start(activityManager.getTopActivity());
                                        }
                                    });
                    AlertDialog alertDialog = builder.create();

                    // Stops a touch outside the dialog from dismissing it, so the close button,
                    // which leads to the login screen, is the way out.
                    alertDialog.setCanceledOnTouchOutside(false);
                    if (!(alertDialog instanceof AlertDialog)) {
                        alertDialog.show();
                    } else {
                        VdsAgent.showDialog(alertDialog);
                    }

                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Handles the message types keyed by qmid. A qmid of 0 ends the call with nothing shown and
     * nothing reported. Group chat never produces a notification here. It either tells the open
     * conversation about the new message or wakes the message checker. CHATTING posts a
     * notification only when the app is in the background. Other types notify in the background,
     * or in the foreground may show a popup and an in-app notice; in both cases the checker is
     * woken afterwards.
     */
    private void makeQmidNotify(Context context, String message, final PushVO pushVO, AppPackage appPackage,
                                NoticeType type, int currentNoticeId) {
        if (pushVO.getQmid() != 0) {
            if (type == NoticeType.GROUP_CHATTING_MESSAGE) {
                // The task id names the conversation; isChattingWith compares it against the
                // conversation currently open.
                String taskid = "" + pushVO.getTaskid();
                if (application.isChattingWith(taskid)) {
                    application.onNewChattingMessage();
                    new UserClickCommiter(application)
                            .commitMessageNofity(pushVO.getCt() + "_" + pushVO.getTaskid(),
                                    message,
                                    UserClickCommiter.MessageProcessResult.PROCESSED_OK_ON_NEW_MESSAGE);
                } else {
                    application.wakeUpNewMessageChecker();
                    new UserClickCommiter(application)
                            .commitMessageNofity(pushVO.getCt() + "_" + pushVO.getTaskid(),
                                    message,
                                    UserClickCommiter.MessageProcessResult.PROCESSED_OK_WAKE_CHECKER);
                }
            } else if (type == NoticeType.CHATTING) {
                if (!application.isAppInUse()) {

                    makeNotify(context, message, type, pushVO, appPackage, currentNoticeId);

                } else {

                    new UserClickCommiter(application).commitMessageNofity(pushVO.getCt() + "_" + pushVO.getTaskid(),
                            message, UserClickCommiter.MessageProcessResult.IGNORED_FOR_INUSE);

                }

            } else {
                if (!application.isAppInUse()) {

                    Log.i(TAG, "application.isAppInUse()");

                    makeNotify(context, message, type, pushVO, appPackage, currentNoticeId);
                } else {
                    if (type == NoticeType.SYSTEM_COMMENT_REPLY) {
                        PopMeta meta = new PopMeta();
                        meta.isFromRongyun = false;
                        meta.noticeType = NoticeType.SYSTEM_COMMENT_REPLY;
                        meta.content = pushVO.getMsg();
                        // An aid of 0 is replaced by a fixed article id, so the popup always has
                        // one to open.
                        meta.articleId = pushVO.getAid() == 0 ? "31207063894" : String.valueOf(pushVO.getAid());
                        meta.floor = "1";
                        PopViewManager.show(meta);
                    }
                    String userId = userSettings.getUserId();
                    // Passing inuse=true makes needNofity reject NEW_MESSAGE types outright.
                    // Because of the &&, the night check runs only when the notice is still
                    // wanted, so at most one ignore reason is reported. toNotification=false makes
                    // the night check report IGNORED_NOT_NEED_NOTIFY_NIGHT itself.
                    if (needNofity(pushVO, message, userId, type, true) && !isForbiddenNight(pushVO, message, userId, false)) {
                        ZhiyueNotification.notifyInApp(context, userSettings);

                        new UserClickCommiter(application).commitMessageNofity(
                                pushVO.getCt() + "_" + "unknown", message,
                                UserClickCommiter.MessageProcessResult.NOTIFICATION_INAPP);
                    }
                }
                // Runs in both the foreground and the background branch for these types.
                application.wakeUpNewMessageChecker();
            }

        }
    }


    /**
     * Posts an ARTICLE notification straight through the nine-argument makeNotify. This skips
     * NoticeManager merging, so each article gets its own notification with a badge count of 1.
     * With aid 0, ARTICLE_WRONG_ID is reported but the notification is still posted, with a null
     * payload.
     */
    private void makeArticleNotify(Context context, String message, long aid, final PushVO pushVO,
                                   AppPackage appPackage, int currentNoticeId) {

        String sIntent = null;
        String articleJson = "";
        if (aid != 0) {
            // The article content is set to an empty string before serializing, so the payload
            // carries that field empty.
            pushVO.setArticleContent(articleJson);
            try {
                sIntent = JsonWriter.writeValue(pushVO);
            } catch (JsonFormaterException e) {

                e.printStackTrace();

                new UserClickCommiter(application).commitMessageNofity(pushVO.getCt() + "_" + aid,
                        message + articleJson, UserClickCommiter.MessageProcessResult.ARTICLE_JSON_FAIL);

                return;
            }


        } else {

            new UserClickCommiter(application).commitMessageNofity(pushVO.getCt() + "_" + aid, message,
                    UserClickCommiter.MessageProcessResult.ARTICLE_WRONG_ID);

        }

        String noticeTag = NoticeManager.getNoticeShowType(NoticeType.ARTICLE).toString();
        makeNotify(context, pushVO, message, NoticeType.ARTICLE, noticeTag, sIntent, pushVO.getMsg(), appPackage,
                currentNoticeId);

    }

    /**
     * Same flow as makeArticleNotify, but the tag comes from the given type's show type and the
     * message checker is woken after posting.
     */
    private void makeOrderNotify(Context context, NoticeType noticeType, String message, long aid,
                                 final PushVO pushVO, AppPackage appPackage, int currentNoticeId) {

        String sIntent = null;
        if (aid != 0) {

            try {
                sIntent = JsonWriter.writeValue(pushVO);
            } catch (JsonFormaterException e) {

                e.printStackTrace();

                new UserClickCommiter(application).commitMessageNofity(pushVO.getCt() + "_" + aid,
                        message, UserClickCommiter.MessageProcessResult.ARTICLE_JSON_FAIL);

                return;
            }


        } else {

            new UserClickCommiter(application).commitMessageNofity(pushVO.getCt() + "_" + aid, message,
                    UserClickCommiter.MessageProcessResult.ARTICLE_WRONG_ID);

        }
        String noticeTag = NoticeManager.getNoticeShowType(noticeType).toString();
        makeNotify(context, pushVO, message, noticeType, noticeTag, sIntent, pushVO.getMsg(), appPackage,
                currentNoticeId);
        application.wakeUpNewMessageChecker();
    }

    /**
     * Like makeOrderNotify, but when aid is nonzero and serialization succeeds it also calls
     * productReceiveNotice with the aid as a string and a null callback, before posting the
     * notification.
     */
    private void makeGroupProductNoticeNotify(Context context, NoticeType noticeType, String message, long aid,
                                              final PushVO pushVO, AppPackage appPackage, int currentNoticeId) {
        String sIntent = null;
        if (aid != 0) {

            try {
                sIntent = JsonWriter.writeValue(pushVO);
            } catch (JsonFormaterException e) {
                e.printStackTrace();
                new UserClickCommiter(application).commitMessageNofity(pushVO.getCt() + "_" + aid,
                        message, UserClickCommiter.MessageProcessResult.ARTICLE_JSON_FAIL);

                return;
            }

            OrderAsyncTask task = new OrderAsyncTask(application.getZhiyueModel());
            task.productReceiveNotice(aid + "", null);

        } else {

            new UserClickCommiter(application).commitMessageNofity(pushVO.getCt() + "_" + aid, message,
                    UserClickCommiter.MessageProcessResult.ARTICLE_WRONG_ID);

        }
        String noticeTag = NoticeManager.getNoticeShowType(noticeType).toString();
        makeNotify(context, pushVO, message, noticeType, noticeTag, sIntent, pushVO.getMsg(), appPackage,
                currentNoticeId);
        application.wakeUpNewMessageChecker();
    }


    /**
     * Merges a push with earlier notices for the same PushVO key, then posts one combined
     * notification. It is synchronized because the cached pool can run several messages at once,
     * and the lookup, add and cancel steps on noticeManager must not interleave.
     */
    private synchronized void makeNotify(Context context, String message, NoticeType noticeType, final PushVO pushVO,
                                         AppPackage appPackage, int currentNoticeId) {
        Notice.ShowType noticeShowType = NoticeManager.getNoticeShowType(noticeType);

        // The earlier notice is read before add, so its last id is that of the notification
        // already on screen.
        Notice preNotices = noticeManager.get(pushVO);

        int preNoticeId = -1;
        if (preNotices != null)
            preNoticeId = preNotices.getLastNoticeId();

        // add records the new id. megerToPush then builds the PushVO that is serialized as the tap
        // payload for the combined notice.
        Notice currentNotice = noticeManager.add(pushVO, currentNoticeId);
        assert currentNotice != null;
        PushVO megeredPushVo = currentNotice.megerToPush();
        String sIntent = null;
        try {
            sIntent = JsonWriter.writeValue(megeredPushVo);
        } catch (JsonFormaterException e) {

            e.printStackTrace();

            new UserClickCommiter(application).commitMessageNofity(pushVO.getCt() + "_" + "unknown", message,
                    UserClickCommiter.MessageProcessResult.OTHER_JSON_FAIL);

            return;
        }
        String noticeTag = noticeShowType.toString();
        // Example: notice 4 is on screen and a repeat arrives with id 5. Notice 4 is cancelled
        // here and notice 5 is posted with the merged text. The cancel happens before the settings
        // check in makeNotify, so if the settings then suppress the notice, the old one is still
        // removed.
        if (preNoticeId != -1) {
            cancelNotice(context, preNoticeId, noticeTag);
        }
        String msg = currentNotice.formatMessage();
        makeNotify(context, pushVO, message, noticeType, noticeTag, sIntent, msg, appPackage, currentNoticeId,
                currentNotice.getNoticeMetaCount());

    }

    /**
     * A notification is removed only when both tag and id match those it was posted with, so
     * callers derive the tag from the same show type.
     */
    private void cancelNotice(Context context, int noticeId, String tag) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(tag, noticeId);
    }

    /**
     * The "night" setting defaults to false. With the setting on and the hour at 23, this returns
     * true. When toNotification is true the caller still posts, in its night mode, and reports
     * NOTIFICATION_NIGHT itself, so nothing is reported here.
     */
    private boolean isForbiddenNight(final PushVO pushVO, final String message, final String userId,
                                     boolean toNotification) {
        boolean forbiddenNight = false;
        boolean notNoticeInNight = userSettings.getBoolNoticeSetting(userId, "night", false);
        if (notNoticeInNight && inNight()) {

            forbiddenNight = true;

            if (!toNotification) {

                new UserClickCommiter(application).commitMessageNofity(pushVO.getCt() + "_" + "unknown", message,
                        UserClickCommiter.MessageProcessResult.IGNORED_NOT_NEED_NOTIFY_NIGHT);

            }

        }
        return forbiddenNight;
    }

    /**
     * If the master "switch" setting is off, every notice is rejected. Otherwise the notice's show
     * type selects the "msg", "reply" or "sys" setting, and other show types always pass. Each
     * rejection reports IGNORED_NOT_NEED_NOTIFY, and callers only need the boolean.
     */
    private boolean needNofity(final PushVO pushVO, final String message, final String userId, NoticeType noticeType,
                               boolean inuse) {
        boolean needNofity = true;
        boolean notNoticeSwitch = userSettings.getBoolNoticeSetting(userId, "switch");
        if (!notNoticeSwitch) {

            new UserClickCommiter(application).commitMessageNofity(pushVO.getCt() + "_" + "unknown", message,
                    UserClickCommiter.MessageProcessResult.IGNORED_NOT_NEED_NOTIFY);

            needNofity = false;

        } else {
            Notice.ShowType noticeShowType = NoticeManager.getNoticeShowType(noticeType);
            switch (noticeShowType) {
                case NEW_MESSAGE:

                    // 应用在前台时不提示新消息
                    if (inuse || !userSettings.getBoolNoticeSetting(userId, "msg")) {

                        new UserClickCommiter(application).commitMessageNofity(pushVO.getCt() + "_" + "unknown",
                                message, UserClickCommiter.MessageProcessResult.IGNORED_NOT_NEED_NOTIFY);

                        needNofity = false;

                    }

                    break;
                case COMMENT_REPLY:

                    boolean replyNoticeSwitch = userSettings.getBoolNoticeSetting(userId,
                            "reply");
                    if (!replyNoticeSwitch) {

                        new UserClickCommiter(application).commitMessageNofity(pushVO.getCt() + "_" + "unknown",
                                message, UserClickCommiter.MessageProcessResult.IGNORED_NOT_NEED_NOTIFY);

                        needNofity = false;

                    }

                    break;
                case SYSTEM_MESSAGE:
                    boolean sysNoticeSwitch = userSettings.getBoolNoticeSetting(userId, "sys");
                    if (!sysNoticeSwitch) {

                        new UserClickCommiter(application).commitMessageNofity(pushVO.getCt() + "_" + "unknown",
                                message, UserClickCommiter.MessageProcessResult.IGNORED_NOT_NEED_NOTIFY);

                        needNofity = false;

                    }

                    break;
                default:

                    break;
            }
        }
        return needNofity;
    }

    /**
     * Badge count 1 is used for notices that are not merged.
     */
    private void makeNotify(Context context, PushVO pushVO, String message, NoticeType noticeType, String tag,
                            String sInent, String msg, AppPackage appPackage, int currentNoticeId) {
        makeNotify(context, pushVO, message, noticeType, tag, sInent, msg, appPackage, currentNoticeId, 1);
    }

    /**
     * Final posting step. If the settings allow the notice, a system push either launches the
     * splash intent directly or does nothing. Other pushes post a notification and raise the
     * badge. In both cases the result is reported as NOTIFICATION or NOTIFICATION_NIGHT.
     */
    private void makeNotify(Context context, PushVO pushVO, final String message, NoticeType noticeType, String tag,
                            String sInent, String msg, AppPackage appPackage, int currentNoticeId, int badgeCount) {

        final String userId = userSettings.getUserId();

        if (needNofity(pushVO, message, userId, noticeType, false)) {

            boolean forbiddenNight = isForbiddenNight(pushVO, message, userId, true);

            String xiaomiAppId;
            String xiaomiAppKey;
            String huaweiPushAppId;
            // Without AppParams all three ids are empty, so the system-push branch below never
            // matches.
            AppParams appParams = ZhiyueApplication.instance.getAppParams();
            if (appParams != null) {
                xiaomiAppId = appParams.getMiPushAppId();
                xiaomiAppKey = appParams.getMiPushAppKey();
                huaweiPushAppId = appParams.getHWPushAppId();
            } else {
                xiaomiAppId = "";
                xiaomiAppKey = "";
                huaweiPushAppId = "";
            }
            if (pushVO.isSystemPush()) {
                // The direct launch happens only when a PhoneUtils device check passes and the
                // matching vendor push ids from AppParams are non-blank. On any other device
                // nothing is shown, yet NOTIFICATION is still reported below.
                if (((PhoneUtils.isXiaoMi() && StringUtils.isNotBlank(xiaomiAppId) && StringUtils.isNotBlank(xiaomiAppKey)) || (PhoneUtils.isHuaWei() && StringUtils.isNotBlank(huaweiPushAppId)))) {
                    Log.i(TAG, "push type is xiaomi or huawei");
                    Intent intent = SplashActivityFactory.buildIntentFromNotify(context, sInent, noticeType, currentNoticeId);
                    if (intent != null) {
                        intent.putExtra("click_push", true);
                        intent.putExtra("click_push_aid", pushVO.getAid());
                        intent.putExtra("click_push_type", pushVO.getType());
                        // The context may be the application context rather than an Activity, and
                        // starting an activity from a non-Activity context requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            } else {
                // SHOPER notices whose qmid is 0 or 3 use the order-style notification. All other
                // notices use the general one, which also receives the PushVO and the merged badge
                // count.
                if (noticeType == NoticeType.SHOPER && (pushVO.getQmid() == 0 || pushVO.getQmid() == 3)) {
                    ZhiyueNotification.orderNotify(context, userSettings, noticeType, currentNoticeId, tag, appPackage.getAppName(),
                            msg, sInent, forbiddenNight);
                } else {
                    ZhiyueNotification.notify(context, userSettings, noticeType, currentNoticeId, tag,
                            appPackage.getAppName(), msg, sInent, forbiddenNight, pushVO, badgeCount);
                }
                // The badge broadcast always increases by 1, whatever badgeCount is passed.
                BadgeBroadcast.broadcast(application, BadgeAction.INCREASE, 1, BadgeType.notification, true);
            }

            // Night-mode notices are still posted (forbiddenNight goes to ZhiyueNotification);
            // only the reported result differs.
            if (forbiddenNight) {

                new UserClickCommiter(application).commitMessageNofity(pushVO.getCt() + "_" + "unknown", message,
                        UserClickCommiter.MessageProcessResult.NOTIFICATION_NIGHT);

            } else {

                new UserClickCommiter(application).commitMessageNofity(pushVO.getCt() + "_" + "unknown", message,
                        UserClickCommiter.MessageProcessResult.NOTIFICATION);

            }

        }

    }

    /**
     * Stub implementation: prepare returns null, so start ends without doing anything.
     */
    public static class IMessageNotifyServiceImp implements IMessageNotifyService {
        @Override
        public String prepare() {
            return null;
        }

        @Override
        public boolean isFromRongyun() {
            return false;
        }
    }

    /**
     * Message source consumed by start. prepare supplies the raw JSON payload and is called on the
     * executor thread. isFromRongyun decides whether chat-type pushes are handled at all.
     */
    public interface IMessageNotifyService {
        String prepare();

        boolean isFromRongyun();
    }

}
