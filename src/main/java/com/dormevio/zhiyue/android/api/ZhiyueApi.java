/*
 * Gives the app one object for its server calls and its local caches. The static set stores a
 * Builder, and the first getInstance afterwards builds the single instance. Building it configures
 * ZhiyueService, copies the saved token, app key and salt into its auth handler, and creates one
 * provider per content area, all sharing one SystemManagers. Most methods pass their arguments
 * straight to ZhiyueService.getInstance(); methods that take an ExcuteType go through a provider
 * instead. Login-like and startup responses are written into the providers by
 * preProcessAppStartup. Profile changes are applied to the locally held user only after the server
 * reports success.
 */
package com.dormevio.zhiyue.android.api;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessageWithToken;
import com.dormevio.zhiyue.android.api.model.meta.AgreeUsersMeta;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.api.model.meta.AppDistrict;
import com.dormevio.zhiyue.android.api.model.meta.AppResourceBvo;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.AppVersion;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.BindUser;
import com.dormevio.zhiyue.android.api.model.meta.BlockedUserList;
import com.dormevio.zhiyue.android.api.model.meta.BuildParam;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvos;
import com.dormevio.zhiyue.android.api.model.meta.ContribMessageListBvo;
import com.dormevio.zhiyue.android.api.model.meta.ContribWithUserBvo;
import com.dormevio.zhiyue.android.api.model.meta.CoverBvo;
import com.dormevio.zhiyue.android.api.model.meta.DataMessage;
import com.dormevio.zhiyue.android.api.model.meta.HostQueryResult;
import com.dormevio.zhiyue.android.api.model.meta.ItemTypeMetas;
import com.dormevio.zhiyue.android.api.model.meta.LikeResult;
import com.dormevio.zhiyue.android.api.model.meta.MemberVerifyMeta;
import com.dormevio.zhiyue.android.api.model.meta.MetaWithContent;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedBvo;
import com.dormevio.zhiyue.android.api.model.meta.MpMessageBvo;
import com.dormevio.zhiyue.android.api.model.meta.MpMessageListBvo;
import com.dormevio.zhiyue.android.api.model.meta.ResultMessage;
import com.dormevio.zhiyue.android.api.model.meta.ScoreMallRecommend;
import com.dormevio.zhiyue.android.api.model.meta.ScoreRuleItem;
import com.dormevio.zhiyue.android.api.model.meta.SocialShare;
import com.dormevio.zhiyue.android.api.model.meta.TalkPostData;
import com.dormevio.zhiyue.android.api.model.meta.UpdateUserResult;
import com.dormevio.zhiyue.android.api.model.meta.UserSignLog;
import com.dormevio.zhiyue.android.api.model.meta.VoActionResult;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.api.model.meta.VoArticles;
import com.dormevio.zhiyue.android.api.model.meta.VoCss;
import com.dormevio.zhiyue.android.api.model.meta.VoScore;
import com.dormevio.zhiyue.android.api.model.meta.VoSearchResult;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.api.model.meta.VoUserFeeds;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.api.model.meta.VoUserSign;
import com.dormevio.zhiyue.android.api.model.meta.WalletMeta;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.api.provider.AppClipProvider;
import com.dormevio.zhiyue.android.api.provider.AppDigestProvider;
import com.dormevio.zhiyue.android.api.provider.AppPortalItemsNewProvider;
import com.dormevio.zhiyue.android.api.provider.AppShareAppProvider;
import com.dormevio.zhiyue.android.api.provider.AppVersionProvider;
import com.dormevio.zhiyue.android.api.provider.AudioProvider;
import com.dormevio.zhiyue.android.api.provider.BuildParamProvider;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.api.provider.CoverProvider;
import com.dormevio.zhiyue.android.api.provider.CssProvider;
import com.dormevio.zhiyue.android.api.provider.DeliveryProvider;
import com.dormevio.zhiyue.android.api.provider.DraftProvider;
import com.dormevio.zhiyue.android.api.provider.ExtProvider;
import com.dormevio.zhiyue.android.api.provider.LoggerProvider;
import com.dormevio.zhiyue.android.api.provider.MessagesProvider;
import com.dormevio.zhiyue.android.api.provider.MpListProvider;
import com.dormevio.zhiyue.android.api.provider.PersonalMessagesProvider;
import com.dormevio.zhiyue.android.api.provider.PortalAppsProvider;
import com.dormevio.zhiyue.android.api.provider.RegionsProvider;
import com.dormevio.zhiyue.android.api.provider.SpProvider;
import com.dormevio.zhiyue.android.api.provider.StreetProvider;
import com.dormevio.zhiyue.android.api.provider.UserActivitysProvider;
import com.dormevio.zhiyue.android.api.provider.UserArticleReverseProvider;
import com.dormevio.zhiyue.android.api.provider.UserExtensionProvider;
import com.dormevio.zhiyue.android.api.provider.UserFeedProvider;
import com.dormevio.zhiyue.android.api.provider.UserFollowProvider;
import com.dormevio.zhiyue.android.api.provider.UserInfoProvider;
import com.dormevio.zhiyue.android.api.provider.UserLikedProvider;
import com.dormevio.zhiyue.android.api.provider.UserPostsProvider;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.AccountHistory;
import com.dormevio.zhiyue.android.model.meta.ad.AdItemMetas;
import com.dormevio.zhiyue.android.model.meta.app.AppInfo;
import com.dormevio.zhiyue.android.model.meta.app.AppPayItem;
import com.dormevio.zhiyue.android.model.meta.app.BookmarkApps;
import com.dormevio.zhiyue.android.model.meta.app.PortalAll;
import com.dormevio.zhiyue.android.model.meta.app.PortalApps;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleEditText;
import com.dormevio.zhiyue.android.model.meta.article.ArticleIssue;
import com.dormevio.zhiyue.android.model.meta.article.ArticleMetas;
import com.dormevio.zhiyue.android.model.meta.article.LikeCommentMeta;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTasksWithDiscover;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverDiscover;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverMyGroups;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverUsers;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMeta;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMetas;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.model.meta.chatting.WhoViewMeMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.clip.ClipTagFilterMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponClipMetas;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMetas;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.DraftType;
import com.dormevio.zhiyue.android.model.meta.grab.GrabActionMessage;
import com.dormevio.zhiyue.android.model.meta.grab.GrabApplyResultMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabBarrageMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabResultMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabSettingsMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinBoardMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinDetailMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerFloorMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMetas;
import com.dormevio.zhiyue.android.model.meta.image.QiniuMeta;
import com.dormevio.zhiyue.android.model.meta.image.QiniuUploadResult;
import com.dormevio.zhiyue.android.model.meta.message.Messages;
import com.dormevio.zhiyue.android.model.meta.order.AccountInfoMeta;
import com.dormevio.zhiyue.android.model.meta.order.BankInfoMeta;
import com.dormevio.zhiyue.android.model.meta.order.DiscountMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderDefaultsMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderDeliveryMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderMemberMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderPayParams;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderRemoveMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderWithdrawMetas;
import com.dormevio.zhiyue.android.model.meta.order.ProductClipMetas;
import com.dormevio.zhiyue.android.model.meta.order.ProductListClipsMeta;
import com.dormevio.zhiyue.android.model.meta.order.ProductRecommendMeta;
import com.dormevio.zhiyue.android.model.meta.order.ProductReferMeta;
import com.dormevio.zhiyue.android.model.meta.order.ProductReviewMetas;
import com.dormevio.zhiyue.android.model.meta.order.ShareInfoMeta;
import com.dormevio.zhiyue.android.model.meta.order.ShareStatMeta;
import com.dormevio.zhiyue.android.model.meta.order.StreetMeta;
import com.dormevio.zhiyue.android.model.meta.pay.PayInfoMeta;
import com.dormevio.zhiyue.android.model.meta.pay.PayReportRespMeta;
import com.dormevio.zhiyue.android.model.meta.personal.CommentMessageListBvo;
import com.dormevio.zhiyue.android.model.meta.personal.Message2MeListBvo;
import com.dormevio.zhiyue.android.model.meta.personal.MyCommentBvo;
import com.dormevio.zhiyue.android.model.meta.personal.UserGradeShareMeta;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegions;
import com.dormevio.zhiyue.android.model.meta.region.PortalStartup;
import com.dormevio.zhiyue.android.model.meta.second_hand.SecondHandPortalData;
import com.dormevio.zhiyue.android.model.meta.second_hands.SecondHandPostActionMessage;
import com.dormevio.zhiyue.android.model.meta.second_hands.SecondHandTypeMeta;
import com.dormevio.zhiyue.android.model.meta.second_hands.SecondHandsListItems;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.AccountMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.AddressAreaMetas;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.AddressDetailMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.AddressDetailMetas;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CanFavorMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CanLikeMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateOrderMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateOrderRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateProductRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateProviderCategoryMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailMetas;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderModifyMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.PostReviewMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.ProductModifyMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.TokenMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ReviewMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ServiceCategoryMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ServiceCategoryRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ThemeApp;
import com.dormevio.zhiyue.android.model.meta.sp.SpCallHomeHeader;
import com.dormevio.zhiyue.android.model.meta.sp.SpCallHomeSpecial;
import com.dormevio.zhiyue.android.model.meta.sp.SpCallHomeTopic;
import com.dormevio.zhiyue.android.model.meta.sp.SpCatList;
import com.dormevio.zhiyue.android.model.meta.sp.SpItem;
import com.dormevio.zhiyue.android.model.meta.sp.SpItemList;
import com.dormevio.zhiyue.android.model.meta.user.Contact;
import com.dormevio.zhiyue.android.model.meta.user.UserBasicMeta;
import com.dormevio.zhiyue.android.model.meta.user.WxAccessToken;
import com.dormevio.zhiyue.android.model.meta.user.WxUserInfo;
import com.dormevio.zhiyue.android.model.meta.userfollow.UserFollowMetaList;
import com.dormevio.zhiyue.android.service.draft.Utils;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.http.AuthHandler;
import com.dormevio.zhiyue.android.utils.http.HttpUtils;
import com.dormevio.zhiyue.android.utils.http.SnsAuthHandler;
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
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpException;

public class ZhiyueApi {

    /**
     * Lazily created singleton. It stays null until getInstance runs after set has stored a
     * builder, and it is never reset by any code here.
     */
    private static ZhiyueApi zhiyueApi;

    /**
     * Configuration recorded by set and read only by getInstance, at the moment the singleton is
     * created. Replacing it after the instance exists has no effect on that instance.
     */
    private static Builder builder;

    /**
     * Plain holder for the ten constructor arguments. It lets configuration be supplied early
     * through set and used later, when getInstance first needs an instance. The fields are
     * package-private and are copied one by one into the private constructor.
     */
    public static class Builder implements Serializable {
        String app;

        String device;

        String version;

        String cuttVersion;

        String portal;

        /**
         * Both VIP flags are only handed to ZhiyueService.set. After that they are read and
         * changed on the service (setIsVip, isVipBaned, resetVipBined), not on this object.
         */
        boolean isVip;

        boolean vipBaned;

        /**
         * Every provider built by the constructor receives this same SystemManagers.
         * BuildParamProvider additionally receives the UserSettings.
         */
        SystemManagers systemManagers;

        UserSettings userSettings;

        /**
         * Forwarded to ZhiyueService.set together with the identity strings. ZhiyueApi keeps no
         * field of its own for it.
         */
        String secret;

        public Builder(String app, String device, String version, String cuttVersion, String portal, boolean isVip,
                       boolean vipBaned, SystemManagers systemManagers, UserSettings userSettings, String secret) {
            this.app = app;
            this.device = device;
            this.version = version;
            this.cuttVersion = cuttVersion;
            this.portal = portal;
            this.isVip = isVip;
            this.vipBaned = vipBaned;
            this.systemManagers = systemManagers;
            this.userSettings = userSettings;
            this.secret = secret;
        }
    }

    /**
     * Returns null when set has never been called, so code that can run before configuration must
     * check the result. Otherwise the first call builds the instance from the builder. Every later
     * call returns that same object, even if set was called again in between.
     */
    public static ZhiyueApi getInstance() {
        if (zhiyueApi == null) {
            if (builder == null)
                return zhiyueApi;
            zhiyueApi = new ZhiyueApi(builder.app, builder.device, builder.version, builder.cuttVersion, builder.portal,
                    builder.isVip, builder.vipBaned, builder.systemManagers, builder.userSettings, builder.secret);
        }
        return zhiyueApi;
    }

    /**
     * Only records configuration; it creates nothing and does not touch ZhiyueService. The values
     * take effect at the next getInstance that finds no instance, and only then.
     */
    public static void set(String app, String device, String version, String cuttVersion, String portal, boolean isVip,
                           boolean vipBaned, SystemManagers systemManagers, UserSettings userSettings, final String secret) {
        ZhiyueApi.builder = new Builder(app, device, version, cuttVersion, portal, isVip, vipBaned, systemManagers,
                userSettings, secret);
    }

    /**
     * Persistent store for the user token, salt and app key. The setNew* methods write to it, and
     * the setSaved* methods read it back into the auth handler.
     */
    final UserSettings userSettings;

    /**
     * One provider per content area, all created in the constructor. Methods that take an
     * ExcuteType hand it to the matching provider unchanged, instead of calling ZhiyueService
     * directly.
     */
    final AppClipProvider appClipProvider;
    final CoverProvider coverProvider;
    final UserFeedProvider userFeedProvider;
    final PersonalMessagesProvider personalMessagesProvider;
    final DraftProvider draftProvider;
    final UserInfoProvider userInfoProvider;
    final UserLikedProvider userLikeProvider;
    final UserPostsProvider userPostsProvider;
    final UserActivitysProvider userActicitysprovider;
    final UserArticleReverseProvider userArticleReverseProvider;
    final ContribProvider contribProvider;
    final AudioProvider audioProvider;
    final CssProvider cssProvider;
    final BuildParamProvider buildParamProvider;
    final MpListProvider mpListProvider;
    final PortalAppsProvider portalAppsProvider;
    final AppShareAppProvider appShareAppProvider;
    final UserFollowProvider userFollowProvider;
    final MessagesProvider messagesProvider;
    final SpProvider spProvider;
    final RegionsProvider regionsProvider;
    final UserExtensionProvider userExtensionProvider;
    final ExtProvider extProvider;
    final StreetProvider streetProvider;
    final DeliveryProvider deliveryProvider;
    final AppPortalItemsNewProvider appPortalItemsNewProvider;
    final AppVersionProvider appVersionProvider;
    final AppDigestProvider appDigestProvider;

    private ZhiyueApi(String app, String device, final String version, String cuttVersion, String portal, boolean isVip,
                      boolean vipBaned, final SystemManagers systemManagers, final UserSettings userSettings, final String secret) {
        // Assigned before anything else because the setSaved* calls a few lines below read
        // userSettings.
        this.userSettings = userSettings;
        // ZhiyueService must hold this configuration before the setSaved* calls, because they
        // reach the auth handler through ZhiyueService.getInstance().
        ZhiyueService.set(app, device, version, cuttVersion, portal, isVip, vipBaned, secret);

        // Restores the credentials that the setNew* methods persisted in an earlier run. Any
        // stored value that is blank is skipped, and the handler keeps whatever it already had.
        setSavedToken();
        setSavedAppKey();
        setSavedSalt();

        // Providers are created only after the credentials are restored; none of the setup calls
        // above depend on them.
        this.appClipProvider = new AppClipProvider(systemManagers);
        this.coverProvider = new CoverProvider(systemManagers);
        this.userFeedProvider = new UserFeedProvider(systemManagers);
        this.personalMessagesProvider = new PersonalMessagesProvider(systemManagers);
        this.draftProvider = new DraftProvider(systemManagers);
        this.userInfoProvider = new UserInfoProvider(systemManagers);
        this.userLikeProvider = new UserLikedProvider(systemManagers);
        this.userPostsProvider = new UserPostsProvider(systemManagers);
        this.userActicitysprovider = new UserActivitysProvider(systemManagers);
        this.userArticleReverseProvider = new UserArticleReverseProvider(systemManagers);
        this.contribProvider = new ContribProvider(systemManagers);
        this.audioProvider = new AudioProvider(systemManagers);
        this.cssProvider = new CssProvider(systemManagers);
        this.buildParamProvider = new BuildParamProvider(systemManagers, userSettings);
        this.mpListProvider = new MpListProvider(systemManagers);
        this.portalAppsProvider = new PortalAppsProvider(systemManagers);
        this.appShareAppProvider = new AppShareAppProvider(systemManagers);
        this.userFollowProvider = new UserFollowProvider(systemManagers);
        this.messagesProvider = new MessagesProvider(systemManagers);
        this.spProvider = new SpProvider(systemManagers);
        this.regionsProvider = new RegionsProvider(systemManagers);
        this.userExtensionProvider = new UserExtensionProvider(systemManagers);
        this.extProvider = new ExtProvider(systemManagers);
        this.streetProvider = new StreetProvider(systemManagers);
        this.deliveryProvider = new DeliveryProvider(systemManagers);
        this.appPortalItemsNewProvider = new AppPortalItemsNewProvider(systemManagers);
        this.appVersionProvider = new AppVersionProvider(systemManagers);
        this.appDigestProvider = new AppDigestProvider(systemManagers);
    }

