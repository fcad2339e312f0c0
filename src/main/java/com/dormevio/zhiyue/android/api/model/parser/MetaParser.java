/*
 * Converts JSON strings into the app's model objects, with one public method per target type.
 * Almost every method passes the string and a class to the shared JsonParser held in the only
 * field: getValue builds one object, getArray builds a list, and getMap and getHashSet build other
 * collections. A few methods do extra work. toAppStartup and toStreetMeta adjust the parsed
 * result, toIntStatus and liked read a single field from a raw JSONObject, and toStringArray walks
 * a JSONArray by hand. toDraftHistory picks its element class from a DraftType, and
 * toResultMessage skips parsing for blank input. The class keeps no state between calls beyond the
 * parser, so its methods can be called in any order.
 */
package com.dormevio.zhiyue.android.api.model.parser;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AgreeUsersMeta;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.api.model.meta.AppDistrict;
import com.dormevio.zhiyue.android.api.model.meta.AppResourceBvo;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.AppVersion;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.ArticleCommentResult;
import com.dormevio.zhiyue.android.api.model.meta.BindUser;
import com.dormevio.zhiyue.android.api.model.meta.BlockedUserList;
import com.dormevio.zhiyue.android.api.model.meta.BuildParam;
import com.dormevio.zhiyue.android.api.model.meta.ClipInfo;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvos;
import com.dormevio.zhiyue.android.api.model.meta.ContribMessageListBvo;
import com.dormevio.zhiyue.android.api.model.meta.ContribWithUserBvo;
import com.dormevio.zhiyue.android.api.model.meta.CoverBvo;
import com.dormevio.zhiyue.android.api.model.meta.DataMessage;
import com.dormevio.zhiyue.android.api.model.meta.HostQueryResult;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.ItemTypeMetas;
import com.dormevio.zhiyue.android.api.model.meta.LikeResult;
import com.dormevio.zhiyue.android.api.model.meta.MemberVerifyMeta;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedBvo;
import com.dormevio.zhiyue.android.api.model.meta.MpMessageBvo;
import com.dormevio.zhiyue.android.api.model.meta.MpMessageListBvo;
import com.dormevio.zhiyue.android.api.model.meta.ResultMessage;
import com.dormevio.zhiyue.android.api.model.meta.ScoreMallRecommend;
import com.dormevio.zhiyue.android.api.model.meta.ScoreRuleItem;
import com.dormevio.zhiyue.android.api.model.meta.SocialShare;
import com.dormevio.zhiyue.android.api.model.meta.TalkPostData;
import com.dormevio.zhiyue.android.api.model.meta.TougaoActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.UpdateUserResult;
import com.dormevio.zhiyue.android.api.model.meta.UserSignLog;
import com.dormevio.zhiyue.android.api.model.meta.VoActionResult;
import com.dormevio.zhiyue.android.api.model.meta.VoActionResultWithToken;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.api.model.meta.VoArticles;
import com.dormevio.zhiyue.android.api.model.meta.VoCss;
import com.dormevio.zhiyue.android.api.model.meta.VoScore;
import com.dormevio.zhiyue.android.api.model.meta.VoSearchResult;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.api.model.meta.VoUserFeeds;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.api.model.meta.VoUserSign;
import com.dormevio.zhiyue.android.api.model.meta.VoVendor;
import com.dormevio.zhiyue.android.api.model.meta.WalletMeta;
import com.dormevio.zhiyue.android.model.meta.AccountHistory;
import com.dormevio.zhiyue.android.model.meta.ad.AdItemMetas;
import com.dormevio.zhiyue.android.model.meta.app.AppInfo;
import com.dormevio.zhiyue.android.model.meta.app.AppPayItem;
import com.dormevio.zhiyue.android.model.meta.app.AppShareText;
import com.dormevio.zhiyue.android.model.meta.app.BookmarkApps;
import com.dormevio.zhiyue.android.model.meta.app.PortalAllItem;
import com.dormevio.zhiyue.android.model.meta.app.PortalApps;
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
import com.dormevio.zhiyue.android.model.meta.chatting.WhoViewMeMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipTagFilterMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponClipMetas;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMetas;
import com.dormevio.zhiyue.android.model.meta.draft.ArticleDraft;
import com.dormevio.zhiyue.android.model.meta.draft.ArticlePostDraft;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.DraftType;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.SecondHandTougaoDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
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
import com.dormevio.zhiyue.android.model.meta.serviceAccount.AddressDetailMetas;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CanFavorMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CanLikeMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateOrderRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateProductRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailMetas;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.TokenMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ReviewMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ServiceCategoryMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ServiceCategoryRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ThemeApp;
import com.dormevio.zhiyue.android.model.meta.sp.SpCallHomeHeader;
import com.dormevio.zhiyue.android.model.meta.sp.SpCallHomeSpecial;
import com.dormevio.zhiyue.android.model.meta.sp.SpCallHomeTopic;
import com.dormevio.zhiyue.android.model.meta.sp.SpCats;
import com.dormevio.zhiyue.android.model.meta.sp.SpItem;
import com.dormevio.zhiyue.android.model.meta.sp.SpItemList;
import com.dormevio.zhiyue.android.model.meta.user.Contact;
import com.dormevio.zhiyue.android.model.meta.user.UserBasicMeta;
import com.dormevio.zhiyue.android.model.meta.user.WxAccessToken;
import com.dormevio.zhiyue.android.model.meta.user.WxUserInfo;
import com.dormevio.zhiyue.android.model.meta.userfollow.UserFollowMetaList;
import com.dormevio.zhiyue.android.service.draft.DraftTypeFactory;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicAttentionMain;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBeans;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListHeadMainBean;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListMainBean;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicTopBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsing data string into model object
 *
 */
public class MetaParser {

    /**
     * The parser that the parse methods delegate to. It is the class's only state, and because it
     * is final it stays fixed for the object's life once the constructor assigns it.
     */
    final JsonParser jsonParser;

    /**
     * Stores the given parser without checking it. A null parser goes unnoticed here, and the
     * parse methods would then throw NullPointerException when they dereference the field.
     */
    public MetaParser(JsonParser jsonParser) {
        this.jsonParser = jsonParser;
    }

