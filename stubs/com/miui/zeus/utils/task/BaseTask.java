/* Stand-in for part of the zeus ad SDK (not served by any registry): just the members the tree calls. */
package com.miui.zeus.utils.task;

import com.miui.zeus.logger.ZeusLog;

/** A Runnable whose failures are logged with the tag and message it was made with. */
public abstract class BaseTask implements Runnable {
    private final String mTag;
    private final String mMessage;

    public BaseTask(String tag, String message) {
        mTag = tag;
        mMessage = message;
    }

    protected abstract void execute() throws Exception;

    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable t) {
            ZeusLog.error(mTag, mMessage, t);
        }
    }
}
