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
import com.dormevio.zhiyue.android.utils.http.HttpUtils_2;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListMainBean;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;

/**
 * Wraps the app's network calls: fetches content from the server and parses it
 * into model objects.
 */
public class ZhiyueService {

	static final int CONTENT_NULL_ERROR_CODE = -1;

	static final String CONTENT_NULL_ERROR_MESSAGE = "";

	private static final String TAG = "ZhiyueService";

	private static Builder builder;

	static final String clientName = "android";

	private static ZhiyueService zhiyueService;

	final JsonParser jsonParser = new JsonParser();

	final MetaParser metaParser = new MetaParser(jsonParser);

	final ContentFetcher contentFetcher;

	/**
	 * Only records the settings; no service is built here. getInstance() builds the shared
	 * instance from the first settings it sees, so a later set() call has no effect once that
	 * instance exists.
	 */
	public static void set(String app, String device, String version, String cuttVersion, String portal, boolean isVip,
			boolean vipBaned, String secret) {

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
	 * Returns null until set() has been called. After the first successful build the same instance
	 * is always returned, even if set() is called again with other values. The null check and the
	 * assignment are not synchronized, so two threads calling this at the same time on first use
	 * can each build their own instance.
	 */
	public static ZhiyueService getInstance() {
		if (zhiyueService == null && null != builder) {
			zhiyueService = new ZhiyueService(builder.getApp(), builder.getDevice(), builder.getVersion(),
					builder.getCuttVersion(), builder.portal, builder.isVip, builder.vipBaned,
					builder.secret);
		}
		return zhiyueService;
	}

	/**
	 * Each instance owns its own ContentFetcher, built from these arguments together with this
	 * instance's JsonParser. Calling this constructor directly gives a service that is separate
	 * from the shared one returned by getInstance().
	 */
	public ZhiyueService(String app, String device, String version, String cuttVersion, String portal, boolean isVip,
			boolean vipBaned, String secret) {
		contentFetcher = new ContentFetcher(app, device, version, cuttVersion, portal, jsonParser, isVip, vipBaned,
				secret);
	}

	public AuthHandler getAuthHandler() {
		return contentFetcher.getAuthHandler();
	}

	public void resetUserAgent(String userAgent) {
		contentFetcher.resetUserAgent(userAgent);
	}

	public void setIsVip(boolean isVip) {
		contentFetcher.setIsVip(isVip);
	}

	public boolean isVipBaned() {
		return contentFetcher.isVipBaned();
	}

	public void resetVipBined() {
		contentFetcher.resetVipBined();
	}

	public MetaParser getMetaParser() {
		return metaParser;
	}

	// -------------------------------------------------------------------------------------------
	// utility services

	/* Audio stream */
	public boolean getStream(String url, OutputStream os,
			HttpUtils_2.GetStreamCallback callback) throws HttpException {
		return contentFetcher.getStream(url, os, callback);
	}

	// -------------------------------------------------------------------------------------------
	// helper methods

	public boolean getAudioStream(String audioId,
			OutputStream os) throws HttpException {
		// A null or empty audio id returns false without making any network request. This lets
		// callers treat a missing id the same way as a failed download.
		if (audioId == null || audioId.length() == 0)
			return false;

		final ZhiyueUrl.Url url = ZhiyueUrl.genAudioUrl(audioId);
		// A null callback is passed through to getStream; that method has to accept null here.
		return getStream(url.getUrl1(), os, null);
	}

	// -------------------------------------------------------------------------------------------
	// push services

	public List<PushVO> getPush() throws HttpException,
			DataParserException {
		final ZhiyueUrl.Url url = ZhiyueUrl.genPushUrl();
		final String s = contentFetcher.getContent(url, null);

		// Both a null and an empty response give null, not an empty list, so callers must check
		// for null before using the result.
		return (s != null && s.length() > 0 ? metaParser.toPush(s) : null);
	}

	// -------------------------------------------------------------------------------------------
	// article/comment services

	public String getArticleDetailJSONFromId(String id,
			boolean withCmt, int versionType) throws HttpException,
			DataParserException {

		final ZhiyueUrl.Url url = ZhiyueUrl.genArticleDetailFromId(id, withCmt,
				versionType);
		// These two detail fetches call the three-argument getContent and pass false, unlike the
		// other methods. Their raw JSON is returned without being parsed.
		return contentFetcher.getContent(url, null, false);
	}

	public String getArticleDetailJSONFromItemId(
			String articleItemId, boolean withCmt, int versionType)
			throws HttpException, DataParserException {

		final ZhiyueUrl.Url url = ZhiyueUrl.genArticleDetailUrl0FromItemId0(
				articleItemId, withCmt, versionType);
		return contentFetcher.getContent(url, null, false);
	}

	public String getArticleGrabJSONFromId(String articleId)
			throws HttpException, DataParserException {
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
		final List<NameValuePair> params = HttpParamFactory.buildInformComment(
				commentId, reason, description);

		final String s = contentFetcher.getContent(ZhiyueUrl.informCommentUrl(),
				params);
		// Most action calls follow the same rule: a null response gives an empty default object
		// instead of null or an exception. Parse failures still come out as DataParserException.
		if (s != null) {
			return new ActionMessage(metaParser.toActionResult(s));
		}
		return new ActionMessage();
	}

	public List<String> informReasons() throws HttpException,
			DataParserException {
		final String s = contentFetcher.getContent(ZhiyueUrl.informReasonUrl(),
				null);
		// This is the only parse call in the class that does not check the response for null
		// first. A null response goes straight to toInformReason, so what happens then depends on
		// that parser.
		List<String> reasons = metaParser.toInformReason(s);
		return reasons;
	}

	public CommentBvo uploadAudio(String filepath, String type,
			String duration, String articleId, String articleItemId,
			String commentId) throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildAudio(filepath,
				type, duration, articleId, articleItemId, commentId);

		// Uses the separate uploadAudio path on the fetcher instead of getContent. A null response
		// gives an empty CommentBvo.
		final String s = contentFetcher.uploadAudio(ZhiyueUrl.uploadAudioUrl(),
				params);
		if (s != null) {
			return metaParser.toComment(s);
		}
		return new CommentBvo();
	}

