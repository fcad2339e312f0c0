/*
 * Keeps one AddressDetailMeta for the screen's life. onCreate either fills the fields from the
 * address handed in or starts an empty one. The address wheels write province, city and district
 * into that object and showArea re-renders them, while save() copies the text fields in before
 * sending. Whether save creates or modifies depends only on whether the address already has an id,
 * and on success the same object goes back to the caller under ADDRESS.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.controller.AddrWheelController;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.AddressDetailMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.IdNameMeta;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;

/**
 * Creating a delivery address, or editing the one handed in: name, phone, province / city / area
 * picked on the address wheels, and the street address. Saving sends it and closes with RESULT_OK
 * when the server accepts it; otherwise the answer shows.
 */
public class AddrCreateActivity extends BaseServiceActivity {
	/**
	 * Extra key used both for the address passed in and for the saved address returned.
	 */
	static final String ADDRESS = "ADDRESS";

	AddressDetailMeta address;
	EditText name;
	EditText phone;
	TextView area;
	EditText street;
	TextView answer;

	/**
	 * Passing null opens the screen for a new address.
	 */
	public static void startForResult(Activity activity, AddressDetailMeta address, int requestCode) {
		Intent intent = new Intent(activity, AddrCreateActivity.class);
		intent.putExtra(ADDRESS, address);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_addr_create);
		// Null when no address was passed in.
		address = (AddressDetailMeta) getIntent().getSerializableExtra(ADDRESS);
		((TextView) findViewById(R.id.header_title)).setText(R.string.service_addr_title);
		final LinearLayout fields = (LinearLayout) findViewById(R.id.lay_form_fields);
		name = (EditText) findViewById(R.id.et_ac_name);
		phone = (EditText) findViewById(R.id.et_ac_phone);
		area = (TextView) findViewById(R.id.tv_ac_area);
		street = (EditText) findViewById(R.id.et_ac_street);
		answer = (TextView) findViewById(R.id.text_form_result);
		// A new address gets an empty object, so the wheel listener and save() can always write
		// into it.
		if (address == null) {
			address = new AddressDetailMeta();
		} else {
			name.setText(address.getFullname());
			phone.setText(address.getShipping_telephone());
			street.setText(address.getAddress());
			showArea();
		}

		final AddrWheelController wheel = new AddrWheelController(this, fields);
		wheel.setOnAddrSelectListener(new AddrWheelController.OnAddrSelectListener() {
			@Override
			public void onAddrSelect(IdNameMeta province, IdNameMeta city, IdNameMeta district) {
				// A missing level is stored as null, and showArea then leaves it out.
				address.setZone(province == null ? null : province.getName());
				address.setCity(city == null ? null : city.getName());
				address.setRegion(district == null ? null : district.getName());
				showArea();
			}
		});
		area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wheel.showPop();
			}
		});
		TextView save = (TextView) findViewById(R.id.btn_form_submit);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/**
	 * Joins the non-empty zone, city and region with single spaces: zone A, no city and region C
	 * show as "A C". When all three are empty, the label is empty.
	 */
	void showArea() {
		StringBuilder text = new StringBuilder();
		for (String part : new String[] { address.getZone(), address.getCity(), address.getRegion() }) {
			if (part != null && part.length() > 0) {
				text.append(part).append(' ');
			}
		}
		area.setText(text.toString().trim());
	}

	void save() {
		// All three text fields must hold something other than spaces; the area is not checked.
		if (name.getText().toString().trim().length() == 0 || phone.getText().toString().trim().length() == 0
				|| street.getText().toString().trim().length() == 0) {
			answer.setText(R.string.content_empty_error);
			return;
		}
		// These values are copied in only after the check passes, so a rejected save leaves the
		// object's name, phone and street as they were.
		address.setFullname(name.getText().toString().trim());
		address.setShipping_telephone(phone.getText().toString().trim());
		address.setAddress(street.getText().toString().trim());
		GenericAsyncTask.Callback<ActionMessage> callback = new GenericAsyncTask.Callback<ActionMessage>() {
			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception e, ActionMessage result, int count) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				// A transport failure shows the exception text if there is any. A server refusal,
				// checked next, shows the server's message.
				if (e != null || result == null) {
					answer.setText(getString(R.string.action_fail) + (e != null ? ":" + e.getMessage() : ""));
				} else if (result.getCode() != 0) {
					answer.setText(getString(R.string.action_fail) + ":" + result.getMessage());
				} else {
					// Only a zero code closes the screen and hands the address back.
					setResult(RESULT_OK, new Intent().putExtra(ADDRESS, address));
					finish();
				}
			}
		};
		ServiceAccountAsync task = new ServiceAccountAsync(ZhiyueApplication.getApplication());
		// An address without an id is new and is created; one with an id is modified.
		if (address.getAddress_id() == null) {
			task.createAddress(address, callback);
		} else {
			task.modifyAddress(address, callback);
		}
	}
}
