/*
 * Presenter that handles playback speed only. On a full change it stores the ratio, hides the
 * controller popup, optionally shows a toast with the new speed, applies the speed to the video
 * view and reports a speed_change statistic. Its lifecycle callbacks are empty overrides.
 */
package com.miui.video.localvideoplayer.presenter;

import android.app.Activity;

import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.localvideoplayer.controller.FullScreenVideoController;
import com.miui.video.localvideoplayer.utils.SpeedStatisticsUtil;
import com.miui.video.localvideoplayer.videoview.SolvoVanView;

public class SpeedPresenter extends BasePresenter {
    private FullScreenVideoController vFullScreenController;
    private float mCurrentRatio = 1.0f;

    public SpeedPresenter(Activity activity, FullScreenVideoController videoController, SolvoVanView videoView) {
        super(activity, videoView);
        vFullScreenController = videoController;
    }

    @Override
    public void onActivityResume() {

    }

    /**
     * Does not call super, so mActivity stays set after destroy.
     */
    @Override
    public void onActivityDestroy() {

    }

    /**
     * isCompleted gates only the toast; the view update and report depend only on a video view
     * being present.
     */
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

}
