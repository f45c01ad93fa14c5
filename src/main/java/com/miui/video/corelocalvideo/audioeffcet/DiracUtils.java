package com.miui.video.corelocalvideo.audioeffcet;

import android.content.Context;
import android.media.audiofx.AudioEffect;
import android.os.Build;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device sound effect behind the "audio enhance" switch. This base drives the platform
 * DiracSound effect (an AudioEffect found by name, present only on devices that ship it) and keeps
 * the mode, headset, hifi and band settings it was given. Subclasses adapt other effect engines.
 */
public class DiracUtils {
    static final String TAG = "DiracUtils";

    private static final String DIRAC_SOUND_CLASS_NAME = "android.media.audiofx.DiracSound";
    private static final String MISOUND_CLASS_NAME = "android.media.audiofx.MiSound";
    private static final int MOVIE = 1;
    private static final int MUSIC = 0;

    private AudioEffect mDiracSound;
    private int mMode = MUSIC;
    private int mHeadsetType;
    private int mHifiMode;
    private final List<Pair<Integer, Float>> mLevels = new ArrayList<Pair<Integer, Float>>();

    /**
     * The MiSound engine where the device has it, the Taurus band mapping on that device, else the
     * DiracSound effect.
     */
    public static DiracUtils newInstance() {
        try {
            Class.forName(MISOUND_CLASS_NAME);
            return new MiSoundUtils();
        } catch (Throwable e) {
            Log.i(TAG, "no MiSound: " + e);
        }
        if ("taurus".equalsIgnoreCase(Build.DEVICE)) {
            return new TaurusDiracUtils();
        }
        return new DiracUtils();
    }

    public void initialize() {
        if (mDiracSound == null) {
            try {
                mDiracSound = (AudioEffect) Class.forName(DIRAC_SOUND_CLASS_NAME)
                        .getConstructor(int.class, int.class).newInstance(0, 0);
            } catch (Throwable e) {
                Log.e(TAG, "initialize: " + e);
            }
        }
    }

    public void release() {
        if (mDiracSound != null) {
            mDiracSound.release();
            mDiracSound = null;
        }
    }

    public boolean hasInitialized() {
        return mDiracSound != null;
    }

    public void setEnabled(Context context, boolean enabled) {
        Log.i(TAG, "set dirac enabled: " + enabled);
        if (mDiracSound != null) {
            mDiracSound.setEnabled(enabled);
        }
    }

    public boolean isEnabled(Context context) {
        return mDiracSound != null && mDiracSound.getEnabled();
    }

    public void setHeadsetType(Context context, int type) {
        mHeadsetType = type;
    }

    public int getHeadsetType(Context context) {
        return mHeadsetType;
    }

    public void setLevel(Context context, int band, float level) {
        Log.i(TAG, "set EQ Level: " + formatStd("diracband=%d;value=%f", band, level));
        mLevels.add(new Pair<Integer, Float>(band, level));
    }

    public void setHifiMode(int mode) {
        mHifiMode = mode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public int getMovieFieldValue() {
        return MOVIE;
    }

    public int getMusicFieldValue() {
        return MUSIC;
    }

    /**
     * Pairs of (id, type) of the headsets the effect knows; none for the plain effect.
     */
    public List<Pair<Integer, Integer>> getHeadseIdsAndTypes() {
        return newArrayList();
    }

    public boolean isHeadsetType(int type) {
        for (Pair<Integer, Integer> pair : getHeadseIdsAndTypes()) {
            if (pair.second != null && pair.second == type) {
                return true;
            }
        }
        return false;
    }

    protected static String formatStd(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    protected static <T> ArrayList<T> newArrayList() {
        return new ArrayList<T>();
    }
}
