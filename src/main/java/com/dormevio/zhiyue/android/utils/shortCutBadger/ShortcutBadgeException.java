package com.dormevio.zhiyue.android.utils.shortCutBadger;

public class ShortcutBadgeException extends Exception {
}
