/*
 * Shows a member function's introduction for an order item and lets the user join or leave it. All
 * screen state comes from the launch intent's extras. initView rebuilds the screen from
 * getIntent(), so after a successful join or unjoin the code writes the new JOINED value back into
 * that intent and calls initView again. Joining needs a user who is present and not anonymous;
 * otherwise a login screen opens, and onActivityResult resumes join() when it returns. finish()
 * sends the joined flag and the item id back to the caller.
 */
package com.dormevio.zhiyue.android.view.activity.order.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.ActionTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

public class MemberFunctionViewActivity extends FrameActivityBase {

	public static final String ITEMID = "ITEMID";
	public static final String JOINED = "JOINED";
	static final String UCENTER = "UCENTER";
	static final String DESC = "DESC";
	static final String SHOP = "SHOP";
	static final String PHONE = "PHONE";
	/**
	 * Request code for the login screen opened from the join button, checked in onActivityResult.
	 */
	protected static final int REQUEST_CODE_LOGIN_FOR_MEMBER = 9;
	String intro = "";
	boolean joined;
	boolean isUserCenter;

	/**
	 * Launches with isUserCenter false and empty shop and phone, so the shop contact panel is
	 * never shown this way.
	 */
	public static void start(Activity activity, String itemId, boolean joined,
			String desc, int REQUEST_CODE_MEMBER) {
		startForResult(activity, itemId, joined, false, desc, "", "",
				REQUEST_CODE_MEMBER);
	}

	public static void startForResult(Activity activity, String itemId,
			boolean joined, boolean isUserCenter, String desc, String shopName,
			String phone, int REQUEST_CODE_MEMBER) {
		Intent intent = new Intent(activity, MemberFunctionViewActivity.class);
		intent.putExtra(ITEMID, itemId);
		intent.putExtra(JOINED, joined);
		intent.putExtra(UCENTER, isUserCenter);
		intent.putExtra(DESC, desc);
		intent.putExtra(SHOP, shopName);
		intent.putExtra(PHONE, phone);
		activity.startActivityForResult(intent, REQUEST_CODE_MEMBER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 from the login request is treated as a completed login. Any other
		// code leaves the screen as it was.
		if (requestCode == REQUEST_CODE_LOGIN_FOR_MEMBER
				&& resultCode == 1) {
			// Goes through join()'s confirmation dialog, so the user still confirms before the
			// request is sent.
			join();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_function_view);

		initSlidingMenu(true);

		findViewById(R.id.header_progress).setVisibility(View.GONE);
		((TextView) findViewById(R.id.text_header_title))
				.setText(R.string.member_intro);
		// Runs here once, and again after each successful join or unjoin.
		initView();
	}

	/**
	 * joined reflects the latest state because initView re-reads it from the intent that the
	 * success handlers update.
	 */
	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra(JOINED, joined);
		// Echoes the launch item id so the caller can tell which item changed.
		intent.putExtra(ITEMID, getIntent().getStringExtra(ITEMID));
		setResult(RESULT_OK, intent);
		super.finish();
	}

