/*
 * Screen for editing an item's delivery options: a home-delivery switch with minimum-amount and
 * area fields, and a self-pickup switch with an address field. onCreate reads the item id from the
 * intent, and initView binds the views, loads the stored settings through OrderAsyncTask and
 * installs the switch listeners. Leaving goes through the overridden finish, which checks the
 * area, builds an OrderDeliveryMeta from the widgets and saves it with setData. The activity
 * actually closes only when the save callback calls back().
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.order.OrderDeliveryMeta;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.SwitchView;
import com.dormevio.zhiyue.android.view.widget.SwitchView.OnStateChangedListener;
import com.growingio.android.sdk.agent.VdsAgent;

public class DispatchingSettingActivity extends FrameActivityBase {
	private static final String ITEM_ID = "itemId";
	private String itemId;
	private SwitchView switchbtn_dispatch_selector_1;
	private SwitchView switchbtn_dispatch_selector_2;
	private CheckBox dispatch_selector_1;
	private CheckBox dispatch_selector_2;
	private EditText et_dispatch_price;
	private EditText et_dispatch_address;
	private EditText et_dispatch_area;
	private ZhiyueModel zhiyueModel;
	private Dialog loadingDialog;
	private RelativeLayout root_dispatch_price;
	private RelativeLayout root_dispatch_address;
	private RelativeLayout root_dispatch_area;

	/**
	 * Stores the item id under ITEM_ID, which onCreate reads back; without this extra, itemId
	 * stays null for both the load and the save.
	 */
	public static void start(Activity context, String itemId) {
		Intent intent = new Intent(context, DispatchingSettingActivity.class);
		intent.putExtra(ITEM_ID, itemId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dispatching_setting);
		initSlidingMenu(false);
		((TextView) findViewById(R.id.header_title))
				.setText(getString(R.string.dispatch_setting));
		itemId = getIntent().getStringExtra(ITEM_ID);
		zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		initView();
	}

	private void initView() {
		root_dispatch_price = (RelativeLayout) findViewById(R.id.root_dispatch_price);
		root_dispatch_address = (RelativeLayout) findViewById(R.id.root_dispatch_address);
		root_dispatch_area = (RelativeLayout) findViewById(R.id.root_dispatch_area);

		dispatch_selector_1 = (CheckBox) findViewById(R.id.dispatch_selector_1);
		switchbtn_dispatch_selector_1 = (SwitchView) findViewById(R.id.switchbtn_dispatch_selector_1);

		switchbtn_dispatch_selector_2 = (SwitchView) findViewById(R.id.switchbtn_dispatch_selector_2);
		dispatch_selector_2 = (CheckBox) findViewById(R.id.dispatch_selector_2);
		et_dispatch_price = (EditText) findViewById(R.id.et_dispatch_price);
		et_dispatch_address = (EditText) findViewById(R.id.et_dispatch_address);
		et_dispatch_area = (EditText) findViewById(R.id.et_dispatch_area);
		ViewUtils.setInputLimit(et_dispatch_area, 100);
		// initData is called only after every view is bound, because its callback writes into
		// those views.
		initData();

		switchbtn_dispatch_selector_1
				.setOnStateChangedListener(new OnStateChangedListener() {

					@Override
					public void toggleToOn() {
						switchbtn_dispatch_selector_1.setState(true);
						isShowPriceAndArea();
					}

					// Turning home delivery off is refused while the self-pickup switch reports
					// state 1: a notice is shown and this switch is set back with setState(true).
					// Otherwise the switch is set to false and the price and area rows are
					// refreshed.
					@Override
					public void toggleToOff() {
						if (switchbtn_dispatch_selector_2.getState() == 1) {
							notice(getString(R.string.dispatch_setting_notice));
							switchbtn_dispatch_selector_1.setState(true);
						} else {
							switchbtn_dispatch_selector_1.setState(false);
							isShowPriceAndArea();
						}

					}
				});
		switchbtn_dispatch_selector_2
				.setOnStateChangedListener(new OnStateChangedListener() {

					@Override
					public void toggleToOn() {
						switchbtn_dispatch_selector_2.setState(true);
						isShowAddress();
					}

					// Same rule with the roles swapped: self-pickup cannot be turned off while the
					// home switch reports state 1.
					@Override
					public void toggleToOff() {
						if (switchbtn_dispatch_selector_1.getState() == 1) {
							notice(getString(R.string.dispatch_setting_notice));
							switchbtn_dispatch_selector_2.setState(true);
						} else {
							switchbtn_dispatch_selector_2.setState(false);
							isShowAddress();
						}

					}
				});
	}

	private void initData() {

		OrderAsyncTask orderAsyncTask = new OrderAsyncTask(zhiyueModel);
		// handle fills the widgets, then calls isShowAddress and isShowPriceAndArea so that row
		// visibility matches the loaded switch states.
		orderAsyncTask.getOrderDelivery(ExcuteType.LOCAL_FIRST, itemId,
				new GenericAsyncTask.Callback<OrderDeliveryMeta>() {

					@Override
					public void onBegin() {
						showLoadingDialog(R.string.loading);
					}

					@Override
					public void handle(Exception ex,
							OrderDeliveryMeta orderDeliveryMeta, int cursor) {
						if (loadingDialog != null)
							loadingDialog.cancel();
						// On error the fields keep their layout defaults and only a notice is
						// shown; a null result without an error changes nothing.
						if (ex != null) {
							Notice.noticeException(getActivity(), ex);
						} else if (orderDeliveryMeta != null) {
							switchbtn_dispatch_selector_1
									.setState(orderDeliveryMeta.getToHome() != null
											&& "1".equals(orderDeliveryMeta
													.getToHome()));
							// A null minimum amount and a minimum of "0.00" both leave the field
							// empty; a value such as "15.00" is shown as it is.
							et_dispatch_price
									.setText(orderDeliveryMeta.getMinAmount() != null
											&& !"0.00"
													.equals(orderDeliveryMeta
															.getMinAmount()) ? orderDeliveryMeta
											.getMinAmount() : null);
							et_dispatch_area.setText(orderDeliveryMeta
									.getArea() != null ? orderDeliveryMeta
									.getArea() : null);

							switchbtn_dispatch_selector_2
									.setState(orderDeliveryMeta.getSelf() != null
											&& "1".equals(orderDeliveryMeta
													.getSelf()));
							et_dispatch_address
									.setText(orderDeliveryMeta.getAddress() != null ? orderDeliveryMeta
											.getAddress() : null);

							isShowAddress();
							isShowPriceAndArea();
						}
					}
				});

	}

	/**
	 * Saves the given meta for itemId. Reply code 0 also writes the same meta into the local
	 * model, and the message of any non-null reply is shown. The screen then closes through back()
	 * on every outcome, including errors.
	 */
	private void setData(final OrderDeliveryMeta orderDeliveryMeta) {

		OrderAsyncTask orderAsyncTask = new OrderAsyncTask(zhiyueModel);

		orderAsyncTask.setOrderDelivery(itemId, orderDeliveryMeta,
				new GenericAsyncTask.Callback<ActionMessage>() {

					@Override
					public void onBegin() {
						showLoadingDialog(R.string.setting_save);
					}

					@Override
					public void handle(Exception ex, ActionMessage am,
							int cursor) {
						if (loadingDialog != null)
							loadingDialog.cancel();
						if (ex != null) {
							Notice.noticeException(getActivity(), ex);
							back();
						} else {
							if (am != null) {
								switch (am.getCode()) {
								case 0:
									zhiyueModel.updateOrderDelivery(
											orderDeliveryMeta, itemId);
									break;
								}
								notice(am.getMessage());
							}

							back();
						}
					}
				});
	}

	/**
	 * Calls Activity.finish directly and skips the override below, which would check and save
	 * again; it is the only path in this class that really closes the screen.
	 */
	private void back() {
		super.finish();
	}

	/**
	 * A call to finish starts a save instead of closing the screen; the close comes later from
	 * setData's callback.
	 */
	@Override
	public void finish() {

		// Gated on the home delivery switch; with home delivery on and the area blank, an
		// alert is shown and the screen stays open.
		if (switchbtn_dispatch_selector_1.getState() == 4
				&& StringUtils.isBlank(et_dispatch_area.getText().toString())) {

			CuttDialog.createAlertDialog(
					getActivity(),
					getLayoutInflater(),
					getString(R.string.dispatch_no_area_alert),
					null,
					getString(R.string.msg_ok),
					true,
					true,
					null);

			// menu is the inherited sliding menu, which is closed here if it is open.
			if (menu.isMenuShowing()) {
				menu.toggle();
			}
		} else {

			// Switch state 4 maps to "1" and any other state maps to "0". For example, home at 4
			// and self-pickup at 1 give toHome "1" and self "0". The field texts are sent as
			// typed, including blank ones.
			String toHome = "0";
			if (switchbtn_dispatch_selector_1.getState() == 4) {
				toHome = "1";
			}
			String minAmount = et_dispatch_price.getText().toString();
			String area = et_dispatch_area.getText().toString();
			String self = "0";
			if (switchbtn_dispatch_selector_2.getState() == 4) {
				self = "1";
			}
			String address = et_dispatch_address.getText().toString();

			OrderDeliveryMeta orderDeliveryMeta = new OrderDeliveryMeta(self,
					address, toHome, minAmount, area);
			setData(orderDeliveryMeta);
		}

	}

	/**
	 * Shows the price and area rows with their divider lines at state 4 and hides them at state 1;
	 * any other state leaves them as they are. A price of exactly "0" is cleared when the rows are
	 * shown.
	 */
	private void isShowPriceAndArea() {
		if (switchbtn_dispatch_selector_1.getState() == 4) {
			root_dispatch_price.setVisibility(View.VISIBLE);
			if ("0".equals(et_dispatch_price.getText().toString())) {
				et_dispatch_price.setText(null);
			}
			findViewById(R.id.line_dispatch_price).setVisibility(View.VISIBLE);

			root_dispatch_area.setVisibility(View.VISIBLE);
			findViewById(R.id.line_dispatch_area).setVisibility(View.VISIBLE);
		} else if (switchbtn_dispatch_selector_1.getState() == 1) {
			root_dispatch_price.setVisibility(View.GONE);
			findViewById(R.id.line_dispatch_price).setVisibility(View.GONE);

			root_dispatch_area.setVisibility(View.GONE);
			findViewById(R.id.line_dispatch_area).setVisibility(View.GONE);
		}
	}

	/**
	 * Same visibility rule for the self-pickup address row, without any text cleanup.
	 */
	private void isShowAddress() {
		if (switchbtn_dispatch_selector_2.getState() == 4) {
			root_dispatch_address.setVisibility(View.VISIBLE);
			findViewById(R.id.line_dispatch_address)
					.setVisibility(View.VISIBLE);
		} else if (switchbtn_dispatch_selector_2.getState() == 1) {
			root_dispatch_address.setVisibility(View.GONE);
			findViewById(R.id.line_dispatch_address).setVisibility(View.GONE);
		}
	}

	/**
	 * Each call replaces loadingDialog, so the callbacks' cancel reaches only the most recent
	 * dialog.
	 */
	private void showLoadingDialog(int message) {

		loadingDialog = CuttDialog.createLoadingDialog(getActivity(),
				getActivity().getLayoutInflater(), message);
		VdsAgent.showDialog(loadingDialog);
	}

}
