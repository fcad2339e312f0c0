/*
 * Shows a price dialog from a layout with a price field and a "free" check box, and the box
 * disables the field while it is checked. Cancel only closes the dialog. OK parses the field and
 * closes the dialog, then passes the price and the box state to the callback.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;

/**
 * The price dialog of a "for sale" post: a price, or "free". OK hands the price (0 when empty)
 * and the free choice back; a price that is not a number keeps the dialog open.
 */
public class CuttSecondHandPriceEditDialog {

	public interface PriceCallback {
		void onPrice(double price, boolean isFree);
	}

	/**
	 * Kept from the constructor for each createDialog call; callback may be null.
	 */
	final Activity activity;
	final LayoutInflater inflater;
	final PriceCallback callback;

	public CuttSecondHandPriceEditDialog(Activity activity, LayoutInflater inflater, PriceCallback callback) {
		this.activity = activity;
		this.inflater = inflater;
		this.callback = callback;
	}

	public void createDialog(float price, boolean isFree) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View root = inflater.inflate(R.layout.dialog_second_hand_price_edit, null);
		final EditText etPrice = (EditText) root.findViewById(R.id.price);
		// A zero price leaves the field empty rather than showing 0.
		if (price != 0) {
			etPrice.setText(StringUtils.formatPrice(price));
		}
		final CheckBox free = (CheckBox) root.findViewById(R.id.cb_free);
		free.setChecked(isFree);
		// The field's enabled state starts from isFree, and the listener keeps it in step with the
		// box.
		etPrice.setEnabled(!isFree);
		free.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				etPrice.setEnabled(!isChecked);
			}
		});
		root.findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		root.findViewById(R.id.text_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				double newPrice = 0;
				String text = etPrice.getText().toString().trim();
				// When free is checked, typed text is ignored and the price is 0; an empty field
				// also gives 0.
				if (!free.isChecked() && text.length() > 0) {
					try {
						// "12.5" gives 12.5; text like "12元" throws, shows the failure notice and
						// returns, leaving the dialog open for a correction.
						newPrice = Double.parseDouble(text);
					} catch (NumberFormatException e) {
						Notice.notice(activity, R.string.order_price_failed);
						return;
					}
				}
				dialog.dismiss();
				if (callback != null) {
					// The free flag is read at click time, so it reflects the last state of the
					// box.
					callback.onPrice(newPrice, free.isChecked());
				}
			}
		});
		dialog.setContentView(root);
		dialog.show();
	}
}
