package com.dormevio.zhiyue.android.view.activity.vip.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * From the user centre's wallet to the balance and its withdraw form: an amount within the balance, confirmed with
 * the user's password, is applied for on the bound card; an empty or too large amount and a wrong
 * password are refused. The balance then shows what is left and its 明细 the withdrawal. Another user's wallet, not used yet, shows an empty balance and no card. A user with a
 * balance and no card binds one on 提现, after the phone check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WithdrawTest {

	/** The balance, reached from the user centre's 钱包 cell and the wallet's balance row (张三 has 128.50 and a bound card). */
	static Activity remaining() throws Exception {
		// This account's balance of 128.50 and its bound card are the basis of every amount and
		// remainder asserted below.
		Activity wallet = VipCenterTest.cell("13800000002", "zhang123", "钱包");
		// The screen's texts are the failure message, so a missing amount shows what was on screen
		// instead.
		assertNotNull(UserRun.texts(wallet.getWindow().getDecorView()), UserRun.waitForText(wallet, "128.50元"));
		UserRun.shot(wallet, "wallet");
		wallet.findViewById(R.id.fl_amw_remaining).performClick();
		Activity remaining = UserRun.next(wallet);
		assertNotNull(UserRun.waitForText(remaining, "￥128.50"));
		assertNotNull(((ImageView) remaining.findViewById(R.id.btn_header_left)).getDrawable());
		UserRun.shot(remaining, "wallet-remaining");
		return remaining;
	}

	/** The balance's withdraw form. */
	static Activity withdrawForm(Activity remaining) throws Exception {
		// The button has no listener until the balance loads; a click before then would not open
		// the form.
		UserRun.waitUntil(() -> remaining.findViewById(R.id.tv_vam_withdraw_deposit).hasOnClickListeners());
		remaining.findViewById(R.id.tv_vam_withdraw_deposit).performClick();
		return UserRun.next(remaining);
	}

	/**
	 * Fills the amount and presses apply. It returns the password dialog's view, or null if no
	 * dialog is showing, which is how a refused amount appears. The isShowing check keeps an
	 * older, closed dialog from counting.
	 */
	static View passwordDialog(Activity form, String amount) throws Exception {
		((EditText) form.findViewById(R.id.edit_withdraw_amount)).setText(amount);
		form.findViewById(R.id.btn_apply).performClick();
		UserRun.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
	}

	@Test
	public void withdrawIsAppliedForOnTheBoundCard() throws Exception {
		Activity remaining = remaining();
		Activity form = withdrawForm(remaining);
		assertNotNull(UserRun.waitForText(form, "工商银行"));
		View dialog = passwordDialog(form, "100");
		assertNotNull(dialog);
		((EditText) dialog.findViewById(R.id.edit_account_password)).setText("zhang123");
		dialog.findViewById(R.id.btn_ok).performClick();
		// 100 of 128.50 is applied. The form then shows the amount and the card as its bank with
		// the last four digits in brackets.
		assertNotNull(UserRun.texts(form.getWindow().getDecorView()), UserRun.waitForText(form, "¥100.00"));
		assertNotNull(UserRun.waitForText(form, "工商银行 (1234)"));
		// The entry section hides once the application is made; a refused password leaves it
		// visible.
		assertEquals(View.GONE, form.findViewById(R.id.lay_withdraw).getVisibility());
		UserRun.shot(form, "withdraw-applied");
		// back on the balance: what is left, and the withdrawal first in its 明细
		UserRun.click(form.findViewById(R.id.btn_header_left));
		// The result is handed back by hand, and the balance then reloads to 128.50 − 100 = 28.50.
		shadowOf(remaining).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		assertNotNull(UserRun.texts(remaining.getWindow().getDecorView()), UserRun.waitForText(remaining, "￥28.50"));
		UserRun.click(UserRun.waitForText(remaining, "明细"));
		Activity history = UserRun.next(remaining);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The row reads: label, two spaces, signed amount with one decimal, newline, then today's
		// date as yyyy-MM-dd in the default zone.
		TextView row = UserRun.waitForText(history, "提现  -100.0\n" + today);
		assertNotNull(UserRun.texts(history.getWindow().getDecorView()), row);
		android.widget.ListView list = (android.widget.ListView) history.findViewById(R.id.list_remaining);
		// Position 0: the newest entry comes first.
		assertEquals(0, list.getPositionForView(row));
		// no more: no hidden 更多 band under the last row
		assertTrue(list.getChildAt(list.getChildCount() - 1).isShown());
		UserRun.shot(history, "withdraw-history");
		// its row opens the detail: the amount (out, so no "+") and the day
		UserRun.click(row);
		Activity detail = UserRun.next(history);
		// The value field, not a label, holds the outgoing amount with its minus sign.
		assertEquals(R.id.tv_vard_money_value, UserRun.waitForText(detail, "-100.0").getId());
		assertEquals(R.id.tv_vard_time_value, UserRun.waitForText(detail, today).getId());
		UserRun.shot(detail, "withdraw-history-detail");
	}

	@Test
	public void aSecondUsersEmptyWalletShowsItsBalanceAndCard() throws Exception {
		Activity main = UserRun.launch();
		UserRun.signIn("13800000003", "li123456");
		// Opened straight from main, without going through the centre's cell.
		MyWalletActivity.start(main);
		Activity wallet = UserRun.next(main);
		assertNotNull(UserRun.texts(wallet.getWindow().getDecorView()), UserRun.waitForText(wallet, "0.00元"));
		// the balance: nothing yet, so nothing to withdraw
		wallet.findViewById(R.id.fl_amw_remaining).performClick();
		Activity remaining = UserRun.next(wallet);
		TextView balance = UserRun.waitForText(remaining, "￥0.00");
		assertNotNull(ShadowToast.getTextOfLatestToast() + " " + UserRun.texts(remaining.getWindow().getDecorView()), balance);
		assertEquals(R.id.tv_vam_account, balance.getId());
		// A zero balance leaves the button disabled. getCurrent() reads the colour the state
		// drawable draws for that state.
		assertFalse(remaining.findViewById(R.id.tv_vam_withdraw_deposit).isEnabled());
		// drawn grey, as a button that cannot be pressed
		assertEquals(0xffb0b0b0, ((ColorDrawable) remaining.findViewById(R.id.tv_vam_withdraw_deposit).getBackground().getCurrent()).getColor());
		UserRun.shot(remaining, "wallet-empty");
		// the card row: no card bound yet
		wallet.findViewById(R.id.fl_amw_bank_card).performClick();
		Activity card = UserRun.next(wallet);
		assertNotNull(UserRun.texts(card.getWindow().getDecorView()), UserRun.waitForText(card, card.getString(R.string.my_card_unbound)));
		UserRun.shot(card, "wallet-card-unbound");
	}

	@Test
	public void emptyTooLargeAmountsAndAWrongPasswordAreRefused() throws Exception {
		Activity form = withdrawForm(remaining());
		// An empty amount is refused before any dialog: null, plus the amount error toast.
		assertEquals(null, passwordDialog(form, ""));
		assertEquals(form.getString(R.string.account_withdraw_amount_error), ShadowToast.getTextOfLatestToast());
		// The reset keeps the next check from passing on the previous toast.
		ShadowToast.reset();
		// 200 is over the 128.50 balance.
		assertEquals(null, passwordDialog(form, "200"));
		assertEquals(form.getString(R.string.account_withdraw_amount_error), ShadowToast.getTextOfLatestToast());

		// 50 is within the balance, so the dialog shows.
		View dialog = passwordDialog(form, "50");
		((EditText) dialog.findViewById(R.id.edit_account_password)).setText("wrong");
		dialog.findViewById(R.id.btn_ok).performClick();
		UserRun.waitUntil(() -> dialog.findViewById(R.id.text_wrong_password).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.text_wrong_password).getVisibility());
		// A wrong password keeps the dialog and the form entry open.
		assertEquals(View.VISIBLE, form.findViewById(R.id.lay_withdraw).getVisibility());
	}

	/** 赵六 has 66.00 and no card: 提现 checks the phone, then binds a card picked from the bank list. */
	@Test
	public void withdrawWithNoCardBindsOneAfterThePhoneCheck() throws Exception {
		Activity wallet = VipCenterTest.cell("13800000004", "zhao1234", "钱包");
		assertNotNull(UserRun.texts(wallet.getWindow().getDecorView()), UserRun.waitForText(wallet, "66.00元"));
		wallet.findViewById(R.id.fl_amw_remaining).performClick();
		Activity remaining = UserRun.next(wallet);
		assertNotNull(UserRun.waitForText(remaining, "￥66.00"));
		UserRun.waitUntil(() -> remaining.findViewById(R.id.tv_vam_withdraw_deposit).hasOnClickListeners());
		remaining.findViewById(R.id.tv_vam_withdraw_deposit).performClick();
		// the phone check: the code as the backend replacement prints it for the phone
		Activity check = UserRun.next(remaining);
		// System.out is captured only around the send, where the backend prints "sms to <phone>:
		// <code>". The finally block restores it even if the wait fails.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		// The matcher is reset on each poll with everything printed so far. group(1) below reads
		// the last successful find.
		Matcher sms = Pattern.compile("sms to 13800000004: (\\d+)").matcher("");
		try {
			check.findViewById(R.id.btn_account_send_code).performClick();
			assertTrue(UserRun.waitUntil(() -> sms.reset(printed.toString("UTF-8")).find()));
		} finally {
			System.setOut(out);
		}
		((EditText) check.findViewById(R.id.edit_account_verify_code)).setText(sms.group(1));
		check.findViewById(R.id.btn_form_submit).performClick();
		// The check's result is handed back by hand, and only then does remaining start the card
		// form.
		shadowOf(remaining).receiveResult(check.getIntent(), shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
		// the card form: the bank from the list, the number, the holder
		Activity bind = UserRun.next(remaining);
		bind.findViewById(R.id.text_bank_name).performClick();
		Activity banks = UserRun.next(bind);
		UserRun.click(UserRun.waitForText(banks, "建设银行"));
		// The chosen bank reaches the form only through this hand-delivered result.
		shadowOf(bind).receiveResult(banks.getIntent(), shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
		assertNotNull(UserRun.waitForText(bind, "建设银行"));
		((EditText) bind.findViewById(R.id.edit_card_num)).setText("6227001234567859");
		((EditText) bind.findViewById(R.id.edit_card_owner_name)).setText("赵六");
		((EditText) bind.findViewById(R.id.edit_card_owner_certId)).setText("320102198503150027");
		bind.findViewById(R.id.btn_save).performClick();
		// The saved card shows its bank and the last four digits of the number entered: 7859.
		TextView card = UserRun.waitForText(bind, "建设银行 (7859)");
		assertNotNull(UserRun.texts(bind.getWindow().getDecorView()), card);
		assertEquals(R.id.text_account_bind_bank_card, card.getId());
		assertTrue(card.isShown() && card.getWidth() > 0);
		UserRun.shot(bind, "wallet-card-bound");
	}
}
