/*
 * Replacement for the PinterestLikeAdapterView library's MultiColumnListView: a list whose items
 * are laid out in columns (2 by default), each new item going to the shortest column, under the
 * header views and over the footer views. Item positions count the headers first. Scrolling near
 * the end asks the load-more listener for more, once until onLoadMoreComplete().
 */
package com.huewu.pla.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.huewu.pla.lib.internal.PLA_AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's list, which makes views only for the rows on screen and recycles them as it
 * scrolls, this one is a scroll view that asks the adapter for a view for every item at once, each
 * time the data changes.
 */
public class MultiColumnListView extends PLA_AdapterView<ListAdapter> {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int DEFAULT_COLUMNS = 2;

    private final LinearLayout body;
    private final LinearLayout headerBox;
    private final LinearLayout columnsBox;
    private final LinearLayout footerBox;
    private final List<View> headers = new ArrayList<View>();
    private final List<LinearLayout> columns = new ArrayList<LinearLayout>();
    private final List<View> itemViews = new ArrayList<View>();
    private int columnCount = DEFAULT_COLUMNS;
    private ListAdapter adapter;
    private int selectorRes;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadingMore;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutItems();
        }

        @Override
        public void onInvalidated() {
            layoutItems();
        }
    };

    public MultiColumnListView(Context context) {
        this(context, null);
    }

    public MultiColumnListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiColumnListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        headerBox = new LinearLayout(context);
        headerBox.setOrientation(LinearLayout.VERTICAL);
        columnsBox = new LinearLayout(context);
        columnsBox.setOrientation(LinearLayout.HORIZONTAL);
        footerBox = new LinearLayout(context);
        footerBox.setOrientation(LinearLayout.VERTICAL);
        body.addView(headerBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        body.addView(columnsBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        body.addView(footerBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(body, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        buildColumns();
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int count) {
        columnCount = Math.max(1, count);
        buildColumns();
        layoutItems();
    }

    private void buildColumns() {
        columnsBox.removeAllViews();
        columns.clear();
        for (int i = 0; i < columnCount; i++) {
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(LinearLayout.VERTICAL);
            columnsBox.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            columns.add(column);
        }
    }

    /**
     * Only the id is stored; it becomes each item's foreground when that item has none, one
     * drawable per item and only from the next layout on, whereas the library's list draws a
     * single selector for the touched row.
     */
    public void setSelector(int resId) {
        selectorRes = resId;
    }

    public void addHeaderView(View view) {
        headers.add(view);
        headerBox.addView(view);
    }

    public int getHeaderViewsCount() {
        return headers.size();
    }

    public void addFooterView(View view) {
        addFooterView(view, null, true);
    }

    /**
     * The data and isSelectable arguments are ignored, so a footer here gets no item position and
     * its clicks never reach the item click listener, whereas the library's list, like ListView,
     * counts footers after the items and reports a selectable footer's click.
     */
    public void addFooterView(View view, Object data, boolean isSelectable) {
        footerBox.addView(view);
    }

    public boolean removeFooterView(View view) {
        boolean had = view.getParent() == footerBox;
        footerBox.removeView(view);
        return had;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        itemViews.clear();
        layoutItems();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public boolean isLoadingMoreComplete() {
        return !loadingMore;
    }

    public void onLoadMoreComplete() {
        loadingMore = false;
    }

    /** Lays every adapter item into the shortest column, reusing the earlier item views. */
    private void layoutItems() {
        List<View> old = new ArrayList<View>(itemViews);
        itemViews.clear();
        int[] heights = new int[columns.size()];
        for (LinearLayout column : columns) {
            column.removeAllViews();
        }
        if (adapter == null) {
            return;
        }
        int width = columnsBox.getWidth() > 0 ? columnsBox.getWidth() / columns.size()
                : getResources().getDisplayMetrics().widthPixels / columns.size();
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = headers.size() + i;
            final long id = adapter.getItemId(i);
            View convert = i < old.size() ? old.get(i) : null;
            if (convert != null && convert.getParent() instanceof ViewGroup) {
                ((ViewGroup) convert.getParent()).removeView(convert);
            }
            int shortest = 0;
            for (int c = 1; c < heights.length; c++) {
                if (heights[c] < heights[shortest]) {
                    shortest = c;
                }
            }
            LinearLayout column = columns.get(shortest);
            final View item = adapter.getView(i, convert, column);
            if (item.getParent() instanceof ViewGroup) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            if (selectorRes != 0 && item.getForeground() == null) {
                Drawable selector = getContext().getDrawable(selectorRes);
                item.setForeground(selector);
            }
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(item, position, id);
                }
            });
            column.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            item.measure(widthSpec, heightSpec);
            heights[shortest] += item.getMeasuredHeight();
            itemViews.add(item);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (t > oldt && loadMoreListener != null && !loadingMore && adapter != null && adapter.getCount() > 0) {
            int bottom = body.getHeight() - getHeight();
            if (t >= bottom - getHeight() / 3) {
                loadingMore = true;
                loadMoreListener.onLoadMore();
            }
        }
    }
}
