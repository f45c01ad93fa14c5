/*
 * Lazily builds one shared Retrofit proxy for the ad endpoints. Each endpoint takes a
 * caller-supplied URL and returns a Call for ad material or a player ad entity. The caller must
 * still execute or enqueue that Call. Callers reach the proxy only through get(), which creates it
 * on first use with double-checked locking.
 */
package com.miui.videoplayer.framework.api;

import com.miui.video.common.net.NetConfig;
import com.miui.videoplayer.ads.entity.AdMaterialEntity;
import com.miui.videoplayer.ads.entity.PlayerAdEntity;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 广告服务
 */
public class AdAPI {
    /**
     * Volatile, so a thread that sees this non-null outside the lock also sees the fully created
     * proxy.
     */
    private static volatile AdAPI.API sNetInterface;
    private static boolean mUseMockData = false;

    private AdAPI() {

    }

    public interface API {
        @GET
        Call<AdMaterialEntity> getPreloadMaterial(@Url String url);

        @GET
        Call<PlayerAdEntity> loadFrontAdEntity(@Url String url);

        @GET
        Call<PlayerAdEntity> loadPauseAdDescription(@Url String url);
    }

    public static API get() {
        if (sNetInterface == null) {
            synchronized (AdAPI.class) {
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
