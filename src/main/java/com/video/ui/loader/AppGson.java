/*
 * Returns whatever Gson GlobalGson.get() supplies, creating none itself.
 */
package com.video.ui.loader;

import com.google.gson.Gson;
import com.miui.video.common.internal.GlobalGson;

@Deprecated
public class AppGson {
    public static Gson get() {
        return GlobalGson.get();
    }
}
