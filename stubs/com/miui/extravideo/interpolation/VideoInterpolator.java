// Stand-in for the device's frame interpolation engine (com.miui.extravideo.interpolation), which no registry
// serves. It does no interpolation: doDecodeAndEncodeSync writes the source video's picture track together with
// the given music (aac) track into the output mp4 with Android's MediaExtractor and MediaMuxer, and reports the
// result to the listener. cancelSave stops a save in progress, which then reports a failure.
package com.miui.extravideo.interpolation;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.File;
import java.nio.ByteBuffer;

public class VideoInterpolator {
    private static final String TAG = "VideoInterpolator";
    private static VideoInterpolator sInstance;

    private volatile boolean mCancel;

    public interface OnSaveListener {
        void onSaveSuccess();

        void onSaveFailure();
    }

    public static synchronized VideoInterpolator getInstance() {
        if (sInstance == null) {
            sInstance = new VideoInterpolator();
        }
        return sInstance;
    }

    public void cancelSave() {
        mCancel = true;
    }

    /**
     * Writes outPath from the picture of srcPath starting at startTimeUs and the sound of aacPath
     * (none when it is empty). The slow-motion range is not applied. Returns whether the file was
     * written; the listener hears the same.
     */
    public boolean doDecodeAndEncodeSync(String srcPath, String outPath, String aacPath, long startTimeUs,
                                         long slowStartMs, long slowEndMs, OnSaveListener listener) {
        mCancel = false;
        boolean ok = false;
        MediaMuxer muxer = null;
        MediaExtractor video = new MediaExtractor();
        MediaExtractor audio = aacPath == null || aacPath.isEmpty() ? null : new MediaExtractor();
        try {
            video.setDataSource(srcPath);
            int videoTrack = selectTrack(video, "video/");
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int outVideo = muxer.addTrack(video.getTrackFormat(videoTrack));
            int outAudio = -1;
            if (audio != null) {
                audio.setDataSource(aacPath);
                int audioTrack = selectTrack(audio, "audio/");
                outAudio = muxer.addTrack(audio.getTrackFormat(audioTrack));
            }
            muxer.start();
            video.seekTo(startTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long videoEndUs = copy(video, muxer, outVideo, startTimeUs, Long.MAX_VALUE);
            if (audio != null) {
                copy(audio, muxer, outAudio, 0, videoEndUs - startTimeUs);
            }
            muxer.stop();
            ok = !mCancel;
        } catch (Exception e) {
            Log.e(TAG, "doDecodeAndEncodeSync: " + e);
        } finally {
            video.release();
            if (audio != null) {
                audio.release();
            }
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception e) {
                    Log.e(TAG, "release: " + e);
                }
            }
        }
        if (!ok) {
            new File(outPath).delete();
        }
        if (listener != null) {
            if (ok) {
                listener.onSaveSuccess();
            } else {
                listener.onSaveFailure();
            }
        }
        return ok;
    }

    private static int selectTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                extractor.selectTrack(i);
                return i;
            }
        }
        throw new IllegalArgumentException("no " + mimePrefix + " track");
    }

    /**
     * Copies samples, shifted so the first lands at 0, until the end, a cancel or maxUs of output;
     * returns the last input time.
     */
    private long copy(MediaExtractor extractor, MediaMuxer muxer, int track, long baseUs, long maxUs) {
        ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long lastUs = baseUs;
        while (!mCancel) {
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                break;
            }
            long timeUs = Math.max(0, extractor.getSampleTime() - baseUs);
            if (timeUs > maxUs) {
                break;
            }
            info.set(0, size, timeUs, (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                    ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
            muxer.writeSampleData(track, buffer, info);
            lastUs = extractor.getSampleTime();
            extractor.advance();
        }
        return lastUs;
    }
}
