package com.dormevio.zhiyue.android.api.io.net;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.DataMessage;
import com.dormevio.zhiyue.android.api.model.meta.MpMessageBvo;
import com.dormevio.zhiyue.android.api.model.meta.ResultMessage;
import com.dormevio.zhiyue.android.api.model.meta.UpdateUserResult;
import com.dormevio.zhiyue.android.api.model.meta.VoActionResult;
import com.dormevio.zhiyue.android.api.model.meta.VoSearchResult;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.model.meta.article.ArticleEditText;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMeta;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.model.meta.personal.MyCommentBvo;
import com.dormevio.zhiyue.android.model.meta.second_hands.SecondHandPostActionMessage;
import com.dormevio.zhiyue.android.utils.http.ContentFetcher;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;

/**
 * Thin wrapper over the server API. Each method builds its form parameters through
 * HttpParamFactory, sends them through contentFetcher, and then either parses the body or hands
 * back the raw string. On a null body, methods return an empty object, null or false, and each
 * method decides which. HttpException is always passed on to the caller.
 */
public class ZhiyueService {

	/**
	 * This is built at field initialisation, before any constructor body runs, so jsonParser must
	 * already be set by then.
	 */
	final MetaParser metaParser = new MetaParser(jsonParser);

	final ContentFetcher contentFetcher;

	// 获取融云token
	public VoActionResult rcToken() throws HttpException, DataParserException {
		String content = contentFetcher.getContent(ZhiyueUrl.rcTokenUrl(), null);
		// A null body is not treated as an error. The caller gets an empty result object instead,
		// so it must check the fields rather than test for null.
		return content != null ? metaParser.toActionResult(content) : new VoActionResult();
	}

	// 刷新融云token
	public DataMessage rcRenew() throws HttpException, DataParserException {
		String content = contentFetcher.getContent(ZhiyueUrl.rcRenewUrl(), null);
		// A null body gives an empty DataMessage.
		return content != null ? metaParser.toDataMessage(content) : new DataMessage();
	}

