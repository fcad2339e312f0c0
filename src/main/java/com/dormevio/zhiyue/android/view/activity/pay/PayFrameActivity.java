/*
 * Base screen for paying an order: it connects a PayController to a summary panel that shows the
 * amounts and the payment methods, and to a header progress indicator. Subclasses call init after
 * setContentView, because the panel and the progress indicator look up their views at that point.
 * The controller loads the pay info (unless the caller passed it) and the list of methods, and
 * fills the panel through callbacks. Pressing confirm sends the chosen method id to the
 * controller. The controller's results go to the abstract payedSuccess and payedFailed hooks.
 */
package com.dormevio.zhiyue.android.view.activity.pay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.controller.PayController;
import com.dormevio.zhiyue.android.controller.PayController.IPayInfo;
import com.dormevio.zhiyue.android.controller.PayController.IProgress;
import com.dormevio.zhiyue.android.controller.PayController.LoadPayInfoCallback;
import com.dormevio.zhiyue.android.controller.PayController.PayCallback;
import com.dormevio.zhiyue.android.model.meta.app.AppPayItem;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.order.pay.PaymentPatternView;

import java.util.List;

public abstract class PayFrameActivity extends FrameActivity {

	private PayController payController;
	private PayInfoView payInfoView;
	protected IProgress iProgress;

	/**
	 * The order matters: iProgress must exist before the controller is built, since it is passed
	 * in. The panel must exist first too, because initPayInfo may run at once when iPayInfo is
	 * given.
	 */
	protected void init(String orderId, String orderType, IPayInfo iPayInfo) {
		iProgress = new Progress();
		initView();
		initController(orderId, orderType, iPayInfo);
	}

	private void initView() {
		payInfoView = new PayInfoView((ViewGroup) findViewById(R.id.ll_pi_body));
	}

	protected boolean staticPayOperation() { return false; }

	private void initController(String orderId, String orderType, IPayInfo iPayInfo) {
		// The controller is built only once, so calling init again keeps the first order id, type
		// and callbacks, but it still reloads the pay info and the methods.
		if (payController == null) {
			payController = new PayController(getActivity(), orderId, orderType, iPayInfo, new PayCallback() {

				@Override
				public void handlePayedSuccess(String webCb) {
					payedSuccess(webCb);
				}

				@Override
				public void handlePayedFailed(String errMsg, String webCb) {
					payedFailed(errMsg, webCb);
				}

				@Override
				public void handlePayedFailedFromMethod(String errCode, String methodId) {
					PayFrameActivity.this.payedFailedFromMethod(errCode, methodId);
				}
			}, iProgress);
		}
		// With no pay info given, the controller fetches it, and the panel stays unfilled until
		// its callback runs.
		if (iPayInfo == null) {
			payController.loadPayInfo(new LoadPayInfoCallback() {

				@Override
				public void handle(IPayInfo iPayInfo) {
					initPayInfo(iPayInfo);
				}
			});
		} else
			initPayInfo(iPayInfo);
		payController.loadPayMethods(new PayController.LoadPayMethodCallback() {

			@Override
			public void handle(List<AppPayItem> appPayItemList) {
				initPayMethods(appPayItemList);
			}
		});


	}

	/**
	 * Does nothing by default; subclasses override it to react to a failure that carries an error
	 * code and a method id.
	 */
	protected void payedFailedFromMethod(String errCode, String methodId) {

	}

	abstract protected void payedSuccess(String webCb);

	abstract protected void payedFailed(String errMsg, String webCb);

	public void initPayInfo(IPayInfo iPayInfo) {
		// A null result leaves the panel as it was, and the confirm button gets no listener.
		if (iPayInfo != null) {
			payInfoView.initPayInfo(iPayInfo);
		}
	}

	protected void initPayMethods(List<AppPayItem> appPayItemList) {
		if (appPayItemList != null && appPayItemList.size() >= 0) {
			// The first flag is always true; the second tells whether the WeChat app is installed.
			payInfoView.initPayMethod(appPayItemList, true, payController.isWXAppInstalled());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (payController != null)
			payController.onResume();
	}

	/**
	 * Holds the views under ll_pi_body, plus a PaymentPatternView that draws the method choices
	 * into ll_pi_method_select.
	 */
	class PayInfoView {
		TextView tv_pi_total_amount;
		TextView tv_pi_account_deduction;
		TextView tv_pi_pay_amount;
		LinearLayout ll_pi_method_select;
		LinearLayout ll_pi_method;

		TextView tv_pi_confirm;

		private PaymentPatternView paymentPatternView;

		public PayInfoView(ViewGroup parent) {
			tv_pi_total_amount = (TextView) parent.findViewById(R.id.tv_pi_total_amount);
			tv_pi_account_deduction = (TextView) parent.findViewById(R.id.tv_pi_account_deduction);
			tv_pi_pay_amount = (TextView) parent.findViewById(R.id.tv_pi_pay_amount);
			ll_pi_method_select = (LinearLayout) parent.findViewById(R.id.ll_pi_method_select);
			ll_pi_method = (LinearLayout) parent.findViewById(R.id.ll_pi_method);
			tv_pi_confirm = (TextView) parent.findViewById(R.id.tv_pi_confirm);
			paymentPatternView = new PaymentPatternView(getActivity());
		}

		private void initPayInfo(IPayInfo iPayInfo) {
			String charMoney = getString(R.string.char_money);
			tv_pi_total_amount.setText(" " + charMoney + StringUtils.formatPrice(iPayInfo.getOrderAmount()));
			tv_pi_account_deduction.setText("-" + charMoney + StringUtils.formatPrice(iPayInfo.getAccountAmount()));
			tv_pi_pay_amount.setText(" " + charMoney + StringUtils.formatPrice(iPayInfo.getPayAmount()));
			// When the account deduction covers the whole order, the pay amount is 0. The method
			// section is then hidden, and confirm sends an empty method id.
			if (iPayInfo.getPayAmount() > 0) {
				ll_pi_method.setVisibility(View.VISIBLE);
			} else {
				ll_pi_method.setVisibility(View.GONE);
			}
			// The confirm listener is only set here, so confirm does nothing until the pay info
			// has arrived.
			setConfirm();
		}

		private void initPayMethod(List<AppPayItem> list, boolean isAdminAlipayApp, boolean isAdminWechatPayApp) {
			paymentPatternView.init(list, ll_pi_method_select, isAdminAlipayApp, isAdminWechatPayApp);
		}

		private void setConfirm() {
			tv_pi_confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewUtils.setViewPause(v);
					AppPayItem payItem = paymentPatternView.getSelectPayItem();
					// With no method selected, an empty id is passed to pay.
					String payMethodId = "";
					if (payItem != null) {
						payMethodId = payItem.getId();
					}
					if (payController != null) {
						payController.pay(payMethodId);
					}
				}
			});
		}
	}

	class Progress implements IProgress {
		/**
		 * Looked up once, when init builds Progress; if the layout has no header_progress, both
		 * methods do nothing.
		 */
		View headProgress = findViewById(R.id.header_progress);

		@Override
		public void beginLoading() {
			if (headProgress != null) {
				headProgress.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void endLoading() {
			if (headProgress != null) {
				// INVISIBLE rather than GONE, so the header keeps its layout space.
				headProgress.setVisibility(View.INVISIBLE);
			}
		}
	}

}
