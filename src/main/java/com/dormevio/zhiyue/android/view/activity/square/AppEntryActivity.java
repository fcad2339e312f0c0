/*
 * Lets the user type a numeric app id and either open that app's splash screen directly or preview
 * its info in a single list-style row. The preview comes from the portal apps manager's cache when
 * present. Otherwise it comes from a background local-first load of the app's build parameters.
 * Star toggles on the preview set a flag that finish turns into a result code for the calling
 * screen, and onDestroy recycles the preview's image views.
 */
package com.dormevio.zhiyue.android.view.activity.square;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.BuildParam;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.app.AppInfo;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.factory.SquareSplashActivityFactory;
import com.dormevio.zhiyue.android.view.activity.square.AppListAdapter.ViewHolder;
import com.dormevio.zhiyue.android.view.activity.square.SquareItemStarClickListener.OnStarClickListener;

public class AppEntryActivity extends FrameActivity {

	ZhiyueApplication application;
	ZhiyueModel zhiyueModel;
	ZhiyueScopedImageFetcher imageFetcher;
	EditText inputer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.app_entry);

		application = (ZhiyueApplication) getApplication();
		zhiyueModel = application.getZhiyueModel();
		// Scoped fetcher used by setAppInfo to load the preview icon.
		imageFetcher = application.createScopedImageFetcher();
		inputer = (EditText) findViewById(R.id.app_id_input);
		// The phone input type only shapes the keyboard; each click still checks the text with
		// isAllNumber.
		inputer.setInputType(EditorInfo.TYPE_CLASS_PHONE);
		Button enter = (Button) findViewById(R.id.enter);
		enter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String appId = inputer.getText().toString();
				// Text that fails isAllNumber is ignored here with no notice, unlike the info
				// button.
				if (StringUtils.isAllNumber(appId)) {
					SquareSplashActivityFactory.start(getActivity(), appId);
				}
			}
		});
		enter.setText("进入app");

		View rightBtn = findViewById(R.id.btn_header_right_0);
		rightBtn.setVisibility(View.GONE);

		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText("app神入口");
		initSlidingMenu();

		Button getInfo = (Button) findViewById(R.id.get_info);
		getInfo.setText("获取app信息");
		getInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String appId = getCurAppId();
				// Non-numeric text arrives here as null from getCurAppId.
				if (StringUtils.isBlank(appId)) {
					notice("appId不能为空");
					return;
				}

				// A cache hit is shown at once and skips the background load.
				AppInfo appInfo = zhiyueModel.getPortalAppsManager().getAppInfo(appId);
				if (appInfo != null) {
					setAppInfo(appInfo);
					return;
				}

				(new AsyncTask<Void, Void, BuildParam>() {

					@Override
					protected BuildParam doInBackground(Void... params) {
						BuildParam build = null;
						// Any exception leaves build null, which onPostExecute reports with the
						// failure notice.
						try {
							build = application.getZhiyueModel().loadBuildParam(
									ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, appId);
						} catch (Exception e) {
						}
						return build;
					}

					protected void onPostExecute(BuildParam result) {
						super.onPostExecute(result);

						if (result != null) {
							// Wrapping the BuildParam in an AppInfo lets loaded and cached apps
							// share setAppInfo.
							AppInfo appInfo = new AppInfo(result);
							setAppInfo(appInfo);
						} else
							notice("获取数据失败");
					};

				}).execute();
			}

		});
	}

	private String getCurAppId() {
		String appId = inputer.getText().toString();
		if (!StringUtils.isAllNumber(appId))
			appId = null;
		return appId;
	}

	/**
	 * Binds info into the app_info view and keeps one ViewHolder in that view's tag. On every call
	 * after the first, the old image views are recycled before the new icon is requested.
	 */
	private void setAppInfo(final AppInfo info) {
		View appInfoView = findViewById(R.id.app_info);

		AppListAdapter.ViewHolder holder = (ViewHolder) appInfoView.getTag();
		if (holder == null) {
			holder = new AppListAdapter.ViewHolder(appInfoView);
			appInfoView.setTag(holder);
		} else
			ImageWorker.recycleImageViewChilds(appInfoView);

		final ViewHolder vh = holder;
		vh.appInfo = info;
		this.imageFetcher.loadImage(info.getIcon(), 0, 0, vh.appAvatar);
		vh.appName.setText(info.getName());
		vh.appDesc.setText(info.getDesc());
		if (info.isMarked()) {
			vh.appStar.setImageDrawable(StarDrawable.getActiveStarDrawble(getActivity()));
		} else {
			vh.appStar.setImageDrawable(StarDrawable.getStarDrawble(getActivity()));
		}

		// The star's tag carries the shown AppInfo, as AppListAdapter does for list rows, for the
		// star listener set below.
		vh.appStar.setTag(info);

		appInfoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the info from the holder at click time, so a later setAppInfo call sends
				// this click to the newer app.
				ViewHolder holder = (ViewHolder) v.getTag();
				AppInfo info = holder.getAppInfo();
				SquareSplashActivityFactory.start(getActivity(), info.getId());
			}
		});
		// Starring and unstarring both only set markUpdated; the listener is also given the portal
		// apps manager.
		vh.appStar.setOnClickListener(new SquareItemStarClickListener(new OnStarClickListener() {

			@Override
			public void onStaredListener(AppInfo appInfo) {
				markUpdated = true;
			}

			@Override
			public void onUnStaredListener(AppInfo appInfo) {
				markUpdated = true;
			}
		}, getActivity(), zhiyueModel.getPortalAppsManager()));

	}

	/**
	 * Set by any star toggle on the preview and never cleared, so a single toggle is enough for
	 * finish to report a change.
	 */
	private boolean markUpdated = false;

	@Override
	public void finish() {
		// RESULT_CODE_MARKED_UPDATED_CODE tells the caller that marks changed; otherwise the default
		// result is left untouched.
		if (markUpdated)
			setResult(AppSquareActivity.RESULT_CODE_MARKED_UPDATED_CODE);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		View appInfoView = findViewById(R.id.app_info);
		ImageWorker.recycleImageViewChilds(appInfoView);
		super.onDestroy();
	}

}
