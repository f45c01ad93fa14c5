/*
 * Adapts a MiSoundWrapper audio effect to the DiracUtils interface. initialize creates the wrapper
 * once and release discards it, and mInitialized tracks whether a wrapper exists. Most setters and
 * getters forward to the wrapper only when it is non-null, so before initialize or after release
 * they do nothing or return defaults. getHeadsetType and getHeadseIdsAndTypes use the wrapper
 * without a check, so they need a successful initialize first. The headset list is cached in a
 * static field shared by every instance.
 */
package com.miui.videoplayer.audioeffect;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.miui.video.corelocalvideo.audioeffcet.DiracUtils;
import com.miui.video.corelocalvideo.audioeffcet.MiSoundWrapper;

import java.util.List;

public class MiSoundUtils extends DiracUtils {
    static final String TAG = "MiSoundUtils";
    private static List<Pair<Integer, Integer>> sHeadsetIdsAndTypes;
    /**
     * True only between a successful initialize and the next release, and both of those change it
     * together with mMiSound.
     */
    private boolean mInitialized;
    private MiSoundWrapper mMiSound;

    @Override
    public void initialize() {
        Log.i(TAG, "initialize, mInitialized=" + this.mInitialized);
        if (!this.mInitialized) {
            // If the wrapper constructor throws, the error is logged and mInitialized stays false,
            // so a later initialize call tries again.
            try {
                this.mMiSound = new MiSoundWrapper(0, 0);
                this.mInitialized = true;
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }
    }

    @Override
    public void release() {
        Log.i(TAG, "release, mInitialized=" + this.mInitialized);
        if (this.mInitialized) {
            this.mMiSound.release();
            this.mMiSound = null;
            this.mInitialized = false;
        }
    }

    @Override
    public void setEnabled(Context context, boolean enabled) {
        Log.i(TAG, "set dirac enabled: " + enabled);
        if (this.mMiSound != null) {
            // The movie flag is 1 for enabled and 0 for disabled. isEnabled reads the same flag
            // back and reports true only when it is exactly 1.
            this.mMiSound.setMovie(enabled ? 1 : 0);
        }
    }

    @Override
    public boolean isEnabled(Context context) {
        boolean enabled = false;
        if (this.mMiSound != null) {
            if (this.mMiSound.getMovie() == 1) {
                enabled = true;
            }
            return enabled;
        }
        return false;
    }

    @Override
    public void setHeadsetType(Context context, int type) {
        Log.i(TAG, "set headset type: " + type);
        // The type is checked before the wrapper is. An unaccepted type throws even with no
        // wrapper, while an accepted type with no wrapper is silently dropped.
        if (isHeadsetType(type)) {
            if (this.mMiSound != null) {
                this.mMiSound.setHeadsetType(type);
            }
            return;
        }
        throw new IllegalArgumentException("bad value, value=" + type);
    }

    @Override
    public int getHeadsetType(Context context) {
        // This needs a live wrapper, because calling it before initialize or after release throws
        // NullPointerException.
        return this.mMiSound.getHeadsetType();
    }

    @Override
    public void setLevel(Context context, int band, float level) {
        Log.i(TAG, "set EQ Levle: " + formatStd("diracband=%d;value=%f", band, level));
        if (this.mMiSound != null) {
            this.mMiSound.setLevel(band, level);
        }
    }

    @Override
    public boolean hasInitialized() {
        return this.mInitialized;
    }

    @Override
    public void setHifiMode(int mode) {
        Log.i(TAG, "set hifi mode: " + mode);
        if (this.mMiSound != null) {
            this.mMiSound.setHifiMode(mode);
        }
    }

    @Override
    public void setMode(int mode) {
        if (this.mMiSound != null) {
            this.mMiSound.setMode(mode);
        }
    }

    @Override
    public int getMovieFieldValue() {
        if (this.mMiSound != null) {
            return this.mMiSound.getMovieFieldValue();
        }
        // With no wrapper, the movie field value falls back to 1, while getMusicFieldValue falls
        // back to 0.
        return 1;
    }

    @Override
    public int getMusicFieldValue() {
        if (this.mMiSound != null) {
            return this.mMiSound.getMusicFieldValue();
        }
        return 0;
    }

    @Override
    public List<Pair<Integer, Integer>> getHeadseIdsAndTypes() {
        // The list is built once and then reused by later calls on any instance. Its three
        // optional entries reflect the wrapper present at the first call. Every pair uses the same
        // number as both id and type.
        if (sHeadsetIdsAndTypes == null) {
            sHeadsetIdsAndTypes = newArrayList();
            sHeadsetIdsAndTypes.add(new Pair(5, 5));
            sHeadsetIdsAndTypes.add(new Pair(6, 6));
            sHeadsetIdsAndTypes.add(new Pair(1, 1));
            sHeadsetIdsAndTypes.add(new Pair(2, 2));
            sHeadsetIdsAndTypes.add(new Pair(3, 3));
            sHeadsetIdsAndTypes.add(new Pair(8, 8));
            sHeadsetIdsAndTypes.add(new Pair(7, 7));
            sHeadsetIdsAndTypes.add(new Pair(9, 9));
            sHeadsetIdsAndTypes.add(new Pair(10, 10));
            sHeadsetIdsAndTypes.add(new Pair(11, 11));
            sHeadsetIdsAndTypes.add(new Pair(13, 13));
            sHeadsetIdsAndTypes.add(new Pair(14, 14));
            // Device-dependent headset types are only offered when the effect supports them
            if (this.mMiSound.isSupportType("MISOUND_HEADSET_EM001")) {
                sHeadsetIdsAndTypes.add(new Pair(15, 15));
            }
            if (this.mMiSound.isSupportType("MISOUND_HEADSET_EM007")) {
                sHeadsetIdsAndTypes.add(new Pair(16, 16));
            }
            if (this.mMiSound.isSupportType("MISOUND_HEADSET_HM004")) {
                sHeadsetIdsAndTypes.add(new Pair(17, 17));
            }
        }
        return sHeadsetIdsAndTypes;
    }
}
