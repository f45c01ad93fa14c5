/*
 * Probes a video once through the libvlc MediaMetadataRetriever and keeps its duration, size,
 * rotation, frame rates and a classification as a normal, slow-motion or music video. GalleryState
 * creates it from the resolved path. The copy constructor duplicates an already probed instance
 * without touching the media. For slow-motion videos it also derives default slide handle
 * positions from the duration.
 */
package com.miui.video.galleryvideo.gallery;

import static com.miui.video.galleryvideo.gallery.GalleryConstants.DEFAULT_SLOW_LEFT_SLIDE_PERCENT;
import static com.miui.video.galleryvideo.gallery.GalleryConstants.DEFAULT_SLOW_RIGHT_SLIDE_PERCENT;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.utils.FormatUtils;
import com.miui.video.localvideoplayer.utils.AiMusicUtils;

import org.videolan.libvlc.MediaMetadataRetriever;

public class GalleryVideoInfo implements Cloneable {

    /**
     * Values of type. The music types need the MUSIC_CAPTURE_FPS capture rate and sExistMusicSo,
     * and VIDEO_TYPE_MUSIC also needs a video track entry.
     */
    public static final int VIDEO_TYPE_NORMAL = 0;
    public static final int VIDEO_TYPE_SLOW = 1;
    public static final int VIDEO_TYPE_MUSIC = 2;
    public static final int VIDEO_TYPE_MUSIC_NO_EDIT = 3;

    /**
     * Evaluated once when the class loads; a capture-rate match counts as a music video only when
     * this is true.
     */
    private static boolean sExistMusicSo = AiMusicUtils.isAiSoExit(FrameworkApplication.getAppContext());
    private static final String MUSIC_CAPTURE_FPS = "960";

    /**
     * Starts true, so an instance whose probing fails before the retriever query still reports
     * frame extraction as supported.
     */
    private boolean isSupportGetFrame = true;
    private long duration;
    private int width;
    private int height;
    private int rotation;
    private int fps;
    private String captureFps;
    private String videoTrack;
    private int type;
    /**
     * Slide positions in the same unit as duration; they are set only for slow-motion videos and
     * are otherwise 0.
     */
    private int leftSlidePosition;
    private int rightSlidePosition;

    private GalleryVideoInfo() {
    }

    GalleryVideoInfo(GalleryVideoInfo other) {
        this.duration = other.duration;
        this.width = other.width;
        this.height = other.height;
        this.rotation = other.rotation;
        this.fps = other.fps;
        this.captureFps = other.captureFps;
        this.videoTrack = other.videoTrack;
        this.type = other.type;
        this.leftSlidePosition = other.leftSlidePosition;
        this.rightSlidePosition = other.rightSlidePosition;
        this.isSupportGetFrame = other.isSupportGetFrame;
    }

    GalleryVideoInfo(String urlPath, boolean previewMode) {
        // A failure anywhere in probing is printed and swallowed. Fields assigned before the
        // failure keep their values and the rest keep Java defaults, so fps can be 0 and type
        // normal. The retriever is released in every case.
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            Context context = FrameworkApplication.getAppContext();
            retriever.setDataSource(context, Uri.parse(urlPath));

            isSupportGetFrame = retriever.isSupportGetFrame();
            duration = extractLong(retriever, 9, 0);
            width = extractInt(retriever, 18, 0);
            height = extractInt(retriever, 19, 0);
            rotation = extractInt(retriever, 24, 0);

            // fps falls back to 30 only for a missing or empty value. Otherwise at most the first
            // three characters are parsed, so "240.0" gives 240 and "60" gives 60.
            String fpsString = retriever.extractMetadata(50);
            fps = 30;
            if (!TextUtils.isEmpty(fpsString)) {
                fps = FormatUtils.parseInt(fpsString.substring(0, Math.min(3, fpsString.length())), 0);
            }
            captureFps = retriever.extractMetadata(25);
            videoTrack = retriever.extractMetadata(26);
            // The capture-rate check runs before the fps check, so a music candidate is never
            // classed as slow, even when its fps is 110 or more.
            if (TextUtils.equals(MUSIC_CAPTURE_FPS, captureFps) && sExistMusicSo) {
                type = VIDEO_TYPE_MUSIC_NO_EDIT;
                if (videoTrack != null) {
                    type = VIDEO_TYPE_MUSIC;
                }
            } else if (fps >= 110) {
                type = VIDEO_TYPE_SLOW;
                // Computed in long and narrowed to int; for a 10000 duration the handles sit at
                // 2000 and 8000.
                leftSlidePosition = (int) ((long) DEFAULT_SLOW_LEFT_SLIDE_PERCENT * duration / 100);
                rightSlidePosition = (int) ((long) DEFAULT_SLOW_RIGHT_SLIDE_PERCENT * duration / 100);
            } else {
                type = VIDEO_TYPE_NORMAL;
            }

            // Preview mode overrides the classification last, so slide positions computed above
            // stay set.
            if (previewMode) {
                type = VIDEO_TYPE_NORMAL;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (retriever != null) {
                retriever.release();
            }
        }
    }

    public long getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public int getFps() {
        return fps;
    }

    public String getCaptureFps() {
        return captureFps;
    }

    public int getType() {
        return type;
    }

    public int getLeftSlidePosition() {
        return leftSlidePosition;
    }

    public int getRightSlidePosition() {
        return rightSlidePosition;
    }

    public boolean getIsSupportGetFrame() {
        return isSupportGetFrame;
    }

    /**
     * True for either orientation, so 7680x4320 and 4320x7680 both qualify while 3840x2160 does
     * not.
     */
    public boolean is8kVideo() {
        return (this.width >= 7680 && this.height >= 4320) || (this.width >= 4320 && this.height >= 7680);
    }

    /**
     * Same capture-rate and video track test as VIDEO_TYPE_MUSIC, but without the sExistMusicSo
     * check or the preview override.
     */
    public boolean isNew960Video() {
        return TextUtils.equals(MUSIC_CAPTURE_FPS, captureFps) && videoTrack != null;
    }

    @Override
    public String toString() {
        return "GalleryVideoInfo{" +
                "duration=" + duration +
                ", width=" + width +
                ", height=" + height +
                ", rotation=" + rotation +
                ", fps=" + fps +
                ", captureFps='" + captureFps + '\'' +
                ", type=" + type +
                ", leftSlidePosition=" + leftSlidePosition +
                ", rightSlidePosition=" + rightSlidePosition +
                '}';
    }

    /**
     * Returns defaultValue when the value is missing, empty or not a number, so "abc" gives 0 here
     * while "1080" gives 1080; extractLong below follows the same rules.
     */
    @SuppressWarnings("SameParameterValue")
    private static int extractInt(MediaMetadataRetriever retriever, int key, int defaultValue) {
        int value = defaultValue;
        String result = retriever.extractMetadata(key);
        if (!TextUtils.isEmpty(result)) {
            try {
                value = Integer.parseInt(result);
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        return value;
    }

    @SuppressWarnings("SameParameterValue")
    private static long extractLong(MediaMetadataRetriever retriever, int key, long defaultValue) {
        long value = defaultValue;
        String result = retriever.extractMetadata(key);
        if (!TextUtils.isEmpty(result)) {
            try {
                value = Long.parseLong(result);
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        return value;
    }
}
