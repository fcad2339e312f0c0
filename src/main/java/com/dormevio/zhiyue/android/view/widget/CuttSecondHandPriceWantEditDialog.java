package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.view.LayoutInflater;

/**
 * The price dialog of a "want to buy" post: the price edit dialog with its price-limit hint
 * shown when asked, handing the typed price back.
 */
public class CuttSecondHandPriceWantEditDialog {

	public interface PriceCallback {
		void onPrice(double price);
	}

	final Activity activity;
	final LayoutInflater inflater;
	final PriceCallback callback;

	public CuttSecondHandPriceWantEditDialog(Activity activity, LayoutInflater inflater, PriceCallback callback) {
		this.activity = activity;
		this.inflater = inflater;
		this.callback = callback;
	}

	public void createDialog(float price, boolean needPriceLimit) {
		new CuttPriceEditDialog(activity, inflater, new CuttPriceEditDialog.PriceCallback() {
			@Override
			public void onPrice(double newPrice) {
				if (callback != null) {
					callback.onPrice(newPrice);
				}
			}
		}).createDialog(price, needPriceLimit);
	}
}
