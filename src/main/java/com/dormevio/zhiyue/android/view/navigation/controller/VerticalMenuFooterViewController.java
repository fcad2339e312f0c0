/*
 * Keeps the footer avatar of a vertical menu in step with the current user held by the application
 * model. The constructor looks up the views, registers the badge view and attaches click listeners
 * before calling setFooter, so the avatar button exists before any user data is applied. When the
 * model has no user yet, a VendorQueryTask is started, and its success callback applies the user
 * once one appears. Callers can also refresh the avatar at any time through the IUserInfo method
 * setUserInfo.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.ayncio.VendorQueryTask;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.dormevio.zhiyue.android.view.navigation.utils.IUserInfo;
import com.dormevio.zhiyue.android.view.utils.listener.menu.AvatarListener;
import com.dormevio.zhiyue.android.view.utils.listener.menu.SettingListener;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;

public class VerticalMenuFooterViewController implements IUserInfo {

	private final ZhiyueApplication application;
	private final ImageButton avatar;
	/**
	 * Holds the latest vendor query so that a later reload can cancel it; it is null until
	 * reloadVendor first runs.
	 */
	private VendorQueryTask vendorQueryTask;
	private final ZhiyueScopedImageFetcher imageFetcher;

	public VerticalMenuFooterViewController(ViewGroup footerView,
			ZhiyueApplication application, IMenuAction action,
			ZhiyueScopedImageFetcher imageFetcher) {
		this.application = application;
		this.imageFetcher = imageFetcher;
		vendorQueryTask = null;
		avatar = (ImageButton) footerView
				.findViewById(R.id.user_vertical_avatar);
		// The badge view is only handed to BadgeRegister, which ties it to the user-center badge;
		// this controller keeps no reference to it.
		ImageView getBadgeView = (ImageView) footerView.findViewById(R.id.btn_buble);
		BadgeRegister.registerUserCenterBadgeView(footerView.getContext(), getBadgeView);
		addListener(footerView, action);
		// Runs last because setUserInfo writes to avatar, which must already be assigned by this
		// point.
		setFooter();
	}

	private void setFooter() {
		ZhiyueModel model = application.getZhiyueModel();
		User user = model.getUser();
		if (user != null) {
			setUserInfo();
		} else {
			reloadVendor();
		}
	}

	private void reloadVendor() {
		// The previous query is cancelled before a new one replaces it, so this controller tracks
		// at most one query at a time.
		if (vendorQueryTask != null) {
			vendorQueryTask.cancel(true);
		}
		vendorQueryTask = new VendorQueryTask(application);
		vendorQueryTask.setCallback(new VendorQueryTask.Callback() {
			@Override
			public void success() {
				ZhiyueModel model = application.getZhiyueModel();
				User user = model.getUser();
				// The user is checked again because the query can succeed without setting a user;
				// with none, the avatar is left unchanged.
				if (user != null) {
					setUserInfo();
				}
			}
		});
		VendorQueryTask task = vendorQueryTask;
		Void[] params = new Void[0];
		// An AsyncTask instance is run through NBSAsyncTaskInstrumentation.execute with an empty
		// parameter array; otherwise execute is called on the task directly.
		if (!(task instanceof AsyncTask)) {
			task.execute(params);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) task, params);
		}
	}

	@Override
	public void setUserInfo() {
		ZhiyueModel model = application.getZhiyueModel();
		User user = model.getUser();

		setAvatar(user, avatar, R.drawable.default_avatar_v1);
	}

	private void setAvatar(User user, ImageButton avatarView,
			int useDefaultAvatar) {
		// Falls back to the given drawable for a null user, an anonymous user or a blank avatar
		// URL; for example, an anonymous user who has an avatar URL still gets default_avatar_v1.
		if (user == null || user.isAnonymous()
				|| StringUtils.isBlank(user.getAvatar())) {
			avatarView.setImageResource(useDefaultAvatar);
		} else {
			// Requests the avatar at 50 by 50 through the scoped fetcher, with the button as the
			// target view.
			imageFetcher.loadImage(user.getAvatar(), 50, 50, avatarView);
		}
	}

	private void addListener(ViewGroup footerView, IMenuAction action) {

		footerView.findViewById(R.id.nav_vertical_btn_setting)
				.setOnClickListener(new SettingListener(action));

		avatar.setOnClickListener(new AvatarListener(action, application));
	}
}
