/*
 * Reads a local video's duration off the main thread using the VLC metadata retriever, then hands
 * the result back on the UI thread through a one-method callback. The retriever is created,
 * queried and released inside the I/O task, so each call opens the file once.
 */
package com.miui.video.localvideo.feature.mine;

import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.utils.FormatUtils;

import java.util.HashMap;

import org.videolan.libvlc.MediaMetadataRetriever;

public class VideoDurationHelper {

    public interface LoadDurationListener {
        void onLoadFinished(long duration);
    }

    /**
     * The listener is called once on success. If setDataSource or extraction throws
     * IllegalArgumentException, it is not called at all.
     */
    public static void loadLoaclVideoDurationUseCodec(final String path, final LoadDurationListener listener){
        AsyncTaskUtils.exeIOTask(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = null;
                try {
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(path, new HashMap<String, String>());
                    // metadata key 9: duration
                    final long duration = FormatUtils.parseLong(retriever.extractMetadata(9), 0L);
                    AsyncTaskUtils.runOnUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadFinished(duration);
                        }
                    });
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }finally {
                    // Runs on success and on failure; the null check covers a constructor that
                    // threw.
                    if(retriever != null){
                        retriever.release();
                    }
                }
            }
        });

    }
}
