/*
 * Fills a menu item's name and description views from the clip, then adjusts the text by show
 * type. Type 2 hides the whole text area, type 3 hides only the description, and type 1 always
 * shrinks the text to fit. Other types shrink only for column types that are not user-defined.
 * Shrinking measures both strings and scales both font sizes by one ratio, so that their combined
 * height fits in 40% of the item width.
 */
package com.dormevio.zhiyue.android.view.navigation.model.setter;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.navigation.model.holder.MenuAdapterViewHolder;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;

public class TextSetter {

    private static final String TAG = "ShowTypeSetter";

    public static void set(final MenuAdapterViewHolder holder, final ClipMeta clipMeta, final ItemSize itemSize, final Resources res) {

        if (null != holder.clipNameView) {
            holder.clipNameView.setText(clipMeta.getName());
        }

        if (null != holder.clipDescView) {
            if (StringUtils.isNotBlank(clipMeta.getDesc())) {
                holder.clipDescView.setText(clipMeta.getDesc());
            } else {
                // Clears the text explicitly so that a description set earlier on this view does
                // not remain.
                holder.clipDescView.setText("");
            }
        }

        // Nothing here makes textRoot or clipDescView visible again, so a GONE state set here
        // stays on those views for later clips.
        switch (clipMeta.getShowType()) {
            default:
                if (!ClipMeta.userDefinedType(holder.dataType)) {
                    resizeTextViewInSPGrid(holder.clipNameView, holder.clipDescView, itemSize.getWidth(), res);
                }
                break;
            case 2:
                holder.textRoot.setVisibility(View.GONE);
                break;
            case 1:
                resizeTextViewInSPGrid(holder.clipNameView, holder.clipDescView, itemSize.getWidth(), res);
                break;
            case 3:
                if (null != holder.clipDescView) {
                    holder.clipDescView.setVisibility(View.GONE);
                }
                break;
        }

    }

    private static void resizeTextViewInSPGrid(TextView tvMain, TextView tvDesc, final int itemSize, final Resources res) {

        // Both views must exist; an item lacking either view is never resized.
        if (null == tvMain || null == tvDesc) {
            return;
        }

        // The "checked" tag makes the resize run at most once per name view. Later calls with new
        // text keep the already-scaled sizes rather than shrinking again.
        if (null == tvMain.getTag() || !tvMain.getTag().equals("checked")) {
            tvMain.setTag("checked");

            // Example: an item width of 200 px gives a text height budget of 80 px.
            int cHeight = (int) (itemSize * 0.4f);

            CharSequence main = tvMain.getText();
            CharSequence desc = tvDesc.getText();

            if (null != main && null != desc) {
                // Each height is measured with the view's current pixel text size, so it reflects
                // any earlier scaling of that view.
                int mainHeight = SystemManagers.getTextHeight(
                        main.toString(), tvMain.getTextSize(),
                        res.getColor(R.color.font_white));
                int descHeight = SystemManagers.getTextHeight(
                        desc.toString(), tvDesc.getTextSize(),
                        res.getColor(R.color.font_white));
                // Example: heights of 60 and 40 against a budget of 80 give a ratio of 0.8, so 20
                // px and 15 px fonts become 16 px and 12 px.
                if (mainHeight + descHeight > cHeight) {
                    float ratio = (float) cHeight / (float) (mainHeight + descHeight);
                    Log.d(TAG, "ratio:" + ratio);
                    // The PX unit is needed because getTextSize() returns pixels; the default sp
                    // unit would scale the value again by the font density.
                    tvMain.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvMain.getTextSize() * ratio);
                    tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvDesc.getTextSize() * ratio);
                }
                tvMain.setTag("checked");
            } else {
                Log.e(TAG, "null == main || null == desc");
            }
        }
    }
}
