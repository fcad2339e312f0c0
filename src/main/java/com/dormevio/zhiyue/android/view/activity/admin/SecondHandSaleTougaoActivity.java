package com.dormevio.zhiyue.android.view.activity.admin;

/**
 * 发布二手 with the "sell" tag: only the sell form.
 */
public class SecondHandSaleTougaoActivity extends SecondHandTougaoActivity {

	@Override
	protected boolean showsTabs() {
		// Without tabs, only the sell form can be reached.
		return false;
	}

	@Override
	protected boolean firstIsSale() {
		return true;
	}
}
