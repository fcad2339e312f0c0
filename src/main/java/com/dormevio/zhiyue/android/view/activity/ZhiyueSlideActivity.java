/*
 * Base activity that builds a sliding side menu through MenuSetter and keeps it in menu for
 * subclasses.
 */
package com.dormevio.zhiyue.android.view.activity;

import com.dormevio.zhiyue.android.view.activity.utils.MenuSetter;
import com.slidingmenu.lib.SlidingMenu;

/**
 * 使用左右滑动 侧边栏 activity 基类
 */
public class ZhiyueSlideActivity extends ZhiyueActivity {
	protected SlidingMenu menu;

	protected void initSlidingMenu() {
		menu = new MenuSetter(this).initSlidingMenu();
	}

	/**
	 * true gives the fullscreen touch mode for opening the menu, false the margin mode.
	 */
	protected void initSlidingMenu(boolean isFullscreen) {
		if (isFullscreen) {
			menu = new MenuSetter(this).initSlidingMenu(SlidingMenu.TOUCHMODE_FULLSCREEN);
		} else {
			menu = new MenuSetter(this).initSlidingMenu(SlidingMenu.TOUCHMODE_MARGIN);
		}
	}

}
