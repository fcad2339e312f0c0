/*
 * Builds the HTTP addresses the client calls by concatenating a protocol prefix, a host and fixed
 * path fragments. Root methods such as domain(), domainLog() and domainShopApi() read the public
 * static host fields on every call, while nativeDomain(), nativeImgUrl(), logUrlBase() and
 * domainSslApi() hardcode their hosts. Most endpoints come in pairs: a String method appends a
 * path to baseUrl() or another root, and a second method wraps that String in the nested Url
 * holder. Nothing is cached or encoded, so a reassigned host field reaches every later address
 * built on it. getUri does the reverse and cuts the path out of an address.
 */
package com.dormevio.zhiyue.android.api.io.net;

import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.utils.StringUtils;

/**
 * Holds only static members. Its only state is the public static fields below, which any code can
 * reassign at run time. Methods build a new String, and where asked a new Url, on every call.
 */
public class ZhiyueUrl {

	/**
	 * Prefix for nearly all addresses here; domainSslApi() and the WeChat OAuth methods write
	 * their scheme inline and ignore it. Methods read it when called, but hostQueryUrl was
	 * concatenated with it once at class initialization, so changing it later does not alter that
	 * field.
	 */
	public static String ProtocalHead = "http://";
	public static String internalHost = "main.service.example";
	/**
	 * Read by domain() on every call, so reassigning it redirects baseUrl(), extUrl(), the login,
	 * sticker and view-image addresses and the large set of api endpoints at once. nativeDomain()
	 * and its auth and jsapi addresses keep their fixed host regardless.
	 */
	public static String host = "main.service.example";
	/**
	 * Read only by domainLog(), which feeds the trace addresses. logUrlBase(), and therefore
	 * logDomainUrl(), use a fixed log host and do not follow this field.
	 */
	public static String hostLog = "log.service.example";
	/**
	 * Built once during static initialization. This works only because ProtocalHead is declared
	 * above it, since Java rejects a forward reference by simple name in a field initializer. The
	 * value is already a full address, so hostQueryUrl() wraps it without adding a prefix.
	 */
	public static String hostQueryUrl = ProtocalHead + "img.service.example/hosts";
	/**
	 * Read only by qnBaseImgUrl(), which is the root that genImageUrl0 uses for image ids that do
	 * not contain "@".
	 */
	public static String imageHost = "img.service.example";
	/**
	 * Root for score-mall API calls; domainScoreMallApi() appends a trailing slash to it. The next
	 * field is used by domainScoreMall() without one.
	 */
	public static String scoreMallApiHost = "mall.service.example";
	public static String scoreMallHost = "points-mall.service.example";

	/**
	 * Root of the REST-style shop addresses near the end of the class. There, ids go into path
	 * segments such as products/{id}/reviews rather than into query strings.
	 */
	public static String shopApiHost = "shop.service.example";
	/**
	 * Read by domainGrabApi() and so by baseGrabUrl(). Only the grab comment and barrage addresses
	 * use it; the other grab endpoints go to the main api host.
	 */
	public static String grabApiHost = "grab.service.example";

	public static final String nativeDomain() {

		return ProtocalHead + "main.service.example/";
	}

	public static final String qnBaseImgUrl() {
		// Returns the image root with a trailing slash, so genImageUrl0 can append an image id
		// directly.
		return ProtocalHead + imageHost + "/";
	}

	public static final String nativeImgUrl() {
		// Fixed image host and /img/ path, used for ids containing "@"; genImageUrl0 appends the
		// id and then a size segment.
		return ProtocalHead + "img1.service.example/img/";
	}

	public static final String logUrlBase() {
		return ProtocalHead + "log.service.example/api/";
	}

	public static final String domain() {
		// Root of most addresses in the class. The trailing slash lets callers append a bare path
		// such as "api/" or "login/check".
		return ProtocalHead + host + "/";
	}

	public static final String domainLog() {
		return ProtocalHead + hostLog + "/";
	}

	public static final String qiniuUpdateUrl() {
		// Fixed address on the public upload service, independent of all host fields.
		// uploadQiniuDomainUrl() below is a different endpoint on the app's own api.
		return ProtocalHead + "upload.qiniu.com/";
	}

	public static final String domainScoreMallApi() {
		return ProtocalHead + scoreMallApiHost + "/";
	}

	public static final String domainScoreMall() {
		// Has no trailing slash, unlike the other roots; getScoreMallProductDetailUrl appends its
		// prefix straight after the host name.
		return ProtocalHead + scoreMallHost;
	}

	public static final String domainShopApi() {
		return ProtocalHead + shopApiHost + "/";
	}

	public static final String domainSslApi() {
		// Hardcodes https and its host, so neither ProtocalHead nor any host field affects
		// tokenInShopDomainUrl().
		return "https://ssl.service.example/";
	}

	public static final String domainGrabApi() {
		return ProtocalHead + grabApiHost + "/";
	}

	public static final String baiduUMap() {
		// These three return bare scheme text rather than addresses, for comparing with or
		// building non-HTTP links. "tel:" is the standard telephone URI scheme.
		return "baidumap";
	}

	public static final String weixin() {
		return "weixin:";
	}

	public static final String tel() {
		return "tel:";
	}

	public static final String wxAccessToken() {
		// Full https addresses of WeChat's public OAuth API, fixed and unaffected by ProtocalHead.
		return "https://api.weixin.qq.com/sns/oauth2/access_token";
	}

	public static final String wxUserinfo() {
		return "https://api.weixin.qq.com/sns/userinfo";
	}

	public static final String auth0() {
		return nativeDomain() + "auth/0";
	}

	public static final String auth1() {
		return nativeDomain() + "auth/1";
	}

	public static final String jsapi() {
		return nativeDomain() + "jsapi";
	}

	public static final String baseUrl() {
		return domain() + "api/";
	}

	public static final String baseGrabUrl() {
		return domainGrabApi() + "api/";
	}

	public static final String extUrl() {
		// Root for app column pages; genAppColumnUrl appends a clip id directly after ext/.
		return domain() + "ext/";
	}

	public static final String snsLoginBaseUrl() {
		// Ends with a slash so that getSnsLoginUrl can append the login target as the next path
		// segment.
		return domain() + "auth/connect/";
	}

	public static final String stickerUrlBase() {
		// Sticker images hang off this root as {id}/{icon}; see getStickerUrl. It is built on
		// domain(), so it follows the host field.
		return domain() + "api/sticker/";
	}

	// audio end point
	public static final String baseAudioUrl() {
		// Has no trailing slash, so genAudioUrl0 appends its query string, starting with "?",
		// straight onto this path.
		return baseUrl() + "audio";
	}

	public static final String basePushUrl() {
		// Push endpoint on the main api host; genPushUrl() wraps it in a Url.
		return baseUrl() + "push";
	}

	// article endpoint
	public static final String baseArticleDetailUrl() {
		// Returns the same string as articleDomainUrl(). The gen*ArticleDetail* helpers below add
		// their query strings to this one.
		return baseUrl() + "article/body";
	}

	public static final String baseArticleCommentInformUrl() {
		// Wrapped by informCommentUrl(), whose name differs from this method's name;
		// informReasonUrl() wraps the next one.
		return baseUrl() + "user/inform";
	}

	public static final String baseInformReasonUrl() {
		return baseUrl() + "user/informReasons";
	}

	public static final String myWalletUrl() {
		return baseUrl() + "user/myWallet";
	}

	public static final String viewImageUrlBase() {
		return domain() + "viewImg/";
	}

	// articleDomainUrl
	public static final String articleDomainUrl() {
		return baseUrl() + "article/body";
	}

	// shareAppDomainUrl
	public static final String shareAppDomainUrl() {
		return baseUrl() + "share/app";
	}

	// shareAppTextDomainUrl
	public static final String shareAppTextDomainUrl() {
		return baseUrl() + "share/appText";
	}

	// shareShareAppDomainUrl
	public static final String shareShareAppDomainUrl() {
		return baseUrl() + "share/shareApp";
	}

	// articleHotDomainUrl
	public static final String articleHotDomainUrl() {
		return baseUrl() + "article/hotArticle";
	}

	// articleLikeDomainUrl
	public static final String articleLikeDomainUrl() {
		return baseUrl() + "article/like";
	}

	// articleStarDomainUrl
	public static final String articleStarDomainUrl() {
		return baseUrl() + "article/star";
	}

	// articleAgreeDomainUrl
	public static final String articleAgreeDomainUrl() {
		return baseUrl() + "article/agree";
	}

	// articleAgreeUsersDomainUrl
	public static final String articleAgreeUsersDomainUrl() {
		return baseUrl() + "article/agreedUsers";
	}

	// articleResetDomainUrl
	public static final String articleResetDomainUrl() {
		return baseUrl() + "article/reset";
	}

	// articleLikedDomainUrl
	public static final String articleLikedDomainUrl() {
		return baseUrl() + "article/liked";
	}

	// articleCmtDomainUrl
	public static final String articleCmtDomainUrl() {
		return baseUrl() + "article/cmt";
	}

	// 抢楼弹幕
	public static final String grabCmtDomainOriginalUrl() {
		// Goes to the main api host. grabCmtDomainUrl() below targets the separate grab host
		// through baseGrabUrl(), and grabCommentUrl() wraps that grab-host version.
		return baseUrl() + "grab/doit";
	}

	public static final String grabCmtDomainUrl() {
		return baseGrabUrl() + "grab/grab";
	}

	// 获取抢楼弹幕数据
	public static final String grabBarrageDataDomainUrl() {
		// Also on the grab host. The remaining grab endpoints (list, pay, winners and the rest)
		// use baseUrl() on the main host instead.
		return baseGrabUrl() + "grab/show";
	}

	// articleCommentDomainUrl
	public static final String articleCommentDomainUrl() {
		return baseUrl() + "article/comment";
	}

	// articleLikeCommentDomainUrl
	public static final String articleLikeCommentDomainUrl() {
		return baseUrl() + "article/likeComment";
	}

	// articleTradeDomainUrl
	public static final String articleTradeDomainUrl() {
		return baseUrl() + "article/trade";
	}

	// searchDomainUrl
	public static final String searchDomainUrl() {
		// Article search lives under search/; the hot-keyword endpoint further down shares the
		// same prefix.
		return baseUrl() + "search/article";
	}

	// shareArticleDomainUrl
	public static final String shareArticleDomainUrl() {
		return baseUrl() + "share/article";
	}

	// shareUserDomainUrl
	public static final String shareUserDomainUrl() {
		return baseUrl() + "share/user";
	}

	// feedbackDomainUrl
	public static final String feedbackDomainUrl() {
		return baseUrl() + "feedback";
	}

	// cssDomainUrl
	public static final String cssDomainUrl() {
		return baseUrl() + "css";
	}

	// unbindDomainUrl
	public static final String unbindDomainUrl() {
		return baseUrl() + "unbind";
	}

	// vendorsDomainUrl
	public static final String vendorsDomainUrl() {
		return baseUrl() + "vendors";
	}

