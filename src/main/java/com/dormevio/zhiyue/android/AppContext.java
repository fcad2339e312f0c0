package com.dormevio.zhiyue.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.dormevio.zhiyue.android.api.io.disk.ImageSaveStorage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.LastUpdateTime;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.service.AppPackage;
import com.dormevio.zhiyue.android.service.MessageNotifyServiceImpl;
import com.dormevio.zhiyue.android.service.NetworkReceiver;
import com.dormevio.zhiyue.android.service.draft.DraftManager;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.AppSettings;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ThemeUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueImageFetcher;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.chatting.RealtimeChatting;
import com.dormevio.zhiyue.android.view.activity.community.AppShareMaker;
import com.dormevio.zhiyue.android.view.activity.community.CommunityPostActivity;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.vip.NewMessageChecker;
import com.dormevio.zhiyue.android.view.activity.vip.QQSession;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcastReceiver;
import com.dormevio.zhiyue.android.view.badge.BadgeTypeTree;
import com.dormevio.zhiyue.android.view.controller.BadgeRefreshable;
import com.dormevio.zhiyue.android.view.controller.BadgeRequestFactory;
import com.dormevio.zhiyue.android.view.controller.BadgeUpdateController;
import com.dormevio.zhiyue.android.view.update.UpdateController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything that belongs to one app id: its settings (user settings, app params), its model, the
 * theme, badges, message checkers, share maker and image fetchers. ZhiyueApplication keeps one per
 * app id and hands most of its calls on to the current one. A sub-app of a portal or region app
 * has the context of that app as its parent.
 */
public class AppContext {

    /**
     * Each app id gets its own preferences file, "app_context_" plus the app id, so the first-use
     * flag is kept separately per app.
     */
    static final String PREFS = "app_context_";
    static final String PREF_USED = "used";
    // keys of the settings screen (res/xml/preferences.xml)
    static final String PREF_FONT_SIZE = "font_size";
    static final String PREF_NETWORK_SAVING = "network_saving";
    static final String PREF_SNS_AUTO_SHARE = "sns_auto_share";

    final ZhiyueApplication application;
    final String appId;
    final String parentAppId;
    final AppContext parentContext;

    UserSettings userSettings;
    AppParams appParams;
    SystemManagers systemManagers;
    ZhiyueModel zhiyueModel;
    String deviceId;
    SharedPreferences prefs;

    private AppPackage appPackage;
    private AppShareMaker appShareMaker;
    private ArticleContentTransform articleContentTransform;
    private ZhiyueImageFetcher internalImageFetcher;
    private DraftManager draftManager;
    private MessageNotifyServiceImpl noticeServiceImpl;
    private NewMessageChecker newMessageChecker;
    private QQSession qqSession;
    private ImageSaveStorage imageSaveStorage;
    private final BadgeTypeTree badgeTypeTree = new BadgeTypeTree();
    private BadgeBroadcastReceiver badgeReceiver;
    private final Map<BadgeRequestFactory.Type, BadgeUpdateController> badgeControllers = new HashMap<BadgeRequestFactory.Type, BadgeUpdateController>();

    private final Map<String, LastUpdateTime> lastUpdateTimes = new HashMap<String, LastUpdateTime>();
    private final Map<String, String> mpListNext = new HashMap<String, String>();

    /**
     * These flags are only set and read whole, never read-modify-written, so volatile is enough
     * for threads to see each other's writes without a lock.
     */
    private volatile boolean bindStatChanged;
    private volatile boolean regionChanged;
    private volatile boolean needRefreshMainMenu;
    private volatile boolean appInUse;
    private volatile boolean appStartupSuccess;
    private volatile boolean appclipsExist;

    private String chattingWith;
    private RealtimeChatting.NewMessageListener newMessageListener;

    public AppContext(ZhiyueApplication application, String appId, String parentAppId, AppContext parentContext) {
        this.application = application;
        this.appId = appId;
        this.parentAppId = parentAppId;
        this.parentContext = parentContext;
    }

