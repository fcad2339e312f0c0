/*
 * Screen for writing a notice to the member group of an order item and posting it with
 * OrderAsyncTask.memberGroupNotice. onCreate reads the item id, creates one task object that every
 * post reuses, wires the close and post buttons, hides the keyboard when the body is touched, and
 * attaches a counter hint to the text field. doPost rejects blank text, sends the notice and
 * closes on success. On failure, onPostFail offers a retry dialog that calls doPost again.
 */
package com.dormevio.zhiyue.android.view.activity.order.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.ayncio.ActionTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

public class MemberGroupNoticeActivity extends FrameActivityBase {

	public static final String ORDER_ITEM_ID = "orderItemId";
	/**
	 * Created in onCreate, so doPost relies on onCreate having run first.
	 */
	OrderAsyncTask orderAsyncTask;
	/**
	 * Taken from the launch extra and sent with every post.
	 */
	String orderItemId;

	public static void start(Activity activity, String orderItemId) {
		Intent intent = new Intent(activity, MemberGroupNoticeActivity.class);
		intent.putExtra(MemberGroupNoticeActivity.ORDER_ITEM_ID, orderItemId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_group_notice);

		initSlidingMenu();

		Intent intent = getIntent();
		orderItemId = intent.getStringExtra(ORDER_ITEM_ID);

		final ZhiyueApplication application = (ZhiyueApplication) getApplication();
		application.getZhiyueModel();
		orderAsyncTask = new OrderAsyncTask(((ZhiyueApplication) getApplication())
				.getZhiyueModel());

		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.btn_post).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doPost();
			}
		});

		findViewById(R.id.body).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the initial press hides the keyboard. Returning false leaves the touch for
				// other handlers.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ViewUtils.hideSoftInputMode(v,
							MemberGroupNoticeActivity.this.getApplicationContext(), true);
				}
				return false;
			}
		});
		AutoHideSoftInputEditView textNotice = (AutoHideSoftInputEditView) findViewById(R.id.text_notice);
		// Links the notice field to the count hint view, passing 42 to the helper.
		ViewUtils.addTextCountUpdater(textNotice,
				(TextView) findViewById(R.id.text_count_hint), 42, getActivity());
	}

	void doPost() {
		AutoHideSoftInputEditView textNotice = (AutoHideSoftInputEditView) findViewById(R.id.text_notice);
		String announce = textNotice.getText().toString();
		// Blank text shows an error and sends no request.
		if (StringUtils.isBlank(announce)) {
			Notice.notice(getActivity(), R.string.content_empty_error);
		} else {
			orderAsyncTask.memberGroupNotice(announce, orderItemId,
					new ActionTask.ActionCallback() {
						@Override
						public void onBegin() {
							// The button is disabled while the request runs so it cannot be sent
							// twice, and handle re-enables it.
							findViewById(R.id.btn_post).setClickable(false);
							findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
						}

						@Override
						public void handle(final Exception ex, final ActionMessage result) {
							findViewById(R.id.btn_post).setClickable(true);
							findViewById(R.id.header_progress).setVisibility(View.GONE);

							// An exception shows its own notice. A result with a non-zero code
							// shows the send-error string. Both lead to the retry dialog.
							if (null != ex
									|| result.getCode() != 0) {
								if (ex != null)
									Notice.noticeException(getActivity(), ex);
								else {
									Notice.notice(getActivity(), R.string.error_send_sms);
								}
								onPostFail();
								return;
							}

							Notice.notice(getActivity(),
									R.string.member_group_notice_post_success);
							// Success shows a confirmation message and closes the screen.
							finish();
						}
					});
		}
	}

	/**
	 * Retrying calls doPost, which reads the text field again, so any edits made since the failure
	 * are the ones sent.
	 */
	void onPostFail() {
		CuttDialog.createConfirmDialog(getActivity(),
				getLayoutInflater(),
				getString(R.string.action_fail),
				getString(R.string.action_fail_retry),
				getString(R.string.action_retry), false, new CuttDialog.ConfirmCallback() {

					@Override
					public void onClick(View v) {
						doPost();
					}
				});
	}
}
