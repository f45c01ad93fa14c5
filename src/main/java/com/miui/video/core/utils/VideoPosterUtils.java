/*
 * Picks the poster source by category: "local", in any case, extracts a frame from the video at
 * img through the shared thumbnail pool; any other category loads img through ImgUtils.
 */
package com.miui.video.core.utils;

import android.content.Context;
import android.widget.ImageView;

import com.miui.video.framework.imageloader.ImgUtils;

public class VideoPosterUtils {

    public void loadPoster(Context context, ImageView iv, String img, String videoCategory) {

        if ("local".equalsIgnoreCase(videoCategory)) {
            loadThumbnailByMiCodec(context, img, iv);

        } else {
            ImgUtils.loadmineImage(iv, img);

        }

    }

    private void loadThumbnailByMiCodec(Context context, String originUri, ImageView iv) {
        ThumbnailTaskPool.getInstance(context).pushBackTask(originUri, iv);
    }


}