	// appCountsDomainUrl
	public static final String appCountsDomainUrl() {
		return baseUrl() + "app/counts";
	}

	public static final String userGradeShareInfoDomainUrl() {
		return baseUrl() + "share/heroShareText";
	}

	// coverDomainUrl
	public static final String coverDomainUrl() {
		return baseUrl() + "cover";
	}

	// coverHistoryDomainUrl
	public static final String coverHistoryDomainUrl() {
		return baseUrl() + "cover/history";
	}

	// clipItemsDomainUrl
	public static final String clipItemsDomainUrl() {
		return baseUrl() + "clip/items";
	}

	// clipItemsNewDomainUrl
	public static final String clipItemsNewDomainUrl() {
		return baseUrl() + "clip/itemsNew";
	}

	// userFeedDomainUrl
	public static final String userFeedDomainUrl() {
		// The user feed is under user/feeds, alongside the many other user/ paths further down.
		return baseUrl() + "user/feeds";
	}

	public static final String appClipsDomainUrl() {
		return baseUrl() + "app/clips";
	}

	// appColumns2DomainUrl
	public static final String appColumns2DomainUrl() {
		// The path is app/navi rather than one matching the method name; appColumns2Url() wraps
		// it.
		return baseUrl() + "app/navi";
	}

	// contribListDomainUrl
	public static final String contribListDomainUrl() {
		return baseUrl() + "contrib/list";
	}

	// contribBymeDomainUrl
	public static final String contribBymeDomainUrl() {
		return baseUrl() + "contrib/byme";
	}

	// contribChangedDomainUrl
	public static final String contribChangedDomainUrl() {
		return baseUrl() + "contrib/changed";
	}

	// contribPostDomainUrl
	public static final String contribPostDomainUrl() {
		return baseUrl() + "contrib/post";
	}

	// 投稿编辑
	public static final String contribUpdateDomainUrl() {
		return baseUrl() + "contrib/update";
	}

	// myLikedDomainUrl
	public static final String myLikedDomainUrl() {
		// Liked items use my/liked here; the contribution variant in the next method uses
		// contrib/liked.
		return baseUrl() + "my/liked";
	}

	// myContribLikedDomainUrl
	public static final String myContribLikedDomainUrl() {
		return baseUrl() + "contrib/liked";
	}

	// uploadAudioDomainUrl
	public static final String uploadAudioDomainUrl() {
		return baseUrl() + "audio/upload";
	}

	// userMeDomainUrl
	public static final String userMeDomainUrl() {
		return baseUrl() + "user/me";
	}

	// userSignDomainUrl
	public static final String userSignDomainUrl() {
		return baseUrl() + "user/sign";
	}

	// userSignRemindDomainUrl
	public static final String userSignRemindDomainUrl() {
		return baseUrl() + "user/remind";
	}

	// userSignLogsDomainUrl
	public static final String userSignLogsDomainUrl() {
		// The sign-in log, sign log, remedy sign and sign info addresses live under score/, while
		// sign and remind live under user/.
		return baseUrl() + "score/signLogs";
	}

	// getUserSorceDomain 签到排名里头的信息
	public static final String getUserSorceDomainUrl() {
		return baseUrl() + "user/score";
	}

	public static final String userSignLogDomainUrl() {
		return baseUrl() + "score/signLog";
	}

	public static final String userRemedySignDomainUrl() {
		return baseUrl() + "score/remedySign";
	}

	public static final String userSignInfoDomainUrl() {
		return baseUrl() + "score/signInfo";
	}

	// rcTokenDomainUrl
	public static final String rcTokenDomainUrl() {
		// Token and renew addresses sit under rc/; rcTokenUrl() and rcRenewUrl() wrap them.
		return baseUrl() + "rc/token";
	}

	// rcRenewDomainUrl
	public static final String rcRenewDomainUrl() {
		return baseUrl() + "rc/renew";
	}

	// viewArticleDomainUrl
	public static final String viewArticleDomainUrl() {
		// View endpoints for articles, clips and products each use their own prefix: article/view,
		// clip/view and product/view.
		return baseUrl() + "article/view";
	}

	// viewClipDomainUrl
	public static final String viewClipDomainUrl() {
		return baseUrl() + "clip/view";
	}

	public static final String viewProductDomainUrl() {
		return baseUrl() + "product/view";
	}

	// versionDomainUrl
	public static final String versionDomainUrl() {
		return baseUrl() + "version";
	}

	// appStartupDomainUrl
	public static final String appStartupDomainUrl() {
		return baseUrl() + "app/startup";
	}

	// appPortalItemsDomainUrl
	public static final String appPortalItemsDomainUrl() {
		return baseUrl() + "app/portalItems";
	}

	// appPortalItemsNewDomainUrl
	public static final String appPortalItemsNewDomainUrl() {
		return baseUrl() + "app/portalItemsNew";
	}

	// loginCheckDomainUrl
	public static final String loginCheckDomainUrl() {
		return domain() + "login/check";
	}

	// loginLogoutDomainUrl
	public static final String loginLogoutDomainUrl() {
		return domain() + "login/logout";
	}

	public static final String clipImagesDomainUrl() {
		return baseUrl() + "clip/images";
	}

	// mpListDomainUrl
	public static final String mpListDomainUrl() {
		// The mp/ endpoints from here to mpChatAdminDomainUrl share the api/mp/ prefix. Each is
		// paired with a Url wrapper named without "Domain".
		return baseUrl() + "mp/list";
	}

	// mpLastDomainUrl
	public static final String mpLastDomainUrl() {
		return baseUrl() + "mp/last";
	}

	// mpTextDomainUrl
	public static final String mpTextDomainUrl() {
		return baseUrl() + "mp/text";
	}

	// mpImgIdDomainUrl
	public static final String mpImgIdDomainUrl() {
		return baseUrl() + "mp/imgId";
	}

	// mpAudioDomainUrl
	public static final String mpAudioDomainUrl() {
		return baseUrl() + "mp/audio";
	}

	// mpClearDomainUrl
	public static final String mpClearDomainUrl() {
		return baseUrl() + "mp/clear";
	}

	// mpDeleteDomainUrl
	public static final String mpDeleteDomainUrl() {
		return baseUrl() + "mp/delete";
	}

	public static final String mpApplyDomainUrl() {
		return baseUrl() + "mp/apply";
	}

	public static final String mpGroupDomainUrl() {
		return baseUrl() + "mp/group";
	}

	public static final String mpMembersDomainUrl() {
		return baseUrl() + "mp/members";
	}

	public static final String mpSetPushDomainUrl() {
		return baseUrl() + "mp/setPush";
	}

	public static final String mpRemoveDomainUrl() {
		return baseUrl() + "mp/remove";
	}
	
	public static final String mpChatAdminDomainUrl() {
		return baseUrl() + "mp/chatAdmin";
	}

	public static final String postArticleDomainUrl() {
		// Posting, text editing and updating of articles all sit under clip/, not article/.
		return baseUrl() + "clip/post";
	}

	public static final String editTextArticleDomainUrl() {
		return baseUrl() + "clip/editText";
	}

	public static final String updateArticleDomainUrl() {
		return baseUrl() + "clip/update";
	}

	// confirmContribDomainUrl
	public static final String confirmContribDomainUrl() {
		return baseUrl() + "contrib/confirm";
	}

	// destoryContribDomainUrl
	public static final String destoryContribDomainUrl() {
		return baseUrl() + "contrib/destroy";
	}

	// portalAppsDomainUrl
	public static final String portalAppsDomainUrl() {
		return baseUrl() + "portal/apps";
	}

	// appInfoDomainUrl
	public static final String appInfoDomainUrl() {
		return baseUrl() + "app/info";
	}

	// appSearchDomainUrl
	public static final String appSearchDomainUrl() {
		return baseUrl() + "app/search";
	}

	public static final String portalAllDomainUrl() {
		return baseUrl() + "portal/all";
	}

	public static final String comments2meDomainUrl() {
		return baseUrl() + "user/commentsToMe";
	}

	public static final String messages2meDomainUrl() {
		return baseUrl() + "user/messagesToMe";
	}

	public static final String userCommentsDomainUrl() {
		return baseUrl() + "user/comments";
	}

	public static final String userUpdateDomainUrl() {
		return baseUrl() + "user/update";
	}

	public static final String logDomainUrl() {
		return logUrlBase() + "log";
	}

	public static final String appResDomainUrl() {
		return baseUrl() + "app/res";
	}

	public static final String contribActivityDomainUrl() {
		return baseUrl() + "contrib/activity";
	}

	// contribMarkReadDomainUrl
	public static final String contribMarkReadDomainUrl() {
		return baseUrl() + "contrib/markRead";
	}

	// contribBlockDomainUrl
	public static final String contribBlockDomainUrl() {
		return baseUrl() + "contrib/block";
	}

	// contribRemoveBlockDomainUrl
	public static final String contribRemoveBlockDomainUrl() {
		return baseUrl() + "contrib/removeBlock";
	}

	// contribListBlockDomainUrl
	public static final String contribListBlockDomainUrl() {
		return baseUrl() + "contrib/listBlock";
	}

	public static final String userInfoDomainUrl() {
		return baseUrl() + "user/info";
	}

	// userUpdateDescDomainUrl
	public static final String userUpdateDescDomainUrl() {
		return baseUrl() + "user/updateDesc";
	}

	// userSetAddrDomainUrl
	public static final String userSetAddrDomainUrl() {
		return baseUrl() + "user/setAddr";
	}

	public static final String userLikesDomainUrl() {
		return baseUrl() + "user/likes";
	}

	public static final String userCommentArticlesDomainUrl() {
		return baseUrl() + "user/commentArticles";
	}

	public static final String userPostsDomainUrl() {
		return baseUrl() + "user/posts";
	}

	public static final String userActivityDomainUrl() {
		return baseUrl() + "user/activity";
	}

	public static final String contribByUserDomainUrl() {
		return baseUrl() + "contrib/byUser";
	}

	// tokenDomainUrl
	public static final String tokenDomainUrl() {
		// Token endpoint on the main api host. tokenInShopDomainUrl() further down is a separate
		// token endpoint on the fixed https host.
		return baseUrl() + "token";
	}

	// tokenDataDomainUrl
	public static final String tokenDataDomainUrl() {
		return baseUrl() + "token/data";
	}

	// discoverUsersDomainUrl
	public static final String discoverUsersDomainUrl() {
		return baseUrl() + "discover/users";
	}

	// discoverGroupsDomainUrl
	public static final String discoverGroupsDomainUrl() {
		return baseUrl() + "discover/groups";
	}

	// discoverDiscoverDomainUrl
	public static final String discoverDiscoverDomainUrl() {
		return baseUrl() + "discover/discover";
	}

	// discoverMyGroupsDomainUrl
	public static final String discoverMyGroupsDomainUrl() {
		return baseUrl() + "discover/myGroups";
	}

	public static final String discoverNearbyUserDomainUrl() {
		return baseUrl() + "discover/nearbyUser";
	}

	// saveSettingDomainUrl
	public static final String saveSettingDomainUrl() {
		return baseUrl() + "user/saveSetting";
	}