	// qiniu
	public QiniuUploadResult uploadQiniuImage(String filePath, String key,
			String uploadSession) throws HttpException, DataParserException {

		final List<NameValuePair> params = HttpParamFactory.buildFile(filePath,
				key, uploadSession);
		// This is the only call that wraps a raw address in a new ZhiyueUrl.Url. The other calls
		// use Url objects that ZhiyueUrl returns directly.
		final String s = contentFetcher.uploadImage(new ZhiyueUrl.Url(
				ZhiyueUrl.qiniuUpdateUrl()), params);
		if (s != null) {
			return metaParser.toQiniuUploadResult(s);
		}
		return new QiniuUploadResult();
	}

	// ---------------------

	public String getCoverContent() throws HttpException {
		return contentFetcher.getContent(ZhiyueUrl.coverUrl(), null);
	}

	public String getCoverHistoryContent() throws HttpException {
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
		final List<NameValuePair> params = HttpParamFactory.buildClip(clipId,
				offset, full, onlyImg, tagId, inform, size, collection);
		return contentFetcher.getContent(ZhiyueUrl.clipItemsNewUrl(), params);
	}

	/**
	 * 用户动态数据
	 */
	public String getUserFeedsContent(String offset, boolean full)
			throws HttpException {
		final List<NameValuePair> params = HttpParamFactory.buildFull(offset,
				full);
		return contentFetcher.getContent(ZhiyueUrl.userFeedUrl(), params);
	}

	@Deprecated
	public String getAppClipsContent() throws HttpException {
		return contentFetcher.getContent(ZhiyueUrl.appClipsUrl(), null);
	}

	public String getAppColumnsContent() throws HttpException {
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

		// Same parameters as the contribution list, but the filter is fixed to null.
		// getMyContribContent and getMyContribLikedContent do the same.
		final List<NameValuePair> params = HttpParamFactory.buildContribList(
				offset, size, starFilterSign, commentCount, null);
		return contentFetcher.getContent(ZhiyueUrl.contribChangedUrl(), params);
	}

	public AppCounts getAppCounts(String lastChattingTime)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory
				.buildAppCountsRequest(lastChattingTime);
		final String content = contentFetcher.getContent(
				ZhiyueUrl.appCountsUrl(), params);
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

		final List<NameValuePair> params = HttpParamFactory.buildContribPost(
				content, images, location, address);

		final String s = contentFetcher.getContent(ZhiyueUrl.contribPostUrl(),
				params);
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