    /**
     * Reads the whole string as one ChattingTasksWithDiscover. Like the other getValue wrappers
     * here it adds no checks, so the parser's result or DataParserException is passed through
     * unchanged.
     */
    public ChattingTasksWithDiscover toChattingTask(String json)
            throws DataParserException {
        return jsonParser.getValue(json, ChattingTasksWithDiscover.class);
    }

    /**
     * Uses getArray, so the input is read as a JSON array and yields one AppInfo per element
     * rather than a single object.
     */
    public List<AppInfo> toAppInfoList(String json) throws DataParserException {
        return jsonParser.getArray(json, AppInfo.class);
    }

    /**
     * Parses a standalone BuildParam and returns its id as parsed. toAppStartup reaches the same
     * type through AppStartup.getBuildParam and treats an id of 0 specially.
     */
    public BuildParam toBuildParam(String json) throws DataParserException {
        return jsonParser.getValue(json, BuildParam.class);
    }

    /**
     * Single-object parse into AppResourceBvo, with no post-processing of the result.
     */
    public AppResourceBvo toAppRes(String json) throws DataParserException {
        return jsonParser.getValue(json, AppResourceBvo.class);
    }

    /**
     * Single-object parse into AppShareText; toSocialShare below follows the same pattern for
     * SocialShare.
     */
    public AppShareText toAppShareText(String json) throws DataParserException {
        return jsonParser.getValue(json, AppShareText.class);
    }

    public SocialShare toSocialShare(String json) throws DataParserException {
        return jsonParser.getValue(json, SocialShare.class);
    }

    /**
     * toPortalApps and toBookmarkApps are both single-object parses that return wrapper types.
     * toPortalAll, by contrast, uses getArray and returns a list.
     */
    public PortalApps toPortalApps(String json) throws DataParserException {
        return jsonParser.getValue(json, PortalApps.class);
    }

    public BookmarkApps toBookmarkApps(String json) throws DataParserException {
        return jsonParser.getValue(json, BookmarkApps.class);
    }

    /**
     * Array form: each element of the JSON array becomes one PortalAllItem in the returned list.
     */
    public List<PortalAllItem> toPortalAll(String json)
            throws DataParserException {
        return jsonParser.getArray(json, PortalAllItem.class);
    }

    /**
     * Reads the whole string as one ClipItemPage object through getValue; nothing is adjusted
     * afterwards.
     */
    public ClipItemPage toClipItems(String json) throws DataParserException {
        return jsonParser.getValue(json, ClipItemPage.class);
    }

    /**
     * Single-object parse into VoArticles with no further checks.
     */
    public VoArticles toVoArticles(String json) throws DataParserException {
        return jsonParser.getValue(json, VoArticles.class);
    }

    /**
     * Single-object parse into VoUserFeeds with no further checks.
     */
    public VoUserFeeds toUserFeeds(String json) throws DataParserException {
        return jsonParser.getValue(json, VoUserFeeds.class);
    }

    /**
     * toAppClips and toAppColumns both parse JSON arrays. They differ only in the element class
     * passed to getArray: ClipInfo here and ClipMeta in toAppColumns.
     */
    public List<ClipInfo> toAppClips(String json) throws DataParserException {
        return jsonParser.getArray(json, ClipInfo.class);
    }

    public List<ClipMeta> toAppColumns(String json) throws DataParserException {
        return jsonParser.getArray(json, ClipMeta.class);
    }

    /**
     * Single-object parse into ContribMessageListBvo; the list it holds stays inside that wrapper
     * object.
     */
    public ContribMessageListBvo toContriActivity(String json)
            throws DataParserException {
        return jsonParser.getValue(json, ContribMessageListBvo.class);
    }

    /**
     * Single-object parse into BlockedUserList; the parser result is returned as is.
     */
    public BlockedUserList toBlockedUserList(String json)
            throws DataParserException {
        return jsonParser.getValue(json, BlockedUserList.class);
    }

    /**
     * Single-object parse into ContribWithUserBvo; the parser result is returned as is.
     */
    public ContribWithUserBvo toContribList(String json)
            throws DataParserException {
        return jsonParser.getValue(json, ContribWithUserBvo.class);
    }

    /**
     * Wrapper counterpart of toChattingMessage. The whole string is one MpMessageListBvo object
     * rather than a bare array, which is why getValue is used.
     */
    public MpMessageListBvo toChattingMessageList(String json)
            throws DataParserException {
        return jsonParser.getValue(json, MpMessageListBvo.class);
    }

    /**
     * Parses a single MpMessageBvo; see toChattingMessageList for the multi-message wrapper.
     */
    public MpMessageBvo toChattingMessage(String json)
            throws DataParserException {
        return jsonParser.getValue(json, MpMessageBvo.class);
    }

    /**
     * Reads one CoverBvo from a JSON object; toCoverHistory reads the same type from an array.
     */
    public CoverBvo toCover(String json) throws DataParserException {
        return jsonParser.getValue(json, CoverBvo.class);
    }

    /**
     * Array form of toCover: each array element becomes one CoverBvo in the returned list.
     */
    public List<CoverBvo> toCoverHistory(String json) throws DataParserException {
        return jsonParser.getArray(json, CoverBvo.class);
    }

    /**
     * Single-object parse into VoArticleDetail; toArticleBvo below reads the separate ArticleBvo
     * type.
     */
    public VoArticleDetail toArticleDetail(String json) throws DataParserException {
        return jsonParser.getValue(json, VoArticleDetail.class);
    }

    public ArticleBvo toArticleBvo(String json) throws DataParserException {
        return jsonParser.getValue(json, ArticleBvo.class);
    }

    /**
     * Single-object parse into ArticleEditText, returned without post-processing.
     */
    public ArticleEditText toArticleEditText(String json) throws DataParserException {
        return jsonParser.getValue(json, ArticleEditText.class);
    }

    /**
     * Reads one CommentBvo. A collection of comments goes through toArticleComments instead, which
     * wraps them in CommentBvos.
     */
    public CommentBvo toComment(String json) throws DataParserException {
        return jsonParser.getValue(json, CommentBvo.class);
    }