	// userClickDomainUrl
	public static final String userClickDomainUrl() {
		return baseUrl() + "user/click";
	}

	public static final String userBindDomainUrl() {
		return baseUrl() + "user/bind";
	}

	// 消息表情
	public static final String mpStrickerDomainUrl() {
		// Message sticker endpoint under mp/; individual sticker image addresses come from
		// getStickerUrl instead.
		return baseUrl() + "mp/sticker";
	}

	// userShowDomainUrl
	public static final String userShowDomainUrl() {
		return baseUrl() + "user/show";
	}

	public static final String memberSndSmsDomainUrl() {
		return baseUrl() + "member/sendSms";
	}

	// memberChangePhoneDomainUrl
	public static final String memberChangePhoneDomainUrl() {
		return baseUrl() + "member/changePhone";
	}

	// memberCodeLoginDimainUrl
	public static final String memberCodeLoginDimainUrl() {
		return baseUrl() + "member/codeLogin";
	}

	// memberVerifyDomainUrl
	public static final String memberVerifyDomainUrl() {
		return baseUrl() + "member/verify";
	}

	// memberSndPwdDomainUrl
	public static final String memberSndPwdDomainUrl() {
		// The path is member/setPwd; memberSndPwdUrl() wraps it.
		return baseUrl() + "member/setPwd";
	}

	// memberChgPwdDomainUrl
	public static final String memberChgPwdDomainUrl() {
		return baseUrl() + "member/chgPwd";
	}

	// memberCreateDomainUrl
	public static final String memberCreateDomainUrl() {
		return baseUrl() + "member/create";
	}

	// memberBindDomainUrl
	public static final String memberBindDomainUrl() {
		return baseUrl() + "member/bind";
	}

	// memberConfirmDomainUrl
	public static final String memberConfirmDomainUrl() {
		return baseUrl() + "member/confirm";
	}

	// memberCheckDomainUrl
	public static final String memberCheckDomainUrl() {
		return baseUrl() + "member/check";
	}

	// memberInfoDomainUrl
	public static final String memberInfoDomainUrl() {
		return baseUrl() + "member/info";
	}

	public static final String memberCheckPhoneDomainUrl() {
		return baseUrl() + "member/checkPhone";
	}

	public static final String userAdDelDomainUrl() {
		return baseUrl() + "user/delUserAd";
	}

	public static final String userSaveUserAdDomainUrl() {
		return baseUrl() + "user/saveUserAd";
	}

	public static final String userAgreeUsersDomainUrl() {
		return baseUrl() + "user/agreeUsers";
	}

	public static final String userAgreeDomainUrl() {
		return baseUrl() + "user/agree";
	}

	public static final String userFollowDomainUrl() {
		return baseUrl() + "user/follow";
	}

	public static final String userFollowsDomainUrl() {
		return baseUrl() + "user/follows";
	}

	public static final String userUnFollowDomainUrl() {
		return baseUrl() + "user/unfollow";
	}

	public static final String userMessagesDomainUrl() {
		return baseUrl() + "user/messages";
	}

	public static final String userRemoveCommentDomainUrl() {
		return baseUrl() + "user/removeComment";
	}

	public static final String userRemoveItemDomainUrl() {
		return baseUrl() + "user/removeItem";
	}

	public static final String userContactDomainUrl() {
		return baseUrl() + "user/contact";
	}

	public static final String userSaveContactDomainUrl() {
		return baseUrl() + "user/saveContact";
	}

	// orderDefaultsDomainUrl
	public static final String orderDefaultsDomainUrl() {
		// The order/ endpoints from here on belong to the main api host. The shop host's
		// account/orders and provider/in_orders addresses near the end of the class are a separate
		// set.
		return baseUrl() + "order/defaults";
	}

	// orderItemsDomainUrl
	public static final String orderItemsDomainUrl() {
		return baseUrl() + "order/items";
	}

	public static final String orderSimpleDomainUrl() {
		return baseUrl() + "order/simple";
	}

	// orderItemDomainUrl
	public static final String orderItemDomainUrl() {
		return baseUrl() + "order/item";
	}

	public static final String orderPlaceDomainUrl() {
		return baseUrl() + "order/place";
	}

	public static final String orderConfirmDomainUrl() {
		return baseUrl() + "order/confirm";
	}

	public static final String orderOrderDomainUrl() {
		return baseUrl() + "order/order";
	}

	public static final String orderOrdersDomainUrl() {
		return baseUrl() + "order/orders";
	}

	// orderUpdateSimpleDomainUrl
	public static final String orderUpdateSimpleDomainUrl() {
		return baseUrl() + "order/updateSimple";
	}

	// orderRemoveItemDomainUrl
	public static final String orderRemoveItemDomainUrl() {
		return baseUrl() + "order/removeItem";
	}

	// orderPostDomainUrl
	public static final String orderPostDomainUrl() {
		return baseUrl() + "order/post";
	}

	// orderCreateProductDomainUrl
	public static final String orderCreateProductDomainUrl() {
		return baseUrl() + "order/createProduct";
	}

	// productRemoveDomainUrl
	public static final String productRemoveDomainUrl() {
		return baseUrl() + "product/remove";
	}

	// productPinDomainUrl
	public static final String productPinDomainUrl() {
		return baseUrl() + "product/pin";
	}

	// productOnlineDomainUrl
	public static final String productOnlineDomainUrl() {
		return baseUrl() + "product/offline";
	}

	// productListDomainUrl
	public static final String productListDomainUrl() {
		return baseUrl() + "product/list";
	}

	// productListClipsDomainUrl
	public static final String productListClipsDomainUrl() {
		return baseUrl() + "product/listClips";
	}

	// productApplyClipDomainUrl
	public static final String productApplyClipDomainUrl() {
		return baseUrl() + "product/applyClip";
	}

	// productClipsDomainUrl
	public static final String productClipsDomainUrl() {
		return baseUrl() + "product/clips";
	}

	// productInfoDomainUrl
	public static final String productInfoDomainUrl() {
		return baseUrl() + "product/info";
	}

	// commitmentInfoDomainUrl
	public static final String commitmentInfoDomainUrl() {
		return baseUrl() + "product/getCommitmentInfo";
	}

	// shareInfoDomainUrl
	public static final String shareInfoDomainUrl() {
		return baseUrl() + "product/getShareInfo";
	}

	// productRequestNoticeDomainUrl
	public static final String productRequestNoticeDomainUrl() {
		return baseUrl() + "product/requestNotice";
	}

	// productReceiveNoticeDomainUrl
	public static final String productReceiveNoticeDomainUrl() {
		return baseUrl() + "product/receiveNotice";
	}

	// orderGroupOrdersDomainUrl
	public static final String orderGroupOrdersDomainUrl() {
		return baseUrl() + "order/groupOrders";
	}

	// productReferDomainUrl
	public static final String productReferDomainUrl() {
		return baseUrl() + "product/refer";
	}

	// productAccountHistoryUrl
	public static final String productAccountHistoryUrl() {
		// Although the method name mentions product, the path is account/history on the main api
		// host. It is distinct from the shop host's account/ paths built on domainShopApi().
		return baseUrl() + "account/history";
	}

	// productRecommendDomainUrl
	public static final String productRecommendDomainUrl() {
		return baseUrl() + "product/recommend";
	}

	// orderDeliveryGetDomainUrl
	public static final String orderDeliveryGetDomainUrl() {
		return baseUrl() + "order/getDelivery";
	}

	// orderDeliverySetDomainUrl
	public static final String orderDeliverySetDomainUrl() {
		return baseUrl() + "order/setDelivery";
	}

	public static final String orderShopsDomainUrl() {
		return baseUrl() + "order/shops";
	}

	public static final String orderLikeDomainUrl() {
		return baseUrl() + "order/like";
	}

	public static final String orderUnlikeDomainUrl() {
		return baseUrl() + "order/unlike";
	}

	public static final String orderLikedDomainUrl() {
		return baseUrl() + "order/liked";
	}

	public static final String orderStatusDomainUrl() {
		return baseUrl() + "order/status";
	}

	public static final String orderOpenMemberDomainUrl() {
		return baseUrl() + "order/openMember";
	}

	public static final String orderJoinMemberDomainUrl() {
		return baseUrl() + "order/joinMember";
	}

	public static final String orderRemoveMemberDomainUrl() {
		return baseUrl() + "order/removeMember";
	}

	public static final String orderMembersDomainUrl() {
		return baseUrl() + "order/members";
	}

	public static final String orderMemberStatusDomainUrl() {
		return baseUrl() + "order/memberStatus";
	}

	public static final String orderMessageDomainUrl() {
		return baseUrl() + "order/message";
	}

	public static final String smsCheckDomainUrl() {
		return baseUrl() + "sms/check";
	}

	// 支付
	public static final String appPayDomainUrl() {
		// Payment addresses: app/pay here, then the order and grab pay-parameter and pay-result
		// pairs below, and the pay/ group further down. All of them are on the main api host.
		return baseUrl() + "app/pay";
	}

	public static final String orderGetPayParamsDomainUrl() {
		return baseUrl() + "order/getPayParams";
	}

	public static final String orderPayResultDomainUrl() {
		return baseUrl() + "order/payResult";
	}

	public static final String grabGetPayParamsDomainUrl() {
		// Grab payment stays on baseUrl(), the main host, not on baseGrabUrl().
		return baseUrl() + "grab/getPayParams";
	}

	public static final String grabPayResultDomainUrl() {
		return baseUrl() + "grab/payResult";
	}

	public static final String grabWinDetailDomainUrl() {
		return baseUrl() + "grab/result";
	}
	
	public static final String getGrabWinnerFloorDomainUrl() {
		return baseUrl() + "grab/rules";
	}
	
	public static final String doLikeToGrabWinnerDomainUrl() {
		return baseUrl() + "grab/agree";
	}
	
	public static final String loadMoreGrabResultListDataDomainUrl() {
		return baseUrl() + "grab/users";
	}

	public static final String orderUseDomainUrl() {
		return baseUrl() + "order/use";
	}

	public static final String spInfoDomainUrl() {
		return baseUrl() + "sp/info";
	}

	// 退款
	public static final String refundApplyDomainUrl() {
		// Refund endpoints live under refund/; cancel, finish and cancel reasons follow under
		// order/.
		return baseUrl() + "refund/apply";
	}

	public static final String refundConfirmDomainUrl() {
		return baseUrl() + "refund/confirm";
	}

	public static final String refundDenyDomainUrl() {
		return baseUrl() + "refund/deny";
	}

	public static final String refundComplainDomainUrl() {
		return baseUrl() + "refund/complain";
	}

	public static final String orderCancelDomainUrl() {
		return baseUrl() + "order/cancel";
	}

	public static final String orderFinishDomainUrl() {
		return baseUrl() + "order/finish";
	}

	public static final String cancelReasonsDomainUrl() {
		// Cancel reasons use the path order/reasons, which getCancelReasons() wraps.
		return baseUrl() + "order/reasons";
	}

