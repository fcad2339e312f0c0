/*
 * Stand-in for the Huawei HMS SDK's update check result: where the package is and what it is.
 */
package com.huawei.hms.update.b.a;

public class d {

    public String a;
    public int b;
    public String c;
    public int d;
    public String e;
}
