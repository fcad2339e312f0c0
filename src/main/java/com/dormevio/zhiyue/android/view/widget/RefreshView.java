/*
 * Switches a refresh view and a loading view through a MutextDoubleView: setRefreshing calls
 * show2, setNotRefreshing calls show1, and clicks are attached to getV1.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.view.View;

public class RefreshView {

	MutextDoubleView view;

	public RefreshView(View refreshView, View loadingView) {
		view = new MutextDoubleView(refreshView, loadingView);
	}

	public void setRefreshing() {
		view.show2();
	}

	public void setNotRefreshing() {
		view.show1();
	}

	public void setOnClickListener(View.OnClickListener l) {
		view.getV1().setOnClickListener(l);
	}

}