    /**
     * Single-object parse into ArticleCommentResult, returned without post-processing.
     */
    public ArticleCommentResult toArticleCommentResult(String json) throws DataParserException {
        return jsonParser.getValue(json, ArticleCommentResult.class);
    }

    /**
     * Single-object parse into AppVersion; any version comparison is left to callers.
     */
    public AppVersion toVersionInfo(String json) throws DataParserException {
        return jsonParser.getValue(json, AppVersion.class);
    }

    /**
     * Parses an AppStartup and replaces it with a fresh default AppStartup when its build param id
     * is 0. The three conditions are checked left to right, so a null startup or a null build
     * param short-circuits before getId is called. Example: a parse whose build param has id 0
     * returns new AppStartup(), dropping every other parsed field; one whose id is 12 returns the
     * parsed object untouched.
     */
    public AppStartup toAppStartup(String json) throws DataParserException {
        AppStartup appStartup = jsonParser.getValue(json, AppStartup.class);
        // a build param with id 0 yields an empty startup
        if (appStartup != null
                && appStartup.getBuildParam() != null
                && appStartup.getBuildParam().getId() == 0)
            return new AppStartup();
        // Reached when the startup is null, has no build param, or has a non-zero id; the parsed
        // value, possibly null, is returned as is.
        return appStartup;
    }

    /**
     * Array form: each element becomes one AppPayItem in the returned list.
     */
    public List<AppPayItem> toAppPay(String json) throws DataParserException {
        return jsonParser.getArray(json, AppPayItem.class);
    }

    /**
     * Single-object parse into VoCss, returned as the parser built it.
     */
    public VoCss toCss(String json) throws DataParserException {
        return jsonParser.getValue(json, VoCss.class);
    }

    /**
     * Single-object parse into VoUserMe, returned as the parser built it.
     */
    public VoUserMe toUserMe(String json) throws DataParserException {
        return jsonParser.getValue(json, VoUserMe.class);
    }

    /**
     * Single-object parse into VoUserSign; toUserSignLog reads the separate UserSignLog type as an
     * array.
     */
    public VoUserSign toUserSign(String json) throws DataParserException {
        return jsonParser.getValue(json, VoUserSign.class);
    }

    /**
     * Reads the "result" field of a JSON object and returns it as an int. Android's org.json
     * getString coerces numbers to text, so both {"result":1} and {"result":"1"} give 1. A missing
     * field raises JSONException, which is rethrown as DataParserException carrying the raw input.
     * A value that is not a base-ten integer, such as "ok", makes Integer.parseInt throw
     * NumberFormatException, which this method does not catch.
     */
    public int toIntStatus(String json) throws DataParserException {
        JSONObject obj = jsonParser.toJsonObject(json);
        if (obj != null)
            try {
                String stat = obj.getString("result");
                return Integer.parseInt(stat);
            } catch (JSONException e) {
                throw new DataParserException(json);
            }
        // When toJsonObject returns null, no field is read and -1 is returned. Callers therefore
        // see -1 both in that case and for a literal result of -1.
        return -1;
    }

    /**
     * Reports whether the "liked" field equals the string true. With Android's coercing getString,
     * a JSON boolean true becomes "true" and matches, while false, "1" or "True" do not, since
     * equals is case-sensitive. A missing field is rethrown as DataParserException with the raw
     * input.
     */
    public boolean liked(String json) throws DataParserException {
        JSONObject obj = jsonParser.toJsonObject(json);
        if (obj != null)
            try {
                return obj.getString("liked").equals("true");
            } catch (JSONException e) {
                throw new DataParserException(json);
            }
        // A null JSON object from toJsonObject yields false, so it looks the same to callers as a
        // parsed "not liked".
        return false;
    }

    /**
     * Single-object parse into ActionMessage; toTougaoActionMessage and toGrabActionMessage read
     * their own message types the same way.
     */
    public ActionMessage toActionMessage(String json)
            throws DataParserException {
        return jsonParser.getValue(json, ActionMessage.class);
    }

    /**
     * Reads the listing as one SecondHandsListItems wrapper object, not a bare array, so getValue
     * is used.
     */
    public SecondHandsListItems toSecondHands(String json)
            throws DataParserException {
        return jsonParser.getValue(json, SecondHandsListItems.class);
    }

    /**
     * Single-object parse into BindUser with no further checks.
     */
    public BindUser toUserBind(String json) throws DataParserException {
        return jsonParser.getValue(json, BindUser.class);
    }

    /**
     * toWxAccessToken and toWxUserInfo are plain single-object parses into the two Wx types.
     * Neither inspects the content, so every field mapping is left to the parser.
     */
    public WxAccessToken toWxAccessToken(String json) throws DataParserException {
        return jsonParser.getValue(json, WxAccessToken.class);
    }

    public WxUserInfo toWxUserInfo(String json) throws DataParserException {
        return jsonParser.getValue(json, WxUserInfo.class);
    }

    /**
     * Parses a VoActionResult; toActionResultWithToken reads the separate VoActionResultWithToken
     * type in the same way.
     */
    public VoActionResult toActionResult(String json) throws DataParserException {
        return jsonParser.getValue(json, VoActionResult.class);
    }

    /**
     * Single-object parse into TougaoActionMessage, returned unchanged.
     */
    public TougaoActionMessage toTougaoActionMessage(String json) throws DataParserException {
        return jsonParser.getValue(json, TougaoActionMessage.class);
    }

    /**
     * Single-object parse into VoScore, returned unchanged.
     */
    public VoScore toUserVoScore(String json) throws DataParserException {
        return jsonParser.getValue(json, VoScore.class);
    }

    /**
     * Array form: each element becomes one UserSignLog. Compare toUserSign, which reads a single
     * VoUserSign object.
     */
    public List<UserSignLog> toUserSignLog(String json)
            throws DataParserException {
        return jsonParser.getArray(json, UserSignLog.class);
    }

    public VoActionResultWithToken toActionResultWithToken(String json) throws DataParserException {
        return jsonParser.getValue(json, VoActionResultWithToken.class);
    }

    /**
     * Single-object parse into VoSendSmsResult, returned unchanged.
     */
    public VoSendSmsResult toSendSmsResult(String json) throws DataParserException {
        return jsonParser.getValue(json, VoSendSmsResult.class);
    }

