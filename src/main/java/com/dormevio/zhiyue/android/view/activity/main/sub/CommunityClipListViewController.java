/*
 * Drives one pull-to-refresh, load-more list of community clip items and routes taps on it to
 * other screens. New data arrives through setData or notifyDataSetChanged(CardLink, ...), which
 * both go through resetListData: it hands the CardLink to the adapter, rebinds the click and
 * long-click listeners to that CardLink, and resets the footer. Adapter callbacks start login,
 * comment, article, image-viewer and account-binding activities, using request codes the host
 * supplies. Two fields carry state between a launch and its result: curViewedCommunityItem, which
 * the onActivityResult* methods consume, and info4BindSnsForShare. Scroll position and headline
 * page events switch the sliding menu's touch mode, so the headline's horizontal swipes do not
 * open the menu.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.LastUpdateTime;
import com.dormevio.zhiyue.android.model.meta.contrib.CommunityItem;
import com.dormevio.zhiyue.android.utils.LayoutParams;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.view.activity.community.ArticleShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.CommunityItemImageSize;
import com.dormevio.zhiyue.android.view.activity.community.CommunityItemView;
import com.dormevio.zhiyue.android.view.activity.community.ShareAction;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.clip.CommunityClipAdapter;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.CommentActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.CardLinkDeleter;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.ArticleRecommend;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.MainListHeadLine;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.slidingmenu.lib.SlidingMenu;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CommunityClipListViewController {

    /**
     * Log tag passed to every Log.d call in this controller.
     */
    static final String TAG = "OrderListViewController";

    final MainFrameContext context;
    final MainMeta metaData;
    final IMainFrameEvent frameEvent;
    final IMainFrameStatus frameStatus;
    final ViewGroup viewParent;

    final LoadMoreListView listView;
    final CommunityClipAdapter listAdapter;
    /**
     * Shared by the adapter's item views and the image click handler, which reads its screen width
     * to size viewer URLs.
     */
    final CommunityItemView.Context itemViewContext;

    /**
     * Read only by cancelLikeOnBind; when it equals MYLIKE, an unlike refreshes the list and its
     * footer.
     */
    ContribProvider.ContribType curType;
    /**
     * Saved when a share finds the chosen account unbound; read after binding in
     * onActivityResultBindSnsForShare and never cleared.
     */
    ShareInfo info4BindSnsForShare;
    /**
     * Item whose article screen was last opened from a content click; each onActivityResult*
     * method applies its result to this item and then sets it back to null.
     */
    CommunityItem curViewedCommunityItem;

    // 外层控件
    final SlidingMenu slidingMenu;

    /**
     * Touch mode restored when the headline is off screen; it can change through
     * setDefaultTouchModel, and the value 2 pins the menu to mode 2 in setSlidingMenuTouchMode.
     */
    int defaultTouchModel;
    // 有大图时
    final int headLineTouchModel;


    /**
     * True while the last mode applied differs from defaultTouchModel, so onScroll restores the
     * default only when a change is outstanding.
     */
    private boolean isSlidingMenuTouchModeChanged = false;


    /**
     * Request codes come from the host, so its onActivityResult can tell which launch a result
     * belongs to and pass it back here.
     */
    private final int REQUEST_COMMUNITY_CLIP_FOR_VIEW;

    private final int REQUEST_COMMUNITY_CLIP_FOR_BIND_SINA;

    private final int REQUEST_COMMUNITY_CLIP_FOR_BIND_QQ_WEIBO;

    private final int REQUEST_COMMUNITY_CLIP_FOR_BIND_RENREN;

    private final int REQUEST_COMMUNITY_CLIP_FOR_COMMENT ;
    private final int REQUEST_COMMUNITY_CLIP_FOR_LOGIN ;


    /**
     * Only stores the collaborators and builds the list, adapter and listeners; the list is not
     * placed in viewParent until setData runs.
     */
    public CommunityClipListViewController(MainFrameContext context,
                                           MainMeta metaData,
                                           SlidingMenu slidingMenu,
                                           IMainFrameEvent frameEvent,
                                           IMainFrameStatus frameStatus,
                                           ViewGroup viewParent,
                                           int defaultTouchModel,
                                           int headLineTouchModel,
                                           int REQUEST_COMMUNITY_CLIP_FOR_VIEW,
                                           int REQUEST_COMMUNITY_CLIP_FOR_BIND_SINA,
                                           int REQUEST_COMMUNITY_CLIP_FOR_BIND_QQ_WEIBO,
                                           int REQUEST_COMMUNITY_CLIP_FOR_BIND_RENREN,
                                           int REQUEST_COMMUNITY_CLIP_FOR_COMMENT,
                                           int REQUEST_COMMUNITY_CLIP_FOR_LOGIN) {
        this.context = context;
        this.metaData = metaData;
        this.frameEvent = frameEvent;
        this.frameStatus = frameStatus;
        this.viewParent = viewParent;
        this.slidingMenu = slidingMenu;
        this.defaultTouchModel = defaultTouchModel;
        this.headLineTouchModel = headLineTouchModel;
        this.REQUEST_COMMUNITY_CLIP_FOR_VIEW = REQUEST_COMMUNITY_CLIP_FOR_VIEW;
        this.REQUEST_COMMUNITY_CLIP_FOR_BIND_SINA = REQUEST_COMMUNITY_CLIP_FOR_BIND_SINA;
        this.REQUEST_COMMUNITY_CLIP_FOR_BIND_QQ_WEIBO = REQUEST_COMMUNITY_CLIP_FOR_BIND_QQ_WEIBO;
        this.REQUEST_COMMUNITY_CLIP_FOR_BIND_RENREN = REQUEST_COMMUNITY_CLIP_FOR_BIND_RENREN;
        this.REQUEST_COMMUNITY_CLIP_FOR_COMMENT = REQUEST_COMMUNITY_CLIP_FOR_COMMENT;
        this.REQUEST_COMMUNITY_CLIP_FOR_LOGIN = REQUEST_COMMUNITY_CLIP_FOR_LOGIN;


        // Inflated with a null root, so the view has no layout params until setData adds it with
        // MATCH_PARENT params.
        listView = (LoadMoreListView) context.getInflater().inflate(R.layout.main_list, null);
        // The same multi-image size is passed for both of the last two size arguments.
        itemViewContext = new CommunityItemView.Context(metaData.getTitle(),
                new AudioPlayMap(),
                context.getContext(),
                context.getApplication().getZhiyueModel(), context
                .getApplication().createScopedImageFetcher(), context
                .getApplication().getSystemManager()
                .getDisplayMetrics(), context.getContext()
                .getApplicationContext(), context.getApplication().getArticleContentTransform(),
                CommunityItemImageSize.getMultiImageSize(context.getContext()),
                CommunityItemImageSize.getMultiImageSize(context.getContext()));
        // The adapter starts with no data; MainListHeadLineListerner receives the headline's page
        // scroll and click events.
        listAdapter = new CommunityClipAdapter(null, metaData, itemViewContext,
                context.getDisplayMetrics(), new MainListHeadLineListerner());
        // Must run after listAdapter and itemViewContext are assigned, because the callbacks it
        // registers use both.
        initAdapter();


        if (this.slidingMenu != null) {
            // The split-touch boundary is the screen width times MainListHeadLine.ratio; for
            // example, a width of 1080 and a ratio of 0.5 would give 540 pixels.
            this.slidingMenu.setSplitTouchModeHeightBoundry((int) (context.getDisplayMetrics().widthPixels * MainListHeadLine.ratio));
        }

        // Receives every scroll event of the list, alongside the touch-mode logic below.
        final ArticleRecommend articleRecommend = new ArticleRecommend(
                context.getContext(), viewParent);
        listView.setOnScrollListener(new LoadMoreListView.ScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                articleRecommend.onScroll(view, firstVisibleItem,
                        visibleItemCount, totalItemCount);
                // 解决大图与侧滑的冲突
                if (firstVisibleItem <= 1) {// 有大图
                    setSlidingMenuTouchMode(headLineTouchModel);
                } else {
                    if (isSlidingMenuTouchModeChanged) {
                        setSlidingMenuTouchMode(CommunityClipListViewController.this.defaultTouchModel);
                    }
                }

                // The headline's animation is paused once the list scrolls past position 1 and
                // resumed when it comes back. resumeHeadLine is called on every scroll event near
                // the top.
                if (firstVisibleItem > 1) {
                    listAdapter.pauseHeadLine();
                } else {
                    listAdapter.resumeHeadLine();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });

    }

    /**
     * Only stores the value; it takes effect on the next restHeadlineTouchModeFlags call or the
     * next scroll past the headline.
     */
    public void setDefaultTouchModel(int defaultTouchModel) {
        this.defaultTouchModel = defaultTouchModel;
    }

    public void pauseHeadLine() {
        if (listAdapter != null) {
            listAdapter.pauseHeadLine();
        }
    }

    public void resumeHeadLine() {
        if (listAdapter != null) {
            listAdapter.resumeHeadLine();
        }
    }

    /**
     * Registers the adapter's like, comment, share-binding, content-click and image-click
     * callbacks. Each callback casts context.context to Activity, so that object must be an
     * Activity or a ClassCastException follows.
     */
    private void initAdapter() {
        listAdapter
                .setLikeOnNotBindedCallback(new CommunityItemView.LikeOnNotBindedListener() {
                    @Override
                    public void onNotBind(CommunityItem communityItem) {
                        // A like by a user who is not logged in opens the login screen; the like
                        // itself is not retried here.
                        VipLoginActivity.startForResult(
                                (Activity) context.context,
                                REQUEST_COMMUNITY_CLIP_FOR_LOGIN);
                    }

                    // Nothing is done after a successful like.
                    @Override
                    public void likeOnBind() {
                    }

                    @Override
                    public void cancelLikeOnBind() {
                        // 取消喜欢
                        if (curType == ContribProvider.ContribType.MYLIKE) {
                            listAdapter.notifyDataSetChanged();
                            resetFooter(listAdapter.getCardData());
                        }

                    }
                });

        listAdapter
                .setCommentOnVenderCheckCallBack(new VenderLoader.AnonymousCheckCallback() {

                    @Override
                    public void onNotAnonymous(Object extraData) {
                        CommunityItem contribItem = (CommunityItem) extraData;
                        List<ArticleComment> comments = contribItem
                                .getComments();
                        UserStat userStat = contribItem.getUserStat();
                        String articleId = contribItem.getId();
                        String itemId = contribItem.getItemId();
                        ArticleStat articleStat = contribItem.getStat();
                        CommentActivityFactory.startForResult(
                                (Activity) context.context, comments,
                                userStat, articleId, itemId, articleStat,
                                contribItem.getBlocked() != 0,
                                REQUEST_COMMUNITY_CLIP_FOR_COMMENT);
                    }

                    // Anonymous users get the same comment screen as signed-in users.
                    @Override
                    public void onAnonymous(Object extraData) {
                        onNotAnonymous(extraData);
                    }
                });
        listAdapter
                .setWeiboNotBindOnShareOnShareCallback(new ShareAction.WeiboNotBindOnShareCallback() {
                    @Override
                    public void onNotBind(ShareInfo info, String venderId) {
                        // 保存info给绑定成功后使用
                        info4BindSnsForShare = info;
                        ShareAction
                                .gotoBindSns((Activity) context.context,
                                        venderId,
                                        REQUEST_COMMUNITY_CLIP_FOR_BIND_SINA,
                                        REQUEST_COMMUNITY_CLIP_FOR_BIND_QQ_WEIBO,
                                        REQUEST_COMMUNITY_CLIP_FOR_BIND_RENREN);
                    }
                });

        // The view's tag must hold the CommunityItem; if toArticle() returns null, the click does
        // nothing.
        listAdapter.setContentOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityItem contribItem = (CommunityItem) v.getTag();
                Article item = contribItem.toArticle();
                Log.d(TAG, "article = " + item);

                if (null != item) {
                    // The atom carries the clip looked up by this list's clip id and tag, with
                    // type ARTICLE.
                    CardMetaAtom curArticle = new CardMetaAtom(
                            item.getItemId(),
                            item,
                            context.getApplication().getZhiyueModel().getClipManager().getClip(metaData.getClipId(), metaData.getTag()),
                            CardMetaAtom.ArticleType.ARTICLE);


                    // The flags for the article screen come from the item: like is enabled when
                    // likeAble is 1, share when share is 1, and comments when blocked is 0. Link
                    // and joke ads are always off, and "more" is always on.
                    int action = item.getAction();
                    String authorName = item.getTitle();
                    boolean needLike = item.getLikeAble() == 1;
                    boolean needShare = item.getShare() == 1;
                    boolean needLink = false;

                    boolean isNotComment = contribItem.getBlocked() == 0;
                    boolean showAdforJoke = false;

                    boolean needMore = true;
                    // Set before the launch so the result handlers know which item the article
                    // screen acted on.
                    curViewedCommunityItem = contribItem;

                    // The view statistic is committed before the activity starts, using a NORMAL
                    // clip stamp.
                    StatisticalUtil
                            .articleViewCommit(ViewArticleCommiter
                                    .buildClipArticleStamp(metaData.getClipId(), item.getId(),
                                            ViewArticleCommiter.CatType.NORMAL));
                    ArticleActivityFactory.startForResult(
                            (Activity) context.context, authorName,
                            curArticle, needLike, needShare, needLink,
                            isNotComment, showAdforJoke, needMore, action,
                            REQUEST_COMMUNITY_CLIP_FOR_VIEW);
                }
            }
        });
        // The tag carries the item and the tapped image's offset, which the viewer uses as its
        // starting index.
        listAdapter.setImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityItemView.ImageViewTag tag = (CommunityItemView.ImageViewTag) v
                        .getTag();
                CommunityItem contribItem = tag.contribItem;
                List<ImageInfo> imageList = contribItem.getContent()
                        .getImageInfos();
                // An item without images ignores the tap.
                if ((imageList != null) && (imageList.size() > 0)) {
                    List<String> imageUrlList = new ArrayList<String>(
                            imageList.size());
                    for (ImageInfo info : imageList) {
                        // Each URL is requested at the screen width from itemViewContext, with 0
                        // as the third argument.
                        String url = ZhiyueUrl
                                .genImageUrl0(
                                        info.getImageId(),
                                        itemViewContext
                                                .getMetrics().widthPixels,
                                        0);
                        imageUrlList.add(url);
                    }
                    // Sharing in the viewer is enabled unless the app's share setting is
                    // ALL_CLOSE.
                    ZhiyueApplication app = (ZhiyueApplication) itemViewContext.getApplicationContext();
                    ImgViewerActivityFactory.start(context.context,
                            imageUrlList, tag.offset, contribItem.getId(), contribItem.getTitle(),
                            contribItem.getShareUrl(), app.articleShareStat() != AppParams.ArticleShareStat.ALL_CLOSE);
                }
            }
        });
    }

    public void setRefreshing() {
        Log.d(TAG, "setRefreshing");
        listView.setRefreshing();
    }

    public void setLoadingData() {
        listView.setLoadingData();
    }

    /**
     * Removes the refresh listener before showing the refreshing state, so a refresh started from
     * code does not call frameEvent.refresh again; onRefreshComplete puts the listener back.
     */
    public void setRefreshingView() {
        listView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener<ListView>) null);
        setRefreshing();
    }

    public boolean isLoadingMore() {
        return listView.isLoadingMore();
    }

    public boolean isRefreshing() {
        return listView.isRefreshing();
    }

    /**
     * Clears the frame's refreshing flag, ends the list's refresh animation, then reinstalls
     * refreshListener.
     */
    public void onRefreshComplete() {
        Log.d(TAG, "onRefreshComplete");
        frameStatus.setRefreshing(false);
        listView.onRefreshComplete();
        listView.setOnRefreshListener(refreshListener);
    }

    /**
     * The footer is rebuilt from the adapter's current data, so a page that returns no more items
     * switches it to no-more-data.
     */
    public void onLoadMoreComplete() {
        resetFooter(listAdapter.getCardData());
    }

    /**
     * Rebuilds the footer before redrawing the rows, then resets the sliding menu to the default
     * touch mode.
     */
    public void notifyDataSetChanged() {
        resetFooter(listAdapter.getCardData());
        listAdapter.notifyDataSetChanged();
        restHeadlineTouchModeFlags();
    }

    /**
     * Replaces the adapter's data and rebinds the listeners through resetListData. With goTop set,
     * the list jumps to its first row, but only when the new CardLink has at least one atom.
     */
    public void notifyDataSetChanged(CardLink cardLink,
                                     CardLink.ShowType showType, boolean goTop) {
        Log.d(TAG, "notifyDataSetChanged(, , )");
        resetListData(cardLink);
        listAdapter.notifyDataSetChanged();
        if (goTop && cardLink.atomSize() > 0) {
            listView.getRefreshableView().setSelection(0);
        }
        restHeadlineTouchModeFlags();
    }

    /**
     * Cancels pending image loads, recycles the list's image views and empties the adapter. With
     * notifyOnly, the list stays attached and shows the no-data footer; otherwise every child of
     * viewParent is removed.
     */
    public void clear(boolean notifyOnly) {
        context.getImageFetcher().cancelAll();
        restHeadlineTouchModeFlags();
        ImageWorker.recycleImageViewChilds(listView);
        listAdapter.resetContribList(null);
        if (notifyOnly) {
            resetFooter(null);
        } else {
            viewParent.destroyDrawingCache();
            viewParent.removeAllViews();
        }
    }

    /**
     * resetListData runs before setAdapter so the adapter already holds data. viewParent is then
     * emptied and given the list as its only child.
     */
    public void setData(CardLink cardLink, CardLink.ShowType showType) {
        Log.d(TAG, "setData()");
        restHeadlineTouchModeFlags();
        resetListData(cardLink);
        listView.setAdapter(listAdapter);
        viewParent.destroyDrawingCache();
        viewParent.removeAllViews();
        viewParent.addView(listView, LayoutParams.MATCH_PARENT_LAYOUT_PARAMS);
    }

    /**
     * A blank tag does nothing. Otherwise the current time is stored under the tag and shown as
     * the pull header's last-updated label.
     */
    public void updateLastUpdateTime(String tag) {
        if (StringUtils.isNotBlank(tag)) {
            LastUpdateTime lastUpdateTime = new LastUpdateTime(
                    tag,
                    System.currentTimeMillis());
            context.getApplication().restoreLastUpdateTimes(lastUpdateTime);
            listView.getLoadingLayoutProxy().setLastUpdatedLabel(
                    lastUpdateTime.toString());
        }
    }

    /**
     * Does nothing if no share was pending. Otherwise it rebuilds a share from the saved info,
     * keeping only the article id, share URL, image index and candidate images, with the app name
     * from the base params.
     */
    public void onActivityResultBindSnsForShare(int requestCode,
                                                int resultCode, Intent data) {
        if (info4BindSnsForShare != null) {
            ShareInfo info = new ArticleShareInfo("", "",
                    info4BindSnsForShare.getArticleId(), "",
                    info4BindSnsForShare.getShareUrl(),
                    info4BindSnsForShare.getShareImageIndex(), null,
                    info4BindSnsForShare.getCandiateImages(), null, context
                    .getApplication().getBaseAppParams()
                    .appChName());
            ShareAction
                    .onActivityResult(
                            requestCode,
                            resultCode,
                            data,
                            (Activity) context.getContext(),
                            info,
                            REQUEST_COMMUNITY_CLIP_FOR_BIND_SINA,
                            REQUEST_COMMUNITY_CLIP_FOR_BIND_QQ_WEIBO,
                            REQUEST_COMMUNITY_CLIP_FOR_BIND_RENREN);
        }
    }

    public void updateComment(String contribItemId, List<ArticleComment> list,
                              int commentCount) {
        listAdapter.updateComment(contribItemId, list, commentCount);
    }

    /**
     * Removes the viewed item and blocks its creator in the adapter, then clears the field so a
     * later result cannot act on the same item.
     */
    public void onActivityResultBothDeleteAndUserBlocked() {
        if (listAdapter != null) {
            if (curViewedCommunityItem != null) {
                listAdapter.onDeleted(curViewedCommunityItem);
                listAdapter.onUserBlocked(curViewedCommunityItem.getCreater());
                curViewedCommunityItem = null;
            }
        }
    }

    /**
     * Removes only the item; nothing happens if no item was recorded by a content click.
     */
    public void onActivityResultContribDeleted() {
        if (listAdapter != null) {
            if (curViewedCommunityItem != null) {
                listAdapter.onDeleted(curViewedCommunityItem);
                curViewedCommunityItem = null;
            }
        }
    }

    /**
     * Hides the content of the viewed item's creator through the adapter, then clears the field.
     */
    public void onActivityResultUserBlocked() {
        if (listAdapter != null) {
            if (curViewedCommunityItem != null) {
                listAdapter.onUserBlocked(curViewedCommunityItem.getCreater());
                curViewedCommunityItem = null;
            }
        }
    }

    /**
     * The article screen changed nothing, so the pending item is simply forgotten.
     */
    public void onActivityResultNoChanged() {
        curViewedCommunityItem = null;
    }

    /**
     * Reached only from the admin long-click. On confirm, CardLinkDeleter deletes contribId, and
     * the callback builds one notice message from the outcome.
     */
    private void createDialog(String title, String contribId, String sourceId) {
        CuttDialog.createDeleteDialog(
                context.getContext(),
                context.getInflater(),
                context.getContext()
                        .getString(R.string.ask_article_delete),
                title, new CuttDialog.ConfirmCallback() {

                    @Override
                    public void onClick(View v) {
                        new CardLinkDeleter(context.getZhiyueModel(),
                                contribId)
                                .delete(new CardLinkDeleter.Callback() {
                                    @Override
                                    public void handle(Exception e,
                                                       ActionMessage actionMessage) {
                                        // The message starts as the failure text, and a response
                                        // code of 0 switches it to the success text.
                                        String prefix = context.getContext().getString(R.string.card_link_delete_fail);
                                        if (actionMessage != null) {
                                            if (actionMessage.getCode() == 0) {
                                                prefix = context
                                                        .getContext()
                                                        .getString(
                                                                R.string.card_link_delete_success);
                                                // On success, the atom is removed by item id and the
                                                // stored clip by sourceId. An IOException from the
                                                // store only appends its message, so the success
                                                // text still shows and the list still refreshes.
                                                listAdapter.getCardData()
                                                        .removeAtom(
                                                                contribId);
                                                try {
                                                    context.getZhiyueModel().getClipManager().removeStoredClip(null, sourceId, null, null, null);
                                                } catch (IOException e1) {
                                                    prefix += ":" + e1.getMessage();
                                                }
                                                listAdapter
                                                        .notifyDataSetChanged();
                                            } else {
                                                // A nonzero code appends the server's message when
                                                // one is present, for example "fail text:reason".
                                                if (actionMessage
                                                        .getMessage() != null) {
                                                    prefix += ":"
                                                            + actionMessage
                                                            .getMessage();
                                                }
                                            }
                                        } else {
                                            // With no response at all, the exception's message is
                                            // appended if there is one.
                                            if (e != null) {
                                                prefix += ":"
                                                        + e.getMessage();
                                            }
                                        }
                                        // A notice is shown for every outcome: success, server
                                        // error or exception.
                                        Notice.notice(
                                                context.getContext(),
                                                prefix);
                                    }
                                });
                    }
                });
    }

    /**
     * The listeners set here capture this CardLink, so each call replaces the previous click
     * listener to match the new data. The footer and touch mode are reset at the end.
     */
    private void resetListData(final CardLink cardLink) {

        listAdapter.resetContribList(cardLink);
        listView.setOnRefreshListener(refreshListener);
        listView.getRefreshableView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // List positions include the refresh header views and the headline row;
                        // for example, position 3 with 1 header view and a headline maps to index
                        // 3 - 1 - 1 = 1.
                        int adapterClickIndex = position
                                - listView.getRefreshableView()
                                .getHeaderViewsCount();
                        if (listAdapter.hasHeadLine()) {
                            adapterClickIndex--;
                        }

                        // A tap on a header, the headline or the footer lands outside 0..size-1
                        // and is ignored.
                        if ((adapterClickIndex < 0)
                                || (adapterClickIndex >= cardLink.size())) {// 点击头部或者尾部
                            Log.d(TAG, "unclickable");
                            Log.d(TAG, "listView.getRefreshableView().getHeaderViewsCount() = " + listView.getRefreshableView().getHeaderViewsCount());
                            Log.d(TAG, "position = " + adapterClickIndex);
                            Log.d(TAG, "cardLink.size() = " + cardLink.size());
                            return;
                        }


                        CardMetaAtom clickedCard = cardLink
                                .getAtom(adapterClickIndex);
                        // The item stamp uses the atom's pin flag and 0 for both numeric
                        // arguments.
                        frameEvent.gotoArticle(clickedCard);
                        StatisticalUtil
                                .articleViewCommit(IMainFrameEvent
                                        .buildItemStamp(
                                                clickedCard
                                                        .getArticleId(),
                                                metaData,
                                                clickedCard.isPin(),
                                                0,
                                                0,
                                                ViewArticleCommiter
                                                        .getCatByArticle(clickedCard
                                                                .getArticle())));
                    }
                });

        // The admin long-click for deleting items is installed only when this list has a non-blank
        // clip id.
        if (StringUtils.isNotBlank(metaData.getClipId())) {
            listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // The same index mapping as the click listener; a delete dialog opens only for
                    // admins, on an index in range whose atom has a clip with meta.
                    if (context.getZhiyueModel().getUser() != null) {
                        if (context.getZhiyueModel().getUser().isAdmin()) {
                            int adapterClickIndex = position
                                    - listView.getRefreshableView()
                                    .getHeaderViewsCount();
                            if (listAdapter.hasHeadLine()) {
                                adapterClickIndex--;
                            }

                            if ((adapterClickIndex >= 0)
                                    && (adapterClickIndex < cardLink.size())
                                    && cardLink.getAtom(adapterClickIndex).getClip() != null
                                    && cardLink.getAtom(adapterClickIndex).getClip().getMeta() != null) {

                                // The dialog gets the article title, the article's item id (the id
                                // to delete) and the clip meta id (the stored clip to remove).
                                createDialog(cardLink.getAtom(adapterClickIndex).getArticleTitle(),
                                        cardLink.getAtom(adapterClickIndex).getArticle().getItemId(),
                                        cardLink.getAtom(adapterClickIndex).getClip().getMeta().getId());
                                return true;
                            } else {
                                Log.d(TAG, "unclickable");
                                Log.d(TAG, "listView.getRefreshableView().getHeaderViewsCount() = " + listView.getRefreshableView().getHeaderViewsCount());
                                Log.d(TAG, "position = " + adapterClickIndex);
                                Log.d(TAG, "cardLink.size() = " + cardLink.size());
                            }
                        }
                    }

                    // Returns false when no dialog opens, so the long press is not reported
                    // as consumed.
                    return false;
                }
            });
        }

        resetFooter(cardLink);
        restHeadlineTouchModeFlags();
    }

    /**
     * A null or empty CardLink shows no-data, a CardLink with noMore() shows no-more-data, and any
     * other installs a load-more listener.
     */
    private void resetFooter(CardLink cardLink) {
        Log.d(TAG, "resetFooter");
        if (cardLink != null) {
            if (cardLink.size() == 0) {
                Log.d(TAG, "resetFooter setNoData() 0");
                listView.setNoData();
            } else {
                if (cardLink.noMore()) {
                    Log.d(TAG, "resetFooter setNoMoreData()");
                    listView.setNoMoreData();
                } else {
                    Log.d(TAG, "resetFooter setMore()");
                    listView.setMore(new LoadMoreListView.OnLoadMoreListener() {
                        @Override
                        public boolean onLoadMore() {
                            // A load is refused while a head refresh, a pull refresh or another
                            // load is running, so at most one fetch is in flight; in that case
                            // false is returned and loadMore is not called.
                            if (frameStatus.headRefreshing()
                                    || listView.isRefreshing()
                                    || listView.isLoadingMore()) {
                                return false;
                            }
                            frameEvent.loadMore();
                            return true;
                        }
                    });
                }
            }
        } else {
            Log.d(TAG, "resetFooter setNoData() 1");
            listView.setNoData();
        }
    }

    /**
     * A pull refresh during load-more ends at once through onRefreshComplete, which also
     * reinstalls this listener.
     */
    PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!listView.isLoadingMore()) {
                frameEvent.refresh(false);
            } else {
                onRefreshComplete();
            }
        }
    };


    /**
     * The flag compares the requested mode with the default before anything is applied. When the
     * default is 2, mode 2 is always applied, yet the flag can still be true; for example, a
     * request for a headline mode of 1 sets the flag and applies 2.
     */
    private void setSlidingMenuTouchMode(int touchMode) {
        isSlidingMenuTouchModeChanged = touchMode != defaultTouchModel;
        if (defaultTouchModel == 2) {
            if (slidingMenu != null) {
                slidingMenu.setTouchModeAbove(2);
            }
        } else {
            if (slidingMenu != null) {
                slidingMenu.setTouchModeAbove(touchMode);
            }
        }
    }

    /**
     * Reapplies the default mode, which also clears isSlidingMenuTouchModeChanged.
     */
    private void restHeadlineTouchModeFlags() {
        setSlidingMenuTouchMode(defaultTouchModel);
    }

    /**
     * Any change in the headline pager's scroll state forces headline touch mode. A page click
     * opens the article and records position + 1, a 1-based slot, in the headline stamp.
     */
    private class MainListHeadLineListerner implements MainListHeadLine.Listerner {
        @Override
        public void onPageScrollStateChanged(int state, int position) {
            setSlidingMenuTouchMode(headLineTouchModel);
        }

        @Override
        public void onPageClick(CardMetaAtom articleAtom, int position) {
            frameEvent.gotoArticle(articleAtom);
            StatisticalUtil.articleViewCommit(ViewArticleCommiter
                    .buildHeadLineArticleStamp(metaData.getClipId(),
                            articleAtom.getArticleId(), position + 1,
                            ViewArticleCommiter.getCatByArticle(articleAtom
                                    .getArticle())));
        }
    }


}
