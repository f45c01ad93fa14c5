// Stand-in for the system VLC fork's IVLCVout (org.videolan.libvlc), which no registry serves: the video
// output the player stand-in hands to Android's MediaPlayer once the views are attached.
package org.videolan.libvlc;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

public interface IVLCVout {
    interface Callback {
        void onSurfacesCreated(IVLCVout vlcVout);

        void onSurfacesDestroyed(IVLCVout vlcVout);
    }

    interface OnNewVideoLayoutListener {
        void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);
    }

    void setVideoSurface(Surface surface, SurfaceHolder surfaceHolder);

    void setSubtitlesView(SurfaceView subtitlesSurfaceView);

    void setSubtitlesView(TextureView subtitlesTextureView);

    void addCallback(Callback callback);

    void removeCallback(Callback callback);

    void attachViews(OnNewVideoLayoutListener onNewVideoLayoutListener);

    void detachViews();

    boolean areViewsAttached();
}
