package com.miui.videoplayer.engine;

import java.util.HashMap;
import java.util.Map;

/**
 * Named switches of the player UI (e.g. "full_screen_icon", "auto_rotation", "loading_text").
 */
public class PlayerUIFeature {
    private final Map<String, Boolean> mFeatures = new HashMap<String, Boolean>();

    public void enable(String feature, boolean enable) {
        mFeatures.put(feature, enable);
    }

}
