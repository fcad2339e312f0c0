/*
 * Opens article screens from an article id or item id. It fetches and parses the article JSON on a
 * background AsyncTask, builds an Article on the UI thread, then starts the screen through
 * ArticleActivityFactory. Overloads fill in defaults (isComments false, filter 1, direct 0, pushUp
 * false, isReplace false, requestCode 0) and route into the String-based loaders and then into the
 * five-argument ArticleBvo method. Toast notices report a blank id, loading, a deleted article or
 * a failure. loadArticleContent and loadGrabArticle build the Article the same way but pass it to
 * a GenericAsyncTask callback instead of navigating.
 */
package com.dormevio.zhiyue.android.utils;

import android.app.Activity;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.grab.GrabActionMessage;
import com.dormevio.zhiyue.android.service.ArticleInfoLoader;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.SubjectArticleInfo;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

public class ArticleJumper {

    Activity context;
    ZhiyueApplication application;
    ArticleInfoLoader articleInfoLoader;

    /**
     * Each constructor overwrites this default: from its argument, or from application.showAd().
     */
    boolean showAd = true;

    /**
     * The Activity's application must be a ZhiyueApplication, or the cast fails with
     * ClassCastException.
     */
    public ArticleJumper(Activity context, boolean showAd) {
        this.context = context;
        this.application = (ZhiyueApplication) context.getApplication();
        this.articleInfoLoader = new ArticleInfoLoader(application.getZhiyueModel());
        this.showAd = showAd;
    }

    public ArticleJumper(Activity context) {
        this.context = context;
        this.application = (ZhiyueApplication) context.getApplication();
        this.articleInfoLoader = new ArticleInfoLoader(application.getZhiyueModel());
        this.showAd = application.showAd();
    }

    /**
     * 文章链接跳转
     */
    public void gotoArticleItemIdAction(final String itemId) {
        // Item-id route: it reaches getArticleItemIdJson rather than getArticleJson.
        gotoArticleItemdAction(itemId, false, 1, 0);
    }

    /**
     * 文章链接跳转
     */
    public void gotoArticleAction(final String articleId) {
        gotoArticleAction(articleId, false, 1, 0);
    }

    public void gotoArticleActionForResult(final String articleId, int requestCode) {
        // The only String-based entry that passes isReplace=true, together with the caller's
        // request code.
        gotoArticleAction(articleId, false, 1, 0, false, true, requestCode);
    }

    /**
     * 文章链接跳转
     */
    public void gotoArticleAction(final String articleId, final boolean isComments, final int filter){
        gotoArticleAction(articleId, isComments, filter, 0);
    }

    public void gotoArticleAction(String articleId, final boolean isComments, final int filter, final int direct) {
        gotoArticleAction(articleId, isComments, filter, direct, false);
    }

    public void gotoArticleItemdAction(String itemId, final boolean isComments, final int filter, final int direct) {
        gotoArticleItemIdAction(itemId, isComments, filter , direct, false);
    }

    public void gotoArticleAction(String articleId, final boolean isComments, final int filter, final int direct, final boolean pushUp) {
        gotoArticleAction(articleId, isComments, filter, direct, pushUp, false, 0);
    }

