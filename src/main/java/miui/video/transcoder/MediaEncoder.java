/*
 * Encodes raw frames supplied by a listener into an MP4 with an asynchronous MediaCodec encoder,
 * and interleaves the input file's audio into the same MediaMuxer. Call setFilePath before
 * configure, which builds the encoder, muxer and audio extractor and pre-encodes one silent audio
 * frame; start then runs the encoder, and release frees everything. Each encoded video frame first
 * causes audio to be written up to its timestamp: audio between mStartPts and mEndPts is replaced
 * by silence lasting mRate times as long, and later audio follows that silence. The codec
 * callbacks, delivered through mHandler, share state with stop, getProgress and release.
 */
package miui.video.transcoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.NumberFormat;

public class MediaEncoder {
    private static final String TAG = "MediaEncoder";
    private static final String MIME_TYPE = "video/avc";
    /**
     * Frame rate written into the encoder format, and the divisor for mRate outside the high band.
     */
    private static final int DEFAULT_FPS = 30;
    /**
     * Divisor for mRate when the source frame rate rounds to eight times this value, 480.
     */
    private static final int DEFAULT_HIGH_FPS = 60;
    private static final float I_FRAME_INTERVAL = 1.0f;
    /**
     * Capacity of the audio read buffer and of the silent frame buffer, and the number of zero
     * bytes fed to the encoder to make that frame.
     */
    private static final int AAC_BUFFER_SIZE = 1024;
    /**
     * Wait of 8 ms for each dequeue while the silent frame is made.
     */
    private static final int TIMEOUT_US = 8000;

    private MediaCodec mEncoder;
    private MediaMuxer mMediaMuxer;

    private int mTrackIndex = -1;
    private final int mWidth;
    private final int mHeight;
    private final int mDegree;
    private Exception mInitException;
    private int mFrameRate;
    /**
     * Single object reused for every input request: the listener overwrites it in place, and its
     * data, ptsUs and flag are queued as they stand, so fields left unchanged are queued again.
     */
    private EncodeBuffer mEncodeBuffer = new EncodeBuffer();
    private EncodeUpdateListener mUpdateListener;
    /**
     * Source segment bounds in microseconds; audio inside them is replaced by silence.
     */
    private long mStartPts;
    private long mEndPts;
    private long mOrigDuration;
    /**
     * Expected output length: the source audio duration plus the time the segment gains by
     * stretching; divisor for progress.
     */
    private long mTotalDuration;
    /**
     * Output time up to which silence is written: the segment start plus the segment length times
     * mRate.
     */
    private long mAudioEndPts;
    /**
     * True when mEndPts lies within 100 ms of the audio duration, so no source audio follows the
     * segment.
     */
    private boolean mEndPtsIsDuration;
    /**
     * Timestamp of the last audio sample written; each re-timed sample is placed one
     * mAudioInterval after it.
     */
    private long mLastPts;
    private Handler mHandler;
    private MediaExtractor mAudioExtractor;
    private ByteBuffer mAudioBuffer;
    /**
     * True while audio comes from the extractor, false while silence is padded out to
     * mAudioEndPts.
     */
    private boolean mReadSample;
    private MediaCodec mAudioEncoder;
    /**
     * Length in microseconds of 1024 samples at the track's sample rate.
     */
    private int mAudioInterval;
    private int mSampleRate;
    private MediaFormat mAudioFormat;
    private String mAudioMime;
    private int mAudioTrackIdx = -1;
    private String mOutMp4Path;
    private String mInFilePath;
    /**
     * Stretch factor of the segment, always at least 1.
     */
    private int mRate;
    private long mProgress;
    /**
     * One pre-encoded silent frame and its byte count, written for every gap frame.
     */
    private ByteBuffer mSilenceBuffer;
    private int mSilenceBufferSize;
    private NumberFormat mNumberFormat;

