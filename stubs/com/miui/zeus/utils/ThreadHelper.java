/* Stand-in for part of the zeus ad SDK (not served by any registry): just the members the tree calls. */
package com.miui.zeus.utils;

import java.util.concurrent.Executor;

public final class ThreadHelper {
    public static final Executor EXECUTOR = q.bw;
}
