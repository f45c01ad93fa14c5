/*
 * Switches the full-screen player between local playback and playback on a remote device managed
 * by an AirkanManager. The manager reports status changes to a static listener that holds the
 * presenter only weakly. An enter event moves the video controller onto the remote media control
 * and shows an overlay view that is inflated on first use. An exit or lost event moves the
 * controller back to the local control and to the video-view presenter. While remote, play/pause,
 * seek, duration and position calls go to the remote control. resetAirkan runs when the activity
 * is destroyed and discards the manager.
 */
package com.miui.video.localvideoplayer.presenter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.localvideoplayer.PresenterManager;
import com.miui.video.localvideoplayer.airkan.AirkanManager;
import com.miui.video.localvideoplayer.airkan.DevicesPopup;
import com.miui.video.localvideoplayer.airkan.MilinkView;
import com.miui.video.localvideoplayer.airkan.RemoteMediaPlayerControl;
import com.miui.video.localvideoplayer.controller.ControllerView;
import com.miui.video.localvideoplayer.controller.FullScreenVideoController;
import com.miui.video.localvideoplayer.controller.widget.MediaController;
import com.miui.video.localvideoplayer.videoview.SolvoVanView;

import java.lang.ref.WeakReference;

public class AirkanPresenter extends BasePresenter {

    public final static String TAG = AirkanPresenter.class.getSimpleName();

    /**
     * resetAirkan sets this to null, so every later use checks it first.
     */
    private AirkanManager mAirkanManager;
    /**
     * Inflated on the first call to getMilinkView and then reused; it stays null until entering or
     * leaving remote mode needs it.
     */
    private MilinkView mMilinkFrame;
    private ControllerView vControllerView;
    private FullScreenVideoController mVideoController;
    private DevicesPopup mDevicesPopup;
    private MediaController vMediaController;
    /**
     * Filled from the manager in the constructor and again lazily by getRemoteMediaControl; it is
     * not cleared when the manager is reset.
     */
    private RemoteMediaPlayerControl mRemoteMediaControl;
    private SettingPresenter mSettingPresenter;

    public AirkanPresenter(Activity activity,
                     PresenterManager presenterManager,
                     FullScreenVideoController videoController,
                     ControllerView controllerView,
                           SolvoVanView videoview) {
        super(activity, videoview, presenterManager);
        vControllerView = controllerView;
        mAirkanManager = new AirkanManager(activity);
        // The listener keeps only a weak reference, so this registration does not keep the
        // presenter strongly reachable from the manager.
        mAirkanManager.setAirkanOnChangedListener(new MilinkStatusListener(this));
        mAirkanManager.setLocalMediaControl(videoview);
        mVideoController = videoController;
        if(mVideoController != null) {
            vMediaController = videoController.getMediaController();
        }
        mRemoteMediaControl = mAirkanManager.getRemoteMediaControl();
    }

    public void setSettingPresenter(SettingPresenter settingPresenter) {
        mSettingPresenter = settingPresenter;
    }

    public AirkanManager getAirkanManager() {
        return mAirkanManager;
    }
    /**
     * milink view
     */
    private MilinkView getMilinkView() {
        if (mMilinkFrame == null) {
            // Inflated with attachToRoot false and then added by hand, so the overlay joins the
            // controller view only once; later calls return the cached instance.
            mMilinkFrame = (MilinkView) LayoutInflater.from(mActivity).inflate(R.layout.lp_airkan_playing, vControllerView, false);
            vControllerView.addView(mMilinkFrame);
        }
        return mMilinkFrame;
    }

