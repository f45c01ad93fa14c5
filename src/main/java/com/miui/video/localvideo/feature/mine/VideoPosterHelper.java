/*
 * Shows a video thumbnail in an ImageView. The default resource is set at once, and the view and a
 * file URI are queued on the shared thumbnail task pool, which fills the view later. Only
 * VideoEntity items are handled; any other entity type leaves the view untouched.
 */
package com.miui.video.localvideo.feature.mine;

import android.content.Context;
import android.widget.ImageView;

import com.miui.video.corelocalvideo.entity.VideoEntity;
import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.core.utils.ThumbnailTaskPool;

public class VideoPosterHelper {
    /**
     * volatile makes the double-checked lazy init publish a fully built instance to other threads.
     */
    private static volatile VideoPosterHelper mInstance;

    private VideoPosterHelper() {

    }

    public static VideoPosterHelper getInstance() {
        if (mInstance == null) {
            synchronized (VideoPosterHelper.class) {
                if (mInstance == null) {
                    mInstance = new VideoPosterHelper();
                }
            }
        }
        return mInstance;
    }

    public void loadPoster(Context ctx, BaseEntity entity, ImageView toImage, int defaultRes){
        if(entity instanceof VideoEntity){
            loadLocalVideoThumbnail(ctx, (VideoEntity) entity, toImage, defaultRes);
        }
    }

    private void loadLocalVideoThumbnail(Context ctx, VideoEntity vEntity, ImageView toImage, int defaultRes) {
        String video_url = vEntity.getPath();
        loadThumbnailByMiCodec(ctx, "file://" +video_url, toImage, defaultRes);
    }

    private void loadThumbnailByMiCodec(Context ctx, String video_url, ImageView toImage, int defaultRes){
        // The default image shows until the extracted frame is loaded over it.
        toImage.setImageResource(defaultRes);
        ThumbnailTaskPool.getInstance(ctx).pushBackTask(video_url, toImage);
    }
}
