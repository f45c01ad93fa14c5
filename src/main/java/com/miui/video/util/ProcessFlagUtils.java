/*
 * Holds the mute-play-prompt flag, which starts true and is cleared by setMutePlayPrompt; when
 * isBaiPaierApp is true the flag is also written to the host and read back, and a non-null host
 * answer wins over the local copy.
 */
package com.miui.video.util;

import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.PluginsCommunicationUtils;

public class ProcessFlagUtils {
    private static boolean sMutePlayPrompt = true;

    public static void setMutePlayPrompt() {
        if (AppUtils.isBaiPaierApp()) {
            PluginsCommunicationUtils.updateBoolHostValue(FrameworkApplication.getAppContext(), "mutekey", 7, false);
        }
        sMutePlayPrompt = false;
    }

    public static boolean isMutePlayPrompt() {
        if (AppUtils.isBaiPaierApp()) {
            Boolean mutePlayPrompt = PluginsCommunicationUtils.queryBoolValueFromHost(FrameworkApplication.getAppContext(), 7);
            return mutePlayPrompt != null ? mutePlayPrompt : sMutePlayPrompt;
        }
        return sMutePlayPrompt;
    }
}
