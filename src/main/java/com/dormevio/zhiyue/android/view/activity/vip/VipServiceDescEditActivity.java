/*
 * Edits the service provider's description, saves it to the server, and returns it to the caller
 * only when the save succeeds. The caller passes the current text through startForResult, and the
 * same extra key carries the saved text back in the result Intent.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;

/**
 * 编辑服务简介：把输入的简介（最多 200 字）存到服务商资料，成功后作为 "service_desc" 交回资料页。
 */
public class VipServiceDescEditActivity extends ZhiyueActivity {
	static final String SERVICE_DESC = "service_desc";
	/**
	 * Largest accepted length after trimming: a 200-character text is saved, and a 201-character
	 * one is rejected before any request is made.
	 */
	static final int MAX_LENGTH = 200;

	EditText editDesc;

	public static void startForResult(Activity activity, String desc, int requestCode) {
		Intent intent = new Intent(activity, VipServiceDescEditActivity.class);
		intent.putExtra(SERVICE_DESC, desc);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_service_desc);
		editDesc = (EditText) findViewById(R.id.edit_service_desc);
		String desc = getIntent().getStringExtra(SERVICE_DESC);
		// Without a passed description the field keeps the layout's initial content.
		if (desc != null) {
			editDesc.setText(desc);
		}
		findViewById(R.id.btn_service_desc_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leading and trailing whitespace is removed before both the length check and the
				// save, so the saved and returned text are the trimmed form.
				String text = editDesc.getText().toString().trim();
				if (text.length() > MAX_LENGTH) {
					notice(getString(R.string.vip_service_desc_too_long, MAX_LENGTH));
					return;
				}
				// The result Intent is prepared now but attached only in the success callback.
				final Intent data = new Intent();
				data.putExtra(SERVICE_DESC, text);
				// Only the description is set on the provider object sent with the update.
				ProviderMeta meta = new ProviderMeta();
				meta.setDescription(text);
				new ServiceAccountAsync(ZhiyueApplication.getApplication()).updateProvider(meta, new GenericAsyncTask.Callback<ActionMessage>() {
					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception e, ActionMessage result, int newCount) {
						// Any exception, missing result or non-zero code keeps the screen open
						// with a failure notice, so the user can retry with the same text.
						if (e != null || result == null || result.getCode() != 0) {
							notice(R.string.action_fail);
							return;
						}
						// The result is set before finish so the caller receives RESULT_OK with
						// the trimmed text.
						setResult(RESULT_OK, data);
						finish();
					}
				});
			}
		});
	}
}
