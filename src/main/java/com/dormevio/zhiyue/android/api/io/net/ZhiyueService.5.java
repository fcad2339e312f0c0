package com.dormevio.zhiyue.android.api.io.net;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.VoActionResult;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.model.meta.ad.AdItemMetas;
import com.dormevio.zhiyue.android.model.meta.article.ArticleIssue;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponClipMetas;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMetas;
import com.dormevio.zhiyue.android.model.meta.grab.GrabActionMessage;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinBoardMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinDetailMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerFloorMeta;
import com.dormevio.zhiyue.android.model.meta.image.QiniuMeta;
import com.dormevio.zhiyue.android.model.meta.order.AccountInfoMeta;
import com.dormevio.zhiyue.android.model.meta.order.BankInfoMeta;
import com.dormevio.zhiyue.android.model.meta.order.DiscountMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderPayParams;
import com.dormevio.zhiyue.android.model.meta.order.OrderWithdrawMetas;
import com.dormevio.zhiyue.android.model.meta.order.ProductClipMetas;
import com.dormevio.zhiyue.android.model.meta.order.ShareStatMeta;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegions;
import com.dormevio.zhiyue.android.model.meta.region.PortalStartup;
import com.dormevio.zhiyue.android.model.meta.sp.SpItem;
import com.dormevio.zhiyue.android.utils.http.ContentFetcher;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBeans;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;

/**
 * Thin client over the HTTP API: each method builds form parameters with HttpParamFactory, fetches
 * from a ZhiyueUrl endpoint through contentFetcher, and parses the reply with metaParser. Methods
 * differ in what they return when the fetch yields null content, so callers must check each
 * method's fallback rather than assume one rule.
 */
public class ZhiyueService {
    /**
     * One parser instance is shared by every call on this service.
     */
    final MetaParser metaParser = new MetaParser(jsonParser);
    final ContentFetcher contentFetcher;

