/*
 * Declares an empty class with no members.
 */
package com.dormevio.zhiyue.android.view.ayncio;

public class AppShareTextLoader {
}
