package com.dormevio.zhiyue.android;

import android.content.Context;
import android.content.res.Resources;

import com.dormevio.zhiyue.android.api.model.meta.BuildParam;

/**
 * The app's type and switches, read once from the app's settings strings (string resources named
 * below, looked up by name so that an app leaves out what it does not set; each has a default).
 * Enum settings are written as the constant's name, switches as "1"/"true".
 */
public class AppParams {

    /** What kind of app this is; decides the home screen. */
    public enum AppType {
        /**
         * Settings are matched against these names, so renaming a constant makes the old setting
         * fall back to the default.
         */
        MEDIA, VIP, PORTAL, REGION, MOMMY
    }

    /** How the home screen navigates: a column frame, a grid menu or fixed tabs. */
    public enum NavType {
        /**
         * The server's nav type is compared with these ordinals (MAIN 0, NAV 1, FIX 2), so the
         * order must not change.
         */
        MAIN, NAV, FIX
    }

    /** Kind of fixed tabs; compared by ordinal with the stored int. */
    public enum FixNavType {
        /**
         * The order must stay as it is, since callers compare ordinals.
         */
        NORMAL, DISTRICT
    }

    /** Layout of the blocks of a grid menu. */
    public enum NavBlockType {
        GRID, LIST
    }

    public enum PushType {
        GETUI, BAIDU, XIAOMI, HUAWEI
    }

    public enum AdType {
        NONE, BAIDU
    }

    /** Whether articles may be shared: all open, only outside the app's own readers, or none. */
    public enum ArticleShareStat {
        ALL_OPEN, INNER_CLOSE, ALL_CLOSE
    }

    public static final String KEY_APP_TYPE = "app_type";
    public static final String KEY_APP_CH_NAME = "app_name";
    public static final String KEY_NAV_TYPE = "nav_type";
    public static final String KEY_FIX_NAV_TYPE = "fix_nav_type";
    public static final String KEY_NAV_BLOCK_TYPE = "nav_block_type";
    public static final String KEY_PUSH_TYPE = "push_type";
    public static final String KEY_PUSH_KEY = "push_key";
    public static final String KEY_FORCE_GETUI = "force_getui";
    public static final String KEY_MI_PUSH_APP_ID = "mipush_app_id";
    public static final String KEY_MI_PUSH_APP_KEY = "mipush_app_key";
    public static final String KEY_HW_PUSH_APP_ID = "hwpush_app_id";
    public static final String KEY_AD_TYPE = "ad_type";
    public static final String KEY_SHOW_AD = "show_ad";
    public static final String KEY_ARTICLE_SHARE_STAT = "article_share_stat";
    public static final String KEY_REGION_ENABLED = "region_enabled";
    public static final String KEY_PAY_ENABLED = "pay_enabled";
    public static final String KEY_ORDER_ENABLED = "order_enabled";
    public static final String KEY_MOCHUANG_ANDROID_KEY = "mochuang_android_key";
    public static final String KEY_TINGYUN_ANDROID = "tingyun_android";
    public static final String KEY_QQ_KEY = "qq_key";
    public static final String KEY_WX_KEY = "wx_key";

    private final AppType appType;
    private final String appChName;
    private final NavType navType;
    private final FixNavType fixNavType;
    private final NavBlockType navBlockType;
    private final PushType pushType;
    private final String pushKey;
    private final boolean forceGetui;
    private final String miPushAppId;
    private final String miPushAppKey;
    private final String hwPushAppId;
    private final AdType adType;
    private final boolean showAd;
    private final ArticleShareStat articleShareStat;
    private final boolean regionEnabled;
    private final boolean payEnabled;
    private final boolean orderEnabled;
    private final String mochuangAndroidKey;
    private final String tingyunAndroid;
    private final String qqKey;
    private final String wxKey;
    private final Resources res;
    private final String pkg;

