/*
 * Sets a menu item's root background from the clip's show type. Type 0 uses a per-kind resource id
 * from ItemBgResIds, and type 1 uses the clip's color string. Any other type, or a forced-default
 * flag, leaves the background untouched. Parsed color drawables are cached in one static map that
 * every caller shares.
 */
package com.dormevio.zhiyue.android.view.navigation.model.setter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.navigation.model.holder.MenuAdapterViewHolder;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemBgResIds;

import java.util.HashMap;

public class BackgroundSetter {

    /**
     * Keys are the color strings as received, without the alpha prefix, and entries are never
     * removed. All access goes through the synchronized getColorDrawable.
     */
    private static final HashMap<String, ColorDrawable> COLORS = new HashMap<String, ColorDrawable>();

    @SuppressWarnings("deprecation")
    public static void set(final MenuAdapterViewHolder viewHolder, ClipMeta clipMeta, final ItemBgResIds bgResIds, boolean forceDefaultImg) {
        // When the flag is true nothing is set at all, so the root keeps whatever background it
        // already had.
        if (!forceDefaultImg) {
            switch (clipMeta.getShowType()) {
                case 0:
                    setBg0(viewHolder, bgResIds);
                    break;
                case 1:
                    setUserDefineBg(viewHolder, clipMeta);
                    break;
            }
        }
    }

    @SuppressWarnings("deprecation")
    private static void setUserDefineBg(MenuAdapterViewHolder viewHolder, ClipMeta clipMeta) {

        // Blank color strings are skipped. A non-blank string that Color.parseColor cannot read
        // throws IllegalArgumentException.
        if (StringUtils.isNotBlank(clipMeta.getBg())) {
            ColorDrawable colorDrawable = getColorDrawable(clipMeta.getBg());
            viewHolder.root.setBackgroundDrawable(colorDrawable);
        }
    }

    private static void setBg0(MenuAdapterViewHolder viewHolder, ItemBgResIds bgResIds) {
        setSystemDefaultBg(viewHolder, bgResIds);
    }

    private static void setSystemDefaultBg(MenuAdapterViewHolder viewHolder, ItemBgResIds bgResIds) {

        // Column types without a case here, such as qr, leave the background unchanged.
        switch (viewHolder.dataType) {
            case feed:
                viewHolder.root.setBackgroundResource(bgResIds.getUserFeed());
                break;
            case user:
                viewHolder.root.setBackgroundResource(bgResIds.getMyLiked());
                break;
            case contrib:
                viewHolder.root.setBackgroundResource(bgResIds.getDiscuss());
                break;
            case chatting:
                viewHolder.root.setBackgroundResource(bgResIds.getChatting());
                break;
            case post:
                viewHolder.root.setBackgroundResource(bgResIds.getPostnew());
                break;
            case order:
                viewHolder.root.setBackgroundResource(bgResIds.getOrder());
                break;
            case shareApp:
                viewHolder.root.setBackgroundResource(bgResIds.getShareApp());
                break;
        }
    }

    // Cached by the raw color string; the drawable uses it with an "cc" alpha prefix.
    public static synchronized ColorDrawable getColorDrawable(String color) {
        ColorDrawable drawable = COLORS.get(color);
        if (null == drawable) {
            String CC = "#cc";
            // Example: "336699" becomes "#cc336699", which gives alpha 0xcc (204 of 255, about 80%
            // opaque) over that RGB.
            drawable = new ColorDrawable(Color.parseColor(CC + color));
            COLORS.put(color, drawable);
        }
        return drawable;
    }
}
