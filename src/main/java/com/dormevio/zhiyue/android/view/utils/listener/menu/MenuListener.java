/*
 * Base class for the menu click listeners, holding the IMenuAction that their onClick methods
 * forward to.
 */
package com.dormevio.zhiyue.android.view.utils.listener.menu;

import com.dormevio.zhiyue.android.view.navigation.controller.IMenuAction;

public abstract class MenuListener {

	protected final IMenuAction menuAction;

	public MenuListener(IMenuAction menuAction) {
		this.menuAction = menuAction;
	}
}
