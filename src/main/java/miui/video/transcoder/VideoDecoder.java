/*
 * Reads the first video track of a file with MediaExtractor, decodes it asynchronously with
 * MediaCodec into ByteBuffers, and rewrites each output frame's presentation time to build a
 * slow-motion clip. The constructor finds the track, derives a time grid and a stretch factor from
 * the frame rate, and configures the codec, holding any failure until start(). Codec callbacks run
 * on the supplied Handler. Input callbacks feed extractor samples to the codec, and output
 * callbacks retime frames before handing them to the DecodeUpdateListener, which also hears about
 * end of stream, stop, errors and format changes. Call setListener and start before frames flow,
 * and release when done.
 */
package miui.video.transcoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.ByteBuffer;

public class VideoDecoder{
    private final static String TAG = VideoDecoder.class.getSimpleName();

    /**
     * Output rates that set the retiming grid: slots are 33333 us apart for DEFAULT_FPS and 16666
     * us apart for DEFAULT_HIGH_FPS.
     */
    private static final int DEFAULT_FPS = 30;
    private static final int DEFAULT_HIGH_FPS = 60;

    /**
     * Counts input callbacks; it is used only in log output.
     */
    private int mDecodeFrameIndex = 0;
    private final MediaExtractor mVideoExtractor;
    private final String mTargetFile;
    private final VideoParams mVideoParams;
    private MediaCodec mVideoDecoder;
    private DecodeUpdateListener mUpdateListener;

    // slow motion
    private long mLastPts = 0;
    /**
     * Bounds of the stretched range in microseconds, compared with decoded presentation times;
     * frames with pts in [mStartTime, mEndTime) are slowed down.
     */
    private long mStartTime;
    private long mEndTime;
    /**
     * Spacing in microseconds of the output time grid used outside the stretched range.
     */
    private long mFrameDuration;
    /**
     * Stretch factor, the number of source frames per output slot: for example, 240 fps at 30 fps
     * gives 8.
     */
    private int mRate;
    /**
     * Counts frames outside the stretched range. Each in-range frame resets it to 0, so the tail's
     * keep-one-in-mRate count restarts after the range.
     */
    private int mFrameCount;
    private int mFrameRate;

    /**
     * defer occurred exception to start method
     */
    private Exception mInitException;

    /**
     * The codec callbacks run on this handler's thread, and stop() posts its listener call here.
     */
    private Handler mHandler;

