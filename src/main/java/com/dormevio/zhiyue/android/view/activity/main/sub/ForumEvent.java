/*
 * Drives one forum list screen inside the main frame: it fetches pages of card data through the
 * fetcher, passes them to the list view controller, and keeps the frame's loading state, unread
 * badges and load statistics in step with each result. The load, refresh and loadMore methods each
 * start a request and hand it a callback. Each callback first ends the view's refresh or load-more
 * state and the frame's loading state, then applies or reports the result. The sort field is
 * shared state: load and refresh read it from the view controller, and loadMore reuses whatever
 * value they last stored.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.ayncio.CardLinkFetcher;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;

/**
 * Main-frame event handler for a forum clip; the frame calls it, and the view controller it builds
 * calls back into it.
 */
public class ForumEvent extends IMainFrameEvent {
    private static final String TAG = "ForumEvent";

    /**
     * Source of every request this class makes: first page (local or remote), forced remote
     * refresh, and next page.
     */
    private final CardLinkFetcher dataFetcher;

    /**
     * Describes the clip being shown; its clip id, show type, data type, tag and user id are
     * passed with each request.
     */
    private final MainMeta metaData;

    private final MainFrameContext context;

    private final ForumListViewController viewController;
    /**
     * Starts empty, so a loadMore before any load or refresh sends an empty sort; badge clearing
     * only treats the value "new" specially.
     */
    String sort = "";


    public ForumEvent(final CardLinkFetcher dataFetcher, MainMeta metaData,
                       final MainFrameContext context, ViewGroup contentRoot,
                      IMainFrameStatus frameStatus) {
        this.dataFetcher = dataFetcher;
        this.metaData = metaData;
        this.context = context;
        // The cast requires the frame's context to be an Activity; any other context type makes
        // construction fail with a ClassCastException.
        this.articleJumper = new ArticleJumper((Activity) context.context);

        // Passes this object in so the controller can route user actions such as paging back
        // through these methods.
        viewController = new ForumListViewController(context, metaData,
                this, frameStatus, contentRoot);
    }

    @Override
    public void destroy(boolean sameShowType) {

        // Ends any pending refresh or load-more indicator before clearing, so the view is not left
        // mid-spinner when the list is torn down or reused.
        if (viewController.isRefreshing()) {

            viewController.onRefreshComplete();
        }

        if (viewController.isLoadingMore()) {
            viewController.onLoadMoreComplete();
        }
        // The flag goes on to the controller, which decides what to keep when the same show type
        // is about to be loaded again.
        viewController.clear(sameShowType);
    }

    @Override
    public void gotoArticle(CardMetaAtom metaAtom) {
        // Adds this clip's metadata so the frame knows which list the article was opened from.
        context.gotoArticle(metaAtom, metaData);
    }

    @Override
    public void pauseHeadLine() {
        if (viewController != null) {
            viewController.pauseHeadLine();
        }
    }

    @Override
    public void resumeHeadLine() {
        if (viewController != null) {
            viewController.resumeHeadLine();
        }
    }

    @Override
    public void onArticleStatChanged() {

        // Redraws the current items without new data, for example after an article's read or like
        // state changes.
        viewController.notifyDataSetChanged();
    }

    ArticleJumper articleJumper;
    @Override
    public void loadMore() {

        // Paired with onEndLoading in both handle and onCancelled, so every outcome of the request
        // ends the frame's loading state.
        context.onBeginLoading();

        // Uses the stored sort rather than reading the controller again, so the next page follows
        // the same order as the page already shown.
        dataFetcher.loadMore(metaData.privated, metaData.showType,
                metaData.dataType, metaData.clipId, metaData.getTag(), sort,
                new CardLinkFetcher.Callback() {

                    @Override
                    public void handle(CardLink result, final int size, ContentProviderTemplateMethod.ExcuteTrace status, Exception e) {
                        Log.d(TAG, "loadMore:handle()");
                        // Runs before the result is checked, so the load-more indicator stops on
                        // success, on null and on error alike.
                        viewController.onLoadMoreComplete();
                        context.onEndLoading();
                        if (e == null) {
                            Log.d(TAG, "loadMore:handle() no exception");
                            if (result != null) {
                                Log.d(TAG, "loadMore:handle() cardlink is not null, newCount = " + size);

                                // Passes false where load and refresh pass true for the same call;
                                // only this next-page path uses false.
                                viewController.notifyDataSetChanged(result,
                                        metaData.showType, false);

                                ZhiyueEventTrace.feedLoadStat(context.getContext(), "load more success");
                                ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "success", status);
                            } else {
                                Log.d(TAG, "loadMore:handle() cardlink is null");
                                // A null result with no exception leaves the shown list unchanged
                                // and is only recorded as an unknown error.
                                ZhiyueEventTrace.feedLoadStat(context.getContext(), "load more unkwon error");
                                ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "unkown error", status);
                            }
                        } else {
                            Log.d(TAG, "loadMore:handle() has exception, e = " + e.getMessage());
                            ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "exception", status);
                            // The user is only shown a notice when the exception carries a
                            // non-blank message; otherwise the failure is just recorded.
                            if (StringUtils.isNotBlank(e.getMessage())) {
                                Notice.noticeException(context.getContext(), e);
                                ZhiyueEventTrace.feedLoadStat(context.getContext(), "load more failed " + e.getMessage());
                            }else{
                                ZhiyueEventTrace.feedLoadStat(context.getContext(), "load more failed, no exception msg");
                            }
                        }
                    }

