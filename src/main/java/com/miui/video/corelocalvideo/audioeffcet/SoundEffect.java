/*
 * Puts the platform Dirac audio effect into a music or a movie setup, and does nothing on devices
 * where the Dirac sound class cannot be loaded. That check runs once at class load and is cached
 * in USE_DIRAC_SOUND. Each public call then runs initialize, a hasInitialized check, the mode and
 * enabled settings, and release on a shared DiracUtils helper.
 */
package com.miui.video.corelocalvideo.audioeffcet;

import android.content.Context;
import android.util.Log;

import se.zaldarel.acs.api.AudioControlService;

public class SoundEffect {

    /**
     * Must stay declared above USE_DIRAC_SOUND, because findDiracSound logs with it during static
     * initialization.
     */
    private static String TAG = "SoundEffect";


    private static AudioControlService sDiracService;

    private static final String DIRAC_SOUND_CLASS_NAME = "android.media.audiofx.DiracSound";


    private static boolean sPendingSfxEnabled;

    public final static boolean USE_DIRAC_SOUND = findDiracSound();

    private static DiracUtils mDiracUtil = DiracUtils.newInstance();


    public static void turnOnMusicSoundEffect(Context context) {

        if (USE_DIRAC_SOUND) {

            Log.d(TAG, "turnOnMusicSoundEffect: ");

            if (mDiracUtil == null) {

                mDiracUtil = DiracUtils.newInstance();

            }

            mDiracUtil.initialize();

            if (mDiracUtil.hasInitialized()) {
                Log.d(TAG, "turnOnMusicSoundEffect: setEnabled false");
                // The music path always disables the effect, and does so before setting the mode;
                // the movie path sets the mode first and then applies isAudioEnhance.
                mDiracUtil.setEnabled(context, false);
                int music = mDiracUtil.getMusicFieldValue();
                mDiracUtil.setMode(music);
                mDiracUtil.release();
            }

        }

    }

    public static void turnOnMovieSoundEffect(Context context, boolean isAudioEnhance) {

        if (USE_DIRAC_SOUND) {

            Log.d(TAG, "turnOnMovieSoundEffect: " + isAudioEnhance);

            if (mDiracUtil == null) {

                mDiracUtil = DiracUtils.newInstance();

            }

            mDiracUtil.initialize();

            if (mDiracUtil.hasInitialized()) {

                Log.d(TAG, "turnOnMovieSoundEffect: setEnabled " + isAudioEnhance);

                int movie = mDiracUtil.getMovieFieldValue();

                mDiracUtil.setMode(movie);

                mDiracUtil.setEnabled(context, isAudioEnhance);

                mDiracUtil.release();

            }

        }

    }

    private static boolean findDiracSound() {

        boolean ret = false;

        try {

            Log.i(TAG, "find dirac sound");

            // Loading the class also runs its static initializer; catching Throwable keeps linkage
            // or initializer errors from breaking this class's own loading, and any failure leaves
            // the result false.
            Class.forName(DIRAC_SOUND_CLASS_NAME);

            ret = true;

        } catch (Throwable e) {

            Log.e(TAG, "find dirac sound error: " + e);

        }

        return ret;

    }


}
