/*
 * Shows a report form for one item. The reasons are fetched in the background and turned into
 * radio buttons, with a free-text 其它 entry always last, and the chosen reason is sent with the
 * item's id and type through InformCommentTask. getInformReasons runs first and calls initDatas
 * when it gets a non-empty list. initDatas wires the radio group and the description box together:
 * picking the last entry focuses the box, and focusing the box checks the last entry. The task's
 * callback shows a notice and closes the screen.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.InformCommentTask;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;

import java.util.List;

public class InformActivity extends FrameActivity {
	private ZhiyueApplication application;
	private RadioGroup rg;
	private AutoHideSoftInputEditView et_desc;
	private TextView tv_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inform);
		// Both extras are put by start; type falls back to 0 when it is absent.
		final String id = getIntent().getStringExtra("id");
		final int type = getIntent().getIntExtra("type", 0);
		application = ZhiyueApplication.getApplication();
		rg = (RadioGroup) findViewById(R.id.rg);
		et_desc = (AutoHideSoftInputEditView) findViewById(R.id.desc);
		tv_count = (TextView) findViewById(R.id.text_count_hint);

		getInformReasons();

		// 最大字数
		ViewUtils.addTextCountUpdater(et_desc, tv_count, 100, this);

		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int checkedRadioButtonId = rg.getCheckedRadioButtonId();
				// getCheckedRadioButtonId gives -1 while nothing is checked, for example before
				// the reasons have loaded, so the click then does nothing.
				if (checkedRadioButtonId < 0) {
					return;
				}
				String reason = "";
				RadioButton rb = (RadioButton) findViewById(checkedRadioButtonId);
				Object tag = rb.getTag();
				// Each button carries its reason text as its tag; only the 其它 entry takes its
				// reason from the description box instead, and a blank box stops the submit with a
				// hint.
				if ("其它".equals(tag)) {
					reason = et_desc.getText().toString().trim();
					if (TextUtils.isEmpty(reason)) {
						notice(R.string.inform_et_hint);
						return;
					}
				} else {
					if (tag != null)
						reason = (String) tag;
				}

				if (TextUtils.isEmpty(reason)) {
					return;
				}
				new InformCommentTask(InformActivity.this, id, type, reason,
						application.getZhiyueModel())
						.setCallbak(new InformCommentTask.Callbak() {
							@Override
							public void handle(Integer result) {
								// A result of 0 shows the first message and any other value the
								// second; the screen closes either way.
								Notice.notice(
										application,
										result.intValue() == 0 ? "举报成功"
												: "举报失败");
								finish();
							}
						}).execute();

			}

		});

	}

	private void initDatas(List<String> datas) {
		rg.removeAllViews(); // 先清空
		// 根据数据的多少来创建RadioButton
		for (int i = 0; i < datas.size(); i++) {
			String data = datas.get(i);
			RadioButton rb = (RadioButton) View.inflate(this,
					R.layout.inform_item, null);
			rb.setText(data);
			rb.setTag(data);
			// 循环设置rb的id
			rb.setId(i + 10000);
			rg.addView(rb);
			// 添加RadioButton后,再添加分割线
			if (i != datas.size() - 1) {
				View.inflate(this, R.layout.layout_secondary_line, rg);
			}
		}

		et_desc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (rg.getChildAt(rg.getChildCount() - 1).getId() != rg
						.getCheckedRadioButtonId() && hasFocus)
					rg.check(rg.getChildAt(rg.getChildCount() - 1).getId());
			}
		});

		// This listener is attached before the first button is checked below, so that default
		// selection runs it too. With only the 其它 entry, for example when the server returns no
		// reasons, the group has one child and the box gets focus at once.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 获得最后一个RadioButton的id 在判断当前的id是不是最后一个的id
				if (group.getChildAt(group.getChildCount() - 1).getId() == checkedId) {
					// 让输入框获取焦点
					et_desc.requestFocus();
					ViewUtils.hideSoftInputMode(et_desc, InformActivity.this,
							false);
				} else {
					ViewUtils.hideSoftInputMode(et_desc, InformActivity.this,
							true);
					et_desc.clearFocus();
					rg.requestFocus();
				}
			}
		});
		// 默认选中第一个
		((RadioButton) rg.getChildAt(0)).setChecked(true);
	}

	private void getInformReasons() {
		new GenericAsyncTask<List<String>>() {
			@Override
			protected void query(Result result) throws Exception {
				List<String> list = application.getZhiyueModel()
						.informReasons();
				list.add("其它");
				result.result = list;
			}
		}.setCallback(new GenericAsyncTask.Callback<List<String>>() {
			@Override
			public void onBegin() {
				// The description box and its counter stay hidden until the request ends, then
				// reappear whether or not it failed.
				et_desc.setVisibility(View.GONE);
				tv_count.setVisibility(View.GONE);
			}

			@Override
			public void handle(Exception e, List<String> result, int count) {
				et_desc.setVisibility(View.VISIBLE);
				tv_count.setVisibility(View.VISIBLE);
				if (result != null && result.size() > 0)
					initDatas(result);
			}
		}).execute();
	}

	public static void start(Context context, String id, int type) {
		Intent intent = new Intent(context, InformActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}
}
