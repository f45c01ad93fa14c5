/*
 * Applies gesture and picker input to the music-stream volume, the window brightness and the
 * playback speed. Every volume entry point first calls initAudioManager, which fetches the
 * AudioManager and the stream maximum on first use. A new volume goes to the system, to the cast
 * session when playing remotely, to the settings view and to the percent indicator. Brightness
 * uses 0–255 units with a step of 17. It is applied through SystemUtils and stored as a fraction
 * in the PlayerSettings singleton, which is loaded on resume and saved on destroy.
 */
package com.miui.video.localvideoplayer.presenter;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.miui.video.common.internal.SingletonManager;
import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.localvideoplayer.controller.FullScreenVideoController;
import com.miui.video.localvideoplayer.settings.player.PlayerSettingView;
import com.miui.video.localvideoplayer.settings.player.PlayerSettings;
import com.miui.video.localvideoplayer.utils.SpeedStatisticsUtil;
import com.miui.video.localvideoplayer.utils.SystemUtils;
import com.miui.video.localvideoplayer.videoview.SolvoVanView;

public class SettingPresenter extends BasePresenter {
    private FullScreenVideoController vFullScreenController;
    private AudioManager mAudioManager = null;
    /**
     * 0x11 is 17, and 15 steps of 17 make exactly 255.
     */
    public static final int BRIGHTNESS_STEP = 0x11;
    /**
     * Evaluates to 15, the step count at which prog * BRIGHTNESS_STEP reaches 255.
     */
    public static final int BRIGHTNESS_MAX_VALUE = BRIGHTNESS_STEP - 2;
    /**
     * Stays 0 until initAudioManager reads the stream maximum; the read is retried while the value
     * is not positive.
     */
    private int mMaxVolume = 0;
    private PlayerSettingView vPlayerSettingView;
    private float mCurrentRatio = 1.0f;
    private boolean isRatioEnable = true;
    private AirkanPresenter vAirkanPresenter;

    public SettingPresenter(Activity activity, FullScreenVideoController videoController, SolvoVanView videoView) {
        super(activity, videoView);
        vFullScreenController = videoController;
    }

    public void setPlayerSettingView(PlayerSettingView playerSettingView) {
        vPlayerSettingView = playerSettingView;
    }

    public void setAirkanPresenter(AirkanPresenter airkanPresenter) {
        vAirkanPresenter = airkanPresenter;
    }

    @Override
    public void onActivityResume() {
        SingletonManager.get(PlayerSettings.class).loadSettings(mActivity);
    }

    @Override
    public void onActivityDestroy() {
        SingletonManager.get(PlayerSettings.class).saveSettings(mActivity);
    }

    /**
     * Steps the music volume by one in the direction opposite to the movement.
     *
     * @param context
     * @param changeCount vertical movement distance
     */
    public void onAdjustVolumeByMovementY(Context context, float changeCount) {
        // Moves one step whatever the distance. For example, current 7, max 15 and changeCount
        // 12.5 give 6.
        initAudioManager(context);
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int newVolume = getNewVolumeValue(changeCount, mMaxVolume, currentVolume);
        onAdjustVolumeByNewValue(newVolume);
    }

    @Override
    public void onAdjustVolumeByProgress(Context context, int prog) {
        initAudioManager(context);
        onAdjustVolumeByNewValue(prog);
    }

    /**
     * Needs initAudioManager to have run already, because only that method sets mAudioManager and
     * mMaxVolume. The indicator gets an integer percent: 6 of 15 gives 600 / 15 = 40.
     */
    public void onAdjustVolumeByNewValue(int newVolume) {
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume,
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        // While casting, the new value is also passed to the remote presenter.
        if (vAirkanPresenter != null && vAirkanPresenter.isPlayingRemote()) {
            vAirkanPresenter.setVolume(newVolume);
        }
        if (vPlayerSettingView != null) {
            vPlayerSettingView.adjustVolumn(newVolume);
        }
        if (vFullScreenController != null) {
            vFullScreenController.showGestureVolumn(newVolume * 100 / mMaxVolume);
        }
    }

