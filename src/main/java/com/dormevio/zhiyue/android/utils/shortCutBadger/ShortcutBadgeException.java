package com.dormevio.zhiyue.android.utils.shortCutBadger;

/** A launcher refused or failed to set the badge count. */
public class ShortcutBadgeException extends Exception {
}