    /**
     * Single-object parse into MemberVerifyMeta, returned unchanged.
     */
    public MemberVerifyMeta toMemberVerifyMeta(String json) throws DataParserException {
        return jsonParser.getValue(json, MemberVerifyMeta.class);
    }

    /**
     * Single-object parse into VoSearchResult; any results it holds stay inside that object.
     */
    public VoSearchResult toSearchResult(String json) throws DataParserException {
        return jsonParser.getValue(json, VoSearchResult.class);
    }

    /**
     * Single-object parse into LikeResult. The liked method reads a "liked" field straight from a
     * JSONObject instead of building a model.
     */
    public LikeResult toLikeResult(String json) throws DataParserException {
        return jsonParser.getValue(json, LikeResult.class);
    }

    /**
     * Reads the comment collection as one CommentBvos object rather than a bare array; single
     * comments go through toComment.
     */
    public CommentBvos toArticleComments(String json)
            throws DataParserException {
        return jsonParser.getValue(json, CommentBvos.class);
    }

    /**
     * Single-object parse into GrabBarrageMeta, returned unchanged.
     */
    public GrabBarrageMeta toGrabBarrage(String json)
            throws DataParserException {
        return jsonParser.getValue(json, GrabBarrageMeta.class);
    }

    /**
     * Single-object parse into GrabWinBoardMeta, returned unchanged.
     */
    public GrabWinBoardMeta toGrabWinBoardMeta(String json)
            throws DataParserException {
        return jsonParser.getValue(json, GrabWinBoardMeta.class);
    }

    /**
     * Unlike the neighbouring grab methods, which read single objects, this one reads a JSON array
     * into GrabWinnerFloorMeta elements.
     */
    public List<GrabWinnerFloorMeta> toGrabWinnerFloorMetaList(String json)
            throws DataParserException {
        return jsonParser.getArray(json, GrabWinnerFloorMeta.class);
    }

    /**
     * Walks the JSON array by hand and copies each element's string form into a new list. Element
     * strings come from JSONArray.getString, which on Android coerces numbers, so [3,"a"] becomes
     * ["3","a"]. If any getString fails, the partly filled list is discarded and a
     * DataParserException with the raw input is thrown.
     */
    public List<String> toStringArray(String json) throws DataParserException {
        List<String> userIds;
        JSONArray arr = jsonParser.toJsonArray(json);
        // Capacity only: arr.length() slots are reserved but the list starts empty. A null array
        // from toJsonArray still gets a real list, so this method never returns null.
        userIds = arr != null ? new ArrayList<>(arr.length()) : new ArrayList<>(0);
        if (arr != null)
            try {
                for (int i = 0; i < arr.length(); ++i) {
                    String s = arr.getString(i);
                    userIds.add(s);
                }
            } catch (JSONException e) {
                throw new DataParserException(json);
            }
        return userIds;
    }

    /**
     * Array form: each element becomes one VoVendor in the returned list.
     */
    public List<VoVendor> toVendors(String json) throws DataParserException {
        return jsonParser.getArray(json, VoVendor.class);
    }

    /**
     * Array of PushVO; toPushVo reads a single one.
     */
    public List<PushVO> toPush(String json) throws DataParserException {
        return jsonParser.getArray(json, PushVO.class);
    }

    /**
     * Looks up the element class for the draft type in DraftTypeFactory and parses the JSON array
     * into that class. Because cls is a raw Class, the elements are not checked against Draft at
     * compile time; the list holds whatever getArray built for the looked-up class.
     */
    public List<Draft> toDraftHistory(String json, DraftType draftType)
            throws DataParserException {
        Class cls = DraftTypeFactory.getClazz(draftType);
        // With no class for the type, an empty mutable list is returned and the parser is never
        // called, so even malformed input raises no exception here.
        if (cls == null)
            return new ArrayList<>();
        return jsonParser.getArray(json, cls);
    }

    /**
     * toImageList and toLocalImgInfos both read JSON arrays of image records, but into different
     * classes: ImageInfo here and ImageDraftImpl there.
     */
    public List<ImageInfo> toImageList(String json) throws DataParserException {
        return jsonParser.getArray(json, ImageInfo.class);
    }

    /**
     * toArticleDraft, toTougaoDraft, toSecondHandTougaoDraft and toArticlePostDraft each read one
     * draft object of a fixed class. toDraftHistory is the list form, whose element class depends
     * on the DraftType.
     */
    public ArticleDraft toArticleDraft(String json)
            throws DataParserException {
        return jsonParser.getValue(json, ArticleDraft.class);
    }

    /**
     * Single PushVO from one JSON object; toPush reads the array form.
     */
    public PushVO toPushVo(String json) throws DataParserException {
        return jsonParser.getValue(json, PushVO.class);
    }

    public TougaoDraft toTougaoDraft(String json)
            throws DataParserException {
        return jsonParser.getValue(json, TougaoDraft.class);
    }

    public SecondHandTougaoDraft toSecondHandTougaoDraft(String json) throws DataParserException {
        return jsonParser.getValue(json, SecondHandTougaoDraft.class);
    }

    public ArticlePostDraft toArticlePostDraft(String json) throws DataParserException {
        return jsonParser.getValue(json, ArticlePostDraft.class);
    }

    /**
     * The parameter is a JSON array of selected images; each element becomes one ImageDraftImpl.
     */
    public List<ImageDraftImpl> toLocalImgInfos(String selectedImageJson) throws DataParserException {
        return jsonParser.getArray(selectedImageJson, ImageDraftImpl.class);
    }

    /**
     * Reads one CommentMessageListBvo wrapper object; its entries stay inside the wrapper.
     */
    public CommentMessageListBvo toCommentMessageListBvo(String message) throws DataParserException {
        return jsonParser.getValue(message, CommentMessageListBvo.class);
    }

    /**
     * Array form: a bare JSON array of MyCommentBvo, unlike toCommentMessageListBvo, which expects
     * one wrapper object.
     */
    public List<MyCommentBvo> toMyCommentBvoList(String message) throws DataParserException {
        return jsonParser.getArray(message, MyCommentBvo.class);
    }


