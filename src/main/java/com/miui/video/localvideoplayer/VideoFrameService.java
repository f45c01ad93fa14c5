/*
 * A bound service that lets another process request video preview frames and seek-bar thumbnails
 * through a binder stub. Preview, prepare, surface and release calls are queued on
 * GalleryLifeCycle's async runner under this service's hashCode and a per-operation token. The
 * binder thread then blocks for up to 3000 ms on a per-thread latch until the task finishes.
 * getFrameList instead works on the calling thread: it packs every thumbnail's raw pixels into one
 * shared-memory file and returns a duplicated descriptor together with the frame size and count.
 * onDestroy drops any queued tasks and ends the lifecycle entry that onCreate opened.
 */
package com.miui.video.localvideoplayer;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;

import com.miui.video.galleryvideo.GalleryLifeCycle;
import com.miui.video.galleryvideo.utils.PreviewFrameUtils;
import com.miui.video.galleryvideo.utils.SeekBarFrameUtils;

import java.io.FileDescriptor;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class VideoFrameService extends Service {
    private static final String TAG = "VideoFrameService";
    private VideoFrameInterface.Stub stub = new VideoFrameInterface.Stub() {

        @Override
        public void showPreviewFrameAtTime(Surface surface, int surfaceToken, String url, long time) throws RemoteException {
            Log.d(TAG, "showPreviewFrameAtTime: surfaceToken=" + surfaceToken + " url=" + url + " time=" + time);
            long start = System.currentTimeMillis();
            // The surface and token are captured by the lambda and used on the async runner; this
            // call returns once the frame is drawn or the 3000 ms wait expires.
            postAsyncTask(() -> PreviewFrameUtils.showPreviewFrameAtTime(url, surface, surfaceToken, time, "from_gallery"), TOKEN_PREVIEW);
            waitReturn();
            Log.d(TAG, "showPreviewFrameAtTime: surfaceToken=" + surfaceToken + " url=" + url + " time=" + time + " cost=" + (System.currentTimeMillis() - start) + "ms");
        }

        @Override
        public FrameParams getFrameList(String url, int thumbWidth, int thumbHeight) throws RemoteException {
            Log.d(TAG, "getFrameList: url=" + url + " width=" + thumbWidth + " height=" + thumbHeight);
            long start = System.currentTimeMillis();
            FrameParams frameParams = null;
            // Builds the thumbnails on the binder thread; a null or empty list skips packing and
            // returns null.
            List<Bitmap> list = SeekBarFrameUtils.getSeekBarBitmapList(url, thumbWidth, thumbHeight);

            if (list != null && list.size() != 0) {
                int count = list.size();
                Bitmap temp = list.get(0);
                byte[] singleArray = getData(temp);
                MemoryFile memoryFile = null;
                try {
                    // Capacity is taken from the first frame, so every frame is expected to share
                    // its dimensions. For example, ten 160x90 frames need 160*90*4 = 57,600 bytes
                    // each, 576,000 in total.
                    memoryFile = new MemoryFile("video_frame_list", singleArray.length * count);
                    int offSet = 0;
                    for (Bitmap bitmap : list) {
                        byte[] bytes = getData(bitmap);
                        memoryFile.writeBytes(bytes, 0, offSet, bytes.length);
                        offSet += bytes.length;
                    }

                    // Reflection reaches MemoryFile's non-public descriptor getter; any failure
                    // here lands in the catch, and null is returned.
                    Method method = MemoryFile.class.getDeclaredMethod("getFileDescriptor");

                    FileDescriptor fileDescriptor = (FileDescriptor) method.invoke(memoryFile);
                    frameParams = new FrameParams.Builder()
                            .setConfig(Bitmap.Config.ARGB_8888)
                            .setHeight(temp.getHeight())
                            .setWidth(temp.getWidth())
                            .setCount(count)
                            .setFileDescriptor(ParcelFileDescriptor.dup(fileDescriptor))
                            .build();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (memoryFile != null) {
                        memoryFile.close();
                    }
                }

                Log.d(TAG, "getFrameList: url=" + url + " width=" + thumbWidth + " height=" + thumbHeight + " cost=" + (System.currentTimeMillis() - start) + "ms");
            }
            return frameParams;
        }

        @Override
        public void prepare(String url) throws RemoteException {
            Log.d(TAG, "prepare: url=" + url);
            long start = System.currentTimeMillis();
            postAsyncTask(() -> PreviewFrameUtils.ensureRetriever(url), TOKEN_PREPARE);
            waitReturn();
            Log.d(TAG, "prepare: url=" + url + " cost=" + (System.currentTimeMillis() - start) + "ms");
        }


        @Override
        public void setSurface(Surface surface, int surfaceToken, String url) throws RemoteException {
            Log.d(TAG, "setSurface: surfaceToken=" + surfaceToken + " url=" + url);
            long start = System.currentTimeMillis();
            postAsyncTask(() -> PreviewFrameUtils.setSurface(url, surface, surfaceToken), TOKEN_SET_SURFACE);
            waitReturn();
            Log.d(TAG, "setSurface: surfaceToken=" + surfaceToken + " url=" + url + " cost=" + (System.currentTimeMillis() - start) + "ms");
        }

        @Override
        public void release(String url) throws RemoteException {
            Log.d(TAG, "release: url=" + url);
            long start = System.currentTimeMillis();
            // The URL is only logged; releaseRetriever takes no argument.
            postAsyncTask(PreviewFrameUtils::releaseRetriever, TOKEN_RELEASE);
            waitReturn();
            Log.d(TAG, "release: url=" + url + " cost=" + (System.currentTimeMillis() - start) + "ms");
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return stub;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GalleryLifeCycle.onCreate(hashCode());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        GalleryLifeCycle.removeAllLifeAsyncTask(hashCode());
        GalleryLifeCycle.onDestroy(hashCode());
    }

    private static final String TOKEN_RELEASE = "TOKEN_RELEASE";
    private static final String TOKEN_PREPARE = "TOKEN_PREPARE";
    private static final String TOKEN_SET_SURFACE = "TOKEN_SET_SURFACE";
    private static final String TOKEN_PREVIEW = "TOKEN_PREVIEW";

    /**
     * ThreadLocal lets concurrent binder threads each wait on their own latch. postAsyncTask and
     * waitReturn must therefore run back to back on the same thread.
     */
    private final ThreadLocal<CountDownLatch> mLatch = new ThreadLocal<>();

    private void postAsyncTask(Runnable runnable, Object token) {
        CountDownLatch latch = new CountDownLatch(1);
        mLatch.set(latch);
        // The latch is counted down only after the task has run. A task removed before it runs,
        // for example by onDestroy, leaves the waiter to time out.
        GalleryLifeCycle.postAsyncTask(hashCode(), () -> {
            runnable.run();
            latch.countDown();
        }, token);
    }

    private void waitReturn() {
        CountDownLatch latch = mLatch.get();
        // Cleared before waiting, so a waitReturn with no preceding postAsyncTask returns
        // immediately.
        mLatch.remove();
        if (latch == null) {
            return;
        }
        try {
            // The timeout result is ignored, so a slow task simply lets the binder call return
            // while the task keeps running.
            latch.await(3 * 1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns four bytes per pixel in alpha, red, green, blue order, matching the ARGB_8888 config
     * sent with the descriptor. For example, pixel 0xFF102030 becomes FF 10 20 30.
     */
    private byte[] getData(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int length = pixels.length;
        byte[] singleArray = new byte[length * 4];
        for (int i = 0; i < length; i++) {
            int pixel = pixels[i];
            // 每个像素按从高到低的顺序拆成4个字节
            singleArray[i * 4] = (byte) (pixel >> 24);
            singleArray[1 + i * 4] = (byte) (pixel >> 16);
            singleArray[2 + i * 4] = (byte) (pixel >> 8);
            singleArray[3 + i * 4] = (byte) pixel;
        }
        return singleArray;
    }
}
