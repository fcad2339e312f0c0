/*
 * Stand-in for the Huawei HMS SDK's download dialog interface: it also shows progress.
 */
package com.huawei.hms.update.d.a;

public interface b extends a {

    void a(int received, int total);
}