    /**
     * Builds the settings, the model and the app-wide receivers. The model configures the
     * ZhiyueApi/ZhiyueService singletons, so the first context created decides their app id.
     */
    public void onCreate() {
        // Open the preferences first, because isFirstTime and setUsed read them.
        prefs = application.getSharedPreferences(PREFS + appId, Context.MODE_PRIVATE);
        userSettings = new UserSettings(application, appId);
        appParams = new AppParams(application);
        systemManagers = new SystemManagers(application, userSettings, appId);
        // The device id has to be known before the model is built, since the model takes it.
        deviceId = systemManagers.calcDeviceId();
        // A sub-app hands the model its parent as the portal and a portal-derived device id, but
        // still passes its own device id as the second id. A top-level app passes "" and the same
        // id twice.
        String portal = parentAppId != null ? parentAppId : "";
        String modelDeviceId = parentAppId != null ? SystemManagers.getPortalDeviceId(parentAppId, deviceId) : deviceId;
        zhiyueModel = new ZhiyueModel(appId, appParams.get("channel"), portal, modelDeviceId, deviceId,
                systemManagers, userSettings, true);
        // The receiver is registered on the application, not on an activity, so it lives until
        // onTerminate unregisters it.
        badgeReceiver = new BadgeBroadcastReceiver(badgeTypeTree);
        badgeReceiver.register(application);
        // Only the default app's context sets the application's default app type and starts push,
        // so both happen once however many contexts exist.
        if (appId.equals(application.getDefaultAppId())) {
            application.defaultAppType = appParams.appType();
            // nothing else starts the push channel of the app
            application.initPush();
        }
    }

    /**
     * Controllers are unregistered and then dropped, so a later addBadgeUpdateRefreshable builds
     * and registers a fresh one.
     */
    public void onTerminate() {
        stopNewMessageChecker();
        stopChattingMessageReciver();
        for (BadgeUpdateController c : badgeControllers.values()) {
            c.unregister();
        }
        badgeControllers.clear();
        // The receiver is null if onCreate never ran.
        if (badgeReceiver != null) {
            try {
                badgeReceiver.unregister(application);
            } catch (IllegalArgumentException ignored) {
                // not registered any more
            }
        }
        NetworkReceiver.unresister(application);
    }

    /** The app is being left for good: nothing more is sent in the background. */
    public void finish() {
        // The model is null when finish comes before onCreate.
        if (zhiyueModel != null) {
            zhiyueModel.stopBackgroundPost();
            zhiyueModel.closeLogger();
        }
    }

    // ------------------------------------------------------------------------------------------
    // identity and settings

    public Context getContext() {
        return application;
    }

    public String getAppId() {
        return appId;
    }

