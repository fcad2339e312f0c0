/*
 * Callbacks a view gets when a load starts and ends.
 */
package com.dormevio.zhiyue.android.view.activity.main;

public interface IFrameLoadingView {

	public void onBeginLoading();

	/**
	 * 结束刷新时，做一些收尾工作
	 */
	public void onEndLoading();

}