	/**
	 * Re-reads every extra on each call and sets the click listeners again, replacing the ones
	 * from the previous call.
	 */
	void initView() {
		final String itemId = getIntent().getStringExtra(ITEMID);
		joined = getIntent().getBooleanExtra(JOINED, false);
		isUserCenter = getIntent().getBooleanExtra(UCENTER, false);
		intro = getIntent().getStringExtra(DESC);
		final ZhiyueApplication application = (ZhiyueApplication) getApplication();

		// A blank or null description leaves the text view as it was.
		if (StringUtils.isNotBlank(intro))
			((TextView) findViewById(R.id.text_intro)).setText(intro);
		if (joined) {
			// A joined user coming from the user center sees the shop name and phone with a call
			// button. Other joined users see lay_first instead.
			if (isUserCenter) {
				findViewById(R.id.lay_first).setVisibility(View.GONE);
				findViewById(R.id.lay_not_first).setVisibility(View.VISIBLE);

				final String shopName = getIntent().getStringExtra(SHOP);
				final String phone = getIntent().getStringExtra(PHONE);
				((TextView) findViewById(R.id.lay_not_first).findViewById(
						R.id.text_shop_name)).setText(shopName);
				((TextView) findViewById(R.id.lay_not_first).findViewById(
						R.id.text_shop_phone)).setText(phone);

				findViewById(R.id.lay_not_first).findViewById(R.id.btn_call)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Asks for confirmation first, with the phone number formatted
								// into the dialog message.
								CuttDialog.createConfirmDialog(getActivity(),
										getLayoutInflater(),
										getString(R.string.called_action_title),
										String.format(
												getString(R.string.called_action_content),
												phone),
										getString(R.string.called_action),
										true,
										new CuttDialog.ConfirmCallback(){

											@Override
											public void onClick(View v) {
												// The "tel:" prefix turns the number into a dial URI
												// for the helper.
												ViewUtils.callTelephone(getActivity(), "tel:" + phone);
											}
											
										});
							}
						});
			} else {
				findViewById(R.id.lay_first).setVisibility(View.VISIBLE);
				findViewById(R.id.lay_not_first).setVisibility(View.GONE);
			}

			findViewById(R.id.lay_join_button).setVisibility(View.GONE);
			findViewById(R.id.lay_unjoin_button).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.lay_unjoin_button).findViewById(
					R.id.text_action_name)).setText(R.string.member_unjoin);
			findViewById(R.id.lay_unjoin_button).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Unjoin needs confirmation in a delete-style dialog with no message
							// text.
							CuttDialog.createDeleteDialog(getActivity(),
									getLayoutInflater(),
									getString(R.string.member_unjoin_confirm),
									null,
									getString(R.string.member_unjoin_btn),
									new CuttDialog.ConfirmCallback() {
										@Override
										public void onClick(View v) {
											OrderAsyncTask orderAsyncTask = new OrderAsyncTask(
													application.getZhiyueModel());
											orderAsyncTask.unjoinMember(itemId,
													new ActionTask.ActionCallback() {

														@Override
														public void onBegin() {
															findViewById(
																	R.id.header_progress)
																	.setVisibility(
																			View.VISIBLE);
														}

														@Override
														public void handle(
																Exception e,
																ActionMessage actionMessage) {
															findViewById(
																	R.id.header_progress)
																	.setVisibility(
																			View.GONE);
															// Success requires no exception, a non-null message
															// and code 0. Anything else shows a failure notice
															// and keeps the joined layout.
															if (e != null
																	|| actionMessage == null
																	|| actionMessage
																			.getCode() != 0) {
																notice(R.string.action_fail);
																return;
															}
															// Writing false into the intent makes initView
															// rebuild the not-joined layout, and makes finish()
															// report false.
															getIntent()
																	.putExtra(
																			JOINED,
																			false);
															initView();
														}
													});
										}
									});
						}
					});
		} else {
			// The not-joined layout hides lay_first and the unjoin button and shows the join
			// button with its own listener.
			findViewById(R.id.lay_first).setVisibility(View.GONE);
			findViewById(R.id.lay_unjoin_button).setVisibility(View.GONE);
			findViewById(R.id.lay_join_button).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.lay_join_button).findViewById(
					R.id.text_action_name)).setText(R.string.member_join);
			findViewById(R.id.lay_join_button).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The user is checked at click time, so a login completed earlier in
							// the app is taken into account.
							User user = application.getZhiyueModel().getUser();
							// A missing or anonymous user is offered a login. The join then
							// continues through onActivityResult.
							if (user == null || user.isAnonymous()) {
								CuttDialog.createConfirmDialog(getActivity(),
										getLayoutInflater(),
										getString(R.string.ask_login),
										getString(R.string.action_ask_login),
										getString(R.string.btn_login), true,
										new CuttDialog.ConfirmCallback() {

											@Override
											public void onClick(View view) {
												VipLoginActivity
														.startForResult(
																getActivity(),
																REQUEST_CODE_LOGIN_FOR_MEMBER);
											}
										});
								// Returns here so that no join request is sent before login.
								return;
							}
							join();
						}
					});
		}
	}

	/**
	 * Confirms with the user, then calls joinMember. On success it marks the intent as joined and
	 * rebuilds the screen.
	 */
	private void join() {

		// Reads the item id from the intent on each call, the same way initView does.
		final String itemId = getIntent().getStringExtra(ITEMID);
		final ZhiyueApplication application = (ZhiyueApplication) getApplication();

		CuttDialog.createConfirmDialog(getActivity(), getLayoutInflater(),
				getString(R.string.member_join_confirm), null,
				getString(R.string.member_join_btn), true,
				new CuttDialog.ConfirmCallback() {
					@Override
					public void onClick(View v) {
						OrderAsyncTask orderAsyncTask = new OrderAsyncTask(
								application.getZhiyueModel());
						orderAsyncTask.joinMember(itemId,
								new ActionTask.ActionCallback() {

									@Override
									public void onBegin() {
										findViewById(R.id.header_progress)
												.setVisibility(View.VISIBLE);
									}

									@Override
									public void handle(Exception e,
											ActionMessage actionMessage) {
										findViewById(R.id.header_progress)
												.setVisibility(View.GONE);
										// The same success rule as unjoin: no exception, a
										// non-null message and code 0.
										if (e != null
												|| actionMessage == null
												|| actionMessage.getCode() != 0) {
											notice(R.string.action_fail);
											return;
										}
										// Writing true into the intent makes initView show the
										// joined layout, and makes finish() report true.
										getIntent().putExtra(JOINED, true);
										initView();
									}
								});
					}
				});
	}
}
