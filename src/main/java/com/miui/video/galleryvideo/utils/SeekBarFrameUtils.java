/*
 * Extracts evenly spaced thumbnail frames of a video for a seek bar and keeps the lists in a small
 * LRU cache keyed by url. getFrameCount decides how many frames a duration gets, getTimeList
 * spreads them from time 0, and getSeekBarBitmapList decodes them with a retriever it opens and
 * releases on each call. getEditSeekBarBitmapList reshapes that list to the editor's range of 6 to
 * 12 frames. Decoding runs under one static lock, so only one video is decoded at a time.
 */
package com.miui.video.galleryvideo.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.MediaMetadataRetriever;

public class SeekBarFrameUtils {
    private static final String TAG = "SeekBarFrameUtils";

    private static final int MIN_FRAME_COUNT = 5;
    private static final int MAX_FRAME_COUNT = 30;
    private static final int MIN_EDIT_FRAME_COUNT = 6;
    private static final int MAX_EDIT_FRAME_COUNT = 12;

    private static final Object sLock = new Object();
    /**
     * Capacity 5 counts entries, since no sizeOf is overridden, so at most five urls keep their
     * frames.
     */
    private static LruCache<String, List<Bitmap>> sSeekBarBitmapListCache = new LruCache<>(5);

    public static List<Bitmap> getSeekBarBitmapList(String url, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        List<Bitmap> bitmapList = sSeekBarBitmapListCache.get(url);
        // Lock-free fast path; it skips empty lists, which the locked check below still returns.
        if (bitmapList != null && bitmapList.size() > 0) {
            Log.d(TAG, "getSeekBarBitmapList: useCache");
            return bitmapList;
        }

        long startTime = System.currentTimeMillis();
        Log.d(TAG, "getSeekBarBitmapList: wait lock");
        synchronized (sLock) {
            Log.d(TAG, "getSeekBarBitmapList: get lock " + (System.currentTimeMillis() - startTime) + "ms");
            // Checked again under the lock so that a thread which waited while another decoded the
            // same url reuses that list.
            bitmapList = sSeekBarBitmapListCache.get(url);
            if (bitmapList != null) {
                Log.d(TAG, "getSeekBarBitmapList: useCache");
                return bitmapList;
            }
            startTime = System.currentTimeMillis();

            MediaMetadataRetriever retriever = null;
            try {
                LogUtils.d(TAG, " getSeekBarFrameAtTime times ");
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(FrameworkApplication.getAppContext(), Uri.parse(url));
                retriever.setFrameParam(1, Bitmap.Config.RGB_565);
                long duration = FormatUtils.parseLong(retriever.extractMetadata(9), 0);
                long[] timeList = getTimeList(duration, getFrameCount(duration));
                int count = timeList.length;
                bitmapList = new ArrayList<>();
                // An 8K or unknown-size video gets a new empty list that is not cached, so every
                // call reopens the file.
                if(is8KVideo(retriever)){
                    LogUtils.d(TAG, " getSeekBarBitmapList is 8k video return");
                    return bitmapList;
                }
                for (long time : timeList) {
                    long bitmapTime = 1000 * time;
                    Bitmap bitmap = null;
                    try {
                        bitmap = retriever.getSeekBarFrameAtTime(bitmapTime, reqWidth, reqHeight, count);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // One failing frame discards the whole list, and a null frame trips the
                        // size check below, so a decoded result holds all count frames or is null.
                        bitmapList = null;
                        break;
                    }
                    if (bitmap != null) {
                        bitmapList.add(bitmap);
                    }
                }
                if (bitmapList != null && bitmapList.size() != count) {
                    bitmapList = null;
                }
            } catch (Exception e) {
                // An exception thrown after the empty list was created, such as a non-numeric size
                // in is8KVideo, leaves that empty list, which is then cached.
                e.printStackTrace();
            } finally {
                if (retriever != null) {
                    retriever.release();
                }
            }
            if (bitmapList != null) {
                sSeekBarBitmapListCache.put(url, bitmapList);
            }
            Log.d(TAG, "getSeekBarBitmapList: real cost " + (System.currentTimeMillis() - startTime) + "ms");
            return bitmapList;
        }
    }

