/*
 * Process-wide static counters that measure how long a video actually played, leaving out paused
 * spans. setStartTime resets the counters. Each accepted pause adds the span since the last start
 * or continue to a running total. setEndTime adds the final running span when playback was not
 * paused. getPlayDurationTime turns the result into a string and snaps it to the media length when
 * it overshoots by less than 2000.
 */
package com.miui.video.localvideoplayer.presenter;

import com.market.sdk.utils.Log;

public class StatisticsManagerPlusUtils {

    public static final String TAG = "StatisticsManagerPlusUtils";

    public static long sPlayStartTime = 0;
    public static long sPlayPauseTime = 0;
    public static long sPlayContinueTime = 0;
    public static long sPlayStepDurationTime = 0;
    public static long sPlayEndTime = 0;
    public static long sPlayDuration = 0;
    public static long sMediaDuration = 0;
    public static long sPlayType = 1;
    public static String sImei = "";
    public static String sPlayID = "";
    public static String sPlayFrom = "";

    public static String getPlayDurationTime() {
        String duration = "";
        // Empty until both start and end are set with end after start. Example: played 61500 and
        // media 60000 differ by 1500, below 2000, so "60000" is reported.
        if (sPlayStartTime > 0 && sPlayEndTime > sPlayStartTime) {
            if (sPlayDuration - sMediaDuration > 0 && sPlayDuration - sMediaDuration < 2000) {
                duration = "" + sMediaDuration;
            } else {
                duration = "" + sPlayDuration;
            }
        }
        return duration;
    }

    public static void setPlayFrom(String scheme) {
        sPlayFrom = scheme;
    }

    public static void setStartTime(long currentTime) {
        Log.i(TAG, " startTime: " + currentTime);
        sPlayStartTime = currentTime;
        sPlayPauseTime = 0;
        sPlayContinueTime = sPlayStartTime;
        sPlayStepDurationTime = 0;
        sPlayDuration = 0;
    }

    public static void setPauseTime(long pauseTime) {
        // Ignores a repeated pause time and a pause while already paused. Example: start 1000,
        // pause 5000 adds 4000; continue 8000, pause 10000 adds 2000, for a total of 6000.
        if (pauseTime != sPlayPauseTime && sPlayPauseTime <= sPlayContinueTime) {
            sPlayPauseTime = pauseTime;
            sPlayStepDurationTime += (sPlayPauseTime - sPlayContinueTime);
        }
    }

    public static void setContinuePlayTime(long continuePlayTime) {
        sPlayContinueTime = continuePlayTime;
    }

    public static void setEndTime(long endPlayTime) {
        sPlayEndTime = endPlayTime;
        Log.i(TAG, " endTime: " + endPlayTime);
        // If playback was running, the last span is added: continue 8000, pause 5000, total 4000
        // and end 12000 give 12000 - 8000 + 4000 = 8000. If it was paused, only the total counts.
        if (sPlayContinueTime > sPlayPauseTime) {
            sPlayDuration = sPlayEndTime - sPlayContinueTime + sPlayStepDurationTime;
        } else {
            sPlayDuration = sPlayStepDurationTime;
        }
    }

    public static void setPlayType(int palyType) {
        sPlayType = palyType;
    }

    public static void setMediaDuration(long duration) {
        sMediaDuration = duration;
    }

}
