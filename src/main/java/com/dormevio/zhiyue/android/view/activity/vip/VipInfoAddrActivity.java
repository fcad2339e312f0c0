/*
 * Lets the user edit an address and saves it on the server through the model's updateUserAddr. On
 * success the screen finishes with result code OK_RESULT and the saved text under the ADDRESS
 * extra. start passes the current address in under that same key, so the caller reads and writes
 * one extra name.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ResultMessage;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

/**
 * 修改地址：保存到服务端，成功后以结果码 1 返回新地址 "address"。
 */
public class VipInfoAddrActivity extends ZhiyueActivity {
	public static final int OK_RESULT = 1;
	static final String ADDRESS = "address";

	EditText editAddr;
	Button btnSave;

	public static void start(Activity activity, String addr, int requestCode) {
		Intent intent = new Intent(activity, VipInfoAddrActivity.class);
		intent.putExtra(ADDRESS, addr);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_info_addr);
		editAddr = (EditText) findViewById(R.id.edit_addr);
		String addr = getIntent().getStringExtra(ADDRESS);
		// A missing extra leaves the field empty instead of failing.
		if (addr != null) {
			editAddr.setText(addr);
		}
		btnSave = (Button) findViewById(R.id.btn_addr_save);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/**
	 * Trims the input and refuses blank text locally. Otherwise it runs the update off the main
	 * thread with the save button disabled, and the callback re-enables it. Only a call with no
	 * exception, a non-null result and getResult() == 0 counts as saved. For example, input " Main
	 * St " is sent and returned as "Main St" when the result is 0. Any other outcome shows
	 * vip_info_addr_failed and keeps the screen open.
	 */
	void save() {
		final String addr = editAddr.getText().toString().trim();
		if (StringUtils.isBlank(addr)) {
			notice(R.string.vip_info_addr_empty);
			return;
		}
		new GenericAsyncTask<ResultMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ((ZhiyueApplication) getApplication()).getZhiyueModel().updateUserAddr(addr);
			}
		}.setCallback(new GenericAsyncTask.Callback<ResultMessage>() {
			@Override
			public void onBegin() {
				btnSave.setEnabled(false);
			}

			@Override
			public void handle(Exception e, ResultMessage result, int count) {
				btnSave.setEnabled(true);
				if (e == null && result != null && result.getResult() == 0) {
					Intent data = new Intent();
					data.putExtra(ADDRESS, addr);
					setResult(OK_RESULT, data);
					finish();
				} else {
					notice(R.string.vip_info_addr_failed);
				}
			}
		}).execute();
	}
}
