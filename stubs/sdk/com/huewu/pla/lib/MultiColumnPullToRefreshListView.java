/*
 * Replacement for the PinterestLikeAdapterView library's MultiColumnPullToRefreshListView: the
 * multi-column list with a pull-to-refresh header as its first header (position 0). Pulling down
 * from the top shows the header; letting go far enough, or setRefreshing(), starts a refresh and
 * tells the refresh listener, until onRefreshComplete().
 */
package com.huewu.pla.lib;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

public class MultiColumnPullToRefreshListView extends MultiColumnListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final String PULL_TEXT = "下拉刷新";
    private static final String RELEASE_TEXT = "松开刷新";
    private static final String REFRESHING_TEXT = "正在刷新...";

    private final LinearLayout header;
    private final TextView headerText;
    private final TextView lastUpdatedText;
    private final int refreshHeight;
    private final int touchSlop;
    private OnRefreshListener refreshListener;
    private boolean refreshing;
    private boolean showLastUpdatedText;
    private long lastUpdated;
    private float pullStartY = -1;
    private int pullDistance;

    public MultiColumnPullToRefreshListView(Context context) {
        this(context, null);
    }

    public MultiColumnPullToRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiColumnPullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        refreshHeight = Math.round(60 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        lastUpdatedText = new TextView(context);
        lastUpdatedText.setGravity(Gravity.CENTER);
        lastUpdatedText.setVisibility(GONE);
        header.addView(headerText);
        header.addView(lastUpdatedText);
        addHeaderView(header);
        setHeaderHeight(0);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setShowLastUpdatedText(boolean show) {
        showLastUpdatedText = show;
        updateLastUpdated();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the header as refreshing and tells the listener. */
    public void setRefreshing() {
        refreshing = true;
        headerText.setText(REFRESHING_TEXT);
        setHeaderHeight(refreshHeight);
        scrollTo(0, 0);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        lastUpdated = System.currentTimeMillis();
        updateLastUpdated();
        setHeaderHeight(0);
    }

    private void updateLastUpdated() {
        if (showLastUpdatedText && lastUpdated > 0) {
            lastUpdatedText.setText("最后更新: " + DateFormat.format("MM-dd kk:mm", new Date(lastUpdated)));
            lastUpdatedText.setVisibility(VISIBLE);
        } else {
            lastUpdatedText.setVisibility(GONE);
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        params.height = height;
        header.setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!refreshing && getScrollY() == 0 && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            pullStartY = ev.getY();
        }
        // a pull down from the top is the list's, also when it starts on an item of a list too short to scroll
        if (!refreshing && pullStartY >= 0 && getScrollY() == 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ev.getY() - pullStartY > touchSlop) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = getScrollY() == 0 ? ev.getY() : -1;
                pullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullStartY < 0 && getScrollY() == 0) {
                    pullStartY = ev.getY();
                }
                if (pullStartY >= 0 && getScrollY() == 0) {
                    pullDistance = Math.max(0, Math.round((ev.getY() - pullStartY) / 2));
                    if (pullDistance > 0) {
                        headerText.setText(pullDistance >= refreshHeight ? RELEASE_TEXT : PULL_TEXT);
                        setHeaderHeight(pullDistance);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullDistance > 0) {
                    boolean start = pullDistance >= refreshHeight && ev.getActionMasked() == MotionEvent.ACTION_UP;
                    pullDistance = 0;
                    pullStartY = -1;
                    if (start) {
                        setRefreshing();
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                pullStartY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