	public static final String addReviewDomainUrl() {
		return baseUrl() + "product/addReview";
	}

	public static final String getReviewsDomainUrl() {
		return baseUrl() + "product/reviews";
	}

	public static final String removeReviewDomainUrl() {
		return baseUrl() + "product/removeReview";
	}

	// 账户
	public static final String accountInfoDomainUrl() {
		// Account info, settings and the withdrawal verification code share the api/account/
		// prefix on the main host.
		return baseUrl() + "account/info";
	}

	// 账户
	public static final String accountSetDomainUrl() {
		return baseUrl() + "account/set";
	}

	// 提现验证码
	public static final String accountSmsDomainUrl() {
		return baseUrl() + "account/sms";
	}

	public static final String withdrawApplyDomainUrl() {
		return baseUrl() + "withdraw/apply";
	}

	public static final String withdrawListDomainUrl() {
		return baseUrl() + "withdraw/list";
	}

	public static final String withdrawBanksDomainUrl() {
		return baseUrl() + "withdraw/banks";
	}

	public static final String orderSetOnlinePayDomainUrl() {
		return baseUrl() + "order/setOnlinePay";
	}

	public static final String orderSetCashPayDomainUrl() {
		return baseUrl() + "order/setCashPay";
	}

	public static final String orderGetDiscountDomainUrl() {
		// The discount and share-stat addresses sit under product/ even though their method names
		// start with order.
		return baseUrl() + "product/getDiscount";
	}

	public static final String orderGetShareStatDomainUrl() {
		return baseUrl() + "product/getShareStat";
	}

	// 我的团购
	public static final String myMembersDomainUrl() {
		return baseUrl() + "my/members";
	}

	// 服务
	public static final String spCatsDomainUrl() {
		// The sp/ group covers categories, list, like, unlike, liked and status; spInfoDomainUrl()
		// above uses the same prefix.
		return baseUrl() + "sp/cats";
	}

	public static final String spListDomainUrl() {
		return baseUrl() + "sp/list";
	}

	public static final String spLikeDomainUrl() {
		return baseUrl() + "sp/like";
	}

	public static final String spUnlikeDomainUrl() {
		return baseUrl() + "sp/unlike";
	}

	public static final String spLikedDomainUrl() {
		return baseUrl() + "sp/liked";
	}

	public static final String spStatusDomainUrl() {
		return baseUrl() + "sp/status";
	}

	public static final String portalRegionsDomainUrl() {
		// Region endpoints live under portal/; portalSearchRegionDomainUrl() uses the path
		// portal/search.
		return baseUrl() + "portal/regions";
	}

	public static final String portalSetRegionDomainUrl() {
		return baseUrl() + "portal/setRegion";
	}

	public static final String portalStartupDomainUrl() {
		return baseUrl() + "portal/startup";
	}

	public static final String portalSearchRegionDomainUrl() {
		return baseUrl() + "portal/search";
	}

	// 优惠券
	public static final String couponAddDomainUrl() {
		// Coupon endpoints, all under api/coupon/ on the main host, each wrapped by a matching
		// couponXxxUrl() method.
		return baseUrl() + "coupon/add";
	}

	public static final String couponMyDomainUrl() {
		return baseUrl() + "coupon/my";
	}

	public static final String couponEditDomainUrl() {
		return baseUrl() + "coupon/edit";
	}

	public static final String couponRemoveDomainUrl() {
		return baseUrl() + "coupon/remove";
	}

	public static final String couponShopDomainUrl() {
		return baseUrl() + "coupon/shop";
	}

	public static final String couponGetDomainUrl() {
		return baseUrl() + "coupon/get";
	}

	public static final String couponInstDomainUrl() {
		return baseUrl() + "coupon/inst";
	}

	public static final String couponUseDomainUrl() {
		return baseUrl() + "coupon/use";
	}

	public static final String couponRemoveInstDomainUrl() {
		return baseUrl() + "coupon/removeInst";
	}

	public static final String couponUsersDomainUrl() {
		return baseUrl() + "coupon/users";
	}

	public static final String couponClipDomainUrl() {
		return baseUrl() + "coupon/clip";
	}

	public static final String couponInfoDomainUrl() {
		return baseUrl() + "coupon/info";
	}

	public static final String couponUpdateParamDomainUrl() {
		return baseUrl() + "coupon/updateParam";
	}

	public static final String traceSmsDomainUrl() {
		return baseUrl() + "trace/sms";
	}

	public static final String uploadQiniuDomainUrl() {
		// This is the app's own api path upload/qiniu, not the upload host returned by
		// qiniuUpdateUrl().
		return baseUrl() + "upload/qiniu";
	}

	public static final String uploadRotateDomainUrl() {
		return baseUrl() + "upload/rotate";
	}

	public static final String scoreRulesDomainUrl() {
		return baseUrl() + "score/rules";
	}

	public static final String adDomainUrl() {
		return baseUrl() + "ad";
	}

	public static final String issueDomainUrl() {
		return baseUrl() + "issue";
	}

	public static final String productClipDomainUrl() {
		return baseUrl() + "product/clip";
	}

	public static final String groupClipDomainUrl() {
		// The group-buy clip uses the path product/groupbuyClip, next to product/clip above.
		return baseUrl() + "product/groupbuyClip";
	}

	public static final String grabListDomainUrl() {
		return baseUrl() + "grab/list";
	}

	public static final String grabWinnersDomainUrl() {
		return baseUrl() + "grab/winners";
	}

	public static final String grabSettingsDomainUrl() {
		return baseUrl() + "grab/settings";
	}

	public static final String grabApplyDomainUrl() {
		return baseUrl() + "grab/apply";
	}

	public static final String grabSubscribeDomainUrl() {
		return baseUrl() + "grab/subscribe";
	}

	public static final String appStreetDomainUrl() {
		return baseUrl() + "app/street";
	}

	public static final String articleGrabDomainUrl() {
		return baseUrl() + "grab/detail";
	}

	public static final String secondHandPortalDomainUrl() {
		// Second-hand endpoints. getSecondHands() and searchSecondHands() below build further
		// secondHand/ addresses directly as Url, without a String companion.
		return baseUrl() + "secondHand/portalData";
	}

	public static final String secondHandReExposedDomainUrl() {
		return baseUrl() + "secondHand/reExposed";
	}

	public static final String loadTopicListDataDomainUrl() {
		// Returns the same path as subjectList(), subject/list; the two differ only in return
		// type.
		return baseUrl() + "subject/list";
	}

	public static final String searchSubjectDataDomainUrl() {
		return baseUrl() + "subject/search";
	}

	public static final String getSubjectJoinUsersDomainUrl() {
		return baseUrl() + "subject/actionUsers";
	}

	public static final String myGrabDomainUrl() {
		return baseUrl() + "grab/my";
	}

	public static final String grabCancelDomainUrl() {
		return baseUrl() + "grab/cancel";
	}

	public static final String hotKeywordDomainUrl() {
		return baseUrl() + "search/hotKeyword";
	}

	public static final String adViewDomainUrl() {
		// Ad and feed view tracking use article/adView and article/feedView on the main api host,
		// not the log host.
		return baseUrl() + "article/adView";
	}

	public static final String feedViewDomainUrl() {
		return baseUrl() + "article/feedView";
	}

	public static final String appAppDistrictInfoDomainUrl() {
		return baseUrl() + "app/appDistrictInfo";
	}

	// 支付
	public static final String payPayInfoDomainUrl() {
		// Pay info, pay and report-result addresses under api/pay/.
		return baseUrl() + "pay/payInfo";
	}

	public static final String payPayDomainUrl() {
		return baseUrl() + "pay/pay";
	}

	// 上报支付结果
	public static final String payReportPayResultDomainUrl() {
		return baseUrl() + "pay/reportPayResult";
	}

	public static Url getSecondHands() {
		// From here, a few methods skip the String step and return a Url built inline from
		// baseUrl() or domainShopApi().
		return new Url(baseUrl() + "secondHand/getSecondHands");
	}

	public static Url searchSecondHands() {
		return new Url(baseUrl() + "secondHand/searchSecondHands");
	}

	public static Url addProviderCalls(String provider_id) {
		return new Url(domainShopApi() + "providers/" + provider_id + "/calls");
	}

	public static Url listRecommendedProducts(String product_id) {
		return new Url(domainShopApi() + "products/" + product_id + "/recommend");
	}

	public static Url getTalkAbout(String userId, String targetId) {
		return new Url(baseUrl() + "mp/getTalkAbout");
	}

	public static Url addTalkPost() {
		return new Url(baseUrl() + "mp/addTalkAbout");
	}

	public static Url subjectIndex() {
		// Subject endpoints: index, items, follows, list, detail, follow and unfollow all share
		// api/subject/.
		return new Url(baseUrl() + "subject/index");
	}

	public static Url subjectItems() {
		return new Url(baseUrl() + "subject/subjectItems");
	}

	public static Url subjectFollows() {
		return new Url(baseUrl() + "subject/follows");
	}

	public static Url subjectList() {
		return new Url(baseUrl() + "subject/list");
	}

	public static Url subjectDetail() {
		return new Url(baseUrl() + "subject/detail");
	}

	public static Url subjectFollow() {
		return new Url(baseUrl() + "subject/follow");
	}

	public static Url subjectUnFollow() {
		return new Url(baseUrl() + "subject/unfollow");
	}

	public static Url friendNewPosts() {
		// Under userLife/, the only path with that prefix in this class.
		return new Url(baseUrl() + "userLife/friendNewPosts");
	}

	public static final Url articleUrl() {
		// Each Url wrapper from here on calls its String companion at call time and builds a fresh
		// Url, so it reflects the current host fields. None of them is cached.
		return new Url(articleDomainUrl());
	}

	public static final Url shareAppUrl() {
		return new Url(shareAppDomainUrl());
	}

	public static final Url articleHotUrl() {
		return new Url(articleHotDomainUrl());
	}

	public static final Url articleLikeUrl() {
		return new Url(articleLikeDomainUrl());
	}

	public static final Url articleRecommendDomainUrl() {
		// Despite its DomainUrl name, this returns a Url built inline; there is no String
		// companion for article/recommendArticle.
		return new Url(baseUrl() + "article/recommendArticle");
	}

	public static final Url articleStarUrl() {
		return new Url(articleStarDomainUrl());
	}

	public static final Url articleAgreeUrl() {
		return new Url(articleAgreeDomainUrl());
	}

	public static final Url articleAgreeUsersUrl() {
		return new Url(articleAgreeUsersDomainUrl());
	}

	public static final Url articleLikedUrl() {
		return new Url(articleLikedDomainUrl());
	}

	public static final Url articleCmtUrl() {
		return new Url(articleCmtDomainUrl());
	}

	public static final Url grabCommentUrl() {
		// Wraps the grab-host comment address, not grabCmtDomainOriginalUrl().
		return new Url(grabCmtDomainUrl());
	}

	public static final Url grabBarrageDataUrl() {
		return new Url(grabBarrageDataDomainUrl());
	}

	public static final Url articleCommentUrl() {
		return new Url(articleCommentDomainUrl());
	}