    /**
     * Single-object parse into Message2MeListBvo, returned unchanged.
     */
    public Message2MeListBvo toMessages2MeList(String content) throws DataParserException {
        return jsonParser.getValue(content, Message2MeListBvo.class);
    }

    /**
     * When StringUtils.isNotBlank rejects the content, null is returned and the parser is never
     * called, so callers must handle a null result. Any other content is parsed as one
     * ResultMessage.
     */
    public ResultMessage toResultMessage(String content) throws DataParserException {
        if(StringUtils.isNotBlank(content))
            return jsonParser.getValue(content, ResultMessage.class);
        return null;
    }

    /**
     * Single-object parse into UpdateUserResult, returned unchanged.
     */
    public UpdateUserResult toUpdateUserResult(String content) throws DataParserException {
        return jsonParser.getValue(content, UpdateUserResult.class);
    }

    /**
     * Single-object parse into AppCounts, returned unchanged.
     */
    public AppCounts toAppCounts(String content) throws DataParserException {
        return jsonParser.getValue(content, AppCounts.class);
    }

    /**
     * Single-object parse into UserGradeShareMeta, returned unchanged.
     */
    public UserGradeShareMeta toUserGradeShareMeta(String content) throws DataParserException {
        return jsonParser.getValue(content, UserGradeShareMeta.class);
    }

    /**
     * Single-object parse into DiscoverUsers; toDiscoverDiscover and toDiscoverMyGroups read the
     * other Discover types the same way.
     */
    public DiscoverUsers toDiscoverUser(String content) throws DataParserException {
        return jsonParser.getValue(content, DiscoverUsers.class);
    }

    /**
     * Reads several groups held in one GroupMetas object; toGroupMeta reads a single GroupMeta.
     */
    public GroupMetas toGroupMetas(String content) throws DataParserException {
        return jsonParser.getValue(content, GroupMetas.class);
    }

    public GroupMeta toGroupMeta(String content) throws DataParserException {
        return jsonParser.getValue(content, GroupMeta.class);
    }

    /**
     * Single-object parse into UserFollowMetaList; despite the list in its name, getValue means
     * the input is one object.
     */
    public UserFollowMetaList toUserFollowMetaList(String content) throws DataParserException {
        return jsonParser.getValue(content, UserFollowMetaList.class);
    }

    /**
     * Single-object parse into Messages, returned unchanged.
     */
    public Messages toUserMessage(String content) throws DataParserException {
        return jsonParser.getValue(content, Messages.class);
    }

    /**
     * Single-object parse into OrderDefaultsMeta, returned unchanged.
     */
    public OrderDefaultsMeta toOrderDefaultsMeta(String content) throws DataParserException {
        return jsonParser.getValue(content, OrderDefaultsMeta.class);
    }

    /**
     * toOrderItemsMetas reads the plural wrapper and toOrderItemsMeta the single item. Both use
     * getValue, so the plural form expects a JSON object rather than a bare array.
     */
    public OrderItemMetas toOrderItemsMetas(String content) throws DataParserException {
        return jsonParser.getValue(content, OrderItemMetas.class);
    }

    public OrderItemMeta toOrderItemsMeta(String content) throws DataParserException {
        return jsonParser.getValue(content, OrderItemMeta.class);
    }

    /**
     * toOrderOrderMeta and toOrderOrderMetas follow the same single versus wrapper pairing as the
     * order item methods above.
     */
    public OrderOrderMeta toOrderOrderMeta(String content) throws DataParserException {
        return jsonParser.getValue(content, OrderOrderMeta.class);
    }

    /**
     * Single SpItem; toSpItemList reads the SpItemList wrapper object.
     */
    public SpItem toSpItem(String content) throws DataParserException {
        return jsonParser.getValue(content, SpItem.class);
    }

    public OrderOrderMetas toOrderOrderMetas(String content) throws DataParserException {
        return jsonParser.getValue(content, OrderOrderMetas.class);
    }

    /**
     * Reads a single OrderProductMeta. toStreetMeta reads the same type inside a StreetMeta and
     * refreshes its client times, which this method does not do.
     */
    public OrderProductMeta toOrderProductMeta(String content) throws DataParserException {
        return jsonParser.getValue(content, OrderProductMeta.class);
    }

    /**
     * Single-object parse into ShareInfoMeta; toShareStatMeta reads the separate ShareStatMeta
     * type.
     */
    public ShareInfoMeta toShareInfoMeta(String content) throws DataParserException {
        return jsonParser.getValue(content, ShareInfoMeta.class);
    }

    /**
     * Single-object parse into Contact, returned unchanged.
     */
    public Contact toContact(String content) throws DataParserException {
        return jsonParser.getValue(content, Contact.class);
    }

    /**
     * Single-object parse into OrderMemberMetas wrapper, returned unchanged.
     */
    public OrderMemberMetas toOrderMemberMetas(String content) throws DataParserException {
        return jsonParser.getValue(content, OrderMemberMetas.class);
    }

    /**
     * Reads a JSON object into a map whose keys and values are both typed as String.
     */
    public Map<String, String> toMap(String content) throws DataParserException {
        return jsonParser.getMap(content, String.class, String.class);
    }

    /**
     * Single-object parse into SpCats, returned unchanged.
     */
    public SpCats toSpCats(String json) throws DataParserException {
        return jsonParser.getValue(json, SpCats.class);
    }

    public SpItemList toSpItemList(String json) throws DataParserException {
        return jsonParser.getValue(json, SpItemList.class);
    }

    /**
     * Single PortalRegion; toPortalRegions reads the PortalRegions wrapper in the same way.
     */
    public PortalRegion toPortalRegion(String content) throws DataParserException {
        return jsonParser.getValue(content, PortalRegion.class);
    }

    public PortalRegions toPortalRegions(String content) throws DataParserException {
        return jsonParser.getValue(content, PortalRegions.class);
    }

    /**
     * Single-object parse into PortalStartup. Unlike toAppStartup, this method applies no build
     * param check.
     */
    public PortalStartup toPortalStartup(String json) throws DataParserException {
        return jsonParser.getValue(json, PortalStartup.class);
    }

    /**
     * toCouponItemMeta reads one coupon item, toCouponItemMetas its wrapper, and toCouponClipMetas
     * a separate wrapper type; all three use getValue.
     */
    public CouponItemMeta toCouponItemMeta(String content) throws DataParserException {
        return jsonParser.getValue(content, CouponItemMeta.class);
    }

