package com.miui.videoplayer.common;

import com.miui.videoplayer.engine.VideoPlayContext;
import com.miui.videoplayer.engine.model.OnlineUri;

/**
 * Kind of the video a play context plays, by its video type (see Player.mapVideoType).
 */
public class PlayerHelper {
    private static final int TYPE_MINI = 3;

    /**
     * Movies, series, variety, cartoons and documentaries.
     */
    public static boolean isLongSource(VideoPlayContext context) {
        int type = getVideoType(context);
        return type >= 0 && type <= 2;
    }

    /**
     * Short (mini) videos.
     */
    public static boolean isShortSource(VideoPlayContext context) {
        return getVideoType(context) == TYPE_MINI;
    }

    private static int getVideoType(VideoPlayContext context) {
        if (context != null && context.getUri() instanceof OnlineUri) {
            return ((OnlineUri) context.getUri()).getVideoType();
        }
        return -1;
    }
}
