/*
 * Lists third-party accounts taken from the model's Vendors and turns a tap into a bind or an
 * unbind. A QQ bind goes through the application's QQSession sign-in and then UserBind, WeChat is
 * handed to the WeChat app, and any other vendor only gets a notice. After a successful bind, the
 * user is queried again from the server before the rows are rebuilt. After a successful unbind,
 * the rows are rebuilt straight from the model. The optional progress view shows while a bind or
 * unbind is running.
 */
package com.dormevio.zhiyue.android.view.activity.sns;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.BindUser;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.vip.QQSession;
import com.dormevio.zhiyue.android.view.ayncio.UserBind;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方账号绑定列表：每行一个账号，显示名称和绑定状态；点未绑定的行去绑定（QQ），
 * 点已绑定的行解除绑定。
 */
public class SNSBindAdapter extends BaseAdapter {
	final ZhiyueApplication application;
	final ZhiyueModel zhiyueModel;
	final Activity activity;
	final int requestCodeSina;
	final int requestCodeTengxun;
	final int requestCodeQQ;
	final int requestCodeRenren;
	final View progressView;
	/**
	 * The rows on show; only updateVendors clears and refills this list.
	 */
	final List<Vender> vendors = new ArrayList<Vender>();

	public SNSBindAdapter(ZhiyueApplication application, ZhiyueModel zhiyueModel, Activity activity,
			int requestCodeSina, int requestCodeTengxun, int requestCodeQQ, int requestCodeRenren, View progressView) {
		this.application = application;
		this.zhiyueModel = zhiyueModel;
		this.activity = activity;
		this.requestCodeSina = requestCodeSina;
		this.requestCodeTengxun = requestCodeTengxun;
		this.requestCodeQQ = requestCodeQQ;
		this.requestCodeRenren = requestCodeRenren;
		this.progressView = progressView;
		// Filled during construction, so the first layout already has rows.
		updateVendors();
	}

	/** 从 model 重新取账号列表 */
	public void updateVendors() {
		vendors.clear();
		Vendors all = zhiyueModel.getVendors();
		if (all != null) {
			for (Vender vender : all) {
				// QQ and Sina Weibo always get a row so they can be bound; any other vendor gets a
				// row only while it is bound, so it can be unbound.
				if (Vender.QQ_TAG.equals(vender.getId()) || Vender.SINA_WEIBO_TAG.equals(vender.getId()) || vender.isBinded()) {
					vendors.add(vender);
				}
			}
		}
		// Calls super here because this class's own notifyDataSetChanged calls updateVendors, and
		// calling it would recurse without end.
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// Any outside refresh request rebuilds the rows from the model before redrawing.
		updateVendors();
	}

	@Override
	public int getCount() {
		return vendors.size();
	}

	@Override
	public Vender getItem(int position) {
		return vendors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = activity.getLayoutInflater().inflate(R.layout.setting_sns_connection_item, parent, false);
		}
		TextView name = (TextView) row.findViewById(R.id.text_sns_name);
		TextView state = (TextView) row.findViewById(R.id.text_sns_state);
		final Vender vender = getItem(position);
		name.setText(vender.getName());
		// A bound row shows the bound account name when it is not blank, otherwise the generic
		// bound text; an unbound row shows the unbound text.
		state.setText(vender.isBinded()
				? (StringUtils.isNotBlank(vender.getBindName()) ? vender.getBindName() : activity.getString(R.string.sns_bound))
				: activity.getString(R.string.sns_unbound));
		// The listener is set again on every call, recycled rows included, so a tap acts on the
		// vender now at this position.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vender.isBinded()) {
					unbind(vender);
				} else {
					bind(vender);
				}
			}
		});
		return row;
	}

	private void showProgress(boolean show) {
		if (progressView != null) {
			progressView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	private void bind(Vender vender) {
		if (Vender.WEIXIN_TAG.equals(vender.getId())) {
			bindWeixin();
			return;
		}
		if (!Vender.QQ_TAG.equals(vender.getId())) {
			Notice.notice(activity, R.string.sns_bind_unsupported);
			return;
		}
		// With no QQ session the bind fails at once, without opening a sign-in screen.
		QQSession qqSession = application.getQqSession();
		if (qqSession == null) {
			Notice.notice(activity, R.string.bind_fail);
			return;
		}
		qqSession.login(activity, new QQSession.LoginCallback() {
			@Override
			public void onError(UiError error, String rawError) {
				Notice.notice(activity, R.string.bind_fail);
			}

			// A cancelled sign-in shows no notice and does not touch the progress view.
			@Override
			public void onCancel() {
			}

			@Override
			public void onBeginGetUserInfo() {
				showProgress(true);
			}

			@Override
			public void onEndGetUserInfo(String accessToken, String openId, long expires, String userInfo) {
				// The open id, access token, expiry (as text) and user info from the QQ sign-in
				// are passed to UserBind under the QQ tag.
				new UserBind(zhiyueModel).bind(Vender.QQ_TAG, userInfo, openId, accessToken, String.valueOf(expires),
						new UserBind.Callback() {
							@Override
							public void onBeginBind() {
								showProgress(true);
							}

							@Override
							public void handle(Exception e, BindUser bindUser) {
								showProgress(false);
								// A null result counts as a failure, just like an exception.
								if (e != null || bindUser == null) {
									Notice.notice(activity, R.string.bind_fail);
								} else {
									Notice.notice(activity, R.string.bind_success);
									// reload queries the user from the server and only then
									// rebuilds the rows, so the new binding appears.
									application.onUserChanged();
									reload();
								}
							}
						});
			}
		});
	}

	/** WeChat's sign-in, as SnsLoginViewContrller asks it; its answer comes back to WXEntryActivity. */
	private void bindWeixin() {
		String wxKey = application.getBaseWxKey();
		IWXAPI api = WXAPIFactory.createWXAPI(activity, wxKey, true);
		api.registerApp(wxKey);
		if (!api.isWXAppInstalled()) {
			Notice.notice(activity, "未安装微信");
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// The scope asks for the user's profile; the state "bind" comes back unchanged with
		// WeChat's answer.
		req.state = "bind";
		api.sendReq(req);
	}

	private void unbind(final Vender vender) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				showProgress(true);
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					// Any exception becomes a false result, so the user sees the failure notice
					// instead of the task failing.
					return zhiyueModel.unbind(vender.getId(), true, application.isNav(), application.isFixNav());
				} catch (Exception e) {
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				showProgress(false);
				if (ok) {
					Notice.notice(activity, R.string.sns_unbind_success);
					updateVendors();
				} else {
					Notice.notice(activity, R.string.sns_unbind_failed);
				}
			}
		}.execute();
	}

	/**
	 * Errors from the remote query are ignored; either way, the rows are rebuilt from whatever the
	 * model holds.
	 */
	private void reload() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					zhiyueModel.getUserManager().queryUser(
							com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType.REMOTE,
							application.isNav(), application.isFixNav());
				} catch (Exception ignored) {
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void v) {
				updateVendors();
			}
		}.execute();
	}
}