	public static final Url articleLikeCommentUrl() {
		return new Url(articleLikeCommentDomainUrl());
	}

	public static final Url articleTradeUrl() {
		return new Url(articleTradeDomainUrl());
	}

	public static final Url secondHandReExposedUrl() {
		return new Url(secondHandReExposedDomainUrl());
	}

	public static final Url searchUrl() {
		return new Url(searchDomainUrl());
	}

	public static final Url shareArticleUrl() {
		return new Url(shareArticleDomainUrl());
	}

	public static final Url shareUserUrl() {
		return new Url(shareUserDomainUrl());
	}

	public static final Url feedbackUrl() {
		return new Url(feedbackDomainUrl());
	}

	public static final Url cssUrl() {
		return new Url(cssDomainUrl());
	}

	public static final Url unbindUrl() {
		return new Url(unbindDomainUrl());
	}

	public static final Url vendorsUrl() {
		return new Url(vendorsDomainUrl());
	}

	public static final Url versionUrl() {
		return new Url(versionDomainUrl());
	}

	public static final Url coverUrl() {
		return new Url(coverDomainUrl());
	}

	public static final Url coverHistoryUrl() {
		return new Url(coverHistoryDomainUrl());
	}

	public static final Url clipItemsUrl() {
		return new Url(clipItemsDomainUrl());
	}

	public static final Url clipItemsNewUrl() {
		return new Url(clipItemsNewDomainUrl());
	}

	public static final Url userFeedUrl() {
		return new Url(userFeedDomainUrl());
	}

	public static final Url appClipsUrl() {
		return new Url(appClipsDomainUrl());
	}

	public static final Url appColumns2Url() {
		return new Url(appColumns2DomainUrl());
	}

	public static final Url contribListUrl() {
		return new Url(contribListDomainUrl());
	}

	public static final Url contribBymeUrl() {
		return new Url(contribBymeDomainUrl());
	}

	public static final Url contribChangedUrl() {
		return new Url(contribChangedDomainUrl());
	}

	public static final Url contribPostUrl() {
		return new Url(contribPostDomainUrl());
	}

	public static final Url contribUpdateUrl() {
		return new Url(contribUpdateDomainUrl());
	}

	public static final Url myContribLikedUrl() {
		return new Url(myContribLikedDomainUrl());
	}

	public static final Url myLikedUrl() {
		return new Url(myLikedDomainUrl());
	}

	public static final Url informCommentUrl() {
		// The wrapper's name does not mirror its source: it wraps baseArticleCommentInformUrl(),
		// which is user/inform.
		return new Url(baseArticleCommentInformUrl());
	}

	public static final Url informReasonUrl() {
		return new Url(baseInformReasonUrl());
	}

	public static final Url uploadAudioUrl() {
		return new Url(uploadAudioDomainUrl());
	}

	public static final Url articleResetUrl() {
		return new Url(articleResetDomainUrl());
	}

	public static final Url userMeUrl() {
		return new Url(userMeDomainUrl());
	}

	public static final Url userSignUrl() {
		return new Url(userSignDomainUrl());
	}

	public static final Url userSignRemindUrl() {
		return new Url(userSignRemindDomainUrl());
	}

	public static final Url userSignLogsUrl() {
		return new Url(userSignLogsDomainUrl());
	}

	public static final Url getUserSorceUrl() {
		return new Url(getUserSorceDomainUrl());
	}

	public static final Url userSignLogUrl() {
		return new Url(userSignLogDomainUrl());
	}

	public static final Url userRemedySignUrl() {
		return new Url(userRemedySignDomainUrl());
	}

	public static final Url userSignInfoUrl() {
		return new Url(userSignInfoDomainUrl());
	}

	public static final Url rcTokenUrl() {
		return new Url(rcTokenDomainUrl());
	}

	public static final Url rcRenewUrl() {
		return new Url(rcRenewDomainUrl());
	}

	public static final Url viewArticleUrl() {
		return new Url(viewArticleDomainUrl());
	}

	public static final Url viewClipUrl() {
		return new Url(viewClipDomainUrl());
	}

	public static final Url viewProductUrl() {
		return new Url(viewProductDomainUrl());
	}

	public static final Url appStartupUrl() {
		return new Url(appStartupDomainUrl());
	}

	public static final Url appPortalItemsUrl() {
		return new Url(appPortalItemsDomainUrl());
	}

	public static final Url appPortalItemsNewUrl() {
		return new Url(appPortalItemsNewDomainUrl());
	}

	public static final Url loginCheckUrl() {
		// Wraps the login check address, which sits on domain() without api/.
		return new Url(loginCheckDomainUrl());
	}

	public static final Url loginLogoutUrl() {
		return new Url(loginLogoutDomainUrl());
	}

	public static final Url clipImagesUrl() {
		return new Url(clipImagesDomainUrl());
	}

	public static final Url mpListUrl() {
		return new Url(mpListDomainUrl());
	}

	public static final Url mpLastUrl() {
		return new Url(mpLastDomainUrl());
	}

	public static final Url mpTextUrl() {
		return new Url(mpTextDomainUrl());
	}

	public static final Url mpImgIdUrl() {
		return new Url(mpImgIdDomainUrl());
	}

	public static final Url mpAudioUrl() {
		return new Url(mpAudioDomainUrl());
	}

	public static final Url mpClearUrl() {
		return new Url(mpClearDomainUrl());
	}

	public static final Url mpDeleteUrl() {
		return new Url(mpDeleteDomainUrl());
	}

	public static final Url mpApplyUrl() {
		return new Url(mpApplyDomainUrl());
	}

	public static final Url mpGroupUrl() {
		return new Url(mpGroupDomainUrl());
	}

	public static final Url mpMembersUrl() {
		return new Url(mpMembersDomainUrl());
	}

	public static final Url mpRemoveUrl() {
		return new Url(mpRemoveDomainUrl());
	}

	public static final Url mpChatAdminUrl() {
		return new Url(mpChatAdminDomainUrl());
	}

	public static final Url confirmContribUrl() {
		return new Url(confirmContribDomainUrl());
	}

	public static final Url postArticleUrl() {
		return new Url(postArticleDomainUrl());
	}

	public static final Url editTextArticleUrl() {
		return new Url(editTextArticleDomainUrl());
	}

	public static final Url updateArticleUrl() {
		return new Url(updateArticleDomainUrl());
	}

	public static final Url destoryContribUrl() {
		return new Url(destoryContribDomainUrl());
	}

	public static final Url portalAppsUrl() {
		return new Url(portalAppsDomainUrl());
	}

	public static final Url portalAllUrl() {
		return new Url(portalAllDomainUrl());
	}

	public static final Url appSearchUrl() {
		return new Url(appSearchDomainUrl());
	}

	public static final Url shareAppTextUrl() {
		return new Url(shareAppTextDomainUrl());
	}

	public static final Url shareShareAppUrl() {
		return new Url(shareShareAppDomainUrl());
	}

	public static final Url comment2meUrl() {
		return new Url(comments2meDomainUrl());
	}

	public static final Url messages2meUrl() {
		return new Url(messages2meDomainUrl());
	}

	public static final Url userCommentsUrl() {
		return new Url(userCommentsDomainUrl());
	}

	public static final Url userUpdateUrl() {
		return new Url(userUpdateDomainUrl());
	}

	public static final Url logUrl() {
		// Wraps the fixed-host log address, so it does not follow hostLog.
		return new Url(logDomainUrl());
	}

	public static final Url appResUrl() {
		return new Url(appResDomainUrl());
	}

	public static final Url contribActivityUrl() {
		return new Url(contribActivityDomainUrl());
	}

	public static final Url contribMarkReadUrl() {
		return new Url(contribMarkReadDomainUrl());
	}

	public static final Url contribBlockUrl() {
		return new Url(contribBlockDomainUrl());
	}

	public static final Url contribRemoveBlockUrl() {
		return new Url(contribRemoveBlockDomainUrl());
	}

	public static final Url contribListBlockUrl() {
		return new Url(contribListBlockDomainUrl());
	}

	public static final Url appCountsUrl() {
		return new Url(appCountsDomainUrl());
	}

	public static final Url userGradeShareInfoUrl() {
		return new Url(userGradeShareInfoDomainUrl());
	}

	public static final Url userInfoUrl() {
		return new Url(userInfoDomainUrl());
	}

	public static final Url userUpdateDescUrl() {
		return new Url(userUpdateDescDomainUrl());
	}

	public static final Url userSetAddrUrl() {
		return new Url(userSetAddrDomainUrl());
	}

	public static final Url userLikesUrl() {
		return new Url(userLikesDomainUrl());
	}

	public static final Url userCommentArticlesUrl() {
		return new Url(userCommentArticlesDomainUrl());
	}

	public static final Url userPostsUrl() {
		return new Url(userPostsDomainUrl());
	}

	public static final Url userActivityUrl() {
		return new Url(userActivityDomainUrl());
	}

	public static final Url contribByUserUrl() {
		return new Url(contribByUserDomainUrl());
	}

	public static final Url tokenUrl() {
		return new Url(tokenDomainUrl());
	}

	public static final Url tokenDataUrl() {
		return new Url(tokenDataDomainUrl());
	}

	public static final Url discoverUsersUrl() {
		return new Url(discoverUsersDomainUrl());
	}

	public static final Url discoverGroupsUrl() {
		return new Url(discoverGroupsDomainUrl());
	}

	public static final Url discoverDiscoverUrl() {
		return new Url(discoverDiscoverDomainUrl());
	}

	public static final Url discoverMyGroupsUrl() {
		return new Url(discoverMyGroupsDomainUrl());
	}

	public static final Url discoverNearbyUserUrl() {
		return new Url(discoverNearbyUserDomainUrl());
	}

	public static final Url saveSettingUrl() {
		return new Url(saveSettingDomainUrl());
	}

	public static final Url userClickUrl() {
		return new Url(userClickDomainUrl());
	}

	public static final Url userBindUrl() {
		return new Url(userBindDomainUrl());
	}

	public static final Url mpStickerUrl() {
		// Wraps mpStrickerDomainUrl(), the mp/sticker endpoint.
		return new Url(mpStrickerDomainUrl());
	}

	public static final Url userShowUrl() {
		return new Url(userShowDomainUrl());
	}

	public static final Url memberSndSmsUrl() {
		return new Url(memberSndSmsDomainUrl());
	}

	public static final Url memberChangePhoneUrl() {
		return new Url(memberChangePhoneDomainUrl());
	}

	public static final Url memberCodeLoginUrl() {
		// Wraps memberCodeLoginDimainUrl(), which is member/codeLogin.
		return new Url(memberCodeLoginDimainUrl());
	}

	public static final Url memberVerifyUrl() {
		return new Url(memberVerifyDomainUrl());
	}

	public static final Url memberSndPwdUrl() {
		return new Url(memberSndPwdDomainUrl());
	}

	public static final Url memberChgPwdUrl() {
		return new Url(memberChgPwdDomainUrl());
	}