    public void gotoArticleAction(final String articleId, final boolean isComments, final int filter, final int direct, final boolean pushUp, final boolean isReplace, final int requestCode) {
        // A blank id only shows a notice, and no task is started.
        if (StringUtils.isBlank(articleId)) {
            Notice.notice(context, "链接不存在");
        } else {
            // Uses the long notice, while the item-id and floor variants use the short one.
            Notice.longNotice(context, "加载中，请稍候...");
            new AsyncTask<Void, Void, VoArticleDetail>() {

                @Override
                protected VoArticleDetail doInBackground(Void... params) {
                    // Runs off the UI thread, so the loader's fetch does not block the screen.
                    String articleJson = articleInfoLoader.getArticleJson(articleId, isComments, filter);
                    try {
                        return articleInfoLoader.loadArticle(articleJson);
                    } catch (DataParserException e) {
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(VoArticleDetail articleBvo) {
                    super.onPostExecute(articleBvo);
                    // onPostExecute runs on the UI thread, which is where an Activity may be
                    // started and a notice shown.
                    gotoArticleAction(articleBvo, direct, pushUp, isReplace, requestCode);
                }
            }.execute();
        }

    }

    public void gotoArticleItemIdAction(final String itemId, final boolean isComments, final int filter, final int direct, final boolean pushUp) {
        if (StringUtils.isBlank(itemId)) {
            Notice.notice(context, "链接不存在");
        } else {
            Notice.notice(context, "加载中，请稍候...");
            new AsyncTask<Void, Void, VoArticleDetail>() {

                @Override
                protected VoArticleDetail doInBackground(Void... params) {
                    String articleJson = articleInfoLoader.getArticleItemIdJson(itemId, isComments, filter);
                    try {
                        return articleInfoLoader.loadArticle(articleJson);
                    } catch (DataParserException e) {
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(VoArticleDetail articleBvo) {
                    super.onPostExecute(articleBvo);
                    // The item-id path always opens with isReplace false and requestCode 0.
                    gotoArticleAction(articleBvo, direct, pushUp);
                }
            }.execute();
        }
    }

    public void gotoArticleAction(final String articleId, final boolean isComments, final int filter, final int direct, final boolean pushUp, String floor) {
        if (StringUtils.isBlank(articleId)) {
            Notice.notice(context, "链接不存在");
        } else {
            Notice.notice(context, "加载中，请稍候...");
            new AsyncTask<Void, Void, VoArticleDetail>() {

                @Override
                protected VoArticleDetail doInBackground(Void... params) {
                    String articleJson = articleInfoLoader.getArticleJson(articleId, isComments, filter);
                    try {
                        return articleInfoLoader.loadArticle(articleJson);
                    } catch (DataParserException e) {
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(VoArticleDetail articleBvo) {
                    super.onPostExecute(articleBvo);
                    gotoArticleAction(articleBvo, direct, pushUp);
                }
            }.execute();
        }

    }

    public void gotoArticleAction(final ArticleBvo articleBvo, final int direct, final boolean pushUp) {
        gotoArticleAction(articleBvo, direct, pushUp, false, 0);
    }

    /**
     * Possible outcomes: null input shows load_data_failed; a deleted article shows a notice; a
     * build exception is traced and the method returns with no notice; a null build shows
     * make_article_data_failed; otherwise the screen is started.
     */
    public void gotoArticleAction(ArticleBvo articleBvo, final int direct, final boolean pushUp, final boolean isReplace, final int requestCode) {

        if (articleBvo != null) {
            if (articleBvo.isDeleted()) {
                Notice.notice(context, "文章已被删除，不能查看");
            } else {
                Article article;
                try {
                    // Images are limited to the model's maximum article image width when the
                    // Article is built.
                    article = ArticleBuilder.make(articleBvo, null, application.getHtmlParserImpl(), application
                            .getZhiyueModel().getMaxArticleImageWidth());
                } catch (Exception e) {
                    ZhiyueEventTrace.foundArticleMakeException(articleBvo.getId(),e);
                    // This early return shows the user nothing, so a failed build looks like no
                    // response.
                    return;
                }

                if (article != null) {
                    CardMetaAtom cardMetaAtom = new CardMetaAtom(article.getItemId(), article, null, CardMetaAtom.ArticleType.ARTICLE);
                    // The flags come from integer fields: href and cmtAble/likeAble must equal 1,
                    // while share counts as on for any nonzero value (for example 2 gives share
                    // true).
                    boolean isLink = cardMetaAtom.getArticle().getHref() == 1;
                    boolean share = cardMetaAtom.getArticle().getShare() != 0;
                    boolean canComment = cardMetaAtom.getArticle().getCmtAble() == 1;
                    boolean canLike = cardMetaAtom.getArticle().getLikeAble() == 1;
                    // 未指定跳转方式时使用文章自身的action
                    int clickType = direct != 0 ? direct : cardMetaAtom.getArticle().getAction();
                    String clipId = article.getClipId();
                    SubjectArticleInfo articleInfo = article.getSubjectInfo();
                    if(articleInfo != null){
                        // The subject id is copied only when the article belongs to a subject.
                        cardMetaAtom.setSubjectId(articleInfo.getSubjectId());
                    }
                    // Marks the source of the view for statistics before the screen opens.
                    ZhiyueApplication.instance.getDataStatistic().setCurrentArticle("article_link");
                    // The arguments are positional booleans and ints, so their order must match
                    // the factory's parameter list exactly.
                    ArticleActivityFactory.start(context, application.getAppChName(), cardMetaAtom, canLike, share, isLink, canComment, showAd, clipId, clickType, pushUp, isReplace, requestCode);
                } else {
                    Notice.notice(context, R.string.make_article_data_failed);
                }
            }
        } else {
            Notice.notice(context, R.string.load_data_failed);
        }

    }

    public void gotoArticleAction(ArticleBvo articleBvo, int direct, boolean isReplace, int requestCode) {
        gotoArticleAction(articleBvo, direct, false, isReplace, requestCode);
    }

    public void gotoArticleAction(ArticleBvo articleBvo, int requestCode) {
        // Passes direct 0 and isReplace true, so the article's own action decides the click type.
        gotoArticleAction(articleBvo, 0, true, requestCode);
    }

    public void gotoArticleAction(final ArticleBvo articleBvo) {
        gotoArticleAction(articleBvo, 0, false);
    }

    /**
     * A blank id does nothing, and the callback is never reached. Exceptions from query, including
     * the thrown load_data_failed message, propagate out of query to GenericAsyncTask.
     */
    public void loadArticleContent(final String articleId, final boolean isComments, final int filter,
                                   GenericAsyncTask.Callback<Article> callBack) {
        if (!StringUtils.isBlank(articleId)) {
            new GenericAsyncTask<Article>() {

                @Override
                protected void query(Result result) throws Exception {
                    String articleJson = articleInfoLoader.getArticleJson(articleId, isComments, filter);
                    VoArticleDetail articleBvo = articleInfoLoader.loadArticle(articleJson);
                    if (articleBvo == null) {
                        throw new Exception(context.getString(R.string.load_data_failed));
                    }
                    Article article = ArticleBuilder.make(articleBvo, null, application.getHtmlParserImpl(), application
                            .getZhiyueModel().getMaxArticleImageWidth());
                    result.result = article;

                }
            }.setCallback(callBack).execute();
        }
    }

    public void loadGrabArticle(final String articleId, GenericAsyncTask.Callback<Article> callBack) {
        if (!StringUtils.isBlank(articleId)) {
            new GenericAsyncTask<Article>() {

                @Override
                protected void query(Result result) throws Exception {
                    String articleJson = articleInfoLoader.getArticleGrabJson(articleId);
                    GrabActionMessage grabActionMessage = articleInfoLoader.loadGrabArticle(articleJson);
                    // The response is rejected if the message is null, has no data, or has a code
                    // other than 0.
                    if (grabActionMessage == null || grabActionMessage.getData() == null || grabActionMessage.getCode() != 0) {
                        throw new Exception(context.getString(R.string.load_data_failed));
                    }
                    // The Article is built from the grab message's data payload rather than from a
                    // parsed article detail.
                    Article article = ArticleBuilder.make(grabActionMessage.getData(), null, application.getHtmlParserImpl(), application
                            .getZhiyueModel().getMaxArticleImageWidth());
                    result.result = article;
                }
            }.setCallback(callBack).execute();
        }
    }

}
