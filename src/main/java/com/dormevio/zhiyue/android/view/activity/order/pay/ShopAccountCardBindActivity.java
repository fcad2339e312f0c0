/*
 * Lets the user bind a bank card or, after phone re-verification, change the bound card. onCreate
 * restores state or fetches the bank list. show then fills the bank spinner and the form from
 * saved state or the launching Intent. initData decides whether an SMS code is needed and whether
 * the form starts locked or editable. onSave validates the fields, takes the code from SMS input
 * or from verifyCode, and submits through accountSet; on success it redraws the form and sets
 * changed, which finish turns into RESULT_OK. The string keys below serve as both Intent extra
 * keys and saved-state keys.
 */
package com.dormevio.zhiyue.android.view.activity.order.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.meta.order.AccountInfoMeta;
import com.dormevio.zhiyue.android.model.meta.order.BankInfoMeta;
import com.dormevio.zhiyue.android.utils.BankSpinner;
import com.dormevio.zhiyue.android.utils.IDCardValidatorUtil;
import com.dormevio.zhiyue.android.utils.MD5String;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.activity.admin.ClipSpinAdapter;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;

import java.util.List;

public class ShopAccountCardBindActivity extends FrameActivityBase {

	/**
	 * Seconds in the resend countdown, since onEachSecond ticks once per 1000 ms; 300 keeps the
	 * send button disabled for about five minutes.
	 */
	static final int VERIFY_CODE_RESENT_DELAY = 300;

	static final String ITEMID = "ITEMID";

	static final String PHONE_NUM = "PHONE_NUM";

	static final String BANK_NAME = "BANK_NAME";

	static final String ACCOUNT_NUM = "ACCOUNT_NUM";

	static final String USER_NAME = "USER_NAME";

	static final String VERIFY_CODE = "VERIFY_CODE";
	
	static final String USER_ID = "USER_ID";

	static final String IS_MODIFY = "IS_MODIFY";

	static final String CHANGED = "CHANGED";

	static final String BANK_INFOS = "BANK_INFOS";

	/**
	 * Card details on screen, filled in show from the Intent or saved state and overwritten after
	 * a successful save.
	 */
	String phoneNum, accountNum, bankName, userName, verifyCode,userID, itemId;

	BankSpinner bankSpinner;

	/**
	 * Set in initData once a non-blank account number is known and never cleared here; it picks
	 * the success message and the locked starting state.
	 */
	boolean isModify = false;

	/**
	 * True when the SMS section is shown, so onSave must check the typed code against smsVerify
	 * instead of using verifyCode.
	 */
	boolean inputVerifyCode = false;

	/**
	 * Hash returned by a successful SMS send and compared in checkVerifyCode; while it is null
	 * every check fails.
	 */
	String smsVerify;

	List<BankInfoMeta> bankInfos;

	/**
	 * Becomes true after a successful save and decides the result code in finish.
	 */
	boolean changed = false;

	/**
	 * Seconds left in the resend countdown, lowered by one on each tick.
	 */
	int remains;
	
