/*
 * Runs one plugin download for a PluginDownloadEntry. start() only announces; startDownload() then
 * measures any file already on disk and runs a PluginSolvoVanDownloader on a new thread from that
 * offset. The downloader's results arrive in mCallback. It keeps mDownloading up to date and
 * forwards progress with the last reported content length. On success it checks the MD5 and, when
 * mNeedInstall is set, launches the system installer. The listener hears every event under the
 * entry's param tag.
 */
package com.miui.videoplayer.framework.plugin.downloadtask;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.SDKUtils;
import com.miui.videoplayer.framework.plugin.downloadinterface.DownloadCallback;
import com.miui.videoplayer.framework.plugin.downloadinterface.DownloadTaskListener;
import com.miui.videoplayer.framework.plugin.entry.PluginDownloadEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Downloads a plugin APK (resuming a partly downloaded file), checks its MD5 and hands it to the
 * package installer when the entry asks for it. Every state goes to the task listener under the
 * entry's param tag.
 */
public class PluginDownloadAndInstallTask {
    private static final String TAG = "Plugin-DownloadAndInstallTask";
    /**
     * Codes sent through onApkDownloadError alongside the downloader's own failure states: one for
     * a hash mismatch, one for a failed installer launch.
     */
    public static final int ERROR_MD5 = 3001;
    public static final int ERROR_INSTALL = 3002;

    private final Context mContext;
    private final PluginDownloadEntry mEntry;
    private DownloadTaskListener mListener;
    private PluginSolvoVanDownloader mDownloader;
    /**
     * Set by start() and startDownload() and cleared by each final callback; volatile, so
     * isDownloading() called on another thread sees the latest value.
     */
    private volatile boolean mDownloading;
    /**
     * The last total reported through onContentLength; it stays 0 until then, so early progress
     * events carry a total of 0.
     */
    private int mContentLength;

    public PluginDownloadAndInstallTask(Context context, PluginDownloadEntry entry) {
        // Only the application context is kept, so the task holds no activity; this is also why
        // install() needs FLAG_ACTIVITY_NEW_TASK.
        mContext = context.getApplicationContext();
        mEntry = entry;
    }

    public void setDownloadTaskListener(DownloadTaskListener listener) {
        mListener = listener;
    }

    public boolean isDownloading() {
        return mDownloading;
    }

    public boolean needInstall() {
        return mEntry.mNeedInstall;
    }

    /**
     * Announces the start; the listener then calls startDownload().
     */
    public void start() {
        mDownloading = true;
        if (mListener != null) {
            mListener.onApkDownloadStart(mEntry.getParamTag());
        }
    }

    private String getLocalPath() {
        // An explicit path from the entry wins; otherwise the APK goes into the app's files
        // directory under mApkName.
        if (!TextUtils.isEmpty(mEntry.mLocalDownloadPath)) {
            return mEntry.mLocalDownloadPath;
        }
        return new File(mContext.getFilesDir(), mEntry.mApkName).getAbsolutePath();
    }

    /**
     * Downloads on a background thread, from where an earlier download of the file stopped.
     */
    public void startDownload() {
        mDownloading = true;
        final String path = getLocalPath();
        File file = new File(path);
        // Missing parent directories are created so the downloader can open the file.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // Resume offset: a leftover file of 40000 bytes gives startPos 40000, while no file, or a
        // directory at the path, gives 0.
        int startPos = file.isFile() ? (int) file.length() : 0;
        // A new downloader is made on each call; it replaces the previous one, and stopDownload()
        // reaches only the newest.
        mDownloader = new PluginSolvoVanDownloader(mContext, mEntry.mDownloadUrl, path, startPos, startPos);
        mDownloader.setCallback(mCallback);
        // The downloader's startDownload() works in the calling thread, so it gets its own thread
        // here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mDownloader.startDownload();
            }
        }, TAG).start();
    }

    public void stopDownload() {
        // Before startDownload() there is no downloader, and this does nothing.
        if (mDownloader != null) {
            mDownloader.stopDownload();
        }
    }

    private final DownloadCallback mCallback = new DownloadCallback() {
        @Override
        public void onDownloadSucceed(String path) {
            mDownloading = false;
            String tag = mEntry.getParamTag();
            // The check runs only when an expected hash is set. A read failure makes md5Of return
            // an empty string, which never matches a non-empty hash.
            if (!TextUtils.isEmpty(mEntry.mMd5) && !mEntry.mMd5.equalsIgnoreCase(md5Of(path))) {
                LogUtils.e(TAG, "md5 mismatch: " + path);
                // The bad file is deleted, so the next startDownload() starts at offset 0 instead
                // of resuming it.
                new File(path).delete();
                if (mListener != null) {
                    mListener.onApkDownloadError(tag, ERROR_MD5);
                }
                return;
            }
            if (mListener != null) {
                // Completion is reported before the installer opens; mNeedInstall tells the
                // listener whether more steps follow.
                mListener.onApkDownloadComplete(tag, path, mEntry.mNeedInstall);
            }
            if (mEntry.mNeedInstall) {
                install(path);
            }
        }

        @Override
        public void onDownloadCancel() {
            mDownloading = false;
            if (mListener != null) {
                mListener.onApkDownloadCancel(mEntry.getParamTag());
            }
        }

        @Override
        public void onDownloadFail(int state) {
            mDownloading = false;
            if (mListener != null) {
                mListener.onApkDownloadError(mEntry.getParamTag(), state);
            }
        }

        @Override
        public void onDownloadProgress(int progress) {
            if (mListener != null) {
                mListener.onApkDownloadProgress(mEntry.getParamTag(), progress, mContentLength);
            }
        }

        @Override
        public void onContentLength(int length) {
            mContentLength = length;
        }
    };

    private void install(String path) {
        // Installation start is announced before the launch, so a failed launch is followed by an
        // ERROR_INSTALL error for the same tag.
        if (mListener != null) {
            mListener.onApkInstallationStart(mEntry.getParamTag(), path);
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // When SDKUtils.equalAPI_24_NOUGAT() is true, the APK is shared as a FileProvider
            // content URI, which the read-permission flag lets the installer open. Otherwise a
            // plain file URI is used.
            intent.setDataAndType(SDKUtils.equalAPI_24_NOUGAT() ? FileProvider.getUriForFile(mContext, AppUtils.FILE_PROVIDER_AUTHORITIES, new File(path))
                    : Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mContext.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(TAG, "install failed: " + path, e);
            if (mListener != null) {
                mListener.onApkDownloadError(mEntry.getParamTag(), ERROR_INSTALL);
            }
        }
    }

    private static String md5Of(String path) {
        InputStream is = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            is = new FileInputStream(path);
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            // BigInteger(1, ...) reads the digest bytes as a positive number, and %032x pads it to
            // 32 hex digits. So a digest starting with byte 0x0a yields "0a..." instead of losing
            // the leading zero.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return "";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
