package com.dormevio.zhiyue.android.api.io.net;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedBvo;
import com.dormevio.zhiyue.android.api.model.meta.TalkPostData;
import com.dormevio.zhiyue.android.api.model.meta.VoActionResult;
import com.dormevio.zhiyue.android.api.model.meta.WalletMeta;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.model.meta.article.ArticleMetas;
import com.dormevio.zhiyue.android.model.meta.chatting.WhoViewMeMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipTagFilterMeta;
import com.dormevio.zhiyue.android.model.meta.second_hand.SecondHandPortalData;
import com.dormevio.zhiyue.android.model.meta.second_hands.SecondHandTypeMeta;
import com.dormevio.zhiyue.android.model.meta.second_hands.SecondHandsListItems;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.AddressAreaMetas;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.AddressDetailMetas;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CanFavorMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CanLikeMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateOrderRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailMetas;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.TokenMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ReviewMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ThemeApp;
import com.dormevio.zhiyue.android.model.meta.sp.SpCallHomeHeader;
import com.dormevio.zhiyue.android.model.meta.sp.SpCallHomeSpecial;
import com.dormevio.zhiyue.android.model.meta.sp.SpCallHomeTopic;
import com.dormevio.zhiyue.android.model.meta.user.UserBasicMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.http.ContentFetcher;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicAttentionMain;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListHeadMainBean;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListMainBean;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicTopBean;
import java.io.Serializable;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;

