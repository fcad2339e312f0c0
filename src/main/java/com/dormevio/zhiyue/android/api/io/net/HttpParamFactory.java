/*
 * Turns request arguments into ordered lists of Apache HttpClient NameValuePair objects, one list
 * per kind of server call. Most public methods pass alternating key and value strings to the
 * private build. build walks them two at a time and hands each pair to append, the one place that
 * drops null or empty values, so an optional argument left null simply leaves its key out of the
 * request. Some methods assemble their lists by hand, either through append or by adding
 * BasicNameValuePair directly, and the direct adds skip that filter. Key names are string
 * constants at the end of the class; every method is static and no state is kept between calls.
 */
package com.dormevio.zhiyue.android.api.io.net;

import android.text.TextUtils;

import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.model.meta.order.OrderDeliveryMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpParamFactory {

	/**
	 * Pairs come out in argument order: type, offset, size. Any of the three that is null or empty
	 * is left out, so a call with a null offset yields only the type and size pairs.
	 */
	public static List<NameValuePair> buildTypeOffsetSize(String type, String offset, String size) {
		return build(PARAM_TYPE, type, PARAM_OFFSET, offset, PARAM_SIZE, size);
	}

	public static List<NameValuePair> buildItemId(String itemId) {
		return build(PARAM_ITEM_ID, itemId);
	}

	/**
	 * The order type goes out under the generic "type" key, after the order and pay method ids;
	 * the result variant below inserts a fixed result pair before it.
	 */
	public static List<NameValuePair> buildOrderPayMethod(String orderId, String payMethodId, String orderType) {
		return build(PARAM_ORDER_ID, orderId, PARAM_PAYMETHODID, payMethodId,PARAM_TYPE,orderType);
	}

	/**
	 * result is hard-coded to "1", so this method cannot report any other result value; its pair
	 * sits between payMethodId and type.
	 */
	public static List<NameValuePair> buildOrderPayMethodResult(String orderId, String payMethodId, String orderType) {
		return build(PARAM_ORDER_ID, orderId, PARAM_PAYMETHODID, payMethodId, PARAM_RESULT, "1",PARAM_TYPE,orderType);
	}

	/**
	 * Unlike the order variants, the order id here goes out under the plain "id" key and no type
	 * pair is sent.
	 */
	public static List<NameValuePair> buildGrabPayMethod(String orderId, String payMethodId) {
		return build(PARAM_ID, orderId, PARAM_PAYMETHODID, payMethodId);
	}

	public static List<NameValuePair> buildGrabPayMethodResult(String orderId, String payMethodId) {
		return build(PARAM_ID, orderId, PARAM_PAYMETHODID, payMethodId, PARAM_RESULT, "1");
	}

	public static List<NameValuePair> buildItemIdOffset(String itemId, String offset) {
		return build(PARAM_ITEM_ID, itemId, PARAM_OFFSET, offset);
	}

	/**
	 * couponId, offset and size keep this order; each is dropped when null or empty, so the list
	 * can hold anything from zero to three pairs.
	 */
	public static List<NameValuePair> buildCouponIdOffsetSize(String couponId, String offset, String size) {
		return build(PARAM_COUPONID, couponId, PARAM_OFFSET, offset, PARAM_SIZE, size);
	}

	/**
	 * Nine pairs in a fixed order, each dropped when its value is null or empty, so the server
	 * receives only the fields the caller actually filled.
	 */
	public static List<NameValuePair> buildItemPlaceData(String itemId, String rev, String data, String pids,
			String amounts, String types, String codes, String payMethod, String sec) {
		return build(PARAM_ITEM_ID, itemId, PARAM_REV, rev, PARAM_DATA, data, PARAM_PIDS, pids, PARAM_AMOUNTS, amounts,
				PARAM_TYPES, types, PARAM_CODES, codes, PARAM_PAY, payMethod, PARAM_SEC, sec);
	}

	public static List<NameValuePair> buildOrderId(String orderId) {
		return build(PARAM_ORDER_ID, orderId);
	}

	public static List<NameValuePair> buildOrderIdSec(String orderId, String sec) {
		return build(PARAM_ORDER_ID, orderId, PARAM_SEC, sec);
	}

	public static List<NameValuePair> buildOrderIdStatus(String orderId, String status) {
		return build(PARAM_ORDER_ID, orderId, PARAM_STATUS, status);
	}

	/**
	 * The reasion argument is sent under the "reason" key, the same key the cancel builder below
	 * uses.
	 */
	public static List<NameValuePair> buildRefundComplain(String orderId, String reasion) {
		return build(PARAM_ORDER_ID, orderId, PARAM_REASON, reasion);
	}

	public static List<NameValuePair> buildOrderCancle(String orderId, String reason, String remark) {
		return build(PARAM_ORDER_ID, orderId, PARAM_REASON, reason, PARAM_REMARK, remark);
	}

	/**
	 * rate is an int, so its string form is never empty and the rate pair is always present, even
	 * for 0 or a negative number; review and images are dropped when null or empty.
	 */
	public static List<NameValuePair> buildAddReview(String productId, String orderId, String review, String images,
			int rate) {
		return build(PARAM_PRODUCT_ID, productId, PARAM_ORDER_ID, orderId, PARAM_REVIEW, review, PARAM_IMAGES, images, PARAM_RATE,
				Integer.valueOf(rate).toString());
	}

	public static List<NameValuePair> buildRemoveReview(String productId, String reviewId) {
		return build(PARAM_PRODUCT_ID, productId, PARAM_REVIEW_ID, reviewId);
	}

	/**
	 * The flag picks which key carries id: true sends productId=id, false sends orderId=id. offset
	 * follows in both cases and is dropped when null or empty.
	 */
	public static List<NameValuePair> buildGetReview(String id, String offset, boolean isProductId) {
		return build(isProductId ? PARAM_PRODUCT_ID : PARAM_ORDER_ID, id, PARAM_OFFSET, offset);
	}

	public static List<NameValuePair> buildCreateContact(String name, String address, String phone) {
		return build(PARAM_NAME, name, PARAM_ADDRESS, address, PARAM_PHONE, phone);
	}

	/**
	 * idList must not be null, since its size is read first. Each element becomes its own pair
	 * under the same "id" key, so ["7", "", "9"] yields id=7 then id=9; the empty element is
	 * skipped by append and the list order is kept.
	 */
	public static List<NameValuePair> buildIdList(List<String> idList) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>(idList.size());
		for (int i = 0; i < idList.size(); i++)
			append(params, PARAM_ID, idList.get(i));
		return params;
	}

	/**
	 * off is passed through as a string; a null or empty off leaves only the productId pair.
	 */
	public static List<NameValuePair> buildProductOffline(String productId, String off) {
		return build(PARAM_PRODUCT_ID, productId, PARAM_OFF, off);
	}

	public static List<NameValuePair> buildProductRemove(String productId) {
		return build(PARAM_PRODUCT_ID, productId);
	}

	/**
	 * Int fields are turned into strings and so are always sent, while String fields such as
	 * groupStart, groupNotice or deliveryArea are dropped when null or empty.
	 */
	public static List<NameValuePair> buildCreateProduct(String productId, String itemId, String imageId, String name,
			String desc, String price, String regularPrice, int stock, int type, String groupPrice, int groupMaxAmount,
			int groupMinAmount, int groupLimit, String groupStart, String groupClose, String groupNotice, int deliveryTime,
			String deliveryArea, int overrideShop) {
		// The three group counts are clamped so that zero or a negative number becomes "0":
		// groupMaxAmount 5 gives "5", while 0 or -2 gives "0". stock and type use "" + value, so a
		// stock of 0 is still sent as "0".
		return build(PARAM_PRODUCT_ID, productId, PARAM_ITEM_ID, itemId, PARAM_IMAGE_ID, imageId, PARAM_NAME, name,
				PARAM_DESC, desc, PARAM_PRICE, price, PARAM_REGULAR_PRICE, regularPrice, PARAM_STOCK, "" + stock,
				PARAM_TYPE, "" + type, PARAM_GROUP_PRICE, groupPrice,
				PARAM_GROUP_MAX_AMOUNT, groupMaxAmount > 0 ? "" + groupMaxAmount : "0",
				PARAM_GROUP_MIN_AMOUNT, groupMinAmount > 0 ? "" + groupMinAmount : "0",
				PARAM_GROUP_LIMIT, groupLimit > 0 ? "" + groupLimit : "0",
				PARAM_GROUP_START_TIME, groupStart,
				PARAM_GROUP_CLOSE_TIME, groupClose,
				PARAM_GROUP_NOTICE, groupNotice,
				PARAM_DELIVERY_TIME, String.valueOf(deliveryTime),
				PARAM_DELIVERY_AREA, deliveryArea,
				PARAM_OVERRIDE_SHOP, String.valueOf(overrideShop));
	}

	public static List<NameValuePair> buildProductId(String productId) {
		return build(PARAM_PRODUCT_ID, productId);
	}

	/**
	 * pin is sent as given; a null or empty pin leaves only the productId pair.
	 */
	public static List<NameValuePair> buildProductPin(String productId, String pin) {
		return build(PARAM_PRODUCT_ID, productId, PARAM_PIN, pin);
	}

	public static List<NameValuePair> buildProductIdClipId(String productId, String clipId) {
		return build(PARAM_PRODUCT_ID, productId, PARAM_CLIPID, clipId);
	}

	public static List<NameValuePair> buildClipId(String clipId) {
		return build(PARAM_CLIPID, clipId);
	}

	/**
	 * The shop pair is fixed to "1" and always follows productId.
	 */
	public static List<NameValuePair> buildProductIdShop(String productId) {
		return build(PARAM_PRODUCT_ID, productId, PARAM_SHOP, "1");
	}

	public static List<NameValuePair> buildGetCommitmentInfo(String commitment) {
		return build(PARAM_COMMITMENT, commitment);
	}

	public static List<NameValuePair> buildGetShareInfo(String productId) {
		return build(PARAM_PRODUCT_ID, productId);
	}

	/**
	 * action is an int converted with "" + action, so the action pair is always present.
	 */
	public static List<NameValuePair> buildProductIdAction(String productId, int action) {
		return build(PARAM_PRODUCT_ID, productId, PARAM_ACTION, "" + action);
	}

	public static List<NameValuePair> buildCommentId(String commentId) {
		return build(PARAM_COMMENT_ID, commentId);
	}

	/**
	 * itemId, clipId and note keep this order; a null note just drops the note key.
	 */
	public static List<NameValuePair> buildItemPostData(String itemId, String clipId, String note) {
		return build(PARAM_ITEM_ID, itemId, PARAM_CLIPID, clipId, PARAM_NOTE, note);
	}

	public static List<NameValuePair> buildItemIntro(String itemId, String intro) {
		return build(PARAM_ITEM_ID, itemId, PARAM_INTRO, intro);
	}

	/**
	 * type comes before targetId; either one is left out when null or empty.
	 */
	public static List<NameValuePair> buildUserFollow(String type, String targetId) {
		return build(PARAM_TYPE, type, PARAM_TARGETID, targetId);
	}

	/**
	 * Pairs go out as phone, password, nick, code, targetId, sec, which differs from the parameter
	 * order; a null targetId or sec is simply omitted.
	 */
	public static List<NameValuePair> buildMemberBind(String phone, String nick, String password, String code,
			String targetId, String sec) {
		return build(PARAM_PHONE, phone, PARAM_PASSWORD, password, PARAM_NICK, nick, PARAM_CODE, code, PARAM_TARGETID,
				targetId, PARAM_SEC, sec);
	}

	/**
	 * Same order as buildMemberBind, with avatar in the slot that builder uses for targetId; any
	 * empty field is dropped.
	 */
	public static List<NameValuePair> buildMemberCreate(String phone, String nick, String password, String code, String avatar,
			String sec) {
		return build(PARAM_PHONE, phone, PARAM_PASSWORD, password, PARAM_NICK, nick, PARAM_CODE, code, PARAM_AVATAR, avatar,
				PARAM_SEC, sec);
	}

	/**
	 * Same pairs as buildMemberCreate minus phone; the leading key is password.
	 */
	public static List<NameValuePair> buildMemberConfirm(String nick, String password, String code,String avatar, String sec) {
		return build(  PARAM_PASSWORD, password, PARAM_NICK, nick, PARAM_CODE, code,  PARAM_AVATAR, avatar,
				PARAM_SEC, sec);
	}

	public static List<NameValuePair> buildMemberCode(String code) {
		return build(PARAM_CODE, code);
	}

	/**
	 * The current password goes under "old" and the new one under "password".
	 */
	public static List<NameValuePair> buildMemberChgPwd(String old, String password) {
		return build(PARAM_OLD, old, PARAM_PASSWORD, password);
	}

	/**
	 * code comes before phone here, unlike buildCodeLogin, which sends phone first.
	 */
	public static List<NameValuePair> buildMemberSetPwd(String phone, String code, String password) {
		return build(PARAM_CODE, code, PARAM_PHONE, phone, PARAM_PASSWORD, password);
	}

	public static List<NameValuePair> buildMemberVerify(String phone, String code) {
		return build(PARAM_CODE, code, PARAM_PHONE, phone);
	}

	/**
	 * Overload of the two-argument form; a null or empty targetId gives exactly the same list as
	 * that form.
	 */
	public static List<NameValuePair> buildMemberVerify(String phone, String code, String targetId) {
		return build(PARAM_CODE, code, PARAM_PHONE, phone, PARAM_TARGETID, targetId);
	}

	/**
	 * type is an int turned into a string, so it is always present; send and voiceCode are dropped
	 * when null or empty.
	 */
	public static List<NameValuePair> buildSndSms(int type, String phone, String send, String voiceCode) {
		return build(PARAM_TYPE, "" + type, PARAM_PHONE, phone, PARAM_SEND, send, PARAM_VOICE_CODE, voiceCode);
	}

	public static List<NameValuePair> buildCodeLogin(String phone, String code) {
		return build(PARAM_PHONE, phone, PARAM_CODE, code);
	}

	/**
	 * adId is sent first under the plain "id" key, followed by type, the reverse of the parameter
	 * order.
	 */
	public static List<NameValuePair> buildUserShow(String type, String adId) {
		return build(PARAM_ID, adId, PARAM_TYPE, type);
	}

	/**
	 * Six pairs in argument order; the previous id goes under "oldId" and is dropped when null or
	 * empty.
	 */
	public static List<NameValuePair> buildUserBind(String provider, String user, String openId, String token,
			String expireTime, String oldId) {
		return build(PARAM_PROVIDER, provider, PARAM_USER, user, PARAM_OPENID, openId, PARAM_TOKEN, token,
				PARAM_EXPIRE_TIME, expireTime, PARAM_OLDID, oldId);
	}

	/**
	 * The union id key is a literal "unionid" rather than one of the constants below.
	 */
	public static List<NameValuePair> buildUserBindWx(String provider, String openId, String name, String avatar,
			String unionid, String token) {
		return build(PARAM_PROVIDER, provider, PARAM_OPENID, openId, PARAM_NAME, name, PARAM_AVATAR, avatar,
				"unionid", unionid, PARAM_TOKEN, token);
	}

	/**
	 * Uses the lowercase snake_case keys appid, secret, code and grant_type, which differ from the
	 * camelCase keys of the app's own calls; PARAM_WX_CODE and PARAM_CODE share the value "code".
	 */
	public static List<NameValuePair> buildWxAccessToken(String appId, String secret, String code, String grant_type) {
		return build(PARAM_WX_APPID, appId, PARAM_WX_SECRET, secret, PARAM_WX_CODE, code, PARAM_WX_GRANT_TYPE, grant_type);
	}

	public static List<NameValuePair> buildWxUserInfo(String access_token, String openid) {
		return build(PARAM_WX_ACCESS_TOKEN, access_token, PARAM_WX_OPENID, openid);
	}

	/**
	 * Three overloads share this name and differ only in arity: five arguments send type, num,
	 * articleId, imageId, clipId; three send type, id, entry; four send type, num, entry, clipId.
	 * Changing the argument count therefore selects a different key set.
	 */
	public static List<NameValuePair> buildUserClick(String type, String num, String articleId, String imageId, String clipId) {
		return build(PARAM_TYPE, type, PARAM_NUM, num, PARAM_ARTICLEID, articleId, PARAM_IMAGE_ID, imageId, PARAM_CLIPID, clipId);
	}

	public static List<NameValuePair> buildUserClick(String type, String id, String entry) {
		return build(PARAM_TYPE, type, PARAM_ID, id, PARAM_ENTRY, entry);
	}

	public static List<NameValuePair> buildUserClick(String type, String num, String entry, String clipId) {
		return build(PARAM_TYPE, type, PARAM_NUM, num, PARAM_ENTRY, entry, PARAM_CLIPID, clipId);
	}

	/**
	 * The four trace fields keep this order: process, step, num, act.
	 */
	public static List<NameValuePair> buildTraceSMS(String process, String step, String num, String act) {
		return build(PARAM_PROCESS, process, PARAM_STEP, step, PARAM_NUM, num, PARAM_ACT, act);
	}

	/**
	 * The caller supplies the key; an empty or null value gives an empty list rather than a pair
	 * with no value.
	 */
	public static List<NameValuePair> buildKeyValue(String key, String value) {
		return build(key, value);
	}

	/**
	 * token comes before type; both are optional in the list.
	 */
	public static List<NameValuePair> buildToken(String token, String type) {
		return build(PARAM_TOKEN, token, PARAM_TYPE, type);
	}

	public static List<NameValuePair> buildData(String data) {
		return build(PARAM_DATA, data);
	}

	/**
	 * Delegates with an empty userType, which append drops, so this overload never sends a
	 * userType key.
	 */
	public static List<NameValuePair> buildDiscoverUsers(String type, String offset, String loc) {
		return buildDiscoverUsers(type, offset, loc, "");
	}

	/**
	 * ignoreListType is fixed to "1" and size to "20" whatever the caller wants; offset, loc and
	 * userType are dropped when null or empty.
	 */
	public static List<NameValuePair> buildDiscoverUsers(String type, String offset, String loc, String userType) {
		return build(PARAM_TYPE, type, PARAM_OFFSET, offset, PARAM_LOC, loc, PARAM_IGNORE_LIST_TYPE, "1", PARAM_SIZE, "20", PARAM_USER_TYPE, userType);
	}

	public static List<NameValuePair> buildMpMembers(String groupId, String offset, String size) {
		return build(PARAM_GROUPID, groupId, PARAM_OFFSET, offset, PARAM_SIZE, size);
	}

	/**
	 * Here size comes from the caller, and the fixed ignoreListType pair is appended after it.
	 */
	public static List<NameValuePair> buildDiscoverGroups(String type, String offset, String size) {
		return build(PARAM_TYPE, type, PARAM_OFFSET, offset, PARAM_SIZE, size, PARAM_IGNORE_LIST_TYPE, "1");
	}
	public static List<NameValuePair> buildSize(String size) {
		return build(PARAM_SIZE, size);
	}

	public static List<NameValuePair> buildUserId(String userId) {
		return build(PARAM_USER_ID, userId);
	}

	/**
	 * size is an int and always sent, while a null or empty offset drops the offset key.
	 */
	public static List<NameValuePair> buildUserFollows(String userId, String followMe, String offset, int size) {
		return build(PARAM_USER_ID, userId, PARAM_FOLLOW_ME, followMe, PARAM_OFFSET, offset, PARAM_SIZE, "" + size);
	}

	/**
	 * Built by hand without append: a null desc gives an empty list, an empty desc is replaced by
	 * a fixed placeholder text, and any other value is sent unchanged.
	 */
	public static List<NameValuePair> buildDesc(String desc) {
		List<NameValuePair> params = new ArrayList<NameValuePair>(1);
		if (desc != null) {
			// Only a value that StringUtils.equals matches with "" takes the placeholder branch;
			// since neither branch calls append, the desc pair is added directly.
			if (StringUtils.equals(desc, ""))
				params.add(new BasicNameValuePair(PARAM_DESC, "\u6682\u65e0\u7b80\u4ecb"));
			else
				params.add(new BasicNameValuePair(PARAM_DESC, desc));
		}
		return params;
	}

	public static List<NameValuePair> buildRecommendWord(String words, String productId) {
		return build(PARAM_WORDS, words, PARAM_PRODUCT_ID, productId);
	}

	public static List<NameValuePair> buildAddr(String addr) {
		return build(PARAM_ADDR, addr);
	}

	/**
	 * userId, offset, size, entry; each dropped when null or empty.
	 */
	public static List<NameValuePair> buildUserIdOffsetSize(String userId, String offset, String size, String entry) {
		return build(PARAM_USER_ID, userId, PARAM_OFFSET, offset, PARAM_SIZE, size, PARAM_ENTRY, entry);
	}

	public static List<NameValuePair> buildPortalApps(String appId) {
		return build(PARAM_APPID, appId);
	}

	/**
	 * A null offset becomes "0", so the offset pair is present for null input, and entry is fixed
	 * to "1013"; a null or empty size is dropped. An empty offset string, unlike null, is passed
	 * through and dropped.
	 */
	public static List<NameValuePair> buildOffsetSize(String offset, String size) {
		return build(PARAM_OFFSET, offset == null ? "0" : offset, PARAM_SIZE, size, PARAM_ENTRY, "1013");
	}

	/**
	 * Same null-to-"0" rule for offset as buildOffsetSize, but without the entry pair.
	 */
	public static List<NameValuePair> buildIdOffsetSize(String id, String offset, String size) {
		return build(PARAM_ID, id, PARAM_OFFSET, offset == null ? "0" : offset, PARAM_SIZE, size);
	}

	/**
	 * Here a null offset becomes "", which append then drops, so a null offset omits the key
	 * instead of sending "0". This two-String overload is chosen over buildPortalApps(String
	 * appId) only by arity.
	 */
	public static List<NameValuePair> buildPortalApps(String offset, String size) {
		return build(PARAM_OFFSET, offset == null ? "" : offset, PARAM_SIZE, size);
	}

	/**
	 * after is sent only when StringUtils.isNotBlank(after) holds; otherwise the two-pair form is
	 * used. With after present the order is text, after, task.
	 */
	public static List<NameValuePair> buildMpText(String text, String after, String taskId) {
		return StringUtils.isNotBlank(after) ? build(PARAM_TEXT, text, PARAM_AFTER, after, PARAM_TASK, taskId)
				: build(PARAM_TEXT, text, PARAM_TASK, taskId);
	}

	/**
	 * sticker must not be null, because its getId and getIcon are called in both branches. When
	 * after is present it leads the list, before task, id and icon.
	 */
	public static List<NameValuePair> buildMpSticker(Sticker sticker, String after, String taskId) {
		return StringUtils.isNotBlank(after) ? build(PARAM_AFTER, after, PARAM_TASK, taskId, PARAM_ID, sticker.getId(), PARAM_ICON, sticker.getIcon())
				: build(PARAM_TASK, taskId, PARAM_ID, sticker.getId(), PARAM_ICON, sticker.getIcon());
	}

	/**
	 * len is an int and always sent; when after is present it sits between len and task.
	 */
	public static List<NameValuePair> buildMpAudio(String audioFile, int len, String after, String taskId) {
		return StringUtils.isNotBlank(after) ? build(PARAM_FILE, audioFile, PARAM_LEN, "" + len, PARAM_AFTER, after, PARAM_TASK, taskId)
				: build(PARAM_FILE, audioFile, PARAM_LEN, "" + len, PARAM_TASK, taskId);
	}

	/**
	 * Built by hand with append, so before and after are each dropped when null or empty; before
	 * precedes after, size is always present because "" + size is never empty, and task comes
	 * last. For after null, before "50", size 20, taskId "t1" the list is before=50, size=20,
	 * task=t1.
	 */
	public static List<NameValuePair> buildMpList(String after, String before, int size, String taskId) {
		final List<NameValuePair> param = new ArrayList<NameValuePair>(3);
		append(param, PARAM_BEFORE, before);
		append(param, PARAM_AFTER, after);
		append(param, PARAM_SIZE, "" + size);
		append(param, PARAM_TASK, taskId);
		return param;
	}

	/**
	 * The task id goes under "taskId" here, unlike the Mp message builders above that use "task".
	 */
	public static List<NameValuePair> buildMpSetPush(String taskId, String on) {
		return build(PARAM_TASKID, taskId, PARAM_ON, on);
	}

	/**
	 * With a null pArg only username and password are sent; otherwise the "p" pair comes first,
	 * followed by the same two.
	 */
	public static List<NameValuePair> buildLogin(String user, String psw, String pArg) {
		return pArg == null ? build(PARAM_USERNAME, user, PARAM_PASSWORD, psw) : build(
				PARAM_STARTUP_P, pArg, PARAM_USERNAME, user,
				PARAM_PASSWORD, psw);
	}

	/**
	 * Returns null rather than an empty list when pArg is null, so callers must accept a null
	 * parameter list.
	 */
	public static List<NameValuePair> buildLogout(String pArg) {
		return pArg == null ? null : build(PARAM_STARTUP_P, pArg);
	}

	/**
	 * Null pArg again gives null; otherwise check follows p and is dropped when null or empty.
	 */
	public static List<NameValuePair> buildStartup(String pArg, String check) {
		return pArg == null ? null : build(PARAM_STARTUP_P, pArg, PARAM_STARTUP_CHECK, check);
	}

	/**
	 * Same null contract as buildLogout: no pArg, no list at all.
	 */
	public static List<NameValuePair> buildPortalStartup(String pArg) {
		return pArg == null ? null : build(PARAM_STARTUP_P, pArg);
	}

	/**
	 * A null offset becomes "0", note is always "1", and image is "1" only when onlyImage is true.
	 * With full true a full=1 pair leads the list; inform is dropped when empty. For offset null,
	 * full false, onlyImage true, inform null the list is offset=0, note=1, image=1.
	 */
	public static List<NameValuePair> buildAppPortalItems(String offset, boolean full, boolean onlyImage, String inform) {
		if (offset == null)
			offset = "0";
		String note = "1";
		String img = (onlyImage ? "1" : "0");
		return full ? build(PARAM_FULL, "1", PARAM_OFFSET, offset, PARAM_NOTE, note, PARAM_IMAGE, img, PARAM_INFORM, inform) : build(
				PARAM_OFFSET, offset, PARAM_NOTE, note, PARAM_IMAGE, img, PARAM_INFORM, inform);
	}

	/**
	 * Built by hand with append: the filename goes under "data", not "file", and pairs come in
	 * type, len, articleId, data, commentId, text order, each dropped when null or empty.
	 */
	public static List<NameValuePair> buildAudio(String filename, String type, String lenSecond, String articleId, String commentId, String text) {
		final List<NameValuePair> pairList = new ArrayList<NameValuePair>(6);
		append(pairList, PARAM_TYPE, type);
		append(pairList, PARAM_LEN, lenSecond);
		append(pairList, PARAM_ARTICLEID, articleId);
		append(pairList, PARAM_DATA, filename);
		append(pairList, PARAM_COMMENT_ID, commentId);
		append(pairList, PARAM_TEXT, text);
		return pairList;
	}

	/**
	 * Here the filename goes under "file", followed by key and token.
	 */
	public static List<NameValuePair> buildFile(String filename, String key, String token) {
		return build(PARAM_FILE, filename, PARAM_KEY, key, PARAM_TOKEN, token);
	}

	public static List<NameValuePair> buildTaskId(String taskId) {
		return build(PARAM_TASKID, taskId);
	}

	/**
	 * taskId comes before type; either is optional.
	 */
	public static List<NameValuePair> buildMpDelete(String taskId, String type) {
		return build(PARAM_TASKID, taskId, PARAM_TYPE, type);
	}

	public static List<NameValuePair> buildGroupId(String groupId) {
		return build(PARAM_GROUPID, groupId);
	}

	/**
	 * next is sent under the "after" key, between imageId and task.
	 */
	public static List<NameValuePair> buildMpImgId(String imageId, String next, String taskId) {
		return build(PARAM_IMAGE_ID, imageId, PARAM_AFTER, next, PARAM_TASK, taskId);
	}

	/**
	 * message is sent under the literal key "message" and only when TextUtils.isEmpty is false for
	 * it; type is an int and always present.
	 */
	public static List<NameValuePair> buildInformComment(String commentId, int type, String message) {
		return TextUtils.isEmpty(message) ? build(PARAM_ID, commentId, PARAM_TYPE, "" + type) :
				build(PARAM_ID, commentId, PARAM_TYPE, "" + type, "message", message);
	}

	/**
	 * Four optional pairs in clipId, offset, tagId, sort order.
	 */
	public static List<NameValuePair> buildClipImages(String clipId, String offset, String tagId, String sort) {
		return build(PARAM_CLIPID, clipId, PARAM_OFFSET, offset, PARAM_TAG_ID, tagId, PARAM_SORT, sort);
	}

	public static List<NameValuePair> buildClipTagOffsetSize(String clipId, String tag, String offset, String size) {
		return build(PARAM_CLIPID, clipId, PARAM_TAG_ID, tag, PARAM_OFFSET, offset, PARAM_SIZE, size);
	}

	/**
	 * Delegates with inform and tags set to "", which append drops, so neither key ever appears
	 * from this overload.
	 */
	public static List<NameValuePair> buildClip(String clipId, String offset, boolean full, boolean onlyImage, String tagId, String sort) {
		return buildClip(clipId, offset, full, onlyImage, tagId, "", sort, "");
	}

	/**
	 * A null offset becomes "0", note is fixed to "1" and image is "1" or "0" from onlyImage. The
	 * full branch puts full=1 right after clipId and does not pass tags; the other branch passes
	 * tags last.
	 */
	public static List<NameValuePair> buildClip(String clipId, String offset, boolean full, boolean onlyImage, String tagId, String inform, String sort, String tags) {
		if (offset == null)
			offset = "0";
		String note = "1";
		String img = (onlyImage ? "1" : "0");
		return full ? build(PARAM_CLIPID, clipId, PARAM_FULL, "1", PARAM_OFFSET, offset, PARAM_NOTE, note, PARAM_IMAGE, img, PARAM_TAG_ID, tagId,
				PARAM_INFORM, inform, PARAM_SORT, sort) : build(PARAM_CLIPID, clipId, PARAM_OFFSET, offset, PARAM_NOTE, note, PARAM_IMAGE, img, PARAM_TAG_ID, tagId,
				PARAM_INFORM, inform, PARAM_SORT, sort, PARAM_TAGS, tags);
	}

	/**
	 * With full true the list is offset then full=1; otherwise it delegates to buildOffset, giving
	 * an offset-only list. offset is already non-null by then, so buildOffset's own null check
	 * does not change it.
	 */
	public static List<NameValuePair> buildFull(String offset, boolean full) {
		if (offset == null)
			offset = "0";
		return full ? build(PARAM_OFFSET, offset, PARAM_FULL, "1") : buildOffset(offset);
	}

	/**
	 * starSync true calls the three-argument form with share "1"; false calls the two-argument
	 * form, so no share key is sent at all rather than share=0.
	 */
	public static List<NameValuePair> buildArticleStar(String articleId, String action, boolean starSync) {
		return starSync ? buildArticleStar(articleId, action, "1") : buildArticleStar(articleId, action);
	}

	public static List<NameValuePair> buildArticleStar(String articleId, String action, String share) {
		return build(PARAM_ARTICLEID, articleId, PARAM_ACTION, action, PARAM_SHARE, share);
	}

	public static List<NameValuePair> buildArticleStar(String articleId, String action) {
		return build(PARAM_ARTICLEID, articleId, PARAM_ACTION, action);
	}

	/**
	 * articleItemId goes under "itemId", between articleId and action.
	 */
	public static List<NameValuePair> buildArticleAgree(String articleId, String articleItemId, String action) {
		return build(PARAM_ARTICLEID, articleId, PARAM_ITEM_ID, articleItemId, PARAM_ACTION, action);
	}

	/**
	 * action is an int turned into a string with String.valueOf, so it is always present.
	 */
	public static List<NameValuePair> buildUserAgree(String userId, int action) {
		return build(PARAM_USER_ID, userId, PARAM_ACTION, String.valueOf(action));
	}

	public static List<NameValuePair> buildUserAgreeUsers(String userId, String direction, String offset, int size) {
		return build(PARAM_USER_ID, userId, PARAM_DIRECTION, direction, PARAM_OFFSET, offset, PARAM_SIZE, String.valueOf(size));
	}

	/**
	 * A null maxId becomes "0"; source_filter goes under "type"; sort and entityType are ints and
	 * always sent; author is dropped when null or empty.
	 */
	public static List<NameValuePair> buildArticleComment(String articleId, String maxId, int source_filter, String author,
			int sort, int entityType) {
		return build(PARAM_ARTICLEID, articleId, PARAM_MAXID, maxId == null ? "0" : maxId, PARAM_TYPE, "" + source_filter,
				PARAM_AUTHOR, author, PARAM_SORT, "" + sort, PARAM_ENTITYTYPE, "" + entityType);
	}

	public static List<NameValuePair> buildArticleType(String articleId, String type) {
		return build(PARAM_ARTICLEID, articleId, PARAM_TYPE, type);
	}

	/**
	 * days is an int and always sent, even when 0.
	 */
	public static List<NameValuePair> buildArticleHot(String clipId, int days) {
		return build(PARAM_CLIPID, clipId, PARAM_DAYS, String.valueOf(days));
	}

	/**
	 * likeSync true adds share=1; false omits share entirely.
	 */
	public static List<NameValuePair> buildArticleShare(String articleId, boolean likeSync) {
		return likeSync ? build(PARAM_ARTICLEID, articleId, PARAM_SHARE, "1")
				: build(PARAM_ARTICLEID, articleId);
	}

	public static List<NameValuePair> buildArticle(String articleId) {
		return build(PARAM_ARTICLEID, articleId);
	}

	/**
	 * action is always sent: "close" when setClose is true, otherwise "open".
	 */
	public static List<NameValuePair> buildArticleTrade(String articleItemId, boolean setClose) {
		return build(PARAM_ITEM_ID, articleItemId, PARAM_ACTION, setClose ? "close" : "open");
	}

	/**
	 * null becomes "0", but an empty string passes the check and is then dropped by append:
	 * buildOffset(null) gives offset=0, buildOffset("") gives an empty list.
	 */
	public static List<NameValuePair> buildOffset(String offset) {
		return build(PARAM_OFFSET, offset == null ? "0" : offset);
	}

	/**
	 * Defaults apply only to null arguments: offset "0", size "20", type, sort and filter "0".
	 * With every argument null the list is offset=0, size=20, type=0, sort=0, filter=0; empty
	 * strings pass through and are dropped.
	 */
	public static List<NameValuePair> buildContribList(String offset, String size, String type, String sort, String filter) {
		return build(PARAM_OFFSET, offset == null ? "0" : offset, PARAM_SIZE, size == null ? "20" : size, 
				PARAM_TYPE, type == null ? "0" : type, PARAM_SORT, sort == null ? "0" : sort, PARAM_FILTER, filter == null ? "0" : filter);
	}

	/**
	 * text is added directly, so its pair is present even when text is null or empty; image, loc
	 * and target are added only when non-null and non-empty. The capacity of 3 is only an initial
	 * size.
	 */
	public static List<NameValuePair> buildContribPost(String text, String image, String loc, String target) {
		List<NameValuePair> params = new ArrayList<NameValuePair>(3);
		params.add(new BasicNameValuePair(PARAM_TEXT, text));
		if (image != null && image.length() > 0)
			params.add(new BasicNameValuePair(PARAM_IMAGE, image));
		if (loc != null && loc.length() > 0)
			params.add(new BasicNameValuePair(PARAM_LOC, loc));
		if (target != null && target.length() > 0)
			params.add(new BasicNameValuePair(PARAM_TARGETS, target));
		return params;
	}

	/**
	 * id leads the list only when non-empty; as in buildContribPost, text is always added and the
	 * other three are optional.
	 */
	public static List<NameValuePair> buildContribUpdate(String id, String text, String image, String loc, String target) {
		List<NameValuePair> params = new ArrayList<NameValuePair>(5);
		if (id != null && id.length() > 0)
			params.add(new BasicNameValuePair(PARAM_ID, id));
		params.add(new BasicNameValuePair(PARAM_TEXT, text));
		if (image != null && image.length() > 0)
			params.add(new BasicNameValuePair(PARAM_IMAGE, image));
		if (loc != null && loc.length() > 0)
			params.add(new BasicNameValuePair(PARAM_LOC, loc));
		if (target != null && target.length() > 0)
			params.add(new BasicNameValuePair(PARAM_TARGETS, target));
		return params;
	}

	/**
	 * A null offset becomes "0", and full "1" and entry "1013" are always added after it.
	 */
	public static List<NameValuePair> buildMyLiked(String offset) {
		return build(PARAM_OFFSET, offset == null ? "0" : offset, PARAM_FULL, "1", PARAM_ENTRY, "1013");
	}

	public static List<NameValuePair> buildIds(String ids) {
		return build(PARAM_IDS, ids);
	}

	public static List<NameValuePair> buildId(String id) {
		return build(PARAM_ID, id);
	}

	public static List<NameValuePair> buildIdAndItemId(String id, String itemId) {
		return build(PARAM_ID, id, PARAM_ITEM_ID, itemId);
	}

	public static List<NameValuePair> buildIdAndProductId(String id, String productId) {
		return build(PARAM_ID, id, PARAM_PRODUCT_ID, productId);
	}

	/**
	 * cat and template are ints and always sent; detail comes last and is dropped when null or
	 * empty.
	 */
	public static List<NameValuePair> buildIdAndProductIdAndCat(String id, String productId, int cat, int template, String detail) {
		return build(PARAM_ID, id, PARAM_PRODUCT_ID, productId, PARAM_CAT, "" + cat, PARAM_TEMPLATE, "" + template, PARAM_DETAIL,
				detail);
	}

	/**
	 * type, sub, hpos and showOrder are ints and always present; id and loc are dropped when null
	 * or empty.
	 */
	public static List<NameValuePair> buildViewClip(String id, int type, int sub, int hpos, int showOrder, String loc) {
		return build(PARAM_ID, id, PARAM_TYPE, "" + type, PARAM_SUB, "" + sub, PARAM_HPOS, "" + hpos, PARAM_SHOWORDER, "" + showOrder, PARAM_LOC,
				loc);
	}

	public static List<NameValuePair> buildClient(String client) {
		return build(PARAM_CLIENT, client);
	}

	/**
	 * logout is fixed to "0" and follows target.
	 */
	public static List<NameValuePair> buildUnbind(String target) {
		return build(PARAM_TARGET, target, PARAM_LOGOUT, "0");
	}

	/**
	 * type is fixed to "sign"; only action varies.
	 */
	public static List<NameValuePair> buildUserSigninRemind(String action) {
		return build(PARAM_TYPE, "sign", PARAM_ACTION, action);
	}

	public static List<NameValuePair> buildUserSigninLogs(String days) {
		return build(PARAM_DAYS, days);
	}

	public static List<NameValuePair> buildUserSigninLog(String month) {
		return build(PARAM_MONTH, month);
	}

	/**
	 * auto is always sent as "1" or "0"; days and day are optional strings.
	 */
	public static List<NameValuePair> buildUserSupplementSign(boolean auto, String days, String day) {
		return build(PARAM_AUTO, auto ? "1" : "0", PARAM_DAYS, days, PARAM_DAY, day);
	}

	/**
	 * commentId is included only when StringUtils.isBlank is false for it; both forms start with
	 * text, and share is always sent as "1" or "0".
	 */
	public static List<NameValuePair> buildCommentArticle(String articleId, String articleItemId, String commentId, String text,
			boolean share, String images, String type) {
		return !StringUtils.isBlank(commentId) ? build(PARAM_TEXT, text, PARAM_ARTICLEID, articleId, PARAM_ITEM_ID, articleItemId, PARAM_COMMENT_ID, commentId,
				PARAM_SHARE, share ? "1" : "0", PARAM_IMAGES, images, PARAM_TYPE, type) : build(PARAM_TEXT, text, PARAM_ARTICLEID, articleId, PARAM_ITEM_ID,
				articleItemId, PARAM_SHARE, share ? "1" : "0", PARAM_IMAGES, images, PARAM_TYPE, type);
	}

	/**
	 * The article id goes under the plain "id" key.
	 */
	public static List<NameValuePair> buildCommentGrab(String articleId) {
		return build(PARAM_ID, articleId);
	}

	public static List<NameValuePair> buildGetGrabBarrageData(String grabId) {
		return build(PARAM_ID, grabId);
	}

	public static List<NameValuePair> buildDoLikeToGrabWinner(String id, String type, String userId, String action) {
		return build(PARAM_ID, id, PARAM_TYPE, type, PARAM_USER_ID, userId, PARAM_ACTION, action);
	}

	/**
	 * id, type, offset, size in this order, each optional.
	 */
	public static List<NameValuePair> buildLoadMoreGrabResultListData(String id, String type, String offset, String size) {
		return build(PARAM_ID, id, PARAM_TYPE, type, PARAM_OFFSET, offset, PARAM_SIZE, size);
	}

	public static List<NameValuePair> buildLoadTopicListData(String offset, String size) {
		return build(PARAM_OFFSET, offset, PARAM_SIZE, size);
	}

	/**
	 * A null imageId becomes "", which append then drops, so the key is omitted either way; type
	 * is an int and always sent.
	 */
	public static List<NameValuePair> buildShareArticle(String articleId, String itemId, String target, String text, String imageId, int type) {
		return build(PARAM_ARTICLEID, articleId, PARAM_ITEM_ID, itemId, PARAM_TARGET, target, PARAM_TEXT, text, PARAM_IMAGE_ID,
				imageId == null ? "" : imageId, PARAM_TYPE, "" + type);
	}

	/**
	 * Same imageId handling as buildShareArticle, keyed by couponId instead of articleId and
	 * itemId.
	 */
	public static List<NameValuePair> buildShareCoupon(String couponId, String target, String text, String imageId, int type) {
		return build(PARAM_COUPONID, couponId, PARAM_TARGET, target, PARAM_TEXT, text, PARAM_IMAGE_ID, imageId == null ? "" : imageId, PARAM_TYPE, ""
				+ type);
	}

	public static List<NameValuePair> buildShareUser(String text, String userId, String imageId, String targets) {
		return build(PARAM_TEXT, text, PARAM_USER_ID, userId, PARAM_IMAGE_ID, imageId == null ? "" : imageId, PARAM_TARGETS, targets);
	}

	/**
	 * Sends one coupon field as name and val pairs next to the coupon id.
	 */
	public static List<NameValuePair> buildUpdateCouponParam(String couponId, String name, String val) {
		return build(PARAM_COUPONID, couponId, PARAM_NAME, name, PARAM_VAL, val);
	}

	public static List<NameValuePair> buildAppSearch(String keyword, String offset) {
		return build(PARAM_KEYWORD, keyword);
	}

	/**
	 * A null offset becomes "0", full is fixed to "1" and type to SEARCH_TYPE_ARTICLE; clipId
	 * comes last and is dropped when null or empty.
	 */
	public static List<NameValuePair> buildSearch(String keyword, String offset, String clipId) {
		return build(PARAM_KEYWORD, keyword, PARAM_OFFSET, offset == null ? "0" : offset, PARAM_FULL, "1", PARAM_TYPE, SEARCH_TYPE_ARTICLE, PARAM_CLIPID,
				clipId);
	}

	public static List<NameValuePair> buildFeedback(String content) {
		return build(PARAM_CONTENT, content);
	}

	/** Builds pairs from alternating names and values; empty or null values are skipped. */
	private static List<NameValuePair> build(String... strs) {
		// Pairs are added in argument order, so the order of key and value arguments in each
		// caller is the order of pairs sent.
		final int length = strs.length;
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// An odd count yields an empty list rather than shifting every value onto the wrong key:
		// ("a", "1", "b") gives no pairs at all.
		if (strs == null || length == 0 || length % 2 != 0)
			return params;
		// i steps by two, so strs[i] is always a key and strs[i + 1] its value.
		for (int i = 0; i < length; i += 2) {
			final String name = strs[i];
			final String value = strs[i + 1];
			append(params, name, value);
		}
		return params;
	}

	/**
	 * The single filter behind build: a pair is kept only when value is non-null with length above
	 * zero, so " " is kept; name is never checked and repeated keys are all kept.
	 */
	private static void append(List<NameValuePair> params, String name, String value) {
		if (value != null && value.length() > 0)
			params.add(new BasicNameValuePair(name, value));
	}

	public static List<NameValuePair> buildShareApp(String text, String targets) {
		return build(PARAM_TEXT, text, PARAM_TARGETS, targets);
	}

	/**
	 * Pairs come in contribId, clipId, title, text, note, tagId order, each added only when
	 * non-empty.
	 */
	public static List<NameValuePair> buildConfirmContrib(String contribId, String clipId, String title, String text,
			String note, String tagId) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>(6);
		append(params, PARAM_CONTRIBID, contribId);
		append(params, PARAM_CLIPID, clipId);
		append(params, PARAM_TITLE, title);
		append(params, PARAM_TEXT, text);
		append(params, PARAM_NOTE, note);
		if (tagId != null && tagId.length() > 0)
			append(params, PARAM_TAG_ID, tagId);
		return params;
	}

	/**
	 * Built by hand with append in imageId, text, title, note, clipId, loc, target, card, entry,
	 * issueId, address order, with tagId last; every field, text included, is dropped when null or
	 * empty.
	 */
	public static List<NameValuePair> buildPostArticle(String text, String imageId, String clipId, String title,
			String note, String loc, String target, String card, String tagId, String entry, String issueId,
			String address) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>(9);
		append(params, PARAM_IMAGE_ID, imageId);
		append(params, PARAM_TEXT, text);
		append(params, PARAM_TITLE, title);
		append(params, PARAM_NOTE, note);
		append(params, PARAM_CLIPID, clipId);
		append(params, PARAM_LOC, loc);
		append(params, PARAM_TARGET, target);
		append(params, PARAM_CARD, card);
		append(params, PARAM_ENTRY, entry);
		append(params, PARAM_ISSUEID, issueId);
		append(params, PARAM_ADDRESS, address);
		if (tagId != null && tagId.length() > 0)
			append(params, PARAM_TAG_ID, tagId);
		return params;
	}

	/**
	 * Passes sixteen pairs to build; salePrice, oldPrice and qualityLevel are literal keys and
	 * tradeType uses PAREM_TRADETYPE. Unlike buildPostArticle there is no address, and tagId sits
	 * before typeId.
	 */
	public static List<NameValuePair> buildPostSecondHand(String text, String imageId, String clipId, String title,
			String note, String loc, String target, String card, String tagId, String entry, String issueId,
			String typeId, String tradeType, String salePrice, String oldPrice, String qualityLevel) {
		return build(PARAM_IMAGE_ID, imageId, PARAM_TEXT, text, PARAM_TITLE, title, PARAM_NOTE, note, PARAM_CLIPID, clipId,
				PARAM_LOC, loc, PARAM_TARGET, target, PARAM_CARD, card, PARAM_ENTRY, entry, PARAM_ISSUEID, issueId,
				PARAM_TAG_ID, tagId, PARAM_TYPEID, typeId, PAREM_TRADETYPE, tradeType, "salePrice", salePrice,
				"oldPrice", oldPrice, "qualityLevel", qualityLevel);
	}

	/**
	 * A null or empty itemId gives an empty list.
	 */
	public static List<NameValuePair> buildEditTextArticle(String itemId) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>(1);
		append(params, PARAM_ITEM_ID, itemId);
		return params;
	}

	/**
	 * Six optional pairs in itemId, title, text, name, address, phone order.
	 */
	public static List<NameValuePair> buildUpdateArticle(String itemId, String title, String text, String name,
			String address, String phone) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>(6);
		append(params, PARAM_ITEM_ID, itemId);
		append(params, PARAM_TITLE, title);
		append(params, PARAM_TEXT, text);
		append(params, PARAM_NAME, name);
		append(params, PARAM_ADDRESS, address);
		append(params, PARAM_PHONE, phone);
		return params;
	}

	/**
	 * Only contribId; an empty id gives an empty list.
	 */
	public static List<NameValuePair> buildDestoryContrib(String contribId) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>(1);
		append(params, PARAM_CONTRIBID, contribId);
		return params;
	}

	/**
	 * entry is fixed to "1013" and appended after offset and size.
	 */
	public static List<NameValuePair> buildComment2Me(String offset, String size) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		append(params, PARAM_OFFSET, offset);
		append(params, PARAM_SIZE, size);
		append(params, PARAM_ENTRY, "1013");
		return params;
	}

	/**
	 * Uses the "page" key rather than offset; pairs come in page, size, userId, entry order.
	 */
	public static List<NameValuePair> buildUserComments(String userId, String page, String size, String entry) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		append(params, PARAM_PAGE, page);
		append(params, PARAM_SIZE, size);
		append(params, PARAM_USER_ID, userId);
		append(params, PARAM_ENTRY, entry);
		return params;
	}

	/**
	 * A value is appended only when it passes StringUtils.isNotBlank and then append's own
	 * non-empty check, so the list may be empty.
	 */
	public static List<NameValuePair> buildUserUpdate(String name, String avatar) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		if (StringUtils.isNotBlank(name))
			append(params, PARAM_NAME, name);
		if (StringUtils.isNotBlank(avatar))
			append(params, PARAM_AVATAR, avatar);
		return params;
	}

	/**
	 * gender and birth are literal keys; all four fields are optional.
	 */
	public static List<NameValuePair> buildUserUpdate(String name, String avatar, String gender, String birth) {
		return build(PARAM_NAME, name, PARAM_AVATAR, avatar, "gender", gender, "birth", birth);
	}

	public static List<NameValuePair> buildUserUpdate(String name, String avatar, String gender, String birth,
			String regionId) {
		return build(PARAM_NAME, name, PARAM_AVATAR, avatar, "gender", gender, "birth", birth, PARAM_REGION, regionId);
	}

	/**
	 * Sends z and t; PARAM_LOGPOST_T shares the value "t" with PARAM_T used by buildT.
	 */
	public static List<NameValuePair> buildLogPost(String z, String t) {
		return build(PARAM_LOGPOST_Z, z, PARAM_LOGPOST_T, t);
	}

	/**
	 * isNew goes under "new", placed after size and before since, which differs from the parameter
	 * order.
	 */
	public static List<NameValuePair> buildContribMessage(String offset, String size, String since, String isNew) {
		return build(PARAM_OFFSET, offset, PARAM_SIZE, size, PARAM_NEW, isNew, PARAM_SINCE, since);
	}

	public static List<NameValuePair> buildUid(String uid) {
		return build(PARAM_UID, uid);
	}

	/**
	 * lastChattingTime goes under the "user" key; a blank value is replaced by "1", so the list
	 * always holds exactly one pair.
	 */
	public static List<NameValuePair> buildAppCountsRequest(String lastChattingTime) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>(1);
		if (StringUtils.isNotBlank(lastChattingTime))
			append(params, PARAM_USER, lastChattingTime);
		else
			append(params, PARAM_USER, "1");
		return params;
	}

	/**
	 * Nineteen caller fields, each dropped when null or empty, followed by type and v both fixed
	 * to "2" and always sent.
	 */
	public static List<NameValuePair> buildOrderSimply(String name, String tel, String qq, String email, String address,
			String memo, String fieldNames, String title, String desc, String itemId, String imageId, String clipId,
			String tagId, String openTime, String closeTime, String msg, String pics, String lat, String lng) {
		return build(PARAM_NAME, name, PARAM_TEL, tel, PARAM_QQ, qq, PARAM_EMAIL, email, PARAM_ADDRESS, address,
				PARAM_MEMO, memo, PARAM_FIELDNAMES, fieldNames, PARAM_TITLE, title, PARAM_DESC, desc, PARAM_ITEM_ID,
				itemId, PARAM_IMAGE_ID, imageId, PARAM_CLIPID, clipId, PARAM_TAG_ID, tagId, PARAM_OPEN_TIME, openTime,
				PARAM_CLOSE_TIME, closeTime, PARAM_MSG, msg, PARAM_PICS, pics, PARAM_LAT, lat, PARAM_LNG, lng,
				PARAM_TYPE, "2", PARAM_V, "2");
	}

	/**
	 * appId, deviceId, lbs, offset, size in this order, each optional.
	 */
	public static List<NameValuePair> buildAppIdOffsetSize(String appId, String deviceId, String lbs, String offset,
			String size) {
		return build(PARAM_APPID, appId, PARAM_DEVICEID, deviceId, PARAM_LBS, lbs, PARAM_OFFSET, offset, PARAM_SIZE, size);
	}

	public static List<NameValuePair> buildSearchRegion(String keyWord, String appId, String deviceId, String lbs,
			String offset, String size) {
		return build(PARAM_KEYWORD, keyWord, PARAM_APPID, appId, PARAM_DEVICEID, deviceId, PARAM_LBS, lbs, PARAM_OFFSET,
				offset, PARAM_SIZE, size);
	}

	public static List<NameValuePair> buildRegion(String regionId) {
		return build(PARAM_REGION, regionId);
	}

	/**
	 * status is an int and always sent; offset is optional.
	 */
	public static List<NameValuePair> buildStatusOffset(int status, String offset) {
		return build(PARAM_STATUS, "" + status, PARAM_OFFSET, offset);
	}

	/**
	 * total is an int and always sent; startTime comes last.
	 */
	public static List<NameValuePair> buildCreateCoupon(String shopItemId, String title, String images, String desc,
			String from, String to, int total, String startTime) {
		return build(PARAM_ITEM_ID, shopItemId, PARAM_TITLE, title, PARAM_IMAGES, images, PARAM_DESC, desc, PARAM_FROM,
				from, PARAM_TO, to, PARAM_TOTAL, "" + total, PARAM_START_TIME, startTime);
	}

	/**
	 * Same fields as buildCreateCoupon but keyed by couponId and without startTime.
	 */
	public static List<NameValuePair> buildUpdateCoupon(String couponId, String title, String images, String desc,
			String from, String to, int total) {
		return build(PARAM_COUPONID, couponId, PARAM_TITLE, title, PARAM_IMAGES, images, PARAM_DESC, desc, PARAM_FROM,
				from, PARAM_TO, to, PARAM_TOTAL, "" + total);
	}

	/**
	 * lbs is built only when both lat and lng pass StringUtils.isNotBlank, longitude first: lat
	 * "31.2" and lng "121.5" give "121.5,31.2". Otherwise lbs stays null and the key is omitted.
	 */
	public static List<NameValuePair> buildGetCoupon(String couponId, String lat, String lng, String sec) {
		String lbs = null;
		if (StringUtils.isNotBlank(lat) && StringUtils.isNotBlank(lng))
			lbs = lng + "," + lat;
		return build(PARAM_COUPONID, couponId, PARAM_LBS, lbs, PARAM_SEC, sec);
	}

	public static List<NameValuePair> buildCouponId(String couponId) {
		return build(PARAM_COUPONID, couponId);
	}

	/**
	 * status is an int and always present after itemId.
	 */
	public static List<NameValuePair> buildItemIdStatus(String itemId, int status) {
		return build(PARAM_ITEM_ID, itemId, PARAM_STATUS, "" + status);
	}

	public static List<NameValuePair> buildNum(String num) {
		return build(PARAM_NUM, num);
	}

	public static List<NameValuePair> buildNumSec(String num, String sec) {
		return build(PARAM_NUM, num, PARAM_SEC, sec);
	}

	public static List<NameValuePair> buildSpInfo(String spId) {
		return build(PARAM_ID, spId);
	}

	public static List<NameValuePair> buildTextItemId(String text, String itemId) {
		return build(PARAM_TEXT, text, PARAM_ITEM_ID, itemId);
	}

	/**
	 * id, degree, newId, each dropped when null or empty.
	 */
	public static List<NameValuePair> buildRotate(String id, String degree, String newId) {
		return build(PARAM_ID, id, PARAM_DEGREE, degree, PARAM_NEWID, newId);
	}

	public static List<NameValuePair> buildPhone(String phone) {
		return build(PARAM_PHONE, phone);
	}

	/**
	 * Seven optional account fields in this order, ending with code.
	 */
	public static List<NameValuePair> buildAccountSet(String itemId, String account, String name, String certId,
			String bankName, String branchName, String code) {
		return build(PARAM_ITEM_ID, itemId, PARAM_ACCOUNT, account, PARAM_NAME, name, PARAM_CERT_ID, certId,
				PARAM_BANK_NAME, bankName, PARAM_BRANCH_NAME, branchName, PARAM_CODE, code);
	}

	/**
	 * amount must not be null, since floatValue is called on it; Float.toString turns 12.5f into
	 * "12.5" and 10f into "10.0", never an empty string.
	 */
	public static List<NameValuePair> buildWithdrawApply(String itemId, Float amount, String password) {
		return build(PARAM_ITEM_ID, itemId, PARAM_AMOUNT, Float.toString(amount.floatValue()), PARAM_PASSWORD, password);
	}

	/**
	 * status is an int and always sent; offset and size are optional.
	 */
	public static List<NameValuePair> buildItemIdStatusOffsetSize(String itemId, int status, String offset, String size) {
		return build(PARAM_ITEM_ID, itemId, PARAM_STATUS, "" + status, PARAM_OFFSET, offset, PARAM_SIZE, size);
	}

	/**
	 * enable is always sent as "1" or "0".
	 */
	public static List<NameValuePair> buildItemIdEnable(String itemId, boolean enable) {
		return build(PARAM_ITEM_ID, itemId, PARAM_ENABLE, enable ? "1" : "0");
	}

	public static List<NameValuePair> buildTypeStatusOffsetSize(String type, String status, String offset, String size) {
		return build(PARAM_TYPE, type, PARAM_STATUS, status, PARAM_OFFSET, offset, PARAM_SIZE, size);
	}

	/**
	 * Pair order differs from argument order: clipId, offset, size, order, lbs, then productType
	 * under "type" and nextStatus.
	 */
	public static List<NameValuePair> buildClipOrderLbsOffsetSize(String clipId, String order, String lbs,
			String offset, String size, String productType, String nextStatus) {
		return build(PARAM_CLIPID, clipId, PARAM_OFFSET, offset, PARAM_SIZE, size, PARAM_ORDER, order, PARAM_LBS, lbs,
				PARAM_TYPE, productType, PARAM_NEXT_STATUS, nextStatus);
	}

	public static List<NameValuePair> buildTopicListData(String offset, String size) {
		return build(PARAM_OFFSET, offset, PARAM_SIZE, size);
	}

	public static List<NameValuePair> buildSearchSubjectData(String keyword, String offset, String size) {
		return build(PARAM_KEYWORD, keyword, PARAM_OFFSET, offset, PARAM_SIZE, size);
	}

	public static List<NameValuePair> buildClipGroupOffsetSize(String clipId, String status, String offset, String size) {
		return build(PARAM_CLIPID, clipId, PARAM_OFFSET, offset, PARAM_SIZE, size, PARAM_STATUS, status);
	}

	public static List<NameValuePair> buildGrabListOffsetSize(String type, String offset, String size) {
		return build(PARAM_TYPE, type, PARAM_OFFSET, offset, PARAM_SIZE, size);
	}

	/**
	 * deleted true sends "1"; false passes null, so the key is omitted rather than sent as "0".
	 */
	public static List<NameValuePair> buildItemIdDeletedOffsetSize(String userId, String itemId, boolean deleted,
			String offset, String size, String order, String asc, String type, String status) {
		return build(PARAM_USER_ID, userId, PARAM_ITEM_ID, itemId, PARAM_DELETED, deleted ? "1" : null, PARAM_OFFSET,
				offset, PARAM_SIZE, size, PARAM_ORDER, order, PARAM_ASC, asc, PARAM_TYPE, type, PARAM_STATUS, status);
	}

	/**
	 * action is an int and always present.
	 */
	public static List<NameValuePair> buildLikeComment(String commentId, int action) {
		return build(PARAM_COMMENT_ID, commentId, PARAM_ACTION, "" + action);
	}

	/**
	 * status is "2" when isSell is true and "1" otherwise; counts is fixed to "1" at the end.
	 */
	public static List<NameValuePair> buildTypeOffsetSizeLbsCounts(String type, String offset, String size, String lbs,
			boolean isSell) {
		return build(PARAM_TYPE, type, PARAM_OFFSET, offset, PARAM_SIZE, size, PARAM_LBS, lbs, PARAM_STATUS,
				isSell ? "2" : "1", PARAM_APP_COUNTS, "1");
	}

	public static List<NameValuePair> buildOrderDeliveryGet(String itemId) {
		return build(PARAM_ITEM_ID, itemId);
	}

	/**
	 * orderDeliveryMeta must not be null; its five getter values pass straight to build, which
	 * needs them as Strings, and each is dropped when null or empty.
	 */
	public static List<NameValuePair> buildOrderDeliverySet(String itemId, OrderDeliveryMeta orderDeliveryMeta) {
		return build(PARAM_ITEM_ID, itemId, PARAM_SELF, orderDeliveryMeta.getSelf(), PARAM_ADDRESS,
				orderDeliveryMeta.getAddress(), PARAM_TO_HOME, orderDeliveryMeta.getToHome(), PARAM_MIN_AMOUNT,
				orderDeliveryMeta.getMinAmount(), PARAM_AREA, orderDeliveryMeta.getArea());
	}

	public static List<NameValuePair> buildOrderRemove(String itemId, String withdraw) {
		return build(PARAM_ITEM_ID, itemId, PARAM_WITHDRAW, withdraw);
	}

	/**
	 * amount is an int and always sent; type is fixed to "1".
	 */
	public static List<NameValuePair> buildProductIdCodeAmount(String productId, String code, int amount) {
		return build(PARAM_PRODUCT_ID, productId, PARAM_CODE, code, PARAM_AMOUNT, "" + amount, PARAM_TYPE, "1");
	}

	/**
	 * all is "6" when isGroup is true and "4" otherwise.
	 */
	public static List<NameValuePair> buildProductIdAll(String productId, boolean isGroup) {
		return build(PARAM_PRODUCT_ID, productId, PARAM_ALL, isGroup ? "6" : "4");
	}

	public static List<NameValuePair> buildProductReferGet(String productId, String startTime) {
		return build(PARAM_PRODUCT_ID, productId, PARAM_START_TIME, startTime);
	}

	public static List<NameValuePair> buildAccountHistory(String offset, String size) {
		return build(PARAM_OFFSET, offset, PARAM_SIZE, size);
	}

	public static List<NameValuePair> buildPushLog(String type, String data) {
		return build(PARAM_TYPE, type, PARAM_DATA, data);
	}

	/**
	 * pushType is a literal key placed after type and data.
	 */
	public static List<NameValuePair> buildPushArticleLog(String type, String data, String pushType) {
		return build(PARAM_TYPE, type, PARAM_DATA, data, "pushType", pushType);
	}

	public static List<NameValuePair> buildMyGrabGet(String type, String offset, String size) {
		return build(PARAM_TYPE, type, PARAM_OFFSET, offset, PARAM_SIZE, size);
	}

	/**
	 * owner, prefix, cmtWords, imageIds, endTime and fee are literal keys while startTime uses a
	 * constant; all thirteen fields are optional.
	 */
	public static List<NameValuePair> buildGrabApply(String owner, String type, String title, String prefix,
			String cmtWords, String phone, String memo, String imageIds, String desc, String startTime, String endTime,
			String amount, String fee) {
		return build("owner", owner, PARAM_TYPE, type, PARAM_TITLE, title, "prefix", prefix, "cmtWords", cmtWords,
				PARAM_PHONE, phone, PARAM_MEMO, memo, "imageIds", imageIds, PARAM_DESC, desc, PARAM_START_TIME,
				startTime, "endTime", endTime, PARAM_AMOUNT, amount, "fee", fee);
	}

	public static List<NameValuePair> buildAgreeUsers(String id, String offset, String size) {
		return build(PARAM_ID, id, PARAM_OFFSET, offset, PARAM_SIZE, size);
	}

	public static List<NameValuePair> buildSubjectJoinUsers(String subjectId, String offset, String size) {
		return build(PARAM_SUBJECTID, subjectId, PARAM_OFFSET, offset, PARAM_SIZE, size);
	}

	/**
	 * appId is sent under the literal key "partnerId".
	 */
	public static List<NameValuePair> buildHotKeywords(String appId) {
		return build("partnerId", appId);
	}

	public static List<NameValuePair> buildAdView(String adId, String action) {
		return build(PARAM_ID, adId, PARAM_ACTION, action);
	}

	/**
	 * feedId, position, type, id, action in this order, each optional.
	 */
	public static List<NameValuePair> buildFeedView(String feedId, String position, String type, String id,
			String action) {
		return build(PARAM_FEED_ID, feedId, PARAM_POSITION, position, PARAM_TYPE, type, PARAM_ID, id, PARAM_ACTION, action);
	}

	/**
	 * The provider builders from here use snake_case keys such as app_id, cur_page and per_page;
	 * level is an int and always sent.
	 */
	public static List<NameValuePair> buildCategories(String parent, int level, String app_id) {
		return build(PARAM_PARENT, parent, PARAM_LEVEL, "" + level, PARAM_APP_ID, app_id);
	}

	/**
	 * desc is an int here, always sent, and shares the "desc" key that other builders use for
	 * description text.
	 */
	public static List<NameValuePair> buildProviderProducts(String app_id, int cur_page, int per_page,
			String sort_order, int desc) {
		return build(PARAM_APP_ID, app_id, PARAM_CUR_PAGE, "" + cur_page, PARAM_PER_PAGE, "" + per_page,
				PARAM_SORT_ORDER, sort_order, PARAM_DESC, "" + desc);
	}

	public static List<NameValuePair> buildProducts(String app_id, String product_type, int cur_page, int per_page,
			String sort_order, int desc, String filter) {
		return build(PARAM_APP_ID, app_id, PARAM_PRODUCT_TYPE, product_type, PARAM_CUR_PAGE, "" + cur_page,
				PARAM_PER_PAGE, "" + per_page, PARAM_SORT_ORDER, sort_order, PARAM_DESC, "" + desc, PARAM_FILTER, filter);
	}

	/**
	 * Coordinates go under location_latitude and location_longitude; the three ints are always
	 * sent while the filters are optional.
	 */
	public static List<NameValuePair> buildProviders(String location_latitude, String location_longitude, String app_id,
			int cur_page, int per_page, String sort_order, int desc, String filter_category, String filter_name) {
		return build(PARAM_LATITUDE, location_latitude, PARAM_LONGITUDE, location_longitude, PARAM_APP_ID, app_id,
				PARAM_CUR_PAGE, "" + cur_page, PARAM_PER_PAGE, "" + per_page, PARAM_SORT_ORDER, sort_order,
				PARAM_DESC, "" + desc, PARAM_FILTER_CATEGORY, filter_category, PARAM_FILTER_NAME, filter_name);
	}

	public static List<NameValuePair> buildProductReviews(int cur_page, int per_page, String sort_order, int desc,
			String filter) {
		return build(PARAM_CUR_PAGE, "" + cur_page, PARAM_PER_PAGE, "" + per_page, PARAM_SORT_ORDER, sort_order,
				PARAM_DESC, "" + desc, PARAM_FILTER, filter);
	}

	/**
	 * The product id goes under "product_id" via PARAM_PRODUCT_ID_1, not the camelCase
	 * "productId".
	 */
	public static List<NameValuePair> buildReviews(String provider_id, String product_id, int cur_page, int per_page,
			String sort_order, int desc, String filter) {
		return build(PARAM_FILTER_PROVIDER_ID, provider_id, PARAM_PRODUCT_ID_1, product_id, PARAM_CUR_PAGE,
				"" + cur_page, PARAM_PER_PAGE, "" + per_page, PARAM_SORT_ORDER, sort_order, PARAM_DESC, "" + desc,
				PARAM_FILTER, filter);
	}

	public static List<NameValuePair> buildDeviceId(String deviceId) {
		return build(PARAM_DEVICE_ID, deviceId);
	}

	public static List<NameValuePair> buildCountryId(String country_id) {
		return build(PARAM_COUNTRY_ID, country_id);
	}

	/**
	 * cur_page and per_page are ints and always present; filter_status and app_id are optional.
	 */
	public static List<NameValuePair> buildListServiceOrders(String filter_status, int cur_page, int per_page,
			String app_id) {
		return build(PARAM_FILTER_STATUS, filter_status, PARAM_CUR_PAGE, "" + cur_page, PARAM_PER_PAGE, "" + per_page,
				PARAM_APP_ID, app_id);
	}

	public static List<NameValuePair> buildApp_Id(String app_id) {
		return build(PARAM_APP_ID, app_id);
	}

	public static List<NameValuePair> buildAttribute(String attribute) {
		return build(PARAM_ATTRIBUTE, attribute);
	}

	/**
	 * Both paging ints are always sent, even 0.
	 */
	public static List<NameValuePair> buildCurPagePerPage(int cur_page, int per_page) {
		return build(PARAM_CUR_PAGE, "" + cur_page, PARAM_PER_PAGE, "" + per_page);
	}

	/**
	 * Every int argument is always sent; size goes under per_page while offset uses the plain
	 * offset key.
	 */
	public static List<NameValuePair> buildSecondHandsGet(String clipId, String typeId, String areaId, int tradeType,
			String orderType, int onlyNew, int havePrice, int lowestPrice, int highestPrie, int size, int offset) {
		return build(PARAM_CLIPID, "" + clipId, PARAM_TYPEID, "" + typeId, PARAM_AREAID, areaId, PAREM_TRADETYPE,
				"" + tradeType, PARAM_ORDERTYPE, orderType, PARAM_ONLYNEW, "" + onlyNew, PARAM_HAVEPRICE,
				"" + havePrice, PARAM_LOWESTPRICE, "" + lowestPrice, PARAM_HIGHESTPRICE, "" + highestPrie,
				PARAM_PER_PAGE, "" + size, PARAM_OFFSET, "" + offset);
	}

	/**
	 * Same pairs as buildSecondHandsGet with keyword inserted after clipId.
	 */
	public static List<NameValuePair> buildsearchSecondHands(String keyword, String clipId, String typeId,
			String areaId, int tradeType, String orderType, int onlyNew, int havePrice, int lowestPrice,
			int highestPrie, int size, int offset) {
		return build(PARAM_CLIPID, "" + clipId, PARAM_KEYWORD, keyword, PARAM_TYPEID, "" + typeId, PARAM_AREAID, areaId,
				PAREM_TRADETYPE, "" + tradeType, PARAM_ORDERTYPE, orderType, PARAM_ONLYNEW, "" + onlyNew,
				PARAM_HAVEPRICE, "" + havePrice, PARAM_LOWESTPRICE, "" + lowestPrice, PARAM_HIGHESTPRICE,
				"" + highestPrie, PARAM_PER_PAGE, "" + size, PARAM_OFFSET, "" + offset);
	}

	public static List<NameValuePair> buildAppidFilterStatusCurPagePerPage(String app_id, String filter_status,
			int cur_page, int per_page) {
		return build(PARAM_APP_ID, app_id, PARAM_FILTER_STATUS, filter_status, PARAM_CUR_PAGE, "" + cur_page,
				PARAM_PER_PAGE, "" + per_page);
	}

	public static List<NameValuePair> buildMemberCheckPhone(String phone) {
		return build(PARAM_PHONE, phone);
	}

	public static List<NameValuePair> buildOrderIdType(String orderId, String type) {
		return build(PARAM_ORDER_ID, orderId, PARAM_TYPE, type);
	}

	/**
	 * Both amounts are floats turned into strings such as "0.0", so they are always sent; orderId,
	 * type and payMethodId are optional.
	 */
	public static List<NameValuePair> buildPayPay(String orderId, String type, String payMethodId, float accountAmount,
			float payAmount) {
		return build(PARAM_ORDER_ID, orderId, PARAM_TYPE, type, PARAM_PAYMETHODID, payMethodId, PARAM_ACCOUNT_AMOUNT,
				Float.toString(accountAmount), PARAM_PAY_AMOUNT, Float.toString(payAmount));
	}

	/**
	 * clientResult comes last and is dropped when null or empty.
	 */
	public static List<NameValuePair> buildPayReportPayResult(String orderId, String type, String payMethodId,
			String clientResult) {
		return build(PARAM_ORDER_ID, orderId, PARAM_TYPE, type, PARAM_PAYMETHODID, payMethodId, PARAM_CLIENT_RESULT,
				clientResult);
	}

	public static List<NameValuePair> buildSecondHandPortal(String clipId) {
		return build(PARAM_CLIPID, clipId);
	}

	/**
	 * Uses the same location_latitude and location_longitude keys as buildProviders.
	 */
	public static List<NameValuePair> buildLatLng(String lat, String lng) {
		return build(PARAM_LATITUDE, lat, PARAM_LONGITUDE, lng);
	}

	/**
	 * targetId goes under the literal key "talkWith"; talkAboutId and talkAboutType are literal
	 * keys too.
	 */
	public static List<NameValuePair> buildAddPost(String userId, String targetId, String talkAboutId,
			String talkAboutType) {
		return build(PARAM_USER_ID, userId, "talkWith", targetId, "talkAboutId", talkAboutId, "talkAboutType",
				talkAboutType);
	}

	public static List<NameValuePair> buildGetTalk(String userId, String targetId) {
		return build(PARAM_USER_ID, userId, "talkWith", targetId);
	}

	/**
	 * size is an int and always sent; tradeType uses PAREM_TRADETYPE.
	 */
	public static List<NameValuePair> buildMySecondHand(String userId, String tradeType, String offset, int size) {
		return build(PARAM_USER_ID, userId, PAREM_TRADETYPE, tradeType, PARAM_OFFSET, offset, PARAM_SIZE, "" + size);
	}

	public static List<NameValuePair> buildChangePhoneParams(String phone, String code, String sec) {
		return build(PARAM_PHONE, phone, PARAM_CODE, code, PARAM_SEC, sec);
	}

	/**
	 * userId goes under "user", not "userId".
	 */
	public static List<NameValuePair> buildUser(String userId) {
		return build(PARAM_USER, userId);
	}

	public static List<NameValuePair> subjectIndex(String clipId) {
		return build(PARAM_CLIPID, clipId);
	}

	/**
	 * size goes through String.valueOf and is always sent; full is a plain String, dropped when
	 * null or empty.
	 */
	public static List<NameValuePair> subjectItems(String clipId, String subjecId, String offset, int size,
			String inform, String sort, String full) {
		return build(PARAM_CLIPID, clipId, PARAM_SUBJECTID, subjecId, PARAM_OFFSET, offset, PARAM_SIZE,
				String.valueOf(size), PARAM_INFORM, inform, PARAM_SORT, sort, PARAM_FULL, full);
	}

	/**
	 * offset and size are ints and always present.
	 */
	public static List<NameValuePair> subjectFollows(String userId, int offset, int size) {
		return build(PARAM_USER_ID, userId, PARAM_OFFSET, String.valueOf(offset), PARAM_SIZE, String.valueOf(size));
	}

	/**
	 * The all argument is sent under "type"; clipId comes last.
	 */
	public static List<NameValuePair> subjectList(String all, int offset, int size, String clipId) {
		return build(PARAM_TYPE, all, PARAM_OFFSET, String.valueOf(offset), PARAM_SIZE, String.valueOf(size),
				PARAM_CLIPID, clipId);
	}

	/**
	 * from goes under "entry" and pos under "positions"; pos is always sent.
	 */
	public static List<NameValuePair> subjectDetail(String subjectId, String from, int pos) {
		return build(PARAM_SUBJECTID, subjectId, PARAM_ENTRY, from, PARAM_POSITIONS, String.valueOf(pos));
	}

	public static List<NameValuePair> buildUserIdTypeOffsetSize(String userId, String type, String offset, String size) {
		return build(PARAM_USER_ID, userId, PARAM_TYPE, type, PARAM_OFFSET, offset, PARAM_SIZE, size);
	}

	public static List<NameValuePair> buildResNew() {
		return build(PARAM_RES_NEW, "1");
	}

	public static List<NameValuePair> buildLbs(String lbs) {
		return build(PARAM_LBS, lbs);
	}

	/**
	 * One-argument overload of subjectDetail that sends only the subject id.
	 */
	public static List<NameValuePair> subjectDetail(String subjectId) {
		return build(PARAM_SUBJECTID, subjectId);
	}

	/**
	 * The offset int is always sent; createTime comes last and is optional.
	 */
	public static List<NameValuePair> friendNewPosts(String userId, int offsest, String entry, String createTime) {
		return build(PARAM_USER_ID, userId, PARAM_OFFSET, String.valueOf(offsest), PARAM_ENTRY, entry,
				PARAM_CREATE_TIME, createTime);
	}

	/**
	 * t is the current System.currentTimeMillis value at call time, so every call yields a
	 * different value.
	 */
	public static List<NameValuePair> buildT() {
		return build(PARAM_T, "" + System.currentTimeMillis());
	}

	/**
	 * p is sent under the key "p", the same value as PARAM_STARTUP_P; size is an int and always
	 * present.
	 */
	public static List<NameValuePair> buildUserWhoViewMe(String p, String offset, int size) {
		return build(PARAM_P, p, PARAM_OFFSET, "" + offset, PARAM_SIZE, "" + size);
	}

	/**
	 * urlType is an int and always sent; url comes last.
	 */
	public static List<NameValuePair> buildUserAdSave(String title, String content, String phone, String image,
			int urlType, String url) {
		return build(PARAM_TITLE, title, PARAM_CONTENT, content, PARAM_PHONE, phone, PARAM_IMAGE, image,
				PARAM_URL_TYPE, String.valueOf(urlType), PARAM_URL, url);
	}

	/**
	 * targetId is sent under the "userId" key.
	 */
	public static List<NameValuePair> buildUserBasic(String targetId) {
		return build(PARAM_USER_ID, targetId);
	}

	/**
	 * These snake_case keys are used only by buildWxAccessToken and buildWxUserInfo.
	 */
	private static final String PARAM_WX_APPID = "appid";
	private static final String PARAM_WX_SECRET = "secret";
	private static final String PARAM_WX_CODE = "code";
	private static final String PARAM_WX_GRANT_TYPE = "grant_type";
	private static final String PARAM_WX_ACCESS_TOKEN = "access_token";
	private static final String PARAM_WX_OPENID = "openid";

	/**
	 * Package-private keys are visible to other classes in this package; changing a value changes
	 * the key on the wire for every builder that uses it.
	 */
	static final String PARAM_ID = "id";
	static final String PARAM_IDS = "ids";
	private static final String PARAM_VAL = "val";
	private static final String PARAM_LEVEL = "level";
	private static final String PARAM_PARENT = "parent";
	/**
	 * "appId" here, "appid" in PARAM_WX_APPID and "app_id" in PARAM_APP_ID are three distinct
	 * keys; choosing the wrong constant changes which key the server receives.
	 */
	private static final String PARAM_APPID = "appId";
	static final String PARAM_USERNAME = "username";
	static final String PARAM_PASSWORD = "password";

	/**
	 * Same value "p" as PARAM_P further down; both send the same key.
	 */
	static final String PARAM_STARTUP_P = "p";
	static final String PARAM_CITY_ID = "city_id";
	static final String PARAM_COUNTRY_ID = "country_id";

	static final String PARAM_REGION_ID = "region_id";
	static final String PARAM_DEVICE_ID = "device_id";
	private static final String PARAM_APP_ID = "app_id";
	static final String PARAM_CUR_PAGE = "cur_page";
	static final String PARAM_PER_PAGE = "per_page";
	private static final String PARAM_SORT_ORDER = "sort_order";

	private static final String PARAM_LATITUDE = "location_latitude";
	private static final String PARAM_LONGITUDE = "location_longitude";
	static final String PARAM_FILTER = "filter";
	// 服务商列表页
	static final String PARAM_FILTER_CATEGORY = "filter_category";
	static final String PARAM_FILTER_NAME = "filter_name";
	static final String PARAM_FILTER_STATUS = "filter_status";

	static final String PARAM_STARTUP_CHECK = "check";
	private static final String PARAM_NEXT_STATUS = "nextStatus";
	private static final String PARAM_USER_TYPE = "userType";

	static final String PARAM_SORT = "sort";
	private static final String PARAM_IGNORE_LIST_TYPE = "ignoreListType";
	private static final String PARAM_GROUPID = "groupId";
	static final String PARAM_SIZE = "size";
	private static final String PARAM_TASKID = "taskId";
	private static final String PARAM_TASK = "task";
	private static final String PARAM_ON = "on";
	static final String PARAM_TEXT = "text";
	static final String PARAM_BEFORE = "before";
	static final String PARAM_AFTER = "after";
	static final String PARAM_ICON = "icon";
	static final String PARAM_FILE = "file";
	static final String PARAM_LEN = "len";
	private static final String PARAM_KEY = "key";
	private static final String PARAM_TOKEN = "token";
	/**
	 * Many builders reuse "type" for unrelated values, from order types to comment filters and
	 * product types.
	 */
	static final String PARAM_TYPE = "type";
	static final String PARAM_IMAGE_ID = "imageId";
	static final String PARAM_MSG = "msg";
	private static final String PARAM_TAG_ID = "tagId";
	private static final String PARAM_TAGS = "tags";
	static final String PARAM_SUBJECTID = "subjectId";
	private static final String PARAM_INFORM = "inform";
	private static final String PARAM_WITHDRAW = "withdraw";
	static final String PARAM_FULL = "full";
	/**
	 * Shared paging key; several builders substitute "0" for a null offset before it reaches
	 * append.
	 */
	static final String PARAM_OFFSET = "offset";
	static final String PARAM_LOC = "loc";
	static final String PARAM_TYPES = "types";
	static final String PARAM_IMAGES = "images";
	private static final String PARAM_FROM = "from";
	static final String PARAM_SOURCE = "source";
	static final String PARAM_SOURCEID = "sourceId";
	static final String PARAM_SOURCEIDS = "sourceIds";
	static final String PARAM_NEWID = "newId";
	private static final String PARAM_OLDID = "oldId";
	static final String PARAM_DATA = "data";

	static final String PARAM_URL = "url";
	static final String PARAM_ISSUEID = "issueId";
	static final String PARAM_URL_TYPE = "urlType";
	static final String PARAM_TARGET = "target";
	static final String PARAM_MAXID = "maxId";
	static final String PARAM_CONTENT = "content";
	static final String PARAM_COMMENT_ID = "commentId";

	static final String PARAM_TARGETS = "targets";
	static final String PARAM_ARTICLEID = "articleId";
	static final String PARAM_CLIPID = "clipId";
	static final String PARAM_CHANNELID = "channelId";

	static final String PARAM_AUTHOR = "author";
	static final String PARAM_PAY = "pay";
	static final String PARAM_CODES = "codes";
	static final String PARAM_AMOUNTS = "amounts";
	static final String PARAM_PIDS = "pids";
	private static final String PARAM_LOGOUT = "logout";

	static final String PARAM_UID = "uid";
	static final String PARAM_CLIENT = "client";
	private static final String PARAM_REV = "rev";

	private static final String PARAM_APP_COUNTS = "counts";

	static final String PARAM_SHARE = "share";

	private static final String PARAM_NAME = "name";
	private static final String PARAM_ACTION = "action";
	private static final String PARAM_ADDRESS = "address";
	private static final String PARAM_PHONE = "phone";
	/**
	 * Carries description text in most builders and an int in the provider builders.
	 */
	private static final String PARAM_DESC = "desc";
	private static final String PARAM_DETAIL = "detail";
	static final String PARAM_INTRO = "intro";
	private static final String PARAM_WORDS = "words";

	private static final String PARAM_ADDR = "addr";
	private static final String PARAM_USER_ID = "userId";
	private static final String PARAM_FOLLOW_ME = "followMe";

	private static final String PARAM_AUTO = "auto";

	private static final String PARAM_PROCESS = "process";
	private static final String PARAM_STEP = "step";
	private static final String PARAM_NUM = "num";
	private static final String PARAM_ACT = "act";

	static final String PARAM_ENTRY = "entry";
	private static final String PARAM_POSITION = "position";
	private static final String PARAM_TARGETID = "targetId";
	private static final String PARAM_USER = "user";
	/**
	 * Same value "code" as PARAM_WX_CODE.
	 */
	private static final String PARAM_CODE = "code";
	private static final String PARAM_SEND = "send";
	private static final String PARAM_VOICE_CODE = "voiceCode";
	private static final String PARAM_DIRECTION = "direction";
	private static final String PARAM_OLD = "old";
	private static final String PARAM_NICK = "nick";
	private static final String PARAM_AVATAR = "avatar";
	private static final String PARAM_PROVIDER = "provider";
	private static final String PARAM_OPENID = "openId";
	private static final String PARAM_EXPIRE_TIME = "expireTime";
	private static final String PARAM_FEED_ID = "feedId";
	private static final String PARAM_POSITIONS = "positions";
	private static final String PARAM_AREA = "area";
	private static final String PARAM_REGION = "region";

	private static final String PARAM_P = "p";
	private static final String PARAM_MEMO = "memo";

	static final String PARAM_SUB = "sub";
	static final String PARAM_HPOS = "hpos";

	static final String PARAM_SHOWORDER = "showOrder";
	private static final String PARAM_DAYS = "days";
	private static final String PARAM_DAY = "day";
	private static final String PARAM_MONTH = "month";
	private static final String PARAM_AMOUNT = "amount";
	private static final String PARAM_RESULT = "result";
	static final String PARAM_TOPICID = "topicId";
	static final String PARAM_TOPICIDS = "topicIds";

	private static final String PARAM_ITEM_ID = "itemId";

	/**
	 * Used by buildSearch as the value, not the key, of the type pair.
	 */
	static final String SEARCH_TYPE_ARTICLE = "article";

	private static final String PARAM_DEVICEID = "deviceId";
	private static final String PARAM_LBS = "lbs";
	private static final String PARAM_RES_NEW = "resnew";
	private static final String PARAM_COUPONID = "couponId";
	private static final String PARAM_CREATE_TIME = "createTime";

	static final String PARAM_NOTE = "note";
	private static final String PARAM_ENABLE = "enable";
	private static final String PARAM_TOTAL = "total";
	private static final String PARAM_HIGHESTPRICE = "highestPrice";
	private static final String PARAM_LOWESTPRICE = "lowestPrice";
	private static final String PARAM_PRICE = "price";
	static final String PARAM_KEYWORD = "keyword";
	private static final String PARAM_DELIVERY_TIME = "deliveryTime";
	private static final String PARAM_DELIVERY_AREA = "deliveryArea";
	private static final String PARAM_OVERRIDE_SHOP = "overrideShop";

	private static final String PARAM_REGULAR_PRICE = "regularPrice";
	private static final String PARAM_GROUP_PRICE = "groupPrice";
	private static final String PARAM_GROUP_LIMIT = "groupLimit";
	private static final String PARAM_GROUP_START_TIME = "groupStartTime";
	private static final String PARAM_GROUP_CLOSE_TIME = "groupCloseTime";
	private static final String PARAM_GROUP_NOTICE = "groupNotice";
	private static final String PARAM_ORDER = "order";
	private static final String PARAM_ORDERTYPE = "orderType";
	private static final String PARAM_ORDER_ID = "orderId";
	private static final String PARAM_PAYMETHODID = "payMethodId";
	private static final String PARAM_CERT_ID = "certId";
	private static final String PARAM_ACCOUNT = "account";
	private static final String PARAM_BRANCH_NAME = "branchName";
	private static final String PARAM_BANK_NAME = "bankName";

	/**
	 * Key "tradeType", shared by the second-hand builders.
	 */
	private static final String PAREM_TRADETYPE = "tradeType";
	private static final String PARAM_OPEN_TIME = "openTime";
	private static final String PARAM_STATUS = "status";
	private static final String PARAM_DELETED = "deleted";
	private static final String PARAM_ASC = "asc";
	private static final String PARAM_GROUP_MAX_AMOUNT = "groupMaxAmount";
	private static final String PARAM_GROUP_MIN_AMOUNT = "groupMinAmount";
	private static final String PARAM_PIN = "pin";
	private static final String PARAM_OFF = "off";
	static final String PARAM_CARD = "card";
	private static final String PARAM_RATE = "rate";
	private static final String PARAM_REVIEW = "review";
	private static final String PARAM_REVIEW_ID = "reviewId";
	private static final String PARAM_CLIENT_RESULT = "clientResult";

	private static final String PARAM_LNG = "lng";
	private static final String PARAM_LAT = "lat";
	private static final String PARAM_QQ = "qq";
	private static final String PARAM_EMAIL = "email";
	private static final String PARAM_FIELDNAMES = "fieldNames";
	private static final String PARAM_TITLE = "title";
	static final String PARAM_VERIFY = "verify";
	private static final String PARAM_TYPEID = "typeId";
	private static final String PARAM_ACCOUNT_AMOUNT = "accountAmount";

	private static final String PARAM_PAY_AMOUNT = "payAmount";
	private static final String PARAM_ONLYNEW = "onlyNew";
	/**
	 * Same value "t" as PARAM_LOGPOST_T.
	 */
	private static final String PARAM_T = "t";

	/** 日志上报参数 */
	private static final String PARAM_LOGPOST_Z = "z";
	private static final String PARAM_LOGPOST_T = "t";

	static final String ACCEPT_KEY = "accept_key";
	private static final String PARAM_ADMIN = "admin";
	private static final String PARAM_ALL = "all";
	private static final String PARAM_AREAID = "areaId";
	static final String PARAM_ATTRIBUTE = "attribute";
	private static final String PARAM_CAT = "cat";
	private static final String PARAM_CLOSE_TIME = "closeTime";
	private static final String PARAM_COMMITMENT = "commitment";
	private static final String PARAM_CONTRIBID = "contribId";
	static final String PARAM_DEGREE = "degree";
	static final String PARAM_DEGREES = "degrees";
	private static final String PARAM_ENTITYTYPE = "entityType";
	static final String PARAM_FILTER_PROVIDER_ID = "filter_provider_id";
	static final String PARAM_GRABID = "grabId";
	private static final String PARAM_HAVEPRICE = "havePrice";
	static final String PARAM_IMAGE = "image";
	private static final String PARAM_MIN_AMOUNT = "minAmount";
	private static final String PARAM_NEW = "new";
	private static final String PARAM_PAGE = "page";
	static final String PARAM_PICS = "pics";
	/**
	 * camelCase "productId"; PARAM_PRODUCT_ID_1 on the next line is the snake_case variant.
	 */
	private static final String PARAM_PRODUCT_ID = "productId";
	static final String PARAM_PRODUCT_ID_1 = "product_id";
	private static final String PARAM_PRODUCT_TYPE = "product_type";
	private static final String PARAM_REASON = "reason";
	static final String PARAM_REMARK = "remark";
	private static final String PARAM_SEC = "sec";
	private static final String PARAM_SELF = "self";
	private static final String PARAM_SHOP = "shop";
	private static final String PARAM_SINCE = "since";
	private static final String PARAM_START_TIME = "startTime";
	private static final String PARAM_STOCK = "stock";
	private static final String PARAM_TEL = "tel";
	private static final String PARAM_TEMPLATE = "template";
	private static final String PARAM_TO = "to";
	private static final String PARAM_TO_HOME = "toHome";
	private static final String PARAM_V = "v";
	static final String PARAM_ZONE_ID = "zone_id";
}
