/*
 * Implements the DiracUtils effect interface on top of a single MiSoundWrapper, which exists only
 * between a successful initialize and release. Each setter skips the wrapper call while no wrapper
 * exists. isEnabled and the movie and music field getters fall back to false, 1 and 0. The headset
 * id and type list is built once into a static cache shared by all instances, and three of its
 * entries depend on what the wrapper reports as supported.
 */
package com.miui.video.corelocalvideo.audioeffcet;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import java.util.List;

public class MiSoundUtils extends DiracUtils {
    static final String TAG = "MiSoundUtils";

    /**
     * Set only after the wrapper is constructed, so a failed construction leaves it false and
     * initialize can be called again.
     */
    private boolean mInitialized;
    private MiSoundWrapper mMiSound;
    /**
     * Filled by the first getHeadseIdsAndTypes call on any instance, then shared by every
     * instance.
     */
    private static List<Pair<Integer, Integer>> sHeadsetIdsAndTypes;

    @Override
    public void initialize() {
        Log.i(TAG, "initialize, mInitialized=" + mInitialized);
        if (!mInitialized) {
            try {
                mMiSound = new MiSoundWrapper(0, 0);
                mInitialized = true;
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }
    }

    @Override
    public void release() {
        Log.i(TAG, "release, mInitialized=" + mInitialized);
        if (mInitialized) {
            // mInitialized being true implies the wrapper is non-null, since initialize sets both
            // together.
            mMiSound.release();
            mMiSound = null;
            mInitialized = false;
        }
    }

    @Override
    public void setEnabled(Context context, boolean enabled) {
        Log.i(TAG, "set dirac enabled: " + enabled);
        // The boolean maps to movie value 1 or 0, and isEnabled reads the same value back.
        if (mMiSound != null)
            mMiSound.setMovie(enabled ? 1 : 0);
    }

    @Override
    public boolean isEnabled(Context context) {
        return mMiSound != null ? mMiSound.getMovie() == 1 : false;
    }

    @Override
    public void setHeadsetType(Context context, int type) {
        Log.i(TAG, "set headset type: " + type);
        // Validation runs before the wrapper check, so a bad type throws even when nothing is
        // initialized.
        if (!isHeadsetType(type))
            throw new IllegalArgumentException("bad value, value=" + type);

        if (mMiSound != null)
            mMiSound.setHeadsetType(type);
    }

    @Override
    public int getHeadsetType(Context context) {
        return mMiSound.getHeadsetType();
    }

    @Override
    public void setLevel(Context context, int band, float value) {
        Log.i(TAG, "set EQ Levle: " + formatStd("diracband=%d;value=%f", band, value));
        if (mMiSound != null)
            mMiSound.setLevel(band, value);
    }

    @Override
    public boolean hasInitialized() {
        return mInitialized;
    }

    @Override
    public void setHifiMode(int mode) {
        Log.i(TAG, "set hifi mode: " + mode);
        if (mMiSound != null)
            mMiSound.setHifiMode(mode);
    }



    @Override
    public void setMode(int mode) {
        if (mMiSound != null) {
            mMiSound.setMode(mode);
        }
    }

    @Override
    public int getMovieFieldValue() {
        if (mMiSound != null) {
            return mMiSound.getMovieFieldValue();
        }

        // Fallback when no wrapper exists; the music field below falls back to 0 instead.
        return 1;
    }
    @Override  public int getMusicFieldValue() {
        if (mMiSound != null) {
           return mMiSound.getMusicFieldValue();
        }

        return 0;
    }


    @Override
    /**
     * Get available headset ids and types.
     *
     * @return Pair(id, type)
     */
    public List<Pair<Integer, Integer>> getHeadseIdsAndTypes() {
        // The three support checks run only on this first build. Later calls on any instance
        // return the same list object, so its contents reflect the wrapper that was queried first.
        if (sHeadsetIdsAndTypes == null) {
            sHeadsetIdsAndTypes = newArrayList();
            // In each pair the id and the type are the same number.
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
            if (mMiSound.isSupportType("MISOUND_HEADSET_EM001")) {
                sHeadsetIdsAndTypes.add(new Pair(15, 15));
            }
            if (mMiSound.isSupportType("MISOUND_HEADSET_EM007")) {
                sHeadsetIdsAndTypes.add(new Pair(16, 16));
            }
            if (mMiSound.isSupportType("MISOUND_HEADSET_HM004")) {
                sHeadsetIdsAndTypes.add(new Pair(17, 17));
            }
        }
        return sHeadsetIdsAndTypes;
    }
}