    public CouponItemMetas toCouponItemMetas(String content) throws DataParserException {
        return jsonParser.getValue(content, CouponItemMetas.class);
    }

    public CouponClipMetas toCouponClipMetas(String content) throws DataParserException {
        return jsonParser.getValue(content, CouponClipMetas.class);
    }

    /**
     * toQiniuMeta and toQiniuUploadResult are plain single-object parses into their two image
     * types.
     */
    public QiniuMeta toQiniuMeta(String content) throws DataParserException {
        return jsonParser.getValue(content, QiniuMeta.class);
    }

    public QiniuUploadResult toQiniuUploadResult(String content) throws DataParserException {
        return jsonParser.getValue(content, QiniuUploadResult.class);
    }

    /**
     * Single-object parse into OrderPayParams, returned unchanged.
     */
    public OrderPayParams toOrderPayParams(String json) throws DataParserException {
        return jsonParser.getValue(json, OrderPayParams.class);
    }

    /**
     * Collects the strings into a HashSet, so an entry repeated in the input is held only once.
     * For a list that keeps duplicates, use toStringArray or toInformReason.
     */
    public HashSet<String> toHashSetString(String json) throws DataParserException {
        return jsonParser.getHashSet(json, String.class);
    }

    /**
     * Single-object parse into HostQueryResult, returned unchanged.
     */
    public HostQueryResult toHostQueryResult(String json) throws DataParserException {
        return jsonParser.getValue(json, HostQueryResult.class);
    }

    /**
     * Array form: each element becomes one ScoreRuleItem.
     */
    public List<ScoreRuleItem> toScoreRules(String json) throws DataParserException {
        return jsonParser.getArray(json, ScoreRuleItem.class);
    }

    /**
     * Single-object parse into the AdItemMetas wrapper, returned unchanged.
     */
    public AdItemMetas toAdItemMetas(String json) throws DataParserException {
        return jsonParser.getValue(json, AdItemMetas.class);
    }

    /**
     * Single-object parse into ArticleIssue, returned unchanged.
     */
    public ArticleIssue toArticleIssue(String json) throws DataParserException{
        return jsonParser.getValue(json, ArticleIssue.class);
    }

    /**
     * Single-object parse into AccountInfoMeta; toAccountMeta and toAccountHistory read their own
     * types the same way.
     */
    public AccountInfoMeta toAccountInfoMeta(String json) throws DataParserException {
        return jsonParser.getValue(json, AccountInfoMeta.class);
    }

    /**
     * Single-object parse into the OrderWithdrawMetas wrapper; the bank list comes separately from
     * toWithdrawBanks.
     */
    public OrderWithdrawMetas toOrderWithdrawMetas(String json) throws DataParserException {
        return jsonParser.getValue(json, OrderWithdrawMetas.class);
    }

    /**
     * Array form: each element becomes one BankInfoMeta.
     */
    public List<BankInfoMeta> toWithdrawBanks(String json) throws DataParserException {
        return jsonParser.getArray(json, BankInfoMeta.class);
    }

    /**
     * Single-object parse into the ProductReviewMetas wrapper, returned unchanged.
     */
    public ProductReviewMetas toProductReviews(String content) throws DataParserException {
        return jsonParser.getValue(content, ProductReviewMetas.class);
    }

    /**
     * Single-object parse into ProductClipMetas, returned unchanged.
     */
    public ProductClipMetas toProductClipMetas(String content) throws DataParserException {
        return jsonParser.getValue(content, ProductClipMetas.class);
    }

    /**
     * Single-object parse into GrabResultMeta, returned unchanged.
     */
    public GrabResultMeta toGrabResultMeta(String json) throws DataParserException {
        return jsonParser.getValue(json, GrabResultMeta.class);
    }

    /**
     * Despite the singular name, this reads the GrabWinnerMetas wrapper type as one object.
     */
    public GrabWinnerMetas toGrabWinnerMeta(String json) throws DataParserException {
        return jsonParser.getValue(json, GrabWinnerMetas.class);
    }

    /**
     * Reads the OrderProductMetas wrapper. Unlike toStreetMeta, it does not refresh client times
     * on the products it holds.
     */
    public OrderProductMetas toOrderProductMetas(String json) throws DataParserException {
        return jsonParser.getValue(json, OrderProductMetas.class);
    }

    /**
     * Single-object parse into ProductListClipsMeta, returned unchanged.
     */
    public ProductListClipsMeta toProductListClipsMeta(String json) throws DataParserException {
        return jsonParser.getValue(json, ProductListClipsMeta.class);
    }

    /**
     * Parses a StreetMeta and then, for each product in it, refreshes the client start time and
     * then the client end time, in place on the parsed objects. The same meta instance is returned
     * with its products updated. Example: with three products, six refresh calls run, start before
     * end on each product in turn.
     */
    public StreetMeta toStreetMeta(String content) throws DataParserException {
        StreetMeta meta = jsonParser.getValue(content, StreetMeta.class);
        // The null and size checks skip the loop when the product list is absent or empty.
        if (meta.getProducts() != null && meta.getProducts().size() > 0) {
            for (OrderProductMeta oMeta : meta.getProducts()) {
                // These calls change the product objects held by meta, so the returned meta
                // carries the refreshed times.
                oMeta.reFreshClientStartTime();
                oMeta.reFreshClientEndTime();
            }

        }
        return meta;
    }

    /**
     * Single-object parse into ProductRecommendMeta, returned unchanged.
     */
    public ProductRecommendMeta toProductRecommendMeta(String json) throws DataParserException {
        return jsonParser.getValue(json, ProductRecommendMeta.class);
    }

    /**
     * Single-object parse into LikeCommentMeta, returned unchanged.
     */
    public LikeCommentMeta toLikeCommentMeta(String json) throws DataParserException {
        return jsonParser.getValue(json, LikeCommentMeta.class);
    }

    /**
     * Single-object parse into OrderDeliveryMeta, returned unchanged.
     */
    public OrderDeliveryMeta toOrderDeliveryMeta(String json) throws DataParserException {
        return jsonParser.getValue(json, OrderDeliveryMeta.class);
    }

