/*
 * Picks a theme style from a theme-name prefix and swaps default drawable and colour resource ids
 * for the ones a theme supplies. A static table, filled once at class load, links each default
 * resource id to a theme attribute id. themingResInFrame looks an id up through resToAttr and,
 * when it finds one, reads that attribute from the given themed context. An id missing from the
 * table, or an attribute the theme leaves unset, comes back unchanged, so callers may pass any
 * resource id.
 */
package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.content.res.TypedArray;

import com.dormevio.zhiyue.android.R;

import java.util.HashMap;

public class ThemeUtils {

    static final String TAG = "ThemeUtils";

    /**
     * Keys are default resource ids and values are the theme attributes that may replace them;
     * themingResInFrame returns any id not listed here unchanged.
     */
    static HashMap<Integer, Integer> resAttrMap = new HashMap<Integer, Integer>();
    static {
        resAttrMap.put(R.drawable.ico_arrowleft, R.attr.cuttHeaderBtnArrowleft);
        resAttrMap.put(R.drawable.ico_refresh, R.attr.cuttHeaderBtnRefresh);
        resAttrMap.put(R.drawable.postnew__ios7, R.attr.cuttHeaderBtnPostnew);
        resAttrMap.put(R.drawable.btn_style0, R.attr.cuttBannerBtnViceStyle);
        resAttrMap.put(R.drawable.article_like__ios7,
                R.attr.cuttArticleBannerBtnLike);
        resAttrMap.put(R.drawable.article_liked__ios7,
                R.attr.cuttArticleBannerBtnLiked);
        resAttrMap.put(R.drawable.find_near, R.attr.cuttChattingFindNear);
        resAttrMap.put(R.drawable.find_interest_recommend,
                R.attr.cuttChattingFindInterestRecommend);
        resAttrMap.put(R.drawable.nav_fix_article_select,
                R.attr.cuttNavFixArticleSelect);
        resAttrMap.put(R.drawable.nav_fix_article_cancel,
                R.attr.cuttNavFixArticleCancel);
        resAttrMap.put(R.drawable.nav_fix_community_select,
                R.attr.cuttNavFixCommunitySelect);
        resAttrMap.put(R.drawable.nav_fix_community_cancel,
                R.attr.cuttNavFixCommunityCancel);
        resAttrMap.put(R.drawable.nav_fix_vip_select,
                R.attr.cuttNavFixVipSelect);
        resAttrMap.put(R.drawable.nav_fix_vip_cancel,
                R.attr.cuttNavFixVipCancel);
        resAttrMap.put(R.drawable.nav_fix_chatting_select,
                R.attr.cuttNavFixChattingSelect);
        resAttrMap.put(R.drawable.nav_fix_chatting_cancel,
                R.attr.cuttNavFixChattingCancel);
        resAttrMap.put(R.drawable.nav_fix_more_select,
                R.attr.cuttNavFixMoreSelect);
        resAttrMap.put(R.drawable.nav_fix_more_cancel,
                R.attr.cuttNavFixMoreCancel);
        resAttrMap.put(R.drawable.nav_fix_plugin_cancel,
                R.attr.cuttNavFixPluginCancel);
        resAttrMap.put(R.drawable.nav_fix_plugin_select,
                R.attr.cuttNavFixPluginSelect);
        resAttrMap.put(R.drawable.nav_fix_publish_cancel,
                R.attr.cuttNavFixPublishCancel);
        resAttrMap.put(R.drawable.nav_fix_publish_select,
                R.attr.cuttNavFixPublishSelect);
        resAttrMap.put(R.drawable.nav_fix_qrappscan_cancel,
                R.attr.cuttNavFixQrappscanCancel);
        resAttrMap.put(R.drawable.nav_fix_qrappscan_select,
                R.attr.cuttNavFixQrappscanSelect);
        resAttrMap.put(R.drawable.nav_fix_privated_cancel,
                R.attr.cuttNavFixPrivatedCancel);
        resAttrMap.put(R.drawable.nav_fix_privated_select,
                R.attr.cuttNavFixPrivatedSelect);
        resAttrMap.put(R.drawable.nav_fix_like_cancel,
                R.attr.cuttNavFixLikeCancel);
        resAttrMap.put(R.drawable.nav_fix_like_select,
                R.attr.cuttNavFixLikeSelect);
        resAttrMap.put(R.drawable.nav_fix_order_cancel,
                R.attr.cuttNavFixOrderCancel);
        resAttrMap.put(R.drawable.nav_fix_order_select,
                R.attr.cuttNavFixOrderSelect);
        resAttrMap.put(R.drawable.nav_fix_district_square_cancel,
                R.attr.cuttNavFixSquareCancel);
        resAttrMap.put(R.drawable.nav_fix_district_square_select,
                R.attr.cuttNavFixSquareSelect);
        resAttrMap.put(R.drawable.nav_fix_sp_cancel,
                R.attr.cuttNavFixSpCancel);
        resAttrMap.put(R.drawable.nav_fix_sp_select,
                R.attr.cuttNavFixSpSelect);
        resAttrMap.put(R.drawable.nav_fix_shareapp_cancel,
                R.attr.cuttNavFixShareAppCancel);
        resAttrMap.put(R.drawable.nav_fix_shareapp_select,
                R.attr.cuttNavFixShareAppSelect);
        resAttrMap.put(R.drawable.nav_fix_search_cancel,
                R.attr.cuttNavFixSearchCancel);
        resAttrMap.put(R.drawable.nav_fix_search_select,
                R.attr.cuttNavFixSearchSelect);
        resAttrMap.put(R.drawable.nav_fix_setting_cancel,
                R.attr.cuttNavFixSettingCancel);
        resAttrMap.put(R.drawable.nav_fix_setting_select,
                R.attr.cuttNavFixSettingSelect);
        resAttrMap.put(R.drawable.nav_fix_tougao_cancel,
                R.attr.cuttNavFixTougaoCancel);
        resAttrMap.put(R.drawable.nav_fix_tougao_select,
                R.attr.cuttNavFixTougaoSelect);
        resAttrMap.put(R.drawable.ico_community_like,
                R.attr.cuttCommunityItemLike);
        resAttrMap.put(R.drawable.ico_community_comment,
                R.attr.cuttCommunityItemComment);
        // Colour resources share the table with drawables because lookup goes by id alone and the
        // themed value is read back as a resource id.
        resAttrMap.put(R.color.iOS7_b, R.attr.cuttColorTextSub);
        resAttrMap.put(R.color.iOS7_d, R.attr.cuttColorTextLink);
        resAttrMap.put(R.color.nav_fix_footer_font_select_black,
                R.attr.cuttNavFixItemFontSelect);
        resAttrMap.put(R.color.nav_fix_footer_font_cancel_black,
                R.attr.cuttNavFixItemFontCancel);
    }

