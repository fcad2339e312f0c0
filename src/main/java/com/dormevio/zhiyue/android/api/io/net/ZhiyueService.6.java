package com.dormevio.zhiyue.android.api.io.net;

import android.text.TextUtils;

import cn.lorreren.android.FMAgent;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AppDistrict;
import com.dormevio.zhiyue.android.api.model.meta.ScoreMallRecommend;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.model.meta.AccountHistory;
import com.dormevio.zhiyue.android.model.meta.article.LikeCommentMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabActionMessage;
import com.dormevio.zhiyue.android.model.meta.grab.GrabApplyResultMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabResultMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabSettingsMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderDeliveryMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderPayParams;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.model.meta.order.ProductClipMetas;
import com.dormevio.zhiyue.android.model.meta.order.ProductRecommendMeta;
import com.dormevio.zhiyue.android.model.meta.order.ProductReferMeta;
import com.dormevio.zhiyue.android.model.meta.pay.PayInfoMeta;
import com.dormevio.zhiyue.android.model.meta.pay.PayReportRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.AccountMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateProductRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ReviewMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ServiceCategoryMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ServiceCategoryRespMeta;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.http.ContentFetcher;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;

public class ZhiyueService {

	final MetaParser metaParser = new MetaParser(jsonParser);

	final ContentFetcher contentFetcher;

	/**
	 * Unlike most methods here, the content is handed to the parser without a null check. A
	 * missing body is therefore left to toGrabResultMeta to handle.
	 */
	public GrabResultMeta getGrabList(String type, String offset, String size)
			throws HttpException, DataParserException {
		List<NameValuePair> params;
		String content;

		params = HttpParamFactory.buildGrabListOffsetSize(
					type, offset, size);

		content = contentFetcher.getContent(ZhiyueUrl.grabListUrl(), params);

		return metaParser.toGrabResultMeta(content);
	}

	/**
	 * The body goes to the parser unchecked, the same as in getGrabList.
	 */
	public GrabWinnerMetas getGrabWinners(String id) throws HttpException,
			DataParserException {
		List<NameValuePair> params;
		String content;

		params = HttpParamFactory.buildId(id);

		content = contentFetcher.getContent(ZhiyueUrl.grabWinnersUrl(), params);

		return metaParser.toGrabWinnerMeta(content);
	}

	/**
	 * Turns a product clip response into metas and refreshes the client start and end times on
	 * every item and on each item's related products. A null body gives an empty ProductClipMetas
	 * built with null, so the refresh loop has nothing to do.
	 */
	private ProductClipMetas transToProductClipMetas(String content)
			throws DataParserException {
		ProductClipMetas productClipMetas;
		if (content != null) {
			productClipMetas = metaParser.toProductClipMetas(content);
		} else {
			// Built with null so that callers still get an object when there is no response body.
			// getItems may then return null or an empty list, and the size check below covers
			// both.
			productClipMetas = new ProductClipMetas(null);
		}
		// 剪切板里面文章也需要刷新时间
		List<OrderProductMeta> listItem = productClipMetas.getItems();
		if (listItem != null && listItem.size() > 0) {
			for (OrderProductMeta itemMeta : listItem) {
				itemMeta.reFreshClientStartTime();
				itemMeta.reFreshClientEndTime();
				// Related products are refreshed here too, one level deep. Products nested deeper
				// than that keep the times they had when they were parsed.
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

		params = HttpParamFactory.buildTypeOffsetSizeLbsCounts(type, offset,
				size, lbs, isSell);
		content = contentFetcher.getContent(ZhiyueUrl.appStreetUrl(), params);
		return content;
	}

	public ProductRecommendMeta productRecommend(String word, String productId)
			throws HttpException, DataParserException {
		List<NameValuePair> params;
		String content;
		params = HttpParamFactory.buildRecommendWord(word, productId);
		content = contentFetcher.getContent(ZhiyueUrl.productRecommendUrl(),
				params);
		// A null body yields an empty ProductRecommendMeta, so callers never receive null from
		// this method.
		return content != null ? metaParser.toProductRecommendMeta(content)
				: new ProductRecommendMeta();
	}

	public LikeCommentMeta likeComment(String commentId, int action)
			throws HttpException, DataParserException {
		List<NameValuePair> params;
		String content;
		params = HttpParamFactory.buildLikeComment(commentId, action);
		content = contentFetcher.getContent(ZhiyueUrl.articleLikeCommentUrl(), params);
		// A null body yields a default LikeCommentMeta. The action value is passed through to the
		// parameter builder unchanged.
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
		params = HttpParamFactory.buildOrderDeliveryGet(itemId);
		content = contentFetcher.getContent(ZhiyueUrl.orderDeliveryGetUrl(),
				params);
		// A null body yields an empty OrderDeliveryMeta rather than null.
		return content != null ? metaParser.toOrderDeliveryMeta(content)
				: new OrderDeliveryMeta();
	}

	/**
	 * This sends the same request as getOrderDelivery but returns the raw body, which may be null,
	 * without parsing it.
	 */
	public String getOrderDeliveryJson(String itemId) throws HttpException {
		List<NameValuePair> params;
		String content;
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
		params = HttpParamFactory.buildOrderDeliverySet(itemId,
				orderDeliveryMeta);
		content = contentFetcher.getContent(ZhiyueUrl.orderDeliverySetUrl(),
				params);
		// A null response gives a default ActionMessage instead of null, so callers always get an
		// object back. Only a non-null body goes through toActionResult before it is wrapped.
		return content != null ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage();

	}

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
		params = HttpParamFactory.buildProductReferGet(productId, startTime);
		content = contentFetcher.getContent(ZhiyueUrl.productReferUrl(), params);
		// A null body yields an empty ProductReferMeta. startTime is sent along with the product
		// id.
		return content != null ? metaParser.toProductReferMeta(content)
				: new ProductReferMeta();
	}

	public AccountHistory getAccountHistory(String offset, String size)
			throws HttpException, DataParserException {
		List<NameValuePair> params;
		String content;
		params = HttpParamFactory.buildAccountHistory(offset, size);
		content = contentFetcher.getContent(ZhiyueUrl.productAccounthistoryUrl(), params);
		// A null body yields an empty AccountHistory.
		return content != null ? metaParser.toAccountHistory(content)
				: new AccountHistory();
	}

	/**
	 * The response is ignored. The debug log line runs only when getContent returns without
	 * throwing.
	 */
	public void collectPushLog(String type, String data, String pushType)
			throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildPushArticleLog(
				type, data, pushType);
		contentFetcher.getContent(ZhiyueUrl.pushLogurl(), params);
		Log.d("ZhiyueService", "collectPushLog  TYPE_ " + type + "--data--" + data);
	}

