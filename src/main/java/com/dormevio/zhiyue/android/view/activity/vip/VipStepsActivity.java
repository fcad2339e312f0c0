/*
 * Base for account screens built as a sequence of steps, such as binding a phone, recovering or
 * changing a password, or logging in with an SMS code. A subclass supplies the step view ids, the
 * header title and the MemberAsyncTask. goNextStep and goPrevStep move currentStep and show only
 * that step's view. The SMS helpers send a code and run a countdown on a Handler before sending is
 * allowed again. The submit listeners validate input, call the task and either advance or finish.
 * The phone and code verified in an earlier step are kept in contextDatas, which the password step
 * and state saving read later.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.MemberVerifyMeta;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder.RegActionType;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

import java.util.Calendar;
import java.util.Map;

/**
 * 账号多步骤页面基类（绑定手机、找回密码、验证码登录、修改密码）。
 * 子类在 onCreate 中给出每一步的视图 id（stepViewIds）和按钮 id（stepButtonIds），
 * 本类负责按步显示、发送短信验证码与倒计时，以及各步共用的提交动作。
 */
public abstract class VipStepsActivity extends FrameActivity {
	/**
	 * Bundle keys; the phone and code keys double as map keys in contextDatas, and the phone key
	 * is also used in the result Intent.
	 */
	static final String KEY_CURRENT_STEP = "CURRENT_STEP";
	static final String KEY_CONTEXT_PHONE = "PHONE_NUM";
	static final String KEY_CONTEXT_CODE = "VERIFY_CODE";

	protected ZhiyueApplication application;
	protected MemberAsyncTask task;
	/**
	 * Holds the verified phone and code between steps; the subclass must create it, and the submit
	 * listeners write to it without a null check.
	 */
	protected Map<String, String> contextDatas;
	/**
	 * Phone number shown and dialled by the call-for-code link; when it is blank the link is
	 * hidden.
	 */
	protected String verifyHot;
	/**
	 * Value passed as the voice argument when the plain send-code button is used.
	 */
	protected String voiceCode;

	protected int smsType;
	protected String smsProcess;
	protected String smsStep;

	/**
	 * View ids for the steps in order; index i is shown when currentStep equals i.
	 */
	protected int[] stepViewIds;
	protected int[] stepButtonIds;
	/**
	 * Starts at -1 so nothing is shown until the first goNextStep, which makes step 0 visible.
	 */
	protected int currentStep = -1;
	protected int headerTitleResId;

	/** 通过验证的验证码，绑定成功后交还调用方 */
	protected String upLoadMessageCode;
	protected boolean canUpLoadMessage = true;

	/**
	 * Seconds left before resending is allowed; 0 means no countdown is running.
	 */
	int remainSeconds;
	/**
	 * Created on the main thread with the activity, so the delayed countdown and keyboard tasks
	 * run on the UI thread and may touch views.
	 */
	private final Handler handler = new Handler();

	// ==================
	// 步骤
	// ==================
	protected void goNextStep() {
		// Does nothing past the last step or without step ids, so a repeated success callback
		// cannot run past the end of the array.
		if (stepViewIds == null || currentStep + 1 >= stepViewIds.length) {
			return;
		}
		currentStep++;
		showStep();
	}

	/**
	 * Going back from the first step, or before any step is shown, closes the screen instead of
	 * going to an invalid index.
	 */
	protected void goPrevStep() {
		if (currentStep <= 0) {
			finish();
			return;
		}
		currentStep--;
		showStep();
	}

	private void showStep() {
		// Every step view is updated, hiding all but the current one, and ids missing from the
		// layout are skipped.
		for (int i = 0; i < stepViewIds.length; i++) {
			View v = findViewById(stepViewIds[i]);
			if (v != null) {
				v.setVisibility(i == currentStep ? View.VISIBLE : View.GONE);
			}
		}
		if (headerTitleResId != 0) {
			setHeaderTitle(headerTitleResId);
		}
	}

	/**
	 * The header's left button acts like back within the steps.
	 */
	@Override
	public void btnActionHeaderLeft(View view) {
		goPrevStep();
	}

	/** 右上按钮；需要它的步骤页（如验证码登录的“跳过”）覆盖此方法 */
	public void btnActionHeaderRight0(View view) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves one step back only after the first step; on step 0 the default handling
		// closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && currentStep > 0) {
			goPrevStep();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void setupBtnRight() {
		// Hides the right header button; a subclass calls this when a step does not use it.
		View right = findViewById(R.id.btn_header_right_0);
		if (right != null) {
			right.setVisibility(View.GONE);
		}
	}

