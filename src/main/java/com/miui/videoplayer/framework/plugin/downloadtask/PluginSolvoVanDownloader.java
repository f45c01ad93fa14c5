package com.miui.videoplayer.framework.plugin.downloadtask;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.FileUtils;
import com.miui.videoplayer.framework.plugin.ContentLengthRetriever;
import com.miui.videoplayer.framework.plugin.downloadinterface.DownloadCallback;
import com.miui.videoplayer.framework.plugin.downloadinterface.IDownloader;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class PluginSolvoVanDownloader implements IDownloader {
    private static final String TAG = "Plugin-PluginSolvoVanDownloader";

    private static final int BUFFER_SIZE = 4096;
    private static final int MSG_STATE = 0;
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_LENGTH = 2;

    /**
     * Progress is posted once every 100 buffer reads, about 100 × 4096 = 409600 bytes when each
     * read fills the buffer.
     */
    private static final int TICK_SIZE = 100;

    /**
     * Result codes: `SUCCEED` maps to `onDownloadSucceed`, `ERROR_PAUSE` to `onDownloadCancel`,
     * and each other code is passed to `onDownloadFail`.
     */
    private static final int SUCCEED = 2001;
    private static final int ERROR_PAUSE = 2002;
    private static final int ERROR_CONNECTION = 2005;
    private static final int ERROR_ILLEGAL_LOCAL_PATH = 2006;
    private static final int ERROR_ILLEGAL_REMOTE_PATH = 2007;

    private static final String SCHEME_FILE = "file://";
    private static final String SCHEME_ASSETS = "assets://";

    /**
     * Shared by all instances; messages carry their callback in `obj`, so the handler needs no
     * reference to a downloader.
     */
    private static final Handler UI_HANDLER = new DownloadHandler(Looper.getMainLooper());

    private Context mContext;
    private DownloadCallback mCallback;
    private final String mRemoteUrl;
    private final String mLocalPath;
    /**
     * Count of source bytes already obtained; it becomes the Range start or the number of bytes to
     * skip, and grows with each write.
     */
    private int mRemoteStartPos;
    /**
     * Byte offset in the local file where writing begins, independent of the source offset.
     */
    private final int mLocalStartPos;

    private AtomicBoolean mAtomPause = new AtomicBoolean(false);

    public PluginSolvoVanDownloader(Context context, String url, String path, int remoteStartPos, int localStartPos) {
        mContext = context;
        mRemoteUrl = url;
        mLocalPath = path;
        mRemoteStartPos = remoteStartPos;
        mLocalStartPos = localStartPos;
    }

    private void postState(int state) {
        postState(state, null);
    }

    /**
     * `extra` is only attached when non-empty; `SUCCEED` uses it to carry the local path to the
     * callback.
     */
    private void postState(int state, String extra) {
        Message msg = Message.obtain();
        msg.obj = mCallback;
        msg.what = MSG_STATE;
        msg.arg1 = state;
        msg.setTarget(UI_HANDLER);
        if (!TextUtils.isEmpty(extra)) {
            Bundle data = new Bundle();
            data.putString(DownloadHandler.EXTRA, extra);
            msg.setData(data);
        }
        msg.sendToTarget();
    }

    private void postProgress(int completed) {
        Message msg = Message.obtain();
        msg.obj = mCallback;
        msg.what = MSG_PROGRESS;
        msg.arg1 = completed;
        msg.setTarget(UI_HANDLER);
        msg.sendToTarget();
    }

    private void postLength(int length) {
        Message msg = Message.obtain();
        msg.obj = mCallback;
        msg.what = MSG_LENGTH;
        msg.arg1 = length;
        msg.setTarget(UI_HANDLER);
        msg.sendToTarget();
    }

    @Override
    public void stopDownload() {
        mAtomPause.set(true);
    }

    @Override
    public int startDownload() {
        int state = SUCCEED;
        if (TextUtils.isEmpty(mLocalPath)) {
            state = ERROR_ILLEGAL_LOCAL_PATH;
            postState(state);
            return state;
        }
        if (TextUtils.isEmpty(mRemoteUrl)) {
            state = ERROR_ILLEGAL_REMOTE_PATH;
            postState(state);
            return state;
        }

        boolean isFile = mRemoteUrl.startsWith(SCHEME_FILE);
        boolean isAssets = mRemoteUrl.startsWith(SCHEME_ASSETS);

        File localFile = null;
        HttpURLConnection conn = null;
        int fileSize = 0;
        InputStream is = null;
        RandomAccessFile fc = null;

        try {
            if(isAssets){
                is = mContext.getAssets().open(mRemoteUrl.substring(
                        SCHEME_ASSETS.length()));
                // For an asset, `available()` is taken as the total length.
                fileSize = is.available();
            }else if (!isFile) {
                URL url = new URL(mRemoteUrl);
                if (mRemoteStartPos != 0) {
                    // resuming: the ranged response does not carry the full length
                    ContentLengthRetriever retriever = new ContentLengthRetriever(mRemoteUrl);
                    fileSize = retriever.get(15 * 1000L);
                }
                conn = (HttpURLConnection) url.openConnection();
                // A 20 s connect timeout and a 30 min read timeout allow slow, large downloads.
                conn.setConnectTimeout(20 * 1000);
                conn.setReadTimeout(30 * 60 * 1000);

                if (mRemoteStartPos == 0) {
                    fileSize = conn.getContentLength();
                } else {
                    conn.setRequestProperty("Range", "bytes=" + mRemoteStartPos + "-");
                }
                is = conn.getInputStream();
            } else {
                localFile = new File(mRemoteUrl.substring(SCHEME_FILE.length()));
                fileSize = (int) localFile.length();
                is = new FileInputStream(localFile);
            }

            LogUtils.closedFunctionLog(TAG, "file size: " + fileSize);

            if (fileSize > 0) {
                postLength(fileSize);
            }

            // Already complete: with start 5000 and size 5000 it reports success without reading
            // or opening the local file.
            if (fileSize > 0 && mRemoteStartPos == fileSize) {
                state = SUCCEED;
                postState(state, mLocalPath);
                return state;
            }

            // Guards the case where no source stream was obtained.
            if (is == null) {
                state = ERROR_CONNECTION;
                postState(state);
                return state;
            }

            // A file, an asset or a server that ignores the range sends the whole content.
            if (conn == null || conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                skipFully(is, mRemoteStartPos);
            }

            // "rwd" mode writes content synchronously to the device, so bytes counted in
            // `mRemoteStartPos` are on storage if the process dies.
            fc = new RandomAccessFile(mLocalPath, "rwd");
            fc.seek(mLocalStartPos);

            LogUtils.closedFunctionLog(TAG, "local start at: " + fc.getFilePointer());

            byte[] buf = new byte[BUFFER_SIZE];
            int tick = 0;
            int numRead;

            while ((numRead = is.read(buf)) != -1) {
                fc.write(buf, 0, numRead);
                mRemoteStartPos += numRead;
                // The whole buffer is written before this check, so bytes past `fileSize` in that
                // last read are written too.
                if (fileSize > 0 && mRemoteStartPos >= fileSize) {
                    break;
                }
                if (++tick % TICK_SIZE == 0) {
                    postProgress(mRemoteStartPos);
                }
                if(mAtomPause.get()){
                    break;
                }
            }
            // The pause flag is checked first, so a stop requested as the last bytes arrive is
            // still reported as a cancel.
            if(mAtomPause.get()){
                state = ERROR_PAUSE;
                postState(state);
            }else if (fileSize <= 0 || mRemoteStartPos >= fileSize) {
                state = SUCCEED;
                postState(state, mLocalPath);
            } else {
                state = ERROR_CONNECTION;
                postState(state);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "DownloadThread: ", e);
            state = ERROR_CONNECTION;
            postState(state);
        } finally {
            FileUtils.closeSafely(fc);
            FileUtils.closeSafely(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return state;
    }

    @Override
    public void setCallback(DownloadCallback callback) {
        mCallback = callback;
    }

    /**
     * `skip` may skip fewer bytes than asked, so it loops: for n = 1000, returns of 600 and then
     * 400 finish it. A return of 0 or less is treated as end of stream and throws.
     */
    private static void skipFully(InputStream is, long n) throws IOException {
        while (n > 0) {
            long skipped = is.skip(n);
            if (skipped <= 0) {
                throw new EOFException();
            }
            n -= skipped;
        }
    }

    private static class DownloadHandler extends Handler {
        static final String EXTRA = "extra";

        public DownloadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // A message posted before `setCallback` carries null and is dropped here.
            DownloadCallback callback = (DownloadCallback) msg.obj;
            if (callback == null) {
                return;
            }
            int state;
            switch (msg.what) {
                case MSG_STATE:
                    state = msg.arg1;
                    if (SUCCEED == state) {
                        String path = msg.getData().getString(EXTRA);
                        callback.onDownloadSucceed(path);
                    } else if(ERROR_PAUSE == state){
                        callback.onDownloadCancel();
                    } else  {
                        callback.onDownloadFail(state);
                    }
                    break;
                case MSG_PROGRESS:
                    callback.onDownloadProgress(msg.arg1);
                    break;
                case MSG_LENGTH:
                    callback.onContentLength(msg.arg1);
                    break;
                default:
            }
        }
    }

    public static void allowAllSSL() {
        HttpsURLConnection.setDefaultSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
    }
}
