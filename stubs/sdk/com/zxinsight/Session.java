/*
 * Stand-in for the MagicWindow deep-link SDK session tracking: nothing is tracked.
 */
package com.zxinsight;

public final class Session {

    private Session() {
    }

    public static void onKillProcess() {
    }
}
