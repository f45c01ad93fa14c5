/*
 * A texture render view that installs itself as its own render callback so it can keep the current
 * Surface, while passing every surface event on to a callback set from outside. setUrl stores the
 * media source, and setCurrentPosition asks PreviewFrameUtils to draw the frame at the given time
 * onto that surface, keyed by the surface's hash code. A position set before onSurfaceCreated or
 * after onSurfaceDestroyed is ignored, because there is no surface to draw on.
 */
package com.miui.video.galleryvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;

import com.miui.video.galleryvideo.utils.PreviewFrameUtils;
import com.miui.video.galleryvideo.videoview.IRenderView;
import com.miui.video.galleryvideo.videoview.TextureRenderView;

public class PreviewTextureView extends TextureRenderView implements IRenderView.IRenderCallback {

    private String mUrl;
    private Surface mSurface;
    private IRenderView.IRenderCallback mCallback;

    public PreviewTextureView(Context context) {
        this(context, null);
    }

    public PreviewTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registering through super skips the overridden setRenderCallback, so this view stays the
        // base class's callback; callers of setRenderCallback only replace mCallback.
        super.setRenderCallback(this);
    }

    public void setCurrentPosition(long time) {
        if (mSurface != null) {
            PreviewFrameUtils.showPreviewFrameAtTime(mUrl, mSurface, mSurface.hashCode(), time, "from_video");
        }
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public void setRenderCallback(IRenderView.IRenderCallback callback) {
        // The outside callback is stored for forwarding instead of replacing this view as the base
        // callback, so surface tracking keeps working.
        mCallback = callback;
    }

    @Override
    public void onSurfaceCreated(IRenderView.ISurfaceHolder holder) {
        mSurface = holder.getSurface();
        if (mCallback != null) {
            mCallback.onSurfaceCreated(holder);
        }
    }

    @Override
    public void onSurfaceChanged(IRenderView.ISurfaceHolder holder, int format, int width, int height) {
        if (mCallback != null) {
            mCallback.onSurfaceChanged(holder, format, width, height);
        }
    }

    @Override
    public void onSurfaceDestroyed(IRenderView.ISurfaceHolder holder) {
        // Cleared before forwarding, so setCurrentPosition stops drawing once the surface is
        // destroyed.
        mSurface = null;
        if (mCallback != null) {
            mCallback.onSurfaceDestroyed(holder);
        }
    }
}
