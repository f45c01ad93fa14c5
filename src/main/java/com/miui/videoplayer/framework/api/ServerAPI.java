/*
 * Lazily creates one shared Retrofit proxy for the player's server endpoints: plugin and provider
 * lists, TV info, play sources, a source-page front ad, and reading or posting bullet comments.
 * get() builds it once from the common Retrofit builder under double-checked locking. Each
 * interface method returns a Call that the caller must still execute or enqueue.
 */
package com.miui.videoplayer.framework.api;

import com.miui.video.common.net.NetConfig;
import com.miui.video.common.net.ResponseEntity;
import com.miui.videoplayer.ads.entity.PlayerAdEntity;
import com.miui.videoplayer.engine.liveplayer.TvInfoManager;
import com.miui.videoplayer.engine.model.PlaySource;
import com.miui.videoplayer.framework.cp.CPInfoConfig;
import com.miui.videoplayer.framework.plugin.PluginInfoConfig;
import com.miui.videoplayer.ui.MiVideoDanmaku.entity.MiVideoDanmakuEntity;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 服务端接口
 */
public class ServerAPI {

    private static volatile ServerAPI.API sNetInterface;
private static boolean mUseMockData = false;

    private ServerAPI() {

    }

    public interface API {
        /**
         * A fixed relative path, resolved against the base URL of the builder that get() uses.
         */
        @GET("meta/plugin")
        Call<PluginInfoConfig.Data> getPluginList();

        @GET
        Call<TvInfoManager.TvInfoDataObj> loadTvInfo(@Url String path);

        @GET
        Call<PlaySource> loadPlaySource(@Url String path);

        @GET("meta/cp")
        Call<CPInfoConfig.Data> getCPList();

        /**
         * Sends the Ignore-Common-Param:true header with this request, and no other method in this
         * interface sends it.
         */
        @GET
        @Headers("Ignore-Common-Param:true")
        Call<PlayerAdEntity> loadSourcePageFrontAd(@Url String path);

        /**
         * Both bullet calls use this one path and send every parameter as a query entry. For
         * example, start 0 and size 20 become start=0&size=20 next to method, vid, len and tag.
         */
        @GET("topic/bullets")
        Call<MiVideoDanmakuEntity> requestDanmakuData(@Query("method") String method, @Query("vid") String vid, @Query("len") int len,
                                                      @Query("tag") String tag, @Query("start") long start, @Query("size") int size);

        /**
         * The parameter named tag is sent as the text query value, so it carries the posted
         * comment's text.
         */
        @GET("topic/bullets")
        Call<ResponseEntity> sendDanmakuData(@Query("method") String method, @Query("vid") String vid, @Query("text") String tag,
                                             @Query("offset") long offset);
    }


    public static API get() {
        if (sNetInterface == null) {
            synchronized (ServerAPI.class) {
                if (sNetInterface == null) {
                    Retrofit.Builder builder = NetConfig.getRetrofitBuilder();
                    if (mUseMockData) {
                    }
                    Retrofit retrofit = builder.build();
                    sNetInterface = retrofit.create(API.class);
                }
            }
        }
        return sNetInterface;
    }

}
