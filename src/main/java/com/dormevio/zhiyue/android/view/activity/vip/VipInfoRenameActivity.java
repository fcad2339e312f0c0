/*
 * Edits the user's nickname and saves it through the model's updateUserName, finishing with
 * OK_RESULT and the new name under NAME once the server accepts it. The type extra defaults to 0
 * and picks the title: 0 shows the normal title, and any other value shows the one for an illegal
 * name. Type 1 also blocks the back key, so the user can leave only by saving successfully.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ResultMessage;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

/**
 * 修改昵称。type 0：普通修改；1：昵称不合规必须修改（不能返回）；2：昵称不合规提示修改。
 * 成功后以结果码 1 返回，带新昵称 "name"。
 */
public class VipInfoRenameActivity extends ZhiyueActivity {
	public static final int OK_RESULT = 1;
	static final String NAME = "name";
	static final String TYPE = "type";

	int type;
	EditText editName;
	Button btnSave;

	public static void start(Activity activity, String name, int type, int requestCode) {
		Intent intent = new Intent(activity, VipInfoRenameActivity.class);
		intent.putExtra(NAME, name);
		intent.putExtra(TYPE, type);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra(TYPE, 0);
		setContentView(R.layout.vip_info_rename);
		((TextView) findViewById(R.id.header_title)).setText(type == 0 ? R.string.vip_rename_title
				: R.string.vip_rename_title_illegal);
		editName = (EditText) findViewById(R.id.edit_vir_name);
		String name = getIntent().getStringExtra(NAME);
		if (name != null) {
			editName.setText(name);
			// Puts the cursor after the prefilled name so typing appends to it.
			editName.setSelection(name.length());
		}
		btnSave = (Button) findViewById(R.id.btn_vir_save);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/**
	 * Blank input is refused locally, and the request runs with the save button disabled until its
	 * callback. Success needs no exception, a non-null result and getResult() == 0.
	 */
	void save() {
		final String name = editName.getText().toString().trim();
		if (StringUtils.isBlank(name)) {
			notice(R.string.vip_info_rename_empty);
			return;
		}
		final ZhiyueApplication application = (ZhiyueApplication) getApplication();
		new GenericAsyncTask<ResultMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = application.getZhiyueModel().updateUserName(name);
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
					// Tells the application the user data changed before returning the new name to
					// the caller.
					application.onUserChanged();
					Intent data = new Intent();
					data.putExtra(NAME, name);
					setResult(OK_RESULT, data);
					finish();
				} else {
					// Shows the exception's own message when it has text, otherwise the generic
					// failure string; a non-zero result with no exception also gets the generic
					// string.
					notice(e != null && StringUtils.isNotBlank(e.getMessage()) ? e.getMessage() : getString(R.string.vip_info_rename_failed));
				}
			}
		}).execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed only for type 1, while types 0 and 2 fall through to the normal key
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && type == 1) {
			notice(R.string.vip_info_rename_first);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