public class ZhiyueService {
	final MetaParser metaParser = new MetaParser(jsonParser);
	final ContentFetcher contentFetcher;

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
		// Orders are listed from the same URL that createServiceOrder posts to; the two differ
		// only in request method and body.
		String url = ZhiyueUrl.accountServiceOrdersUrl();
		List<NameValuePair> params = HttpParamFactory.buildListServiceOrders(filter_status, page, size, appId);
		String response = contentFetcher.getContent(url, params, false);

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
		String url = ZhiyueUrl.accountServiceOrdersUrl();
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
		String url = ZhiyueUrl.accountServiceOrdersCancelUrl(order_id);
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
		String url = ZhiyueUrl.productsUrl(product_id);
		String response = contentFetcher.getContent(url, null, false);

		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toProductRespMeta(response);
	}

	/**
	 * Sends the JSON body to the product's URL; uses the same URL and flag as
	 * updataServiceProduct, so the two calls are equivalent.
	 */
	public ActionMessage modifyServiceProduct(String product_id, String body) throws HttpException, DataParserException {
		String url = ZhiyueUrl.serviceProductsUrl(product_id);
		String response = contentFetcher.uploadJson(url, body, true);

		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toActionMessage(response);
	}

	public ActionMessage deleteServiceProduct(String product_id) throws HttpException, DataParserException {
		String url = ZhiyueUrl.serviceProductsUrl(product_id);
		String response = contentFetcher.delete(url, null);

		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toActionMessage(response);
	}

	/**
	 * Identical in request to modifyServiceProduct.
	 */
	public ActionMessage updataServiceProduct(String product_id, String body) throws HttpException, DataParserException {
		String url = ZhiyueUrl.serviceProductsUrl(product_id);
		String response = contentFetcher.uploadJson(url, body, true);

		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toActionMessage(response);
	}

	public CanLikeMeta productsCanLike(String product_id) throws HttpException, DataParserException {
		String url = ZhiyueUrl.productsCanLikeUrl(product_id);
		String response = contentFetcher.getContent(url, null, false);

		return StringUtils.isBlank(response) ? null : metaParser.toCanLikeMeta(response);
	}

	/**
	 * Liking is done with a plain GET to the action URL, not with a body upload.
	 */
	public ActionMessage productsDoLike(String product_id) throws HttpException, DataParserException {
		String url = ZhiyueUrl.productsDoLikeUrl(product_id);
		String response = contentFetcher.getContent(url, null, false);

		return StringUtils.isBlank(response) ? null : metaParser.toActionMessage(response);
	}

	public ActionMessage postReview(String body) throws HttpException, DataParserException {
		String url = ZhiyueUrl.accountReviewsUrl();
		String response = contentFetcher.uploadJson(url, body, false);

		return StringUtils.isBlank(response) ? null : metaParser.toActionMessage(response);
	}

	public ReviewMetas listReview(int page, int size) throws HttpException, DataParserException {
		String url = ZhiyueUrl.accountReviewsUrl();
		List<NameValuePair> params = HttpParamFactory.buildCurPagePerPage(page, size);
		String response = contentFetcher.getContent(url, params, false);

		// A blank body means "no data" and is reported as null instead of an empty list.
		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toReviewMetas(response);
	}

	public ActionMessage deleteReview(String review_id) throws HttpException, DataParserException {
		String url = ZhiyueUrl.accountReviewsUrl(review_id);
		String response = contentFetcher.delete(url, null);

		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toActionMessage(response);
	}

	public ActionMessage acceptInOrder(String order_id, String key) throws HttpException, DataParserException {
		String url = ZhiyueUrl.accountAcceptInOrder(order_id, key);
		// This overload of getContent takes no boolean flag, unlike most calls in this class.
		String response = contentFetcher.getContent(url, null);

		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toActionMessage(response);
	}

	public ActionMessage setDefaultAddress(String addres_id) throws HttpException, DataParserException {
		String url = ZhiyueUrl.accountAddressesDefaultUrl(addres_id);
		String response = contentFetcher.getContent(url, null, true);

		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toActionMessage(response);
	}

	public AddressDetailMetas listAddress() throws HttpException, DataParserException {
		String url = ZhiyueUrl.accountAddressesUrl();
		String response = contentFetcher.getContent(url, null, false);

		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toAddressDetailMetas(response);
	}

	public ActionMessage createAddress(String address) throws HttpException, DataParserException {
		String url = ZhiyueUrl.accountAddressesUrl();
		String response = contentFetcher.uploadJson(url, address, false);

		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toActionMessage(response);
	}

	public ActionMessage modifyAddress(String addres_id, String address) throws HttpException, DataParserException {
		String url = ZhiyueUrl.accountAddressesUrl(addres_id);
		String response = contentFetcher.uploadJson(url, address, true);

		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toActionMessage(response);
	}

	public ActionMessage deleteAddress(String addres_id) throws HttpException, DataParserException {
		String url = ZhiyueUrl.accountAddressesUrl(addres_id);
		String response = contentFetcher.delete(url, null);

		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toActionMessage(response);
	}

	public TokenMeta getTokenInShop() throws HttpException, DataParserException {
		String url = ZhiyueUrl.tokenInShopUrl();
		// The device id is read from the fetcher's auth handler at call time, so the handler must
		// be set up before this runs.
		List<NameValuePair> params = HttpParamFactory.buildDeviceId(contentFetcher.getAuthHandler().getDevice());
		String response = contentFetcher.getContent(url, params, false);

		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toTokenMeta(response);
	}

	public AddressAreaMetas addressesAreas(String country_id) throws HttpException, DataParserException {
		String url = ZhiyueUrl.addressesAreasUrl();
		List<NameValuePair> params = HttpParamFactory.buildCountryId(country_id);
		String response = contentFetcher.getContent(url, params, false);

		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toAddressAreaMetas(response);
	}

	public CanFavorMeta productsCanFavor(String product_id) throws HttpException, DataParserException {
		String url = ZhiyueUrl.productsCanFavorUrl(product_id);
		String response = contentFetcher.getContent(url, null, false);

		return StringUtils.isBlank(response) ? null : metaParser.toCanFavorMeta(response);
	}

	/**
	 * Favor and unfavor are both GETs against distinct URLs; the result is null on a blank body.
	 */
	public ActionMessage productsDoFavor(String product_id) throws HttpException, DataParserException {
		String url = ZhiyueUrl.productsDoFavorUrl(product_id);
		String response = contentFetcher.getContent(url, null, false);

		return StringUtils.isBlank(response) ? null : metaParser.toActionMessage(response);
	}

	public ActionMessage productsUndoFavor(String product_id) throws HttpException, DataParserException {
		String url = ZhiyueUrl.productsUndoFavorUrl(product_id);
		String response = contentFetcher.getContent(url, null, false);

		return StringUtils.isBlank(response) ? null : metaParser.toActionMessage(response);
	}

	/**
	 * Sends a DELETE with no params to the invalid-favors URL; null on a blank body.
	 */
	public ActionMessage accountFavorsInvalid() throws HttpException, DataParserException {
		String url = ZhiyueUrl.accountFavorsInvalid();
		String response = contentFetcher.delete(url, null);

		return StringUtils.isBlank(response) ? null : metaParser.toActionMessage(response);
	}

	public SecondHandPortalData getSecondHandPortal(String clipId) throws HttpException, DataParserException {
		String url = ZhiyueUrl.secondHandPortalUrl();
		List<NameValuePair> params = HttpParamFactory.buildSecondHandPortal(clipId);
		String response = contentFetcher.getContent(url, params);

		// Only a null response is rejected here; an empty or whitespace-only body still reaches
		// the parser, unlike most methods in this class that use StringUtils.isBlank.
		return response != null ? metaParser.toSecondHandPortalData(response) : null;
	}

	public List<SecondHandTypeMeta> getAllSecondHandTypes(String clipId) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildClipId(clipId);
		String url = ZhiyueUrl.secondHandAllTypesUrl();
		String response = contentFetcher.getContent(url, params);

		// Null rather than an empty list when the body is blank.
		return StringUtils.isBlank(response) ? null : metaParser.toSecondHandTypes(response);
	}

	public SecondHandsListItems getSecondHands(String clipId, String typeId, String areaId, int tradeType,
			String orderType, int onlyNew, int havePrice, int lowestPrice, int highestPrie, int size, int offset)
					throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildSecondHandsGet(clipId, typeId, areaId, tradeType, orderType,
				onlyNew, havePrice, lowestPrice, highestPrie, size, offset);
		SecondHandsListItems result = null;
		String url = ZhiyueUrl.getSecondHands();
		// The params list built above is attached to the parsed result, so a caller can re-issue
		// or page the same query; it is set only when parsing returned a non-null result.
		String response = contentFetcher.getContent(url, params, false);
		if (StringUtils.isBlank(response)) {
			return null;
		}
		// Parsing may still return null, which is why the result is checked before setParams.
		result = metaParser.toSecondHands(response);
		if (result != null)
			result.setParams(params);
		return result;
	}

	public SecondHandsListItems searchSecondHands(String keyword, String clipId, String typeId, String areaId,
			int tradeType, String orderType, int onlyNew, int havePrice, int lowestPrice, int highestPrie, int size,
			int offset) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildsearchSecondHands(keyword, clipId, typeId, areaId, tradeType,
				orderType, onlyNew, havePrice, lowestPrice, highestPrie, size, offset);
		String url = ZhiyueUrl.searchSecondHands();
		String response = contentFetcher.getContent(url, params, false);
		SecondHandsListItems result = null;
		if (StringUtils.isBlank(response)) {
			return null;
		}
		// Same as getSecondHands: the request params travel with the result so the search can be
		// continued with the same filters.
		result = metaParser.toSecondHands(response);
		if (result != null)
			result.setParams(params);
		return result;
	}

	// 获取母主题应用
	public ThemeApp getTheme(String app_id) throws HttpException, DataParserException {
		String url = ZhiyueUrl.theme();
		List<NameValuePair> params = HttpParamFactory.buildApp_Id(app_id);
		String response = contentFetcher.getContent(url, params, false);

		if (StringUtils.isBlank(response)) {
			return null;
		}

		return metaParser.toTheme(response);
	}

	public String addProviderCalls(String provider_id, String app_id) throws HttpException, DataParserException {
		String url = ZhiyueUrl.addProviderCalls(provider_id);
		List<NameValuePair> params = HttpParamFactory.buildApp_Id(app_id);
		// The raw response string is returned unparsed and may be null or blank; callers must
		// interpret it themselves.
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
		final String url = ZhiyueUrl.callHomeHeader(appId);
		final String response = contentFetcher.getContent(url, null, false);
		// No blank check precedes parsing; whatever toSpCallHomeHeader does with a null or empty
		// body is what the caller gets.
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
		final String url = ZhiyueUrl.callHomeSpecial(appId);
		final String response = contentFetcher.getContent(url, null, false);
		// Parsed without a blank check, so an empty response is passed straight to the parser.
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
		final String url = ZhiyueUrl.callHomeTopic(appId, curPage, perPage);
		final String response = contentFetcher.getContent(url, null, false);
		// Paging values are encoded into the URL itself rather than sent as params; the body is
		// parsed without a blank check.
		return metaParser.toSpCallHomeTopic(response);
	}

	// 获取类似服务商
	public ProductMetas listRecommendedProducts(String lat, String lng, String product_id) throws HttpException, DataParserException {
		String url = ZhiyueUrl.listRecommendedProducts(product_id);
		List<NameValuePair> params = HttpParamFactory.buildLatLng(lat, lng);
		String response = contentFetcher.getContent(url, params, false);

		return StringUtils.isBlank(response) ? null : metaParser.toProductMetas(response);
	}

	public WalletMeta myWallet() throws HttpException, DataParserException {
		final String url = ZhiyueUrl.myWalletUrl();
		String response = contentFetcher.getContent(url, null);
		// Null when the wallet response is blank.
		return StringUtils.isBlank(response) ? null : metaParser.toWalletMeta(response);
	}

	public TalkPostData getTalkAbout(String userId, String targetId) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildGetTalk(userId, targetId);
		// userId and targetId are passed both into the URL and as request params.
		final String url = ZhiyueUrl.getTalkAbout(userId, targetId);
		String response = contentFetcher.getContent(url, params);
		return StringUtils.isBlank(response) ? null : metaParser.toTalkDataMeta(response);
	}

	public void addTalkPost(String userId, String targetId, String talkAboutId, String talkAboutType) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildAddPost(userId, targetId, talkAboutId, talkAboutType);
		final String url = ZhiyueUrl.addTalkPost();
		// The response is discarded, so only an HttpException signals failure; a server-side
		// rejection in the body goes unnoticed.
		contentFetcher.getContent(url, params, true);
	}

	public ArticleMetas userMySecondHand(String userId, String tradeType, String offset, int size)
			throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildMySecondHand(userId, tradeType, offset, size);
		String url = ZhiyueUrl.userMySecondHandUrl();
		String response = contentFetcher.getContent(url, params, true);
		// The response is parsed directly, without the blank-to-null guard used by most other
		// methods here.
		return metaParser.toArticleMetas(response);
	}

	public ArticleBvo recommendArticle() throws HttpException, DataParserException {
		String url = ZhiyueUrl.articleRecommendDomainUrl();
		String response = contentFetcher.getContent(url, null, false);
		// Parsed without a blank check; an empty response reaches toArticleBvo unchanged.
		return metaParser.toArticleBvo(response);
	}

	public TopicTopBean subjectIndex(String clipId) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.subjectIndex(clipId);
		String url = ZhiyueUrl.subjectIndex();
		String response = contentFetcher.getContent(url, params);
		// From here on most methods parse the response without a blank check, so null handling
		// rests on MetaParser.
		return metaParser.toTopicTopBean(response);
	}

	public TopicListMainBean subjectItems(String clipId, String subjectId, String offset, int size, String inform,
			String sort, String full) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.subjectItems(clipId, subjectId, offset, size, inform, sort,
				full);
		String url = ZhiyueUrl.subjectItems();
		String response = contentFetcher.getContent(url, params);
		return metaParser.toTopicMainBean(response);
	}

	public TopicAttentionMain subjectFollows(String userId, int offset, int size)
			throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.subjectFollows(userId, offset, size);
		String url = ZhiyueUrl.subjectFollows();
		String response = contentFetcher.getContent(url, params);
		return metaParser.toTopicAttentionMain(response);
	}

	public TopicAttentionMain subjectList(String all, int offset, int size, String clipId)
			throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.subjectList(all, offset, size, clipId);
		String url = ZhiyueUrl.subjectList();
		String response = contentFetcher.getContent(url, params);
		return metaParser.toTopicAttentionMain(response);
	}

	public TopicListHeadMainBean subjectDetail(String subjectId, String from, int pos)
			throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.subjectDetail(subjectId, from, pos);
		String url = ZhiyueUrl.subjectDetail();
		String response = contentFetcher.getContent(url, params);
		return metaParser.toTopicListHeadMainBean(response);
	}

	public VoActionResult subjectFollow(String subjectId) throws HttpException, DataParserException {
		// Follow and unfollow reuse the subjectDetail param builder with only the subject id.
		List<NameValuePair> params = HttpParamFactory.subjectDetail(subjectId);
		String url = ZhiyueUrl.subjectFollow();
		String response = contentFetcher.getContent(url, params);
		return metaParser.toActionResult(response);
	}

	public VoActionResult subjectUnFollow(String subjectId) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.subjectDetail(subjectId);
		String url = ZhiyueUrl.subjectUnFollow();
		String response = contentFetcher.getContent(url, params);
		return metaParser.toActionResult(response);
	}

	public MixFeedBvo friendNewPosts(String userId, int offset, String entry, String createTime)
			throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.friendNewPosts(userId, offset, entry, createTime);
		String url = ZhiyueUrl.friendNewPosts();
		String response = contentFetcher.getContent(url, params);
		return metaParser.toMixFeedBvo(response);
	}

	public WhoViewMeMeta getWhoViewMe(String userId, String offset, int size) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildUserWhoViewMe(userId, offset, size);
		String url = ZhiyueUrl.userWhoViewMeUrl();
		String response = contentFetcher.getContent(url, params);
		return metaParser.toWhoViewMeMeta(response);
	}

	public UserBasicMeta getUserBasic(String targetId) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildUserBasic(targetId);
		String url = ZhiyueUrl.userBasicDomainUrl();
		String response = contentFetcher.getContent(url, params);
		return metaParser.toUserBasicMeta(response);
	}

	public List<ClipTagFilterMeta> getClipTags(String clipId) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildClipId(clipId);
		String url = ZhiyueUrl.clipTagsUrl();
		String response = contentFetcher.getContent(url, params);
		// Only null is checked, so a blank body is handed to toClipTags and its behaviour on that
		// input decides the result.
		return response != null ? metaParser.toClipTags(response) : null;
	}

	/**
	 * Holds client identity settings through chained setters, each returning this; it is
	 * Serializable so it can be stored or passed as a whole, including the secret field.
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
		 * A separate flag from isVip; both can be set independently and neither setter changes the
		 * other.
		 */
		boolean vipBaned;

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
		 * Writes the isVip field; the getter for it is isVip().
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
