/*
 * Maps a clip's column type to the menu item type used to draw its entry in the navigation menu.
 * It is a stateless static helper.
 */
package com.dormevio.zhiyue.android.view.navigation.utils;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.view.widget.MenuItemView;

public class MenuUtil {
    public static MenuItemView.MenuItemType getMenuItemTypeByClip(ClipMeta.ColumnType columnType) {
        // A null column type gets the plain MENU_ITEM, and so does any type without a case below,
        // such as sp or points.
        if(columnType == null){
            return MenuItemView.MenuItemType.MENU_ITEM;
        }
        MenuItemView.MenuItemType menuItemType = MenuItemView.MenuItemType.MENU_ITEM;
        switch (columnType){
            case splitter:menuItemType = MenuItemView.MenuItemType.MENU_SEP;break;
            case feed:menuItemType = MenuItemView.MenuItemType.MENU_HOME;break;
            case chatting:menuItemType = MenuItemView.MenuItemType.MENU_CHAT;break;
            case contrib:menuItemType = MenuItemView.MenuItemType.MENU_DISCUSS;break;
            case post:menuItemType = MenuItemView.MenuItemType.MENU_POSTNEW;break;
            case order:menuItemType = MenuItemView.MenuItemType.MENU_ORDER;break;
            // The user column is drawn as MENU_LIKE, which matches ViewItemListener sending user
            // clicks to gotoMyLike.
            case user:menuItemType = MenuItemView.MenuItemType.MENU_LIKE;break;
            case privated:menuItemType = MenuItemView.MenuItemType.PRIVATED;break;
            case search: menuItemType = MenuItemView.MenuItemType.SEARCH;break;
        }
        return menuItemType;
    }
}
