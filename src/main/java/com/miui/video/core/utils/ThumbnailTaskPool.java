/*
 * Loads video thumbnails into ImageViews on two background workers, caching each extracted frame
 * as a JPEG under the external cache's thumb directory. pushBackTask queues a request and submits
 * a TaskRunner. Each runner takes requests through popNextTask, extracts or reuses the cached
 * file, then hands the path to postResult. postResult delivers the path through Glide on the UI
 * thread to every view waiting on the same URI. mRunningTasks lets duplicate requests share one
 * extraction. mState, with the mTaskLock monitor, lets pause(), resume() and stop() control the
 * runners.
 */
package com.miui.video.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.AsyncTaskUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.videolan.libvlc.MediaMetadataRetriever;

public class ThumbnailTaskPool {

    private static final String TAG = "ThumbnailTaskStack";
    private static final int CORE_POOL_SIZE = 2;
    /**
     * Max equals core, so at most two thumbnails are extracted at once; further runners wait in
     * the unbounded deque.
     */
    private static final int THREAD_POOL_SIZE = CORE_POOL_SIZE;
    private ExecutorService mThread;
    private ConcurrentLinkedQueue<VideoThumbnailAsyncTask> mTaskContainer;
    /**
     * Volatile because callers' threads write it and worker threads read it on every loop pass.
     */
    private volatile State mState = State.STOPPED;
    /**
     * Empty array used only as a monitor: paused runners wait on it, and stop() and resume()
     * notify it.
     */
    private byte[] mTaskLock = new byte[0];

    /**
     * Keyed by video URI and guarded by synchronizing on the map itself. An entry lives from
     * popNextTask until postResult. Its first task performs the load; later ones only wait for
     * that task's file path.
     */
    private HashMap<String, ArrayList<VideoThumbnailAsyncTask>> mRunningTasks = new HashMap<String, ArrayList<VideoThumbnailAsyncTask>>();

    private Context mContext;

    private static ThumbnailTaskPool _instance;