    public MediaEncoder(long starPts, long endPts, VideoParams videoParams, Handler handler) {
        mStartPts = starPts;
        mEndPts = endPts;
        mLastPts = 0;
        mHandler = handler;
        mWidth = videoParams.videoWidth;
        mHeight = videoParams.videoHeight;
        mDegree = videoParams.videoDegree;
        mFrameRate = videoParams.frameRate;
        // Rates that round to 480 use frameRate/60; the rest use frameRate/30 with a floor of 1.
        // For example, 480 gives 8. For 240 the ratio is 0.5, which rint rounds to 0, so the other
        // branch also gives 8. A rate of 120 gives 4, 25 gives 1 and 960 gives 32.
        if (1 == (int)Math.rint((mFrameRate / (DEFAULT_HIGH_FPS * 8.0)))) {
            mRate = (int)Math.rint((mFrameRate / (double)DEFAULT_HIGH_FPS));
        } else {
            mRate = Math.max(1, (int)Math.rint((mFrameRate / (double)DEFAULT_FPS)));
        }
        mReadSample = true;
        mEndPtsIsDuration = false;
        // With start 1 s, end 3 s and mRate 4, silence runs in output time from 1 s to 1 + 2 × 4 =
        // 9 s.
        mAudioEndPts = mStartPts + (mEndPts - mStartPts) * mRate;
        // Formats progress percentages as whole numbers, which are parsed back into mProgress.
        mNumberFormat = NumberFormat.getInstance();
        mNumberFormat.setMaximumFractionDigits(0);
        Log.d(TAG, "mAudioEndPts =  " + mAudioEndPts + " mRate: " + mRate);
    }

    public void setFilePath(String filePath, String mp4Path) {
        mInFilePath = filePath;
        mOutMp4Path = mp4Path;
    }

    public void configure(String encodeType) throws IOException {
        // A null or empty type falls back to H.264 (video/avc).
        final String mime = TextUtils.isEmpty(encodeType) ? MIME_TYPE : encodeType;
        MediaFormat format = MediaFormat.createVideoFormat(mime, mWidth, mHeight);

        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, DEFAULT_FPS);
        // Bit rate scales with pixel count: 1280 × 720 gives 9,216,000 bit/s.
        format.setInteger(MediaFormat.KEY_BIT_RATE, mWidth * mHeight * 10);
        format.setFloat(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);

