package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;

/**
 * 编辑服务简介：把输入的简介（最多 200 字）作为 "service_desc" 交回资料页。
 */
public class VipServiceDescEditActivity extends ZhiyueActivity {
	static final String SERVICE_DESC = "service_desc";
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
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(this);
		title.setTextSize(18);
		title.setText("服务简介");
		root.addView(title);
		editDesc = new EditText(this);
		editDesc.setMinLines(4);
		String desc = getIntent().getStringExtra(SERVICE_DESC);
		if (desc != null) {
			editDesc.setText(desc);
		}
		root.addView(editDesc, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		Button ok = new Button(this);
		ok.setText("完成");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = editDesc.getText().toString().trim();
				if (text.length() > MAX_LENGTH) {
					notice("简介不能超过" + MAX_LENGTH + "字");
					return;
				}
				Intent data = new Intent();
				data.putExtra(SERVICE_DESC, text);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		root.addView(ok);
		setContentView(root);
	}
}
