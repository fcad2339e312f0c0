/*
 * Wraps the header title view, the list controller and the refresh widget, so switch handlers work
 * the UI through these few calls.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.widget.TextView;

import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.dormevio.zhiyue.android.view.widget.RefreshView;

/**
 * 切换信息流上下文.在店铺内切换信息流，开始切换，重新设置数据，结束切换都有不同的需求.
 * 
 */
public class SwitchContext {
  final TextView headTitle;
  final ListViewController listView;
  final RefreshView refreshView;

  public SwitchContext(TextView headTitle,
      ListViewController listView, RefreshView refreshView) {
    this.headTitle = headTitle;
    this.listView = listView;
    this.refreshView = refreshView;
  }

  public void setHeadTitle(String title) {
    headTitle.setText(title);
  }

  /**
   * Resetting with null drops the old feed's items before the refreshing state is shown for the
   * new feed.
   */
  public void beginSwitch() {
    listView.resetContrib(null);
    listView.setRefreshView();
    // 设置listview为刷新状态
    refreshView.setRefreshing();
  }

  public void endSwitch() {
    listView.onRefreshComplete();
    // 转转刷新停止
    refreshView.setNotRefreshing();
  }

  public void setData(ContribProvider.ContribType contribType, ContribList contribList) {
    listView.setData(contribType, contribList, 0);
  }

  public void updateRefreshTime() {
    listView.updateRefreshTime();
  }

}