	static final int REQUEST_VERIFY_PHONE = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_account_card_binding);
		initSlidingMenu(true);

		// On recreation only the flags, the verify code and a handle to the bank list come back
		// here; the card fields are restored later in show.
		if (savedInstanceState != null) {
			isModify = savedInstanceState.getBoolean(IS_MODIFY);
			changed = savedInstanceState.getBoolean(CHANGED);
			verifyCode = savedInstanceState.getString(VERIFY_CODE);
			if (savedInstanceState.containsKey(BANK_INFOS)) {
				// The Bundle holds only the long id that ZhiyueBundle.put returned in
				// onSaveInstanceState, and that id is used here to get the list back.
				long bankId = savedInstanceState.getLong(BANK_INFOS);
				bankInfos = (List<BankInfoMeta>) ZhiyueBundle.getInstance()
						.peek(bankId);
			}
		} else {
			verifyCode = getIntent().getStringExtra(VERIFY_CODE);
		}

		((TextView) findViewById(R.id.header_title))
				.setText(R.string.account_manage);

		// The spinner needs the bank list, so show runs only once a non-empty list exists; a
		// failed or empty fetch shows a notice and ends the activity.
		if (bankInfos != null && bankInfos.size() > 0) {
			show(savedInstanceState);
		} else {
			OrderAsyncTask accountTask = new OrderAsyncTask(
					((ZhiyueApplication) getApplication()).getZhiyueModel());
			accountTask.withdrawBanks(new GenericAsyncTask.Callback<List<BankInfoMeta>>() {

				@Override
				public void onBegin() {
					findViewById(R.id.header_progress)
							.setVisibility(View.VISIBLE);
				}

				@Override
				public void handle(Exception ex, List<BankInfoMeta> balance,
						int from) {
					findViewById(R.id.header_progress).setVisibility(View.GONE);
					if (ex != null) {
						notice(getString(R.string.get_fail) + ex.getMessage());
						finish();
					} else if (balance != null && balance.size() > 0) {
						bankInfos = balance;
						show(savedInstanceState);
					} else {
						notice(R.string.get_fail);
						finish();
					}
				}
			});
		}

		// Touching the body hides the keyboard; returning false lets the touch go on to other
		// handlers.
		findViewById(R.id.lay_body).setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							ViewUtils.hideSoftInputMode(v,
									getApplicationContext(), true);
							break;
						}
						return false;
					}
				});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(IS_MODIFY, isModify);
		outState.putBoolean(CHANGED, changed);
		outState.putString(VERIFY_CODE, verifyCode);
		// Keeps only the ZhiyueBundle id in the Bundle, matching the lookup in onCreate; nothing
		// is stored for an empty list.
		if (bankInfos != null && bankInfos.size() > 0) {
			long bankId = ZhiyueBundle.getInstance().put(bankInfos);
			outState.putLong(BANK_INFOS, bankId);
		}
		outState.putString(PHONE_NUM, phoneNum);
		outState.putString(BANK_NAME, bankName);
		outState.putString(ACCOUNT_NUM, accountNum);
		outState.putString(USER_NAME, userName);
		outState.putString(USER_ID, userID);
	}

	@Override
	public void finish() {
		// Callers started through startForResult get RESULT_OK only after at least one successful
		// save.
		if (changed)
			setResult(RESULT_OK);
		else
			setResult(RESULT_CANCELED);
		super.finish();
	}

	/**
	 * Every value is sent as an extra under the key that show and initData read back. A blank
	 * accountNum starts a new binding, and a non-blank one starts in modify mode.
	 */
	public static void startForResult(Activity act, String itemId,
			String phoneNum, String accountNum, String bankName,
			String userName, String verifyCode,String userID, int requestCode) {
		Intent in = new Intent(act, ShopAccountCardBindActivity.class);
		in.putExtra(ITEMID, itemId);
		in.putExtra(PHONE_NUM, phoneNum);
		in.putExtra(ACCOUNT_NUM, accountNum);
		in.putExtra(BANK_NAME, bankName);
		in.putExtra(USER_NAME, userName);
		in.putExtra(VERIFY_CODE, verifyCode);
		in.putExtra(USER_ID, userID);
		act.startActivityForResult(in, requestCode);
	}

	private void show(Bundle savedInstanceState) {
		itemId = getIntent().getStringExtra(ITEMID);
		bankSpinner = new BankSpinner(
				(Spinner) findViewById(R.id.spinner_card_bank_info),
				bankInfos, new BankSpinner.BankCallback() {

					@Override
					public boolean filter(BankInfoMeta bankInfo) {
						return false;
					}
				});
		bankSpinner.setAdapter(new ClipSpinAdapter(this,
				android.R.layout.simple_spinner_item, bankSpinner
						.getBankArray(), getLayoutInflater(), getResources(),
				bankSpinner.getBankSpinner(), true));
		((Spinner) findViewById(R.id.spinner_card_bank_info))
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						if (pos != 0)
							findViewById(R.id.edit_card_bank_info)
									.setVisibility(View.INVISIBLE);
						else
							findViewById(R.id.edit_card_bank_info)
									.setVisibility(View.VISIBLE);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						findViewById(R.id.edit_card_bank_info).setVisibility(
								View.VISIBLE);
					}
				});
		// A fresh start reads the card fields from the Intent; after recreation they come from the
		// values written in onSaveInstanceState.
		if (savedInstanceState == null) {
			phoneNum = getIntent().getStringExtra(PHONE_NUM);
			bankName = getIntent().getStringExtra(BANK_NAME);
			accountNum = getIntent().getStringExtra(ACCOUNT_NUM);
			userName = getIntent().getStringExtra(USER_NAME);
			userID = getIntent().getStringExtra(USER_ID);
		} else {
			phoneNum = savedInstanceState.getString(PHONE_NUM);
			bankName = savedInstanceState.getString(BANK_NAME);
			accountNum = savedInstanceState.getString(ACCOUNT_NUM);
			userName = savedInstanceState.getString(USER_NAME);
			userID = savedInstanceState.getString(USER_ID);
		}

		initData(phoneNum, userName, bankName, accountNum,userID);
	}

	private void initData(String phoneNum, String userName, String bankName,
			String accountNum,String userID) {
		((TextView) findViewById(R.id.text_phone_number_info))
				.setText(StringUtils.getCoveredPhoneNum(phoneNum));
		((EditText) findViewById(R.id.edit_card_name_info)).setText(userName);
		((EditText) findViewById(R.id.edit_card_num_info))
				.setText(StringUtils.getCoveredCardNum(accountNum));
		((EditText) findViewById(R.id.edit_card_id_info)).setText(userID);
		// A known bank name preselects the spinner through setPos and hides edit_card_bank_info,
		// just as picking any position other than 0 does.
		if (StringUtils.isNotBlank(bankName)) {
			bankSpinner.setPos(bankName);
			findViewById(R.id.edit_card_bank_info).setVisibility(View.INVISIBLE);
		} else
			findViewById(R.id.edit_card_bank_info).setVisibility(View.VISIBLE);

		// The SMS step appears only when no account number is known and the Intent carried no
		// verify code; this reads the Intent extra, not the verifyCode field.
		if (StringUtils.isBlank(accountNum)
				&& StringUtils.isBlank(getIntent().getStringExtra(VERIFY_CODE))) {
			findViewById(R.id.lay_sms_send).setVisibility(View.VISIBLE);
			inputVerifyCode = true;
			findViewById(R.id.btn_send_verify_code).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							OrderAsyncTask accountTask = new OrderAsyncTask(
									((ZhiyueApplication) getApplication())
											.getZhiyueModel());
							accountTask
									.accountSms(new GenericAsyncTask.Callback<VoSendSmsResult>() {

										@Override
										public void onBegin() {
											findViewById(R.id.header_progress)
													.setVisibility(
															View.VISIBLE);
											// The send button stays unclickable from the request
											// until it fails or the countdown ends.
											findViewById(
													R.id.btn_send_verify_code)
													.setClickable(false);
										}

										@Override
										public void handle(Exception ex,
												VoSendSmsResult result, int from) {
											findViewById(R.id.header_progress)
													.setVisibility(
															View.INVISIBLE);
											if (ex != null
													|| result == null
													|| result.getResult() != 0) {
												// The server message is shown when present; an
												// exception, a null result or a blank message falls
												// back to error_unknown.
												String msg = result != null
														&& StringUtils
																.isNotBlank(result
																		.getMessage()) ? result
														.getMessage()
														: getString(R.string.error_unknown);
												findViewById(
														R.id.btn_send_verify_code)
														.setClickable(true);
												notice(msg);
											} else {
												// The countdown starts only on success, and the
												// returned hash is kept for onSave.
												startCodeResendWait(VERIFY_CODE_RESENT_DELAY);
												smsVerify = result.getVerify();
											}
										}
									});
						}
					});
		} else {
			findViewById(R.id.lay_sms_send).setVisibility(View.GONE);
			inputVerifyCode = false;
		}
		// This checks the field, not the parameter; show and the save path set both to the same
		// value before calling.
		if (StringUtils.isNotBlank(this.accountNum))
			this.isModify = true;
		// In modify mode the name, number and bank are locked behind btn_edit_card, which opens
		// phone verification with REQUEST_VERIFY_PHONE; a first binding starts with an empty,
		// editable form.
		if (isModify) {
			findViewById(R.id.btn_edit_card).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_edit_card).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ShopAccountVerifyPhoneActivity.startForResult(getActivity(), REQUEST_VERIFY_PHONE);
						}
					});

			initStatus(false);
		} else {
			findViewById(R.id.btn_edit_card).setVisibility(View.GONE);
			initStatus(true);
		}
	}

	/**
	 * true enables the card inputs, clears the name, number and ID text, resets the bank to
	 * position 0 and shows btn_save; false disables those inputs and hides btn_save. The ID field
	 * is cleared but never disabled here.
	 */
	private void initStatus(boolean isEmpty) {
		findViewById(R.id.edit_card_name_info).setEnabled(isEmpty);
		findViewById(R.id.edit_card_num_info).setEnabled(isEmpty);
		findViewById(R.id.spinner_card_bank_info).setEnabled(isEmpty);
		if (isEmpty) {
			((TextView) findViewById(R.id.edit_card_name_info)).setText("");
			((TextView) findViewById(R.id.edit_card_num_info)).setText("");
			((TextView) findViewById(R.id.edit_card_id_info)).setText("");
			((Spinner) findViewById(R.id.spinner_card_bank_info))
					.setSelection(0);
			findViewById(R.id.btn_save).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_save).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							onSave();
						}
					});
		} else
			findViewById(R.id.btn_save).setVisibility(View.GONE);
	}
   @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful phone verification returns a code under "VERIFY_CODE", which is kept for
		// onSave, and unlocks an empty form; any other result leaves the locked form unchanged.
		if(requestCode == REQUEST_VERIFY_PHONE) {
			if(resultCode == RESULT_OK) {
				verifyCode = data.getStringExtra("VERIFY_CODE");
				findViewById(R.id.btn_edit_card).setVisibility(View.GONE);
				initStatus(true);
			}
		}
	}
	/**
	 * Checks run in order: all four fields non-blank, a valid ID number, then, if the SMS step is
	 * shown, the code format and the hash match. The first failure shows a notice and stops the
	 * save.
	 */
	private void onSave() {
		final String userName = ((EditText) findViewById(R.id.edit_card_name_info))
				.getText().toString();
		// The value sent as bankName is the spinner's bank id.
		final String bankName = bankSpinner.getBankId();
		String accountNum = ((EditText) findViewById(R.id.edit_card_num_info))
				.getText().toString();
		final String userID = ((EditText) findViewById(R.id.edit_card_id_info))
				.getText().toString().trim();
		if (StringUtils.isBlank(userName) || StringUtils.isBlank(bankName)
				|| StringUtils.isBlank(accountNum)
				|| StringUtils.isBlank(userID)) {
			notice(R.string.not_fill_required_field);
			return;
		}
		
		if (!IDCardValidatorUtil.isValidatedAllIdCard(userID)) {
			notice(R.string.error_verify_code_id_num);
			return;
		}
		final String setVerifyCode;
		final String accountNumFinal = accountNum;
		// When the SMS section is hidden, the code comes from the Intent or from phone
		// verification in onActivityResult.
		if (inputVerifyCode) {
			// 需要验证码
			String inputCode = ((EditText) findViewById(R.id.edit_verify_code))
					.getText().toString();
			if (!StringUtils.isVerifyCode(inputCode)) {
				notice(R.string.error_verify_code_format);
				return;
			}
			if (!checkVerifyCode(inputCode, smsVerify)) {
				notice(R.string.error_check_verify_code);
				return;
			}
			setVerifyCode = inputCode;
		} else {
			// 不需要验证码
			setVerifyCode = verifyCode;
		}

		OrderAsyncTask accountTask = new OrderAsyncTask(
				((ZhiyueApplication) getApplication()).getZhiyueModel());
		// The empty string fills one accountSet parameter that this form never collects.
		accountTask.accountSet(itemId, accountNumFinal, userName, userID,
						bankName, "", setVerifyCode,
						new GenericAsyncTask.Callback<AccountInfoMeta>() {
							@Override
							public void onBegin() {
								findViewById(R.id.header_progress)
										.setVisibility(View.VISIBLE);
							}

							@Override
							public void handle(Exception ex,
									AccountInfoMeta result, int from) {
								findViewById(R.id.header_progress)
										.setVisibility(View.GONE);
								if (ex != null) {
									notice(getString(R.string.action_fail)
											+ ex.getMessage());
								} else if (!StringUtils.equals(result.getCode(),
										"0")) {
									notice(getString(R.string.action_fail)
											+ result.getMessage());
								} else {
									if (isModify)
										notice(R.string.pay_card_modify_success);
									else
										notice(R.string.bind_success);
									// The fields are updated before initData runs, so it sees a
									// non-blank accountNum, switches to modify mode and locks the
									// form again. The ID shown is the certId the server returned,
									// not the typed value.
									ShopAccountCardBindActivity.this.userName = userName;
									ShopAccountCardBindActivity.this.bankName = bankName;
									ShopAccountCardBindActivity.this.accountNum = accountNumFinal;
									ShopAccountCardBindActivity.this.userID = result.getCertId();
									initData(phoneNum, ShopAccountCardBindActivity.this.userName,
											ShopAccountCardBindActivity.this.bankName,
											ShopAccountCardBindActivity.this.accountNum,ShopAccountCardBindActivity.this.userID);
									changed = true;
								}
							}
						});
	}

	/**
	 * Shows the full delay at once, sets the waiting background colour and starts the one-second
	 * ticks.
	 */
	private void startCodeResendWait(int delay) {
		remains = delay;
		((Button) findViewById(R.id.btn_send_verify_code)).setText(String
				.format(getString(R.string.pay_registe_waitting_verify_code),
						delay));
		((Button) findViewById(R.id.btn_send_verify_code))
				.setBackgroundColor(Color.parseColor("#ffDCDCDC"));
		onEachSecond();
	}

	private void onEachSecond() {
		// Each tick posts a new delayed Runnable. With delay 300, the first tick after 1 s shows
		// 300 and leaves remains at 299. The tick that shows 1 drops it to 0, restores the colour
		// and send label, and makes the button clickable again, so the wait lasts about 300 s.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				((TextView) findViewById(R.id.btn_send_verify_code))
						.setText(String
								.format(getString(R.string.pay_registe_waitting_verify_code),
										remains));
				remains--;
				if (remains <= 0) {
					((Button) findViewById(R.id.btn_send_verify_code))
							.setBackgroundColor(Color
									.parseColor("#ff3da1ff"));
					((Button) findViewById(R.id.btn_send_verify_code))
							.setText(R.string.pay_registe_send_verify_code);
					findViewById(R.id.btn_send_verify_code).setClickable(true);
				} else
					onEachSecond();
			}
		}, 1000);
	}

	// the expected value is the MD5 of the entered code repeated twice
	private boolean checkVerifyCode(String input, String verify) {
		// equalsIgnoreCase accepts the hash in either letter case, and a null verify gives false.
		return MD5String.getMD5(input + input).equalsIgnoreCase(verify);
	}
}
