/*
 * onCreate wires the submit button to done. done checks the trimmed text, wraps it in a
 * LocationAddressInfoMeta, writes that as JSON and returns it with RESULT_OK before finishing.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.LocationAddressInfoMeta;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

/**
 * Editing the address where a service is given: the typed address goes back to the caller as LOCATION_ADDRESS_INFO, a LocationAddressInfoMeta in JSON.
 */
public class ServiceProductEditAddrActivity extends BaseServiceActivity {
	/**
	 * This is the key of the JSON string in the result intent; it is public so the caller can read
	 * the value back.
	 */
	public static final String LOCATION_ADDRESS_INFO = "LOCATION_ADDRESS_INFO";

	EditText where;

	public static void startForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, ServiceProductEditAddrActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_product_edit_addr);
		((TextView) findViewById(R.id.header_title)).setText(R.string.service_product_addr_title);
		where = (EditText) findViewById(R.id.et_sea_where);
		TextView ok = (TextView) findViewById(R.id.btn_form_submit);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
	}

	void done() {
		String text = where.getText().toString().trim();
		// Text of only spaces is refused, and nothing is returned.
		if (text.length() == 0) {
			((TextView) findViewById(R.id.text_form_result)).setText(R.string.content_empty_error);
			return;
		}
		LocationAddressInfoMeta info = new LocationAddressInfoMeta();
		info.setWhere(text);
		// If writing the JSON throws, no result is set and the screen stays open with the error
		// shown.
		try {
			setResult(RESULT_OK, new Intent().putExtra(LOCATION_ADDRESS_INFO, JsonWriter.writeValue(info)));
		} catch (Exception e) {
			((TextView) findViewById(R.id.text_form_result)).setText(getString(R.string.action_fail) + ":" + e.getMessage());
			return;
		}
		// The screen finishes only after setResult has succeeded, so leaving through done always
		// returns RESULT_OK with the extra.
		finish();
	}
}