    /**
     * Read from the service on every call instead of being cached, so the token, salt and app-key
     * setters always act on the handler the service currently holds.
     */
    public AuthHandler getAuthHandler() {
        return ZhiyueService.getInstance().getAuthHandler();
    }

    /**
     * Copies the persisted token into the handler only when the token is non-blank and the handler
     * is an SnsAuthHandler. With any other handler type, or no handler, nothing changes, and
     * userSettings is only read.
     */
    public void setSavedToken() {
        String token = userSettings.getUserToken();
        if (StringUtils.isNotBlank(token)) {
            AuthHandler authHandler = getAuthHandler();
            if (authHandler != null && authHandler instanceof SnsAuthHandler) {
                ((SnsAuthHandler) authHandler).setToken(token);
            }
        }
    }

    /**
     * Unlike setSavedToken there is no blank check. Even an empty or null value reaches an
     * SnsAuthHandler and is persisted. A later setSavedToken then skips the blank value, leaving
     * the handler's token as it was. The persisted write happens even when the handler is not an
     * SnsAuthHandler.
     */
    public void setNewToken(final String token) {
        AuthHandler authHandler = getAuthHandler();
        if (authHandler != null && authHandler instanceof SnsAuthHandler) {
            ((SnsAuthHandler) authHandler).setToken(token);
        }
        userSettings.setUserToken(token);
    }

    /**
     * Same rule as setSavedToken, applied to the salt: only a non-blank stored salt reaches an
     * SnsAuthHandler.
     */
    public void setSavedSalt() {
        String salt = userSettings.getUserSalt();
        if (StringUtils.isNotBlank(salt)) {
            AuthHandler authHandler = getAuthHandler();
            if (authHandler != null && authHandler instanceof SnsAuthHandler) {
                ((SnsAuthHandler) authHandler).setSalt(salt);
            }
        }
    }

    /**
     * Pushes the salt to an SnsAuthHandler when there is one, then persists it unconditionally,
     * blank values included.
     */
    public void setNewSalt(final String salt) {
        AuthHandler authHandler = getAuthHandler();
        if (authHandler != null && authHandler instanceof SnsAuthHandler) {
            ((SnsAuthHandler) authHandler).setSalt(salt);
        }
        userSettings.setUserSalt(salt);
    }

    /**
     * Restores the persisted app key through setApp_key, under the same non-blank and
     * SnsAuthHandler conditions as the token and salt.
     */
    public void setSavedAppKey() {
        String appKey = userSettings.getUserAppKey();
        if (StringUtils.isNotBlank(appKey)) {
            AuthHandler authHandler = getAuthHandler();
            if (authHandler != null && authHandler instanceof SnsAuthHandler) {
                ((SnsAuthHandler) authHandler).setApp_key(appKey);
            }
        }
    }

    /**
     * Updates the handler's app key when possible and always writes the key to userSettings, so
     * the next construction restores it.
     */
    public void setNewAppKey(final String appKey) {
        AuthHandler authHandler = getAuthHandler();
        if (authHandler != null && authHandler instanceof SnsAuthHandler) {
            ((SnsAuthHandler) authHandler).setApp_key(appKey);
        }
        userSettings.setUserAppKey(appKey);
    }

    /**
     * Stores the string exactly as given. getSavedAppDigestMap later parses it with
     * MetaParser.toMap, so only content that toMap accepts reads back as entries.
     */
    public void saveNewAppDigest(final String appDigest) throws IOException {
        appDigestProvider.storeAppDigest(appDigest);
    }

    /**
     * Turns the stored digest into a string map. A blank stored value, or any exception while
     * reading or parsing, gives a new empty TreeMap instead. A corrupt digest therefore looks the
     * same to callers as no digest at all.
     */
    public java.util.Map<String, String> getSavedAppDigestMap() {
        try {
            String appDigest = appDigestProvider.getAppDigest();
            if (StringUtils.isNotBlank(appDigest)) {
                // Builds a new MetaParser over a fresh JsonParser on each call, rather than using
                // the parser held by ZhiyueService.
                return new MetaParser(new JsonParser()).toMap(appDigest);
            }
        } catch (Exception e) {

        }
        return new TreeMap<String, String>();
    }

    /**
     * Reporting call: the type and ad id go to the service unchanged, and its parsed ActionMessage
     * is returned. HttpException and DataParserException reach the caller.
     */
    public ActionMessage commitUserShow(final String type, final String adId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().commitUserShow(type, adId);
    }

    /**
     * The three commitUserClick overloads differ only in which identifiers they carry. Each maps
     * onto the service overload with the same number of arguments, so the overload the caller
     * picks decides what is sent.
     */
    public ActionMessage commitUserClick(final String type, final String num, final String articleId, final String imageId, final String clipId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().commitUserClick(type, num, articleId, imageId, clipId);
    }