	public static final Url memberCreateUrl() {
		return new Url(memberCreateDomainUrl());
	}

	public static final Url memberBindUrl() {
		return new Url(memberBindDomainUrl());
	}

	public static final Url memberConfirmUrl() {
		return new Url(memberConfirmDomainUrl());
	}

	public static final Url memberCheckUrl() {
		return new Url(memberCheckDomainUrl());
	}

	public static final Url memberInfoUrl() {
		return new Url(memberInfoDomainUrl());
	}

	public static final Url mpSetPushUrl() {
		return new Url(mpSetPushDomainUrl());
	}

	public static final Url memberCheckPhoneUrl() {
		return new Url(memberCheckPhoneDomainUrl());
	}

	public static final Url userAdDelUrl() {
		return new Url(userAdDelDomainUrl());
	}

	public static final Url userAdSaveUrl() {
		return new Url(userSaveUserAdDomainUrl());
	}

	public static final Url userAgreeUsersUrl() {
		return new Url(userAgreeUsersDomainUrl());
	}

	public static final Url userAgreeUrl() {
		return new Url(userAgreeDomainUrl());
	}

	public static final Url userFollowUrl() {
		return new Url(userFollowDomainUrl());
	}

	public static final Url userFollowsUrl() {
		return new Url(userFollowsDomainUrl());
	}

	public static final Url userUnFollowUrl() {
		return new Url(userUnFollowDomainUrl());
	}

	public static final Url hostQueryUrl() {
		// Reads the hostQueryUrl field when called, so a reassignment of that field is picked up;
		// reassigning ProtocalHead alone is not.
		return new Url(hostQueryUrl);
	}

	public static final Url userMessagesUrl() {
		return new Url(userMessagesDomainUrl());
	}

	public static final Url userRemoveCommentUrl() {
		return new Url(userRemoveCommentDomainUrl());
	}

	public static final Url userRemoveItemUrl() {
		return new Url(userRemoveItemDomainUrl());
	}

	public static final Url userContactUrl() {
		return new Url(userContactDomainUrl());
	}

	public static final Url userSaveContactUrl() {
		return new Url(userSaveContactDomainUrl());
	}

	public static final Url orderDefaultsUrl() {
		return new Url(orderDefaultsDomainUrl());
	}

	public static final Url orderItemsUrl() {
		return new Url(orderItemsDomainUrl());
	}

	public static final Url orderSimpleUrl() {
		return new Url(orderSimpleDomainUrl());
	}

	public static final Url orderItemUrl() {
		return new Url(orderItemDomainUrl());
	}

	public static final Url orderPlaceUrl() {
		return new Url(orderPlaceDomainUrl());
	}

	public static final Url orderConfirmUrl() {
		return new Url(orderConfirmDomainUrl());
	}

	public static final Url orderOrderUrl() {
		return new Url(orderOrderDomainUrl());
	}

	public static final Url orderOrdersUrl() {
		return new Url(orderOrdersDomainUrl());
	}

	public static final Url orderUpdateSimpleUrl() {
		return new Url(orderUpdateSimpleDomainUrl());
	}

	public static final Url orderRemoveItemUrl() {
		return new Url(orderRemoveItemDomainUrl());
	}

	public static final Url orderPostUrl() {
		return new Url(orderPostDomainUrl());
	}

	public static final Url orderCreateProductUrl() {
		return new Url(orderCreateProductDomainUrl());
	}

	public static final Url productRemoveUrl() {
		return new Url(productRemoveDomainUrl());
	}

	public static final Url productPinUrl() {
		return new Url(productPinDomainUrl());
	}

	public static final Url productOnlineUrl() {
		return new Url(productOnlineDomainUrl());
	}

	public static final Url productListUrl() {
		return new Url(productListDomainUrl());
	}

	public static final Url productListClipsUrl() {
		return new Url(productListClipsDomainUrl());
	}

	public static final Url productApplyClipUrl() {
		return new Url(productApplyClipDomainUrl());
	}

	public static final Url productClipsUrl() {
		return new Url(productClipsDomainUrl());
	}

	public static final Url productInfoUrl() {
		return new Url(productInfoDomainUrl());
	}

	public static final Url getCommitmentInfoUrl() {
		return new Url(commitmentInfoDomainUrl());
	}

	public static final Url getShareInfoUrl() {
		return new Url(shareInfoDomainUrl());
	}

	public static final Url productRequestNoticeUrl() {
		return new Url(productRequestNoticeDomainUrl());
	}

	public static final Url productReceiveNoticeUrl() {
		return new Url(productReceiveNoticeDomainUrl());
	}

	public static final Url orderGroupOrdersUrl() {
		return new Url(orderGroupOrdersDomainUrl());
	}

	public static final Url productReferUrl() {
		return new Url(productReferDomainUrl());
	}

	public static final Url productAccounthistoryUrl() {
		// Wraps productAccountHistoryUrl(), which despite its name returns the String for
		// account/history.
		return new Url(productAccountHistoryUrl());
	}

	public static final Url productRecommendUrl() {
		return new Url(productRecommendDomainUrl());
	}

	public static final Url orderDeliveryGetUrl() {
		return new Url(orderDeliveryGetDomainUrl());
	}

	public static final Url orderDeliverySetUrl() {
		return new Url(orderDeliverySetDomainUrl());
	}

	public static final Url pushLogurl() {
		return new Url(domainLog() + "trace/push");
	}

	public static final Url traceOpUrl() {
		return new Url(domainLog() + "trace/op");
	}

	public static final Url collectPayurl() {
		return new Url(domainLog() + "trace/pay");
	}

	public static final Url traceActionUrl() {
		return new Url(domainLog() + "trace/action");
	}

	public static final Url traceLbsUrl() {
		return new Url(baseUrl() + "trace/lbs");
	}

	public static final Url orderShopsUrl() {
		return new Url(orderShopsDomainUrl());
	}

	public static final Url orderLikeUrl() {
		return new Url(orderLikeDomainUrl());
	}

	public static final Url orderUnlikeUrl() {
		return new Url(orderUnlikeDomainUrl());
	}

	public static final Url orderLikedUrl() {
		return new Url(orderLikedDomainUrl());
	}

	public static final Url orderStatusUrl() {
		return new Url(orderStatusDomainUrl());
	}

	public static final Url orderOpenMemberUrl() {
		return new Url(orderOpenMemberDomainUrl());
	}

	public static final Url orderJoinMemberUrl() {
		return new Url(orderJoinMemberDomainUrl());
	}

	public static final Url orderRemoveMemberUrl() {
		return new Url(orderRemoveMemberDomainUrl());
	}

	public static final Url orderMembersUrl() {
		return new Url(orderMembersDomainUrl());
	}

	public static final Url smsCheckUrl() {
		return new Url(smsCheckDomainUrl());
	}

	public static final Url myMembersUrl() {
		return new Url(myMembersDomainUrl());
	}

	public static final Url orderMemberStatusUrl() {
		return new Url(orderMemberStatusDomainUrl());
	}

	public static final Url orderMessageUrl() {
		return new Url(orderMessageDomainUrl());
	}

	public static final Url appPayUrl() {
		return new Url(appPayDomainUrl());
	}

	public static final Url orderGetPayParamsUrl() {
		return new Url(orderGetPayParamsDomainUrl());
	}

	public static final Url orderPayResultUrl() {
		return new Url(orderPayResultDomainUrl());
	}

	public static final Url grabGetPayParamsUrl() {
		return new Url(grabGetPayParamsDomainUrl());
	}

	public static final Url grabPayResultUrl() {
		return new Url(grabPayResultDomainUrl());
	}

	public static final Url grabWinDetailUrl() {
		return new Url(grabWinDetailDomainUrl());
	}

	public static final Url getGrabWinnerFloorUrl() {
		return new Url(getGrabWinnerFloorDomainUrl());
	}

	public static final Url doLikeToGrabWinnerUrl() {
		return new Url(doLikeToGrabWinnerDomainUrl());
	}

	public static final Url loadMoreGrabResultListDataUrl() {
		return new Url(loadMoreGrabResultListDataDomainUrl());
	}

	public static final Url refundApplyUrl() {
		return new Url(refundApplyDomainUrl());
	}

	public static final Url refundConfirmUrl() {
		return new Url(refundConfirmDomainUrl());
	}

	public static final Url refundDenyUrl() {
		return new Url(refundDenyDomainUrl());
	}

	public static final Url refundComplainUrl() {
		return new Url(refundComplainDomainUrl());
	}

	public static final Url orderCancelUrl() {
		return new Url(orderCancelDomainUrl());
	}

	public static final Url orderFinishUrl() {
		return new Url(orderFinishDomainUrl());
	}

	public static final Url getCancelReasons() {
		// These review and cancel-reason wrappers drop the Url suffix from their names but return
		// Url like the others.
		return new Url(cancelReasonsDomainUrl());
	}

	public static final Url addReview() {
		return new Url(addReviewDomainUrl());
	}

	public static final Url getReviews() {
		return new Url(getReviewsDomainUrl());
	}

	public static final Url removeReview() {
		return new Url(removeReviewDomainUrl());
	}

	public static final Url loadTopicListDataUrl() {
		// Topic list wrapper; it produces the same address as subjectList().
		return new Url(loadTopicListDataDomainUrl());
	}

	public static final Url searchSubjectDataUrl() {
		return new Url(searchSubjectDataDomainUrl());
	}

	public static final Url getSubjectJoinUsersUrl() {
		return new Url(getSubjectJoinUsersDomainUrl());
	}

	public static final Url accountInfoUrl() {
		return new Url(accountInfoDomainUrl());
	}

	public static final Url accountSetUrl() {
		return new Url(accountSetDomainUrl());
	}

	public static final Url accountSmsUrl() {
		return new Url(accountSmsDomainUrl());
	}

	public static final Url withdrawApplyUrl() {
		return new Url(withdrawApplyDomainUrl());
	}

	public static final Url withdrawListUrl() {
		return new Url(withdrawListDomainUrl());
	}

	public static final Url withdrawBanksUrl() {
		return new Url(withdrawBanksDomainUrl());
	}

	public static final Url orderSetOnlinePayUrl() {
		return new Url(orderSetOnlinePayDomainUrl());
	}

	public static final Url orderSetCashPayUrl() {
		return new Url(orderSetCashPayDomainUrl());
	}

	public static final Url orderGetDiscountUrl() {
		return new Url(orderGetDiscountDomainUrl());
	}

	public static final Url orderGetShareStatUrl() {
		return new Url(orderGetShareStatDomainUrl());
	}

	public static final Url spCatsUrl() {
		return new Url(spCatsDomainUrl());
	}

	public static final Url spListUrl() {
		return new Url(spListDomainUrl());
	}

	public static final Url spLikeUrl() {
		return new Url(spLikeDomainUrl());
	}

	public static final Url spUnlikeUrl() {
		return new Url(spUnlikeDomainUrl());
	}

	public static final Url spLikedUrl() {
		return new Url(spLikedDomainUrl());
	}

	public static final Url spStatusUrl() {
		return new Url(spStatusDomainUrl());
	}

