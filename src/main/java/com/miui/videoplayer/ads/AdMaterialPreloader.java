/*
 * Fetches a list of ad materials from the server's preload endpoint and downloads them ahead of
 * use. Material types "1" and "2" are downloaded into Glide's cache only; every other type is
 * downloaded through Glide and moved to the path LocalAdCache assigns, skipping URLs whose file
 * already exists, after which that cache is purged. The request is asynchronous and the results
 * arrive in an HttpCallback.
 */
package com.miui.videoplayer.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.miui.video.common.net.HttpCallback;
import com.miui.video.common.net.HttpException;
import com.miui.video.common.net.NetConfig;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.FileUtils;
import com.miui.videoplayer.ads.entity.AdMaterialEntity;
import com.miui.videoplayer.framework.api.AdAPI;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class AdMaterialPreloader {

    private static final String TAG = "AdMaterialPreloader";
    /**
     * Created once when the class loads; getInstance always returns this object.
     */
    private static AdMaterialPreloader _this = new AdMaterialPreloader();


    public static AdMaterialPreloader getInstance() {
        return _this;
    }

    public void load(Context ctx) {
        new Throwable().printStackTrace();
        // The callback captures only the application context, not the caller's context.
        final Context appContext = ctx.getApplicationContext();
        HttpCallback<AdMaterialEntity> callback = new HttpCallback<AdMaterialEntity>() {
            @Override
            protected void onSuccess(Call<AdMaterialEntity> call, Response<AdMaterialEntity> response) {
                // The item list is handed to handlePreloadAds, which returns early on a null list.
                handlePreloadAds(appContext, response.body().getData());
            }

            @Override
            protected void onFail(Call<AdMaterialEntity> call, HttpException e) {
                // Failures are only logged; there is no retry.
                LogUtils.e(TAG, "ERR");
            }
        };
        // The endpoint is the server base URL with "preload" appended; enqueue returns at once and
        // the callback runs later.
        AdAPI.get().getPreloadMaterial(NetConfig.getServerUrl() + "preload").enqueue(callback);
    }

    private void handlePreloadAds(Context ctx, List<AdMaterialEntity.Item> items) {
        LogUtils.d(TAG, "handlePreloadAds()");
        if (null == items) {
            return;
        }

        for (AdMaterialEntity.Item item : items) {
            // The constant comes first, so a null material_type falls to the else branch instead
            // of throwing.
            if ("1".equals(item.material_type) || "2".equals(item.material_type)) {
                cacheImageByGlide(ctx, item.url);
            } else {
                checkAndDownloadMediaFileByGlide(ctx, item.url);
            }
        }
    }

    /**
     * Caches an image ad with Glide.
     */
    private void cacheImageByGlide(Context ctx, String url) {
        // Completion only logs; the downloaded file stays in Glide's cache.
        Glide.with(ctx)
                .downloadOnly()
                .load(Uri.parse(url))
                .into(new CustomTarget<File>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        //Download success
                        LogUtils.d(TAG, "handlePreloadAds() download image activityFinish.");
                    }
                });
    }

    private void checkAndDownloadMediaFileByGlide(Context ctx, String url) {

        LocalAdCache localAdCache = LocalAdCache.getInstance(ctx);
        String cachePath = localAdCache.getCachePath(url);

        // An empty path means LocalAdCache gave no location, so nothing is downloaded.
        if (!TextUtils.isEmpty(cachePath)) {
            final File filePathInCache = new File(cachePath);
            // A file already at the path counts as cached, and no request is made.
            if (!filePathInCache.exists()) {
                Glide.with(ctx)
                        .downloadOnly()
                        .load(Uri.parse(url))
                        .into(new CustomTarget<File>() {
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }

                            @Override
                            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                                LogUtils.d(TAG, "handlePreloadAds() download file activityFinish.");
                                if (null != resource) {
                                    // Moves the file out of Glide's cache to the LocalAdCache
                                    // path, then asks LocalAdCache to purge.
                                    FileUtils.moveFile(resource, filePathInCache);
                                    localAdCache.purge();
                                }
                            }
                        });
            }
        }
    }
}
