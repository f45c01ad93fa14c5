/*
 * Builds one shared Retrofit client from NetConfig's builder on first use and exposes it through
 * the API interface, whose two GET calls take the full request URL at call time.
 */
package com.miui.video.net;

import com.miui.video.common.net.NetConfig;
import com.miui.video.galleryvideo.bean.GalleryMusicBean;
import com.miui.video.galleryvideo.bean.GalleryMusicDownloadBean;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class CoreLocalApi {
	private static boolean mUseMockData = false;
	/**
	 * Volatile so the double-checked lock in get hands other threads a fully built proxy.
	 */
	private static volatile API sApi;

	public static API get() {
		if (sApi == null) {
			synchronized (CoreLocalApi.class) {
				if (sApi == null) {
					Retrofit.Builder builder = NetConfig.getRetrofitBuilder();
					if (mUseMockData) {
					}
					Retrofit retrofit = builder.build();
					sApi = retrofit.create(API.class);
				}
			}
		}
		return sApi;
	}

	public interface API {

		@GET
		Call<GalleryMusicBean> loadMusicData(@Url String path);

		@GET
		Call<GalleryMusicDownloadBean> loadMusicDownloadUrl(@Url String path);
	}
}
