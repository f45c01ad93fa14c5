// Stand-in for the system VLC fork's MIPlayerTranscoder (org.videolan.libvlc), which no registry serves. It
// hands the work on to Android's MediaExtractor and MediaMuxer, remuxing without re-encoding:
// TYPE_SLOW_MOTION stretches the video timestamps inside the chosen range by inputFps / 30 (so a 120 fps clip
// plays that part 4 times slower) and drops the audio of that range; TYPE_MATCH_MUSIC puts the music's audio
// under the video's picture for the video's length; TYPE_TRANSTO_AAC keeps only the audio track (MPEG-4
// container). transcoderVideo() blocks and returns 0 on success.
package org.videolan.libvlc;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.File;
import java.nio.ByteBuffer;

public class MIPlayerTranscoder {
    private static final String TAG = "MIPlayerTranscoder";
    private static final int PLAYBACK_FPS = 30;

    public enum TrancoderType {
        TYPE_SLOW_MOTION,
        TYPE_MATCH_MUSIC,
        TYPE_TRANSTO_AAC
    }

    public interface onCompletionListener {
        void onCompletion();
    }

    public interface onErrorListener {
        void onError();
    }

    private final TrancoderType mType;
    private String mInput;
    private String mMusic;
    private String mOutput;
    private long mVideoTimeUs;
    private long mStartUs;
    private long mEndUs;
    private int mInputFps = PLAYBACK_FPS;
    private volatile boolean mStopped;
    private onCompletionListener mOnCompletionListener;
    private onErrorListener mOnErrorListener;

    public MIPlayerTranscoder(TrancoderType type) {
        mType = type;
    }

    public void setInputOutput(String input, String output) {
        mInput = input;
        mOutput = output;
    }

    public void setInputOutput(String music, String video, String videoTime, String output) {
        mMusic = music;
        mInput = video;
        mOutput = output;
        try {
            mVideoTimeUs = Long.parseLong(videoTime) * 1000;
        } catch (NumberFormatException e) {
            mVideoTimeUs = 0;
        }
    }

    /** Start, end and duration in seconds. */
    public void setTimePoint(float start, float end, float duration) {
        mStartUs = (long) (start * 1000000);
        mEndUs = (long) (end * 1000000);
    }

    public void setInputFps(int fps) {
        mInputFps = fps;
    }

    public void setOnCompletionListener(onCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(onErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void stopTranscoder() {
        mStopped = true;
    }

    public int transcoderVideo() {
        mStopped = false;
        MediaMuxer muxer = null;
        MediaExtractor main = null;
        MediaExtractor music = null;
        boolean ok = false;
        try {
            muxer = new MediaMuxer(mOutput, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            main = open(mInput);
            int videoIn = findTrack(main, "video/");
            int audioIn = findTrack(main, "audio/");
            int videoOut = -1;
            int audioOut = -1;
            MediaExtractor audioSource = main;
            long audioLimitUs = Long.MAX_VALUE;
            switch (mType) {
                case TYPE_SLOW_MOTION:
                    if (videoIn < 0) {
                        throw new IllegalStateException("no video track in " + mInput);
                    }
                    videoOut = muxer.addTrack(main.getTrackFormat(videoIn));
                    audioOut = audioIn >= 0 ? muxer.addTrack(main.getTrackFormat(audioIn)) : -1;
                    break;
                case TYPE_MATCH_MUSIC:
                    if (videoIn < 0) {
                        throw new IllegalStateException("no video track in " + mInput);
                    }
                    videoOut = muxer.addTrack(main.getTrackFormat(videoIn));
                    music = open(mMusic);
                    audioSource = music;
                    audioIn = findTrack(music, "audio/");
                    audioOut = audioIn >= 0 ? muxer.addTrack(music.getTrackFormat(audioIn)) : -1;
                    audioLimitUs = mVideoTimeUs > 0 ? mVideoTimeUs : Long.MAX_VALUE;
                    break;
                case TYPE_TRANSTO_AAC:
                default:
                    if (audioIn < 0) {
                        throw new IllegalStateException("no audio track in " + mInput);
                    }
                    audioOut = muxer.addTrack(main.getTrackFormat(audioIn));
                    break;
            }
            muxer.start();
            if (videoOut >= 0) {
                copy(main, videoIn, muxer, videoOut, true, Long.MAX_VALUE);
            }
            if (audioOut >= 0 && !mStopped) {
                copy(audioSource, audioIn, muxer, audioOut, false, audioLimitUs);
            }
            muxer.stop();
            ok = !mStopped;
        } catch (Exception e) {
            Log.e(TAG, "transcode " + mType + " failed", e);
        } finally {
            if (main != null) main.release();
            if (music != null) music.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
        }
        if (mStopped) {
            new File(mOutput).delete();
            return -2;
        }
        if (ok) {
            if (mOnCompletionListener != null) mOnCompletionListener.onCompletion();
            return 0;
        }
        new File(mOutput).delete();
        if (mOnErrorListener != null) mOnErrorListener.onError();
        return -1;
    }

    private static MediaExtractor open(String path) throws java.io.IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(path);
        return extractor;
    }

    private static int findTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    private void copy(MediaExtractor extractor, int track, MediaMuxer muxer, int outTrack, boolean video, long limitUs) {
        extractor.selectTrack(track);
        extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        ByteBuffer buffer = ByteBuffer.allocate(4 * 1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (!mStopped) {
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                break;
            }
            long time = extractor.getSampleTime();
            if (time > limitUs) {
                break;
            }
            boolean inSlowRange = mType == TrancoderType.TYPE_SLOW_MOTION && time >= mStartUs && time <= mEndUs;
            if (video || !inSlowRange) {
                info.set(0, size, mapTime(time), extractor.getSampleFlags());
                muxer.writeSampleData(outTrack, buffer, info);
            }
            extractor.advance();
        }
        extractor.unselectTrack(track);
    }

    private long mapTime(long timeUs) {
        if (mType != TrancoderType.TYPE_SLOW_MOTION || mEndUs <= mStartUs || timeUs < mStartUs) {
            return timeUs;
        }
        float factor = Math.max(1f, mInputFps / (float) PLAYBACK_FPS);
        if (timeUs <= mEndUs) {
            return mStartUs + (long) ((timeUs - mStartUs) * factor);
        }
        return timeUs + (long) ((mEndUs - mStartUs) * (factor - 1));
    }
}
