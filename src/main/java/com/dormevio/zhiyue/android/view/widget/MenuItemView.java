/*
 * A RelativeLayout menu entry that inflates a layout into itself, chosen by the item type given to
 * the two-argument constructor, and then lets callers fill or hide its title and description text
 * views. Types with an entry in menuTypeMap get that layout, and all others use the default
 * list-item layout. The selected flag and the tag are kept in plain fields rather than in View's
 * own state, so isSelected reports only what setSelected stored.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.HashMap;

public class MenuItemView extends RelativeLayout {

	public static enum MenuItemType {
		MENU_HOME,
		MENU_SEP,
		MENU_CHAT,
		MENU_DISCUSS,
		MENU_POSTNEW,
		MENU_LIKE,
		PRIVATED,
		SEARCH,
		MENU_ITEM,
		MENU_ORDER;

	}

	/**
	 * Maps a type to a layout resource; only MENU_SEP is registered, so every other type falls
	 * through to defaultMenuItemId in inflate.
	 */
	static HashMap<MenuItemType, Integer> menuTypeMap = new HashMap<MenuItemType, Integer>();
	static int defaultMenuItemId = R.layout.in_menu_list_item;
	static int seprateMenuItemId = R.layout.in_menu_list_item_fixed;

	static {
		menuTypeMap.put(MenuItemType.MENU_SEP, seprateMenuItemId);
	}

	private MenuItemType type = MenuItemType.MENU_ITEM;

	/**
	 * This constructor inflates no layout, so the title and description lookups find nothing and
	 * those setters do nothing.
	 */
	public MenuItemView(Context context) {
		super(context);
	}

@Override
	public void setTag(Object tag) {
		// The tag lives in this field instead of View's own tag storage, which the override leaves
		// untouched.
		this.tag = tag;
	}

@Override
	public Object getTag() {
		return tag;
	}

	public MenuItemView(Context context, MenuItemType itemType) {
		this(context);

		type = itemType;
		inflate((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE),
				itemType);
	}

	public void setTitle(String title) {
		TextView textView = (TextView) findViewById(R.id.item_title);
		if (textView != null) {
			// A null or blank title hides the view rather than clearing its text; a later
			// non-blank title sets text but does not make the view visible again.
			if (StringUtils.isNotBlank(title))
				textView.setText(title);
			else
				textView.setVisibility(View.GONE);
		}
	}

	public void setDescription(String desc) {
		final TextView description = (TextView) findViewById(R.id.item_desc);
		if (description != null) {
			if (StringUtils.isNotBlank(desc))
				description.setText(desc);
			else
				description.setVisibility(View.GONE);
		}
	}

	public void hideDesc() {
		final TextView description = (TextView) findViewById(R.id.item_desc);
		if (description != null) {
			description.setVisibility(View.GONE);
		}
	}

	public void showDesc() {
		final TextView description = (TextView) findViewById(R.id.item_desc);
		if (description != null) {
			description.setVisibility(View.VISIBLE);
		}
	}

	public MenuItemType getType() {
		return type;
	}

	private boolean selected = false;

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean isSelect) {
		// Only the field changes and super is not called, so no drawable state updates here;
		// MenuView.setSelectedMenu restyles the inflated child itself.
		selected = isSelect;
	}

	private void inflate(LayoutInflater inflater, MenuItemType type) {

		// For example, MENU_SEP maps to in_menu_list_item_fixed, while MENU_CHAT has no entry,
		// gets null and inflates in_menu_list_item.
		Integer layoutId = menuTypeMap.get(type);

		if (layoutId != null) {
			inflater.inflate(layoutId, this);
		} else {

			inflater.inflate(defaultMenuItemId, this);
		}

	}

	Object tag;
}
