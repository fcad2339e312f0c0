/*
 * Holds permission name strings as constants in a nested permission class, so code can refer to
 * them by field.
 */
package com.dormevio.zhiyue.android.app1492381;

public final class Manifest {
  public static final class permission {
    public static final String app1492381="getui.permission.GetuiService.com.cutt.zhiyue.android.app1492381";
    public static final String MIPUSH_RECEIVE="com.dormevio.zhiyue.android.app1492381.permission.MIPUSH_RECEIVE";
  }
}
