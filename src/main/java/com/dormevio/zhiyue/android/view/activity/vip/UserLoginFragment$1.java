package com.dormevio.zhiyue.android.view.activity.vip;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;

/**
 * Login success handler: it clears local state before passing control to the fragment's own
 * callback.
 */
class UserLoginFragment$1 implements VipLoginViewController.LoginSuccessCallback {

	final UserLoginFragment userLoginFragment;

	UserLoginFragment$1(final UserLoginFragment userLoginFragment) {
		this.userLoginFragment = userLoginFragment;
	}

	@Override
	public void onSuccess() {
		((AutoHideSoftInputEditView) userLoginFragment.view
				.findViewById(R.id.password)).setText("");

		// The user id is read after login, so state is cleared for the account that just signed
		// in, before the outer callback runs.
		ZhiyueModel model = ZhiyueApplication.getApplication()
				.getZhiyueModel();
		String userId = model.getUserId();
		model.clearOnUserChanged(userId);

		if (userLoginFragment.loginSuccessCallback != null) {
			userLoginFragment.loginSuccessCallback.onSuccess();
		}
	}
}
