/*
 * Stand-in for the Huawei HMS SDK's check callback: the status of an update check and its result.
 */
package com.huawei.hms.update.b.a;

public interface a {

    void a(int rtnCode, d checkResult);
}