    /**
     * The typed fields are read once here and later resource changes are not seen. get and isOn
     * read on every call.
     */
    public AppParams(Context context) {
        res = context.getResources();
        pkg = context.getPackageName();
        // A missing or unknown app_type gives MEDIA.
        appType = enumValue(AppType.class, setting(res, pkg, KEY_APP_TYPE), AppType.MEDIA);
        appChName = setting(res, pkg, KEY_APP_CH_NAME);
        navType = enumValue(NavType.class, setting(res, pkg, KEY_NAV_TYPE), NavType.MAIN);
        fixNavType = enumValue(FixNavType.class, setting(res, pkg, KEY_FIX_NAV_TYPE), FixNavType.NORMAL);
        navBlockType = enumValue(NavBlockType.class, setting(res, pkg, KEY_NAV_BLOCK_TYPE), NavBlockType.GRID);
        pushType = enumValue(PushType.class, setting(res, pkg, KEY_PUSH_TYPE), PushType.GETUI);
        pushKey = setting(res, pkg, KEY_PUSH_KEY);
        forceGetui = on(setting(res, pkg, KEY_FORCE_GETUI));
        miPushAppId = setting(res, pkg, KEY_MI_PUSH_APP_ID);
        miPushAppKey = setting(res, pkg, KEY_MI_PUSH_APP_KEY);
        hwPushAppId = setting(res, pkg, KEY_HW_PUSH_APP_ID);
        adType = enumValue(AdType.class, setting(res, pkg, KEY_AD_TYPE), AdType.NONE);
        showAd = on(setting(res, pkg, KEY_SHOW_AD));
        articleShareStat = enumValue(ArticleShareStat.class, setting(res, pkg, KEY_ARTICLE_SHARE_STAT),
                ArticleShareStat.ALL_OPEN);
        regionEnabled = on(setting(res, pkg, KEY_REGION_ENABLED));
        payEnabled = on(setting(res, pkg, KEY_PAY_ENABLED));
        orderEnabled = on(setting(res, pkg, KEY_ORDER_ENABLED));
        mochuangAndroidKey = setting(res, pkg, KEY_MOCHUANG_ANDROID_KEY);
        tingyunAndroid = setting(res, pkg, KEY_TINGYUN_ANDROID);
        qqKey = setting(res, pkg, KEY_QQ_KEY);
        wxKey = setting(res, pkg, KEY_WX_KEY);
    }

    /** Any other setting of the app, "" when it is not set. */
    public String get(String key) {
        return setting(res, pkg, key);
    }

    /** A switch of the app: on when set to "1" or "true". */
    public boolean isOn(String key) {
        return on(get(key));
    }

    /** The string resource of that name, or "" when the app does not set it. */
    static String setting(Resources res, String pkg, String name) {
        // The app's own package is looked up first, then the library package, so an app's string
        // overrides the shared default. getIdentifier gives 0 when no resource has that name.
        int id = res.getIdentifier(name, "string", pkg);
        if (id == 0)
            id = res.getIdentifier(name, "string", "com.dormevio.zhiyue.android");
        // Trimmed, so " 1 " counts as on.
        return id != 0 ? res.getString(id).trim() : "";
    }

    static boolean on(String value) {
        // "1" must match exactly, while "true" matches in any case. Anything else, such as "yes"
        // or "", is off.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    static <E extends Enum<E>> E enumValue(Class<E> type, String name, E defaultValue) {
        // "" from setting, which is the value when nothing is set, gives the default.
        if (name != null && name.length() > 0) {
            for (E e : type.getEnumConstants()) {
                // Matched ignoring case, so "nav" gives NAV.
                if (e.name().equalsIgnoreCase(name))
                    return e;
            }
        }
        return defaultValue;
    }

    /** True when the server's build parameters give the app a grid menu. */
    public static boolean isNav(BuildParam buildParam) {
        // A null buildParam is never nav.
        return buildParam != null && buildParam.getNavType() == NavType.NAV.ordinal();
    }

    /** True when the server's build parameters give the app fixed tabs. */
    public static boolean isFixNav(BuildParam buildParam) {
        return buildParam != null && buildParam.getNavType() == NavType.FIX.ordinal();
    }

    public AppType appType() {
        return appType;
    }

    public String appChName() {
        return appChName;
    }

    public NavType getNavType() {
        return navType;
    }

    public boolean isNav() {
        return navType == NavType.NAV;
    }

    public boolean isFixNav() {
        return navType == NavType.FIX;
    }

    public FixNavType getFixNavType() {
        return fixNavType;
    }

    public NavBlockType getNavBlockType() {
        return navBlockType;
    }

    public PushType getPushType() {
        return pushType;
    }

    public String getPushKey() {
        return pushKey;
    }

    public boolean forceGetui() {
        return forceGetui;
    }

    public String getMiPushAppId() {
        return miPushAppId;
    }

    public String getMiPushAppKey() {
        return miPushAppKey;
    }

    public String getHWPushAppId() {
        return hwPushAppId;
    }

    public AdType getAdType() {
        return adType;
    }

    public boolean showAd() {
        return showAd;
    }

    public ArticleShareStat getArticleShareStat() {
        return articleShareStat;
    }

    public boolean isRegionEnabled() {
        return regionEnabled;
    }

    public boolean isPayEnabled() {
        return payEnabled;
    }

    public boolean isOrderEnabled() {
        return orderEnabled;
    }

    public String getMochuangAndroidKey() {
        return mochuangAndroidKey;
    }

    public String getTingyunAndroid() {
        return tingyunAndroid;
    }

    public String getQqKey() {
        return qqKey;
    }

    public String getWxKey() {
        return wxKey;
    }
}
