/*
 * Turns a tapped notification's JSON into a screen jump. process parses the JSON into a PushVO,
 * maps its type code to a NoticeType and dispatches on it. Articles open directly, and order and
 * group-product notices open their detail screens. Chat, system, comment-reply, coupon, sign-in
 * and contribution notices first pass a login check, whose outcome goes to the supplied callback.
 * Subclasses supply gotoArticle, which receives a card built from loaded article data.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import android.app.Activity;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.service.ArticleInfoLoader;
import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.order.OrderPlacedDetailActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderProductDetailInfoActivity;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;

/**
 * 通知气泡点击事件
 */
public abstract class AttachedEventProcess {

    MetaParser metaParser;
    ZhiyueApplication application;

    Activity activity;

    /**
     * Gets the PushVO at once when the user is signed in and not anonymous, and is handed to
     * VenderLoader otherwise.
     */
    VenderLoader.AnonymousCheckCallback2 checkCallback2;

    public AttachedEventProcess(MetaParser metaParser,
                                Activity activity, ZhiyueApplication application, VenderLoader.AnonymousCheckCallback2 checkCallback2) {
        super();
        this.metaParser = metaParser;
        this.application = application;
        this.activity = activity;
        this.checkCallback2 = checkCallback2;
    }

    /**
     * 通知气泡点击事件(根据【noticeType】跳转到对应的界面)
     */
    public void process(String noticeJson) {

        // Each guard below returns with no feedback: a parse error, a null result, or a type code
        // NoticeType cannot map all end the tap here, as does any type without a case in the
        // switch.
        PushVO pushVO = null;
        try {
            pushVO = metaParser.toPushVo(noticeJson);
        } catch (DataParserException e) {
            return;
        }

        if (pushVO == null) {
            return;
        }

        NoticeType type = NoticeType.getNoticeType(pushVO.getType());
        if (null == type) {
            return;
        }

        switch (type) {
            case ARTICLE:
                ArticleJumper articleJumper = new ArticleJumper(activity);
                // The push's aid is passed as a decimal string; the false and 1 arguments go to
                // ArticleJumper unchanged.
                articleJumper.gotoArticleAction(String.valueOf(pushVO.getAid()), false, 1);
                break;
            case CHATTING:
                gotoChatting(pushVO);
                break;
            case SYSTEM_MESSAGE:
                gotoUserCenter(pushVO);
                break;
            case SYSTEM_COMMENT_REPLY:
                gotoUserCenter(pushVO);
                break;
            case COUPON: // 红包
                gotoUserCenter(pushVO);
                break;
            case SIGN_IN_NOTICE: // 签到提醒通知
                gotoUserCenter(pushVO);
                break;
            case CONTRIB:
                gotoContrib(pushVO);
                break;
            case ORDER: // 买家订单提醒
                // The second argument marks the side: "1" for a buyer's order and "0" for a
                // seller's, so a SHOPER push with aid 42 opens order "42" with type "0".
                gotoOrder(pushVO, "1");
                break;
            case SHOPER: // 卖家订单提醒
                gotoOrder(pushVO, "0");
                break;
            case GROUP_PRODUCT_NOTICE: // 拼团活动订单
                gotoProduct(pushVO);
                break;

        }
    }

    private void gotoContrib(PushVO push) {
        gotoCheckVender(push);
    }

    private void gotoUserCenter(PushVO push) {
        gotoCheckVender(push);
    }

    /**
     * [检查登录后到聊天界面]
     */
    private void gotoChatting(PushVO push) {
        gotoCheckVender(push);
    }

    // 订单 1：买家订单 0：卖家订单
    private void gotoOrder(PushVO pushMsg, String type) {
        String orderId = Long.toString(pushMsg.getAid());
        if (StringUtils.isNotBlank(orderId)) {
            OrderPlacedDetailActivity.start(activity, orderId, type);
        }
    }

    private void gotoProduct(PushVO pushMsg) {
        String productId = Long.toString(pushMsg.getAid());
        if (StringUtils.isNotBlank(productId)) {
            OrderProductDetailInfoActivity.start(activity, productId, false, false);

        }
    }

    /**
     * A signed-in, non-anonymous user gets onNotAnonymous(push) immediately. Otherwise
     * VenderLoader.checkAnonymous runs with the same callback, null as its fourth argument and the
     * application's two navigation flags.
     */
    private void gotoCheckVender(final PushVO push) {
        ZhiyueModel zhiyueModel = application.getZhiyueModel();
        User user = zhiyueModel.getUser();
        if (user != null && !user.isAnonymous()) {
            checkCallback2.onNotAnonymous(push);
        } else {
            VenderLoader.checkAnonymous(zhiyueModel, activity, checkCallback2, null, application.isNav(),
                    application.isFixNav());
        }
    }

    /**
     * ArticleInfoLoader loads the detail from the JSON, and ArticleBuilder turns it into an
     * Article sized to the model's maximum image width. The result is wrapped as an ARTICLE card
     * and handed to the abstract gotoArticle; a null at either step ends quietly.
     */
    private void gotoArticle(String noticeJson) {
        VoArticleDetail articleDetail = null;
        try {
            ArticleInfoLoader articleInfoLoader = new ArticleInfoLoader(application.getZhiyueModel());
            articleDetail = articleInfoLoader.loadArticle(noticeJson);
            if (articleDetail == null) {
                return;
            }
        } catch (DataParserException e1) {
            return;
        }
        Article article = null;
        try {
            article = ArticleBuilder.make(articleDetail, null, application.getHtmlParserImpl(),
                    application.getZhiyueModel().getMaxArticleImageWidth());
            if (article == null) {
                return;
            }
        } catch (Exception e) {
            // Builder failures are reported with the article id before returning, so the exception
            // does not propagate out of the tap.
            if (articleDetail != null) {
                ZhiyueEventTrace.foundArticleMakeException(articleDetail.getId(), e);
            }
            return;
        }

        CardMetaAtom cardMetaAtom = new CardMetaAtom(article.getItemId(), article, null, CardMetaAtom.ArticleType.ARTICLE);

        gotoArticle(cardMetaAtom);
    }

    /**
     * Subclasses decide how a built card is shown; MainAttatchedEventController forwards it to its
     * GotoArticle.
     */
    public abstract void gotoArticle(CardMetaAtom cardMetaAtom);

}