    // videos with unknown size are treated as 8K as well
    private static boolean is8KVideo(MediaMetadataRetriever retriever) {
        boolean is8K = true;
        String width = retriever.extractMetadata(18);
        String height = retriever.extractMetadata(19);
        if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
            int widthInt = Integer.parseInt(width);
            int heightInt = Integer.parseInt(height);
            // The values under keys 18 and 19 are checked in either orientation, so 7680 by 4320
            // and 4320 by 7680 both qualify.
            is8K = (widthInt >= (7680) && heightInt >= (4320)) || (widthInt >= (4320) && heightInt >= (7680));
        }
        return is8K;
    }

    public static List<Bitmap> getEditSeekBarBitmapList(String url, int reqWidth, int reqHeight) {
        List<Bitmap> bitmapList = getSeekBarBitmapList(url, reqWidth, reqHeight);
        List<Bitmap> editBitmapList = null;
        if (bitmapList != null && bitmapList.size() != 0) {
            // Non-empty lists from getSeekBarBitmapList hold at least 5 frames, so padding adds
            // one copy of the last bitmap: 5 frames become frames 1 to 5 plus frame 5 again.
            if (bitmapList.size() < MIN_EDIT_FRAME_COUNT) {
                editBitmapList = new ArrayList<>(MIN_EDIT_FRAME_COUNT);
                editBitmapList.addAll(bitmapList);
                Bitmap lastBitmap = editBitmapList.get(editBitmapList.size() - 1);
                for (int index = bitmapList.size(); index < MIN_EDIT_FRAME_COUNT; index++) {
                    editBitmapList.add(lastBitmap);
                }
                return editBitmapList;
            } else if (bitmapList.size() > MAX_EDIT_FRAME_COUNT) {
                editBitmapList = new ArrayList<>(MAX_EDIT_FRAME_COUNT);
                // Keeps the first 12 frames rather than sampling across the list, so frames from
                // the later part of the video are dropped.
                for (int index = 0; index < MAX_EDIT_FRAME_COUNT; index++) {
                    editBitmapList.add(bitmapList.get(index));
                }
                return editBitmapList;
            }
            return bitmapList;
        }
        return editBitmapList;
    }

    public static void releaseCache() {
        Log.d(TAG, "releaseCache: ");
        sSeekBarBitmapListCache.evictAll();
    }

    public static int getFrameCount(long duration) {
        if (duration < 0) {
            Log.e(TAG, "the duration must more than 0");
            return 0;
        }
        // Up to 7 s, each second gives one frame, and after that growth slows: 39000 ms gives 6 +
        // 32^0.4 = 10, 3000 ms gives 3 raised to 5, and the cap of 30 is reached at about 2829 s.
        int durationSec = (int) (duration / 1000);
        int frameCount;
        if (durationSec <= 7) {
            frameCount = durationSec;
        } else {
            frameCount = (int) (6 + Math.pow(durationSec - 7, 0.4));
        }
        frameCount = Math.max(MIN_FRAME_COUNT, Math.min(frameCount, MAX_FRAME_COUNT));
        return frameCount;
    }

    public static int getEditFrameCount(long duration) {
        int frameCount = getFrameCount(duration);
        if (frameCount == 0) {
            return 0;
        }
        // Zero from a negative duration stays 0; otherwise 39000 ms keeps 10 frames and 3000 ms is
        // raised from 5 to 6.
        return Math.max(MIN_EDIT_FRAME_COUNT, Math.min(frameCount, MAX_EDIT_FRAME_COUNT));
    }

    private static long[] getTimeList(long duration, int count) {
        long[] timeList = new long[count];
        // Times are in milliseconds and never reach the duration: 39000 with 10 frames gives 0,
        // 3900, up to 35100; a count of 0 would divide by zero.
        long deltaTime = duration / count;
        long startTime = 0;
        for (int i = 0; i < count; i++) {
            timeList[i] = startTime + i * deltaTime;
        }
        return timeList;
    }

    private SeekBarFrameUtils() {

    }
}
