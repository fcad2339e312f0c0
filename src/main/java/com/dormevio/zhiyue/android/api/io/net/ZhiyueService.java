/*
 * Client-side gateway to the app's HTTP API: most public methods turn their arguments into a
 * request, hand it to one ContentFetcher and either return the raw response text or feed it to the
 * shared MetaParser. set() stores a static Builder of connection settings, and getInstance() uses
 * it once to create the shared ZhiyueService; until set() has run, getInstance() returns null.
 * Most calls send form parameters from HttpParamFactory to endpoints from ZhiyueUrl, while the
 * service-provider, address and review calls send JSON bodies or use the fetcher's delete and put
 * methods. Several calls add the string from getSec() to their parameters. A few private helpers
 * post-process parsed product and coupon results by calling each item's reFreshClientStartTime and
 * reFreshClientEndTime.
 */
package com.dormevio.zhiyue.android.api.io.net;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AgreeUsersMeta;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.ArticleCommentResult;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvos;
import com.dormevio.zhiyue.android.api.model.meta.LikeResult;
import com.dormevio.zhiyue.android.api.model.meta.MetaWithContent;
import com.dormevio.zhiyue.android.api.model.meta.UserSignLog;
import com.dormevio.zhiyue.android.api.model.meta.VoActionResult;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.api.model.meta.VoCss;
import com.dormevio.zhiyue.android.api.model.meta.VoScore;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.api.model.meta.VoUserSign;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.model.meta.grab.GrabBarrageMeta;
import com.dormevio.zhiyue.android.model.meta.image.QiniuUploadResult;
import com.dormevio.zhiyue.android.model.meta.personal.UserGradeShareMeta;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.utils.http.AuthHandler;
import com.dormevio.zhiyue.android.utils.http.ContentFetcher;
import com.dormevio.zhiyue.android.utils.http.HttpUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListMainBean;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import android.text.TextUtils;
import cn.lorreren.android.FMAgent;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessageWithToken;
import com.dormevio.zhiyue.android.api.model.meta.AppDistrict;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.BindUser;
import com.dormevio.zhiyue.android.api.model.meta.DataMessage;
import com.dormevio.zhiyue.android.api.model.meta.HostQueryResult;
import com.dormevio.zhiyue.android.api.model.meta.MemberVerifyMeta;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedBvo;
import com.dormevio.zhiyue.android.api.model.meta.MpMessageBvo;
import com.dormevio.zhiyue.android.api.model.meta.ResultMessage;
import com.dormevio.zhiyue.android.api.model.meta.ScoreMallRecommend;
import com.dormevio.zhiyue.android.api.model.meta.TalkPostData;
import com.dormevio.zhiyue.android.api.model.meta.UpdateUserResult;
import com.dormevio.zhiyue.android.api.model.meta.VoSearchResult;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.api.model.meta.WalletMeta;
import com.dormevio.zhiyue.android.model.meta.AccountHistory;
import com.dormevio.zhiyue.android.model.meta.ad.AdItemMetas;
import com.dormevio.zhiyue.android.model.meta.article.ArticleEditText;
import com.dormevio.zhiyue.android.model.meta.article.ArticleIssue;
import com.dormevio.zhiyue.android.model.meta.article.ArticleMetas;
import com.dormevio.zhiyue.android.model.meta.article.LikeCommentMeta;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverDiscover;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverMyGroups;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverUsers;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMeta;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMetas;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.model.meta.chatting.WhoViewMeMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipTagFilterMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponClipMetas;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMetas;
import com.dormevio.zhiyue.android.model.meta.grab.GrabActionMessage;
import com.dormevio.zhiyue.android.model.meta.grab.GrabApplyResultMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabResultMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabSettingsMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinBoardMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinDetailMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerFloorMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMetas;
import com.dormevio.zhiyue.android.model.meta.image.QiniuMeta;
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
import com.dormevio.zhiyue.android.model.meta.pay.PayInfoMeta;
import com.dormevio.zhiyue.android.model.meta.pay.PayReportRespMeta;
import com.dormevio.zhiyue.android.model.meta.personal.MyCommentBvo;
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
import com.dormevio.zhiyue.android.model.meta.sp.SpItem;
import com.dormevio.zhiyue.android.model.meta.user.Contact;
import com.dormevio.zhiyue.android.model.meta.user.UserBasicMeta;
import com.dormevio.zhiyue.android.model.meta.user.WxAccessToken;
import com.dormevio.zhiyue.android.model.meta.user.WxUserInfo;
import com.dormevio.zhiyue.android.model.meta.userfollow.UserFollowMetaList;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicAttentionMain;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBeans;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListHeadMainBean;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicTopBean;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.TreeMap;

/**
 * Thin wrapper over the server API. Each method builds its form parameters through
 * HttpParamFactory, sends them through contentFetcher, and then either parses the body or hands
 * back the raw string. On a null body, methods return an empty object, null or false, and each
 * method decides which. HttpException is always passed on to the caller.
 */
// Talks to the Zhiyue server: builds request parameters, fetches raw content and parses it
// into result objects for discovery, membership, user follow and order operations.
/**
 * Wraps the app's network calls: fetches content from the server and parses it
 * into model objects.
 */
public class ZhiyueService {

	static final int CONTENT_NULL_ERROR_CODE = -1;

	static final String CONTENT_NULL_ERROR_MESSAGE = "";

	private static final String TAG = "ZhiyueService";

	/**
	 * Settings from the most recent set() call. getInstance() reads them only while no instance
	 * exists yet, so calling set() again does not change an instance that has already been built.
	 */
	private static Builder builder;

	static final String clientName = "android";

	/**
	 * Lazily created instance returned by getInstance(). It stays null until getInstance() runs
	 * after set() has stored a Builder.
	 */
	private static ZhiyueService zhiyueService;

	/**
	 * Shared by metaParser and contentFetcher. Field initializers run in declaration order before
	 * the constructor body, so this object already exists when the constructor passes it to the
	 * ContentFetcher.
	 */
	final JsonParser jsonParser = new JsonParser();

	/**
	 * Built on top of jsonParser, so both parse with the same JsonParser. Every method below that
	 * returns a model object gets it from this parser.
	 */
	final MetaParser metaParser = new MetaParser(jsonParser);

	/**
	 * Final and assigned only in the constructor; every request this class sends, whether form,
	 * stream, JSON, delete or put, goes through this one fetcher.
	 */
	final ContentFetcher contentFetcher;

	/**
	 * Replaces the stored Builder with a fresh one holding the given settings. Nothing is sent and
	 * no instance is created here; that waits for the first getInstance() call.
	 */
	public static void set(String app, String device, String version, String cuttVersion, String portal, boolean isVip,
			boolean vipBaned, String secret) {

		// Each setter returns the same Builder, so the chain fills one object that is then stored
		// in the static field.
		builder = new Builder()
				.setApp(app)
				.setDevice(device)
				.setVersion(version)
				.setCuttVersion(cuttVersion)
				.setPortal(portal)
				.setVip(isVip)
				.setVipBaned(vipBaned)
				.setSecret(secret);
	}

	/**
	 * Returns null until set() has been called. The first call after that builds the instance from
	 * the Builder; later calls return the same object even if set() has since stored different
	 * settings.
	 */
	public static ZhiyueService getInstance() {
		// Both conditions are needed: an existing instance is never rebuilt, and without a Builder
		// there are no settings to build from.
		if (zhiyueService == null && null != builder) {
			// Mixes Builder getters with direct field reads; both read the same fields, which the
			// enclosing class can access directly.
			zhiyueService = new ZhiyueService(builder.getApp(), builder.getDevice(), builder.getVersion(),
					builder.getCuttVersion(), builder.portal, builder.isVip, builder.vipBaned,
					builder.secret);
		}
		return zhiyueService;
	}

	/**
	 * Public, so code can also build its own instance with other settings alongside the shared
	 * one.
	 */
	public ZhiyueService(String app, String device, String version, String cuttVersion, String portal, boolean isVip,
			boolean vipBaned, String secret) {
		// All eight settings plus the shared JsonParser go to the ContentFetcher; this class keeps
		// none of them in its own fields.
		contentFetcher = new ContentFetcher(app, device, version, cuttVersion, portal, jsonParser, isVip, vipBaned,
				secret);
	}

	/**
	 * Exposes the fetcher's AuthHandler. getTokenInShop reads the device id from the same handler.
	 */
	public AuthHandler getAuthHandler() {
		return contentFetcher.getAuthHandler();
	}

	/**
	 * Delegates to the fetcher; this class keeps no copy of the user agent, so the change shows up
	 * only through the fetcher.
	 */
	public void resetUserAgent(String userAgent) {
		contentFetcher.resetUserAgent(userAgent);
	}

	/**
	 * Changes the VIP flag on the fetcher after construction. The static Builder keeps its older
	 * value, which matters only if a new instance is ever built from it.
	 */
	public void setIsVip(boolean isVip) {
		contentFetcher.setIsVip(isVip);
	}

	public boolean isVipBaned() {
		return contentFetcher.isVipBaned();
	}

	public void resetVipBined() {
		contentFetcher.resetVipBined();
	}

	/**
	 * Gives callers the same parser this service uses, so raw strings returned by the content-only
	 * methods can be parsed later with the same rules.
	 */
	public MetaParser getMetaParser() {
		return metaParser;
	}

	// -------------------------------------------------------------------------------------------
	// utility services

	/* Audio stream */
	public boolean getStream(String url, OutputStream os,
			HttpUtils.GetStreamCallback callback) throws HttpException {
		// Streams the body at url into os and returns the fetcher's boolean. The callback may be
		// null, as getAudioStream passes.
		return contentFetcher.getStream(url, os, callback);
	}

	// -------------------------------------------------------------------------------------------
	// helper methods

	public boolean getAudioStream(String audioId,
			OutputStream os) throws HttpException {
		// A null or empty id returns false before any URL is built or any request is sent.
		if (audioId == null || audioId.length() == 0)
			return false;

		// genAudioUrl builds the address from the id; only the URL's first form, from getUrl1, is
		// streamed.
		final ZhiyueUrl.Url url = ZhiyueUrl.genAudioUrl(audioId);
		// No progress callback is wanted here, so null is passed through getStream to the fetcher.
		return getStream(url.getUrl1(), os, null);
	}

	// -------------------------------------------------------------------------------------------
	// push services

	public List<PushVO> getPush() throws HttpException,
			DataParserException {
		final ZhiyueUrl.Url url = ZhiyueUrl.genPushUrl();
		// The push endpoint is queried without form parameters.
		final String s = contentFetcher.getContent(url, null);

		// Unlike most methods here, a zero-length body is treated the same as a missing one: both
		// give null instead of a parsed list.
		return (s != null && s.length() > 0 ? metaParser.toPush(s) : null);
	}

	// -------------------------------------------------------------------------------------------
	// article/comment services

	public String getArticleDetailJSONFromId(String id,
			boolean withCmt, int versionType) throws HttpException,
			DataParserException {

		// The id, the comment flag and the version type are built into the URL itself, so no form
		// parameters follow.
		final ZhiyueUrl.Url url = ZhiyueUrl.genArticleDetailFromId(id, withCmt,
				versionType);
		// Uses the three-argument getContent with false instead of the two-argument form most
		// methods use. The raw JSON is returned unparsed for the caller.
		return contentFetcher.getContent(url, null, false);
	}

	public String getArticleDetailJSONFromItemId(
			String articleItemId, boolean withCmt, int versionType)
			throws HttpException, DataParserException {

		// Same request shape as getArticleDetailJSONFromId, but keyed by the article item id
		// rather than the article id.
		final ZhiyueUrl.Url url = ZhiyueUrl.genArticleDetailFromItemId(
				articleItemId, withCmt, versionType);
		return contentFetcher.getContent(url, null, false);
	}

	public String getArticleGrabJSONFromId(String articleId)
			throws HttpException, DataParserException {
		// The article id travels as the generic id parameter, the same one buildId produces for
		// messages and coupons elsewhere.
		final List<NameValuePair> params = HttpParamFactory.buildId(articleId);
		return contentFetcher.getContent(ZhiyueUrl.articleGrabUrl(), params);
	}

	/**
	 * 评论举报
	 *
	 * @param commentId
	 *            : 评论id
	 * @param reason
	 *            : 举报原因
	 * @param description
	 *            : 描述分类情况
	 * @return 举报信息
	 */
	public ActionMessage infoComment(String commentId, int reason,
			String description) throws HttpException, DataParserException {
		// The comment id, the reason code and the description become the form fields of the
		// report.
		final List<NameValuePair> params = HttpParamFactory.buildInformComment(
				commentId, reason, description);

		final String s = contentFetcher.getContent(ZhiyueUrl.informCommentUrl(),
				params);
		// On a body, the parsed VoActionResult is wrapped in an ActionMessage. A null body yields
		// a default ActionMessage instead of an exception.
		if (s != null) {
			return new ActionMessage(metaParser.toActionResult(s));
		}
		return new ActionMessage();
	}

	public List<String> informReasons() throws HttpException,
			DataParserException {
		// Fetched without parameters; the body goes straight to toInformReason, which turns it
		// into the list of reason strings.
		final String s = contentFetcher.getContent(ZhiyueUrl.informReasonUrl(),
				null);
		List<String> reasons = metaParser.toInformReason(s);
		return reasons;
	}

	public CommentBvo uploadAudio(String filepath, String type,
			String duration, String articleId, String articleItemId,
			String commentId) throws HttpException, DataParserException {
		// The file path and the article, item and comment ids are packed together; the upload then
		// goes through uploadAudio rather than getContent.
		final List<NameValuePair> params = HttpParamFactory.buildAudio(filepath,
				type, duration, articleId, articleItemId, commentId);

		final String s = contentFetcher.uploadAudio(ZhiyueUrl.uploadAudioUrl(),
				params);
		if (s != null) {
			// The reply is parsed as a CommentBvo, the comment created by the upload; a null body
			// gives an empty CommentBvo.
			return metaParser.toComment(s);
		}
		return new CommentBvo();
	}

	// qiniu
	public QiniuUploadResult uploadQiniuImage(String filePath, String key,
			String uploadSession) throws HttpException, DataParserException {

		// The key and the upload session come from the caller; the factory packs them with the
		// file path.
		final List<NameValuePair> params = HttpParamFactory.buildFile(filePath,
				key, uploadSession);
		// qiniuUpdateUrl returns a plain string, so it is wrapped in a ZhiyueUrl.Url before the
		// image upload.
		final String s = contentFetcher.uploadImage(new ZhiyueUrl.Url(
				ZhiyueUrl.qiniuUpdateUrl()), params);
		if (s != null) {
			return metaParser.toQiniuUploadResult(s);
		}
		return new QiniuUploadResult();
	}

	// ---------------------

	public String getCoverContent() throws HttpException {
		// Raw body only; callers parse it themselves, for example with the parser from
		// getMetaParser.
		return contentFetcher.getContent(ZhiyueUrl.coverUrl(), null);
	}

	public String getCoverHistoryContent() throws HttpException {
		// Same pattern as getCoverContent, against the cover history endpoint.
		return contentFetcher.getContent(ZhiyueUrl.coverHistoryUrl(), null);
	}

	/**
	 * 专题图片数据
	 *
	 * @param clipId
	 *            : 专题
	 * @param offset
	 * @param tagId
	 *            : 栏位
	 * @param size
	 * @return
	 */
	public String getClipImageItemsContent(String clipId, String offset,
			String tagId, String size) throws HttpException {
		// Clip, offset, tag and size select one page of image items; the raw body is returned for
		// the caller to parse.
		final List<NameValuePair> params = HttpParamFactory.buildClipImages(
				clipId, offset, tagId, size);
		return contentFetcher.getContent(ZhiyueUrl.clipImagesUrl(), params);
	}

	/**
	 * 文章列表数据（旧版）
	 *
	 * @param clipId
	 *            : 专题
	 * @param offset
	 * @param full
	 * @param onlyImg
	 * @param tagId
	 *            : 栏位
	 * @param size
	 * @return
	 */
	public String getClipItemsContent(String clipId, String offset,
			boolean full, boolean onlyImg, String tagId, String size)
			throws HttpException {
		// Six-argument buildClip. The newer getClipItemsNewContent uses an eight-argument form
		// that adds inform and collection and sends to a different URL.
		final List<NameValuePair> params = HttpParamFactory.buildClip(clipId,
				offset, full, onlyImg, tagId, size);
		return contentFetcher.getContent(ZhiyueUrl.clipItemsUrl(), params);
	}

	/**
	 * 文章列表数据
	 *
	 * @param clipId
	 *            : 专题
	 * @param offset
	 * @param full
	 * @param onlyImg
	 * @param tagId
	 *            : 栏位
	 * @param size
	 * @return
	 */
	public String getClipItemsNewContent(String clipId, String offset,
			boolean full, boolean onlyImg, String tagId, String inform,
			String size, String collection) throws HttpException {
		// Eight-argument buildClip, adding inform and collection to the fields of the older call.
		final List<NameValuePair> params = HttpParamFactory.buildClip(clipId,
				offset, full, onlyImg, tagId, inform, size, collection);
		return contentFetcher.getContent(ZhiyueUrl.clipItemsNewUrl(), params);
	}

	/**
	 * 用户动态数据
	 */
	public String getUserFeedsContent(String offset, boolean full)
			throws HttpException {
		// The offset pages through the feed, and full is handed to the factory as a flag.
		final List<NameValuePair> params = HttpParamFactory.buildFull(offset,
				full);
		return contentFetcher.getContent(ZhiyueUrl.userFeedUrl(), params);
	}

	@Deprecated
	public String getAppClipsContent() throws HttpException {
		// Fetched without parameters from the app clips URL.
		return contentFetcher.getContent(ZhiyueUrl.appClipsUrl(), null);
	}

	public String getAppColumnsContent() throws HttpException {
		// Reads the second-version columns endpoint without parameters.
		return contentFetcher.getContent(ZhiyueUrl.appColumns2Url(), null);
	}

	/**
	 * 投稿列表数据
	 *
	 * @param offset
	 * @param size
	 * @param starFilterSign
	 *            : 喜欢
	 * @param commentCount
	 *            : 评论
	 * @param filter
	 * @return
	 */
	public String getContribListContent(String offset, String size,
			String starFilterSign, String commentCount, String filter)
			throws HttpException {

		// All five filters, including the caller's filter string, go to buildContribList.
		final List<NameValuePair> params = HttpParamFactory
				.buildContribList(offset, size, starFilterSign, commentCount,
						filter);
		return contentFetcher.getContent(ZhiyueUrl.contribListUrl(), params);
	}

	/**
	 * 投稿数据改变数目
	 *
	 * @param offset
	 * @param size
	 * @param starFilterSign
	 *            : 喜欢
	 * @param commentCount
	 *            : 评论
	 * @return
	 */
	public String getContribChangedContent(String offset, String size,
			String starFilterSign, String commentCount) throws HttpException {

		// Same builder as getContribListContent, but the filter argument is fixed to null and the
		// request goes to the changed-count URL.
		final List<NameValuePair> params = HttpParamFactory.buildContribList(
				offset, size, starFilterSign, commentCount, null);
		return contentFetcher.getContent(ZhiyueUrl.contribChangedUrl(), params);
	}

	public AppCounts getAppCounts(String lastChattingTime)
			throws HttpException, DataParserException {
		// The last chatting time is the only parameter sent.
		final List<NameValuePair> params = HttpParamFactory
				.buildAppCountsRequest(lastChattingTime);
		final String content = contentFetcher.getContent(
				ZhiyueUrl.appCountsUrl(), params);
		// A null body gives a new empty AppCounts, so callers always get an object back.
		if (content != null) {
			return metaParser.toAppCounts(content);
		}

		return new AppCounts();
	}

    /**
     * 获取分享图片
     * @return
     */
    public UserGradeShareMeta getUserGradeShareInfo() throws HttpException, DataParserException {
        // No parameters are sent; a null body falls back to a new empty UserGradeShareMeta.
        String content = contentFetcher.getContent(ZhiyueUrl.userGradeShareInfoUrl(), null);
        if (content != null) {
            return metaParser.toUserGradeShareMeta(content);
        }
        return new UserGradeShareMeta();
    }

	/**
	 * 我的投稿
	 *
	 * @param offset
	 * @param size
	 * @param starFilterSign
	 *            : 喜欢
	 * @param commentCount
	 *            : 评论
	 * @return
	 */
	public String getMyContribContent(String offset, String size,
			String starFilterSign, String commentCount) throws HttpException {

		// Same four arguments and null filter as getContribChangedContent, but sent to the
		// contributions-by-me URL.
		final List<NameValuePair> params = HttpParamFactory
				.buildContribList(offset, size, starFilterSign, commentCount,
						null);

		return contentFetcher.getContent(ZhiyueUrl.contribBymeUrl(), params);
	}

	/**
	 * 喜欢
	 *
	 * @param offset
	 * @param size
	 * @param starFilterSign
	 *            : 喜欢
	 * @param commentCount
	 *            : 评论
	 * @return
	 */
	public String getMyContribLikedContent(String offset, String size,
			String starFilterSign, String commentCount) throws HttpException {

		// Identical parameters to getMyContribContent; only the target URL differs.
		final List<NameValuePair> params = HttpParamFactory
				.buildContribList(offset, size, starFilterSign, commentCount,
						null);

		return contentFetcher.getContent(ZhiyueUrl.myContribLikedUrl(), params);
	}

    /**
	 * 投稿
	 *
	 * @param content
	 *            : 投稿内容
	 * @param images
	 *            : 图片列表
	 * @param location
	 *            : 地理位置
	 * @param address
	 *            : 地理位置
	 * @return
	 */
    public ActionMessage postContribute(String content,
                                        String images, String location, String address) throws HttpException,
                                                                                               DataParserException {

		// Text, image list, location and address become one contribution post.
		final List<NameValuePair> params = HttpParamFactory.buildContribPost(
				content, images, location, address);

		final String s = contentFetcher.getContent(ZhiyueUrl.contribPostUrl(),
				params);
		// A body is parsed as a VoActionResult and wrapped; a null body gives a default
		// ActionMessage.
		if (s != null) {
			return new ActionMessage(metaParser.toActionResult(s));
		}
		return new ActionMessage();
	}

	/**
	 * 修改投稿
	 *
	 * @param id
	 *            : 内容id
	 * @param content
	 *            : 投稿内容
	 * @param images
	 *            : 图片列表
	 * @param location
	 *            : 地理位置
	 * @param address
	 *            : 地理位置
	 * @return
	 */
    public ActionMessage updateContribute(String id, String content,
                                          String images, String location, String address)
			throws HttpException, DataParserException {

		// Same fields as postContribute plus the id of the contribution being changed.
		final List<NameValuePair> params = HttpParamFactory.buildContribUpdate(
				id, content, images, location, address);

		// Sent to the update URL, not the post URL, so the server edits rather than creates.
		final String s = contentFetcher.getContent(
				ZhiyueUrl.contribUpdateUrl(), params);
		if (s != null) {
			return new ActionMessage(metaParser.toActionResult(s));
		}
		return new ActionMessage();
	}