		final List<NameValuePair> params = HttpParamFactory.buildContribUpdate(
				id, content, images, location, address);

		final String s = contentFetcher.getContent(
				ZhiyueUrl.contribUpdateUrl(), params);
		if (s != null) {
			return new ActionMessage(metaParser.toActionResult(s));
		}
		return new ActionMessage();
	}

	public String getArticleDetailContent(String articleId)
			throws HttpException {
		final List<NameValuePair> params = HttpParamFactory
				.buildArticle(articleId);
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
		List<NameValuePair> params = HttpParamFactory.buildShareApp(
				shareContent, shareSns);
		String info = contentFetcher.getContent(ZhiyueUrl.shareAppUrl(), params);
		if (info != null) {
			return metaParser.toActionResult(info);
		}
		return new VoActionResult();
	}

	public VoArticleDetail getArticleDetail(String articleId)
			throws HttpException, DataParserException {
		// Fetches the article's raw content first. A null result gives an empty VoArticleDetail
		// instead of a parse attempt.
		String content = getArticleDetailContent(articleId);
		if (content != null) {
			return metaParser.toArticleDetail(content);
		}
		return new VoArticleDetail();
	}

	public String getMyLikedContent(String offset) throws HttpException {
		final List<NameValuePair> params = HttpParamFactory.buildMyLiked(offset);
		return contentFetcher.getContent(ZhiyueUrl.myLikedUrl(), params);
	}

	public String getArticleCommentsContent(String articleId, String offset,
			int source_filter, String where_author, int start_no,
			int article_version) throws HttpException {

		// A null offset is sent as "0", so the first page is requested.
		final List<NameValuePair> params = HttpParamFactory
				.buildArticleComment(articleId, offset == null ? "0" : offset,
						source_filter, where_author, start_no, article_version);
		return contentFetcher.getContent(ZhiyueUrl.articleCmtUrl(), params);
	}

	public MetaWithContent<CommentBvos> getArticleCommentsWithContent(
			String articleId, String offset, int source_filter,
			String where_author, int start_no, int article_version)
			throws DataParserException, HttpException {

		final String s = getArticleCommentsContent(articleId, offset,
				source_filter, where_author, start_no, article_version);
		// Keeps the raw response next to the parsed comments. If the response is null, the raw
		// content is null and the parsed part is an empty CommentBvos.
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
		final List<NameValuePair> params = HttpParamFactory.buildCommentArticle(
				articleId, articleItemId, articleCmtId, content,
				is_post_to_timeline, images, cmtType);
		final String s = contentFetcher.getContent(
				ZhiyueUrl.articleCommentUrl(), params);
		// Two layers of fallback: a null response, or a parser that returns null, both give an
		// empty ActionMessage.
		final ArticleCommentResult articleCommentResult = s != null ? metaParser
				.toArticleCommentResult(s) : null;
		return articleCommentResult != null ? new ActionMessage(
				articleCommentResult) : new ActionMessage();
	}

	public ActionMessage commentGrab(String content) throws HttpException,
            DataParserException {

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

		final List<NameValuePair> params = HttpParamFactory.buildGetGrabBarrageData(articleId);
		final String s = contentFetcher.getContent(ZhiyueUrl.grabBarrageDataUrl(),
				params);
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
		final List<NameValuePair> params = HttpParamFactory.buildArticleAgree(
				articleId, articleItemId, extra);
		final String s = contentFetcher.getContent(ZhiyueUrl.articleAgreeUrl(),
				params);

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
		final List<NameValuePair> params = HttpParamFactory.buildArticleStar(
				articleId, extra, is_post_to_timeline);

		final String s = contentFetcher.getContent(ZhiyueUrl.articleStarUrl(),
				params);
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
		final List<NameValuePair> params = HttpParamFactory.buildAgreeUsers(
				articleId, offset, size);
		final String s = contentFetcher.getContent(
				ZhiyueUrl.articleAgreeUsersUrl(), params);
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
		// Uses the same endpoint as likeArticle but builds different parameters, with the type
		// fixed to "1". What the server does depends on those parameters, not on the address.
		final List<NameValuePair> params = HttpParamFactory.buildArticleType(
				articleId, "1");

		final String s = contentFetcher.getContent(ZhiyueUrl.articleLikeUrl(),
				params);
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

		final List<NameValuePair> params = HttpParamFactory.buildArticleHot(
				clipId, type);

		final String s = contentFetcher.getContent(ZhiyueUrl.articleHotUrl(),
				params);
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
		final List<NameValuePair> params = HttpParamFactory.buildArticleTrade(
				itemId, close_trade);
		final String s = contentFetcher.getContent(ZhiyueUrl.articleTradeUrl(),
				params);
		// Returns null, not an empty object, when there is no response. Callers must check for
		// null. secondHandReExposed works the same way.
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
		final List<NameValuePair> params = HttpParamFactory
				.buildItemId(itemId);
		final String s = contentFetcher.getContent(ZhiyueUrl.secondHandReExposedUrl(),params);
		return s != null ? metaParser.toActionResult(s) : null;
	}

	// -----------------------------
	/**
	 * 模板
	 *
	 * @return
	 */
	public String getCssContent() throws HttpException {
		return contentFetcher.getContent(ZhiyueUrl.cssUrl(), null);
	}

	public VoCss getCss() throws HttpException, DataParserException {
		final String content = getCssContent();
		if (content != null) {
			return metaParser.toCss(content);
		}
		return new VoCss();
	}

	public MetaWithContent<VoCss> getCssWithContent() throws HttpException,
			DataParserException {
		final String s = getCssContent();
		// The raw CSS response is returned together with the parsed VoCss. A null response gives
		// an empty VoCss and null raw content.
		return new MetaWithContent<VoCss>(s != null ? metaParser.toCss(s)
				: new VoCss(), s);
	}

	/**
	 * 厂商信息此
	 *
	 * @return
	 */
	public String getVendorsContent() throws HttpException {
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
		// The boolean result comes from status0, which is called here without a prefix.
		return status0(ZhiyueUrl.unbindUrl(), params);
	}

	/**
	 * 签到
	 */
	public VoUserSign userSign() throws HttpException, DataParserException {
		String content = contentFetcher.getContent(ZhiyueUrl.userSignUrl(),
				null);
		if (content != null) {
			return metaParser.toUserSign(content);
		}

		return new VoUserSign();
	}

    /**
     * 签到提醒
     */
    public ActionMessage userSignRemind(String action) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildUserSigninRemind(action);
        String content = contentFetcher.getContent(ZhiyueUrl.userSignRemindUrl(), params);
        if (content != null) {
            return new ActionMessage(metaParser.toActionResult(content));
        }
        return new ActionMessage();
    }

    public List<UserSignLog> getUserSignLogs(String range)
			throws HttpException, DataParserException {

		final List<NameValuePair> params = HttpParamFactory
				.buildUserSigninLogs(range);
		String content = contentFetcher.getContent(ZhiyueUrl.userSignLogsUrl(),
				params);
		if (content != null) {
			return metaParser.toUserSignLog(content);
		}
		// A null response gives an empty list, not null.
		return new ArrayList<UserSignLog>(0);
	}

	/**
	 * 获取积分
	 */
	public VoScore getUserSorce() throws HttpException, DataParserException {
		String s = contentFetcher
				.getContent(ZhiyueUrl.getUserSorceUrl(), null);
		if (s != null) {
			return metaParser.toUserVoScore(s);
		}

		return new VoScore();
	}

	/**
	 * 获取签到信息
	 */
	public Map<String, String> getUserSignLog(String month)
            throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildUserSigninLog(month);
		String s = contentFetcher.getContent(ZhiyueUrl.userSignLogUrl(),
				params);

		if (s != null) {
			return metaParser.toMap(s);
		}

		// A null response gives an empty map, not null.
		return new HashMap<String, String>(0);
	}

	/**
	 * 补签
	 */
	public VoUserSign userSupplementSign(boolean type, String left, String each)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory
				.buildUserSupplementSign(type, left, each);
		String s = contentFetcher.getContent(ZhiyueUrl.userRemedySignUrl(),
				params);
		if (s != null) {
			return metaParser.toUserSign(s);
		}
		return new VoUserSign();
	}

	public VoUserSign userSignInfo() throws HttpException, DataParserException {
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
		String s = contentFetcher.getContent(ZhiyueUrl.userMeUrl(), null);
		// A null response gives an empty VoUserMe, paired with null raw content.
		return new MetaWithContent<VoUserMe>(s != null ? metaParser
				.toUserMe(s) : new VoUserMe(), s);
	}
}
