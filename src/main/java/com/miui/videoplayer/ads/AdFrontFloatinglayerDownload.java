/*
 * Downloads a mid-roll ad's zip archive and unpacks it into a cache directory named per URL,
 * keeping each URL's progress as an int in FrameworkPreference. DownLoad reads the stored status
 * and resets it to initial when a finished or unpacking entry has no usable directory, or when the
 * unpack is not running in this process; only from the initial state does it delete leftovers and
 * fetch the file with Glide. Unpacking runs on an IO thread under mZipLock, marking the URL in
 * mZipingUrls and moving its status from unpacking to finished, or back to initial on error.
 * Statistics are logged at each step.
 */
package com.miui.videoplayer.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.miui.video.common.net.NetParaUtils;
import com.miui.video.framework.FrameworkPreference;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.utils.CacheUtils;
import com.miui.video.framework.utils.FileUtils;
import com.miui.video.framework.utils.ZipUtils;
import com.miui.videoplayer.ads.entity.PlayerAdItemEntity;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class AdFrontFloatinglayerDownload {
    public static final int FRONTDOWNLOADSTATUS_INITDOWN = 0;      //初始状态
    public static final int FRONTDOWNLOADSTATUS_DOWNING = 1;       //正在下载
    public static final int FRONTDOWNLOADSTATUS_DOWNFINISH = 2;    //下载完成
    public static final int FRONTDOWNLOADSTATUS_ZIPING = 3;        //正在解压
    public static final int FRONTDOWNLOADSTATUS_ZIPFINISH = 4;     //解压完成

    /**
     * The log tag reuses the mid-roll position string.
     */
    private static final String TAG = AdCode.AD_POSITION_MIDDLE;
    private static final String fileName = "adfront_cache";
    private Context mContext;
    // URLs being unpacked in this process; a stored ZIPING status for any other URL is left over.
    private final Set<String> mZipingUrls = new HashSet<>();
    /**
     * Serializes unpacking, so two downloads of the same URL cannot decompress into one directory
     * at the same time.
     */
    private final Object mZipLock = new Object();

    private AdFrontFloatinglayerDownload(Context context) {
        this.mContext = context.getApplicationContext();
    }

    private static AdFrontFloatinglayerDownload instance;

    /**
     * Keeps the application context of the first caller; context arguments on later calls are
     * ignored.
     */
    public static AdFrontFloatinglayerDownload getInstance(Context context) {
        if (instance == null)
            instance = new AdFrontFloatinglayerDownload(context);
        return instance;
    }


    /**
     * Returns null for an empty URL, when there is no SD card, or when under 104857600 bytes are
     * free; otherwise a path named by the URL's MD5 under adfront_cache in the cache directory.
     */
    public synchronized String getCachePath(String url) {
        String imagePath = null;
        if (!TextUtils.isEmpty(url)) {
            if (CacheUtils.isExistsSdcard()) {
                long available = CacheUtils.getSDCardAvailableSpace();
                if (available < 104857600L) {//100M
                    return null;
                } else {
                    imagePath = CacheUtils.getCachePathFile() + File.separator
                            + fileName
                            + File.separator
                            + NetParaUtils.getMD5(url);
                    Log.d(TAG, "getCachePath:== " + imagePath);
                }
            }
        }
        return imagePath;
    }


    /**
     * Synchronized only while it checks state and starts the request; the Glide callback and the
     * unpack run later, outside this lock.
     */
    public synchronized void DownLoad(PlayerAdItemEntity entity) {
        if (null != entity) {
            PlayerAdStatistics.getInstance(mContext).logPlayerMiddleAdRequest(entity);
            String url = entity.getImage_url();
            LogUtils.d(TAG, "ad DownLoad: Url=" + url);
            int downLoadStatus = getDownLoadStatus(url);
            // -1 comes only from an empty URL: the state is logged and nothing is downloaded.
            if (downLoadStatus == -1) {
                PlayerAdStatistics.getInstance(mContext).logPlayerMiddleAdState(entity, downLoadStatus);
                return;
            }

            final String cachePath = getCachePath(url);
            // no cache path without an SD card or with too little space
            if (cachePath == null) {
                return;
            }
            final File filePathInCache = new File(cachePath);

            // 从 filePathInCache 中读取到的 list 可能为 null，此时重置为初始状态以便重新下载。
            if ((downLoadStatus == FRONTDOWNLOADSTATUS_ZIPFINISH || downLoadStatus == FRONTDOWNLOADSTATUS_ZIPING)
                    && (!filePathInCache.exists() || (filePathInCache.list()) == null
                    || (downLoadStatus == FRONTDOWNLOADSTATUS_ZIPING && !mZipingUrls.contains(url)))) {
                // For example, a stored 3 (unpacking) for a URL missing from mZipingUrls means no
                // unpack of it is running in this process, so it is reset to 0 and fetched again;
                // the same happens for a stored 4 whose directory is gone or cannot be listed.
                downLoadStatus = FRONTDOWNLOADSTATUS_INITDOWN;
                setDownLoadStatus(url, FRONTDOWNLOADSTATUS_INITDOWN);
            }
            PlayerAdStatistics.getInstance(mContext).logPlayerMiddleAdState(entity, downLoadStatus);
            // Any other state, such as a finished entry with its directory present or an unpack
            // running here, starts no download.
            if (downLoadStatus == FRONTDOWNLOADSTATUS_INITDOWN) {

                // Removes partial output of an earlier attempt before a new archive is unpacked
                // into the same path.
                if (filePathInCache.exists()) {
                    FileUtils.deleteDirOrFile(filePathInCache);
                }

                PlayerAdStatistics.getInstance(mContext).logPlayerMiddleAdDownloadStart(entity);
                Glide.with(mContext)
                        .downloadOnly()
                        .load(Uri.parse(url))
                        .into(new CustomTarget<File>() {
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }

                            @Override
                            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                                //Download success
                                PlayerAdStatistics.getInstance(mContext).logPlayerMiddleAdDownloadFinished(entity);

                                if (null != resource) {
                                    // Decompression runs on an IO thread, off the Glide callback.
                                    AsyncTaskUtils.runOnIOThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // This lock is shared by all unpacks of the downloader;
                                                // its synchronized methods take a different lock.
                                                synchronized (mZipLock) {
                                                    // Status is read again under the lock: if another
                                                    // download of the same URL already finished
                                                    // unpacking, this copy of the archive is just
                                                    // deleted.
                                                    int currentStatus = getDownLoadStatus(url);
                                                    if (currentStatus == FRONTDOWNLOADSTATUS_ZIPFINISH) {
                                                        resource.delete();
                                                    } else {

                                                        //Ad file zip
                                                        PlayerAdStatistics.getInstance(mContext).logPlayerMiddleAdZipStart(entity);

                                                        // The URL enters the set before ZIPING is stored, so
                                                        // a concurrent DownLoad never reads ZIPING without
                                                        // the marker and resets a running unpack.
                                                        setZiping(url, true);
                                                        setDownLoadStatus(url, FRONTDOWNLOADSTATUS_ZIPING);

                                                        ZipUtils.decompress(resource, filePathInCache.getPath());
                                                        // Status becomes finished before the URL leaves the
                                                        // set, keeping the same rule on the way out.
                                                        setDownLoadStatus(url, FRONTDOWNLOADSTATUS_ZIPFINISH);
                                                        setZiping(url, false);

                                                        //Delete the zip file
                                                        resource.delete();

                                                        //Ad file zip finish
                                                        PlayerAdStatistics.getInstance(mContext).logPlayerMiddleAdZipFinished(entity);
                                                    }

                                                }
                                            } catch (Exception e) {
                                                //error
                                                resource.delete();
                                                // On any failure the archive is deleted and the URL
                                                // reset to initial, so the next DownLoad starts
                                                // over.
                                                setDownLoadStatus(url, FRONTDOWNLOADSTATUS_INITDOWN);
                                                setZiping(url, false);
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                } else {
                                    // resource 可能为 null，此时将下载状态重置为初始状态，以便后面能够重新下载。
                                    setDownLoadStatus(url, FRONTDOWNLOADSTATUS_INITDOWN);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Synchronized on the instance because it is called both from DownLoad and from the IO thread.
     */
    private synchronized void setZiping(String url, boolean ziping) {
        if (ziping) {
            mZipingUrls.add(url);
        } else {
            mZipingUrls.remove(url);
        }
    }

    /**
     * Empty URLs are not stored; the URL itself is the preference key.
     */
    private synchronized void setDownLoadStatus(String url, int istatus) {
        if (!TextUtils.isEmpty(url)) {
            FrameworkPreference.getInstance().setValueApply(url, istatus);
            LogUtils.d(TAG, "setDownLoadStatus: ===" + String.valueOf(istatus));
        }
    }

    /**
     * Returns -1 for an empty URL, otherwise the int stored under the URL as key.
     */
    public synchronized int getDownLoadStatus(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        } else {
            LogUtils.d(TAG, "DownLoadStatus: ===" + String.valueOf(FrameworkPreference.getInstance().getIntValue(url)));
            return FrameworkPreference.getInstance().getIntValue(url);
        }
    }
}