    public AppContext getParentContext() {
        return parentContext;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public AppParams getAppParams() {
        return appParams;
    }

    public ZhiyueModel getZhiyueModel() {
        return zhiyueModel;
    }

    public SystemManagers getSystemManager() {
        return systemManagers;
    }

    public AppParams.AppType getAppType() {
        return appParams.appType();
    }

    public String getAppChName() {
        String name = appParams.appChName();
        // Falls back to the application label when the app_name setting is blank.
        return StringUtils.isNotBlank(name) ? name
                : String.valueOf(application.getApplicationInfo().loadLabel(application.getPackageManager()));
    }

    public int getVersionCode() {
        return systemManagers.getVerCode();
    }

    public DisplayMetrics getDisplayMetrics() {
        return systemManagers.getDisplayMetrics();
    }

    /**
     * Built once, with the name as it was at the first call.
     */
    public synchronized AppPackage getAppPackage() {
        if (appPackage == null)
            appPackage = new AppPackage(application, getAppChName());
        return appPackage;
    }

    /** The style of the app's theme setting (a theme name such as "blue_st01x"; Grey when unset). */
    public int getThemeRs() {
        return ThemeUtils.getThemeRes(appParams.get("theme"));
    }

    public boolean isFirstTime() {
        // Stays true until setUsed. apply writes to disk later, but the new value is read back at
        // once.
        return !prefs.getBoolean(PREF_USED, false);
    }

    public void setUsed() {
        prefs.edit().putBoolean(PREF_USED, true).apply();
    }

    // ------------------------------------------------------------------------------------------
    // switches and texts of the app

    public boolean isVipSystem() {
        // A VIP-type app always counts as a VIP system, whatever the vip_system switch says.
        return appParams.appType() == AppParams.AppType.VIP || appParams.isOn("vip_system");
    }

    public boolean showPublish() {
        return appParams.isOn("show_publish");
    }

    public boolean needWaterMark() {
        return appParams.isOn("water_mark");
    }

    public boolean showAd() {
        return appParams.showAd();
    }

    public AppParams.AdType getAdType() {
        return appParams.getAdType();
    }

    public boolean isDebugPush() {
        return appParams.isOn("debug_push");
    }

    public boolean enableSMS() {
        return appParams.isOn("enable_sms");
    }

    public boolean showNoteUser() {
        return appParams.isOn("show_note_user");
    }

    public boolean communityShowLoc() {
        return appParams.isOn("community_show_loc");
    }

    public boolean isMpList() {
        return appParams.isOn("mp_list");
    }

    public boolean showLogo() {
        return appParams.isOn("show_logo");
    }

    public boolean isOrderEnabled() {
        return appParams.isOrderEnabled();
    }

    public AppParams.ArticleShareStat articleShareStat() {
        return appParams.getArticleShareStat();
    }

    public AppParams.NavType getNavType() {
        return appParams.getNavType();
    }

    public boolean isNav() {
        return appParams.isNav();
    }

    public boolean isFixNav() {
        return appParams.isFixNav();
    }

    /** Ordinal of AppParams.FixNavType. */
    public int getFixNavType() {
        // Reordering FixNavType changes the number returned here.
        return appParams.getFixNavType().ordinal();
    }

    public AppParams.NavBlockType getBlockType() {
        return appParams.getNavBlockType();
    }

    public CardLink.ShowType getDefaultShowType() {
        // An empty or unknown show_type gives CARD. The name is matched ignoring case.
        return AppParams.enumValue(CardLink.ShowType.class, appParams.get("show_type"), CardLink.ShowType.CARD);
    }

    public IReLoadableMainActivity.DataType getMainDefaultDataType() {
        return AppParams.enumValue(IReLoadableMainActivity.DataType.class, appParams.get("main_data_type"),
                IReLoadableMainActivity.DataType.CLIP_FEED);
    }

    public String getAboutText() {
        return appParams.get("about_text");
    }

    public String getKF() {
        return appParams.get("kf");
    }

    public String getVerifyHot() {
        return appParams.get("verify_hot");
    }

    public String getAddrText() {
        return appParams.get("addr_text");
    }

    public String getTrace() {
        return appParams.get("trace");
    }

    public String getVoiceCode() {
        return appParams.get("voice_code");
    }

    public String getVoiceMsg() {
        return appParams.get("voice_msg");
    }

    public String getBarUrl() {
        return appParams.get("bar_url");
    }

    public String getQr() {
        return appParams.get("qr");
    }

    public String getUrlDefaultParam() {
        return appParams.get("url_default_param");
    }

    public String appStartupArgs() {
        return appParams.get("startup_args");
    }

    public String getTingyunAndroid() {
        return appParams.getTingyunAndroid();
    }

    public String qqKey() {
        return appParams.getQqKey();
    }

    public String getWxKey() {
        return appParams.getWxKey();
    }

    /** Headers a webview sends to the app's own pages: the client identity of the HTTP client. */
    public HashMap<String, String> getWebviewHeader() {
        // A new map on every call, so callers may change it. It is empty while the model or its
        // auth handler is missing.
        HashMap<String, String> header = new HashMap<String, String>();
        if (zhiyueModel != null && zhiyueModel.getAuthHandler() != null) {
            header.putAll(zhiyueModel.getAuthHandler().getMap());
        }
        return header;
    }

    // ------------------------------------------------------------------------------------------
    // reading settings of the user (settings screen)

    private SharedPreferences defaultPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    public WebSettings.TextSize getArticleFontSize() {
        // An unset or unknown font size gives NORMAL.
        return AppParams.enumValue(WebSettings.TextSize.class, defaultPrefs().getString(PREF_FONT_SIZE, null),
                WebSettings.TextSize.NORMAL);
    }

    /** False in the data-saving reading mode ("1"), where articles show without images. */
    public boolean isArticleNeedImage() {
        return !"1".equals(defaultPrefs().getString(PREF_NETWORK_SAVING, "0"));
    }

    public boolean autoShare() {
        return defaultPrefs().getBoolean(PREF_SNS_AUTO_SHARE, false);
    }

    // ------------------------------------------------------------------------------------------
    // state of this run

    public boolean isBindStatChanged() {
        return bindStatChanged;
    }

    /**
     * Stays set until clearUserChanged is called.
     */
    public void onUserChanged() {
        bindStatChanged = true;
    }

    public void clearUserChanged() {
        bindStatChanged = false;
    }

    public boolean isRegionChanged() {
        return regionChanged;
    }

    public void setRegionChanged(boolean regionChanged) {
        this.regionChanged = regionChanged;
    }

    public void setNeedRefreshMainMenu(boolean v) {
        needRefreshMainMenu = v;
    }

    public boolean needRefreshMainMenu() {
        return needRefreshMainMenu;
    }

    public boolean isAppInUse() {
        return appInUse;
    }

    public void setAppInUse(boolean appInUse) {
        this.appInUse = appInUse;
    }

    public boolean isAppStartupSuccess() {
        return appStartupSuccess;
    }

    public void setAppStartupSuccess(boolean appStartupSuccess) {
        this.appStartupSuccess = appStartupSuccess;
    }

    public void setAppclipsExist(boolean value) {
        appclipsExist = value;
    }

    /** The app's columns as the model holds them; empty until they have been loaded. */
    public List<ClipMeta> getComplierClips() {
        // Never returns null. Before onCreate, or before the model has columns, callers get a new
        // empty list.
        List<ClipMeta> clips = zhiyueModel != null ? zhiyueModel.getAppClips() : null;
        return clips != null ? clips : new ArrayList<ClipMeta>(0);
    }

    /** The time the given clip list was last refreshed in this run, created on first use. */
    public LastUpdateTime grabClipLastUpdateTime(String clipType) {
        // The map is shared between threads. Holding its lock across the get and the put means two
        // threads asking for "news" at once get the same instance.
        synchronized (lastUpdateTimes) {
            LastUpdateTime t = lastUpdateTimes.get(clipType);
            if (t == null) {
                // A time of 0 means the list has not been refreshed in this run.
                t = new LastUpdateTime(clipType, 0);
                lastUpdateTimes.put(clipType, t);
            }
            return t;
        }
    }

    /**
     * Null or unnamed values are ignored.
     */
    public void restoreLastUpdateTimes(LastUpdateTime lastUpdateTime) {
        if (lastUpdateTime == null || lastUpdateTime.getName() == null)
            return;
        synchronized (lastUpdateTimes) {
            LastUpdateTime t = lastUpdateTimes.get(lastUpdateTime.getName());
            // An existing entry keeps its identity and only takes the time, so holders of the
            // instance from grabClipLastUpdateTime see the restored value.
            if (t == null)
                lastUpdateTimes.put(lastUpdateTime.getName(), lastUpdateTime);
            else
                t.setTime(lastUpdateTime.getTime());
        }
    }

    public void setMpListNext(String userId, String typeId, String next) {
        synchronized (mpListNext) {
            // The key joins both ids, e.g. user "42" and type "7" give "42/7".
            mpListNext.put(userId + "/" + typeId, next);
        }
    }

    public String getMpListNext(String userId, String typeId) {
        synchronized (mpListNext) {
            return mpListNext.get(userId + "/" + typeId);
        }
    }

    // ------------------------------------------------------------------------------------------
    // helpers built on first use

    public synchronized AppShareMaker getAppShareMaker() {
        if (appShareMaker == null)
            appShareMaker = new AppShareMaker(this);
        return appShareMaker;
    }

    public HtmlParserImpl getHtmlParserImpl() {
        // Needs onCreate to have run, since the model is read directly.
        return zhiyueModel.getHtmlParserImpl();
    }

    public synchronized ArticleContentTransform getArticleContentTransform() {
        // Screen size and theme are taken at the first call only. A missing image dir is passed as
        // "".
        if (articleContentTransform == null) {
            DisplayMetrics dm = getDisplayMetrics();
            File imageDir = systemManagers.getAppImageDir();
            articleContentTransform = new ArticleContentTransform(dm.widthPixels, dm.heightPixels,
                    imageDir != null ? imageDir.getAbsolutePath() : "", appParams.get("theme"));
        }
        return articleContentTransform;
    }

    public synchronized ZhiyueImageFetcher getInternalImageFetcher() {
        if (internalImageFetcher == null)
            internalImageFetcher = new ZhiyueImageFetcher(application, zhiyueModel);
        return internalImageFetcher;
    }

    /**
     * A new scoped fetcher on each call; all of them share the one internal fetcher.
     */
    public ZhiyueScopedImageFetcher createScopedImageFetcher() {
        return new ZhiyueScopedImageFetcher(getInternalImageFetcher());
    }

    public Class<?> getPostNewActivity() {
        return CommunityPostActivity.class;
    }

    public synchronized DraftManager getDraftManager() {
        if (draftManager == null)
            draftManager = new DraftManager(zhiyueModel);
        return draftManager;
    }

    public synchronized MessageNotifyServiceImpl getNoticeServiceImpl() {
        if (noticeServiceImpl == null)
            noticeServiceImpl = new MessageNotifyServiceImpl(application, userSettings);
        return noticeServiceImpl;
    }

    public synchronized QQSession getQqSession() {
        if (qqSession == null)
            qqSession = new QQSession(application);
        return qqSession;
    }

    public synchronized ImageSaveStorage getImageSaveStorage() {
        if (imageSaveStorage == null)
            imageSaveStorage = new ImageSaveStorage(systemManagers.getAppCacheDir(), AppSettings.IMAGE_SAVE_DIR);
        return imageSaveStorage;
    }

    public void checkNewVersion(Activity activity) {
        File downloadDir = systemManagers.getDownloadDir();
        // Does nothing when there is no download dir.
        if (downloadDir != null)
            new UpdateController(application, downloadDir.toString()).execute(userSettings, false, activity);
    }

    // ------------------------------------------------------------------------------------------
    // badges

    public BadgeBroadcastReceiver getBadgeReceiver() {
        return badgeReceiver;
    }

    public BadgeTypeTree getBadgeTypeTree() {
        return badgeTypeTree;
    }

    public void addBadgeUpdateRefreshable(BadgeRefreshable badgeRefreshable, BadgeRequestFactory.Type badgeType,
            String typeId) {
        // One controller per badge type, registered with its first refreshable. Removing
        // refreshables never unregisters it; only onTerminate does.
        synchronized (badgeControllers) {
            BadgeUpdateController c = badgeControllers.get(badgeType);
            if (c == null) {
                c = new BadgeUpdateController(application, badgeType);
                c.register();
                badgeControllers.put(badgeType, c);
            }
            c.addBadgeRefreshable(badgeRefreshable, typeId);
        }
    }

    public void removeBadgeUpdateRefreshable(BadgeRefreshable badgeRefreshable, BadgeRequestFactory.Type badgeType,
            String typeId) {
        synchronized (badgeControllers) {
            BadgeUpdateController c = badgeControllers.get(badgeType);
            if (c != null)
                c.removeBadgeRefreshable(badgeRefreshable, typeId);
        }
    }

    // ------------------------------------------------------------------------------------------
    // message checkers

    public synchronized NewMessageChecker getNewMessageChecker() {
        // Null until startNewMessageChecker has run once.
        return newMessageChecker;
    }

    public synchronized void startNewMessageChecker() {
        if (newMessageChecker == null)
            newMessageChecker = new NewMessageChecker(zhiyueModel);
        newMessageChecker.start();
    }

    public synchronized void wakeUpNewMessageChecker() {
        if (newMessageChecker != null)
            newMessageChecker.wakeUp();
    }

    public synchronized void stopNewMessageChecker() {
        // Stopping keeps the instance, so a later start reuses the same checker.
        if (newMessageChecker != null)
            newMessageChecker.stop();
    }

    public synchronized boolean isChattingWith(String subId) {
        // A null subId never matches.
        return chattingWith != null && chattingWith.equals(subId);
    }

    public synchronized void setChattingWith(String subId, RealtimeChatting.NewMessageListener newMessageListener) {
        // Only one chat at a time; a new call replaces the previous chat and listener.
        this.chattingWith = subId;
        this.newMessageListener = newMessageListener;
    }

    /** Tells the open chat that a message came in. */
    public void onNewChattingMessage() {
        RealtimeChatting.NewMessageListener l;
        synchronized (this) {
            // The listener is read under the lock but called outside it, so its callback does not
            // run while holding this context's monitor, which guards the other synchronized
            // methods.
            l = newMessageListener;
        }
        if (l != null)
            l.onNewMessage();
    }

    public synchronized void stopChattingMessageReciver() {
        chattingWith = null;
        newMessageListener = null;
    }
}
