/*
 * Keeps at most one live Task per action key in mTasks and runs work on the AsyncTaskUtils pools:
 * generic work on the IO pool and downloads on the network pool. Each Task is both the cancel flag
 * and the progress channel handed to the caller's IBackgroundToDo or IDownloadToDo. Begin,
 * progress, finish and error are each posted to the UI handler, so the listener hears them in
 * posting order. Registering a task under an action that is already taken sets the old task's
 * cancel flag. A task removes its map entry on finish or error only while it still owns that
 * entry.
 */
package com.miui.video.framework.task;

import com.miui.video.framework.entity.FileEntity;
import com.miui.video.framework.impl.IBackgroundToDo;
import com.miui.video.framework.impl.ICancelListener;
import com.miui.video.framework.impl.IDownloadToDo;
import com.miui.video.framework.impl.IUIListener;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Named background tasks and file downloads. Work runs on the IO pool; the listener hears begin,
 * progress, the result and errors on the UI thread. A new task under the same action marks the
 * one before it as cancelled (see ICancelListener).
 */
public class TaskUtils {
    private static final String TAG = "TaskUtils";
    public static final int ERROR_EXCEPTION = 1;
    public static final int ERROR_NETWORK = 2;
    private static TaskUtils mInstance;
    /**
     * Guarded by synchronizing on the map itself, since tasks are registered on callers' threads
     * and ended on pool threads.
     */
    private final Map<String, Task> mTasks = new HashMap<>();

    public static synchronized TaskUtils getInstance() {
        if (null == mInstance) {
            mInstance = new TaskUtils();
        }
        return mInstance;
    }

    private class Task implements ICancelListener, IUIListener {
        final String action;
        final ITaskListener listener;
        /**
         * Volatile because newTask sets it on the caller's thread while the worker thread polls it
         * through isCancel.
         */
        volatile boolean cancel;

        Task(String action, ITaskListener listener) {
            this.action = action;
            this.listener = listener;
        }

        @Override
        public boolean isCancel() {
            return cancel;
        }

