// Stand-in for the vendor analytics SDK (com.xiaomi.analytics): action factory.
package com.xiaomi.analytics;

public class Actions {
    public static CustomAction newCustomAction() {
        return new CustomAction();
    }

    public static AdAction newAdAction(String event) {
        return new AdAction(event);
    }
}
