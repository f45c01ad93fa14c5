/* Stand-in for part of the zeus ad SDK (not served by any registry): just the members the tree calls. */
package com.miui.zeus.a.a;

import android.content.Context;

/** The ad-process monitor. */
public interface h {
    /** Whether this process is the monitor itself. */
    boolean h(Context context);

    void b(Context context, String name);

    void d(boolean enabled);
}
