/*
 * Captures one screen frame through a MediaProjection and saves it as an image. The constructor
 * turns the granted capture intent into a virtual display that mirrors the screen into a one-slot
 * RGBA ImageReader. startScreenShot waits 300 ms on the UI handler, takes the newest frame and
 * hands it to ScreenShotTask. That task builds a Bitmap on a worker thread, queues an IO job that
 * writes the file and registers it with the media store, and reports the path, name and bitmap to
 * OnShotListener on the UI thread. onDestroy tears the pipeline down, and a later startScreenShot
 * rebuilds it from the stored intent.
 */
package com.miui.video.localvideoplayer.screenshot;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.os.AsyncTaskCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.AsyncTaskUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;

/**
 * 截图方法
 */
public class Shotter {
    private static final String TAG = Shotter.class.getSimpleName();
    /**
     * Held softly so this object does not keep the context reachable, and get() may return null
     * once it has been collected; that null is what initShotter and ScreenShotTask then receive.
     */
    private final SoftReference<Context> mRefContext;
    private VirtualDisplay mVirtualDisplay;
    private ImageReader mImageReader;
    private MediaProjection mMediaProjection;
    //图片存储的本地路径
    private String mLocalUrl = "";
    private String mLocalFileName = "";
    /**
     * Used twice: appended to the external storage directory for the file path, and as the path
     * part of the content URI in translateToContent.
     */
    public static final String SCREEN_SHOT_PATH = "/solvovan/images/";
    public static final String AUTHORITY = "com.miui.video.fileprovider";
    /**
     * Kept so startScreenShot can rebuild the reader, display and projection after onDestroy has
     * nulled them.
     */
    private Intent mData;

