/*
 * Drives a pull-to-refresh, load-more list of SpItem entries inside a parent view group, turning
 * list gestures into frame events and frame replies back into list and footer state. The
 * constructor inflates the layout, attaches it to the parent and forwards scroll positions to an
 * ArticleRecommend. Data arrives through setData or the three-argument notifyDataSetChanged, both
 * of which call resetListData; it stores the has-more flag, swaps the adapter's list, re-installs
 * the refresh listener and picks the footer mode. A pull starts frameEvent.refresh unless a
 * load-more is running, and a load-more fires frameEvent.loadMore only when no refresh is active.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.sp.SpItem;
import com.dormevio.zhiyue.android.model.meta.sp.SpItemList;
import com.dormevio.zhiyue.android.utils.LayoutParams;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.sp.SpItemListAdapter;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.ArticleRecommend;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

public class SpLoadMoreListViewController implements SubListViewController {

    static final String TAG = "SpLoadMoreListViewController";

    final MainFrameContext context;
    final MainMeta metaData;
    final ViewGroup viewParent;
    final int ARTICLE_STATUS_CHANGE;

    final IMainFrameEvent frameEvent;
    final IMainFrameStatus frameStatus;

    final LoadMoreListView listView;
    final SpItemListAdapter listAdapter;
    /**
     * Last has-more flag given to resetListData; the no-argument notifyDataSetChanged reuses it to
     * rebuild the footer.
     */
    boolean isHasMore;
    View view;
    /**
     * A pull made while a load-more is running is ended at once through onRefreshComplete instead
     * of starting a refresh.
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

    public SpLoadMoreListViewController(SlidingMenu menu, MainFrameContext context, MainMeta metaData,
            IMainFrameEvent frameEvent, IMainFrameStatus frameStatus, ViewGroup viewParent, Bundle savedInstanceState,
            int ARTICLE_STATUS_CHANGE) {
        super();

        this.context = context;

        this.metaData = metaData;
        this.frameEvent = frameEvent;
        this.frameStatus = frameStatus;
        this.viewParent = viewParent;
        this.ARTICLE_STATUS_CHANGE = ARTICLE_STATUS_CHANGE;

        // Inflated without a parent so setData can detach and re-add this same view to viewParent.
        view = context.getInflater().inflate(R.layout.sp_shop_list, null);

        listView = (LoadMoreListView) view.findViewById(R.id.main_list);

        viewParent.addView(view, LayoutParams.MATCH_PARENT_LAYOUT_PARAMS);

        // The adapter is only attached to the list in setData, so no rows show before the first
        // setData call.
        listAdapter = new SpItemListAdapter((Activity) context.getContext(), metaData.getClipId(), null,
                metaData.isLbs(), context.getInflater(), menu, savedInstanceState, null, ARTICLE_STATUS_CHANGE);
        final ArticleRecommend articleRecommend = new ArticleRecommend(context.getContext(), viewParent);
        listView.setOnScrollListener(new LoadMoreListView.ScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                articleRecommend.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    public void setRefreshing() {
        Log.d(TAG, "setRefreshing");
        listView.setRefreshing();
    }

    @Override
    public void setRefreshingView() {
        setRefreshing();
    }

    public boolean isLoadingMore() {
        return listView.isLoadingMore();
    }

    public boolean isRefreshing() {
        return listView.isRefreshing();
    }

    /**
     * Clears the frame's refreshing status, ends the list's refresh state and installs
     * refreshListener again for the next pull.
     */
    public void onRefreshComplete() {
        Log.d(TAG, "onRefreshComplete");
        frameStatus.setRefreshing(false);
        listView.onRefreshComplete();
        listView.setOnRefreshListener(refreshListener);
    }

    /**
     * noMore is inverted into the has-more flag: noMore true with items present gives the
     * no-more-data footer; isHasMore itself is left unchanged.
     */
    public void onLoadMoreComplete(boolean noMore) {
        resetFooter(listAdapter.getList(), !noMore);
    }

    public void notifyDataSetChanged() {
        resetFooter(listAdapter.getList(), isHasMore);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged(SpItemList shopList, boolean hasMore, boolean goTop) {
        Log.d(TAG, "notifyDataSetChanged(, , )");
        resetListData(shopList, hasMore);
        listAdapter.notifyDataSetChanged();
        // The jump to the first row is skipped for an empty list even when goTop is true.
        if (goTop && shopList.size() > 0)
            listView.getRefreshableView().setSelection(0);
    }

    /**
     * Pending image loads are cancelled and row images recycled before the adapter empties. With
     * onlySource true the view stays attached and the footer shows no data; otherwise the parent
     * is emptied, detaching this view until setData adds it back.
     */
    public void clear(boolean onlySource) {
        context.getImageFetcher().cancelAll();
        ImageWorker.recycleImageViewChilds(listView);

        listAdapter.clear();

        if (onlySource) {
            resetFooter(new ArrayList<SpItem>(), false);
        } else {
            viewParent.destroyDrawingCache();
            viewParent.removeAllViews();
        }
    }

    public void setData(SpItemList shopList, boolean hasMore) {
        Log.d(TAG, "setData()");

        resetListData(shopList, hasMore);

        listView.setAdapter(listAdapter);

        viewParent.destroyDrawingCache();
        viewParent.removeAllViews();
        viewParent.addView(view, LayoutParams.MATCH_PARENT_LAYOUT_PARAMS);
    }

    /**
     * Callers must still notify or attach the adapter afterwards. shopList must be non-null; a
     * null item list from it ends in the no-data footer.
     */
    private void resetListData(SpItemList shopList, boolean hasMore) {
        isHasMore = hasMore;
        listAdapter.setList(shopList.getItems());

        listView.setOnRefreshListener(refreshListener);

        resetFooter(shopList.getItems(), hasMore);
    }

    /**
     * Null or empty items give no data, items with hasMore false give no more data, otherwise a
     * load-more listener is installed. Example: 10 items and hasMore true install the listener.
     */
    private void resetFooter(List<SpItem> dataItems, boolean hasMore) {
        Log.d(TAG, "resetFooter");
        if (dataItems != null) {
            if (dataItems.size() == 0) {
                Log.d(TAG, "resetFooter setNoData() 0");
                listView.setNoData();
            } else if (!hasMore) {
                Log.d(TAG, "resetFooter setNoMoreData()");
                listView.setNoMoreData();
            } else {
                Log.d(TAG, "resetFooter setMore()");
                listView.setMore(new LoadMoreListView.OnLoadMoreListener() {
                    @Override
                    public boolean onLoadMore() {
                        // False refuses the load while a header refresh, list refresh or another
                        // load-more is active; true means loadMore was sent.
                        if (!frameStatus.headRefreshing() && !listView.isRefreshing() && !listView.isLoadingMore()) {
                            frameEvent.loadMore();
                            return true;
                        }
                        return false;
                    }
                });
            }
        } else {
            Log.d(TAG, "resetFooter setNoData() 1");
            listView.setNoData();
        }
    }

    public void onResume() {
        if (listAdapter != null) {
            listAdapter.onResume();
        }
    }

    public void onDestroy() {
        if (listAdapter != null) {
            listAdapter.onDestroy();
        }

    }

    public void onSaveInstanceState(Bundle outState) {
        if (listAdapter != null) {
            listAdapter.onSaveInstanceState(outState);
        }
    }

    public void onPause() {
        if (listAdapter != null) {
            listAdapter.onPause();
        }
    }

}
