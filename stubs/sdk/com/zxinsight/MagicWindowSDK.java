/*
 * Stand-in for the MagicWindow deep-link SDK entry: keeps the configuration and gives the router.
 */
package com.zxinsight;

public final class MagicWindowSDK {

    private static MWConfiguration configuration;

    private MagicWindowSDK() {
    }

    public static void initSDK(MWConfiguration config) {
        configuration = config;
        MLink.getInstance(config.getContext());
    }

    public static MLink getMLink() {
        return MLink.current();
    }
}