    /**
     * Returns null when there is no content, so callers must handle a null AccountInfoMeta.
     */
    public AccountInfoMeta withdrawApply(String itemId, Float amount, String password) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildWithdrawApply(itemId, amount, password);
        String content = contentFetcher.getContent(ZhiyueUrl.withdrawApplyUrl(), params);
        return content != null ? metaParser.toAccountInfoMeta(content) : null;
    }

    public OrderWithdrawMetas withdrawList(String itemId, int status, String offset, String size) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildItemIdStatusOffsetSize(itemId, status, offset, size);
        String content = contentFetcher.getContent(ZhiyueUrl.withdrawListUrl(), params);
        return content != null ? metaParser.toOrderWithdrawMetas(content) : null;
    }

    /**
     * Null content yields a new empty list rather than null, so callers can iterate the result
     * directly.
     */
    public List<BankInfoMeta> withdrawBanks() throws HttpException, DataParserException {
        String content = contentFetcher.getContent(ZhiyueUrl.withdrawBanksUrl(), null);
        return content != null ? metaParser.toWithdrawBanks(content) : new ArrayList<BankInfoMeta>();
    }

    /**
     * When there is no content, this returns ActionMessage(-1, "") rather than the no-argument
     * ActionMessage used by the sp and coupon calls. Callers can tell a missing reply apart by the
     * -1 code.
     */
    public ActionMessage orderSetOnlinePay(String itemId, boolean enable) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildItemIdEnable(itemId, enable);
        String content = contentFetcher.getContent(ZhiyueUrl.orderSetOnlinePayUrl(), params);
        return content != null ? new ActionMessage(metaParser.toActionResult(content)) : new ActionMessage(-1, "");
    }

    /**
     * Same fallback as orderSetOnlinePay: a missing reply maps to code -1 with an empty message.
     */
    public ActionMessage orderSetCashPay(String itemId, boolean enable) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildItemIdEnable(itemId, enable);
        String content = contentFetcher.getContent(ZhiyueUrl.orderSetCashPayUrl(), params);
        return content != null ? new ActionMessage(metaParser.toActionResult(content)) : new ActionMessage(-1, "");
    }

    /**
     * Unlike its neighbours, this passes content to the parser without a null check. Whatever
     * toActionResult does with null content is what the caller gets.
     */
    public VoActionResult grabSubscribe(String grabId) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildId(grabId);
        String content = contentFetcher.getContent(ZhiyueUrl.grabSubscribeUrl(), params);
        return metaParser.toActionResult(content);
    }

    public DiscountMeta orderGetDiscount(String productId, String code, int amount) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildProductIdCodeAmount(productId,code,amount);
        String content = contentFetcher.getContent(ZhiyueUrl.orderGetDiscountUrl(),params);
        return content != null ? metaParser.toDiscountMeta(content) : null;
    }

    public ShareStatMeta orderGetShareStat(String productId) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildProductId(productId);
        String content = contentFetcher.getContent(ZhiyueUrl.orderGetShareStatUrl(),params);
        return content != null ? metaParser.toShareStatMeta(content) : null;
    }

    /**
     * Returns the raw reply text, which may be null. An empty parameter list is sent rather than
     * null, unlike withdrawBanks.
     */
    public String getSpCats() throws HttpException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        return contentFetcher.getContent(ZhiyueUrl.spCatsUrl(),params);
    }

    /**
     * Raw text is returned unparsed; the caller does its own parsing and null handling.
     */
    public String getSpList(String id, String offset, String size) throws HttpException {
        List<NameValuePair> params=HttpParamFactory.buildIdOffsetSize(id,offset,size);
        return contentFetcher.getContent(ZhiyueUrl.spListUrl(),params);
    }

    /**
     * With no content, this returns a default ActionMessage built by the no-argument constructor.
     */
    public ActionMessage spLike(String id) throws HttpException, DataParserException {
        List<NameValuePair> param = HttpParamFactory.buildId(id);
        String content = contentFetcher.getContent(ZhiyueUrl.spLikeUrl(),param);
        return content!=null ? new ActionMessage(metaParser.toActionResult(content)) : new ActionMessage();
    }
    public ActionMessage spUnlike(String id) throws HttpException, DataParserException {
        List<NameValuePair> param = HttpParamFactory.buildId(id);
        String content = contentFetcher.getContent(ZhiyueUrl.spUnlikeUrl(),param);
        return content!=null ? new ActionMessage(metaParser.toActionResult(content)) : new ActionMessage();
    }

    public String getSpLikeList(String offset, String size) throws HttpException {
        List<NameValuePair> params=HttpParamFactory.buildOffsetSize(offset,size);
        return contentFetcher.getContent(ZhiyueUrl.spLikedUrl(), params);
    }

    /**
     * All ids travel in one request, built by HttpParamFactory.buildIdList.
     */
    public String getSpLikeStatus(List<String> ids) throws HttpException {
        List<NameValuePair> params=HttpParamFactory.buildIdList(ids);
        return contentFetcher.getContent(ZhiyueUrl.spStatusUrl(),params);
    }

    /**
     * A missing reply gives an empty PortalRegions, never null.
     */
    public PortalRegions getPortalRegions(
            String appId, String deviceId, String lbs, String offset, String size) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildAppIdOffsetSize(appId, deviceId, lbs, offset, size);
        String content = contentFetcher.getContent(ZhiyueUrl.portalRegionsUrl(),params);
        return content != null ? metaParser.toPortalRegions(content) : new PortalRegions();
    }

    /**
     * Same fallback as getPortalRegions, but this call hits the search endpoint and adds the
     * search key.
     */
    public PortalRegions searchPortalRegions(
            String key, String appId, String deviceId, String lbs, String offset, String size) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildSearchRegion(key, appId, deviceId, lbs, offset, size);
        String content = contentFetcher.getContent(ZhiyueUrl.portalSearchRegionDomainUrl(), params);
        return content != null ? metaParser.toPortalRegions(content) : new PortalRegions();
    }

    /**
     * A missing reply gives a new, empty PortalRegion.
     */
    public PortalRegion portalSetRegion(String regionId) throws HttpException, DataParserException {
        List<NameValuePair> param = HttpParamFactory.buildRegion(regionId);
        String content = contentFetcher.getContent(ZhiyueUrl.portalSetRegionUrl(),param);
        return content != null ? metaParser.toPortalRegion(content) : new PortalRegion();
    }
    /**
     * A missing reply gives a new, empty PortalStartup.
     */
    public PortalStartup portalStartup(String pArg) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildPortalStartup(pArg);
        String content = contentFetcher.getContent(ZhiyueUrl.portalStartupUrl(),params);
        return content != null ? metaParser.toPortalStartup(content) : new PortalStartup();
    }

    /**
     * Converts one coupon reply into a CouponItemMeta. Null content gives an empty CouponItemMeta
     * instead of null, so callers never need a null check here. The client start and end times are
     * refreshed on the fallback object too, so every returned item has gone through the same
     * refresh.
     */
    private CouponItemMeta transToCouponItemMeta(String content) throws DataParserException {
        CouponItemMeta item = content != null ? metaParser.toCouponItemMeta(content) : new CouponItemMeta();
        // Both refreshes run after parsing because they act on the fields the parser has just
        // filled; calling them before would act on an unfilled object.
        item.reFreshClientStartTime();
        item.reFreshClientEndTime();
        return item;
    }

    /**
     * List form of transToCouponItemMeta. Null content yields a CouponItemMetas built with a null
     * list. The guard then skips the loop, so that result comes back with no refresh applied.
     */
    private CouponItemMetas transToCouponItemMetas(String content) throws DataParserException {
        CouponItemMetas couponItemMetas = content != null ? metaParser.toCouponItemMetas(content) : new CouponItemMetas(null);
        List<CouponItemMeta> items = couponItemMetas.getItems();
        // The list may be null, either from the fallback or from a reply without items, so the
        // size check alone is not enough.
        if (items != null && items.size() > 0) {
            for (CouponItemMeta item : items) {
                item.reFreshClientStartTime();
                item.reFreshClientEndTime();
            }
        }
        return couponItemMetas;
    }

    /**
     * Same rule as transToCouponItemMetas, applied to clip results. A null or empty item list
     * returns the object unchanged.
     */
    private CouponClipMetas transToCouponClipMetas(String content) throws DataParserException {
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

    /**
     * The server's echo of the created coupon goes through transToCouponItemMeta, so the client
     * times are refreshed before the caller sees it.
     */
    public CouponItemMeta createCoupon(String shopItemId, String title, String images, String desc, String from, String to,
                                       int total, String startTime) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildCreateCoupon(shopItemId, title, images, desc, from, to, total, startTime);
        String content = contentFetcher.getContent(ZhiyueUrl.couponAddUrl(), params);
        return transToCouponItemMeta(content);
    }

    /**
     * Unlike createCoupon, no start time is sent here. The reply is normalised the same way.
     */
    public CouponItemMeta updateCoupon(String couponId, String title, String images, String desc, String from, String to, int total)
            throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildUpdateCoupon(couponId, title, images, desc, from, to, total);
        String content = contentFetcher.getContent(ZhiyueUrl.couponEditUrl(), params);
        return transToCouponItemMeta(content);
    }

    /**
     * A missing reply gives a default ActionMessage.
     */
    public ActionMessage removeCoupon(String couponId) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildCouponId(couponId);
        String content = contentFetcher.getContent(ZhiyueUrl.couponRemoveUrl(), params);
        return content != null ? new ActionMessage(metaParser.toActionResult(content)) : new ActionMessage();
    }

    public CouponItemMetas getCouponItems(String shopItemId, int status) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildItemIdStatus(shopItemId, status);
        String content = contentFetcher.getContent(ZhiyueUrl.couponShopUrl(), params);
        return transToCouponItemMetas(content);
    }

    public CouponItemMetas getCouponUsers(String couponId, String offset, String size) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildCouponIdOffsetSize(couponId, offset, size);
        String content = contentFetcher.getContent(ZhiyueUrl.couponUsersUrl(), params);
        return transToCouponItemMetas(content);
    }

    /**
     * Returns raw reply text, possibly null, without coupon time refreshing. Callers that parse it
     * handle the refresh themselves.
     */
    public String getCouponMy(int status, String offset) throws HttpException {
        List<NameValuePair> params = HttpParamFactory.buildStatusOffset(status, offset);
        String content = contentFetcher.getContent(ZhiyueUrl.couponMyUrl(), params);
        return content;
    }

    /**
     * The value from getSec() is added to the parameters along with the coupon id and coordinates.
     */
    public CouponItemMeta getCouponForCustomer(String couponId, String lat, String lng) throws HttpException, DataParserException {
        // getSec() is evaluated at call time, so every request carries a freshly computed value.
        List<NameValuePair> params = HttpParamFactory.buildGetCoupon(couponId, lat, lng, getSec());
        String content = contentFetcher.getContent(ZhiyueUrl.couponGetUrl(), params);
        return transToCouponItemMeta(content);
    }

    /**
     * Both this and previewCoupon identify the coupon instance by number through buildNum. Only
     * the endpoint differs.
     */
    public CouponItemMeta removeCouponForCustomer(String couponNum) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildNum(couponNum);
        String content = contentFetcher.getContent(ZhiyueUrl.couponRemoveInstUrl(), params);
        return transToCouponItemMeta(content);
    }

    public CouponItemMeta previewCoupon(String couponNum) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildNum(couponNum);
        String content = contentFetcher.getContent(ZhiyueUrl.couponInstUrl(), params);
        return transToCouponItemMeta(content);
    }

    /**
     * The parameters pair the order number with getSec(), the same as verifyCoupon. A missing
     * reply gives an empty OrderOrderMeta.
     */
    public OrderOrderMeta previewOrder(String orderNum) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildNumSec(orderNum, getSec());
        String content = contentFetcher.getContent(ZhiyueUrl.orderUseUrl(), params);
        return content != null ? metaParser.toOrderOrderMeta(content) : new OrderOrderMeta();
    }

    public SpItem getSpShopInfo(String spId) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildSpInfo(spId);
        String content = contentFetcher.getContent(ZhiyueUrl.spInfoUrl(), params);
        return content != null ? metaParser.toSpItem(content) : new SpItem();
    }

    /**
     * The parameters pair the number with getSec(), as previewOrder does, while the reply is
     * normalised like the other coupon calls.
     */
    public CouponItemMeta verifyCoupon(String couponNum) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildNumSec(couponNum, getSec());
        String content = contentFetcher.getContent(ZhiyueUrl.couponUseUrl(), params);
        return transToCouponItemMeta(content);
    }

    /**
     * Clip replies go through transToCouponClipMetas, so every listed coupon has its client times
     * refreshed.
     */
    public CouponClipMetas getCouponClip(String clip, String tagId, String offset, String size) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildClipTagOffsetSize(clip, tagId, offset, size);
        String content = contentFetcher.getContent(ZhiyueUrl.couponClipUrl(), params);
        return transToCouponClipMetas(content);
    }

    public CouponItemMeta getCouponInfo(String couponId) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildId(couponId);
        String content = contentFetcher.getContent(ZhiyueUrl.couponInfoUrl(), params);
        return transToCouponItemMeta(content);
    }

    /**
     * A single key/value pair updates one coupon field. The updated coupon is returned,
     * normalised.
     */
    public CouponItemMeta updateCouponParam(String couponId, String key, String val) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildUpdateCouponParam(couponId, key, val);
        String content = contentFetcher.getContent(ZhiyueUrl.couponUpdateParamUrl(), params);
        return transToCouponItemMeta(content);
    }

    /**
     * An empty parameter list is sent. A missing reply yields an empty QiniuMeta.
     */
    public QiniuMeta getQiniuInfo() throws HttpException, DataParserException {
        String content = contentFetcher.getContent(ZhiyueUrl.uploadQiniuUrl(), new ArrayList<NameValuePair>());
        return content != null ? metaParser.toQiniuMeta(content) : new QiniuMeta();
    }

    public ActionMessage uploadRotate(String id, String degree, String newId) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildRotate(id, degree, newId);
        String content = contentFetcher.getContent(ZhiyueUrl.uploadRotateUrl(), params);
        return content != null ? new ActionMessage(metaParser.toActionResult(content)) : new ActionMessage();
    }

    /**
     * Raw text is returned, possibly null.
     */
    public String getScoreRules() throws HttpException {
        String content = contentFetcher.getContent(ZhiyueUrl.scoreRulesUrl(), new ArrayList<NameValuePair>());
        return content;
    }

    /**
     * A missing reply gives an empty AdItemMetas.
     */
    public AdItemMetas getAd() throws HttpException, DataParserException {
        String content = contentFetcher.getContent(ZhiyueUrl.adUrl(), new ArrayList<NameValuePair>());
        return content != null ? metaParser.toAdItemMetas(content) : new AdItemMetas();
    }

    /**
     * A missing reply gives an empty ArticleIssue.
     */
    public ArticleIssue getIssue(String itemId) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildItemId(itemId);
        String content = contentFetcher.getContent(ZhiyueUrl.issueUrl(), params);
        return content != null ? metaParser.toArticleIssue(content) : new ArticleIssue();
    }

    /**
     * A missing reply gives an empty OrderPayParams, so callers must check its fields rather than
     * test for null.
     */
    public OrderPayParams getPayParams(String orderId, String payMethodId, String orderType) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildOrderPayMethod(orderId, payMethodId, orderType);
        String content = contentFetcher.getContent(ZhiyueUrl.orderGetPayParamsUrl(), params);
        return content != null ? metaParser.toOrderPayParams(content) : new OrderPayParams();
    }

    /**
     * The reply is parsed straight into an ActionMessage with toActionMessage. This differs from
     * the calls that wrap toActionResult.
     */
    public ActionMessage orderPayResult(String orderId, String payMethodId, String orderType) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildOrderPayMethodResult(orderId, payMethodId, orderType);
        String content = contentFetcher.getContent(ZhiyueUrl.orderPayResultUrl(), params);
        return content != null ? metaParser.toActionMessage(content) : new ActionMessage();
    }

    /**
     * Grab counterpart of getPayParams. It shares the same result type and the same empty
     * fallback.
     */
    public OrderPayParams getGrabPayParams(String grabId, String payMethodId) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildGrabPayMethod(grabId, payMethodId);
        String content = contentFetcher.getContent(ZhiyueUrl.grabGetPayParamsUrl(), params);
        return content != null ? metaParser.toOrderPayParams(content) : new OrderPayParams();
    }

    /**
     * A missing reply gives an empty GrabActionMessage.
     */
    public GrabActionMessage grabPayResult(String grabId, String payMethodId) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildGrabPayMethodResult(grabId, payMethodId);
        String content = contentFetcher.getContent(ZhiyueUrl.grabPayResultUrl(), params);
        return content != null ? metaParser.toGrabActionMessage(content) : new GrabActionMessage();
    }

    /**
     * Returns null when there is no content.
     */
    public GrabWinDetailMeta grabWinDetail(String id, String itemId) throws HttpException, DataParserException {
        List<NameValuePair> param = HttpParamFactory.buildIdAndItemId(id, itemId);
        String content = contentFetcher.getContent(ZhiyueUrl.grabWinDetailUrl(), param);
        return content != null ? metaParser.toGrabWinDetailMeta(content) : null;
    }

    /**
     * Returns null rather than an empty list when there is no content, so callers must null-check
     * before iterating.
     */
    public List<GrabWinnerFloorMeta> getGrabWinnerFloorMetaList(String id) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildId(id);
        String content = contentFetcher.getContent(ZhiyueUrl.getGrabWinnerFloorUrl(), params);
        return content != null ? metaParser.toGrabWinnerFloorMetaList(content) : null;
    }

    public ActionMessage doLikeToGrabWinner(String id, String type, String userId, String action) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildDoLikeToGrabWinner(id, type, userId, action);
        String content = contentFetcher.getContent(ZhiyueUrl.doLikeToGrabWinnerUrl(), params);
        return content != null ? metaParser.toActionMessage(content) : new ActionMessage();
    }

    /**
     * A missing reply gives an empty GrabWinBoardMeta.
     */
    public GrabWinBoardMeta loadMoreGrabResultListData(String id, String type, String offset, String size) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildLoadMoreGrabResultListData(id, type, offset, size);
        String content = contentFetcher.getContent(ZhiyueUrl.loadMoreGrabResultListDataUrl(), params);
        return content != null ? metaParser.toGrabWinBoardMeta(content) : new GrabWinBoardMeta();
    }

    /**
     * The reply is converted by transToProductClipMetas, which receives the content even when it
     * is null.
     */
    public ProductClipMetas getProductClip(String clip, String order, String lbs, String offset, String size, String productType, String nextStatus) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildClipOrderLbsOffsetSize(clip, order, lbs, offset, size, productType, nextStatus);
        String content = contentFetcher.getContent(ZhiyueUrl.productClipUrl(), params);
        return transToProductClipMetas(content);
    }

    /**
     * No null check is made here: the content goes straight to toTopicListBeans, and its handling
     * of null decides the result.
     */
    public TopicListBeans loadTopicListData(String offset, String size) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildTopicListData(offset, size);
        String content = contentFetcher.getContent(ZhiyueUrl.loadTopicListDataUrl(), params);
        return metaParser.toTopicListBeans(content);
    }

    /**
     * Same parsing path as loadTopicListData, but against the search endpoint, with the keyword
     * added.
     */
    public TopicListBeans searchSubjectData(final String keyword, final String offset, final String size) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildSearchSubjectData(keyword, offset, size);
        String content = contentFetcher.getContent(ZhiyueUrl.searchSubjectDataUrl(), params);
        return metaParser.toTopicListBeans(content);
    }

    /**
     * Shares its conversion with getProductClip through transToProductClipMetas.
     */
    public ProductClipMetas getGroupClip(String clip, String status, String offset, String size) throws HttpException, DataParserException {
        List<NameValuePair> params = HttpParamFactory.buildClipGroupOffsetSize(clip, status, offset, size);
        String content = contentFetcher.getContent(ZhiyueUrl.groupClipUrl(), params);
        return transToProductClipMetas(content);
    }

}
