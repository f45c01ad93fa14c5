/*
 * Contract for the view that draws video. It supplies a View to embed, accepts the video size and
 * an aspect-ratio mode, and reports surface creation, change and destruction so the owner can
 * attach or release a player.
 */
package com.miui.video.galleryvideo.videoview;

import android.view.Surface;
import android.view.View;

public interface IRenderView {

    /**
     * MeasureHelper keeps the video's shape for any value except MATCH_PARENT.
     */
    int ASPECT_RATIO_FIT_PARENT = 0;
    int ASPECT_RATIO_MATCH_PARENT = 1;

    View asView();

    void setAspectRatio(int ratio);

    void setVideoSize(int videoWidth, int videoHeight);

    void setRenderCallback(IRenderCallback callback);

    interface ISurfaceHolder {

        Surface getSurface();

    }

    interface IRenderCallback {

        void onSurfaceCreated(ISurfaceHolder holder);

        void onSurfaceChanged(ISurfaceHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(ISurfaceHolder holder);

    }

}
