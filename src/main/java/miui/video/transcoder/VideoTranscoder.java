/*
 * Re-encodes a video into a slow-motion file using two HandlerThreads: VideoDecoder runs on one,
 * and MediaEncoder is given the other's handler. Decoded frames are copied, converted to another
 * YUV byte order and passed through a bounded queue from the decode side to the encode side,
 * followed by an end-of-stream marker. Callers run configure(), then optionally
 * setEncodeListener(), then doDecodeAndEncode(). cancelSave() sets a flag that the encode side
 * checks when it takes the next frame. Each side releases itself and quits its thread when it
 * finishes, and the task listener is told at most once.
 */
package miui.video.transcoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class VideoTranscoder{
    private static final String TAG = "VideoTranscoder";

    private VideoDecoder mDecoder;
    private MediaEncoder mEncoder;
    private MediaCodecHandlerThread mEncodeThread, mDecodeThread;
    /**
     * Holds at most MAX_BUFFER_SIZE frames. put() blocks the decode side while 15 frames wait,
     * which holds decoding back until the encoder takes one, and take() blocks the encode side
     * while the queue is empty.
     */
    private final BlockingQueue<EncodeBuffer> mQueue;

    private static final int MAX_BUFFER_SIZE = 15;

    private static final String ENCODE_THREAD_NAME = "EncodeThread";
    private static final String DECODE_THREAD_NAME = "DecodeThread";

    private EncodeListener mEncodeListener;
    private String mSrcPath;
    private String mDstPath;
    /**
     * Marked volatile so that a write from cancelSave() is seen by the thread that reads the flag
     * when taking frames.
     */
    private volatile boolean mCancelSave;
    private float mProgress;


    private long mStartTime;
    private long mEndTime;

    public VideoTranscoder(String srcPath, String dstPath, long start, long end) {
        mQueue = new LinkedBlockingQueue<EncodeBuffer>(MAX_BUFFER_SIZE);
        mSrcPath = srcPath;
        mDstPath = dstPath;
        mStartTime = start;
        mEndTime = end;
        mCancelSave = false;
        mProgress = 0f;

        Log.d(TAG, "start time: " + mStartTime);
        Log.d(TAG, "end   time: " + mEndTime);
    }

    public void configure() throws IOException {
        // Each thread starts in its constructor, so its handler is ready before the codecs receive
        // it.
        mDecodeThread = new MediaCodecHandlerThread(DECODE_THREAD_NAME);
        mEncodeThread = new MediaCodecHandlerThread(ENCODE_THREAD_NAME);
        // Construction failures in the decoder surface later, from start() inside
        // doDecodeAndEncode.
        mDecoder = new VideoDecoder(mSrcPath, mDecodeThread.mHandler, mStartTime, mEndTime);
        VideoParams videoParams = mDecoder.getMediaParamsHolder();
        // The encoder shares the decoder's VideoParams object, which onOutputFormatChange later
        // updates in place.
        mEncoder = new MediaEncoder(mStartTime, mEndTime, videoParams, mEncodeThread.mHandler);
        mEncoder.setFilePath(mSrcPath, mDstPath);
        // If encoder setup fails, both codecs and both threads are released before the exception
        // is rethrown.
        try {
            mEncoder.configure(videoParams.mimeType);
        } catch (IOException e) {
            mDecoder.release();
            mEncoder.release();
            mEncodeThread.quitSafely();
            mDecodeThread.quitSafely();
            throw e;
        }

        mDecoder.setListener(new DecodeUpdateListener(videoParams));
        mEncoder.setListener(new EncodeUpdateListener());
    }

    public void doDecodeAndEncode() {
        try {
            mDecoder.start();
            mEncoder.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (mEncodeListener != null) {
                // Posts the error to the decode thread. The quitSafely call below still runs
                // messages that are already due, so the post is delivered before the thread exits.
                mDecodeThread.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyTaskError();
                    }
                });
            }
            mDecoder.release();
            mEncoder.release();
            mEncodeThread.quitSafely();
            mDecodeThread.quitSafely();
        }
    }

    /**
     * Runs on the decode thread through VideoDecoder's callbacks: it converts each frame and
     * queues a copy.
     */
    private class DecodeUpdateListener implements VideoDecoder.DecodeUpdateListener {
        private VideoParams mVideoParamsHolder;
        private byte[] mEncodeBuffer;
        private byte[] mYuvBuffer;

        /**
         * Taken once from the container's track size; the YUV output buffer is sized from these
         * values.
         */
        private final int mWidth;
        private final int mHeight;

        public DecodeUpdateListener(VideoParams paramsHolder) {
            mVideoParamsHolder = paramsHolder;
            mWidth = mVideoParamsHolder.videoWidth;
            mHeight = mVideoParamsHolder.videoHeight;
        }

        @Override
        public void onOutputFormatChange(MediaFormat mediaFormat) {
            mVideoParamsHolder.setVideoFormat(mediaFormat);

            Log.d(TAG, "onOutputFormatChange:");
            Log.d(TAG, "          videoWidth:" + mVideoParamsHolder.videoWidth);
            Log.d(TAG, "         videoHeight:" + mVideoParamsHolder.videoHeight);
            Log.d(TAG, "           frameRate:" + mVideoParamsHolder.frameRate);
            Log.d(TAG, "         videoDegree:" + mVideoParamsHolder.videoDegree);
            Log.d(TAG, "              stride:" + mVideoParamsHolder.stride);
            Log.d(TAG, "      topPaddingSize:" + mVideoParamsHolder.topPaddingSize);
            Log.d(TAG, "     leftPaddingSize:" + mVideoParamsHolder.leftPaddingSize);
            Log.d(TAG, " intervalPaddingSize:" + mVideoParamsHolder.intervalPaddingSize);
        }

        @Override
        public void onDecodeBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info) {
            // Buffers are reused across frames; the encode buffer is reallocated only when the
            // codec's output size changes.
            initEncodeBuffer(info);
            initYuvBuffer();

            // copy buffer
            buffer.get(mEncodeBuffer);
            // convert color format
            MediaUtils.convertYuv420spToYvu420spNative(mEncodeBuffer, mYuvBuffer, mVideoParamsHolder);
            // Blocks when the queue is full, which stalls the decode thread and so paces the
            // decoder.
            putBufferToQueue(mYuvBuffer, info);

            buffer.clear();
        }

        @Override
        public void onDecodeStop(boolean success) {
            // Releases the decoder and its thread first. The end marker is queued only on end of
            // stream; a stop comes from the encode side, which does not need the marker.
            release();

            if (success) {
                putEndFlagToQueue();
            }
        }

        @Override
        public void onError() {
            release();
            notifyEncodeStop();
            notifyTaskError();
        }

        private void release() {
            mDecoder.release();
            // quitSafely needs API 18, so on older versions the decode thread is not quit here.
            if(Build.VERSION.SDK_INT >= 18){
                mDecodeThread.quitSafely();
            }
        }

        private void initYuvBuffer() {
            if (mYuvBuffer == null) {
                // A 4:2:0 frame takes width*height*3/2 bytes; for example, 1920x1080 gives
                // 3110400.
                mYuvBuffer = new byte[mWidth * mHeight * 3 / 2];
            }
        }

        private void initEncodeBuffer(MediaCodec.BufferInfo info) {
            if (mEncodeBuffer != null && mEncodeBuffer.length != info.size) {
                mEncodeBuffer = null;
            }
            if (mEncodeBuffer == null) {
                mEncodeBuffer = new byte[info.size];
            }
        }

        private void notifyEncodeStop(){
            // Stops the encoder and drops any frames still queued.
            mEncoder.stop();
            mQueue.clear();
        }
    }

    /**
     * Feeds the encoder from the queue and handles its end and errors. mIsEnd stops further takes
     * once end of stream has been passed on.
     */
    private class EncodeUpdateListener implements MediaEncoder.EncodeUpdateListener {
        private boolean mIsEnd = false;

        @Override
        public void onInputBufferAvailable(EncodeBuffer frame) {
            EncodeBuffer encodeFrame = null;

            if(!mIsEnd) {
                // take() waits until the decode side queues a frame or the end marker.
                encodeFrame = getBufferFromQueue();
            }

            if (encodeFrame != null) {
                if (encodeFrame.flag == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                    frame.flag = encodeFrame.flag;
                    mIsEnd = true;
                } else if (mCancelSave){
                    notifyDecodeStop();
                    frame.flag = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                    mIsEnd = true;
                }else {
                    configFrame(frame, encodeFrame);
                }
            } else {
                // With no frame, either after the end or after an interrupted take, the frame goes
                // back with no data and flag 0.
                frame.flag = 0;
                frame.data = null;
            }
        }

        @Override
        public void onEncodeEnd(boolean success) {
            // After an unsuccessful encode, the output at the destination path is deleted.
            release();

            if (success) {
                notifyTaskFinish();
            } else {
                deleteBadFile();
            }
        }

        @Override
        public void onError() {
            release();
            notifyDecodeStop();
            deleteBadFile();
            notifyTaskError();
        }

        private void release() {
            mEncoder.release();
            mEncodeThread.quitSafely();
        }

        private void notifyDecodeStop() {
            if (mDecoder != null) {
                mDecoder.stop();
            }
            mQueue.clear();
        }

        private void configFrame(EncodeBuffer frame, EncodeBuffer encodeFrame) {
            frame.data = encodeFrame.data;
            frame.ptsUs = encodeFrame.ptsUs;
            frame.flag = encodeFrame.flag;
        }
    }

    /**
     * Because the queue keeps order, the encode side sees this marker only after every earlier
     * frame has been taken.
     */
    private void putEndFlagToQueue() {
        EncodeBuffer frame = new EncodeBuffer();
        frame.flag = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
        try {
            mQueue.put(frame);
        } catch (InterruptedException exception) {
            exception.printStackTrace();
        }
    }

    private void putBufferToQueue(byte[] buffer, MediaCodec.BufferInfo info) {
        EncodeBuffer encodeBuffer = new EncodeBuffer();
        // Each frame gets its own copy because mYuvBuffer is reused for the next frame; the copy
        // keeps the converted frame's length.
        encodeBuffer.data = Arrays.copyOf(buffer, buffer.length);
        encodeBuffer.flag = 0;
        encodeBuffer.ptsUs = info.presentationTimeUs;

        try {
            mQueue.put(encodeBuffer);
        } catch (InterruptedException exception) {
            exception.printStackTrace();
        }
    }

    private EncodeBuffer getBufferFromQueue() {
        EncodeBuffer frame = null;
        try {
            frame = mQueue.take();
        } catch (InterruptedException exception) {
            exception.printStackTrace();
        }
        return frame;
    }

    /**
     * Clearing the listener after the first call means at most one of finish or error ever reaches
     * it.
     */
    private void notifyTaskFinish() {
        if (mEncodeListener != null) {
            mEncodeListener.onEncodeFinish();
            mEncodeListener = null;
        }
    }

    private void notifyTaskError() {
        if (mEncodeListener != null) {
            mEncodeListener.onError();
            mEncodeListener = null;
        }
    }

    /**
     * Removes whatever was written at the destination path.
     */
    private void deleteBadFile() {
        File file = new File(mDstPath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * getLooper() waits until the started thread has its looper, so mHandler is usable as soon as
     * the constructor returns.
     */
    private static class MediaCodecHandlerThread extends HandlerThread {
        public Handler mHandler;

        MediaCodecHandlerThread(String name) {
            super(name);
            start();
            mHandler = new Handler(getLooper());
        }

        @Override
        public void run() {
            // super.run() returns only after the looper quits, so this log marks the thread's
            // exit.
            super.run();
            Log.d(getName(), "thread exit");
        }
    }

    /**
     * get the encoding progress
     *
     * @return the encoder's progress, or 0 when no encoder is configured
     */
    public int getProgress() {
        if(mEncoder != null){
            return mEncoder.getProgress();
        }
        return 0;
    }

    /**
     * cancel save task
     */
    public void cancelSave() {
        // Only sets the flag; the encode side acts on it when it next takes a data frame from the
        // queue.
        mCancelSave = true;
    }

    public void setEncodeListener(EncodeListener encodeListener) {
        mEncodeListener = encodeListener;
    }
}
