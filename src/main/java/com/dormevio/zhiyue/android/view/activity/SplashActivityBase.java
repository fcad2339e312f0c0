/*
 * Drives a splash screen that waits for app start-up, checks whether stored user data allows going
 * straight to the main screen, and otherwise runs subclass init, an optional timed ad and an
 * optional VIP login before entering main. onCreate shows a welcome background decoded off the UI
 * thread. It then runs initBA either at once or, if start-up has not finished, from the
 * main-thread handler once AppInitRegisterManager reports the end. Child activities report back
 * through onActivityResult, which ORs bits into finishMask, and finish(int) calls enterMainImpl
 * once the required bits are present. downloadSplash stores the ad for a later launch, and that
 * stored name decides whether showAd runs and how many bits finish(int) needs.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.AppResource;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.api.provider.LoggerProvider;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.AppInitRegisterManager;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageResizer;
import com.dormevio.zhiyue.android.utils.bitmap.ImageUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.SplashActivityFactory;
import com.dormevio.zhiyue.android.view.activity.region.PortalRegionListActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.ayncio.VendorQueryTask;
import com.dormevio.zhiyue.android.view.ayncio.VipLogout;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public abstract class SplashActivityBase extends Activity {

	/**
	 * Start of the timing window, set at the top of initBA; time() logs the milliseconds elapsed
	 * since this value.
	 */
	protected long time;
	protected static final String RUNNED_INSET = "RUNNED_INSET";
	protected static final String WARTING_RESULT = "WARTING_RESULT";
	protected static final int REQUEST_CODE_LOGIN = 1;
	protected static final int REQUEST_CODE_AD = 2;
	protected static final int REQUEST_CODE_REGION = 3;

	private static final String TAG = "SplashActivityBase";
	private static final String TAG1 = "ZhiyueApplication1";
	protected ZhiyueApplication application;
	protected View loginButton;
	protected Bitmap backGround = null;
	/**
	 * The masks combine by OR into finishMask. DIRECT is 3, the union of bit 1 (start-up or login
	 * finished) and bit 2 (ad finished), so passing it alone satisfies the strictest check in
	 * finish(int).
	 */
	protected int FINISH_MASK_FINISH_DIRECT = 0x000000003;
	public int FINISH_MASK_APPSTARTUP_TIMEOUT = 0x000000001;
	protected int FINISH_MASK_APPSTARTUP_FINISHED = 0x000000001;
	protected int FINISH_MASK_LOGIN_FINISHED = 0x000000001;
	protected int FINISH_MASK_SHOWAD_FINISHED = 0x000000002;
	private AppInitRegisterManager.AppInitImp appInitImp;
	/**
	 * Bits collected so far; nothing in this class clears them, so bits from earlier calls keep
	 * counting.
	 */
	int finishMask = 0;

	protected void time(String log) {
		long tt = SystemClock.uptimeMillis() - time;
		Log.e(TAG1, log + tt);
	}

	/**
	 * True by default, so enterMainImpl skips runInset unless a subclass sets this to false.
	 */
	protected boolean runnedInset = true;
	/**
	 * While true, enterMainImpl returns without starting or finishing anything; the region result
	 * clears it before entering again.
	 */
	protected boolean waitResult = false;
	protected abstract boolean isSubMain();

	/**
	 * Hook that enterMainImpl runs at most once, when runnedInset is false; the returned value is
	 * ignored there.
	 */
	protected boolean runInset() {
		return false;
	}
	
	protected void enterMainImpl() {
		time("ZhiyueApplication1 enterMainImpl ");
		// The flag is set before the call, so a second entry does not run the hook again.
		if (!runnedInset) {
			runnedInset = true;
			runInset();
		}

		if (waitResult) {
			return;
		}
		// Main is started only while this activity is still registered with ActivityManager, and
		// the same call removes it. A later entry then only finishes the splash and does not start
		// main a second time.
		if (ActivityManager.getInstance().containAndRemove(this)) {
		time(" enter splash time is ");
		String noticeJson = getNoticeJson();

		String draft=getDraft();
		String noticeTag=getNoticeTag();
		// The notice JSON, notice tag, draft and launch URI are passed on so main can open the
		// content the splash was launched with.
		MainActivityFactory.supperStart(getActivity(), application,
				(noticeJson == null) ? null : noticeJson,
				(noticeTag == null) ? null : noticeTag,
				(draft == null) ? null : draft,
				getIntent().getData());
		finish();
		// 指定splash退出跳转动画
		getActivity().overridePendingTransition(R.anim.fade_in,
				R.anim.fade_out);
		}else {
			finish();
		}
	}

	/**
	 * Adds the given bits and decides whether main may be entered. With a stored splash name, main
	 * needs the mask to be exactly 3. For example, finish(1) after login gives 1 and waits, and a
	 * later finish(2) from the ad gives 3 and enters. With no stored splash, any call enters at
	 * once, because no ad will report bit 2.
	 */
	public void finish(int finishmask) {
		finishMask |= finishmask;
		String splash = application.getAppContext().getUserSettings()
				.getStoredSplashName();
		if (StringUtils.isNotBlank(splash)) {
			if (finishMask == FINISH_MASK_FINISH_DIRECT) {
				enterMainImpl();
			}
		}
		else if (StringUtils.isBlank(splash)){
			enterMainImpl();
		}
	}


	/**
	 * Reads the platform's internal status_bar_height dimension by reflection. On any failure it
	 * falls back to ceil(25 × density), e.g. density 1.5 gives ceil(37.5) = 38 pixels.
	 */
	public int getStatBarHeight(float density) {
		int statusBarHeight=0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
			statusBarHeight=(int) Math.ceil(25 * density);
		}
		return statusBarHeight;
	};

	/**
	 * Runs on the thread that created the activity, so views are touched only from here. Message 1
	 * applies the background decoded by setBackGround, and message 2 comes from the start-up
	 * callback and runs initBA.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ImageView bg = (ImageView) findViewById(R.id.bg);
				if(backGround!=null){
				DisplayMetrics dm = getResources().getDisplayMetrics();
				int screenHeight = dm.heightPixels;
				screenHeight = SystemManagers
						.fixScreenHeightPixel(
								SplashActivityBase.this,
								screenHeight);
				int k=getStatBarHeight(dm.density);
				// The available height is the corrected screen height minus the status bar, e.g.
				// 1920 − 50 = 1870; the crop layout fits the bitmap to the screen width and this
				// height.
				int height =  screenHeight-k;
				int width = dm.widthPixels;
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				ImageUtils.setLayoutParamsForCropHead(lp, width,
						height, backGround);
				bg.setLayoutParams(lp);
				bg.setImageDrawable(new BitmapDrawable(backGround));
				}else {
				// No decoded bitmap, so the bundled drawable is shown instead.
				bg.setImageResource(R.drawable.bg_welcome);
				}
				break;
			case 2:
				// Unregistering first stops further start-up callbacks from reaching this activity
				// before initBA runs.
				AppInitRegisterManager.getInstance().unRegister(appInitImp);
				initBA();
				break;
			}
		};
	};

	/**
	 * Decodes the welcome image from assets on a worker thread so onCreate is not blocked, then
	 * posts message 1 to apply it on the UI thread.
	 */
	protected void setBackGround() {
		new Thread() {
			public void run() {
				super.run();
				// An earlier bitmap is recycled before being replaced, so repeated calls do not
				// hold two decoded copies.
				if (backGround != null&&!backGround.isRecycled()) {
					backGround.recycle();
				}
				// If opening or decoding throws, the error is swallowed; on the first call
				// backGround stays null and message 1 uses the drawable fallback.
				InputStream is = null;
				try {
					is = getAssets().open("raw/bg_welcome");
					backGround = ImageResizer
							.decodeStream(is);
				} catch (Exception e) {
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
						}
					}
				}

				// Posted whether or not decoding worked; the handler chooses between the bitmap
				// and the fallback.
				handler.sendEmptyMessage(1);
			};
		}.start();
	}

	protected void asyncResDownload() {
		downloadSplash();
	}

	/**
	 * Caches the server's splash ad for a later launch; the ad shown now comes from values stored
	 * earlier.
	 */
	protected void downloadSplash() {
		AppResource appResource = application.getZhiyueModel()
				.getAppResource();
		if (appResource == null) {
			return;
		}

		String splash = appResource.getSplash();
		// With no ad configured, a blank name is stored, which turns off showAd and makes
		// finish(int) enter main on its first call; 640, 1136 and 4 are stored as width, height
		// and time.
		if (StringUtils.isBlank(splash)) {
			application.getAppContext().getUserSettings()
					.setSplashStoreInfo("", 640, 1136, 4);
			return;
		}

		// The request size is derived from the server's ad width and height and the current screen
		// width.
		ImageUtils.ImageDrawInfo info = ImageUtils.fixWidthOptimizeDrawInfoForStart(
				appResource.getSplashWidth(),
				appResource.getSplashHeight(), application.getSystemManager()
						.getDisplayMetrics().widthPixels);
		String url = ZhiyueUrl.genImageUrl0(splash, info.imageWidth,
				info.imageHeight);
		ImageSize imageSize = new ImageSize(appResource.getSplashWidth(),
				appResource.getSplashHeight());
		// Settings are written only in onLoadingComplete, so a failed or cancelled download leaves
		// the previously stored ad in place.
		ImageLoaderZhiyue.getInstance().loadImage(url, imageSize,
				null, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						application
								.getAppContext()
								.getUserSettings()
								.setSplashStoreInfo(appResource.getSplash(),
										appResource.getSplashWidth(),
										appResource.getSplashHeight(),
										appResource.getSplashTime());
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_CODE_LOGIN:
			// Login result 1 sets bit 1, result 2 runs the subclass entry check again, and any
			// other code is ignored.
			switch (resultCode) {
			case 1:
				finish(FINISH_MASK_LOGIN_FINISHED);
				break;
			case 2:
				tryEnter();
                break;
            default:
                break;
            }
			break;
		case REQUEST_CODE_AD:
			// The ad reports here when it closes, whether by its timer or early, and sets bit 2.
			finish(FINISH_MASK_SHOWAD_FINISHED);
			break;
		case REQUEST_CODE_REGION:
			// Cleared before enterMainImpl, which would otherwise return early. If no region comes
			// back, the splash keeps waiting.
			waitResult = false;
			if (data != null) {
				PortalRegion portalRegion = PortalRegionListActivity
						.getPortalRegionForResult(data);
				if (portalRegion != null) {
					if (application.getZhiyueModel().getUser() != null) {
						application.getZhiyueModel().getUser()
								.setRegion(portalRegion);
					}
					enterMainImpl();
				}
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return onKeyDownImpl(keyCode, event);
	}
	
	public abstract boolean onKeyDownImpl(int keyCode, KeyEvent event);

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(RUNNED_INSET, runnedInset);
		outState.putBoolean(WARTING_RESULT, waitResult);
	}

	protected void onCreate(Bundle savedInstanceState) {
		AppStatusManager.getInstance().setAppStatus(2);
		super.onCreate(savedInstanceState);
		// A subclass that has already finished itself (SquareSplashActivity without an app id)
		// sets up nothing.
		if (isFinishing()) {
			return;
		}
		application = (ZhiyueApplication) getApplication();
		// Registering here is what lets enterMainImpl's containAndRemove find this activity later.
		ActivityManager.getInstance().add(this);
		ActivityManager.getInstance().reset();
		setContentView(R.layout.splash);
		this.loginButton = findViewById(R.id.btn_login);
		setBackGround();
		// When the start-up count is below 1, initBA waits for AppInitRegisterManager's end
		// callback, which reaches the UI thread as message 2; otherwise it runs now.
		if (ZhiyueApplication.getApplication().atomicCount.get() < 1) {
			appInitImp=new AppInitRegisterManager.AppInitImp() {
				@Override
				public void doEnd() {
					handler.sendEmptyMessage(2);
					ZhiyueEventTrace.splashDoEnd(application);
				}
			};
			AppInitRegisterManager.getInstance().register(appInitImp);
		}else{
			initBA();
		}
	}


	/**
	 * Reports push-click statistics only when the launching intent carries click_push set to true;
	 * the id and type default to 0 when absent.
	 */
	public void clickNotice() {
		 Intent intent = getIntent();
		 if (intent != null) {
		 boolean isClick = intent.getBooleanExtra("click_push", false);
		 if(isClick){
		 long aid = intent.getLongExtra("click_push_aid", 0);
		 int type = intent.getIntExtra("click_push_type", 0);
		 StatisticalUtil.collectPushArticle(type + "", "2", aid+"", ZhiyueApplication.instance.getPushType()); 
		 ZhiyueApplication.instance.getDataStatistic().setCurrentPush("push_",
		 aid+"");
		 }
		 }
	}

	private void initBA() {
		time = SystemClock.uptimeMillis();
		String noticeJson = getNoticeJson();

		// A launch with neither draft nor notice only logs the app start and takes the full path
		// below.
		if (!StringUtils.isNotBlank(getDraft())
				&& !StringUtils.isNotBlank(noticeJson)) {
			application.getZhiyueModel().log(LoggerProvider.Type.app,
					LoggerProvider.Action.start, null, null, null);
		} else {
			// With a notice or draft, the fast path is used when the local user, user id and app
			// clips are all present; any exception drops to the full path.
			try {
				boolean isNeedInit = false;
				ZhiyueModel zhiyueModel = application.getZhiyueModel();
				zhiyueModel.queryUser(ContentProviderTemplateMethod.ExcuteType.LOCAL, application.isNav(),
						application.isFixNav());
				if (zhiyueModel.getUser() == null
						|| zhiyueModel.getUserId() == null) {
					isNeedInit = true;
				} else if (zhiyueModel.getAppClips() == null) {
					zhiyueModel.queryAppClips(ContentProviderTemplateMethod.ExcuteType.LOCAL,
							application.isNav(), application.isFixNav());
					if (zhiyueModel.getAppClips() == null) {
						isNeedInit = true;
					}
				}

				if (!isNeedInit) {
					NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					String noticeType = getNoticeType();
					int noticeId = getNoticeId();

					// Order, shop and group-product notices with a nonzero id cancel only their
					// own notification; every other case cancels all notifications and clears the
					// notice history.
					if ((!StringUtils.equals(noticeType, NoticeType.ORDER.toString())
							&& !StringUtils.equals(noticeType, NoticeType.SHOPER.toString())
							&& !StringUtils.equals(noticeType, NoticeType.GROUP_PRODUCT_NOTICE.toString()))
							|| noticeId == 0) {
						notificationManager.cancelAll();
						application.getNoticeServiceImpl().clearHistory();
					} else {
						notificationManager.cancel(noticeId);
					}
					clickNotice();
					normalInit();
					// Mask 3 satisfies finish(int) even when a splash is stored, so the ad is
					// skipped and main starts at once.
					finish(FINISH_MASK_FINISH_DIRECT);
					if (StringUtils.isNotBlank(noticeJson)) {
						PushVO pushVO = JsonParser.getValueEx(noticeJson,
								PushVO.class);
						(new UserClickCommiter(application)).commitMessageNofity("noticeClick", noticeJson, UserClickCommiter.MessageProcessResult.NOTIFICATION_CLICKED);
					}

					return;
				}

			} catch (Exception e) {
			}
		}
		
		// Full path: the subclass hooks run, then the ad if one is stored.
		normalInit();
		init();
		showAd();
	}

	/**
	 * The ad starts one second later through a new handler; its result returns with
	 * REQUEST_CODE_AD and sets bit 2.
	 */
	protected void showAd() {
		final String splash = application.getAppContext()
				.getUserSettings().getStoredSplashName();

		if (StringUtils.isNotBlank(splash)) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					SplashAdActivity.startForResult(getActivity(), splash,
							getNoticeJson(),getNoticeTag(),getDraft(),
							REQUEST_CODE_AD, getIntent().getData());
				}
			}, 1000);

		}
	}

	protected String getNoticeTag() {
		return SplashActivityFactory.getNoticeType(getIntent());
	}

	protected String getNoticeJson() {
		return SplashActivityFactory.getNoticeJson(getIntent());
	}

	protected String getNoticeType() {
		return SplashActivityFactory.getNoticeType(getIntent());
	}

	protected int getNoticeId() {
		return SplashActivityFactory.getNoticeId(getIntent());
	}

	protected String getDraft() {
		return SplashActivityFactory.getDraft(getIntent());
	}

	protected void normalInit() {
	}

	protected void init() {
	}

	/**
	 * Non-VIP apps and logged-in VIP users go straight to tryEnter. Otherwise a vendor query runs
	 * first; if it still yields no user, a login button replaces the watermark and opens
	 * VipLoginActivity, whose result returns under REQUEST_CODE_LOGIN.
	 */
	protected void checkVipLogic() {
		if (application.isVipSystem()) {
			Log.d(TAG, "vip system");
			if (application.getZhiyueModel().getUser() != null) {
				Log.d(TAG, "vip system is logged in");
				tryEnter();
			} else {
				VendorQueryTask task = new VendorQueryTask(SplashActivityBase.this);
				task.setCallback(new VendorQueryTask.Callback() {
					@Override
					public void success() {
						Log.d(TAG, "VendorQueryTask callbacked");

						if (application.getZhiyueModel().getUser() != null) {
							Log.d(TAG, "vip system is logged in");
							tryEnter();
						} else {
							Log.d(TAG, "vip system not a vip");
							// VipLogout runs only on the app's first use; the login button is
							// shown in both cases.
							if (application.isFirstTime()) {
								Log.d(TAG, "vip system first time used");
								VipLogout vipLogout = new VipLogout(getActivity());
                                if ((vipLogout instanceof AsyncTask)) {
                                    Void[] voids = new Void[0];
                                    NBSAsyncTaskInstrumentation.execute(vipLogout, voids);
                                } else {
                                    vipLogout.execute();
                                }
							} else {
								Log.d(TAG, "vip system, not the first time used");
							}

							loginButton.setVisibility(View.VISIBLE);
							findViewById(R.id.watermark).setVisibility(View.GONE);
							loginButton.setOnClickListener(new View.OnClickListener() {
								@Override
								@Instrumented
								public void onClick(View v) {
									VdsAgent.onClick(this, v);
									NBSEventTraceEngine.onClickEventEnter(v, this);
									VipLoginActivity.startForResult(getActivity(), REQUEST_CODE_LOGIN);
									NBSEventTraceEngine.onClickEventExit();
								}
									
							});
						}					}
				});
				// An AsyncTask is started through the NBS instrumentation wrapper with no
				// arguments; anything else is executed directly.
				if ((task instanceof AsyncTask)) {
					Void[] voids = new Void[0];
					NBSAsyncTaskInstrumentation.execute(task, voids);
				} else {
					task.execute();
				}
			}
		} else {
			tryEnter();
			Log.d(TAG, "not a vip system");
		}
	}

	protected abstract void setDelayFinishSplash();

	protected abstract void tryEnter();


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap is recycled and dropped here, so a late message 1 sees null and falls back to
		// the drawable.
		if (backGround != null&&!backGround.isRecycled()) {
			backGround.recycle();
			backGround = null;
		}
		Log.e(TAG1, " splash destory");
		// Stops start-up callbacks from reaching a destroyed activity; appInitImp is still null
		// when initBA ran directly in onCreate.
		AppInitRegisterManager.getInstance().unRegister(appInitImp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	protected void initWatermark() {
		if (application.needWaterMark()) {
			findViewById(R.id.watermark).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.watermark).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Gives anonymous listeners and runnables access to this activity.
	 */
	public Activity getActivity() {
		return this;
	}

}
