/*
 * Collects a bank, card number, holder name and ID number, checks them locally, and submits them
 * through OrderAsyncTask.accountSet to bind a card for withdrawals. The screen switches among an
 * entry, a success and a failure panel through init, onFailed and onSuccess. onSuccess records
 * bindSuccess and the returned AccountInfoMeta; onSaveInstanceState writes them to the bundle as
 * JSON and onCreate reads them back before init runs. A bank picked in
 * VipAccountCardBankListActivity comes back through onActivityResult, which runs init again. What
 * the caller receives depends on bindSuccess and which button ended the screen.
 */
package com.dormevio.zhiyue.android.view.activity.vip.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.order.AccountInfoMeta;
import com.dormevio.zhiyue.android.utils.IDCardValidatorUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;

public class VipAccountCardBindActivity extends FrameActivityBase {
	
	/**
	 * Result codes set by the success panel's withdraw and back buttons; they differ from
	 * RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell which action closed the
	 * screen.
	 */
	public static final int RESULT_GO_WITHDRAW = 100;
	public static final int RESULT_BACK_MY_REMAIN = 101;

	/**
	 * Request code for the bank picker, matched in onActivityResult.
	 */
	static final int REQUEST_BANK_LIST = 1;
	
	/**
	 * BANK_NAME and BANK_ID also serve as keys when reading the bank picker's result intent, so
	 * the picker must return its choice under these same strings.
	 */
	static final String BANK_NAME = "BANK_NAME";
	static final String BANK_ID = "BANK_ID";
	static final String ITEMID = "ITEMID";
	static final String VERIFY_CODE = "VERIFY_CODE";
	static final String BIND_SUCCESS = "BIND_SUCCESS";
	static final String ACCOUNT_INFO = "";
	
	/**
	 * The chosen bank survives recreation through onSaveInstanceState and is shown and submitted
	 * by init and onSave.
	 */
	String bankName;
	String bankId;
	String itemId;
	String verifyCode;
	/**
	 * Set only by onSuccess or by a restore; it makes init show the success panel and decides the
	 * result code in finish().
	 */
	boolean bindSuccess = false;
	AccountInfoMeta accountInfoMeta;
	
