/*
 * Stand-in for the Huawei HMS SDK's update wizard base: a() starts the flow.
 */
package com.huawei.hms.update.a;

public abstract class b {

    public abstract void a();
}