	/**
	 * The log tag text says collectGoodsLog, but this call sends to the trace operation URL.
	 */
	public void traceOp(String type, String data) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildPushLog(type, data);
		contentFetcher.getContent(ZhiyueUrl.traceOpUrl(), params);
		Log.d("ZhiyueService", "collectGoodsLog   TYPE_ " + type + "--data--" + data);
	}

	public void collectPayLog(String type, String data)
			throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildPushLog(type, data);
		contentFetcher.getContent(ZhiyueUrl.collectPayurl(), params);
		Log.d("ZhiyueService", "collectPayLog   TYPE_ " + type + "--data--" + data);
	}

	/**
	 * The response is discarded. Any failure reaches the caller only as a thrown exception.
	 */
	public void traceAction(String data) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildData(data);
		contentFetcher.getContent(ZhiyueUrl.traceActionUrl(), params, true);
	}

	public void traceLbs(String lbs) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildLbs(lbs);
		contentFetcher.getContent(ZhiyueUrl.traceLbsUrl(), params, true);
	}

	public GrabResultMeta getMyGrabMetas(String type, String offset,
			String size) throws HttpException, DataParserException {
		String content;
		List<NameValuePair> params = HttpParamFactory.buildMyGrabGet(type,
				offset, size);
		content = contentFetcher.getContent(ZhiyueUrl.myGrabUrl(), params);
		// A null body yields an empty GrabResultMeta. getGrabList does not apply this fallback.
		return content != null ? metaParser.toGrabResultMeta(content)
				: new GrabResultMeta();
	}

	public GrabActionMessage grabCancel(String grabId) throws HttpException,
			DataParserException {
		List<NameValuePair> params;
		String content;
		params = HttpParamFactory.buildId(grabId);

		content = contentFetcher.getContent(ZhiyueUrl.grabCancelUrl(), params);
		// A null body yields a default GrabActionMessage.
		return content != null ? metaParser.toGrabActionMessage(content)
				: new GrabActionMessage();
	}

	/**
	 * The emptiness test uses TextUtils.isEmpty, so both null and "" give a default
	 * GrabSettingsMeta. A body made only of whitespace still goes to the parser.
	 */
	public GrabSettingsMeta getGrabSettings() throws HttpException,
			DataParserException {
		String content = contentFetcher.getContent(ZhiyueUrl.grabSettingsUrl(),
				null);
		return TextUtils.isEmpty(content) ? new GrabSettingsMeta()
				: metaParser.toGrabSettingsMeta(content);
	}

	/**
	 * amount and fee are sent as decimal strings, so 5 and 120 become "5" and "120". The response
	 * is parsed without a null check.
	 */
	public GrabApplyResultMeta applyGrab(String owner, String type,
			String title, String prefix, String cmtWords, String phone,
			String memo, String imageIds, String desc, String startTime,
			String endTime, int amount, int fee) throws HttpException,
			DataParserException {
		String content = contentFetcher.getContent(ZhiyueUrl.grabApplyUrl(),
				HttpParamFactory.buildGrabApply(owner, type, title, prefix,
						cmtWords, phone, memo, imageIds, desc, startTime,
						endTime, amount + "", fee + ""));
		// There is no empty-body fallback, unlike getGrabSettings.
		return metaParser.toGrabApplyResultMeta(content);
	}

	/**
	 * The user, count and app id go into the URL itself, so no parameter list is passed. A null
	 * body returns null rather than an empty meta.
	 */
	public ScoreMallRecommend getScoreMallRecommend(String userId, int count,
			String appId) throws HttpException, DataParserException {
		String content = contentFetcher.getContent(
				ZhiyueUrl.getScoreMallRecommendUrl(userId, count, appId), null,
				false);
		return content != null ? metaParser.toScoreMallRecommend(content)
				: null;
	}

	/**
	 * Returns null, not an empty list, when the body is null or empty. Callers must check for null
	 * before they iterate.
	 */
	public List<String> getHotKeywords(String appId) throws HttpException,
			DataParserException {
		String content = contentFetcher.getContent(
				ZhiyueUrl.hotKeywordUrl(),
				HttpParamFactory.buildHotKeywords(appId));
		return TextUtils.isEmpty(content) ? null : metaParser
				.toHotKyewordsMeta(content);
	}

	/**
	 * Returns the raw body unparsed, and it may be null.
	 */
	public String adView(String adId, String action) throws HttpException,
			DataParserException {
		return contentFetcher.getContent(ZhiyueUrl.adViewUrl(),
				HttpParamFactory.buildAdView(adId, action));
	}

	/**
	 * Returns the raw body unparsed. All five values go to the parameter builder as strings.
	 */
	public String feedView(String feedId, String position, String type, String id, String action)
			throws HttpException, DataParserException {
		return contentFetcher.getContent(
				ZhiyueUrl.feedViewUrl(),
				HttpParamFactory.buildFeedView(feedId, position, type, id, action));
	}

	public AppDistrict appAppDistrictInfo() throws HttpException,
			DataParserException {
		String content = contentFetcher.getContent(
				ZhiyueUrl.appAppDistrictInfoUrl(), null);
		// Returns null when there is no body.
		return content != null ? metaParser.toAppDistrict(content) : null;
	}

	public PayInfoMeta payPayInfo(String orderId, String type)
			throws HttpException, DataParserException {
		String content = contentFetcher.getContent(ZhiyueUrl.payPayInfoUrl(),
				HttpParamFactory.buildOrderIdType(orderId, type));
		return content != null ? metaParser.toPayInfoMeta(content) : null;
	}

	/**
	 * The float amounts are handed to the parameter builder unchanged. A null body gives null.
	 */
	public OrderPayParams payPay(String orderId, String type,
			String payMethodId, float accountAmount, float payAmount)
			throws HttpException, DataParserException {
		String content = contentFetcher.getContent(ZhiyueUrl.payPayUrl(),
				HttpParamFactory.buildPayPay(orderId, type, payMethodId,
						accountAmount, payAmount));
		return content != null ? metaParser.toOrderPayParams(content) : null;
	}

	public PayReportRespMeta payReportPayResult(String orderId, String type,
			String payMethodId, String clientResult) throws HttpException,
			DataParserException {
		String content = contentFetcher.getContent(
				ZhiyueUrl.payReportPayResultUrl(),
				HttpParamFactory.buildPayReportPayResult(orderId, type,
						payMethodId, clientResult));
		// A null body gives null. An empty string is still passed to the parser.
		return content != null ? metaParser.toPayReportRespMeta(content) : null;
	}

	// 获取目录列表
	public ServiceCategoryMetas listCategories(String parent, int level,
			String app_id) throws HttpException, DataParserException {
		String content = contentFetcher
				.getContent(ZhiyueUrl.listCategoriesUrl(),
						HttpParamFactory.buildCategories(parent, level, app_id),
						false);
		return StringUtils.isBlank(content) ? null
				: metaParser.toServiceCategoryMetas(content);
	}

	// 获取目录信息
	public ServiceCategoryRespMeta getCategory(String category_id)
			throws HttpException, DataParserException {
		String content = contentFetcher.getContent(
				ZhiyueUrl.categoriesUrl(category_id), null, false);
		return !StringUtils.isBlank(content) ? metaParser
				.toServiceCategoryRespMeta(content) : null;
	}

	// 获取服务提供者信息
	public ProviderRespMeta getProvider(String provider_id, String app_id)
			throws HttpException, DataParserException {
		String content = contentFetcher.getContent(
				ZhiyueUrl.providersUrl(provider_id, app_id), null, false);
		return !StringUtils.isBlank(content) ? metaParser
				.toProviderRespMeta(content) : null;
	}

	// 某个提供者的目录列表
	public ServiceCategoryMetas listProviderCategories(String provider_id,
			String app_id) throws HttpException, DataParserException {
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
		String content = contentFetcher.getContent(
				ZhiyueUrl.accountServiceOrdersUrl(order_id), null, false);
		return !StringUtils.isBlank(content) ? metaParser
				.toOrderDetailMeta(content) : null;
	}

	// 服务预约
	public ActionMessage modifyOrder(String order_id, String json)
			throws HttpException, DataParserException {
		String content = contentFetcher.uploadJson(
				ZhiyueUrl.accountOrdersUrl(order_id), json, true);
		return StringUtils.isBlank(content) ? null : metaParser
				.toActionMessage(content);
	}

	// 获取服务提供者(我的店铺)
	public ProviderRespMeta getProvider(String app_id) throws HttpException,
			DataParserException {
		String content = contentFetcher.getContent(
				ZhiyueUrl.accountProviderUrl(),
				HttpParamFactory.buildApp_Id(app_id), false);
		return StringUtils.isBlank(content) ? null : metaParser
				.toProviderRespMeta(content);
	}

	// 创建店铺
	public ActionMessage modifyProvider(String json) throws HttpException,
			DataParserException {
		String content = contentFetcher.uploadJson(ZhiyueUrl.accountProviderUrl(), json, true);
		return StringUtils.isBlank(content) ? null : metaParser
				.toActionMessage(content);
	}

	/**
	 * This is the same request as modifyProvider except that the uploadJson flag is false.
	 */
	public ActionMessage updateProvider(String json) throws HttpException,
			DataParserException {
		String content = contentFetcher.uploadJson(
				ZhiyueUrl.accountProviderUrl(), json, false);
		return StringUtils.isBlank(content) ? null : metaParser
				.toActionMessage(content);
	}

	// 获取服务提供者账户
	public AccountMeta getAccount() throws HttpException, DataParserException {
		String content = contentFetcher.getContent(ZhiyueUrl.accountUrl(),
				null, false);
		return !StringUtils.isBlank(content) ? metaParser
				.toAccountMeta(content) : null;
	}

	// 创建服务提供者自定义目录
	public ActionMessage createProviderCategory(String json)
			throws HttpException, DataParserException {
		String content = contentFetcher.uploadJson(
				ZhiyueUrl.accountCategoriesUrl(), json, false);
		return StringUtils.isBlank(content) ? null : metaParser
				.toActionMessage(content);
	}

	// 删除服务提供者自定义目录
	public ActionMessage deleteProviderCategory(String category_id)
			throws HttpException, DataParserException {
		String content = contentFetcher.delete(
				ZhiyueUrl.accountCategoriesUrl(category_id), null);
		return !StringUtils.isBlank(content) ? metaParser
				.toActionMessage(content) : null;
	}

	// 创建产品
	public CreateProductRespMeta createServiceProduct(String json)
			throws HttpException, DataParserException {
		String content = contentFetcher.uploadJson(
				ZhiyueUrl.serviceProductsUrl(), json, false);
		return StringUtils.isBlank(content) ? null : metaParser
				.toCreateProductRespMeta(content);
	}

	// 服务提供者产品列表
	public ProductMetas listProducts(int page, int size) throws HttpException,
			DataParserException {
		String content = contentFetcher.getContent(
				ZhiyueUrl.accountProductsUrl(),
				HttpParamFactory.buildCurPagePerPage(page, size), false);
		return StringUtils.isBlank(content) ? null : metaParser
				.toProductMetas(content);
	}

	// 服务消费者产品收藏列表
	public ProductMetas listFavors(int page, int size) throws HttpException,
			DataParserException {
		String content = contentFetcher.getContent(
				ZhiyueUrl.listFavorUrl(),
				HttpParamFactory.buildCurPagePerPage(page, size), false);
		return StringUtils.isBlank(content) ? null : metaParser
				.toProductMetas(content);
	}

	// 服务提供者订单列表
	public OrderDetailMetas listInOrders(String app_id, String filter_status,
			int page, int size) throws HttpException, DataParserException {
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
		String content = contentFetcher.getContent(
				ZhiyueUrl.accountInOrdersUrl(order_id), null, false);
		return !StringUtils.isBlank(content) ? metaParser
				.toOrderDetailMeta(content) : null;
	}

	// 改变订单状态
	public ActionMessage modifyInOrder(String order_id, String json)
			throws HttpException, DataParserException {
		String content = contentFetcher.uploadJson(
				ZhiyueUrl.accountInOrdersUrl(order_id), json, true);
		return StringUtils.isBlank(content) ? null : metaParser
				.toActionMessage(content);
	}
}
