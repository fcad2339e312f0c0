/*
 * A plain holder of public view references for an older portal list item; it declares no
 * constructor or binding code, so each field stays null until something else assigns it.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.view.commen.GenericListController;

public class OldPortalItemHolderView extends GenericListController.BaseHolderView {

    public FrameLayout frame;
    public FrameLayout lay_user_avatar;
    public ImageView image_user_avatar;
    public ImageView img;
    public LinearLayout lay_images;
    public TextView text_images_count;
    public TextView text_user_name;
    public TextView text_share;
    public TextView text_title;
    public TextView text_pin;
    public TextView text_clip_name;
    public TextView text_comments_count;
    public TextView text_date;

}
