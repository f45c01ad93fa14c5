package com.miui.video.localvideoplayer.settings.player;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.miui.video.common.internal.SingletonClass;
import com.miui.video.framework.utils.DeviceUtils;

/**
 * The player settings kept between plays: forced full screen, the audio effect, use of the notch area and
 * the brightness chosen in the player (a fraction of full, -1 when none was chosen).
 */
public class PlayerSettings implements SingletonClass {
    private static final String PREFS_NAME = "player_settings";
    private static final String KEY_FORCE_FULL_SCREEN = "force_full_screen";
    private static final String KEY_AUDIO_EFFECT = "audio_effect";
    private static final String KEY_USE_NOTCH = "use_notch";
    private static final String KEY_BRIGHTNESS = "brightness";

    private boolean mForceFullScreen;
    private boolean mAudioEffect;
    private boolean mUseNotch;
    private float mBrightness = -1f;

    @Override
    public void init(Context context) {
        if (context != null) {
            loadSettings(context);
        }
    }

    public void loadSettings(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mForceFullScreen = preferences.getBoolean(KEY_FORCE_FULL_SCREEN, false);
        mAudioEffect = preferences.getBoolean(KEY_AUDIO_EFFECT, false);
        mUseNotch = preferences.getBoolean(KEY_USE_NOTCH, false);
        mBrightness = preferences.getFloat(KEY_BRIGHTNESS, -1f);
    }

    public void saveSettings(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_FORCE_FULL_SCREEN, mForceFullScreen)
                .putBoolean(KEY_AUDIO_EFFECT, mAudioEffect)
                .putBoolean(KEY_USE_NOTCH, mUseNotch)
                .putFloat(KEY_BRIGHTNESS, mBrightness)
                .apply();
    }

    public boolean isForceFullScreen() {
        return mForceFullScreen;
    }

    public void setForeceFullScreen(boolean forceFullScreen) {
        mForceFullScreen = forceFullScreen;
    }

    public boolean isAudioEffectOn() {
        return mAudioEffect;
    }

    public void setAudioEffect(boolean on) {
        mAudioEffect = on;
    }

    public boolean isUseNotchOpen() {
        return mUseNotch;
    }

    /** The notch area is used only while the picture is forced to full screen. */
    public boolean isUseNotchEnable() {
        return mUseNotch && mForceFullScreen;
    }

    public void setUseNotch(boolean useNotch) {
        mUseNotch = useNotch;
    }

    /** Lays the activity's window into or out of the notch area as the settings say. */
    public void adjustNotch(Activity activity) {
        if (activity == null || !DeviceUtils.isNotchScreen()) {
            return;
        }
        if (isUseNotchEnable()) {
            DeviceUtils.adjustNotchNotch(activity.getWindow());
        } else {
            DeviceUtils.banNotchNotch(activity.getWindow());
        }
    }

    public void setCurrentBrightness(float brightness) {
        mBrightness = brightness;
    }

    /** The brightness 0..255 chosen in the player, or the system's when none was chosen. */
    public int getCurrentBrightness(Context context) {
        if (mBrightness >= 0) {
            return (int) (mBrightness * 255);
        }
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
    }
}
