/*
 * A LinearLayout side menu that inflates in_menu, shows adapter rows and MenuItemView footers in
 * one ListView, and can show a user header, an app header and a footer with settings and new-post
 * buttons. The constructor flags decide which sections stay visible; setUserInfo and the header
 * and footer listener setters do nothing for a section that was turned off. Selection is tracked
 * in currentSelectedView: setSelectedMenu first restores the previous item's look, then marks the
 * new item and restyles its inflated child and title with selected state and padding.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.dormevio.zhiyue.android.view.navigation.MainMenuAdapter;

public class MenuView extends LinearLayout {

	private final Context context;
	private ListView menuList;
	/**
	 * Fixed at construction; later setters check these so hidden sections never receive listeners
	 * or user data.
	 */
	private final boolean needHeader, needFooter;


	public MenuView(Context context, boolean needHeader, boolean needFooter, boolean needAppHeader) {
		super(context);
		this.context = context;
		this.needHeader = needHeader;
		this.needFooter = needFooter;
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.in_menu, this);
		menuList = (ListView) findViewById(R.id.menu_list);

		// With a header, the bubble ImageView is registered to show user-center badges; without
		// one, the whole header is hidden.
		if (needHeader)
			BadgeRegister.registerUserCenterBadgeView(context,
					(ImageView) findViewById(R.id.btn_buble));
		else
			findViewById(R.id.menu_header).setVisibility(View.GONE);

		findViewById(R.id.app_menu_header).setVisibility(needAppHeader ? VISIBLE : GONE);

		if (!needFooter)
			findViewById(R.id.menu_footer).setVisibility(View.GONE);

	}

	public void setMainMenuAdapter(MainMenuAdapter mainMenuAdapter) {
		menuList.setAdapter(mainMenuAdapter);

	}

	/**
	 * The item is added as a footer of menuList; an item that already has a parent is first
	 * detached so that it is not added to two parents.
	 */
	public void addMenuItem(MenuItemView item) {
		// removeFooterView returns true when the item was already a footer of this list, so adding
		// it again moves it to the end of the footers.
		if (!menuList.removeFooterView(item) && item.getParent() instanceof ViewGroup) {
			((ViewGroup) item.getParent()).removeView(item);
		}

		menuList.addFooterView(item);
	}

	private MenuItemView currentSelectedView;

	public void setSelectedMenu(MenuItemView menuItemView) {
		if (currentSelectedView != null)
			recoverSelectedMenu(currentSelectedView);
		menuItemView.setSelected(true);
		currentSelectedView = menuItemView;
		// The item must have been built with a type, so that its inflated layout is the child at
		// index 0.
		View root = menuItemView.getChildAt(0);
		refereshViewState(root, true);
		refereshViewState(((TextView) root.findViewById(R.id.item_title)), true);
		// Converts dip to pixels with rounding: at density 1.5, 25 dip gives (int)(37.5 + 0.5) =
		// 38 px.
		final float scale = getContext().getResources().getDisplayMetrics().density;
		root.setPadding((int) (25 * scale + 0.5f), (int) (10 * scale + 0.5f),
				(int) (6 * scale + 0.5f), (int) (10 * scale + 0.5f));
		invalidate();
	}

	private void recoverSelectedMenu(MenuItemView menuItemView) {
		menuItemView.setSelected(false);
		View root = menuItemView.getChildAt(0);
		refereshViewState(root, false);
		refereshViewState(((TextView) root.findViewById(R.id.item_title)), false);
		final float scale = getContext().getResources().getDisplayMetrics().density;
		// This padding truncates without adding 0.5, so at density 1.5 the left side becomes 37 px
		// rather than the 38 px set on selection.
		root.setPadding((int) (25 * scale), (int) (10 * scale), (int) (6 * scale),
				(int) (10 * scale));
	}

	private boolean isUserAnonymous() {
		return ((ZhiyueApplication) context.getApplicationContext()).getZhiyueModel()
				.isUserAnonymous();
	}

	public void setUserInfo(User user) {
		if (needHeader) {
			ImageView avatar = (ImageView) findViewById(R.id.user_avatar);
			setAvatar(user, avatar, R.drawable.default_avatar_v1);

			TextView name = (TextView) findViewById(R.id.user_name);
			setText(user, name);

		}
	}

	private void setAvatar(User user, ImageView avatar, int imageId) {
		// A null or anonymous user, or one with a blank avatar, gets the given default drawable;
		// only otherwise is the avatar loaded at 50 by 50 through a new scoped fetcher.
		if (user == null || user.isAnonymous() || !StringUtils.isNotBlank(user.getAvatar())) {
			avatar.setImageResource(imageId);
		} else {
			ZhiyueScopedImageFetcher imageFetcher = ((ZhiyueApplication) getContext()
					.getApplicationContext()).createScopedImageFetcher();

			imageFetcher.loadImage(user.getAvatar(), 50, 50, avatar);

		}
	}

	private void setText(User user, TextView name) {
		// Uses the same fallback rule as setAvatar and shows the visitor string.
		if (user == null || user.isAnonymous() || !StringUtils.isNotBlank(user.getName())) {
			name.setText(R.string.visitor);
		} else {
			name.setText(user.getName());
		}
	}

	public void setUserItemClickListener(OnClickListener onClickListener) {
		if (onClickListener != null && needHeader) {
			findViewById(R.id.menu_header).setOnClickListener(onClickListener);
		}
	}

	public void setSettingsClickListener(OnClickListener listener) {
		if (listener != null && needFooter) {
			findViewById(R.id.btn_setting).setOnClickListener(listener);
		}
	}

	private void refereshViewState(View v, boolean isSelect) {
		v.setSelected(isSelect);
		// refreshDrawableState makes selector drawables pick up the new selected state.
		v.refreshDrawableState();
	}

	public void setNewPostClickListener(OnClickListener listener) {
		if (listener != null && needFooter) {
			findViewById(R.id.btn_newpost).setOnClickListener(listener);
		}
	}

	public void setPublishVisible(boolean visible) {
		// Unlike setNewPostClickListener, this does not check needFooter.
		findViewById(R.id.btn_newpost).setVisibility(visible ? VISIBLE : GONE);
	}

}
