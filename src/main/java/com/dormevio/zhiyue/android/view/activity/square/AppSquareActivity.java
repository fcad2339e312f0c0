/*
 * Runs the app square screen: an app list driven by AppListViewController, a search box with
 * autocomplete, a header title, a bookmark button and a QR scan entry. A search first tries
 * portalAppsManager.searchLocalApp. On a miss, the enter button falls back to an app-id lookup,
 * while the keyboard search action and the get_info button fall back to a server name search.
 * Every path that shows results ends in setApps, which resets the list and rebuilds the
 * suggestions. setFoucs only recolours the header to show which view is active.
 */
package com.dormevio.zhiyue.android.view.activity.square;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.BuildParam;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.PortalAppsManager;
import com.dormevio.zhiyue.android.model.meta.app.AppInfo;
import com.dormevio.zhiyue.android.model.meta.app.BookmarkApps;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.factory.SquareSplashActivityFactory;
import com.dormevio.zhiyue.android.view.activity.qrscan.QrScanActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class AppSquareActivity extends FrameActivity implements
		FrameActivity.FrameHeader2btn {
	/**
	 * Request code for the screen opened by the left header button, and the result code
	 * AppSquareBookmarkAcivity sets after a bookmark change; both are 1, and onActivityResult
	 * refreshes the list only when both match.
	 */
	public static final int REQUEST_CODE_MARKED_UPDATED_CODE = 1;
	public static final int RESULT_CODE_MARKED_UPDATED_CODE = 1;

	static final int red = Color.parseColor("#ffFF0000");
	static final int white = Color.parseColor("#ffffffff");

	/**
	 * Time in milliseconds of the last back press that showed the exit notice; 0 means none yet.
	 */
	long tmpTime = 0;

	enum Foucs {
		SEARCH, TITLE, MARK
	}

	ZhiyueModel zhiyueModel;
	PortalAppsManager portalAppsManager;
	AppListViewController appListViewController;
	/**
	 * Assigned in setSearch, which onCreate calls last; resetSearchFilter dereferences it, so the
	 * load callback and setApps depend on setSearch having run.
	 */
	AutoCompleteTextView inputer;

	@Override
	protected void onDestroy() {
		appListViewController.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ZhiyueApplication zhiyueApplication = (ZhiyueApplication) getApplication();
		zhiyueApplication.reset2DefaultAppId();
	}

	@Override
	public void onStop() {
		super.onStop();
		portalAppsManager.flushBookmarks();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZhiyueApplication zhiyueApplication = (ZhiyueApplication) getApplication();
		zhiyueApplication.reset2DefaultAppId();
		setContentView(R.layout.app_square);

		// The enter and exit calls around each click body are tracing hooks; every path out of a
		// handler calls the exit hook once.
		findViewById(R.id.qrscan).setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				Intent intent = new Intent(AppSquareActivity.this.getActivity(), QrScanActivity.class);
				AppSquareActivity.this.startActivity(intent);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText("一个");
		// Tapping the title highlights it in red and asks the controller to refresh its app infos.
		title.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				setFoucs(Foucs.TITLE);
				appListViewController.refreshAppInfos();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		// The same callback is passed twice to the controller; a load whose result carries no
		// exception rebuilds the autocomplete suggestions, while a failed load leaves the old
		// ones.
		AppListViewController.LoadCallback loadCallback = new AppListViewController.LoadCallback() {

			@Override
			public void handle(PortalAppInfoLoader.Result result) {
				if (result.e == null) {
					resetSearchFilter();
				}
			}
		};
		zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		portalAppsManager = zhiyueModel.getPortalAppsManager();
		appListViewController = new AppListViewController(this,
				portalAppsManager, new PortalAppInfoLoader(portalAppsManager),
				null, loadCallback, loadCallback);
		appListViewController.setPullToRefreshEnabled(false);
		setSearch();
	}

	/**
	 * Only recolours the two header controls and leaves the list alone, so each caller pairs it
	 * with its own list update.
	 */
	private void setFoucs(Foucs foucs) {
		switch (foucs) {
		case SEARCH:
			((TextView) findViewById(R.id.header_title)).setTextColor(white);
			((Button) findViewById(R.id.btn_header_right_0))
					.setTextColor(white);

			break;
		case TITLE:
			((TextView) findViewById(R.id.header_title)).setTextColor(red);
			((Button) findViewById(R.id.btn_header_right_0))
					.setTextColor(white);

			break;
		case MARK:
			((TextView) findViewById(R.id.header_title)).setTextColor(white);
			((Button) findViewById(R.id.btn_header_right_0))
					.setTextColor(red);

			break;
		}
	}

	/**
	 * Reads the manager's filter array anew on each call and replaces the adapter, so suggestions
	 * follow whatever the manager holds at that moment.
	 */
	private void resetSearchFilter() {
		String[] searchFilter = portalAppsManager.getSearchFilter();

		ArrayAdapter<String> searchFilterAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_dropdown_item_1line,
				searchFilter);
		inputer.setAdapter(searchFilterAdapter);
	}

	private void setSearch() {
		inputer = (AutoCompleteTextView) findViewById(R.id.app_id_input);
		inputer.setInputType(InputType.TYPE_CLASS_TEXT);
		inputer.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the search action is consumed; returning false for other actions lets the
				// editor's default handling run.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String appName = inputer.getText().toString();
					searchAppEnterance(appName);
					handled = true;
				}
				return handled;
			}
		});

		ImageButton bt = (ImageButton) findViewById(R.id.enter);
		// Unlike searchAppEnterance, a local hit here also opens the splash screen, and a miss
		// falls back to an app-id lookup that is allowed only for all-digit keys: "12345" goes to
		// searchByAppId, while "news" gets the lookup-failed notice.
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// 按键去向服务器查找特定应用
				String key = inputer.getText().toString();
				if (StringUtils.isBlank(key)) {
					notice("搜索关键字不能为空");
					// Each early return calls the exit hook itself, since the one at the end of
					// the method is skipped.
					NBSEventTraceEngine.onClickEventExit();
					return;
				}

				AppInfo localApp = portalAppsManager.searchLocalApp(key);
				if (localApp != null) {
					setFoucs(Foucs.SEARCH);
					SquareSplashActivityFactory.start(
							AppSquareActivity.this.getActivity(),
							localApp.getId());
					setAppInfo(localApp);
					NBSEventTraceEngine.onClickEventExit();
					return;
				}

				if (!StringUtils.isAllNumber(key)) {
					notice("查找失败");
					NBSEventTraceEngine.onClickEventExit();
					return;
				} else {
					searchByAppId(key);
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		ImageButton bt2 = (ImageButton) findViewById(R.id.get_info);
		bt2.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// 按键去向服务器查找特定应用
				String appName = inputer.getText().toString();
				searchAppEnterance(appName);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	/**
	 * Blank input is rejected with a notice; a local match is shown as a one-item list without
	 * opening it, otherwise the name goes to the server search.
	 */
	private void searchAppEnterance(String appName) {
		if (StringUtils.isBlank(appName)) {
			notice("搜索关键字不能为空");
			return;
		}
		// 本地查找
		AppInfo localApp = portalAppsManager.searchLocalApp(appName);
		if (localApp != null) {
			setAppInfo(localApp);
		} else {
			// 服务器查找
			searchApp(appName);
		}
	}

	/**
	 * inputer应用名字搜索
	 */
	private void searchApp(final String name) {
		// doInBackground hands its list to onPostExecute; null, which it returns after any
		// exception, shows the failure notice, while an empty list simply empties the display.
		new AsyncTask<Void, Void, List<AppInfo>>() {
			@Override
			protected void onPostExecute(List<AppInfo> appInfos) {
				super.onPostExecute(appInfos);
				if (appInfos != null) {
					setApps(appInfos);
				} else {
					notice("获取数据失败");
				}
			}

			@Override
			protected List<AppInfo> doInBackground(Void... params) {
				List<AppInfo> appInfos = null;
				try {
					appInfos = zhiyueModel.getPortalAppsManager().searchApp(
							name, "");
					return appInfos;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		}.execute();
	}

	/**
	 * inputer根据appid获取应用信息
	 */
	private void searchByAppId(final String appId) {
		new AsyncTask<Void, Void, BuildParam>() {
			@Override
			protected BuildParam doInBackground(Void... params) {
				BuildParam buildParam = null;
				// The exception is swallowed, so any failure reaches onPostExecute as null and
				// shows the same notice as a null result.
				try {
					buildParam = zhiyueModel.loadBuildParam(
							ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST,
							appId);
					return buildParam;
				} catch (Exception e) {
				}
				return buildParam;
			}

			@Override
			protected void onPostExecute(BuildParam buildParam) {
				super.onPostExecute(buildParam);
				if (buildParam != null) {
					AppInfo appInfo = new AppInfo(buildParam);
					setFoucs(Foucs.SEARCH);
					SquareSplashActivityFactory.start(
							AppSquareActivity.this.getActivity(),
							appInfo.getId());
					setAppInfo(appInfo);
				} else {
					notice("获取数据失败");
				}
			}
		}.execute();
	}

	private void setAppInfo(AppInfo appInfo) {
		ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>(1);
		appInfos.add(appInfo);
		setApps(appInfos);
	}

	/**
	 * 显示收藏应用程序
	 */
	private void showBookmarks() {
		BookmarkApps bookMarks = portalAppsManager.grabBookMarks();
		if (bookMarks != null) {
			setApps(bookMarks.getItems());
		}
	}

	@Override
	public void btnActionHeaderRight0(View v) {
		setFoucs(Foucs.MARK);
		showBookmarks();
	}

	/**
	 * 更新显示
	 */
	private void setApps(List<AppInfo> appInfos) {
		// The controller is reset to exactly these apps and marked as having no more data before
		// the suggestions are rebuilt from the manager.
		appListViewController.reset(appInfos);
		appListViewController.setNoMoreData();
		resetSearchFilter();
	}

	@Override
	public void btnActionHeaderLeft(View v) {
		Intent intent = new Intent(this, AppSquareSettingActivity.class);
		startActivityForResult(intent, REQUEST_CODE_MARKED_UPDATED_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled return carries RESULT_CANCELED (0), which does not match, so the list is
		// left alone.
		if (requestCode == REQUEST_CODE_MARKED_UPDATED_CODE
				&& RESULT_CODE_MARKED_UPDATED_CODE == resultCode) {
			appListViewController.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A first press, or one more than 2000 ms after the last notice, shows the notice and
			// records the time; e.g. notice at 10000 and next press at 11500 gives 1500, not above
			// 2000, so doubleBack runs. Both branches return true.
			if (System.currentTimeMillis() - tmpTime > 2000) {
				Notice.notifyReadyToExit(this);
				tmpTime = System.currentTimeMillis();
				return true;
			} else {
				ZhiyueApplication zhiyueApplication = (ZhiyueApplication) getApplication();
				zhiyueApplication.doubleBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
