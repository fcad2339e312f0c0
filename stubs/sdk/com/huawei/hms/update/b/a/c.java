/*
 * Stand-in for the Huawei HMS SDK's updater: cancel, check, download.
 */
package com.huawei.hms.update.b.a;

import java.io.File;

public interface c {

    /** Cancels the running check or download. */
    void a();

    void a(a checkCallback);

    void a(d checkResult, File localFile, b progressCallback);
}