	public String getArticleDetailContent(String articleId)
			throws HttpException {
		// Only the article id is sent; getArticleDetail and resetArticle build the same parameter
		// list.
		final List<NameValuePair> params = HttpParamFactory
				.buildArticle(articleId);
		// Raw body; getArticleDetail parses it.
		return contentFetcher.getContent(ZhiyueUrl.articleUrl(), params);

	}

	/**
	 * 每日分享
	 *
	 * @param shareContent
	 * @param shareSns 新浪微信
	 * @return
	 */
	public VoActionResult shareApp(String shareContent, String shareSns)
			throws HttpException, DataParserException {
		// The share text and the target network are the only fields.
		List<NameValuePair> params = HttpParamFactory.buildShareApp(
				shareContent, shareSns);
		String info = contentFetcher.getContent(ZhiyueUrl.shareAppUrl(), params);
		// A null body gives an empty VoActionResult rather than null.
		if (info != null) {
			return metaParser.toActionResult(info);
		}
		return new VoActionResult();
	}

	public VoArticleDetail getArticleDetail(String articleId)
			throws HttpException, DataParserException {
		// Reuses the raw fetch, so both methods send the identical request.
		String content = getArticleDetailContent(articleId);
		if (content != null) {
			return metaParser.toArticleDetail(content);
		}
		return new VoArticleDetail();
	}

	public String getMyLikedContent(String offset) throws HttpException {
		// Only the offset is sent; the raw page of liked items is returned.
		final List<NameValuePair> params = HttpParamFactory.buildMyLiked(offset);
		return contentFetcher.getContent(ZhiyueUrl.myLikedUrl(), params);
	}

	public String getArticleCommentsContent(String articleId, String offset,
			int source_filter, String where_author, int start_no,
			int article_version) throws HttpException {

		// A null offset is replaced with the string 0, so the factory always receives an offset
		// value.
		final List<NameValuePair> params = HttpParamFactory
				.buildArticleComment(articleId, offset == null ? "0" : offset,
						source_filter, where_author, start_no, article_version);
		return contentFetcher.getContent(ZhiyueUrl.articleCmtUrl(), params);
	}

	public MetaWithContent<CommentBvos> getArticleCommentsWithContent(
			String articleId, String offset, int source_filter,
			String where_author, int start_no, int article_version)
			throws DataParserException, HttpException {

		// Fetches through getArticleCommentsContent, so the null-offset default applies here too.
		final String s = getArticleCommentsContent(articleId, offset,
				source_filter, where_author, start_no, article_version);
		// Pairs the parsed comments with the raw string. On a null body the meta is a new empty
		// CommentBvos and the raw part stays null.
		return new MetaWithContent<CommentBvos>(s != null ? metaParser
				.toArticleComments(s) : new CommentBvos(), s);
	}

	/**
	 * 新评论
	 *
	 * @param articleId
	 * @param articleItemId
	 * @param articleCmtId
	 * @param content
	 * @param is_post_to_timeline
	 * @param images
	 * @param cmtType
	 * @return
	 */
    public ActionMessage commentArticle(String articleId, String articleItemId,
                                        String articleCmtId, String content,
                                        boolean is_post_to_timeline, String images, String cmtType)
			throws HttpException, DataParserException {
		// Seven fields, including the parent comment id and the timeline flag, go to the article
		// comment URL.
		final List<NameValuePair> params = HttpParamFactory.buildCommentArticle(
				articleId, articleItemId, articleCmtId, content,
				is_post_to_timeline, images, cmtType);
		final String s = contentFetcher.getContent(
				ZhiyueUrl.articleCommentUrl(), params);
		// Two cases lead to a default ActionMessage: a null body, and a parser that returns null
		// for the body.
		final ArticleCommentResult articleCommentResult = s != null ? metaParser
				.toArticleCommentResult(s) : null;
		return articleCommentResult != null ? new ActionMessage(
				articleCommentResult) : new ActionMessage();
	}

	public ActionMessage commentGrab(String content) throws HttpException,
            DataParserException {

		// Only the content is sent, to the grab comment URL; the result handling matches
		// commentArticle.
		final List<NameValuePair> params = HttpParamFactory
				.buildCommentGrab(content);
		final String s = contentFetcher.getContent(ZhiyueUrl.grabCommentUrl(),
				params);
		final ArticleCommentResult articleCommentResult = s != null ? metaParser
				.toArticleCommentResult(s) : null;
		return articleCommentResult != null ? new ActionMessage(
				articleCommentResult) : new ActionMessage();
	}

	public GrabBarrageMeta getGrabBarrageData(String articleId)
			throws HttpException, DataParserException {

		// The article id is the only parameter for the barrage data.
		final List<NameValuePair> params = HttpParamFactory.buildGetGrabBarrageData(articleId);
		final String s = contentFetcher.getContent(ZhiyueUrl.grabBarrageDataUrl(),
				params);
		// A null body gives a new empty GrabBarrageMeta.
		return s != null ? metaParser.toGrabBarrage(s) : new GrabBarrageMeta();
	}

	/**
	 * 赞
	 *
	 * @param articleId
	 * @return
	 */
	public LikeResult agreeArticle(String articleId,
			String articleItemId, String extra) throws HttpException, DataParserException {
		// The article id, the item id and extra go to the agree URL.
		final List<NameValuePair> params = HttpParamFactory.buildArticleAgree(
				articleId, articleItemId, extra);
		final String s = contentFetcher.getContent(ZhiyueUrl.articleAgreeUrl(),
				params);

		// The reply is read as a LikeResult; a null body gives an empty one.
		return s != null ? metaParser.toLikeResult(s) : new LikeResult();
	}

	/**
	 * 喜欢
	 *
	 * @param articleId
	 * @return
	 */
	public LikeResult starArticle(String articleId, String extra,
			boolean is_post_to_timeline) throws HttpException,
			DataParserException {
		// The timeline flag and extra travel with the article id to the star URL.
		final List<NameValuePair> params = HttpParamFactory.buildArticleStar(
				articleId, extra, is_post_to_timeline);

		final String s = contentFetcher.getContent(ZhiyueUrl.articleStarUrl(),
				params);
		// Same result handling as agreeArticle.
		return s != null ? metaParser.toLikeResult(s) : new LikeResult();
	}

	/**
	 * 获取文章赞的数据
	 *
	 * @param articleId
	 * @return
	 */
	public AgreeUsersMeta getArticleAgreeUsers(String articleId,
			String offset, String size) throws HttpException,
				DataParserException {
		// Article id, offset and size page through the users who agreed.
		final List<NameValuePair> params = HttpParamFactory.buildAgreeUsers(
				articleId, offset, size);
		final String s = contentFetcher.getContent(
				ZhiyueUrl.articleAgreeUsersUrl(), params);
		// A null body gives an empty AgreeUsersMeta.
		return s != null ? metaParser.toAgreeUsersMeta(s)
				: new AgreeUsersMeta();
	}

	/**
	 * 获取参加活动的数据
	 *
	 * @param articleId
	 * @return
	 */
	public AgreeUsersMeta getSubjectJoinUsers(String articleId,
												String offset, String size) throws HttpException,
			DataParserException {
		// Parsed with toAgreeUsersMeta, the same parser as getArticleAgreeUsers, though the
		// request goes to the subject join URL.
		final List<NameValuePair> params = HttpParamFactory.buildSubjectJoinUsers(
				articleId, offset, size);
		final String s = contentFetcher.getContent(
				ZhiyueUrl.getSubjectJoinUsersUrl(), params);
		return s != null ? metaParser.toAgreeUsersMeta(s)
				: new AgreeUsersMeta();
	}

	/**
	 * 踩
	 *
	 * @param articleId
	 * @return
	 */
	public LikeResult dislikeArticle(String articleId) throws HttpException,
			DataParserException {
		// Sends the article with the literal type 1 to articleLikeUrl, the same URL likeArticle
		// uses with other parameters.
		final List<NameValuePair> params = HttpParamFactory.buildArticleType(
				articleId, "1");

		final String s = contentFetcher.getContent(ZhiyueUrl.articleLikeUrl(),
				params);
		// The reply is read as a LikeResult; a null body gives an empty one.
		return s != null ? metaParser.toLikeResult(s) : new LikeResult();
	}

	/**
	 * 获取互动数据
	 * @param clipId
	 * @param type
	 * @return
	 * @throws HttpException
	 * @throws DataParserException
	 */
	public TopicListMainBean getHotArticles(String clipId, int type)
			throws HttpException, DataParserException {

		// The clip id and the int type are the only parameters.
		final List<NameValuePair> params = HttpParamFactory.buildArticleHot(
				clipId, type);

		final String s = contentFetcher.getContent(ZhiyueUrl.articleHotUrl(),
				params);
		// The reply is parsed into a TopicListMainBean, the same type subjectItems returns.
		return s != null ? metaParser.toTopicMainBean(s) : new TopicListMainBean();
	}

	/**
	 * 推荐
	 *
	 * @param articleId
	 * @param is_post_to_timeline
	 * @return
	 */
	public LikeResult likeArticle(String articleId,
			boolean is_post_to_timeline) throws HttpException,
			DataParserException {
		// Posts to articleLikeUrl, like dislikeArticle, but with the share parameters and the
		// timeline flag.
		final List<NameValuePair> params = HttpParamFactory.buildArticleShare(
				articleId, is_post_to_timeline);
		final String s = contentFetcher.getContent(ZhiyueUrl.articleLikeUrl(),
				params);
		return (s != null ? metaParser.toLikeResult(s) : new LikeResult());
	}

	/**
	 * 新鲜事
	 *
	 * @param articleId
	 * @return
	 */
	public LikeResult resetArticle(String articleId) throws HttpException,
			DataParserException {
		// Reuses the single-article parameter set that getArticleDetailContent sends, but posts it
		// to the reset URL.
		final List<NameValuePair> params = HttpParamFactory
				.buildArticle(articleId);
		final String s = contentFetcher.getContent(ZhiyueUrl.articleResetUrl(),
				params);
		return s != null ? metaParser.toLikeResult(s) : new LikeResult();
	}

	/**
	 * 开启或关闭交易
	 *
	 * @param itemId
	 * @param close_trade
	 *            : 为 true 表示关闭交易、
	 * @return
	 * @throws HttpException
	 * @throws DataParserException
	 */
	public ArticleBvo tradeArticle(String itemId, boolean close_trade)
			throws HttpException, DataParserException {
		// The item id and the close flag are passed through to the factory.
		final List<NameValuePair> params = HttpParamFactory.buildArticleTrade(
				itemId, close_trade);
		final String s = contentFetcher.getContent(ZhiyueUrl.articleTradeUrl(),
				params);
		// Returns null, not an empty object, when the body is missing; callers must check.
		return s != null ? metaParser.toArticleBvo(s) : null;
	}

	/**
	 * 重新上架
	 *
	 * @param itemId
	 * @return
	 * @throws HttpException
	 * @throws DataParserException
	 */
	public VoActionResult secondHandReExposed(String itemId) throws HttpException, DataParserException {
		// The item id is the only parameter.
		final List<NameValuePair> params = HttpParamFactory
				.buildItemId(itemId);
		final String s = contentFetcher.getContent(ZhiyueUrl.secondHandReExposedUrl(),params);
		// Like tradeArticle, a missing body gives null rather than an empty result.
		return s != null ? metaParser.toActionResult(s) : null;
	}

	// -----------------------------
	/**
	 * 模板
	 *
	 * @return
	 */
	public String getCssContent() throws HttpException {
		// Raw stylesheet content; getCss and getCssWithContent both call this.
		return contentFetcher.getContent(ZhiyueUrl.cssUrl(), null);
	}

	public VoCss getCss() throws HttpException, DataParserException {
		// Reuses getCssContent so the request is identical across the three methods.
		final String content = getCssContent();
		if (content != null) {
			return metaParser.toCss(content);
		}
		return new VoCss();
	}

	public MetaWithContent<VoCss> getCssWithContent() throws HttpException,
			DataParserException {
		final String s = getCssContent();
		// Pairs the parsed VoCss with the raw string; on a null body the meta is a new VoCss and
		// the raw part is null.
		return new MetaWithContent<VoCss>(s != null ? metaParser.toCss(s)
				: new VoCss(), s);
	}

	/**
	 * 厂商信息此
	 *
	 * @return
	 */
	public String getVendorsContent() throws HttpException {
		// Raw vendors body, fetched without parameters.
		return contentFetcher.getContent(ZhiyueUrl.vendorsUrl(), null);
	}