	public static final Url orderUseUrl() {
		return new Url(orderUseDomainUrl());
	}

	public static final Url spInfoUrl() {
		return new Url(spInfoDomainUrl());
	}

	public static final Url portalRegionsUrl() {
		return new Url(portalRegionsDomainUrl());
	}

	public static final Url portalSetRegionUrl() {
		return new Url(portalSetRegionDomainUrl());
	}

	public static final Url portalStartupUrl() {
		return new Url(portalStartupDomainUrl());
	}

	public static final Url couponAddUrl() {
		return new Url(couponAddDomainUrl());
	}

	public static final Url couponMyUrl() {
		return new Url(couponMyDomainUrl());
	}

	public static final Url couponEditUrl() {
		return new Url(couponEditDomainUrl());
	}

	public static final Url couponRemoveUrl() {
		return new Url(couponRemoveDomainUrl());
	}

	public static final Url couponShopUrl() {
		return new Url(couponShopDomainUrl());
	}

	public static final Url couponGetUrl() {
		return new Url(couponGetDomainUrl());
	}

	public static final Url couponInstUrl() {
		return new Url(couponInstDomainUrl());
	}

	public static final Url couponUseUrl() {
		return new Url(couponUseDomainUrl());
	}

	public static final Url couponRemoveInstUrl() {
		return new Url(couponRemoveInstDomainUrl());
	}

	public static final Url couponUsersUrl() {
		return new Url(couponUsersDomainUrl());
	}

	public static final Url couponClipUrl() {
		return new Url(couponClipDomainUrl());
	}

	public static final Url couponInfoUrl() {
		return new Url(couponInfoDomainUrl());
	}

	public static final Url couponUpdateParamUrl() {
		return new Url(couponUpdateParamDomainUrl());
	}

	public static final Url traceSmsUrl() {
		return new Url(traceSmsDomainUrl());
	}

	public static final Url uploadQiniuUrl() {
		// Wraps the app api path upload/qiniu.
		return new Url(uploadQiniuDomainUrl());
	}

	public static final Url uploadRotateUrl() {
		return new Url(uploadRotateDomainUrl());
	}

	public static final Url scoreRulesUrl() {
		return new Url(scoreRulesDomainUrl());
	}

	public static final Url adUrl() {
		return new Url(adDomainUrl());
	}

	public static final Url issueUrl() {
		return new Url(issueDomainUrl());
	}

	public static final Url productClipUrl() {
		return new Url(productClipDomainUrl());
	}

	public static final Url groupClipUrl() {
		return new Url(groupClipDomainUrl());
	}

	public static final Url grabListUrl() {
		return new Url(grabListDomainUrl());
	}

	public static final Url grabWinnersUrl() {
		return new Url(grabWinnersDomainUrl());
	}

	public static final Url grabSettingsUrl() {
		return new Url(grabSettingsDomainUrl());
	}

	public static final Url grabSubscribeUrl() {
		return new Url(grabSubscribeDomainUrl());
	}

	public static final Url grabApplyUrl() {
		return new Url(grabApplyDomainUrl());
	}

	public static final Url appStreetUrl() {
		return new Url(appStreetDomainUrl());
	}

	public static final Url myGrabUrl() {
		return new Url(myGrabDomainUrl());
	}

	public static final Url articleGrabUrl() {
		return new Url(articleGrabDomainUrl());
	}

	public static final Url grabCancelUrl() {
		return new Url(grabCancelDomainUrl());
	}

	public static final Url hotKeywordUrl() {
		return new Url(hotKeywordDomainUrl());
	}

	public static final Url adViewUrl() {
		return new Url(adViewDomainUrl());
	}

	public static final Url feedViewUrl() {
		return new Url(feedViewDomainUrl());
	}

	public static final Url appAppDistrictInfoUrl() {
		return new Url(appAppDistrictInfoDomainUrl());
	}

	public static final Url secondHandPortalUrl() {
		return new Url(secondHandPortalDomainUrl());
	}

	public static final Url payPayInfoUrl() {
		return new Url(payPayInfoDomainUrl());
	}

	public static final Url payPayUrl() {
		return new Url(payPayDomainUrl());
	}

	public static final Url payReportPayResultUrl() {
		return new Url(payReportPayResultDomainUrl());
	}

	// genPushUrl
	public static Url genPushUrl() {
		// Each call wraps the current basePushUrl() in a new Url.
		return new Url(ZhiyueUrl.basePushUrl());
	}

	// genAudioUrl
	public static Url genAudioUrl(String audioId) {
		// Delegates to genAudioUrl0, so the String and Url forms carry the same query.
		return new Url(ZhiyueUrl.genAudioUrl0(audioId));
	}

	// audio url
	public static String genAudioUrl0(String audioId) {
		return baseAudioUrl() + "?audioId=" + audioId + "&type=mp3";
	}

	public static Url genArticleDetailFromId(String articleId, boolean returnComment, int sort) {
		// Wraps the String built by genArticleDetailUrl0FromId0 from the same three arguments.
		return new Url(genArticleDetailUrl0FromId0(articleId, returnComment, sort));
	}

	public static Url genArticleDetailFromItemId(String itemId, boolean returnComment, int sort) {
		// Same as above, but keyed by itemId through genArticleDetailUrl0FromItemId0.
		return new Url(genArticleDetailUrl0FromItemId0(itemId, returnComment, sort));
	}

	// construct article detail url by id
	public static String genArticleDetailUrl0FromId0(String articleId, boolean returnComment, int sort) {

		// The null start value is always replaced by one of the two branches below.
		String url = null;
		// When comments are requested, sort is added too: articleId "42", true, sort 1 gives
		// .../api/article/body?articleId=42&type=articleId&comments=1&sort=1. With false, the
		// result stops after type=articleId and sort is ignored.
		if (returnComment)
			url = ZhiyueUrl.baseArticleDetailUrl() + "?articleId=" + articleId + "&type=articleId&comments=1"
					+ "&sort=" + sort;
		else
			url = ZhiyueUrl.baseArticleDetailUrl() + "?articleId=" + articleId + "&type=articleId";

		return url;
	}

	public static String genArticleDetailUrl0FromItemId0(String itemId, boolean returnComment, int sort) {
		// Mirrors the id version with itemId as the key. For example, itemId "9", true, sort 0
		// gives .../api/article/body?itemId=9&type=articleId&comments=1&sort=0; with false, sort
		// is dropped.
		if (returnComment)
			return ZhiyueUrl.baseArticleDetailUrl() + "?itemId=" + itemId + "&type=articleId&comments=1" + "&sort="
					+ sort;
		return ZhiyueUrl.baseArticleDetailUrl() + "?itemId=" + itemId + "&type=articleId";
	}

	public static String genImageUrl0(String imageId, int width, int height) {
		if (imageId != null && imageId.contains("@"))
			return nativeImgUrl() + imageId + "/" + width + "x" + height;

		return qnBaseImgUrl() + imageId + "?imageView2/2/w/" + width + "/h/" + height;
	}

	public static String genImageUrl0(String imageId) {
		if (imageId != null && imageId.contains("@"))
			return nativeImgUrl() + imageId + "/0";

		// Ids without "@" are returned bare on the image host, with no processing query.
		return qnBaseImgUrl() + imageId;
	}

	// construct app column url
	public static String genAppColumnUrl(String clipId) {
		return ZhiyueUrl.extUrl() + clipId;
	}

	private static int MIN_URL_LENGTH = "http://".length();

	/**
	 * Immutable holder for a finished address string. It is a static nested class, so it can be
	 * created without a ZhiyueUrl instance, and it adds nothing but the getter.
	 */
	public static class Url {
		/**
		 * Final and set only in the constructor; the holder keeps the string it is given as is.
		 */
		final String url1;

		public Url(String url1) {
			this.url1 = url1;
		}

		/**
		 * @return the url1
		 */
		public String getUrl1() {
			return url1;
		}
	}

	/**
	 * 获取uri
	 */
	public static String getUri(String url) {
		// Input that fails the isNotBlank check, or is no longer than the seven-character prefix,
		// returns "" without searching. Because of &&, length() runs only after that check passes.
		if (StringUtils.isNotBlank(url) && url.length() > MIN_URL_LENGTH) {
			int begin = url.indexOf("/", MIN_URL_LENGTH);
			if (begin != -1 && begin < url.length()) {
				// The path ends at the first "?" after it, or at the end of the string when there
				// is no query.
				int end = url.indexOf("?", begin);
				if (end == -1)
					end = url.length();
				return url.substring(begin, end);
			} else {
				return "";
			}
		} else {
			return "";
		}
	}

	/**
	 * 获取第三方登录的地址
	 */
	public static String getSnsLoginUrl(String target, String appId, String deviceId) {
		return snsLoginBaseUrl() + target + "?uid=" + deviceId + "&app=" + appId;
	}

	/**
	 * 获得表情的url
	 */
	public static String getStickerUrl(Sticker sticker) {
		return stickerUrlBase() + sticker.getId() + "/" + sticker.getIcon();
	}

	/**
	 * 积分商城，商品推荐
	 */
	public static String getScoreMallRecommendUrl(String userId, int count, String appId) {
		return domainScoreMallApi() + "api/rest/products/recommend/" + userId + "/app/" + appId + "/limit/" + count;
	}

	public static String getScoreMallProductDetailUrl(String prefix, String productId, String token) {
		return domainScoreMall() + prefix + "?productId=" + productId + "&token=" + token;
	}

	public static final String categoriesDomainUrl() {
		// domainShopApi() ends in a slash, so categories follows directly; the per-id form below
		// adds "/" and the id.
		return domainShopApi() + "categories";
	}

	public static final Url listCategoriesUrl() {
		return new ZhiyueUrl.Url(categoriesDomainUrl());
	}

	public static final Url categoriesUrl(String category_id) {
		return new ZhiyueUrl.Url(categoriesDomainUrl() + "/" + category_id);
	}

	public static final Url providersUrl(String provider_id, String app_id) {
		return new ZhiyueUrl.Url(ZhiyueUrl.providersDomainUrl() + "/" + provider_id + "/app_id/" + app_id);
	}

	public static final Url providersCategoriesUrl(String provider_id) {
		// Sub-resources of one provider: .../providers/7/categories here and
		// .../providers/7/products in the next method.
		return new ZhiyueUrl.Url(ZhiyueUrl.providersDomainUrl() + "/" + provider_id + "/categories");
	}

	public static final Url providersProductsUrl(String provider_id) {
		return new ZhiyueUrl.Url(ZhiyueUrl.providersDomainUrl() + "/" + provider_id + "/products");
	}

	public static final String providersDomainUrl() {
		return domainShopApi() + "providers";
	}

	public static final Url providersUrl() {
		return new ZhiyueUrl.Url(ZhiyueUrl.providersDomainUrl());
	}

	// productUrl
	public static final Url productUrl(String product_id) {
		return new ZhiyueUrl.Url(ZhiyueUrl.productsDomainUrl() + "/" + product_id);
	}

	public static final String productsDomainUrl() {
		return domainShopApi() + "products";
	}

