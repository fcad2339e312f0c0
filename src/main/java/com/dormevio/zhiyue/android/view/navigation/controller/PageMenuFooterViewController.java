/*
 * Drives the navigation footer, which shows the current and total page numbers of the app's clip
 * grid, the user's avatar and, for admins, the publish button. The constructor wires the footer's
 * buttons through an inner view holder. setFooter then fills the page count from the model's clips
 * and fills the user section, falling back to an asynchronous vendor query when no user is loaded
 * yet. The shown page number is written to and read back from a Bundle under CURRENT_NUM, and the
 * total is recomputed whenever the clip data set changes.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.ayncio.VendorQueryTask;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.dormevio.zhiyue.android.view.navigation.utils.IDataSetChanger;
import com.dormevio.zhiyue.android.view.navigation.utils.IUserInfo;
import com.dormevio.zhiyue.android.view.utils.listener.menu.AvatarListener;
import com.dormevio.zhiyue.android.view.utils.listener.menu.PublishListener;
import com.dormevio.zhiyue.android.view.utils.listener.menu.SearchListener;
import com.dormevio.zhiyue.android.view.utils.listener.menu.SettingListener;

public class PageMenuFooterViewController implements SetCurrentPage,
		IUserInfo, IDataSetChanger {
	/**
	 * Inner holder for the footer's widgets; every other method reads or writes the footer through
	 * it.
	 */
	private final GridMenuFooterView footerView;
	private final ZhiyueModel zhiyueModel;
	/**
	 * Paging helper kept across calls; setAppClipsPage refreshes its clips and then reads its page
	 * count for the total label.
	 */
	private final ClipMetaPage appClips;
	private final IMenuAction menuAction;
	private final ZhiyueScopedImageFetcher imageFetcher;
	private final ZhiyueApplication application;
	/**
	 * Most recent vendor query; reloadVendor cancels the previous one before replacing it.
	 */
	private VendorQueryTask vendorQueryTask;
	static final String CURRENT_NUM = "CURRENT_NUM";

	public PageMenuFooterViewController(ViewGroup footer,
			ZhiyueApplication application, IMenuAction menuAction,
			ZhiyueScopedImageFetcher imageFetcher) {
		this.application = application;
		this.zhiyueModel = application.getZhiyueModel();
		// Created with no clips and a count of 6; clips are supplied later by setAppClipsPage.
		this.appClips = new ClipMetaPage(null, 6);
		this.menuAction = menuAction;
		this.imageFetcher = imageFetcher;
		this.vendorQueryTask = null;
		// The view holder must exist before setFooter runs, because setFooter writes through it.
		this.footerView = new GridMenuFooterView(footer);
		BadgeRegister.registerUserCenterBadgeView(footer.getContext(),
				(ImageView) footer.findViewById(R.id.btn_buble));
		// Initial state shows page 1.
		setFooter(1);
	}

	public void setCurrentPage(int currentItem) {
		footerView.setCurrentNum(currentItem);
	}

	public void resetCurrentPage(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// A missing key reads as 0, and 0 is then shown as the page number.
			int currentItem = savedInstanceState.getInt(CURRENT_NUM, 0);
			this.setCurrentPage(currentItem);
		}
	}

	/**
	 * Saves the number currently on the label, which getCurrentNum parses back and reports as 1 if
	 * the text is not an integer.
	 */
	public void onSaveInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			savedInstanceState.putInt(CURRENT_NUM,
					footerView.getCurrentNum());
		}
	}

	@Override
	public void setUserInfo() {
		// The avatar falls back to the default drawable for a null user, an anonymous user or a
		// blank avatar path.
		ImageButton userAvatar = footerView.getAvatar();
		User user = zhiyueModel.getUser();
		footerView.showSearch();
		setAvatar(user, userAvatar, R.drawable.default_avatar_v1);
		// Publish is shown only to a non-anonymous admin; a null user hides it.
		boolean publishVisible = user != null && !user.isAnonymous()
				&& user.isAdmin();
		footerView.setPublishVisible(publishVisible);
	}

	private void setFooter(int currentItem) {
		ClipMetaList appClips = zhiyueModel.getAppClips();
		// Without clips the page labels are left as they are.
		if (appClips != null) {
			setAppClipsPage(currentItem);
		}
		User user = zhiyueModel.getUser();
		// With no user yet, the user section is filled only after the vendor query reports
		// success.
		if (user != null) {
			setUserInfo();
		} else {
			reloadVendor();
		}
	}

	private void reloadVendor() {
		// Any earlier query is cancelled, so only the newest task is held in the field.
		if (vendorQueryTask != null)
			vendorQueryTask.cancel(true);
		vendorQueryTask = new VendorQueryTask(application);
		vendorQueryTask.setCallback(new VendorQueryTask.Callback() {
			@Override
			public void success() {
				// The query can succeed without a user becoming available, so the user is checked
				// again before filling the footer.
				if (zhiyueModel.getUser() != null)
					setUserInfo();
			}
		});
		vendorQueryTask.execute();
	}

	@Override
	public void onDataSetChanged(ClipMetaList clips) {
		// Any change to the clips resets the display to page 1.
		setAppClipsPage(1);
	}

	public void setAppClipsPage(int currentPage) {
		ClipMetaList appClips = zhiyueModel.getAppClips();
		// The paging helper must be updated before it is asked for the page count.
		this.appClips.setAppClips(appClips);
		footerView.setCurrentNum(currentPage);
		footerView.setTotalNum(this.appClips.getPageCount());
	}

	private void setAvatar(User user, ImageButton userAvatar,
			int defaultAvatarResId) {
		if (user == null || user.isAnonymous()
				|| !StringUtils.isNotBlank(user.getAvatar())) {
			userAvatar.setImageResource(defaultAvatarResId);
		} else {
			// The avatar is loaded at 50 by 50 into the button.
			imageFetcher.loadImage(user.getAvatar(), 50, 50, userAvatar);
		}
	}

	private class GridMenuFooterView {
		private final ImageButton search;
		private final ImageButton setting;
		private final ImageButton avatar;
		private final ImageButton publish;

		private final TextView currentNum;
		private final TextView totalNum;

		public GridMenuFooterView(ViewGroup footer) {
			search = (ImageButton) footer.findViewById(R.id.nav_btn_search);
			setting = (ImageButton) footer.findViewById(R.id.nav_btn_setting);
			avatar = (ImageButton) footer.findViewById(R.id.user_avatar);
			publish = (ImageButton) footer.findViewById(R.id.nav_btn_publish);
			currentNum = (TextView) footer.findViewById(R.id.nav_page_current);
			totalNum = (TextView) footer.findViewById(R.id.nav_page_total);

			setting.setOnClickListener(new SettingListener(menuAction));
			search.setOnClickListener(new SearchListener(menuAction));
			avatar.setOnClickListener(new AvatarListener(menuAction, application));
			publish.setOnClickListener(new PublishListener(menuAction));

			BadgeRegister.registerUserCenterBadgeView(footer.getContext(),
					(ImageView) footer.findViewById(R.id.btn_buble));
		}

		public void setPublishVisible(boolean visible) {
			publish.setVisibility(visible ? View.VISIBLE : View.GONE);
		}

		public void showSearch() {
			search.setVisibility(View.VISIBLE);
		}

		public void setCurrentNum(int num) {
			currentNum.setText(num + "");
		}

		public int getCurrentNum() {
			// Defaults to 1 when the label text is not an integer, for example when it is empty.
			int res = 1;
			try {
				res = Integer.valueOf(currentNum.getText().toString());
			} catch (Exception e) {
			}
			return res;
		}

		public void setTotalNum(int num) {
			totalNum.setText(num + "");
		}

		public ImageButton getAvatar() {
			return this.avatar;
		}

	}

}
