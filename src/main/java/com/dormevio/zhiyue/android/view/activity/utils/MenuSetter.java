/*
 * Attaches a left SlidingMenu to an activity and finishes the activity once the menu is fully
 * opened, so sliding the content open leaves the screen. The no-argument overload passes touch
 * mode 1.
 */
package com.dormevio.zhiyue.android.view.activity.utils;

import android.app.Activity;

import com.dormevio.zhiyue.android.R;
import com.slidingmenu.lib.SlidingMenu;

public class MenuSetter {

    private final Activity activity;

    public MenuSetter(Activity activity) {
        super();
        this.activity = activity;
    }

    public SlidingMenu initSlidingMenu() {
        return initSlidingMenu(1);
    }

    /**
     * touchMode is passed straight to setTouchModeAbove. The shadow, offset and menu width come
     * from dimension resources, and the behind view is menu_finish.
     */
    public SlidingMenu initSlidingMenu(int touchMode) {
        SlidingMenu menu = new SlidingMenu(activity);
        menu.setMode(SlidingMenu.LEFT);
        menu.setTouchModeAbove(touchMode);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow_sliding);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
        menu.setBehindWidthRes(R.dimen.slidingmenu_return_menu_width);
        menu.setMenu(R.layout.menu_finish);
        // Fires once the menu is fully open. Since the activity is finished at that point, the
        // menu is never left open for use.
        menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                activity.finish();
            }
        });
        return menu;
    }

}
