/*
 * Splash screen for opening a single square app by id: onCreate switches the application to that
 * app, init starts a SplashInitTask plus a timeout task, and the task's callback either leaves
 * with a notice when model data is missing or calls tryEnter, which finishes the splash with the
 * startup-finished mask. The hint, watermark view and login button from the base layout are
 * hidden, and the back key simply finishes.
 */
package com.dormevio.zhiyue.android.view.activity.square;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.BuildParam;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.SplashActivityBase;
import com.dormevio.zhiyue.android.view.activity.factory.SquareSplashActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.LocalAppClipLoader;
import com.dormevio.zhiyue.android.view.ayncio.SplashInitTask;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;

public class SquareSplashActivity extends SplashActivityBase {

	private final static String TAG = "SquareSplashActivity";

	SplashInitTask splashInitTask;

	/**
	 * Prefers the build's splash image and falls back to cover5 when splash is null, then turns
	 * the chosen value into an image URL through ZhiyueUrl.
	 */
	private static String getBackgroundImageUrl(BuildParam buildParam) {
		String url;
		String splash = buildParam.getSplash();
		if (splash == null) {
			url = buildParam.getCover5();
		} else {
			url = splash;
		}
		return ZhiyueUrl.genImageUrl0(url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without an app id there is nothing to show, so the activity finishes before super.onCreate
		// runs, and the base class then sets nothing up.
		String appId = SquareSplashActivityFactory.getAppId(getIntent());
		if (StringUtils.isBlank(appId)) {
			finish();
			super.onCreate(savedInstanceState);
			return;
		}

		application = (ZhiyueApplication) getApplication();
		// Switches the application to the requested app, passing the default app id as well,
		// before the base class sets up the screen.
		application.reset2App(appId, application.getDefaultAppId());
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onKeyDownImpl(int keyCode, KeyEvent event) {
		// Only a back key press (ACTION_DOWN) is consumed; every other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return false;
	}

	@Override
	protected void setDelayFinishSplash() {
		// schedules the splash timeout
		SquareSplashTimeoutTask task = new SquareSplashTimeoutTask(this);
		Void[] params = new Void[0];
		// Runs the task through NBSAsyncTaskInstrumentation when it is an AsyncTask and calls
		// execute directly otherwise.
		if (!(task instanceof AsyncTask)) {
			task.execute(params);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) task, params);
		}
	}

	@Override
	protected void init() {
		super.init();

		findViewById(R.id.hint).setVisibility(View.GONE);
		findViewById(R.id.watermark).setVisibility(View.GONE);
		loginButton.setVisibility(View.GONE);

		// The null check keeps a second init call from starting another task and another timeout.
		if (splashInitTask == null) {
			Log.d(TAG, "start SplashInitTask");
			splashInitTask = new SplashInitTask(getActivity(), this.application)
					.setCallback(new SplashInitTask.Callback() {
				@Override
				public void handle(SplashInitTask.Result result) {
					Log.d(TAG, "SplashInitTask handler");
					final BuildParam buildParam = application.getZhiyueModel().getBuildParam();
					final ClipMetaList appClips = application.getZhiyueModel().getAppClips();
					final User user = application.getZhiyueModel().getUser();
					// Build params, clips and user must all be present; if any is null after
					// startup, including after the local fallback, the user is told and the splash
					// closes.
					if (buildParam == null || appClips == null || user == null) {
						Notice.notice(SquareSplashActivity.this, "加载数据失败，请重试");
						finish();
						Log.d(TAG, "SplashInitTask handler failed");
						return;
					}
					initWatermark();
					tryEnter();
				}

				@Override
				public void doInBackgroundBeforeAppStartup() {
				}

				@Override
				public void doInBackgroundOnStartupSuccess() {
				}

				@Override
				public void doInBackgroundOnStartupFailed() {
					try {
						Log.d(TAG, "SplashInitTask failed");
						// On failed startup, loads build params and app clips from local storage
						// so handle can still find them; exceptions are only printed and left for
						// handle's null checks.
						application.getZhiyueModel().loadBuildParam(ContentProviderTemplateMethod.ExcuteType.LOCAL);
						new LocalAppClipLoader(application).syncLoad();
						application.getZhiyueModel().getLocalBuildParam();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			SplashInitTask task = splashInitTask;
			Void[] params = new Void[0];
			if (!(task instanceof AsyncTask)) {
				task.execute(params);
			} else {
				NBSAsyncTaskInstrumentation.execute((AsyncTask) task, params);
			}
			// The timeout starts only after the init task is launched.
			setDelayFinishSplash();
		}
	}

	@Override
	protected void tryEnter() {
		Log.d(TAG, "tryEnter");
		// Entering only finishes the splash with the startup-finished mask.
		finish(FINISH_MASK_APPSTARTUP_FINISHED);
	}

	@Override
	protected boolean isSubMain() {
		return true;
	}

}
