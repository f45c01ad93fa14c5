// Stand-in for the Tencent ads SDK configuration (com.tencent.ads.service): keeps the landing-page
// offset only; no ads are shown.
package com.tencent.ads.service;

public class AppConfig {
    private static int sAdLandingPageOffset;

    public static void setAdLandingPageOffset(int offset) {
        sAdLandingPageOffset = offset;
    }
}
