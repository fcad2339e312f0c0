/*
 * Supplies the rows of the sliding navigation menu from a list of ClipMeta entries, building one
 * MenuItemView per row whose item type follows the clip's column type. The adapter keeps its own
 * copy of the list, and resetClipMetas and notifyDataSetChanged refill or recopy it before the
 * list view redraws. The selected index is shared with the click handlers, which update it and
 * tell the MenuView which row is highlighted. Each click dispatches to a MenuAction method chosen
 * by column type, and for some types it closes the menu through the controller.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.personal.UserOtherCount;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.utils.MenuUtil;
import com.dormevio.zhiyue.android.view.widget.MenuItemView;
import com.dormevio.zhiyue.android.view.widget.MenuView;

import java.util.ArrayList;
import java.util.List;

public class MainMenuAdapter extends BaseAdapter {

	Context context;
	MainMenuController controller;
	List<ClipMeta> clipMetaList;
	ZhiyueApplication application;
	MenuAction menuAction;
	MenuView menuView;

	/**
	 * Index into clipMetaList of the highlighted row; it stays 0 when no clip has the id "1001",
	 * and clicks on selectable rows overwrite it.
	 */
	int selected = 0;

	public MainMenuAdapter(Context context, List<ClipMeta> clipMetaList, MenuView menuView, MenuAction menuAction, MainMenuController controller) {
		super();
		this.context = context;
		this.clipMetaList = filter(clipMetaList);
		this.application = (ZhiyueApplication) context.getApplicationContext();
		this.menuView = menuView;
		this.menuAction = menuAction;
		this.controller = controller;

		// 找寻默认选择菜单项
		for (int i = 0; i < clipMetaList.size(); i++) {
			ClipMeta clipMeta = clipMetaList.get(i);
			if (StringUtils.equals(clipMeta.getId(), "1001")) {
				selected = i;
				break;
			}
		}
	}

	/**
	 * Returns a new ArrayList holding the same ClipMeta references, or an empty list for null, so
	 * later clear and addAll calls never touch the caller's list.
	 */
	private List<ClipMeta> filter(List<ClipMeta> clips) {
		if (clips == null)
			return new ArrayList<ClipMeta>(0);

		List<ClipMeta> result = new ArrayList<ClipMeta>(clips);
		return result;
	}

	/**
	 * Does nothing when the adapter has no list; a null argument leaves the menu empty rather than
	 * keeping the old entries.
	 */
	public void resetClipMetas(List<ClipMeta> clipMetaList) {
		if(this.clipMetaList != null){
			this.clipMetaList.clear();
			if (clipMetaList != null) 
				this.clipMetaList.addAll(clipMetaList);
			else
				this.clipMetaList.addAll(new ArrayList<ClipMeta>());
			notifyDataSetChanged();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Recopies the list on every notify, so getCount and getView always read a list owned by
		// this adapter.
		clipMetaList = filter(clipMetaList);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return clipMetaList.size();
	}

	@Override
	public Object getItem(int position) {
		return clipMetaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClipMeta appClip = clipMetaList.get(position);
		ClipMeta.ColumnType columnType = appClip.getColumnType();
		MenuItemView menuView;
		if (convertView == null) {
			convertView = menuView = createView(appClip, columnType);
		}
		// The tag holds the ClipMeta the view was last bound to; indexOf finds its first
		// occurrence in the current list, or -1 if it is no longer there.
		ClipMeta convertClipMeta = (ClipMeta) convertView.getTag();
		ClipMeta.ColumnType convertColumnType = convertClipMeta.getColumnType();
		int convertPosition = clipMetaList.indexOf(convertClipMeta);

		// A recycled view is rebuilt when its clip sits at the selected index, or when its menu
		// item type differs from the one this row needs, because createView fixes the item type
		// when the view is constructed and the else branch only changes text and tag.
		if (convertPosition == selected
				|| MenuUtil.getMenuItemTypeByClip(columnType) != MenuUtil.getMenuItemTypeByClip(convertColumnType)) {
			convertView = menuView = createView(appClip, columnType);
		} else {
			menuView = (MenuItemView) convertView;
			menuView.setTitle(appClip.getName());
			menuView.setDescription(appClip.getDesc());
			menuView.setTag(appClip);
		}
		setData(menuView, appClip, position);
		return convertView;
	}

	private MenuItemView createView(ClipMeta appClip, ClipMeta.ColumnType columnType) {
		MenuItemView menuItem = new MenuItemView(context, MenuUtil.getMenuItemTypeByClip(columnType));
		menuItem.setTag(appClip);
		return menuItem;
	}

	private void registerBadge(MenuItemView menuItem, ClipMeta appClip) {
		BadgeRegister.registerMenuItemBadge(context, menuItem, appClip);
	}

	/**
	 * Registers the badge for this clip, shows the description only when it is not blank, and then
	 * wires the click handler.
	 */
	private void setData(MenuItemView menuItem, ClipMeta appClip, int position) {
		registerBadge(menuItem, appClip);
		menuItem.setTitle(appClip.getName());
		String desc = appClip.getDesc();
		if (StringUtils.isNotBlank(desc)) {
			menuItem.showDesc();
			menuItem.setDescription(desc);
		} else {
			menuItem.hideDesc();
		}
		setClick(menuItem, appClip, position);

	}

	private void setClick(final MenuItemView menuItem, final ClipMeta appClip, final int position) {
		// The row at the selected index is handed to the MenuView again on every bind, so the
		// highlight follows the view actually on screen.
		if (position == selected) {
			menuView.setSelectedMenu(menuItem);
		}
		final ClipMeta.ColumnType columnType = appClip.getColumnType();

		// Rows with no column type and splitter rows get no click listener.
		if (columnType != null && columnType != ClipMeta.ColumnType.splitter) {
			menuItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					application.getZhiyueModel().getAppCountsManager();
					// Contrib, chatting, search and plugin clicks open something without moving
					// the highlight; every other type becomes the new selection.
					if (columnType != ClipMeta.ColumnType.contrib && columnType != ClipMeta.ColumnType.chatting && columnType != ClipMeta.ColumnType.search && columnType != ClipMeta.ColumnType.plugin) {
						menuView.setSelectedMenu(menuItem);
						selected = position;
					}
					switch (appClip.getColumnType()) {
					case contrib:
						menuAction.gotoContriblist(appClip, isRemoteContriblist());
						break;
					case chatting:
						menuAction.gotoChatting(null);
						break;
					case user:
						controller.closeMenu();
						menuAction.gotoMyLike(appClip, true);
						break;
					case feed:
						controller.closeMenu();
						menuAction.gotoUserFeed(appClip, true);
						break;
					case post:
						menuAction.gotoTougao();
						break;
					case order:
						menuAction.gotoPublishOrder();
						break;
					case search:
						menuAction.gotoSearch();
						break;
					case sp:
						menuAction.gotoSp(appClip.getItemId(), appClip.getName());
						break;
					case shareApp:
						menuAction.gotoShareApp(null);
						break;
					// Plugin and any type not listed above land here, which closes the menu and
					// opens the clip.
					default:
						controller.closeMenu();
						menuAction.gotoClip(appClip, true);
						break;
					}
				}

			});
		}
	}

	/**
	 * True only for a signed-in user whose cached app counts report at least one new contribution;
	 * for example, contribNewCount 3 gives true, while an anonymous user or missing counts give
	 * false.
	 */
	private boolean isRemoteContriblist() {
		boolean remote = false;
		if (!application.getZhiyueModel().isUserAnonymous()) {
			AppCounts appCount = application.getZhiyueModel().getAppCountsManager().getAppCounts(application.getZhiyueModel().getUserId());
			if (appCount != null) {
				UserOtherCount ct = new UserOtherCount(appCount.getMpNewCount(), appCount.getContribNewCount());
				if (ct.getContribs() > 0)
					remote = true;
			}
		}
		return remote;
	}
}