    /**
     * Single-object parse into OrderRemoveMeta, returned unchanged.
     */
    public OrderRemoveMeta toOrderRemoveMeta(String json) throws DataParserException {
        return jsonParser.getValue(json, OrderRemoveMeta.class);
    }

    /**
     * Single-object parse into DiscountMeta, returned unchanged.
     */
    public DiscountMeta toDiscountMeta(String json) throws DataParserException {
        return jsonParser.getValue(json, DiscountMeta.class);
    }


    public ShareStatMeta toShareStatMeta(String json) throws DataParserException {
        return jsonParser.getValue(json, ShareStatMeta.class);
    }

    /**
     * Single-object parse into ProductReferMeta, returned unchanged.
     */
    public ProductReferMeta toProductReferMeta(String json) throws DataParserException {
        return jsonParser.getValue(json, ProductReferMeta.class);
    }

    public AccountHistory toAccountHistory(String json) throws DataParserException {
        return jsonParser.getValue(json, AccountHistory.class);
    }

    /**
     * Single-object parse into GrabSettingsMeta; toGrabApplyResultMeta and toGrabWinDetailMeta
     * below read their types the same way.
     */
    public GrabSettingsMeta toGrabSettingsMeta(String json) throws DataParserException {
        return jsonParser.getValue(json, GrabSettingsMeta.class);
    }

    public GrabApplyResultMeta toGrabApplyResultMeta(String json) throws DataParserException {
        return jsonParser.getValue(json, GrabApplyResultMeta.class);
    }

    public GrabActionMessage toGrabActionMessage(String json) throws DataParserException {
        return jsonParser.getValue(json, GrabActionMessage.class);
    }

    public GrabWinDetailMeta toGrabWinDetailMeta(String json) throws DataParserException {
        return jsonParser.getValue(json, GrabWinDetailMeta.class);
    }

    /**
     * Reads a JSON array of strings through getArray. toHotKyewordsMeta makes the same call, while
     * toStringArray builds its list by hand from a JSONArray.
     */
    public List<String> toInformReason(String json) throws DataParserException {
        return jsonParser.getArray(json, String.class);
    }

    /**
     * Single-object parse into DataMessage, returned unchanged.
     */
    public DataMessage toDataMessage(String json) throws DataParserException {
        return jsonParser.getValue(json, DataMessage.class);
    }

    /**
     * Single-object parse into ScoreMallRecommend, returned unchanged.
     */
    public ScoreMallRecommend toScoreMallRecommend(String content) throws DataParserException {
        return jsonParser.getValue(content, ScoreMallRecommend.class);
    }

    /**
     * Single-object parse into AgreeUsersMeta, returned unchanged.
     */
    public AgreeUsersMeta toAgreeUsersMeta(String json) throws DataParserException {
        return jsonParser.getValue(json, AgreeUsersMeta.class);
    }

    /**
     * Same getArray call as toInformReason, so the two differ only in name.
     */
    public List<String> toHotKyewordsMeta(String json) throws DataParserException {
        return jsonParser.getArray(json, String.class);
    }


    /**
     * toServiceCategoryMetas reads the category wrapper and toServiceCategoryRespMeta a separate
     * response type; both are single-object parses.
     */
    public ServiceCategoryMetas toServiceCategoryMetas(String json) throws DataParserException {
        return jsonParser.getValue(json, ServiceCategoryMetas.class);
    }

    public ServiceCategoryRespMeta toServiceCategoryRespMeta(String json) throws DataParserException {
        return jsonParser.getValue(json, ServiceCategoryRespMeta.class);
    }

    /**
     * Single-object parse into the ProductMetas wrapper; toProductRespMeta reads the separate
     * response type.
     */
    public ProductMetas toProductMetas(String json) throws DataParserException {
        return jsonParser.getValue(json, ProductMetas.class);
    }

    /**
     * Single-object parse into ProviderMetas; toProviderRespMeta reads the separate response type.
     */
    public ProviderMetas toProviderMetas(String json) throws DataParserException {
        return jsonParser.getValue(json, ProviderMetas.class);
    }

    public ProductRespMeta toProductRespMeta(String json) throws DataParserException {
        return jsonParser.getValue(json, ProductRespMeta.class);
    }

    /**
     * Single-object parse into ReviewMetas, distinct from the ProductReviewMetas read by
     * toProductReviews.
     */
    public ReviewMetas toReviewMetas(String json) throws DataParserException {
        return jsonParser.getValue(json, ReviewMetas.class);
    }

    /**
     * Single-object parse into AddressDetailMetas; toAddressAreaMetas reads the area wrapper the
     * same way.
     */
    public AddressDetailMetas toAddressDetailMetas(String json) throws DataParserException {
        return jsonParser.getValue(json, AddressDetailMetas.class);
    }

    /**
     * Single-object parse into TokenMeta, returned unchanged.
     */
    public TokenMeta toTokenMeta(String json) throws DataParserException {
        return jsonParser.getValue(json, TokenMeta.class);
    }

    public AddressAreaMetas toAddressAreaMetas(String json) throws DataParserException {
        return jsonParser.getValue(json, AddressAreaMetas.class);
    }

    /**
     * toCanFavorMeta and toCanLikeMeta are plain single-object parses into their own types.
     */
    public CanFavorMeta toCanFavorMeta(String json) throws DataParserException {
        return jsonParser.getValue(json, CanFavorMeta.class);
    }

    /**
     * toOrderDetailMetas reads the wrapper and toOrderDetailMeta a single detail; both use
     * getValue.
     */
    public OrderDetailMetas toOrderDetailMetas(String json) throws DataParserException {
        return jsonParser.getValue(json, OrderDetailMetas.class);
    }

    public OrderDetailMeta toOrderDetailMeta(String json) throws DataParserException {
        return jsonParser.getValue(json, OrderDetailMeta.class);
    }

    public ProviderRespMeta toProviderRespMeta(String json) throws DataParserException {
        return jsonParser.getValue(json, ProviderRespMeta.class);
    }

    public AccountMeta toAccountMeta(String json) throws DataParserException {
        return jsonParser.getValue(json, AccountMeta.class);
    }

