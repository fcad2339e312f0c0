/*
 * Gathers the app's client-side state and its server calls behind one object. Most public methods
 * pass their arguments straight to the ZhiyueApi singleton, while the rest feed responses into
 * lazily built manager objects and cached fields. The constructor must run first, because it hands
 * the app, device and settings values to ZhiyueApi.set before any other method here calls
 * ZhiyueApi.getInstance(). Startup, login, sign-up and logout responses all pass through
 * preProcessAppStartup, which spreads one AppStartup over the version, clip lists, user, feed,
 * contributions, build parameters, resources, counts, host URL, score rules, portal items and
 * digest. Managers reach each other through the getters, so building one may build several others
 * first.
 */
package com.dormevio.zhiyue.android.model;

import android.net.Uri;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.amap.api.location.AMapLocation;
import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessageWithToken;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.api.model.meta.AppDistrict;
import com.dormevio.zhiyue.android.api.model.meta.AppResource;
import com.dormevio.zhiyue.android.api.model.meta.AppResourceBvo;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.AppVersion;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.BindUser;
import com.dormevio.zhiyue.android.api.model.meta.BuildParam;
import com.dormevio.zhiyue.android.api.model.meta.ContribWithUserBvo;
import com.dormevio.zhiyue.android.api.model.meta.DataMessage;
import com.dormevio.zhiyue.android.api.model.meta.HostQueryResult;
import com.dormevio.zhiyue.android.api.model.meta.LikeResult;
import com.dormevio.zhiyue.android.api.model.meta.MemberVerifyMeta;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedBvo;
import com.dormevio.zhiyue.android.api.model.meta.ResultMessage;
import com.dormevio.zhiyue.android.api.model.meta.ScoreMallRecommend;
import com.dormevio.zhiyue.android.api.model.meta.ScoreRuleItem;
import com.dormevio.zhiyue.android.api.model.meta.ScoreRules;
import com.dormevio.zhiyue.android.api.model.meta.SocialShare;
import com.dormevio.zhiyue.android.api.model.meta.TalkPostData;
import com.dormevio.zhiyue.android.api.model.meta.UpdateUserResult;
import com.dormevio.zhiyue.android.api.model.meta.VoActionResult;
import com.dormevio.zhiyue.android.api.model.meta.VoCss;
import com.dormevio.zhiyue.android.api.model.meta.VoSearchResult;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.api.model.meta.VoSetting;
import com.dormevio.zhiyue.android.api.model.meta.VoUserFeeds;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.api.provider.LoggerProvider;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.exception.GetAppClipsFailedException;
import com.dormevio.zhiyue.android.model.manager.AgreeUsersManager;
import com.dormevio.zhiyue.android.model.manager.AppClipManager;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;
import com.dormevio.zhiyue.android.model.manager.AppPortalItemsNewManager;
import com.dormevio.zhiyue.android.model.manager.AppResBuilder;
import com.dormevio.zhiyue.android.model.manager.ArticleManager;
import com.dormevio.zhiyue.android.model.manager.CardMetaBuilder;
import com.dormevio.zhiyue.android.model.manager.ChattingMessageUserManager;
import com.dormevio.zhiyue.android.model.manager.ClipManager;
import com.dormevio.zhiyue.android.model.manager.ContribManagers;
import com.dormevio.zhiyue.android.model.manager.CoverManager;
import com.dormevio.zhiyue.android.model.manager.CuttUserDataManager;
import com.dormevio.zhiyue.android.model.manager.DiscoverGroupManagers;
import com.dormevio.zhiyue.android.model.manager.DiscoverUserManagers;
import com.dormevio.zhiyue.android.model.manager.MessageManagers;
import com.dormevio.zhiyue.android.model.manager.MpMembersManager;
import com.dormevio.zhiyue.android.model.manager.MyArticleReverseManager;
import com.dormevio.zhiyue.android.model.manager.MyExtensionDataManager;
import com.dormevio.zhiyue.android.model.manager.MyGrabManager;
import com.dormevio.zhiyue.android.model.manager.MyLikedManager;
import com.dormevio.zhiyue.android.model.manager.MySecondHandManager;
import com.dormevio.zhiyue.android.model.manager.OrderManagers;
import com.dormevio.zhiyue.android.model.manager.OtherCenterCommentsManager;
import com.dormevio.zhiyue.android.model.manager.OtherCenterDongtaiManager;
import com.dormevio.zhiyue.android.model.manager.OtherCenterLikeManager;
import com.dormevio.zhiyue.android.model.manager.PortalAppsManager;
import com.dormevio.zhiyue.android.model.manager.PortalRegionListManager;
import com.dormevio.zhiyue.android.model.manager.QiniuUploadManager;
import com.dormevio.zhiyue.android.model.manager.ScoreRulesManager;
import com.dormevio.zhiyue.android.model.manager.ServiceAccountManager;
import com.dormevio.zhiyue.android.model.manager.ServiceProviderManager;
import com.dormevio.zhiyue.android.model.manager.SpManagers;
import com.dormevio.zhiyue.android.model.manager.StreetMoreClipManager;
import com.dormevio.zhiyue.android.model.manager.TraceActionManager;
import com.dormevio.zhiyue.android.model.manager.UserActivitysManager;
import com.dormevio.zhiyue.android.model.manager.UserFeedManager;
import com.dormevio.zhiyue.android.model.manager.UserFollowManager;
import com.dormevio.zhiyue.android.model.manager.UserManager;
import com.dormevio.zhiyue.android.model.meta.AccountHistory;
import com.dormevio.zhiyue.android.model.meta.ad.AdItemMetas;
import com.dormevio.zhiyue.android.model.meta.app.AppPayItem;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleEditText;
import com.dormevio.zhiyue.android.model.meta.article.ArticleIssue;
import com.dormevio.zhiyue.android.model.meta.article.LikeCommentMeta;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverDiscover;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverMyGroups;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMeta;
import com.dormevio.zhiyue.android.model.meta.chatting.WhoViewMeMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.clip.ClipTagFilterMeta;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMetas;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.DraftType;
import com.dormevio.zhiyue.android.model.meta.grab.GrabActionMessage;
import com.dormevio.zhiyue.android.model.meta.grab.GrabApplyResultMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabSettingsMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinBoardMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinDetailMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerFloorMeta;
import com.dormevio.zhiyue.android.model.meta.order.DiscountMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderDeliveryMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderMemberMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderPayParams;
import com.dormevio.zhiyue.android.model.meta.order.ProductRecommendMeta;
import com.dormevio.zhiyue.android.model.meta.order.ProductReferMeta;
import com.dormevio.zhiyue.android.model.meta.order.ShareStatMeta;
import com.dormevio.zhiyue.android.model.meta.pay.PayInfoMeta;
import com.dormevio.zhiyue.android.model.meta.pay.PayReportRespMeta;
import com.dormevio.zhiyue.android.model.meta.personal.CommentMessageListBvo;
import com.dormevio.zhiyue.android.model.meta.personal.Message2MeListBvo;
import com.dormevio.zhiyue.android.model.meta.personal.MyCommentBvo;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.second_hand.SecondHandPortalData;
import com.dormevio.zhiyue.android.model.meta.second_hands.SecondHandPostActionMessage;
import com.dormevio.zhiyue.android.model.meta.second_hands.SecondHandTypeMeta;
import com.dormevio.zhiyue.android.model.meta.second_hands.SecondHandsListItems;
import com.dormevio.zhiyue.android.model.meta.sp.SpCallHomeHeader;
import com.dormevio.zhiyue.android.model.meta.sp.SpCallHomeSpecial;
import com.dormevio.zhiyue.android.model.meta.sp.SpCallHomeTopic;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.meta.user.UserBasicMeta;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.model.meta.userfollow.UserFollowMetaList;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.LocationDetecter;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Share.ShareSNSManager;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.http.AuthHandler;
import com.dormevio.zhiyue.android.utils.http.HttpUtils;
import com.dormevio.zhiyue.android.utils.im.RongCloudWrapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicAttentionMain;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBeans;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListHeadMainBean;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListMainBean;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicTopBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

/**
 * Keeps one instance of each manager and the last known startup data. appResource and buildParam
 * are read and swapped under two read-write locks in the load and get methods. Where both locks
 * are held at once, the build-param lock is the outer one and the app-resource lock is taken
 * inside it.
 */
public class ZhiyueModel {

    /**
     * Tag for the debug logs written while a startup response is processed.
     */
    static final String TAG = ZhiyueModel.class.getSimpleName();

    /**
     * The app this model serves. The build-param methods send it to the API, and
     * loadBuildParam(excuteType, appId) compares against it to decide whether a loaded resource
     * may replace the cached one.
     */
    final String appId;
    /**
     * Null after construction. preProcessAppStartup replaces it when a response carries a version,
     * and appVerion() fills it from the API while it is still null.
     */
    AppVersion appVersion;
    /**
     * Cached by getShareShareApp once the API returns a non-null value; getShareApp only reads it.
     */
    SocialShare shareApp;
    /**
     * Read under rwAppResLocker's read lock in getAppResource and replaced under its write lock in
     * loadAppResource. preProcessAppStartup also sets it from a startup response.
     */
    AppResource appResource;
    /**
     * Read in getBuildParam and set in the load methods under rwBuildParamLocker.
     * preProcessAppStartup also sets it when a startup response carries one.
     */
    BuildParam buildParam;
    /**
     * Passed unchanged into the CuttUserDataManager, UserFeedManager, MyLikedManager and
     * MyGrabManager constructors.
     */
    private boolean needSummary;
    SystemManagers systemManagers;
    /**
     * Each manager field below starts null and is filled by its getter on first use; after that
     * the getter returns the same instance.
     */
    ArticleManager articleManager = null;
    ClipManager clipManager = null;
    CoverManager coverManager = null;
    UserFeedManager userFeedManager = null;
    MyLikedManager myLikedManager = null;
    LocationDetecter locationDetector = null;
    /**
     * Written only by setLocation and read only by getLocation. The location sent with
     * contributions comes from getLocationDetector() instead.
     */
    AMapLocation location;
    AppClipManager appClipManager = null;
    UserManager userManager = null;
    ContribManagers contribManagers = null;
    ChattingMessageUserManager chattingMessageManagers = null;
    PortalAppsManager portalAppsManager = null;
    AppCountsManager appCountsManager = null;
    CuttUserDataManager cuttUserDataManager = null;
    DiscoverUserManagers discoverUserManagers = null;
    AppResBuilder appResBuilder = null;
    MyArticleReverseManager myArticleReverseManager = null;
    DiscoverGroupManagers discoverGroupManagers = null;
    MpMembersManager mpMembersManager = null;
    MessageManagers messageManagers = null;
    OrderManagers orderManagers = null;
    SpManagers spManagers = null;
    private ArticleAbstractTransform articleAbstractTransform;
    private UserSettings userSettings;
    PortalRegionListManager portalRegionListManager = null;
    MyExtensionDataManager myExtensionDataManager = null;
    QiniuUploadManager qiniuUploadManager = null;
    ScoreRulesManager scoreRulesManager = null;
    StreetMoreClipManager streetMoreClipManager = null;
    AppPortalItemsNewManager appPortalItemsNewManager = null;
    MyGrabManager myGrabManager = null;
    AgreeUsersManager agreeUsersManager = null;
    CardMetaBuilder cardMetaBuilder = null;
    ServiceProviderManager serviceProviderManager = null;
    ServiceAccountManager serviceAccountManager = null;
    ShareSNSManager shareSNSManager = null;
    TraceActionManager traceActionManager = null;
    OtherCenterDongtaiManager otherCenterDongtaiManager = null;
    UserActivitysManager userActivitysManager = null;
    OtherCenterCommentsManager otherCenterCommentsManager = null;
    OtherCenterLikeManager otherCenterLikeManager = null;
    MySecondHandManager mySecondHandManager = null;
    UserFollowManager userFollowManager = null;
    HtmlParserImpl htmlParserImpl = null;
    /**
     * Set to true in preProcessAppStartup when a new user record lacks a region that the
     * previously held user had. No method of this class sets it back to false.
     */
    public boolean mayRegionCovered;
    /**
     * Shared by the timing logs: a getter resets it before building its manager and logs the
     * milliseconds elapsed since. When one getter builds another, the inner getter resets it, so
     * the outer log measures only from that reset.
     */
    long startTime = SystemClock.uptimeMillis();
    /**
     * Tag of the timing logs that the constructor and the manager getters write with Log.e.
     */
    String TAG1 = "ZhiyueApplication1";
    /**
     * 读写锁，写占位的时候不能读
     */
    ReentrantReadWriteLock rwAppResLocker = new ReentrantReadWriteLock();

