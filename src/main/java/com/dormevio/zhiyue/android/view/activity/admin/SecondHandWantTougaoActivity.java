package com.dormevio.zhiyue.android.view.activity.admin;

/**
 * 发布二手 with the "want to buy" tag: only the want form.
 */
public class SecondHandWantTougaoActivity extends SecondHandTougaoActivity {

	@Override
	protected boolean showsTabs() {
		return false;
	}

	/**
	 * Opens on the want form; with the tabs hidden, the sale form cannot be reached.
	 */
	@Override
	protected boolean firstIsSale() {
		return false;
	}
}