        try {
            mEncoder = MediaCodec.createEncoderByType(mime);
            // The callback, through which CustomCallback drives input and output, needs API 23; it
            // is delivered on mHandler.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mEncoder.setCallback(new CustomCallback(), mHandler);
            }
            // No surface is given, so frames arrive as byte arrays in input buffers.
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mMediaMuxer = new MediaMuxer(mOutMp4Path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mMediaMuxer.setOrientationHint(mDegree);
            }
        } catch (Exception e) {
            mInitException = e;
        }

        // The input file is read for its audio; if it cannot be opened, configure ends with that
        // IOException.
        mAudioExtractor = new MediaExtractor();
        try {
            mAudioExtractor.setDataSource(mInFilePath);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        // Only the first audio track is used; the loop stops at it.
        for (int i = 0; i < mAudioExtractor.getTrackCount(); i++) {
            MediaFormat trackFormat = mAudioExtractor.getTrackFormat(i);
            String trackMime = trackFormat.getString(MediaFormat.KEY_MIME);
            if (trackMime.startsWith("audio/")) {
                mSampleRate = trackFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                mOrigDuration = trackFormat.getLong(MediaFormat.KEY_DURATION);
                // A 10 s track with a segment from 1 s to 3 s and mRate 4 grows by 2 × 3 = 6 s, to
                // 16 s.
                mTotalDuration = mOrigDuration + (mEndPts - mStartPts) * (mRate - 1);
                // At 44100 Hz, 1,024,000,000 / 44100 truncates to 23219 µs; a zero sample rate
                // throws ArithmeticException.
                mAudioInterval = 1024 * 1000000 / mSampleRate;
                mAudioExtractor.selectTrack(i);
                mAudioFormat = trackFormat;
                mAudioMime = trackMime;
                // An end within 100 ms of the track duration counts as the file end.
                if (Math.abs(mOrigDuration - mEndPts) < 100000) {
                    Log.d(TAG, "origin duration : " + mOrigDuration + " mEndPts : " + mEndPts);
                    mEndPtsIsDuration = true;
                    // When the segment covers the whole track, reading never starts and only
                    // silence is written.
                    if (mStartPts == 0) {
                        mReadSample = false;
                    }
                }
                break;
            }
        }
        // Holds one source audio sample at a time between its read and its write.
        mAudioBuffer = ByteBuffer.allocate(AAC_BUFFER_SIZE);
        // Without an audio track there is no silent frame to make; the video is written alone.
        if (mAudioMime == null) {
            return;
        }
        try {
            // A short-lived encoder in the source audio format turns zero bytes into one encoded
            // silent frame.
            mAudioEncoder = MediaCodec.createEncoderByType(mAudioMime);
            mAudioEncoder.configure(mAudioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mAudioEncoder.start();
            // create a silence code buffer to get the size of buffer
            while (true) {
                // Each pass queues another 1024 zero bytes when an input slot is free, then polls
                // for output, until a frame other than codec config appears.
                int index = mAudioEncoder.dequeueInputBuffer(TIMEOUT_US);
                if (index >= 0) {
                    ByteBuffer inputBuffer = mAudioEncoder.getInputBuffer(index);
                    byte[] data = new byte[AAC_BUFFER_SIZE];
                    for (int j = 0; j < AAC_BUFFER_SIZE; j++) {
                        data[j] = (byte)0;
                    }
                    inputBuffer.put(data);
                    mAudioEncoder.queueInputBuffer(index, 0, AAC_BUFFER_SIZE, 0,
                            MediaCodec.BUFFER_FLAG_PARTIAL_FRAME);
                    Log.d(TAG, "AUDIOENCBUFFER @ queueInputBuffer index :" + index);
                }
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                index = mAudioEncoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (index >= 0) {
                    // Codec config output is skipped; only a flags value exactly equal to
                    // CODEC_CONFIG matches.
                    if (info.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                        Log.d(TAG, "AUDIOENCBUFFER @ BUFFER_FLAG_CODEC_CONFIG");
                        continue;
                    }
                    ByteBuffer outputBuffer = mAudioEncoder.getOutputBuffer(index);
                    // The frame is copied out before its codec buffer is released, and its size is
                    // kept for the sample info.
                    mSilenceBuffer = ByteBuffer.allocate(AAC_BUFFER_SIZE);
                    mSilenceBuffer.put(outputBuffer);
                    ((Buffer) mSilenceBuffer).position(info.size);
                    ((Buffer) mSilenceBuffer).limit(info.size);
                    mSilenceBufferSize = info.size;
                    mAudioEncoder.releaseOutputBuffer(index, false);
                    break;
                }
            }
            // The encoder is needed only for this one frame.
            mAudioEncoder.stop();
            mAudioEncoder.release();
        } catch (MediaCodec.CodecException e) {
            e.printStackTrace();
            mAudioEncoder.release();
        }

    }

    /**
     * Call after configure; an error saved there is thrown here before the encoder starts.
     */
    public void start() throws Exception {
        if (mInitException != null) {
            throw mInitException;
        }
        mEncoder.start();
    }

    /**
     * Tears down the encoder, then the muxer, then the extractor; each is skipped when already
     * null, so a second call does nothing.
     */
    public void release() {
        if (mEncoder != null) {
            try {
                mEncoder.stop();
            } catch (IllegalStateException e) {
                // release the rest regardless of the encoder state
                Log.d(TAG, "catch release Exception:" + e);
            }
            mEncoder.release();
            mEncoder = null;
        }
		
        if (mMediaMuxer != null) {
            // Muxer stop fails when the muxer never started, for example if no output format
            // arrived; that failure is ignored so the release below still runs.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mMediaMuxer.stop();
                }
            } catch (Exception e) {

            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mMediaMuxer.release();
            }
            mMediaMuxer = null;
        }

        if (mAudioExtractor != null) {
            mAudioExtractor.release();
            mAudioExtractor = null;
        }
    }

    /**
     * Stops the encoder and reports an unsuccessful end to the listener.
     */
    public void stop() {
        try {
            mEncoder.stop();
        } catch (IllegalStateException e) {
            Log.d(TAG, "catch stop exception: " + e);
        }

        if (mUpdateListener != null) {
            // When called off mHandler's thread, the end notice is posted to that thread instead
            // of run here.
            if (mHandler != null  && mHandler.getLooper() != Looper.myLooper()) {
                mHandler.post(new Runnable(){
                    @Override
                    public void run() {
                        // Checked again because the listener may be cleared before the posted task
                        // runs.
                        if (mUpdateListener != null) {
                        	mUpdateListener.onEncodeEnd(false);
                        }
                    }
                });
                
				// A handler thread in the WAITING state, for instance blocked inside a listener
				// call, is interrupted so that its wait ends.
				Thread terminateThread = mHandler.getLooper().getThread();
				if(terminateThread.getState() == Thread.State.WAITING){
					terminateThread.interrupt();
				}
            } else {
            	mUpdateListener.onEncodeEnd(false);
            }
        }
    }

    /**
     * Percentage of mTotalDuration reached by the latest audio timestamp, updated in the output
     * callback; 0 before any output.
     */
    public int getProgress(){
        return (int)mProgress;
    }

    public void setListener(EncodeUpdateListener listener) {
        mUpdateListener = listener;
    }

    /**
     * onInputBufferAvailable asks the listener to fill the shared EncodeBuffer; onEncodeEnd
     * reports true at end of stream and false from stop; onError reports codec or output failures.
     */
    public static interface EncodeUpdateListener {
        void onEncodeEnd(boolean success);

        void onInputBufferAvailable(EncodeBuffer encodeBuffer);

        void onError();
    }

    private class CustomCallback extends MediaCodec.Callback {

        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            // The listener fills mEncodeBuffer synchronously before the slot is queued.
            try {
                if (mUpdateListener != null) {
                    mUpdateListener.onInputBufferAvailable(mEncodeBuffer);
                }

                Log.d(TAG, "onInputBufferAvailable");
                // An end-of-stream flag queues an empty final buffer and ignores any data.
                if (mEncodeBuffer.flag == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                    mEncoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else if (mEncodeBuffer.data != null) {
                    ByteBuffer inputBuffer = mEncoder.getInputBuffer(index);
                    ((Buffer) inputBuffer).clear();
                    inputBuffer.put(mEncodeBuffer.data);
                    mEncoder.queueInputBuffer(index, 0, mEncodeBuffer.data.length, mEncodeBuffer.ptsUs, mEncodeBuffer.flag);
                } else {
                    // With no data, an empty buffer at time 0 hands the slot back to the encoder.
                    mEncoder.queueInputBuffer(index, 0, 0, 0, 0);
                }
            } catch (Exception e) {
                Log.d(TAG, "catch onInputBufferAvailable exception", e);
            }
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            try {
                ByteBuffer encodedData = mEncoder.getOutputBuffer(index);

                // Empty outputs, such as a bare end-of-stream buffer, skip the audio and video
                // writes.
                if (info.size != 0) {
                    ((Buffer) encodedData).position(info.offset);
                    ((Buffer) encodedData).limit(info.offset + info.size);
                    Log.d(TAG, "BufferInfo: " + info.offset + "," + info.size + "," + info.presentationTimeUs);
                    // Timestamp of the latest audio step; the loop runs until it passes the video
                    // frame time.
                    long newPts = 0;
                    // insert audio
                    do {
                        if (mReadSample) {
                            int sampleSize =
                                    mAudioExtractor.readSampleData(mAudioBuffer, 0);
                            if (sampleSize > 0) {
                                long pts = mAudioExtractor.getSampleTime();
                                MediaCodec.BufferInfo aacInfo = new MediaCodec.BufferInfo();
                                // The last source sample that starts before mEndPts switches to
                                // silence padding once it has been handled.
                                if (pts < mEndPts && mAudioInterval + pts >= mEndPts) {
                                    mReadSample = false;
                                    Log.d(TAG, "mReadSample = false  mEndPts: " + mEndPts);
                                }

                                // When the segment runs to the file end, the first sample past
                                // mStartPts stops reading without being written or advanced;
                                // continue jumps to the loop test with newPts unchanged.
                                if (pts > mStartPts && mEndPtsIsDuration) {
                                    mReadSample = false;
                                    Log.d(TAG, "(origPts > mStartPts) && mEndPtsIsDuration");
                                    continue;
                                }

                                // Samples before the segment keep their source timestamps.
                                if (pts < mStartPts) {
                                    newPts = mLastPts = pts;
                                    aacInfo.set(0, sampleSize, newPts,
                                    MediaCodec.BUFFER_FLAG_PARTIAL_FRAME);
                                    mMediaMuxer.writeSampleData(mAudioTrackIdx, mAudioBuffer, aacInfo);
                                    Log.d(TAG, "MAUDIOPTS < start @ newPts: " + newPts);
                                }

                                // Samples inside the segment are dropped, and a silent frame takes
                                // each one's place at the next interval.
                                if (pts >= mStartPts && pts < mEndPts) {
                                    ((Buffer) mAudioBuffer).clear();
                                    newPts = mLastPts + mAudioInterval;
                                    aacInfo.set(0, mSilenceBufferSize, newPts, MediaCodec.BUFFER_FLAG_PARTIAL_FRAME);
                                    mLastPts = newPts;
                                    mMediaMuxer.writeSampleData(mAudioTrackIdx, mSilenceBuffer, aacInfo);
                                    Log.d(TAG, "MAUDIOPTS >=< @ newPts: " + newPts+ " origPts: "+ pts);
                                }

                                // Samples after the segment are written back to back after the
                                // silence, so later audio shifts by the stretch.
                                if (pts >= mEndPts) {
                                    newPts = mLastPts + mAudioInterval;
									mLastPts = newPts;
                                    aacInfo.set(0, sampleSize, newPts, MediaCodec.BUFFER_FLAG_PARTIAL_FRAME);
                                    mMediaMuxer.writeSampleData(mAudioTrackIdx, mAudioBuffer, aacInfo);
                                    Log.d(TAG, "MAUDIOPTS >= end @ newPts: " + newPts + " mEndPts: " + mEndPts + " origPts: " + pts);
                                }

                                mAudioExtractor.advance();
                            } else {
                                // A read of zero or fewer bytes, as at the end of the audio, stops
                                // audio for this frame; the video is still written.
                                break;
                            }
                        } else {
                            ((Buffer) mAudioBuffer).clear();
                            // While padding, each silent frame goes one interval after the last;
                            // with the example numbers this continues until 9 s.
                            newPts = mLastPts + mAudioInterval;
                            // Past mAudioEndPts, reading from the extractor resumes unless the
                            // segment ends at the file end.
                            if (newPts < mAudioEndPts) {
                                MediaCodec.BufferInfo aacInfo = new MediaCodec.BufferInfo();
                                aacInfo.set(0, mSilenceBufferSize, newPts, MediaCodec.BUFFER_FLAG_PARTIAL_FRAME);
                                mMediaMuxer.writeSampleData(mAudioTrackIdx, mSilenceBuffer, aacInfo);
                                mLastPts = newPts;
                                Log.d(TAG, "MAUDIOPTS insert 0 @ newPts: " + newPts);
                            } else if (mEndPtsIsDuration) {
                                // The segment ran to the file end; no source audio follows.
                                break;
                            } else {
                                Log.d(TAG, "mReadSample = true ");
                                // Padding is done; reading resumes on the next pass, and nothing
                                // is written at this newPts.
                                mReadSample = true;
                            }
                        }
                        // For example, newPts of 4 s out of an mTotalDuration of 16 s formats 25.0
                        // as 25, which is parsed into mProgress.
                        String format = mNumberFormat.format(((float)newPts /(float)mTotalDuration) * 100);
                        mProgress = Long.parseLong(format);
                    } while (newPts <= info.presentationTimeUs);


                    // A failed video write is logged and the frame is dropped; the output buffer
                    // is still released.
                    try {
                        mMediaMuxer.writeSampleData(mTrackIndex, encodedData, info);
                    } catch (Exception e) {
                        Log.i(TAG, "Too many frames", e);
                    }
                    mEncoder.releaseOutputBuffer(index, false);
                }

                // End of stream is checked even for an empty buffer and reports success.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Log.i(TAG, "end of stream reached");
                    if (mUpdateListener != null) {
                        mUpdateListener.onEncodeEnd(true);
                    }
                }
            } catch (Exception e) {
                // Any failure releases the buffer, ignoring errors there, and reports onError.
                Log.d(TAG, "onOutputBufferAvailable exception", e);
                try {
                    codec.releaseOutputBuffer(index, false);
                } catch (Exception ignored) {
                }
                if (mUpdateListener != null) {
                    mUpdateListener.onError();
                }
            }
        }

        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            // Codec errors are forwarded to the listener; nothing is stopped here.
            Log.d(TAG, "onError", e);
            if (mUpdateListener != null) {
                mUpdateListener.onError();
            }
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            try {
                // The muxer accepts tracks only before start and samples only after it, so the
                // encoder's output format and the source audio format are added together here,
                // then the muxer starts.
                MediaFormat newFormat = mEncoder.getOutputFormat();
                mTrackIndex = mMediaMuxer.addTrack(newFormat);
                if (mAudioFormat != null) {
                    mAudioTrackIdx = mMediaMuxer.addTrack(mAudioFormat);
                }
                mMediaMuxer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
