package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
		int p = (int) (16 * activity.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(p, p, p, p);
		final EditText etPrice = new EditText(activity);
		etPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		etPrice.setHint("价格");
		if (price != 0) {
			etPrice.setText(StringUtils.formatPrice(price));
		}
		final CheckBox free = new CheckBox(activity);
		free.setText("免费");
		free.setChecked(isFree);
		etPrice.setEnabled(!isFree);
		free.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				etPrice.setEnabled(!isChecked);
			}
		});
		LinearLayout buttons = new LinearLayout(activity);
		TextView cancel = new TextView(activity);
		cancel.setText("取消");
		cancel.setPadding(p, p, p, p);
		TextView ok = new TextView(activity);
		ok.setText("确定");
		ok.setPadding(p, p, p, p);
		buttons.addView(cancel);
		buttons.addView(ok);
		root.addView(etPrice);
		root.addView(free);
		root.addView(buttons);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				double newPrice = 0;
				String text = etPrice.getText().toString().trim();
				if (!free.isChecked() && text.length() > 0) {
					try {
						newPrice = Double.parseDouble(text);
					} catch (NumberFormatException e) {
						Notice.notice(activity, "请输入正确的价格");
						return;
					}
				}
				dialog.dismiss();
				if (callback != null) {
					callback.onPrice(newPrice, free.isChecked());
				}
			}
		});
		dialog.setContentView(root);
		dialog.show();
	}
}