	protected void setViewHideSoftInput() {
		// Every edit to the code field is copied into upLoadMessageCode, so that field holds the
		// latest entered code.
		final EditText code = (EditText) findViewById(R.id.input_verify_code);
		if (code != null) {
			code.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					upLoadMessageCode = s.toString();
				}
			});
		}
		// The keyboard call is delayed 500 ms and runs only if the phone field is visible at that
		// moment.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				View phone = findViewById(R.id.phone_num_new);
				if (phone != null && phone.getVisibility() == View.VISIBLE) {
					ViewUtils.hideSoftInputMode(phone, getActivity(), false);
				}
			}
		}, 500);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The step and the phone and code from contextDatas are saved so that a recreated screen
		// can return to the same step with the data the password step needs.
		outState.putInt(KEY_CURRENT_STEP, currentStep);
		if (contextDatas != null) {
			outState.putString(KEY_CONTEXT_PHONE, contextDatas.get(KEY_CONTEXT_PHONE));
			outState.putString(KEY_CONTEXT_CODE, contextDatas.get(KEY_CONTEXT_CODE));
		}
	}

	/**
	 * A subclass should call this after creating contextDatas and step ids. A null bundle means a
	 * fresh start.
	 */
	protected void recoverSavedInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return;
		}
		if (contextDatas != null) {
			String phone = savedInstanceState.getString(KEY_CONTEXT_PHONE);
			String code = savedInstanceState.getString(KEY_CONTEXT_CODE);
			if (phone != null)
				contextDatas.put(KEY_CONTEXT_PHONE, phone);
			if (code != null)
				contextDatas.put(KEY_CONTEXT_CODE, code);
		}
		// With no saved step the target is 0, which still moves from -1 to the first step.
		int step = savedInstanceState.getInt(KEY_CURRENT_STEP, 0);
		// Replays goNextStep until the saved step is reached. For example a saved step 2 from
		// currentStep -1 takes three calls, and the step-array bound stops it early if the layout
		// now has fewer steps.
		while (currentStep < step && stepViewIds != null && currentStep + 1 < stepViewIds.length) {
			goNextStep();
		}
	}

	// ==================
	// 协议、客服电话
	// ==================
	protected void showAgreement(boolean visible) {
		// Skipped silently on layouts without the agreement block.
		View agree = findViewById(R.id.bind_phone_agree);
		if (agree == null) {
			return;
		}
		if (visible) {
			agree.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.text_bind_phone_agree)).setText("验证表明您同意我们的");
			agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the agreement page in the internal browser with the protocol title.
					InternalBrowserFactory.start(getActivity(), getString(R.string.vip_login_protocol),
							"http://app-vendor.example/app/mp", false, false, null, true);
				}
			});
		} else {
			agree.setVisibility(View.GONE);
		}
	}

	protected void callForVerifyCode() {
		// Layouts without this link are left alone.
		TextView call = (TextView) findViewById(R.id.tv_vrpv_call_for_verifycode);
		if (call == null) {
			return;
		}
		if (StringUtils.isNotBlank(verifyHot)) {
			String text = getString(R.string.vip_registe_unreceive_verifycode);
			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			// The colour span covers characters 9 to 12 and is applied only when the text has at
			// least 13 characters, so setSpan never goes past the end of the string.
			if (text.length() >= 13) {
				builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.iOS7_d__district)), 9, 13,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			call.setText(builder);
			call.setVisibility(View.VISIBLE);
			call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog shows verifyHot and dials it with a tel: address only when the
					// user confirms.
					CuttDialog.createConfirmDialog(getActivity(), getLayoutInflater(), getString(R.string.call),
							verifyHot, getString(R.string.btn_ok), getString(R.string.btn_cancel), true,
							new CuttDialog.ConfirmCallback() {
								@Override
								public void onClick(View view) {
									ViewUtils.callTelephone(getActivity(), "tel:" + verifyHot);
								}
							}, null);
				}
			});
		} else {
			call.setVisibility(View.GONE);
		}
	}

	// ==================
	// 短信验证码
	// ==================
	protected String inputPhone() {
		// The phone field's text is passed through revertPhoneNum before validation and sending.
		return ViewUtils.revertPhoneNum(((EditText) findViewById(R.id.phone_num_new)).getText().toString());
	}

	protected String inputCode() {
		return ((EditText) findViewById(R.id.input_verify_code)).getText().toString();
	}

	/**
	 * The normal send button sends with the current voiceCode, while the voice button below always
	 * sends with "1".
	 */
	protected View.OnClickListener sendSmsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			sendSms(voiceCode);
		}
	};

	protected View.OnClickListener sendVoiceVerifyCodeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			sendSms("1");
		}
	};

	protected void sendSms(String voice) {
		// The phone is read once and captured, so the number stored with the send time is the one
		// sent, even if the field changes during the request.
		final String phone = inputPhone();
		if (!StringUtils.isMobileNumber(phone)) {
			notice(R.string.error_mobile_num_format);
			return;
		}
		// Marks that the flow is at the send stage; checkVerifyCodeListener later sets it to the
		// password stage.
		smsStep = "sendsms";
		task.memberSendSms(smsType, phone, "1", voice, new GenericAsyncTask.Callback<VoSendSmsResult>() {
			@Override
			public void onBegin() {
				showProgress(true);
				// The send control is made unclickable for the request and restored in handle,
				// which blocks duplicate sends while one is pending.
				findViewById(R.id.lay_verify_send).setClickable(false);
			}

			@Override
			public void handle(Exception e, VoSendSmsResult result, int count) {
				showProgress(false);
				findViewById(R.id.lay_verify_send).setClickable(true);
				// Success is result code 0: the send time is stored, the code field is focused and
				// a 60-second wait starts before another send.
				if (e == null && result != null && result.getResult() == 0) {
					application.getUserSettings().setLastSms(phone, Calendar.getInstance().getTimeInMillis());
					EditText code = (EditText) findViewById(R.id.input_verify_code);
					code.requestFocus();
					startCodeResendWait(60);
					traceSMS(true);
				} else {
					notice(errorText(e, result == null ? null : result.getMessage()));
					// On failure the wait ends at once, so the send control comes back according
					// to whether the phone is valid.
					finishCheckCodeResendWait();
					traceSMS(false);
				}
			}
		});
	}

	protected void startCodeResendWait(int seconds) {
		remainSeconds = seconds;
		// A zero or negative wait shows the send control immediately and starts no timer.
		if (remainSeconds <= 0) {
			showSendControl();
		} else {
			findViewById(R.id.lay_verify_send).setVisibility(View.GONE);
			findViewById(R.id.lay_verify_unsend).setVisibility(View.GONE);
			// During the wait only the countdown layout is visible, starting from the full count,
			// and the first tick follows one second later.
			findViewById(R.id.lay_verify_wait).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.text_verify_wait))
					.setText(String.format(getString(R.string.verify_code_waiting_second), remainSeconds));
			onEachSecond();
		}
	}

	private void onEachSecond() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The chain stops when the screen is finishing or the count was set to 0 by
				// finishCheckCodeResendWait, so a pending tick does nothing after the wait has
				// ended.
				if (isFinishing() || remainSeconds <= 0) {
					return;
				}
				// Each tick subtracts one and schedules the next. Starting from 60, the text shows
				// 59 after one second, and after 60 seconds the count reaches 0 and the send
				// control returns.
				remainSeconds--;
				if (remainSeconds <= 0) {
					showSendControl();
				} else {
					((TextView) findViewById(R.id.text_verify_wait))
							.setText(String.format(getString(R.string.verify_code_waiting_second), remainSeconds));
					onEachSecond();
				}
			}
		}, 1000);
	}

	private void showSendControl() {
		findViewById(R.id.lay_verify_wait).setVisibility(View.GONE);
		// Which control comes back depends on the current phone input: a valid number shows the
		// send layout, anything else shows the unsendable one.
		boolean valid = StringUtils.isMobileNumber(inputPhone());
		findViewById(R.id.lay_verify_send).setVisibility(valid ? View.VISIBLE : View.GONE);
		findViewById(R.id.lay_verify_unsend).setVisibility(valid ? View.GONE : View.VISIBLE);
	}

	protected void finishCheckCodeResendWait() {
		// Setting 0 ends the countdown, because the next scheduled tick sees 0 and returns.
		remainSeconds = 0;
		showSendControl();
	}

	protected void traceSMS(boolean success) {
		// A null process name is sent as empty, and only success and unknown error are reported.
		StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(
				RegActionType.GETIDENTIFY, smsProcess == null ? "" : smsProcess,
				success ? TraceActionCommiterBuilder.ERROR_CODE_OK : TraceActionCommiterBuilder.ERROR_CODE_UNKNOWN));
	}

	// ==================
	// 各步提交
	// ==================
	/** 找回密码第一步：校验验证码，通过后进入设置新密码 */
	protected View.OnClickListener checkVerifyCodeListener = new View.OnClickListener() {
		// Phone format is checked first, then code format, and no request is sent if either fails.
		@Override
		public void onClick(final View v) {
			final String phone = inputPhone();
			final String code = inputCode();
			if (!checkPhoneAndCode(phone, code)) {
				return;
			}
			// The button stays disabled until the callback, so taps during the request send
			// nothing.
			v.setClickable(false);
			task.memberVerify(phone, code, new GenericAsyncTask.Callback<MemberVerifyMeta>() {
				@Override
				public void onBegin() {
					showProgress(true);
				}

				@Override
				public void handle(Exception e, MemberVerifyMeta result, int count) {
					showProgress(false);
					v.setClickable(true);
					if (e == null && result != null && result.getCode() == 0) {
						// The verified phone and code are kept for submitNewPassword, which sends
						// them with the new password in the next step.
						contextDatas.put(KEY_CONTEXT_PHONE, phone);
						contextDatas.put(KEY_CONTEXT_CODE, code);
						smsStep = "setpassword";
						// The resend countdown is ended before moving on, so the send controls are
						// reset.
						finishCheckCodeResendWait();
						goNextStep();
					} else {
						notice(errorText(e, result == null ? null : result.getMessage()));
					}
				}
			});
		}
	};

	/** 验证码登录：登录成功后进入（可跳过的）设置密码一步 */
	protected View.OnClickListener verifyCodeLoginListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			final String phone = inputPhone();
			final String code = inputCode();
			if (!checkPhoneAndCode(phone, code)) {
				return;
			}
			v.setClickable(false);
			// The login request also carries the app's nav and fix-nav flags.
			task.memberCodeLogin(phone, code, application.isNav(), application.isFixNav(),
					new GenericAsyncTask.Callback<AppStartup>() {
						@Override
						public void onBegin() {
							showProgress(true);
						}

						@Override
						public void handle(Exception e, AppStartup result, int count) {
							showProgress(false);
							v.setClickable(true);
							// On a successful login the stored VIP flag comes from the logged-in
							// user, false if there is none. The main menu is marked for refresh,
							// user-change listeners run, and the message checker is told if
							// present.
							if (e == null && result != null && result.getResult() == 0) {
								contextDatas.put(KEY_CONTEXT_PHONE, phone);
								contextDatas.put(KEY_CONTEXT_CODE, code);
								application.getUserSettings().setVip(
										application.getZhiyueModel().getUser() != null
												&& application.getZhiyueModel().getUser().isVip());
								application.setNeedRefreshMainMenu(true);
								application.onUserChanged();
								if (application.getNewMessageChecker() != null)
									application.getNewMessageChecker().onAppCountChange();
								finishCheckCodeResendWait();
								// The result is set before moving to the password step, so the
								// caller already receives RESULT_OK if the user leaves that step
								// without setting a password.
								setResult(RESULT_OK);
								goNextStep();
							} else {
								notice(errorText(e, result == null ? null : result.getMessage()));
							}
						}
					});
		}
	};

	/** 验证手机后设置新密码（找回密码、验证码登录） */
	protected View.OnClickListener resetPasswordListener = new View.OnClickListener() {
		// Both password listeners submit the same way; they differ only in which step layout wires
		// them.
		@Override
		public void onClick(View v) {
			submitNewPassword(v);
		}
	};

	/** 绑定手机后设置登录密码 */
	protected View.OnClickListener newPasswordListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			submitNewPassword(v);
		}
	};

	/**
	 * Depends on an earlier step having put the phone and code into contextDatas; they are sent
	 * with the new password as the credentials for the change.
	 */
	private void submitNewPassword(final View v) {
		final String pwd = ((EditText) findViewById(R.id.edit_new_password)).getText().toString();
		String again = ((EditText) findViewById(R.id.edit_new_password_again)).getText().toString();
		// Nothing is sent if the passwords are too short or do not match.
		if (!checkNewPassword(pwd, again)) {
			return;
		}
		v.setClickable(false);
		task.memberSetPwd(contextDatas.get(KEY_CONTEXT_PHONE), contextDatas.get(KEY_CONTEXT_CODE), pwd,
				new MemberAsyncTask.Callback() {
					@Override
					public void onBegin() {
						showProgress(true);
					}

					@Override
					public void handle(Exception e, ActionMessage result) {
						showProgress(false);
						v.setClickable(true);
						// On success the result carries the phone under the phone key and the new
						// password under "password", then tryDialogAndFinish closes or defers to a
						// subclass.
						if (e == null && result != null && result.getCode() == 0) {
							notice(R.string.vip_change_password_success);
							Intent data = new Intent();
							data.putExtra(KEY_CONTEXT_PHONE, contextDatas.get(KEY_CONTEXT_PHONE));
							data.putExtra("password", pwd);
							setResult(RESULT_OK, data);
							tryDialogAndFinish();
						} else {
							notice(errorText(e, result == null ? null : result.getMessage()));
						}
					}

					// This task callback has a second handle overload; the password requests here
					// use only the ActionMessage one.
					@Override
					public void handle(Exception e, AppStartup result) {
					}
				});
	}

	/** 修改密码：旧密码 + 两次新密码 */
	protected View.OnClickListener changePasswordListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			String old = ((EditText) findViewById(R.id.edit_old_password)).getText().toString();
			String pwd = ((EditText) findViewById(R.id.edit_change_new_password)).getText().toString();
			String again = ((EditText) findViewById(R.id.edit_change_new_password_again)).getText().toString();
			// A blank old password is rejected before the new password is checked.
			if (StringUtils.isBlank(old)) {
				notice("请输入原密码");
				return;
			}
			if (!checkNewPassword(pwd, again)) {
				return;
			}
			v.setClickable(false);
			// Sends the old and new passwords; the verified phone and code are not used here.
			task.memberChgPwd(old, pwd, new MemberAsyncTask.Callback() {
				@Override
				public void onBegin() {
					showProgress(true);
				}

				@Override
				public void handle(Exception e, ActionMessage result) {
					showProgress(false);
					v.setClickable(true);
					if (e == null && result != null && result.getCode() == 0) {
						notice(R.string.vip_change_password_success);
						setResult(RESULT_OK);
						tryDialogAndFinish();
					} else {
						notice(errorText(e, result == null ? null : result.getMessage()));
					}
				}

				@Override
				public void handle(Exception e, AppStartup result) {
				}
			});
		}
	};

	protected boolean checkPhoneAndCode(String phone, String code) {
		// Phone format is checked before code format, so a bad phone gives only the phone error.
		if (!StringUtils.isMobileNumber(phone)) {
			notice(R.string.error_mobile_num_format);
			return false;
		}
		if (!StringUtils.isVerifyCode(code)) {
			notice(R.string.error_verify_code_format);
			return false;
		}
		return true;
	}

	protected boolean checkNewPassword(String pwd, String again) {
		// Blank or under 6 characters is rejected, so "abc12" (5) fails and "abc123" passes. The
		// match with the repeated entry is checked only after the length passes.
		if (StringUtils.isBlank(pwd) || pwd.length() < 6) {
			notice("密码至少6位");
			return false;
		}
		if (!pwd.equals(again)) {
			notice("两次输入的密码不一致");
			return false;
		}
		return true;
	}

	/**
	 * Default ending after a successful password change; a subclass can override it to show
	 * something first.
	 */
	protected void tryDialogAndFinish() {
		finish();
	}

	@Override
	public void finish() {
		// Closes the keyboard through the phone field before finishing, on layouts that have it.
		View phone = findViewById(R.id.phone_num_new);
		if (phone != null) {
			ViewUtils.hideSoftInputMode(phone, getActivity(), true);
		}
		super.finish();
	}

	private void showProgress(boolean show) {
		View progress = findViewById(R.id.header_progress);
		if (progress != null) {
			progress.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Picks the server message first, then the exception message, then the generic unknown-error
	 * text. For example, a null exception with a blank message gives the generic text.
	 */
	private String errorText(Exception e, String message) {
		if (StringUtils.isNotBlank(message)) {
			return message;
		}
		if (e != null && StringUtils.isNotBlank(e.getMessage())) {
			return e.getMessage();
		}
		return getString(R.string.error_unknown);
	}
}