    /**
     * The file name is the current time in milliseconds plus ".png". For example, 1234 gives
     * "1234.png" under the external storage directory plus "/solvovan/images/". Every shot taken
     * from one instance reuses this same path.
     */
    public Shotter(Context context, Intent data, boolean isLandscrape) {
        mRefContext = new SoftReference<>(context);
        mData = data;
        mLocalFileName = System.currentTimeMillis() + ".png";
        mLocalUrl = Environment.getExternalStorageDirectory() + SCREEN_SHOT_PATH + mLocalFileName;
        initShotter(context, data, isLandscrape);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initShotter(Context context, Intent data, boolean isLandscrape) {
        // Below Lollipop nothing is created, so mImageReader stays null and startScreenShot skips
        // its capture branch there as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaProjectionManager projectionManager
                    = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            if (projectionManager != null) {
                // RESULT_OK is passed with data, so data must be the result of a screen-capture
                // request the user granted.
                mMediaProjection = projectionManager.getMediaProjection(Activity.RESULT_OK, data);
            }
            WindowManager windowManager
                    = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Point p = new Point();
            // getRealSize includes the system bar areas, so the frame covers the whole physical
            // display in its current orientation.
            windowManager.getDefaultDisplay().getRealSize(p);
            int width = p.x;
            int height = p.y;
            // A size of zero or less falls back to 1080 by 1920.
            if (width <= 0) {
                width = 1080;
            }
            if (height <= 0) {
                height = 1920;
            }
            LogUtils.d(TAG, "initShotter width: " + width + " , height: " + height);
            // maxImages is 1, so the reader holds one frame at a time, and that frame must be
            // closed before another can be acquired; doInBackground does the closing.
            mImageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);
            // AUTO_MIRROR makes the virtual display copy the default display into the reader's
            // surface, at the system density.
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("screen-mirror", width, height, Resources.getSystem().getDisplayMetrics().densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);
        }
    }

    /**
     * Releases the virtual display, stops the projection and closes the reader.
     */
    public void onDestroy() {
        // Each field is nulled after release so that startScreenShot sees mImageReader == null and
        // re-initializes instead of using closed objects.
        if (mVirtualDisplay != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mMediaProjection != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
        if (mImageReader != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mImageReader.close();
            mImageReader = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void startScreenShot(final OnShotListener onShotListener, boolean isLandscrape) {
        // The path is regenerated only when empty; otherwise every shot overwrites the same file.
        if (TextUtils.isEmpty(mLocalUrl)) {
            mLocalFileName = System.currentTimeMillis() + ".png";
            mLocalUrl = Environment.getExternalStorageDirectory() + SCREEN_SHOT_PATH + mLocalFileName;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mImageReader == null && mData != null) {//尚未初始化时在这里初始化
                initShotter(mRefContext.get(), mData, isLandscrape);
            }
            //start capture reader
            AsyncTaskUtils.runOnUIHandler(new Runnable() {
                @Override
                public void run() {
                    final Image image = mImageReader.acquireLatestImage();
                    // executeParallel runs the task on the thread-pool executor, so it is not
                    // queued behind other serial AsyncTasks.
                    AsyncTaskCompat.executeParallel(new ScreenShotTask(mRefContext.get(), mLocalUrl, mLocalFileName, onShotListener), image);
                }
            }, 300);
        }
    }

    /**
     * Called on the UI thread from onPostExecute; the file write is queued separately, so it may
     * still be running when onFinish fires.
     */
    public interface OnShotListener {
        void onFinish(String localUrl, String localFileName, Bitmap bitmap);
    }

    /**
     * insertImage copies the file into the media store, with fileName as the title and "sharepic"
     * as the description; a scan broadcast on the returned URI follows, and every exception is
     * caught and logged.
     */
    private static void insertImageToSystem(Context context, String imagePath, String fileName) {
        Log.i(TAG, "insertImageToSystem : insert the image into media store for " + fileName);
        if (context == null) {
            Log.w(TAG, "insertImageToSystem : insert the image into media store failed due to the context is null");
            return;
        }

        try {
            String uri = MediaStore.Images.Media.insertImage(
                    context.getContentResolver(), imagePath, fileName, "sharepic");
            // parseId reads the trailing numeric segment of the content URI that insertImage
            // returned.
            long id = ContentUris.parseId(Uri.parse(uri));
            if (id < 0) {
                Log.w(TAG, "insertImageToSystem :insert the image into media store failed");
            }
            Log.w(TAG, "insertImageToSystem :insert the image into media store successful " + id);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse(uri));
            context.sendBroadcast(intent);
        } catch (FileNotFoundException fnf) {
            Log.w(TAG, "insertImageToSystem : insert the image into media store failed", fnf);
        } catch (Exception e) {
            Log.w(TAG, "insertImageToSystem : insert the image into media store failed", e);
        }
    }

    /**
     * Static, so it holds no reference to Shotter; it gets the path, name, listener and context as
     * constructor copies.
     */
    public static class ScreenShotTask extends AsyncTask<Image, Void, Bitmap> {
        private OnShotListener mOnShotListener;
        private String mLocalUrl = "";
        private String mLocalFileName = "";
        private Context mContext;

        public ScreenShotTask(Context context, String localUrl, String localFileName, OnShotListener onShotListener) {
            this.mLocalFileName = localFileName;
            this.mLocalUrl = localUrl;
            this.mOnShotListener = onShotListener;
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // When the path is empty the task is cancelled before it runs, so onCancelled replaces
            // onPostExecute and the listener is not called.
            if (TextUtils.isEmpty(mLocalUrl)) {
                this.cancel(true);
            }
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        protected Bitmap doInBackground(Image... params) {
            // A null image is what acquireLatestImage gives when no frame was ready.
            if (params == null || params.length < 1 || params[0] == null) {
                return null;
            }

            Image image = params[0];

            int width = image.getWidth();
            int height = image.getHeight();
            final Image.Plane[] planes = image.getPlanes();
            final ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // Rows can carry padding bytes. For example, width 1080, pixelStride 4 and rowStride
            // 4352 give 4352 - 4320 = 32 bytes, so the bitmap is 1080 + 8 = 1088 pixels wide;
            // copyPixelsFromBuffer then consumes each padded row exactly.
            int rowPadding = rowStride - pixelStride * width;
            Bitmap oldbitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
            oldbitmap.copyPixelsFromBuffer(buffer);
            // Crops the padding columns away, leaving exactly width by height pixels, so the wider
            // source bitmap can be recycled.
            Bitmap bitmap = Bitmap.createBitmap(oldbitmap, 0, 0, width, height);
            // Closing the image frees the reader's single slot for the next capture.
            image.close();
            oldbitmap.recycle();
            // The save is only queued here; the bitmap is returned at once without waiting for the
            // write.
            if (bitmap != null) {
                saveToLocal(mContext, bitmap, mLocalUrl);
            }
            return bitmap;
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (mOnShotListener != null) {
                mOnShotListener.onFinish(mLocalUrl, mLocalFileName, bitmap);
            }
        }

        /**
         * Runs on an IO task: it creates missing parent directories and the file, writes the
         * bitmap as JPEG at quality 100, then registers the file in the media store; IO errors are
         * only printed.
         */
        public void saveToLocal(final Context context, final Bitmap bitmap, final String path) {
            AsyncTaskUtils.exeIOTask(new Runnable() {
                @Override
                public void run() {
                    FileOutputStream fos = null;
                    try {
                        File fileImage = new File(path);
                        if (!fileImage.getParentFile().exists()) {
                            fileImage.getParentFile().mkdirs();
                        }
                        if (!fileImage.exists()) {
                            fileImage.createNewFile();
                        }
                        fos = new FileOutputStream(fileImage);
                        if (null != fos) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                            fos.close();
                            fos = null;
                        }
                        //调用系统api写入图片数据库
                        insertImageToSystem(mContext, path, fileImage.getName());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    /* 获取图片连接的uri */
    public static Uri translateToContent(String path) {
        // SCREEN_SHOT_PATH starts with a slash, so the authority is followed by two slashes;
        // appendPath adds path as one encoded segment, so path should be a file name such as
        // 1234.png.
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + SCREEN_SHOT_PATH);
        return uri.buildUpon().appendPath(path).build();
    }
}
