/*
 * Hosts the app's fixed bottom navigation bar and the pages behind its tabs. Once the location
 * hook is set and `LoadingEssentialDialog` reports success, `realCreate` builds a `Navigation` and
 * a `NavPages` from the app's fixed clips. It then opens either the tab a push notice points to,
 * or the first fixed clip and any tab restored from saved state. Tab switches run through
 * `switchNav`, which turns a `NavData` plus clip into the meta object that `NavPages.show` needs.
 * Tabs that need a login first open `VipLoginActivity` and finish in `onActivityResult`, which
 * also routes results to `NavPages`, the guide dialog, Tencent or the shared emoticon input bar.
 * Lifecycle and key events are forwarded to `navPages` only after it exists.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.api.model.meta.MyFeedback;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmoticonGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.StickerGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextEdit;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.activity.FrameActivityLocationController;
import com.dormevio.zhiyue.android.view.activity.SplashActivity;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivityFactory;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicMainActivityController;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingListRongCloudActivity;
import com.dormevio.zhiyue.android.view.activity.community.CommunityActivity;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.NavData;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.NavType;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainActivityController;
import com.dormevio.zhiyue.android.view.activity.main.MainAttatchedEventController;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.sp.SpCatsActivity;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.vip.GuideDialog;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ViewClipCommiter;
import com.dormevio.zhiyue.android.view.badge.Badge;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcastReceiver;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.dormevio.zhiyue.android.view.commen.LinkJumper;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.dormevio.zhiyue.android.view.widget.CuttInputView;
import com.dormevio.zhiyue.android.view.widget.CuttInputViewController;
import com.dormevio.zhiyue.android.view.widget.LoadingEssentialDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.tauth.Tencent;
import com.zxinsight.MLink;
import com.zxinsight.MagicWindowSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The emoticon and backspace callbacks are handed to `inputViewController`, stickers are switched
 * off (`needSticker` returns false), and soft-keyboard visibility toggles the nav footer.
 */
public class FixNavActivity extends FrameActivityBase implements EmoticonGridFragment.OnEmojiconClickedListener, EmotionInputFragment.OnEmoticonBackspaceClickedListener, StickerGridFragment.OnStickerClickedListener, CuttInputViewController.IKeyBoardVisibleListener, EmoticonTextEdit.ArticleKeyDownBack {
    /**
     * Intent extra holding a `NavType` ordinal. Only `onNewIntent` reads it, and a missing extra
     * defaults to -10, which matches neither the `SERVICEAROUND` nor the `VIPCENTER` branch.
     */
    public static final String NAVI_TYPE = "NAVI_TYPE";
    private static final String TAG = "FixNavActivity";
    /**
     * Bundle keys under which `saveState` writes the current `NavData` and `ClipMeta` as JSON, and
     * from which `restoreState` reads them back.
     */
    private static final String TAG_NAV_DATA = "TAG_NAV_DATA";
    private static final String TAG_CLIP_META = "TAG_CLIP_META";
    /**
     * Set by `setTouchVerticalCoordinate` as touch height plus input height, and compared with the
     * display height in `onSoftKeyBoardVisible` to decide whether a topic list must scroll.
     */
    int verticalDistance;
    /**
     * Request codes matched in `onActivityResult`. They share one code space with
     * `REQUEST_LOGIN_FOR_TOUGAO` (1), the Tencent codes and 207–209, so each must stay distinct
     * from those.
     */
    public static int REQUEST_GO_VIP_MESSAGE_CENTER = 2;
    public static int REQUEST_LOGIN_FOR_SERVICE = 3;
    public static int REQUEST_LOGIN_FOR_CHATTING = 4;//聊天(话题)
    public static int REQUEST_LOGIN_FOR_VIP_CENTER = 5;//会员中心
    public static int REQUEST_LOGIN_FOR_POST_SUBJECT = 6;//表态或者评论
    /**
     * Counts calls to `setTouchVerticalCoordinate`; the first two use a fixed input height of 96
     * instead of the measured one.
     */
    int firstShow = 0;
    /**
     * Returns null until `realCreate` has found at least one fixed clip.
     */
    public NavPages getNavPages() {
        return navPages;
    }

    /**
     * The `naviType` put here is not read by `onCreateImpl`; it only takes effect through
     * `onNewIntent`.
     */
    public static void start(Activity context, int naviType) {
        Intent intent = new Intent(context, FixNavActivity.class);
        intent.putExtra(NAVI_TYPE, naviType);
        context.startActivity(intent);
    }

    /**
     * Matched in `onActivityResult` only together with result code 1; other result codes for this
     * request fall through to the later branches.
     */
    private int REQUEST_LOGIN_FOR_TOUGAO = 1;

    /**
     * Stays null when loading fails or there are no fixed clips, which is why every lifecycle
     * forward checks it first.
     */
    NavPages navPages;

    Navigation navigation;

    /**
     * Passed to the `NavPages` constructor; kept well above the small request codes handled
     * directly in this class.
     */
    private int NAV_PAGES_REQUEST_CODE_BASE = 100;

    /**
     * Read by `MainActivityFactory` from saved state and the intent. It is cloned as the template
     * for `PRIVATED` and `MYLIKE` pages, passed directly when a notice or fallback shows
     * `ARTICLE`, and carries the notice JSON and type.
     */
    MainMeta mainMeta;
    public CuttInputViewController inputViewController;
    /**
     * Together with `curNavData`, records the last tab passed to `switchNav`. `saveState` writes
     * both, and `restoreState` may overwrite both before `realCreate` compares types.
     */
    ClipMeta curClipMeta;

    NavData curNavData;

    /**
     * Chosen by the app's fix-nav type (`DISTRICT` or normal); it maps a clip column type to the
     * `NavData` of its tab.
     */
    Navigation.NavDataController navDataController;
    /**
     * When this is not blank, a successful `REQUEST_LOGIN_FOR_TOUGAO` result opens an auto-saving
     * draft for this clip id instead of the SNS bind handling.
     */
    String currentCollectionClipId = "";

