/*
 * Lets a signed-in user ask to withdraw up to an available amount to a card whose details arrive
 * in the launch intent. show reads the extras, closes the screen when there is no user or the user
 * is anonymous, fills the card summary and wires the buttons. Apply checks the typed amount and
 * hands it to WithdrawApplyDialog, whose callbacks switch the entry, success and failure panels.
 * The caller gets RESULT_CHANGE_CARD from either card button, RESULT_OK after a success, and
 * otherwise a plain finish.
 */
package com.dormevio.zhiyue.android.view.activity.vip.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.order.AccountInfoMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.activity.vip.VipForgetPasswordActivity;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;

public class VipAccountWithdrawApplyActivity extends FrameActivityBase {

	public static final String ITEM_ID = "ITEM_ID";
	static final String AMOUNT = "AMOUNT";
	static final String BANK_ID = "BANK_ID";
	static final String BANK_NAME = "BANK_NAME";
	static final String BANK_ICON = "BANK_ICON";
	static final String CARD_NUM = "CARD_NUM";
	static final String CARD_TYPE = "CARD_TYPE";
	/**
	 * Returned when the user asks for another card, from the entry panel or the failure panel.
	 */
	static final int RESULT_CHANGE_CARD = 100;
	/**
	 * Request code used when the dialog's forget-password link opens VipForgetPasswordActivity.
	 */
	static final int REQUEST_FORGET_PASSWORD = 100;
	
	/**
	 * Upper limit for a withdrawal; it stays 0 when the extra is missing, so every positive entry
	 * then exceeds it.
	 */
	float amount = 0;
	String bankId;
	String bankName;
	String bankIcon;
	String cardNum;
	String cardType;
	
	boolean withdrawSuccess = false;
	AccountInfoMeta accountInfoMeta;
	
