/*
 * Stand-in for the Huawei HMS SDK's stream helper: closes quietly, a null stream included.
 */
package com.huawei.hms.a;

import java.io.Closeable;
import java.io.IOException;

public final class c {

    private c() {
    }

    public static void a(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do: the stream is finished with
            }
        }
    }
}
