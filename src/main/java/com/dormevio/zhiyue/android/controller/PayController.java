/*
 * Takes an order through payment and reports the client-side outcome back to the server. pay asks
 * the server to place the order with the chosen method, and the returned pay_type decides the
 * route. Type 101 runs the Alipay PayTask on a new thread and sends its result to mHandler. Type
 * 102 sends a WeChat PayReq through IWXAPI. Any other type reports success at once. Both SDK
 * routes end in handlePaySuccess or handlePayFailed, which call payReportPayResult; its response
 * supplies the webCb string passed to every PayCallback call. WeChat results are read back from
 * OrderWxPayResultManager in onResume, so the host activity must forward its onResume here. Each
 * server call wraps its work in beginLoading and endLoading on the optional IProgress.
 */
package com.dormevio.zhiyue.android.controller;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.VoActionResult;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.OrderWxPayResultManager;
import com.dormevio.zhiyue.android.model.meta.app.AppPayItem;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderPayParam;
import com.dormevio.zhiyue.android.model.meta.order.OrderPayParams;
import com.dormevio.zhiyue.android.model.meta.pay.PayInfoMeta;
import com.dormevio.zhiyue.android.model.meta.pay.PayReportRespMeta;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.alipay.PayResult;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

public class PayController {

	/**
	 * what code of the messages that the Alipay worker thread sends to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Client result strings sent by payReportPayResult; only the success value can lead to
	 * handlePayedSuccess.
	 */
	private static final String PAY_REPORT_CLIENT_RESULT_SUCCESS = "1";
	private static final String PAY_REPORT_CLIENT_RESULT_FAILED = "-1";


	/** 订单id **/
	String orderId;
	/** 订单类型 **/
	String orderType;
	/** 支付信息 **/
	IPayInfo iPayInfo;

	PayCallback payCallback;
	Activity activity;
	final ZhiyueModel zhiyueModel;

	/**
	 * Never read or written in this class.
	 */
	boolean staticPayOperation;

	private final IWXAPI msgApi;

	/**
	 * Callback string taken from the last pay report response; it stays null until a report
	 * returns data.
	 */
	String webCb;
	private IProgress iProgress;

	public PayController(Activity activity, String orderId, String orderType,
			IPayInfo iPayInfo, PayCallback payCallback, IProgress iProductsLoadController) {
		this.activity = activity;
		this.orderId = orderId;
		this.orderType = orderType;
		this.iPayInfo = iPayInfo;
		this.payCallback = payCallback;

		this.zhiyueModel = ((ZhiyueApplication) activity.getApplication())
				.getZhiyueModel();

		String baseWxKey = ((ZhiyueApplication) activity.getApplication()).getBaseWxKey();
		// Built with the application's base WeChat key; wxpay registers the appid from the order
		// before each request.
		msgApi = WXAPIFactory.createWXAPI(activity, baseWxKey);

		this.iProgress = iProductsLoadController;
	}
	/**
	 * Does nothing while iPayInfo is null, so loadPayInfo or the constructor must supply it first.
	 */
	public void pay(String paySelectedMehthodIds){
		if(iPayInfo==null){
			return;
		}
		// A payable amount of zero or less overrides any selection with method 104, so no channel
		// needs to be chosen.
		if (iPayInfo.getPayAmount() <= 0){
			paySelectedMehthodIds="104";
		} else if (StringUtils.isBlank(paySelectedMehthodIds)){
			if (payCallback != null)
				payCallback.handlePayedFailed(
						activity.getString(R.string.pay_order_channel_no_selectd), webCb);
			return;
		}

		// Copied into a final local so the anonymous task can read it after the reassignment
		// above.
		final String finalPayMethods = paySelectedMehthodIds;

		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			Exception error;
			OrderOrderMeta result;

			@Override
			protected void onPreExecute() {
				beginLoading();
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					result = zhiyueModel.orderOrder(finalPayMethods, orderId,
							orderType);
				} catch (Exception e) {
					error = e;
				}
				return null;
			}

