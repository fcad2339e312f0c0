/*
 * Chooses between the user-type and system-type resource id stored in an ItemResIds, driven by a
 * numeric show type. Show type 0, and any value not handled, decides by whether ClipMeta reports
 * the column type as user defined. Type 1 always yields the system id, and types 2 and 3 always
 * yield the user id.
 */
package com.dormevio.zhiyue.android.view.navigation.model.getter;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemResIds;

/**
 * 资源id获取
 */
public class ResIdGetter {
    public static int get(ClipMeta.ColumnType type, int showType, ItemResIds resIds){
        switch (showType){
            case 0:
                return getResId0(type, resIds);
            case 1:
                return getResId1(type, resIds);
            case 2:
                return getResId2(type, resIds);
            case 3:
                return getResId3(type, resIds);
            // Any unlisted value, e.g. −1 or 7, behaves like show type 0.
            default:
                return getResId0(type, resIds);
        }
    }

    /**
     * 0	默认显示方式
     */
    private static int getResId0(ClipMeta.ColumnType type, ItemResIds resIds) {
        return ClipMeta.userDefinedType(type) ? resIds.getUserShowTypeResId() : resIds.getSystemShowTypeResId();
    }

    /**
     * Feed, user, contrib, post, order, chatting and shareApp count as system types; every other
     * column type counts as user defined.
     */
    private static boolean userDefined(ClipMeta.ColumnType type) {
        switch (type) {
            case feed:
            case user:
            case contrib:
            case post:
            case order:
            case chatting:
            case shareApp:
            return false;
            default:
            return true;
        }
    }

    /**
     * 1	使用方式1
     */
    private static int getResId1(ClipMeta.ColumnType type, ItemResIds resIds) {
        // The column type plays no part here.
        return resIds.getSystemShowTypeResId();
    }

    /**
     * 2	使用方式2
     */
    private static int getResId2(ClipMeta.ColumnType type, ItemResIds resIds) {
        return resIds.getUserShowTypeResId();
    }

    /**
     * 3	使用方式3
     */
    private static int getResId3(ClipMeta.ColumnType type, ItemResIds resIds) {
        return resIds.getUserShowTypeResId();
    }
}
