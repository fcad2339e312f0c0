/*
 * Drives loading of the liked-shop list. First-page loads go through OrderAsyncTask, and a
 * load-more continues from the last page received; every request reports back through a
 * LoaderCallback. That callback forwards the outcome to the owner's Callback, keeps lastResult and
 * updates the load-more footer, the pull-to-refresh indicator and the optional progress view. The
 * first load starts from the constructor.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class ShopLikedListLoader {
    /**
     * Optional; while it is null, resetFooter cannot detect an empty list and goes straight to the
     * more or no-more footer.
     */
    private OrderShopAdapter adapter;

    /**
     * Last page from a successful load, passed to loadMoreLiked so the next page continues from
     * it; null until the first success.
     */
    OrderItemMetas lastResult = null;

    public interface Callback {
        public void onNewData(OrderItemMetas result, boolean hasMore);

        public void onFail(String errString);
    }

    final ZhiyueModel zhiyueModel;
    final LoadMoreListView listView;
    final View refreshingView;
    final OrderAsyncTask orderAsyncTask;
    final Callback callback;

    public ShopLikedListLoader(ZhiyueModel zhiyueModel, LoadMoreListView listView, View refreshingView, Callback callback) {
        this.zhiyueModel = zhiyueModel;
        this.listView = listView;
        this.refreshingView = refreshingView;
        this.orderAsyncTask = new OrderAsyncTask(zhiyueModel);
        this.callback = callback;

        // A pull while a load-more is running does not start a reload; it only ends the refresh
        // indicator through destroy(). Otherwise reload(true) forces a remote fetch.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isDataLoading()) {
                    reload(true);
                } else {
                    destroy();
                }
            }
        });

        // Both scroll hooks are empty, so scrolling alone triggers no load here; load-more is
        // driven by the listener installed in resetFooter.
        listView.setOnScrollListener(new LoadMoreListView.ScrollListener() {

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

        });

        reload(false);
    }

    public void setAdapter(OrderShopAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Chooses the footer after a successful load: an empty list gets the no-data view, no further
     * pages get the no-more view, and otherwise a load-more listener is installed again. Example:
     * a first page with hasMore true gets the listener; a later page with hasMore false swaps it
     * for the no-more footer.
     */
    private void resetFooter(boolean hasMore) {
        if (adapter != null && adapter.getList().size() == 0) {
            listView.setNoData(); // 如果是没有数据的时候
        } else {
            if (!hasMore) {
                listView.setNoMoreData();
            } else {
                listView.setMore(new LoadMoreListView.OnLoadMoreListener() {

                    @Override
                    public boolean onLoadMore() {
                        boolean loading = false;
                        // onLoadMore returns whether a request was started; nothing starts while a
                        // load-more or pull-to-refresh is running, so two requests never continue
                        // from the same lastResult at once.
                        if (!isDataLoading() && !isRefreshing()) { // 正在加载不处理
                            loading = true;
                            orderAsyncTask.loadMoreLiked(lastResult, new LoaderCallback());
                        }
                        return loading;
                    }
                });

            }
        }
    }

    /**
     * forceRemote is true for a user pull and false for the constructor's load and the
     * activity-triggered reload.
     */
    public void reload(boolean forceRemote) {
        orderAsyncTask.loadNewLiked(new LoaderCallback(), forceRemote);
    }

    private boolean isDataLoading() {
        return listView.isLoadingMore();
    }

    private boolean isRefreshing() {
        return listView.isRefreshing();
    }

    /**
     * Ends the pull-to-refresh indicator only if one is showing; a load-more in progress is left
     * alone.
     */
    private void destoryLoading() {
        if (isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    private void destroy() {
        destoryLoading();
    }

    class LoaderCallback implements OrderAsyncTask.DefinedOrderListCallback {

        @Override
        public void handle(Exception ex, OrderItemMetas result, int lastTotalCount, boolean hasMore) {
            // On error, lastResult and the footer stay as they were, so a later load-more still
            // continues from the last good page.
            if (ex != null) {
                callback.onFail(ex.getMessage());
            } else {
                // The owner sees the new page before lastResult and the footer change.
                callback.onNewData(result, hasMore);

                lastResult = result;

                resetFooter(hasMore);
            }
            // These run on success and failure alike, so the refresh indicator and progress view
            // are cleared after every response.
            destoryLoading();
            if (refreshingView != null)
                refreshingView.setVisibility(View.GONE);
        }

        @Override
        public void onBegin() {
            // Shown when a request begins; refreshingView is optional, hence the null checks here
            // and in handle.
            if (refreshingView != null)
                refreshingView.setVisibility(View.VISIBLE);
        }

    }
}
