package com.dormevio.zhiyue.android.view.ayncio;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;

/**
 * Loads the current user with the vendors (SNS accounts) bound to it through the model, and the
 * checks built on it: is the user anonymous, is a vendor bound, is the user blocked.
 */
public class VenderLoader extends AsyncTask<Void, Void, Vendors> {

	public interface Callbak {
		void handle(Vendors vendors);
	}

	/**
	 * Both methods get back the data given to checkAnonymous, untouched.
	 */
	public interface AnonymousCheckCallback {
		void onAnonymous(Object data);

		void onNotAnonymous(Object data);
	}

	/**
	 * For an anonymous user the login screen is opened with the request code this answers.
	 */
	public interface AnonymousCheckCallback2 {
		void onNotAnonymous(Object data);

		int getAnonymousRequestCode(Object data);
	}

	/**
	 * Both methods get back the data given to check, untouched.
	 */
	public interface CheckCallbak {
		void onBinded(Object data);

		void onNotBinded(Object data);
	}

	final ZhiyueModel zhiyueModel;
	final ContentProviderTemplateMethod.ExcuteType excuteType;
	final boolean isNav;
	final boolean isFixNav;
	Callbak callbak;

	public VenderLoader(ZhiyueModel zhiyueModel, ContentProviderTemplateMethod.ExcuteType excuteType,
			boolean isNav, boolean isFixNav) {
		this.zhiyueModel = zhiyueModel;
		this.excuteType = excuteType;
		this.isNav = isNav;
		this.isFixNav = isFixNav;
	}

	public VenderLoader setCallbak(Callbak callbak) {
		this.callbak = callbak;
		return this;
	}

	@Override
	protected Vendors doInBackground(Void... params) {
		// A failed query is ignored. The vendors and user the model already holds are used
		// instead.
		try {
			zhiyueModel.queryUser(excuteType, isNav, isFixNav);
		} catch (Exception e) {
		}
		Vendors vendors = zhiyueModel.getVendors();
		// With no vendors, an empty list carrying the model's user is made, so the callback never
		// gets null from here.
		if (vendors == null) {
			vendors = new Vendors(0);
			vendors.setUser(zhiyueModel.getUser());
		}
		return vendors;
	}

	@Override
	protected void onPostExecute(Vendors vendors) {
		// A cancelled loader never calls back.
		if (callbak != null && !isCancelled()) {
			callbak.handle(vendors);
		}
	}

	/**
	 * A missing vendor list or user counts as anonymous.
	 */
	static boolean isAnonymous(Vendors vendors) {
		User user = vendors == null ? null : vendors.getUser();
		return user == null || user.isAnonymous();
	}

	/**
	 * Loads the user and tells the callback whether it is anonymous (no user counts as anonymous).
	 */
	public static void checkAnonymous(ZhiyueModel zhiyueModel, ContentProviderTemplateMethod.ExcuteType excuteType,
			int retry, final AnonymousCheckCallback callback, final Object data, boolean isNav, boolean isFixNav) {
		new VenderLoader(zhiyueModel, excuteType, isNav, isFixNav).setCallbak(new Callbak() {
			@Override
			public void handle(Vendors vendors) {
				if (isAnonymous(vendors)) {
					callback.onAnonymous(data);
				} else {
					callback.onNotAnonymous(data);
				}
			}
		}).execute();
	}

	/**
	 * Loads the user; when it is anonymous the login screen is opened for a result instead.
	 */
	public static void checkAnonymous(ZhiyueModel zhiyueModel, final Activity activity,
			final AnonymousCheckCallback2 callback, final Object data, boolean isNav, boolean isFixNav) {
		// This form always reads the store first. It has no anonymous branch: the login screen's
		// result comes back to the activity under the request code the callback gives.
		new VenderLoader(zhiyueModel, ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, isNav, isFixNav)
				.setCallbak(new Callbak() {
					@Override
					public void handle(Vendors vendors) {
						if (isAnonymous(vendors)) {
							VipLoginActivity.startForResult(activity, callback.getAnonymousRequestCode(data));
						} else {
							callback.onNotAnonymous(data);
						}
					}
				}).execute();
	}

	/**
	 * Loads the vendors and tells the callback whether the given one is bound.
	 */
	public static void check(ZhiyueModel zhiyueModel, final String vendorId,
			ContentProviderTemplateMethod.ExcuteType excuteType, int retry, final CheckCallbak callback,
			final Object data, boolean isNav, boolean isFixNav) {
		new VenderLoader(zhiyueModel, excuteType, isNav, isFixNav).setCallbak(new Callbak() {
			@Override
			public void handle(Vendors vendors) {
				// An unknown vendor id counts as not bound, the same as an unbound one.
				Vender vender = vendors == null ? null : vendors.getVendor(vendorId);
				if (vender != null && vender.isBinded()) {
					callback.onBinded(data);
				} else {
					callback.onNotBinded(data);
				}
			}
		}).execute();
	}

	/**
	 * True (after telling the user) when the user is blocked from posting.
	 */
	public static boolean checkBlocked(User user, Context context) {
		// A null user is never blocked.
		if (user != null && user.isBlocked()) {
			Notice.notice(context, "您已被禁止发言");
			return true;
		}
		return false;
	}
}