    public void resetMilinkView() {
        if (mMilinkFrame != null) {
            mMilinkFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on EVENT_ENTER_REMOTE. Attaching the remote control and pointing the media controller
     * at this presenter makes the controller's play, seek and position calls reach the forwarding
     * methods below. The controller is then shown with a not-playing state.
     */
    private void enterAirkanMode() {
        if (mVideoController != null) {
            mVideoController.enterAirKanMode();
        }
        getMilinkView().setVisibility(View.VISIBLE);
        if (mVideoController != null && mAirkanManager != null) {
            getMilinkView().setPlayingDevice(mAirkanManager.getPlayingDeviceName());
            mVideoController.attachMediaPlayer(mAirkanManager.getRemoteMediaControl());
            vMediaController.setPresenter(this);
            mVideoController.showController();
            vMediaController.updatePlayingState(false);
        }
    }

    /**
     * Mirror of enterAirkanMode for exit or lost events. It reattaches the local control and hands
     * the media controller back to the video-view presenter, if the manager has one.
     */
    private void exitAirkanMode() {
        if (mVideoController != null) {
            mVideoController.exitAirKanMode();
        }
        getMilinkView().setVisibility(View.GONE);
        if (mVideoController != null && mAirkanManager != null) {
            mVideoController.attachMediaPlayer(mAirkanManager.getLocalMediaControl());
            if(mPresenterManager != null && mPresenterManager.getVideoViewPresenter() != null) {
                vMediaController.setPresenter(mPresenterManager.getVideoViewPresenter());
            }

            mVideoController.hideController();
        }
    }

    /**
     * Returns true only when a remote session was stopped and playback handed back to the phone,
     * which lets the caller consume the back press.
     */
    public boolean onBackPressed() {
        boolean isWiphone = false;
        if (mAirkanManager != null && mAirkanManager.isPlayingRemote()) {
            mAirkanManager.stopRemotePlay();
            mAirkanManager.takebackToPhone();
            isWiphone = true;
        }
        return isWiphone;
    }

    /**
     * Keeps the returned popup so that onActivityDestroy can destroy it later; the controller is
     * hidden while the device picker is shown.
     */
    @Override
    public void onMilinkClick() {
        if (mAirkanManager != null) {
            if(mPresenterManager != null) {
                mDevicesPopup = mPresenterManager.showAirkanFragment();
            }

            if (mVideoController != null) {
                mVideoController.hideController();
            }

        }
    }

    public void setMediaController(MediaController mediaController) {
        vMediaController = mediaController;
    }

    public boolean isPlayingRemote() {
        return mAirkanManager != null && mAirkanManager.isPlayingRemote();
    }

    @Override
    public boolean isAirPlayEnabled() {
        // Casting is offered only while the manager exists and holds a URI.
        return mAirkanManager != null && mAirkanManager.getUri() != null;
    }

    public void seekTo(int position){
        if(getRemoteMediaControl() != null){
            getRemoteMediaControl().seekTo(position);
        }
    }

    @Override
    public int getDuration() {
        // With no remote control, the duration and position getters return 0 and isPlaying returns
        // false.
        return getRemoteMediaControl() == null ? 0 : getRemoteMediaControl().getDuration();
    }

    @Override
    public boolean isPlaying() {
        return getRemoteMediaControl() == null ? false : getRemoteMediaControl().isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        return getRemoteMediaControl() == null ? 0 : getRemoteMediaControl().getCurrentPosition();
    }

    /**
     * The state is read before toggling, and that earlier value is passed to updatePlayingState.
     * For example, if it was playing, pause() is called and then updatePlayingState(true).
     */
    @Override
    public void togglePlayState() {
        if(getRemoteMediaControl() != null){
            boolean isPlaying = getRemoteMediaControl().isPlaying();
            if(isPlaying){
                getRemoteMediaControl().pause();
            }else {
                getRemoteMediaControl().start();
            }
            if (vMediaController != null) {
                vMediaController.updatePlayingState(isPlaying);
            }
        }
    }

    public void setVolume(int volume){
    }

    /**
     * If nothing is cached and the manager is gone, a new control with a null second argument is
     * returned and not cached, so each such call builds another one.
     */
    public RemoteMediaPlayerControl getRemoteMediaControl() {
        if (mRemoteMediaControl == null) {
            if (mAirkanManager == null) {
                return new RemoteMediaPlayerControl(mActivity.getApplicationContext(), null);
            } else {
                mRemoteMediaControl = mAirkanManager.getRemoteMediaControl();
            }
        }
        return mRemoteMediaControl;
    }

    /**
     * Hides the overlay and stops remote play unless playback is local, then closes the device
     * manager. Afterwards isPlayingRemote, isAirPlayEnabled and onBackPressed all return false.
     */
    public void resetAirkan() {
        LogUtils.d(TAG,"resetAirkan");
        resetMilinkView();
        if (mAirkanManager != null) {
            if (!mAirkanManager.isPlayingInLocal()) {
                mAirkanManager.stopRemotePlay();
            }
            mAirkanManager.closeDeviceManager();
            mAirkanManager = null;
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // super runs first and clears mActivity before the remote session is torn down.
        resetAirkan();
        if(mDevicesPopup != null) {
            mDevicesPopup.onDestroy();
        }
    }

    /**
     * Static, so it holds no implicit reference to the outer presenter; events are dropped once
     * the presenter has been collected.
     */
    private static class MilinkStatusListener implements AirkanManager.OnStatusChangedListener {
        public WeakReference<AirkanPresenter> mCtrlRef;

        public MilinkStatusListener(AirkanPresenter presenter) {
            mCtrlRef = new WeakReference<>(presenter);
        }

        @Override
        public void onStatusChanged(AirkanManager.AirkanChangedEvent event) {
            AirkanPresenter controller = getController();
            if (controller != null) {
                if (AirkanManager.EVENT_ENTER_REMOTE == event.getCode()) {
                    controller.enterAirkanMode();
                } else if (AirkanManager.EVENT_EXIT_REMOTE == event.getCode() || AirkanManager.EVENT_REMOTE_LOST == event.getCode()) {
                    controller.exitAirkanMode();
                }
            }
        }

        public AirkanPresenter getController() {
            return mCtrlRef != null ? mCtrlRef.get() : null;
        }
    }
}
