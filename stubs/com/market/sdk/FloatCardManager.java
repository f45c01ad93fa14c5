// Stand-in for the app market SDK (com.market.sdk): the market's floating download card. Plain: with
// no market app on this host, no download can start, so it answers false.
package com.market.sdk;

public class FloatCardManager {
    FloatCardManager() {
    }

    public boolean downloadByFloat(String marketData) {
        return false;
    }
}
