/*
 * Decides whether an incoming PopMeta notice should appear as an in-app popup over the current top
 * activity, and shows it. show() checks the per-user notice switches in UserSettings, then a
 * 24-hour mute flag, then an allowlist of activity classes. If all pass, it shows, refreshes or
 * replaces one shared PopView on the UI thread. toShowDialog separately counts recent pops and,
 * once per user, adds a full-screen PopDialog when pops arrive in a burst. The view, its Handler,
 * a pending delayed re-show and the dialog are static state shared by show() and hide(). A
 * separate listener registry hands PopMeta to callers through dispatchPopListener.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.PopMeta;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.view.activity.SearchResultActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.NavPages;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceSplashActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipMessageCenterActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PopViewManager {
	public static final String POP_NOTICE = "pop_notice";
	/**
	 * The one popup currently on screen, or null; show() reuses it for pops of the same type and
	 * hide() clears it.
	 */
	private static PopView view;
	private static Handler handler;
	/**
	 * Pending delayed re-show posted on handler when a pop of another type replaces the view; kept
	 * so hide() can cancel it.
	 */
	private static DelayRunnable runnable;
	/**
	 * Lazily built burst dialog; its button resets this to null, so the next one is created for
	 * whichever activity is on top then.
	 */
	private static PopDialog popDialog;

	private static List<PopListener> listeners;

	/**
	 * Creates the list lazily and skips a listener already present (by equals), so registering
	 * twice still gives one callback per dispatch.
	 */
	public static void registerPopListener(PopListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<PopListener>();
		}
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Calls the registered listeners in registration order; before any registration it does
	 * nothing.
	 */
	public static void dispatchPopListener(PopMeta popMeta) {
		if (listeners != null) {
			for (PopListener listener : listeners) {
				listener.onHandleMessage(popMeta);
			}
		}
	}


	public static class PopDialog extends Dialog {
		public PopDialog(Context context) {
			super(context, R.style.normal_dialog);
			// -1 is MATCH_PARENT for width and height, so the dialog window fills the screen.
			getWindow().setLayout(-1, -1);
			View root = View.inflate(context, R.layout.dialog_pop_view, null);
			root.findViewById(R.id.bt_dpv).setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View view) {
					VdsAgent.onClick(this, view);
					NBSEventTraceEngine.onClickEventEnter(view, this);
					PopDialog.this.dismiss();
					popDialog = null;
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			setContentView(root);
			setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Deferred re-entry into show(): run() passes only popMeta, so a queued pop goes through every
	 * switch, mute and activity check again when it fires.
	 */
	private static class DelayRunnable implements Runnable {

		private Activity context;
		private String type;
		private String content;
		PopMeta popMeta;


		public DelayRunnable(Activity context, String type, String content) {
			this.context = context;
			this.type = type;
			this.content = content;
		}

		public DelayRunnable(PopMeta popMeta) {
			this.popMeta = popMeta;
		}

		@Override
		public void run() {
			PopViewManager.show(popMeta);
		}
	}


	/**
	 * Builds the activity allowlist once and caches the settings and model that show() reads; it
	 * must run before show() touches userSettings or zhiyueModel.
	 */
	private static void initFilterClassList() {
		if (filterClassList == null) {
			filterClassList = new ArrayList<Class>();
			filterClassList.add(FixNavActivity.class);
			filterClassList.add(VipMessageCenterActivity.class);
			filterClassList.add(MainFrameActivity.class);
			filterClassList.add(ArticleForumActivity.class);
			filterClassList.add(ServiceSplashActivity.class);
			filterClassList.add(SearchResultActivity.class);
			userSettings = ZhiyueApplication.getApplication().getUserSettings();
			zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
		}
	}

	/**
	 * True means the pop may be shown. A missing or finishing activity, or an active 24-hour mute
	 * (isOpen), gives false. Otherwise the first allowlisted class the activity is an instance of
	 * decides. A FixNavActivity match refuses only when its current page is the chatting tab and
	 * the pop is flagged isFromRongyun. Any other match allows the pop, and no match refuses it.
	 */
	private static boolean inFilter(Activity activity, PopMeta popMeta, boolean isOpen) {
		if (activity == null || activity.isFinishing() || isOpen) {
			return false;
		} else {
			// 2.过滤 在Chatting页面
			for (int i = 0; i < filterClassList.size(); i++) {
				Class clazz = filterClassList.get(i);

				if (clazz.isAssignableFrom(activity.getClass())) {
					if (FixNavActivity.class.isAssignableFrom(clazz)) {
						return !(isChattingController((FixNavActivity) activity) && popMeta.isFromRongyun);
					} else
						return true;
				}

			}
			return false;
		}
	}

	/**
	 * Compares the ordinals of the current navigation type and CHATTING; a null NavPages or null
	 * type counts as not chatting.
	 */
	private static  boolean isChattingController(FixNavActivity activity) {
		NavPages navPages = activity.getNavPages();
		if (navPages != null) {
			Navigation.NavType navType = navPages.getCurShowType();
			return navType != null && navType.ordinal() == Navigation.NavType.CHATTING.ordinal();
		}
		return false;
	}

	public static class SimplePopListener implements PopListener {

		public SimplePopListener() {
		}

		public void onHandleMessage(PopMeta popMeta) {

		}
	}

	public interface PopListener {
		void onHandleMessage(PopMeta popMeta);
	}

	/**
	 * Millisecond timestamps of recent pops counted by toShowDialog; between calls it holds at
	 * most four entries.
	 */
	private static LinkedList<Long> linkedList = new LinkedList<>();
	private static ArrayList<Class> filterClassList;
	private static UserSettings userSettings;
	private static ZhiyueModel zhiyueModel;

	public static void show(final PopMeta popMeta) {

		initFilterClassList();
		// Master in-app switch, read for the settings user id with default true; when it is off,
		// nothing is shown.
		boolean cached =  userSettings.getBoolNoticeSetting(userSettings.getUserId(), "appin", Boolean.valueOf(true));
		if (cached) {

			final Activity context = ActivityManager.getInstance().getTopActivity();

			// 3.在弹出推送总开关关闭时,不予推送
			if (!popMeta.isFromRongyun) {
				// Pops not flagged isFromRongyun obey the reply switch, and flagged ones obey the
				// msg switch; either switch being off drops the pop.
				boolean msg = userSettings.getBoolNoticeSetting(zhiyueModel.getUserId(), "reply");
				if (!msg) {
					return;
				}
				;// 4.在聊天推送开关关闭时,不予推送
			} else {
				boolean msg = userSettings.getBoolNoticeSetting(zhiyueModel.getUserId(), "msg");
				if (!msg) {
					return;
				}
			}
			// 对于24小时内已弹出的dialog,不予再次弹出

			boolean noTime;
			// 24hourtag holds a start time in milliseconds as a string. Within 24 hours
			// (86,400,000 ms) of it, the 24hour flag is the mute state. After that, both settings
			// are reset and the pop proceeds. Example: tag 1000 and now 86,401,000 differ by
			// exactly 86,400,000, so the mute is cleared.
			String time = userSettings.getStringNoticeSetting(zhiyueModel.getUserId(), "24hourtag");
			if (TextUtils.isEmpty(time)){
				noTime  = false ;
			}else{
				long current = System.currentTimeMillis();
				if (current - Long.valueOf(time) >= 24 * 60 * 60 * 1000) {
					noTime = false;
					userSettings.setNoticeSetting(zhiyueModel.getUserId(),"24hour",false);
					userSettings.setNoticeSettingString(zhiyueModel.getUserId(),"24hourtag","");

				} else {
					noTime = userSettings.getBoolNoticeSetting(zhiyueModel.getUserId(),"24hour");
				}
			}

			if (inFilter(context, popMeta, noTime)) {
				// Evaluated on the calling thread before posting; a pop retried through
				// DelayRunnable is counted again on its second pass.
				final boolean isShow = toShowDialog(noTime);
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// All view work runs here on the UI thread; the handler is bound to the
						// main looper, so delayed re-shows land there as well.
						if (handler ==null) {
							handler = new Handler(Looper.getMainLooper());
						}

						if (view == null) {
							view = new PopView(handler);
							view.showPopupWindow(context, popMeta);
						} else if (view.isTheSameType(popMeta)) {
							view.showPopupWindow(context, popMeta);
						} else {
							// Different type: the old popup is hidden and the new pop is retried
							// 200 ms later through show(), which then finds view null and builds a
							// fresh PopView.
							view.hidePopupWindow();
							view = null;
							runnable = null;
							runnable = new DelayRunnable(popMeta);
							handler.postDelayed(runnable, 200);
						}


						// The dialog is added over the popup only when toShowDialog reported a
						// burst and the activity is still alive.
						if (isShow && !context.isFinishing()) {
							if (popDialog == null) {
								popDialog = new PopDialog(context);
							}
							popDialog.show();
						}
					}
				});

			}
		}
	}


	/**
	 * Returns true at most once per user: when a fifth pop arrives within 10 minutes (600,000 ms)
	 * of the oldest of the four before it, POP_NOTICE is recorded so later calls skip counting.
	 * Example: pops at 0, 1, 2 and 3 min; a pop at 9 min removes 0, and 9 - 0 <= 10, so true. A
	 * pop at 12 min instead drops 0 and adds 12, leaving 1, 2, 3, 12. Mute or missing settings
	 * give false without recording anything.
	 */
	private static boolean toShowDialog(boolean isOpen) {

		UserSettings userSettings = ZhiyueApplication.getApplication().getUserSettings();
		ZhiyueModel zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
		if (userSettings != null && zhiyueModel != null) {
			if (isOpen) {
				return false;
			}
			long current = System.currentTimeMillis();
			//1. 在第一次弹出推送后,永远不弹出dialog
			boolean hasShow = userSettings.getBoolNoticeSetting(zhiyueModel.getUserId(), POP_NOTICE, Boolean.valueOf(false));
			if (!hasShow) {
				if (linkedList == null) {
					linkedList = new LinkedList<>();
				}
				//2.若超过5个推送,则计算倒数第五个的推送时间,并判定与当前时间的差距
				if (linkedList.size() >= 4) {
					long firstTime = linkedList.removeFirst();
					if (current - firstTime <= 10 * 60 * 1000) {
						linkedList.add(current);
						String userId = zhiyueModel.getUserId();
						userSettings.setNoticeSetting(userId, POP_NOTICE, true);
						return true;
					}
				}
				linkedList.add(current);
			}
		}
		return false;
	}




	/**
	 * Hides the current popup and cancels any pending re-show so a hidden pop does not reappear;
	 * the next show() starts with no view.
	 */
	public static void hide(String type) {
		if (view != null) {
			view.hidePopupWindow();
		}
		// handler is created only inside show(), so it is still null before any popup was
		// shown.
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
		runnable = null;
		view = null;
	}
}
