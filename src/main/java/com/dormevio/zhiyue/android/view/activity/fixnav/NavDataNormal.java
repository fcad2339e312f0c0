/*
 * Maps each content column type to the data for its bottom-navigation tab: a label string, a
 * selected/unselected icon pair and a NavType. The table is built once when the class loads and is
 * shared by every instance. getNavData looks up one entry, falling back to the article entry for a
 * null type. A separate "more" entry sits outside the table. init hides the item's line, and the
 * switch hooks leave items unchanged.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav;

import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta.ColumnType;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.NavData;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.NavDataController;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.NavItemView;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.NavType;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.SelectableRes;

import java.util.HashMap;

public class NavDataNormal implements NavDataController {

    /**
     * Static, so every NavDataNormal reads and writes the same map; it holds only the entries put
     * in the static block below.
     */
    static HashMap<ColumnType, NavData> navDatas = new HashMap<>();

    static {
        navDatas.put(ColumnType.article, new NavData(R.string.nav_fix_article, new SelectableRes(R.drawable.nav_fix_article_select, R.drawable.nav_fix_article_cancel), NavType.ARTICLE));
        navDatas.put(ColumnType.contrib, new NavData(R.string.nav_fix_community, new SelectableRes(R.drawable.nav_fix_community_select, R.drawable.nav_fix_community_cancel), NavType.COMMUNITY));
        navDatas.put(ColumnType.usercenter, new NavData(R.string.nav_fix_vip_profile, new SelectableRes(R.drawable.nav_fix_vip_select, R.drawable.nav_fix_vip_cancel), NavType.VIPCENTER));
        navDatas.put(ColumnType.chatting, new NavData(R.string.nav_fix_chatting, new SelectableRes(R.drawable.nav_fix_chatting_select, R.drawable.nav_fix_chatting_cancel), NavType.CHATTING));
        navDatas.put(ColumnType.user, new NavData(R.string.nav_fix_mylike, new SelectableRes(R.drawable.nav_fix_like_select, R.drawable.nav_fix_like_cancel), NavType.MYLIKE));

        navDatas.put(ColumnType.privated, new NavData(R.string.nav_fix_privated, new SelectableRes(R.drawable.nav_fix_privated_select, R.drawable.nav_fix_privated_cancel), NavType.PRIVATED));
        navDatas.put(ColumnType.plugin, new NavData(R.string.nav_fix_plugin, new SelectableRes(R.drawable.nav_fix_plugin_select, R.drawable.nav_fix_plugin_cancel), NavType.PLUGIN));
        navDatas.put(ColumnType.search, new NavData(R.string.nav_fix_search, new SelectableRes(R.drawable.nav_fix_search_select, R.drawable.nav_fix_search_cancel), NavType.SEACH));
        navDatas.put(ColumnType.post, new NavData(R.string.nav_fix_post, new SelectableRes(R.drawable.nav_fix_tougao_select, R.drawable.nav_fix_tougao_cancel), NavType.POST));

        navDatas.put(ColumnType.qr, new NavData(R.string.nav_fix_qrscan, new SelectableRes(R.drawable.nav_fix_qrappscan_select, R.drawable.nav_fix_qrappscan_cancel), NavType.QRSCAN));
        navDatas.put(ColumnType.order, new NavData(R.string.nav_fix_new_shop, new SelectableRes(R.drawable.nav_fix_order_select, R.drawable.nav_fix_order_cancel), NavType.ORDER));
        navDatas.put(ColumnType.square, new NavData(R.string.title_square, new SelectableRes(R.drawable.nav_fix_district_square_select, R.drawable.nav_fix_district_square_cancel), NavType.SQUARE));
        navDatas.put(ColumnType.sp, new NavData(R.string.spcat_title, new SelectableRes(R.drawable.nav_fix_sp_select, R.drawable.nav_fix_sp_cancel), NavType.SP));
        // servicearound reuses the sp label and icons but keeps its own NavType, so both tabs look
        // the same yet are still told apart by type.
        navDatas.put(ColumnType.servicearound, new NavData(R.string.spcat_title, new SelectableRes(R.drawable.nav_fix_sp_select, R.drawable.nav_fix_sp_cancel), NavType.SERVICEAROUND));
        navDatas.put(ColumnType.shareApp, new NavData(R.string.nav_fix_share_app, new SelectableRes(R.drawable.nav_fix_shareapp_select, R.drawable.nav_fix_shareapp_cancel), NavType.SHAREAPP));

        // normal and feed give identical entries, both mapped to MAIN, so either column type
        // yields the same tab.
        navDatas.put(ColumnType.normal, new NavData(R.string.nav_fix_street, new SelectableRes(R.drawable.nav_fix_street_select, R.drawable.nav_fix_street_cancel), NavType.MAIN));
        navDatas.put(ColumnType.feed, new NavData(R.string.nav_fix_street, new SelectableRes(R.drawable.nav_fix_street_select, R.drawable.nav_fix_street_cancel), NavType.MAIN));
        // subjectItem shares the street label and icons but maps to TOPIC rather than MAIN.
        navDatas.put(ColumnType.subjectItem, new NavData(R.string.nav_fix_street, new SelectableRes(R.drawable.nav_fix_street_select, R.drawable.nav_fix_street_cancel), NavType.TOPIC));

        // A plain assignment to a static field declared further down is allowed here. The field
        // has no initializer, so this value stays; an initializer added there would run after this
        // block and overwrite it.
        moreNavData = new NavData(R.string.nav_fix_more, new SelectableRes(R.drawable.nav_fix_more_select, R.drawable.nav_fix_more_cancel), NavType.MORE);
    }

    /**
     * Hands out the shared static map itself, so any change a caller makes is seen by every
     * instance and by getNavData.
     */
    public HashMap<ColumnType, NavData> getNavDatas() {
        return navDatas;
    }

    @Override
    public NavData getMoreNavData() {
        return moreNavData;
    }

    @Override
    public void swithTo(NavItemView navItemView) {

    }

    @Override
    public void swithFrom(NavItemView navItemView) {

    }

    @Override
    public void init(NavItemView navItemView) {
        // GONE hides the line and also frees its layout space, unlike INVISIBLE.
        navItemView.showLine(View.GONE);
    }

    static NavData moreNavData;

    @Override
    public NavData getNavData(ColumnType type) {
        // A null type is read as article, so getNavData(null) returns the article entry. A
        // non-null type with no entry returns null from HashMap.get, so callers must handle a null
        // result.
        type = (type != null) ? type : ColumnType.article;
        return navDatas.get(type);
    }
}
