/*
 * Sets the header title and themed button images on views inside the given activity. Lookups go
 * through activity.findViewById, so the activity's content view must already be set.
 */
package com.dormevio.zhiyue.android.view.activity.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.ThemeUtils;

public class TitleSetter {

    private final Activity activity;

    public TitleSetter(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * A missing header_title view is ignored. Resource id 0 shows the char_null string instead.
     */
    public void setHeaderTitle(int resId_header_title) {
        final TextView vHeaderTitle = (TextView) findViewById(R.id.header_title);
        if (vHeaderTitle != null) {
            if (resId_header_title != 0)
                vHeaderTitle.setText(resId_header_title);
            else
                vHeaderTitle.setText(R.string.char_null);
        }
    }

    /**
     * A null or empty title shows char_null. Unlike the int overload, this one requires
     * header_title to exist.
     */
    public void setHeaderTitle(String title) {
        final TextView vHeaderTitle = (TextView) findViewById(R.id.header_title);
        if (title != null && title.length() > 0)
            vHeaderTitle.setText(title);
        else
            vHeaderTitle.setText(R.string.char_null);
    }

    /**
     * Does nothing for a non-positive id or a null button. Otherwise the id is passed through
     * ThemeUtils.themingResInFrame, and the returned resource is shown.
     */
    protected void setImageButtonSrc(ImageButton btn, int resId) {
        if (resId > 0 && btn != null)
            btn.setImageResource(ThemeUtils.themingResInFrame(activity, resId));
    }

    private View findViewById(int resId) {
        return activity.findViewById(resId);
    }

}
