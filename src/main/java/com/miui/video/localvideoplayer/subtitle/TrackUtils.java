/*
 * Finds the position of the timed-text subtitle track in a player's track list.
 */
package com.miui.video.localvideoplayer.subtitle;

import android.util.Log;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class TrackUtils {
    private static final String TAG = TrackUtils.class.getSimpleName();

    /**
     * The result is the index of the last timed-text track, or 0 when there is none, so 0 is also
     * what a missing track returns. Null entries are skipped, and any exception is logged while
     * keeping the last position found.
     */
    public static int getPosInTrack(ITrackInfo[] trackInfoBeforeAdd) {
        int pos = 0;
        Log.d(TAG, "getPosInTrack trackInfoBeforeAdd.length:" + trackInfoBeforeAdd.length);
        try {
            int count;
            for (count = 0; count < trackInfoBeforeAdd.length; count++) {
                ITrackInfo sub_track = trackInfoBeforeAdd[count];
                if (sub_track != null) {
                    if (sub_track.getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                        pos = count;
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "getPosInTrack Exception:" + e.getMessage());
        }
        return pos;
    }
}