    public ActionMessage commitUserClick(final String type, final String id, final String entry) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().commitUserClick(type, id, entry);
    }

    public ActionMessage commitUserClick(final String type, final String num, final String entry, final String clipId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().commitUserClick(type, num, entry, clipId);
    }


    /**
     * Forwards the four step-tracking strings for the SMS flow and returns the service's
     * ActionMessage without inspecting it.
     */
    public ActionMessage traceSMS(final String process, final String step, final String num, final String act) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().traceSMS(process, step, num, act);
    }

    /**
     * Sends one key/value setting to the server. Nothing is written locally, so local settings
     * stay unchanged whatever the result.
     */
    public ActionMessage commitSetting(final String key, final String value) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().commitSetting(key, value);
    }

    public void log(LoggerProvider.Type type, LoggerProvider.Action action, String id,
                    LoggerProvider.Target target, LoggerProvider.Result result) {
    }

    public void closeLogger() {

    }

    public void stopBackgroundPost() {

    }

    public boolean tryPost() throws FileNotFoundException, HttpException, DataParserException {
        return true;
    }

    /**
     * Goes through appShareAppProvider rather than the service, passing the ExcuteType through. It
     * may therefore also throw NetworkUnusableException and IOException.
     */
    public SocialShare getShareShareApp(ContentProviderTemplateMethod.ExcuteType type) throws DataParserException,
            HttpException, NetworkUnusableException, IOException {
        return appShareAppProvider.getShareShareApp(type);
    }

    /**
     * Changes the user agent on the shared service, so the new value applies to later requests
     * made by any method here.
     */
    public void resetUserAgent(final String userAgent) {
        ZhiyueService.getInstance().resetUserAgent(userAgent);
    }

    /**
     * Offset and size stay strings and are passed on unchanged; no parsing or range check happens
     * at this level.
     */
    public PortalApps getPortalApps(ContentProviderTemplateMethod.ExcuteType type, String offst, String size)
            throws NetworkUnusableException, IOException, HttpException, DataParserException {
        return portalAppsProvider.getPortalApps(type, offst, size);
    }

    /**
     * Same provider as getPortalApps, but fetches the whole portal structure with no paging
     * arguments.
     */
    public PortalAll getPortalAll(ContentProviderTemplateMethod.ExcuteType type)
            throws NetworkUnusableException, IOException, HttpException, DataParserException {
        return portalAppsProvider.getPortalAll(type);
    }

    /**
     * Delegates to portalAppsProvider. It declares UnsupportedEncodingException in addition to the
     * usual network and parse exceptions.
     */
    public List<AppInfo> searchApp(final String keyword, final String offset) throws HttpException, DataParserException,
            UnsupportedEncodingException {
        return portalAppsProvider.searchApp(keyword, offset);
    }

    /**
     * The on/off state is sent as a string, exactly as the caller gives it, for the task
     * identified by taskId.
     */
    public ActionMessage mpSetPushUrl(final String taskId, final String on) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().mpSetPushUrl(taskId, on);
    }

    /**
     * Caches a message list under both taskId and userId, so reads for another user or task do not
     * see it. Serialization failures surface as JsonFormaterException.
     */
    public void storeMpList(final String taskId, final MpMessageListBvo mpMessageListBvo, final String userId)
            throws IOException, JsonFormaterException {
        mpListProvider.storeMpList(taskId, mpMessageListBvo, userId);
    }

    /**
     * Stores the chatting list as a raw string. readChattingList below parses it for the same
     * userId.
     */
    public void storeChattingList(final String userId, final String chattingList) throws IOException {
        mpListProvider.storeChattingList(userId, chattingList);
    }

    /**
     * Reads back what storeChattingList saved for userId and parses it into
     * ChattingTasksWithDiscover. Unparseable content surfaces as DataParserException.
     */
    public ChattingTasksWithDiscover readChattingList(final String userId) throws IOException, DataParserException {
        return mpListProvider.readChattingList(userId);
    }


    /**
     * Pages in both directions: the provider receives the before and after cursors, an int size,
     * and the user/task pair that scopes the stored list.
     */
    public MpMessageListBvo getMpList(ContentProviderTemplateMethod.ExcuteType excuteType, String before, String after, int size,
                                      String userId, String taskId) throws NetworkUnusableException, IOException, HttpException, DataParserException {
        return mpListProvider.getMpList(excuteType, before, after, size, userId, taskId);
    }

    /**
     * Text, sticker and audio uploads go through mpListProvider. Each carries the caller's next
     * value and taskId and returns the posted message.
     */
    public MpMessageBvo uploadMpText(final String text, final String next, final String taskId)
            throws NetworkUnusableException, IOException, HttpException, DataParserException {
        return mpListProvider.uploadMpText(text, next, taskId);
    }

    public MpMessageBvo uploadMpSticker(final String next, final String taskId, final Sticker sticker)
            throws HttpException, NetworkUnusableException, DataParserException, IOException {
        return mpListProvider.uploadMpSticker(next, taskId, sticker);
    }

    /**
     * Unlike the text, sticker and audio uploads, images bypass mpListProvider. The service
     * receives only the imageId, so this path does not touch the provider's stored list.
     */
    public MpMessageBvo uploadMpImage(final String imageId, final String next, final String taskId)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().uploadMpImage(imageId, next, taskId);
    }

    /**
     * len is an int handed to the provider together with the audio file path. It can throw
     * IOException, which the image path does not declare.
     */
    public MpMessageBvo uploadMpAudio(final String audioFile, final int len, final String next,
                                      final String taskId) throws NetworkUnusableException, IOException, HttpException,
            DataParserException {
        return mpListProvider.uploadMpAudio(audioFile, len, next, taskId);
    }

    /**
     * Confirms a contribution with the title, text, note, clip and tag the caller chooses; all
     * values are sent as given.
     */
    public ActionMessage confirmContrib(final String contribId, final String clipId, final String title, final String text,
                                        final String note, final String tagId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().confirmContrib(contribId, clipId, title, text, note, tagId);
    }

    /**
     * Deletes the contribution by id and returns the service's ActionMessage unchanged.
     */
    public ActionMessage destoryContrib(final String contribId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().destoryContrib(contribId);
    }

    /**
     * Updates the flag held by the service, the same flag the builder first supplied. ZhiyueApi
     * itself keeps no VIP state.
     */
    public void setIsVip(boolean isVip) {
        ZhiyueService.getInstance().setIsVip(isVip);
    }

    /**
     * Read from the service on every call, so it reflects resetVipBined calls made after login,
     * member creation or member confirmation.
     */
    public boolean isVipBaned() {
        return ZhiyueService.getInstance().isVipBaned();
    }

    /**
     * The logout response is an AppStartup and is cached through preProcessAppStartup like a
     * login. Unlike login, it never calls resetVipBined.
     */
    public AppStartup logout(String pArg) throws HttpException, DataParserException {
        AppStartup appStartup = ZhiyueService.getInstance().logout(pArg);
        preProcessAppStartup(appStartup);
        return appStartup;
    }

    /**
     * The service call comes first, then the response is cached. A null response skips both the
     * caching and the VIP reset without error.
     */
    public AppStartup login(final String username, final String psw, final String pArg)
            throws HttpException, DataParserException {
        AppStartup appStartup = ZhiyueService.getInstance().login(username, psw, pArg);
        preProcessAppStartup(appStartup);
        // An auth value of 0 in the response triggers resetVipBined on the service; any other
        // value leaves the VIP state untouched.
        if (appStartup != null && appStartup.getAuth() == 0) {
            ZhiyueService.getInstance().resetVipBined();
        }
        return appStartup;
    }

    /**
     * Writes each section of a startup response to its own provider. Each section is handled
     * independently: a missing (null) section is skipped, and an exception while serializing or
     * storing one section is caught. The remaining sections still run and the caller never sees
     * these failures. A null response does nothing.
     */
    private void preProcessAppStartup(AppStartup appStartup) {
        if (appStartup == null) {
            return;
        }

        // uid stays null when the response has no user. It is used later to key the contrib list,
        // which is then stored with a null uid.
        String uid = null;
        VoUserMe userMe = appStartup.getUser();
        if (userMe != null) {
            uid = userMe.getUserId();
            try {
                // The user is stored as its JSON text. A JsonFormaterException skips only this
                // section, and uid is already set by then.
                String jsonString = JsonWriter.writeValue(userMe);
                userInfoProvider.storeUserInfo(jsonString);
            } catch (JsonFormaterException e) {

            }
        }

        // Columns are stored as the clip list, serialized the same way storeAppClips does. This
        // keeps the startup path and the explicit store path in the same format.
        List<ClipMeta> clips = appStartup.getColumns();
        if (clips != null) {
            try {
                String jsonString = JsonWriter.writeValue(clips);
                appClipProvider.storeClipList(jsonString);
            } catch (JsonFormaterException | IOException e) {

            }
        }

        // The CSS is stored only when both the CSS object and its article part are present; the
        // article part alone is what gets stored.
        VoCss css = appStartup.getCss();
        if (css != null && css.getArticle() != null) {
            try {
                cssProvider.storeCss(css.getArticle());
            } catch (IOException e) {

            }
        }

        // The feed is stored as JSON text through userFeedProvider, which getUserFeeds later reads
        // from.
        VoUserFeeds feeds = appStartup.getFeed();
        if (feeds != null) {
            try {
                String jsonString = JsonWriter.writeValue(feeds);
                userFeedProvider.storeUserFeed(jsonString);
            } catch (JsonFormaterException | IOException e) {

            }
        }

        ContribWithUserBvo listBvo = appStartup.getContrib();
        if (listBvo != null) {
            try {
                // The contrib list is stored as ContribType.ALL for the uid found above, with null
                // as the last argument.
                contribProvider.storeContribList(uid, listBvo, ContribProvider.ContribType.ALL, null);
            } catch (JsonFormaterException | IOException e) {

            }
        }

        // appId starts as the empty string and is replaced only when a build param is present. The
        // resources stored below use this value, so the build-param block must run first.
        String appId = "";
        BuildParam buildParam = appStartup.getBuildParam();
        if (buildParam != null) {
            // Appending "" turns the id into text. For example, an id of 1024 becomes "1024",
            // which is the key the resources are then stored under.
            appId = buildParam.getId() + "";
            try {
                buildParamProvider.store(buildParam);
            } catch (JsonFormaterException e) {
                // Serialization failures in the build-param and resources blocks are printed
                // rather than silently dropped; either way, the later sections still run.
                e.printStackTrace();
            }
        }

        AppResourceBvo appResourceBvo = appStartup.getResources();
        if (appResourceBvo != null) {
            try {
                // If the response carried resources but no build param, the resources are stored
                // with the empty-string appId.
                buildParamProvider.storeAppRes(appId, appResourceBvo);
            } catch (JsonFormaterException e) {
                e.printStackTrace();
            }
        }

        List<ScoreRuleItem> scoreRuleItems = appStartup.getScoreRules();
        if (scoreRuleItems != null) {
            try {
                // Score rules go to extProvider, which getScoreRules reads later; storing failures
                // are ignored like the other sections.
                extProvider.storeScoreRules(scoreRuleItems);
            } catch (JsonFormaterException | IOException e) {

            }
        }

        MixFeedBvo appItemsNews = appStartup.getItems();
        if (appItemsNews != null) {
            try {
                // Portal items are stored as JSON text, the same store that getAppPortalItemsNew
                // reads through appPortalItemsNewProvider.
                String jsonString = JsonWriter.writeValue(appItemsNews);
                appPortalItemsNewProvider.storeAppPortalItemsNew(jsonString);
            } catch (JsonFormaterException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        List<AppPayItem> appPayItems = appStartup.getPay();
        if (appPayItems != null) {
            try {
                // Pay items are stored through extProvider and read back by getAppPay.
                extProvider.storeAppPay(appPayItems);
            } catch (JsonFormaterException | IOException e) {

            }
        }
    }

    /**
     * Loads the build parameters for appId through the provider, which preProcessAppStartup and
     * postProcessPortalStartup also write to.
     */
    public BuildParam buildParam(ContentProviderTemplateMethod.ExcuteType type, String appId) throws DataParserException, NetworkUnusableException, IOException, HttpException {
        return buildParamProvider.load(type, appId);
    }

    /**
     * Reads resources for appId. They were stored under the build param's id, or under the empty
     * string when the startup had no build param.
     */
    public AppResourceBvo appResource(ContentProviderTemplateMethod.ExcuteType type, String appId) throws DataParserException, NetworkUnusableException, IOException, HttpException {
        return buildParamProvider.loadAppResource(type, appId);
    }

    /**
     * Fetches a fresh startup and runs it through the same caching as login, but without touching
     * the VIP state.
     */
    public AppStartup appStartup(final String pArg, final String check)
            throws DataParserException, HttpException {
        AppStartup appStartup = ZhiyueService.getInstance().appStartup(pArg, check);
        preProcessAppStartup(appStartup);
        return appStartup;
    }

    /**
     * full, onlyImage and inform are passed to the provider unchanged, together with the caller's
     * ExcuteType and offset.
     */
    public MixFeedBvo getAppPortalItemsNew(ContentProviderTemplateMethod.ExcuteType excuteType, String offset,
                                           boolean full,
                                           boolean onlyImage,
                                           String inform) throws NetworkUnusableException, IOException, HttpException, DataParserException {
        return appPortalItemsNewProvider.getAppPortalItemsNew(excuteType, offset, full, onlyImage, inform);
    }

    /**
     * Always asks the provider with REMOTE_FIRST; callers cannot choose another ExcuteType here.
     */
    public AppVersion appVerion() throws NetworkUnusableException, IOException, HttpException, DataParserException {
        return appVersionProvider.appVerion(ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST);
    }

    /**
     * The service writes the response body into the caller's OutputStream and reports progress
     * through the callback. Opening and closing the stream is left to the caller.
     */
    public boolean getStream(final String url, final OutputStream os, final HttpUtils.GetStreamCallback callback)
            throws HttpException {
        return ZhiyueService.getInstance().getStream(url, os, callback);
    }

    /**
     * Returns the name the CSS provider uses for its stored file; no network call is made.
     */
    public String getCssFileName() {
        return cssProvider.getCssFileName();
    }

    /**
     * Asks the provider for the CSS file; this can reach the network, unlike getCssFileName.
     */
    public File getCssFile() throws HttpException, IOException {
        return cssProvider.queryCssFile();
    }

    /**
     * Has cssProvider generate the local CSS file; only IOException is declared, no network
     * exception.
     */
    public void genLocalCssFile() throws IOException {
        cssProvider.genLocalCssFile();
    }

    /**
     * The audio file is resolved by id through audioProvider; only HttpException is declared.
     */
    public File getAudio(final String audioId) throws HttpException {
        return audioProvider.getAudioFile(audioId);
    }

    /**
     * Fetches the upload metadata from the service. uploadQiniuImage takes a local filename plus a
     * key and token from the caller and returns the parsed upload result.
     */
    public QiniuMeta getQiniuInfo() throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getQiniuInfo();
    }

    public QiniuUploadResult uploadQiniuImage(String filename, String key, String token)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().uploadQiniuImage(filename, key, token);
    }

    /**
     * The provider's upload result is converted by ArticleBuilder.transform, so callers receive an
     * ArticleComment rather than the provider's own type.
     */
    public ArticleComment uploadAudio(final String fileUrl, final String type, final String lenSecond,
                                      final String articleId, final String commentId, final String text)
            throws HttpException, DataParserException {
        return ArticleBuilder.transform(audioProvider.uploadAudioFile(fileUrl, type, lenSecond, articleId, commentId, text));
    }

    /**
     * Returns the service's boolean for the feedback text. Nothing is cached or retried here.
     */
    public boolean feedback(String content) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().feedback(content);
    }

    /**
     * Removes a binding for the given target and returns the service's boolean result.
     */
    public boolean unbind(final String target) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().unbind(target);
    }

    /**
     * share is sent as a boolean, and images as a single string in whatever form the caller built.
     */
    public ActionMessage commentArticle(final String articleId, final String articleItemId,
                                        final String commentId, final String text, final boolean share, final String images, final String type)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().commentArticle(articleId, articleItemId, commentId, text, share, images, type);
    }

    /**
     * Comments on a grab event identified by articleId; only the id is sent.
     */
    public ActionMessage commentGrab(String articleId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().commentGrab(articleId);
    }

    /**
     * The like, star, dislike, reset and agree calls below all return LikeResult straight from the
     * service. Nothing in the local caches is updated, so callers must refresh any stored lists
     * themselves.
     */
    public LikeResult agreeArticle(final String articleId, final String articleItemId, final String action)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().agreeArticle(articleId, articleItemId, action);
    }

    /**
     * starSync is forwarded as given together with the action string; the same holds for likeSync
     * in likeArticle.
     */
    public LikeResult starArticle(final String article, final String action, final boolean starSync)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().starArticle(article, action, starSync);
    }

    public LikeResult dislikeArticle(String articleId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().dislikeArticle(articleId);
    }

    public LikeResult resetArticle(final String articleId)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().resetArticle(articleId);
    }

    public LikeResult likeArticle(final String articleId, final boolean likeSync)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().likeArticle(articleId, likeSync);
    }


    /**
     * days is an int window passed unchanged; the result is the topic-list bean the service
     * parses.
     */
    public TopicListMainBean getHotArticles(final String clipId, final int days) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getHotArticles(clipId, days);
    }

    /**
     * type is an int sent along with the share target, text and image id.
     */
    public VoActionResult shareArticle(final String articleId, final String itemId, final String target, final String text,
                                       final String imageId, final int type) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().shareArticle(articleId, itemId, target, text, imageId, type);
    }

    /**
     * setClose is forwarded as given for the item. The updated article comes back as an
     * ArticleBvo.
     */
    public ArticleBvo tradeArticle(final String articleItemId, final boolean setClose)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().tradeArticle(articleItemId, setClose);
    }

    /**
     * Re-exposes a second-hand item by its item id and returns the service's action result.
     */
    public VoActionResult secondHandReExposed(String articleItemId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().secondHandReExposed(articleItemId);
    }

    /**
     * Same shape as shareArticle but keyed by couponId, with no item id.
     */
    public VoActionResult shareCoupon(final String couponId, final String target, final String text,
                                      String imageId, final int type) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().shareCoupon(couponId, target, text, imageId,
                type);
    }

    public VoActionResult shareUser(String text, String userId, String imageId, String targets) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().shareUser(text, userId, imageId, targets);
    }

    public VoActionResult shareApp(String text, String targets) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().shareApp(text, targets);
    }

    /**
     * lastChattingTime is sent as given; the counts come back as parsed by the service.
     */
    public AppCounts getAppCounts(final String lastChattingTime) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getAppCounts(lastChattingTime);
    }

    public UserGradeShareMeta getUserGradeShareInfo() throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getUserGradeShareInfo();
    }

    /**
     * Both user lookups go through userInfoProvider with the caller's ExcuteType. The profile
     * updates below read the same store with LOCAL.
     */
    public VoUserMe userMe(ContentProviderTemplateMethod.ExcuteType type) throws HttpException, DataParserException, NetworkUnusableException, IOException {
        return userInfoProvider.getUserMe(type);
    }

    public VoUserMe getUser(String userId, ContentProviderTemplateMethod.ExcuteType type) throws DataParserException, HttpException, NetworkUnusableException, IOException {
        return userInfoProvider.getUser(userId, type);
    }

    /**
     * Returns the whole MetaWithContent wrapper from the service, unlike getArticleComment and
     * getCss, which return only getMeta().
     */
    public MetaWithContent<VoUserMe> userMeWithContent() throws HttpException, DataParserException {
        return ZhiyueService.getInstance().userMeWithContent();
    }

    /**
     * postContribute creates and updateContribute edits (by id). Both send text, image id,
     * location and targets unchanged.
     */
    public ActionMessage postContribute(String text, String imgId, String loc,
                                        String targets) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().postContribute(text, imgId, loc, targets);
    }

    public ActionMessage updateContribute(String id, String text, String imgId, String loc,
                                          String targets) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().updateContribute(id, text, imgId, loc, targets);
    }


    /**
     * Calls the provider's getContribList; the WithContent in this method's name has no
     * counterpart in the call.
     */
    public ContribWithUserBvo getContribListWithContent(String uid, ContentProviderTemplateMethod.ExcuteType ioType, final String offset,
                                                        final String size, final ContribProvider.ContribType type, final String sort,
                                                        final String filter) throws HttpException, DataParserException, NetworkUnusableException, IOException {
        return contribProvider.getContribList(uid, ioType, offset, size, type, sort, filter);
    }

    /**
     * Messages about contributions, paged by offset and size, with since and isNew passed as
     * strings.
     */
    public ContribMessageListBvo getContribMessage(ContentProviderTemplateMethod.ExcuteType ioType,
                                                   String offset, String size, String since, String isNew) throws NetworkUnusableException, IOException, HttpException, DataParserException {
        return contribProvider.getContribMessage(ioType, offset, size, since, isNew);
    }

    /**
     * Marks a contribution read through contribProvider, not directly through the service.
     */
    public ActionMessage markContribRead(String id) throws HttpException, DataParserException {
        return contribProvider.markContribRead(id);
    }

    /**
     * The blocked-user list is paged through contribProvider. contribBlock and contribRemoveBlock
     * below go straight to the service, so they do not update this provider.
     */
    public BlockedUserList getBlockedUserList(ContentProviderTemplateMethod.ExcuteType ioType,
                                              String offset, String size) throws NetworkUnusableException, IOException, HttpException, DataParserException {
        return contribProvider.getBlockedUserList(ioType, offset, size);
    }

    public ActionMessage contribBlock(String uid) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().contribBlock(uid);
    }

    public ActionMessage contribRemoveBlock(String uid) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().contribRemoveBlock(uid);
    }

    /**
     * Returns the parsed detail. The next three methods return the raw JSON string instead,
     * leaving parsing to the caller.
     */
    public VoArticleDetail getArticleDetail(final String articleId)
            throws DataParserException, HttpException {
        return ZhiyueService.getInstance().getArticleDetail(articleId);
    }

    /**
     * returnComment and the int sort are forwarded as given; the result is unparsed JSON for the
     * article id.
     */
    public String getArticleDetailJSONFromId(final String articleId, final boolean returnComment, final int sort)
            throws DataParserException, HttpException {
        return ZhiyueService.getInstance().getArticleDetailJSONFromId(articleId, returnComment, sort);
    }

    /**
     * Same as the id-based variant but looks the article up by item id.
     */
    public String getArticleDetailJSONFromItemId(final String itemId, final boolean returnComment, final int sort)
            throws DataParserException, HttpException {
        return ZhiyueService.getInstance().getArticleDetailJSONFromItemId(itemId, returnComment, sort);
    }

    public String getArticleGrabJSONFromId(final String articleId)
            throws DataParserException, HttpException {
        return ZhiyueService.getInstance().getArticleGrabJSONFromId(articleId);
    }

    /**
     * Reports a comment with an int type and a free-text message.
     */
    public ActionMessage infoComment(final String commentId, final int type, final String message)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().infoComment(commentId, type, message);
    }

    /**
     * Returns the list of report reasons as parsed by the service.
     */
    public List<String> informReasons() throws HttpException, DataParserException {
        return ZhiyueService.getInstance().informReasons();
    }

    /**
     * Uses userFeedProvider, the same store preProcessAppStartup writes the startup feed into.
     */
    public VoUserFeeds getUserFeeds(final String offset, final ContentProviderTemplateMethod.ExcuteType type,
                                    ContentProviderTemplateMethod.ExcuteTrace status)
            throws DataParserException, HttpException, NetworkUnusableException, IOException {
        return userFeedProvider.getUserFeed(offset, type, status);
    }

    /**
     * Asks the service for comments with content, then keeps only the parsed part.
     */
    public CommentBvos getArticleComment(final String articleId, final String preId, final int source_filter, final String author,
                                         final int sort, final int entityType) throws HttpException, DataParserException {
        MetaWithContent<CommentBvos> articleCommentsWithContent = ZhiyueService.getInstance()
                .getArticleCommentsWithContent(articleId, preId, source_filter, author, sort, entityType);
        // A null wrapper gives null, not an empty CommentBvos, so callers must check for null.
        return articleCommentsWithContent != null ? articleCommentsWithContent.getMeta() : null;
    }

    /**
     * getMyLiked, getUserLiked and getUserCommentArticles all go through userLikeProvider with the
     * caller's ExcuteType. The last two also forward an entry string.
     */
    public ClipItemPage getMyLiked(String uid, final String offset,
                                   final ContentProviderTemplateMethod.ExcuteType excuteType)
            throws DataParserException, HttpException, NetworkUnusableException, IOException {
        return userLikeProvider.getMyLiked(uid, offset, excuteType);
    }

    public ClipItemPage getUserLiked(String uid, final String offset,
                                     final ContentProviderTemplateMethod.ExcuteType excuteType, String entry)
            throws DataParserException, HttpException, NetworkUnusableException, IOException {
        return userLikeProvider.getUserLiked(uid, offset, excuteType, entry);
    }

    public ClipItemPage getUserCommentArticles(String uid, final String offset,
                                               final ContentProviderTemplateMethod.ExcuteType excuteType, String entry)
            throws DataParserException, HttpException, NetworkUnusableException, IOException {
        return userLikeProvider.getUserCommentArticles(uid, offset, excuteType, entry);
    }

    /**
     * Two getUserPosts overloads: this one leaves size out of the provider call, the next passes
     * an explicit size string.
     */
    public VoArticles getUserPosts(String uid, final String offset,
                                   final ContentProviderTemplateMethod.ExcuteType excuteType, String entry)
            throws DataParserException, HttpException, NetworkUnusableException, IOException {
        return userPostsProvider.getUserPosts(uid, offset, excuteType, entry);
    }

    public VoArticles getUserPosts(String userId, String offset, String size, ContentProviderTemplateMethod.ExcuteType excuteType,
                                   String entry) throws HttpException, IOException, DataParserException, NetworkUnusableException {
        return userPostsProvider.getUserPosts(userId, offset, size, excuteType, entry);
    }

    /**
     * Goes through userActicitysprovider with the caller's ExcuteType. The overload below skips
     * the provider and always calls the network.
     */
    public ItemTypeMetas getUserActivitys(String userId, String type, long offset, int size,
                                          ContentProviderTemplateMethod.ExcuteType excuteType) throws HttpException, IOException, DataParserException, NetworkUnusableException {
        return userActicitysprovider.getUserActivitys(userId, type, offset, size, excuteType);
    }

    /**
     * Fetches the raw JSON from the service and parses it with the service's MetaParser. Nothing
     * is stored, so provider reads do not see this result.
     */
    public ItemTypeMetas getUserActivitys(String userId, String type, long offset, int size) throws HttpException, IOException, DataParserException, NetworkUnusableException {
        // The numbers are turned into strings by concatenation; for example, offset 20 and size 10
        // are sent as "20" and "10".
        String jsonStringFromNet = ZhiyueService.getInstance().userActivitys(userId, type, offset + "", size + "");
        return ZhiyueService.getInstance().getMetaParser().toItemTypeMetas(jsonStringFromNet);
    }


    /**
     * Does nothing for a null list or a null dumped list. Otherwise the clips are written as JSON
     * through appClipProvider, and serialization or IO failures are ignored without notice.
     */
    public void storeAppClips(final ClipMetaList clipMetas) {
        if (clipMetas != null) {
            final List<ClipMeta> clips = clipMetas.dumpList();
            if (clips != null) {
                try {
                    String jsonString = JsonWriter.writeValue(clips);
                    appClipProvider.storeClipList(jsonString);
                } catch (JsonFormaterException | IOException e) {

                }
            }
        }
    }

    /**
     * navi and fixNav are forwarded to the provider with the caller's ExcuteType.
     */
    public ClipMetaList getAppClips(ContentProviderTemplateMethod.ExcuteType type,
                                    final boolean navi, final boolean fixNav)
            throws DataParserException, HttpException, NetworkUnusableException, IOException {
        return appClipProvider.getAppClipList(type, navi, fixNav);
    }


    /**
     * The provider receives every argument unchanged, including the trace status, tag and sort,
     * for the given user, clip type and clip.
     */
    public ClipItemPage getClip(final String userId, final ClipItemPage.ClipType clipType, final String clipId,
                                final String offset, final boolean full,
                                final ContentProviderTemplateMethod.ExcuteType type,
                                ContentProviderTemplateMethod.ExcuteTrace status, final String tagId, final String sort)
            throws DataParserException, HttpException, NetworkUnusableException, IOException {
        return appClipProvider.getClipItem(userId, clipType, clipId, offset, full, type, status, tagId, sort);
    }

    /**
     * The newer clip feed returns MixFeedBvo. Compared with getClip it adds inform and tags.
     */
    public MixFeedBvo getClipNew(final String userId, final ClipItemPage.ClipType clipType, final String clipId,
                                 final String offset, final boolean full,
                                 final ContentProviderTemplateMethod.ExcuteType type,
                                 ContentProviderTemplateMethod.ExcuteTrace status, final String tagId, final String inform,
                                 final String sort, final String tags)
            throws DataParserException, HttpException, NetworkUnusableException,
            IOException {
        return appClipProvider.getClipItemNew(userId, clipType, clipId, offset, full, type, status, tagId,
                inform, sort, tags);
    }

    /**
     * Removes the provider's stored page for this user, clip, tag and sort combination; all four
     * values pick the entry.
     */
    public void removeStoredClip(String userId, String clipId, String tagId,
                                 String sort) throws IOException {
        appClipProvider.removeStoredClip(userId, clipId, tagId, sort);
    }

    /**
     * Loads the current cover through coverProvider; getCoverHistory reads the earlier covers from
     * the same provider.
     */
    public CoverBvo getCover()
            throws DataParserException, HttpException, NetworkUnusableException, IOException {
        return coverProvider.getCover();
    }

    /**
     * Fetches CSS from the network and returns only the parsed part. A null wrapper gives null,
     * and nothing is stored, unlike the CSS in a startup response.
     */
    public VoCss getCss() throws DataParserException, HttpException {
        MetaWithContent<VoCss> cssWithContent = ZhiyueService.getInstance().getCssWithContent();
        return cssWithContent != null ? cssWithContent.getMeta() : null;
    }

    public List<CoverBvo> getCoverHistory()
            throws DataParserException, HttpException, NetworkUnusableException, IOException {
        return coverProvider.getCoverHistory();
    }

    /**
     * Returns the push list parsed by the service.
     */
    public List<PushVO> getPush() throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getPush();
    }

    /**
     * Reads the stored draft text for draftType and parses it with the service's MetaParser.
     */
    public List<Draft> getDraftHistory(DraftType draftType) throws IOException {
        List<Draft> drafts = new ArrayList<>();
        try {
            drafts = ZhiyueService.getInstance().getMetaParser()
                    .toDraftHistory(draftProvider.getDraftHistory(draftType), draftType);
        } catch (DataParserException e) {
            // On a parse failure, the empty list is written back, replacing the unreadable stored
            // history, and that empty list is returned. An IOException from the provider still
            // reaches the caller.
            storeDraft(drafts, draftType);
        }
        return drafts;
    }

    public void storeDraft(List<Draft> uploads, DraftType draftType) throws IOException {
        // Serializes the drafts with Utils.getJson and stores the text under draftType, the key
        // getDraftHistory reads.
        draftProvider.storeDraft(Utils.getJson(uploads), draftType);
    }

    /**
     * Reports a view event. The position, category and template ints and the detail string are
     * forwarded as given, and the service's boolean is returned.
     */
    public boolean viewArticle(final String type, final String source, final String articleId, String productId,
                               final int position, final int cat, final int template, String detail) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().viewArticle(type, source, articleId, productId, position, cat, template, detail);
    }

    /**
     * Reports a clip view with its int indexes and the location string.
     */
    public boolean viewClip(String id, int type, int sub, int hpos, int showOrder, final String loc) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().viewClip(id, type, sub, hpos, showOrder, loc);
    }

    public boolean viewProduct(String type, String source, String articleId, String productId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().viewProduct(type, source, articleId, productId);
    }

    /**
     * Calls the service's search; clipId can narrow the search and offset pages it.
     */
    public VoSearchResult searchMoreArticles(final String keyword, final String offset, final String clipId)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().search(keyword, offset, clipId);
    }

    /**
     * The twelve post fields go to the service in the same order they arrive. needContact is an
     * int.
     */
    public ActionMessage postArticle(final String text, final String imageId, final String clipId, final String title,
                                     final String note, final String loc, final String target, final int needContact, final String tagId,
                                     final String entry, final String issueId, final String address) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().postArticle(text, imageId, clipId, title, note, loc, target, needContact,
                tagId, entry, issueId, address);
    }

    /**
     * Extends the postArticle fields with type, trade type, prices and quality level, in place of
     * the address. All values stay strings except needContact.
     */
    public SecondHandPostActionMessage postSecondHand(final String text, final String imageId, final String clipId, final String title,
                                                      final String note, final String loc, final String target, final int needContact, final String tagId,
                                                      final String entry, final String issueId, final String typeId, final String tradeType,
                                                      final String salePrice, final String oldPrice, final String qualityLevel) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().postSecondHand(text, imageId, clipId, title, note, loc, target, needContact,
                tagId, entry, issueId, typeId, tradeType, salePrice, oldPrice, qualityLevel);
    }

    /**
     * Returns the editable text of the item. updateArticle sends the edited title, text and
     * contact details back.
     */
    public ArticleEditText getEditTextArticle(final String itemId)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getEditTextArticle(itemId);
    }

    public ActionMessage updateArticle(final String itemId, final String title, final String text,
                                       String name, final String address,
                                       String phone) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().updateArticle(itemId, title, text, name, address, phone);
    }

    /**
     * Bookmarks are read through portalAppsProvider. storeBookmarks writes raw content to the same
     * provider.
     */
    public BookmarkApps loadBookmarks(ContentProviderTemplateMethod.ExcuteType type) throws IOException, NetworkUnusableException, DataParserException, HttpException {
        return portalAppsProvider.getBookmarkApps(type);
    }

    public void storeBookmarks(final String content) throws IOException {
        portalAppsProvider.storeBookmarks(content);
    }

    /**
     * page and size are strings passed unchanged; the result comes straight from the service with
     * no caching.
     */
    public List<MyCommentBvo> getUserComments(final String userId, final String page, final String size,
                                              final String entry) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getUserComments(userId, page, size, entry);
    }

    /**
     * Both lists in personalMessagesProvider are paged by the next cursor and an int size, scoped
     * to userId.
     */
    public CommentMessageListBvo getComment2Me(ContentProviderTemplateMethod.ExcuteType excuteType,
                                               final String next, final int size, final String userId) throws HttpException, DataParserException, NetworkUnusableException, IOException {
        return personalMessagesProvider.getComments2Me(excuteType, next, size, userId);
    }

    public Message2MeListBvo getMessage2Me(ContentProviderTemplateMethod.ExcuteType excuteType,
                                           final String next, final int size, final String userId) throws HttpException, DataParserException, NetworkUnusableException, IOException {
        return personalMessagesProvider.getMessages2Me(excuteType, next, size, userId);
    }

    /**
     * The server is updated first. Only a result of 0 changes the locally held profile
     * (ExcuteType.LOCAL), and only if such a profile exists. Otherwise the server response is
     * returned with no local change.
     */
    public ResultMessage userUpdate(String name, String avatar) throws HttpException, DataParserException, NetworkUnusableException, IOException, JsonFormaterException {
        ResultMessage resultMessage = ZhiyueService.getInstance().userUpdate(name, avatar);
        if (resultMessage.getResult() == 0) {
            VoUserMe userMe = userInfoProvider.getUserMe(ContentProviderTemplateMethod.ExcuteType.LOCAL);
            if (userMe != null) {
                // The name is copied even when blank. Only the avatar needs a non-blank value to
                // overwrite the held one.
                userMe.setName(name);
                if (StringUtils.isNotBlank(avatar)) {
                    userMe.setAvatar(avatar);
                }
                userInfoProvider.storeUserInfo(userMe);
            }
        }
        return resultMessage;
    }

    /**
     * Same flow as the two-argument overload. Gender and birth are copied only when non-blank, and
     * the name is again copied unconditionally.
     */
    public UpdateUserResult userUpdate(String name, String avatar, String gender, String birth)
            throws HttpException, DataParserException, NetworkUnusableException, IOException, JsonFormaterException {
        UpdateUserResult resultMessage = ZhiyueService.getInstance().userUpdate(name, avatar, gender, birth);
        if (resultMessage.getResult() == 0) {
            VoUserMe userMe = userInfoProvider.getUserMe(ContentProviderTemplateMethod.ExcuteType.LOCAL);
            if (userMe != null) {
                userMe.setName(name);
                if (StringUtils.isNotBlank(avatar)) {
                    userMe.setAvatar(avatar);
                }
                if (StringUtils.isNotBlank(gender)) {
                    userMe.setGender(gender);
                }
                if (StringUtils.isNotBlank(birth)) {
                    userMe.setBirth(birth);
                }
                userInfoProvider.storeUserInfo(userMe);
            }
        }
        return resultMessage;
    }

    /**
     * Here every field, the name included, must be non-blank to overwrite the local profile. A
     * result of 0 with all blanks therefore rewrites the profile unchanged.
     */
    public UpdateUserResult userUpdate(String name, String avatar, String gender, String birth, String regionId)
            throws HttpException, DataParserException, NetworkUnusableException, IOException, JsonFormaterException {
        UpdateUserResult resultMessage = ZhiyueService.getInstance().userUpdate(name, avatar, gender, birth, regionId);
        if (resultMessage.getResult() == 0) {
            VoUserMe userMe = userInfoProvider.getUserMe(ContentProviderTemplateMethod.ExcuteType.LOCAL);
            if (userMe != null) {
                if (StringUtils.isNotBlank(name)) {
                    userMe.setName(name);
                }
                if (StringUtils.isNotBlank(avatar)) {
                    userMe.setAvatar(avatar);
                }
                if (StringUtils.isNotBlank(gender)) {
                    userMe.setGender(gender);
                }
                if (StringUtils.isNotBlank(birth)) {
                    userMe.setBirth(birth);
                }
                // The server's region is applied only when it has a non-blank app id, and only
                // inside the held-profile branch. Without a held profile, the selected region is
                // not stored either.
                PortalRegion portalRegion = resultMessage.getRegion();
                if (portalRegion != null && StringUtils.isNotBlank(portalRegion.getAppId())) {
                    regionsProvider.storeSelected(portalRegion);
                    userMe.setRegion(portalRegion);
                }
                userInfoProvider.storeUserInfo(userMe);
            }
        }
        return resultMessage;
    }

    /**
     * Copies the address into the held profile only after a result of 0. Blank addresses are
     * copied too.
     */
    public ResultMessage updateUserAddr(String addr)
            throws HttpException, DataParserException, NetworkUnusableException, IOException, JsonFormaterException {
        ResultMessage resultMessage = ZhiyueService.getInstance().updateUserAddr(addr);
        if (resultMessage.getResult() == 0) {
            VoUserMe userMe = userInfoProvider.getUserMe(ContentProviderTemplateMethod.ExcuteType.LOCAL);
            if (userMe != null) {
                userMe.setAddr(addr);
                userInfoProvider.storeUserInfo(userMe);
            }
        }
        return resultMessage;
    }

    /**
     * Success here is judged by getCode() rather than getResult(). A code of 0 copies the
     * description into the held profile.
     */
    public ActionMessage updateUserDesc(String desc)
            throws DataParserException, HttpException, NetworkUnusableException, IOException, JsonFormaterException {
        ActionMessage actionMessage = ZhiyueService.getInstance().updateUserDesc(desc);
        if (actionMessage.getCode() == 0) {
            VoUserMe userMe = userInfoProvider.getUserMe(ContentProviderTemplateMethod.ExcuteType.LOCAL);
            if (userMe != null) {
                userMe.setDesc(desc);
                userInfoProvider.storeUserInfo(userMe);
            }
        }
        return actionMessage;
    }

    /**
     * Local only: no server call is made, and the int is written into the held profile when one
     * exists.
     */
    public void updateUserShop(final int shop)
            throws HttpException, DataParserException, NetworkUnusableException, IOException, JsonFormaterException {
        VoUserMe userMe = userInfoProvider.getUserMe(ContentProviderTemplateMethod.ExcuteType.LOCAL);
        if (userMe != null) {
            userMe.setShop(shop);
            userInfoProvider.storeUserInfo(userMe);
        }
    }

    /**
     * Local only, like updateUserShop: the score object replaces the held one, and nothing happens
     * without a held profile.
     */
    public void updateUserScore(final VoScore score)
            throws HttpException, DataParserException, NetworkUnusableException, IOException, JsonFormaterException {
        VoUserMe userMe = userInfoProvider.getUserMe(ContentProviderTemplateMethod.ExcuteType.LOCAL);
        if (userMe != null) {
            userMe.setScore(score);
            userInfoProvider.storeUserInfo(userMe);
        }
    }

    /**
     * Fetches a new IM token. It is stored only when the result is 0 and the message, which
     * carries the token, is non-blank.
     */
    public VoActionResult updateUserImToken()
            throws DataParserException, HttpException, NetworkUnusableException, IOException, JsonFormaterException {
        VoActionResult actionResult = ZhiyueService.getInstance().rcToken();
        if (actionResult.getResult() == 0 && StringUtils.isNotBlank(actionResult.getMessage())) {
            VoUserMe userMe = userInfoProvider.getUserMe(ContentProviderTemplateMethod.ExcuteType.LOCAL);
            if (userMe != null) {
                userMe.setImToken(actionResult.getMessage());
                userInfoProvider.storeUserInfo(userMe);
            }
        }
        return actionResult;
    }

    /**
     * The renewal returns the token in data. A code of 0 with non-blank data replaces the held
     * profile's IM token.
     */
    public DataMessage reNewImToken()
            throws DataParserException, HttpException, NetworkUnusableException, IOException, JsonFormaterException {
        DataMessage dataMessage = ZhiyueService.getInstance().rcRenew();
        if (dataMessage.getCode() == 0 && StringUtils.isNotBlank(dataMessage.getData())) {
            VoUserMe userMe = userInfoProvider.getUserMe(ContentProviderTemplateMethod.ExcuteType.LOCAL);
            if (userMe != null) {
                userMe.setImToken(dataMessage.getData());
                userInfoProvider.storeUserInfo(userMe);
            }
        }
        return dataMessage;
    }

    /**
     * Sends a token with its type string; commitTokenData sends a single data string instead.
     * Neither touches userSettings or the auth handler.
     */
    public ActionMessage commitToken(final String token, final String type)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().commitToken(token, type);
    }

    public ActionMessage commitTokenData(final String data) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().commitTokenData(data);
    }

    /**
     * Both discovery lookups forward offset and location strings. This one also sends a user type,
     * while the nearby variant does not.
     */
    public DiscoverUsers getDiscoverUsers(final String type, final String offset, final String loc,
                                          final String userType) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getDiscoverUsers(type, offset, loc, userType);
    }

    public DiscoverUsers getDiscoverNearbyUser(final String type, final String offset, final String loc)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getDiscoverNearbyUser(type, offset, loc);
    }

    /**
     * Pages discovered groups by offset and size strings for the given type.
     */
    public GroupMetas getDiscoverGroups(final String type, final String offset, final String size)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getDiscoverGroups(type, offset, size);
    }

    /**
     * Binds an external account for the given provider. oldId and expireTime are passed as
     * strings, and the result is not applied to the auth handler here.
     */
    public BindUser userBind(String provider, String user, String openId, String token, String expireTime, String oldId)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().userBind(provider, user, openId, token, expireTime, oldId);
    }

    /**
     * The WeChat-style binding sends open id, union id, name, avatar and token as separate fields.
     */
    public BindUser userBindWx(String provider, String openId, String name, String avatar, String unionid, String token)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().userBindWx(provider, openId, name, avatar, unionid, token);
    }

    /**
     * Exchanges the code for an access token through the service, with all four values supplied by
     * the caller.
     */
    public WxAccessToken getWxAccessToken(String appId, String secret, String code, String grant_type)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getWxAccessToken(appId, secret, code, grant_type);
    }

    /**
     * Looks up user info with the access token and open id that getWxAccessToken returned.
     */
    public WxUserInfo getWxUserInfo(String access_token, String openid)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getWxUserInfo(access_token, openid);
    }

    /**
     * type is an int. voiceCode is forwarded together with the phone and send flag.
     */
    public VoSendSmsResult memberSendSms(final int type, final String phone, final String send, String voiceCode)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().memberSendSms(type, phone, send, voiceCode);
    }

    /**
     * Caches the returned startup only when it is non-null with a result of 0. Unlike login, no
     * VIP reset follows.
     */
    public AppStartup memberChangePhone(final String phone, final String code) throws HttpException, DataParserException{
        AppStartup appStartup = ZhiyueService.getInstance().memberChangePhone(phone, code);
        if(appStartup != null && appStartup.getResult() == 0){
            preProcessAppStartup(appStartup);
        }
        return appStartup;
    }

    /**
     * Returns the code-login startup without running preProcessAppStartup, so nothing from it is
     * cached and VIP state is untouched.
     */
    public AppStartup memberCodeLogin(final String phone, final String code) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().memberCodeLogin(phone, code);
    }

    /**
     * Two memberVerify overloads; the second also sends targetId. Both return MemberVerifyMeta
     * unchanged.
     */
    public MemberVerifyMeta memberVerify(final String phone, final String code) throws HttpException,
            DataParserException {
        return ZhiyueService.getInstance().memberVerify(phone, code);
    }

    public MemberVerifyMeta memberVerify(final String phone, final String code, final String targetId)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().memberVerify(phone, code, targetId);
    }

    /**
     * Sets a password with the phone and SMS code. memberChgPwd instead needs the old password.
     */
    public ActionMessage memberSetPwd(final String phone, final String code, final String password) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().memberSetPwd(phone, code, password);
    }

    public ActionMessage memberChgPwd(final String old, final String password) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().memberChgPwd(old, password);
    }

    /**
     * Caches the new member's startup and resets the VIP state when auth is 0, exactly as login
     * does.
     */
    public AppStartup memberCreate(final String phone, final String nick, final String password,
                                   String code, String avatar)
            throws DataParserException, HttpException {
        AppStartup appStartup = ZhiyueService.getInstance().memberCreate(phone, nick, password, code, avatar);
        preProcessAppStartup(appStartup);
        if (appStartup != null && appStartup.getAuth() == 0) {
            ZhiyueService.getInstance().resetVipBined();
        }
        return appStartup;
    }

    /**
     * Returns the bind response, which includes a token. The token is not applied to the auth
     * handler here; setNewToken is the method here that does that.
     */
    public ActionMessageWithToken memberBind(final String phone, final String nick,
                                             final String password, String code, String targetId) throws DataParserException, HttpException {
        ActionMessageWithToken appStartup = ZhiyueService.getInstance()
                .memberBind(phone, nick, password, code, targetId);
        return appStartup;
    }

    /**
     * Same follow-up as memberCreate: the response is cached, and auth 0 calls resetVipBined.
     */
    public AppStartup memberConfirm(final String nick, final String password, String code,
                                    String avatar)
            throws DataParserException, HttpException {
        AppStartup appStartup = ZhiyueService.getInstance().memberConfirm(nick, password, code,
                avatar);
        preProcessAppStartup(appStartup);
        if (appStartup != null && appStartup.getAuth() == 0) {
            ZhiyueService.getInstance().resetVipBined();
        }
        return appStartup;
    }

    /**
     * Checks the code with the service and returns its ActionMessage without caching anything.
     */
    public ActionMessage memberCheck(final String code)
            throws DataParserException, HttpException {
        ActionMessage actionMessage = ZhiyueService.getInstance().memberCheck(code);
        return actionMessage;
    }

    /**
     * Checks a phone number; memberInfo asks for member info with no arguments.
     */
    public ActionMessage memberCheckPhone(String phone) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().memberCheckPhone(phone);
    }

    public ActionMessage memberInfo() throws DataParserException, HttpException {
        return ZhiyueService.getInstance().memberInfo();
    }

    public ActionMessage userAdDel() throws HttpException, DataParserException {
        return ZhiyueService.getInstance().userAdDel();
    }

    /**
     * urlType is an int. The ad's title, content, phone, image and URL are otherwise strings sent
     * as given.
     */
    public ActionMessage userAdSave(String title, String content, String phone, String image, int urlType, String url) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().userAdSave(title, content, phone, image, urlType, url);
    }

    /**
     * action is an int for the target user. The result is not reflected in any local cache.
     */
    public ActionMessage userAgree(String userId, int action) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().userAgree(userId, action);
    }


    /**
     * Provider-backed message list with the caller's ExcuteType. The three-string overload further
     * down returns raw text from the service.
     */
    public Messages userMessages(ContentProviderTemplateMethod.ExcuteType excuteType, String uid, String type, String offset, String size) throws HttpException, NetworkUnusableException, DataParserException, IOException {
        return messagesProvider.userMessages(excuteType, uid, type, offset, size);
    }

    /**
     * getHost returns the parsed host query. getHostVerify fetches the given verification URL and
     * returns its text.
     */
    public HostQueryResult getHost() throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getHost();
    }

    public String getHostVerify(String hostVerifyUrl) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getHostVerify(hostVerifyUrl);
    }

    /**
     * mpClear and mpDelete act on a task (mpDelete also takes a type string), and mpRemove on one
     * message.
     */
    public ActionMessage mpClear(final String taskId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().mpClear(taskId);
    }

    public ActionMessage mpRemove(final String msgId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().mpRemove(msgId);
    }

    public ActionMessage mpDelete(final String taskId, String type) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().mpDelete(taskId, type);
    }

    /**
     * Applies to join a group; mpGroup and getMpMembers read the group and its members.
     */
    public ActionMessage mpApply(final String groupId)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().mpApply(groupId);
    }

    public GroupMeta mpGroup(final String groupId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().mpGroup(groupId);
    }

    public DiscoverUsers getMpMembers(final String groupId, final String offset, final String size) throws HttpException,
            DataParserException {
        return ZhiyueService.getInstance().getMpMembers(groupId, offset, size);
    }

    /**
     * Removes a comment or an item on the server. No local list is updated here.
     */
    public ActionMessage userRemoveComment(final String commentId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().userRemoveComment(commentId);
    }

    public ActionMessage userRemoveItem(final String itemId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().userRemoveItem(itemId);
    }

    /**
     * Returns the service's unparsed response text and declares only HttpException.
     */
    public String userMessages(final String type, final String offset, final String size) throws HttpException {
        return ZhiyueService.getInstance().userMessages(type, offset, size);
    }

    // Shop
    public OrderDefaultsMeta getOrderDefaults() throws HttpException, DataParserException {
        // The shop methods below all forward to the service without caching. Offsets and sizes
        // stay strings unless the parameter type says otherwise.
        return ZhiyueService.getInstance().getOrderDefaults();
    }

    public OrderItemMetas getOrderItems(final String offset, final String size) throws HttpException,
            DataParserException {
        return ZhiyueService.getInstance().getOrderItems(offset, size);
    }

    public OrderItemMetas getUserOrderItems(final String userId, final String offset, final String size)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getUserOrderItems(userId, offset, size);
    }

    /**
     * Filters shop items by clip and tag and pages them with offset and size strings.
     */
    public OrderItemMetas getShopItems(final String clip, final String tag, final String offset, final String size)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getShopItems(clip, tag, offset, size);
    }

    /**
     * Eighteen strings pass to the service in the same order. Latitude and longitude are strings,
     * not numbers.
     */
    public OrderItemMeta orderSimpleCreate(final String name, final String tel,
                                           final String qq, final String email, final String address,
                                           final String memo, final String fields, String title, String desc, String imageId, String clipId, String tagId,
                                           String openTime, String closeTime, String msg, String pics, String lat, String lng)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().orderSimpleCreate(name, tel, qq, email, address, memo, fields, title,
                desc, imageId, clipId, tagId, openTime, closeTime, msg, pics, lat, lng);
    }

    /**
     * The withdraw flag is a string sent with the item id.
     */
    public OrderRemoveMeta removeOrderItem(final String itemId, final String withdraw) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().removeOrderItem(itemId, withdraw);
    }

    /**
     * Same fields as orderSimpleCreate, with itemId inserted between desc and imageId; the rest
     * keep the create order.
     */
    public OrderItemMeta orderSimpleUpdate(final String name, final String tel,
                                           final String qq, final String email, final String address, final String memo,
                                           final String fields, String title, String desc, String itemId, String imageId,
                                           String clipId, String tagId, String openTime, String closeTime,
                                           String msg, String pics, String lat, String lng)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().orderSimpleUpdate(name, tel, qq, email, address, memo, fields, title,
                desc, itemId, imageId, clipId, tagId, openTime, closeTime, msg, pics, lat, lng);
    }

    public OrderItemMeta getOrderItem(final String itemId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getOrderItem(itemId);
    }

    /**
     * pids, amounts, types and codes are each a single string, sent as given together with the pay
     * method.
     */
    public OrderOrderMeta orderPlace(final String itemId, final String rev, final String data,
                                     final String pids, final String amounts, final String types,
                                     final String codes, final String payMethod) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().orderPlace(itemId, rev, data, pids, amounts, types, codes, payMethod);
    }

    public OrderOrderMeta orderConfirm(final String orderId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().orderConfirm(orderId);
    }

    /**
     * Calls the service's orderFinish; the public name and the service name differ.
     */
    public ActionMessage finishOrder(final String orderId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().orderFinish(orderId);
    }

    /**
     * Maps onto orderPost(orderId). The three-argument postOrder overload below maps onto the
     * service's postOrder instead.
     */
    public ActionMessage postOrder(final String orderId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().orderPost(orderId);
    }

    public OrderOrderMeta getOrderOrder(final String orderId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getOrderOrder(orderId);
    }

    /**
     * payMethods, orderId and orderType are forwarded in that order.
     */
    public OrderOrderMeta orderOrder(final String payMethods, final String orderId, final String orderType)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().orderOrder(payMethods, orderId, orderType);
    }

    public OrderOrderMetas getOrderOrders(final String type, final String status, final String offset,
                                          final String size) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getOrderOrders(type, status, offset, size);
    }

    /**
     * Lists orders of the group around orderId, filtered by status.
     */
    public OrderOrderMetas orderGroupOrders(final String orderId, final String status) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().orderGroupOrders(orderId, status);
    }

    public ActionMessage postOrder(final String itemId, final String clipId, final String note) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().postOrder(itemId, clipId, note);
    }

    /**
     * Nineteen product fields go through in the given order. stock, type, the group amounts,
     * groupLimit, deliveryTime and overrideShop are ints; prices stay strings.
     */
    public OrderProductMeta createOrderProduct(final String productId, final String itemId, final String imageId, final String name,
                                               final String desc, final String price, final String regularPrice, final int stock, final int type,
                                               final String groupPrice, final int groupMaxAmount, final int groupMinAmount, final int groupLimit,
                                               final String groupStart, final String groupClose, final String groupNotice,
                                               final int deliveryTime, final String deliveryArea, final int overrideShop)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().createOrderProduct(productId, itemId, imageId, name, desc, price, regularPrice,
                stock, type, groupPrice, groupMaxAmount, groupMinAmount, groupLimit, groupStart, groupClose, groupNotice,
                deliveryTime, deliveryArea, overrideShop);
    }

    public ActionMessage productRemove(final String productId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().productRemove(productId);
    }

    /**
     * Batch forms take one string holding the product ids as the caller formatted them.
     */
    public ActionMessage productBatchRemove(final String productIdList) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().productBatchRemove(productIdList);
    }

    public ActionMessage productPin(final String productId, final boolean pin) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().productPin(productId, pin);
    }

    public ActionMessage productBatchPin(final String productIdList, final boolean pin) throws HttpException,
            DataParserException {
        return ZhiyueService.getInstance().productBatchPin(productIdList, pin);
    }

    /**
     * The boolean named pin is what the service receives as the online state for the batch.
     */
    public ActionMessage productBatchOnline(final String productIdList, final boolean pin) throws HttpException,
            DataParserException {
        return ZhiyueService.getInstance().productBatchOnline(productIdList, pin);
    }

    /**
     * deleted is a boolean; order, asc, type and status are strings passed unchanged.
     */
    public OrderProductMetas productList(final String userId, final String itemId, final boolean deleted,
                                         final String offset, final String size, final String order,
                                         final String asc, final String type, final String status)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().productList(userId, itemId, deleted, offset, size, order, asc, type, status);
    }

    /**
     * isGroup selects between group and normal products for the clip listing.
     */
    public ProductListClipsMeta productListClips(final String productId, final boolean isGroup) throws HttpException,
            DataParserException {
        return ZhiyueService.getInstance().productListClips(productId, isGroup);
    }

    public ActionMessage productApplyClip(final String productIdList, final String clipId)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().productApplyClip(productIdList, clipId);
    }

    public List<ClipMeta> loadProductClips() throws HttpException, DataParserException {
        return ZhiyueService.getInstance().loadProductClips();
    }

    public OrderProductMeta productInfo(final String productId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().productInfo(productId);
    }

    /**
     * Returns the commitment info as a string map parsed by the service.
     */
    public Map<String, String> getCommitmentInfo(final String commitment) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getCommitmentInfo(commitment);
    }

    public ShareInfoMeta getShareInfo(final String productId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getShareInfo(productId);
    }

    /**
     * action is an int for the product's notice request.
     */
    public ActionMessage productRequestNotice(final String productId, final int action)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().productRequestNotice(productId, action);
    }

    public ActionMessage productReceiveNotice(final String productId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().productReceiveNotice(productId);
    }

    /**
     * The no-argument overload asks the service directly. The overload below goes through
     * userInfoProvider with an ExcuteType and a user id.
     */
    public Contact contactGet() throws HttpException, DataParserException {
        return ZhiyueService.getInstance().contactGet();
    }

    public Contact contactGet(String userId, ContentProviderTemplateMethod.ExcuteType type) throws HttpException, DataParserException, IOException, NetworkUnusableException {
        return userInfoProvider.getContact(userId, type);
    }

    /**
     * Stores the returned contact locally only when both the contact and its user id are non-null.
     * A null response is returned without storing.
     */
    public Contact contactUpdate(final String name, final String address, final String phone)
            throws HttpException, DataParserException, IOException, NetworkUnusableException, JsonFormaterException {
        Contact contact = ZhiyueService.getInstance().contactUpdate(name, address, phone);
        if (contact != null && contact.getUserId() != null) {
            userInfoProvider.storeContact(contact);
        }
        return contact;
    }

    /**
     * orderLike and orderUnlike act on one item; orderLiked pages the liked items by offset and
     * size strings.
     */
    public ActionMessage orderLike(final String itemId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().orderLike(itemId);
    }

    public ActionMessage orderUnlike(final String itemId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().orderUnlike(itemId);
    }

    public OrderItemMetas orderLiked(final String offset, final String size) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().orderLiked(offset, size);
    }

    /**
     * Sends the list of ids and returns their status keyed in a map.
     */
    public Map<String, String> orderStatus(final List<String> ids) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().orderStatus(ids);
    }

    /**
     * Opens membership on an item with an intro text. Join and remove act on the same item id.
     */
    public OrderItemMeta orderOpenMember(String itemId, String intro) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().orderOpenMember(itemId, intro);
    }

    public ActionMessage orderJoinMember(String itemId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().orderJoinMember(itemId);
    }

    public ActionMessage orderRemoveMember(String itemId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().orderRemoveMember(itemId);
    }

    public OrderMemberMetas orderMembers(String itemId, String offset) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().orderMembers(itemId, offset);
    }

    /**
     * Asks the service to check the phone and returns the SMS result type used by memberSendSms
     * too.
     */
    public VoSendSmsResult smsCheck(String phone) throws HttpException,
            DataParserException {
        return ZhiyueService.getInstance().smsCheck(phone);
    }

    /**
     * The refund steps (apply, complain, confirm, deny) each take the order id; complain adds a
     * reason.
     */
    public ActionMessage refundApply(String orderId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().refundApply(orderId);
    }

    public ActionMessage refundComplain(String orderId, String reason) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().refundComplain(orderId, reason);
    }

    public ActionMessage refundConfirm(String orderId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().refundConfirm(orderId);
    }

    public ActionMessage refundDeny(String orderId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().refundDeny(orderId);
    }

    /**
     * Cancels with a reason and a remark; getCancelReasons supplies the reason list.
     */
    public ActionMessage orderCancel(String orderId, String reason, String remark) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().orderCancel(orderId, reason, remark);
    }

    public List<String> getCancelReasons() throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getCancelReasons();
    }

    /**
     * isProductId tells the service whether id is a product id; offset pages the reviews.
     */
    public ProductReviewMetas getReviews(String id, String offset, boolean isProductId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getReviews(id, offset, isProductId);
    }

    /**
     * rate is an int. The images are one string, sent with the product and order ids.
     */
    public ActionMessage addReview(String productId, String orderId, String review, String images, int rate) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().addReview(productId, orderId, review, images, rate);
    }

    public ActionMessage removeReview(String productId, String reviewId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().removeReview(productId, reviewId);
    }

    public AccountInfoMeta accountInfo(String itemId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().accountInfo(itemId);
    }

    /**
     * Sets the payout account with six strings plus the item id, all sent as given.
     */
    public AccountInfoMeta accountSet(String itemId, String account, String name, String certId, String bankName, String branchName, String code) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().accountSet(itemId, account, name, certId, bankName, branchName, code);
    }

    public VoSendSmsResult accountSms() throws HttpException, DataParserException {
        return ZhiyueService.getInstance().accountSms();
    }

    /**
     * amount is a boxed Float, so it can be null; it is forwarded unchanged with the password.
     */
    public AccountInfoMeta withdrawApply(String itemId, Float amount, String password) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().withdrawApply(itemId, amount, password);
    }

    /**
     * status is an int filter; offset and size are strings.
     */
    public OrderWithdrawMetas withdrawList(String itemId, int status, String offset, String size) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().withdrawList(itemId, status, offset, size);
    }

    public List<BankInfoMeta> withdrawBanks() throws HttpException, DataParserException {
        return ZhiyueService.getInstance().withdrawBanks();
    }

    /**
     * Both pay switches send a boolean for the item; cash and online are set independently.
     */
    public ActionMessage orderSetOnlinePay(String itemId, boolean enable) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().orderSetOnlinePay(itemId, enable);
    }

    public ActionMessage orderSetCashPay(String itemId, boolean enable) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().orderSetCashPay(itemId, enable);
    }

    public VoActionResult grabSubscribe(String grabId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().grabSubscribe(grabId);
    }

    /**
     * amount is an int count sent with the product id and discount code.
     */
    public DiscountMeta orderGetDiscount(String productId, String code, int amount) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().orderGetDiscount(productId, code, amount);
    }

    public ShareStatMeta orderGetShareStat(String productId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().orderGetShareStat(productId);
    }

    /**
     * Like orderStatus, but returns member status for each id.
     */
    public Map<String, String> orderMemberStatus(List<String> ids) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().orderMemberStatus(ids);
    }

    /**
     * Member cards come through userExtensionProvider with the caller's ExcuteType, which also
     * holds the coupon lists below.
     */
    public OrderItemMetas myMemberCards(ContentProviderTemplateMethod.ExcuteType type, String offset) throws HttpException, DataParserException, IOException, NetworkUnusableException {
        return userExtensionProvider.getMyMemberCardList(type, offset);
    }


    /**
     * Note the argument order: the notice text comes first, then the item id.
     */
    public ActionMessage memberGroupNotice(String notice, String itemId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().memberGroupNotice(notice, itemId);
    }

    // SP

    public SpCatList getSpCats(ContentProviderTemplateMethod.ExcuteType type) throws DataParserException, HttpException, NetworkUnusableException, IOException {
        // The SP methods below mix provider-backed reads and writes (spProvider) with direct
        // service calls for like and unlike.
        return spProvider.getSpCatList(type);
    }


    /**
     * Writes a list into spProvider under id. getSpItemList reads the same store with the caller's
     * ExcuteType and trace.
     */
    public void updateSpItemList(String id, SpItemList list) throws JsonFormaterException, IOException {
        spProvider.updateSpItemList(id, list);
    }

    public SpItemList getSpItemList(ContentProviderTemplateMethod.ExcuteType type,  ContentProviderTemplateMethod.ExcuteTrace trace, String id, String offset) throws DataParserException, HttpException, NetworkUnusableException, IOException {
        return spProvider.getSpItemList(type, trace, id, offset);
    }

    /**
     * spLike and spUnlike call the service only; updateSpLikedList is how the stored liked list
     * gets changed.
     */
    public ActionMessage spLike(String id) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().spLike(id);
    }

    public ActionMessage spUnlike(String id) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().spUnlike(id);
    }

    public SpItemList getSpLikedList(ContentProviderTemplateMethod.ExcuteType type, String offset) throws DataParserException, HttpException, NetworkUnusableException, IOException {
        return spProvider.getSpLikedList(type, offset);
    }

    public void updateSpLikedList(SpItemList list) throws JsonFormaterException, IOException {
        spProvider.updateSpLikedList(list);
    }

    /**
     * Returns status entries for the given ids, read through spProvider under id.
     */
    public Map<String, String> getSpStatus(ContentProviderTemplateMethod.ExcuteType type, String id, List<String> ids) throws DataParserException, HttpException, NetworkUnusableException, IOException {
        return spProvider.getSpStatus(type, id, ids);
    }

    public void updateSpStatus(String id, Map<String, String> stringMap) throws JsonFormaterException, IOException {
        spProvider.updateSpStatus(id, stringMap);
    }

    /**
     * The expire list is stored and read without declared exceptions, so failures cannot reach the
     * caller as checked exceptions.
     */
    public void storeSpExpireList(List<String> catIds) {
        spProvider.storeSpExpireList(catIds);
    }

    public List<String> readSpExpireList() {
        return spProvider.readSpExpireList();
    }


    /**
     * Both region lookups forward app, device, location and paging strings. The search adds a
     * keyword.
     */
    public PortalRegions getPortalRegions(final String appId, String deviceId, String lbs, String offset, String size) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getPortalRegions(appId, deviceId, lbs, offset, size);
    }

    public PortalRegions searchPortalRegions(final String keyWord, String appId, String deviceId, String lbs, String offset, String size) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().searchPortalRegions(keyWord, appId, deviceId, lbs, offset, size);
    }

    /**
     * A non-null region is stored as the selected one even without a held profile, and is copied
     * into the held profile when one exists. Unlike the five-argument userUpdate, no app-id check
     * applies.
     */
    public PortalRegion portalSetRegion(final String regionId)
            throws HttpException, DataParserException, IOException, NetworkUnusableException, JsonFormaterException {
        PortalRegion region = ZhiyueService.getInstance().portalSetRegion(regionId);
        if(region != null){
            regionsProvider.storeSelected(region);
            VoUserMe userMe = userInfoProvider.getUserMe(ContentProviderTemplateMethod.ExcuteType.LOCAL);
            if(userMe != null){
                userMe.setRegion(region);
                userInfoProvider.storeUserInfo(userMe);
            }
        }
        return region;
    }

    /**
     * Reads the selected region back from regionsProvider with no network call.
     */
    public PortalRegion portalgetRegionFromLocal() throws HttpException, DataParserException{
        return regionsProvider.readSelected();
    }

    /**
     * Caches the portal startup's build param and region before returning the response.
     */
    public PortalStartup portalStartup(final String pArg)
            throws DataParserException, HttpException {
        PortalStartup appStartup = ZhiyueService.getInstance().portalStartup(pArg);
        postProcessPortalStartup(appStartup);
        return appStartup;
    }

    /**
     * A smaller counterpart of preProcessAppStartup: only the build param and the region are
     * handled, and a null response does nothing.
     */
    private void postProcessPortalStartup(PortalStartup portalStartup) {
        if(portalStartup == null){
            return;
        }

        String appId = "";
        BuildParam buildParam = portalStartup.getBuildParam();
        if (buildParam != null) {
            appId = buildParam.getId() + "";
            try {
                // A serialization failure is printed and skipped, and the region below is still
                // stored.
                buildParamProvider.store(buildParam);
            } catch (JsonFormaterException e) {
                e.printStackTrace();
            }
        }

        PortalRegion region = portalStartup.getRegion();
        if(region != null){
            // The region from the portal startup becomes the selected region read by
            // portalgetRegionFromLocal.
            regionsProvider.storeSelected(region);
        }
    }


    public CouponItemMeta createCoupon(final String shopItemId, final String title, final String images,
                                       final String desc, final String from, final String to,
                                       final int total, final String startTime) throws HttpException, DataParserException {
        // total is an int. The from/to range and startTime are strings, all sent with the shop
        // item id.
        return ZhiyueService.getInstance().createCoupon(shopItemId, title, images, desc, from, to, total, startTime);

    }

    public CouponItemMeta updateCoupon(final String couponId, final String title, final String images,
                                       final String desc, final String from, final String to,
                                       final int total) throws HttpException, DataParserException {
        // Update takes the coupon id instead of the shop item and has no startTime.
        return ZhiyueService.getInstance().updateCoupon(couponId, title, images, desc, from, to, total);
    }

    public ActionMessage removeCoupon(final String couponId)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().removeCoupon(couponId);
    }

    /**
     * status is an int filter for the shop item's coupons.
     */
    public CouponItemMetas getCouponItems(final String shopItemId, final int status) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getCouponItems(shopItemId, status);
    }

    public CouponItemMetas getCouponUsers(final String couponId, final String offset, final String size)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getCouponUsers(couponId, offset, size);
    }

    /**
     * Reads the user's coupons for an int status through userExtensionProvider. storeCouponMy
     * writes that same store.
     */
    public CouponItemMetas getCouponMy(ContentProviderTemplateMethod.ExcuteType type, final int status, final String offset)
            throws HttpException, DataParserException, IOException, NetworkUnusableException {
        return userExtensionProvider.getMyCouponList(type, status, offset);
    }

    public void storeCouponMy(final int status, CouponItemMetas metas)
            throws HttpException, DataParserException, IOException, NetworkUnusableException {
        // Passes status and list to the provider's update, replacing what getCouponMy reads for
        // that status.
        userExtensionProvider.update(status, metas);
    }

    /**
     * Sends lat and lng as strings with the coupon id when the customer takes a coupon.
     */
    public CouponItemMeta getCouponForCustomer(final String couponId, final String lat,
                                               final String lng) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getCouponForCustomer(couponId, lat, lng);
    }

    public CouponItemMeta removeCouponForCustomer(final String couponNum)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().removeCouponForCustomer(couponNum);
    }

    /**
     * previewCoupon, verifyCoupon and removeCouponForCustomer all key on the coupon number, not
     * the coupon id.
     */
    public CouponItemMeta previewCoupon(final String couponNum) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().previewCoupon(couponNum);
    }

    /**
     * Previews an order by its order number rather than its id.
     */
    public OrderOrderMeta previewOrder(String orderNum) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().previewOrder(orderNum);
    }

    public SpItem getSpShopInfo(String spId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getSpShopInfo(spId);
    }

    public CouponItemMeta verifyCoupon(final String couponNum) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().verifyCoupon(couponNum);
    }

    /**
     * Pages the coupon clip by offset and size strings within a clip and tag.
     */
    public CouponClipMetas getCouponClip(final String clip, final String tagId, final String offset, final String size)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getCouponClip(clip, tagId, offset, size);
    }

    public CouponItemMeta getCouponInfo(String id) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getCouponInfo(id);
    }

    /**
     * Updates one named coupon parameter to val.
     */
    public CouponItemMeta updateCouponParam(String id, String name,
                                            String val) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().updateCouponParam(id, name, val);
    }


    /**
     * degree and newId are strings forwarded with the image id.
     */
    public ActionMessage uploadRotate(String id, String degree, String newId)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().uploadRotate(id, degree, newId);
    }

    /**
     * Reads the stored set for userId. A parse failure surfaces as DataParserException.
     */
    public HashSet<String> getUserArticleReverse(String userId) throws DataParserException, IOException {
        return userArticleReverseProvider.getUserArticleReverse(userId);
    }

    /**
     * A blank userId or a null set is skipped. Otherwise the set is written as JSON for that user,
     * and failures are ignored.
     */
    public void storeUserArticleReverse(final String userId, final HashSet<String> userArticleReverse) {
        if (StringUtils.isNotBlank(userId) && userArticleReverse != null) {
            try {
                String jsonString = JsonWriter.writeValue(userArticleReverse);
                userArticleReverseProvider.storeUserArticleReverse(userId, jsonString);
            } catch (JsonFormaterException | IOException e) {

            }
        }
    }

    /**
     * Sign-in calls go straight to the service; the score they may change is not copied into the
     * held profile (see updateUserScore).
     */
    public VoUserSign userSign() throws HttpException, DataParserException {
        return ZhiyueService.getInstance().userSign();
    }

    public ActionMessage userSignRemind(String action)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().userSignRemind(action);
    }

    /**
     * days is a string passed unchanged; getUserSignLog instead takes a month and returns a map.
     */
    public List<UserSignLog> getUserSignLogs(String days) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getUserSignLogs(days);
    }

    public VoScore getUserSorce() throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getUserSorce();
    }

    public java.util.Map<String, String> getUserSignLog(String month) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getUserSignLog(month);
    }

    /**
     * auto is a boolean; days and day are strings forwarded as given.
     */
    public VoUserSign userSupplementSign(boolean auto, String days, String day)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().userSupplementSign(auto, days, day);
    }

    public VoUserSign userSignInfo() throws HttpException, DataParserException {
        return ZhiyueService.getInstance().userSignInfo();
    }


    /**
     * Score rules and pay items come from extProvider, which preProcessAppStartup fills from
     * startup responses.
     */
    public List<ScoreRuleItem> getScoreRules(ContentProviderTemplateMethod.ExcuteType type) throws DataParserException, HttpException, NetworkUnusableException, IOException {
        return extProvider.getScoreRules(type);
    }

    public List<AppPayItem> getAppPay(ContentProviderTemplateMethod.ExcuteType type) throws DataParserException, HttpException, NetworkUnusableException, IOException {
        return extProvider.getAppPay(type);
    }

    /**
     * Returns the parsed ads. getIssue returns the issue for an item id.
     */
    public AdItemMetas getAd() throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getAd();
    }


    public ArticleIssue getIssue(final String itemId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getIssue(itemId);
    }


    /**
     * Payment parameters for an order. orderPayResult reports the outcome with the same three
     * identifiers.
     */
    public OrderPayParams getPayParams(String orderId, String payMethodId,
                                       String orderType) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getPayParams(orderId, payMethodId, orderType);
    }

    public ActionMessage orderPayResult(String orderId, String payMethodId,
                                        String orderType) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().orderPayResult(orderId, payMethodId, orderType);
    }


    /**
     * The grab-payment pair uses grabId instead of orderId and has no order type.
     */
    public OrderPayParams getGrabPayParams(String grabId, String payMethodId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getGrabPayParams(grabId, payMethodId);
    }

    public GrabBarrageMeta getGrabBarrageData(String grabId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getGrabBarrageData(grabId);
    }

    public GrabActionMessage grabPayResult(String grabId, String payMethodId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().grabPayResult(grabId, payMethodId);
    }

    /**
     * Looks up the winner detail by both the grab id and an item id.
     */
    public GrabWinDetailMeta grabWinDetail(String id, String itemId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().grabWinDetail(id, itemId);
    }

    public List<GrabWinnerFloorMeta> getGrabWinnerFloorMetaList(final String id)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getGrabWinnerFloorMetaList(id);
    }

    /**
     * Sends a like with type, user and action strings; nothing is cached.
     */
    public ActionMessage doLikeToGrabWinner(final String id, final String type, final String userId, final String action)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().doLikeToGrabWinner(id, type, userId, action);
    }

    /**
     * Pages a grab result list with offset and size strings.
     */
    public GrabWinBoardMeta loadMoreGrabResultListData(final String id, final String type, final String offset,
                                                       final String size) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().loadMoreGrabResultListData(id, type, offset, size);
    }


    /**
     * Topic lists page by offset and size; the search variant adds a keyword.
     */
    public TopicListBeans loadTopicListData(final String offset, final String size) throws HttpException,
            DataParserException {
        return ZhiyueService.getInstance().loadTopicListData(offset, size);
    }

    public TopicListBeans searchSubjectData(final String keyword, final String offset, final String size)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().searchSubjectData(keyword, offset, size);
    }

    /**
     * Seven filter strings, including lbs and nextStatus, are forwarded in this order.
     */
    public ProductClipMetas getProductClip(final String clip, final String order, final String lbs,
                                           final String offset, final String size, final String productType, final String nextStatus)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getProductClip(clip, order, lbs, offset, size, productType, nextStatus);
    }

    public ProductClipMetas getGroupClip(final String clip, final String status, final String size, final String offset)
            throws HttpException, DataParserException {
        // The service receives offset before size, the reverse of this method's parameter order.
        return ZhiyueService.getInstance().getGroupClip(clip, status, offset, size);
    }

    public GrabResultMeta getGrabList(String type, String size, String offset) throws HttpException, DataParserException {
        // As in getGroupClip, offset and size reach the service in the opposite order to this
        // method's parameters.
        return ZhiyueService.getInstance().getGrabList(type, offset, size);
    }

    public GrabWinnerMetas getGrabWinners(String id) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getGrabWinners(id);
    }

    /**
     * Street listing through streetProvider: isSell is a boolean, and the trace status goes with
     * the caller's ExcuteType.
     */
    public StreetMeta getAppStreet(String type, String offset, String size, String lbs,
                                   ContentProviderTemplateMethod.ExcuteType excuteType,
                                   ContentProviderTemplateMethod.ExcuteTrace status, boolean isSell) throws DataParserException, HttpException, NetworkUnusableException, IOException {
        return streetProvider.getAppStreet(type, offset, size, lbs, excuteType, status, isSell);
    }

    public ProductRecommendMeta commitProductRecommend(String words, String productId) throws HttpException, DataParserException {
        // Calls the service's productRecommend with the words first, then the product id.
        return ZhiyueService.getInstance().productRecommend(words, productId);
    }

    /**
     * action is an int applied to the comment.
     */
    public LikeCommentMeta likeComment(String commentId, int action) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().likeComment(commentId, action);
    }

    /**
     * The one-argument overload asks the service directly. The next one reads through
     * deliveryProvider with an ExcuteType.
     */
    public OrderDeliveryMeta getOrderDelivery(String itemId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getOrderDelivery(itemId);
    }


    public OrderDeliveryMeta getOrderDelivery(ContentProviderTemplateMethod.ExcuteType type, String itemId) throws HttpException, IOException, DataParserException, NetworkUnusableException {
        return deliveryProvider.getOrderDelivery(type, itemId);
    }


    public ActionMessage setOrderDelivery(String itemId, OrderDeliveryMeta orderDeliveryMeta) throws HttpException, DataParserException {
        // Sends the delivery settings to the server only. updateOrderDelivery below is the local
        // write.
        return ZhiyueService.getInstance().setOrderDelivery(itemId, orderDeliveryMeta);
    }

    public void updateOrderDelivery(OrderDeliveryMeta orderDeliveryMeta, String itemId) {
        // Local write through deliveryProvider. Note the order: the meta comes first, then itemId.
        deliveryProvider.updateDeliveryMete(orderDeliveryMeta, itemId);
    }

    /**
     * Calls the service's getProductReferMeta with the product id and start time.
     */
    public ProductReferMeta getProductRefer(String productId, String startTime) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getProductReferMeta(productId, startTime);
    }


    /**
     * Pages the account history by offset and size strings.
     */
    public AccountHistory getAccountHistory(String offset, String size) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getAccountHistory(offset, size);
    }

    /**
     * The trace and log calls return nothing. Whatever the service returns is discarded, but
     * HttpException and DataParserException still reach the caller.
     */
    public void collectPushLog(String type, String data, String pushType)
            throws HttpException, DataParserException {
        ZhiyueService.getInstance().collectPushLog(type, data, pushType);
    }

    public void traceOp(String type, String data) throws HttpException, DataParserException {
        ZhiyueService.getInstance().traceOp(type, data);
    }

    public void collectPayLog(String type, String data) throws HttpException, DataParserException {
        ZhiyueService.getInstance().collectPayLog(type, data);
    }

    public void traceAction(String data)
            throws HttpException, DataParserException {
        ZhiyueService.getInstance().traceAction(data);
    }


    /**
     * Sends the location string as a trace and discards any response.
     */
    public void traceLbs(String lbs)
            throws HttpException, DataParserException {
        ZhiyueService.getInstance().traceLbs(lbs);
    }

    /**
     * Lists the user's grabs by type, offset and size.
     */
    public GrabResultMeta getMyGrabMetas(String type, String offset, String size)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getMyGrabMetas(type, offset, size);
    }

    public GrabActionMessage grabCancel(String grabId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().grabCancel(grabId);
    }

    /**
     * Reads grab settings; applyGrab below sends a full application.
     */
    public GrabSettingsMeta getGrabSettings() throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getGrabSettings();
    }

    /**
     * amount and fee are ints. All other application fields are strings in the order shown, image
     * ids combined into one string.
     */
    public GrabApplyResultMeta applyGrab(String owner, String type, String title,
                                         String prefix, String cmtWords, String phone, String memo, String imageIds,
                                         String desc, String startTime, String endTime,
                                         int amount, int fee)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().applyGrab(owner, type, title, prefix, cmtWords, phone, memo, imageIds, desc, startTime, endTime, amount, fee);
    }


    /**
     * count is an int; the user and app ids go with it.
     */
    public ScoreMallRecommend getScoreMallRecommend(String userId, int count, String appId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getScoreMallRecommend(userId, count, appId);
    }

    /**
     * Calls the service's getArticleAgreeUsers, paging by offset and size.
     */
    public AgreeUsersMeta getAgreeUsers(String id, String offset, String size) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getArticleAgreeUsers(id, offset, size);
    }

    public AgreeUsersMeta getSubjectJoinUsers(String subjectId, String offset, String size) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getSubjectJoinUsers(subjectId, offset, size);
    }

    /**
     * Returns the hot keyword list for the app id.
     */
    public List<String> getHotKeywords(String appId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getHotKeywords(appId);
    }


    /**
     * adView and feedView return the service's raw string rather than a parsed object.
     */
    public String adView(String adId, String action) throws HttpException,
            DataParserException {
        return ZhiyueService.getInstance().adView(adId, action);
    }

    public String feedView(String feedId, String position, String type, String id,
                           String action) throws HttpException,
            DataParserException {
        return ZhiyueService.getInstance().feedView(feedId, position, type, id, action);
    }

    /**
     * Returns the district info parsed by the service; no arguments are needed.
     */
    public AppDistrict appAppDistrictInfo() throws HttpException, DataParserException {
        return ZhiyueService.getInstance().appAppDistrictInfo();
    }

    /**
     * Reads payment info for an order and type. payPay then sends the amounts.
     */
    public PayInfoMeta payPayInfo(String orderId, String type) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().payPayInfo(orderId, type);
    }


    /**
     * Both amounts are floats sent as given. No sum or balance check is done here.
     */
    public OrderPayParams payPay(String orderId, String type, String payMethodId,
                                 float accountAmount, float payAmount)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().payPay(orderId, type, payMethodId, accountAmount, payAmount);
    }

    /**
     * Reports the client's own payment result string together with the order, type and pay method.
     */
    public PayReportRespMeta payReportPayResult(String orderId, String type, String payMethodId,
                                                String clientResult) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().payReportPayResult(orderId, type, payMethodId, clientResult);
    }


    /**
     * level is an int; parent and app_id stay strings.
     */
    public ServiceCategoryMetas listCategories(final String parent, final int level, final String app_id) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().listCategories(parent, level, app_id);
    }

    public ServiceCategoryRespMeta getCategory(final String category_id) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getCategory(category_id);
    }

    /**
     * Two getProvider overloads: this one takes provider and app ids, the later one only the app
     * id.
     */
    public ProviderRespMeta getProvider(String provider_id, String app_id) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getProvider(provider_id, app_id);
    }

    public ServiceCategoryMetas listProviderCategories(final String provider_id, final String app_id) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().listProviderCategories(provider_id, app_id);
    }

    /**
     * cur_page, per_page and desc are ints. desc is an int flag, not a boolean.
     */
    public ProductMetas listProviderProducts(String provider_id, String app_id, int cur_page, int per_page, String sort_order,
                                             int desc) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().listProviderProducts(provider_id, app_id, cur_page, per_page, sort_order, desc);
    }

    /**
     * Latitude and longitude stay strings. Paging, sort order and the desc flag follow, then the
     * category and name filters.
     */
    public ProviderMetas listProviders(final String location_latitude, final String location_longitude, final String app_id,
                                       final int page, final int size, final String sort_order,
                                       final int desc, final String filter_category, final String filter_name)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance()
                .listProviders(location_latitude, location_longitude, app_id, page, size, sort_order, desc, filter_category, filter_name);
    }

    /**
     * Two getProduct overloads; this one also sends an attribute string.
     */
    public ProductRespMeta getProduct(final String product_id, final String attribute) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getProduct(product_id, attribute);
    }

    /**
     * page, size and desc are ints; filter and product_type are strings.
     */
    public ProductMetas listProducts(final String app_id, final String product_type,
                                     final int page, final int size, final String sort_order,
                                     final int desc, final String filter)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().listProducts(app_id, product_type, page, size, sort_order, desc, filter);
    }

    /**
     * Reviews of one product; listReviews adds the provider id.
     */
    public ReviewMetas listProductReviews(final String product_id, final int page, final int size,
                                          final String sort_order, final int desc, final String filter)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().listProductReviews(product_id, page, size, sort_order, desc, filter);
    }

    public ReviewMetas listReviews(final String provider_id, final String product_id, final int page,
                                   final int size, final String sort_order, final int desc, final String filter)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().listReviews(provider_id, product_id, page, size, sort_order, desc, filter);
    }

    public TokenMeta getTokenInShop() throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getTokenInShop();
    }

    /**
     * Returns the address areas for a country id.
     */
    public AddressAreaMetas addressesAreas(String country_id) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().addressesAreas(country_id);
    }

    /**
     * The favor calls take the product id; accountFavorsInvalid takes no arguments.
     */
    public CanFavorMeta productsCanFavor(String producId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().productsCanFavor(producId);
    }

    public ActionMessage productsDoFavor(String producId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().productsDoFavor(producId);
    }

    public ActionMessage productsUndoFavor(String producId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().productsUndoFavor(producId);
    }

    public ActionMessage accountFavorsInvalid() throws HttpException, DataParserException {
        return ZhiyueService.getInstance().accountFavorsInvalid();
    }

    public OrderDetailMeta getOrder(final String order_id) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getOrder(order_id);
    }

    /**
     * A null meta gives ActionMessage(-1, "") without a network call. Otherwise the meta is
     * serialized to JSON, and any exception while doing so leaves the text empty. Blank text also
     * gives the -1 message and skips the network. Only non-blank JSON is sent, with the order id.
     */
    public ActionMessage modifyOrder(final String order_id, final OrderModifyMeta orderModifyMeta)
            throws HttpException, DataParserException {
        ActionMessage message;
        if (orderModifyMeta == null) {
            message = new ActionMessage(-1, "");
        } else {
            String voString = "";
            try {
                voString = JsonWriter.writeValue(orderModifyMeta);
            } catch (Exception e) {

            }
            if (StringUtils.isBlank(voString)) {
                message = new ActionMessage(-1, "");
            } else {
                message = ZhiyueService.getInstance().modifyOrder(order_id, voString);
            }
        }
        return message;
    }


    public ProviderRespMeta getProvider(String app_id) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getProvider(app_id);
    }

    /**
     * Accepts any Object. It is serialized with JsonWriter and follows the same null and
     * blank-JSON rules as modifyOrder.
     */
    public ActionMessage modifyProvider(final Object modifyMeta)
            throws HttpException, DataParserException {
        ActionMessage message;
        if (modifyMeta == null) {
            message = new ActionMessage(-1, "");
        } else {
            String voString = "";
            try {
                voString = JsonWriter.writeValue(modifyMeta);
            } catch (Exception e) {

            }
            if (StringUtils.isBlank(voString)) {
                message = new ActionMessage(-1, "");
            } else {
                message = ZhiyueService.getInstance().modifyProvider(voString);
            }
        }
        return message;
    }

    /**
     * Follows the modifyOrder pattern for a ProviderMeta; only non-blank JSON reaches
     * updateProvider.
     */
    public ActionMessage updateProvider(final ProviderMeta providerMeta)
            throws HttpException, DataParserException {
        ActionMessage message;
        if (providerMeta == null) {
            message = new ActionMessage(-1, "");
        } else {
            String voString = "";
            try {
                voString = JsonWriter.writeValue(providerMeta);
            } catch (Exception e) {

            }
            if (StringUtils.isBlank(voString)) {
                message = new ActionMessage(-1, "");
            } else {
                message = ZhiyueService.getInstance().updateProvider(voString);
            }
        }
        return message;
    }

    /**
     * Returns the account meta with no caching.
     */
    public AccountMeta getAccount() throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getAccount();
    }

    /**
     * Null input or failed serialization gives the local -1 message; valid JSON goes to the
     * service.
     */
    public ActionMessage createProviderCategory(CreateProviderCategoryMeta createProviderCategoryMeta)
            throws HttpException, DataParserException {
        ActionMessage message;
        if (createProviderCategoryMeta == null) {
            message = new ActionMessage(-1, "");
        } else {
            String voString = "";
            try {
                voString = JsonWriter.writeValue(createProviderCategoryMeta);
            } catch (Exception e) {

            }
            if (StringUtils.isBlank(voString)) {
                message = new ActionMessage(-1, "");
            } else {
                message = ZhiyueService.getInstance().createProviderCategory(voString);
            }
        }
        return message;
    }

    /**
     * Deletes by category id directly, with no serialization step.
     */
    public ActionMessage deleteProviderCategory(String category_id) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().deleteProviderCategory(category_id);
    }

    /**
     * Same guard as modifyOrder, but the local failure value is CreateProductRespMeta(-1, "") so
     * the return type matches.
     */
    public CreateProductRespMeta createServiceProduct(ProductMeta productMeta)
            throws HttpException, DataParserException {
        CreateProductRespMeta meta;
        if (productMeta == null) {
            meta = new CreateProductRespMeta(-1, "");
        } else {
            String voString = "";
            try {
                voString = JsonWriter.writeValue(productMeta);
            } catch (Exception e) {

            }
            if (StringUtils.isBlank(voString)) {
                meta = new CreateProductRespMeta(-1, "");
            } else {
                meta = ZhiyueService.getInstance().createServiceProduct(voString);
            }
        }
        return meta;
    }

    /**
     * Paging-only overload of listProducts; the seven-argument one adds filters.
     */
    public ProductMetas listProducts(final int page, final int size) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().listProducts(page, size);
    }

    public ProductMetas listFavors(final int page, final int size)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().listFavors(page, size);
    }


    /**
     * Incoming orders for an app, filtered by status and paged by int page and size.
     */
    public OrderDetailMetas listInOrders(final String app_id, final String filter_status,
                                         final int page, final int size)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().listInOrders(app_id, filter_status, page, size);
    }


    public OrderDetailMeta getInOrder(final String order_id) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getInOrder(order_id);
    }

    /**
     * Same serialization guard as modifyOrder; valid JSON goes to modifyInOrder.
     */
    public ActionMessage modifyInOrder(final String order_id, final OrderModifyMeta orderModifyMeta)
            throws HttpException, DataParserException {
        ActionMessage message;
        if (orderModifyMeta == null) {
            message = new ActionMessage(-1, "");
        } else {
            String voString = "";
            try {
                voString = JsonWriter.writeValue(orderModifyMeta);
            } catch (Exception e) {

            }
            if (StringUtils.isBlank(voString)) {
                message = new ActionMessage(-1, "");
            } else {
                message = ZhiyueService.getInstance().modifyInOrder(order_id, voString);
            }
        }
        return message;
    }

    /**
     * Note the parameter order: status, page, size, then appId.
     */
    public OrderDetailMetas listServiceOrders(final String filter_status, final int page, final int size, final String appId)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().listServiceOrders(filter_status, page, size, appId);
    }

    /**
     * Returns CreateOrderRespMeta(-1, "") for null input or blank JSON; otherwise it returns the
     * service's response.
     */
    public CreateOrderRespMeta createServiceOrder(CreateOrderMeta createOrderMeta)
            throws HttpException, DataParserException {
        CreateOrderRespMeta meta;
        if (createOrderMeta == null) {
            meta = new CreateOrderRespMeta(-1, "");
        } else {
            String voString = "";
            try {
                voString = JsonWriter.writeValue(createOrderMeta);
            } catch (Exception e) {

            }
            if (StringUtils.isBlank(voString)) {
                meta = new CreateOrderRespMeta(-1, "");
            } else {
                meta = ZhiyueService.getInstance().createServiceOrder(voString);
            }
        }
        return meta;

    }


    public ActionMessage cancelServiceOrder(final String order_id)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().cancelServiceOrder(order_id);
    }

    public ProductRespMeta getProduct(final String product_id) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getProduct(product_id);
    }


    /**
     * Serializes the ProductModifyMeta and sends it with the product id, under the same -1 rules.
     */
    public ActionMessage modifyServiceProduct(final String product_id, final ProductModifyMeta productModifyMeta)
            throws HttpException, DataParserException {
        ActionMessage message;
        if (productModifyMeta == null) {
            message = new ActionMessage(-1, "");
        } else {
            String voString = "";
            try {
                voString = JsonWriter.writeValue(productModifyMeta);
            } catch (Exception e) {

            }
            if (StringUtils.isBlank(voString)) {
                message = new ActionMessage(-1, "");
            } else {
                message = ZhiyueService.getInstance().modifyServiceProduct(product_id, voString);
            }
        }
        return message;
    }


    public ActionMessage deleteServiceProduct(final String product_id)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().deleteServiceProduct(product_id);
    }


    /**
     * Same guard for a full ProductMeta. The JSON goes to the service's updataServiceProduct with
     * the product id.
     */
    public ActionMessage updataServiceProduct(final String product_id, final ProductMeta productMeta)
            throws HttpException, DataParserException {
        ActionMessage message;
        if (productMeta == null) {
            message = new ActionMessage(-1, "");
        } else {
            String voString = "";
            try {
                voString = JsonWriter.writeValue(productMeta);
            } catch (Exception e) {

            }
            if (StringUtils.isBlank(voString)) {
                message = new ActionMessage(-1, "");
            } else {
                message = ZhiyueService.getInstance().updataServiceProduct(product_id, voString);
            }
        }
        return message;
    }


    /**
     * productsCanLike checks first; productsDoLike performs the like.
     */
    public CanLikeMeta productsCanLike(String product_id) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().productsCanLike(product_id);
    }

    public ActionMessage productsDoLike(String product_id) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().productsDoLike(product_id);
    }

    /**
     * A null review or blank serialized review gives the local -1 message; otherwise the JSON is
     * posted.
     */
    public ActionMessage postReview(PostReviewMeta postReviewMeta)
            throws HttpException, DataParserException {
        ActionMessage message;
        if (postReviewMeta == null) {
            message = new ActionMessage(-1, "");
        } else {
            String voString = "";
            try {
                voString = JsonWriter.writeValue(postReviewMeta);
            } catch (Exception e) {

            }
            if (StringUtils.isBlank(voString)) {
                message = new ActionMessage(-1, "");
            } else {
                message = ZhiyueService.getInstance().postReview(voString);
            }
        }
        return message;
    }

    public ReviewMetas listReview(final int page, final int size)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().listReview(page, size);
    }


    public ActionMessage deleteReview(final String review_id)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().deleteReview(review_id);
    }


    /**
     * Accepts an incoming order with its accept key.
     */
    public ActionMessage acceptInOrder(final String order_id, final String accept_key)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().acceptInOrder(order_id, accept_key);
    }

    public ActionMessage setDefaultAddress(final String id)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().setDefaultAddress(id);
    }

    public AddressDetailMetas listAddress()
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().listAddress();
    }


    /**
     * Creates an address from serialized JSON under the same null and blank rules.
     */
    public ActionMessage createAddress(AddressDetailMeta addressDetailMeta)
            throws HttpException, DataParserException {
        ActionMessage message;
        if (addressDetailMeta == null) {
            message = new ActionMessage(-1, "");
        } else {
            String voString = "";
            try {
                voString = JsonWriter.writeValue(addressDetailMeta);
            } catch (Exception e) {

            }
            if (StringUtils.isBlank(voString)) {
                message = new ActionMessage(-1, "");
            } else {
                message = ZhiyueService.getInstance().createAddress(voString);
            }
        }
        return message;
    }


    /**
     * Besides the JSON body, the service receives the meta's own address id, which identifies the
     * address to change.
     */
    public ActionMessage modifyAddress(AddressDetailMeta addressDetailMeta)
            throws HttpException, DataParserException {
        ActionMessage message;
        if (addressDetailMeta == null) {
            message = new ActionMessage(-1, "");
        } else {
            String voString = "";
            try {
                voString = JsonWriter.writeValue(addressDetailMeta);
            } catch (Exception e) {

            }
            if (StringUtils.isBlank(voString)) {
                message = new ActionMessage(-1, "");
            } else {
                message = ZhiyueService.getInstance().modifyAddress(addressDetailMeta.getAddress_id(), voString);
            }
        }
        return message;
    }


    /**
     * Deletes an address by id with no serialization.
     */
    public ActionMessage deleteAddress(final String id)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().deleteAddress(id);
    }


    /**
     * Second-hand portal data for a clip, parsed by the service.
     */
    public SecondHandPortalData getSecondHandPortal(final String clipId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getSecondHandPortal(clipId);
    }

    /**
     * The filter ints go through unchanged. Size comes before offset here, matching the order used
     * in the service call.
     */
    public SecondHandsListItems getSecondHands(String clipId, String typeId,
                                               String areaId, int tradeType, String orderType, int onlyNew, int havePrice,
                                               int lowestPrice, int highestPrie, int size, int offset)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getSecondHands(clipId, typeId, areaId, tradeType, orderType, onlyNew, havePrice, lowestPrice, highestPrie, size, offset);
    }


    /**
     * Returns every second-hand type for the clip.
     */
    public List<SecondHandTypeMeta> getAllSecondHandTypes(final String clipId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getAllSecondHandTypes(clipId);
    }

    /**
     * Same filters as getSecondHands with a leading keyword, in the same order.
     */
    public SecondHandsListItems searchSecondHands(String keyword, String clipId,
                                                  String typeId, String areaId, int tradeType, String orderType,
                                                  int onlyNew, int havePrice, int lowestPrice, int highestPrie,
                                                  int size, int offset) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().searchSecondHands(keyword, clipId, typeId, areaId, tradeType, orderType, onlyNew, havePrice, lowestPrice, highestPrie, size, offset);
    }


    /**
     * Returns the theme for an app id.
     */
    public ThemeApp getTheme(final String app_id) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getTheme(app_id);
    }

    /**
     * Returns the service's raw string rather than a parsed object.
     */
    public String addProviderCalls(final String provider_id, final String app_id)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().addProviderCalls(provider_id, app_id);
    }


    /**
     * Three home-page reads for an app id; the topic read also pages by int curPage and perPage.
     */
    public SpCallHomeHeader getCallHomeHeader(final String appId)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getCallHomeHeader(appId);
    }

    public SpCallHomeSpecial getCallHomeSpecial(final String appId)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getCallHomeSpecial(appId);
    }

    public SpCallHomeTopic getCallHomeTopic(final String appId, final int curPage, final int perPage)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getCallHomeTopic(appId, curPage, perPage);
    }


    /**
     * Recommends products near lat and lng, passed as strings, for the given product id.
     */
    public ProductMetas listRecommendedProducts(final String lat, final String lng, final String puduct_id)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().listRecommendedProducts(lat, lng, puduct_id);
    }


    /**
     * Returns the wallet meta with no arguments.
     */
    public WalletMeta myWallet() throws HttpException, DataParserException {
        return ZhiyueService.getInstance().myWallet();
    }

    /**
     * Reads talk-about data for a user and a target. addTalkPost writes one and returns nothing.
     */
    public TalkPostData getTalkAbout(String userId, String targetId)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getTalkAbout(userId, targetId);
    }


    public void addTalkPost(String userId, String targetId, String talkAboutId, String talkAboutType)
            throws HttpException, DataParserException {
        ZhiyueService.getInstance().addTalkPost(userId, targetId, talkAboutId, talkAboutType);
    }


    /**
     * tradeType and offset are strings; size is an int.
     */
    public ArticleMetas userMySecondHand(String userId, String tradeType, String offset, int size)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().userMySecondHand(userId, tradeType, offset, size);
    }

    /**
     * Follow and unfollow go through userFollowProvider rather than straight to the service.
     */
    public ActionMessage userFollow(String type, String targetId)
            throws DataParserException, HttpException {
        return userFollowProvider.userFollow(type, targetId);
    }

    public ActionMessage userUnFollow(String type, String targetId)
            throws DataParserException, HttpException {
        return userFollowProvider.userUnFollow(type, targetId);
    }

    /**
     * Calls the service's userAgreeUsers, with direction choosing which side of the relation is
     * listed.
     */
    public UserFollowMetaList userAgreeusers(String userId, String direction, final String offset, int size)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().userAgreeUsers(userId, direction, offset, size);
    }

    /**
     * Reads the follow list through userFollowProvider with the caller's ExcuteType.
     */
    public UserFollowMetaList getUserFollowMetaList(final String uid, final String followMe,
                                                    String offset, int size, ContentProviderTemplateMethod.ExcuteType type)
            throws HttpException, DataParserException, NetworkUnusableException, IOException {
        return userFollowProvider.getUserFollowMetaList(uid, followMe, offset, size, type);
    }

    /**
     * size is a string here, unlike most int sizes near the end of the class.
     */
    public DiscoverDiscover getDiscoverDiscover(final String size)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getDiscoverDiscover(size);
    }


    public DiscoverMyGroups getDiscoverMyGroups() throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getDiscoverMyGroups();
    }

    /**
     * Starts an admin chat with the given user.
     */
    public ActionMessage mpChatAdmin(String userId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().mpChatAdmin(userId);
    }

    public ArticleBvo recommendArticle() throws HttpException, DataParserException {
        return ZhiyueService.getInstance().recommendArticle();
    }

    /**
     * The subject methods below forward their ids, offsets and sizes unchanged, so int and string
     * offsets are mixed according to each signature.
     */
    public TopicTopBean subjectIndex(String clipId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().subjectIndex(clipId);
    }

    public TopicListMainBean subjectItems(final String clipId, final String subjectId, final String offset,
                                          final int size, final String inform, final String sort, final String full)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().subjectItems(clipId, subjectId, offset, size, inform, sort, full);
    }

    public TopicAttentionMain subjectFollows(String userId, int offset, int size)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().subjectFollows(userId, offset, size);
    }

    public TopicAttentionMain subjectList(final String all, final int offset, final int size, final String clipId)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().subjectList(all, offset, size, clipId);
    }

    /**
     * from is a string and pos an int, both sent with the subject id.
     */
    public TopicListHeadMainBean subjectDetail(final String subjectId, final String from, final int pos)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().subjectDetail(subjectId, from, pos);
    }

    public VoActionResult subjectFollow(final String subjectId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().subjectFollow(subjectId);
    }

    public VoActionResult subjectUnFollow(final String subjectId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().subjectUnFollow(subjectId);
    }

    /**
     * offset is an int here, sent with entry and createTime strings.
     */
    public MixFeedBvo friendNewPosts(final String userId, final int offset, final String entry, final String createTime)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().friendNewPosts(userId, offset, entry, createTime);
    }

    /**
     * size is an int; p and offset are strings.
     */
    public WhoViewMeMeta getWhoViewMe(final String p, final String offset, final int size)
            throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getWhoViewMe(p, offset, size);
    }

    public UserBasicMeta getUserBasic(final String targetId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getUserBasic(targetId);
    }

    /**
     * Returns the tag filters for a clip as parsed by the service.
     */
    public List<ClipTagFilterMeta> getClipTags(final String clipId) throws HttpException, DataParserException {
        return ZhiyueService.getInstance().getClipTags(clipId);
    }
}
