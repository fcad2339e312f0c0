/*
 * Holds app-wide state for one process and forwards most calls to the AppContext of the app
 * currently shown. On start it checks the process name: only the main process builds per-app
 * state, while push-service processes just mark themselves as in background. AppContexts are
 * cached by app id in appContextMap. reset2App switches the current one and can link a child app
 * to a parent context, and the Base getters read from that parent when it exists. It also picks
 * and starts a push channel (Getui, Xiaomi or Huawei) from the device maker and app params, and
 * can report the matching push type name.
 */
package com.dormevio.zhiyue.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import cn.lorreren.android.FMAgent;

import com.amap.api.location.AMapLocation;
import com.dormevio.zhiyue.android.model.DataStatistic;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.LastUpdateTime;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.service.AppPackage;
import com.dormevio.zhiyue.android.service.GetuiPushInitService;
import com.dormevio.zhiyue.android.service.GetuiPushMessageService;
import com.dormevio.zhiyue.android.service.MessageNotifyServiceImpl;
import com.dormevio.zhiyue.android.service.draft.DraftManager;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.PhoneUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueImageFetcher;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.im.RongCloudWrapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.view.activity.chatting.RealtimeChatting;
import com.dormevio.zhiyue.android.view.activity.community.AppShareMaker;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.mommy.MommyActivity;
import com.dormevio.zhiyue.android.view.activity.square.AppSquareActivity;
import com.dormevio.zhiyue.android.view.activity.vip.NewMessageChecker;
import com.dormevio.zhiyue.android.view.activity.vip.QQSession;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcastReceiver;
import com.dormevio.zhiyue.android.view.badge.BadgeTypeTree;
import com.dormevio.zhiyue.android.view.controller.BadgeRefreshable;
import com.dormevio.zhiyue.android.view.controller.BadgeRequestFactory;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.igexin.sdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zxinsight.Session;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ZhiyueApplication extends Application {

    //个推推送标识
    public static final String GE_TUI_PUSH_TYPE = "getui";
    //百度推送标识
    public static final String BAI_DU_PUSH_TYPE = "baidu";
    //小米推送标识
    public static final String XIAO_MI_PUSH_TYPE = "mi";
    //华为推送标识
    public static final String HUA_WEI_PUSH_TYPE = "huawei";

    /**
     * Both static references are set to this only in the main process; in push processes they stay
     * null, so getApplication returns null there.
     */
    private static final String TAG = "ZhiyueApplication";

    static ZhiyueApplication application;
    public static ZhiyueApplication instance;

    /**
     * Created only in main-process onCreate; doubleBack clears it.
     */
    private DataStatistic dataStatistic;

    /**
     * Shared across the process through the static getter and setter; null until setUserLocation
     * is called.
     */
    public static AMapLocation userLocation;

    /**
     * Created once in main-process onCreate with the application context, and handed out by
     * getMiPushHandler.
     */
    private MIPushHandler miPushHandler;

    /**
     * True in push-service processes and after setInBackGround(true); setAppInUse(true) clears it.
     */
    boolean inBackGround;

    String defaultAppId;

    /**
     * The context of the app currently shown; replaced by reset2App and reset2DefaultAppId, and
     * null until the first reset2DefaultAppId call.
     */
    AppContext appContext;

    /**
     * Read by checkJump, finishOnBack and needReturnHome; checkJump compares it with ==, so a null
     * value just skips the region jump.
     */
    public volatile AppParams.AppType defaultAppType;
    /**
     * Incremented once, at the end of main-process onCreate.
     */
    public AtomicInteger atomicCount = new AtomicInteger(0);
    /**
     * Built by initHuaWeiPush and read again by getHuaweiToken once the connection is up.
     */
    HuaweiApiClient huaweiApiClient;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run in attachBaseContext, before onCreate and before any class
        // from a secondary dex is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every process of the app runs onCreate, and the process name decides how much gets set
        // up; getCurProcessName returns null when no running process matches this pid.
        String appName = getCurProcessName(this);
        // Push-service processes (:pushservice, :bdservice, io.rong.push) only log and mark
        // themselves in background; no AppContext or other app state is built there.
        if(appName != null && (appName.contains(":pushservice") || appName.contains(":bdservice"))){
            Log.d(TAG, appName);
            inBackGround = true;
        }else if(appName != null && appName.contains("io.rong.push")){
            Log.d(TAG, appName);
            inBackGround = true;
        }else if(!appName.contains("ipc") && appName.contains("com.dormevio.zhiyue.android")){
            ZhiyueEventTrace.applicationOnCreate(this);
            application = this;
            instance = this;
            dataStatistic = new DataStatistic();
            inBackGround = false;
            // The map must exist before reset2DefaultAppId, because reset2App reads it and stores
            // new contexts in it.
            appContextMap = new HashMap<>(0);
            // Read here because reset2DefaultAppId uses it as the key of the first AppContext.
            defaultAppId = getString(R.string.app);
            if (miPushHandler == null) {
                miPushHandler = new MIPushHandler(getApplicationContext());
                Log.i(TAG, "MIPushHandler is init");
            }
            // nothing else sets up the shared image loader that every screen displays through
            com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue.initImageLoader(this);
            RongCloudWrapper.init(this, false);
            // Builds or reuses the default AppContext; every later step that reads appContext,
            // such as checkJump, depends on this running first.
            reset2DefaultAppId();
            // start-up work ends here: the splash and the push receivers wait for this count and doEnd
            initAboutUiWait();
            atomicCount.incrementAndGet();
            com.dormevio.zhiyue.android.utils.AppInitRegisterManager.getInstance().apply();
        }

    }

    /**
     * Runs checkJump, which may switch appContext to a saved region app, and then calls
     * initBlackbox, which initialises FMAgent.
     */
    public void initAboutUiWait() {
        ZhiyueEventTrace.startAppContextInitAboutUiWait(this);
        checkJump();
        initBlackbox();
    }

    /**
     * Returns null outside the main process or before onCreate has run.
     */
    public static ZhiyueApplication getApplication() {
        return application;
    }

    public DataStatistic getDataStatistic() {
        return dataStatistic;
    }

    /**
     * Acts only when defaultAppType is REGION. It reads the saved region JSON from user settings
     * and, if that parses to a region with a non-blank app id, switches to that app with the
     * default app as parent. Blank JSON does nothing, and any exception from parsing or switching
     * is swallowed, which leaves the default context current.
     */
    private void checkJump() {
        if (defaultAppType == AppParams.AppType.REGION) {
            String json = appContext.getUserSettings().getSelectedRegion();
            if (StringUtils.isNotBlank(json)) {
                try {
                    PortalRegion region = JsonParser.getValueEx(json,
                            PortalRegion.class);
                    if (StringUtils.isNotBlank(region.getAppId())) {
                        ZhiyueEventTrace.applicationOnCreateCheckJump(this);
                        // 置appid
                        reset2App(region.getAppId(), defaultAppId);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public String getDefaultAppId() {
        return defaultAppId;
    }

    /**
     * True when a context exists and its id differs from defaultAppId ignoring case; for example,
     * current "A1" against default "a1" is not a sub-app.
     */
    public boolean isSubApp() {
        return appContext != null
                && !appContext.getAppId().equalsIgnoreCase(defaultAppId);
    }

    /**
     * Same test as needReturnHome: the default app is a PORTAL and a sub-app is shown.
     */
    public boolean finishOnBack() {
        return defaultAppType.equals(AppParams.AppType.PORTAL) && isSubApp();
    }

    public boolean needReturnHome() {
        return defaultAppType.equals(AppParams.AppType.PORTAL) && isSubApp();
    }

    /**
     * AppContexts keyed by app id. The map is created in main-process onCreate with capacity 0, so
     * it is null in other processes. Entries stay until reset2DefaultAppId removes a non-default
     * one.
     */
    Map<String, AppContext> appContextMap;

    /**
     * Drops the current context when it is not the default one: it is removed from the map and
     * terminated, then reset2App reuses the cached default or builds it. For example, with current
     * "b" and default "a", "b" is removed and terminated and appContext becomes the "a" entry.
     * This id check is case-sensitive, unlike isSubApp.
     */
    public void reset2DefaultAppId() {
        if (appContext != null) {
            Log.e("ZhiyueApplication","reset2DefaultAppId  11");
            String curAppId = appContext.getAppId();
            if ( !curAppId.equals(defaultAppId)) {
                appContextMap.remove(appContext.getAppId());
                appContext.onTerminate();
                appContext = null;
            }
        }

        reset2App(defaultAppId, null);
    }

    public BadgeBroadcastReceiver getBadgeReceiver() {
        return appContext.getBadgeReceiver();
    }

    public AppPackage getAppPackage() {
        return appContext.getAppPackage();
    }

    public String getDeviceId_2() {
        return appContext.getDeviceId();
    }

    public String getAppId() {
        return appContext.getAppId();
    }


    /**
     * Makes appId's context current. A cached context is reused as is, so parentAppId only matters
     * the first time an id is seen; a blank parentAppId, or one not in the map, gives no parent. A
     * new context runs onCreate before it is stored in the map.
     */
    public void reset2App(String appId, String parentAppId) {
        AppContext parentContext = StringUtils.isBlank(parentAppId) ? null
                : appContextMap.get(parentAppId);
        appContext = appContextMap.get(appId);
        if (appContext == null) {
            ZhiyueEventTrace.applicationOnCreateReset2App(this);
            appContext = new AppContext(this, appId, parentAppId, parentContext);
            appContext.onCreate();
            appContextMap.put(appId, appContext);
        }
    }

    public AppContext getAppContext() {
        return appContext;
    }

    public UserSettings getUserSettings() {
        return appContext.getUserSettings();
    }

    public AppParams getAppParams() {
        return appContext.getAppParams();
    }

    public int getThemeRes() {
        return appContext.getThemeRs();
    }

    public boolean isUserChanged() {
        return appContext.isBindStatChanged();
    }

    public void onUserChanged() {
        appContext.onUserChanged();
    }

    public void clearUserChanged() {
        appContext.clearUserChanged();
    }

    public boolean isRegionChanged() {
        return appContext.isRegionChanged();
    }

    public void setRegionChanged(boolean regionChanged) {
        appContext.setRegionChanged(regionChanged);
    }

    public AppShareMaker getAppShareMaker() {
        return appContext.getAppShareMaker();
    }

    public String getAppChName() {
        return appContext.getAppChName();
    }

    public IReLoadableMainActivity.DataType getMainDefaultDataType() {
        return appContext.getMainDefaultDataType();
    }

    public void setNeedRefreshMainMenu(boolean v) {
        appContext.setNeedRefreshMainMenu(v);
    }

    public boolean needRefreshMainMenu() {
        return appContext.needRefreshMainMenu();
    }

    /**
     * Taken from the parent context whenever one exists, whatever the app type.
     */
    public boolean needWaterMark() {
        return appContext.getParentContext() != null ? appContext
                .getParentContext().needWaterMark() : appContext
                .needWaterMark();
    }

    public String getAboutText() {
        return appContext.getAboutText();
    }

    public String getKF() {
        return appContext.getKF();
    }

    public String getVerifyHot() {
        return appContext.getVerifyHot();
    }

    public boolean isFirstTime() {
        return appContext.isFirstTime();
    }

    public void setUsed() {
        appContext.setUsed();
    }

    public boolean isVipSystem() {
        return appContext.isVipSystem();
    }

    public boolean showPublish() {
        return appContext.showPublish();
    }

    /**
     * Checks the base app params (the parent's if there is a parent, else the current app's), so a
     * sub-app under a portal still counts as a portal here.
     */
    public boolean isPortal() {
        return getBaseAppParams().appType().equals(AppParams.AppType.PORTAL);
    }

    public AppParams.AppType getAppType() {
        return appContext.getAppType();
    }

    public String appStartupArgs() {
        return appContext.appStartupArgs();
    }

    public LastUpdateTime grabClipLastUpdateTime(String clipType) {
        return appContext.grabClipLastUpdateTime(clipType);
    }

    public void restoreLastUpdateTimes(LastUpdateTime lastUpdateTime) {
        appContext.restoreLastUpdateTimes(lastUpdateTime);
    }

    /**
     * The parent's setting is used only when the base app is not a portal; under a portal parent,
     * the sub-app's own value wins. needWaterMark, by contrast, always prefers the parent.
     */
    public boolean showAd() {
        return appContext.getParentContext() != null && !isPortal() ? appContext.getParentContext().showAd() : appContext.showAd();
    }

    /**
     * Same parent-unless-portal rule as showAd.
     */
    public AppParams.AdType getAdType() {
        return appContext.getParentContext() != null  && !isPortal() ?  appContext.getParentContext().getAdType() : appContext.getAdType();
    }

    public String getAddrText() {
        return appContext.getAddrText();
    }

    public String getTrace() {
        return appContext.getTrace();
    }

    public String getVoiceCode() {
        return appContext.getVoiceCode();
    }

    public String getVoiceMsg() {
        return appContext.getVoiceMsg();
    }

    /**
     * Same parent-unless-portal rule as showAd.
     */
    public boolean isDebugPush() {
        return appContext.getParentContext() != null && !isPortal() ? appContext
                .getParentContext().isDebugPush() : appContext.isDebugPush();
    }

    /**
     * Same parent-unless-portal rule as showAd, applied to the SMS switch.
     */
    public boolean isEnableSMS() {
        return appContext.getParentContext() != null && !isPortal() ? appContext
                .getParentContext().enableSMS() : appContext.enableSMS();
    }

    public boolean autoShare() {
        return appContext.autoShare();
    }

    public DisplayMetrics getDisplayMetrics() {
        return appContext.getDisplayMetrics();
    }

    public boolean isArticleNeedImage() {
        return appContext.isArticleNeedImage();
    }

    public void onTerminate() {
        super.onTerminate();
    }


    public ZhiyueImageFetcher getInternalImageFetcher() {
        return appContext.getInternalImageFetcher();
    }

    public Class<?> getPostNewActivity() {
        return appContext.getPostNewActivity();
    }



    public ArticleContentTransform getArticleContentTransform() {
        return appContext.getArticleContentTransform();
    }

    public HtmlParserImpl getHtmlParserImpl() {
        return appContext.getHtmlParserImpl();
    }

    public ZhiyueScopedImageFetcher createScopedImageFetcher() {
        return appContext.createScopedImageFetcher();
    }


    public WebSettings.TextSize getArticleFontSize() {
        return appContext.getArticleFontSize();
    }


    public ZhiyueModel getZhiyueModel() {
        return appContext.getZhiyueModel();
    }

    /**
     * This and the Base getters below read from the parent context when the current app has one,
     * else from the current context.
     */
    public ZhiyueModel getBaseZhiyueModel() {
        return appContext.getParentContext() != null ? appContext
                .getParentContext().getZhiyueModel() : appContext
                .getZhiyueModel();
    }

    public String getBaseAboutText() {
        return appContext.getParentContext() != null ? appContext
                .getParentContext().getAboutText() : appContext.getAboutText();
    }

    public AppShareMaker getBaseAppShareMaker() {
        return appContext.getParentContext() != null ? appContext
                .getParentContext().getAppShareMaker() : appContext
                .getAppShareMaker();
    }

    public AppParams getBaseAppParams() {
        return appContext.getParentContext() != null ? appContext
                .getParentContext().getAppParams() : appContext.getAppParams();
    }

    public int getBaseVersionCode() {
        return appContext.getParentContext() != null ? appContext
                .getParentContext().getVersionCode() : appContext
                .getVersionCode();
    }

    public UserSettings getBaseUserSettings() {
        return appContext.getParentContext() != null ? appContext
                .getParentContext().getUserSettings() : appContext
                .getUserSettings();
    }

    public String getBaseQQKey() {
        return appContext.getParentContext() != null ? appContext
                .getParentContext().qqKey() : appContext.qqKey();
    }

    /**
     * Private helper for getQqSession, used when the app is not a portal.
     */
    private QQSession getBaseQqSession() {
        return appContext.getParentContext() != null ? appContext
                .getParentContext().getQqSession() : appContext.getQqSession();
    }

    public String getBaseWxKey() {
        return appContext.getParentContext() != null ? appContext
                .getParentContext().getWxKey() : appContext.getWxKey();
    }

    public String getUrlDefaultParam() {
        return appContext.getUrlDefaultParam();
    }

    public SystemManagers getSystemManager() {
        return appContext.getSystemManager();
    }

    public DraftManager getDraftManager() {
        return appContext.getDraftManager();
    }

    public CardLink.ShowType getDefaultShowType() {
        return appContext.getDefaultShowType();
    }

    public boolean isAppStartupSuccess() {
        return appContext.isAppStartupSuccess();
    }

    public void setAppStartupSuccess(boolean appStartupSuccess) {
        appContext.setAppStartupSuccess(appStartupSuccess);
    }

    /**
     * Calls System.gc inside doInBackground of the bitmap package's AsyncTask, with a log line
     * before and after; System.gc only asks the VM to collect.
     */
    public static void gc() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Log.d(TAG, "onLowMemory 1");
                System.gc();
                Log.d(TAG, "onLowMemory 2");
                return null;
            }

        }.execute();
    }

    public boolean showNoteUser() {
        return appContext.showNoteUser();
    }

    public String getWxKey() {
        return appContext.getWxKey();
    }

    public AppParams.NavType getNavType() {
        return appContext.getNavType();
    }

    public boolean isNav() {
        return appContext.isNav();
    }

    public boolean isFixNav() {
        return appContext.isFixNav();
    }

    public int getFixNavType() {
        return appContext.getFixNavType();
    }

    public AppParams.NavBlockType getBlockType() {
        return appContext.getBlockType();
    }

    public boolean communityShowLoc() {
        return appContext.communityShowLoc();
    }

    public boolean isMpList() {
        return appContext.isMpList();
    }

    /**
     * A portal uses its own key; otherwise the parent's key is used when a parent exists.
     */
    public String qqKey() {
        return isPortal() ? appContext.qqKey() : getBaseQQKey();
    }

    public String getBarUrl() {
        return appContext.getBarUrl();
    }

    /**
     * The Handler is created on the calling thread, so that thread needs a Looper. The check runs
     * 100 ms later against whichever appContext is current at that moment, and synchronized covers
     * only the posting.
     */
    public synchronized void checkNewVersion(final Activity activity) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                appContext.checkNewVersion(activity);
            }
        }, 100);
    }

    /**
     * function: 标识app已退出
     *
     */
    public void finish(Context context) {
        // Terminates and finishes the current context, notifies the session SDK only when a
        // Mochuang key is set, records the kill event, and then ends the process with
        // System.exit(0).
        appContext.onTerminate();
        appContext.finish();
        if (StringUtils.isNotBlank(getMochuangAndroidKey())) {
            Session.onKillProcess();
        }
        ZhiyueEventTrace.onKillProcess(context);
        System.exit(0);
        if (isSubApp()) {
            Intent intent = new Intent(context, AppSquareActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Exits the activities tracked by ActivityManager, then clears the collected statistics.
     */
    public void doubleBack() {
        ActivityManager.getInstance().exit();
        dataStatistic.clear();
    }

    /**
     * Always false when the base app is a PORTAL; otherwise true only when appId equals the
     * current app id.
     */
    public boolean inchargeAppId(String appId) {
        AppParams.AppType at = getBaseAppParams().appType();
        return at == AppParams.AppType.PORTAL ? false : StringUtils.equals(appId,getAppId());
    }

    public void startNewMessageChecker(){
        appContext.startNewMessageChecker();
    }

    public void wakeUpNewMessageChecker(){
        appContext.wakeUpNewMessageChecker();
    }

    public void stopNewMessageChecker(){
        appContext.stopNewMessageChecker();
    }

    public void setAppclipsExist(boolean value){
        appContext.setAppclipsExist(value);
    }

    /**
     * Scans the running processes for this pid and returns that process's name, or null when none
     * matches.
     */
    public String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();

        android.app.ActivityManager mActivityManager = (android.app.ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (android.app.ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;

    }

    public boolean isInBackGround() {
        return inBackGround;
    }

    public void setInBackGround(boolean inBackGround) {
        this.inBackGround = inBackGround;
    }

    /**
     * Passing true also clears inBackGround; passing false leaves it unchanged.
     */
    public void setAppInUse(boolean appInUse) {
        appContext.setAppInUse(appInUse);
        if(appInUse)
            inBackGround = false;

    }

    public boolean isAppInUse(){
        return appContext.isAppInUse();
    }

    public boolean isChattingWith(String subId) {
        return appContext.isChattingWith(subId);
    }

    public void onNewChattingMessage() {
        appContext.onNewChattingMessage();
    }

    public void setChattingWith(String subId, RealtimeChatting.NewMessageListener newMessageListener) {
        appContext.setChattingWith(subId, newMessageListener);
    }

    public void stopChattingMessageReciver() {
        appContext.stopChattingMessageReciver();
    }

    public NewMessageChecker getNewMessageChecker() {
        return appContext.getNewMessageChecker();
    }

    public int getVersionCode() {
        return appContext.getVersionCode();
    }

    public void setMpListNext(String userId, String typeId, String next) {
        appContext.setMpListNext(userId, typeId, next);
    }

    public String getMpListNext(String userId, String typeId) {
        return appContext.getMpListNext(userId, typeId);
    }

    public List<ClipMeta> getComplierClips() {
        return appContext.getComplierClips();
    }

    public AppParams.ArticleShareStat articleShareStat() {
        return appContext.articleShareStat();
    }

    /**
     * The two-argument form passes typeId "-1".
     */
    public void removeBadgeUpdateRefreshable(BadgeRefreshable badgeRefreshable,final BadgeRequestFactory.Type badgeType) {
        removeBadgeUpdateRefreshable(badgeRefreshable, badgeType, "-1");
    }

    public void addBadgeUpdateRefreshable(BadgeRefreshable badgeRefreshable, final BadgeRequestFactory.Type badgeType, String typeId) {
        appContext.addBadgeUpdateRefreshable(badgeRefreshable, badgeType, typeId);
    }

    public void removeBadgeUpdateRefreshable(BadgeRefreshable badgeRefreshable,final BadgeRequestFactory.Type badgeType, final String typeId) {
        appContext.removeBadgeUpdateRefreshable(badgeRefreshable, badgeType, typeId);
    }

    public BadgeTypeTree getBadgeTypeTree() {
        return appContext.getBadgeTypeTree();
    }

    /**
     * Judges by the default app's type, not the current one: PORTAL and MOMMY give true, any other
     * type gives false. It needs the default context to be in the map, or getAppType is called on
     * null.
     */
    public boolean isQrSupportApp() {
        AppContext defaultContext = appContextMap.get(defaultAppId);
        AppParams.AppType at = defaultContext.getAppType();
        boolean b;
        switch (at) {
            case PORTAL:
                b = true;
                break;
            case MOMMY:
                b = true;
                break;
            default:
                b = false;
                break;
        }
        return b;
    }

    /**
     * Only for a sub-app, returns the home activity that matches the default app's type:
     * AppSquareActivity for PORTAL and MommyActivity for MOMMY. Every other case returns null.
     */
    public Class getSupperActivity() {
        if (isSubApp()) {
            AppContext defaultContext = appContextMap.get(defaultAppId);
            AppParams.AppType at = defaultContext.getAppType();
            switch (at) {
                case PORTAL:
                    return AppSquareActivity.class;
                case MOMMY:
                    return MommyActivity.class;
                default:
                    break;
            }
        }
        return null;
    }

    public MessageNotifyServiceImpl getNoticeServiceImpl() {
        return appContext.getNoticeServiceImpl();
    }

    /**
     * Same choice as qqKey: a portal uses its own session, otherwise the parent's when a parent
     * exists.
     */
    public QQSession getQqSession() {
        return isPortal() ? appContext.getQqSession() : getBaseQqSession();
    }

    public boolean showLogo() {
        return appContext.showLogo();
    }

    public HashMap<String, String> getWebviewHeader() {
        return appContext.getWebviewHeader();
    }

    /**
     * Picks one push channel. forceGetui wins on any device. On Xiaomi devices, Xiaomi push is
     * used only in the main process and only with both id and key set, after which Getui and Baidu
     * are stopped. On Huawei devices a non-blank HMS app id is enough. Every other case goes to
     * initNormalPush.
     */
    public void initPush() {
        if (appContext.getAppParams().forceGetui()){
            initGetuiPush(appContext.getAppParams().getPushKey());
        }else if (PhoneUtils.isXiaoMi()){
            String appId = appContext.getAppParams().getMiPushAppId();
            String appKey = appContext.getAppParams().getMiPushAppKey();
            if (shouldInit() && StringUtils.isNotBlank(appId) && StringUtils.isNotBlank(appKey)) {
                initXiaoMiPush(appId, appKey);
                stopGetuiPush();
                stopBaiduPush();
            } else {
                initNormalPush();
            }
        }else if (PhoneUtils.isHuaWei()){
            String appId = appContext.getAppParams().getHWPushAppId();
            if (StringUtils.isNotBlank(appId)) {
                // The Huawei connection is asynchronous. If it fails, the failure listener falls
                // back to initNormalPush, after the other clients here have already been stopped.
                initHuaWeiPush();
                stopGetuiPush();
                stopBaiduPush();
                stopXiaoMiPush();
            } else {
                initNormalPush();
            }
        }else {
            initNormalPush();
        }

    }

    private void initHuaWeiPush(){
        Log.i(TAG, "init huawei push");
        // Connects with the push API: onConnected requests a token, a suspended connection is
        // ignored, and a failed one switches to initNormalPush.
        huaweiApiClient = new HuaweiApiClient.Builder(this).addApi(HuaweiPush.PUSH_API).addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected() {
                Log.i(TAG, "huawei push is onConnected");
                getHuaweiToken();
            }

            @Override
            public void onConnectionSuspended(int i) {

            }
        }).addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                Log.i(TAG, "onConnectionFailed, ErrorCode: " + connectionResult.getErrorCode());
                initNormalPush();
            }
        }).build();
        huaweiApiClient.connect();
    }

    /**
     * Follows the configured push type: GETUI starts Getui and stops the Baidu and Xiaomi clients,
     * BAIDU stops Getui and Xiaomi, and any other type does nothing.
     */
    public void initNormalPush(){
        Log.i(TAG, "init Normal push");
        AppParams.PushType pushType = appContext.getAppParams().getPushType();
        switch (pushType){
            case GETUI:
                initGetuiPush(appContext.getAppParams().getPushKey());
                stopBaiduPush();
                stopXiaoMiPush();
                break;
            case BAIDU:
                stopGetuiPush();
                stopXiaoMiPush();
                break;
        }
    }

    /**
     * Requests a token only while the client is connected; otherwise it just logs.
     */
    private void getHuaweiToken(){
        if (!huaweiApiClient.isConnected()) {
            Log.i(TAG, "get token failed, " + "HMS is disconnect.");
        } else {
            PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(huaweiApiClient);
            tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
                @Override
                public void onResult(TokenResult tokenResult) {
                }
            });
        }
    }

    private void initXiaoMiPush(String appId, String appKey){
        Log.i(TAG, "init xiaomi push");
        MiPushClient.registerPush(this, appId, appKey);
    }

    public void stopXiaoMiPush(){
        MiPushClient.unregisterPush(this);
    }

    private void initGetuiPush(String key){
        // Getui is started with this app's GetuiPushInitService, and received messages go to
        // GetuiPushMessageService.
        PushManager.getInstance().initialize(this, GetuiPushInitService.class);
        PushManager.getInstance().registerPushIntentService(this, GetuiPushMessageService.class);
    }

    public void stopGetuiPush() {
        PushManager.getInstance().turnOffPush(this);
    }

    private void initBaiduPush(String key){
        com.baidu.android.pushservice.PushManager.startWork(this, 0, key);
        com.baidu.android.pushservice.PushManager.enableLbs(getApplicationContext());
    }

    public void stopBaiduPush() {
    }


    public void initBlackbox() {
        FMAgent.init(this, true);
    }

    public static AMapLocation getUserLocation() {
        return userLocation;
    }

    public static void setUserLocation(AMapLocation userLocation) {
        ZhiyueApplication.userLocation = userLocation;
    }

    public String getMochuangAndroidKey() {
        return getBaseAppParams().getMochuangAndroidKey();
    }

    /**
     * True only when the running process with this pid has exactly the package name, that is, the
     * main process; processes with a suffix such as :pushservice give false.
     */
    private boolean shouldInit() {
        android.app.ActivityManager am = ((android.app.ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<android.app.ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (android.app.ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public MIPushHandler getMiPushHandler() {
        return miPushHandler;
    }

    static MessageNotifyServiceImpl getNotifyService(Context context) {
        // Casts the context's application context to this class, so it throws ClassCastException
        // for any other Application; the result comes from that app's current context.
        ZhiyueApplication zhiyueApplication = (ZhiyueApplication) context.getApplicationContext();
        return zhiyueApplication.getNoticeServiceImpl();
    }

    /**
     * @brief 接收到小米推送消息的处理 handler
     */
    public static class MIPushHandler extends Handler {

        /**
         * Application context passed in from onCreate, used to look up the notify service.
         */
        private Context context;

        MIPushHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj must hold the Xiaomi payload as a String, or the cast throws.
            final String pushMessage = (String) (msg.obj);
            // A null or empty payload is dropped. Otherwise the notify service is started with a
            // source whose prepare returns the payload, with the flag set to true.
            if (!TextUtils.isEmpty(pushMessage)) {
                Log.i(TAG, "MIPushHandler Is Received The Message" + pushMessage);
                ZhiyueApplication.getNotifyService(context).start(new MessageNotifyServiceImpl.IMessageNotifyServiceImp() {
                    @Override
                    public String prepare() {
                        return pushMessage;
                    }
                }, true);
            }
        }
    }

    /**
     * Follows the same device checks as initPush but only reports a name. It does not check
     * forceGetui or the main-process condition. For example, a Huawei device with a blank HMS id
     * and push type BAIDU gives "baidu". The starting "baidu" is overwritten on every branch.
     */
    public String getPushType(){
        String pushType = BAI_DU_PUSH_TYPE;
        AppParams params = getAppParams();
        if (PhoneUtils.isXiaoMi()){
            String appId = params.getMiPushAppId();
            String appKey = params.getMiPushAppKey();
            if (StringUtils.isNotBlank(appId) && StringUtils.isNotBlank(appKey)) {
                pushType = XIAO_MI_PUSH_TYPE;
            } else {
                pushType = getNormalPushType();
            }
        }else if (PhoneUtils.isHuaWei()){
            String appId = params.getHWPushAppId();
            if (StringUtils.isNotBlank(appId)) {
                pushType = HUA_WEI_PUSH_TYPE;
            } else {
                pushType = getNormalPushType();
            }
        }else {
            pushType = getNormalPushType();
        }

        return pushType;
    }

    /**
     * GETUI maps to "getui" and BAIDU to "baidu"; any other push type keeps the starting "getui".
     */
    private String getNormalPushType(){
        String pushType = "getui";
        AppParams.PushType type = appContext.getAppParams().getPushType();
        switch (type){
            case GETUI:
                pushType = GE_TUI_PUSH_TYPE;
                break;
            case BAIDU:
                pushType = BAI_DU_PUSH_TYPE;
                break;
        }

        return  pushType;
    }
}
