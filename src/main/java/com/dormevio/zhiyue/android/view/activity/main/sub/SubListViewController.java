/*
 * Defines how the main frame drives a sub list view: refresh and load-more state, replacing or
 * clearing its item data, and passing on activity lifecycle callbacks.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.os.Bundle;

import com.dormevio.zhiyue.android.model.meta.sp.SpItemList;

public interface SubListViewController {

    public abstract void setRefreshing();

    public abstract void setRefreshingView();

    public abstract boolean isLoadingMore();

    public abstract boolean isRefreshing();

    public abstract void onRefreshComplete();

    /**
     * noMore is true when nothing further can be loaded; implementations derive the footer from
     * it.
     */
    public abstract void onLoadMoreComplete(boolean noMore);

    public abstract void notifyDataSetChanged();

    public abstract void notifyDataSetChanged(SpItemList shopList, boolean hasMore, boolean goTop);

    public abstract void clear(boolean onlySource);

    public abstract void setData(SpItemList shopList, boolean hasMore);

    public abstract void onResume();

    public abstract void onDestroy();

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onPause();

}
