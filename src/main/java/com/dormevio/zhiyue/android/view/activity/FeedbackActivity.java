package com.dormevio.zhiyue.android.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

/**
 * 意见反馈: the typed text goes to the server through ZhiyueModel.feedback; on success the screen
 * says thanks and closes, otherwise it says the sending failed and keeps the text.
 */
public class FeedbackActivity extends ZhiyueActivity {

	private EditText content;
	private Button send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		((TextView) findViewById(R.id.header_title)).setText(R.string.feedback_title);
		findViewById(R.id.btn_header_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_header_refresh).setVisibility(View.GONE);
		content = (EditText) findViewById(R.id.feedback_content);
		send = (Button) findViewById(R.id.btn_feedback_send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		final String text = content.getText().toString().trim();
		if (StringUtils.isBlank(text)) {
			Notice.notice(this, R.string.feedback_empty);
			return;
		}
		final ZhiyueModel zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		new GenericAsyncTask<Boolean>() {
			@Override
			protected void query(GenericAsyncTask<Boolean>.Result result) throws Exception {
				result.result = zhiyueModel.feedback(text);
			}
		}.setCallback(new GenericAsyncTask.Callback<Boolean>() {
			@Override
			public void onBegin() {
				send.setEnabled(false);
			}

			@Override
			public void handle(Exception e, Boolean ok, int count) {
				send.setEnabled(true);
				if (e == null && ok != null && ok) {
					Notice.notice(FeedbackActivity.this, R.string.feedback_thanks);
					finish();
				} else {
					Notice.notice(FeedbackActivity.this, R.string.feedback_failed);
				}
			}
		}).execute();
	}
}
