/*
 * Owns one handler per web-callable native action and routes both calls and activity results to
 * them. runJsApiUrl hands a "/"-separated command to each handler in the order they were added and
 * runs the first whose name and parameter count match. The host activity must forward its
 * onActivityResult and onDestroy here, and results reach a handler by request code.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.webkit.WebView;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

import java.util.ArrayList;
import java.util.List;

public class JsApiController {

	private int request_code_sina_bind;
	private int request_code_qq_weibo_bind;
	private int request_code_renren_bind;
	private int request_code_pay;

	private int request_take_picture;
	private int request_peek_picture;
	private int request_register;
	private int request_login;
	private List<JsApi> jsApiList;

	ShareJsApi shareJsApi;
	RegisterJsApi registerJsApi;
	LoginJsApi loginJsApi;
	PayJsApi payJsApi;
	private final PicSelectJsApi picSelectJsApi;

	public JsApiController(Activity activity, WebView webView,
						   ZhiyueScopedImageFetcher imageFetcher, ZhiyueModel zhiyueModel,
						   ArticleContentTransform articleContentTransform,
						   LayoutInflater layoutInflater, int request_code_begin) {

		// Eight consecutive request codes are reserved from request_code_begin, so the host must
		// keep begin to begin+7 free for this controller. With 100, the three share bind codes are
		// 100 to 102, pay is 103, picture capture and pick are 104 and 105, register is 106 and
		// login is 107.
		this.request_code_sina_bind = request_code_begin;
		this.request_code_qq_weibo_bind = request_code_begin + 1;
		this.request_code_renren_bind = request_code_begin + 2;
		this.request_code_pay = request_code_begin + 3;

		this.request_take_picture = request_code_begin + 4;
		this.request_peek_picture = request_code_begin + 5;

		this.request_register = request_code_begin + 6;
		this.request_login = request_code_begin + 7;

		jsApiList = new ArrayList<JsApi>();

		// 分享相关js api
		shareJsApi = new ShareJsApi(activity, imageFetcher, zhiyueModel,
				articleContentTransform, layoutInflater, request_code_sina_bind,
				request_code_qq_weibo_bind, request_code_renren_bind);
		jsApiList.add(shareJsApi);
		// 预览专区
		jsApiList.add(new SpDetailJsApi(activity));
		// 预览文章
		jsApiList.add(new ArticleDetailJsApi(activity));
		// 预览订单
		jsApiList.add(new OrderDetailJsApi(activity));
		// 预览商品
		jsApiList.add(new ProductDetailJsApi(activity));
		// 预览优惠券
		jsApiList.add(new CouponDetailJsApi(activity));

		// 获取设备所在地理位置
		jsApiList.add(new GetGisInfoJsApi(activity, webView));
		// 预览二级专区
		jsApiList.add(new Sp2DetailJsApi(activity));
		// 我的账户
		jsApiList.add(new MyAccountJsApi(activity));

		// 执行jS调用native注册界面相关操作
		registerJsApi = new RegisterJsApi(activity, request_register, webView);
		jsApiList.add(registerJsApi);

		// 执行jS调用native登陆界面相关操作
		loginJsApi = new LoginJsApi(activity, request_login, webView);
		jsApiList.add(loginJsApi);

		// 通过js来触发支付功能
		payJsApi = new PayJsApi(activity, webView, request_code_pay);
		jsApiList.add(payJsApi);

		jsApiList.add(new CopyClipboardJsApi(activity));

		// 选择图片
		picSelectJsApi = new PicSelectJsApi(activity, webView,
				request_take_picture, request_peek_picture);
		jsApiList.add(picSelectJsApi);
	}

	/**
	 * 按照jS命令格式，调用native功能
	 */
	public void runJsApiUrl(String apiUrl) {
		// api接口url由api名字和参数组成, 以"/"分隔
		String[] apis = StringUtils.split(apiUrl, "/");
		// Because of the break, at most one handler runs per command; a command that matches none
		// is ignored.
		for (JsApi jsApi : jsApiList) {
			if (jsApi.checkAndInitJsApi(apis)) {
				jsApi.doJsApi();
				break;
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == request_code_sina_bind
				|| requestCode == request_code_qq_weibo_bind
				|| requestCode == request_code_renren_bind) {
			// Share results are passed on only once the share handler has matched a command; the
			// handlers below get theirs whether or not they ran.
			if (shareJsApi.isInited()) {
				shareJsApi.onActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == request_code_pay) {
			payJsApi.onActivityResult(requestCode, resultCode, data);
		} else if(requestCode == request_take_picture || requestCode == request_peek_picture) {
			picSelectJsApi.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == request_register) {
			registerJsApi.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == request_login) {
			loginJsApi.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onDestroy() {
		// Every handler gets onDestroy, whether or not it was ever called.
		for (JsApi jsApi : jsApiList) {
			jsApi.onDestroy();
		}
	}
}
