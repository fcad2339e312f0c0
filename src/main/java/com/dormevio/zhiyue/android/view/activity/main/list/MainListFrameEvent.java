/*
 * Connects the main list UI to CardLinkFetcher, turning list events into fetches and fetch results
 * into list updates. The constructor builds a MainListViewController and hands it this object, so
 * list actions call back into load, loadMore and refresh. Each of these three methods queries the
 * fetcher with the current MainMeta fields and user id. Each onBeginLoading is matched by
 * onEndLoading in both handle and onCancelled, and the controller's refresh or load-more indicator
 * is ended before the result is examined. Results are traced through ZhiyueEventTrace, and an
 * exception notice is shown only when its message is not blank.
 */
package com.dormevio.zhiyue.android.view.activity.main.list;

import android.os.Handler;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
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
import com.slidingmenu.lib.SlidingMenu;

public class MainListFrameEvent extends IMainFrameEvent {

    private static final String TAG = "MainListFrameEvent";


    /**
     * Source of list data; every fetch here passes privated, showType, dataType, clipId, tag and
     * userId from metaData.
     */
    private final CardLinkFetcher dataFetcher;
    /**
     * Describes the list being shown; its showType decides how the controller renders data and its
     * clipId identifies the badge to clear.
     */
    private final MainMeta metaData;
    private final MainFrameContext context;
    /**
     * Owns the list view state; created in the constructor and used by every method below.
     */
    private final MainListViewController mainListViewController;

    public MainListFrameEvent(SlidingMenu menu,
                              CardLinkFetcher dataFetcher,
                              MainMeta metaData,
                              MainFrameContext context,
                              ViewGroup contentRoot,
                              IMainFrameStatus status,
                              int defaultTouchModel,
                              int eventTouchModel) {
        this.dataFetcher = dataFetcher;
        this.metaData = metaData;
        this.context = context;
        // Passing this lets the controller route user actions such as pull-to-refresh and load
        // more back into this class.
        this.mainListViewController = new MainListViewController(context, metaData, menu, this, status,
                contentRoot,
                defaultTouchModel,
                eventTouchModel);
    }

    @Override
    public void pauseHeadLine() {
        // Forwards to the controller, skipping the call if it is absent.
        if (mainListViewController != null) {
            mainListViewController.pauseHeadLine();
        }
    }

    @Override
    public void resumeHeadLine() {
        if (mainListViewController != null) {
            mainListViewController.resumeHeadLine();
        }
    }

    /**
     * Forwards the touch model to the controller so the sliding menu behaves accordingly.
     */
    public void setDefaultTouchModel(int touchModel) {
        mainListViewController.setDefaultTouchModel(touchModel);
    }

    @Override
    public void destroy(boolean sameShowType) {
        // Ends any running refresh and load-more first so no indicator stays showing after the
        // list is cleared.
        if (mainListViewController.isRefreshing()) {
            mainListViewController.onRefreshComplete();
        }
        if (mainListViewController.isLoadingMore()) {
            mainListViewController.onLoadMoreComplete();
        }
        // sameShowType is handed to the controller, which decides how much of the list to clear.
        mainListViewController.clear(sameShowType);
    }



    @Override
    public void onArticleStatChanged() {
        // Redraws the current data without fetching, so changed article state becomes visible.
        mainListViewController.notifyDataSetChanged();
    }



    @Override
    public void gotoArticle(CardMetaAtom article) {
        // metaData is passed along so the article is opened in the context of this list.
        context.gotoArticle(article, metaData);
    }