	/**
	 * 解绑
	 *
	 * @param bind
	 *            绑定目标
	 */
	public boolean unbind(String bind) throws HttpException,
			DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildUnbind(bind);
		// True only when status0 finds a body whose integer status is 0; a null body gives false.
		return status0(ZhiyueUrl.unbindUrl(), params);
	}

	/**
	 * 签到
	 */
	public VoUserSign userSign() throws HttpException, DataParserException {
		// Sent without parameters.
		String content = contentFetcher.getContent(ZhiyueUrl.userSignUrl(),
				null);
		if (content != null) {
			// The reply is parsed as a VoUserSign, the same type the remedy sign and sign info
			// calls return.
			return metaParser.toUserSign(content);
		}

		return new VoUserSign();
	}

    /**
     * 签到提醒
     */
    public ActionMessage userSignRemind(String action) throws HttpException, DataParserException {
        // The action string is the only field of the remind request.
        List<NameValuePair> params = HttpParamFactory.buildUserSigninRemind(action);
        String content = contentFetcher.getContent(ZhiyueUrl.userSignRemindUrl(), params);
        if (content != null) {
            // The parsed VoActionResult is wrapped; a null body gives a default ActionMessage.
            return new ActionMessage(metaParser.toActionResult(content));
        }
        return new ActionMessage();
    }

    public List<UserSignLog> getUserSignLogs(String range)
			throws HttpException, DataParserException {

		// The range string is the only parameter.
		final List<NameValuePair> params = HttpParamFactory
				.buildUserSigninLogs(range);
		String content = contentFetcher.getContent(ZhiyueUrl.userSignLogsUrl(),
				params);
		if (content != null) {
			return metaParser.toUserSignLog(content);
		}
		// A null body gives a new empty list with capacity 0, so callers can iterate without a
		// null check.
		return new ArrayList<UserSignLog>(0);
	}

	/**
	 * 获取积分
	 */
	public VoScore getUserSorce() throws HttpException, DataParserException {
		// Sent without parameters to the score URL.
		String s = contentFetcher
				.getContent(ZhiyueUrl.getUserSorceUrl(), null);
		if (s != null) {
			return metaParser.toUserVoScore(s);
		}

		// A null body gives a new empty VoScore.
		return new VoScore();
	}

	/**
	 * 获取签到信息
	 */
	public Map<String, String> getUserSignLog(String month)
            throws HttpException, DataParserException {
		// The month string selects which sign-in records are returned.
		final List<NameValuePair> params = HttpParamFactory.buildUserSigninLog(month);
		String s = contentFetcher.getContent(ZhiyueUrl.userSignLogUrl(),
				params);

		if (s != null) {
			// The body is flattened into a string-to-string map by toMap.
			return metaParser.toMap(s);
		}

		// A null body gives an empty HashMap with capacity 0.
		return new HashMap<String, String>(0);
	}

	/**
	 * 补签
	 */
	public VoUserSign userSupplementSign(boolean type, String left, String each)
			throws HttpException, DataParserException {
		// The boolean type and the left and each strings are passed unchanged to the factory.
		final List<NameValuePair> params = HttpParamFactory
				.buildUserSupplementSign(type, left, each);
		String s = contentFetcher.getContent(ZhiyueUrl.userRemedySignUrl(),
				params);
		if (s != null) {
			// Parsed as a VoUserSign, the same type a normal sign-in returns.
			return metaParser.toUserSign(s);
		}
		return new VoUserSign();
	}

	public VoUserSign userSignInfo() throws HttpException, DataParserException {
		// Sent without parameters; result handling matches userSign.
		String content = contentFetcher.getContent(ZhiyueUrl.userSignInfoUrl(),
				null);
		if (content != null) {
			return metaParser.toUserSign(content);
		}

		return new VoUserSign();
	}

	// -----------------------
	// user me
	public MetaWithContent<VoUserMe> userMeWithContent() throws HttpException,
			DataParserException {
		// Sent without parameters to the user-me URL.
		String s = contentFetcher.getContent(ZhiyueUrl.userMeUrl(), null);
		// Pairs the parsed VoUserMe with the raw body; on a null body the meta is a new VoUserMe
		// and the raw part is null.
		return new MetaWithContent<VoUserMe>(s != null ? metaParser
				.toUserMe(s) : new VoUserMe(), s);
	}

	// 获取融云token
	public VoActionResult rcToken() throws HttpException, DataParserException {
		// Sent without parameters; a null body gives an empty VoActionResult.
		String content = contentFetcher.getContent(ZhiyueUrl.rcTokenUrl(), null);
		return content != null ? metaParser.toActionResult(content) : new VoActionResult();
	}

	// 刷新融云token
	public DataMessage rcRenew() throws HttpException, DataParserException {
		// Parsed as a DataMessage, unlike rcToken which returns a VoActionResult.
		String content = contentFetcher.getContent(ZhiyueUrl.rcRenewUrl(), null);
		return content != null ? metaParser.toDataMessage(content) : new DataMessage();
	}

	// 分享文章
	public VoActionResult shareArticle(String articleId, String itemId, String target, String text, String imageId, int type)
			throws HttpException, DataParserException {
		// Six fields including the int type are built into the share request.
		List<NameValuePair> p = HttpParamFactory.buildShareArticle(articleId, itemId, target, text, imageId, type);
		String s = contentFetcher.getContent(ZhiyueUrl.shareArticleUrl(), p);
		return s != null ? metaParser.toActionResult(s) : new VoActionResult();
	}

	// 分享优惠券
	public VoActionResult shareCoupon(String couponId, String target, String text, String imageId, int type)
			throws HttpException, DataParserException {
		// Sends to shareArticleUrl, the same endpoint as shareArticle, but with coupon parameters.
		List<NameValuePair> p = HttpParamFactory.buildShareCoupon(couponId, target, text, imageId, type);
		String s = contentFetcher.getContent(ZhiyueUrl.shareArticleUrl(), p);
		return s != null ? metaParser.toActionResult(s) : new VoActionResult();
	}

	// 分享用户
	public VoActionResult shareUser(String text, String userId, String imageId, String targets) throws HttpException,
			DataParserException {
		// User id, text, image id and targets form the share request.
		List<NameValuePair> p = HttpParamFactory.buildShareUser(text, userId, imageId, targets);
		String s = contentFetcher.getContent(ZhiyueUrl.shareUserUrl(), p);
		return s != null ? metaParser.toActionResult(s) : new VoActionResult();
	}

	// 意见反馈
	public boolean feedback(String content) throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildFeedback(content);
		// Succeeds only when status0 sees integer status 0 in the reply.
		return status0(ZhiyueUrl.feedbackUrl(), p);
	}

	// 记录阅读量
	public boolean viewArticle(String type, String source, String articleId, String productId, int position, int cat,
			int template, String detail) throws HttpException, DataParserException {
		// The first four arguments are joined with underscores into one id; for example type a,
		// source b, article 42 and position 3 give a_b_42_3.
		List<NameValuePair> p = HttpParamFactory.buildIdAndProductIdAndCat(type + "_" + source + "_" + articleId + "_"
				+ position, productId, cat, template, detail);
		// The result is true only on a body whose integer status is 0.
		return status0(ZhiyueUrl.viewArticleUrl(), p);
	}

	// 记录阅读量
	public boolean viewClip(String id, int type, int sub, int hpos, int showOrder, String loc)
			throws HttpException, DataParserException {
		// Six tracking values are passed to buildViewClip unchanged.
		List<NameValuePair> p = HttpParamFactory.buildViewClip(id, type, sub, hpos, showOrder, loc);
		return status0(ZhiyueUrl.viewClipUrl(), p);
	}

	// 记录阅读量
	public boolean viewProduct(String type, String source, String articleId, String productId) throws HttpException,
			DataParserException {
		// Joins three parts, without a position; type a, source b and article 42 give a_b_42.
		List<NameValuePair> p = HttpParamFactory.buildIdAndProductId(type + "_" + source + "_" + articleId, productId);
		return status0(ZhiyueUrl.viewProductUrl(), p);
	}

	// 客户端版本号
	public String appVerion() throws HttpException {
		// The client type sent is the literal android.
		List<NameValuePair> p = HttpParamFactory.buildClient("android");
		return contentFetcher.getContent(ZhiyueUrl.versionUrl(), p);
	}

	// 启动app返回信息
	public AppStartup appStartup(String pArg, String check) throws HttpException, DataParserException {
		// pArg and check are the only startup fields.
		List<NameValuePair> p = HttpParamFactory.buildStartup(pArg, check);
		String s = contentFetcher.getContent(ZhiyueUrl.appStartupUrl(), p);
		// A null body gives a new empty AppStartup; login and logout use the same fallback.
		return s != null ? metaParser.toAppStartup(s) : new AppStartup();
	}

	// app portal items
	public String getAppPortalItems(String offset, boolean full, boolean onlyImage) throws HttpException {
		// Passes an empty inform value; getAppPortalItemsNew sends the caller's inform instead.
		List<NameValuePair> p = HttpParamFactory.buildAppPortalItems(offset, full, onlyImage, "");
		return contentFetcher.getContent(ZhiyueUrl.appPortalItemsUrl(), p);
	}

	// app portal items 新接口
	public String getAppPortalItemsNew(String offset, boolean full, boolean onlyImage, String inform)
			throws HttpException {
		// Same builder as getAppPortalItems, but with the caller's inform and the new items URL.
		List<NameValuePair> p = HttpParamFactory.buildAppPortalItems(offset, full, onlyImage, inform);
		return contentFetcher.getContent(ZhiyueUrl.appPortalItemsNewUrl(), p);
	}

	// pay
	public String appPay() throws HttpException {
		// Raw pay content, fetched without parameters.
		return contentFetcher.getContent(ZhiyueUrl.appPayUrl(), null);
	}

	// 登入
	public AppStartup login(String username, String psw, String pArg) throws HttpException, DataParserException {
		// Username, password and pArg go as form fields.
		List<NameValuePair> p = HttpParamFactory.buildLogin(username, psw, pArg);
		String s = contentFetcher.getContent(ZhiyueUrl.loginCheckUrl(), p);
		// The reply is read as a full AppStartup, the same type appStartup returns.
		return s != null ? metaParser.toAppStartup(s) : new AppStartup();
	}

	// 登出
	public AppStartup logout(String pArg) throws HttpException, DataParserException {
		// Only pArg is sent to the logout URL.
		List<NameValuePair> p = HttpParamFactory.buildLogout(pArg);
		String s = contentFetcher.getContent(ZhiyueUrl.loginLogoutUrl(), p);
		return s != null ? metaParser.toAppStartup(s) : new AppStartup();
	}

	// 清除对话消息
	public ActionMessage mpClear(String taskId) throws HttpException, DataParserException {
		// The task id is the only parameter.
		List<NameValuePair> p = HttpParamFactory.buildTaskId(taskId);
		String result = contentFetcher.getContent(ZhiyueUrl.mpClearUrl(), p);
		// A body is parsed and wrapped; a null body gives a default ActionMessage.
		return result != null ? new ActionMessage(metaParser.toActionResult(result)) : new ActionMessage();
	}

	// 删除消息
	public ActionMessage mpRemove(String msgId) throws HttpException, DataParserException {
		// The message id travels as the generic id parameter.
		List<NameValuePair> p = HttpParamFactory.buildId(msgId);
		String result = contentFetcher.getContent(ZhiyueUrl.mpRemoveUrl(), p);
		return result != null ? new ActionMessage(metaParser.toActionResult(result)) : new ActionMessage();
	}

	// 和群主聊天
	public ActionMessage mpChatAdmin(String userId) throws HttpException, DataParserException {
		// The user id is the only parameter.
		List<NameValuePair> p = HttpParamFactory.buildUser(userId);
		String result = contentFetcher.getContent(ZhiyueUrl.mpChatAdminUrl(), p);
		return result != null ? new ActionMessage(metaParser.toActionResult(result)) : new ActionMessage();
	}

	// 删除对话
	public ActionMessage mpDelete(String taskId, String type) throws HttpException, DataParserException {
		// Task id and type select the conversation to delete.
		List<NameValuePair> p = HttpParamFactory.buildMpDelete(taskId, type);
		String result = contentFetcher.getContent(ZhiyueUrl.mpDeleteUrl(), p);
		return result != null ? new ActionMessage(metaParser.toActionResult(result)) : new ActionMessage();
	}

	// 申请加入组群
	public ActionMessage mpApply(String groupId) throws HttpException, DataParserException {
		// The group id is the only parameter.
		List<NameValuePair> p = HttpParamFactory.buildGroupId(groupId);
		String result = contentFetcher.getContent(ZhiyueUrl.mpApplyUrl(), p);
		return result != null ? new ActionMessage(metaParser.toActionResult(result)) : new ActionMessage();
	}

	// 组群信息
	public GroupMeta mpGroup(String groupId) throws HttpException, DataParserException {
		// The same group id parameter as mpApply, sent to the group info URL.
		List<NameValuePair> p = HttpParamFactory.buildGroupId(groupId);
		String result = contentFetcher.getContent(ZhiyueUrl.mpGroupUrl(), p);
		// A null body gives a new empty GroupMeta.
		return result != null ? metaParser.toGroupMeta(result) : new GroupMeta();
	}

	// 消息列表
	public String getMpList(String after, String before, int size, String taskId) throws HttpException {
		// after and before bound the page, size limits it and taskId picks the conversation; the
		// raw body is returned.
		List<NameValuePair> p = HttpParamFactory.buildMpList(after, before, size, taskId);
		return contentFetcher.getContent(ZhiyueUrl.mpListUrl(), p);
	}

	// 设置是否接收推送
	public ActionMessage mpSetPushUrl(String taskId, String on) throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildMpSetPush(taskId, on);
		String result = contentFetcher.getContent(ZhiyueUrl.mpSetPushUrl(), p);
		return result != null ? new ActionMessage(metaParser.toActionResult(result)) : new ActionMessage();
	}

	// 对话发文字消息
	public String uploadMpText(String text, String next, String taskId) throws HttpException {
		// Raw reply; the caller parses the sent message itself.
		List<NameValuePair> p = HttpParamFactory.buildMpText(text, next, taskId);
		return contentFetcher.getContent(ZhiyueUrl.mpTextUrl(), p);
	}

	// 对话发图片
	public MpMessageBvo uploadMpImage(String imageId, String next, String taskId) throws HttpException,
			DataParserException {
		// Sent through uploadImage although only the image id is passed as a field.
		List<NameValuePair> p = HttpParamFactory.buildMpImgId(imageId, next, taskId);
		String result = contentFetcher.uploadImage(ZhiyueUrl.mpImgIdUrl(), p);
		// Returns null, not an empty message, when the body is missing.
		return result != null ? metaParser.toChattingMessage(result) : null;
	}

	// 对话发语音
	public String uploadMpAudio(String audioFilename, int len, String next, String taskId) throws HttpException {
		// Uses uploadAudio with the file name and the length; the raw reply is returned.
		List<NameValuePair> p = HttpParamFactory.buildMpAudio(audioFilename, len, next, taskId);
		return contentFetcher.uploadAudio(ZhiyueUrl.mpAudioUrl(), p);
	}

	// 对话发表情
	public String uploadMpSticker(String next, String taskId, Sticker sticker) throws HttpException {
		// The factory takes the sticker first, so the argument order differs from this method's
		// signature.
		List<NameValuePair> p = HttpParamFactory.buildMpSticker(sticker, next, taskId);
		return contentFetcher.getContent(ZhiyueUrl.mpStickerUrl(), p);
	}

	// 确认投稿
	public ActionMessage confirmContrib(String contribId, String clipId, String title, String text, String note,
			String tagId) throws HttpException, DataParserException {
		// Six fields confirm the contribution into a clip.
		List<NameValuePair> p = HttpParamFactory.buildConfirmContrib(contribId, clipId, title, text, note, tagId);
		String result = contentFetcher.getContent(ZhiyueUrl.confirmContribUrl(), p);
		return result != null ? new ActionMessage(metaParser.toActionResult(result)) : new ActionMessage();
	}

	// 删除投稿
	public ActionMessage destoryContrib(String contribId) throws HttpException, DataParserException {
		// The contribution id is the only parameter.
		List<NameValuePair> p = HttpParamFactory.buildDestoryContrib(contribId);
		String result = contentFetcher.getContent(ZhiyueUrl.destoryContribUrl(), p);
		return result != null ? new ActionMessage(metaParser.toActionResult(result)) : new ActionMessage();
	}

	public String getPortalAppsContent(String offset, String size) throws HttpException {
		// Offset and size page through the portal apps; the raw body is returned.
		List<NameValuePair> p = HttpParamFactory.buildPortalApps(offset, size);
		return contentFetcher.getContent(ZhiyueUrl.portalAppsUrl(), p);
	}

	// 获取应用信息
	public String getBuildParam(String appId) throws HttpException {
		// One-argument buildPortalApps overload, taking an app id instead of offset and size.
		List<NameValuePair> p = HttpParamFactory.buildPortalApps(appId);
		return contentFetcher.getContent(ZhiyueUrl.appInfoDomainUrl(), p);
	}

	// 获取app用到的一些资源
	public String getAppRes() throws HttpException {
		// buildResNew takes no arguments; the raw resource body is returned.
		List<NameValuePair> p = HttpParamFactory.buildResNew();
		return contentFetcher.getContent(ZhiyueUrl.appResUrl(), p);
	}

	// 应用搜索
	public String appSearch(String keyword, String offset) throws HttpException, UnsupportedEncodingException {
		// Keyword and offset go to buildAppSearch; the raw result is returned.
		List<NameValuePair> p = HttpParamFactory.buildAppSearch(keyword, offset);
		return contentFetcher.getContent(ZhiyueUrl.appSearchUrl(), p);
	}

	// 分享应用文字
	public String appShareText() throws HttpException {
		// Raw share text, fetched without parameters.
		return contentFetcher.getContent(ZhiyueUrl.shareAppTextUrl(), null);
	}

	// 分享应用
	public String shareShareApp() throws HttpException {
		return contentFetcher.getContent(ZhiyueUrl.shareShareAppUrl(), null);
	}

	// 评论我的列表接口
	public String getComment2Me(String offset, String size) throws HttpException {
		// Offset and size page through comments on the user's items.
		List<NameValuePair> p = HttpParamFactory.buildComment2Me(offset, size);
		return contentFetcher.getContent(ZhiyueUrl.comment2meUrl(), p);
	}

	// 消息接口
	public String getMessages2Me(String offset, String size) throws HttpException {
		// Same offset and size builder as getComment2Me, sent to the messages URL.
		List<NameValuePair> p = HttpParamFactory.buildComment2Me(offset, size);
		return contentFetcher.getContent(ZhiyueUrl.messages2meUrl(), p);
	}

	// 个人设置接口
	public ResultMessage userUpdate(String name, String avatar) throws HttpException, DataParserException {
		// Name and avatar only; the two longer overloads add more profile fields.
		List<NameValuePair> p = HttpParamFactory.buildUserUpdate(name, avatar);
		String result = contentFetcher.getContent(ZhiyueUrl.userUpdateUrl(), p);
		// The body is handed straight to toResultMessage.
		return metaParser.toResultMessage(result);
	}

	// 个人设置接口
	public UpdateUserResult userUpdate(String name, String avatar, String gender, String birth)
			throws HttpException, DataParserException {
		// All three userUpdate overloads share userUpdateUrl; this one adds gender and birth.
		List<NameValuePair> p = HttpParamFactory.buildUserUpdate(name, avatar, gender, birth);
		String result = contentFetcher.getContent(ZhiyueUrl.userUpdateUrl(), p);
		// Parsed as an UpdateUserResult rather than the ResultMessage of the two-argument form.
		return metaParser.toUpdateUserResult(result);
	}

	// 个人设置接口，含地区
	public UpdateUserResult userUpdate(String name, String avatar, String gender, String birth,
			String regionId) throws HttpException, DataParserException {
		// Adds the region id on top of the four-field overload.
		List<NameValuePair> p = HttpParamFactory.buildUserUpdate(name, avatar, gender, birth, regionId);
		String result = contentFetcher.getContent(ZhiyueUrl.userUpdateUrl(), p);
		return metaParser.toUpdateUserResult(result);
	}

	// 上传log
	public ResultMessage postLog(String z, String t, InputStream inputStream) throws HttpException,
			DataParserException {
		// z and t become form fields sent alongside the stream.
		List<NameValuePair> p = HttpParamFactory.buildLogPost(z, t);
		// postStream sends the stream body; this method does not close inputStream itself.
		String result = contentFetcher.postStream(ZhiyueUrl.logUrl(), p, inputStream);
		return metaParser.toResultMessage(result);
	}

	// 投稿动态列表接口
	public String getContribMessage(String offset, String size, String since, String isNew) throws HttpException {
		// Offset, size, since and isNew select the activity page; the raw body is returned.
		List<NameValuePair> p = HttpParamFactory.buildContribMessage(offset, size, since, isNew);
		return contentFetcher.getContent(ZhiyueUrl.contribActivityUrl(), p);
	}

	// 标记已读
	public ActionMessage markContribRead(String id) throws HttpException, DataParserException {
		// The contribution id travels as the generic id parameter.
		List<NameValuePair> p = HttpParamFactory.buildId(id);
		String result = contentFetcher.getContent(ZhiyueUrl.contribMarkReadUrl(), p);
		// Parsed directly into an ActionMessage by toActionMessage; a null body gives null, not a
		// default message.
		return result != null ? metaParser.toActionMessage(result) : null;
	}

	// 屏蔽投稿者
	public ActionMessage contribBlock(String uid) throws HttpException, DataParserException {
		// The blocked user's id is the only parameter.
		List<NameValuePair> p = HttpParamFactory.buildUid(uid);
		String result = contentFetcher.getContent(ZhiyueUrl.contribBlockUrl(), p);
		return result != null ? metaParser.toActionMessage(result) : null;
	}

	// 取消屏蔽投稿者
	public ActionMessage contribRemoveBlock(String uid) throws HttpException, DataParserException {
		// Same uid parameter as contribBlock, sent to the remove-block URL.
		List<NameValuePair> p = HttpParamFactory.buildUid(uid);
		String result = contentFetcher.getContent(ZhiyueUrl.contribRemoveBlockUrl(), p);
		return result != null ? metaParser.toActionMessage(result) : null;
	}

	// 屏蔽的投稿者列表
	public String contribBlockList(String offset, String size) throws HttpException {
		// Offset and size page through the blocked list; the raw body is returned.
		List<NameValuePair> p = HttpParamFactory.buildOffsetSize(offset, size);
		return contentFetcher.getContent(ZhiyueUrl.contribListBlockUrl(), p);
	}

	// 更新个人简介
	public ActionMessage updateUserDesc(String desc) throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildDesc(desc);
		String result = contentFetcher.getContent(ZhiyueUrl.userUpdateDescUrl(), p);
		// A null body gives null rather than an empty ActionMessage.
		return result != null ? metaParser.toActionMessage(result) : null;
	}

	public ResultMessage updateUserAddr(String addr) throws HttpException, DataParserException {
		// The address is the only field; the reply is a ResultMessage, or null on a null body.
		List<NameValuePair> p = HttpParamFactory.buildAddr(addr);
		String result = contentFetcher.getContent(ZhiyueUrl.userSetAddrUrl(), p);
		return result != null ? metaParser.toResultMessage(result) : null;
	}

	// 用户信息
	public String userInfo(String userId) throws HttpException {
		// The user id is the only parameter; the raw profile body is returned.
		List<NameValuePair> p = HttpParamFactory.buildUserId(userId);
		return contentFetcher.getContent(ZhiyueUrl.userInfoUrl(), p);
	}

	// 用户赞过的
	public String userLiked(String userId, String offset, String size, String entry) throws HttpException {
		// The four-part builder is shared with userCommentArticles and userPosts; only the URL
		// differs.
		List<NameValuePair> p = HttpParamFactory.buildUserIdOffsetSize(userId, offset, size, entry);
		return contentFetcher.getContent(ZhiyueUrl.userLikesUrl(), p);
	}

	// 用户评论过的文章
	public String userCommentArticles(String userId, String offset, String size, String entry) throws HttpException {
		List<NameValuePair> p = HttpParamFactory.buildUserIdOffsetSize(userId, offset, size, entry);
		return contentFetcher.getContent(ZhiyueUrl.userCommentArticlesUrl(), p);
	}

	// 用户发的文章
	public String userPosts(String userId, String offset, String size, String entry) throws HttpException {
		List<NameValuePair> p = HttpParamFactory.buildUserIdOffsetSize(userId, offset, size, entry);
		return contentFetcher.getContent(ZhiyueUrl.userPostsUrl(), p);
	}

	// 用户activity
	public String userActivitys(String userId, String type, String offset, String size) throws HttpException {
		// Type is added between user id and offset; the raw body is returned.
		List<NameValuePair> p = HttpParamFactory.buildUserIdTypeOffsetSize(userId, type, offset, size);
		return contentFetcher.getContent(ZhiyueUrl.userActivityUrl(), p);
	}

	// 用户投稿
	public String contribByUser(String userId, String offset, String size) throws HttpException {
		// Passes an empty entry value to the shared four-part builder.
		List<NameValuePair> p = HttpParamFactory.buildUserIdOffsetSize(userId, offset, size, "");
		return contentFetcher.getContent(ZhiyueUrl.contribByUserUrl(), p);
	}

	// 搜索
	public VoSearchResult search(String keyword, String offset, String clipId) throws HttpException,
			DataParserException {
		// Keyword, offset and clip id make up the search.
		List<NameValuePair> p = HttpParamFactory.buildSearch(keyword, offset, clipId);
		String result = contentFetcher.getContent(ZhiyueUrl.searchUrl(), p);
		// A null body gives a new empty VoSearchResult.
		return result != null ? metaParser.toSearchResult(result) : new VoSearchResult();
	}

	// status code == 0
	private boolean status0(ZhiyueUrl.Url url, List<NameValuePair> p) throws HttpException, DataParserException {
		String s;
		// The body is assigned inside the condition; the null check short-circuits, so toIntStatus
		// never sees a null body.
		return (s = contentFetcher.getContent(url, p)) != null && metaParser.toIntStatus(s) == 0;
	}

	// 投稿文章
	public ActionMessage postArticle(String text, String imageId, String clipId, String title, String note,
			String loc, String target, int needContact, String tagId, String entry, String issueId,
			String address) throws HttpException, DataParserException {
		// The int needContact is turned into a string by concatenation, so 1 becomes 1 as text.
		List<NameValuePair> p = HttpParamFactory.buildPostArticle(text, imageId, clipId, title, note, loc,
				target, "" + needContact, tagId, entry, issueId, address);
		String result = contentFetcher.getContent(ZhiyueUrl.postArticleUrl(), p);
		// Parsed with toTougaoActionMessage; a null body gives a default ActionMessage.
		return result != null ? metaParser.toTougaoActionMessage(result) : new ActionMessage();
	}

	// 二手投稿
	public SecondHandPostActionMessage postSecondHand(String text, String imageId, String clipId, String title,
			String note, String loc, String target, int needContact, String tagId, String entry,
			String issueId, String typeId, String tradeType, String salePrice, String oldPrice, String qualityLevel)
			throws HttpException, DataParserException {
		// Same URL as postArticle, with the second-hand fields typeId, tradeType, prices and
		// qualityLevel added and no address.
		List<NameValuePair> p = HttpParamFactory.buildPostSecondHand(text, imageId, clipId, title, note, loc,
				target, "" + needContact, tagId, entry, issueId, typeId, tradeType, salePrice, oldPrice,
				qualityLevel);
		String result = contentFetcher.getContent(ZhiyueUrl.postArticleUrl(), p);
		// A null body gives a new empty SecondHandPostActionMessage.
		return result != null ? metaParser.toSecondHandPostActionMessage(result) : new SecondHandPostActionMessage();
	}

	// 获取待编辑的文章
	public ArticleEditText getEditTextArticle(String itemId) throws HttpException, DataParserException {
		// The item id is the only parameter.
		List<NameValuePair> p = HttpParamFactory.buildEditTextArticle(itemId);
		String result = contentFetcher.getContent(ZhiyueUrl.editTextArticleUrl(), p);
		// A null body gives a new empty ArticleEditText.
		return result != null ? metaParser.toArticleEditText(result) : new ArticleEditText();
	}

	// 编辑文字文章接口
	public ActionMessage updateArticle(String itemId, String title, String text, String name,
			String address, String phone) throws HttpException, DataParserException {
		// Item id plus the editable title, text and contact fields.
		List<NameValuePair> p = HttpParamFactory.buildUpdateArticle(itemId, title, text, name,
				address, phone);
		String result = contentFetcher.getContent(ZhiyueUrl.updateArticleUrl(), p);
		return result != null ? new ActionMessage(metaParser.toActionResult(result)) : new ActionMessage();
	}

	// "我评过的"内容获取接口
	public List<MyCommentBvo> getUserComments(String userId, String page, String size, String entry)
			throws HttpException, DataParserException {
		// page is passed where most list calls pass an offset.
		List<NameValuePair> p = HttpParamFactory.buildUserComments(userId, page, size, entry);
		String result = contentFetcher.getContent(ZhiyueUrl.userCommentsUrl(), p);
		// A null body gives an empty list with capacity 0.
		return result != null ? metaParser.toMyCommentBvoList(result) : new ArrayList<MyCommentBvo>(0);
	}

	// 获取全部门户内容
	public String getPortalAll() throws HttpException {
		// Raw body of all portal content, fetched without parameters.
		return contentFetcher.getContent(ZhiyueUrl.portalAllUrl(), null);
	}

	// 上传推送token
	public ActionMessage commitToken(String token, String type) throws HttpException, DataParserException {
		// Token and type are the only fields.
		List<NameValuePair> p = HttpParamFactory.buildToken(token, type);
		String result = contentFetcher.getContent(ZhiyueUrl.tokenUrl(), p);
		return result != null ? new ActionMessage(metaParser.toActionResult(result)) : new ActionMessage();
	}



	public ActionMessage commitTokenData(String data) throws HttpException, DataParserException {
		// The data string is the only field; buildData is also used by traceAction.
		List<NameValuePair> params = HttpParamFactory.buildData(data);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.tokenDataUrl(), params);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		return new ActionMessage();
	}


	public DiscoverUsers getMpMembers(String groupId, String offset, String size) throws HttpException, DataParserException {
		// Group id, offset and size page through the members.
		List<NameValuePair> params = HttpParamFactory.buildMpMembers(groupId, offset, size);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.mpMembersUrl(), params);
		// Parsed as DiscoverUsers, the same type the user discovery calls return.
		if (jsonText != null)
			return metaParser.toDiscoverUser(jsonText);
		return new DiscoverUsers();
	}


	public String getDiscoverUsersContent(String type, String offset, String loc, String userType) throws HttpException {
		// Four fields, including the user type; the raw body is returned.
		List<NameValuePair> params = HttpParamFactory.buildDiscoverUsers(type, offset, loc, userType);
		return contentFetcher.getContent(ZhiyueUrl.discoverUsersUrl(), params);
	}

	public String getDiscoverGroupsContent(String type, String offset, String size) throws HttpException {
		// Type, offset and size page through groups; the raw body is returned.
		List<NameValuePair> params = HttpParamFactory.buildDiscoverGroups(type, offset, size);
		return contentFetcher.getContent(ZhiyueUrl.discoverGroupsUrl(), params);
	}

	public DiscoverDiscover getDiscoverDiscover(String size) throws HttpException, DataParserException {
		// Only the size is sent.
		List<NameValuePair> params = HttpParamFactory.buildSize(size);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.discoverDiscoverUrl(), params);
		// A null body gives null here, while getDiscoverGroups falls back to an empty object.
		if (jsonText != null)
			return metaParser.toDiscoverDiscover(jsonText);
		else
			return null;
	}

	public DiscoverMyGroups getDiscoverMyGroups() throws HttpException, DataParserException {
		// Sent without parameters; a null body gives null.
		String jsonText = contentFetcher.getContent(ZhiyueUrl.discoverMyGroupsUrl(), null);
		if (jsonText != null)
			return metaParser.toDiscoverMyGroups(jsonText);
		else
			return null;
	}

	public String getDiscoverNearbyUserContent(String type, String offset, String loc) throws HttpException {
		// Three-argument buildDiscoverUsers overload, without the user type.
		List<NameValuePair> params = HttpParamFactory.buildDiscoverUsers(type, offset, loc);
		return contentFetcher.getContent(ZhiyueUrl.discoverNearbyUserUrl(), params);
	}

	public GroupMetas getDiscoverGroups(String type, String offset, String size) throws HttpException, DataParserException {
		// Reuses the raw fetch, so the request is the same as getDiscoverGroupsContent.
		String jsonText = getDiscoverGroupsContent(type, offset, size);
		if (jsonText != null)
			return metaParser.toGroupMetas(jsonText);
		else
			return new GroupMetas();
	}


	public DiscoverUsers getDiscoverUsers(String type, String offset, String loc, String userType) throws HttpException, DataParserException {
		// Reuses getDiscoverUsersContent; a null body gives an empty DiscoverUsers.
		String jsonText = getDiscoverUsersContent(type, offset, loc, userType);
		if (jsonText != null)
			return metaParser.toDiscoverUser(jsonText);
		else
			return new DiscoverUsers();
	}

	public DiscoverUsers getDiscoverNearbyUser(String type, String offset, String loc) throws HttpException, DataParserException {
		// Reuses getDiscoverNearbyUserContent with the same fallback.
		String jsonText = getDiscoverNearbyUserContent(type, offset, loc);
		if (jsonText != null)
			return metaParser.toDiscoverUser(jsonText);
		else
			return new DiscoverUsers();
	}

	public ActionMessage commitSetting(String key, String value) throws HttpException, DataParserException {
		// One key and one value per call.
		List<NameValuePair> params = HttpParamFactory.buildKeyValue(key, value);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.saveSettingUrl(), params);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		return new ActionMessage();
	}

	public ActionMessage commitUserClick(String type, String num, String articleId, String imageId, String clipId) throws HttpException, DataParserException {
		// The three commitUserClick overloads share userClickUrl and differ only in which factory
		// overload builds the fields.
		List<NameValuePair> params = HttpParamFactory.buildUserClick(type, num, articleId, imageId, clipId);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.userClickUrl(), params);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		return new ActionMessage();
	}

    public ActionMessage commitUserClick(String type, String id, String entry) throws HttpException, DataParserException {
        // Type, id and entry form this variant's fields.
        List<NameValuePair> params = HttpParamFactory.buildUserClick(type, id, entry);
        String jsonText = contentFetcher.getContent(ZhiyueUrl.userClickUrl(), params);
        if (jsonText != null)
            return new ActionMessage(metaParser.toActionResult(jsonText));
        return new ActionMessage();
    }

	public ActionMessage commitUserClick(String type, String num, String entry, String clipId) throws HttpException, DataParserException {
		// Type, num, entry and clip id form this variant's fields.
		List<NameValuePair> params = HttpParamFactory.buildUserClick(type, num, entry, clipId);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.userClickUrl(), params);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		return new ActionMessage();
	}

	public ActionMessage traceSMS(String process, String step, String num, String act) throws HttpException, DataParserException {
		// Process, step, num and act are sent to the SMS trace URL.
		List<NameValuePair> params = HttpParamFactory.buildTraceSMS(process, step, num, act);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.traceSmsUrl(), params);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		return new ActionMessage();
	}

	public BindUser userBind(String provider, String user, String openId, String token,
			String expireTime, String oldId) throws HttpException, DataParserException {
		// Provider, user, open id, token, expiry and old id form the bind request.
		List<NameValuePair> params = HttpParamFactory.buildUserBind(provider, user, openId, token, expireTime, oldId);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.userBindUrl(), params);
		if (jsonText != null)
			return metaParser.toUserBind(jsonText);
		// A null body gives null rather than an empty BindUser.
		return null;
	}
	
	public BindUser userBindWx(String provider, String openId, String name, String avatar, String unionid, String token) throws HttpException, DataParserException {
		// Posts to the same userBindUrl as userBind, with name, avatar and union id instead of
		// user, expiry and old id.
		List<NameValuePair> params = HttpParamFactory.buildUserBindWx(provider, openId, name, avatar, unionid, token);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.userBindUrl(), params);
		if (jsonText != null)
			return metaParser.toUserBind(jsonText);
		return null;
	}
	
	public WxAccessToken getWxAccessToken(String appId, String secret, String code, String grant_type) throws HttpException, DataParserException{
		// The app id, secret, code and grant type are all sent as form fields to the token URL.
		List<NameValuePair> params = HttpParamFactory.buildWxAccessToken(appId, secret, code, grant_type);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.wxAccessToken(), params);
		if (jsonText != null)
			return metaParser.toWxAccessToken(jsonText);
		// A null body gives null.
		return null;
	}
	
	public WxUserInfo getWxUserInfo(String access_token, String openid) throws HttpException, DataParserException{
		// The access token and the open id select the user.
		List<NameValuePair> params = HttpParamFactory.buildWxUserInfo(access_token, openid);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.wxUserinfo(), params);
		if (jsonText != null)
			return metaParser.toWxUserInfo(jsonText);
		return null;
	}

	public ActionMessage commitUserShow(String type, String adId) throws HttpException, DataParserException {
		// The type and the ad id are the only fields.
		List<NameValuePair> params = HttpParamFactory.buildUserShow(type, adId);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.userShowUrl(), params);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		return new ActionMessage();
	}

	public VoSendSmsResult memberSendSms(int type, String phone, String send, String voiceCode) throws HttpException, DataParserException {
		// The int type, phone, send flag and voice code go to the SMS endpoint.
		List<NameValuePair> params = HttpParamFactory.buildSndSms(type, phone, send, voiceCode);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.memberSndSmsUrl(), params);
		if (jsonText != null)
			return metaParser.toSendSmsResult(jsonText);
		// A null body gives null rather than an empty result.
		return null;
	}
	
	public AppStartup memberChangePhone(String phone, String code) throws HttpException, DataParserException {
		// Adds the value from getSec() to the phone and code.
		List<NameValuePair> params = HttpParamFactory.buildChangePhoneParams(phone, code, this.getSec());
		String jsonText = contentFetcher.getContent(ZhiyueUrl.memberChangePhoneUrl(), params);
		if (jsonText != null)
			return metaParser.toAppStartup(jsonText);
		// Parsed as an AppStartup; a null body gives null.
		return null;
	}

	public AppStartup memberCodeLogin(String phone, String code) throws HttpException, DataParserException {
		// Phone and code only; no getSec() value is sent here.
		List<NameValuePair> params = HttpParamFactory.buildCodeLogin(phone, code);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.memberCodeLoginUrl(), params);
		if (jsonText != null)
			return metaParser.toAppStartup(jsonText);
		return null;
	}

	public MemberVerifyMeta memberVerify(String phone, String code) throws HttpException, DataParserException {
		// The two-argument form; the overload below adds a target id.
		List<NameValuePair> params = HttpParamFactory.buildMemberVerify(phone, code);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.memberVerifyUrl(), params);
		// A null body gives a new empty MemberVerifyMeta.
		if (jsonText != null)
			return metaParser.toMemberVerifyMeta(jsonText);
		else
			return new MemberVerifyMeta();
	}

	public MemberVerifyMeta memberVerify(String phone, String code, String targetId) throws HttpException, DataParserException {
		// Same URL as the two-argument form, plus the target id.
		List<NameValuePair> params = HttpParamFactory.buildMemberVerify(phone, code, targetId);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.memberVerifyUrl(), params);
		if (jsonText != null)
			return metaParser.toMemberVerifyMeta(jsonText);
		else
			return new MemberVerifyMeta();
	}

	public ActionMessage memberSetPwd(String phone, String code, String password) throws HttpException, DataParserException {
		// Phone, code and new password; the reply is wrapped in an ActionMessage.
		List<NameValuePair> params = HttpParamFactory.buildMemberSetPwd(phone, code, password);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.memberSndPwdUrl(), params);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		return new ActionMessage();
	}

	public ActionMessage memberChgPwd(String old, String password) throws HttpException, DataParserException {
		// The old and the new password are the only fields.
		List<NameValuePair> params = HttpParamFactory.buildMemberChgPwd(old, password);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.memberChgPwdUrl(), params);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		return new ActionMessage();
	}

	public AppStartup memberCreate(String phone, String nick, String password, String code, String avatar) throws DataParserException, HttpException {
		// Adds the value from getSec() to the five account fields.
		List<NameValuePair> params = HttpParamFactory.buildMemberCreate(phone, nick, password, code, avatar, this.getSec());
		String jsonText = contentFetcher.getContent(ZhiyueUrl.memberCreateUrl(), params);
		// A null body gives a new empty AppStartup, unlike memberChangePhone which gives null.
		if (jsonText != null)
			return metaParser.toAppStartup(jsonText);
		else
			return new AppStartup();
	}

	public ActionMessageWithToken memberBind(String phone, String nick, String password, String code, String targetId) throws DataParserException, HttpException {
		// Adds the value from getSec() to the bind fields.
		List<NameValuePair> params = HttpParamFactory.buildMemberBind(phone, nick, password, code, targetId, this.getSec());
		String jsonText = contentFetcher.getContent(ZhiyueUrl.memberBindUrl(), params);
		// Parsed with toActionResultWithToken and wrapped; a null body gives a default
		// ActionMessageWithToken.
		if (jsonText != null)
			return new ActionMessageWithToken(metaParser.toActionResultWithToken(jsonText));
		else
			return new ActionMessageWithToken();
	}

	public AppStartup memberConfirm(String nick, String password, String code, String avatar) throws DataParserException, HttpException {
		// Adds the value from getSec(); the phone is not among the fields.
		List<NameValuePair> params = HttpParamFactory.buildMemberConfirm(nick, password, code, avatar, this.getSec());
		String jsonText = contentFetcher.getContent(ZhiyueUrl.memberConfirmUrl(), params);
		// A null body gives null here.
		if (jsonText != null)
			return metaParser.toAppStartup(jsonText);
		else
			return null;
	}

	public ActionMessage memberCheck(String code) throws DataParserException, HttpException {
		// The code is the only field.
		List<NameValuePair> params = HttpParamFactory.buildMemberCode(code);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.memberCheckUrl(), params);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		else
			return new ActionMessage();
	}

	public ActionMessage memberCheckPhone(String phone) throws HttpException, DataParserException {
		// The phone is the only field.
		List<NameValuePair> params = HttpParamFactory.buildMemberCheckPhone(phone);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.memberCheckPhoneUrl(), params);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		else
			return new ActionMessage();
	}

	public ActionMessage memberInfo() throws DataParserException, HttpException {
		// Sent without parameters; the reply is wrapped like the other member calls.
		String jsonText = contentFetcher.getContent(ZhiyueUrl.memberInfoUrl(), null);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		else
			return new ActionMessage();
	}

	public ActionMessage userAdDel() throws HttpException, DataParserException {
		// Sent without parameters.
		String jsonText = contentFetcher.getContent(ZhiyueUrl.userAdDelUrl(), null);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		return new ActionMessage();
	}

	public ActionMessage userAdSave(String title, String content, String phone, String image, int urlType, String url) throws HttpException, DataParserException {
		// The int urlType is passed to the factory with the other ad fields.
		List<NameValuePair> params = HttpParamFactory.buildUserAdSave(title, content, phone, image, urlType, url);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.userAdSaveUrl(), params);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		return new ActionMessage();
	}

	public ActionMessage userAgree(String userId, int action) throws HttpException, DataParserException {
		// The user id and the int action are the only fields.
		List<NameValuePair> params = HttpParamFactory.buildUserAgree(userId, action);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.userAgreeUrl(), params);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		return new ActionMessage();
	}

	public UserFollowMetaList userAgreeUsers(String userId, String direction, String offset, int size) throws HttpException, DataParserException {
		// Direction, offset and size page through the list around userId.
		List<NameValuePair> params = HttpParamFactory.buildUserAgreeUsers(userId, direction, offset, size);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.userAgreeUsersUrl(), params);
		if (jsonText != null)
			return metaParser.toUserFollowMetaList(jsonText);
		// A null body gives null rather than an empty list object.
		return null;
	}

	public ActionMessage userFollow(String type, String targetId) throws DataParserException, HttpException {
		// Follow and unfollow share one builder; only the URL differs.
		List<NameValuePair> params = HttpParamFactory.buildUserFollow(type, targetId);
		// Uses the three-argument getContent with false, like the follows list below.
		String jsonText = contentFetcher.getContent(ZhiyueUrl.userFollowUrl(), params, false);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		return new ActionMessage();
	}

	public ActionMessage userUnFollow(String type, String targetId) throws DataParserException, HttpException {
		List<NameValuePair> params = HttpParamFactory.buildUserFollow(type, targetId);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.userUnFollowUrl(), params, false);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		return new ActionMessage();
	}

	public String getUserFollowsContent(String userId, String followMe, String offset, int size) throws HttpException {
		// Uses the three-argument getContent with false; the raw body is returned.
		List<NameValuePair> params = HttpParamFactory.buildUserFollows(userId, followMe, offset, size);
		return contentFetcher.getContent(ZhiyueUrl.userFollowsUrl(), params, false);
	}

	public UserFollowMetaList getUserFollows(String userId, String followMe, String offset, int size) throws DataParserException, HttpException {
		// Reuses the raw fetch; a null body gives null.
		String jsonText = getUserFollowsContent(userId, followMe, offset, size);
		if (jsonText != null)
			return metaParser.toUserFollowMetaList(jsonText);
		return null;
	}

	public HostQueryResult getHost() throws HttpException, DataParserException {
		// buildT takes no arguments.
		List<NameValuePair> params = HttpParamFactory.buildT();
		String jsonText = contentFetcher.getContent(ZhiyueUrl.hostQueryUrl(), params);
		// A null body gives a new empty HostQueryResult.
		if (jsonText != null)
			return metaParser.toHostQueryResult(jsonText);
		else
			return new HostQueryResult();
	}

	public String getHostVerify(String hostVerifyUrl) throws HttpException, DataParserException {
		// Wraps the caller's URL string in a ZhiyueUrl.Url and fetches it without parameters.
		return contentFetcher.getContent(new ZhiyueUrl.Url(hostVerifyUrl), null);
	}

	public ActionMessage userRemoveComment(String commentId) throws HttpException, DataParserException {
		// The comment id is the only field.
		List<NameValuePair> params = HttpParamFactory.buildCommentId(commentId);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.userRemoveCommentUrl(), params);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		return new ActionMessage();
	}

	public ActionMessage userRemoveItem(String itemId) throws HttpException, DataParserException {
		// The item id is the only field.
		List<NameValuePair> params = HttpParamFactory.buildItemId(itemId);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.userRemoveItemUrl(), params);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		return new ActionMessage();
	}

	public String userMessages(String type, String offset, String size) throws HttpException {
		// Type, offset and size page through the messages; the raw body is returned.
		List<NameValuePair> params = HttpParamFactory.buildTypeOffsetSize(type, offset, size);
		return contentFetcher.getContent(ZhiyueUrl.userMessagesUrl(), params);
	}

	public OrderDefaultsMeta getOrderDefaults() throws HttpException, DataParserException {
		// Sent without parameters.
		String jsonText = contentFetcher.getContent(ZhiyueUrl.orderDefaultsUrl(), null);
		// A null body gives an OrderDefaultsMeta built with null.
		if (jsonText != null)
			return metaParser.toOrderDefaultsMeta(jsonText);
		else
			return new OrderDefaultsMeta(null);
	}

	public OrderItemMetas getOrderItems(String offset, String size) throws HttpException, DataParserException {
		// Offset and size only; getUserOrderItems adds a user id on the same URL.
		List<NameValuePair> params = HttpParamFactory.buildOffsetSize(offset, size);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.orderItemsUrl(), params);
		if (jsonText != null)
			return metaParser.toOrderItemsMetas(jsonText);
		else
			return new OrderItemMetas(null);
	}

	public OrderItemMetas getUserOrderItems(String userId, String offset, String size) throws HttpException, DataParserException {
		// Shares orderItemsUrl with getOrderItems but sends the user id and an empty entry value.
		List<NameValuePair> params = HttpParamFactory.buildUserIdOffsetSize(userId, offset, size, "");
		String jsonText = contentFetcher.getContent(ZhiyueUrl.orderItemsUrl(), params);
		if (jsonText != null)
			return metaParser.toOrderItemsMetas(jsonText);
		else
			return new OrderItemMetas(null);
	}

	public OrderItemMeta getOrderItem(String itemId) throws HttpException, DataParserException {
		// The item id is the only parameter.
		List<NameValuePair> params = HttpParamFactory.buildItemId(itemId);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.orderItemUrl(), params);
		// Parsed with toOrderItemsMeta; a null body gives an OrderItemMeta built with null.
		if (jsonText != null)
			return metaParser.toOrderItemsMeta(jsonText);
		else
			return new OrderItemMeta(null);
	}

	public OrderRemoveMeta removeOrderItem(String itemId, String withdraw) throws HttpException, DataParserException {
		// The item id and the withdraw value are passed through.
		List<NameValuePair> params = HttpParamFactory.buildOrderRemove(itemId, withdraw);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.orderRemoveItemUrl(), params);
		// A null body gives a new empty OrderRemoveMeta.
		if (jsonText != null)
			return metaParser.toOrderRemoveMeta(jsonText);
		else
			return new OrderRemoveMeta();
	}

	public OrderItemMeta orderSimpleCreate(String name, String tel, String qq, String email, String address, String memo, String fields,
			String title, String desc, String imageId, String clipId, String tagId, String openTime, String closeTime, String msg, String pics,
			String lat, String lng) throws HttpException, DataParserException {
		// a new item has no item id yet
		List<NameValuePair> params = HttpParamFactory.buildOrderSimply(name, tel, qq, email, address, memo, fields, title, desc, "",
				imageId, clipId, tagId, openTime, closeTime, msg, pics, lat, lng);
		// Sent to the simple create URL; the update variant sends a real item id to another URL.
		String jsonText = contentFetcher.getContent(ZhiyueUrl.orderSimpleUrl(), params);
		if (jsonText != null)
			return metaParser.toOrderItemsMeta(jsonText);
		else
			return new OrderItemMeta(null);
	}

	public OrderItemMeta orderSimpleUpdate(String name, String tel, String qq, String email, String address, String memo, String fields, String title,
			String desc, String itemId, String imageId, String clipId, String tagId, String openTime, String closeTime, String msg, String pics, String lat, String lng)
			throws HttpException, DataParserException {
		// Same nineteen-field builder as orderSimpleCreate, here with the caller's item id.
		List<NameValuePair> params = HttpParamFactory.buildOrderSimply(name, tel, qq, email, address, memo, fields, title, desc, itemId,
				imageId, clipId, tagId, openTime, closeTime, msg, pics, lat, lng);
		// Sent to the update URL.
		String jsonText = contentFetcher.getContent(ZhiyueUrl.orderUpdateSimpleUrl(), params);
		if (jsonText != null)
			return metaParser.toOrderItemsMeta(jsonText);
		else
			return new OrderItemMeta(null);
	}

	public OrderOrderMeta orderPlace(String itemId, String rev, String data, String pids, String amounts, String types, String codes, String payMethod) throws HttpException, DataParserException {
		// Adds the value from getSec() to the item, revision, data, product lists, codes and pay
		// method.
		List<NameValuePair> params = HttpParamFactory.buildItemPlaceData(itemId, rev, data, pids, amounts, types, codes, payMethod, this.getSec());
		String jsonText = contentFetcher.getContent(ZhiyueUrl.orderPlaceUrl(), params);
		// A null body gives a new empty OrderOrderMeta.
		if (jsonText != null)
			return metaParser.toOrderOrderMeta(jsonText);
		else
			return new OrderOrderMeta();
	}


	/*-------------order----------------*/
	public OrderOrderMeta orderConfirm(String orderId) throws HttpException,
			DataParserException {
		// The order id is sent with the value from getSec().
		List<NameValuePair> params = HttpParamFactory.buildOrderIdSec(orderId,
				getSec());
		String content = contentFetcher.getContent(
				ZhiyueUrl.orderConfirmUrl(), params);
		// A null body gives a new empty OrderOrderMeta.
		return (content != null) ? metaParser.toOrderOrderMeta(content)
				: new OrderOrderMeta();
	}

	public ActionMessage orderFinish(String orderId) throws HttpException,
			DataParserException {
		// Same parameters as orderConfirm, sent to the finish URL.
		List<NameValuePair> params = HttpParamFactory.buildOrderIdSec(orderId,
				getSec());
		String content = contentFetcher.getContent(
				ZhiyueUrl.orderFinishUrl(), params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage();
	}

	public ActionMessage orderPost(String orderId) throws HttpException, DataParserException {
		// Only the order id is sent; postOrder sends other fields to the same orderPostUrl.
		List<NameValuePair> params = HttpParamFactory.buildOrderId(orderId);
		String content = contentFetcher.getContent(ZhiyueUrl.orderPostUrl(), params);
		return (content != null) ? new ActionMessage(metaParser.toActionResult(content)) : new ActionMessage();
	}

	public OrderOrderMeta getOrderOrder(String orderId) throws HttpException,
			DataParserException {
		// Only the order id is sent; orderOrder uses the same URL with pay method fields added.
		List<NameValuePair> params = HttpParamFactory.buildOrderId(orderId);
		String content = contentFetcher.getContent(ZhiyueUrl.orderOrderUrl(),
				params);
		return (content != null) ? metaParser.toOrderOrderMeta(content)
				: new OrderOrderMeta();
	}

	/**
	 * Asks to pay the order with the given pay methods; the answer carries the pay type and the
	 * parameters of the payment. A null body gives an empty OrderOrderMeta.
	 */
	public OrderOrderMeta orderOrder(String payMethods, String orderId, String orderType)
			throws HttpException, DataParserException {
		// The factory takes the order id first, so the first two arguments swap places compared to
		// this method's signature.
		List<NameValuePair> params = HttpParamFactory.buildOrderPayMethod(orderId, payMethods, orderType);
		String content = contentFetcher.getContent(ZhiyueUrl.orderOrderUrl(), params);
		return (content != null) ? metaParser.toOrderOrderMeta(content) : new OrderOrderMeta();
	}

	public OrderOrderMetas getOrderOrders(String type, String status,
			String offset, String size) throws HttpException,
			DataParserException {
		// Type, status, offset and size page through the orders.
		List<NameValuePair> params = HttpParamFactory
				.buildTypeStatusOffsetSize(type, status, offset, size);
		String content = contentFetcher.getContent(
				ZhiyueUrl.orderOrdersUrl(), params);
		// A null body gives an OrderOrderMetas built with null.
		return (content != null) ? metaParser.toOrderOrderMetas(content)
				: new OrderOrderMetas(null);
	}

	public OrderOrderMetas orderGroupOrders(String orderId, String status)
			throws HttpException, DataParserException {
		// The order id and the status select the group's orders.
		List<NameValuePair> params = HttpParamFactory.buildOrderIdStatus(
				orderId, status);
		String content = contentFetcher.getContent(
				ZhiyueUrl.orderGroupOrdersUrl(), params);
		return (content != null) ? metaParser.toOrderOrderMetas(content)
				: new OrderOrderMetas(null);
	}

	public ActionMessage postOrder(String itemId, String clipId, String note)
			throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildItemPostData(itemId,
				clipId, note);
		String content = contentFetcher.getContent(ZhiyueUrl.orderPostUrl(),
				params);
		return (content != null) ? new ActionMessage(metaParser.toActionResult(content)) : new ActionMessage();
	}

	/*-------------product----------------*/

	public OrderProductMeta createOrderProduct(String productId, String itemId,
			String imageId, String name, String desc, String price,
			String regularPrice, int stock, int type, String groupPrice,
			int groupMaxAmount, int groupMinAmount, int groupLimit,
			String groupStart, String groupClose, String groupNotice,
			int deliveryTime, String deliveryArea, int overrideShop)
			throws HttpException, DataParserException {
		// All nineteen product fields are passed through in the same order as the signature.
		List<NameValuePair> params = HttpParamFactory.buildCreateProduct(
				productId, itemId, imageId, name, desc, price, regularPrice,
				stock, type, groupPrice, groupMaxAmount, groupMinAmount,
				groupLimit, groupStart, groupClose, groupNotice, deliveryTime,
				deliveryArea, overrideShop);
		String content = contentFetcher.getContent(
				ZhiyueUrl.orderCreateProductUrl(), params);
		// The shared helper parses the reply and refreshes the time fields.
		return transToOrderProductMeta(content);
	}

	/**
	 * Parses one product and calls the two refresh methods on it and on each related product; a
	 * null body gives an empty meta that is still refreshed.
	 */
	private OrderProductMeta transToOrderProductMeta(String content)
			throws DataParserException {
		OrderProductMeta orderProductMeta = (content != null) ? metaParser
				.toOrderProductMeta(content) : new OrderProductMeta();
		orderProductMeta.reFreshClientStartTime();
		orderProductMeta.reFreshClientEndTime();
		// The related list may be null or empty; both skip the loop.
		if (orderProductMeta.getRelatedProducts() != null
				&& orderProductMeta.getRelatedProducts().size() > 0) {
			for (OrderProductMeta meta : orderProductMeta.getRelatedProducts()) {
				meta.reFreshClientStartTime();
				meta.reFreshClientEndTime();
			}
		}
		return orderProductMeta;

	}

	/**
	 * Like transToOrderProductMeta but for a list. A null body gives null, and so does a parser
	 * that returns null.
	 */
	private OrderProductMetas transToOrderProductMetas(String content)
			throws DataParserException {
		OrderProductMetas orderProductMetas = (content != null) ? metaParser
				.toOrderProductMetas(content) : null;
		// A null result or a null item list skips the refresh loop.
		List<OrderProductMeta> listItem = (orderProductMetas != null) ? orderProductMetas
				.getItems() : null;
		if (listItem != null && listItem.size() > 0) {
			for (OrderProductMeta itemMeta : listItem) {
				itemMeta.reFreshClientStartTime();
				itemMeta.reFreshClientEndTime();
				// Related products of each item are refreshed too, one level deep.
				if (itemMeta.getRelatedProducts() != null
						&& itemMeta.getRelatedProducts().size() > 0) {
					for (OrderProductMeta meta : itemMeta.getRelatedProducts()) {
						meta.reFreshClientStartTime();
						meta.reFreshClientEndTime();
					}
				}
			}
		}
		return orderProductMetas;
	}

	public ActionMessage productRemove(String productId) throws HttpException,
			DataParserException {
		// A single product id; productBatchRemove sends a list to the same URL.
		List<NameValuePair> params = HttpParamFactory.buildProductId(productId);
		String content = contentFetcher.getContent(
				ZhiyueUrl.productRemoveUrl(), params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage();
	}

	public ActionMessage productBatchRemove(String productIdList)
			throws HttpException, DataParserException {
		// buildProductRemove takes the id list string; the URL is shared with productRemove.
		List<NameValuePair> params = HttpParamFactory
				.buildProductRemove(productIdList);
		String content = contentFetcher.getContent(
				ZhiyueUrl.productRemoveUrl(), params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage();
	}

	public ActionMessage productPin(String productId, boolean pin)
			throws HttpException, DataParserException {
		// true becomes 1 and false becomes 0 before sending.
		List<NameValuePair> params = HttpParamFactory.buildProductPin(
				productId, pin ? "1" : "0");
		String content = contentFetcher.getContent(ZhiyueUrl.productPinUrl(),
				params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage();
	}

	public ActionMessage productBatchPin(String productIdList, boolean pin)
			throws HttpException, DataParserException {
		// Same builder and URL as productPin, with an id list string in place of one id.
		List<NameValuePair> params = HttpParamFactory.buildProductPin(
				productIdList, pin ? "1" : "0");
		String content = contentFetcher.getContent(ZhiyueUrl.productPinUrl(),
				params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage();
	}

	public ActionMessage productBatchOnline(String productIdList, boolean off)
			throws HttpException, DataParserException {
		// off true becomes 1 and false becomes 0.
		List<NameValuePair> params = HttpParamFactory.buildProductOffline(
				productIdList, off ? "1" : "0");
		String content = contentFetcher.getContent(
				ZhiyueUrl.productOnlineUrl(), params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage();
	}

	public OrderProductMetas productList(String userId, String itemId,
			boolean deleted, String offset, String size, String order,
			String asc, String type, String status) throws HttpException,
			DataParserException {
		// Nine filters including the deleted flag, order and asc strings.
		List<NameValuePair> params = HttpParamFactory
				.buildItemIdDeletedOffsetSize(userId, itemId, deleted, offset,
						size, order, asc, type, status);
		String content = contentFetcher.getContent(
				ZhiyueUrl.productListUrl(), params);
		// Goes through the list helper, so a null body gives null.
		return transToOrderProductMetas(content);
	}

	public ProductListClipsMeta productListClips(String productId,
			boolean isGroup) throws HttpException, DataParserException {
		// The group flag is passed through with the product id.
		List<NameValuePair> params = HttpParamFactory.buildProductIdAll(
				productId, isGroup);
		String content = contentFetcher.getContent(
				ZhiyueUrl.productListClipsUrl(), params);
		// A null body gives null.
		return (content != null) ? metaParser
				.toProductListClipsMeta(content) : null;
	}

	public ActionMessage productApplyClip(String productIdList, String clipId)
			throws HttpException, DataParserException {
		// The id list and the clip id are the only fields.
		List<NameValuePair> params = HttpParamFactory.buildProductIdClipId(
				productIdList, clipId);
		String content = contentFetcher.getContent(
				ZhiyueUrl.productApplyClipUrl(), params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage();
	}

	public List<ClipMeta> loadProductClips() throws HttpException,
			DataParserException {
		// Sent without parameters; parsed with toAppColumns into a list of ClipMeta.
		String content = contentFetcher.getContent(
				ZhiyueUrl.productClipsUrl(), null);
		// A null body gives an empty list with capacity 0.
		return (content != null) ? metaParser.toAppColumns(content)
				: new ArrayList<ClipMeta>(0);
	}

	public OrderProductMeta productInfo(String productId) throws HttpException,
			DataParserException {
		// buildProductIdShop takes only the product id.
		List<NameValuePair> params = HttpParamFactory.buildProductIdShop(
				productId);
		String content = contentFetcher.getContent(
				ZhiyueUrl.productInfoUrl(), params);
		// Same helper as createOrderProduct, so the time fields are refreshed and a null body
		// gives an empty meta.
		return transToOrderProductMeta(content);
	}

	public Map<String, String> getCommitmentInfo(String commitment)
			throws HttpException, DataParserException {
		// The commitment string is the only parameter.
		List<NameValuePair> params = HttpParamFactory
				.buildGetCommitmentInfo(commitment);
		String content = contentFetcher.getContent(
				ZhiyueUrl.getCommitmentInfoUrl(), params);
		// A null body gives an empty HashMap.
		return (content != null) ? metaParser.toMap(content)
				: new HashMap<String, String>();
	}

	public ShareInfoMeta getShareInfo(String productId) throws HttpException,
			DataParserException {
		// The product id is the only parameter.
		List<NameValuePair> params = HttpParamFactory
				.buildGetShareInfo(productId);
		String content = contentFetcher.getContent(ZhiyueUrl.getShareInfoUrl(),
				params);
		// A null body gives a new empty ShareInfoMeta.
		return (content != null) ? metaParser.toShareInfoMeta(content)
				: new ShareInfoMeta();

	}

	public ActionMessage productRequestNotice(String productId, int action)
			throws HttpException, DataParserException {
		// The int action is passed through with the product id.
		List<NameValuePair> params = HttpParamFactory.buildProductIdAction(
				productId, action);
		String content = contentFetcher.getContent(
				ZhiyueUrl.productRequestNoticeUrl(), params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage();
	}

	public ActionMessage productReceiveNotice(String productId)
			throws HttpException, DataParserException {
		// The product id is the only parameter.
		List<NameValuePair> params = HttpParamFactory.buildProductId(productId);
		String content = contentFetcher.getContent(
				ZhiyueUrl.productReceiveNoticeUrl(), params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage();
	}

	/*-------------contact----------------*/

	public Contact contactGet() throws HttpException, DataParserException {
		// An empty list is passed instead of null, so the request has no form fields.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String content = contentFetcher.getContent(
				ZhiyueUrl.userContactUrl(), params);
		// A null body gives a new empty Contact.
		return (content != null) ? metaParser.toContact(content)
				: new Contact();
	}

	public String contactGetRaw() throws HttpException {
		// Same request as contactGet, but the raw body is returned.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		return contentFetcher.getContent(ZhiyueUrl.userContactUrl(), params);
	}

	public Contact contactUpdate(String name, String address, String phone)
			throws HttpException, DataParserException {
		// Name, address and phone are saved; the reply is parsed as the stored Contact.
		List<NameValuePair> params = HttpParamFactory.buildCreateContact(name,
				address, phone);
		String content = contentFetcher.getContent(
				ZhiyueUrl.userSaveContactUrl(), params);
		return (content != null) ? metaParser.toContact(content)
				: new Contact();
	}

	/*-------------other----------------*/

	public OrderItemMetas getShopItems(String clipId, String tag,
			String offset, String size) throws HttpException,
			DataParserException {
		// Clip, tag, offset and size page through the shops.
		List<NameValuePair> params = HttpParamFactory.buildClipTagOffsetSize(
				clipId, tag, offset, size);
		String content = contentFetcher.getContent(
				ZhiyueUrl.orderShopsUrl(), params);
		// A null body gives a new OrderItemMetas from the no-argument constructor, unlike the
		// null-argument form used elsewhere.
		return (content != null) ? metaParser.toOrderItemsMetas(content)
				: new OrderItemMetas();
	}

	public ActionMessage orderLike(String itemId) throws HttpException,
			DataParserException {
		// The item id is the only parameter.
		List<NameValuePair> param = HttpParamFactory.buildItemId(itemId);
		String content = contentFetcher.getContent(ZhiyueUrl.orderLikeUrl(),
				param);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage();
	}

	public ActionMessage orderUnlike(String itemId) throws HttpException,
			DataParserException {
		List<NameValuePair> param = HttpParamFactory.buildItemId(itemId);
		// Same parameters as orderLike, sent to the unlike URL.
		String content = contentFetcher.getContent(
				ZhiyueUrl.orderUnlikeUrl(), param);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage();
	}

	public OrderItemMetas orderLiked(String offset, String size)
			throws HttpException, DataParserException {
		// Offset and size page through liked items.
		List<NameValuePair> params = HttpParamFactory.buildOffsetSize(offset,
				size);
		String content = contentFetcher.getContent(ZhiyueUrl.orderLikedUrl(),
				params);
		return (content != null) ? metaParser.toOrderItemsMetas(content)
				: new OrderItemMetas();
	}

	public Map<String, String> orderStatus(List<String> ids)
			throws HttpException, DataParserException {
		// buildIdList takes the list as is; orderMemberStatus below joins its ids into one string
		// instead.
		List<NameValuePair> params = HttpParamFactory.buildIdList(ids);
		String content = contentFetcher.getContent(ZhiyueUrl.orderStatusUrl(),
				params);
		// A null body gives an empty TreeMap rather than a HashMap.
		return (content != null) ? metaParser.toMap(content)
				: new TreeMap<String, String>();
	}

	public OrderItemMeta orderOpenMember(String itemId, String intro)
			throws HttpException, DataParserException {
		// The item id and the intro text are the only fields.
		List<NameValuePair> params = HttpParamFactory.buildItemIntro(itemId,
				intro);
		String content = contentFetcher.getContent(
				ZhiyueUrl.orderOpenMemberUrl(), params);
		// A null body gives a new empty OrderItemMeta.
		return (content != null) ? metaParser.toOrderItemsMeta(content)
				: new OrderItemMeta();
	}

	public ActionMessage orderJoinMember(String itemId) throws HttpException,
			DataParserException {
		// The item id is the only parameter.
		List<NameValuePair> params = HttpParamFactory.buildItemId(itemId);
		String content = contentFetcher.getContent(
				ZhiyueUrl.orderJoinMemberUrl(), params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage();
	}

	public ActionMessage orderRemoveMember(String itemId) throws HttpException,
			DataParserException {
		// Same parameter as orderJoinMember, sent to the remove URL.
		List<NameValuePair> params = HttpParamFactory.buildItemId(itemId);
		String content = contentFetcher.getContent(
				ZhiyueUrl.orderRemoveMemberUrl(), params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage();
	}

	public OrderMemberMetas orderMembers(String itemId, String offset)
			throws HttpException, DataParserException {
		// Item id and offset page through the members.
		List<NameValuePair> params = HttpParamFactory.buildItemIdOffset(itemId,
				offset);
		String content = contentFetcher.getContent(
				ZhiyueUrl.orderMembersUrl(), params);
		return (content != null) ? metaParser.toOrderMemberMetas(content)
				: new OrderMemberMetas(null);
	}

	public VoSendSmsResult smsCheck(String phone) throws HttpException,
			DataParserException {
		// The phone is the only parameter.
		List<NameValuePair> params = HttpParamFactory.buildPhone(phone);
		String content = contentFetcher.getContent(ZhiyueUrl.smsCheckUrl(),
				params);
		// A null body gives null.
		return (content != null) ? metaParser.toSendSmsResult(content) : null;
	}

	public Map<String, String> orderMemberStatus(List<String> ids)
			throws HttpException, DataParserException {
		// Ids are joined into one string with ; as separator, so ids 7 and 9 are sent as 7;9.
		String idStr = StringUtils.join(ids, ";");
		List<NameValuePair> params = HttpParamFactory.buildIds(idStr);
		String content = contentFetcher.getContent(
				ZhiyueUrl.orderMemberStatusUrl(), params);
		// A null body gives an empty TreeMap, as in orderStatus.
		return (content != null) ? metaParser.toMap(content)
				: new TreeMap<String, String>();
	}

	public String myMember(String offset, String size) throws HttpException {
		// Offset and size page through the member list; the raw body is returned.
		List<NameValuePair> params = HttpParamFactory.buildOffsetSize(offset,
				size);
		return contentFetcher.getContent(ZhiyueUrl.myMembersUrl(), params);
	}

	public ActionMessage memberGroupNotice(String notice,String itemId) throws HttpException, DataParserException{
		// The notice text and the item id form the message.
		List<NameValuePair> param = HttpParamFactory.buildTextItemId(notice, itemId);
		String content = contentFetcher.getContent(ZhiyueUrl.orderMessageUrl(), param);
		return (content != null) ? new ActionMessage(metaParser.toActionResult(content)) : new ActionMessage();
	}

	/*-------------refund----------------*/

	public ActionMessage refundApply(String orderId) throws HttpException,
			DataParserException {
		// The order id is the only parameter.
		List<NameValuePair> params = HttpParamFactory.buildOrderId(orderId);
		String content = contentFetcher.getContent(
				ZhiyueUrl.refundApplyUrl(), params);
		// A null body gives an ActionMessage built with -1 and an empty message, unlike the
		// no-argument default used by most methods.
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage(-1, "");

	}

	public ActionMessage refundConfirm(String orderId) throws HttpException,
			DataParserException {
		// Same parameter as refundApply, sent to the confirm URL.
		List<NameValuePair> params = HttpParamFactory.buildOrderId(orderId);
		String content = contentFetcher.getContent(
				ZhiyueUrl.refundConfirmUrl(), params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage(-1, "");
	}

	public ActionMessage refundDeny(String orderId) throws HttpException,
			DataParserException {
		// Same parameter as refundApply, sent to the deny URL.
		List<NameValuePair> params = HttpParamFactory.buildOrderId(orderId);
		String content = contentFetcher
				.getContent(ZhiyueUrl.refundDenyUrl(), params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage(-1, "");
	}

	public ActionMessage refundComplain(String orderId, String reasion)
			throws HttpException, DataParserException {

		// The order id and the reason text make up the complaint.
		List<NameValuePair> params = HttpParamFactory.buildRefundComplain(
				orderId, reasion);
		String content = contentFetcher.getContent(
				ZhiyueUrl.refundComplainUrl(), params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage(-1, "");
	}

	public ActionMessage orderCancel(String orderId, String reason,
			String remark) throws HttpException, DataParserException {
		// Order id, reason and remark are sent to the cancel URL.
		List<NameValuePair> params = HttpParamFactory.buildOrderCancle(orderId,
				reason, remark);
		String content = contentFetcher.getContent(
				ZhiyueUrl.orderCancelUrl(), params);
		// Same -1 fallback as the refund calls.
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage(-1, "");
	}

	public ActionMessage addReview(String productId, String orderId,
			String review, String images, int rate) throws HttpException,
			DataParserException {
		// The int rate is passed to the factory with the review text and images.
		List<NameValuePair> params = HttpParamFactory.buildAddReview(productId,
				orderId, review, images, rate);
		String content = contentFetcher.getContent(ZhiyueUrl.addReview(),
				params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage(-1, "");
	}

	public ActionMessage removeReview(String productId, String reviewId)
			throws HttpException, DataParserException {
		// The product id and the review id select the review.
		List<NameValuePair> params = HttpParamFactory.buildRemoveReview(
				productId, reviewId);
		String content = contentFetcher
				.getContent(ZhiyueUrl.removeReview(), params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage(-1, "");
	}

	public List<String> getCancelReasons() throws HttpException,
			DataParserException {
		// Sent without parameters.
		String content = contentFetcher.getContent(
				ZhiyueUrl.getCancelReasons(), null);
		// A null body gives an empty ArrayList.
		return (content != null) ? metaParser.toStringArray(content)
				: new ArrayList<String>();
	}

	public ProductReviewMetas getReviews(String id, String offset,
			boolean isProductId) throws HttpException, DataParserException {
		// The isProductId flag tells the factory how to read id.
		List<NameValuePair> params = HttpParamFactory.buildGetReview(id, offset,
				isProductId);
		String content = contentFetcher
				.getContent(ZhiyueUrl.getReviews(), params);
		// A null body gives a ProductReviewMetas built with null.
		return (content != null) ? metaParser.toProductReviews(content)
				: new ProductReviewMetas(null);
	}

	public AccountInfoMeta accountInfo(String itemId) throws HttpException,
			DataParserException {
		// The item id is the only parameter.
		List<NameValuePair> params = HttpParamFactory.buildItemId(itemId);
		String content = contentFetcher.getContent(
				ZhiyueUrl.accountInfoUrl(), params);
		// A null body gives null.
		return (content != null) ? metaParser.toAccountInfoMeta(content) : null;
	}

	public AccountInfoMeta accountSet(String itemId, String account,
			String name, String certId, String bankName, String branchName,
			String code) throws HttpException, DataParserException {
		// Account, name, certificate id, bank, branch and code are set for the item.
		List<NameValuePair> params = HttpParamFactory.buildAccountSet(itemId,
				account, name, certId, bankName, branchName, code);
		String content = contentFetcher.getContent(
				ZhiyueUrl.accountSetUrl(), params);
		return (content != null) ? metaParser.toAccountInfoMeta(content) : null;
	}

	public VoSendSmsResult accountSms() throws HttpException,
			DataParserException {
		// Sent without parameters; a null body gives null.
		String content = contentFetcher.getContent(
				ZhiyueUrl.accountSmsUrl(), null);
		return (content != null) ? metaParser.toSendSmsResult(content) : null;
	}


    public AccountInfoMeta withdrawApply(String itemId, Float amount, String password) throws HttpException, DataParserException {
        // The boxed Float amount and the password go to the factory with the item id.
        List<NameValuePair> params = HttpParamFactory.buildWithdrawApply(itemId, amount, password);
        String content = contentFetcher.getContent(ZhiyueUrl.withdrawApplyUrl(), params);
        return content != null ? metaParser.toAccountInfoMeta(content) : null;
    }

    public OrderWithdrawMetas withdrawList(String itemId, int status, String offset, String size) throws HttpException, DataParserException {
        // The int status is passed between item id and offset.
        List<NameValuePair> params = HttpParamFactory.buildItemIdStatusOffsetSize(itemId, status, offset, size);
        String content = contentFetcher.getContent(ZhiyueUrl.withdrawListUrl(), params);
        return content != null ? metaParser.toOrderWithdrawMetas(content) : null;
    }

    public List<BankInfoMeta> withdrawBanks() throws HttpException, DataParserException {
        // A null body gives an empty ArrayList.
        String content = contentFetcher.getContent(ZhiyueUrl.withdrawBanksUrl(), null);
        return content != null ? metaParser.toWithdrawBanks(content) : new ArrayList<BankInfoMeta>();
    }

    public ActionMessage orderSetOnlinePay(String itemId, boolean enable) throws HttpException, DataParserException {
        // The same item id and enable builder is used by orderSetCashPay.
        List<NameValuePair> params = HttpParamFactory.buildItemIdEnable(itemId, enable);
        String content = contentFetcher.getContent(ZhiyueUrl.orderSetOnlinePayUrl(), params);
        // A null body gives the -1 fallback message.
        return content != null ? new ActionMessage(metaParser.toActionResult(content)) : new ActionMessage(-1, "");
    }

    public ActionMessage orderSetCashPay(String itemId, boolean enable) throws HttpException, DataParserException {
        // Same builder as orderSetOnlinePay, sent to the cash pay URL.
        List<NameValuePair> params = HttpParamFactory.buildItemIdEnable(itemId, enable);
        String content = contentFetcher.getContent(ZhiyueUrl.orderSetCashPayUrl(), params);
        return content != null ? new ActionMessage(metaParser.toActionResult(content)) : new ActionMessage(-1, "");
    }

    public VoActionResult grabSubscribe(String grabId) throws HttpException, DataParserException {
        // The grab id travels as the generic id parameter.
        List<NameValuePair> params = HttpParamFactory.buildId(grabId);
        String content = contentFetcher.getContent(ZhiyueUrl.grabSubscribeUrl(), params);
        // The body goes straight to toActionResult, so MetaParser alone decides what a missing
        // body gives.
        return metaParser.toActionResult(content);
    }

    public DiscountMeta orderGetDiscount(String productId, String code, int amount) throws HttpException, DataParserException {
        // Product id, code and the int amount are sent.
        List<NameValuePair> params = HttpParamFactory.buildProductIdCodeAmount(productId,code,amount);
        String content = contentFetcher.getContent(ZhiyueUrl.orderGetDiscountUrl(),params);
        // A null body gives null.
        return content != null ? metaParser.toDiscountMeta(content) : null;
    }

    public ShareStatMeta orderGetShareStat(String productId) throws HttpException, DataParserException {
        // The product id is the only parameter.
        List<NameValuePair> params = HttpParamFactory.buildProductId(productId);
        String content = contentFetcher.getContent(ZhiyueUrl.orderGetShareStatUrl(),params);
        return content != null ? metaParser.toShareStatMeta(content) : null;
    }

    public String getSpCats() throws HttpException {
        // An empty list is passed, so the request has no form fields.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        return contentFetcher.getContent(ZhiyueUrl.spCatsUrl(),params);
    }

    public String getSpList(String id, String offset, String size) throws HttpException {
        // Id, offset and size page through the list; the raw body is returned.
        List<NameValuePair> params=HttpParamFactory.buildIdOffsetSize(id,offset,size);
        return contentFetcher.getContent(ZhiyueUrl.spListUrl(),params);
    }

    public ActionMessage spLike(String id) throws HttpException, DataParserException {
        // The id is the only parameter.
        List<NameValuePair> param = HttpParamFactory.buildId(id);
        String content = contentFetcher.getContent(ZhiyueUrl.spLikeUrl(),param);
        return content!=null ? new ActionMessage(metaParser.toActionResult(content)) : new ActionMessage();
    }
    public ActionMessage spUnlike(String id) throws HttpException, DataParserException {
        // Same parameter as spLike, sent to the unlike URL.
        List<NameValuePair> param = HttpParamFactory.buildId(id);
        String content = contentFetcher.getContent(ZhiyueUrl.spUnlikeUrl(),param);
        return content!=null ? new ActionMessage(metaParser.toActionResult(content)) : new ActionMessage();
    }

    public String getSpLikeList(String offset, String size) throws HttpException {
        // Offset and size page through the liked items; the raw body is returned.
        List<NameValuePair> params=HttpParamFactory.buildOffsetSize(offset,size);
        return contentFetcher.getContent(ZhiyueUrl.spLikedUrl(), params);
    }

    public String getSpLikeStatus(List<String> ids) throws HttpException {
        // The ids go as a list; the raw status body is returned.
        List<NameValuePair> params=HttpParamFactory.buildIdList(ids);
        return contentFetcher.getContent(ZhiyueUrl.spStatusUrl(),params);
    }

    public PortalRegions getPortalRegions(
            String appId, String deviceId, String lbs, String offset, String size) throws HttpException, DataParserException {
        // App id, device id, location, offset and size page through the regions.
        List<NameValuePair> params = HttpParamFactory.buildAppIdOffsetSize(appId, deviceId, lbs, offset, size);
        String content = contentFetcher.getContent(ZhiyueUrl.portalRegionsUrl(),params);
        // A null body gives a new empty PortalRegions.
        return content != null ? metaParser.toPortalRegions(content) : new PortalRegions();
    }

    public PortalRegions searchPortalRegions(
            String key, String appId, String deviceId, String lbs, String offset, String size) throws HttpException, DataParserException {
        // The search key is added in front of the fields getPortalRegions sends.
        List<NameValuePair> params = HttpParamFactory.buildSearchRegion(key, appId, deviceId, lbs, offset, size);
        String content = contentFetcher.getContent(ZhiyueUrl.portalSearchRegionDomainUrl(), params);
        return content != null ? metaParser.toPortalRegions(content) : new PortalRegions();
    }

    public PortalRegion portalSetRegion(String regionId) throws HttpException, DataParserException {
        // The region id is the only parameter.
        List<NameValuePair> param = HttpParamFactory.buildRegion(regionId);
        String content = contentFetcher.getContent(ZhiyueUrl.portalSetRegionUrl(),param);
        return content != null ? metaParser.toPortalRegion(content) : new PortalRegion();
    }
    public PortalStartup portalStartup(String pArg) throws HttpException, DataParserException {
        // pArg is the only parameter.
        List<NameValuePair> params = HttpParamFactory.buildPortalStartup(pArg);
        String content = contentFetcher.getContent(ZhiyueUrl.portalStartupUrl(),params);
        return content != null ? metaParser.toPortalStartup(content) : new PortalStartup();
    }

    /**
     * Parses one coupon and calls its two refresh methods; a null body gives an empty coupon that
     * is still refreshed.
     */
    private CouponItemMeta transToCouponItemMeta(String content) throws DataParserException {
        CouponItemMeta item = content != null ? metaParser.toCouponItemMeta(content) : new CouponItemMeta();
        item.reFreshClientStartTime();
        item.reFreshClientEndTime();
        return item;
    }

    private CouponItemMetas transToCouponItemMetas(String content) throws DataParserException {
        // A null body gives a CouponItemMetas built with null, so the item list below may be null.
        CouponItemMetas couponItemMetas = content != null ? metaParser.toCouponItemMetas(content) : new CouponItemMetas(null);
        List<CouponItemMeta> items = couponItemMetas.getItems();
        // A null or empty item list skips the refresh loop.
        if (items != null && items.size() > 0) {
            for (CouponItemMeta item : items) {
                item.reFreshClientStartTime();
                item.reFreshClientEndTime();
            }
        }
        return couponItemMetas;
    }

    private CouponClipMetas transToCouponClipMetas(String content) throws DataParserException {
        // Same steps as transToCouponItemMetas for the clip result.
        CouponClipMetas couponClipMetas = content != null ? metaParser.toCouponClipMetas(content) : new CouponClipMetas(null);
        List<CouponItemMeta> items = couponClipMetas.getItems();
        if (items != null && items.size() > 0) {
            for (CouponItemMeta item : items) {
                item.reFreshClientStartTime();
                item.reFreshClientEndTime();
            }
        }
        return couponClipMetas;
    }

    public CouponItemMeta createCoupon(String shopItemId, String title, String images, String desc, String from, String to,
                                       int total, String startTime) throws HttpException, DataParserException {
        // The int total and the start time are sent with the coupon fields.
        List<NameValuePair> params = HttpParamFactory.buildCreateCoupon(shopItemId, title, images, desc, from, to, total, startTime);
        String content = contentFetcher.getContent(ZhiyueUrl.couponAddUrl(), params);
        // Goes through the coupon helper, so the time fields are refreshed.
        return transToCouponItemMeta(content);
    }

    public CouponItemMeta updateCoupon(String couponId, String title, String images, String desc, String from, String to, int total)
            throws HttpException, DataParserException {
        // Same fields as createCoupon without the start time, keyed by coupon id.
        List<NameValuePair> params = HttpParamFactory.buildUpdateCoupon(couponId, title, images, desc, from, to, total);
        String content = contentFetcher.getContent(ZhiyueUrl.couponEditUrl(), params);
        return transToCouponItemMeta(content);
    }

    public ActionMessage removeCoupon(String couponId) throws HttpException, DataParserException {
        // The coupon id is the only parameter.
        List<NameValuePair> params = HttpParamFactory.buildCouponId(couponId);
        String content = contentFetcher.getContent(ZhiyueUrl.couponRemoveUrl(), params);
        return content != null ? new ActionMessage(metaParser.toActionResult(content)) : new ActionMessage();
    }

    public CouponItemMetas getCouponItems(String shopItemId, int status) throws HttpException, DataParserException {
        // The shop item id and the int status select the coupons.
        List<NameValuePair> params = HttpParamFactory.buildItemIdStatus(shopItemId, status);
        String content = contentFetcher.getContent(ZhiyueUrl.couponShopUrl(), params);
        return transToCouponItemMetas(content);
    }

    public CouponItemMetas getCouponUsers(String couponId, String offset, String size) throws HttpException, DataParserException {
        // Coupon id, offset and size page through the users.
        List<NameValuePair> params = HttpParamFactory.buildCouponIdOffsetSize(couponId, offset, size);
        String content = contentFetcher.getContent(ZhiyueUrl.couponUsersUrl(), params);
        return transToCouponItemMetas(content);
    }

    public String getCouponMy(int status, String offset) throws HttpException {
        // The int status and the offset select the page; the raw body is returned.
        List<NameValuePair> params = HttpParamFactory.buildStatusOffset(status, offset);
        String content = contentFetcher.getContent(ZhiyueUrl.couponMyUrl(), params);
        return content;
    }

    public CouponItemMeta getCouponForCustomer(String couponId, String lat, String lng) throws HttpException, DataParserException {
        // Adds the value from getSec() to the coupon id and location.
        List<NameValuePair> params = HttpParamFactory.buildGetCoupon(couponId, lat, lng, getSec());
        String content = contentFetcher.getContent(ZhiyueUrl.couponGetUrl(), params);
        return transToCouponItemMeta(content);
    }

    public CouponItemMeta removeCouponForCustomer(String couponNum) throws HttpException, DataParserException {
        // The coupon number is the only parameter.
        List<NameValuePair> params = HttpParamFactory.buildNum(couponNum);
        String content = contentFetcher.getContent(ZhiyueUrl.couponRemoveInstUrl(), params);
        return transToCouponItemMeta(content);
    }

    public CouponItemMeta previewCoupon(String couponNum) throws HttpException, DataParserException {
        // Same parameter as removeCouponForCustomer, sent to the coupon instance URL.
        List<NameValuePair> params = HttpParamFactory.buildNum(couponNum);
        String content = contentFetcher.getContent(ZhiyueUrl.couponInstUrl(), params);
        return transToCouponItemMeta(content);
    }

    public OrderOrderMeta previewOrder(String orderNum) throws HttpException, DataParserException {
        // Adds the value from getSec() to the order number.
        List<NameValuePair> params = HttpParamFactory.buildNumSec(orderNum, getSec());
        String content = contentFetcher.getContent(ZhiyueUrl.orderUseUrl(), params);
        // A null body gives a new empty OrderOrderMeta.
        return content != null ? metaParser.toOrderOrderMeta(content) : new OrderOrderMeta();
    }

    public SpItem getSpShopInfo(String spId) throws HttpException, DataParserException {
        // The shop id is the only parameter.
        List<NameValuePair> params = HttpParamFactory.buildSpInfo(spId);
        String content = contentFetcher.getContent(ZhiyueUrl.spInfoUrl(), params);
        // A null body gives a new empty SpItem.
        return content != null ? metaParser.toSpItem(content) : new SpItem();
    }

    public CouponItemMeta verifyCoupon(String couponNum) throws HttpException, DataParserException {
        // Same builder as previewOrder, with a coupon number, sent to the use URL.
        List<NameValuePair> params = HttpParamFactory.buildNumSec(couponNum, getSec());
        String content = contentFetcher.getContent(ZhiyueUrl.couponUseUrl(), params);
        return transToCouponItemMeta(content);
    }

    public CouponClipMetas getCouponClip(String clip, String tagId, String offset, String size) throws HttpException, DataParserException {
        // Clip, tag, offset and size page through the coupons.
        List<NameValuePair> params = HttpParamFactory.buildClipTagOffsetSize(clip, tagId, offset, size);
        String content = contentFetcher.getContent(ZhiyueUrl.couponClipUrl(), params);
        return transToCouponClipMetas(content);
    }

    public CouponItemMeta getCouponInfo(String couponId) throws HttpException, DataParserException {
        // The coupon id travels as the generic id parameter.
        List<NameValuePair> params = HttpParamFactory.buildId(couponId);
        String content = contentFetcher.getContent(ZhiyueUrl.couponInfoUrl(), params);
        return transToCouponItemMeta(content);
    }

    public CouponItemMeta updateCouponParam(String couponId, String key, String val) throws HttpException, DataParserException {
        // One key and value pair per call, keyed by the coupon id.
        List<NameValuePair> params = HttpParamFactory.buildUpdateCouponParam(couponId, key, val);
        String content = contentFetcher.getContent(ZhiyueUrl.couponUpdateParamUrl(), params);
        return transToCouponItemMeta(content);
    }

    public QiniuMeta getQiniuInfo() throws HttpException, DataParserException {
        // An empty list is passed, so the request has no form fields.
        String content = contentFetcher.getContent(ZhiyueUrl.uploadQiniuUrl(), new ArrayList<NameValuePair>());
        // A null body gives a new empty QiniuMeta.
        return content != null ? metaParser.toQiniuMeta(content) : new QiniuMeta();
    }

    public ActionMessage uploadRotate(String id, String degree, String newId) throws HttpException, DataParserException {
        // The image id, the degree string and the new id are passed through.
        List<NameValuePair> params = HttpParamFactory.buildRotate(id, degree, newId);
        String content = contentFetcher.getContent(ZhiyueUrl.uploadRotateUrl(), params);
        return content != null ? new ActionMessage(metaParser.toActionResult(content)) : new ActionMessage();
    }

    public String getScoreRules() throws HttpException {
        // An empty list is passed; the raw rules body is returned.
        return contentFetcher.getContent(ZhiyueUrl.scoreRulesUrl(), new ArrayList<NameValuePair>());
    }

    public AdItemMetas getAd() throws HttpException, DataParserException {
        // A null body gives a new empty AdItemMetas.
        String content = contentFetcher.getContent(ZhiyueUrl.adUrl(), new ArrayList<NameValuePair>());
        return content != null ? metaParser.toAdItemMetas(content) : new AdItemMetas();
    }

    public ArticleIssue getIssue(String itemId) throws HttpException, DataParserException {
        // The item id is the only parameter.
        List<NameValuePair> params = HttpParamFactory.buildItemId(itemId);
        String content = contentFetcher.getContent(ZhiyueUrl.issueUrl(), params);
        return content != null ? metaParser.toArticleIssue(content) : new ArticleIssue();
    }

    public OrderPayParams getPayParams(String orderId, String payMethodId, String orderType) throws HttpException, DataParserException {
        // The same order, method and type builder as orderOrder, sent to the pay params URL.
        List<NameValuePair> params = HttpParamFactory.buildOrderPayMethod(orderId, payMethodId, orderType);
        String content = contentFetcher.getContent(ZhiyueUrl.orderGetPayParamsUrl(), params);
        // A null body gives a new empty OrderPayParams.
        return content != null ? metaParser.toOrderPayParams(content) : new OrderPayParams();
    }

    public ActionMessage orderPayResult(String orderId, String payMethodId, String orderType) throws HttpException, DataParserException {
        // The result builder takes the same three values as the params builder.
        List<NameValuePair> params = HttpParamFactory.buildOrderPayMethodResult(orderId, payMethodId, orderType);
        String content = contentFetcher.getContent(ZhiyueUrl.orderPayResultUrl(), params);
        // Parsed directly with toActionMessage; a null body gives a default ActionMessage.
        return content != null ? metaParser.toActionMessage(content) : new ActionMessage();
    }

    public OrderPayParams getGrabPayParams(String grabId, String payMethodId) throws HttpException, DataParserException {
        // The grab id and the pay method id are the only fields.
        List<NameValuePair> params = HttpParamFactory.buildGrabPayMethod(grabId, payMethodId);
        String content = contentFetcher.getContent(ZhiyueUrl.grabGetPayParamsUrl(), params);
        return content != null ? metaParser.toOrderPayParams(content) : new OrderPayParams();
    }

    public GrabActionMessage grabPayResult(String grabId, String payMethodId) throws HttpException, DataParserException {
        // Same two values, built by the result builder for the grab result URL.
        List<NameValuePair> params = HttpParamFactory.buildGrabPayMethodResult(grabId, payMethodId);
        String content = contentFetcher.getContent(ZhiyueUrl.grabPayResultUrl(), params);
        // A null body gives a new empty GrabActionMessage.
        return content != null ? metaParser.toGrabActionMessage(content) : new GrabActionMessage();
    }

    public GrabWinDetailMeta grabWinDetail(String id, String itemId) throws HttpException, DataParserException {
        // The id and the item id select the win detail.
        List<NameValuePair> param = HttpParamFactory.buildIdAndItemId(id, itemId);
        String content = contentFetcher.getContent(ZhiyueUrl.grabWinDetailUrl(), param);
        // A null body gives null.
        return content != null ? metaParser.toGrabWinDetailMeta(content) : null;
    }

    public List<GrabWinnerFloorMeta> getGrabWinnerFloorMetaList(String id) throws HttpException, DataParserException {
        // The id is the only parameter.
        List<NameValuePair> params = HttpParamFactory.buildId(id);
        String content = contentFetcher.getContent(ZhiyueUrl.getGrabWinnerFloorUrl(), params);
        return content != null ? metaParser.toGrabWinnerFloorMetaList(content) : null;
    }

    public ActionMessage doLikeToGrabWinner(String id, String type, String userId, String action) throws HttpException, DataParserException {
        // Id, type, user id and action are passed through.
        List<NameValuePair> params = HttpParamFactory.buildDoLikeToGrabWinner(id, type, userId, action);
        String content = contentFetcher.getContent(ZhiyueUrl.doLikeToGrabWinnerUrl(), params);
        return content != null ? metaParser.toActionMessage(content) : new ActionMessage();
    }

    public GrabWinBoardMeta loadMoreGrabResultListData(String id, String type, String offset, String size) throws HttpException, DataParserException {
        // Id, type, offset and size page through the results.
        List<NameValuePair> params = HttpParamFactory.buildLoadMoreGrabResultListData(id, type, offset, size);
        String content = contentFetcher.getContent(ZhiyueUrl.loadMoreGrabResultListDataUrl(), params);
        // A null body gives a new empty GrabWinBoardMeta.
        return content != null ? metaParser.toGrabWinBoardMeta(content) : new GrabWinBoardMeta();
    }

    public ProductClipMetas getProductClip(String clip, String order, String lbs, String offset, String size, String productType, String nextStatus) throws HttpException, DataParserException {
        // Seven fields including product type and next status.
        List<NameValuePair> params = HttpParamFactory.buildClipOrderLbsOffsetSize(clip, order, lbs, offset, size, productType, nextStatus);
        String content = contentFetcher.getContent(ZhiyueUrl.productClipUrl(), params);
        // The clip helper refreshes each product's time fields.
        return transToProductClipMetas(content);
    }

    public TopicListBeans loadTopicListData(String offset, String size) throws HttpException, DataParserException {
        // Offset and size page through the topics.
        List<NameValuePair> params = HttpParamFactory.buildTopicListData(offset, size);
        String content = contentFetcher.getContent(ZhiyueUrl.loadTopicListDataUrl(), params);
        // The body goes straight to toTopicListBeans, with no fallback in this method.
        return metaParser.toTopicListBeans(content);
    }

    public TopicListBeans searchSubjectData(final String keyword, final String offset, final String size) throws HttpException, DataParserException {
        // Keyword, offset and size make up the search.
        List<NameValuePair> params = HttpParamFactory.buildSearchSubjectData(keyword, offset, size);
        String content = contentFetcher.getContent(ZhiyueUrl.searchSubjectDataUrl(), params);
        return metaParser.toTopicListBeans(content);
    }

    public ProductClipMetas getGroupClip(String clip, String status, String offset, String size) throws HttpException, DataParserException {
        // Clip, status, offset and size page through the group products.
        List<NameValuePair> params = HttpParamFactory.buildClipGroupOffsetSize(clip, status, offset, size);
        String content = contentFetcher.getContent(ZhiyueUrl.groupClipUrl(), params);
        return transToProductClipMetas(content);
    }


	public GrabResultMeta getGrabList(String type, String offset, String size)
			throws HttpException, DataParserException {
		List<NameValuePair> params;
		String content;

		// Type, offset and size page through the grabs.
		params = HttpParamFactory.buildGrabListOffsetSize(
					type, offset, size);

		content = contentFetcher.getContent(ZhiyueUrl.grabListUrl(), params);

		// The body goes straight to toGrabResultMeta; getMyGrabMetas instead falls back to an
		// empty result.
		return metaParser.toGrabResultMeta(content);
	}

	public GrabWinnerMetas getGrabWinners(String id) throws HttpException,
			DataParserException {
		List<NameValuePair> params;
		String content;

		// The id travels as the generic id parameter.
		params = HttpParamFactory.buildId(id);

		content = contentFetcher.getContent(ZhiyueUrl.grabWinnersUrl(), params);

		// The body goes straight to toGrabWinnerMeta.
		return metaParser.toGrabWinnerMeta(content);
	}

	/**
	 * Same refresh steps as transToOrderProductMetas, but a null body gives a ProductClipMetas
	 * built with null rather than null.
	 */
	private ProductClipMetas transToProductClipMetas(String content)
			throws DataParserException {
		ProductClipMetas productClipMetas;
		if (content != null) {
			productClipMetas = metaParser.toProductClipMetas(content);
		} else {
			productClipMetas = new ProductClipMetas(null);
		}
		// 剪切板里面文章也需要刷新时间
		List<OrderProductMeta> listItem = productClipMetas.getItems();
		// A null or empty item list skips the refresh loop.
		if (listItem != null && listItem.size() > 0) {
			for (OrderProductMeta itemMeta : listItem) {
				itemMeta.reFreshClientStartTime();
				itemMeta.reFreshClientEndTime();
				// Related products of each item are refreshed one level deep.
				if (itemMeta.getRelatedProducts() != null
						&& itemMeta.getRelatedProducts().size() > 0) {
					for (OrderProductMeta meta : itemMeta.getRelatedProducts()) {
						meta.reFreshClientStartTime();
						meta.reFreshClientEndTime();
					}
				}
			}
		}
		return productClipMetas;
	}

	/**
	 * @param type
	 *            大类型
	 * @param offset
	 *            偏移量的产品id
	 * @param size
	 *            size
	 * @param lbs
	 *            用户当前地理位置
	 * @param isSell
	 *            文章是否在售
	 * @throws HttpException
	 */
	public String getAppStreet(String type, String offset, String size,
			String lbs, boolean isSell) throws HttpException {
		List<NameValuePair> params;

		String content;

		// isSell is passed to the factory with type, offset, size and location.
		params = HttpParamFactory.buildTypeOffsetSizeLbsCounts(type, offset,
				size, lbs, isSell);
		content = contentFetcher.getContent(ZhiyueUrl.appStreetUrl(), params);
		// The raw body is returned unparsed.
		return content;
	}

	public ProductRecommendMeta productRecommend(String word, String productId)
			throws HttpException, DataParserException {
		List<NameValuePair> params;
		String content;
		// The word and the product id are the only fields.
		params = HttpParamFactory.buildRecommendWord(word, productId);
		content = contentFetcher.getContent(ZhiyueUrl.productRecommendUrl(),
				params);
		// A null body gives a new empty ProductRecommendMeta.
		return content != null ? metaParser.toProductRecommendMeta(content)
				: new ProductRecommendMeta();
	}

	public LikeCommentMeta likeComment(String commentId, int action)
			throws HttpException, DataParserException {
		List<NameValuePair> params;
		String content;
		// The comment id and the int action are sent.
		params = HttpParamFactory.buildLikeComment(commentId, action);
		content = contentFetcher.getContent(ZhiyueUrl.articleLikeCommentUrl(), params);
		// A null body gives a new empty LikeCommentMeta.
		return content != null ? metaParser.toLikeCommentMeta(content)
				: new LikeCommentMeta();
	}

	/**
	 * 获取物流信息
	 * 
	 * @throws HttpException
	 */
	public OrderDeliveryMeta getOrderDelivery(String itemId)
			throws HttpException, DataParserException {
		List<NameValuePair> params;
		String content;
		// The item id is the only parameter; getOrderDeliveryJson sends the identical request.
		params = HttpParamFactory.buildOrderDeliveryGet(itemId);
		content = contentFetcher.getContent(ZhiyueUrl.orderDeliveryGetUrl(),
				params);
		// A null body gives a new empty OrderDeliveryMeta.
		return content != null ? metaParser.toOrderDeliveryMeta(content)
				: new OrderDeliveryMeta();
	}

	public String getOrderDeliveryJson(String itemId) throws HttpException {
		List<NameValuePair> params;
		String content;
		// Same request as getOrderDelivery, returned raw.
		params = HttpParamFactory.buildOrderDeliveryGet(itemId);
		content = contentFetcher.getContent(ZhiyueUrl.orderDeliveryGetUrl(),
				params);
		return content;
	}

	public ActionMessage setOrderDelivery(String itemId,
			OrderDeliveryMeta orderDeliveryMeta) throws HttpException,
			DataParserException {
		List<NameValuePair> params;
		String content;
		// The whole OrderDeliveryMeta is handed to the factory with the item id.
		params = HttpParamFactory.buildOrderDeliverySet(itemId,
				orderDeliveryMeta);
		content = contentFetcher.getContent(ZhiyueUrl.orderDeliverySetUrl(),
				params);
		// A null body gives a default ActionMessage.
		return content != null ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage();

	}

	/**
	 * Calls FMAgent.onEvent() each time, with no caching, so every request that includes it gets a
	 * freshly fetched value.
	 */
	private String getSec() {
		String sec = FMAgent.onEvent();
		return sec;
	}

	/**
	 * 获取用户运营的文章
	 * 
	 * @param productId
	 *            文章ID
	 */
	public ProductReferMeta getProductReferMeta(String productId,
			String startTime) throws HttpException, DataParserException {
		List<NameValuePair> params;
		String content;
		// The product id and the start time are the only fields.
		params = HttpParamFactory.buildProductReferGet(productId, startTime);
		content = contentFetcher.getContent(ZhiyueUrl.productReferUrl(), params);
		// A null body gives a new empty ProductReferMeta.
		return content != null ? metaParser.toProductReferMeta(content)
				: new ProductReferMeta();
	}

	public AccountHistory getAccountHistory(String offset, String size)
			throws HttpException, DataParserException {
		List<NameValuePair> params;
		String content;
		// Offset and size page through the history.
		params = HttpParamFactory.buildAccountHistory(offset, size);
		content = contentFetcher.getContent(ZhiyueUrl.productAccounthistoryUrl(), params);
		// A null body gives a new empty AccountHistory.
		return content != null ? metaParser.toAccountHistory(content)
				: new AccountHistory();
	}

	public void collectPushLog(String type, String data, String pushType)
			throws HttpException, DataParserException {
		// Type, data and push type are sent; the reply is ignored.
		List<NameValuePair> params = HttpParamFactory.buildPushArticleLog(
				type, data, pushType);
		contentFetcher.getContent(ZhiyueUrl.pushLogurl(), params);
		// Logs type and data at debug level after the request returns; an HttpException skips the
		// log.
		Log.d("ZhiyueService", "collectPushLog  TYPE_ " + type + "--data--" + data);
	}

	public void traceOp(String type, String data) throws HttpException, DataParserException {
		// buildPushLog is also used by collectPayLog; only the URL differs.
		List<NameValuePair> params = HttpParamFactory.buildPushLog(type, data);
		contentFetcher.getContent(ZhiyueUrl.traceOpUrl(), params);
		// The log text differs from the method name; it is only a debug message.
		Log.d("ZhiyueService", "collectGoodsLog   TYPE_ " + type + "--data--" + data);
	}

	public void collectPayLog(String type, String data)
			throws HttpException, DataParserException {
		// Same builder as traceOp, sent to the pay log URL; the reply is ignored.
		List<NameValuePair> params = HttpParamFactory.buildPushLog(type, data);
		contentFetcher.getContent(ZhiyueUrl.collectPayurl(), params);
		Log.d("ZhiyueService", "collectPayLog   TYPE_ " + type + "--data--" + data);
	}

	public void traceAction(String data) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildData(data);
		// Uses the three-argument getContent with true, unlike most calls here; the reply is
		// ignored.
		contentFetcher.getContent(ZhiyueUrl.traceActionUrl(), params, true);
	}

	public void traceLbs(String lbs) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildLbs(lbs);
		// The location is the only field; sent like traceAction with true and the reply ignored.
		contentFetcher.getContent(ZhiyueUrl.traceLbsUrl(), params, true);
	}

	public GrabResultMeta getMyGrabMetas(String type, String offset,
			String size) throws HttpException, DataParserException {
		String content;
		// Type, offset and size page through the user's grabs.
		List<NameValuePair> params = HttpParamFactory.buildMyGrabGet(type,
				offset, size);
		content = contentFetcher.getContent(ZhiyueUrl.myGrabUrl(), params);
		// A null body gives a new empty GrabResultMeta.
		return content != null ? metaParser.toGrabResultMeta(content)
				: new GrabResultMeta();
	}

	public GrabActionMessage grabCancel(String grabId) throws HttpException,
			DataParserException {
		List<NameValuePair> params;
		String content;
		// The grab id travels as the generic id parameter.
		params = HttpParamFactory.buildId(grabId);

		content = contentFetcher.getContent(ZhiyueUrl.grabCancelUrl(), params);
		// A null body gives a new empty GrabActionMessage.
		return content != null ? metaParser.toGrabActionMessage(content)
				: new GrabActionMessage();
	}

	public GrabSettingsMeta getGrabSettings() throws HttpException,
			DataParserException {
		// Sent without parameters.
		String content = contentFetcher.getContent(ZhiyueUrl.grabSettingsUrl(),
				null);
		// TextUtils.isEmpty is true for null and for a zero-length body, and both give a new empty
		// GrabSettingsMeta.
		return TextUtils.isEmpty(content) ? new GrabSettingsMeta()
				: metaParser.toGrabSettingsMeta(content);
	}

	public GrabApplyResultMeta applyGrab(String owner, String type,
			String title, String prefix, String cmtWords, String phone,
			String memo, String imageIds, String desc, String startTime,
			String endTime, int amount, int fee) throws HttpException,
			DataParserException {
		// The int amount and fee are turned into strings by concatenation, so 5 becomes 5 as text.
		String content = contentFetcher.getContent(ZhiyueUrl.grabApplyUrl(),
				HttpParamFactory.buildGrabApply(owner, type, title, prefix,
						cmtWords, phone, memo, imageIds, desc, startTime,
						endTime, amount + "", fee + ""));
		// The body goes straight to toGrabApplyResultMeta.
		return metaParser.toGrabApplyResultMeta(content);
	}

	public ScoreMallRecommend getScoreMallRecommend(String userId, int count,
			String appId) throws HttpException, DataParserException {
		// User id, count and app id are built into the URL, so no form parameters are sent.
		String content = contentFetcher.getContent(
				ZhiyueUrl.getScoreMallRecommendUrl(userId, count, appId), null,
				false);
		// A null body gives null.
		return content != null ? metaParser.toScoreMallRecommend(content)
				: null;
	}

	public List<String> getHotKeywords(String appId) throws HttpException,
			DataParserException {
		// The app id is the only parameter.
		String content = contentFetcher.getContent(
				ZhiyueUrl.hotKeywordUrl(),
				HttpParamFactory.buildHotKeywords(appId));
		// A null or zero-length body gives null.
		return TextUtils.isEmpty(content) ? null : metaParser
				.toHotKyewordsMeta(content);
	}

	public String adView(String adId, String action) throws HttpException,
			DataParserException {
		// The ad id and the action are sent; the raw reply is returned.
		return contentFetcher.getContent(ZhiyueUrl.adViewUrl(),
				HttpParamFactory.buildAdView(adId, action));
	}

	public String feedView(String feedId, String position, String type, String id, String action)
			throws HttpException, DataParserException {
		// Five tracking values are sent; the raw reply is returned.
		return contentFetcher.getContent(
				ZhiyueUrl.feedViewUrl(),
				HttpParamFactory.buildFeedView(feedId, position, type, id, action));
	}

	public AppDistrict appAppDistrictInfo() throws HttpException,
			DataParserException {
		// Sent without parameters; a null body gives null.
		String content = contentFetcher.getContent(
				ZhiyueUrl.appAppDistrictInfoUrl(), null);
		return content != null ? metaParser.toAppDistrict(content) : null;
	}

	public PayInfoMeta payPayInfo(String orderId, String type)
			throws HttpException, DataParserException {
		// The order id and the type select the pay info.
		String content = contentFetcher.getContent(ZhiyueUrl.payPayInfoUrl(),
				HttpParamFactory.buildOrderIdType(orderId, type));
		return content != null ? metaParser.toPayInfoMeta(content) : null;
	}

	public OrderPayParams payPay(String orderId, String type,
			String payMethodId, float accountAmount, float payAmount)
			throws HttpException, DataParserException {
		// The two float amounts are passed to the factory with the order, type and method.
		String content = contentFetcher.getContent(ZhiyueUrl.payPayUrl(),
				HttpParamFactory.buildPayPay(orderId, type, payMethodId,
						accountAmount, payAmount));
		// A null body gives null.
		return content != null ? metaParser.toOrderPayParams(content) : null;
	}

	public PayReportRespMeta payReportPayResult(String orderId, String type,
			String payMethodId, String clientResult) throws HttpException,
			DataParserException {
		// The client result string is reported with the order, type and method.
		String content = contentFetcher.getContent(
				ZhiyueUrl.payReportPayResultUrl(),
				HttpParamFactory.buildPayReportPayResult(orderId, type,
						payMethodId, clientResult));
		// A null body gives null.
		return content != null ? metaParser.toPayReportRespMeta(content) : null;
	}

	// 获取目录列表
	public ServiceCategoryMetas listCategories(String parent, int level,
			String app_id) throws HttpException, DataParserException {
		// Parent, int level and app id go through the three-argument getContent with false.
		String content = contentFetcher
				.getContent(ZhiyueUrl.listCategoriesUrl(),
						HttpParamFactory.buildCategories(parent, level, app_id),
						false);
		// A body that StringUtils.isBlank reports as blank gives null; the provider calls below
		// use the same check.
		return StringUtils.isBlank(content) ? null
				: metaParser.toServiceCategoryMetas(content);
	}

	// 获取目录信息
	public ServiceCategoryRespMeta getCategory(String category_id)
			throws HttpException, DataParserException {
		// The category id is built into the URL, so no form parameters are sent.
		String content = contentFetcher.getContent(
				ZhiyueUrl.categoriesUrl(category_id), null, false);
		return !StringUtils.isBlank(content) ? metaParser
				.toServiceCategoryRespMeta(content) : null;
	}

	// 获取服务提供者信息
	public ProviderRespMeta getProvider(String provider_id, String app_id)
			throws HttpException, DataParserException {
		// The provider id and the app id are both built into the URL.
		String content = contentFetcher.getContent(
				ZhiyueUrl.providersUrl(provider_id, app_id), null, false);
		return !StringUtils.isBlank(content) ? metaParser
				.toProviderRespMeta(content) : null;
	}

	// 某个提供者的目录列表
	public ServiceCategoryMetas listProviderCategories(String provider_id,
			String app_id) throws HttpException, DataParserException {
		// The provider id goes into the URL and the app id into the form fields.
		String content = contentFetcher
				.getContent(ZhiyueUrl.providersCategoriesUrl(provider_id),
						HttpParamFactory.buildApp_Id(app_id), false);
		return StringUtils.isBlank(content) ? null
				: metaParser.toServiceCategoryMetas(content);
	}

	// 某个提供者的产品列表
	public ProductMetas listProviderProducts(String provider_id,
			String app_id, int cur_page, int per_page, String sort_order,
			int desc) throws HttpException, DataParserException {
		// Page, page size, sort order and the int desc flag are sent with the app id.
		String content = contentFetcher.getContent(
				ZhiyueUrl.providersProductsUrl(provider_id),
				HttpParamFactory.buildProviderProducts(app_id, cur_page,
						per_page, sort_order, desc), false);
		return StringUtils.isBlank(content) ? null : metaParser
				.toProductMetas(content);
	}

	// 服务提供者列表
	public ProviderMetas listProviders(String location_latitude,
			String location_longitude, String app_id, int page, int size,
			String sort_order, int desc, String filter_category,
			String filter_name) throws HttpException, DataParserException {
		// Location, app id, paging, sorting and two filters make up the provider query.
		String content = contentFetcher.getContent(ZhiyueUrl.providersUrl(),
				HttpParamFactory.buildProviders(location_latitude,
						location_longitude, app_id, page, size, sort_order,
						desc, filter_category, filter_name), false);
		return StringUtils.isBlank(content) ? null : metaParser
				.toProviderMetas(content);
	}

	// 获取产品信息
	public ProductRespMeta getProduct(String product_id, String attribute)
			throws HttpException, DataParserException {
		// The product id goes into the URL and the attribute into the form fields.
		String content = contentFetcher.getContent(
				ZhiyueUrl.productUrl(product_id),
				HttpParamFactory.buildAttribute(attribute), false);
		return StringUtils.isBlank(content) ? null : metaParser
				.toProductRespMeta(content);
	}

	// 获取产品列表
	public ProductMetas listProducts(String app_id, String product_type,
			int page, int size, String sort_order, int desc, String filter)
			throws HttpException, DataParserException {
		// App id, product type, paging, sorting and a filter.
		String content = contentFetcher.getContent(ZhiyueUrl.productsUrl(),
				HttpParamFactory.buildProducts(app_id, product_type, page, size,
						sort_order, desc, filter), false);
		return StringUtils.isBlank(content) ? null : metaParser
				.toProductMetas(content);
	}

	// 某个产品的评价
	public ReviewMetas listProductReviews(String product_id, int page,
			int size, String sort_order, int desc, String filter)
			throws HttpException, DataParserException {
		// The product id goes into the URL; paging, sorting and filter go into the form fields.
		String content = contentFetcher.getContent(
				ZhiyueUrl.productsReviewsUrl(product_id),
				HttpParamFactory.buildProductReviews(page, size, sort_order,
						desc, filter), false);
		return StringUtils.isBlank(content) ? null : metaParser
				.toReviewMetas(content);
	}

	// 产品评价列表
	public ReviewMetas listReviews(String provider_id, String product_id,
			int page, int size, String sort_order, int desc, String filter)
			throws HttpException, DataParserException {
		// Provider id and product id are form fields here rather than part of the URL.
		String content = contentFetcher.getContent(
				ZhiyueUrl.reviewsUrl(),
				HttpParamFactory.buildReviews(provider_id, product_id, page,
						size, sort_order, desc, filter), false);
		return StringUtils.isBlank(content) ? null : metaParser
				.toReviewMetas(content);
	}

	// 获取订单信息
	public OrderDetailMeta getOrder(String order_id) throws HttpException,
			DataParserException {
		// The order id is built into the URL.
		String content = contentFetcher.getContent(
				ZhiyueUrl.accountServiceOrdersUrl(order_id), null, false);
		return !StringUtils.isBlank(content) ? metaParser
				.toOrderDetailMeta(content) : null;
	}

	// 服务预约
	public ActionMessage modifyOrder(String order_id, String json)
			throws HttpException, DataParserException {
		// Sends the JSON body with true; modifyProvider also uses true while updateProvider uses
		// false.
		String content = contentFetcher.uploadJson(
				ZhiyueUrl.accountOrdersUrl(order_id), json, true);
		// A blank body gives null.
		return StringUtils.isBlank(content) ? null : metaParser
				.toActionMessage(content);
	}

	// 获取服务提供者(我的店铺)
	public ProviderRespMeta getProvider(String app_id) throws HttpException,
			DataParserException {
		// The app id is the only form field.
		String content = contentFetcher.getContent(
				ZhiyueUrl.accountProviderUrl(),
				HttpParamFactory.buildApp_Id(app_id), false);
		return StringUtils.isBlank(content) ? null : metaParser
				.toProviderRespMeta(content);
	}

	// 创建店铺
	public ActionMessage modifyProvider(String json) throws HttpException,
			DataParserException {
		// Same URL as updateProvider; the two differ only in the boolean passed to uploadJson.
		String content = contentFetcher.uploadJson(ZhiyueUrl.accountProviderUrl(), json, true);
		return StringUtils.isBlank(content) ? null : metaParser
				.toActionMessage(content);
	}

	public ActionMessage updateProvider(String json) throws HttpException,
			DataParserException {
		// Same URL as modifyProvider, with false for the boolean.
		String content = contentFetcher.uploadJson(
				ZhiyueUrl.accountProviderUrl(), json, false);
		return StringUtils.isBlank(content) ? null : metaParser
				.toActionMessage(content);
	}

	// 获取服务提供者账户
	public AccountMeta getAccount() throws HttpException, DataParserException {
		// Sent without parameters.
		String content = contentFetcher.getContent(ZhiyueUrl.accountUrl(),
				null, false);
		return !StringUtils.isBlank(content) ? metaParser
				.toAccountMeta(content) : null;
	}

	// 创建服务提供者自定义目录
	public ActionMessage createProviderCategory(String json)
			throws HttpException, DataParserException {
		// The JSON body is sent with false.
		String content = contentFetcher.uploadJson(
				ZhiyueUrl.accountCategoriesUrl(), json, false);
		return StringUtils.isBlank(content) ? null : metaParser
				.toActionMessage(content);
	}

	// 删除服务提供者自定义目录
	public ActionMessage deleteProviderCategory(String category_id)
			throws HttpException, DataParserException {
		// The category id is built into the URL, and delete is called with no parameters.
		String content = contentFetcher.delete(
				ZhiyueUrl.accountCategoriesUrl(category_id), null);
		return !StringUtils.isBlank(content) ? metaParser
				.toActionMessage(content) : null;
	}

	// 创建产品
	public CreateProductRespMeta createServiceProduct(String json)
			throws HttpException, DataParserException {
		// The JSON body is sent with false.
		String content = contentFetcher.uploadJson(
				ZhiyueUrl.serviceProductsUrl(), json, false);
		// A blank body gives null; otherwise the reply is parsed as a CreateProductRespMeta.
		return StringUtils.isBlank(content) ? null : metaParser
				.toCreateProductRespMeta(content);
	}

	// 服务提供者产品列表
	public ProductMetas listProducts(int page, int size) throws HttpException,
			DataParserException {
		// Page and page size are the only fields.
		String content = contentFetcher.getContent(
				ZhiyueUrl.accountProductsUrl(),
				HttpParamFactory.buildCurPagePerPage(page, size), false);
		return StringUtils.isBlank(content) ? null : metaParser
				.toProductMetas(content);
	}

	// 服务消费者产品收藏列表
	public ProductMetas listFavors(int page, int size) throws HttpException,
			DataParserException {
		// Same paging builder as listProducts, sent to the favor list URL.
		String content = contentFetcher.getContent(
				ZhiyueUrl.listFavorUrl(),
				HttpParamFactory.buildCurPagePerPage(page, size), false);
		return StringUtils.isBlank(content) ? null : metaParser
				.toProductMetas(content);
	}

	// 服务提供者订单列表
	public OrderDetailMetas listInOrders(String app_id, String filter_status,
			int page, int size) throws HttpException, DataParserException {
		// App id, status filter, page and size page through the incoming orders.
		String content = contentFetcher.getContent(
				ZhiyueUrl.accountInOrdersUrl(),
				HttpParamFactory.buildAppidFilterStatusCurPagePerPage(app_id,
						filter_status, page, size), false);
		return StringUtils.isBlank(content) ? null : metaParser
				.toOrderDetailMetas(content);
	}

	// 预约信息
	public OrderDetailMeta getInOrder(String order_id) throws HttpException,
			DataParserException {
		// The order id is built into the URL.
		String content = contentFetcher.getContent(
				ZhiyueUrl.accountInOrdersUrl(order_id), null, false);
		return !StringUtils.isBlank(content) ? metaParser
				.toOrderDetailMeta(content) : null;
	}

	// 改变订单状态
	public ActionMessage modifyInOrder(String order_id, String json)
			throws HttpException, DataParserException {
		// The JSON body is sent with true.
		String content = contentFetcher.uploadJson(
				ZhiyueUrl.accountInOrdersUrl(order_id), json, true);
		return StringUtils.isBlank(content) ? null : metaParser
				.toActionMessage(content);
	}

	/**
	 * 
	 * @param filter_status
	 *            过滤状态
	 * @param page
	 * @param size
	 * @param appId
	 * @return
	 * @throws HttpException
	 * @throws DataParserException
	 */
	public OrderDetailMetas listServiceOrders(String filter_status, int page, int size, String appId)
			throws HttpException, DataParserException {
		// Takes the URL string from getUrl1 and uses the String overload of getContent.
		String url = ZhiyueUrl.accountServiceOrdersUrl().getUrl1();
		List<NameValuePair> params = HttpParamFactory.buildListServiceOrders(filter_status, page, size, appId);
		// Sent with false.
		String response = contentFetcher.getContent(url, params, false);

		// A blank body gives null before any parsing.
		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toOrderDetailMetas(response);
	}

	/**
	 * @throws HttpException
	 * @throws DataParserException
	 * @see CreateOrderRespMeta
	 * 
	 */
	public CreateOrderRespMeta createServiceOrder(String body) throws HttpException, DataParserException {
		// Same URL as listServiceOrders, used here to post a new order as JSON with false.
		String url = ZhiyueUrl.accountServiceOrdersUrl().getUrl1();
		String response = contentFetcher.uploadJson(url, body, false);

		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toCreateOrderRespMeta(response);
	}

	/**
	 * 
	 * @param order_id
	 *            订单 id
	 * @throws HttpException
	 * @throws DataParserException
	 * @see ActionMessage
	 */
	public ActionMessage cancelServiceOrder(String order_id) throws HttpException, DataParserException {
		// The order id is built into the cancel URL.
		String url = ZhiyueUrl.accountServiceOrdersCancelUrl(order_id).getUrl1();
		// Sent with true and no form parameters.
		String response = contentFetcher.getContent(url, null, true);

		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toActionMessage(response);
	}

	/**
	 * 获取产品
	 * 
	 * @throws HttpException
	 * @throws DataParserException
	 * @see ProductRespMeta
	 */
	public ProductRespMeta getProduct(String product_id) throws HttpException, DataParserException {
		// The product id is built into the URL.
		String url = ZhiyueUrl.productsUrl(product_id).getUrl1();
		String response = contentFetcher.getContent(url, null, false);

		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toProductRespMeta(response);
	}

	public ActionMessage modifyServiceProduct(String product_id, String body) throws HttpException, DataParserException {
		// The product id is built into the URL; the JSON body is sent with true.
		String url = ZhiyueUrl.serviceProductsUrl(product_id).getUrl1();
		String response = contentFetcher.uploadJson(url, body, true);

		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toActionMessage(response);
	}

	public ActionMessage deleteServiceProduct(String product_id) throws HttpException, DataParserException {
		// delete with no parameters on the product URL.
		String url = ZhiyueUrl.serviceProductsUrl(product_id).getUrl1();
		String response = contentFetcher.delete(url, null);

		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toActionMessage(response);
	}

	public ActionMessage updataServiceProduct(String product_id, String body) throws HttpException, DataParserException {
		// Same URL and boolean as modifyServiceProduct.
		String url = ZhiyueUrl.serviceProductsUrl(product_id).getUrl1();
		String response = contentFetcher.uploadJson(url, body, true);

		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toActionMessage(response);
	}

	public CanLikeMeta productsCanLike(String product_id) throws HttpException, DataParserException {
		// The product id is built into the URL.
		String url = ZhiyueUrl.productsCanLikeUrl(product_id).getUrl1();
		String response = contentFetcher.getContent(url, null, false);

		// A blank body gives null.
		return StringUtils.isBlank(response) ? null : metaParser.toCanLikeMeta(response);
	}

	public ActionMessage productsDoLike(String product_id) throws HttpException, DataParserException {
		// Sent as a plain fetch with false and no form parameters.
		String url = ZhiyueUrl.productsDoLikeUrl(product_id).getUrl1();
		String response = contentFetcher.getContent(url, null, false);

		return StringUtils.isBlank(response) ? null : metaParser.toActionMessage(response);
	}

	public ActionMessage postReview(String body) throws HttpException, DataParserException {
		// Posts the JSON review with false.
		String url = ZhiyueUrl.accountReviewsUrl().getUrl1();
		String response = contentFetcher.uploadJson(url, body, false);

		return StringUtils.isBlank(response) ? null : metaParser.toActionMessage(response);
	}

	public ReviewMetas listReview(int page, int size) throws HttpException, DataParserException {
		String url = ZhiyueUrl.accountReviewsUrl().getUrl1();
		// Page and page size are the only fields.
		List<NameValuePair> params = HttpParamFactory.buildCurPagePerPage(page, size);
		String response = contentFetcher.getContent(url, params, false);

		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toReviewMetas(response);
	}

	public ActionMessage deleteReview(String review_id) throws HttpException, DataParserException {
		// The review id is built into the URL.
		String url = ZhiyueUrl.accountReviewsUrl(review_id).getUrl1();
		String response = contentFetcher.delete(url, null);

		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toActionMessage(response);
	}

	public ActionMessage acceptInOrder(String order_id, String key) throws HttpException, DataParserException {
		// The order id and the key are both built into the URL.
		String url = ZhiyueUrl.accountAcceptInOrder(order_id, key).getUrl1();
		// Uses the two-argument String form of getContent.
		String response = contentFetcher.getContent(url, null);

		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toActionMessage(response);
	}

	public ActionMessage setDefaultAddress(String addres_id) throws HttpException, DataParserException {
		String url = ZhiyueUrl.accountAddressesDefaultUrl(addres_id).getUrl1();
		// Sent with true and no form parameters.
		String response = contentFetcher.getContent(url, null, true);

		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toActionMessage(response);
	}

	public AddressDetailMetas listAddress() throws HttpException, DataParserException {
		String url = ZhiyueUrl.accountAddressesUrl().getUrl1();
		// Sent with false.
		String response = contentFetcher.getContent(url, null, false);

		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toAddressDetailMetas(response);
	}

	public ActionMessage createAddress(String address) throws HttpException, DataParserException {
		String url = ZhiyueUrl.accountAddressesUrl().getUrl1();
		// Posts the address JSON with false.
		String response = contentFetcher.uploadJson(url, address, false);

		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toActionMessage(response);
	}

	public ActionMessage modifyAddress(String addres_id, String address) throws HttpException, DataParserException {
		String url = ZhiyueUrl.accountAddressesUrl(addres_id).getUrl1();
		// The address id is built into the URL; the JSON is sent with true.
		String response = contentFetcher.uploadJson(url, address, true);

		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toActionMessage(response);
	}

	public ActionMessage deleteAddress(String addres_id) throws HttpException, DataParserException {
		String url = ZhiyueUrl.accountAddressesUrl(addres_id).getUrl1();
		// delete with no parameters on the address URL.
		String response = contentFetcher.delete(url, null);

		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toActionMessage(response);
	}

	public TokenMeta getTokenInShop() throws HttpException, DataParserException {
		String url = ZhiyueUrl.tokenInShopUrl().getUrl1();
		// The device id comes from the fetcher's AuthHandler.
		List<NameValuePair> params = HttpParamFactory.buildDeviceId(contentFetcher.getAuthHandler().getDevice());
		String response = contentFetcher.getContent(url, params, false);

		if (StringUtils.isBlank(response)) {
			return null;
		}

		// A non-blank body is parsed as a TokenMeta.
		return metaParser.toTokenMeta(response);
	}

	public AddressAreaMetas addressesAreas(String country_id) throws HttpException, DataParserException {
		String url = ZhiyueUrl.addressesAreasUrl().getUrl1();
		// The country id is the only parameter.
		List<NameValuePair> params = HttpParamFactory.buildCountryId(country_id);
		String response = contentFetcher.getContent(url, params, false);

		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toAddressAreaMetas(response);
	}

	public CanFavorMeta productsCanFavor(String product_id) throws HttpException, DataParserException {
		// The product id is built into the URL.
		String url = ZhiyueUrl.productsCanFavorUrl(product_id).getUrl1();
		String response = contentFetcher.getContent(url, null, false);

		return StringUtils.isBlank(response) ? null : metaParser.toCanFavorMeta(response);
	}

	public ActionMessage productsDoFavor(String product_id) throws HttpException, DataParserException {
		// Sent as a plain fetch with false.
		String url = ZhiyueUrl.productsDoFavorUrl(product_id).getUrl1();
		String response = contentFetcher.getContent(url, null, false);

		return StringUtils.isBlank(response) ? null : metaParser.toActionMessage(response);
	}

	public ActionMessage productsUndoFavor(String product_id) throws HttpException, DataParserException {
		// Same shape as productsDoFavor, against the undo URL.
		String url = ZhiyueUrl.productsUndoFavorUrl(product_id).getUrl1();
		String response = contentFetcher.getContent(url, null, false);

		return StringUtils.isBlank(response) ? null : metaParser.toActionMessage(response);
	}

	public ActionMessage accountFavorsInvalid() throws HttpException, DataParserException {
		String url = ZhiyueUrl.accountFavorsInvalid().getUrl1();
		// delete with no parameters.
		String response = contentFetcher.delete(url, null);

		// A blank body gives null.
		return StringUtils.isBlank(response) ? null : metaParser.toActionMessage(response);
	}

	public SecondHandPortalData getSecondHandPortal(String clipId) throws HttpException, DataParserException {
		String url = ZhiyueUrl.secondHandPortalUrl().getUrl1();
		// The clip id is the only parameter.
		List<NameValuePair> params = HttpParamFactory.buildSecondHandPortal(clipId);
		String response = contentFetcher.getContent(url, params);

		// Only a null body gives null; a blank one is still parsed.
		return response != null ? metaParser.toSecondHandPortalData(response) : null;
	}

	public List<SecondHandTypeMeta> getAllSecondHandTypes(String clipId) throws HttpException, DataParserException {
		// The clip id is the only parameter.
		List<NameValuePair> params = HttpParamFactory.buildClipId(clipId);
		String url = ZhiyueUrl.secondHandAllTypesUrl().getUrl1();
		String response = contentFetcher.getContent(url, params);

		return StringUtils.isBlank(response) ? null : metaParser.toSecondHandTypes(response);
	}

	public SecondHandsListItems getSecondHands(String clipId, String typeId, String areaId, int tradeType,
			String orderType, int onlyNew, int havePrice, int lowestPrice, int highestPrie, int size, int offset)
					throws HttpException, DataParserException {
		// Eleven filters, sorting and paging values are passed to the factory in signature order.
		List<NameValuePair> params = HttpParamFactory.buildSecondHandsGet(clipId, typeId, areaId, tradeType, orderType,
				onlyNew, havePrice, lowestPrice, highestPrie, size, offset);
		SecondHandsListItems result = null;
		String url = ZhiyueUrl.getSecondHands().getUrl1();
		// Sent with false.
		String response = contentFetcher.getContent(url, params, false);
		if (StringUtils.isBlank(response)) {
			return null;
		}
		// Parsed before the request parameters are attached.
		result = metaParser.toSecondHands(response);
		// Keeps the request parameters on the result so a caller can read them back later.
		if (result != null)
			result.setParams(params);
		return result;
	}

	public SecondHandsListItems searchSecondHands(String keyword, String clipId, String typeId, String areaId,
			int tradeType, String orderType, int onlyNew, int havePrice, int lowestPrice, int highestPrie, int size,
			int offset) throws HttpException, DataParserException {
		// The keyword is added in front of the filters getSecondHands sends.
		List<NameValuePair> params = HttpParamFactory.buildsearchSecondHands(keyword, clipId, typeId, areaId, tradeType,
				orderType, onlyNew, havePrice, lowestPrice, highestPrie, size, offset);
		String url = ZhiyueUrl.searchSecondHands().getUrl1();
		String response = contentFetcher.getContent(url, params, false);
		SecondHandsListItems result = null;
		if (StringUtils.isBlank(response)) {
			return null;
		}
		result = metaParser.toSecondHands(response);
		// Same step as getSecondHands, so the result carries its request parameters.
		if (result != null)
			result.setParams(params);
		return result;
	}

	// 获取母主题应用
	public ThemeApp getTheme(String app_id) throws HttpException, DataParserException {
		String url = ZhiyueUrl.theme().getUrl1();
		// The app id is the only parameter.
		List<NameValuePair> params = HttpParamFactory.buildApp_Id(app_id);
		String response = contentFetcher.getContent(url, params, false);

		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toTheme(response);
	}

	public String addProviderCalls(String provider_id, String app_id) throws HttpException, DataParserException {
		String url = ZhiyueUrl.addProviderCalls(provider_id).getUrl1();
		List<NameValuePair> params = HttpParamFactory.buildApp_Id(app_id);
		// Uses the fetcher's put with the app id; the raw reply is returned.
		String response = contentFetcher.put(url, params);

		return response;
	}

	/**
	 * 获取首页 Header
	 * 
	 * @param appId
	 * @return
	 * @throws HttpException
	 * @throws DataParserException
	 * @see SpCallHomeHeader
	 */
	public SpCallHomeHeader getCallHomeHeader(String appId) throws HttpException, DataParserException {
		// The app id is built into the URL.
		final String url = ZhiyueUrl.callHomeHeader(appId).getUrl1();
		final String response = contentFetcher.getContent(url, null, false);
		// The body goes straight to toSpCallHomeHeader, with no blank check in this method.
		return metaParser.toSpCallHomeHeader(response);
	}

	/**
	 * 获取首页特别项
	 * 
	 * @param appId
	 * @return
	 * @throws HttpException
	 * @throws DataParserException
	 * @see SpCallHomeSpecial
	 */
	public SpCallHomeSpecial getCallHomeSpecial(String appId) throws HttpException, DataParserException {
		final String url = ZhiyueUrl.callHomeSpecial(appId).getUrl1();
		// Same pattern as getCallHomeHeader for the special item.
		final String response = contentFetcher.getContent(url, null, false);
		return metaParser.toSpCallHomeSpecial(response);
	}

	/**
	 * 获取首页主题列表
	 * 
	 * @param appId
	 * @param curPage
	 * @param perPage
	 * @return
	 * @throws HttpException
	 * @throws DataParserException
	 * @see SpCallHomeTopic
	 */
	public SpCallHomeTopic getCallHomeTopic(String appId, int curPage, int perPage)
			throws HttpException, DataParserException {
		// App id, page and page size are all built into the URL.
		final String url = ZhiyueUrl.callHomeTopic(appId, curPage, perPage).getUrl1();
		final String response = contentFetcher.getContent(url, null, false);
		return metaParser.toSpCallHomeTopic(response);
	}

	// 获取类似服务商
	public ProductMetas listRecommendedProducts(String lat, String lng, String product_id) throws HttpException, DataParserException {
		String url = ZhiyueUrl.listRecommendedProducts(product_id).getUrl1();
		// Latitude and longitude are the only fields; the product id goes into the URL.
		List<NameValuePair> params = HttpParamFactory.buildLatLng(lat, lng);
		String response = contentFetcher.getContent(url, params, false);

		return StringUtils.isBlank(response) ? null : metaParser.toProductMetas(response);
	}

	public WalletMeta myWallet() throws HttpException, DataParserException {
		// myWalletUrl returns a plain String, so there is no getUrl1 call.
		final String url = ZhiyueUrl.myWalletUrl();
		String response = contentFetcher.getContent(url, null);
		// A blank body gives null.
		return StringUtils.isBlank(response) ? null : metaParser.toWalletMeta(response);
	}

	public TalkPostData getTalkAbout(String userId, String targetId) throws HttpException, DataParserException {
		// User id and target id go both into the URL and into the form fields.
		List<NameValuePair> params = HttpParamFactory.buildGetTalk(userId, targetId);
		final String url = ZhiyueUrl.getTalkAbout(userId, targetId).getUrl1();
		String response = contentFetcher.getContent(url, params);
		// A blank body gives null.
		return StringUtils.isBlank(response) ? null : metaParser.toTalkDataMeta(response);
	}

	public void addTalkPost(String userId, String targetId, String talkAboutId, String talkAboutType) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildAddPost(userId, targetId, talkAboutId, talkAboutType);
		final String url = ZhiyueUrl.addTalkPost().getUrl1();
		// Sent with true; the reply is ignored.
		contentFetcher.getContent(url, params, true);
	}

	public ArticleMetas userMySecondHand(String userId, String tradeType, String offset, int size)
			throws HttpException, DataParserException {
		// User id, trade type, offset and size page through the items.
		List<NameValuePair> params = HttpParamFactory.buildMySecondHand(userId, tradeType, offset, size);
		String url = ZhiyueUrl.userMySecondHandUrl().getUrl1();
		// Sent with true; the body goes straight to toArticleMetas.
		String response = contentFetcher.getContent(url, params, true);
		return metaParser.toArticleMetas(response);
	}

	public ArticleBvo recommendArticle() throws HttpException, DataParserException {
		String url = ZhiyueUrl.articleRecommendDomainUrl().getUrl1();
		// Sent with false and no form parameters.
		String response = contentFetcher.getContent(url, null, false);
		return metaParser.toArticleBvo(response);
	}

	public TopicTopBean subjectIndex(String clipId) throws HttpException, DataParserException {
		// The clip id is the only parameter.
		List<NameValuePair> params = HttpParamFactory.subjectIndex(clipId);
		String url = ZhiyueUrl.subjectIndex().getUrl1();
		String response = contentFetcher.getContent(url, params);
		return metaParser.toTopicTopBean(response);
	}

	public TopicListMainBean subjectItems(String clipId, String subjectId, String offset, int size, String inform,
			String sort, String full) throws HttpException, DataParserException {
		// Seven fields including inform, sort and full.
		List<NameValuePair> params = HttpParamFactory.subjectItems(clipId, subjectId, offset, size, inform, sort,
				full);
		String url = ZhiyueUrl.subjectItems().getUrl1();
		String response = contentFetcher.getContent(url, params);
		return metaParser.toTopicMainBean(response);
	}

	public TopicAttentionMain subjectFollows(String userId, int offset, int size)
			throws HttpException, DataParserException {
		// User id, offset and size page through the followed subjects.
		List<NameValuePair> params = HttpParamFactory.subjectFollows(userId, offset, size);
		String url = ZhiyueUrl.subjectFollows().getUrl1();
		String response = contentFetcher.getContent(url, params);
		return metaParser.toTopicAttentionMain(response);
	}

	public TopicAttentionMain subjectList(String all, int offset, int size, String clipId)
			throws HttpException, DataParserException {
		// The all flag, offset, size and clip id; parsed into the same TopicAttentionMain as
		// subjectFollows.
		List<NameValuePair> params = HttpParamFactory.subjectList(all, offset, size, clipId);
		String url = ZhiyueUrl.subjectList().getUrl1();
		String response = contentFetcher.getContent(url, params);
		return metaParser.toTopicAttentionMain(response);
	}

	public TopicListHeadMainBean subjectDetail(String subjectId, String from, int pos)
			throws HttpException, DataParserException {
		// The three-argument subjectDetail builder; follow and unfollow use a one-argument
		// overload.
		List<NameValuePair> params = HttpParamFactory.subjectDetail(subjectId, from, pos);
		String url = ZhiyueUrl.subjectDetail().getUrl1();
		String response = contentFetcher.getContent(url, params);
		return metaParser.toTopicListHeadMainBean(response);
	}

	public VoActionResult subjectFollow(String subjectId) throws HttpException, DataParserException {
		// The one-argument subjectDetail builder carries only the subject id.
		List<NameValuePair> params = HttpParamFactory.subjectDetail(subjectId);
		String url = ZhiyueUrl.subjectFollow().getUrl1();
		String response = contentFetcher.getContent(url, params);
		return metaParser.toActionResult(response);
	}

	public VoActionResult subjectUnFollow(String subjectId) throws HttpException, DataParserException {
		// Same parameter as subjectFollow, sent to the unfollow URL.
		List<NameValuePair> params = HttpParamFactory.subjectDetail(subjectId);
		String url = ZhiyueUrl.subjectUnFollow().getUrl1();
		String response = contentFetcher.getContent(url, params);
		return metaParser.toActionResult(response);
	}

	public MixFeedBvo friendNewPosts(String userId, int offset, String entry, String createTime)
			throws HttpException, DataParserException {
		// The create time is sent with user id, offset and entry.
		List<NameValuePair> params = HttpParamFactory.friendNewPosts(userId, offset, entry, createTime);
		String url = ZhiyueUrl.friendNewPosts().getUrl1();
		String response = contentFetcher.getContent(url, params);
		return metaParser.toMixFeedBvo(response);
	}

	public WhoViewMeMeta getWhoViewMe(String userId, String offset, int size) throws HttpException, DataParserException {
		// User id, offset and size page through the viewers.
		List<NameValuePair> params = HttpParamFactory.buildUserWhoViewMe(userId, offset, size);
		String url = ZhiyueUrl.userWhoViewMeUrl().getUrl1();
		String response = contentFetcher.getContent(url, params);
		return metaParser.toWhoViewMeMeta(response);
	}

	public UserBasicMeta getUserBasic(String targetId) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildUserBasic(targetId);
		// userBasicDomainUrl returns a plain String.
		String url = ZhiyueUrl.userBasicDomainUrl();
		String response = contentFetcher.getContent(url, params);
		return metaParser.toUserBasicMeta(response);
	}

	public List<ClipTagFilterMeta> getClipTags(String clipId) throws HttpException, DataParserException {
		// The clip id is the only parameter.
		List<NameValuePair> params = HttpParamFactory.buildClipId(clipId);
		String url = ZhiyueUrl.clipTagsUrl().getUrl1();
		String response = contentFetcher.getContent(url, params);
		// Only a null body gives null.
		return response != null ? metaParser.toClipTags(response) : null;
	}

	/**
	 * Serializable holder of the eight settings that set() collects and getInstance() reads; each
	 * setter returns this so calls chain.
	 */
	public static class Builder implements Serializable {
		String app;
		String device;
		String version;
		String cuttVersion;
		String portal;

		// Vipか
		boolean isVip;
		/**
		 * Copied into the ContentFetcher when the instance is built; later changes go through the
		 * service instead.
		 */
		boolean vipBaned;

		/**
		 * Passed unchanged to the ContentFetcher constructor.
		 */
		String secret;

		public String getApp() {
			return app;
		}

		public Builder setApp(String app) {
			this.app = app;
			return this;
		}

		public String getDevice() {
			return device;
		}

		public Builder setDevice(String device) {
			this.device = device;
			return this;
		}

		public String getVersion() {
			return version;
		}

		public Builder setVersion(String version) {
			this.version = version;
			return this;
		}

		public String getCuttVersion() {
			return cuttVersion;
		}

		public Builder setCuttVersion(String cuttVersion) {
			this.cuttVersion = cuttVersion;
			return this;
		}

		public String getPortal() {
			return portal;
		}

		public Builder setPortal(String portal) {
			this.portal = portal;
			return this;
		}

		public boolean isVip() {
			return isVip;
		}

		/**
		 * Sets the isVip field; the parameter name differs from the field name, so no this prefix
		 * is needed.
		 */
		public Builder setVip(boolean vip) {
			isVip = vip;
			return this;
		}

		public boolean isVipBaned() {
			return vipBaned;
		}

		public Builder setVipBaned(boolean vipBaned) {
			this.vipBaned = vipBaned;
			return this;
		}

		public String getSecret() {
			return secret;
		}

		public Builder setSecret(String secret) {
			this.secret = secret;
			return this;
		}
	}

}