    /**
     * Creates the layout and input bar first, so the keyboard listener is registered before any
     * page exists. Each non-null location fix starts an `LbsAsyncTask`; the other location hooks
     * do nothing. The real setup waits for `LoadingEssentialDialog`: success runs `realCreate`,
     * failure runs `failCreate`. `savedInstanceState` is final because that callback uses it
     * later.
     */
    @Override
    protected void onCreateImpl(final Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.nav_fix);
        inputViewController = new CuttInputViewController(FixNavActivity.this, (CuttInputView) findViewById(R.id.footer), this, false);
        inputViewController.addOnSoftKeyBoardVisibleListener(this);
        setEnableLocation(true, new FrameActivityLocationController.Callback() {
            @Override
            public void onNotEnable() {

            }

            @Override
            public void beginLocationUpdate() {

            }

            @Override
            public void onGetLocation(AMapLocation newLocation) {
                if (newLocation != null) {
                    LbsAsyncTask task = new LbsAsyncTask(newLocation);

                    task.execute();
                }
            }

        });


        // Overwrites the uptime taken by the field initializer with the moment essential loading
        // starts.
        start = SystemClock.uptimeMillis();
        LoadingEssentialDialog.checkAndLoad(getActivity(), new LoadingEssentialDialog.Callback() {

            @Override
            public void onLoadingFinished(boolean success) {
                // After a successful `realCreate`, and only when the application has a non-blank
                // Mochuang key, a `Uri` passed from the splash screen is routed through the
                // MagicWindow `MLink`. Without such a `Uri`, `checkYYB` runs instead.
                if (success) {
                    realCreate(savedInstanceState);
                    if (StringUtils.isNotBlank(((ZhiyueApplication) getApplication()).getMochuangAndroidKey())) {
                        Intent intent = getIntent();
                        Parcelable parcelable = intent.getParcelableExtra("SPLASH_INTENT_DATA");
                        if (parcelable != null && parcelable instanceof Uri) {
                            MagicWindowSDK.getMLink().router((Uri) parcelable);
                            return;
                        }
                        MLink.getInstance(getActivity()).checkYYB();
                        return;
                    }
                    return;
                }
                // Reached only when loading failed.
                failCreate();
            }
        });
    }

    @Override
    protected void restartApp() {
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    /**
     * Shows the fatal-failure notice, then asks the application to finish this activity 2000 ms
     * later, giving the notice time to be seen.
     */
    private void failCreate() {
        notice(R.string.fatal_fail);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ZhiyueApplication) getApplication()).finish(getActivity());
            }
        }, 2000);
    }

    /**
     * Stored by every `swithTo` call so that `onActivityResult` can run `onBackDataDo` after a
     * successful chatting or VIP-center login.
     */
    Navigation.DataCallBack dataCallBack;
    private GuideDialog guideDialog;
    /**
     * Set once a user object is available on the first `VIPCENTER` switch, so the
     * profile-completeness check runs at most once per activity instance.
     */
    private boolean hasJudgeGuideDialog;

    public GuideDialog getGuideDialog() {
        return guideDialog;
    }

    /**
     * With no clips at all, or no fixed clips, only a notice is shown and `navigation` and
     * `navPages` stay null. The `Navigation` is built with both listeners before `NavPages`,
     * because `NavPages` receives it. After that, either the notice path or the default-page path
     * selects the first tab, never both.
     */
    private void realCreate(final Bundle savedInstanceState) {
        final ZhiyueApplication application = ((ZhiyueApplication) getApplication());

        mainMeta = MainActivityFactory.readMeta(getActivity(), savedInstanceState, application);

        application.checkNewVersion(getActivity());

        application.startNewMessageChecker();

        ClipMetaList clips = application.getZhiyueModel().getAppClips();
        ArrayList<ClipMeta> fixClips = null;
        if (clips != null
                && (fixClips = clips.getFixClip()) != null
                && fixClips.size() > 0) {
            int type = application.getFixNavType();

            //nav layout data
            if (type == AppParams.FixNavType.DISTRICT.ordinal()) {
                navDataController = new NavDataDistrict();
            } else {
                navDataController = new NavDataNormal();
            }

            navigation = new Navigation(getActivity(), navDataController, new Navigation.SwitchListener() {
                // Called by `Navigation` to re-enter the current page; it is forwarded to
                // `NavPages`.
                @Override
                public void reEntry() {
                    reEntryPage();
                }

                @Override
                public void swithTo(NavType oldNavType, NavData navData, ClipMeta clip, Navigation.DataCallBack callBack) {
                    dataCallBack = callBack;
                    if (clip != null && StringUtils.equals(clip.getItemId(), "1005") && application.getZhiyueModel().getUser().isAnonymous()) {
                        VipLoginActivity.startForResult(getActivity(), REQUEST_LOGIN_FOR_CHATTING, TraceActionCommiterBuilder.RegEntryType.NEIGHBOR, "0");
                    } else if (clip != null && StringUtils.equals(clip.getItemId(), "1013") && application.getZhiyueModel().getUser().isAnonymous()) {
                        VipLoginActivity.startForResult(getActivity(), REQUEST_LOGIN_FOR_VIP_CENTER, TraceActionCommiterBuilder.RegEntryType.ME, "0");
                    } else {
                        switchNav(oldNavType, navData, clip);
                        if (dataCallBack != null) {
                            dataCallBack.onBackDataDo();
                        }
                        // The guide dialog is considered only the first time a logged-in user
                        // reaches the `VIPCENTER` tab. The profile counts as incomplete when the
                        // region or its id is missing, the birth date is empty, or the avatar is
                        // empty or ends with ".png". The dialog also needs the per-user
                        // `guide_switch` setting to still be false.
                        if (!hasJudgeGuideDialog && NavType.VIPCENTER.ordinal() == navData.getType().ordinal() && !application.getZhiyueModel().getUser().isAnonymous()) {
                            UserSettings userSettings = application.getUserSettings();
                            ZhiyueModel zhiyueModel = application.getZhiyueModel();
                            if (zhiyueModel != null) {
                                User user = zhiyueModel.getUser();
                                if (user != null) {
                                    hasJudgeGuideDialog = true;
                                    String birth = user.getBirth();
                                    String Avator = user.getAvatar();
                                    PortalRegion region = user.getRegion();
                                    if (region == null || (region != null && TextUtils.isEmpty(region.getId())) || TextUtils.isEmpty(birth) || TextUtils.isEmpty(Avator) || Avator.endsWith(".png")) {
                                        if (userSettings != null && !userSettings.getBoolNoticeSetting(user.getId(), "guide_switch", false)) {
                                            if (guideDialog == null) {
                                                guideDialog = new GuideDialog();
                                                if (!isFinishing()) {
                                                    FragmentManager fm = getSupportFragmentManager();
                                                    if (!(guideDialog instanceof DialogFragment)) {
                                                        guideDialog.show(fm, "guide");
                                                    } else {
                                                        VdsAgent.showDialogFragment((DialogFragment) guideDialog, fm, "guide");
                                                    }
                                                }
                                                // The flag is stored as soon as the dialog is
                                                // created, even if the activity was finishing and it
                                                // was never shown, so each user gets this guide at
                                                // most once.
                                                userSettings.setNoticeSetting(user.getId(), "guide_switch", true);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    //统计点击事件
                    StatisticalUtil.clipViewCommit(
                            new ViewClipCommiter.ViewClipStamp(ViewClipCommiter.ClipLoc.FIX_NAV, clip)
                    );
                }

            }, new Navigation.CollectionClipListener() {
                // Anonymous users are sent to login for a `SECOND_HAND` collection. Logged-in
                // users reload that clip's feed with an extra parameter. Any other show type opens
                // a publish draft that auto-saves to the clip. A `JsonFormaterException` from
                // reading the template is swallowed, so nothing opens.
                @Override
                public void gotoClip(ClipMeta collectionClip) {

                    Integer templat = null;
                    try {
                        templat = collectionClip.getTemplate();
                        CardLink.ShowType showType = CardLink.ShowType.getType(templat, application.getDefaultShowType());
                        if (showType == CardLink.ShowType.SECOND_HAND) {
                            if (application.getZhiyueModel().getUser().isAnonymous()) {
                                VipLoginActivity.start(getActivity(), TraceActionCommiterBuilder.RegEntryType.POST, collectionClip.getId());
                            } else {
                                Map<String, String> params = collectionClip.getParams();
                                // Copying into a new `TreeMap` adds the "+" = "1" entry without
                                // altering the clip's own parameter map; the copy's keys are
                                // sorted.
                                Map<String, String> tmpParams = new TreeMap<String, String>();
                                tmpParams.putAll(params);
                                tmpParams.put("+", "1");
                                //非匿名状态直接跳转
                                new Reloader(getActivity()).reload(
                                        CardLink.ShowType.getType(collectionClip.getTemplate(), application.getDefaultShowType()),
                                        collectionClip.getName(),
                                        IReLoadableMainActivity.DataType.CLIP_FEED,
                                        collectionClip.getId(),
                                        collectionClip.getFirstTag(),
                                        collectionClip.getSort(),
                                        collectionClip.getSub(),
                                        collectionClip.isLbs(),
                                        collectionClip.getColumnType() == ClipMeta.ColumnType.privated,
                                        true,
                                        collectionClip.getTags(),
                                        false,
                                        tmpParams);
                            }

                        } else {
                            // Draft stamped with the current time and `UN_PROCESS` status,
                            // targeting this collection's clip id.
                            PublishActivityFactory.startTougaoAutoSaveToClip(getActivity(),
                                    new TougaoDraft(System.currentTimeMillis(), "",
                                            UploadStat.UN_PROCESS, "",
                                            "20000", null),
                                    collectionClip.getId(), "");
                        }

                    } catch (JsonFormaterException e) {
                    }

                }
            });
            // From here the first tab is chosen: a non-blank notice JSON selects it by notice
            // type, otherwise the first fixed clip does.
            navPages = new NavPages(getActivity(), mainMeta, fixClips, navigation, NAV_PAGES_REQUEST_CODE_BASE);
            String noticeJson = mainMeta.getNoticeJson();
            if (StringUtils.isNotBlank(noticeJson)) {
                String noticeTypeStr = mainMeta.getNoticeType();
                if (StringUtils.isNotBlank(noticeTypeStr)) {
                    // valueOf throws on an unknown name; such notice types are left null and
                    // skipped by the null check below.
                    NoticeType noticeType = null;
                    try {
                        // Example: the stored string "COUPON" maps to `NoticeType.COUPON` and goes
                        // to the VIP-center branch.
                        noticeType = NoticeType.valueOf(noticeTypeStr);
                    } catch (IllegalArgumentException e) {
                    }
                    if (noticeType != null) {
                        // Notice types not listed here select no tab on this path, and the default
                        // page is not shown either, because the default path sits in the other
                        // branch.
                        switch (noticeType) {
                            case CHATTING:
                                Log.d(TAG, "NoticeType.CHATTING.toString()");
                                boolean containnav = navigation.contain(NavType.CHATTING);
                                // If the bar has a chatting tab, it is selected and shown with the
                                // push task id and a group flag. Otherwise `More` is shown when
                                // clip "1005" sits in `More`, else `ARTICLE` is shown, and the
                                // menu action opens the chat on top.
                                PushVO pushVO = null;
                                // Returns null when the JSON cannot be parsed; the chat then opens
                                // without a task id.
                                pushVO = parsePushVo(noticeJson);
                                if (containnav) {
                                    navigation.setSelected(NavType.CHATTING);
                                    boolean isgroup = false;
                                    // The group flag is set only when the push's article content
                                    // is exactly "group".
                                    if (pushVO != null && StringUtils.equals(pushVO.getArticleContent(), "group")) {
                                        isgroup = true;
                                    }
                                    navPages.show(NavType.CHATTING,
                                            new ChattingListRongCloudActivity.Meta(pushVO != null ? pushVO.getTaskid() : null, "消息", isgroup));
                                } else {
                                    if (clips.inMore("1005")) {
                                        navigation.setSelected(NavType.MORE);
                                        navPages.show(NavType.MORE, null);
                                    } else {
                                        navigation.setSelected(NavType.ARTICLE);
                                        navPages.show(NavType.ARTICLE, mainMeta);
                                    }
                                    navPages.getMenuAction().gotoChatting(pushVO != null ? pushVO.getTaskid() : null);
                                }
                                // Called once the chat jump has been routed, in both the tab and
                                // menu cases.
                                MainAttatchedEventController.removeJumpData(getActivity(), mainMeta);
                                break;
                            case SYSTEM_COMMENT_REPLY:
                            case SYSTEM_MESSAGE:
                            case COUPON:
                            case SIGN_IN_NOTICE:
                                Log.d(TAG, "NoticeType.VIPCENTER.toString()");
                                containnav = navigation.contain(NavType.VIPCENTER);
                                // The meta carries the notice type's ordinal, so reordering
                                // `NoticeType` constants changes what the VIP center receives.
                                VipCenterActivity.Meta vipCenterMeta = new VipCenterActivity.Meta(noticeType.ordinal());
                                if (containnav) {
                                    navigation.setSelected(NavType.VIPCENTER);
                                    navPages.show(NavType.VIPCENTER, vipCenterMeta);
                                } else {
                                    if (clips.inMore("1013")) {
                                        navigation.setSelected(NavType.MORE);
                                        navPages.show(NavType.MORE, null);
                                    } else {
                                        navigation.setSelected(NavType.ARTICLE);
                                        navPages.show(NavType.ARTICLE, mainMeta);
                                    }
                                    navPages.getMenuAction().gotoShowVipInfo(vipCenterMeta);
                                }
                                MainAttatchedEventController.removeJumpData(getActivity(), mainMeta);
                                break;
                            // Same fallback pattern as chatting, keyed on clip "1003". The
                            // community meta gets the current user id and `ContribType.ALL`, and
                            // its last flag is set to true.
                            case CONTRIB:
                                Log.d(TAG, "NoticeType.COMMUNITY.toString()");
                                if (navigation.contain(NavType.COMMUNITY)) {
                                    navigation.setSelected(NavType.COMMUNITY);
                                    navPages.show(NavType.COMMUNITY,
                                            new CommunityActivity.Meta("讨论区", true,
                                                    true, false, application.getZhiyueModel().getUserId(), ContribProvider.ContribType.ALL, true));
                                } else {
                                    // When the community is not a tab, `More` or `ARTICLE` is
                                    // shown underneath, and the menu action then opens the contrib
                                    // list for clip "1003".
                                    boolean inMore = clips.inMore("1003");
                                    if (inMore) {
                                        navigation.setSelected(NavType.MORE);
                                        navPages.show(NavType.MORE, null);
                                    } else {
                                        navigation.setSelected(NavType.ARTICLE);
                                        navPages.show(NavType.ARTICLE, mainMeta);
                                    }
                                    ClipMeta clipMeta = clips.getClip("1003");
                                    navPages.getMenuAction().gotoContriblist(clipMeta, true);
                                }
                                MainAttatchedEventController.removeJumpData(getActivity(), mainMeta);
                                break;
                            // These types only choose the landing tab: `SQUARE` for `DISTRICT`
                            // layouts, `ARTICLE` otherwise. Unlike the branches above, they do not
                            // call `removeJumpData`.
                            case ARTICLE:
                            case SHOPER:
                            case ORDER:
                            case GROUP_PRODUCT_NOTICE:
                                Log.d(TAG, "NoticeType.ARTICLE.toString()");
                                if (application.getFixNavType() == AppParams.FixNavType.DISTRICT.ordinal()) {
                                    navigation.setSelected(NavType.SQUARE);
                                    navPages.show(NavType.SQUARE, mainMeta);
                                } else {
                                    navigation.setSelected(NavType.ARTICLE);
                                    navPages.show(NavType.ARTICLE, mainMeta);
                                }
                                break;
                        }
                    }
                }
            } else {

                //show default page
                ClipMeta clip = clips.getFirstFixClip();
                // The first fixed clip is assumed non-null here, because `fixClips` was checked to
                // be non-empty.
                Log.d(TAG, clip.getName());
                // The clip's column type picks the tab, which is selected and shown with the saved
                // bundle. `switchNav` also sets `curNavData` to this default.
                NavData navData = navDataController.getNavData(clip.getColumnType());

                navigation.setSelected(navData.type);

                switchNav(null, navData, clip, savedInstanceState);

                // `restoreState` may replace `curNavData` and `curClipMeta`. When the restored
                // type differs, the default tab is unselected and the restored one is shown.
                // Example: default `MAIN` and restored `TOPIC` shows `MAIN` first, then switches
                // to `TOPIC`. When `restoreState` keeps the default values, as for `PLUGIN` or
                // `POST`, the types match and no second switch happens.
                if (restoreState(savedInstanceState)) {
                    if (!curNavData.getType().equals(navData.getType())) {
                        navigation.setUnselected(navData.type);
                        navigation.setSelected(curNavData.type);
                        switchNav(navData.type, curNavData, curClipMeta, savedInstanceState);
                    }
                }
            }

        } else if (clips == null) {
            Notice.notice(getActivity(), "无法获取栏目数据");
        } else {
            Notice.notice(getActivity(), "无法获取固定导航栏目数据");
        }
    }

    /**
     * Goes back to the first fixed clip's tab without a bundle, unselecting whatever tab
     * `Navigation` reports as current. It builds its own controller from the fix-nav type rather
     * than reusing the `navDataController` field. It does nothing when the app has no clips.
     */
    public void switchToDefault() {
        final ZhiyueApplication application = ((ZhiyueApplication) getApplication());
        ClipMetaList clips = application.getZhiyueModel().getAppClips();
        if (clips != null) {
            //show default page
            ClipMeta clip = clips.getFirstFixClip();
            Navigation.NavDataController navDataController = null;
            int type = application.getFixNavType();
            if (type == AppParams.FixNavType.DISTRICT.ordinal()) {

                navDataController = new NavDataDistrict();
            } else {
                navDataController = new NavDataNormal();
            }
            NavData navData = navDataController.getNavData(clip.getColumnType());

            NavType curNavType = navigation.getCurNavData().getType();
            navigation.setUnselected(curNavType);
            navigation.setSelected(navData.type);
            switchNav(null, navData, clip);
        }
    }

    /**
     * Snapshot of the main page's meta, taken by `switchNav` when leaving the main tab or lazily
     * by `getSavedMainMeta`. `ARTICLE` and `SQUARE` pages are built from clones of it.
     */
    MainMeta savedMainMeta = null;

    /**
     * The first call clones the main page's meta from `NavPages`. Later calls return the same
     * snapshot until `switchNav` replaces it.
     */
    private MainMeta getSavedMainMeta() {
        if (savedMainMeta == null) {
            savedMainMeta = navPages.getMainMetaData().clone();
        }
        return savedMainMeta;
    }

    /**
     * Switch without saved state; used for user-driven tab changes.
     */
    public void switchNav(NavType oldNavType, NavData nav, ClipMeta clip) {
        switchNav(oldNavType, nav, clip, null);
    }

    /**
     * The analytics agent is notified before the normal handling. A `SERVICEAROUND` or `VIPCENTER`
     * ordinal selects that tab. For any other value, `key_home_action` 1 restarts the app and
     * other values are ignored.
     */
    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        if (intent != null) {
            int navId=intent.getIntExtra(NAVI_TYPE,-10);
            if(navId==NavType.SERVICEAROUND.ordinal()){//服务商
                switchToServiceAround();
            }else if(navId==NavType.VIPCENTER.ordinal()) {//相当于消息中心
                switchToVipCenter(true);
            }
            else {
                int ac = intent.getIntExtra("key_home_action", 0);
                switch (ac) {
                    case 1:
                        restartApp();
                        break;
                }
            }
        }
    }

    /**
     * Records the new current tab, builds the meta the target page expects, and hands it to
     * `NavPages` along with any saved bundle. `PRIVATED` and `MYLIKE` are remapped to `ARTICLE`,
     * so they are shown by the article page with a feed meta.
     */
    public void switchNav(NavType oldNavType, NavData nav, ClipMeta clip, Bundle bundle) {
        curNavData = nav;
        curClipMeta = clip;

        Object navMeta = null;
        NavType type = nav.type;

        // Leaving the `NavPages` main type for a different type clones the main page's live meta
        // into `savedMainMeta`, replacing any older snapshot. A later `ARTICLE` or `SQUARE` switch
        // then starts from where the main page was left.
        if (oldNavType == navPages.getMainNavType() && type != navPages.getMainNavType()) {
            savedMainMeta = navPages.getMainMetaData().clone();
        }

        ZhiyueApplication application = (ZhiyueApplication) getApplication();
        ZhiyueModel zhiyueModel = application.getZhiyueModel();

        switch (type) {
            case CHATTING:
                // A blank nav title falls back to "消息"; chatting opens without a task id and not
                // as a group.
                String topStr = StringUtils.isNotBlank(nav.getTitle()) ? nav.getTitle() : "消息";
                navMeta = new ChattingListRongCloudActivity.Meta(null, topStr, false);
                break;
            case COMMUNITY:
                // Unread state comes from the current user's app counts. The last meta flag is
                // true only when contrib feedback exists and `noMessage` is false.
                AppCounts communityCount = zhiyueModel.getAppCountsManager().getAppCounts(zhiyueModel.getUserId());
                MyFeedback feedback = null;
                if (communityCount != null) {
                    feedback = communityCount.getContrib();
                }
                String title = StringUtils.isNotBlank(nav.getTitle()) ? nav.getTitle() : "讨论区";
                navMeta = new CommunityActivity.Meta(title, true, true, false, zhiyueModel.getUserId(), ContribProvider.ContribType.ALL, feedback != null && !feedback.noMessage());
                break;
            case MAIN:
                navMeta = getNormalMeta(clip);
                break;
            // Without a clip, this is a plain clone of `mainMeta`. With one, the clone is reset to
            // that clip's `CLIP_FEED` with the private flag true and the open menu hidden.
            // `MYLIKE` below does the same with `MYLIKE_FEED` and the flag false.
            case PRIVATED:
                if (clip == null) {
                    navMeta = mainMeta.clone();
                } else {
                    CardLink.ShowType showType = CardLink.ShowType.getType(clip.getShowType(), application.getDefaultShowType());
                    navMeta = mainMeta.clone().reset(clip.getId(), clip.getFirstTag(), clip.getName(), IReLoadableMainActivity.DataType.CLIP_FEED, showType, true, clip.getTags(), clip.getSub(), clip.isLbs(), clip.getParams()).setHideOpenMenu(true);
                }
                type = NavType.ARTICLE;
                break;
            case MYLIKE:
                if (clip == null) {
                    navMeta = mainMeta.clone();
                } else {
                    CardLink.ShowType showType = CardLink.ShowType.getType(clip.getShowType(), application.getDefaultShowType());
                    navMeta = mainMeta.clone().reset(clip.getId(), clip.getFirstTag(), clip.getName(), IReLoadableMainActivity.DataType.MYLIKE_FEED, showType, false, clip.getTags(), clip.getSub(), clip.isLbs(), clip.getParams()).setHideOpenMenu(true);
                }
                type = NavType.ARTICLE;
                break;
            case SP:
                navMeta = new SpCatsActivity.Meta(nav.getTitle());
                break;
            // Cloned again, so changes made by the shown page never touch the shared snapshot.
            case ARTICLE:
                navMeta = getSavedMainMeta().clone();
                break;
            case SQUARE:// 大首页专属
                navMeta = getSavedMainMeta().clone();
                break;
            // These page types take the `ClipMeta` itself as their meta.
            case PLUGIN:
                navMeta = clip;
                break;
            case SEACH:
                navMeta = clip;
                break;
            case POST:
                navMeta = clip;
                break;
            case QRSCAN:
                navMeta = clip;
                break;
            // Only records the statistics state; `navMeta` stays null for this page.
            case STREET:
                ZhiyueApplication.instance.getDataStatistic().setCurruntSt("st_choose", null);//地址选择
                break;

            // The topic page receives a three-element list: clip id, header text, sort. Example:
            // an empty `getHtext` and name "News" give [id, "News", sort]. A null clip is not
            // handled on this path.
            case TOPIC:
                List<String> idList = new ArrayList<>(3);
                idList.add(clip.getId());
                String backSht = clip.getHtext();
                if (TextUtils.isEmpty(backSht)) {
                    backSht = clip.getName();
                }
                idList.add(backSht);
                idList.add(clip.getSort());
                navMeta = idList;
                break;
            case ORDER:
                navMeta = clip;
                break;
            case SHAREAPP:
                navMeta = clip;
                break;
            default:
                break;
        }
        navPages.show(type, navMeta, bundle);
    }

    /**
     * Null passes through; a non-null meta has sliding turned off before use.
     */
    private Object getNormalMeta(ClipMeta clip) {
        MainMeta meta = null;
        meta = MainActivityController.getMainMeta(clip);
        if (meta != null) {
            meta.setNeedSlide(false);
        }
        return meta;
    }

    public void reEntryPage() {
        navPages.reEntryPage();
    }

    /**
     * Returns the page controller `NavPages` holds for that tab type.
     */
    public ActivityController getController(NavType type) {
        return navPages.getPage(type);
    }

    /**
     * Codes 11101, 10104 and 10103 go to `Tencent.onActivityResultData` first. Since that check is
     * separate, those codes still run through the chain below and end in the final `else` branch.
     * The remaining branches dispatch by request code, and many of them also forward the result to
     * `navPages`.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11101
                || requestCode == 10104 || requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        }
        if (REQUEST_LOGIN_FOR_TOUGAO == requestCode && resultCode == 1) {
            if (navPages != null) {
                navPages.pageHandleLoginIn();
            }
            if (StringUtils.isNotBlank(currentCollectionClipId)) {
                try {
                    PublishActivityFactory.startTougaoAutoSaveToClip(getActivity(), new TougaoDraft(System.currentTimeMillis(), "", UploadStat.UN_PROCESS, "", "20000", null), currentCollectionClipId, "");
                } catch (Exception e) {
                }
            } else {
                TougaoActivity.onBindSnsActivityResult(getActivity(), resultCode, navPages.getMenuAction());
            }

        } else if (requestCode == REQUEST_GO_VIP_MESSAGE_CENTER) {//进入消息中心
            if (resultCode == 1) {
                switchToVipCenter(true);
            } else {
                switchToVipCenter(false);
            }
        } else if (requestCode == REQUEST_LOGIN_FOR_SERVICE && resultCode == Activity.RESULT_OK) {//点击服务商登录返回
            if (navPages != null) {
                navPages.pageHandleLoginIn();
            }
        } else if (requestCode == REQUEST_LOGIN_FOR_CHATTING) {//点击聊天 登录返回
            if (resultCode == 1) {
                switchToChatting(true);
                if (dataCallBack != null) {
                    dataCallBack.onBackDataDo();
                }
            } else {
                switchToChatting(false);
            }
        } else if (requestCode == REQUEST_LOGIN_FOR_VIP_CENTER) {//点击消息中心 登录返回
            if (resultCode == 1) {
                switchToVipCenter(true);
                if (dataCallBack != null) {
                    dataCallBack.onBackDataDo();
                }
            } else {
                switchToVipCenter(false);
            }
            // The VIP-center result is also forwarded to the pages, whatever the result code.
            if (navPages != null) {
                navPages.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 208 || requestCode == 207) {
            // The guide dialog receives codes 207 and 208 only on `RESULT_OK` and while visible.
            // `navPages` receives them in every case.
            if (resultCode == Activity.RESULT_OK) {
                if (guideDialog != null && guideDialog.isVisible()) {
                    guideDialog.onActivityResult(requestCode, resultCode, data);
                }
            }
            if (navPages != null) {
                navPages.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 209) {
            // Code 209 reaches a visible guide dialog whatever the result code, and then
            // `navPages`.
            if (guideDialog != null && guideDialog.isVisible()) {
                guideDialog.onActivityResult(requestCode, resultCode, data);
            }
            if (navPages != null) {
                navPages.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            // Link-jump login results go to `LinkJumper`, photo pick or capture results go to the
            // input bar, and any other code goes to `navPages` if it exists.
            if (requestCode == MenuAction.LINK_JUMPER_LOGIN_REQUEST) {//登录返回
                LinkJumper.handleActivityResult(getActivity(), requestCode, resultCode);
            } else if (requestCode == CuttInputViewController.REQUEST_CODE_DEFAULT_PEEK_PHOTO || requestCode == CuttInputViewController.REQUEST_CODE_DEFAULT_THAKE_PHOTO) {
                inputViewController.onActivityResult(requestCode, resultCode, data);
            } else {
                if (navPages != null) {
                    navPages.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * @param resultCode 是否登录成功
     */
    private void switchToVipCenter(boolean resultCode) {
        // With a true argument, the current tab is unselected and the VIP center is shown, either
        // as its own tab or, through the menu action, over `More` (when clip "1013" sits there) or
        // `ARTICLE`. With false, the current tab is reselected and shown again: `ARTICLE` gets
        // `mainMeta`, other tabs get null meta. Nothing happens when the app has no clips.
        ClipMetaList clips = ZhiyueApplication.getApplication().getZhiyueModel().getAppClips();
        if (clips != null && clips.size() > 0) {
            NavType curNavType = navigation.getCurNavData().getType();
            if (resultCode) {
                navigation.setUnselected(curNavType);
                boolean containNavs = navigation.contain(NavType.VIPCENTER);
                if (containNavs) {
                    navigation.setSelected(NavType.VIPCENTER);
                    navPages.show(NavType.VIPCENTER, null);
                } else {
                    if (clips.inMore("1013")) {
                        navigation.setUnselected(NavType.MORE);
                        navPages.show(NavType.MORE, null);
                    } else {
                        navigation.setSelected(NavType.ARTICLE);
                        navPages.show(NavType.ARTICLE, mainMeta);
                    }
                    navPages.getMenuAction().gotoShowVipInfo(null);
                }
            } else {
                navigation.setSelected(curNavType);
                boolean containNavs = navigation.contain(NavType.VIPCENTER);
                if (containNavs) {
                    navigation.setUnselected(NavType.VIPCENTER);
                    if (curNavType == NavType.ARTICLE) {
                        navPages.show(curNavType, mainMeta);
                    } else {
                        navPages.show(curNavType, null);
                    }
                } else {
                    if (clips.inMore("1013")) {
                        navigation.setUnselected(NavType.MORE);
                        navPages.show(NavType.ARTICLE, null);
                    } else {
                        navigation.setSelected(NavType.ARTICLE);
                        navPages.show(NavType.ARTICLE, mainMeta);
                    }
                }
            }
        }
    }

    /**
     * @param resultCode 是否登录成功
     */
    private void switchToChatting(boolean resultCode) {
        // Same flow as `switchToVipCenter`, keyed on the chatting tab and clip "1005". When the
        // tab exists, its meta is rebuilt from the controller's chatting `NavData`, with the title
        // falling back to "消息".
        ClipMetaList clips = ZhiyueApplication.getApplication().getZhiyueModel().getAppClips();
        if (clips != null && clips.size() > 0) {
            NavType curNavType = navigation.getCurNavData().getType();
            if (resultCode) {
                navigation.setUnselected(curNavType);
                boolean containNavs = navigation.contain(NavType.CHATTING);
                if (containNavs) {

                    NavData navData = navDataController.getNavData(ClipMeta.ColumnType.chatting);
                    String topStr = StringUtils.isNotBlank(navData.getTitle()) ? navData.getTitle() : "消息";

                    ChattingListRongCloudActivity.Meta navMeta = new ChattingListRongCloudActivity.Meta(null, topStr, false);


                    navigation.setSelected(NavType.CHATTING);
                    navPages.show(NavType.CHATTING, navMeta);

                } else {
                    if (clips.inMore("1005")) {
                        navigation.setSelected(NavType.MORE);
                        navPages.show(NavType.MORE, null);
                    } else {
                        navigation.setSelected(NavType.ARTICLE);
                        navPages.show(NavType.ARTICLE, mainMeta);
                    }
                    navPages.getMenuAction().gotoChatting(null);
                }
            } else {
                navigation.setSelected(curNavType);
                boolean containNavs = navigation.contain(NavType.CHATTING);
                if (containNavs) {
                    navigation.setUnselected(NavType.CHATTING);
                    if (curNavType == NavType.ARTICLE) {
                        navPages.show(curNavType, mainMeta);
                    } else {
                        navPages.show(curNavType, null);
                    }
                } else {
                    if (clips.inMore("1005")) {
                        navigation.setUnselected(NavType.MORE);
                        navPages.show(NavType.ARTICLE, null);
                    } else {
                        navigation.setSelected(NavType.ARTICLE);
                        navPages.show(NavType.ARTICLE, mainMeta);
                    }
                }
            }

        }
    }

    /**
     * 服务商
     */
    private void switchToServiceAround() {
        // Unselects the current tab, then selects and shows the service tab only when the bar has
        // one. Nothing happens when the app has no clips.
        ClipMetaList clips = ZhiyueApplication.getApplication().getZhiyueModel().getAppClips();
        if (clips != null && clips.size() > 0) {
            NavType curNavType = navigation.getCurNavData().getType();
            navigation.setUnselected(curNavType);
            boolean containNavs = navigation.contain(NavType.SERVICEAROUND);
            if (containNavs) {
                navigation.setSelected(NavType.SERVICEAROUND);
                navPages.show(NavType.SERVICEAROUND, null);
            }
        }
    }

    public void btnActionHeaderRight0(View view) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (navPages != null) {
            navPages.onSaveInstanceState(outState);
        }
        saveState(outState);
    }

    /**
     * The current pages get the key first; the default handling runs only when they do not consume
     * it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (navPages != null && navPages.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (navPages != null) {
            navPages.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (navPages != null) {
            navPages.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        if (navPages != null) {
            navPages.finish();
        }
        super.finish();
    }

    /**
     * When the activity is finishing, all launcher badges are unregistered from the application's
     * receiver, then those listed by `BadgeRegister` are registered again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (navPages != null) {
            navPages.onPause();
        }
        // 重新注册桌面角标
        if (isFinishing()) {
            BadgeBroadcastReceiver badgeReceiver = ZhiyueApplication.getApplication().getBadgeReceiver();
            if (badgeReceiver != null) {
                List<Badge> registedBadges = BadgeRegister.getRegistedLaucherBadge();
                badgeReceiver.unRegisterBadgeAll();
                if (registedBadges != null && registedBadges.size() > 0) {
                    for (Badge b : registedBadges) {
                        badgeReceiver.registerBadge(b);
                    }
                }
            }
        }
    }

    /**
     * Any parse failure is swallowed and yields null.
     */
    private PushVO parsePushVo(String json) {
        PushVO vo = null;
        try {
            vo = JsonParser.getValueEx(json, PushVO.class);
        } catch (Exception e) {
        }
        return vo;
    }

    /**
     * Each value is written only when non-null. An exception stops the remaining writes silently,
     * keeping whatever was already put in the bundle.
     */
    private void saveState(Bundle savedInstanceState) {
        try {
            String json = null;
            if (curNavData != null) {
                json = JsonWriter.writeValue(curNavData);
                savedInstanceState.putString(TAG_NAV_DATA, json);
            }
            if (curClipMeta != null) {
                json = JsonWriter.writeValue(curClipMeta);
                savedInstanceState.putString(TAG_CLIP_META, json);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when a `NavData` parses. Without clip JSON, only a `MORE` tab is restored,
     * with a null clip. With clip JSON, `PLUGIN`, `SEACH`, `POST` and `QRSCAN` leave the current
     * values untouched but still return true. Other types restore both values. A null bundle or
     * any exception before `ret` is set gives false.
     */
    private boolean restoreState(Bundle savedInstanceState) {
        boolean ret = false;
        if (savedInstanceState != null) {
            try {
                String json = null;
                NavData nav = null;
                ClipMeta clip = null;
                json = savedInstanceState.getString(TAG_NAV_DATA);
                if (!StringUtils.isBlank(json)) {
                    nav = JsonParser.getValueEx(json, NavData.class);
                    if (nav != null) {
                        json = savedInstanceState.getString(TAG_CLIP_META);
                        if (StringUtils.isBlank(json)) {
                            if (nav.getType().equals(NavType.MORE)) {
                                curNavData = nav;
                                curClipMeta = null;
                                ret = true;
                            }
                        } else {
                            clip = JsonParser.getValueEx(json, ClipMeta.class);
                            switch (nav.type) {
                                case PLUGIN:
                                case SEACH:
                                case POST:
                                case QRSCAN:
                                    break;

                                default:
                                    curClipMeta = clip;
                                    curNavData = nav;
                                    break;
                            }
                            ret = true;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return ret;
    }

    /**
     * Null until `realCreate` runs with fixed clips, unless set from outside through
     * `setNavigation`.
     */
    public Navigation getNavigation() {
        return navigation;
    }

    public void setNavigation(Navigation navigation) {
        this.navigation = navigation;
    }

    /**
     * Emoticon clicks and backspace go straight to the shared input bar.
     */
    @Override
    public void onEmojiconClicked(Emoticon emojicon) {
        inputViewController.onEmojiconClicked(emojicon);
    }

    @Override
    public void onEmoticonBackspaceClicked(View view) {
        inputViewController.onEmoticonBackspaceClicked();

    }

    /**
     * Stickers are disabled, and clicks on them are ignored.
     */
    @Override
    public boolean needSticker() {
        return false;
    }

    @Override
    public void onStickerClicked(Sticker sticker) {
    }

    public CuttInputViewController getInputViewController() {
        return inputViewController;
    }

    /**
     * 记录触摸点的纵向距离，加上输入框的高度。
     */
    public void setTouchVerticalCoordinate(int height) {
        // Example: a touch height of 500 gives 596 on the first two calls. After that, the input
        // view's measured height is added instead.
        int editTextViewHeight = getInputViewController().getEtInputView().getHeight();
        // 前两次使用固定高度
        if (firstShow<2) {
            editTextViewHeight = 96;
            firstShow++;
        }
        verticalDistance = height + editTextViewHeight;

    }

    /**
     * With the keyboard up on a topic page, the list scrolls when the touch point falls below the
     * visible height. The distance is the overflow plus the input height plus 100, over 100 ms.
     * Example: 1200 against a display height of 1000 with a 96-high input scrolls 396. Any page
     * then hides the nav footer and re-lays the input root at the bottom; lowering the keyboard
     * shows the footer again.
     */
    @Override
    public void onSoftKeyBoardVisible(boolean isUp, int Height, int disPlayHeight) {
        if (isUp) {

            if (navPages.getCurrentPage() instanceof TopicMainActivityController) {//判断是不是话题
                if (verticalDistance > disPlayHeight) {
                    int editTextViewHeight = getInputViewController().getEtInputView().getHeight();
                    ((TopicMainActivityController) navPages.getCurrentPage()).getListView().getRefreshableView().smoothScrollBy(verticalDistance - disPlayHeight + editTextViewHeight + 100, 100);
                }
            }
            findViewById(R.id.lay_nav_fix_footer).setVisibility(View.GONE);//隐藏底部bar
            RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.footer);
            inputViewController.getRootView().setLayoutParams(relLayoutParams);
        } else {
            findViewById(R.id.lay_nav_fix_footer).setVisibility(View.VISIBLE);
            inputViewController.theActionAfterRetractSoftKeyboard();
        }
    }

    @Override
    public void onBack() {//显示底部样式
        findViewById(R.id.lay_nav_fix_footer).setVisibility(View.VISIBLE);
        inputViewController.cancelReplyAndAllHidden();
    }

    /**
     * Static, so a pending task holds only the location and no reference to the activity. It sends
     * the position as "longitude,latitude", e.g. "120.1,30.2", to the model's `traceLbs`.
     */
    static class LbsAsyncTask extends GenericAsyncTask<GenericAsyncTask.Result> {

        private AMapLocation newLocation;

        public LbsAsyncTask(AMapLocation newLocation) {
            this.newLocation = newLocation;
        }

        @Override
        protected void query(Result result) throws Exception {
            String lbs = Double.toString(newLocation.getLongitude()) + "," + Double.toString(newLocation.getLatitude());

            ZhiyueApplication.getApplication().getZhiyueModel().traceLbs(lbs);
        }

    }

    /**
     * Uptime at construction; `onCreateImpl` overwrites it when essential loading begins.
     */
    long start = SystemClock.uptimeMillis();
    String TAG1 = "ZhiyueApplication1";
}