	/**
	 * itemId and verifyCode pass unchanged to accountSet; the caller receives the outcome in
	 * onActivityResult under requestCode.
	 */
	public static void startForResult(Activity activity, String itemId, String verifyCode, int requestCode) { 
		Intent intent = new Intent(activity, VipAccountCardBindActivity.class);
		intent.putExtra(ITEMID, itemId);
		intent.putExtra(VERIFY_CODE, verifyCode);
		activity.startActivityForResult(intent, requestCode); 
	} 
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_account_card_binding);
		initSlidingMenu(true);
		// These are re-read from the launching intent on every create, so they are not put in the
		// saved bundle.
		itemId = getIntent().getStringExtra(ITEMID);
		verifyCode = getIntent().getStringExtra(VERIFY_CODE);
		if (savedInstanceState != null) {
			bankName = savedInstanceState.getString(BANK_NAME);
			bankId = savedInstanceState.getString(BANK_ID);
			bindSuccess = savedInstanceState.getBoolean(BIND_SUCCESS, false);
			// Account info is restored only when the bind had succeeded; a parse failure leaves
			// accountInfoMeta null, so init shows the success panel without filling its labels or
			// buttons.
			String strAccountInfo = savedInstanceState.getString(ACCOUNT_INFO);
			if (bindSuccess && StringUtils.isNotBlank(strAccountInfo)) {
				try {
					accountInfoMeta = JsonParser.getValue(JsonObjectMapper.getObjectMapper(), strAccountInfo, AccountInfoMeta.class);
				} catch (Exception e) {
				}
			}
		}
		((TextView)findViewById(R.id.header_title)).setText(R.string.pay_bind_card);
		// On ACTION_DOWN the keyboard is hidden; returning false lets the touch still reach the
		// child views.
		findViewById(R.id.lay_bind_card).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ViewUtils.hideSoftInputMode(v, getApplicationContext(), true);
				}
				return false;
			}
		});
		// init must come after the restore above, because it reads bankName, bindSuccess and
		// accountInfoMeta.
		init();
	}

	/**
	 * Runs from onCreate and again after a bank is picked, reapplying the bank label, the
	 * listeners and the visibility of all three panels from the current fields.
	 */
	private void init() {
		TextView text_bank_name = (TextView) findViewById(R.id.text_bank_name);
		if (StringUtils.isNotBlank(bankName)) {
			text_bank_name.setText(bankName);
		} else {
			text_bank_name.setText("");
		}
		text_bank_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current bankId and bankName go to the picker; its answer arrives under
				// REQUEST_BANK_LIST.
				VipAccountCardBankListActivity.startForResult(getActivity(), bankId, bankName, REQUEST_BANK_LIST);
			}
		});
		EditText edit_card_num = (EditText) findViewById(R.id.edit_card_num);
		edit_card_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// When formatCardNum changes the text, setText fires this callback again with the
				// formatted value; the repeat stops once the formatter returns its input
				// unchanged. The cursor is moved to the end after the rewrite.
				String cardNum = s.toString();
				String cardNumFormat = StringUtils.formatCardNum(cardNum);
				if (!StringUtils.equals(cardNum, cardNumFormat)) {
					((EditText)findViewById(R.id.edit_card_num)).setText(cardNumFormat);
					((EditText)findViewById(R.id.edit_card_num)).setSelection(cardNumFormat.length());
				}
				// Any edit clears a warning left by onSave.
				findViewById(R.id.text_warning).setVisibility(View.GONE);
			}
		});
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSave();
			}
		});
		// After a restore with bindSuccess set, the success panel is shown. Its labels and buttons
		// are filled by onSuccess when the restored account info is available.
		if (bindSuccess) {
			findViewById(R.id.lay_bind_card).setVisibility(View.GONE);
			findViewById(R.id.lay_bind_success).setVisibility(View.VISIBLE);
			findViewById(R.id.lay_bind_fail).setVisibility(View.GONE);
			if (accountInfoMeta != null) {
				onSuccess(accountInfoMeta);
			}
		} else {
			findViewById(R.id.lay_bind_card).setVisibility(View.VISIBLE);
			findViewById(R.id.lay_bind_success).setVisibility(View.GONE);
			findViewById(R.id.lay_bind_fail).setVisibility(View.GONE);
		}
	}

	/**
	 * Account info is stored only after a successful bind; if serializing fails it is left out,
	 * and the restored screen shows an empty success panel.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(BANK_ID, bankId);
		outState.putString(BANK_NAME, bankName);
		outState.putBoolean(BIND_SUCCESS, bindSuccess);
		if (bindSuccess && accountInfoMeta != null) {
			try {
				String strAccountInfo = JsonWriter.writeValue(accountInfoMeta);
				outState.putString(ACCOUNT_INFO, strAccountInfo);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * A back press or other plain finish gives RESULT_OK after binding and RESULT_CANCELED
	 * otherwise.
	 */
	@Override
	public void finish() {
		if (bindSuccess) {
			finish(Activity.RESULT_OK);
		} else {
			finish(Activity.RESULT_CANCELED);
		}
	}
	
	/**
	 * The account JSON is attached whenever binding succeeded, whatever resultCode is, including
	 * RESULT_GO_WITHDRAW and RESULT_BACK_MY_REMAIN.
	 */
	private void finish(int resultCode) {
		if (bindSuccess && accountInfoMeta != null) {
			Intent data = new Intent();
			try {
				String strAccountInfo = JsonWriter.writeValue(accountInfoMeta);
				data.putExtra(ACCOUNT_INFO, strAccountInfo);
			} catch (Exception e) {
			}
			setResult(resultCode, data);
		} else {
			setResult(resultCode);
		}
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed pick changes the bank; a cancelled picker keeps the previous choice.
		if (REQUEST_BANK_LIST == requestCode && resultCode == RESULT_OK) {
			bankName = data.getStringExtra(BANK_NAME);
			bankId = data.getStringExtra(BANK_ID);
			init();
		}
	}
	
	/**
	 * Checks run in order: required fields, then ID number, then card number; the first failure
	 * shows a notice or warning and stops before any request.
	 */
	private void onSave() {
		String cardUserName = ((EditText)findViewById(R.id.edit_card_owner_name)).getText().toString();
		// Strips the spaces the formatter inserted, e.g. "6222 0212 3456" becomes "622202123456".
		String cardNum = ((EditText)findViewById(R.id.edit_card_num)).getText().toString().replace(" ", "");
		String cardCertId = ((EditText)findViewById(R.id.edit_card_owner_certId)).getText().toString().trim();
		if(StringUtils.isBlank(cardUserName) || StringUtils.isBlank(bankId) || StringUtils.isBlank(cardNum) || StringUtils.isBlank(cardCertId)){
			notice(R.string.not_fill_required_field);
			return;
		}
		if(!IDCardValidatorUtil.isValidatedAllIdCard(cardCertId)){
			((TextView) findViewById(R.id.text_warning)).setText(getString(R.string.certId_num_invalid));
			findViewById(R.id.text_warning).setVisibility(View.VISIBLE);
			return;
		}
		if (!StringUtils.isCardNumValid(cardNum)) {
			((TextView) findViewById(R.id.text_warning)).setText(getString(R.string.account_card_num_invalid));
			findViewById(R.id.text_warning).setVisibility(View.VISIBLE);
			return;
		}
		// The keyboard is hidden before the request starts.
		ViewUtils.hideSoftInputMode(findViewById(R.id.lay_bind_card), getApplicationContext(), true);
		OrderAsyncTask orderAsyncTask = new OrderAsyncTask(((ZhiyueApplication) getApplication()).getZhiyueModel());
		// onBegin shows the header progress, and handle hides it before picking one of three
		// outcomes.
		orderAsyncTask.accountSet(itemId, cardNum, cardUserName, cardCertId, bankId, "", verifyCode, new GenericAsyncTask.Callback<AccountInfoMeta>() {
			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}
			@Override
			public void handle(Exception ex, AccountInfoMeta result, int sequence) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				if (ex != null) {
					// An exception opens the failure panel with no message and shows the exception
					// text as a notice.
					onFailed("");
					notice(getString(R.string.action_fail) + ex.getMessage());
				} else if (!StringUtils.equals(result.getCode(), "0")) {
					onFailed(result.getMessage());
				} else {
					onSuccess(result);
				}
			}
		});
	}
	
	/**
	 * The failure notice is hidden when the message is blank. Retry returns to the entry panel;
	 * the fields are never cleared, so the typed values remain.
	 */
	private void onFailed(String errorMsg) {
		findViewById(R.id.lay_bind_card).setVisibility(View.GONE);
		findViewById(R.id.lay_bind_success).setVisibility(View.GONE);
		findViewById(R.id.lay_bind_fail).setVisibility(View.VISIBLE);
		if(StringUtils.isNotBlank(errorMsg)){
			((TextView)findViewById(R.id.text_bind_fail_notice)).setText(errorMsg);
			((TextView)findViewById(R.id.text_bind_fail_notice)).setVisibility(View.VISIBLE);
		}else {
			((TextView)findViewById(R.id.text_bind_fail_notice)).setText("");
			((TextView)findViewById(R.id.text_bind_fail_notice)).setVisibility(View.GONE);
		}
		findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.lay_bind_card).setVisibility(View.VISIBLE);
				findViewById(R.id.lay_bind_success).setVisibility(View.GONE);
				findViewById(R.id.lay_bind_fail).setVisibility(View.GONE);
			}
		});
	}

	/**
	 * The state is set before the views, so a later save or finish sees the bind. The label shows
	 * the bank name followed by the formatted tail of the returned account number.
	 */
	private void onSuccess(AccountInfoMeta result) {
		this.bindSuccess = true;
		this.accountInfoMeta = result;
		findViewById(R.id.lay_bind_card).setVisibility(View.GONE);
		findViewById(R.id.lay_bind_success).setVisibility(View.VISIBLE);
		findViewById(R.id.lay_bind_fail).setVisibility(View.GONE);
		String cardTailNum = StringUtils.formatCardTailNum(result.getAccount());
		((TextView)findViewById(R.id.text_account_bind_bank_card)).setText(result.getBank().getName() + " (" + cardTailNum + ")");
		((TextView)findViewById(R.id.text_account_bind_time)).setText(result.getTime());
		findViewById(R.id.btn_withdraw).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Status 1 blocks a withdrawal with a notice; any other status finishes with
				// RESULT_GO_WITHDRAW.
				if (accountInfoMeta.getStatus() == 1) {
					notice(R.string.account_withdrawing);
				} else {
					finish(RESULT_GO_WITHDRAW);
				}
			}
		});
		findViewById(R.id.btn_back_remain).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(RESULT_BACK_MY_REMAIN);
			}
		});
	}
}
