// Stand-in for the vendor statistics SDK (com.xiaomi.mistatistic.sdk): build-level switches. Plain.
package com.xiaomi.mistatistic.sdk;

public class BuildSetting {
    public static void disableUEPChecking() {
    }
}
