/*
 * Draws single preview frames of one video onto a Surface, reusing one static retriever across
 * calls. ensureRetriever opens the retriever for a url and replaces it when the url changes.
 * setSurface and showPreviewFrameAtTime hand it a surface only when the token differs from the
 * last one. startDecoder and pauseDecoder switch decoding on and off for the current url, and
 * releaseRetriever drops all of this state. All state is static and unsynchronized, and
 * showPreviewFrameAtTime first calls GalleryLifeCycle.checkAsyncThread.
 */
package com.miui.video.galleryvideo.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.miui.video.framework.FrameworkApplication;
import com.miui.video.galleryvideo.GalleryLifeCycle;

import org.videolan.libvlc.MediaMetadataRetriever;

public class PreviewFrameUtils {
    private static final String TAG = "PreviewFrameUtils";

    public final static String FROM_VIDEO = "from_video";
    public final static String FROM_GALLERY = "from_gallery";

    private static String sUrl = null;
    private static MediaMetadataRetriever sRetriever = null;
    /**
     * False after pauseDecoder. showPreviewFrameAtTime restarts the decoder when it sees false,
     * and a new retriever starts as true.
     */
    private static boolean sIsCodecDecodingBitmap = true;
    /**
     * Token of the surface last given to the retriever; -1 after a new retriever or a release
     * forces the next surface to be set.
     */
    private static int sSurfaceToken;

    private PreviewFrameUtils() {

    }

    /**
     * @param from only FROM_VIDEO previews 960fps videos on their slow-motion track
     */
    public static void showPreviewFrameAtTime(String url, Surface surface, int surfaceToken, final long time, String from) {
        if (!TextUtils.isEmpty(url)) {
            GalleryLifeCycle.checkAsyncThread();
            long startTime = System.currentTimeMillis();
            Log.d(TAG, "showPreviewFrameAtTime: " + time + " start " + url);
            long result = 0;
            ensureRetriever(url);
            // Rounds down to a 100 ms step: 1234 becomes 1200.
            long timeInt = time / 100 * 100;
            // only a failed lookup on the regular track falls back to earlier frames
            boolean needRetry = false;
            try {
                if (sSurfaceToken != surfaceToken) {
                    sSurfaceToken = surfaceToken;
                    sRetriever.setSurface(surface);
                }
                if (!sIsCodecDecodingBitmap) {
                    startDecoder(url);
                }
                boolean isFromVideo = FROM_VIDEO.equals(from);
                String captureFps = sRetriever.extractMetadata(25);
                String slowMotionTrack = sRetriever.extractMetadata(26);
                if ("960".equals(captureFps) && slowMotionTrack != null && isFromVideo) {
                    int videoTrack = sRetriever.getVideoTrack();
                    if (videoTrack != 1) {
                        sRetriever.setVideoTrack(1);
                    }
                    // On the slow-motion track the time is scaled by 0.184: 1200 gives 220.8,
                    // which is passed as 220800, where the other branches pass 1200000.
                    double v = timeInt * 1.84 / 10;
                    result = sRetriever.showPreviewFrameAtTime((long) (v * 1000));
                } else if ("960".equals(captureFps) && slowMotionTrack != null) {
                    int videoTrack = sRetriever.getVideoTrack();
                    if (videoTrack != 0) {
                        sRetriever.setVideoTrack(0);
                    }
                    result = sRetriever.showPreviewFrameAtTime(timeInt * 1000);
                    needRetry = result < 0;
                } else {
                    result = sRetriever.showPreviewFrameAtTime(timeInt * 1000);
                    needRetry = result < 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If an exception ended the lookup before needRetry was set, no retry happens.
            if (needRetry) {
                try {
                    String durationText = sRetriever.extractMetadata(9);
                    if (TextUtils.isEmpty(durationText)) {
                        return;
                    }
                    long duration = Long.parseLong(durationText);
                    Log.d("XXXXXX", " duration: " + duration + " time: " + timeInt + " result: " + result);
                    // Retries only within the last second: with duration 5000 and timeInt 4900 the
                    // gap is 100, so it steps back to 4800, 4700 and so on, at most 10 times down
                    // to 3900, stopping at the first non-negative result; with timeInt 3000 the
                    // gap is 2000 and it returns.
                    if (duration - timeInt > 1000) {
                        return;
                    }
                    for (int i = 0; i < 10 && result < 0; i++) {
                        timeInt -= 100;
                        Log.d("XXXXXX", " duration: " + duration + " time: " + timeInt + " result: " + result);
                        result = sRetriever.showPreviewFrameAtTime(timeInt * 1000);
                    }
                } catch (Exception e) {
                    // a failed fallback keeps the last result
                }
            }
            Log.d(TAG, "showPreviewFrameAtTime: " + timeInt + " real cost " + (System.currentTimeMillis() - startTime) + "ms " + url + " result=" + result);
        }
    }

    public static void setSurface(String url, Surface surface, int surfaceToken) {
        if (!TextUtils.isEmpty(url)) {
            ensureRetriever(url);
            if (sSurfaceToken != surfaceToken) {
                sSurfaceToken = surfaceToken;
                sRetriever.setSurface(surface);
            }
        }
    }

    /**
     * Acts only on the current url and only while paused, so a repeated call or a stale url does
     * nothing; the flag flips only if the native call did not throw.
     */
    public static void startDecoder(String url) {
        if (TextUtils.equals(sUrl, url)) {
            if (sRetriever != null && !sIsCodecDecodingBitmap) {
                try {
                    Log.d(TAG, "startDecoder: " + url);
                    sRetriever.startDecoder();
                    sIsCodecDecodingBitmap = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Mirror of startDecoder: it acts only on the current url while decoding, and a later
     * showPreviewFrameAtTime resumes decoding.
     */
    public static void pauseDecoder(String url) {
        if (TextUtils.equals(sUrl, url)) {
            if (sRetriever != null && sIsCodecDecodingBitmap) {
                try {
                    Log.d(TAG, "pauseDecoder: " + url);
                    sRetriever.pauseDecoder();
                    sIsCodecDecodingBitmap = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void ensureRetriever(String url) {
        if (!TextUtils.isEmpty(url)) {
            // A different url releases the old retriever first, so only one video is open at a
            // time.
            if (!TextUtils.equals(sUrl, url)) {
                releaseRetriever();
            }
            if (sRetriever == null) {
                sUrl = url;
                try {
                    sRetriever = new MediaMetadataRetriever();
                    sRetriever.setDataSource(FrameworkApplication.getAppContext(), Uri.parse(sUrl));
                    sRetriever.setFrameParam(1, Bitmap.Config.RGB_565);
                    sIsCodecDecodingBitmap = true;
                    // Resetting the token makes the next setSurface or preview call attach its
                    // surface to this new retriever.
                    sSurfaceToken = -1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "initRetriever: " + url);
            }
        }
    }

    public static void releaseRetriever() {
        long startTime = System.currentTimeMillis();
        Log.d(TAG, "releaseRetriever: start " + sUrl);
        if (sRetriever != null) {
            try {
                sRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the url and token even when no retriever exists makes the next
            // ensureRetriever open a fresh one.
            sRetriever = null;
        }
        sUrl = null;
        sSurfaceToken = -1;
        Log.d(TAG, "releaseRetriever: real cost " + (System.currentTimeMillis() - startTime) + "ms " + sUrl);
    }
}
