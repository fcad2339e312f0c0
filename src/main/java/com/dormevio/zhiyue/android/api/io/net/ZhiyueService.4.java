package com.dormevio.zhiyue.android.api.io.net;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.order.AccountInfoMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderMemberMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMetas;
import com.dormevio.zhiyue.android.model.meta.order.ProductListClipsMeta;
import com.dormevio.zhiyue.android.model.meta.order.ProductReviewMetas;
import com.dormevio.zhiyue.android.model.meta.order.ShareInfoMeta;
import com.dormevio.zhiyue.android.model.meta.user.Contact;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.http.ContentFetcher;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;

/**
 * Thin client for the shop/order endpoints. Each method builds request parameters, fetches the
 * response body and parses it. A null body never reaches the parser. Instead the caller gets a
 * fallback, and the fallback differs per method: an empty object, an empty list or map, an
 * ActionMessage(-1, "") or null. Callers must check for the one their method returns.
 */
public class ZhiyueService {

	final MetaParser metaParser = new MetaParser(jsonParser);
	final ContentFetcher contentFetcher;

	/*-------------order----------------*/
	public OrderOrderMeta orderConfirm(String orderId) throws HttpException,
			DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildOrderIdSec(orderId,
				getSec());
		String content = contentFetcher.getContent(
				ZhiyueUrl.orderConfirmUrl(), params);
		// Confirm and finish add getSec() to the order id, unlike orderPost and getOrderOrder,
		// which send the order id alone.
		return (content != null) ? metaParser.toOrderOrderMeta(content)
				: new OrderOrderMeta();
	}

	public ActionMessage orderFinish(String orderId) throws HttpException,
			DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildOrderIdSec(orderId,
				getSec());
		String content = contentFetcher.getContent(
				ZhiyueUrl.orderFinishUrl(), params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage();
	}

	public ActionMessage orderPost(String orderId) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildOrderId(orderId);
		String content = contentFetcher.getContent(ZhiyueUrl.orderPostUrl(), params);
		return (content != null) ? new ActionMessage(metaParser.toActionResult(content)) : new ActionMessage();
	}

	public OrderOrderMeta getOrderOrder(String orderId) throws HttpException,
			DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildOrderId(orderId);
		String content = contentFetcher.getContent(ZhiyueUrl.orderOrderUrl(),
				params);
		return (content != null) ? metaParser.toOrderOrderMeta(content)
				: new OrderOrderMeta();
	}

	public OrderOrderMetas getOrderOrders(String type, String status,
			String offset, String size) throws HttpException,
			DataParserException {
		List<NameValuePair> params = HttpParamFactory
				.buildTypeStatusOffsetSize(type, status, offset, size);
		String content = contentFetcher.getContent(
				ZhiyueUrl.orderOrdersUrl(), params);
		return (content != null) ? metaParser.toOrderOrderMetas(content)
				: new OrderOrderMetas(null);
	}

	public OrderOrderMetas orderGroupOrders(String orderId, String status)
			throws HttpException, DataParserException {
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
		List<NameValuePair> params = HttpParamFactory.buildCreateProduct(
				productId, itemId, imageId, name, desc, price, regularPrice,
				stock, type, groupPrice, groupMaxAmount, groupMinAmount,
				groupLimit, groupStart, groupClose, groupNotice, deliveryTime,
				deliveryArea, overrideShop);
		String content = contentFetcher.getContent(
				ZhiyueUrl.orderCreateProductUrl(), params);
		return transToOrderProductMeta(content);
	}

	/**
	 * Always returns a non-null meta, even when content is null. Before returning, it refreshes
	 * the client start and end times on the meta and on each of its related products. Callers
	 * reading those times can rely on them having been recomputed after parsing.
	 */
	private OrderProductMeta transToOrderProductMeta(String content)
			throws DataParserException {
		OrderProductMeta orderProductMeta = (content != null) ? metaParser
				.toOrderProductMeta(content) : new OrderProductMeta();
		// The refresh runs on the empty fallback too, so reFreshClientStartTime and
		// reFreshClientEndTime must cope with an unparsed, default meta.
		orderProductMeta.reFreshClientStartTime();
		orderProductMeta.reFreshClientEndTime();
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
	 * Unlike the single-product variant, this returns null when content is null, not an empty
	 * OrderProductMetas. productList therefore passes that null through to its caller.
	 */
	private OrderProductMetas transToOrderProductMetas(String content)
			throws DataParserException {
		OrderProductMetas orderProductMetas = (content != null) ? metaParser
				.toOrderProductMetas(content) : null;
		List<OrderProductMeta> listItem = (orderProductMetas != null) ? orderProductMetas
				.getItems() : null;
		// Items, and each item's related products, get their client times refreshed one level
		// deep. Related products of related products are not refreshed.
		if (listItem != null && listItem.size() > 0) {
			for (OrderProductMeta itemMeta : listItem) {
				itemMeta.reFreshClientStartTime();
				itemMeta.reFreshClientEndTime();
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
		List<NameValuePair> params = HttpParamFactory.buildProductId(productId);
		String content = contentFetcher.getContent(
				ZhiyueUrl.productRemoveUrl(), params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage();
	}

	/**
	 * Uses the same remove endpoint as productRemove. The difference is only in the parameter
	 * builder, which takes a list of product ids in a single string.
	 */
	public ActionMessage productBatchRemove(String productIdList)
			throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory
				.buildProductRemove(productIdList);
		String content = contentFetcher.getContent(
				ZhiyueUrl.productRemoveUrl(), params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage();
	}

	public ActionMessage productPin(String productId, boolean pin)
			throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildProductPin(
				productId, pin ? "1" : "0");
		String content = contentFetcher.getContent(ZhiyueUrl.productPinUrl(),
				params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage();
	}

	public ActionMessage productBatchPin(String productIdList, boolean pin)
			throws HttpException, DataParserException {
		// Pinning one product and pinning a batch share the builder and the endpoint. The id
		// string is passed as is, and pin is sent as "1" or "0".
		List<NameValuePair> params = HttpParamFactory.buildProductPin(
				productIdList, pin ? "1" : "0");
		String content = contentFetcher.getContent(ZhiyueUrl.productPinUrl(),
				params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage();
	}

	/**
	 * When off is true the flag is "1", so true takes products offline despite the method name.
	 */
	public ActionMessage productBatchOnline(String productIdList, boolean off)
			throws HttpException, DataParserException {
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
		List<NameValuePair> params = HttpParamFactory
				.buildItemIdDeletedOffsetSize(userId, itemId, deleted, offset,
						size, order, asc, type, status);
		String content = contentFetcher.getContent(
				ZhiyueUrl.productListUrl(), params);
		return transToOrderProductMetas(content);
	}

	public ProductListClipsMeta productListClips(String productId,
			boolean isGroup) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildProductIdAll(
				productId, isGroup);
		String content = contentFetcher.getContent(
				ZhiyueUrl.productListClipsUrl(), params);
		// Returns null on an empty response rather than an empty meta.
		return (content != null) ? metaParser
				.toProductListClipsMeta(content) : null;
	}

	public ActionMessage productApplyClip(String productIdList, String clipId)
			throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildProductIdClipId(
				productIdList, clipId);
		String content = contentFetcher.getContent(
				ZhiyueUrl.productApplyClipUrl(), params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage();
	}

	public List<ClipMeta> loadProductClips() throws HttpException,
			DataParserException {
		// No parameters are sent. A null parameter list is passed to getContent here, not an empty
		// one.
		String content = contentFetcher.getContent(
				ZhiyueUrl.productClipsUrl(), null);
		// The product clip list is parsed with the same parser used for app columns.
		return (content != null) ? metaParser.toAppColumns(content)
				: new ArrayList<ClipMeta>(0);
	}

	public OrderProductMeta productInfo(String productId) throws HttpException,
			DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildProductIdShop(
				productId);
		String content = contentFetcher.getContent(
				ZhiyueUrl.productInfoUrl(), params);
		return transToOrderProductMeta(content);
	}

	public Map<String, String> getCommitmentInfo(String commitment)
			throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory
				.buildGetCommitmentInfo(commitment);
		String content = contentFetcher.getContent(
				ZhiyueUrl.getCommitmentInfoUrl(), params);
		return (content != null) ? metaParser.toMap(content)
				: new HashMap<String, String>();
	}

	public ShareInfoMeta getShareInfo(String productId) throws HttpException,
			DataParserException {
		List<NameValuePair> params = HttpParamFactory
				.buildGetShareInfo(productId);
		String content = contentFetcher.getContent(ZhiyueUrl.getShareInfoUrl(),
				params);
		return (content != null) ? metaParser.toShareInfoMeta(content)
				: new ShareInfoMeta();

	}

	public ActionMessage productRequestNotice(String productId, int action)
			throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildProductIdAction(
				productId, action);
		String content = contentFetcher.getContent(
				ZhiyueUrl.productRequestNoticeUrl(), params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage();
	}

	public ActionMessage productReceiveNotice(String productId)
			throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildProductId(productId);
		String content = contentFetcher.getContent(
				ZhiyueUrl.productReceiveNoticeUrl(), params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage();
	}

	/*-------------contact----------------*/

	public Contact contactGet() throws HttpException, DataParserException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String content = contentFetcher.getContent(
				ZhiyueUrl.userContactUrl(), params);
		return (content != null) ? metaParser.toContact(content)
				: new Contact();
	}

	/**
	 * Returns the unparsed response, which may be null, and so never throws DataParserException.
	 */
	public String contactGetRaw() throws HttpException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		return contentFetcher.getContent(ZhiyueUrl.userContactUrl(), params);
	}

	public Contact contactUpdate(String name, String address, String phone)
			throws HttpException, DataParserException {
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
		List<NameValuePair> params = HttpParamFactory.buildClipTagOffsetSize(
				clipId, tag, offset, size);
		String content = contentFetcher.getContent(
				ZhiyueUrl.orderShopsUrl(), params);
		return (content != null) ? metaParser.toOrderItemsMetas(content)
				: new OrderItemMetas();
	}

	public ActionMessage orderLike(String itemId) throws HttpException,
			DataParserException {
		List<NameValuePair> param = HttpParamFactory.buildItemId(itemId);
		String content = contentFetcher.getContent(ZhiyueUrl.orderLikeUrl(),
				param);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage();
	}

	public ActionMessage orderUnlike(String itemId) throws HttpException,
			DataParserException {
		List<NameValuePair> param = HttpParamFactory.buildItemId(itemId);
		String content = contentFetcher.getContent(
				ZhiyueUrl.orderUnlikeUrl(), param);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage();
	}

	public OrderItemMetas orderLiked(String offset, String size)
			throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildOffsetSize(offset,
				size);
		String content = contentFetcher.getContent(ZhiyueUrl.orderLikedUrl(),
				params);
		return (content != null) ? metaParser.toOrderItemsMetas(content)
				: new OrderItemMetas();
	}

	public Map<String, String> orderStatus(List<String> ids)
			throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildIdList(ids);
		String content = contentFetcher.getContent(ZhiyueUrl.orderStatusUrl(),
				params);
		// Returns an empty TreeMap when there is no content, whereas getCommitmentInfo falls back
		// to a HashMap. Neither map keeps the order of the ids.
		return (content != null) ? metaParser.toMap(content)
				: new TreeMap<String, String>();
	}

	public OrderItemMeta orderOpenMember(String itemId, String intro)
			throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildItemIntro(itemId,
				intro);
		String content = contentFetcher.getContent(
				ZhiyueUrl.orderOpenMemberUrl(), params);
		return (content != null) ? metaParser.toOrderItemsMeta(content)
				: new OrderItemMeta();
	}

	public ActionMessage orderJoinMember(String itemId) throws HttpException,
			DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildItemId(itemId);
		String content = contentFetcher.getContent(
				ZhiyueUrl.orderJoinMemberUrl(), params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage();
	}

	public ActionMessage orderRemoveMember(String itemId) throws HttpException,
			DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildItemId(itemId);
		String content = contentFetcher.getContent(
				ZhiyueUrl.orderRemoveMemberUrl(), params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage();
	}

	public OrderMemberMetas orderMembers(String itemId, String offset)
			throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildItemIdOffset(itemId,
				offset);
		String content = contentFetcher.getContent(
				ZhiyueUrl.orderMembersUrl(), params);
		return (content != null) ? metaParser.toOrderMemberMetas(content)
				: new OrderMemberMetas(null);
	}

	public VoSendSmsResult smsCheck(String phone) throws HttpException,
			DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildPhone(phone);
		String content = contentFetcher.getContent(ZhiyueUrl.smsCheckUrl(),
				params);
		// Returns null, not an empty result, when there is no response.
		return (content != null) ? metaParser.toSendSmsResult(content) : null;
	}

	public Map<String, String> orderMemberStatus(List<String> ids)
			throws HttpException, DataParserException {
		// Ids are sent as one semicolon-joined string, for example ["7", "9"] becomes "7;9".
		// orderStatus instead hands the list to buildIdList.
		String idStr = StringUtils.join(ids, ";");
		List<NameValuePair> params = HttpParamFactory.buildIds(idStr);
		String content = contentFetcher.getContent(
				ZhiyueUrl.orderMemberStatusUrl(), params);
		return (content != null) ? metaParser.toMap(content)
				: new TreeMap<String, String>();
	}

	/**
	 * Returns the raw response, which may be null; parsing is left to the caller.
	 */
	public String myMember(String offset, String size) throws HttpException {
		List<NameValuePair> params = HttpParamFactory.buildOffsetSize(offset,
				size);
		return contentFetcher.getContent(ZhiyueUrl.myMembersUrl(), params);
	}

	public ActionMessage memberGroupNotice(String notice,String itemId) throws HttpException, DataParserException{
		List<NameValuePair> param = HttpParamFactory.buildTextItemId(notice, itemId);
		String content = contentFetcher.getContent(ZhiyueUrl.orderMessageUrl(), param);
		return (content != null) ? new ActionMessage(metaParser.toActionResult(content)) : new ActionMessage();
	}

	/*-------------refund----------------*/

	public ActionMessage refundApply(String orderId) throws HttpException,
			DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildOrderId(orderId);
		String content = contentFetcher.getContent(
				ZhiyueUrl.refundApplyUrl(), params);
		// Refund, cancel and review calls fall back to ActionMessage(-1, ""), while the order and
		// product calls above use the no-argument ActionMessage. Code that checks for failure must
		// allow for both.
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage(-1, "");

	}

	public ActionMessage refundConfirm(String orderId) throws HttpException,
			DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildOrderId(orderId);
		String content = contentFetcher.getContent(
				ZhiyueUrl.refundConfirmUrl(), params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage(-1, "");
	}

	public ActionMessage refundDeny(String orderId) throws HttpException,
			DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildOrderId(orderId);
		String content = contentFetcher
				.getContent(ZhiyueUrl.refundDenyUrl(), params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage(-1, "");
	}

	/**
	 * The reasion parameter is passed to buildRefundComplain as is.
	 */
	public ActionMessage refundComplain(String orderId, String reasion)
			throws HttpException, DataParserException {

		List<NameValuePair> params = HttpParamFactory.buildRefundComplain(
				orderId, reasion);
		String content = contentFetcher.getContent(
				ZhiyueUrl.refundComplainUrl(), params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage(-1, "");
	}

	public ActionMessage orderCancel(String orderId, String reason,
			String remark) throws HttpException, DataParserException {
		// The order id, reason and remark go to the builder named buildOrderCancle.
		List<NameValuePair> params = HttpParamFactory.buildOrderCancle(orderId,
				reason, remark);
		String content = contentFetcher.getContent(
				ZhiyueUrl.orderCancelUrl(), params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage(-1, "");
	}

	public ActionMessage addReview(String productId, String orderId,
			String review, String images, int rate) throws HttpException,
			DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildAddReview(productId,
				orderId, review, images, rate);
		String content = contentFetcher.getContent(ZhiyueUrl.addReview(),
				params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage(-1, "");
	}

	public ActionMessage removeReview(String productId, String reviewId)
			throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildRemoveReview(
				productId, reviewId);
		String content = contentFetcher
				.getContent(ZhiyueUrl.removeReview(), params);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage(-1, "");
	}

	public List<String> getCancelReasons() throws HttpException,
			DataParserException {
		String content = contentFetcher.getContent(
				ZhiyueUrl.getCancelReasons(), null);
		// A null body gives an empty, mutable list, so callers can iterate without a null check.
		return (content != null) ? metaParser.toStringArray(content)
				: new ArrayList<String>();
	}

	/**
	 * The id is either a product id or an order id, chosen by isProductId; the builder receives
	 * the flag.
	 */
	public ProductReviewMetas getReviews(String id, String offset,
			boolean isProductId) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildGetReview(id, offset,
				isProductId);
		String content = contentFetcher
				.getContent(ZhiyueUrl.getReviews(), params);
		return (content != null) ? metaParser.toProductReviews(content)
				: new ProductReviewMetas(null);
	}

	public AccountInfoMeta accountInfo(String itemId) throws HttpException,
			DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildItemId(itemId);
		String content = contentFetcher.getContent(
				ZhiyueUrl.accountInfoUrl(), params);
		// Returns null when the body is null. Callers must null-check before reading account
		// fields.
		return (content != null) ? metaParser.toAccountInfoMeta(content) : null;
	}

	public AccountInfoMeta accountSet(String itemId, String account,
			String name, String certId, String bankName, String branchName,
			String code) throws HttpException, DataParserException {
		// Sends bank and identity fields together with a code. accountSms is the call that
		// requests an SMS for this account.
		List<NameValuePair> params = HttpParamFactory.buildAccountSet(itemId,
				account, name, certId, bankName, branchName, code);
		String content = contentFetcher.getContent(
				ZhiyueUrl.accountSetUrl(), params);
		return (content != null) ? metaParser.toAccountInfoMeta(content) : null;
	}

	public VoSendSmsResult accountSms() throws HttpException,
			DataParserException {
		String content = contentFetcher.getContent(
				ZhiyueUrl.accountSmsUrl(), null);
		// Sends no parameters and returns null on an empty response.
		return (content != null) ? metaParser.toSendSmsResult(content) : null;
	}

}
