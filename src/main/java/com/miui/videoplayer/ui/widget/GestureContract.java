/*
 * Groups the view and presenter interfaces for gesture overlays. A presenter takes touch moves,
 * touch ups and taps with a screen position, and is given progress, volume and brightness views.
 * Those views offer show, hide, setPercent and adjustEnd and can be given a presenter.
 */
package com.miui.videoplayer.ui.widget;

public class GestureContract {
    public interface IView {
        void hide();
        void show();
        void setPercent(int volume, int maxVolume);
        void attachPresenter(IPresenter presenter);
        void adjustEnd();
        void release();

    }

    public interface IPresenter {
        void onTouchMove(int cutPos, float xper, float yper);
        void onTouchUp(int cutPos);
        void onTap(int screenPos);
        void adjustVideoPositionEnd();
        void adjustVideoPosition(int duration, long offset);
        void attachVideoProgress(IView view, MediaController mediaController);
        void attachVolumeView(IView volume);
        void attachBrightnessView(IView view);
        void release();
    }
}
