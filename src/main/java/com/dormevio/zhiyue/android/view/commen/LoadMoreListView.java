/*
 * A pull-to-refresh list that adds a footer row to its inner ListView and asks an
 * OnLoadMoreListener for more data when a scroll state change happens near the end or the footer
 * is tapped. The footer-state methods hand off to the footer view. setNoMoreData and setNoData
 * also drop the listener, so no further load fires until setMore installs one again. Scroll
 * callbacks always pass through ScrollListenerWrapper, which runs the near-end check before
 * forwarding to an optional caller listener. Touches seen during interception are also reported to
 * an optional touch listener.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * 加载更多、下拉刷新的listView
 * 加载更多view => loadMoreListFooterView
 */
public class LoadMoreListView extends com.handmark.pulltorefresh.library.PullToRefreshListView {

    static final String TAG = "LoadMoreListView";

    /**
     * 加载更多数据
     **/
    OnLoadMoreListener loadMoreListener;

    /**
     * Only observes touches: it gets each event passed to onInterceptTouchEvent, and its boolean
     * result is ignored.
     */
    onTouchEventListener onTouchEventListener;

    /**
     * Created by every constructor through onConstructor, so the footer-delegating methods below
     * can rely on it being non-null.
     */
    public LoadMoreListFooterView footer;

    public LoadMoreListView(Context context) {
        super(context);
        onConstructor(context);
    }

    /** Scrolls the inner list so that the given row is at the top. */
    public void setSelection(int position) {
        getRefreshableView().setSelection(position);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onConstructor(context);
    }

    public LoadMoreListView(Context context, Mode mode) {
        super(context, mode);
        onConstructor(context);
    }

    public LoadMoreListView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
        onConstructor(context);
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        // Clears any last-item-visible listener on the base view, leaving loads to the scroll
        // wrapper and the footer click.
        setOnLastItemVisibleListener(null);
    }


    public void setOnTouchEventListener(onTouchEventListener onTouchEventListener) {
        this.onTouchEventListener = onTouchEventListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The intercept decision comes only from the base class; the touch listener cannot change
        // it.
        boolean intercept = super.onInterceptTouchEvent(ev);
        if (onTouchEventListener != null) {
            onTouchEventListener.onTouchEvent(ev);
        }
        return intercept;
    }
    /* ============================== index function ============================== */

    public void setNoMoreData() {
        // With the listener gone, loadMore does nothing until setMore supplies a new one.
        footer.setNoMoreData();
        // revert to no load more listener
        this.loadMoreListener = null;
    }

    public void setFooterVisable(boolean visable) {
        footer.setFooterVisiable(visable);
    }
    public void setLoadingData() {
        footer.setLoadingData();

    }
    public void setLoadingMore() {
        footer.setLoadingMore();
    }

    public void setNoData() {
        footer.setNoData();
        // revert to no load more listener
        this.loadMoreListener = null;
    }

    /**
     * loadMore checks this same footer flag, so a second request is not started while one is in
     * progress.
     */
    public boolean isLoadingMore() {
        return footer.isLoading();
    }

    public void setMore(OnLoadMoreListener loadMoreListener) {
        // Puts the footer back into its load-more state and re-arms loading; this is how paging
        // resumes after setNoMoreData or setNoData.
        footer.setMore();
        setLoadMoreListener(loadMoreListener);
    }


    /* ================================== private function ================================== */

    private void onConstructor(Context context) {
        // 设置一个空的滑动监听，滚动接近底部时触发加载更多
        setOnScrollListener((ScrollListener) null);

        // Runs after the scroll wrapper is installed, so the near-end check is active as soon as
        // the footer exists.
        addFooter(context);
    }

    private void addFooter(Context context) {
        footer = new LoadMoreListFooterView(context, R.layout.comment_load_more, null);
        ListView actualListView = getRefreshableView();
        // Added with isSelectable false, so the list's item click handling skips this row, and
        // taps reach only the click listener set below.
        actualListView.addFooterView(footer.getRouteView(), null, false);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The analytics hooks bracket the click, and loadMore runs between the enter and
                // exit calls.
                VdsAgent.onClick(this,v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                loadMore();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

    }

    @Override
    protected void hideFooterView() {
        super.hideFooterView();
        // Keeps the load-more row hidden whenever the base class hides its own footer.
        footer.getRouteView().setVisibility(View.GONE);
    }

    public void setOnScrollListener(final LoadMoreListView.ScrollListener listener) {
        // The wrapper is installed even for a null listener, so the near-end load check still
        // runs.
        setOnScrollListener(new ScrollListenerWrapper(listener));
    }

    /**
     * 取消滚动事件
     */
    public void cleareScrollListener() {
        // This removes only the caller's callbacks; the wrapper's automatic load-more check stays
        // in place.
        setOnScrollListener((LoadMoreListView.ScrollListener) null);
    }

    /* ================================== set data ================================== */

    public void setNoDataText(String text) {
        footer.setNoDataText(text);
    }

    public void setLoadMoreText(String text) {
        footer.setLoadMoreText(text);

    }

    public void setNoMoreText(String text) {
        footer.setNoMoreText(text);
    }

    private void loadMore() {
        // Loads only when a listener is set, the footer is not already loading, and no
        // pull-to-refresh is running.
        if (loadMoreListener != null  && !footer.isLoading() && !isRefreshing()) {
            // The footer switches to loading only if the listener returns true. On false the state
            // is left unchanged, so a later scroll or tap can try again.
            if(loadMoreListener.onLoadMore())
                footer.setLoadingMore();
        }
    }

    /**
     * 是否显示 暂无数据 的view
     *
     * @param visibility
     */
    public void setNoDataImageVisible(boolean visibility) {
        footer.setNoDataImageVisible(visibility);
    }

    /**
     * Returns true when a load was actually started; that result decides whether the footer shows
     * its loading state.
     */
    public interface OnLoadMoreListener {
        boolean onLoadMore();
    }

    public interface onTouchEventListener {
        boolean onTouchEvent(MotionEvent ev);
    }

    public interface ScrollListener {
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        void onScrollStateChanged(AbsListView view, int scrollState);
    }

    private class ScrollListenerWrapper implements AbsListView.OnScrollListener {

        final ScrollListener listener;

        public ScrollListenerWrapper(LoadMoreListView.ScrollListener listener) {
            this.listener = listener;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            if (listener != null)
                listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The check runs on scroll state changes, not on onScroll. getCount includes the
            // header and footer rows. Example: with a count of 50 and last visible position 45, 50
            // - 45 = 5 < 6, so loadMore is attempted.
            if (view.getCount() - view.getLastVisiblePosition() < 6) {
                loadMore();
            }
            if (listener != null)
                listener.onScrollStateChanged(view, scrollState);
        }
    }

}
