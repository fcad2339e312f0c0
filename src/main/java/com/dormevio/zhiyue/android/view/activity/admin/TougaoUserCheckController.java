/*
 * Checks that the user may post before posting continues. Anonymous users and users without a
 * bound phone are sent to phone verification for a result. Other users get onSuccess at once. The
 * host activity must pass its onActivityResult calls here so the verification outcome reaches the
 * handler.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.vip.VipTougaoBindPhoneVerifyActivity;

public class TougaoUserCheckController {
	private Activity activity;
	private final int REQUEST_CODE_TOUGAO_PHONE_VERIFY;
	private final ICheckHandler iCheckHandler;

	public interface ICheckHandler {
		void onSuccess();

		void onFailed();
	}

	public TougaoUserCheckController(Activity activity, int REQUEST_CODE_BASE, ICheckHandler iCheckHandler) {
		this.activity = activity;
		// Example: a base of 100 gives request code 101, which the host must not use for its own
		// requests.
		this.REQUEST_CODE_TOUGAO_PHONE_VERIFY = REQUEST_CODE_BASE + 1;
		this.iCheckHandler = iCheckHandler;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes are ignored, so the host can forward every result here. With a null
		// handler, nothing happens.
		if (requestCode == REQUEST_CODE_TOUGAO_PHONE_VERIFY && iCheckHandler != null) {
			if (resultCode == Activity.RESULT_OK) {
				iCheckHandler.onSuccess();
			} else {
				iCheckHandler.onFailed();
			}
		}
	}

	public void postTougaoCheck() {
		ZhiyueApplication app = ZhiyueApplication.getApplication();
		// Returns without calling either handler method when the application or its model is
		// missing.
		if (app == null || app.getZhiyueModel() == null) {
			return;
		}
		if (app.getZhiyueModel().getUser().isAnonymous() || !app.getZhiyueModel().getUser().isBinded()) {
			VipTougaoBindPhoneVerifyActivity.startForResult(activity, REQUEST_CODE_TOUGAO_PHONE_VERIFY);
		} else {
			if (iCheckHandler != null)
				iCheckHandler.onSuccess();

		}
	}
}
