/* Stand-in for part of the zeus ad SDK (not served by any registry): just the members the tree calls. */
package com.miui.zeus.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** A named SharedPreferences file. */
public final class m {
    private final SharedPreferences mPreferences;

    public m(String name) {
        mPreferences = e_2.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String j(String key, String def) {
        return mPreferences.getString(key, def);
    }
}
