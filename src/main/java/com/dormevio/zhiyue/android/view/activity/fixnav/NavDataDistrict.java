package com.dormevio.zhiyue.android.view.activity.fixnav;

import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta.ColumnType;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.NavData;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.NavItemView;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.NavType;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.SelectableRes;

import java.util.HashMap;

/**
 * Tab data of the district ("大首页") style: the article column opens the district square, the
 * other columns keep the tabs of the normal style, and tabs are drawn with their divider line.
 */
public class NavDataDistrict implements Navigation.NavDataController {

    /**
     * Static and shared by all instances.
     */
    static final HashMap<ColumnType, NavData> navDatas = new HashMap<ColumnType, NavData>();

    static {
        // Copied first, so the article entry below replaces the normal style's.
        navDatas.putAll(NavDataNormal.navDatas);
        navDatas.put(ColumnType.article, new NavData(R.string.title_square,
                new SelectableRes(R.drawable.nav_fix_district_square_select, R.drawable.nav_fix_district_square_cancel),
                NavType.SQUARE));
    }

    /**
     * Whether a column can stand as a tab of this style.
     */
    public static boolean supportedType(ColumnType type) {
        return type != null && navDatas.containsKey(type);
    }

    @Override
    public NavData getNavData(ColumnType type) {
        // A null type falls back to article and gets the square tab, even though supportedType
        // says false for null.
        type = (type != null) ? type : ColumnType.article;
        return navDatas.get(type);
    }

    @Override
    public void init(NavItemView navItemView) {
        // The divider is shown once at init. Switching tabs changes nothing here.
        navItemView.showLine(View.VISIBLE);
    }

    @Override
    public void swithTo(NavItemView navItemView) {
    }

    @Override
    public void swithFrom(NavItemView navItemView) {
    }

    @Override
    public NavData getMoreNavData() {
        // The More tab is the same as in the normal style.
        return NavDataNormal.moreNavData;
    }
}
