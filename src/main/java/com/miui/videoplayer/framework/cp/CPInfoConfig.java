/*
 * Keeps the list of content providers and answers lookups by id; each entry has an id, name, icon,
 * APK URL and description. init() must run first, because it creates the loader. The loader reads
 * a cached cp.json in app-private storage, falls back to a bundled default_cp.json asset, and
 * fetches the provider list from the server. Lookups go through findCP, which returns a
 * placeholder record instead of null when no entry matches.
 */
package com.miui.videoplayer.framework.cp;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.miui.video.common.internal.SingletonClass;
import com.miui.video.common.net.HttpCallback;
import com.miui.video.common.net.HttpException;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.FileUtils;
import com.miui.videoplayer.framework.api.ServerAPI;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 配置文件
 */
public class CPInfoConfig implements SingletonClass {
    private static final String TAG = "CPInfoConfig";
    public static final String PLUGIN_ROOT = "external_package";
    private static final String CACHED_CNF_FILE = "cp.json";
    private static final String ASSETS_CNF_FILE = "default_cp.json";

    private Context mContext;

    private CPConfig mConfig;

    @Override
    public void init(Context context) {
        mContext = context;
        // Must come before load() and every lookup, because until then mConfig is null and those
        // calls throw.
        mConfig = new CPConfig(context);
    }

    public void load(boolean force2UpdateServer) {
        load(force2UpdateServer, null);
    }

    public void load(boolean force2UpdateServer, JsonConfigLoader.OnLoadListener listener) {
        mConfig.loadAsync(force2UpdateServer, listener);
    }

    /**
     * True once the loader holds at least one entry, whatever source it came from.
     */
    public boolean isLoaded() {
        if (mConfig.getDataList().isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * When no id matches, each getter reads the NONE placeholder, so an unknown id gives name
     * none, an empty icon, a null APK URL and description none.
     */
    public String getCpName(String appId) {
        return findCP(appId).name;
    }

    public String getIcon(String appId) {
        return findCP(appId).app_icon;
    }

    public String getApkUrl(String appId) {
        return findCP(appId).apk_url;
    }

    public String getDesc(String appId) {
        return findCP(appId).desc;
    }

    /**
     * Linear scan by exact id, where the first match wins if ids repeat; a null appId throws
     * because equals is called on it.
     */
    private CPInfo findCP(String appId) {
        List<CPInfo> infoList = mConfig.getDataList();
        for (CPInfo item : infoList) {
            if (appId.equals(item.id)) {
                return item;
            }
        }
        return CPInfo.NONE;
    }


    /**
     * Creates the private directory for the folder if needed and returns the absolute path of the
     * named file inside it.
     */
    private String buildDataFile(String folder, String file) {
        File dir = FileUtils.createDir(mContext.getDir(folder, Context.MODE_PRIVATE));
        return new File(dir, file).getAbsolutePath();
    }

    public static final class Data extends JsonConfigLoader.Type<CPInfo> {

    }

    private static class CPInfo {
        /**
         * One shared fallback instance with public mutable fields, so any change to it shows up on
         * every later failed lookup.
         */
        static final CPInfo NONE = new CPInfo("none", "none", "", null, "none");
        public String desc;
        public String apk_url;
        public String app_icon;
        public String name;
        public String id;

        CPInfo(String id, String name, String icon, String apk, String desc) {
            this.id = id;
            this.name = name;
            app_icon = icon;
            apk_url = apk;
            this.desc = desc;
        }
    }

    private class CPConfig extends JsonConfigLoader<CPInfo> {

        protected CPConfig(Context context) {
            // Calls buildDataFile on the enclosing instance, so mContext must already be set;
            // init() assigns it just before constructing this.
            super(context, buildDataFile(PLUGIN_ROOT, CACHED_CNF_FILE), ASSETS_CNF_FILE);
        }


        @Override
        protected void fetchServerConfig() {
            HttpCallback<CPInfoConfig.Data> httpCallback = new HttpCallback<CPInfoConfig.Data>() {
                @Override
                protected void onSuccess(Call<CPInfoConfig.Data> call, Response<CPInfoConfig.Data> response) {
                    // Only a response with a body is handed to the loader, which stores the data
                    // and notifies listeners.
                    if (response != null && response.body() != null) {
                        LogUtils.i(TAG, "cp syncServer() success.");
                        onFetchedServerConfig(response.body());
                    }
                }

                @Override
                protected void onFail(Call<CPInfoConfig.Data> call, HttpException e) {
                    LogUtils.e(TAG, "cp syncServer() failed.");
                    if (e != null) {
                        e.printStackTrace();
                    }
                }
            };
            LogUtils.closedFunctionLog(TAG, "Starting load cp config data");
            // The request is enqueued, so the callback runs after fetchServerConfig has already
            // returned.
            ServerAPI.get().getCPList().enqueue(httpCallback);
        }

        @Override
        protected JsonConfigLoader.Type<CPInfo> parseFile(String aFile) {
            // The anonymous TypeToken subclass keeps the generic Type<CPInfo>, so Gson builds
            // CPInfo entries rather than untyped maps.
            return FileUtils.loadJsonOjectFile(aFile, new TypeToken<Type<CPInfo>>() {
            }.getType());
        }

        @Override
        protected JsonConfigLoader.Type<CPInfo> parseAssets(String aFile) {
            return FileUtils.loadJsonObjectAssets(mContext, aFile, new TypeToken<Type<CPInfo>>() {
            }.getType());
        }

    }

}
