/*
 * Adds pull-to-refresh and load-more to GenericListController over a LoadMoreListView, routing
 * both to a LoadCallBack. Construction attaches the adapter, installs the refresh listener and
 * calls loadNew at once, so the callback must be ready when it is passed in. After each load the
 * caller calls resetFooter, which either shows the end of the list or arms the next load-more. A
 * load-more fetches only while no other load or refresh is running.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dormevio.zhiyue.android.view.activity.main.sub.GrabActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

/**
 * @Description 带有加载更多和下拉刷新效果的List
 * 
 * @param <T>
 */
public class GenericLoadMoreListController<T> extends GenericListController<T> {

    

	/**
	 * 刷新监听器
	 */
	public static interface LoadCallBack {
		public void loadNew(boolean forceRemote);

		public void loadMore(List<Object> list);
	}

    public GenericLoadMoreListController(Activity activity,
            final LoadMoreListView listView, View topView, SetViewCallBack setViewCallBack, LoadCallBack loadCallBack) {
        // This constructor uses layout id 0, so rows need a layout from setLayoutItemId or a
        // getLayoutItemId override.
        this(activity, 0, listView, topView, setViewCallBack, loadCallBack);
    }
    
    
    public GenericLoadMoreListController(Activity activity, int layoutItemId,
            final LoadMoreListView listView, View topView, SetViewCallBack setViewCallBack, LoadCallBack loadCallBack) {
        this(activity, layoutItemId, listView, topView, setViewCallBack, loadCallBack, false);
    }
    
    
    public GenericLoadMoreListController(Activity activity, int layoutItemId,
                                         final LoadMoreListView listView, View topView, SetViewCallBack setViewCallBack, LoadCallBack loadCallBack, boolean forceRemote) {
        super(activity, layoutItemId, topView, setViewCallBack);
        this.listView = listView;
		this.loadCallBack = loadCallBack;
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull while load-more is running ends the refresh at once instead of starting a
				// second load.
				if (!isDataLoading()) {
					reload(true);
				} else {
					/**
					 * 正在加载更多时不激活刷新动作，取消下拉动作
					 */
					destroy();
				}
			}
		});
		listView.setOnScrollListener(new LoadMoreListView.ScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// The first load is forced remote when the host is a GrabActivity or forceRemote is set;
		// otherwise it calls loadNew(false).
		if (activity instanceof GrabActivity || forceRemote) {
			reload(true);
		} else {
			reload(false);
		}
	}

	/**
	 * This field shadows the inherited ListView field, and the methods here use this one.
	 */
	final LoadMoreListView listView;
	final LoadCallBack loadCallBack;

	public void setNoData(String message) {
		listView.setNoDataText(message);
		listView.setNoData();
	}

	public void resetFooter(boolean isMore) {
		if (!isMore) {
			// getCount includes the top view, so a list that shows only its top view still gets
			// the no-more footer.
			if (adapter != null && adapter.getCount() > 0)
				listView.setNoMoreData();
		} else {
			listView.setMore(new LoadMoreListView.OnLoadMoreListener() {
				@Override
				/**
				 * 自己实现加载更多机制
				 */
				public boolean onLoadMore() {
					// Returns true only when it starts a load; loadMore receives the current data
					// so the callback can page on from it.
					if (!isDataLoading() && !isRefreshing()) {
						loadCallBack.loadMore((List) adapter.getDatas());
						return true;
					}
					return false;
				}
			});
		}
	}

	public void setFooterVisable(boolean visable) {
		listView.setFooterVisable(visable);
	}

	public void setNoMoreData() {
		listView.setNoMoreData();
	}

	public void reload(boolean flag) {
		loadCallBack.loadNew(flag);
	}

	public boolean isDataLoading() {
		return listView.isLoadingMore();
	}

	public boolean isRefreshing() {
		return listView.isRefreshing();
	}

	public void destoryLoading() {
		if (this.isRefreshing()) {
			listView.onRefreshComplete();
		}
	}

	private void destroy() {
		destoryLoading();
	}

	@Override
	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}
	public void setRefreshing(){
		listView.setRefreshing();
	}
	public void setLoadingMore(){
		listView.setLoadingMore();
	}
	public LoadMoreListView getListView() {
		return listView;
	}
}
