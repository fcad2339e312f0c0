/*
 * Lists the social accounts the user can bind, based on the vendors held in the application model,
 * and reports in finish() whether any vendor is bound. With cached vendors an SNSBindAdapter is
 * set at once; otherwise InnerVenderLoader loads them and creates the adapter when done. A
 * successful bind refreshes the list, reloads vendors from the remote source with closing enabled,
 * and tells the application that the user changed. autoClose defaults to true, so screens opened
 * by either start method close after that reload.
 */
package com.dormevio.zhiyue.android.view.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.sns.SNSBindAdapter;
import com.dormevio.zhiyue.android.view.activity.vip.AuthDeduplicateDialog;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;

public class SettingSNSConnectionActivity extends FrameActivity implements
		FrameActivity.FrameHeader1btn {

	public static void start(Context context) {
		context.startActivity(new Intent(context,
				SettingSNSConnectionActivity.class));
	}

	/**
	 * Sets AUTO_CLOSE to true explicitly. autoClose already treats a missing extra as true, so
	 * start() behaves the same way.
	 */
	public static void startForResult(Activity context, int reqCode) {
		Intent i = new Intent(context, SettingSNSConnectionActivity.class);
		i.putExtra(AUTU_CLOSE, true);
		context.startActivityForResult(i, reqCode);
	}

	static final String AUTU_CLOSE = "AUTO_CLOSE";

	private static final String TAG = "SettingSNSConnectionActivity";

	private ZhiyueApplication zhiyueApplication;

	private ListView listView;

	private TextView vHeaderTitle;

	private ZhiyueModel zhiyueModel;

	/**
	 * Result codes set by finish(): HAS_BINDED when any vendor is bound, NO_BINDED otherwise,
	 * including when vendors are null.
	 */
	public static final int HAS_BINDED = 2;

	public static final int NO_BINDED = 3;

	public static boolean autoClose(Intent intent) {
		return intent.getBooleanExtra(AUTU_CLOSE, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_sns_connection);
		super.setHeaderTitle(R.string.title_activity_setting_sns_connection);
		super.initSlidingMenu();
		listView = (ListView) findViewById(R.id.sns_list);
		listView.setVisibility(View.VISIBLE);
		zhiyueApplication = (ZhiyueApplication) getApplication();
		zhiyueModel = zhiyueApplication.getZhiyueModel();

		// Without cached vendors, they are loaded local-first with closing disabled. The list gets
		// no adapter here; the loader creates one once the vendors are loaded.
		Vendors vendors = zhiyueModel.getVendors();
		if (vendors == null) {// maybe can't read cache or something other's
								// error;not login?
			InnerVenderLoader v = new InnerVenderLoader(ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, false);
			v.execute();
		} else {
			SNSBindAdapter adapter = new SNSBindAdapter(zhiyueApplication,
					zhiyueModel, this.getActivity(), ACTIVITY_REQUESTCODE_BIND_SINA_WEIBO,
					ACTIVITY_REQUESTCODE_BIND_TENGXUN_WEIBO, ACTIVITY_REQUESTCODE_BIND_QQ,
					ACTIVITY_REQUESTCODE_BIND_RENREN, null);
			listView.setAdapter(adapter);
		}

		TextView bindsnsAgree = (TextView) findViewById(R.id.bind_sns_agree);
		String strbindsnsAgree = "绑定账号的行为表明您同意我们的<font color='#0000FF'><u>使用协议</u></font>";
		Spanned spanbindsnsAgree = Html.fromHtml(strbindsnsAgree);
		bindsnsAgree.setText(spanbindsnsAgree);
		// Tapping the agreement text opens it in the in-app browser.
		bindsnsAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InternalBrowserFactory.start(SettingSNSConnectionActivity.this,
						"使用协议", "http://app-service.example/app/mp", false, false, null, true);
			}
		});

	}

	/**
	 * Runs the base vendor loading, then either closes the screen or makes sure the list shows the
	 * current vendors.
	 */
	public class InnerVenderLoader extends VenderLoader {

		final boolean closeWindowOnSuccess;

		public InnerVenderLoader(ContentProviderTemplateMethod.ExcuteType excuteType,
				boolean closeWindowOnSuccess) {
			super(zhiyueModel, excuteType, zhiyueApplication.isNav(),
					zhiyueApplication.isFixNav());
			this.closeWindowOnSuccess = closeWindowOnSuccess;
		}

		@Override
		protected void onPostExecute(Vendors voVendors) {
			super.onPostExecute(voVendors);
			// Finishes whenever closing is on and the intent allows it, whatever vendors the load
			// returned.
			if (closeWindowOnSuccess
					&& autoClose(SettingSNSConnectionActivity.this.getIntent())) {
				finish();
			} else {
				SNSBindAdapter adapter = (SNSBindAdapter) listView
						.getAdapter();
				// An adapter is created only if none exists and the model now holds vendors; an
				// existing adapter is just refreshed.
				if (adapter == null && zhiyueModel.getVendors() != null) {
					adapter = new SNSBindAdapter(zhiyueApplication,
							zhiyueModel, SettingSNSConnectionActivity.this.getActivity(), ACTIVITY_REQUESTCODE_BIND_SINA_WEIBO,
							ACTIVITY_REQUESTCODE_BIND_TENGXUN_WEIBO, ACTIVITY_REQUESTCODE_BIND_QQ,
							ACTIVITY_REQUESTCODE_BIND_RENREN, null);
					listView.setAdapter(adapter);
				}
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Request codes 1 to 4 are passed to the adapter for its bind launches and matched again in
	 * onActivityResult.
	 */
	private static final int ACTIVITY_REQUESTCODE_BIND_SINA_WEIBO = 1,ACTIVITY_REQUESTCODE_BIND_TENGXUN_WEIBO = 2;

	private static final int ACTIVITY_REQUESTCODE_BIND_QQ = 3;
	private static final int ACTIVITY_REQUESTCODE_BIND_RENREN = 4;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ACTIVITY_REQUESTCODE_BIND_SINA_WEIBO:
		case ACTIVITY_REQUESTCODE_BIND_TENGXUN_WEIBO:
		case ACTIVITY_REQUESTCODE_BIND_RENREN:
		case ACTIVITY_REQUESTCODE_BIND_QQ:
			// On success the current list is refreshed first, then a remote reload with closing
			// enabled runs; the screen may finish once that reload completes.
			if (resultCode == Activity.RESULT_OK) {
				SNSBindAdapter adapter=(SNSBindAdapter) listView.getAdapter();
				if(adapter==null&&zhiyueModel.getVendors()!=null){
					adapter = new SNSBindAdapter(zhiyueApplication,
							zhiyueModel, this.getActivity(), ACTIVITY_REQUESTCODE_BIND_SINA_WEIBO,
							ACTIVITY_REQUESTCODE_BIND_TENGXUN_WEIBO, ACTIVITY_REQUESTCODE_BIND_QQ,
							ACTIVITY_REQUESTCODE_BIND_RENREN, null);
					listView.setAdapter(adapter);
				}
				if(adapter!=null)
					adapter.notifyDataSetChanged();

				InnerVenderLoader v = new InnerVenderLoader(ContentProviderTemplateMethod.ExcuteType.REMOTE, true);
				v.execute();
				notice(R.string.bind_success);
				((ZhiyueApplication) getApplication()).onUserChanged();
			} else if (resultCode == 10) {
				// account already bound elsewhere
				new AuthDeduplicateDialog(getActivity()).show();
			} else {
				//还需要处理取消和失败
				notice("绑定失败");
			}
			break;
		default:
			break;

		}

	}

	@Override
	public void finish() {
		// Null vendors are reported as NO_BINDED.
		Vendors vendors = zhiyueModel.getVendors();
		if (vendors != null) {
			setResult(vendors.hasBinded() ? HAS_BINDED : NO_BINDED);
		} else {
			setResult(NO_BINDED);
		}
		super.finish();
	}
}
