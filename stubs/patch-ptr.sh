#!/usr/bin/env bash
# Adapts the served PullToRefresh 2.1.1 sources (unpacked into $1) to the form the app's LoadMoreListView was
# written against: onInterceptTouchEvent can be overridden, and the list has a hideFooterView() hook.
set -e
d=$1/com/handmark/pulltorefresh/library
grep -q 'void hideFooterView' $d/PullToRefreshListView.java && exit 0
sed -i 's/public final boolean onInterceptTouchEvent/public boolean onInterceptTouchEvent/' $d/PullToRefreshBase.java
sed -i '$ s/^}$/\tprotected void hideFooterView() {\n\t\tif (null != mLvFooterLoadingFrame) {\n\t\t\tmLvFooterLoadingFrame.setVisibility(View.GONE);\n\t\t}\n\t}\n}/' $d/PullToRefreshListView.java