	public static final Url productsUrl() {
		return new ZhiyueUrl.Url(ZhiyueUrl.productsDomainUrl());
	}

	// productsReviewsDomainUrl
	public static final String productsReviewsDomainUrl(String productId) {
		return domainShopApi() + "products/" + productId + "/reviews";
	}

	public static final Url productsReviewsUrl(String productId) {
		return new ZhiyueUrl.Url(ZhiyueUrl.productsReviewsDomainUrl(productId));
	}

	// reviewsDomainUrl
	public static final String reviewsDomainUrl() {
		return domainShopApi() + "reviews";
	}

	public static final Url reviewsUrl() {
		return new ZhiyueUrl.Url(reviewsDomainUrl());
	}

	// accountOrdersDomainUrl
	public static final Url accountOrdersUrl(String order_id) {
		return new ZhiyueUrl.Url(ZhiyueUrl.accountOrdersDomainUrl() + "/" + order_id);
	}

	// accountProviderDomainUrl
	public static final String accountProviderDomainUrl() {
		return domainShopApi() + "account/provider";
	}

	public static final Url accountProviderUrl() {
		return new ZhiyueUrl.Url(ZhiyueUrl.accountProviderDomainUrl());
	}

	// accountDomainUrl
	public static final String accountDomainUrl() {
		return domainShopApi() + "account";
	}

	public static final Url accountUrl() {
		return new ZhiyueUrl.Url(ZhiyueUrl.accountDomainUrl());
	}

	// accountCategoriesDomainUrl
	public static final String accountCategoriesDomainUrl() {
		return domainShopApi() + "account/categories";
	}

	public static final Url accountCategoriesUrl() {
		return new ZhiyueUrl.Url(ZhiyueUrl.accountCategoriesDomainUrl());
	}

	public static final Url accountCategoriesUrl(String category_id) {
		// Unlike the list form above, the per-category form adds a trailing /app: category_id "3"
		// gives .../account/categories/3/app.
		return new ZhiyueUrl.Url(ZhiyueUrl.accountCategoriesDomainUrl() + "/" + category_id + "/app");
	}

	// accountProductsDomainUrl
	public static final String accountProductsDomainUrl() {
		return domainShopApi() + "account/products";
	}

	public static final Url accountProductsUrl() {
		return new ZhiyueUrl.Url(ZhiyueUrl.accountProductsDomainUrl());
	}

	public static final Url listFavorUrl() {
		return new Url(domainShopApi() + "account/favors");
	}

	// 卖家 - 进来订单的列表
	public static final String accountInOrdersDomainUrl() {
		// Seller-side incoming orders live under provider/, not account/; accountInOrders() below
		// returns the same string.
		return domainShopApi() + "provider/in_orders";
	}

	public static final Url accountInOrdersUrl() {
		return new ZhiyueUrl.Url(ZhiyueUrl.accountInOrdersDomainUrl());
	}

	public static final String accountOrdersDomainUrl() {
		return domainShopApi() + "account/orders";
	}

	// 服务订单
	public static final String accountServiceOrdersDomainUrl() {
		return domainShopApi() + "account/service_orders";
	}

	public static final Url accountServiceOrdersUrl() {
		return new ZhiyueUrl.Url(accountServiceOrdersDomainUrl());
	}

	public static final Url accountServiceOrdersUrl(String order_id) {
		return new ZhiyueUrl.Url(accountServiceOrdersDomainUrl() + "/" + order_id);
	}

	public static final Url accountServiceOrdersCancelUrl(String order_id) {
		return new ZhiyueUrl.Url(accountServiceOrdersDomainUrl() + "/" + order_id + "/cancel");
	}

	public static final Url productsUrl(String product_id) {
		// Same result as productUrl(String); the overload with no arguments returns the collection
		// address.
		return new ZhiyueUrl.Url(ZhiyueUrl.productsDomainUrl() + "/" + product_id);
	}

	// 喜爱产品
	public static final String productsCanLikeDomainUrl(String product_id) {
		// Like-check and do-like addresses for one product: products/{id}/can_like here and
		// products/{id}/do_like in the next pair.
		return domainShopApi() + "products/" + product_id + "/can_like";
	}

	public static final Url productsCanLikeUrl(String product_id) {
		return new ZhiyueUrl.Url(productsCanLikeDomainUrl(product_id));
	}

	public static final String productsDoLikeDomainUrl(String product_id) {
		return domainShopApi() + "products/" + product_id + "/do_like";
	}

	public static final Url productsDoLikeUrl(String product_id) {
		return new ZhiyueUrl.Url(productsDoLikeDomainUrl(product_id));
	}

	public static final String accountReviewsDomainUrl() {
		return domainShopApi() + "account/reviews";
	}

	public static final String accountInOrders() {
		// Returns the same string as accountInOrdersDomainUrl(); accountAcceptInOrder builds on
		// this one.
		return domainShopApi() + "provider/in_orders";
	}

	public static final Url accountReviewsUrl() {
		return new ZhiyueUrl.Url(accountReviewsDomainUrl());
	}

	public static final Url accountReviewsUrl(String review_id) {
		return new ZhiyueUrl.Url(accountReviewsDomainUrl() + "/" + review_id);
	}

	public static final Url accountAcceptInOrder(String order_id, String accept_key) {
		return new ZhiyueUrl.Url(accountInOrders() + "/" + order_id + "/accept?accept_key=" + accept_key);
	}

	public static final Url accountInOrdersUrl(String order_id) {
		return new ZhiyueUrl.Url(accountInOrdersDomainUrl() + "/" + order_id);
	}

	public static final String tokenInShopDomainUrl() {
		return domainSslApi() + "token";
	}

	public static final Url tokenInShopUrl() {
		return new ZhiyueUrl.Url(ZhiyueUrl.tokenInShopDomainUrl());
	}

	// accountAddressesDomainUrl
	public static final String accountAddressesDomainUrl() {
		return domainShopApi() + "account/addresses";
	}

	// accountAddressesUrl
	public static final Url accountAddressesUrl() {
		return new ZhiyueUrl.Url(ZhiyueUrl.accountAddressesDomainUrl());
	}

	// accountAddressesUrl
	public static final Url accountAddressesUrl(String id) {
		// id "4" gives .../account/addresses/4; the default variant below adds /default to the
		// same path.
		return new ZhiyueUrl.Url(ZhiyueUrl.accountAddressesDomainUrl() + "/" + id);
	}

	// accountAddressesDefaultUrl
	public static final Url accountAddressesDefaultUrl(String id) {
		return new ZhiyueUrl.Url(ZhiyueUrl.accountAddressesDomainUrl() + "/" + id + "/default");
	}

	// addressesAreasDomainUrl
	public static final String addressesAreasDomainUrl() {
		// addresses/areas sits at the shop root, not under account/.
		return domainShopApi() + "addresses/areas";
	}

	public static final Url addressesAreasUrl() {
		return new ZhiyueUrl.Url(ZhiyueUrl.addressesAreasDomainUrl());
	}

	// productsCanFavorDomainUrl
	public static final String productsCanFavorDomainUrl(String id) {
		// The favor trio can_favor, do_favor and undo_favor all take the product id as a path
		// segment after products/.
		return domainShopApi() + "products/" + id + "/can_favor";
	}

	public static final Url productsCanFavorUrl(String id) {
		return new ZhiyueUrl.Url(ZhiyueUrl.productsCanFavorDomainUrl(id));
	}

	// productsDoFavorDomainUrl
	public static final String productsDoFavorDomainUrl(String id) {
		return domainShopApi() + "products/" + id + "/do_favor";
	}

	public static final Url productsDoFavorUrl(String id) {
		return new ZhiyueUrl.Url(ZhiyueUrl.productsDoFavorDomainUrl(id));
	}

	// productsUndoFavorDomainUrl
	public static final String productsUndoFavorDomainUrl(String id) {
		return domainShopApi() + "products/" + id + "/undo_favor";
	}

	public static final Url productsUndoFavorUrl(String id) {
		return new ZhiyueUrl.Url(ZhiyueUrl.productsUndoFavorDomainUrl(id));
	}

	// accountFavorsInvalid
	public static final Url accountFavorsInvalid() {
		return new Url(domainShopApi() + "account/favors/invalid");
	}

	// 合作商家
	public static final String serviceProductsDomainUrl() {
		return domainShopApi() + "service_products";
	}

	public static final Url serviceProductsUrl() {
		return new ZhiyueUrl.Url(ZhiyueUrl.serviceProductsDomainUrl());
	}

	public static final Url serviceProductsUrl(String product_id) {
		return new ZhiyueUrl.Url(ZhiyueUrl.serviceProductsDomainUrl() + "/" + product_id);
	}

	public static final Url theme() {
		return new ZhiyueUrl.Url(ZhiyueUrl.domainShopApi() + "theme");
	}

	// 置顶帖所有的类型
	public static final String secondHandAllTypesDomainUrl() {
		return baseUrl() + "secondHand/getAllSecondHandTypes";
	}

	public static final Url secondHandAllTypesUrl() {
		return new ZhiyueUrl.Url(ZhiyueUrl.secondHandAllTypesDomainUrl());
	}

	public static final Url callHomeHeader(String appId) {
		String url = ZhiyueUrl.domainShopApi() + "home/" + appId + "/header";
		return new ZhiyueUrl.Url(url);
	}

	public static final Url callHomeSpecial(String appId) {
		String url = ZhiyueUrl.domainShopApi() + "home/" + appId + "/special";
		return new ZhiyueUrl.Url(url);
	}

	public static final Url callHomeTopic(String appId, int curPage, int perPage) {
		String url = ZhiyueUrl.domainShopApi() + "home/" + appId + "/topic" + "/?cur_page=" + curPage + "&per_page="
				+ perPage;
		return new ZhiyueUrl.Url(url);
	}

	// 个人中心-置顶帖
	public static final String userMySecondHandDomainUrl() {
		// user/mySecondHand on the main api host; userMySecondHandUrl() wraps it.
		return baseUrl() + "user/mySecondHand";
	}
	// 个人中心-我的基本信息
	public static final String userBasicDomainUrl() {
		return baseUrl() + "user/basic";
	}

	public static final Url userMySecondHandUrl() {
		return new ZhiyueUrl.Url(ZhiyueUrl.userMySecondHandDomainUrl());
	}

	// 浏览我的用户
	public static final String userWhoViewMeDomainUrl() {
		// user/whoViewMe on the main api host; userWhoViewMeUrl() wraps it.
		return baseUrl() + "user/whoViewMe";
	}

	public static final Url userWhoViewMeUrl() {
		return new ZhiyueUrl.Url(ZhiyueUrl.userWhoViewMeDomainUrl());
	}

	// 发现
	public static final String clipTagsDomainUrl() {
		// clip/tags on the main api host, wrapped by clipTagsUrl().
		return baseUrl() + "clip/tags";
	}

	public static final Url clipTagsUrl() {
		return new ZhiyueUrl.Url(ZhiyueUrl.clipTagsDomainUrl());
	}

}