    private ThumbnailTaskPool(Context context) {
        mContext = context.getApplicationContext();
        mThread = new ThreadPoolExecutor(CORE_POOL_SIZE, THREAD_POOL_SIZE,
                30, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
        mTaskContainer = new ConcurrentLinkedQueue<VideoThumbnailAsyncTask>();
    }

    /**
     * Created lazily on first call and keeps only the application context, so later context
     * arguments are ignored.
     */
    public static ThumbnailTaskPool getInstance(Context context) {
        if (null == _instance) {
            _instance = new ThumbnailTaskPool(context);
        }
        return _instance;
    }

    private void clearPendingTask(int taskType) {
        mTaskContainer.clear();
    }


    /**
     * If the URI is already being loaded, the view is attached to that load and no runner is
     * started. Otherwise the request is queued and one TaskRunner is submitted per push; each
     * runner ends when it gets no task.
     */
    public void pushBackTask(String video_uri, ImageView targetView) {
        VideoThumbnailAsyncTask task = new VideoThumbnailAsyncTask(video_uri, targetView);
        if (null != task) {
            LogUtils.i(TAG, "pushBackTask task: " + task + ", task id: " + task.getId());
            synchronized (mRunningTasks) {
                String tag = task.getId();
                ArrayList<VideoThumbnailAsyncTask> tasks = mRunningTasks.get(tag);
                if (null != tasks) {
                    LogUtils.i(TAG, "pushBackTask list: " + tasks);
                    tasks.add(task);
                    return;
                }
            }

            mTaskContainer.offer(task);
            LogUtils.i(TAG, "pushBackTask queue size: " + mTaskContainer.size());
            if (!mThread.isShutdown()) {
                mThread.execute(new TaskRunner());
                LogUtils.i(TAG, "pushBackTask execute");
            }
        }
    }

    /**
     * Returns null both when the queue is empty and when the polled task joined an in-flight load,
     * and either ends the calling runner's loop. Example: two pushes of one URI before either
     * runs; runner A registers the first, runner B polls the second, attaches it, gets null and
     * exits.
     */
    private VideoThumbnailAsyncTask popNextTask() throws InterruptedException {
        // take the next task; if the same video is already loading, attach to it instead
        VideoThumbnailAsyncTask task = mTaskContainer.poll();
        if (null != task) {
            synchronized (mRunningTasks) {
                String tag = task.getId();
                ArrayList<VideoThumbnailAsyncTask> tasks = mRunningTasks.get(tag);
                if (null == tasks) {
                    tasks = new ArrayList<VideoThumbnailAsyncTask>();
                    tasks.add(task);
                    mRunningTasks.put(tag, tasks);
                } else {
                    tasks.add(task);
                    task = null;
                }
            }
        }

        return task;
    }

    private void postResult(String video_uri) {
        ArrayList<VideoThumbnailAsyncTask> tasks;

        // The entry is removed under the lock before delivery. A push arriving afterwards starts a
        // fresh load instead of joining this list, and that load reuses the existing .thumb file.
        synchronized (mRunningTasks) {
            tasks = mRunningTasks.get(video_uri);
            // remove task from running tasks
            mRunningTasks.remove(video_uri);
        }

        if (null == tasks || tasks.size() <= 0) {
            return;
        }

        // get thumbnail file path
        String filePath = tasks.get(0).mFilePath;
        // set image view for tasks
        for (int i = 0; i < tasks.size(); i++) {
            VideoThumbnailAsyncTask task = tasks.get(i);
            task.postResult(filePath);
        }
    }

    /* the state of stack */
    private enum State {
        RUNNING, STOPPED, PAUSE,
    }

    private class TaskRunner implements Runnable {
        @Override
        public void run() {
            try {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            } catch (Exception e) {
            }
            // Every runner start sets RUNNING, so a runner submitted after pause() puts all
            // workers back into the running state.
            mState = State.RUNNING;
            Thread thread = Thread.currentThread();
            long threadId = thread.getId();
            LogUtils.i(TAG, "thread id : " + threadId);
            while (mState != State.STOPPED && !thread.isInterrupted()) {
                try {
                    // A paused runner blocks here until resume() or stop() calls notifyAll; after
                    // stop() the loop condition fails and the runner exits.
                    if (mState == State.PAUSE) {
                        synchronized (mTaskLock) {
                            mTaskLock.wait();
                        }
                    } else {
                        VideoThumbnailAsyncTask task = popNextTask();
                        if (null == task) {
                            break;
                        } else {
                            LogUtils.i(TAG, "runner task: " + task + ", task id: " + task.getId() + ", thread id: " + thread.getId());
                            task.load(mContext);
                            postResult(task.getId());
                            LogUtils.i(TAG, "runner done task: " + task + ", task id: " + task.getId() + ", thread id: " + thread.getId());
                        }
                    }

                } catch (Exception e) {
                    // An exception in one task is printed and the runner goes on to the next loop
                    // pass.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * One request: the video URI, the resulting cache path, and a weak reference to the target
     * view so a pending load does not hold the view.
     */
    public class VideoThumbnailAsyncTask {
        public String mVideoUri;
        protected String mFilePath;
        public WeakReference<ImageView> mViewRef;

        public String getResult() {
            return mFilePath;
        }

        public VideoThumbnailAsyncTask(String video_url, ImageView imageView) {
            mVideoUri = video_url;
            mViewRef = new WeakReference<ImageView>(imageView);
        }


        public void load(Context context) {
            mFilePath = getVideoThumbnail(context, mVideoUri);
        }

        public void postResult(final String thumbnail_path) {
            AsyncTaskUtils.runOnUIHandler(new Runnable() {
                @Override
                public void run() {
                    // Runs later on the UI handler; if the view has been collected by then,
                    // nothing is loaded. Glide uses the pool's application context.
                    ImageView image = mViewRef.get();
                    if (image != null) {
                        Glide.with(mContext).load(new File(thumbnail_path)).into(image);
                    }
                }
            });
        }

        @Override
        public boolean equals(Object o) {
            // Tasks are equal when the other task's URI equals this one; a null URI on the other
            // task falls back to identity comparison.
            if (null != o && o instanceof VideoThumbnailAsyncTask) {
                String tag = ((VideoThumbnailAsyncTask) o).mVideoUri;
                if (null != tag) {
                    return tag.equals(mVideoUri);
                }
            }

            return super.equals(o);
        }

        public String getFileName(String videoPath) {
            String name;
            if (videoPath.startsWith("http://")) {
                Uri uri = Uri.parse(videoPath);
                name = uri.getLastPathSegment();
            } else {
                int start = videoPath.lastIndexOf(File.separator);
                if (start >= 0) {
                    name = videoPath.substring(start + 1);
                } else {
                    name = videoPath;
                }
            }

            return name;
        }

        private String getVideoThumbnail(Context context, String videoPath) {
            String cacheDir = getThumbCachePath(context);
            File outFile = new File(cacheDir);
            outFile.mkdirs();

            // Example: "<externalCache>/thumb/" + "a.mp4" + ".thumb" gives
            // "<externalCache>/thumb/a.mp4.thumb".
            String filePath = cacheDir + getFileName(videoPath) + ".thumb";

            // load thumb
            if (!new File(filePath).exists()) {
                Bitmap bitmap;
                bitmap = getFrameAt(videoPath, 3);
                saveToFileImp(filePath, bitmap);
            }

            LogUtils.d(TAG, "load thumbnail: " + filePath);
            return filePath;
        }

        public String getId() {
            return mVideoUri;
        }

        private String getThumbCachePath(Context context) {
            return context.getExternalCacheDir() + "/thumb/";
        }


        private Bitmap getFrameAt(String playPath, long secondsTime) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Bitmap bitmap = null;
            try {
                HashMap<String, String> headers = new HashMap<>();
                retriever.setDataSource(playPath, headers);
                // Asks for the frame at secondsTime * 1000, so 3 becomes 3000, passing option 2 as
                // given. Failures are printed and leave the bitmap null, and the retriever is
                // released in finally either way.
                bitmap = retriever.getFrameAtTime(secondsTime * 1000, 2);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                retriever.release();
            }
            return bitmap;
        }

        private void saveToFileImp(String filePath, Bitmap bitmap) {
            if (null == bitmap) {
                return;
            }
            File file = new File(filePath);
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // Written as JPEG at quality 90 despite the .thumb extension; the stream is closed
                // in finally even when compression throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Runners see STOPPED at their next loop check, and notifyAll wakes paused ones so they exit
     * instead of waiting. The executor stays open, so later pushes still start runners, which set
     * RUNNING again.
     */
    public boolean stop() {
        mState = State.STOPPED;
        synchronized (mTaskLock) {
            mTaskLock.notifyAll();
        }
        return true;
    }

    public boolean resume() {
        mState = State.RUNNING;
        synchronized (mTaskLock) {
            mTaskLock.notifyAll();
        }
        return true;
    }

    /**
     * No notify is needed: each runner checks the state at the top of its loop and then waits, so
     * one in the middle of a load finishes that task first.
     */
    public boolean pause() {
        mState = State.PAUSE;
        return true;
    }


}
