/*
 * Two-method interface: getSupportLaunchers returns a string list, and executeBadge applies
 * badgeCount for componentName or throws ShortcutBadgeException.
 */
package com.dormevio.zhiyue.android.utils.shortCutBadger;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface Badger {
	List<String> getSupportLaunchers();
    void executeBadge(Context context, ComponentName componentName, int badgeCount) throws ShortcutBadgeException;
}
