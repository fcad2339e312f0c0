/*
 * Shows a full-screen password dialog for a withdrawal request of a given amount and submits it
 * through OrderAsyncTask.withdrawApply. The entered password and the amount go to the server, and
 * the returned code picks the next step. A wrong password shows an inline error and leaves the
 * dialog open for another try. Any other non-success code, and any request failure, dismisses the
 * dialog and calls onFail. Success clears the submit listener, dismisses the dialog and calls
 * onSuccess. Every WithdrawCallback call is guarded, so callback may be null.
 */
package com.dormevio.zhiyue.android.view.activity.vip.account;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.order.AccountInfoMeta;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.SafeDialog;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;

/**
 * 提交体现申请弹出框
 */
public class WithdrawApplyDialog {

	/**
	 * Result code that keeps the dialog open and swaps the forget-password link for the
	 * wrong-password message, instead of calling onFail.
	 */
	static final String WRONG_PASSWORD = "5"; // 密码错误状态值 
	
	/**
	 * Password visibility flag, toggled on each tap of the eye icon. It lives on the instance, so
	 * it carries over if show is called again on the same object.
	 */
	boolean display = false;
	/**
	 * Item id passed unchanged to every withdrawApply call.
	 */
	final String itemId = "0";
	final Context context;
	final SafeDialog dialog;

	public WithdrawApplyDialog(Context context) {
		super();
		this.context = context;
		// The context is cast to Activity, so passing a non-Activity context throws
		// ClassCastException here at construction.
		dialog = new SafeDialog((Activity) context, R.style.signin_dialog);
	}

	public void show(final float withDrawAmount, final WithdrawCallback callback) {
		
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); // 全屏显示
		final ViewGroup root = (ViewGroup) View.inflate(context, R.layout.dialog_account_withdraw_apply_password, null);

		// Returns false, so hiding the keyboard on touch-down does not consume the touch and child
		// views still receive it.
		root.setOnTouchListener(new OnTouchListener() { 
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) { // 空白处点击隐藏键盘
					ViewUtils.hideSoftInputMode(view, context, true);
				}
				return false;
			}
		});

		TextView textWithdrawAmount = (TextView) root.findViewById(R.id.text_withdraw_amount);
		textWithdrawAmount.setText(StringUtils.formatPrice(withDrawAmount)); // 体现金额
		
		final EditText editPassword = (EditText) root.findViewById(R.id.edit_account_password);
		editPassword.addTextChangedListener(new TextWatcher() { // 注册事件监听
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			// Any edit hides the wrong-password message and brings back the forget-password link,
			// undoing the state set by a code-5 response.
			public void afterTextChanged(Editable s) { // 文本变化隐藏错误提示
				root.findViewById(R.id.text_wrong_password).setVisibility(View.GONE);
				root.findViewById(R.id.text_forget_password).setVisibility(View.VISIBLE);
			}
		});
		
		/*显示密码按钮点击事件*/
		root.findViewById(R.id.img_display_password).setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				display = !display;
				if (display) {
					((EditText) root.findViewById(R.id.edit_account_password)).setTransformationMethod(HideReturnsTransformationMethod.getInstance()); // 显示密码
				} else {
					((EditText) root.findViewById(R.id.edit_account_password)).setTransformationMethod(PasswordTransformationMethod.getInstance()); // 隐藏密码
				}
				// Changing the transformation method resets the cursor, so it is moved back to the
				// end of the text, e.g. position 6 for a six-character password.
				String password = ((EditText) root.findViewById(R.id.edit_account_password)).getText().toString();
				((EditText) root.findViewById(R.id.edit_account_password)).setSelection(password.length()); // 更改密码显示模式时，会导致光标移到起始端
			}
		});
		
		/* 绑定关闭事件 */
        ((TextView) root.findViewById(R.id.btn_cancel)).setOnClickListener(new OnClickListener() { 
            @Override
            public void onClick(View v) {
             	dialog.dismiss();
            }
       });
        
        /* 忘记密码点击事件 */
        root.findViewById(R.id.text_forget_password).setOnClickListener(new OnClickListener() { 
            @Override
            public void onClick(View v) {
            	if (callback != null) {
            		callback.onForgetPassword();
	            }
            }
       });
		
		/*  申请提现点击事件 */
		((TextView) root.findViewById(R.id.btn_ok)).setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {

				// The field is read again from the view tree on each tap instead of using
				// editPassword.
				String password = ((EditText) root.findViewById(R.id.edit_account_password)).getText().toString();

				// A blank password only shows a warning and never starts a request.
				if (StringUtils.isBlank(password)) {
					Notice.notice(context, R.string.account_input_password_warning);
					return;
				}

				// Disabled until handle runs, so repeated taps cannot send duplicate withdrawal
				// requests while one is in flight.
				root.findViewById(R.id.btn_ok).setEnabled(false);
				OrderAsyncTask orderAsyncTask = new OrderAsyncTask(((ZhiyueApplication) ((Activity) context).getApplication()).getZhiyueModel());
				orderAsyncTask.withdrawApply(itemId, withDrawAmount, password, new GenericAsyncTask.Callback<AccountInfoMeta>() {

					@Override
					public void onBegin() {

					}

					@Override
					public void handle(Exception e, AccountInfoMeta result, int newCount) {

						// Re-enabled before any branch runs, so the wrong-password case can be
						// submitted again.
						root.findViewById(R.id.btn_ok).setEnabled(true);
						if (e != null) { // 请求失败提示
							// onFail gets an empty message for transport errors and null results;
							// only a server error code passes result.getMessage().
							if (callback != null) callback.onFail("");
							Notice.notice(context, context.getString(R.string.action_fail) + ":" + e.getMessage());
							dialog.dismiss();
						} else if (result == null) {
							if (callback != null) callback.onFail("");
							Notice.notice(context, R.string.action_fail);
							dialog.dismiss();
						} else {
							// Code "5" shows the password error, any code other than "0" is a
							// failure, and "0" is success.
							if (StringUtils.equals(result.getCode(), WRONG_PASSWORD)) { // 密码错误提示
								root.findViewById(R.id.text_wrong_password).setVisibility(View.VISIBLE);
								root.findViewById(R.id.text_forget_password).setVisibility(View.GONE);
							} else if (!StringUtils.equals(result.getCode(), "0")) { // 提现失败提示
								if (callback != null) callback.onFail(result.getMessage());
								dialog.dismiss();
							} else { // 提现成功提示
								// The listener is removed before dismissing, so no second
								// submission can start from this view after a successful
								// withdrawal.
								root.findViewById(R.id.btn_ok).setOnClickListener(null);
								dialog.dismiss();
								if (callback != null) callback.onSuccess(result, withDrawAmount);
							}
						}
					}
				});
			}
		});
		
		dialog.setContentView(root);
		// Touching outside the dialog dismisses it without calling any callback method.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public interface WithdrawCallback { // 回调
		void onForgetPassword(); // 忘记密码
		void onSuccess(AccountInfoMeta result, float withDrawAmount); // 申请提现成功网络请求
		void onFail(String message); // 申请提现请求失败或返回错误
	}
	
}