	// 分享文章
	public VoActionResult shareArticle(String articleId, String itemId, String target, String text, String imageId, int type)
			throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildShareArticle(articleId, itemId, target, text, imageId, type);
		String s = contentFetcher.getContent(ZhiyueUrl.shareArticleUrl(), p);
		return s != null ? metaParser.toActionResult(s) : new VoActionResult();
	}

	// 分享优惠券
	public VoActionResult shareCoupon(String couponId, String target, String text, String imageId, int type)
			throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildShareCoupon(couponId, target, text, imageId, type);
		// Posts to the same endpoint as shareArticle. Only the parameter set from buildShareCoupon
		// tells the two requests apart.
		String s = contentFetcher.getContent(ZhiyueUrl.shareArticleUrl(), p);
		return s != null ? metaParser.toActionResult(s) : new VoActionResult();
	}

	// 分享用户
	public VoActionResult shareUser(String text, String userId, String imageId, String targets) throws HttpException,
			DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildShareUser(text, userId, imageId, targets);
		String s = contentFetcher.getContent(ZhiyueUrl.shareUserUrl(), p);
		return s != null ? metaParser.toActionResult(s) : new VoActionResult();
	}

	// 意见反馈
	public boolean feedback(String content) throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildFeedback(content);
		return status0(ZhiyueUrl.feedbackUrl(), p);
	}

	// 记录阅读量
	public boolean viewArticle(String type, String source, String articleId, String productId, int position, int cat,
			int template, String detail) throws HttpException, DataParserException {
		// The server gets one composite id built as type_source_articleId_position. With type "a",
		// source "b", articleId "42" and position 3 it is "a_b_42_3". Any part containing "_"
		// makes the id ambiguous to split, and a null part becomes the text "null".
		List<NameValuePair> p = HttpParamFactory.buildIdAndProductIdAndCat(type + "_" + source + "_" + articleId + "_"
				+ position, productId, cat, template, detail);
		return status0(ZhiyueUrl.viewArticleUrl(), p);
	}

	// 记录阅读量
	public boolean viewClip(String id, int type, int sub, int hpos, int showOrder, String loc)
			throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildViewClip(id, type, sub, hpos, showOrder, loc);
		return status0(ZhiyueUrl.viewClipUrl(), p);
	}

	// 记录阅读量
	public boolean viewProduct(String type, String source, String articleId, String productId) throws HttpException,
			DataParserException {
		// Same composite id scheme as viewArticle, but without the position. For example, "a", "b"
		// and "42" give "a_b_42".
		List<NameValuePair> p = HttpParamFactory.buildIdAndProductId(type + "_" + source + "_" + articleId, productId);
		return status0(ZhiyueUrl.viewProductUrl(), p);
	}

	// 客户端版本号
	public String appVerion() throws HttpException {
		// The client type is always sent as "android". The raw body is returned unparsed and may
		// be null.
		List<NameValuePair> p = HttpParamFactory.buildClient("android");
		return contentFetcher.getContent(ZhiyueUrl.versionUrl(), p);
	}

	// 启动app返回信息
	public AppStartup appStartup(String pArg, String check) throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildStartup(pArg, check);
		String s = contentFetcher.getContent(ZhiyueUrl.appStartupUrl(), p);
		// A null body gives an empty AppStartup.
		return s != null ? metaParser.toAppStartup(s) : new AppStartup();
	}

	// app portal items
	public String getAppPortalItems(String offset, boolean full, boolean onlyImage) throws HttpException {
		// The old endpoint always gets an empty inform value. Only getAppPortalItemsNew passes a
		// caller value.
		List<NameValuePair> p = HttpParamFactory.buildAppPortalItems(offset, full, onlyImage, "");
		return contentFetcher.getContent(ZhiyueUrl.appPortalItemsUrl(), p);
	}

	// app portal items 新接口
	public String getAppPortalItemsNew(String offset, boolean full, boolean onlyImage, String inform)
			throws HttpException {
		List<NameValuePair> p = HttpParamFactory.buildAppPortalItems(offset, full, onlyImage, inform);
		return contentFetcher.getContent(ZhiyueUrl.appPortalItemsNewUrl(), p);
	}

	// pay
	public String appPay() throws HttpException {
		return contentFetcher.getContent(ZhiyueUrl.appPayUrl(), null);
	}

	// 登入
	public AppStartup login(String username, String psw, String pArg) throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildLogin(username, psw, pArg);
		String s = contentFetcher.getContent(ZhiyueUrl.loginCheckUrl(), p);
		// Login failure shows only in the parsed AppStartup. A null body gives an empty AppStartup
		// rather than an exception.
		return s != null ? metaParser.toAppStartup(s) : new AppStartup();
	}

	// 登出
	public AppStartup logout(String pArg) throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildLogout(pArg);
		String s = contentFetcher.getContent(ZhiyueUrl.loginLogoutUrl(), p);
		// A null body gives an empty AppStartup.
		return s != null ? metaParser.toAppStartup(s) : new AppStartup();
	}

	// 清除对话消息
	public ActionMessage mpClear(String taskId) throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildTaskId(taskId);
		String result = contentFetcher.getContent(ZhiyueUrl.mpClearUrl(), p);
		// The parsed action result is wrapped in an ActionMessage. A null body gives an empty
		// ActionMessage, never null.
		return result != null ? new ActionMessage(metaParser.toActionResult(result)) : new ActionMessage();
	}

	// 删除消息
	public ActionMessage mpRemove(String msgId) throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildId(msgId);
		String result = contentFetcher.getContent(ZhiyueUrl.mpRemoveUrl(), p);
		return result != null ? new ActionMessage(metaParser.toActionResult(result)) : new ActionMessage();
	}

	// 和群主聊天
	public ActionMessage mpChatAdmin(String userId) throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildUser(userId);
		String result = contentFetcher.getContent(ZhiyueUrl.mpChatAdminUrl(), p);
		return result != null ? new ActionMessage(metaParser.toActionResult(result)) : new ActionMessage();
	}

	// 删除对话
	public ActionMessage mpDelete(String taskId, String type) throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildMpDelete(taskId, type);
		String result = contentFetcher.getContent(ZhiyueUrl.mpDeleteUrl(), p);
		return result != null ? new ActionMessage(metaParser.toActionResult(result)) : new ActionMessage();
	}

	// 申请加入组群
	public ActionMessage mpApply(String groupId) throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildGroupId(groupId);
		String result = contentFetcher.getContent(ZhiyueUrl.mpApplyUrl(), p);
		return result != null ? new ActionMessage(metaParser.toActionResult(result)) : new ActionMessage();
	}

	// 组群信息
	public GroupMeta mpGroup(String groupId) throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildGroupId(groupId);
		String result = contentFetcher.getContent(ZhiyueUrl.mpGroupUrl(), p);
		// A null body gives an empty GroupMeta, never null.
		return result != null ? metaParser.toGroupMeta(result) : new GroupMeta();
	}

	// 消息列表
	public String getMpList(String after, String before, int size, String taskId) throws HttpException {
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
		List<NameValuePair> p = HttpParamFactory.buildMpText(text, next, taskId);
		return contentFetcher.getContent(ZhiyueUrl.mpTextUrl(), p);
	}

	// 对话发图片
	public MpMessageBvo uploadMpImage(String imageId, String next, String taskId) throws HttpException,
			DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildMpImgId(imageId, next, taskId);
		// Sent through uploadImage rather than getContent. Unlike most methods here, a null body
		// returns null, so callers must check for it.
		String result = contentFetcher.uploadImage(ZhiyueUrl.mpImgIdUrl(), p);
		return result != null ? metaParser.toChattingMessage(result) : null;
	}

	// 对话发语音
	public String uploadMpAudio(String audioFilename, int len, String next, String taskId) throws HttpException {
		List<NameValuePair> p = HttpParamFactory.buildMpAudio(audioFilename, len, next, taskId);
		// Sent through the audio upload path using the file name in the parameters. The raw body
		// is returned and may be null.
		return contentFetcher.uploadAudio(ZhiyueUrl.mpAudioUrl(), p);
	}

	// 对话发表情
	public String uploadMpSticker(String next, String taskId, Sticker sticker) throws HttpException {
		List<NameValuePair> p = HttpParamFactory.buildMpSticker(sticker, next, taskId);
		return contentFetcher.getContent(ZhiyueUrl.mpStickerUrl(), p);
	}

	// 确认投稿
	public ActionMessage confirmContrib(String contribId, String clipId, String title, String text, String note,
			String tagId) throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildConfirmContrib(contribId, clipId, title, text, note, tagId);
		String result = contentFetcher.getContent(ZhiyueUrl.confirmContribUrl(), p);
		return result != null ? new ActionMessage(metaParser.toActionResult(result)) : new ActionMessage();
	}

	// 删除投稿
	public ActionMessage destoryContrib(String contribId) throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildDestoryContrib(contribId);
		String result = contentFetcher.getContent(ZhiyueUrl.destoryContribUrl(), p);
		return result != null ? new ActionMessage(metaParser.toActionResult(result)) : new ActionMessage();
	}

	/**
	 * The raw portal list body is returned unparsed. offset and size are passed through as
	 * strings.
	 */
	public String getPortalAppsContent(String offset, String size) throws HttpException {
		List<NameValuePair> p = HttpParamFactory.buildPortalApps(offset, size);
		return contentFetcher.getContent(ZhiyueUrl.portalAppsUrl(), p);
	}

	// 获取应用信息
	public String getBuildParam(String appId) throws HttpException {
		// Uses the single-argument buildPortalApps overload, which carries only the app id.
		List<NameValuePair> p = HttpParamFactory.buildPortalApps(appId);
		return contentFetcher.getContent(ZhiyueUrl.appInfoDomainUrl(), p);
	}

	// 获取app用到的一些资源
	public String getAppRes() throws HttpException {
		List<NameValuePair> p = HttpParamFactory.buildResNew();
		return contentFetcher.getContent(ZhiyueUrl.appResUrl(), p);
	}

	// 应用搜索
	public String appSearch(String keyword, String offset) throws HttpException, UnsupportedEncodingException {
		// The declared UnsupportedEncodingException can come from encoding the keyword when the
		// parameters are built.
		List<NameValuePair> p = HttpParamFactory.buildAppSearch(keyword, offset);
		return contentFetcher.getContent(ZhiyueUrl.appSearchUrl(), p);
	}

	// 分享应用文字
	public String appShareText() throws HttpException {
		return contentFetcher.getContent(ZhiyueUrl.shareAppTextUrl(), null);
	}

	// 分享应用
	public String shareShareApp() throws HttpException {
		return contentFetcher.getContent(ZhiyueUrl.shareShareAppUrl(), null);
	}

	// 评论我的列表接口
	public String getComment2Me(String offset, String size) throws HttpException {
		List<NameValuePair> p = HttpParamFactory.buildComment2Me(offset, size);
		return contentFetcher.getContent(ZhiyueUrl.comment2meUrl(), p);
	}

	// 消息接口
	public String getMessages2Me(String offset, String size) throws HttpException {
		List<NameValuePair> p = HttpParamFactory.buildComment2Me(offset, size);
		// Reuses the comment2me parameter builder, because both endpoints take the same offset and
		// size.
		return contentFetcher.getContent(ZhiyueUrl.messages2meUrl(), p);
	}

	// 个人设置接口
	public ResultMessage userUpdate(String name, String avatar) throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildUserUpdate(name, avatar);
		String result = contentFetcher.getContent(ZhiyueUrl.userUpdateUrl(), p);
		// No null check is made here. A null body goes straight to the parser, whose handling of
		// null decides what happens.
		return metaParser.toResultMessage(result);
	}

	// 个人设置接口
	public UpdateUserResult userUpdate(String name, String avatar, String gender, String birth)
			throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildUserUpdate(name, avatar, gender, birth);
		String result = contentFetcher.getContent(ZhiyueUrl.userUpdateUrl(), p);
		// As above, the body is parsed with no null guard.
		return metaParser.toUpdateUserResult(result);
	}

	// 个人设置接口，含地区
	public UpdateUserResult userUpdate(String name, String avatar, String gender, String birth,
			String regionId) throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildUserUpdate(name, avatar, gender, birth, regionId);
		String result = contentFetcher.getContent(ZhiyueUrl.userUpdateUrl(), p);
		// Same endpoint as the shorter overloads. Only the extra regionId parameter differs.
		return metaParser.toUpdateUserResult(result);
	}

	// 上传log
	public ResultMessage postLog(String z, String t, InputStream inputStream) throws HttpException,
			DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildLogPost(z, t);
		// The stream is sent as the request body. This method does not close it, so the caller
		// keeps ownership. The result is parsed without a null check.
		String result = contentFetcher.postStream(ZhiyueUrl.logUrl(), p, inputStream);
		return metaParser.toResultMessage(result);
	}

	// 投稿动态列表接口
	public String getContribMessage(String offset, String size, String since, String isNew) throws HttpException {
		List<NameValuePair> p = HttpParamFactory.buildContribMessage(offset, size, since, isNew);
		return contentFetcher.getContent(ZhiyueUrl.contribActivityUrl(), p);
	}

	// 标记已读
	public ActionMessage markContribRead(String id) throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildId(id);
		String result = contentFetcher.getContent(ZhiyueUrl.contribMarkReadUrl(), p);
		// A null body gives null here, unlike the empty-object fallback used by the mp* methods.
		return result != null ? metaParser.toActionMessage(result) : null;
	}

	// 屏蔽投稿者
	public ActionMessage contribBlock(String uid) throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildUid(uid);
		String result = contentFetcher.getContent(ZhiyueUrl.contribBlockUrl(), p);
		// A null body returns null.
		return result != null ? metaParser.toActionMessage(result) : null;
	}

	// 取消屏蔽投稿者
	public ActionMessage contribRemoveBlock(String uid) throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildUid(uid);
		String result = contentFetcher.getContent(ZhiyueUrl.contribRemoveBlockUrl(), p);
		// A null body returns null.
		return result != null ? metaParser.toActionMessage(result) : null;
	}

	// 屏蔽的投稿者列表
	public String contribBlockList(String offset, String size) throws HttpException {
		List<NameValuePair> p = HttpParamFactory.buildOffsetSize(offset, size);
		return contentFetcher.getContent(ZhiyueUrl.contribListBlockUrl(), p);
	}

	// 更新个人简介
	public ActionMessage updateUserDesc(String desc) throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildDesc(desc);
		String result = contentFetcher.getContent(ZhiyueUrl.userUpdateDescUrl(), p);
		// A null body returns null.
		return result != null ? metaParser.toActionMessage(result) : null;
	}

	public ResultMessage updateUserAddr(String addr) throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildAddr(addr);
		String result = contentFetcher.getContent(ZhiyueUrl.userSetAddrUrl(), p);
		// A null body returns null rather than an empty ResultMessage.
		return result != null ? metaParser.toResultMessage(result) : null;
	}

	// 用户信息
	public String userInfo(String userId) throws HttpException {
		List<NameValuePair> p = HttpParamFactory.buildUserId(userId);
		return contentFetcher.getContent(ZhiyueUrl.userInfoUrl(), p);
	}

	// 用户赞过的
	public String userLiked(String userId, String offset, String size, String entry) throws HttpException {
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
		List<NameValuePair> p = HttpParamFactory.buildUserIdTypeOffsetSize(userId, type, offset, size);
		return contentFetcher.getContent(ZhiyueUrl.userActivityUrl(), p);
	}

	// 用户投稿
	public String contribByUser(String userId, String offset, String size) throws HttpException {
		// Sends an empty entry value, because this list has no entry context.
		List<NameValuePair> p = HttpParamFactory.buildUserIdOffsetSize(userId, offset, size, "");
		return contentFetcher.getContent(ZhiyueUrl.contribByUserUrl(), p);
	}

	// 搜索
	public VoSearchResult search(String keyword, String offset, String clipId) throws HttpException,
			DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildSearch(keyword, offset, clipId);
		String result = contentFetcher.getContent(ZhiyueUrl.searchUrl(), p);
		// A null body gives an empty VoSearchResult.
		return result != null ? metaParser.toSearchResult(result) : new VoSearchResult();
	}

	// status code == 0
	private boolean status0(ZhiyueUrl.Url url, List<NameValuePair> p) throws HttpException, DataParserException {
		String s;
		// Succeeds only when a body came back and its parsed status is exactly 0. A null body
		// gives false rather than an exception, but a body that will not parse throws
		// DataParserException to the caller.
		return (s = contentFetcher.getContent(url, p)) != null && metaParser.toIntStatus(s) == 0;
	}

	// 投稿文章
	public ActionMessage postArticle(String text, String imageId, String clipId, String title, String note,
			String loc, String target, int needContact, String tagId, String entry, String issueId,
			String address) throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildPostArticle(text, imageId, clipId, title, note, loc,
				target, "" + needContact, tagId, entry, issueId, address);
		String result = contentFetcher.getContent(ZhiyueUrl.postArticleUrl(), p);
		// Parsed with the contribution-specific action parser. A null body gives an empty
		// ActionMessage.
		return result != null ? metaParser.toTougaoActionMessage(result) : new ActionMessage();
	}

	// 二手投稿
	public SecondHandPostActionMessage postSecondHand(String text, String imageId, String clipId, String title,
			String note, String loc, String target, int needContact, String tagId, String entry,
			String issueId, String typeId, String tradeType, String salePrice, String oldPrice, String qualityLevel)
			throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildPostSecondHand(text, imageId, clipId, title, note, loc,
				target, "" + needContact, tagId, entry, issueId, typeId, tradeType, salePrice, oldPrice,
				qualityLevel);
		String result = contentFetcher.getContent(ZhiyueUrl.postArticleUrl(), p);
		// A null body gives an empty SecondHandPostActionMessage, never null.
		return result != null ? metaParser.toSecondHandPostActionMessage(result) : new SecondHandPostActionMessage();
	}

	// 获取待编辑的文章
	public ArticleEditText getEditTextArticle(String itemId) throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildEditTextArticle(itemId);
		String result = contentFetcher.getContent(ZhiyueUrl.editTextArticleUrl(), p);
		// A null body gives an empty ArticleEditText. Callers cannot tell that apart from an
		// article with no content.
		return result != null ? metaParser.toArticleEditText(result) : new ArticleEditText();
	}

	// 编辑文字文章接口
	public ActionMessage updateArticle(String itemId, String title, String text, String name,
			String address, String phone) throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildUpdateArticle(itemId, title, text, name,
				address, phone);
		String result = contentFetcher.getContent(ZhiyueUrl.updateArticleUrl(), p);
		// A null body gives an empty ActionMessage.
		return result != null ? new ActionMessage(metaParser.toActionResult(result)) : new ActionMessage();
	}

	// "我评过的"内容获取接口
	public List<MyCommentBvo> getUserComments(String userId, String page, String size, String entry)
			throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildUserComments(userId, page, size, entry);
		String result = contentFetcher.getContent(ZhiyueUrl.userCommentsUrl(), p);
		// Always returns a list, which is empty with capacity 0 when there is no body.
		return result != null ? metaParser.toMyCommentBvoList(result) : new ArrayList<MyCommentBvo>(0);
	}

	// 获取全部门户内容
	public String getPortalAll() throws HttpException {
		return contentFetcher.getContent(ZhiyueUrl.portalAllUrl(), null);
	}

	// 上传推送token
	public ActionMessage commitToken(String token, String type) throws HttpException, DataParserException {
		List<NameValuePair> p = HttpParamFactory.buildToken(token, type);
		String result = contentFetcher.getContent(ZhiyueUrl.tokenUrl(), p);
		// The push token and its type are sent. A null body gives an empty ActionMessage.
		return result != null ? new ActionMessage(metaParser.toActionResult(result)) : new ActionMessage();
	}

}