    public CanLikeMeta toCanLikeMeta(String json) throws DataParserException {
        return jsonParser.getValue(json, CanLikeMeta.class);
    }


    /**
     * Single-object parse into CreateOrderRespMeta; toCreateProductRespMeta follows the same
     * pattern for its own type.
     */
    public CreateOrderRespMeta toCreateOrderRespMeta(String json) throws DataParserException {
        return jsonParser.getValue(json, CreateOrderRespMeta.class);
    }

    public CreateProductRespMeta toCreateProductRespMeta(String json) throws DataParserException {
        return jsonParser.getValue(json,CreateProductRespMeta.class);
    }

    /**
     * Single-object parse into AppDistrict, returned unchanged.
     */
    public AppDistrict toAppDistrict(String content) throws DataParserException {
        return jsonParser.getValue(content, AppDistrict.class);
    }

    /**
     * toPayInfoMeta and toPayReportRespMeta are plain single-object parses into their two pay
     * types.
     */
    public PayInfoMeta toPayInfoMeta(String content) throws DataParserException {
        return jsonParser.getValue(content, PayInfoMeta.class);
    }

    public PayReportRespMeta toPayReportRespMeta(String content) throws DataParserException {
        return jsonParser.getValue(content,PayReportRespMeta.class);
    }

    /**
     * Array form: each element becomes one SecondHandTypeMeta.
     */
    public List<SecondHandTypeMeta> toSecondHandTypes(String json) throws DataParserException{
        return jsonParser.getArray(json,SecondHandTypeMeta.class);
    }

    /**
     * Single-object parse into SecondHandPortalData, returned unchanged.
     */
    public SecondHandPortalData toSecondHandPortalData (String content)throws DataParserException{
        return jsonParser.getValue(content,SecondHandPortalData.class);
    }

    /**
     * Single-object parse into SecondHandPostActionMessage, returned unchanged.
     */
    public SecondHandPostActionMessage toSecondHandPostActionMessage(String content) throws DataParserException{
        return jsonParser.getValue(content,SecondHandPostActionMessage.class);
    }

    /**
     * Single-object parse into ThemeApp, returned unchanged.
     */
    public ThemeApp toTheme(String content) throws DataParserException {
        return jsonParser.getValue(content, ThemeApp.class);
    }

    /**
     * toSpCallHomeHeader, toSpCallHomeSpecial and toSpCallHomeTopic each read one object of their
     * own type, with no shared post-processing.
     */
    public SpCallHomeHeader toSpCallHomeHeader(String content) throws DataParserException {
        return jsonParser.getValue(content, SpCallHomeHeader.class);
    }

    public SpCallHomeSpecial toSpCallHomeSpecial(String content) throws DataParserException {
        return jsonParser.getValue(content, SpCallHomeSpecial.class);
    }

    public SpCallHomeTopic toSpCallHomeTopic(String content) throws DataParserException {
        return jsonParser.getValue(content, SpCallHomeTopic.class);
    }

    /**
     * Single-object parse into WalletMeta, returned unchanged.
     */
    public WalletMeta toWalletMeta(String content) throws DataParserException {
        return jsonParser.getValue(content, WalletMeta.class);
    }

    /**
     * Single-object parse into TalkPostData, returned unchanged.
     */
    public TalkPostData toTalkDataMeta(String content) throws DataParserException {
        return jsonParser.getValue(content,TalkPostData.class);
    }

    /**
     * Single-object parse into the ArticleMetas wrapper, returned unchanged.
     */
    public ArticleMetas toArticleMetas(String json) throws DataParserException {
        return jsonParser.getValue(json, ArticleMetas.class);
    }

    public DiscoverDiscover toDiscoverDiscover(String json) throws DataParserException {
        return jsonParser.getValue(json, DiscoverDiscover.class);
    }

    public DiscoverMyGroups toDiscoverMyGroups(String json) throws DataParserException {
        return jsonParser.getValue(json, DiscoverMyGroups.class);
    }


    /**
     * toTopicTopBean, toTopicMainBean, toTopicListBeans and toTopicListHeadMainBean each read one
     * object of their own topic type.
     */
    public TopicTopBean toTopicTopBean(String json) throws DataParserException {
        return jsonParser.getValue(json, TopicTopBean.class);
    }

    public TopicListMainBean toTopicMainBean(String json) throws DataParserException {
        return jsonParser.getValue(json, TopicListMainBean.class);
    }

    public TopicListBeans toTopicListBeans(String json) throws DataParserException {
        return jsonParser.getValue(json, TopicListBeans.class);
    }

    public TopicListHeadMainBean toTopicListHeadMainBean(String json) throws DataParserException {
        return jsonParser.getValue(json, TopicListHeadMainBean.class);
    }

    /**
     * Single-object parse into MixFeedBvo, returned unchanged.
     */
    public MixFeedBvo toMixFeedBvo(String json) throws DataParserException {
        return jsonParser.getValue(json, MixFeedBvo.class);
    }

    /**
     * Single-object parse into ItemTypeMetas, returned unchanged.
     */
    public ItemTypeMetas toItemTypeMetas(String content) throws DataParserException {
        return jsonParser.getValue(content, ItemTypeMetas.class);
    }

    /**
     * Single-object parse into TopicAttentionMain, returned unchanged.
     */
    public TopicAttentionMain toTopicAttentionMain(String json) throws DataParserException {
        return jsonParser.getValue(json, TopicAttentionMain.class);
    }

    /**
     * Single-object parse into WhoViewMeMeta, returned unchanged.
     */
    public WhoViewMeMeta toWhoViewMeMeta(String json) throws DataParserException {
        return jsonParser.getValue(json, WhoViewMeMeta.class);
    }

    /**
     * Single-object parse into UserBasicMeta, returned unchanged.
     */
    public UserBasicMeta toUserBasicMeta(String content) throws DataParserException {
        return jsonParser.getValue(content, UserBasicMeta.class);
    }

    /**
     * Array form: each element becomes one ClipTagFilterMeta. Like the other getArray wrappers, it
     * returns the parser's list without further checks.
     */
    public List<ClipTagFilterMeta> toClipTags(String json)throws DataParserException{
        return jsonParser.getArray(json,ClipTagFilterMeta.class);
    }


}
