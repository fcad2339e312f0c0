/*
 * Stand-in for the Huawei HMS SDK's download callback: status, bytes received and total.
 */
package com.huawei.hms.update.b.a;

public interface b {

    void a(int rtnCode, int received, int total);
}