    @Override
    public void loadMore() {
        // Paired with context.onEndLoading in both handle and onCancelled below.
        context.onBeginLoading();
        dataFetcher.loadMore(
                metaData.privated, metaData.showType,
                metaData.dataType,
                metaData.clipId,
                metaData.getTag(),
                new CardLinkFetcher.Callback() {

                    @Override
                    public void handle(CardLink cardLink, int newCount,
                                       ContentProviderTemplateMethod.ExcuteTrace status, Exception e) {
                        Log.d(TAG, "loadMore:handle()");
                        // Ends load-more and the global loading state before checking the result,
                        // so the indicator stops on success and on failure alike.
                        mainListViewController.onLoadMoreComplete();
                        context.onEndLoading();
                        if (e == null) {
                            Log.d(TAG, "loadMore:handle() no exception");
                            if (cardLink != null) {
                                Log.d(TAG, "loadMore:handle() cardlink is not null, newCount = " + newCount);
                                // The third argument is false here, while load and refresh pass
                                // true.
                                mainListViewController.notifyDataSetChanged(cardLink,
                                        metaData.showType, false);
                                ZhiyueEventTrace.feedLoadStat(context.getContext(), "load more success");
                                ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "success", status);
                            } else {
                                // A null result with no exception is counted as an unknown error,
                                // and the list keeps its current rows.
                                Log.d(TAG, "loadMore:handle() cardlink is null");
                                ZhiyueEventTrace.feedLoadStat(context.getContext(), "load more unkwon error");
                                ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "unkown error", status);
                            }
                        } else {
                            Log.d(TAG, "loadMore:handle() has exception, e = " + e.getMessage());
                            ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "exception", status);
                            // Only a non-blank message produces a user notice; a blank one is just
                            // traced.
                            if (StringUtils.isNotBlank(e.getMessage())) {
                                Notice.noticeException(context.getContext(), e);
                                ZhiyueEventTrace.feedLoadStat(context.getContext(), "load more failed " + e.getMessage());
                            } else {
                                ZhiyueEventTrace.feedLoadStat(context.getContext(), "load more failed, no exception msg");
                            }
                        }
                    }

                    @Override
                    public void onCancelled() {
                        Log.d(TAG, "list:loadMore:onCancelled()");
                        // Cancellation releases the same loading state as a completed fetch, so
                        // the indicator does not hang.
                        mainListViewController.onLoadMoreComplete();
                        context.onEndLoading();
                        ZhiyueEventTrace.feedLoadStat(context.getContext(), "load more cancelled");
                    }

