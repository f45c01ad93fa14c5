/* Stand-in for part of the zeus ad SDK (not served by any registry): just the members the tree calls. */
package com.miui.zeus.utils.b;

import com.miui.zeus.utils.task.BaseTask;

/** A task that logs its failure instead of throwing it. */
public abstract class a_2 extends BaseTask {
    public a_2(String tag, String message) {
        super(tag, message);
    }
}
