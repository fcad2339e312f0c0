/*
 * Runs the app's launch screen. tryEnter loads local clips to arm a timeout, then starts a
 * SplashInitTask whose result either finishes the splash or first opens a nickname rename screen.
 * normalInit sets up host loading, token fetching and the MagicWindow deep-link SDK, and registers
 * link handlers on a background thread. init sends region apps to a portal choice instead. The
 * handler field carries startup success from the init task to asyncResDownload, and splashInitTask
 * is kept so onDestroy can cancel it. Both the timeout and the startup callback call finish, with
 * a timeout or a finished mask respectively.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.TokenMeta;
import com.dormevio.zhiyue.android.service.ThreadManager;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.http.SnsAuthHandler;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.SquareSplashActivityFactory;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation;
import com.dormevio.zhiyue.android.view.activity.region.PortalRegionListActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceDetailInfoActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipInfoRenameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.HostLoaderTask;
import com.dormevio.zhiyue.android.view.ayncio.LocalAppClipLoader;
import com.dormevio.zhiyue.android.view.ayncio.RegionAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceProviderAsync;
import com.dormevio.zhiyue.android.view.ayncio.SplashInitTask;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.zxinsight.MLink;
import com.zxinsight.MWConfiguration;
import com.zxinsight.MagicWindowSDK;
import com.zxinsight.mlink.MLinkCallback;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;

public class SplashActivity extends SplashActivityBase {

	/**
	 * Log tag, also prefixed to every time() label in this class.
	 */
	private static final String TAG = "ZhiyueApplication1";
	/**
	 * Held so onDestroy can cancel the startup task if the activity is destroyed first.
	 */
	protected SplashInitTask splashInitTask;
	/**
	 * Request code for the rename screen; onActivityResult finishes the splash only when this code
	 * comes back with result 1.
	 */
	public static final int REQUESTCODE_SPLASH = 10;

	/**
	 * Built when the activity is constructed, so the no-argument Handler binds to that thread's
	 * looper; messages posted from doInBackgroundOnStartupSuccess run asyncResDownload there
	 * rather than on the posting thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			asyncResDownload();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "SplashActivity onCreate");
		super.onCreate(savedInstanceState);
	}

	/**
	 * Requests a shop token only for a non-anonymous user whose auth handler is an SnsAuthHandler
	 * with a blank app key or salt; every other case returns without a request.
	 */
	private void getToken() {
		ZhiyueModel zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
		if (zhiyueModel != null && zhiyueModel.getUser() != null && zhiyueModel.getAuthHandler() != null
				&& (zhiyueModel.getAuthHandler() instanceof SnsAuthHandler)) {
			final SnsAuthHandler snsAuthHandler = (SnsAuthHandler) zhiyueModel.getAuthHandler();
			if (!zhiyueModel.getUser().isAnonymous()) {
				if (StringUtils.isBlank(snsAuthHandler.getApp_key()) || StringUtils.isBlank(snsAuthHandler.getSalt())) {

					new ServiceProviderAsync(ZhiyueApplication.getApplication()).getTokenInShop(new GenericAsyncTask.Callback<TokenMeta>() {

						@Override
						public void onBegin() {

						}

						@Override
						public void handle(Exception e, TokenMeta tokenMeta, int newCount) {
							if (isFinishing()) {
							}
						}
					});
				}
			}
		}
	}

	@Override
	@Instrumented
	protected void onNewIntent(Intent intent) {
		VdsAgent.onNewIntent(this, intent);
		super.onNewIntent(intent);
		if (intent != null) {
			// A tapped push is reported with the type and aid read from extras, each defaulting to
			// 0 when absent; type 3 and aid 42 are sent as "3" and "42".
			Boolean isClick = intent.getBooleanExtra("click_push", false);
			if (isClick) {
				long aid = intent.getLongExtra("click_push_aid", 0);
				int type = intent.getIntExtra("click_push_type", 0);
				StatisticalUtil.collectPushArticle(type + "", "2", aid + "", ZhiyueApplication.instance.getPushType());
			}

			// Intents carrying a URI go to the MagicWindow router; without one, MLink.checkYYB is
			// called instead.
			if (intent.getData() != null) {
				MagicWindowSDK.getMLink().router(intent.getData());
			} else {
				MLink.getInstance(this).checkYYB();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) may interrupt the running worker; it is skipped when the task was never
		// created or is already cancelled.
		if (splashInitTask != null && !splashInitTask.isCancelled()) {
			splashInitTask.cancel(true);
		}
	}

	@Override
	protected void tryEnter() {

		time(TAG + "tryEnter");

		findViewById(R.id.hint).setVisibility(View.GONE);

		initWatermark();
		loginButton.setVisibility(View.GONE);
		// The timeout is armed before the init task starts, so a stalled startup still leaves the
		// splash after the computed delay.
		setDelayFinishSplash();

		splashInitTask = new SplashInitTask(getActivity(), application).setCallback(new SplashInitTask.Callback() {

			@Override
			public void handle(SplashInitTask.Result result) {
				// Prefers the user from the fresh startup result, falls back to the model's cached
				// user, and finishes directly when neither exists.
				if (result != null && result.appStartup != null && result.appStartup.getUser() != null) {

					// Nick status 1 opens the rename screen and leaves finishing to
					// onActivityResult; 0, 2 and any other value finish at once.
					switch (result.appStartup.getUser().getNickStatus()) {
					case 0:
					case 2:
						time(TAG + "SplashInitTask-handle55 finish");
						finish(FINISH_MASK_APPSTARTUP_FINISHED);
						break;
					case 1:
						VipInfoRenameActivity.start(getActivity(), result.appStartup.getUser().getName(), 1,
								REQUESTCODE_SPLASH);
						break;
					default:
						time(TAG + "SplashInitTask-handle66 finish");
						finish(FINISH_MASK_APPSTARTUP_FINISHED);
					}
				} else {
					if (application.getZhiyueModel().getUser() != null) {
						switch (application.getZhiyueModel().getUser().getNickStatus()) {
						case 0:
						case 2:
							time(TAG + "SplashInitTask-handle finish- user");
							finish(FINISH_MASK_APPSTARTUP_FINISHED);
							break;
						case 1:
							VipInfoRenameActivity.start(getActivity(), application.getZhiyueModel().getUser().getName(),
									1, REQUESTCODE_SPLASH);
							break;
						default:
							time(TAG + "SplashInitTask-handle finish- user");
							finish(FINISH_MASK_APPSTARTUP_FINISHED);
						}
					} else {
						time(TAG + "SplashInitTask-handle finish- ---");
						finish(FINISH_MASK_APPSTARTUP_FINISHED);
					}

				}
			}

			@Override
			public void doInBackgroundOnStartupFailed() {
				time(TAG + "SplashInitTask-doInBackgroundOnStartupFailed syncLoad");
				// On a failed startup, locally stored clips are loaded synchronously in this
				// callback.
				new LocalAppClipLoader(application).syncLoad();
			}

			@Override
			public void doInBackgroundBeforeAppStartup() {

			}

			@Override
			public void doInBackgroundOnStartupSuccess() {
				// Posting through handler moves asyncResDownload onto the handler's looper thread
				// instead of the caller's.
				handler.sendEmptyMessage(0);
			}
		});
		Void[] params = new Void[0];
		// Non-AsyncTask instances use their own execute; AsyncTask instances go through the NBS
		// instrumentation wrapper with the same empty parameter array.
		if (!(splashInitTask instanceof AsyncTask)) {
			splashInitTask.execute(params);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) splashInitTask, params);
		}
	}

	@Override
	protected boolean isSubMain() {
		return false;
	}

	@Override
	protected void setDelayFinishSplash() {
		// Loads local clips and local app resources in the background, then uses the clip list
		// only to size the splash timeout.
		new GenericAsyncTask<ClipMetaList>() {

			@Override
			protected void query(Result result) throws Exception {
				time(TAG + "query--");

				LocalAppClipLoader.Result clipResult = new LocalAppClipLoader(application).syncLoad();
				result.result = clipResult.appClips;

				application.getZhiyueModel().loadAppResource(ContentProviderTemplateMethod.ExcuteType.LOCAL, application.getAppId());
				time(TAG + "query--");
			}
		}.setCallback(new GenericAsyncTask.Callback<ClipMetaList>() {

			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, ClipMetaList appClips, int newCount) {
				long timeOut = timeOutTime(appClips);
				onTimeoutEnterMain(timeOut);
				time(TAG + (appClips == null ? "null" : appClips.size()) + "--query--");
			}
		}).execute();
	}

	/**
	 * Delay in ms: 1000 when a clip list exists and 60000 when it is null. The one exception is
	 * 70000, for MEDIA or VIP apps with FIX navigation whose non-null list has no fix clips. For
	 * example, a VIP FIX app with an empty getFixClip() waits 70000, while the same app with two
	 * fix clips waits 1000.
	 */
	private long timeOutTime(ClipMetaList appClips) {
		long timeOut;
		switch (application.getAppType()) {
		case MEDIA:
		case VIP:
			switch (application.getNavType()) {
			case FIX:
				if (appClips != null) {
					ArrayList<ClipMeta> fix = appClips.getFixClip();
					if (fix == null || fix.size() == 0) {
						timeOut = 70000;
					} else {
						timeOut = appClips != null ? 1000 : 60000;
					}
				} else {
					timeOut = appClips != null ? 1000 : 60000;
				}
				break;
			default:
				timeOut = appClips != null ? 1000 : 60000;
			}
			break;
		default:
			timeOut = appClips != null ? 1000 : 60000;
		}
		return timeOut;
	}

	protected void onTimeoutEnterMain(long timeOutLimit) {
		// After timeOutLimit ms, the runnable marks startup as failed, records a "splash time out"
		// event and finishes with the timeout mask.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				application.setAppStartupSuccess(false);
				ZhiyueEventTrace.startException(getActivity(), "splash time out");
				finish(FINISH_MASK_APPSTARTUP_TIMEOUT);
			}
		}, timeOutLimit);
	}

	@Override
	protected void normalInit() {
		super.normalInit();
		(new HostLoaderTask(((ZhiyueApplication) getApplication()).getZhiyueModel())).load(getApplication());
		// getToken only starts an asynchronous request, so normalInit does not wait for a token.
		getToken();
		// initMw runs synchronously here, before the pool thread below registers MLink handlers.
		initMw();
		ThreadManager.getInstance().getCachedExecutorService().execute(new Runnable() {

			@Override
			public void run() {
				// The license lookup, SDK start and link registration run on a cached pool thread,
				// and each step is skipped when its key is blank.
				String key = application.getAppContext().getTingyunAndroid();
				if (StringUtils.isNotBlank(key)) {
					NBSAppAgent.setLicenseKey(key).withLocationServiceEnabled(true).start(getActivity().getApplicationContext());
				}

				if (StringUtils.isNotBlank(application.getMochuangAndroidKey())) {
					mwLinkRegister();
				}
			}
		});
	}

	@Override
	protected void init() {
		super.init();
		initWatermark();
		// Region apps leave the splash either way: to the square splash of the resolved region, or
		// to the region list when no region or app id came back.
		if (application.getAppType().equals(AppParams.AppType.REGION)) {
			new RegionAsyncTask(application.getZhiyueModel(), application).getPortalRegion(new RegionAsyncTask.PortalRegionCallback() {

				@Override
				public void handle(PortalRegion region) {
					if (region != null && !StringUtils.isBlank(region.getAppId())) {
						SquareSplashActivityFactory.start(getActivity(), region.getAppId());
						finish();
					} else {
						PortalRegionListActivity.start(getActivity(), null);
						finish();
					}
				}
			});
		} else {
			checkVipLogic();
		}
		Log.e(TAG, " splash mochuang");
	}

	@Override
	public boolean onKeyDownImpl(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only back-key presses are consumed, and they are delegated to doubleBack; other keys
		// return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			application.doubleBack();
			result = true;
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 from the rename screen completes the splash; any other result leaves it
		// open.
		if (requestCode == REQUESTCODE_SPLASH && resultCode == 1) {
			Log.d(TAG, "SplashInitTask-handle finish");
			finish(FINISH_MASK_APPSTARTUP_FINISHED);
		}
	}

	private void initMw() {
		// 开启MagicWindow SDK
		MWConfiguration config = new MWConfiguration(this);
		config.setChannel("").setDebugModel(true).setPageTrackWithFragment(true).setSharePlatform(0);

		MagicWindowSDK.initSDK(config);

	}

	private void mwLinkRegister() {
		// The default handler gets a null key, and each named route gets a callback carrying that
		// same key so execute can dispatch on it.
		MLink.getInstance(this).registerDefault(new MLinkCallbackImpl(null));
		MLink.getInstance(this).register("localeservice", new MLinkCallbackImpl("localeservice"));
		MLink.getInstance(this).register("profier", new MLinkCallbackImpl("profier"));
		MLink.getInstance(this).register("ql", new MLinkCallbackImpl("ql"));
		MLink.getInstance(this).register("article", new MLinkCallbackImpl("article"));
		MLink.getInstance(this).register("vote", new MLinkCallbackImpl("vote"));
	}

	/**
	 * Dispatches a MagicWindow link by its registered key. Screens open on the current top
	 * activity rather than the passed context, and nothing opens when there is no top activity.
	 */
	static class MLinkCallbackImpl implements MLinkCallback {

		private String key;

		public MLinkCallbackImpl(String key) {
			this.key = key;
		}

		@Override
		public void execute(Map<String, String> params, Uri uri, Context context) {
			Activity topActivity = ActivityManager.getInstance().getTopActivity();
			if (StringUtils.equals(key, "localeservice")) {
				if (topActivity != null) {
					String id = params.get("id");
					ServiceDetailInfoActivity.start(topActivity, null, id);
				}
			} else if (StringUtils.equals(key, "profier")) {
				if (topActivity != null) {
					FixNavActivity.start(topActivity, Navigation.NavType.VIPCENTER.ordinal());
				}
			} else if (StringUtils.equals(key, "ql")) {
				if (topActivity != null) {
					// The ql and article routes behave identically, opening the article named by
					// the id parameter.
					new ArticleJumper(topActivity).gotoArticleAction(params.get("id"), false, 1);
				}
			} else if (StringUtils.equals(key, "article")) {
				if (topActivity != null) {
					new ArticleJumper(topActivity).gotoArticleAction(params.get("id"), false, 1);
				}
			} else if (StringUtils.equals(key, "vote")) {
				// For vote, the id parameter holds a URL-encoded address that is decoded before
				// the internal browser opens; a blank id does nothing.
				String url = params.get("id");
				if (StringUtils.isNotBlank(url)) {
					url = URLDecoder.decode(url);
					if (topActivity != null) {
						InternalBrowserFactory.start(topActivity, url, "");
					}
				}
			} else if (StringUtils.isBlank(key)) {

			}
		}
	}
}
