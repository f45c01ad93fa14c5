// Stand-in for the app market SDK (com.market.sdk). Plain: there is no market app on this host.
package com.market.sdk;

public class MarketManager {
    private static final MarketManager sManager = new MarketManager();
    private final FloatCardManager mFloatCardManager = new FloatCardManager();

    public static MarketManager getManager() {
        return sManager;
    }

    public FloatCardManager getFloatCardManager() {
        return mFloatCardManager;
    }
}