    public VideoDecoder(String path, Handler handler, long startTime, long endTime) {
        mHandler = handler;
        mTargetFile = path;

        mVideoParams = new VideoParams();
        mVideoExtractor = new MediaExtractor();
        mStartTime = startTime;
        mEndTime = endTime;
        mFrameCount = 0;

        // Setting the data source, reading formats and creating the codec can throw. Catching here
        // lets the object be built and lets start() rethrow the failure.
        try {
            mVideoExtractor.setDataSource(mTargetFile);

            for (int i = 0; i < mVideoExtractor.getTrackCount(); i++) {
                MediaFormat format = mVideoExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Only the first track with a video MIME type is used; the loop breaks once it is
                // configured.
                if (mime.startsWith("video/")) {
                    mVideoParams.videoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                    mVideoParams.videoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
                    // the rotation key may be missing from the format
                    try {
                        mVideoParams.videoDegree = format.getInteger(MediaFormat.KEY_ROTATION);
                    } catch (NullPointerException npE) {
                        mVideoParams.videoDegree = 0;
                        Log.d(TAG, "Catch format.getInteger(MediaFormat.KEY_ROTATION) NullPointerException");
                    }

                    // getInteger throws if the container has no frame rate, and that failure ends
                    // up in mInitException.
                    mVideoParams.frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    mVideoParams.mimeType = mime;
                    mFrameRate = mVideoParams.frameRate;
                    // Chooses the grid by rounding the rate against 480 fps. At 480 fps the result
                    // is 1, so slots are 16666 us and mRate is 8. At 240 fps, rint(0.5) gives 0,
                    // so slots are 33333 us and mRate is 8. At 30 fps mRate is 1, which leaves
                    // timing unchanged.
                    if (1 == (int)Math.rint(mFrameRate/480.0)) {
                        mFrameDuration = 16666;
                        mRate = (int)Math.rint(mFrameRate/(double)DEFAULT_HIGH_FPS);
                    }
                    else {
                        mFrameDuration = 33333;
                        mRate = Math.max(1, (int)Math.rint(mFrameRate/(double)DEFAULT_FPS));
                    }
                    Log.d(TAG, "Frame Rate :" + mFrameRate + " Rate : " + mRate);
                    // Once the track is selected, readSampleData and advance return only this
                    // track's samples.
                    mVideoExtractor.selectTrack(i);
                    mVideoDecoder = MediaCodec.createDecoderByType(mime);

                    // The async callback is registered only on API 21 and later, and it is bound
                    // to the given handler's thread.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mVideoDecoder.setCallback(new CustomCallback(), handler);
                    }
                    // No output Surface is given, so decoded frames arrive as ByteBuffers in
                    // onOutputBufferAvailable.
                    mVideoDecoder.configure(format, null, null, 0);
                    break;
                }
            }
        } catch (Exception e) {
            mInitException = e;
        }
    }

    public void setListener(DecodeUpdateListener listener) {
        mUpdateListener = listener;
    }

    /**
     * Rethrows the constructor's failure, so a bad source file surfaces here rather than at
     * construction.
     */
    public void start() throws Exception {
        if (mInitException != null) {
            throw mInitException;
        }
        mVideoDecoder.start();
    }

    /**
     * Halts the codec and reports onDecodeStop(false), meaning the decode was stopped rather than
     * finished.
     */
    public void stop() {
        if (mVideoDecoder == null) {
            // Already released after the end of stream or an error.
            return;
        }
        mVideoDecoder.stop();

        if (mUpdateListener != null) {
            // When called off the handler's thread, the listener call is posted to that thread,
            // where the codec callbacks also run.
            if (mHandler != null && mHandler.getLooper() != Looper.myLooper()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mUpdateListener != null) {
                            mUpdateListener.onDecodeStop(false);
                        }
                    }
                });
            }
            else {
                mUpdateListener.onDecodeStop(false);
            }
        }
    }

    /**
     * Tries stop() first and tolerates IllegalStateException, since the codec may already be
     * stopped. The field is then nulled so that a later stop() returns early.
     */
    public void release(){
        if (mVideoDecoder != null) {
            try {
                mVideoDecoder.stop();
            } catch (IllegalStateException exception) {
                Log.d(TAG, "IllegalStateException e");
            }
            mVideoDecoder.release();
            mVideoDecoder = null;
        }
        if(mVideoExtractor != null){
            mVideoExtractor.release();
        }
    }

    public VideoParams getMediaParamsHolder() {
        return mVideoParams;
    }

    /**
     * Async codec callbacks: input is pulled from the extractor, and output is retimed and
     * forwarded to the listener.
     */
    private class CustomCallback extends MediaCodec.Callback {
        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            try {
                ByteBuffer inputBuffer = codec.getInputBuffer(index);
                int sampleSize = mVideoExtractor.readSampleData(inputBuffer, 0);
                long pts = mVideoExtractor.getSampleTime();
                mDecodeFrameIndex++;
                Log.d(TAG, String.format("input  decode index : %d time : %d simple size : %d", mDecodeFrameIndex, pts, sampleSize));
                // A negative size means the extractor has no more samples, so an empty buffer
                // flagged end-of-stream is queued instead of data.
                if (sampleSize < 0) {
                    codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    codec.queueInputBuffer(index, 0, sampleSize, pts, 0);
                    // Advances only after a sample is queued, so the next callback reads the
                    // following sample.
                    mVideoExtractor.advance();
                }
            } catch (Exception e) {
                Log.d(TAG, "onInputBufferAvailable exception", e);
            }
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            try {
                // A frame flagged end-of-stream is not forwarded as data; the listener gets
                // onDecodeStop(true) instead.
                boolean isOutputEnd = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                ByteBuffer outputBuffer = codec.getOutputBuffer(index);
                if (!isOutputEnd) {
                    long pts = info.presentationTimeUs;
                    Log.d(TAG, "onDecodeBuffer >=< @ origpts: " + pts);
                    // frames inside the range are stretched in time
                    if (pts >= mStartTime && pts < mEndTime) {
                        // Multiplies the offset from mStartTime by mRate. With mStartTime 1000000,
                        // pts 1004166 and mRate 8, the new pts is 1033328, so 240 fps frames land
                        // about 33333 us apart.
                        long ptsNew = mStartTime + (pts - mStartTime)*mRate;
                        info.presentationTimeUs = ptsNew;
                        mUpdateListener.onDecodeBuffer(outputBuffer, info);
                        // Records the last stretched time so the tail after mEndTime continues
                        // from it.
                        mLastPts = ptsNew;
                        mFrameCount = 0;
                        Log.d(TAG, "onDecodeBuffer >=< @ slow motion pts: " + info.presentationTimeUs);
                    }
                    else {
                        // start pts
                        if (pts < mStartTime) {
                            // Output time is rebuilt on a grid of mFrameDuration, and a frame is
                            // kept only once its pts reaches the next slot. At 240 fps with 33333
                            // us slots, frames at 0 and about 33333 are kept and the seven between
                            // are dropped. The slot time is sent, not the source pts.
                            long ptsNew = mFrameCount * mFrameDuration;
                            if (pts >= ptsNew) {
                                mLastPts = ptsNew;
                                info.presentationTimeUs = ptsNew;
                                mUpdateListener.onDecodeBuffer(outputBuffer, info);
                                mFrameCount++;
                                Log.d(TAG, "onDecodeBuffer <start @ pts: " + ptsNew);
                            }
                        }
                        //end pts
                        if (pts >= mEndTime) {
                            // Keeps one frame in mRate and places each one mFrameDuration after
                            // the previous output pts, so the tail continues from the end of the
                            // stretched range.
                            if (mFrameCount % mRate == 0) {
                                long ptsNew = mLastPts + mFrameDuration;
                                info.presentationTimeUs = ptsNew;
                                mLastPts = ptsNew;
                                mUpdateListener.onDecodeBuffer(outputBuffer, info);
                                Log.d(TAG, "onDecodeBuffer >end @ pts: " + ptsNew);
                            }
                            // The count advances for every tail frame, kept or not. With mRate 8,
                            // counts 0, 8 and 16 are kept, and count 0 is the first frame after
                            // the range because in-range frames reset it.
                            mFrameCount ++;
                        }
                    }
                    // Returns the buffer to the codec unrendered once the listener has used it, so
                    // the listener must copy any bytes it keeps.
                    outputBuffer.clear();
                    codec.releaseOutputBuffer(index, false);
                } else if (mUpdateListener != null) {
                    mUpdateListener.onDecodeStop(true);
                    Log.d(TAG, "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
                }
            } catch (Exception e) {
                // Even on failure the output buffer is handed back, so the codec does not run out
                // of output buffers.
                Log.d(TAG, "onOutputBufferAvailable exception", e);
                try {
                    codec.releaseOutputBuffer(index, false);
                } catch (Exception releaseException) {
                    Log.d(TAG, "releaseOutputBuffer exception", releaseException);
                }
            }
        }

        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            // Codec errors only reach the listener's onError; nothing here stops or releases the
            // codec.
            Log.d(TAG, "onError", e);
            if (mUpdateListener != null) {
                mUpdateListener.onError();
            }
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            // Forwarded so the listener can read the stride and crop values of the decoder's
            // actual output layout.
            Log.d(TAG, String.format("onOutputFormatChanged : %s", format));
            if (mUpdateListener != null) {
                mUpdateListener.onOutputFormatChange(format);
            }
        }
    }

    /**
     * The listener receives frames and lifecycle events. onDecodeBuffer gets a codec-owned buffer
     * whose presentation time has already been rewritten.
     */
    public interface DecodeUpdateListener {
        void onDecodeBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info);

        /**
         * @param success true when the end of stream was reached, false when decoding was stopped
         */
        void onDecodeStop(boolean success);

        void onError();

        void onOutputFormatChange(MediaFormat format);
    }
}