                    @Override
                    public void beforeLoad(CardLinkFetcher.Query query) {
                        // Called by the fetcher before it loads, letting the controller mark that
                        // data is being loaded.
                        mainListViewController.setLoadingData();
                    }

                }, metaData.getUserId());
    }

    /**
     * 读取列表数据
     */
    @Override
    public void load(final boolean sameShowType, boolean forceViaNet) {

        // 设置显示正在加载UI
        mainListViewController.setRefreshingView();
        context.onBeginLoading();
        // forceViaNet is passed through to the fetcher.
        dataFetcher.loadNew(forceViaNet,
                metaData.privated, metaData.showType,
                metaData.dataType,
                metaData.clipId,
                metaData.getTag(),
                new CardLinkFetcher.Callback() {

                    @Override
                    public void handle(CardLink cardLink, int newCount,
                                       ContentProviderTemplateMethod.ExcuteTrace status,
                                       Exception e) {
                        Log.d(TAG, "list get new, " + metaData.dataType);
                        Log.d(TAG, "sameShowType = " + sameShowType);
                        // Ends the refresh state first so every branch below leaves the list idle.
                        mainListViewController.onRefreshComplete();
                        context.onEndLoading();
                        if (e == null) {
                            Log.d(TAG, "list get new, no exception");
                            if (cardLink != null) {
                                Log.d(TAG, "list get new, cardLink size = " + cardLink.atomSize());
                                Log.d(TAG, "sameShowType = " + sameShowType);
                                // The badge clear for this clip is posted 10 ms later on a Handler
                                // bound to the current thread's Looper, so this callback must run
                                // on a thread that has one.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        BadgeBroadcast.clearAppClip(context.context, metaData.clipId);
                                    }
                                }, 10);
                                // With the same show type the new data goes through
                                // notifyDataSetChanged; otherwise setData replaces it for the new
                                // show type, and both paths update the last-update time.
                                if (sameShowType) {
                                    mainListViewController.notifyDataSetChanged(cardLink,
                                            metaData.showType, true);
                                    mainListViewController.updateLastUpdateTime(metaData.getCurLastUpdateName());
                                } else {
                                    mainListViewController.setData(cardLink,
                                            metaData.showType);
                                    mainListViewController.updateLastUpdateTime(metaData.getCurLastUpdateName());
                                }
                                ZhiyueEventTrace.feedLoadStat(context.getContext(), "load success");
                                ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "success", status);
                                // Returning here skips the fallback below, which is only for
                                // failed loads.
                                return;
                            } else {
                                // A null result without an exception is traced as an unknown error
                                // and falls through to the fallback.
                                ZhiyueEventTrace.feedLoadStat(context.getContext(), "load unkwon error");
                                ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "unkown error", status);
                                Log.d(TAG, "list get new, cardLink null");
                            }
                        } else {
                            Log.d(TAG, "list get new, got exception");
                            ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "exception", status);
                            if (StringUtils.isNotBlank(e.getMessage())) {
                                Notice.noticeException(context.getContext(), e);
                                ZhiyueEventTrace.feedLoadStat(context.getContext(), "load failed " + e.getMessage());
                            } else {
                                ZhiyueEventTrace.feedLoadStat(context.getContext(), "load failed, no exception msg");
                            }
                        }

                        // Any failure, whether exception or null result, replaces the list with a
                        // new CardLink built only from the clip id, so the list is reset for this
                        // clip rather than showing stale data.
                        mainListViewController.setData(new CardLink(metaData.clipId),
                                metaData.showType);
                    }

                    @Override
                    public void onCancelled() {
                        // Unlike handle, cancellation sets no fallback data and leaves the list as
                        // it was.
                        Log.d(TAG, "list:load:onCancelled()");
                        mainListViewController.onRefreshComplete();
                        context.onEndLoading();
                        ZhiyueEventTrace.feedLoadStat(context.getContext(), "load cancelled");
                    }

                    @Override
                    public void beforeLoad(CardLinkFetcher.Query query) {
                        // Lets the controller mark loading data before this fetch runs.
                        mainListViewController.setLoadingData();
                    }
                }, metaData.getUserId());
    }

    @Override
    public void refresh(boolean menualRefresh) {
        Log.d(TAG, "list refresh");
        // A manual refresh only puts the controller into its refreshing state and starts no fetch
        // here.
        if (menualRefresh) {
            Log.d(TAG, "list refresh : menualRefresh");
            mainListViewController.setRefreshing();
        } else {
            // Non-manual refresh fetches through loadNewRemote and does not set the refreshing
            // view first, unlike load.
            context.onBeginLoading();
            Log.d(TAG, "list refresh : not menualRefresh");

            dataFetcher
                    .loadNewRemote(metaData.privated,
                            metaData.showType, metaData.dataType,
                            metaData.clipId,
                            metaData.getTag(),
                            new CardLinkFetcher.Callback() {

                                @Override
                                public void handle(CardLink cardLink, int newCount,
                                                   ContentProviderTemplateMethod.ExcuteTrace status, Exception e) {
                                    // Loading state is released before the result is checked, so
                                    // it ends on every outcome.
                                    context.onEndLoading();
                                    mainListViewController.onRefreshComplete();

                                    if (e == null) {
                                        if (cardLink != null) {
                                            // Successful data goes through notifyDataSetChanged
                                            // with true, as in load with the same show type.
                                            mainListViewController.notifyDataSetChanged(cardLink,
                                                    metaData.showType, true);
                                            mainListViewController.updateLastUpdateTime(metaData.getCurLastUpdateName());
                                            // Here the badge for the clip is cleared immediately
                                            // rather than posted with a delay.
                                            BadgeBroadcast.clearAppClip(context.context, metaData.clipId);
                                            ZhiyueEventTrace.feedLoadStat(context.getContext(), "refresh success");
                                            ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "success", status);
                                        } else {
                                            ZhiyueEventTrace.feedLoadStat(context.getContext(), "refresh unkown error");
                                            ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "unkown error", status);
                                        }
                                    } else {
                                        ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "exception", status);
                                        if (StringUtils.isNotBlank(e.getMessage())) {
                                            Notice.noticeException(context.getContext(), e);
                                            ZhiyueEventTrace.feedLoadStat(context.getContext(), "refresh failed " + e.getMessage());
                                        } else {
                                            ZhiyueEventTrace.feedLoadStat(context.getContext(), "refresh failed, no exception msg");
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled() {
                                    // Cancellation ends the refresh and loading state without
                                    // changing data.
                                    mainListViewController.onRefreshComplete();
                                    context.onEndLoading();
                                    ZhiyueEventTrace.feedLoadStat(context.getContext(), "refresh cancelled");

                                }

                                @Override
                                public void beforeLoad(CardLinkFetcher.Query query) {
                                    // Lets the controller mark loading data before the remote
                                    // fetch runs.
                                    mainListViewController.setLoadingData();
                                }
                            }, metaData.getUserId());
        }
    }
}
