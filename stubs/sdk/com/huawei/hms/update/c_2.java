/*
 * Stand-in for the Huawei HMS SDK's update constants: the HMS package and the file it downloads to.
 */
package com.huawei.hms.update;

public final class c_2 {

    public static final String b = "com.huawei.hwid";
    public static final String c = "hms/HwMobileService.apk";

    private c_2() {
    }
}
