/*
 * Collects a phone number for a profile ad draft, then uploads the draft's images and saves the ad
 * on a background task when the header's right button is pressed. The draft arrives serialized in
 * the intent under KEY_POST_DRAFT, and its contact phone, if any, prefills the field. The task's
 * query runs the image upload first and then, unless that produced a message, calls userAdSave. A
 * zero result code opens the current user's profile and finishes opened activities from the top
 * down.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.service.draft.DraftImageUploadHelper;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.growingio.android.sdk.agent.VdsAgent;

import java.util.List;

/**
 * 个人主页广告编辑第二步：填写电话并提交
 */
public class ProfileADEditStep2Activity extends FrameActivity implements FrameActivity.FrameHeader2btn {

	/**
	 * Extra key written by start and read in onCreateImpl, so both sides must use this same
	 * constant for the draft to arrive.
	 */
	public static final String KEY_POST_DRAFT = "draft";

	private ZhiyueModel zhiyueModel;
	private Dialog loadingDialog;

	private TougaoDraft draft;

	public static void start(final Activity activity, final TougaoDraft draft) {
		Intent intent = new Intent(activity, ProfileADEditStep2Activity.class);
		intent.putExtra(KEY_POST_DRAFT, draft);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_profile_ad_edit_step_2);
		initSlidingMenu(false);
		initHeader(R.string.add_tel);

		zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
		// Null when the activity was started without the extra; initView then leaves the phone
		// field empty.
		draft = (TougaoDraft) getIntent().getSerializableExtra(KEY_POST_DRAFT);
		initView();
	}

	private void initView() {
		if (draft != null) {
			if (draft.getContact() != null) {
				EditText phone = (EditText) findViewById(R.id.post_phone);
				phone.setText(draft.getContact().getPhone());
			}

		}
	}

	@Override
	protected void initHeader(int resId_header_title) {
		super.initHeader(resId_header_title);
		((TextView) findViewById(R.id.btn_header_right_0)).setText(R.string.btn_next);
	}

	@Override
	public void btnActionHeaderRight0(View v) {
		// Read and trimmed on the UI thread before the task starts, so the background query only
		// sees this captured value.
		final String phone = ((EditText) findViewById(R.id.post_phone)).getText().toString().trim();
		new GenericAsyncTask<ActionMessage>() {

			@Override
			protected void query(Result result) throws Exception {
				DraftImageUploadHelper imageHelper = new DraftImageUploadHelper();
				// A non-null message from the upload becomes the result and the save is skipped;
				// imageId on the helper is read only after this call has filled it.
				ActionMessage actionMessage = imageHelper.uploadAndGenText(zhiyueModel, draft.getImages());
				if (actionMessage != null) {
					result.result = actionMessage;
				} else {
					// Sends the draft's title, text, URL type and URL together with the typed
					// phone and the image id from the upload.
					actionMessage = zhiyueModel.userAdSave(draft.getTitle(), draft.getPostText(), phone, imageHelper.imageId, draft.getUrlType(), draft.getUrl());
					result.result = actionMessage;
				}
			}

		}.setCallback(new GenericAsyncTask.Callback<ActionMessage>() {

			@Override
			public void onBegin() {
				// Built once and reused, so repeated taps show the same loading dialog.
				if (loadingDialog == null) {
					loadingDialog = CuttDialog.createLoadingDialog(getActivity(), getActivity().getLayoutInflater(), R.string.msg_sending);
				}
				Dialog dialog = loadingDialog;
				if (dialog instanceof Dialog) {
					VdsAgent.showDialog(dialog);
				} else {
					dialog.show();
				}
			}

			@Override
			public void handle(Exception ex, ActionMessage result, int taskId) {
				// Dismissed only while showing and while the activity is not finishing.
				if (loadingDialog != null && loadingDialog.isShowing() && !getActivity().isFinishing()) {
					loadingDialog.dismiss();
				}
				if (ex == null && result != null) {
					// Code 0 is success; any other code shows the server's message to the user.
					if (result.getCode() == 0) {
						UserInfoActivityFactory.start(getActivity(), zhiyueModel.getUserId(), false);
						List<Activity> openActivities = ActivityManager.getInstance().getOpenedActivities();
						if (openActivities != null) {
							// Walks from the newest entry back, finishing and removing each one,
							// and stops after the first OtherUserInfoActivity; with none present
							// every listed activity is finished. Example: [Main, OtherUserInfo,
							// TypeSelect, Edit, Step2] finishes the last four and keeps Main.
							// Walking down keeps unvisited indices valid after each removal.
							for (int i = openActivities.size() - 1; i >= 0; i--) {
								Activity activity = openActivities.get(i);
								if (activity != null) {
									activity.finish();
									openActivities.remove(activity);
								}
								if (activity instanceof OtherUserInfoActivity) {
									break;
								}
							}
						}
					} else {
						Notice.notice(getActivity(), result.getMessage());
					}
				} else {
					// Reached on an exception or on a null result; in the latter case ex is null.
					Notice.noticeException(getActivity(), ex);
				}
			}

		}).execute();
	}
}
