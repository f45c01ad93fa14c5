// Stand-in for the system VLC fork's MediaMetadataRetriever (org.videolan.libvlc), which no registry serves.
// Metadata and frames come from Android's MediaMetadataRetriever, whose key numbers the fork shares (5 date,
// 9 duration, 18/19 size, 24 rotation, 25 capture rate). Key 50 (frame rate) is worked out from the frame count
// and the duration; key 26 (a second, slow-motion video track) is never present here. Preview frames are
// drawn onto the surface given with setSurface.
package org.videolan.libvlc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;

import java.util.Locale;
import java.util.Map;

public class MediaMetadataRetriever {
    private static final int KEY_CAPTURE_FRAMERATE = 25;
    private static final int KEY_SLOW_MOTION_TRACK = 26;
    private static final int KEY_FRAME_RATE = 50;

    private final android.media.MediaMetadataRetriever mRetriever = new android.media.MediaMetadataRetriever();
    private Bitmap.Config mFrameConfig = Bitmap.Config.ARGB_8888;
    private Surface mSurface;
    private int mVideoTrack;

    public void setDataSource(String path) {
        setDataSource(path, null);
    }

    public void setDataSource(String path, Map<String, String> headers) {
        String scheme = Uri.parse(path).getScheme();
        if (scheme != null && scheme.startsWith("http")) {
            mRetriever.setDataSource(path, headers);
        } else {
            mRetriever.setDataSource(path);
        }
    }

    public void setDataSource(Context context, Uri uri) {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            mRetriever.setDataSource(uri.getPath());
        } else {
            mRetriever.setDataSource(context, uri);
        }
    }

    public String extractMetadata(int key) {
        if (key == KEY_SLOW_MOTION_TRACK) {
            return null;
        }
        if (key == KEY_FRAME_RATE) {
            String frames = mRetriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
            String duration = mRetriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                double fps = Long.parseLong(frames) * 1000.0 / Long.parseLong(duration);
                return String.format(Locale.US, "%.2f", fps);
            } catch (RuntimeException e) {
                return null;
            }
        }
        String value = mRetriever.extractMetadata(key);
        if (key == KEY_CAPTURE_FRAMERATE && !TextUtils.isEmpty(value)) {
            try {
                float rate = Float.parseFloat(value);
                if (rate == Math.round(rate)) {
                    return String.valueOf(Math.round(rate));
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return value;
    }

    public Bitmap getFrameAtTime(long timeUs, int option) {
        return mRetriever.getFrameAtTime(timeUs, option);
    }

    public void setFrameParam(int type, Bitmap.Config config) {
        if (config != null) {
            mFrameConfig = config;
        }
    }

    public boolean isSupportGetFrame() {
        return true;
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    public int getVideoTrack() {
        return mVideoTrack;
    }

    public void setVideoTrack(int track) {
        mVideoTrack = track;
    }

    public void startDecoder() {
    }

    public void pauseDecoder() {
    }

    /** Draws the frame at timeUs on the surface; 0 when drawn, -1 when there is no frame or surface. */
    public long showPreviewFrameAtTime(long timeUs) {
        Bitmap frame = mRetriever.getFrameAtTime(timeUs, android.media.MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (frame == null || mSurface == null || !mSurface.isValid()) {
            return -1;
        }
        Canvas canvas = mSurface.lockCanvas(null);
        try {
            canvas.drawBitmap(frame, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        } finally {
            mSurface.unlockCanvasAndPost(canvas);
        }
        return 0;
    }

    /** A thumbnail of the frame at timeUs, scaled to width x height in the configured pixel format. */
    public Bitmap getSeekBarFrameAtTime(long timeUs, int width, int height, int count) {
        Bitmap frame = mRetriever.getFrameAtTime(timeUs, android.media.MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (frame == null) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true);
        return scaled.getConfig() == mFrameConfig ? scaled : scaled.copy(mFrameConfig, false);
    }

    public void release() {
        try {
            mRetriever.release();
        } catch (Exception ignored) {
        }
    }
}
