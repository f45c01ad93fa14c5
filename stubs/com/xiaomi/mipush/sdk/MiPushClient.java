// Stand-in for the push service client library (not served by any public registry): the app
// subscribes favourites' ids as push topics. No push service runs here, so the stand-in only keeps
// the set of topics this process has subscribed to.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class MiPushClient {
    private static final Set<String> sTopics = Collections.synchronizedSet(new LinkedHashSet<String>());

    public static void subscribe(Context context, String topic, String category) {
        if (topic != null) {
            sTopics.add(topic);
        }
    }

    public static void unsubscribe(Context context, String topic, String category) {
        if (topic != null) {
            sTopics.remove(topic);
        }
    }
}
