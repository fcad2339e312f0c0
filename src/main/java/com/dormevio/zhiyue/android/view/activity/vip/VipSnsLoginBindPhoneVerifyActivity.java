/*
 * Opens the phone-verification screen after a third-party account login, reusing the parent
 * class's screen and passing the third-party account id under TARGET_ID.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;

/**
 * 第三方账号登录后要求验证手机：与投稿绑定手机同一流程（验证码登录或把手机号绑定到当前账号），
 * 另带第三方账号 id。
 */
public class VipSnsLoginBindPhoneVerifyActivity extends VipTougaoBindPhoneVerifyActivity {
	static final String TARGET_ID = "TARGET_ID";

	/**
	 * The target id travels as an Intent extra, and the result comes back through the caller's
	 * onActivityResult with the given request code.
	 */
	public static void startForResult(Activity activity, String targetId, int requestCode) {
		Intent intent = new Intent(activity, VipSnsLoginBindPhoneVerifyActivity.class);
		intent.putExtra(TARGET_ID, targetId);
		activity.startActivityForResult(intent, requestCode);
	}
}
