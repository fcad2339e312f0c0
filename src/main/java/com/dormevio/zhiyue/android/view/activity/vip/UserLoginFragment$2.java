package com.dormevio.zhiyue.android.view.activity.vip;

class UserLoginFragment$2 implements SnsLoginViewContrller.QQLoginCallback {

	final UserLoginFragment userLoginFragment;

	UserLoginFragment$2(final UserLoginFragment userLoginFragment) {
		this.userLoginFragment = userLoginFragment;
	}

	@Override
	public void onSuccess() {
		// No null check here, so qqLoginCallback must be set before QQ login can succeed.
		userLoginFragment.qqLoginCallback.onSuccess();
	}

}