    /**
     * Checks the prefixes in order and takes the first match, so "pink_st01_x" gives the pink
     * style; any other name falls back to the grey style, and a null name throws
     * NullPointerException.
     */
    public static int getThemeRes(String theme) {
         return theme.startsWith("blue_st01") ? R.style.cuttThemeStyle_Blue
                : theme.startsWith("pink_st01") ? R.style.cuttThemeStyle_Pink
                : theme.startsWith("red_ckxx01") ? R.style.cuttThemeStyle_Red_ckxx01
                : theme.startsWith("blue_shq") ? R.style.cuttThemeStyle_District
                        : R.style.cuttThemeStyle_Grey;
    }

    /**
     * Example: ico_refresh maps to cuttHeaderBtnRefresh, so the result is the resource the
     * context's theme assigns to that attribute, or ico_refresh itself when the theme leaves it
     * unset.
     */
    public static int themingResInFrame(Context themedContext, int resId) {
        int result = resId;
        int attrOfResId = resToAttr(resId);
        if (attrOfResId != 0) {
            int[] attrs = new int[] { attrOfResId };
            // The context must carry the target theme, because obtainStyledAttributes reads the
            // attribute from the context's current theme.
            TypedArray ta = themedContext.obtainStyledAttributes(attrs);
            result = ta.getResourceId(0, resId);
            // The value is read before recycle, which hands the TypedArray back for reuse; the
            // array must not be touched after this.
            ta.recycle();
        }

        // Logs every call, including ids that stay unchanged.
        Log.d(TAG, "themingRes from " + resId + " to " + result);

        return result;
    }

    /**
     * Returns 0 for ids not in the table, and themingResInFrame treats 0 as having no attribute;
     * Android resource ids are never 0, so this cannot clash with a real attribute.
     */
    private static int resToAttr(int resId) {
        Integer attrId = resAttrMap.get(new Integer(resId));
        return attrId == null ? 0 : attrId.intValue();
    }

}
