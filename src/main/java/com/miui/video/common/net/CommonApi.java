/*
 * Builds and caches the single Retrofit proxy for the app's common endpoints: login and logout,
 * session check, log reporting, a raw GET and the account user lookup. get() takes the shared
 * builder from NetConfig and builds it once under double-checked locking. After that it returns
 * the same API instance. The interface methods only declare requests; each returned Call runs when
 * the caller executes or enqueues it.
 */
package com.miui.video.common.net;

import com.miui.video.common.account.entity.LoginInfo;
import com.miui.video.common.account.entity.XiaomiUserResponse;
import com.miui.video.common.slog.entity.ServerLogEntity;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class CommonApi {

    /**
     * volatile, so a thread that reads a non-null value also sees a fully created proxy.
     */
    private static volatile API sNetInterface;
    private static boolean mUseMockData = false;

    private CommonApi() {
    }

    public static API get() {

        if (sNetInterface == null) {
            synchronized (CommonApi.class) {
                // The second check stops two threads that both saw null from each building a
                // proxy.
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

    public interface API {

        @GET("login")
        Call<LoginInfo> login(@Query("mi_token") String token, @Query("mi_uid") String uid, @Query("type") int dongNaoType);

        @GET("login")
        Call<LoginInfo> loginOauthGetToken(@Query("type") int type, @Query("code") String code);



        /**
         * This overload sends the token as "token" and "uid" and sends no type parameter, unlike
         * the login above.
         */
        @GET("login")
        Call<LoginInfo> login(@Query("token") String token, @Query("uid") String uid);

        @GET("logout")
        Call<LoginInfo> logout();

        @GET("login")
        Call<LoginInfo> checkUserInfo(@Query("_session") String session, @Query("uid") String uid);


        @POST("report")
        Call<ResponseEntity> report(@Body ServerLogEntity logEntity);

        /**
         * HttpInterceptor reads this header and removes it, so no common query parameters are
         * appended to this absolute URL.
         */
        @GET
        @Headers("Ignore-Common-Param:true")
        Call<Void> getRequest(@Url String url);

        /**
         * Takes the full usersCard URL of the account server, which replaces the Retrofit base URL.
         */
        @GET
        Call<XiaomiUserResponse> getXiaomiUserInfo(@Url String url, @Query("ids") String id);

    }
}
