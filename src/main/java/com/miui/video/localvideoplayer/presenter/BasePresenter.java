/*
 * Common base for the player presenters. It holds the activity, the video view and the presenter
 * manager. For volume, brightness, tracks, subtitles, playback state, speed and casting it
 * supplies do-nothing defaults, so callers can treat any presenter as this type and subclasses
 * override only what they support. Numeric getters return 0, list getters return null, and boolean
 * getters return false, except isRatioEnable.
 */
package com.miui.video.localvideoplayer.presenter;

import android.app.Activity;
import android.content.Context;

import com.miui.video.localvideoplayer.PresenterManager;
import com.miui.video.localvideoplayer.settings.player.PlayerSettingView;
import com.miui.video.localvideoplayer.subtitle.AudioTrack;
import com.miui.video.localvideoplayer.subtitle.SubtitleTrack;
import com.miui.video.localvideoplayer.videoview.SolvoVanView;

import java.lang.ref.WeakReference;
import java.util.List;

public class BasePresenter {

    /**
     * Kept alongside the strong mActivity field; onActivityDestroy clears only mActivity, never
     * this reference.
     */
    public WeakReference<Activity> mActivityWr;
    public SolvoVanView vVideoView;

    public Activity mActivity;
    public PresenterManager mPresenterManager;

    /**
     * The four constructors differ only in which optional collaborators they set; any left out
     * stay null until setVideoView or setPresenterManager is called.
     */
    public BasePresenter(Activity activity) {
        mActivityWr = new WeakReference<>(activity);
        mActivity = activity;
    }

    public BasePresenter(Activity activity, SolvoVanView videoView) {
        mActivityWr = new WeakReference<>(activity);
        mActivity = activity;
        vVideoView = videoView;
    }

    public BasePresenter(Activity activity, PresenterManager presenterManager) {
        mActivityWr = new WeakReference<>(activity);
        mActivity = activity;
        mPresenterManager = presenterManager;
    }

    public BasePresenter(Activity activity, SolvoVanView videoView, PresenterManager presenterManager) {
        mActivityWr = new WeakReference<>(activity);
        mActivity = activity;
        vVideoView = videoView;
        mPresenterManager = presenterManager;
    }

    public void setPresenterManager(PresenterManager presenterManager) {
        mPresenterManager = presenterManager;
    }

    public void onActivityResume() {
    }

    /**
     * Overrides that skip super leave mActivity set after destroy.
     */
    public void onActivityDestroy() {
        mActivity = null;
    }

    public void setPlayerSettingView(PlayerSettingView playerSettingView) {
    }

    public int getMaxVolume(Context context) {
        return 0;
    }

    public int getCurrentVolume(Context context) {
        return 0;
    }

    public void setAudioChange(int audioPropertyValue) {
    }

    /**
     * Returns null rather than an empty list, so callers must null-check both track getters.
     */
    public List<AudioTrack> getAllAudioTracks() {
        return null;
    }

    public void onAdjustVolumeByProgress(Context context, int prog) {
    }

    public void onAdjustBrightnessByProgress(int prog) {
    }

    public int getCurrentBrightness() {
        return 0;
    }

    public int getCurrentSettingBrightness() {
        return 0;
    }

    public List<SubtitleTrack> getAllSubtitleTracks() {
        return null;
    }

    public void setSubtitleChange(int propertyValue) {
    }

    public void setSubtitleFontSize(float fontScale) {

    }

    public void setSubtitleTextColor(int textColor, int textEdgeColor) {

    }

    public void setSubtitleOffset(int timeMs) {

    }

    public int getSubtitleOffset() {
        return 0;
    }

    public int getSelectedSubtitleTrack() {
        return 0;
    }

    public void addAndChangeSubtitleTrack(String path) {

    }

    public void setVideoView(SolvoVanView videoView) {
        vVideoView = videoView;
    }

    public SolvoVanView getVideoView() {
        return vVideoView;
    }

    public void pause() {

    }

    public boolean isSeeking() {
        return false;
    }

    public boolean isPlaying() {
        return false;
    }

    public int getCurrentPosition() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }

    public void togglePlayState() {

    }

    public String getVideoPath() {
        return null;
    }

    public void onMilinkClick() {

    }

    public boolean isAirPlayEnabled() {
        return false;
    }

    public void setPlayRatio(float currentRatio, int index, boolean enabled) {

    }


    public void setPlayRatio(float currentRatio) {

    }

    /**
     * The only boolean default that is true, so speed selection counts as enabled unless a
     * subclass says otherwise.
     */
    public boolean isRatioEnable() {
        return true;
    }

    /**
     * The default is 0f, not the 1.0f normal speed that the subclasses start from.
     */
    public float getCurrentRatio() {
        return 0f;
    }

}
