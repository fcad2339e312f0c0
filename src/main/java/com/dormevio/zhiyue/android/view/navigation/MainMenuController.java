/*
 * Builds the left sliding menu for an Activity, fills it through MainMenuAdapter and keeps its
 * user header and entries current. The constructor creates the MenuView and an adapter over an
 * empty list, then loadData fills in user and clip entries from the model or from background
 * loaders, and initSlidingMenu attaches the menu. A refresh flag, stored both here and on the
 * application, can be raised by a background task after startup. It is consumed the next time the
 * menu opens, which reloads entries and user info. navigate opens and closes the menu once as a
 * first-use hint.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.ayncio.AppClipsLoader;
import com.dormevio.zhiyue.android.view.ayncio.VendorQueryTask;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.widget.MenuView;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpException;

public class MainMenuController {
	static final String TAG = "MainMenuController";

	private SlidingMenu slidingMenu;
	private MenuAction menuAction;
	private Activity context;

	MainMenuAdapter mainMenuAdapter;
	ZhiyueApplication application;
	ZhiyueModel zhiyueModel;
	private MenuView menuView;
	private AppClipsLoader getMenuItemsTask;
	private VendorQueryTask vendorQueryTask;
	/**
	 * Local half of the refresh flag; it is written from a background thread in delayRefreshMenu
	 * and read on the UI thread when the menu opens.
	 */
	private volatile AtomicBoolean needRefreshMenu = new AtomicBoolean(false);

	/**
	 * Guards the first-time check in navigate so delayed runnables do not interleave the toggle
	 * with setUsed.
	 */
	Object navigateLock = new Object();

	public MainMenuController(Activity context, SlidingMenu slidingMenu, MenuAction menuAction, boolean needHeader, boolean needFooter, boolean needAppHeader) {
		this.context = context;
		this.menuAction = menuAction;
		this.application = (ZhiyueApplication) context.getApplicationContext();
		this.zhiyueModel = ((ZhiyueApplication) context.getApplicationContext()).getZhiyueModel();

		this.slidingMenu = slidingMenu;
		menuView = new MenuView(context, needHeader, needFooter, needAppHeader);
		// The adapter starts empty; loadData, called next, fills it through setDynamicMenuItems
		// and depends on mainMenuAdapter already existing.
		mainMenuAdapter = new MainMenuAdapter(context, new ArrayList<>(0), menuView, menuAction, this);
		menuView.setMainMenuAdapter(mainMenuAdapter);
		loadData();
		initSlidingMenu();
	}

	private void initSlidingMenu() {

		// 配置属性
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow_sliding);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);

		// 绑定到Activity
		slidingMenu.attachToActivity(context, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(menuView);
		slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {

			@Override
			public void onOpen() {
				// Refreshes only when either flag is set, then clears both so the next open does
				// not reload again.
				if (menuView != null && isNeedRefreshMenu()) {
					Log.d(TAG, "isNeedRefreshMenu() = " + isNeedRefreshMenu());
					refreshMenuItem();
					setNeedRefreshMenu(false);
				}
			}
		});
		delayRefreshMenu();
	}

	/**
	 * Returns true only when the menu was showing and has been toggled shut; a hidden menu is left
	 * alone.
	 */
	public boolean closeMenu() {
		boolean closed = false;
		if (slidingMenu != null && slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
			closed = true;
		}
		return closed;
	}

	public void toggleMenu() {
		if (slidingMenu != null) {
			slidingMenu.toggle();
		}
	}

	private void setDynamicMenuItems() {
		Log.d(TAG, "setDynamicMenuItems()");
		// Rebuilds the adapter's list from the model's current app clips; a null result empties
		// the menu.
		mainMenuAdapter.resetClipMetas(zhiyueModel.getAppClips());
	}

	public void refreshMenuItem() {
		setDynamicMenuItems();
		updateUserInfo();
	}

	private boolean isUserAnonymous() {
		return zhiyueModel.isUserAnonymous();
	}

	public void updateUserInfo() {

		// All header listeners are rebound on every call, and the user is read fresh each time.
		final User user = zhiyueModel.getUser();

		menuView.setUserInfo(user);
		menuView.setUserItemClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Anonymity is checked at click time, so a user who signed in after binding goes
				// to the VIP info screen.
				if (isUserAnonymous()) {
					menuAction.gotoLogin();
				} else {
					menuAction.gotoShowVipInfo(null);
				}
			}
		});
		menuView.setSettingsClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuAction.gotoSetting();
			}
		});

		menuView.setNewPostClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuAction.gotoPublish();
			}
		});

		// The publish button shows only for a signed-in admin; a null user hides it.
		menuView.setPublishVisible(user != null && !user.isAnonymous() && user.isAdmin());
	}

	private void loadData() {
		updateUserInfo();
		// With no user in the model, VendorQueryTask runs, and the header is redrawn only if a
		// user is present once it succeeds.
		if (zhiyueModel.getUser() == null) {
			vendorQueryTask = new VendorQueryTask(context);
			vendorQueryTask.setCallback(new VendorQueryTask.Callback() {

				@Override
				public void success() {
					if (zhiyueModel.getUser() != null)
						updateUserInfo();
				}

			});
			vendorQueryTask.execute();
		}
		// Cached clips are shown right away; otherwise any earlier loader is cancelled and a new
		// one reads local data first.
		if (zhiyueModel.getAppClips() != null) {
			setDynamicMenuItems();
		} else {
			// init menu
			if (getMenuItemsTask != null) {
				getMenuItemsTask.cancel(true);
			}
			getMenuItemsTask = new AppClipsLoader(zhiyueModel, ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, application.isNav(), application.isFixNav(), false).setCallback(new AppClipsLoader.Callback() {
				@Override
				public void handle(Exception e, ClipMetaList items) {
					// On success the adapter is refilled from the model rather than from items.
					// NetworkUnusableException and HttpException show the network notice, other
					// errors show the generic failure notice, and both are traced. A null result
					// with no error changes nothing.
					if (e == null && items != null) {
						setDynamicMenuItems();
					} else if (e != null) {
						if (e instanceof NetworkUnusableException || e instanceof HttpException) {
							// toast: network unusable
							ZhiyueEventTrace.startException(context, "Menu getAppClips - " + e.getMessage());
							Notice.notifyNetWorkUnusable(context);
						} else {
							// toast: failed to get appclips tips
							ZhiyueEventTrace.startException(context, "Menu getAppClips - " + e.getMessage());
							Notice.notifyGetAppclipsFailed(context);
						}
					}
				}
			});
			getMenuItemsTask.execute();
		}

	}

	private void delayRefreshMenu() {
		// A retry is scheduled only when startup has not yet succeeded: one second later, a
		// background task requests app counts for a signed-in user and raises the refresh flag if
		// startup had succeeded when it was checked just before that request.
		boolean isAppStartupSuccess = application.isAppStartupSuccess();
		if (!isAppStartupSuccess) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							if (isUserAnonymous()) {
								return null;
							} else {
								boolean startupSuccess = application.isAppStartupSuccess();
								zhiyueModel.requestUserAppCounts(false, true);
								if (startupSuccess) {
									setNeedRefreshMenu(true);
								}
								return null;
							}
						}
					}.execute();
				}
			}, 1000);
		}
	}

	final void setNeedRefreshMenu(boolean need) {
		Log.d(TAG, "setNeedRefreshMenu = " + need);
		needRefreshMenu.set(need);
		application.setNeedRefreshMainMenu(need);
	}

	public boolean isNeedRefreshMenu() {
		Log.d(TAG, "needRefreshMenu.get() = " + needRefreshMenu.get());
		Log.d(TAG, "application.needRefreshMainMenu() = " + application.needRefreshMainMenu());
		// Either flag is enough; setNeedRefreshMenu keeps both in step.
		return needRefreshMenu.get() || application.needRefreshMainMenu();
	}

	/**
	 * Acts only on first use: after delay seconds the menu opens, it closes duration seconds
	 * later, and the app is marked used; for example, navigate(2, 3) opens it at 2 s and closes it
	 * at 5 s.
	 */
	public void navigate(int delay, final int duration) {
		if (application.isFirstTime()) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					synchronized (navigateLock) {
						// Checked again inside the lock because the first-time state may have
						// changed during the delay.
						if (application.isFirstTime()) {
							toggleMenu();
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									closeMenu();
								}
							}, duration * 1000);
							application.setUsed();
						}
					}
				}
			}, delay * 1000);
		}
	}
}
