/*
 * Shows or hides a loading indicator.
 */
package com.dormevio.zhiyue.android.view.commen;

public interface ILoadingView {
	
	public void showLoading();
	
	public void hideLoading();
}
