/*
 * Holds two views and switches between them, so after each show call one is VISIBLE and the other
 * is GONE.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.view.View;

public class MutextDoubleView {

	final View v1, v2;

	public MutextDoubleView(View v1, View v2) {
		this.v1 = v1;
		this.v2 = v2;
	}

	public void show1() {
		v2.setVisibility(View.GONE);
		v1.setVisibility(View.VISIBLE);
	}

	public void show2() {
		v2.setVisibility(View.VISIBLE);
		v1.setVisibility(View.GONE);
	}

	public View getV1() {
		return v1;
	}

	public View getV2() {
		return v2;
	}

}
