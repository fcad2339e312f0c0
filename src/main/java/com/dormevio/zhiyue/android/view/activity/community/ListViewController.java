/*
 * Runs a pull-to-refresh, load-more list of contributions for a community screen. The constructor
 * gives a CommunityAdapter callbacks that start login, comment, account-binding, article and
 * image-viewer screens with request codes from the host. The host sends its activity results back
 * through the onActivityResult* methods, which act on the item remembered when an article was
 * opened. refresh() and the pull gesture call contribListLoader.loadNew, and the footer calls
 * loadMore; both report to LoaderCallback, which updates the list through setData. curType is set
 * only by setData, so setData must run before any refresh or load.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.LastUpdateTime;
import com.dormevio.zhiyue.android.model.meta.contrib.CommunityItem;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribItem;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.CommentActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.ContribListLoader;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.RefreshView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class ListViewController {

    /**
     * Called from setData only when scrollTo is 0 or more: after a fresh load, which passes 0, or
     * when the host asks. A load-more passes -1 and does not notify.
     */
    public static interface OnNewDataListener {

        void onNewData(ContribProvider.ContribType type, ContribList list);
    }

    static final String TAG = "ListViewController";

    /**
     * This user id is passed to every loader call. It is also compared with the logged-in user's
     * id to choose the statistics entry when an article is opened.
     */
    final String userId;
    final LoadMoreListView listView;
    final ContribListLoader contribListLoader;
    final CommunityItemView.Context context;
    final RefreshView refreshView;
    /**
     * Used only to pick the statistics entry for opened articles; the list that is loaded follows
     * curType.
     */
    final ContribProvider.ContribType defaultContribType;

    /**
     * Request codes from the host. Its onActivityResult must route each code to the matching
     * onActivityResult* method of this controller.
     */
    final int REQUEST_LOGIN_FOR_LIKE_FLAG;
    final int REQUEST_BIND_SINA_FOR_SHARE_FLAG;
    final int REQUEST_BIND_QQ_WEIBO_FOR_SHARE_FLAG;
    final int REQUEST_BIND_RENREN_FOR_SHARE_FLAG;
    final int REQUEST_VIEW_COMMUNITI_FLAG;
    final int REQUEST_VIEW_COMMENT_FLAG;

    CommunityAdapter adapter;

    /**
     * curType is read by refresh, load-more, cancel-like and updateRefreshTime. updateRefreshTime
     * calls curType.name(), so a null value fails there.
     */
    ContribProvider.ContribType curType;
    /**
     * Set when a content click opens an article for a result. Each onActivityResult* method clears
     * it, so a later result cannot act on an old item.
     */
    ContribItem curViewedContribItem;
    /**
     * Holds the share that was waiting while the user bound an account, so it can continue after
     * binding. Nothing here clears it.
     */
    ShareInfo info4BindSnsForShare;
    OnNewDataListener newDataListener;

    public ListViewController(String userId, LoadMoreListView listView, ContribListLoader contribListLoader,
            CommunityItemView.Context context, RefreshView refreshView, int requestLoginForLikeFlag,
            int requestBindSinaForShareFlag, int requestBindQQWeiboForShareFlag, int requestBindRenrenForShareFlag,
            int requestViewCommunitiFlag, int requestViewCommentFlag, ContribProvider.ContribType defaultContribType) {
        super();
        this.userId = userId;
        this.listView = listView;
        this.contribListLoader = contribListLoader;
        this.context = context;
        this.refreshView = refreshView;
        this.defaultContribType = defaultContribType;

        REQUEST_LOGIN_FOR_LIKE_FLAG = requestLoginForLikeFlag;
        REQUEST_BIND_SINA_FOR_SHARE_FLAG = requestBindSinaForShareFlag;
        REQUEST_BIND_QQ_WEIBO_FOR_SHARE_FLAG = requestBindQQWeiboForShareFlag;
        REQUEST_BIND_RENREN_FOR_SHARE_FLAG = requestBindRenrenForShareFlag;
        REQUEST_VIEW_COMMUNITI_FLAG = requestViewCommunitiFlag;
        REQUEST_VIEW_COMMENT_FLAG = requestViewCommentFlag;

        // The adapter starts with no list, so resetFooter(null) shows the no-data footer until
        // setData provides one.
        adapter = new CommunityAdapter(null, context);
        initAdapter();
        this.listView.setAdapter(adapter);
        resetFooter(null);
    }

    public void setNewDataListener(OnNewDataListener newDataListener) {
        this.newDataListener = newDataListener;
    }

    /**
     * Reports both the deletion of the opened item and a block of its creator to the adapter, then
     * forgets the item. It does nothing if no article was opened.
     */
    public void onActivityResultBothDeleteAndUserBlocked() {
        if (adapter != null && curViewedContribItem != null) {
            adapter.onDeleted(curViewedContribItem);
            adapter.onUserBlocked(curViewedContribItem.getCreater());
            curViewedContribItem = null;
        }
    }

    public void onActivityResultContribDeleted() {
        if (adapter != null && curViewedContribItem != null) {
            adapter.onDeleted(curViewedContribItem);
            curViewedContribItem = null;
        }
    }

    public void onActivityResultUserBlocked() {
        if (adapter != null && curViewedContribItem != null) {
            adapter.onUserBlocked(curViewedContribItem.getCreater());
            curViewedContribItem = null;
        }
    }

    public void onActivityResultNoChanged() {
        curViewedContribItem = null;
    }

    /**
     * Ignored when no share was waiting for binding. Otherwise ShareAction receives the result
     * together with the three bind request codes, so it can tell which account was bound.
     */
    public void onActivityResultBindSnsForShare(int requestCode, int resultCode, Intent data) {
        if (info4BindSnsForShare != null)
            ShareAction.onActivityResult(requestCode, resultCode, data, (Activity) context.context,
                    info4BindSnsForShare, REQUEST_BIND_SINA_FOR_SHARE_FLAG, REQUEST_BIND_QQ_WEIBO_FOR_SHARE_FLAG,
                    REQUEST_BIND_RENREN_FOR_SHARE_FLAG);
    }

    private void initAdapter() {

        // Liking while not bound starts the login screen under REQUEST_LOGIN_FOR_LIKE_FLAG.
        adapter.setLikeOnNotBindedCallback(new CommunityItemView.LikeOnNotBindedListener() {

            @Override
            public void onNotBind(CommunityItem contribItem) {
                VipLoginActivity.startForResult((Activity) context.context, REQUEST_LOGIN_FOR_LIKE_FLAG);
            }

            @Override
            public void likeOnBind() {
            }

            // Only the MYLIKE list reacts to a cancelled like. It redraws and rebuilds the footer
            // from the list the model now holds, so a size of 0 switches to the no-data text.
            @Override
            public void cancelLikeOnBind() {
                if (curType == ContribProvider.ContribType.MYLIKE) {
                    adapter.notifyDataSetChanged();
                    ContribList list = context.getZhiyueModel().getContribManagers().getContribList(curType);
                    if (list != null)
                        resetFooter(list);
                }
            }
        });

        adapter.setCommentOnVenderCheckCallBack(new VenderLoader.AnonymousCheckCallback() {

            // The anonymous and non-anonymous cases open the same comment screen. The parameter
            // here hides the outer context field.
            @Override
            public void onAnonymous(Object context) {
                onNotAnonymous(context);
            }

            @Override
            public void onNotAnonymous(Object object) {
                // The callback object must be a ContribItem, or this cast throws.
                ContribItem item = ((ContribItem) object);
                List<ArticleComment> comments = item.getComments();
                UserStat userStat = item.getUserStat();
                String id = item.getId();
                String itemId = item.getItemId();
                ArticleStat parStat = item.getStat();
                // Any non-zero blocked value counts as blocked.
                boolean hasBlocked = item.getBlocked() != 0;

                CommentActivityFactory.startForResult((Activity) context.context, comments, userStat, id, itemId,
                        parStat, hasBlocked, REQUEST_VIEW_COMMENT_FLAG);
            }
        });

        adapter.setWeiboNotBindOnShareOnShareCallback(new ShareAction.WeiboNotBindOnShareCallback() {

            @Override
            public void onNotBind(ShareInfo shareInfo, String weiboName) {
                // The share is stored before the user is sent to bind, so
                // onActivityResultBindSnsForShare can pick it up later.
                info4BindSnsForShare = shareInfo;
                ShareAction.gotoBindSns((Activity) context.context, weiboName, REQUEST_BIND_SINA_FOR_SHARE_FLAG,
                        REQUEST_BIND_QQ_WEIBO_FOR_SHARE_FLAG, REQUEST_BIND_RENREN_FOR_SHARE_FLAG);

            }
        });

        adapter.setContentOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                // The instrumentation enter hook here is paired with onClickEventExit at the end
                // of the handler, and both also run when nothing opens.
                VdsAgent.onClick(this,v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The clicked view's tag must hold the ContribItem that the adapter attached.
                ContribItem contribItem = (ContribItem) v.getTag();
                Article article = contribItem.toArticle();
                Log.d(TAG, "article = " + article);
                // If toArticle returns null, nothing opens and curViewedContribItem keeps its
                // earlier value.
                if (article != null) {
                    CardMetaAtom card = new CardMetaAtom(article.getItemId(), article, null,
                            CardMetaAtom.ArticleType.COMMUNITY);
                    int workType = article.getAction();
                    String title = article.getTitle();
                    // Like and share are enabled only for the exact value 1. Commenting is allowed
                    // only when blocked is 0.
                    boolean isNeedLike = article.getLikeAble() == 1;
                    boolean isNeedShare = article.getShare() == 1;
                    boolean isNeedTag = false;
                    boolean isNeedCommit = contribItem.getBlocked() == 0;
                    boolean isNeedOwnerAd = false;
                    boolean isNeedMore = true;

                    // The item is remembered before the article screen starts, so its result can
                    // be applied to this item.
                    curViewedContribItem = contribItem;
                    ViewArticleCommiter.ViewArticleStamp stamp = null;
                    // For CONTRIB_BY_USER, a userId equal to the logged-in user gives MY_CONTRIB
                    // and any other user gives USER_CONTRIB. Every other default type gives
                    // OLD_CONTRIB.
                    if (defaultContribType == ContribProvider.ContribType.CONTRIB_BY_USER) {
                        if (StringUtils.equals(userId, context.getZhiyueModel().getUserId())) // 用户自己的投稿
                            stamp = ViewArticleCommiter.buildOtherArticleStamp(
                                    ViewArticleCommiter.OtherEntry.MY_CONTRIB, article.getId(),
                                    ViewArticleCommiter.CatType.NORMAL);
                        else
                            // 用户的投稿
                            stamp = ViewArticleCommiter.buildOtherArticleStamp(
                                    ViewArticleCommiter.OtherEntry.USER_CONTRIB, article.getId(),
                                    ViewArticleCommiter.CatType.NORMAL);
                    } else
                        // 老的栏目
                        stamp = ViewArticleCommiter.buildOtherArticleStamp(ViewArticleCommiter.OtherEntry.OLD_CONTRIB,
                                article.getId(), ViewArticleCommiter.CatType.NORMAL);
                    // The view statistic is committed before the article screen is launched.
                    StatisticalUtil.articleViewCommit(stamp);

                    ArticleActivityFactory.startForResult((Activity) context.context, title, card, isNeedLike,
                            isNeedShare, isNeedTag, isNeedCommit, isNeedOwnerAd, isNeedMore, workType,
                            REQUEST_VIEW_COMMUNITI_FLAG);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        adapter.setImageOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The tag must be an ImageViewTag; its offset is the index of the image to show
                // first.
                CommunityItemView.ImageViewTag imageViewTag = (CommunityItemView.ImageViewTag) v.getTag();
                CommunityItem contribItem = imageViewTag.contribItem;
                List<ImageInfo> infos = contribItem.getContent().getImageInfos();
                // If there are no images, the viewer is not opened.
                if (infos != null && infos.size() > 0) {
                    List<String> imageUrls = new ArrayList<String>(infos.size());
                    for (ImageInfo imgInfo : infos) {
                        // Each image URL is built at the screen width in pixels, in the same order
                        // as the image infos.
                        imageUrls.add(ZhiyueUrl.genImageUrl0(imgInfo.getImageId(), context.getMetrics().widthPixels, 0));
                    }

                    AppParams.ArticleShareStat articleShareStat = ((ZhiyueApplication) context.getApplicationContext())
                            .articleShareStat();
                    boolean isNeedShare = true;
                    // Sharing in the viewer is turned off only for ALL_CLOSE; every other setting
                    // keeps it on.
                    if (articleShareStat == AppParams.ArticleShareStat.ALL_CLOSE)
                        isNeedShare = false;
                    ImgViewerActivityFactory.start(context.context, imageUrls, imageViewTag.offset,
                            contribItem.getId(), contribItem.getTitle(), contribItem.getShareUrl(), isNeedShare);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    public void setRefreshView() {
        listView.setNoData();
        // The refresh listener is removed so a pull cannot start a second loadNew during this
        // load. onRefreshComplete, setData or the error path of LoaderCallback installs it again.
        listView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener<ListView>) null);
        listView.setRefreshing();
        listView.setLoadingData();
        refreshView.setRefreshing();
    }

    public void onRefreshComplete() {
        refreshView.setNotRefreshing();
        listView.onRefreshComplete();
        // Installs a new RefreshListener, undoing what setRefreshView removed.
        listView.setOnRefreshListener(new RefreshListener());
    }

    public void resetContrib(ContribList list) {
        // Unlike setData, this leaves curType and the refresh listener unchanged.
        adapter.resetContribList(list);
        resetFooter(list);
    }

    public void updateRefreshTime() {
        ZhiyueApplication app = (ZhiyueApplication) context.applicationContext;
        // Takes the stored timestamp for curType's name, sets it to now, saves it back and shows
        // it as the list's last-updated label.
        LastUpdateTime lastUpdateTime = app.grabClipLastUpdateTime(curType.name());
        lastUpdateTime.setTime(System.currentTimeMillis());
        app.restoreLastUpdateTimes(lastUpdateTime);
        listView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime.toString());
    }

    public void setData(ContribProvider.ContribType type, ContribList list, int scrollTo) {
        curType = type;
        adapter.resetContribList(list);
        listView.setOnRefreshListener(new RefreshListener());
        resetFooter(list);
        // A negative scrollTo keeps the current position, which load-more relies on. A value of 0
        // or more scrolls there and notifies the listener.
        if (scrollTo >= 0) {
            listView.setSelection(scrollTo);
            if (newDataListener != null)
                newDataListener.onNewData(type, list);
        }
    }

    public void updateComment(String contribId, List<ArticleComment> comments, int commentCount) {
        adapter.updateComment(contribId, comments, commentCount);
    }

    public void refresh() {
        setRefreshView();
        // Always loads from the remote source with curType, and the callback treats the result as
        // a fresh load.
        contribListLoader.loadNew(userId, ContentProviderTemplateMethod.ExcuteType.REMOTE, curType,
                new LoaderCallback(true));
    }

    public boolean isRefreshing() {
        return listView.isRefreshing();
    }

    public boolean isLoadingMore() {
        return listView.isLoadingMore();
    }

    /**
     * A null list and an empty list both show no data; only the empty list sets the no-community
     * text first. A list that reports noMore shows the no-more footer. Any other list, for example
     * 20 items with more on the server, gets a load-more listener.
     */
    private void resetFooter(ContribList contribList) {
        if (contribList != null) {
            if (contribList.size() == 0) {
                listView.setNoDataText(context.getApplicationContext().getString(R.string.no_community_message));
                listView.setNoData();
            } else if (contribList.noMore())
                listView.setNoMoreData();
            else
                listView.setMore(new LoadMoreListView.OnLoadMoreListener() {

                    @Override
                    public boolean onLoadMore() {
                        // Returns false without loading while a refresh or load-more is running,
                        // so two loads never overlap.
                        if (!listView.isRefreshing() && !listView.isLoadingMore()) {
                            contribListLoader.loadMore(userId, curType, new LoaderCallback(false));
                            return true;
                        }
                        return false;
                    }
                });
        } else
            listView.setNoData();
    }

    /**
     * loadNew is true for refresh and pull, and false for load-more; it decides how the result is
     * applied.
     */
    class LoaderCallback implements ContribListLoader.Callback {

        final boolean loadNew;

        public LoaderCallback(boolean loadNew) {
            super();
            this.loadNew = loadNew;
        }

        @Override
        public void handle(ContentProviderTemplateMethod.ExcuteType respType, ContribListLoader.Result result) {
            // The spinners are stopped before the result is checked, so the list stops spinning on
            // both success and error.
            refreshView.setNotRefreshing();
            listView.onRefreshComplete();
            // On error the list is left unchanged. Because setData does not run, the refresh
            // listener is reinstalled here before the error is shown.
            if (result.e != null) {
                listView.setOnRefreshListener(new RefreshListener());
                Notice.noticeException(context.context, result.e);
            } else {
                if (loadNew) {
                    // The refresh time is stamped before setData, which uses curType as already
                    // set. setData then scrolls to 0, which also notifies the listener.
                    updateRefreshTime();
                    setData(curType, result.contribList, 0);
                }
                else {
                    // When count is above 0, curType's list is read again from the model's contrib
                    // manager instead of using result.contribList, and -1 keeps the scroll
                    // position. A count of 0 shows the no-more footer.
                    if (result.count > 0) {
                        ContribList list = context.getZhiyueModel().getContribManagers().getContribList(curType);
                        if (list != null)
                            setData(curType, list, -1);
                    } else
                        listView.setNoMoreData();
                }
            }
        }

        /**
         * Shows the loading state when the loader reports that loading has begun.
         */
        @Override
        public void onBeginLoadContrib() {
            listView.setLoadingData();
            refreshView.setRefreshing();
        }
    }

    class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull during load-more is ignored; the header is just closed.
            if (!listView.isLoadingMore()) {
                contribListLoader.loadNew(userId, ContentProviderTemplateMethod.ExcuteType.REMOTE, curType,
                        new LoaderCallback(true));
            } else
                listView.onRefreshComplete();
        }
    }
}
