/*
 * Picks how far one fast-forward or rewind gesture jumps, as a fixed share of the video's total
 * duration that gets larger as the video gets shorter.
 */
package com.miui.video.common.play.utils;

public class GestureSeekUtil {

    private static final int VIDEO_DURATION_MAX = 1800000;
    private static final int VIDEO_DURATION_MIN = 600000;
    private static final int VIDEO_MIN_STEP = 60000;

    private static final float VIDEO_STEP_PROPORTION_1 = 0.25F;
    private static final float VIDEO_STOP_PROPORTION_2 = 0.35F;
    private static final float VIDEO_STOP_PROPORTION_3 = 0.45F;

    /**
     * 鼠标最小滑动距离
     */
    public static final int MIN_SEEK_DISTANCE = 5;

    /**
     * 快进后退步长时长
     *
     * @param duration 视频总时长
     * @return 步长时长
     */
    public static float countStepTime(int duration) {
        float stepTime;
        // Long videos use a quarter of the duration; for example, 2000000 gives 500000.
        if (duration > VIDEO_DURATION_MAX) {
            stepTime = duration * VIDEO_STEP_PROPORTION_1;
        } else if (duration >= VIDEO_DURATION_MIN) {
            stepTime = duration * VIDEO_STOP_PROPORTION_2;
        } else {
            // Short videos take the larger of 45% and the floor; for example, 100000 gives
            // max(45000, 60000) = 60000, while 600000 falls to the branch above and gives 210000.
            stepTime = Math.max(duration * VIDEO_STOP_PROPORTION_3, VIDEO_MIN_STEP);
        }
        return stepTime;
    }
}
