/*
 * Holds the app's network setup: it resolves the API server URL, builds one shared OkHttp client
 * with an interceptor, timeouts, a disk cache and a persistent cookie jar, and hands out Retrofit
 * builders that use both. The static block runs once per process, when the class is first used. It
 * fills the formal schema, host and API path from AppMagicConfig, derives the cache path, and then
 * lets a stored server_url setting replace the default server. appendCommonParams returns a URL
 * with device, app, network and account query parameters appended.
 */
package com.miui.video.common.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.miui.video.common.account.UserManager;
import com.miui.video.common.data.VideoDataORM;
import com.miui.video.common.internal.AppConfig;
import com.miui.video.common.internal.AppMagicConfig;
import com.miui.video.common.internal.SingletonManager;
import com.miui.video.common.net.cookie.PersistentCookieJar;
import com.miui.video.common.net.cookie.cache.SetCookieCache;
import com.miui.video.common.net.cookie.persistence.SharedPrefsCookiePersistor;
import com.miui.video.common.plugin.PlayerPluginVersion;
import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.FrameworkConfig;
import com.miui.video.framework.FrameworkPreference;
import com.miui.video.framework.bss.BssRootBase;
import com.miui.video.framework.utils.CipherUtils;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetConfig {

    /**
     * Timeouts are in milliseconds; TimeUnit.MILLISECONDS is passed alongside each one when the
     * client is built.
     */
    public static final long TIMEOUT_MILIS_CONNECT = 5000;

    public static final long TIMEOUT_MILIS_READ = 4000;

    public static final long TIMEOUT_MILIS_WRITE = 4000;

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the size limit given to the OkHttp response cache.
     */
    public static final long CACHE_SIZE = 10 * 1024 * 1024;

    public static final String TEST_SCHEMA = "http://";

    public static final String TEST_HOST = "10.98.16.208:9797";

    public static final String TEST_HOST_INTERNAL = "internal.videohost.example";
    public static String FORMAL_SCHEMA;
    public static String FORMAL_HOST;
    public static String API;

    /**
     * Set once in the static block to the app cache directory plus "/http"; the OkHttp Cache in
     * OkHttpClientHolder is rooted here.
     */
    private static String CACHE_DIR = "";

    /**
     * Base URL returned by getServerUrl and given to every Retrofit builder; outside the static
     * block only applyServerUrl writes it.
     */
    private static String SERVER;

    private static final String DATA_KEY_SERVER_URL = "server_url";

    static {
        SingletonManager.get(AppConfig.class);
        FORMAL_SCHEMA = AppMagicConfig.FORMAL_SCHEMA;
        FORMAL_HOST = AppMagicConfig.FORMAL_HOST;
        API = AppMagicConfig.API;
        // Default server, kept when no non-empty server_url is stored.
        SERVER = FORMAL_SCHEMA + FORMAL_HOST + API;

        CACHE_DIR = FrameworkApplication.getAppContext().getCacheDir() + "/http";

        // A stored server_url setting takes priority over the built-in default; the "" returned
        // when it is unset falls back to SERVER itself.
        String serverUrl = VideoDataORM.getSettingStringValue(FrameworkApplication.getAppContext(), DATA_KEY_SERVER_URL, "");
        if (TxtUtils.isEmpty(serverUrl)) {
            serverUrl = SERVER;
        }
        applyServerUrl(serverUrl);
    }

    /**
     * Only persists the URL; SERVER reads the setting only in the static block, so this process
     * keeps its current server and the new value applies once the class is initialised again in a
     * new process.
     */
    public static void updateServerUrl(String url) {
        VideoDataORM.addSetting(FrameworkApplication.getAppContext(), DATA_KEY_SERVER_URL, url);
    }

    private static void applyServerUrl(String serverUrl) {
        // TextUtils.isEmpty is true for both null and "", so neither can clear SERVER.
        if (!TextUtils.isEmpty(serverUrl)) SERVER = serverUrl;
    }

    public static String getServerUrl() {
        return SERVER;
    }

    public static String getCacheDir() {
        return CACHE_DIR;
    }

    /**
     * INSTANCE is created when this nested class is first initialised, normally on the first
     * getInstance call, and JVM class-init locking makes that happen once, so all callers share
     * one client, cache and cookie jar.
     */
    public static class OkHttpClientHolder {
        /**
         * Calling NetConfig.getCacheDir here runs NetConfig's static block first, so CACHE_DIR is
         * already set when the Cache is created.
         */
        private static OkHttpClient INSTANCE = new OkHttpClient.Builder()
                .addInterceptor(new HttpInterceptor())
                .connectTimeout(NetConfig.TIMEOUT_MILIS_CONNECT, TimeUnit.MILLISECONDS)
                .readTimeout(NetConfig.TIMEOUT_MILIS_READ, TimeUnit.MILLISECONDS)
                .writeTimeout(NetConfig.TIMEOUT_MILIS_WRITE, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .cache(new Cache(new File(NetConfig.getCacheDir()), NetConfig.CACHE_SIZE))
                .cookieJar(new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(FrameworkApplication.getAppContext())))
                .build();

        public static OkHttpClient getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Returns a new, unbuilt builder on each call so callers can add adapters or settings; the
     * base URL is SERVER at this moment, and Retrofit rejects a base URL whose path does not end
     * in '/'.
     */
    public static Retrofit.Builder getRetrofitBuilder() {
        Retrofit.Builder retrofit = new Retrofit.Builder();
        // Converter factories are tried in the order added, so CustomConverterFactory gets the
        // first chance at each type and Gson handles whatever it declines.
        retrofit.baseUrl(getServerUrl())
                .client(OkHttpClientHolder.getInstance())
                .addConverterFactory(new CustomConverterFactory())
                .addConverterFactory(GsonConverterFactory.create());
        return retrofit;
    }

    /**
     * Parses the URL with OkHttp, appends the common query parameters and returns the rebuilt
     * string; addQueryParameter appends even when the name is already present, so a URL that
     * already carries _ts ends up with two.
     */
    public static String appendCommonParams(String url) {
        HttpUrl.Builder builder;
        Context context;
        context = FrameworkConfig.getInstance().getAppContext();
        HttpUrl httpUrl = HttpUrl.parse(url);
        builder = httpUrl.newBuilder();

        builder.addQueryParameter("_locale", NetParaUtils.getLocale(context));
        builder.addQueryParameter("_res", NetParaUtils.getResolution(context));
        builder.addQueryParameter("_devid", CipherUtils.MD5(DeviceUtils.getImeiId(context)));
        builder.addQueryParameter("_device", Build.DEVICE);
        builder.addQueryParameter("_miuiver", Build.VERSION.INCREMENTAL);
        builder.addQueryParameter("_model", Build.MODEL);
        builder.addQueryParameter("_andver", String.valueOf(Build.VERSION.SDK_INT));
        builder.addQueryParameter("_nonce", NetParaUtils.nonce());
        builder.addQueryParameter("_appver", String.valueOf(AppConfig.VersionCode));
        // Seconds since the epoch by integer division, e.g. 1,234,567 ms becomes "1234".
        builder.addQueryParameter("_ts", String.valueOf(System.currentTimeMillis() / 1000));
        // Stays "" if the package lookup fails, so _ver is still appended, with an empty value.
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        builder.addQueryParameter("_ver", versionName);//apk版本号
        builder.addQueryParameter("_devtype", "1");
        builder.addQueryParameter("_cam", NetParaUtils.getMD5(NetParaUtils.getMacAddress(context)));
        builder.addQueryParameter("_diordna", NetParaUtils.getMD5(NetParaUtils.getAndroidId(context)));
        builder.addQueryParameter("_android", NetParaUtils.getAndroidId(context));
        builder.addQueryParameter("_miui", MiuiUtils.getMIUIVersion());
        builder.addQueryParameter("_version", MiuiUtils.getMIUIVersionType());
        builder.addQueryParameter("_plyver", PlayerPluginVersion.VERSION);
        builder.addQueryParameter("_nettype", String.valueOf(NetParaUtils.getNetworkType(context)));
        builder.addQueryParameter("_uspace", String.valueOf(NetParaUtils.getUserId()));
        // Yields "" when the eset setting is absent; the parameter is appended either way.
        builder.addQueryParameter("_eset", VideoDataORM.getSettingStringValue(context, "eset", ""));
        builder.addQueryParameter("_app_coop", FrameworkApplication.getAppContext().getPackageName());
        // "1" or "0" from the current isVipUser flag.
        builder.addQueryParameter("is_premium", BssRootBase.getInstance().isVipUser ? "1" : "0");

        if (!TxtUtils.isEmpty(UserManager.getInstance().getSavedSession()) && url.toLowerCase().startsWith(getServerUrl().toLowerCase()) && !url.contains("/login")) {
            builder.addQueryParameter("_session", UserManager.getInstance().getSavedSession());
        }
        // _eid is appended only when getAbTestEid returns a non-empty value.
        String abtest = FrameworkPreference.getInstance().getAbTestEid();
        if (!TxtUtils.isEmpty(abtest)) {
            builder.addQueryParameter("_eid", abtest);
        }
        builder.addQueryParameter("_andid", DeviceUtils.getInstance().getAndId(context));
        builder.addQueryParameter("_oaid", DeviceUtils.getInstance().getOAID(context));
        // HttpUrl.Builder.toString() gives the encoded URL with all added parameters.
        return builder.toString();
    }

}