                    @Override
                    public void onCancelled() {
                        Log.d(TAG, "list:loadMore:onCancelled()");
                        viewController.onLoadMoreComplete();
                        context.onEndLoading();
                        ZhiyueEventTrace.feedLoadStat(context.getContext(), "load more cancelled");

                    }

                    @Override
                    public void beforeLoad(CardLinkFetcher.Query query) {
                        // Called by the fetcher before the request runs, so the controller can
                        // show its loading state.
                        viewController.setLoadingData();
                    }
                }, metaData.getUserId(), metaData);
    }


    @Override
    public void load(final boolean sameShowType,final boolean remote) {

        // Puts the list into its refreshing look before the request starts; handle and onCancelled
        // both undo it with onRefreshComplete.
        viewController.setRefreshingView();
        context.onBeginLoading();
        // Stores the current sort for this request, for the badge check in the callback and for
        // later loadMore calls.
        sort = viewController.getSort();
        // The remote flag is passed to loadNew; refresh instead calls loadNewRemote.
        dataFetcher.loadNew(remote, metaData.privated, metaData.showType,
                metaData.dataType, metaData.clipId, metaData.getTag(), sort,
                new CardLinkFetcher.Callback() {

                    @Override
                    public void handle(CardLink result, final int size, ContentProviderTemplateMethod.ExcuteTrace status, Exception e) {
                        Log.d(TAG, "list get new, " + metaData.dataType);
                        Log.d(TAG, "sameShowType = " + sameShowType);
                        viewController.onRefreshComplete();
                        context.onEndLoading();
                        if (e == null) {
                            Log.d(TAG, "list get new, no exception");
                            if (result != null) {
                                Log.d(TAG, "list get new, cardLink size = " + result.atomSize());
                                Log.d(TAG, "sameShowType = " + sameShowType);

                                // Clears the badges 10 ms later through a Handler on the thread
                                // running handle, so it happens after the list update below.
                                // Example: with sort "new" both the creation-time badge and the
                                // app-clip badge are cleared; with any other sort, such as "",
                                // only the app-clip badge is cleared.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (StringUtils.equals(sort, "new")) {
                                            BadgeBroadcast.clearCtimeClipMeta(context.context, metaData.clipId);
                                        }
                                        BadgeBroadcast.clearAppClip(context.context, metaData.clipId);
                                    }
                                }, 10);

                                // Same show type: the new items are merged into the current
                                // adapter. Otherwise the list is rebuilt with setData for the new
                                // show type.
                                if (sameShowType) {
                                    viewController.notifyDataSetChanged(result,
                                            metaData.showType, true);
                                    viewController.updateLastUpdateTime(metaData.getCurLastUpdateName());
                                } else {
                                    viewController.setData(result, metaData.showType);
                                    viewController.updateLastUpdateTime(metaData.getCurLastUpdateName());
                                }

                                ZhiyueEventTrace.feedLoadStat(context.getContext(), "load success");
                                ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "success", status);
                                // Returns early so the empty-list fallback at the end of the
                                // method is reached only on a null result or an exception.
                                return;
                            } else {
                                ZhiyueEventTrace.feedLoadStat(context.getContext(), "load unkwon error");
                                ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "unkown error", status);
                                Log.d(TAG, "list get new, cardLink null");
                            }
                        } else {
                            Log.d(TAG, "list get new, got exception");

                            ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "exception", status);


                            // Same rule as in loadMore: a notice is shown only when the message is
                            // non-blank, and the failure is always recorded.
                            if (StringUtils.isNotBlank(e.getMessage())) {
                                Notice.noticeException(context.getContext(), e);
                                ZhiyueEventTrace.feedLoadStat(context.getContext(), "load failed " + e.getMessage());
                            }else{
                                ZhiyueEventTrace.feedLoadStat(context.getContext(), "load failed, no exception msg");
                            }

                        }

                        // On failure, show an empty list
                        viewController.setData(new CardLink(metaData.clipId), metaData.showType);
                    }

                    @Override
                    public void onCancelled() {
                        Log.d(TAG, "list:load:onCancelled()");
                        // Cancelling leaves the list data untouched; only the refresh and loading
                        // indicators are reset.
                        viewController.onRefreshComplete();
                        context.onEndLoading();
                        ZhiyueEventTrace.feedLoadStat(context.getContext(), "load cancelled");
                    }

                    @Override
                    public void beforeLoad(CardLinkFetcher.Query query) {
                        viewController.setLoadingData();
                    }
                }, metaData.getUserId(), metaData);
    }

    @Override
    public void refresh(boolean menualRefresh) {

        Log.d(TAG, "list refresh");
        // Read before the manual check, so both branches update the sort that later loadMore calls
        // reuse.
        sort = viewController.getSort();
        if (menualRefresh) {
            Log.d(TAG, "list refresh : menualRefresh");
            // A manual refresh only sets the view's refreshing state here and starts no fetch in
            // this method.
            viewController.setRefreshing();
        } else {

            context.onBeginLoading();
            Log.d(TAG, "list refresh : not menualRefresh");

            // Always asks for fresh remote data, unlike load, which can be served locally when
            // remote is false.
            dataFetcher.loadNewRemote(metaData.privated, metaData.showType,
                    metaData.dataType, metaData.clipId, metaData.getTag(), sort,

                    new CardLinkFetcher.Callback() {

                        @Override
                        public void handle(CardLink result, final int size, ContentProviderTemplateMethod.ExcuteTrace status, Exception e) {
                            context.onEndLoading();
                            viewController.onRefreshComplete();

                            if (e == null) {
                                if (result != null) {
                                    // Always merges (true), even though refresh gets no show-type
                                    // flag, because the list is already showing this clip's show
                                    // type.
                                    viewController.notifyDataSetChanged(result,
                                            metaData.showType, true);
                                    viewController.updateLastUpdateTime(metaData.getCurLastUpdateName());

                                    // Unlike load, the badges are cleared right away in the
                                    // callback, with no Handler delay.
                                    if (StringUtils.equals(sort, "new")) {
                                        BadgeBroadcast.clearCtimeClipMeta(context.context, metaData.clipId);
                                    }
                                    BadgeBroadcast.clearAppClip(context.context, metaData.clipId);

                                    ZhiyueEventTrace.feedLoadStat(context.getContext(), "refresh success");
                                    ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "success", status);
                                } else {
                                    // On a null result or an exception, refresh keeps the current
                                    // items on screen rather than swapping in an empty list as
                                    // load does.
                                    ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "unkown error", status);
                                    ZhiyueEventTrace.feedLoadStat(context.getContext(), "refresh unkown error");
                                }
                            } else {

                                ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "exception", status);

                                if (StringUtils.isNotBlank(e.getMessage())) {
                                    Notice.noticeException(context.getContext(), e);
                                    ZhiyueEventTrace.feedLoadStat(context.getContext(), "refresh failed " + e.getMessage());
                                }else{
                                    ZhiyueEventTrace.feedLoadStat(context.getContext(), "refresh failed, no exception msg");
                                }

                            }
                        }

                        @Override
                        public void onCancelled() {
                            // Mirrors the end of handle so a cancelled refresh does not leave the
                            // frame loading.
                            viewController.onRefreshComplete();
                            context.onEndLoading();
                            ZhiyueEventTrace.feedLoadStat(context.getContext(), "refresh cancelled");
                        }

                        @Override
                        public void beforeLoad(CardLinkFetcher.Query query) {
                            // Every refresh request also puts the controller into its loading-data
                            // state before it runs.
                            viewController.setLoadingData();
                        }
                    }, metaData.getUserId(), metaData);
        }
    }

}