	/**
	 * Passes the balance and the card's display details; nothing else is sent.
	 */
	public static void startForResult(Activity activity, float amount, String bankId, String bankName, String bankIcon, String cardNum, String cardType, int requestCode) { 
		Intent intent = new Intent(activity, VipAccountWithdrawApplyActivity.class);
		intent.putExtra(AMOUNT, amount);
		intent.putExtra(BANK_ID, bankId);
		intent.putExtra(BANK_NAME, bankName);
		intent.putExtra(BANK_ICON, bankIcon);
		intent.putExtra(CARD_NUM, cardNum);
		intent.putExtra(CARD_TYPE, cardType);
		activity.startActivityForResult(intent, requestCode); 
	} 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_account_withdraw_apply);
		((TextView)findViewById(R.id.header_title)).setText(R.string.withdraw_deposit);
		initSlidingMenu(true);
		// As on the card screen, touching the form hides the keyboard without consuming the event.
		findViewById(R.id.lay_withdraw).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ViewUtils.hideSoftInputMode(v, getApplicationContext(), true);
				}
				return false;
			}
		});
		show();
	}

	private void show() {
		// Read from the intent on every create, so these are never saved to the bundle.
		amount = getIntent().getFloatExtra(AMOUNT, 0);
		bankId = getIntent().getStringExtra(BANK_ID);
		bankName = getIntent().getStringExtra(BANK_NAME);
		bankIcon = getIntent().getStringExtra(BANK_ICON);
		cardNum = getIntent().getStringExtra(CARD_NUM);
		cardType = getIntent().getStringExtra(CARD_TYPE);
		
		User curUser = ((ZhiyueApplication) getApplication()).getZhiyueModel().getUser();
		// Finishing here happens before any view is filled; withdrawSuccess is still false, so no
		// result is set.
		if (curUser == null || curUser.isAnonymous()) {
			finish();
			return;
		}
		
		// The card line joins the tail label, the formatted card tail and cardType; the hint shows
		// the formatted balance.
		ImageLoaderZhiyue.getInstance().displayImagePortrait37to37(bankIcon, (ImageView)findViewById(R.id.img_bank_ico));
		((TextView)findViewById(R.id.text_bank_name)).setText(bankName);
		((TextView)findViewById(R.id.text_card_num)).setText(getString(R.string.account_card_tail_num) + StringUtils.formatCardTailNum(cardNum) + cardType);
		((AutoHideSoftInputEditView)findViewById(R.id.edit_withdraw_amount)).setHint(String.format(getString(R.string.account_withdraw_amount_hint), StringUtils.formatPrice(amount)));

		findViewById(R.id.text_change_card).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ends with RESULT_CHANGE_CARD, leaving the choice of card to the caller.
				finish(RESULT_CHANGE_CARD);
			}
		});
		findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				float withDrawAmount = getWithdrawAmount();
				// getWithdrawAmount returns 0 after its own notice for bad or excessive input, so
				// this check covers those and also silently ignores zero or negative entries such
				// as "-5".
				if (withDrawAmount <= 0) {
					return;
				}
				// The dialog performs the request; its callbacks route to this activity's
				// onSuccess and onFail, and forget-password starts from this activity.
				new WithdrawApplyDialog(getActivity()).show(withDrawAmount, new WithdrawApplyDialog.WithdrawCallback() {
					@Override
					public void onSuccess(AccountInfoMeta result, float withDrawAmount) {
						VipAccountWithdrawApplyActivity.this.onSuccess(result, withDrawAmount);
					}
					@Override
					public void onFail(String msg) {
						VipAccountWithdrawApplyActivity.this.onFail(msg);
					}
					@Override
					public void onForgetPassword() {
						Intent intent = new Intent(getActivity(), VipForgetPasswordActivity.class);
						getActivity().startActivityForResult(intent, REQUEST_FORGET_PASSWORD);
					}
				});
			}
		});
	}
	
	/**
	 * With amount 100: "150" shows a notice and gives 0; "abc" or an empty field makes
	 * Float.valueOf throw, showing the notice and giving 0; "50.5" gives 50.5.
	 */
	private float getWithdrawAmount() {
		String strWithDrawAmount = ((AutoHideSoftInputEditView)findViewById(R.id.edit_withdraw_amount)).getText().toString();
		float withDrawAmount = 0f;
		try {
			withDrawAmount = Float.valueOf(strWithDrawAmount);
		} catch (Exception e) {
			notice(R.string.account_withdraw_amount_error);
			return 0;
		}
		if (withDrawAmount > amount) {
			notice(R.string.account_withdraw_amount_error);
			withDrawAmount = 0;
		}
		return withDrawAmount;
	}

	/**
	 * Before a success, the screen closes without setting a result, so the caller sees
	 * RESULT_CANCELED.
	 */
	@Override
	public void finish() {
		if (withdrawSuccess) {
			finish(Activity.RESULT_OK);
		} else {
			super.finish();
		}
	}
	
	private void finish(int resultCode) {
		if (withdrawSuccess && accountInfoMeta != null) {
		}
		// The result code is set without any data intent.
		setResult(resultCode);
		super.finish();
	}
	
	/**
	 * The flag makes a later back press return RESULT_OK. The amount shows after a yen sign, while
	 * the bank and card tail come from the server result, not the intent extras.
	 */
	private void onSuccess(AccountInfoMeta accountInfoMeta, final float withDrawAmount) {
		this.withdrawSuccess = true;
		this.accountInfoMeta = accountInfoMeta;
		findViewById(R.id.lay_withdraw).setVisibility(View.GONE);
		findViewById(R.id.lay_withdraw_success).setVisibility(View.VISIBLE);
		findViewById(R.id.lay_withdraw_fail).setVisibility(View.GONE);
		((TextView)findViewById(R.id.text_account_withdraw_amount)).setText("\u00a5" + StringUtils.formatPrice(withDrawAmount));
		String cardTailNum = StringUtils.formatCardTailNum(accountInfoMeta.getAccount());
		((TextView)findViewById(R.id.text_account_withdraw_bank_card)).setText(accountInfoMeta.getBank().getName() + " (" + cardTailNum + ")");
		((TextView)findViewById(R.id.text_account_withdraw_time)).setText(accountInfoMeta.getTime());
		// Done closes the screen with RESULT_OK.
		findViewById(R.id.btn_success).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(Activity.RESULT_OK);
			}
		});
	}

	/**
	 * The failure notice is hidden when the message is blank; bind card returns
	 * RESULT_CHANGE_CARD, and retry goes back to the entry panel with the typed amount kept.
	 */
	private void onFail(String msg) {
		findViewById(R.id.lay_withdraw).setVisibility(View.GONE);
		findViewById(R.id.lay_withdraw_success).setVisibility(View.GONE);
		findViewById(R.id.lay_withdraw_fail).setVisibility(View.VISIBLE);
		if(StringUtils.isNotBlank(msg)){
			findViewById(R.id.text_withdraw_fail_notice).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.text_withdraw_fail_notice)).setText(msg);
		}else{
			findViewById(R.id.text_withdraw_fail_notice).setVisibility(View.GONE);
		}
		findViewById(R.id.btn_bind_card).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(RESULT_CHANGE_CARD);
			}
		});
		findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.lay_withdraw).setVisibility(View.VISIBLE);
				findViewById(R.id.lay_withdraw_success).setVisibility(View.GONE);
				findViewById(R.id.lay_withdraw_fail).setVisibility(View.GONE);
			}
		});
	}
}
