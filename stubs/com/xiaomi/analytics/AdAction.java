// Stand-in for the vendor analytics SDK (com.xiaomi.analytics): an ad event with its monitor URLs.
package com.xiaomi.analytics;

import java.util.ArrayList;
import java.util.List;

public class AdAction extends Action {
    final String mEvent;
    final List<String> mMonitors = new ArrayList<>();

    AdAction(String event) {
        mEvent = event;
    }

    public AdAction addAdMonitor(List<String> urls) {
        mMonitors.addAll(urls);
        return this;
    }

    @Override
    public String toString() {
        return "AdAction(" + mEvent + ")" + mParams + " monitors=" + mMonitors;
    }
}
