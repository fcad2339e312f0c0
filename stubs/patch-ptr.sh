#!/usr/bin/env bash
# Adapts the served PullToRefresh 2.1.1 sources (unpacked into $1) to the form the app's LoadMoreListView was
# written against: onInterceptTouchEvent can be overridden, the list has a hideFooterView() hook, and a manual
# refresh (setRefreshing()) tells the refresh listener once its scroll ends (at once when nothing scrolls).
set -e
d=$1/com/handmark/pulltorefresh/library
grep -q 'void hideFooterView' $d/PullToRefreshListView.java && exit 0
sed -i 's/public final boolean onInterceptTouchEvent/public boolean onInterceptTouchEvent/' $d/PullToRefreshBase.java
sed -i '$ s/^}$/\tprotected void hideFooterView() {\n\t\tif (null != mLvFooterLoadingFrame) {\n\t\t\tmLvFooterLoadingFrame.setVisibility(View.GONE);\n\t\t}\n\t}\n}/' $d/PullToRefreshListView.java
sed -i -e 's/^\t\t\t\tonRefreshing(params\[0\]);$/\t\t\t\tmManualRefresh = mState == State.MANUAL_REFRESHING;\n&\n\t\t\t\tif (!params[0]) {\n\t\t\t\t\tonManualRefreshScrolled();\n\t\t\t\t}/' \
	-e 's/^\t\tif (oldScrollValue != newScrollValue) {$/\t\tif (oldScrollValue == newScrollValue) {\n\t\t\tonManualRefreshScrolled();\n\t\t} else {/' \
	-e 's/^\t\t\t\tif (null != mListener) {$/\t\t\t\tonManualRefreshScrolled();\n&/' \
	-e '$ s/^}$/\tprivate boolean mManualRefresh;\n\n\tprivate void onManualRefreshScrolled() {\n\t\tif (mManualRefresh \&\& mState == State.MANUAL_REFRESHING) {\n\t\t\tmManualRefresh = false;\n\t\t\tif (null != mOnRefreshListener) {\n\t\t\t\tmOnRefreshListener.onRefresh(this);\n\t\t\t} else if (null != mOnRefreshListener2) {\n\t\t\t\tmOnRefreshListener2.onPullDownToRefresh(this);\n\t\t\t}\n\t\t}\n\t}\n}/' $d/PullToRefreshBase.java
