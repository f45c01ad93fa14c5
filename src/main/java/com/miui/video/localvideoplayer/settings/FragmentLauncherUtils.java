/*
 * Opens each player settings view (audio, subtitles, online subtitles, cast devices, player
 * settings, speed) inside one shared static CommonDialogFragment. Every launch goes through
 * showDialog, which dismisses and drops the current fragment, lets getInstance create a new one,
 * sets the given view as its content and shows it. isShowingDialog, closeDialog, resetDialog and
 * onDestroy all act on that same shared field, so at most one of these dialogs is tracked at a
 * time.
 */
package com.miui.video.localvideoplayer.settings;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.localvideoplayer.airkan.DevicesPopup;
import com.miui.video.localvideoplayer.presenter.AirkanPresenter;
import com.miui.video.localvideoplayer.presenter.BasePresenter;
import com.miui.video.localvideoplayer.presenter.SettingPresenter;
import com.miui.video.localvideoplayer.presenter.TrackPresenter;
import com.miui.video.localvideoplayer.settings.audio.AudioSettingsView;
import com.miui.video.localvideoplayer.settings.common.CommonDialogFragment;
import com.miui.video.localvideoplayer.settings.player.PlayerSettingView;
import com.miui.video.localvideoplayer.settings.subtitle.OnlineSubtitleView;
import com.miui.video.localvideoplayer.settings.subtitle.SubtitleSettingsView;
import com.miui.video.localvideoplayer.speed.view.SpeedRateView;

public class FragmentLauncherUtils {
    /**
     * Null until the first launch and again after closeDialog or resetDialog; the next getInstance
     * creates a new fragment.
     */
    private static CommonDialogFragment dialogFragment;

    /**
     * Lazily creates the fragment, checking null again under the class lock so two threads do not
     * both create one.
     */
    public static CommonDialogFragment getInstance() {
        if (dialogFragment == null) {
            synchronized (FragmentLauncherUtils.class) {
                if (dialogFragment == null) {
                    dialogFragment = CommonDialogFragment.newInstance();
                }
            }
        }
        return dialogFragment;
    }

    //音轨
    public static void launchAudioFragment(FragmentActivity activity, TrackPresenter presenter) {
        AudioSettingsView audioSettingsView = new AudioSettingsView(activity);
        audioSettingsView.setPresenter(presenter);
        showDialog(activity, audioSettingsView, "audio");
    }

    //字幕
    public static void launchSubtitleFragment(FragmentActivity activity, TrackPresenter presenter) {
        SubtitleSettingsView subtitleSettingsView = new SubtitleSettingsView(activity);
        subtitleSettingsView.setPresenter(presenter);
        showDialog(activity, subtitleSettingsView, "subtitle");
    }

    //在线字幕
    public static void launchOnlineFragment(FragmentActivity activity, TrackPresenter presenter) {
        getInstance();
        OnlineSubtitleView onlineSubtitleView = new OnlineSubtitleView(activity);
        onlineSubtitleView.setPresenter(presenter);
        showDialog(activity, onlineSubtitleView, "online");
    }

    //air设置
    public static DevicesPopup launchAirKanFragment(FragmentActivity activity, AirkanPresenter presenter) {
        DevicesPopup devicesPopup = new DevicesPopup(activity, presenter);
        showDialog(activity, devicesPopup, "airkan");
        return devicesPopup;
    }

    //播放设置
    public static void launchPlayerSettingFragment(FragmentActivity activity, SettingPresenter presenter) {
        PlayerSettingView playerSettingView = new PlayerSettingView(activity);
        playerSettingView.setPresenter(presenter);
        showDialog(activity, playerSettingView, "player_setting");
        // showDialog has just replaced the shared fragment, so this listener goes to the fragment
        // that is now being shown.
        getInstance().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only key-down events are handled. Volume up passes -1 and volume down +1, like
                // an upward or downward drag; returning true consumes the key, so the default
                // volume handling does not also run.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_VOLUME_UP:
                            presenter.onAdjustVolumeByMovementY(activity, -1);
                            return true;
                        case KeyEvent.KEYCODE_VOLUME_DOWN:
                            presenter.onAdjustVolumeByMovementY(activity, 1);
                            return true;
                        default:
                    }
                }
                return false;
            }
        });

    }

    //播放倍速
    public static void lanuchPlayerSpeedFragment(FragmentActivity activity, BasePresenter presenter, float speedRate) {
        SpeedRateView speedRateView = new SpeedRateView(activity, speedRate);
        speedRateView.setPresenter(presenter);
        showDialog(activity, speedRateView, "speed_rate");
    }

    /**
     * 判断视图是否有显示
     */
    public static boolean isShowingDialog() {
        // isAdded also counts a fragment that is attached but not yet visible, so a dialog that is
        // still opening reports as showing.
        if (dialogFragment != null && (dialogFragment.isVisible() || dialogFragment.isAdded())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 关闭dialog
     */
    public static void closeDialog() {
        try {
            if (dialogFragment != null) {
                // Nulled after dismissing so the next launch builds a new fragment; exceptions
                // from dismiss are only printed.
                dialogFragment.dismiss();
                dialogFragment = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the reference to the given fragment without dismissing it; a newer shown dialog keeps
     * its reference.
     */
    public static void resetDialog(CommonDialogFragment fragment) {
        try {
            // Compares by identity, so a stale fragment that finishes late cannot clear a newer
            // one.
            if (dialogFragment == fragment) {
                dialogFragment = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onDestroy() {
        closeDialog();
    }

    /**
     * Closing first means each launch shows a new fragment. That fragment has no tag yet, so the
     * tag argument is normally used.
     */
    private static void showDialog(FragmentActivity activity, View v, String tag) {
        try {
            closeDialog();
            getInstance().setContentView(activity, v);
            getInstance().show(activity.getSupportFragmentManager(), !TxtUtils.isEmpty(getInstance().getTag()) ? getInstance().getTag() : tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
