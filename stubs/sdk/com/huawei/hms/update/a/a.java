/*
 * Stand-in for the Huawei HMS SDK's update callback: status reports and the downloaded file.
 */
package com.huawei.hms.update.a;

import java.io.File;

public interface a {

    void a(int rtnCode, int arg1, int arg2);

    void a(File file);
}
