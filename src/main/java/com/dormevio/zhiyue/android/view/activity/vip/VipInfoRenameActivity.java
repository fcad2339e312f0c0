package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(this);
		title.setTextSize(18);
		title.setText(type == 0 ? "修改昵称" : "昵称不合规，请修改");
		root.addView(title);
		editName = new EditText(this);
		editName.setSingleLine(true);
		String name = getIntent().getStringExtra(NAME);
		if (name != null) {
			editName.setText(name);
			editName.setSelection(name.length());
		}
		root.addView(editName, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		btnSave = new Button(this);
		btnSave.setText("保存");
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		root.addView(btnSave, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	void save() {
		final String name = editName.getText().toString().trim();
		if (StringUtils.isBlank(name)) {
			notice("请输入昵称");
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
					application.onUserChanged();
					Intent data = new Intent();
					data.putExtra(NAME, name);
					setResult(OK_RESULT, data);
					finish();
				} else {
					notice(e != null && StringUtils.isNotBlank(e.getMessage()) ? e.getMessage() : "修改昵称失败");
				}
			}
		}).execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && type == 1) {
			notice("请先修改昵称");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