			// Each failure case is checked in order: thrown error, null result, then a status code
			// other than CODE_NORMAL; only a normal order goes on to a payment route.
			protected void onPostExecute(Void __) {
				endLoading();
				if (error != null) {
					if (payCallback != null) {
						payCallback.handlePayedFailed(error.getMessage(), webCb);
					}
				} else if (result == null ) {
					if (payCallback != null) {
						payCallback.handlePayedFailed(
								activity.getString(R.string.error_unknown), webCb);
					}
				} else if (result.getStatus_code() != OrderFunStatusCode.CODE_NORMAL) {
					if (payCallback != null) {
						payCallback.handlePayedFailed(
								StringUtils.notNull(result.getStatus_reason()), webCb);
					}
				} else {

					String payType = result.getPay_type();
					OrderPayParams payParams = result.getPay_params();

					// The server's pay_type, not the method the user selected, decides the route.
					if (StringUtils.equals(payType, "101")) {
						aplipay(result, payParams);
					} else if (StringUtils.equals(payType, "102")) {
						wxpay(result.getId(),payParams);
					} else {
						// Other pay types need no SDK step, and at this point the status is
						// already CODE_NORMAL, so success is reported directly.
						if (payCallback != null) {
							if (result.getStatus_code() == OrderFunStatusCode.CODE_NORMAL) {
								payCallback.handlePayedSuccess(webCb);
							} else {
								payCallback.handlePayedFailed(
										StringUtils.notNull(result
												.getStatus_reason()), webCb);
							}
						}
					}
				}
			};

		};
		// Runs the task through the NBS instrumentation wrapper instead of calling execute on it.
		NBSAsyncTaskInstrumentation.execute(task, new Void[0]);
	}

	public void loadPayMethods(final LoadPayMethodCallback loadPayMethodCallback){
		new GenericAsyncTask<List<AppPayItem>>() {
			@Override
			protected void query(
					GenericAsyncTask<List<AppPayItem>>.Result result)
					throws Exception {
				// LOCAL_FIRST lets a locally stored method list answer before the network.
				result.result = ZhiyueApplication.getApplication()
						.getZhiyueModel()
						.getAppPay(ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST);
			}
		}.setCallback(new GenericAsyncTask.Callback<List<AppPayItem>>() {
			@Override
			public void onBegin() {
				beginLoading();
			}

			@Override
			public void handle(Exception error, List<AppPayItem> result,
					int count) {
				endLoading();
				// Errors and empty lists show a notice, but the callback still runs, with a null
				// or empty list, so the caller must handle that.
				if (error != null) {
					Notice.notice(activity, error.getMessage());
				} else if (result == null || result.size() <= 0) {
					Notice.notice(activity, R.string.get_fail);
				}
				if(loadPayMethodCallback!=null){
					loadPayMethodCallback.handle(result);
				}
			}
		}).execute();
	}
	public void loadPayInfo(final LoadPayInfoCallback loadPayInfoCallback) {
		new GenericAsyncTask<PayInfoMeta>() {
			@Override
			protected void query(GenericAsyncTask<PayInfoMeta>.Result result)
					throws Exception {
				result.result = ZhiyueApplication.getApplication().getZhiyueModel()
						.payPayInfo(orderId, orderType);
			}
		}.setCallback(new GenericAsyncTask.Callback<PayInfoMeta>() {
			@Override
			public void onBegin() {
				beginLoading();
			}

			@Override
			public void handle(Exception error, PayInfoMeta result, int count) {
				endLoading();
				// iPayInfo is replaced only when the code is "0" and data is present; otherwise
				// the earlier value is kept.
				if (error == null && result != null && StringUtils.equals(result.getCode(), "0")
						&& result.getData() != null) {
					iPayInfo = result.getData();
				} else if (error != null) {
					if (payCallback != null)
						payCallback.handlePayedFailed(error.getMessage(), webCb);
				} else if (result != null && !StringUtils.equals(result.getCode(), "0")) {
					if (payCallback != null)
						payCallback.handlePayedFailed(result.getMessage(), webCb);
				}
				// Runs in every case, so callers learn the outcome from whether the returned info
				// changed or is null.
				if(loadPayInfoCallback!=null){
					loadPayInfoCallback.handle(iPayInfo);
				}
			}
		}).execute();
	}

	public void onResume() {
		OrderWxPayResultManager orderManager = ZhiyueApplication.getApplication()
				.getZhiyueModel().getOrderManagers().getOrderWxPayResultManager();
		// The stored result is cleared before it is handled, so the next onResume does not report
		// the same result twice.
		ActionMessage item = orderManager.getItem(orderId);
		if (item != null) {
			orderManager.clear(orderId);
			// Code 0 counts as success; any other code is passed on as text, for example -2
			// becomes "-2" for handlePayFailed.
			if (item.getCode() == 0) {
				handlePaySuccess("102");
			} else {
				handlePayFailed(item.getCode() + "", "102");
			}
		}
	}



	private void payReportPayResult(final String paySelectedMehthodIds, final String clientResult) {

		new GenericAsyncTask<PayReportRespMeta>() {
			@Override
			protected void query(GenericAsyncTask<PayReportRespMeta>.Result result)
					throws Exception {
				result.result = ZhiyueApplication.getApplication().getZhiyueModel()
						.payReportPayResult(orderId, orderType, paySelectedMehthodIds, clientResult);
			}
		}.setCallback(new GenericAsyncTask.Callback<PayReportRespMeta>() {
			@Override
			public void onBegin() {
				beginLoading();
			}

			@Override
			public void handle(Exception error, PayReportRespMeta result,
					int count) {
				endLoading();
				// webCb is updated before any callback, so all the calls below pass the server's
				// latest value.
				if (result != null && result.getData() != null) {
					webCb = result.getData().getWebCb();
				}
				if (error == null
						&& result != null  && (StringUtils.equals(result.getCode(), "0")||StringUtils.equals(result.getCode(), "1"))) {
					// An accepted failure report makes no callback here, because handlePayFailed
					// has already told the caller.
					if (StringUtils.equals(clientResult, PAY_REPORT_CLIENT_RESULT_SUCCESS)) {
						if (payCallback != null) {
							payCallback.handlePayedSuccess(webCb);
						}
					}
				} else if (error != null) {
					if (payCallback != null)
						payCallback.handlePayedFailed(error.getMessage(), webCb);
				} else if (result != null) {
					if (payCallback != null)
						payCallback.handlePayedFailed(result.getMessage(), webCb);
				} else {
					if (payCallback != null)
						payCallback.handlePayedFailed(
								activity.getString(R.string.error_unknown), webCb);
				}
			}
		}).execute();
	}

	private void handlePaySuccess(final String paySelectedMehthodIds) {
		payReportPayResult(paySelectedMehthodIds, PAY_REPORT_CLIENT_RESULT_SUCCESS);
	}

	/**
	 * The report runs asynchronously, so the failure callbacks below still see the webCb from
	 * before this report.
	 */
	private void handlePayFailed(final String errCode, final String paySelectedMehthodIds) {
		payReportPayResult(paySelectedMehthodIds, PAY_REPORT_CLIENT_RESULT_FAILED);
		String errMsg = activity.getString(R.string.order_pay_fail_unknow);
		// Picks a message from the SDK's result code; for example method "101" with "6001" gives
		// the Alipay cancel text, and unknown codes keep the generic text.
		if (StringUtils.equals("101", paySelectedMehthodIds)) {
			if (StringUtils.equals("8000", errCode)) {
				errMsg = activity.getString(R.string.order_pay_fail_apli_doing);
			} else if (StringUtils.equals("4000", errCode)) {
				errMsg = activity.getString(R.string.order_pay_fail_apli_error);
			} else if (StringUtils.equals("6001", errCode)) {
				errMsg = activity.getString(R.string.order_pay_fail_apli_cancel);
			} else if (StringUtils.equals("6002", errCode)) {
				errMsg = activity.getString(R.string.order_pay_fail_apli_network);
			}
		} else if (StringUtils.equals("102", paySelectedMehthodIds)) {
			if (StringUtils.equals("-1", errCode)) {
				errMsg = activity.getString(R.string.order_pay_fail_wx_error);
			} else if (StringUtils.equals("-2", errCode)) {
				errMsg = activity.getString(R.string.order_pay_fail_wx_cancel);
			}
		}
		if (payCallback != null)
			payCallback.handlePayedFailedFromMethod(errCode, paySelectedMehthodIds);
		if (payCallback != null)
			payCallback.handlePayedFailed(errMsg, webCb);
	}

	final void aplipay(final OrderOrderMeta orderMeta, OrderPayParams payParams) {
		// Built on the calling thread; only the blocking PayTask.pay call runs on the new thread.
		final String payInfo = getOrderInfo(payParams);
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// Sends the raw result string back to the thread that owns mHandler.
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Uses the Looper of the thread that constructs PayController, so the controller must be
	 * created on a thread with a Looper, such as the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// Only status "9000" is treated as success; every other status, including null,
				// goes to handlePayFailed with that status.
				if (TextUtils.equals(resultStatus, "9000")) {
					handlePaySuccess("101");
				} else {
					handlePayFailed(resultStatus, "101");
				}
				break;
			}
			default:
				break;
			}
		};
	};

	// 将支付参数拼接为 key="value"&... 形式
	private String getOrderInfo(OrderPayParams payParams) {
		// Example: pairs (a, 1) and (b, 2) give a="1"&b="2"; an "&" is added only once retStr is
		// non-blank, so the first pair has none.
		String retStr = "";

		for (OrderPayParam nameValuePair : payParams.getQueryParams()) {
			if (StringUtils.isNotBlank(retStr)) {
				retStr += "&";
			}
			retStr += nameValuePair.getK() + "=" + "\"" + nameValuePair.getV()
					+ "\"";
		}

		return retStr;
	}

	final void wxpay(final String orderId, OrderPayParams payParams) {
		String appid = null;
		String partnerid = null;
		String noncestr = null;
		String prepayid = null;
		String pkg = null;
		String timestamp = null;
		String sign = null;

		// Keys other than these seven are ignored; if a key repeats, its last value wins.
		for (OrderPayParam nameValuePair : payParams.getQueryParams()) {
			if ("appid".equals(nameValuePair.getK())) {
				appid = nameValuePair.getV();
			} else if ("noncestr".equals(nameValuePair.getK())) {
				noncestr = nameValuePair.getV();
			} else if ("package".equals(nameValuePair.getK())) {
				pkg = nameValuePair.getV();
			} else if ("partnerid".equals(nameValuePair.getK())) {
				partnerid = nameValuePair.getV();
			} else if ("prepayid".equals(nameValuePair.getK())) {
				prepayid = nameValuePair.getV();
			} else if ("timestamp".equals(nameValuePair.getK())) {
				timestamp = nameValuePair.getV();
			} else if ("sign".equals(nameValuePair.getK())) {
				sign = nameValuePair.getV();
			}
		}
		// All seven values are required; if any is blank, no request is sent and the caller gets a
		// fixed failure message.
		if (StringUtils.isBlank(appid) || StringUtils.isBlank(noncestr)
				|| StringUtils.isBlank(pkg) || StringUtils.isBlank(sign)
				|| StringUtils.isBlank(partnerid)
				|| StringUtils.isBlank(prepayid)
				|| StringUtils.isBlank(timestamp)) {
			if (payCallback != null)
				payCallback.handlePayedFailed("获取支付参数失败", webCb);
			return;
		}
		PayReq payReq = genPayReq(appid, partnerid, noncestr, prepayid, pkg,
				timestamp, sign, orderId);
		// The result arrives asynchronously outside this class and is picked up in onResume.
		msgApi.registerApp(appid);
		msgApi.sendReq(payReq);
	}

	private PayReq genPayReq(String appId, String partnerId, String noncestr,
			String prepayid, String wxPackage, String timestamp, String sign, String orderId) {
		PayReq payReq = new PayReq();
		payReq.appId = appId;
		payReq.partnerId = partnerId;
		payReq.prepayId = prepayid;
		payReq.packageValue = wxPackage;
		payReq.nonceStr = noncestr;
		payReq.timeStamp = timestamp;
		payReq.sign = sign;
		// Carries the order id in extData so the result can be matched to the order.
		payReq.extData = orderId;
		return payReq;
	}


	public interface IProgress{
		void beginLoading();
		void endLoading();
	}
	/**
	 * Both helpers do nothing when no IProgress was given.
	 */
	final void beginLoading(){
		if(iProgress!=null){
			iProgress.beginLoading();
		}
	}
	final void endLoading(){
		if(iProgress!=null){
			iProgress.endLoading();
		}
	}



	public boolean isWXAppInstalled(){
		return msgApi.isWXAppInstalled();
	}

	//----------------------内部类-----------------------
	public interface IPayInfo {
		float getAccountAmount();
		float getOrderAmount();
		float getPayAmount();
	}

	public interface  LoadPayInfoCallback{
		void handle(IPayInfo resultIpayInfo);
	}
	public interface LoadPayMethodCallback{
		void handle(List<AppPayItem> payMethods);
	}
	public interface PayCallback {
		public void handlePayedSuccess(String webCb);
		public void handlePayedFailed(String errMsg, String webCb);
		public void handlePayedFailedFromMethod(String errCode, String paySelectedMehthodIds);
	}
}
