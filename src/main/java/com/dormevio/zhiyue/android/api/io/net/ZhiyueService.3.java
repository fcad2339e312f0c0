package com.dormevio.zhiyue.android.api.io.net;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessageWithToken;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.BindUser;
import com.dormevio.zhiyue.android.api.model.meta.HostQueryResult;
import com.dormevio.zhiyue.android.api.model.meta.MemberVerifyMeta;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverDiscover;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverMyGroups;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverUsers;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderDefaultsMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderRemoveMeta;
import com.dormevio.zhiyue.android.model.meta.user.WxAccessToken;
import com.dormevio.zhiyue.android.model.meta.user.WxUserInfo;
import com.dormevio.zhiyue.android.model.meta.userfollow.UserFollowMetaList;
import com.dormevio.zhiyue.android.utils.http.ContentFetcher;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;

// Talks to the Zhiyue server: builds request parameters, fetches raw content and parses it
// into result objects for discovery, membership, user follow and order operations.
public class ZhiyueService {
	/**
	 * The parser is built once when the instance is created and shared by every call, so every
	 * response goes through the same parser state.
	 */
	final MetaParser metaParser = new MetaParser(jsonParser);
	final ContentFetcher contentFetcher;


	/**
	 * Every commit-style call here keeps one contract: a null body from the fetcher yields an
	 * empty ActionMessage instead of null, so callers can always inspect the result without a null
	 * check.
	 */
	public ActionMessage commitTokenData(String data) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildData(data);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.tokenDataUrl(), params);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		return new ActionMessage();
	}


	public DiscoverUsers getMpMembers(String groupId, String offset, String size) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildMpMembers(groupId, offset, size);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.mpMembersUrl(), params);
		if (jsonText != null)
			return metaParser.toDiscoverUser(jsonText);
		return new DiscoverUsers();
	}


	/**
	 * Returns the raw body without parsing, which may be null; the parsed variant getDiscoverUsers
	 * builds on it.
	 */
	public String getDiscoverUsersContent(String type, String offset, String loc, String userType) throws HttpException {
		List<NameValuePair> params = HttpParamFactory.buildDiscoverUsers(type, offset, loc, userType);
		return contentFetcher.getContent(ZhiyueUrl.discoverUsersUrl(), params);
	}

	public String getDiscoverGroupsContent(String type, String offset, String size) throws HttpException {
		List<NameValuePair> params = HttpParamFactory.buildDiscoverGroups(type, offset, size);
		return contentFetcher.getContent(ZhiyueUrl.discoverGroupsUrl(), params);
	}

	/**
	 * A null body gives null here, while the list-style discover calls below fall back to empty
	 * objects; callers of this method must null-check.
	 */
	public DiscoverDiscover getDiscoverDiscover(String size) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildSize(size);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.discoverDiscoverUrl(), params);
		if (jsonText != null)
			return metaParser.toDiscoverDiscover(jsonText);
		else
			return null;
	}

	public DiscoverMyGroups getDiscoverMyGroups() throws HttpException, DataParserException {
		String jsonText = contentFetcher.getContent(ZhiyueUrl.discoverMyGroupsUrl(), null);
		if (jsonText != null)
			return metaParser.toDiscoverMyGroups(jsonText);
		else
			return null;
	}

	/**
	 * Uses the three-argument parameter builder, so no user type is sent, unlike
	 * getDiscoverUsersContent.
	 */
	public String getDiscoverNearbyUserContent(String type, String offset, String loc) throws HttpException {
		List<NameValuePair> params = HttpParamFactory.buildDiscoverUsers(type, offset, loc);
		return contentFetcher.getContent(ZhiyueUrl.discoverNearbyUserUrl(), params);
	}

	/**
	 * Fetches through getDiscoverGroupsContent so the raw-text and parsed variants always send
	 * identical parameters; a missing body yields an empty GroupMetas.
	 */
	public GroupMetas getDiscoverGroups(String type, String offset, String size) throws HttpException, DataParserException {
		String jsonText = getDiscoverGroupsContent(type, offset, size);
		if (jsonText != null)
			return metaParser.toGroupMetas(jsonText);
		else
			return new GroupMetas();
	}


	public DiscoverUsers getDiscoverUsers(String type, String offset, String loc, String userType) throws HttpException, DataParserException {
		String jsonText = getDiscoverUsersContent(type, offset, loc, userType);
		if (jsonText != null)
			return metaParser.toDiscoverUser(jsonText);
		else
			return new DiscoverUsers();
	}

	public DiscoverUsers getDiscoverNearbyUser(String type, String offset, String loc) throws HttpException, DataParserException {
		String jsonText = getDiscoverNearbyUserContent(type, offset, loc);
		if (jsonText != null)
			return metaParser.toDiscoverUser(jsonText);
		else
			return new DiscoverUsers();
	}

	public ActionMessage commitSetting(String key, String value) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildKeyValue(key, value);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.saveSettingUrl(), params);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		return new ActionMessage();
	}

	public ActionMessage commitUserClick(String type, String num, String articleId, String imageId, String clipId) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildUserClick(type, num, articleId, imageId, clipId);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.userClickUrl(), params);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		return new ActionMessage();
	}

    public ActionMessage commitUserClick(String type, String id, String entry) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildUserClick(type, id, entry);
        String jsonText = contentFetcher.getContent(ZhiyueUrl.userClickUrl(), params);
        if (jsonText != null)
            return new ActionMessage(metaParser.toActionResult(jsonText));
        return new ActionMessage();
    }

	public ActionMessage commitUserClick(String type, String num, String entry, String clipId) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildUserClick(type, num, entry, clipId);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.userClickUrl(), params);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		return new ActionMessage();
	}

	public ActionMessage traceSMS(String process, String step, String num, String act) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildTraceSMS(process, step, num, act);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.traceSmsUrl(), params);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		return new ActionMessage();
	}

	/**
	 * A null body yields null rather than an empty BindUser, so callers must null-check before
	 * reading the binding; this differs from the commit methods, which never return null.
	 */
	public BindUser userBind(String provider, String user, String openId, String token,
			String expireTime, String oldId) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildUserBind(provider, user, openId, token, expireTime, oldId);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.userBindUrl(), params);
		if (jsonText != null)
			return metaParser.toUserBind(jsonText);
		return null;
	}
	
	/**
	 * Posts to the same bind URL as userBind but with a different parameter set, so the server
	 * tells the two flows apart only by which parameters arrive.
	 */
	public BindUser userBindWx(String provider, String openId, String name, String avatar, String unionid, String token) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildUserBindWx(provider, openId, name, avatar, unionid, token);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.userBindUrl(), params);
		if (jsonText != null)
			return metaParser.toUserBind(jsonText);
		return null;
	}
	
	/**
	 * Returns null when no body comes back, so the caller must handle a missing token before
	 * asking for user info with it.
	 */
	public WxAccessToken getWxAccessToken(String appId, String secret, String code, String grant_type) throws HttpException, DataParserException{
		List<NameValuePair> params = HttpParamFactory.buildWxAccessToken(appId, secret, code, grant_type);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.wxAccessToken(), params);
		if (jsonText != null)
			return metaParser.toWxAccessToken(jsonText);
		return null;
	}
	
	public WxUserInfo getWxUserInfo(String access_token, String openid) throws HttpException, DataParserException{
		List<NameValuePair> params = HttpParamFactory.buildWxUserInfo(access_token, openid);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.wxUserinfo(), params);
		if (jsonText != null)
			return metaParser.toWxUserInfo(jsonText);
		return null;
	}

	public ActionMessage commitUserShow(String type, String adId) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildUserShow(type, adId);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.userShowUrl(), params);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		return new ActionMessage();
	}

	public VoSendSmsResult memberSendSms(int type, String phone, String send, String voiceCode) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildSndSms(type, phone, send, voiceCode);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.memberSndSmsUrl(), params);
		if (jsonText != null)
			return metaParser.toSendSmsResult(jsonText);
		return null;
	}
	
	public AppStartup memberChangePhone(String phone, String code) throws HttpException, DataParserException {
		// The value from getSec() is passed along with the phone change, as it also is for member
		// creation, binding, confirmation and order placement; a change to getSec() affects all
		// five requests.
		List<NameValuePair> params = HttpParamFactory.buildChangePhoneParams(phone, code, this.getSec());
		String jsonText = contentFetcher.getContent(ZhiyueUrl.memberChangePhoneUrl(), params);
		if (jsonText != null)
			return metaParser.toAppStartup(jsonText);
		return null;
	}

	public AppStartup memberCodeLogin(String phone, String code) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildCodeLogin(phone, code);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.memberCodeLoginUrl(), params);
		if (jsonText != null)
			return metaParser.toAppStartup(jsonText);
		return null;
	}

	/**
	 * Both verify overloads post to the same URL and return an empty meta, never null, when no
	 * body arrives; the second also sends a target id.
	 */
	public MemberVerifyMeta memberVerify(String phone, String code) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildMemberVerify(phone, code);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.memberVerifyUrl(), params);
		if (jsonText != null)
			return metaParser.toMemberVerifyMeta(jsonText);
		else
			return new MemberVerifyMeta();
	}

	public MemberVerifyMeta memberVerify(String phone, String code, String targetId) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildMemberVerify(phone, code, targetId);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.memberVerifyUrl(), params);
		if (jsonText != null)
			return metaParser.toMemberVerifyMeta(jsonText);
		else
			return new MemberVerifyMeta();
	}

	public ActionMessage memberSetPwd(String phone, String code, String password) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildMemberSetPwd(phone, code, password);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.memberSndPwdUrl(), params);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		return new ActionMessage();
	}

	public ActionMessage memberChgPwd(String old, String password) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildMemberChgPwd(old, password);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.memberChgPwdUrl(), params);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		return new ActionMessage();
	}

	public AppStartup memberCreate(String phone, String nick, String password, String code, String avatar) throws DataParserException, HttpException {
		List<NameValuePair> params = HttpParamFactory.buildMemberCreate(phone, nick, password, code, avatar, this.getSec());
		String jsonText = contentFetcher.getContent(ZhiyueUrl.memberCreateUrl(), params);
		if (jsonText != null)
			return metaParser.toAppStartup(jsonText);
		else
			return new AppStartup();
	}

	/**
	 * On a null body this returns an empty ActionMessageWithToken, never null, so callers can read
	 * the token field directly and must treat an empty one as failure.
	 */
	public ActionMessageWithToken memberBind(String phone, String nick, String password, String code, String targetId) throws DataParserException, HttpException {
		List<NameValuePair> params = HttpParamFactory.buildMemberBind(phone, nick, password, code, targetId, this.getSec());
		String jsonText = contentFetcher.getContent(ZhiyueUrl.memberBindUrl(), params);
		if (jsonText != null)
			return new ActionMessageWithToken(metaParser.toActionResultWithToken(jsonText));
		else
			return new ActionMessageWithToken();
	}

	/**
	 * Unlike memberCreate, which falls back to an empty AppStartup, this returns null on a missing
	 * body, so both cases need separate handling at the call site.
	 */
	public AppStartup memberConfirm(String nick, String password, String code, String avatar) throws DataParserException, HttpException {
		List<NameValuePair> params = HttpParamFactory.buildMemberConfirm(nick, password, code, avatar, this.getSec());
		String jsonText = contentFetcher.getContent(ZhiyueUrl.memberConfirmUrl(), params);
		if (jsonText != null)
			return metaParser.toAppStartup(jsonText);
		else
			return null;
	}

	public ActionMessage memberCheck(String code) throws DataParserException, HttpException {
		List<NameValuePair> params = HttpParamFactory.buildMemberCode(code);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.memberCheckUrl(), params);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		else
			return new ActionMessage();
	}

	public ActionMessage memberCheckPhone(String phone) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildMemberCheckPhone(phone);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.memberCheckPhoneUrl(), params);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		else
			return new ActionMessage();
	}

	/**
	 * No parameters are sent; the fetcher receives null in place of a parameter list.
	 */
	public ActionMessage memberInfo() throws DataParserException, HttpException {
		String jsonText = contentFetcher.getContent(ZhiyueUrl.memberInfoUrl(), null);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		else
			return new ActionMessage();
	}

	public ActionMessage userAdDel() throws HttpException, DataParserException {
		String jsonText = contentFetcher.getContent(ZhiyueUrl.userAdDelUrl(), null);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		return new ActionMessage();
	}

	public ActionMessage userAdSave(String title, String content, String phone, String image, int urlType, String url) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildUserAdSave(title, content, phone, image, urlType, url);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.userAdSaveUrl(), params);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		return new ActionMessage();
	}

	public ActionMessage userAgree(String userId, int action) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildUserAgree(userId, action);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.userAgreeUrl(), params);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		return new ActionMessage();
	}

	/**
	 * Returns null when no body arrives, as getUserFollows does, rather than an empty list.
	 */
	public UserFollowMetaList userAgreeUsers(String userId, String direction, String offset, int size) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildUserAgreeUsers(userId, direction, offset, size);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.userAgreeUsersUrl(), params);
		if (jsonText != null)
			return metaParser.toUserFollowMetaList(jsonText);
		return null;
	}

	/**
	 * The extra false argument sets an option on the fetcher that only the follow, unfollow and
	 * follow-list calls pass; any new call on these endpoints should keep it the same way.
	 */
	public ActionMessage userFollow(String type, String targetId) throws DataParserException, HttpException {
		List<NameValuePair> params = HttpParamFactory.buildUserFollow(type, targetId);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.userFollowUrl(), params, false);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		return new ActionMessage();
	}

	/**
	 * Sends the same parameters as userFollow; only the URL decides between follow and unfollow.
	 */
	public ActionMessage userUnFollow(String type, String targetId) throws DataParserException, HttpException {
		List<NameValuePair> params = HttpParamFactory.buildUserFollow(type, targetId);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.userUnFollowUrl(), params, false);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		return new ActionMessage();
	}

	public String getUserFollowsContent(String userId, String followMe, String offset, int size) throws HttpException {
		List<NameValuePair> params = HttpParamFactory.buildUserFollows(userId, followMe, offset, size);
		return contentFetcher.getContent(ZhiyueUrl.userFollowsUrl(), params, false);
	}

	/**
	 * Parses the text from getUserFollowsContent so both entry points share one request; null is
	 * returned, not an empty list, when the body is missing.
	 */
	public UserFollowMetaList getUserFollows(String userId, String followMe, String offset, int size) throws DataParserException, HttpException {
		String jsonText = getUserFollowsContent(userId, followMe, offset, size);
		if (jsonText != null)
			return metaParser.toUserFollowMetaList(jsonText);
		return null;
	}

	/**
	 * A missing body yields an empty HostQueryResult, so callers must detect an unset host on
	 * their own.
	 */
	public HostQueryResult getHost() throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildT();
		String jsonText = contentFetcher.getContent(ZhiyueUrl.hostQueryUrl(), params);
		if (jsonText != null)
			return metaParser.toHostQueryResult(jsonText);
		else
			return new HostQueryResult();
	}

	/**
	 * The URL is taken as given and fetched with no parameters, and the raw text is returned
	 * unparsed.
	 */
	public String getHostVerify(String hostVerifyUrl) throws HttpException, DataParserException {
		return contentFetcher.getContent(new ZhiyueUrl.Url(hostVerifyUrl), null);
	}

	public ActionMessage userRemoveComment(String commentId) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildCommentId(commentId);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.userRemoveCommentUrl(), params);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		return new ActionMessage();
	}

	public ActionMessage userRemoveItem(String itemId) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildItemId(itemId);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.userRemoveItemUrl(), params);
		if (jsonText != null)
			return new ActionMessage(metaParser.toActionResult(jsonText));
		return new ActionMessage();
	}

	/**
	 * The result is returned raw and may be null; parsing is left to the caller.
	 */
	public String userMessages(String type, String offset, String size) throws HttpException {
		List<NameValuePair> params = HttpParamFactory.buildTypeOffsetSize(type, offset, size);
		return contentFetcher.getContent(ZhiyueUrl.userMessagesUrl(), params);
	}

	/**
	 * A missing body yields a meta wrapping null, so callers must check its content before use.
	 */
	public OrderDefaultsMeta getOrderDefaults() throws HttpException, DataParserException {
		String jsonText = contentFetcher.getContent(ZhiyueUrl.orderDefaultsUrl(), null);
		if (jsonText != null)
			return metaParser.toOrderDefaultsMeta(jsonText);
		else
			return new OrderDefaultsMeta(null);
	}

	public OrderItemMetas getOrderItems(String offset, String size) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildOffsetSize(offset, size);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.orderItemsUrl(), params);
		if (jsonText != null)
			return metaParser.toOrderItemsMetas(jsonText);
		else
			return new OrderItemMetas(null);
	}

	public OrderItemMetas getUserOrderItems(String userId, String offset, String size) throws HttpException, DataParserException {
		// The trailing empty string fills the final parameter of the builder, so this request
		// always carries an empty value there.
		List<NameValuePair> params = HttpParamFactory.buildUserIdOffsetSize(userId, offset, size, "");
		String jsonText = contentFetcher.getContent(ZhiyueUrl.orderItemsUrl(), params);
		if (jsonText != null)
			return metaParser.toOrderItemsMetas(jsonText);
		else
			return new OrderItemMetas(null);
	}

	/**
	 * A single item is parsed with toOrderItemsMeta, the same method used by create and update,
	 * and falls back to a meta wrapping null.
	 */
	public OrderItemMeta getOrderItem(String itemId) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildItemId(itemId);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.orderItemUrl(), params);
		if (jsonText != null)
			return metaParser.toOrderItemsMeta(jsonText);
		else
			return new OrderItemMeta(null);
	}

	/**
	 * A missing body returns an empty OrderRemoveMeta, so the caller cannot tell a failed request
	 * from a removal with no data by the type alone.
	 */
	public OrderRemoveMeta removeOrderItem(String itemId, String withdraw) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildOrderRemove(itemId, withdraw);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.orderRemoveItemUrl(), params);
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
		String jsonText = contentFetcher.getContent(ZhiyueUrl.orderSimpleUrl(), params);
		if (jsonText != null)
			return metaParser.toOrderItemsMeta(jsonText);
		else
			return new OrderItemMeta(null);
	}

	/**
	 * Shares the builder with orderSimpleCreate; the only differences are the real itemId and the
	 * update URL, so the two must keep the same argument order.
	 */
	public OrderItemMeta orderSimpleUpdate(String name, String tel, String qq, String email, String address, String memo, String fields, String title,
			String desc, String itemId, String imageId, String clipId, String tagId, String openTime, String closeTime, String msg, String pics, String lat, String lng)
			throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildOrderSimply(name, tel, qq, email, address, memo, fields, title, desc, itemId,
				imageId, clipId, tagId, openTime, closeTime, msg, pics, lat, lng);
		String jsonText = contentFetcher.getContent(ZhiyueUrl.orderUpdateSimpleUrl(), params);
		if (jsonText != null)
			return metaParser.toOrderItemsMeta(jsonText);
		else
			return new OrderItemMeta(null);
	}

	/**
	 * All list-like values are passed as single strings and the getSec() value is added last; a
	 * missing body yields an empty OrderOrderMeta.
	 */
	public OrderOrderMeta orderPlace(String itemId, String rev, String data, String pids, String amounts, String types, String codes, String payMethod) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildItemPlaceData(itemId, rev, data, pids, amounts, types, codes, payMethod, this.getSec());
		String jsonText = contentFetcher.getContent(ZhiyueUrl.orderPlaceUrl(), params);
		if (jsonText != null)
			return metaParser.toOrderOrderMeta(jsonText);
		else
			return new OrderOrderMeta();
	}

}