        @Override
        public void onUIRefresh(final String action, final int what, final Object obj) {
            if (null != listener) {
                AsyncTaskUtils.runOnUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTaskProgress(action, what, obj);
                    }
                });
            }
        }

        void begin(final Object inEntity) {
            if (null != listener) {
                AsyncTaskUtils.runOnUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTaskBegin(action, inEntity);
                    }
                });
            }
        }

        /**
         * Drops the map entry before posting the result, so a later task under the same action no
         * longer finds this finished task and does not flag it as cancelled.
         */
        void finish(final Object inEntity, final Object outEntity) {
            end();
            if (null != listener) {
                AsyncTaskUtils.runOnUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTaskFinished(action, inEntity, outEntity);
                    }
                });
            }
        }

        void error(final Object inEntity, final int error) {
            end();
            if (null != listener) {
                AsyncTaskUtils.runOnUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTaskError(action, inEntity, error);
                    }
                });
            }
        }

        private void end() {
            synchronized (mTasks) {
                // The identity check keeps an older, superseded task from removing the newer task
                // now registered under the same action.
                if (mTasks.get(action) == this) {
                    mTasks.remove(action);
                }
            }
        }
    }

    private Task newTask(String action, ITaskListener listener) {
        Task task = new Task(action, listener);
        synchronized (mTasks) {
            // put returns the previous task under this action, if any; that task keeps running but
            // sees isCancel return true from now on.
            Task old = mTasks.put(action, task);
            if (null != old) {
                old.cancel = true;
            }
        }
        return task;
    }

    public void runDoInBackground(String action, ITaskListener listener, final Object inEntity, final IBackgroundToDo toDo) {
        final Task task = newTask(action, listener);
        AsyncTaskUtils.exeIOTask(new Runnable() {
            @Override
            public void run() {
                task.begin(inEntity);
                try {
                    Object out = null == toDo ? null : toDo.runBackground(task.action, inEntity, task, task);
                    task.finish(inEntity, out);
                } catch (Exception e) {
                    LogUtils.catchException(TAG, e);
                    task.error(inEntity, ERROR_EXCEPTION);
                }
            }
        });
    }

    public void runDownloadFile(String action, FileEntity fileEntity, ITaskListener listener, Object inEntity, IDownloadToDo toDo) {
        final Task task = newTask(action, listener);
        startDownload(task, fileEntity, inEntity, toDo);
    }

    /**
     * Downloads unless a download under the same key is still running, so repeated requests for
     * one file start it once.
     */
    public void runDownloadFileKeeping(String action, String key, FileEntity fileEntity, ITaskListener listener, Object inEntity, IDownloadToDo toDo) {
        // The map key joins action and key, so "play" and "42" give "play#42", and the same file
        // key under different actions is kept apart.
        String taskKey = action + "#" + key;
        Task task;
        synchronized (mTasks) {
            // A second request made while the first is still in the map returns at once, and its
            // listener gets no callback at all.
            if (mTasks.containsKey(taskKey)) {
                return;
            }
            task = new Task(taskKey, listener);
            mTasks.put(taskKey, task);
        }
        // The kept Task owns the map entry, while the KeptTask wrapper reports under the caller's
        // plain action and clears that entry on finish or error.
        startDownload(new KeptTask(task, action), fileEntity, inEntity, toDo);
    }

    /** Reports under the caller's action while being kept under action#key. */
    private class KeptTask extends Task {
        private final Task kept;

        KeptTask(Task kept, String action) {
            super(action, kept.listener);
            this.kept = kept;
        }

        @Override
        void finish(Object inEntity, Object outEntity) {
            // Frees action#key before reporting, so a request made once the listener has the
            // result starts a new download.
            kept.end();
            super.finish(inEntity, outEntity);
        }

        @Override
        void error(Object inEntity, int error) {
            kept.end();
            super.error(inEntity, error);
        }
    }

    private void startDownload(final Task task, final FileEntity fileEntity, final Object inEntity, final IDownloadToDo toDo) {
        AsyncTaskUtils.exeNetWorkTask(new Runnable() {
            @Override
            public void run() {
                task.begin(inEntity);
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(fileEntity.getUrl()).openConnection();
                    conn.setConnectTimeout(20000);
                    conn.setReadTimeout(20000);
                    // Integer division keeps only the status class: 200 and 206 give 2 and go on,
                    // while 404 gives 4 and ends in ERROR_NETWORK before any file work is done.
                    if (conn.getResponseCode() / 100 != 2) {
                        task.error(inEntity, ERROR_NETWORK);
                        return;
                    }
                    // Only a known, positive length overwrites the entity's size, because an
                    // unknown length is reported as -1.
                    if (conn.getContentLength() > 0) {
                        fileEntity.setSize(conn.getContentLength());
                    }
                    FileUtils.createDir(fileEntity.getPath());
                    InputStream is = conn.getInputStream();
                    // A caller's IDownloadToDo takes over reading the stream, with the task as its
                    // cancel and progress channel; otherwise write saves the stream to disk.
                    Object out = null != toDo ? toDo.runDownload(task.action, fileEntity, is, inEntity, task, task)
                            : write(task, fileEntity, is);
                    task.finish(inEntity, out);
                } catch (Exception e) {
                    LogUtils.catchException(TAG, e);
                    task.error(inEntity, ERROR_EXCEPTION);
                } finally {
                    if (null != conn) {
                        // The finally block disconnects on every path, including the early return
                        // after a non-2xx status.
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /** Writes the stream to the cache file and moves it to the file path once complete. */
    private Object write(Task task, FileEntity fileEntity, InputStream is) throws Exception {
        File cache = new File(fileEntity.getCachePath());
        OutputStream os = new FileOutputStream(cache);
        try {
            byte[] buf = new byte[4096];
            int len;
            int lastProgress = -1;
            // Cancel is checked after each read, so a cancelled download stops within one
            // 4096-byte buffer and returns null, which finish then reports as the result without
            // moving the cache file.
            while ((len = is.read(buf)) != -1) {
                if (task.isCancel()) {
                    return null;
                }
                os.write(buf, 0, len);
                fileEntity.setDownloadSize(fileEntity.getDownloadSize() + len);
                if (fileEntity.getSize() > 0) {
                    // Percent is found by integer division: 4096 of 10000 bytes gives 40. Progress
                    // is posted only when the whole percent changes, so a file sends about one
                    // update per percent rather than one per buffer.
                    int progress = (int) (fileEntity.getDownloadSize() * 100 / fileEntity.getSize());
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        task.onUIRefresh(task.action, progress, fileEntity);
                    }
                }
            }
        } finally {
            os.close();
            is.close();
        }
        // This move is reached only after the read loop hits end of stream, so an interrupted
        // write stays in the cache path.
        FileUtils.moveFile(cache, fileEntity.getFilePath());
        return fileEntity;
    }
}