    /**
     * Guards buildParam. Each load holds it in write mode for the whole load, including the API
     * call, so getBuildParam waits until a running load ends.
     */
    ReentrantReadWriteLock rwBuildParamLocker = new ReentrantReadWriteLock();

    /**
     * Stores the settings and system managers, then configures the ZhiyueApi singleton. The
     * several uptime readings only feed debug logs and change no state other than startTime.
     */
    public ZhiyueModel(String app, String channel, String portal,
                       String deviceId, String phoneUID, SystemManagers systemManagers,
                       UserSettings userSettings, boolean needSummary) {
        startTime = SystemClock.uptimeMillis();
        Log.e(TAG1, "model   " + (SystemClock.uptimeMillis() - startTime));
        startTime = SystemClock.uptimeMillis();
        appId = app;
        this.userSettings = userSettings;
        this.systemManagers = systemManagers;
        this.needSummary = needSummary;
        String verName = systemManagers.getVerName();
        boolean isVipBaned = userSettings.isVipBaned();
        // Configures the shared API with the app id, device id, version name, channel, portal,
        // both VIP flags, system managers, settings and phone UID. This runs before any other
        // method of this class calls ZhiyueApi.getInstance().
        ZhiyueApi.set(appId, deviceId, verName, channel, portal, userSettings.isVip(), isVipBaned, systemManagers, userSettings, phoneUID);
        // appVersion stays null until a startup response or appVerion() supplies one.
        appVersion = null;
        Log.e(TAG1, "model   " + (SystemClock.uptimeMillis() - startTime));
        startTime = SystemClock.uptimeMillis();
        Log.e(TAG1, "model   " + (SystemClock.uptimeMillis() - startTime));
        startTime = SystemClock.uptimeMillis();

    }

    /**
     * Builds the managers most screens need up front. Order is not needed for correctness, since
     * each getter builds its own dependencies first; the repeated getAppCountsManager call returns
     * the instance made by the first.
     */
    public void initManager() {
        getAppCountsManager();
        getUserManager();
        getAppResBuilder();
        getAppCountsManager();
        getArticleManager();
        getClipManager();
        getCardMetaBuilder();
        getAppPortalItemsNewManager();
        getUserFeedManager();
        getOrderManagers();
        getStreetMoreClipManager();
        getScoreRulesManager();

    }


    /**
     * Built on first use from the shared HtmlParserImpl and that parser's size, so both agree on
     * one width. ClipManager, UserFeedManager, OrderManagers, CardMetaBuilder and AppResBuilder
     * all receive this same instance.
     */
    private ArticleAbstractTransform getArticleAbstractTransform() {
        if (articleAbstractTransform == null)
            articleAbstractTransform = new ArticleAbstractTransform(getHtmlParserImpl().getSize(), getHtmlParserImpl());
        return articleAbstractTransform;
    }

    /**
     * Lazy getter: builds the manager on the first call, logs how long construction took under
     * TAG1, and returns the stored instance on later calls. Most manager getters below follow this
     * same shape.
     */
    public ArticleManager getArticleManager() {
        if (articleManager == null) {
            startTime = SystemClock.uptimeMillis();
            articleManager = new ArticleManager();
            Log.e(TAG1, "model  getArticleManager " + (SystemClock.uptimeMillis() - startTime));
        }
        return articleManager;
    }

    /**
     * Needs the platform location manager and context from systemManagers. postContribute,
     * updateContribute and DiscoverUserManagers use the detector this returns.
     */
    public LocationDetecter getLocationDetector() {
        if (locationDetector == null) {
            startTime = SystemClock.uptimeMillis();
            locationDetector = new LocationDetecter(systemManagers.getLocationManager(), systemManagers.getContext());
            Log.e(TAG1, "model  getLocationDetector " + (SystemClock.uptimeMillis() - startTime));
        }
        return locationDetector;
    }

    /**
     * SpManagers, UserManager, ClipManager, UserFeedManager, CardMetaBuilder and
     * AppPortalItemsNewManager share this one AppClipManager. preProcessAppStartup writes the
     * startup and navigation clip lists into it.
     */
    public AppClipManager getAppClipManager() {
        if (appClipManager == null) {
            startTime = SystemClock.uptimeMillis();
            appClipManager = new AppClipManager();
            Log.e(TAG1, "model  getAppClipManager " + (SystemClock.uptimeMillis() - startTime));
        }
        return appClipManager;
    }

    /**
     * Builds resources with the full screen width in pixels, unlike ClipManager and
     * CardMetaBuilder, which get the density-scaled width from getMaxArticleImageWidth.
     * loadAppResource and preProcessAppStartup both build resources through it.
     */
    public AppResBuilder getAppResBuilder() {
        if (appResBuilder == null) {
            startTime = SystemClock.uptimeMillis();
            appResBuilder = new AppResBuilder(getArticleAbstractTransform(), getHtmlParserImpl(), getMaxWidthPixels());
            Log.e(TAG1, "model  getAppResBuilder " + (SystemClock.uptimeMillis() - startTime));
        }
        return appResBuilder;
    }

    /**
     * Holds the select and group "more clips" lists that the four delegating methods near the end
     * of this class read and write.
     */
    public StreetMoreClipManager getStreetMoreClipManager() {
        if (streetMoreClipManager == null) {
            startTime = SystemClock.uptimeMillis();
            streetMoreClipManager = new StreetMoreClipManager();
            Log.e(TAG1, "model  getStreetMoreClipManager " + (SystemClock.uptimeMillis() - startTime));
        }
        return streetMoreClipManager;
    }

    /**
     * Returns whatever is cached and makes no request; appVerion() is the method that fetches when
     * nothing is held.
     */
    public AppVersion getAppVersion() {
        return appVersion;
    }

    /**
     * One parser, created with a fixed size argument of 320, is handed to every manager and
     * transform built here, so all of them parse HTML with the same settings.
     */
    public HtmlParserImpl getHtmlParserImpl() {
        if (htmlParserImpl == null) {
            htmlParserImpl = new HtmlParserImpl(320);
        }
        return htmlParserImpl;
    }

    /**
     * Read after a startup or login response to learn whether the server's user record lacked a
     * region that the previously held user record had.
     */
    public boolean isMayRegionCovered() {
        return mayRegionCovered;
    }

    /**
     * Returned as is; a caller holding its read lock keeps loadAppResource from swapping the
     * resource until it unlocks.
     */
    public ReentrantReadWriteLock getRwAppResLocker() {
        return rwAppResLocker;
    }

    /**
     * Returned as is; a caller holding its read lock keeps the build-param load methods from
     * running until it unlocks.
     */
    public ReentrantReadWriteLock getRwBuildParamLocker() {
        return rwBuildParamLocker;
    }

    /**
     * Returns the digest map saved by the API, or an empty TreeMap when it holds none.
     * updateAppDigest reads and writes entries through this method, and appStartup serializes its
     * result into the request.
     */
    public Map<String, String> getAppDigest() {
        Map<String, String> r = ZhiyueApi.getInstance().getSavedAppDigestMap();
        if (r == null)
            r = new TreeMap<String, String>();
        return r;
    }

    public AuthHandler getAuthHandler() {
        return ZhiyueApi.getInstance().getAuthHandler();
    }

    /**
     * Replaces the API's token directly, without the UserManager.handleTokenChanged() call that
     * login and sign-up make after their own token change.
     */
    public void setNewToken(String token) {
        ZhiyueApi.getInstance().setNewToken(token);
    }

    /**
     * The same uploader serves uploadImage and the ChattingMessageUserManager built below.
     */
    public QiniuUploadManager getQiniuUploadManager() {
        if (qiniuUploadManager == null) {
            startTime = SystemClock.uptimeMillis();
            qiniuUploadManager = new QiniuUploadManager();
            Log.e(TAG1, "model  getQiniuUploadManager " + (SystemClock.uptimeMillis() - startTime));
        }
        return qiniuUploadManager;
    }

    /**
     * SpManagers is built around the shared AppClipManager and is cleared by clearOnUserChanged.
     */
    public SpManagers getSpManagers() {
        if (spManagers == null) {
            startTime = SystemClock.uptimeMillis();
            spManagers = new SpManagers(getAppClipManager());
            Log.e(TAG1, "model  getSpManagers " + (SystemClock.uptimeMillis() - startTime));
        }
        return spManagers;
    }

    /**
     * Depends on UserManager, so the first call may also build UserManager and AppClipManager.
     */
    public PortalRegionListManager getPortalRegionListManager() {
        if (portalRegionListManager == null) {
            startTime = SystemClock.uptimeMillis();
            portalRegionListManager = new PortalRegionListManager(getUserManager());
            Log.e(TAG1, "model  getPortalRegionListManager " + (SystemClock.uptimeMillis() - startTime));
        }
        return portalRegionListManager;
    }

    public SystemManagers getSystemManagers() {
        return systemManagers;
    }

    /**
     * Built on first use without a timing log, unlike most getters here.
     */
    public UserFollowManager getUserFollowManager() {
        if (userFollowManager == null) {
            userFollowManager = new UserFollowManager();
        }
        return userFollowManager;
    }

    /**
     * The four-argument form routes through the five-argument one with an empty clip id. That
     * reaches a different API overload than commitUserClick1 given the same four arguments.
     */
    public ActionMessage commitUserClick(String type, String aid, String pos, String objId)
            throws HttpException, DataParserException {
        return commitUserClick(type, aid, pos, objId, "");
    }

