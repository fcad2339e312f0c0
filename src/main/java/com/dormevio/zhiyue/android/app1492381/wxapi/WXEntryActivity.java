/*
 * Handles callbacks from the WeChat SDK, both for requests sent by WeChat and for results of this
 * app's share and auth calls. onCreate builds an IWXAPI from the application's key and passes it
 * the launching intent; the SDK then calls onReq or onResp on this activity. onReq opens the
 * article whose id arrives in the message. onResp stores the returned code, updates the share item
 * keyed by transaction, shows a notice for shares and traces failed auth, then always finishes.
 */
package com.dormevio.zhiyue.android.app1492381.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.app1492381.R;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.Share.ShareSNSManager;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXEntryActivity";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		setContentView(R.layout.splash);

		String wxKey = ((ZhiyueApplication) getApplication()).getBaseWxKey();
		api = WXAPIFactory.createWXAPI(this, wxKey, true);
		api.registerApp(wxKey);

		// Runs after createWXAPI and registerApp so that api is set; the SDK parses the intent and
		// calls back onReq or onResp on this activity.
		api.handleIntent(getIntent(), this);
	}

	/**
	 * 微信发送的请求将回调到onReq方法
	 */
	@Override
	public void onReq(BaseReq req) {
		Log.d(TAG, "onReq");

		switch (req.getType()) {
		// 4: 微信展示消息的请求
		case 4:
			// Assumes a type 4 request is a ShowMessageFromWX.Req whose media object is a
			// WXAppExtendObject; its extInfo is used as the article id.
			WXMediaMessage msg = ((ShowMessageFromWX.Req) req).message;
			WXAppExtendObject appobj = (WXAppExtendObject) msg.mediaObject;
			String articleId = appobj.extInfo;
			// 从微信打开程序的动作 触发跳转的动作，根据articleId去跳转
			ArticleJumper articleJumper = new ArticleJumper(WXEntryActivity.this);
			articleJumper.gotoArticleAction(articleId, false, 1);
			// Closes this entry activity once the jump has started; other request types leave it
			// open.
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onResp");
		Bundle bundle = new Bundle();
		ShareSNSManager shareSNSManager = ((ZhiyueApplication) getApplication()).getZhiyueModel().getShareSNSManager();
		// Stays null for auth responses, so only share responses reach the share-item bookkeeping
		// below.
		String transation = null;
		if (resp instanceof SendMessageToWX.Resp) {
			transation = ((SendMessageToWX.Resp) resp).transaction;
		}
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// 表示发送成功
			resp.toBundle(bundle);
			// Every successful response, share or auth, is copied into a bundle and re-read as a
			// SendAuth.Resp, and its code is stored as the WeChat token.
			SendAuth.Resp sp = new SendAuth.Resp(bundle);

			String token = sp.code;

			ZhiyueModel model = ((ZhiyueApplication) getApplication()).getZhiyueModel();
			model.getUserManager().setWeiXinToken(token);

			if (StringUtils.isNotBlank(transation)) {
				// Only transactions the share manager already tracks are touched; the item is
				// reset and then updated with the same result code.
				if (shareSNSManager.existItem(transation)) {
					shareSNSManager.resetItem(transation, resp.errCode);
					shareSNSManager.updateItem(transation, resp.errCode);
				}
			}

			if (resp instanceof SendMessageToWX.Resp) {
				Notice.notice(WXEntryActivity.this, "分享成功");
			}

			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			// 发送取消

			if (StringUtils.isNotBlank(transation)) {
				if (shareSNSManager.existItem(transation)) {
					shareSNSManager.resetItem(transation, resp.errCode);
					shareSNSManager.updateItem(transation, resp.errCode);
				}
			}

			if (resp instanceof SendMessageToWX.Resp) {
				Notice.notice(WXEntryActivity.this, "您取消了分享");
			}

			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			// 发送失败

			if (resp instanceof SendMessageToWX.Resp) {
				Notice.notice(WXEntryActivity.this, "分享失败");
			}

			break;
		default:
			break;
		}

		// Any non-OK auth result, including a cancel, is committed as an AUTHRES registration
		// action with the error code turned into text.
		if (resp instanceof SendAuth.Resp && resp.errCode != BaseResp.ErrCode.ERR_OK) {
			StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(TraceActionCommiterBuilder.RegActionType.AUTHRES,
					Vender.WEIXIN_TAG, resp.errCode + ""));
		}

		// Reached for every error code, so the activity closes after each response.
		finish();

	}
}