    private void initAudioManager(Context context) {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (mMaxVolume <= 0) {
            mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Integer percent rounded down; 7 of 15 gives 46. A maximum that is still 0 yields 0 instead
     * of dividing.
     */
    public int getCurrentVolumePercent(Context context) {
        initAudioManager(context);
        int currentVolume = getCurrentVolume(context);
        int currentVolumePercent = 0;
        if (mMaxVolume > 0) {
            currentVolumePercent = currentVolume * 100 / mMaxVolume;
        }
        return currentVolumePercent;
    }

    @Override
    public int getMaxVolume(Context context) {
        initAudioManager(context);
        return mMaxVolume;
    }

    @Override
    public int getCurrentVolume(Context context) {
        initAudioManager(context);
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Only the sign of changeCount matters. A zero leaves the value as it is, but it is still
     * clamped to 0..maxVolume.
     */
    public int getNewVolumeValue(float changeCount, final int maxVolume, int currentVolume) {
        int newVolume = currentVolume;
        if (changeCount > 0) {
            newVolume--;
        } else if (changeCount < 0) {
            newVolume++;
        }
        if (newVolume > maxVolume) {
            newVolume = maxVolume;
        }
        if (newVolume < 0) {
            newVolume = 0;
        }
        return newVolume;
    }

    public void onAdjustBrightnessByMovement(float distanceY) {
        int newBrightness = getNewBrightnessByMovent(distanceY);
        if (newBrightness == 0) {
            newBrightness = 1;//系统必须大于0
        }
        // The stored setting is a fraction of 255; for example 136 is stored as about 0.533.
        SystemUtils.setActivityBrightness(mActivity, newBrightness);
        PlayerSettings settings = SingletonManager.get(PlayerSettings.class);
        settings.setCurrentBrightness(newBrightness / 255f);
    }

    @Override
    public void onAdjustBrightnessByProgress(int prog) {
        // A progress of 0 gives 0, which is raised to 1; 8 gives 136; 15 gives 255.
        int newBrightness = prog * SettingPresenter.BRIGHTNESS_STEP;
        if (newBrightness == 0) {
            newBrightness = 1;//系统必须大于0
        }
        SystemUtils.setActivityBrightness(mActivity, newBrightness);
        PlayerSettings settings = SingletonManager.get(PlayerSettings.class);
        settings.setCurrentBrightness(newBrightness / 255f);
    }

    @Override
    public int getCurrentSettingBrightness() {
        PlayerSettings settings = SingletonManager.get(PlayerSettings.class);
        return settings.getCurrentBrightness(mActivity);
    }

    @Override
    public int getCurrentBrightness() {
        // The activity's brightness fraction is scaled to 0–255; a negative result falls back to
        // the system brightness.
        int currentBrightness = (int) (SystemUtils.getActivityBrightness(mActivity) * 255);
        if (currentBrightness < 0) {
            currentBrightness = SystemUtils.getSystemBrightness(mActivity);
        }
        return currentBrightness;
    }

    /**
     * Steps 17 per call and clamps to 2..255. For example, 250 with a negative distance gives 267,
     * clamped to 255; 10 with a positive distance gives -7, raised to 2.
     */
    private int getNewBrightnessByMovent(float distanceY) {
        int currentBrightness = getCurrentBrightness();
        int newBrightness = currentBrightness;
        if (distanceY > 0) {
            newBrightness -= BRIGHTNESS_STEP;
        } else if (distanceY < 0) {
            newBrightness += BRIGHTNESS_STEP;
        }
        if (newBrightness > 255) {
            newBrightness = 255;
        }
        if (newBrightness < 2) {
            newBrightness = 2;
        }
        return newBrightness;
    }

    public int getBrightnessPercent(){
        // Integer percent; 136 gives 13600 / 255 = 53.
        return getCurrentBrightness() * 100 / 255;
    }

    @Override
    public void setPlayRatio(float currentRatio, int index, boolean isCompleted) {
        mCurrentRatio = currentRatio;
        if(vFullScreenController != null) {
            vFullScreenController.hidePopupWindow();
        }
        if(isCompleted) {
            ToastUtils.getInstance().showToast(String.format(mActivity.getString(R.string.lp_speed_toast), String.valueOf(currentRatio)));
        }
        if (vVideoView != null) {
            vVideoView.setPlayRatio(currentRatio);
            SpeedStatisticsUtil.reportLocalEvent(mActivity, String.valueOf(currentRatio), vVideoView.getDuration(), "speed_change");
        }
    }

    @Override
    public void setPlayRatio(float currentRatio) {
        mCurrentRatio = currentRatio;
    }

    @Override
    public float getCurrentRatio() {
        return mCurrentRatio;
    }

    public void setRatioEnable(boolean isEnable) {
        isRatioEnable = isEnable;
    }

    /**
     * Reflects only the last setRatioEnable call and starts out true.
     */
    @Override
    public boolean isRatioEnable() {
        return isRatioEnable;
    }


    public void onUseNotchChecked() {
        vFullScreenController.onUseNotchChecked();
    }

    public boolean isImgLocal(){
        return vFullScreenController != null && vFullScreenController.isImgLocal();
    }
}