    public ActionMessage commitUserClick(String type, String aid, String pos, String objId, String clipId)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().commitUserClick(type, aid, pos, objId, clipId);
    }

    /**
     * Goes to the API's own three-argument overload, sending no object id or clip id.
     */
    public ActionMessage commitUserClick(String type, String aid, String pos)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().commitUserClick(type, aid, pos);
    }

    /**
     * Passes the four arguments straight to the API's four-argument overload instead of padding a
     * clip id as commitUserClick(type, aid, pos, objId) does.
     */
    public ActionMessage commitUserClick1(String type, String aid, String pos, String objId)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().commitUserClick(type, aid, pos, objId);
    }

    /**
     * Forwards the SMS trace values unchanged and returns the API's message.
     */
    public ActionMessage traceSMS(String t, String rt, String phone, String channel) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().traceSMS(t, rt, phone, channel);
    }

    /**
     * Sends one setting key and value to the server; nothing is stored locally.
     */
    public ActionMessage commitSetting(String key, String value) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().commitSetting(key, value);
    }

    /**
     * Built with the shared CardMetaBuilder, so the first call may also build the clip, article,
     * user and counts managers behind it.
     */
    public CuttUserDataManager getCuttUserDataManager() {
        if (cuttUserDataManager == null) {
            startTime = SystemClock.uptimeMillis();
            cuttUserDataManager = new CuttUserDataManager(getCardMetaBuilder(),
                    needSummary);
            Log.e(TAG1, "model  getCuttUserDataManager " + (SystemClock.uptimeMillis() - startTime));
        }
        return cuttUserDataManager;
    }

    /**
     * Built with the user settings. Counts are kept per user id, as the getUserId() calls in
     * preProcessAppStartup and requestUserAppCounts and the reset(lastUserId) call in
     * clearOnUserChanged show.
     */
    public AppCountsManager getAppCountsManager() {
        if (appCountsManager == null) {
            startTime = SystemClock.uptimeMillis();
            appCountsManager = new AppCountsManager(userSettings);
            Log.e(TAG1, "model  getAppCountsManager " + (SystemClock.uptimeMillis() - startTime));
        }
        return appCountsManager;
    }

    public MyExtensionDataManager getMyExtensionDataManager() {
        if (myExtensionDataManager == null) {
            startTime = SystemClock.uptimeMillis();
            myExtensionDataManager = new MyExtensionDataManager();
            Log.e(TAG1, "model  getMyExtensionDataManager " + (SystemClock.uptimeMillis() - startTime));
        }
        return myExtensionDataManager;
    }

    /**
     * Logging is forwarded to the API's logger; closeLogger below closes it.
     */
    public void log(LoggerProvider.Type type, LoggerProvider.Action action, String id, LoggerProvider.Target target,
                    LoggerProvider.Result result) {
        ZhiyueApi.getInstance().log(type, action, id, target, result);
    }

    public void closeLogger() {
        ZhiyueApi.getInstance().closeLogger();
    }

    /**
     * stopBackgroundPost and tryPost hand background posting control to the API; tryPost returns
     * the API's boolean and passes on its exceptions.
     */
    public void stopBackgroundPost() {
        ZhiyueApi.getInstance().stopBackgroundPost();
    }

    public boolean tryPost() throws FileNotFoundException, HttpException, DataParserException {
        return ZhiyueApi.getInstance().tryPost();
    }

    /**
     * Synchronized so that concurrent callers share one cached value. It returns the cached share
     * data if set; otherwise it asks the API with the given execute type and caches the answer
     * only when it is non-null, so after a null answer the next call asks again.
     */
    public synchronized SocialShare getShareShareApp(ContentProviderTemplateMethod.ExcuteType excuteType)
            throws DataParserException, HttpException, NetworkUnusableException, IOException {
        if (shareApp != null)
            return shareApp;
        SocialShare ss = ZhiyueApi.getInstance().getShareShareApp(excuteType);
        if (ss != null)
            shareApp = ss;
        return shareApp;
    }

    /**
     * Only reads the cache, which stays null until getShareShareApp has received a non-null
     * answer.
     */
    public SocialShare getShareApp() {
        return shareApp;
    }

    /**
     * Appends the extra text to the user agent held by the API.
     */
    public void resetUserAgent(String extra) {
        ZhiyueApi.getInstance().resetUserAgent(extra);
    }

    public PortalAppsManager getPortalAppsManager() {
        if (portalAppsManager == null) {
            startTime = SystemClock.uptimeMillis();
            portalAppsManager = new PortalAppsManager();
            Log.e(TAG1, "model  getPortalAppsManager " + (SystemClock.uptimeMillis() - startTime));
        }
        return portalAppsManager;
    }

    /**
     * Resolves the absolute paths of the app's audio and image directories once, at construction,
     * and pairs them with the shared uploader.
     */
    public ChattingMessageUserManager getChattingMessageManagers() {
        if (chattingMessageManagers == null) {
            startTime = SystemClock.uptimeMillis();
            chattingMessageManagers = new ChattingMessageUserManager(
                    getQiniuUploadManager(), systemManagers.getAppAudioDir()
                    .getAbsolutePath(), systemManagers.getAppImageDir()
                    .getAbsolutePath());
            Log.e(TAG1, "model  getChattingMessageManagers " + (SystemClock.uptimeMillis() - startTime));
        }
        return chattingMessageManagers;
    }

    /**
     * Converts the screen width from pixels to density-independent units and subtracts 40. For
     * example, 1080 pixels at density 3.0 gives 360, so the result is 320. The int cast truncates
     * the quotient before the subtraction.
     */
    public int getMaxArticleImageWidth() {
        DisplayMetrics dm = systemManagers.getDisplayMetrics();
        return (int) (dm.widthPixels / dm.density) - 40;
    }

    /**
     * Raw pixel width, handed to AppResBuilder, OrderManagers and MyGrabManager.
     */
    public int getMaxWidthPixels() {
        DisplayMetrics dm = systemManagers.getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * The VIP flag and ban state live in the API, which was seeded with both in the constructor.
     */
    public void setIsVip(boolean isVip) {
        ZhiyueApi.getInstance().setIsVip(isVip);
    }

    public boolean isVipBaned() {
        return ZhiyueApi.getInstance().isVipBaned();
    }

    /**
     * Sends the credentials and spreads the returned startup data over the model with isFirst
     * false. Only after that, and only if the response has a non-blank token, does it install the
     * token in the API and tell UserManager. A null response skips both steps and is returned as
     * null.
     */
    public AppStartup login(String validType, String value, String token,
                            boolean isNavi, boolean fixNav) throws HttpException,
            DataParserException {
        AppStartup r = ZhiyueApi.getInstance().login(validType, value, token);
        preProcessAppStartup(r, false, isNavi, fixNav);
        if (r != null && StringUtils.isNotBlank(r.getToken())) {
            ZhiyueApi.getInstance().setNewToken(r.getToken());
            getUserManager().handleTokenChanged();
        }
        return r;
    }

    /**
     * The two message inboxes page by the s and size values for the given user; results are
     * returned without caching here.
     */
    public Message2MeListBvo getMessage2Me(ContentProviderTemplateMethod.ExcuteType excuteType, String s, int size, String userId) throws HttpException, DataParserException, NetworkUnusableException, IOException {
        return ZhiyueApi.getInstance().getMessage2Me(excuteType, s, size, userId);
    }

    public CommentMessageListBvo getComment2Me(ContentProviderTemplateMethod.ExcuteType excuteType, String s, int size, String userId) throws HttpException, DataParserException, NetworkUnusableException, IOException {
        return ZhiyueApi.getInstance().getComment2Me(excuteType, s, size, userId);
    }

    /**
     * Returns the user's comments as the API lists them; s, size and from are passed through as
     * strings.
     */
    public List<MyCommentBvo> getUserComments(String userId, String s, String size, String from) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getUserComments(userId, s, size, from);
    }

    /**
     * Logs out with the given token and processes the returned startup data. It then blanks the
     * API's token, salt and app key even when the response is null, so all three hold empty
     * strings afterwards.
     */
    public AppStartup logout(String token, boolean isNavi, boolean fixNav) throws HttpException,
            DataParserException {
        AppStartup appStartup = ZhiyueApi.getInstance().logout(token);
        preProcessAppStartup(appStartup, false, isNavi, fixNav);
        ZhiyueApi.getInstance().setNewToken("");
        ZhiyueApi.getInstance().setNewSalt("");
        ZhiyueApi.getInstance().setNewAppKey("");
        return appStartup;
    }

    /**
     * Applies a startup response part by part. A null part, or for feed and score rules an empty
     * one, leaves the matching state as it was. isNavi and fixNav shape every ClipMetaList built
     * here.
     */
    private void preProcessAppStartup(AppStartup as, boolean isFirst,
                                      boolean isNavi, boolean fixNav) {
        if (as == null)
            return;
        // On the first startup the build parameters in the response override the caller's flags.
        // For example, if AppParams.isNav is true for the response's build param, the clip lists
        // are built with isNavi true even if the caller passed false. Later calls keep the
        // caller's flags.
        if (isFirst && as.getBuildParam() != null) {
            isNavi = AppParams.isNav(as.getBuildParam());
            fixNav = AppParams.isFixNav(as.getBuildParam());
        }

        // processAppVersion
        AppVersion appVersion = as.getVersion();
        if (appVersion != null) {
            this.appVersion = appVersion;
        }
        // process columns
        List<ClipMeta> columns = as.getColumns();
        if (columns != null) {
            // Startup columns become the startup clip list; the navigation from the user record
            // below goes through setAppClips instead.
            ClipMetaList clipMetaList = new ClipMetaList(columns, isNavi, fixNav);
            getAppClipManager().setStartupAppClips(clipMetaList);
            Log.d(TAG, "setStartupAppClips size = " + clipMetaList.size());
        }
        // processUser
        VoUserMe user = as.getUser();
        if (user != null) {
            // Must run before setUser, because it compares the incoming record with the user still
            // held. It flags mayRegionCovered when the new record has no region but the held one
            // has.
            if (user.getRegion() == null && getUser() != null && getUser().getRegion() != null) {
                this.mayRegionCovered = true;
            }

            // Replaces the held user with one built from the response; getUser() from here on
            // returns the new user.
            getUserManager().setUser(new User(user));

            // Navigation from the user record replaces the app clip list, built with the same
            // navigation flags as the columns.
            if (user.getNavi() != null) {
                getAppClipManager().setAppClips(
                        new ClipMetaList(user.getNavi(), isNavi, fixNav
                        )
                );
            }

            // Connects the IM client only for a signed-in user with a non-blank IM token. The
            // callbacks are empty, so connection success or failure changes nothing here.
            if (!isUserAnonymous() && StringUtils.isNotBlank(getUser().getImToken())) {
                RongCloudWrapper.connect(getUser().getImToken(), getUser(),
                        new RongCloudWrapper.ConnectCallback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailed() {
                            }
                        });
            }
        }
        // processFeed
        VoUserFeeds feed = as.getFeed();
        // Only a feed with at least one item is handed over, and ifNullThenSetUserFeed decides
        // whether it replaces what UserFeedManager holds.
        if (feed != null) {
            if (feed.getItems() != null && feed.getItems().size() > 0)
                getUserFeedManager().ifNullThenSetUserFeed(feed);
        }
        // processContrib
        ContribWithUserBvo contByUser = as.getContrib();
        if (contByUser != null) {
            Log.d(TAG, "get contrib in appStartup");
            // The contribution list is built with the shared parser and the density-scaled image
            // width and is offered for the ALL contribution type through ifNullThenSet.
            ContribList contrib = new ContribList(contByUser,getHtmlParserImpl(), getMaxArticleImageWidth());
            getContribManagers().ifNullThenSet(ContribProvider.ContribType.ALL, contrib);
        }
        // processBuild
        BuildParam buildParam = as.getBuildParam();
        if (buildParam != null) {
            this.buildParam = buildParam;
        }
        // processAppRes
        AppResourceBvo appResourceBvo = as.getResources();
        if (appResourceBvo != null) {
            // Replaces appResource with a freshly built resource.
            appResource = getAppResBuilder().build(appResourceBvo);
        }
        // processCounts
        AppCounts counts = as.getCounts();
        if (counts != null) {
            // Counts are stored under the id of the user set above, so the user part has to be
            // processed first for the counts to land under the new user.
            getAppCountsManager().resetNewAppCounts(getUserId(), counts);
        }
        // processSetting
        VoSetting setting = as.getSetting();
        // Only a non-blank dmURL is considered. It is trimmed and written to the user settings
        // only when it differs from the stored host query URL, so a repeated value causes no
        // write.
        if (setting != null && StringUtils.isNotBlank(setting.getDmURL())) {
            UserSettings us = systemManagers.getUserSettings();
            String origQueryUrl = us.getHostQueryUrl();
            String newQueryUrl = setting.getDmURL().trim();
            if (!newQueryUrl.equals(origQueryUrl)) {
                us.setHostQueryUrl(newQueryUrl);
            }
        }

        // Non-empty score rules replace the manager's rules; an empty or missing list keeps the
        // old ones.
        List<ScoreRuleItem> scoreRuleItems = as.getScoreRules();
        if (scoreRuleItems != null && scoreRuleItems.size() > 0) {
            ScoreRules scoreRules = new ScoreRules(scoreRuleItems);
            getScoreRulesManager().setScoreRules(scoreRules);
        }

        // Portal items replace what AppPortalItemsNewManager holds whenever the response carries
        // them.
        MixFeedBvo pageItems = as.getItems();
        if (pageItems != null) {
            getAppPortalItemsNewManager().setAppPortalItems(pageItems);
        }

        // processDigest
        updateAppDigest(as.getDigest());
    }

    /**
     * Merges a JSON digest into the saved map and saves the whole map back only if something
     * changed. Example: saved a=1, incoming a=2 and b blank; a becomes 2, b is skipped because its
     * value is blank, and the map is written once as JSON.
     */
    private void updateAppDigest(String digestJson) {
        boolean changed = false;
        if (StringUtils.isNotBlank(digestJson)) {
            Map<String, String> digestUpdate = null;
            try {
                digestUpdate = new MetaParser(new JsonParser())
                        .toMap(digestJson);
            } catch (Exception e) {
            }
            if (digestUpdate != null) {
                for (Map.Entry<String, String> entry : digestUpdate.entrySet()) {
                    // An entry counts as changed when its value is non-blank and differs from the
                    // one stored under the same key. A blank value does not remove an existing
                    // key.
                    if (StringUtils.isNotBlank(entry.getValue())
                            && !StringUtils.equals(entry.getValue(),
                            getAppDigest().get(entry.getKey()))) {
                        getAppDigest().put(entry.getKey(), entry.getValue());
                        changed = true;
                    }
                }
            }
        }
        // Serialization and save failures are swallowed, and the method reports nothing either
        // way.
        if (changed) {
            try {
                String digestString = JsonWriter.writeValue(getAppDigest());
                ZhiyueApi.getInstance().saveNewAppDigest(digestString);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetches the score rules only when the manager holds none. Any failure is ignored, and the
     * rules stay missing until a later fetch or startup response supplies them.
     */
    public void initAppStartupFetchLocal() {
        ScoreRules scoreRules = getScoreRulesManager().getScoreRules();
        if (scoreRules == null) {
            try {
                getScoreRulesManager().fetchScoreRules();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Fetches and builds the resource before taking the lock, so readers are not blocked during
     * the network call. Under the write lock it installs a non-null result; when the API returned
     * null it returns the resource already held.
     */
    public AppResource loadAppResource(ContentProviderTemplateMethod.ExcuteType excuteType, String appId) throws NetworkUnusableException, IOException, HttpException, DataParserException {
        AppResourceBvo appResourceBvo = ZhiyueApi.getInstance().appResource(excuteType, appId);
        AppResource res = null;
        if (appResourceBvo != null) {
            res = getAppResBuilder().build(appResourceBvo);
        }
        try {
            rwAppResLocker.writeLock().lock();
            if (res != null) {
                this.appResource = res;
                return res;
            }
            return this.appResource;
        } finally {
            rwAppResLocker.writeLock().unlock();
        }
    }

    public AppResource getAppResource() {
        try {
            rwAppResLocker.readLock().lock();
            return this.appResource;
        } finally {
            rwAppResLocker.readLock().unlock();
        }
    }

    /**
     * Refreshes the app resource first and ignores its failures. It then holds the build-param
     * write lock across the API call; a null answer keeps and returns the previous buildParam.
     */
    public BuildParam loadBuildParam(ContentProviderTemplateMethod.ExcuteType excuteType) throws NetworkUnusableException, IOException, HttpException, DataParserException {
        try {

            // Runs before the build-param lock is taken, so the two locks are not nested on this
            // path.
            try {
                loadAppResource(excuteType, appId);
            } catch (Exception e) {
            }
            rwBuildParamLocker.writeLock().lock();
            BuildParam bp = ZhiyueApi.getInstance().buildParam(excuteType, appId);
            if (bp != null) {
                this.buildParam = bp;
            }
            return buildParam;
        } finally {
            rwBuildParamLocker.writeLock().unlock();
        }
    }

    /**
     * Loads data for any app id but keeps only the resource, and only when the id matches this
     * model's appId. For another app the resource response is not kept here, and the returned
     * build param is never stored in buildParam.
     */
    public BuildParam loadBuildParam(ContentProviderTemplateMethod.ExcuteType excuteType, String appId) throws NetworkUnusableException, IOException, HttpException, DataParserException {
        try {
            rwBuildParamLocker.writeLock().lock();
            try {
                // For this app, loadAppResource takes the app-resource write lock while the
                // build-param write lock is already held.
                if (StringUtils.equals(appId, this.appId)) {
                    loadAppResource(excuteType, appId);
                } else {
                    ZhiyueApi.getInstance().appResource(excuteType, appId);
                }
            } catch (Exception e) {
            }
            // Resource failures above are swallowed, but a failure of this call propagates after
            // finally releases the lock.
            return ZhiyueApi.getInstance().buildParam(excuteType, appId);
        } finally {
            rwBuildParamLocker.writeLock().unlock();
        }

    }

    /**
     * Fills buildParam from the LOCAL source only when nothing is held. A held value is returned
     * without asking the API, however old it is.
     */
    public BuildParam fetchLocalBuildParam() throws DataParserException, NetworkUnusableException, IOException, HttpException {
        try {
            rwBuildParamLocker.writeLock().lock();
            if (this.buildParam == null) {
                buildParam = ZhiyueApi.getInstance().buildParam(ContentProviderTemplateMethod.ExcuteType.LOCAL, appId);
            }
            return this.buildParam;
        } finally {
            rwBuildParamLocker.writeLock().unlock();
        }
    }

    /**
     * Like fetchLocalBuildParam, but it also loads the app resource from LOCAL when none is held,
     * taking the app-resource write lock while still holding the build-param write lock.
     */
    public BuildParam getLocalBuildParam() throws DataParserException, NetworkUnusableException, IOException, HttpException {
        try {
            rwBuildParamLocker.writeLock().lock();
            if (this.buildParam == null) {
                buildParam = ZhiyueApi.getInstance().buildParam(ContentProviderTemplateMethod.ExcuteType.LOCAL, appId);
            }
            AppResource res = getAppResource();
            if (res == null) {
                loadAppResource(ContentProviderTemplateMethod.ExcuteType.LOCAL, appId);
            }
            return this.buildParam;
        } finally {
            rwBuildParamLocker.writeLock().unlock();
        }
    }

    /**
     * Takes the read lock, so it waits while any load holds the write lock, including for the
     * whole network call of loadBuildParam.
     */
    public BuildParam getBuildParam() {
        try {
            rwBuildParamLocker.readLock().lock();
            return this.buildParam;
        } finally {
            rwBuildParamLocker.readLock().unlock();
        }
    }

    /**
     * Sends the current digest as JSON together with the lat value; if serialization fails, the
     * request carries an empty string. The response is processed with isFirst as given, so only a
     * first startup lets its build param override isNavi and fixNav.
     */
    public AppStartup appStartup(String lat, boolean isFirst, boolean isNavi,
                                 boolean fixNav) throws HttpException, DataParserException {
        String appDigestStr = "";
        try {
            appDigestStr = JsonWriter.writeValue(getAppDigest());
        } catch (Exception e) {
        }
        AppStartup as = ZhiyueApi.getInstance().appStartup(lat, appDigestStr);
        preProcessAppStartup(as, isFirst, isNavi, fixNav);
        return as;
    }

    /**
     * Returns the cached version without a request when one is held. Otherwise it fetches and
     * caches the answer, so a null answer is fetched again next time.
     */
    public AppVersion appVerion() throws NetworkUnusableException, IOException, HttpException, DataParserException {
        if (appVersion == null)
            appVersion = ZhiyueApi.getInstance().appVerion();
        return appVersion;
    }

    /**
     * Streams the download into the caller's stream; the caller owns out and closes it.
     */
    public boolean getStream(String downurl, OutputStream out, HttpUtils.GetStreamCallback gsc)
            throws HttpException {
        return ZhiyueApi.getInstance().getStream(downurl, out, gsc);
    }

    public File getAudio(String audioId) throws HttpException {
        return ZhiyueApi.getInstance().getAudio(audioId);
    }

    public ArticleComment uploadAudio(String localid, String audioURL,
                                      String audioId, String articleId, String commentId, String source) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().uploadAudio(localid, audioURL, audioId, articleId, commentId, source);
    }

    /**
     * Image uploads go through QiniuUploadManager, not ZhiyueApi, with the orientation passed
     * along.
     */
    public ActionMessage uploadImage(String filename, int orientation) throws HttpException, DataParserException {
        return getQiniuUploadManager().upload(filename, orientation);
    }

    public ActionMessage postContribute(String content, String imageIds, String tag) throws HttpException, DataParserException {
        // Attaches the location from detect(false), creating the location detector on first use;
        // updateContribute below does the same for edits.
        return ZhiyueApi.getInstance().postContribute(content, imageIds, getLocationDetector().detect(false), tag);
    }

    public ActionMessage updateContribute(String contribId, String content, String imageIds, String tag) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().updateContribute(contribId, content, imageIds, getLocationDetector().detect(false), tag);
    }

    public boolean feedback(String info) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().feedback(info);
    }

    public ActionMessage shareArticle(String articleItemId,
                                      String articleId, String channel, String content,
                                      String images, int pictureViewType) throws HttpException, DataParserException {
        // Each share method wraps whatever the API returns in a new ActionMessage.
        return new ActionMessage(ZhiyueApi.getInstance().shareArticle(
                articleItemId, articleId, channel, content, images, pictureViewType));
    }

    public ActionMessage shareCoupon(String itemId, String channel,
                                     String content, String images, int pictureViewType) throws HttpException, DataParserException {
        return new ActionMessage(ZhiyueApi.getInstance().shareCoupon(itemId,
                channel, content, images, pictureViewType));
    }

    public ActionMessage shareUser(String channel, String targetId,
                                   String content, String images) throws HttpException, DataParserException {
        return new ActionMessage(ZhiyueApi.getInstance().shareUser(channel,
                targetId, content, images));
    }

    public ActionMessage shareApp(String channel, String images) throws HttpException, DataParserException {
        return new ActionMessage(ZhiyueApi.getInstance().shareApp(channel,
                images));
    }

    /**
     * Unbinds the provider and, with writeCache, re-queries the user from REMOTE so that the held
     * user is reloaded after the change. It returns the API's answer in both cases.
     */
    public boolean unbind(String provider, boolean writeCache, boolean isNavi,
                          boolean fixNav) throws DataParserException, HttpException,
            NetworkUnusableException, IOException {
        boolean b = ZhiyueApi.getInstance().unbind(provider);
        if (writeCache) {
            getUserManager().queryUser(ContentProviderTemplateMethod.ExcuteType.REMOTE, isNavi, fixNav);
        }
        return b;
    }

    public Vendors getVendors() {
        return getUserManager().getVendors();
    }

    /**
     * getUser and the helpers below read the user held by UserManager, which can be null before
     * any user is loaded.
     */
    public User getUser() {
        return getUserManager().getUser();
    }

    /**
     * A missing user counts as anonymous, so this is true before the first startup or login has
     * set a user.
     */
    public boolean isUserAnonymous() {
        User user = getUser();
        return user == null || user.isAnonymous();
    }

    /**
     * One overload reloads the signed-in user with the navigation flags; the other fetches any
     * user by uid without them.
     */
    public User queryUser(ContentProviderTemplateMethod.ExcuteType excuteType, boolean isNavi, boolean fixNav) throws HttpException, DataParserException, NetworkUnusableException, IOException {
        return getUserManager().queryUser(excuteType, isNavi, fixNav);
    }

    public User queryUser(String uid, ContentProviderTemplateMethod.ExcuteType excuteType) throws NetworkUnusableException, IOException, HttpException, DataParserException {
        return getUserManager().getUser(uid, excuteType);
    }

    public ActionMessage commentArticle(String source, String articleItemId,
                                        String commentId, String content, boolean viaWeixin, String images, String commentType)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().commentArticle(source, articleItemId,
                commentId, content, viaWeixin, images, commentType);
    }


    public ActionMessage commentGrab(String source)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().commentGrab(source);
    }

    /**
     * Null when no user is held; getUserAvatar follows the same rule.
     */
    public String getUserId() {
        User u = getUser();
        return u != null ? u.getId() : null;
    }

    public boolean isMe(String userId) {
        return StringUtils.equals(userId, getUserId());
    }

    public String getUserAvatar() {
        User u = getUser();
        return u != null ? u.getAvatar() : null;
    }

    /**
     * Sends "1" to cancel and "0" to agree. Only a result code of 0 updates the local article's
     * agree state for the current user.
     */
    public LikeResult agreeArticle(Article a, boolean isCancel)
            throws HttpException, DataParserException {
        LikeResult lr = ZhiyueApi.getInstance().agreeArticle(a.getId(), a.getItemId(),
                isCancel ? "1" : "0");
        if (lr.getCode() == 0) {
            ArticleManager.setUserAgree(a, isCancel, getUser());
        }
        return lr;
    }

    /**
     * On code 0 it marks the article's star state, then keeps MyLikedManager's list in step: a
     * cancel removes the item, otherwise the article is added. The list is touched only when the
     * article has content and an item id, and its network or IO failures are logged without
     * changing the returned result.
     */
    public LikeResult starArtcle(Article a, boolean isCancel, boolean viaWeixin)
            throws HttpException, DataParserException {
        LikeResult lr = ZhiyueApi.getInstance().starArticle(a.getId(),
                isCancel ? "1" : "0", viaWeixin);
        if (lr.getCode() == 0) {
            ArticleManager.setUserStar(a, isCancel);
            /* 维持 MyLikedMoudle 的数据的正确性 */
            if (a.getContent() != null && a.getItemId() != null) {
                try {
                    if (isCancel)
                        getMyLikedManager().cancelLikeArticle(a.getItemId());
                    else
                        getMyLikedManager().likeArticle(a);
                } catch (NetworkUnusableException e) {
                    Log.d("ZhiyueModle",
                            "NetworkUnusableException - " + e.getMessage());
                } catch (IOException e) {
                    Log.d("ZhiyueModle", "IOException - " + e.getMessage());
                }
            }
        }
        return lr;
    }

    /**
     * On code 0 it sets the article's liked value to 1 and adds it to MyLikedManager, under the
     * same content and item-id condition as starArtcle. The code is returned so that callers can
     * tell success from failure.
     */
    public int likeArticle(Article articleMeta, boolean viaWeixin) throws DataParserException, HttpException {
        LikeResult lr = ZhiyueApi.getInstance().likeArticle(articleMeta.getId(),
                viaWeixin);

        int code = lr.getCode();
        if (code == 0) {
            ArticleManager.setUserLikedOnly(articleMeta, 1);

            /* 维持 MyLikedMoudle 的数据的正确性 */
            if (articleMeta.getContent() != null
                    && articleMeta.getItemId() != null) {
                try {
                    getMyLikedManager().likeArticle(articleMeta);
                } catch (NetworkUnusableException e) {
                    Log.d("ZhiyueModle",
                            "NetworkUnusableException - " + e.getMessage());
                } catch (IOException e) {
                    Log.d("ZhiyueModle", "IOException - " + e.getMessage());
                }
            }

        }
        return code;
    }

    /**
     * On code 0 it sets the liked value to -1 and removes the item from MyLikedManager, without
     * the content or item-id check that likeArticle makes.
     */
    public int dislikeArticle(Article articleMeta) throws HttpException, DataParserException {
        LikeResult lr = ZhiyueApi.getInstance().dislikeArticle(articleMeta.getId());

        int code = lr.getCode();
        if (code == 0) {
            ArticleManager.setUserLikedOnly(articleMeta, -1);

            /* 维持 MyLikedMoudle 的数据的正确性 */
            getMyLikedManager().cancelLikeArticle(articleMeta.getItemId());
        }
        return code;
    }

    /**
     * On code 0 it sets the liked value to 0 and removes the item from MyLikedManager, as
     * dislikeArticle does. The three methods thus set 1, -1 and 0 for like, dislike and reset.
     */
    public int resetArticle(Article articleMeta) throws DataParserException,
            HttpException {
        // do the request
        LikeResult lr = ZhiyueApi.getInstance().resetArticle(articleMeta.getId());

        int code = lr.getCode();
        if (code == 0) {
            ArticleManager.setUserLikedOnly(articleMeta, 0);
            /* 维持 MyLikedMoudle 的数据的正确性 */
            getMyLikedManager().cancelLikeArticle(articleMeta.getItemId());
        }

        return code;
    }

    public TopicListMainBean getHotArticles(String clipId, int page) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getHotArticles(clipId, page);
    }

    /**
     * Both trade methods reach the same API call; this one takes the item id from the article.
     */
    public ArticleBvo tradeArticle(Article article, boolean sold)
            throws DataParserException, HttpException {
        return ZhiyueApi.getInstance().tradeArticle(article.getItemId(), sold);
    }

    public ArticleBvo tradeArticleItemId(String itemId, boolean sold)
            throws DataParserException, HttpException {
        return ZhiyueApi.getInstance().tradeArticle(itemId, sold);
    }

    /**
     * 二手信息重新发布
     *
     * @param itemId
     * @return
     * @throws DataParserException
     * @throws HttpException
     */
    public VoActionResult secondHandReExposed(String itemId)
            throws DataParserException, HttpException {
        return ZhiyueApi.getInstance().secondHandReExposed(itemId);
    }

    /**
     * Needs the article, user, counts and clip managers plus the shared transform, parser and
     * density-scaled width, so its first call can build all of them.
     */
    public ClipManager getClipManager() {
        if (clipManager == null) {
            startTime = SystemClock.uptimeMillis();
            clipManager = new ClipManager(getArticleManager(), getUserManager(),
                    getAppCountsManager(), getAppClipManager(),
                    getArticleAbstractTransform(), getHtmlParserImpl(), getMaxArticleImageWidth());
            Log.e(TAG1, "model  getClipManager " + (SystemClock.uptimeMillis() - startTime));
        }
        return clipManager;
    }

    /**
     * Built on first use with no dependencies on other managers.
     */
    public CoverManager getCoverManager() {
        if (coverManager == null) {
            startTime = SystemClock.uptimeMillis();
            coverManager = new CoverManager();
            Log.e(TAG1, "model  getCoverManager " + (SystemClock.uptimeMillis() - startTime));
        }
        return coverManager;
    }

    /**
     * Builds ClipManager too if needed, and passes needSummary through.
     */
    public UserFeedManager getUserFeedManager() {
        if (userFeedManager == null) {
            startTime = SystemClock.uptimeMillis();
            userFeedManager = new UserFeedManager(getAppClipManager(),
                    getClipManager(), getArticleManager(),
                    getArticleAbstractTransform(), getHtmlParserImpl(), getMaxArticleImageWidth(), needSummary);
            Log.e(TAG1, "model  getUserFeedManager " + (SystemClock.uptimeMillis() - startTime));
        }
        return userFeedManager;
    }

    /**
     * Through CardMetaBuilder, its first call may also build ClipManager and everything
     * ClipManager needs.
     */
    public MyLikedManager getMyLikedManager() {
        if (myLikedManager == null) {
            startTime = SystemClock.uptimeMillis();
            myLikedManager = new MyLikedManager(getUserManager(),
                    getArticleManager(), getCardMetaBuilder(), needSummary);
            Log.e(TAG1, "model  getMyLikedManager " + (SystemClock.uptimeMillis() - startTime));
        }
        return myLikedManager;
    }

    /**
     * Depends only on UserManager and is cleared by clearOnUserChanged.
     */
    public MyArticleReverseManager getMyArticleReverseManager() {
        if (myArticleReverseManager == null) {
            startTime = SystemClock.uptimeMillis();
            myArticleReverseManager = new MyArticleReverseManager(
                    getUserManager());
            Log.e(TAG1, "model  getMyArticleReverseManager " + (SystemClock.uptimeMillis() - startTime));
        }
        return myArticleReverseManager;
    }

    /**
     * Uses the same parser and width as the contribution list built in preProcessAppStartup.
     */
    public ContribManagers getContribManagers() {
        if (contribManagers == null) {
            startTime = SystemClock.uptimeMillis();
            contribManagers = new ContribManagers(getHtmlParserImpl(), getMaxArticleImageWidth());
            Log.e(TAG1, "model  getContribManagers " + (SystemClock.uptimeMillis() - startTime));
        }
        return contribManagers;
    }

    /**
     * The CSS methods all forward to ZhiyueApi; nothing CSS-related is cached in this class.
     */
    public VoCss getCss() throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getCss();
    }

    public String getCssFileName() {
        return ZhiyueApi.getInstance().getCssFileName();
    }

    public File getCssFile() throws HttpException, IOException {
        return ZhiyueApi.getInstance().getCssFile();
    }

    public void genLocalCssFile() throws IOException {
        ZhiyueApi.getInstance().genLocalCssFile();
    }

    /**
     * Goes through AppClipManager, which may throw GetAppClipsFailedException. getAppClips with
     * the same arguments asks ZhiyueApi directly and stores nothing in the manager here.
     */
    public ClipMetaList queryAppClips(ContentProviderTemplateMethod.ExcuteType excuteType, boolean isNavi, boolean fixNav)
            throws GetAppClipsFailedException, HttpException,
            DataParserException, NetworkUnusableException, IOException {
        return getAppClipManager().queryAppClips(excuteType, isNavi, fixNav);
    }

    public ClipMetaList getAppClips(ContentProviderTemplateMethod.ExcuteType excuteType, boolean isNavi, boolean fixNav)
            throws DataParserException, HttpException,
            NetworkUnusableException, IOException {
        return ZhiyueApi.getInstance().getAppClips(excuteType, isNavi, fixNav);
    }

    /**
     * The clip-list accessors below read and write the shared AppClipManager.
     */
    public boolean setComplierAppClips(ClipMetaList clipMetas) {
        return getAppClipManager().setComplierAppClips(clipMetas);
    }

    public ClipMetaList getAppClips() {
        return getAppClipManager().getAppClips();
    }

    public ClipMetaList getGroupAppClips() {
        return getAppClipManager().getGroupAppClips();
    }

    public void setGroupAppClips(ClipMetaList value) {
        getAppClipManager().setGroupAppClips(value);
    }

    /**
     * Returns AppClipManager's boolean for the given navigation flags.
     */
    public boolean checkAndUpdateAppClips(boolean isNavi, boolean fixNav) {
        return getAppClipManager().checkAndUpdateAppClips(isNavi, fixNav);
    }

    public List<PushVO> getPush() throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getPush();
    }

    /**
     * The two article-detail methods return raw JSON strings and differ only in whether the
     * article id or the item id identifies the article.
     */
    public String getArticleDetailJSONFromId(String id, boolean log, int pos)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getArticleDetailJSONFromId(id, log, pos);
    }


    public String getArticleDetailJSONFromItemId(String itemId, boolean log,
                                                 int pos) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getArticleDetailJSONFromItemId(itemId, log, pos);
    }

    public String getArticleGrabJSONFromId(String id)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getArticleGrabJSONFromId(id);
    }

    public ActionMessage infoComment(String commentId, int vote, String reason)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().infoComment(commentId, vote, reason);
    }

    public List<String> informReasons() throws HttpException,
            DataParserException {
        return ZhiyueApi.getInstance().informReasons();
    }

    /**
     * The view methods report what was viewed and where; each returns the API's boolean.
     */
    public boolean viewArticle(String orgId, String source, String articleId,
                               String itemId, int type, int sub, int pos, String loc) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().viewArticle(orgId, source, articleId, itemId, type, sub, pos, loc);
    }

    public boolean viewClip(String source, int type, int sub, int hpos,
                            int tpos, String loc) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().viewClip(source, type, sub, hpos, tpos,
                loc);
    }

    public boolean viewProduct(String orgId, String source, String articleId,
                               String itemId) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().viewProduct(orgId, source, articleId, itemId);
    }

    public VoSearchResult searchMoreArticles(String searchKey,
                                             String timeOrScoreLimit, String clipId)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().searchMoreArticles(searchKey,
                timeOrScoreLimit, clipId);
    }

    /**
     * An IO failure while reading drafts yields an empty list instead of an exception, so callers
     * see no difference between having no drafts and failing to read them.
     */
    public List<Draft> getDraftHistory(DraftType draftType) {
        List<Draft> drafts;
        try {
            drafts = ZhiyueApi.getInstance().getDraftHistory(draftType);
        } catch (IOException e) {
            drafts = new ArrayList<Draft>();
        }
        return drafts;
    }

    /**
     * IO failures while storing are swallowed, so the caller cannot tell whether the drafts were
     * written.
     */
    public void storeDraft(List<Draft> drafts, DraftType draftType) {
        try {
            ZhiyueApi.getInstance().storeDraft(drafts, draftType);
        } catch (IOException e) {
        }
    }

    public ActionMessage confirmContrib(String contribId, String clipId,
                                        String title, String text, String attachedImages, String entry)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().confirmContrib(contribId, clipId, title,
                text, attachedImages, entry);
    }

    public ActionMessage destoryContrib(String contribId) throws HttpException,
            DataParserException {
        return ZhiyueApi.getInstance().destoryContrib(contribId);
    }

    /**
     * The ten-argument form sends an empty issue id and then, through the eleven-argument form, an
     * empty address.
     */
    public ActionMessage postArticle(String title, String text, String images,
                                     String extras, String sub, String template, String geo,
                                     int share, String clipId, String matchType)
            throws HttpException, DataParserException {
        return postArticle(title, text, images, extras, sub, template, geo,
                share, clipId, matchType, "");
    }


    public ActionMessage postArticle(String title, String text, String images,
                                     String extras, String sub, String template, String geo,
                                     int share, String clipId, String matchType, String issueId, String address)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().postArticle(title, text, images, extras,
                sub, template, geo, share, clipId, matchType, issueId, address);
    }

    /**
     * The eleven-argument form fills in an empty address and calls the full form, which is the
     * only one that reaches the API.
     */
    public ActionMessage postArticle(String title, String text, String images,
                                     String extras, String sub, String template, String geo,
                                     int share, String clipId, String matchType, String issueId)
            throws HttpException, DataParserException {
        return postArticle(title, text, images, extras, sub, template, geo, share, clipId, matchType, issueId, "");
    }

    /**
     * All sixteen second-hand fields are forwarded as given; the prices and the quality level
     * travel as strings.
     */
    public SecondHandPostActionMessage postSecondHand(String text, String imageId, String clipId,
                                                      String title, String note, String loc, String target,
                                                      int needContact, String tagId, String entry, String issueId,
                                                      String typeId, String tradeType, String salePrice, String oldPrice, String qualityLevel)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().postSecondHand(text, imageId, clipId, title,
                note, loc, target, needContact, tagId, entry, issueId,
                typeId, tradeType, salePrice, oldPrice, qualityLevel);
    }

    public ActionMessage updateArticle(String itemId, String title,
                                       String text, String namePos, String linksPos, String hoursPos)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().updateArticle(itemId, title, text,
                namePos, linksPos, hoursPos);
    }

    public ArticleEditText getEditTextArticle(String itemId)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getEditTextArticle(itemId);
    }

    /**
     * A result of 0 also resets the held user's nick status to 0; the name itself is copied by
     * userUpdate.
     */
    public ResultMessage updateUserName(String name) throws HttpException,
            DataParserException, NetworkUnusableException, IOException,
            JsonFormaterException {
        UpdateUserResult result = userUpdate(name, null, null, null);
        if (result != null && result.getResult() == 0)
            getUser().setNickStatus(0);
        return result;
    }

    /**
     * Birth and gender go through the four-field userUpdate, so a success also refreshes the IM
     * user info cache.
     */
    public ResultMessage updateUserBirth(String birth) throws HttpException,
            IOException, DataParserException, JsonFormaterException, NetworkUnusableException {
        return userUpdate(null, null, null, birth);
    }

    public ResultMessage updateUserGender(String gender) throws HttpException,
            IOException, DataParserException, JsonFormaterException, NetworkUnusableException {
        return userUpdate(null, null, gender, null);
    }

    /**
     * The address has its own API call; on result 0 the held user's address is set to the value
     * sent.
     */
    public ResultMessage updateUserAddr(String addr) throws HttpException,
            DataParserException, NetworkUnusableException, IOException,
            JsonFormaterException {
        ResultMessage message = ZhiyueApi.getInstance().updateUserAddr(addr);
        if (message != null && message.getResult() == 0) {
            getUser().setAddr(addr);
        }
        return message;
    }

    public ResultMessage updateUserAvatar(String avatar) throws HttpException,
            DataParserException, NetworkUnusableException, IOException,
            JsonFormaterException {
        return userUpdate(null, avatar, null, null);
    }

    /**
     * The region argument travels as the region id of the five-field userUpdate, which does not
     * refresh the IM cache.
     */
    public ResultMessage updateUserAvatar(String avatar, String region, String birth) throws HttpException,
            DataParserException, NetworkUnusableException, IOException,
            JsonFormaterException {
        return userUpdate(null, avatar, null, birth, region);
    }

    /**
     * Two-field form: it returns a plain ResultMessage and, on result 0, copies only the non-blank
     * name and avatar into the held user.
     */
    public ResultMessage userUpdate(String name, String avatar)
            throws HttpException, DataParserException, NetworkUnusableException,
            IOException, JsonFormaterException {
        ResultMessage result = ZhiyueApi.getInstance().userUpdate(name, avatar);
        if (result != null && result.getResult() == 0) {
            if (StringUtils.isNotBlank(name))
                getUser().setName(name);
            if (StringUtils.isNotBlank(avatar))
                getUser().setAvatar(avatar);
        }
        return result;
    }

    /**
     * On result 0 it copies each non-blank field into the held user; blank arguments leave the
     * held values as they were.
     */
    public UpdateUserResult userUpdate(String name, String avatar, String gender, String birth) throws HttpException, DataParserException, NetworkUnusableException, IOException, JsonFormaterException {
        UpdateUserResult result = ZhiyueApi.getInstance().userUpdate(name, avatar, gender, birth);
        if (result != null && result.getResult() == 0) {
            if (StringUtils.isNotBlank(name))
                getUser().setName(name);
            if (StringUtils.isNotBlank(avatar))
                getUser().setAvatar(avatar);
            if (StringUtils.isNotBlank(gender))
                getUser().setGender(gender);
            if (StringUtils.isNotBlank(birth))
                getUser().setBirth(birth);

            // Refreshes the IM client's cached info for this user with the current name and an
            // avatar URL sized 50dp by 50dp.
            RongCloudWrapper.refreshUserInfoCache(getUser().getId(), getUser().getName(), Uri.parse(ZhiyueUrl.genImageUrl0
                    (getUser().getAvatar(), ImageLoaderZhiyue.SizeModel.width50dp, ImageLoaderZhiyue.SizeModel.height50dp)));
        }

        return result;
    }

    public UpdateUserResult userUpdate(String name, String avatar, String gender, String birth, String regionId) throws HttpException, DataParserException, NetworkUnusableException, IOException, JsonFormaterException {
        UpdateUserResult result = ZhiyueApi.getInstance().userUpdate(name, avatar, gender, birth, regionId);
        if (result != null && result.getResult() == 0) {
            if (StringUtils.isNotBlank(name))
                getUser().setName(name);
            if (StringUtils.isNotBlank(avatar))
                getUser().setAvatar(avatar);
            if (StringUtils.isNotBlank(gender))
                getUser().setGender(gender);
            if (StringUtils.isNotBlank(birth))
                getUser().setBirth(birth);
            // The held user's region changes only when the response carries a region with a
            // non-blank app id.
            PortalRegion region = result.getRegion();
            if (region != null && StringUtils.isNotBlank(region.getAppId()) && getUser() != null)
                getUser().setRegion(region);
        }
        return result;
    }

    /**
     * On code 0 the held user's description is set to the value sent.
     */
    public ActionMessage updateUserDesc(String desc) throws HttpException, DataParserException, NetworkUnusableException, IOException, JsonFormaterException {
        ActionMessage actionMessage = ZhiyueApi.getInstance().updateUserDesc(desc);
        if (actionMessage != null && actionMessage.getCode() == 0) {
            getUser().setDesc(desc);
        }
        return actionMessage;
    }

    /**
     * On result 0 with a non-blank message, the message is stored as the new IM token. The IM
     * client then reconnects with it for a signed-in user, and its callbacks do nothing.
     */
    public VoActionResult updateUserImToken() throws HttpException, DataParserException, NetworkUnusableException, IOException, JsonFormaterException {
        VoActionResult result = ZhiyueApi.getInstance().updateUserImToken();
        if (result != null && result.getResult() == 0) {
            if (StringUtils.isNotBlank(result.getMessage())) {
                getUser().setImToken(result.getMessage());
                if (!isUserAnonymous() && StringUtils.isNotBlank(getUser().getImToken())) {
                    RongCloudWrapper.connect(getUser().getImToken(), getUser(),
                            new RongCloudWrapper.ConnectCallback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onFailed() {
                                }
                            });
                }
            }
        }
        return result;
    }

    /**
     * The data field carries the new IM token. Unlike updateUserImToken, this stores the token
     * without reconnecting.
     */
    public DataMessage reNewUserImToken() throws HttpException, DataParserException, NetworkUnusableException, IOException, JsonFormaterException {
        DataMessage dataMessage = ZhiyueApi.getInstance().reNewImToken();
        if (dataMessage != null && dataMessage.getCode() == 0) {
            if (StringUtils.isNotBlank(dataMessage.getData())) {
                getUser().setImToken(dataMessage.getData());
            }
        }
        return dataMessage;
    }

    /**
     * The two token commits forward a device token with its provider, or a raw token payload,
     * unchanged.
     */
    public ActionMessage commitToken(String devToken, String provider)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().commitToken(devToken, provider);
    }

    public ActionMessage commitTokenData(String tokenData)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().commitTokenData(tokenData);
    }

    public DiscoverGroupManagers getDiscoverGroupManagers() {
        if (discoverGroupManagers == null) {
            startTime = SystemClock.uptimeMillis();
            discoverGroupManagers = new DiscoverGroupManagers();
            Log.e(TAG1, "model  getDiscoverGroupManagers " + (SystemClock.uptimeMillis() - startTime));
        }
        return discoverGroupManagers;
    }

    /**
     * DiscoverUserManagers receives the shared location detector, which may be created by this
     * call.
     */
    public DiscoverUserManagers getDiscoverUserManagers() {
        if (discoverUserManagers == null) {
            startTime = SystemClock.uptimeMillis();
            discoverUserManagers = new DiscoverUserManagers(getLocationDetector());
            Log.e(TAG1, "model  getDiscoverUserManagers " + (SystemClock.uptimeMillis() - startTime));
        }
        return discoverUserManagers;
    }

    /**
     * Binding goes through UserManager, not straight to the API.
     */
    public BindUser userBind(String provider, String openId, String avatar,
                             String token, String tokenExpire) throws HttpException,
            DataParserException {
        return getUserManager().userBind(provider, openId, avatar, token, tokenExpire);
    }

    public ActionMessage commitUserShow(String subscribe, String positions)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().commitUserShow(subscribe, positions);
    }

    public AppDistrict appAppDistrictInfo() throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().appAppDistrictInfo();
    }

    public VoSendSmsResult memberSendSms(int codeType, String phone, String token, String signature)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().memberSendSms(codeType, phone, token, signature);
    }

    /**
     * Only a successful change, with result 0, is processed; the token, salt and app key are then
     * blanked as in logout. A failed change returns the response untouched.
     */
    public AppStartup memberChangePhone(String phone, String userCode, boolean isNavi, boolean fixNav)
            throws HttpException, DataParserException {
        AppStartup as = ZhiyueApi.getInstance().memberChangePhone(phone, userCode);
        if (as != null && as.getResult() == 0) {
            preProcessAppStartup(as, false, isNavi, fixNav);
            ZhiyueApi.getInstance().setNewToken("");
            ZhiyueApi.getInstance().setNewSalt("");
            ZhiyueApi.getInstance().setNewAppKey("");
        }
        return as;
    }

    /**
     * Same flow as login: process the startup data, then install a non-blank token and tell
     * UserManager.
     */
    public AppStartup memberCodeLogin(String phone, String userCode, boolean isNavi, boolean fixNav)
            throws HttpException, DataParserException {
        AppStartup r = ZhiyueApi.getInstance().memberCodeLogin(phone, userCode);
        preProcessAppStartup(r, false, isNavi, fixNav);
        if (r != null && StringUtils.isNotBlank(r.getToken())) {
            ZhiyueApi.getInstance().setNewToken(r.getToken());
            getUserManager().handleTokenChanged();
        }
        return r;
    }

    /**
     * The two verify overloads differ only in the extra sign value.
     */
    public MemberVerifyMeta memberVerify(String phone, String userCode)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().memberVerify(phone, userCode);
    }

    public MemberVerifyMeta memberVerify(String phone, String userCode, String sign)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().memberVerify(phone, userCode, sign);
    }

    public ActionMessage memberSetPwd(String phone, String userCode, String pwd)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().memberSetPwd(phone, userCode, pwd);
    }

    public ActionMessage memberChgPwd(String pwd,
                                      String newPwd) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().memberChgPwd(pwd, newPwd);
    }

    /**
     * Same flow as login for a newly created member: startup data first, then the token.
     */
    public AppStartup memberCreate(String phone, String name, String passwd,
                                   String code, String avatar, boolean isNavi, boolean fixNav) throws DataParserException, HttpException {
        AppStartup r = ZhiyueApi.getInstance().memberCreate(phone, name, passwd, code, avatar);
        preProcessAppStartup(r, false, isNavi, fixNav);
        if (r != null && StringUtils.isNotBlank(r.getToken())) {
            ZhiyueApi.getInstance().setNewToken(r.getToken());
            getUserManager().handleTokenChanged();
        }
        return r;
    }

    /**
     * 绑定手机
     *
     * @param phone
     * @param uid
     * @param password
     * @param code
     * @param newPwd
     * @param isNavi
     * @param fixNav
     * @return
     * @throws DataParserException
     * @throws HttpException
     */
    public ActionMessageWithToken memberBind(String phone, String uid, String password, String code, String newPwd, boolean isNavi, boolean fixNav) throws DataParserException, HttpException {
        // No startup data is processed here; the token is replaced only when the code is 0 and the
        // token is non-blank.
        ActionMessageWithToken r = ZhiyueApi.getInstance().memberBind(phone, uid, password, code, newPwd);
        if (r != null && r.getCode() == 0 && StringUtils.isNotBlank(r.getToken())) {
            String newToken = r.getToken();
            ZhiyueApi.getInstance().setNewToken(newToken);
            getUserManager().handleTokenChanged();
        }
        return r;
    }

    /**
     * Same flow as login after the member is confirmed.
     */
    public AppStartup memberConfirm(String phone, String name, String nick, String code, boolean isNavi, boolean fixNav)
            throws DataParserException, HttpException {
        AppStartup r = ZhiyueApi.getInstance().memberConfirm(phone, name, nick, code);
        preProcessAppStartup(r, false, isNavi, fixNav);
        if (r != null && StringUtils.isNotBlank(r.getToken())) {
            ZhiyueApi.getInstance().setNewToken(r.getToken());
            getUserManager().handleTokenChanged();
        }
        return r;
    }

    public ActionMessage memberCheck(String sign)
            throws DataParserException, HttpException {
        return ZhiyueApi.getInstance().memberCheck(sign);
    }

    public ActionMessage memberCheckPhone(String phone)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().memberCheckPhone(phone);
    }

    public ActionMessage memberInfo() throws DataParserException, HttpException {
        return ZhiyueApi.getInstance().memberInfo();
    }

    public ActionMessage userAdDel() throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().userAdDel();
    }

    public ActionMessage userAdSave(String phone, String address, String cid,
                                    String type, int distance, String dispatch)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().userAdSave(phone, address, cid, type, distance, dispatch);
    }

    public ActionMessage userAgree(String target, int action)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().userAgree(target, action);
    }

    public UserFollowMetaList userAgreeusers(String type, String sorting,
                                             String count, int page) throws HttpException,
            DataParserException {
        return ZhiyueApi.getInstance().userAgreeusers(type, sorting, count, page);
    }

    /**
     * Returns the API's host query answer; this class stores no host itself.
     */
    public HostQueryResult getHost() throws DataParserException, HttpException {
        return ZhiyueApi.getInstance().getHost();
    }

    public String getHostVerify(String url) throws DataParserException,
            HttpException {
        return ZhiyueApi.getInstance().getHostVerify(url);
    }

    // ===========mp start===============//

    public ActionMessage mpClear(String user) throws HttpException,
            DataParserException {
        return ZhiyueApi.getInstance().mpClear(user);
    }

    public ActionMessage mpRemove(String message) throws HttpException,
            DataParserException {
        return ZhiyueApi.getInstance().mpRemove(message);
    }

    public ActionMessage mpDelete(String id, String type) throws HttpException,
            DataParserException {
        return ZhiyueApi.getInstance().mpDelete(id, type);
    }

    public ActionMessage mpApply(String group) throws HttpException,
            DataParserException {
        return ZhiyueApi.getInstance().mpApply(group);
    }

    public GroupMeta mpGroup(String id) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().mpGroup(id);
    }

    /**
     * Built on first use with no dependencies on other managers.
     */
    public MpMembersManager getMpMembersManager() {
        if (mpMembersManager == null) {
            startTime = SystemClock.uptimeMillis();
            mpMembersManager = new MpMembersManager();
            Log.e(TAG1, "model  getMpMembersManager " + (SystemClock.uptimeMillis() - startTime));
        }
        return mpMembersManager;
    }

    public ActionMessage mpSetPushUrl(String id, String url)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().mpSetPushUrl(id, url);
    }

    public ActionMessage userRemoveComment(String commentId)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().userRemoveComment(commentId);
    }

    public ActionMessage userRemoveItem(String itemId) throws HttpException,
            DataParserException {
        return ZhiyueApi.getInstance().userRemoveItem(itemId);
    }

    public MessageManagers getMessageManagers() {
        if (messageManagers == null) {
            startTime = SystemClock.uptimeMillis();
            messageManagers = new MessageManagers();
            Log.e(TAG1, "model  getMessageManagers " + (SystemClock.uptimeMillis() - startTime));
        }
        return messageManagers;
    }

    /**
     * Needs UserManager, the user settings, the transform, parser and raw pixel width;
     * clearOnUserChanged clears it.
     */
    public OrderManagers getOrderManagers() {
        if (orderManagers == null) {
            startTime = SystemClock.uptimeMillis();
            orderManagers = new OrderManagers(getUserManager(), userSettings, getArticleAbstractTransform(), getHtmlParserImpl(), getMaxWidthPixels());
            Log.e(TAG1, "model  getOrderManagers " + (SystemClock.uptimeMillis() - startTime));
        }
        return orderManagers;
    }

    /**
     * 我的抢购(叫价)
     * @return
     */
    public MyGrabManager getMyGrabManager() {
        // Built with the parser, raw pixel width, shared CardMetaBuilder and needSummary;
        // clearOnUserChanged clears it.
        if (myGrabManager == null) {
            startTime = SystemClock.uptimeMillis();
            myGrabManager = new MyGrabManager(getHtmlParserImpl(), getMaxWidthPixels(), getCardMetaBuilder(), needSummary);
            Log.e(TAG1, "model  getMyGrabManager " + (SystemClock.uptimeMillis() - startTime));
        }
        return myGrabManager;
    }

    /**
     * 我的二手信息
     * @return
     */
    public MySecondHandManager getMySecondHandManager() {
        if (mySecondHandManager == null) {
            startTime = SystemClock.uptimeMillis();
            mySecondHandManager = new MySecondHandManager();
            Log.e(TAG1, "model  getMySecondHandManager " + (SystemClock.uptimeMillis() - startTime));
        }
        return mySecondHandManager;
    }

    /**
     * 获取赞过的人列表
     *
     * @return
     */
    public AgreeUsersManager getAgreeUsersManager() {
        if (agreeUsersManager == null) {
            startTime = SystemClock.uptimeMillis();
            agreeUsersManager = new AgreeUsersManager();
            Log.e(TAG1, "model  getAgreeUsersManager " + (SystemClock.uptimeMillis() - startTime));
        }
        return agreeUsersManager;
    }

    /**
     * 打赏和充值的 管理
     * @return
     */
    public ServiceProviderManager getServiceProviderManager() {
        if (serviceProviderManager == null) {
            startTime = SystemClock.uptimeMillis();
            serviceProviderManager = new ServiceProviderManager();
            Log.e(TAG1, "model  getServiceProviderManager " + (SystemClock.uptimeMillis() - startTime));
        }
        return serviceProviderManager;
    }

    /**
     * 打赏和充值的账户 管理
     * @return
     */
    public ServiceAccountManager getServiceAccountManager() {
        if (serviceAccountManager == null) {
            startTime = SystemClock.uptimeMillis();
            serviceAccountManager = new ServiceAccountManager();
            Log.e(TAG1, "model  getServiceAccountManager " + (SystemClock.uptimeMillis() - startTime));
        }
        return serviceAccountManager;
    }

    public OrderItemMeta getOrderItem(String itemId) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getOrderItem(itemId);
    }

    public OrderOrderMeta getOrderOrder(String orderId) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getOrderOrder(orderId);
    }

    /**
     * Orders the payment of an order with the chosen pay methods; the answer says how to pay
     * (pay type and its parameters) or why not.
     */
    public OrderOrderMeta orderOrder(String payMethods, String orderId, String orderType) throws HttpException,
            DataParserException {
        return ZhiyueApi.getInstance().orderOrder(payMethods, orderId, orderType);
    }

    /**
     * Asks the server for the signed-in user's counts (new items, messages, orders ...); with
     * withChattingTime the time of the last chat counts already held is sent, so that only newer
     * chats are counted. With keep the answer replaces the counts the AppCountsManager holds.
     */
    public AppCounts requestUserAppCounts(boolean withChattingTime, boolean keep) {
        // Example: with withChattingTime true and held counts whose mp time is 1500, the string
        // "1500" is sent; with no held counts or no mp part, null is sent.
        String lastChattingTime = null;
        AppCounts old = getAppCountsManager().getAppCounts(getUserId());
        if (withChattingTime && old != null && old.getMp() != null) {
            lastChattingTime = String.valueOf(old.getMp().getTime());
        }
        AppCounts counts;
        try {
            counts = ZhiyueApi.getInstance().getAppCounts(lastChattingTime);
        } catch (Exception e) {
            // callers run it in the background and read no error: a failed request brings no counts
            return null;
        }
        // The answer replaces the stored counts only when keep is set, under the current user id;
        // a null answer never does.
        if (keep && counts != null) {
            getAppCountsManager().resetNewAppCounts(getUserId(), counts);
        }
        return counts;
    }

    /**
     * 拼团成员列表
     * @param groupId
     * @param verification
     * @return
     * @throws HttpException
     * @throws DataParserException
     */
    public OrderMemberMetas orderMembers(String groupId, String verification) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().orderMembers(groupId, verification);
    }

    /**
     * 短消息发送(验证码获取)
     * @param phone
     * @return
     * @throws HttpException
     * @throws DataParserException
     */
    public VoSendSmsResult smsCheck(String phone) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().smsCheck(phone);
    }

    /**
     * 拼团群公告
     * @param title
     * @param groupId
     * @return
     * @throws HttpException
     * @throws DataParserException
     */
    public ActionMessage memberGroupNotice(String title, String groupId) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().memberGroupNotice(title, groupId);
    }

    /**
     * 获取优惠券使用明细
     * @param itemId
     * @param offset
     * @param whatever
     * @return
     * @throws HttpException
     * @throws DataParserException
     */
    public CouponItemMetas getCouponUsers(String itemId, String offset, String whatever) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getCouponUsers(itemId, offset,whatever);
    }

    public CouponItemMeta previewCoupon(String code) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().previewCoupon(code);
    }

    public CouponItemMeta verifyCoupon(String code) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().verifyCoupon(code);
    }

    public CouponItemMeta getCouponInfo(String code) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getCouponInfo(code);
    }

    public CouponItemMeta updateCouponParam(String code, String paramKey, String paramValue) throws HttpException
            , DataParserException {
        return ZhiyueApi.getInstance().updateCouponParam(code, paramKey, paramValue);
    }

    public CouponItemMetas getAllCouponExcludeDeleted() throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getCouponItems(null, -2);
    }

    /**
     * Needs the user settings and AppClipManager; many other getters build it indirectly.
     */
    public UserManager getUserManager() {
        if (userManager == null) {
            startTime = SystemClock.uptimeMillis();
            userManager = new UserManager(userSettings, getAppClipManager());
            Log.e(TAG1, "model  getUserManager " + (SystemClock.uptimeMillis() - startTime));
        }
        return userManager;
    }

    /**
     * 切换用户时一些缓存和数据需要清空或者重置
     */
    public void clearOnUserChanged(String lastUserId) {
        getClipManager().invalidData("1010", null, null,
                null); // 个人切换，清除文章缓存，
        getOrderManagers().clear(); // 订单清理
        getAppCountsManager().reset(lastUserId); // 清空红点缓存
        // Each getter here builds its manager if it does not exist yet, so this may construct a
        // manager only to clear it. lastUserId is needed because counts are stored per user.
        getMyLikedManager().clear();
        getSpManagers().clear();
        getMyArticleReverseManager().clear();
        getMyGrabManager().clear();
        getMySecondHandManager().clear();
    }

    public ScoreRulesManager getScoreRulesManager() {
        if (scoreRulesManager == null) {
            startTime = SystemClock.uptimeMillis();
            scoreRulesManager = new ScoreRulesManager(userSettings);
            Log.e(TAG1, "model  getScoreRulesManager " + (SystemClock.uptimeMillis() - startTime));
        }
        return scoreRulesManager;
    }

    public AdItemMetas getAd() throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getAd();
    }

    public ArticleIssue getIssue(String issueId) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getIssue(issueId);
    }

    public List<AppPayItem> getAppPay(ContentProviderTemplateMethod.ExcuteType excuteType) throws DataParserException, HttpException, NetworkUnusableException, IOException {
        return ZhiyueApi.getInstance().getAppPay(excuteType);
    }

    public OrderPayParams getPayParams(String orderId, String verification, String payType) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getPayParams(orderId, verification, payType);
    }

    public ActionMessage orderPayResult(String orderId, String payId, String verification) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().orderPayResult(orderId, payId, verification);
    }

    public OrderPayParams getGrabPayParams(String whateverId, String whatever) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getGrabPayParams(whateverId, whatever);
    }

    public GrabActionMessage grabPayResult(String payIntentId, String whatever) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().grabPayResult(payIntentId, whatever);
    }

    public GrabWinDetailMeta grabWinDetail(String grabId, String itemId) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().grabWinDetail(grabId, itemId);
    }

    public List<GrabWinnerFloorMeta> getGrabWinnerFloorMetaList(String itemId) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getGrabWinnerFloorMetaList(itemId);
    }

    public ActionMessage doLikeToGrabWinner(String itemId, String commentId, String grabId, String like) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().doLikeToGrabWinner(itemId, commentId, grabId, like);
    }

    public GrabWinBoardMeta loadMoreGrabResultListData(String grabId, String lastFloor, String maxFloor, String minFloor) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().loadMoreGrabResultListData(grabId, lastFloor, maxFloor, minFloor);
    }

    public TopicListBeans loadTopicListData(String offset, String count) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().loadTopicListData(offset, count);
    }

    public TopicListBeans searchSubjectData(String key, String from, String count) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().searchSubjectData(key, from, count);
    }

    public ProductRecommendMeta commitProductRecommend(String comment, String productId) throws HttpException,
            DataParserException {
        return ZhiyueApi.getInstance().commitProductRecommend(comment, productId);
    }

    public LikeCommentMeta likeComment(String commentId, int like) throws HttpException,
            DataParserException {
        return ZhiyueApi.getInstance().likeComment(commentId, like);
    }

    /**
     * 查询订单发货信息(社区拼团)
     * @param itemId
     * @return
     * @throws HttpException
     * @throws DataParserException
     */
    public OrderDeliveryMeta getOrderDelivery(String itemId) throws HttpException,
            DataParserException {
        return ZhiyueApi.getInstance().getOrderDelivery(itemId);
    }

    /**
     * 查询订单发货信息(社区拼团)
     * @param itemId
     * @return
     * @throws HttpException
     * @throws DataParserException
     */
    public OrderDeliveryMeta getOrderDelivery(ContentProviderTemplateMethod.ExcuteType excuteType ,String itemId) throws HttpException,
            DataParserException, NetworkUnusableException, IOException {
        return ZhiyueApi.getInstance().getOrderDelivery(excuteType, itemId);
    }

    /**
     * 设定订单发货信息
     * @param verification
     * @param payload
     * @return
     * @throws HttpException
     * @throws DataParserException
     */
    public ActionMessage setOrderDelivery(String verification, OrderDeliveryMeta payload) throws HttpException,
            DataParserException {
        return ZhiyueApi.getInstance().setOrderDelivery(verification, payload);
    }

    public DiscountMeta orderGetDiscount(String orderId, String couponId, int quantity) throws HttpException,
            DataParserException {
        return ZhiyueApi.getInstance().orderGetDiscount(orderId, couponId, quantity);
    }

    public ShareStatMeta orderGetShareStat(String orderId) throws HttpException,
            DataParserException {
        return ZhiyueApi.getInstance().orderGetShareStat(orderId);
    }

    /**
     * Returns nothing and declares no checked exceptions, unlike the getOrderDelivery overloads.
     */
    public void updateOrderDelivery(OrderDeliveryMeta deliveryMeta, String productId) {
        ZhiyueApi.getInstance().updateOrderDelivery(deliveryMeta, productId);
    }

    public ProductReferMeta getProductRefer(String productId, String timeFrom) throws HttpException,
            DataParserException {
        return ZhiyueApi.getInstance().getProductRefer(productId, timeFrom);
    }

    public AccountHistory getAccountHistory(String offset, String count) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getAccountHistory(offset, count);
    }

    public void collectPushLog(String logMessage, String cmdID, String who) throws HttpException, DataParserException {
        ZhiyueApi.getInstance().collectPushLog(logMessage, cmdID, who);
    }

    public void traceOp(String type, String data) throws HttpException, DataParserException {
        ZhiyueApi.getInstance().traceOp(type, data);
    }

    public void collectPayLog(String logMessage, String errCode) throws HttpException, DataParserException {
        ZhiyueApi.getInstance().collectPayLog(logMessage, errCode);
    }

    public void traceAction(String action) throws HttpException, DataParserException {
        ZhiyueApi.getInstance().traceAction(action);
    }

    public void traceLbs(String lbs) throws HttpException, DataParserException {
        ZhiyueApi.getInstance().traceLbs(lbs);
    }

    /**
     * These four methods read and replace the lists held by StreetMoreClipManager.
     */
    public ArrayList<ClipMeta> getSelectMoreClips() {
        return getStreetMoreClipManager().getSelectMoreClips();
    }

    public ArrayList<ClipMeta> getGroupMoreClips() {
        return getStreetMoreClipManager().getGroupMoreClips();
    }

    public void setSelectMoreClips(ArrayList<ClipMeta> value) {
        getStreetMoreClipManager().setSelectMoreClips(value);
    }

    public void setGroupMoreClips(ArrayList<ClipMeta> value) {
        getStreetMoreClipManager().setGroupMoreClips(value);
    }

    /**
     * Depends on CardMetaBuilder, so its first call may build the clip and article managers as
     * well.
     */
    public AppPortalItemsNewManager getAppPortalItemsNewManager() {
        if (appPortalItemsNewManager == null) {
            startTime = SystemClock.uptimeMillis();
            appPortalItemsNewManager = new AppPortalItemsNewManager(getAppClipManager(), getCardMetaBuilder());
            Log.e(TAG1, "model  getAppPortalItemsNewManager" + (SystemClock.uptimeMillis() - startTime));
        }
        return appPortalItemsNewManager;
    }

    public GrabSettingsMeta getGrabSettingsMeta() throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getGrabSettings();
    }

    /**
     * The startTime parameter shadows the timing field, so the value sent is the caller's start
     * time.
     */
    public GrabApplyResultMeta applyGrab(String owner, String type, String title, String prefix, String cmtWords, String
            phone, String memo, String imageIds, String desc, String startTime, String endTime, int
                                                 amount, int fee) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().applyGrab(owner, type, title, prefix, cmtWords, phone, memo, imageIds, desc,
                startTime, endTime, amount, fee);
    }

    public GrabActionMessage grabCancel(String itemId) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().grabCancel(itemId);
    }

    public ScoreMallRecommend getScoreMallRecommend(String section, int size, String current)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getScoreMallRecommend(section, size, current);
    }

    /**
     * Needs ArticleManager, AppClipManager and ClipManager plus the transform, parser and
     * density-scaled width. CuttUserDataManager, MyLikedManager, MyGrabManager and
     * AppPortalItemsNewManager all receive this same builder.
     */
    public CardMetaBuilder getCardMetaBuilder() {
        if (cardMetaBuilder == null) {
            startTime = SystemClock.uptimeMillis();
            cardMetaBuilder = new CardMetaBuilder(getArticleManager(), getAppClipManager(), getClipManager(), getArticleAbstractTransform(), getHtmlParserImpl(), getMaxArticleImageWidth());
            Log.e(TAG1, "model  getCardMetaBuilder " + (SystemClock.uptimeMillis() - startTime));
        }
        return cardMetaBuilder;
    }

    public List<String> getHotKeywords(String source)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getHotKeywords(source);
    }

    public String adView(String adId, String action)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().adView(adId, action);
    }

    public String feedView(String source, String feedId,
                           String feedType, String clsId, String action) throws HttpException,
            DataParserException {
        return ZhiyueApi.getInstance().feedView(source, feedId, feedType, clsId, action);
    }

    public PayInfoMeta payPayInfo(String product, String state) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().payPayInfo(product, state);
    }

    /**
     * needPay and price travel as floats; the other values are passed as strings.
     */
    public OrderPayParams payPay(String product, String user, String amount, float needPay, float price) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().payPay(product, user, amount, needPay, price);
    }

    public PayReportRespMeta payReportPayResult(String orderId, String user, String amount, String pid) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().payReportPayResult(orderId, user, amount, pid);
    }

    /**
     * Holds only what setLocation last stored; it is null until then.
     */
    public AMapLocation getLocation() {
        return location;
    }

    public void setLocation(AMapLocation location) {
        this.location = location;
    }

    public ShareSNSManager getShareSNSManager() {
        if (shareSNSManager == null) {
            startTime = SystemClock.uptimeMillis();
            shareSNSManager = new ShareSNSManager();
            Log.e(TAG1, "model  getShareSNSManager " + (SystemClock.uptimeMillis() - startTime));
        }
        return shareSNSManager;
    }

    /**
     * The filter values pass through as given; searchSecondHands adds the search key to the same
     * set.
     */
    public SecondHandsListItems getSecondHands(String clipId, String itemTypeId, String areaId,
                                               int distance, String tradeType, int conditionDegree, int hidePic, int levyPriceFrom, int levyPriceTo,
                                               int offset, int count) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getSecondHands(clipId, itemTypeId, areaId, distance, tradeType, conditionDegree, hidePic, levyPriceFrom, levyPriceTo,
                offset, count);
    }

    public SecondHandsListItems searchSecondHands(String searchKey, String clipId, String itemTypeId, String areaId,
                                                  int distance, String tradeType, int conditionDegree, int hidePic, int levyPriceFrom, int levyPriceTo,
                                                  int offset, int count) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().searchSecondHands(searchKey, clipId, itemTypeId, areaId,
                distance, tradeType, conditionDegree, hidePic, levyPriceFrom, levyPriceTo,
                offset, count);
    }

    public List<SecondHandTypeMeta> getAllSecondHandTypes(String clipId) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getAllSecondHandTypes(clipId);
    }

    public SecondHandPortalData getSecondHandPortal(String clipId) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getSecondHandPortal(clipId);
    }

    public TraceActionManager getTraceActionManager() {
        if (traceActionManager == null) {
            startTime = SystemClock.uptimeMillis();
            traceActionManager = new TraceActionManager();
            Log.e(TAG1, "model  getTraceActionManager " + (SystemClock.uptimeMillis() - startTime));
        }
        return traceActionManager;
    }

    public SpCallHomeHeader getCallHomeHeader(String appId) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getCallHomeHeader(appId);
    }

    public SpCallHomeSpecial getCallHomeSpecial(String appId) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getCallHomeSpecial(appId);
    }

    public SpCallHomeTopic getCallHomeTopic(String appId, int offset, int count) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getCallHomeTopic(appId, offset, count);
    }

    public OtherCenterDongtaiManager getOtherCenterDontaiManager() {
        if (otherCenterDongtaiManager == null) {
            startTime = SystemClock.uptimeMillis();
            otherCenterDongtaiManager = new OtherCenterDongtaiManager();
            Log.e(TAG1, "model  getOtherCenterDontaiManager " + (SystemClock.uptimeMillis() - startTime));
        }
        return otherCenterDongtaiManager;
    }

    public UserActivitysManager getUserActivitysManager() {
        if (userActivitysManager == null) {
            startTime = SystemClock.uptimeMillis();
            userActivitysManager = new UserActivitysManager();
            Log.e(TAG1, "model getUserActivitysManager " + (SystemClock.uptimeMillis() - startTime));
        }
        return userActivitysManager;
    }

    public OtherCenterCommentsManager getOtherCenterCommentsManager() {
        if (otherCenterCommentsManager == null) {
            startTime = SystemClock.uptimeMillis();
            otherCenterCommentsManager = new OtherCenterCommentsManager();
            Log.e(TAG1, "model  getOtherCenterCommentsManager " + (SystemClock.uptimeMillis() - startTime));
        }
        return otherCenterCommentsManager;
    }


    public OtherCenterLikeManager getOtherCenterLikeManager() {
        if (otherCenterLikeManager == null) {
            startTime = SystemClock.uptimeMillis();
            otherCenterLikeManager = new OtherCenterLikeManager();
            Log.e(TAG1, "model  getOtherCenterLikeManager " + (SystemClock.uptimeMillis() - startTime));
        }
        return otherCenterLikeManager;
    }

    /**
     * Forwards to the API's getTalkAbout with the tag id and tag type.
     */
    public TalkPostData getTalkPostData(String tagId, String tagType) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getTalkAbout(tagId, tagType);
    }

    public void addTalkPost(String talkId, String feedId, String feedType, String materialId) throws HttpException,
            DataParserException {
        ZhiyueApi.getInstance().addTalkPost(talkId, feedId, feedType, materialId);
    }

    public DiscoverDiscover getDiscoverDiscover(String count) throws HttpException,
            DataParserException {
        return ZhiyueApi.getInstance().getDiscoverDiscover(count);
    }

    public DiscoverMyGroups getDiscoverMyGroups() throws HttpException,
            DataParserException {
        return ZhiyueApi.getInstance().getDiscoverMyGroups();
    }

    public ActionMessage mpChatAdmin(String userId) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().mpChatAdmin(userId);
    }

    public ArticleBvo recommendArticle()
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().recommendArticle();
    }

    public TopicTopBean subjectIndex(String source)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().subjectIndex(source);
    }

    public TopicListMainBean subjectItems(String tid, String vid, String offset, int count, String reload, String filter, String sortType)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().subjectItems(tid, vid, offset, count, reload, filter, sortType);
    }


    public TopicAttentionMain subjectFollows(String tid, int from, int size)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().subjectFollows(tid, from, size);
    }

    public TopicAttentionMain subjectList(String tid, int from, int size, String source)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().subjectList(tid, from, size, source);
    }

    public TopicListHeadMainBean subjectDetail(String tid, String source, int count)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().subjectDetail(tid, source, count);
    }

    public VoActionResult subjectFollow(String source)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().subjectFollow(source);
    }

    public VoActionResult subjectUnFollow(String source)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().subjectUnFollow(source);
    }

    public MixFeedBvo friendNewPosts(String source, int offset, String reload, String pos)
            throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().friendNewPosts(source, offset, reload, pos);
    }

    /**
     * Both who-viewed-me methods call the same API method: the list form passes "1" with the
     * paging values, and the info form passes "0" with an empty offset and a count of zero.
     */
    public WhoViewMeMeta getWhoViewMeList(String offset, int count) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getWhoViewMe("1", offset, count);
    }

    public WhoViewMeMeta getWhoViewMeInfo() throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getWhoViewMe("0", "", 0);
    }

    public UserBasicMeta getUserBasic(String userId) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getUserBasic(userId);
    }

    /**
     * Returns the tag filters for one clip as the API lists them.
     */
    public List<ClipTagFilterMeta> getClipTags(String clipId) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getClipTags(clipId);
    }


}
