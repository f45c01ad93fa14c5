/*
 * Keeps the list of known plugins and answers lookups by id and by kind. `init` must run first,
 * since it stores the context and builds the inner `PluginConfig`, whose constructor already uses
 * that context to resolve the cache path. The loading, caching and server refresh are done by the
 * `JsonConfigLoader` base class; this class gives it a cached JSON file under the private
 * `external_package` directory, a default JSON file in assets, and the parsers and server request
 * for each source. Every getter scans the same data list held by that loader.
 */
package com.miui.videoplayer.framework.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.miui.video.common.internal.SingletonClass;
import com.miui.video.common.internal.SingletonManager;
import com.miui.video.common.net.HttpCallback;
import com.miui.video.common.net.HttpException;
import com.miui.video.common.plugin.AppPlugin;
import com.miui.video.common.plugin.AssetsPlugin;
import com.miui.video.common.plugin.BasePlugin;
import com.miui.video.common.plugin.OnlineLivePlugin;
import com.miui.video.common.plugin.PlayerPlugin;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.FileUtils;
import com.miui.videoplayer.framework.api.ServerAPI;
import com.miui.videoplayer.framework.cp.JsonConfigLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PluginInfoConfig implements SingletonClass {

    private static final String TAG = "PluginInfoConfig";
    private static final String CACHED_CNF_FILE = "/plugin.json";
    private static final String ASSETS_CNF_FILE = "default_plugin.json";
    public static final String PLUGIN_ROOT = "external_package";
    public static final String DOWNLOAD_PLAYER_PLUGIN_PATH = "player_plugin";
    public static final String DOWNLOAD_ONLINE_LIVE_PLUGIN_PATH = "online_live_plugin";

    private PluginConfig mPluginConfig;

    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
        mPluginConfig = new PluginConfig(context);
    }

    /**
     * Keeps only the entries whose `isPlayerPlugin()` is true, in list order, converting each with
     * `as`; with no player plugins the result is an empty list.
     */
    public List<PlayerPlugin> listAllPlayerPlugin() {
        final Collection<BasePlugin> data = mPluginConfig.getDataList();
        List<PlayerPlugin> plugins = new ArrayList<>();
        for (BasePlugin base : data) {
            if (base.isPlayerPlugin()) {
                plugins.add(base.as(PlayerPlugin.class));
            }
        }
        return plugins;
    }

    public List<BasePlugin> getAllPluginInfo() {
        return (mPluginConfig == null) ? null : mPluginConfig.getDataList();
    }

    /**
     * Returns whatever entry matches the id, of any kind, or null when none matches or the id is
     * empty.
     */
    public BasePlugin getPluginInfo(String pluginId) {
        return findPlugin(pluginId);
    }

    public AppPlugin getAppPluginInfo(String plugiId) {
        final BasePlugin plugin = findPlugin(plugiId);
        return plugin != null && plugin.isAppPlugin() ? plugin.as(AppPlugin.class) : null;
    }

    public PlayerPlugin getPlayerPlugin(String plugiId) {
        final BasePlugin plugin = findPlugin(plugiId);
        return plugin != null && plugin.isPlayerPlugin() ? plugin.as(PlayerPlugin.class) : null;
    }

    public AssetsPlugin getAssetsPlugin(String plugiId) {
        final BasePlugin plugin = findPlugin(plugiId);
        return plugin != null && plugin.isPlayerPlugin() ? plugin.as(AssetsPlugin.class) : null;
    }

    public OnlineLivePlugin getOnlineLivePlugin(String plugiId) {
        final BasePlugin plugin = findPlugin(plugiId);
        return plugin != null && plugin.isOnlineLivePlugin() ? plugin.as(OnlineLivePlugin.class) : null;
    }

    /**
     * Only player plugins count here: an id that belongs to an app or online live plugin gives
     * false.
     */
    public boolean isPluginInfoExistInConfig(String plugiId) {
        return getPlayerPlugin(plugiId) != null;
    }

    public void load(boolean fetchServer) {
        load(fetchServer, null);
    }

    /**
     * Passes the flag and listener straight to the loader; whether the server is queried and when
     * the listener fires is decided in `JsonConfigLoader.loadAsync`.
     */
    public void load(boolean fetchServer, final JsonConfigLoader.OnLoadListener listener) {
        mPluginConfig.loadAsync(fetchServer, listener);
    }

    /**
     * Builds and creates, if absent, the directory `<external_package
     * dir>/<pluginId>/player_plugin`; for id "abc" the path ends in "abc/player_plugin". It is
     * created even when the id is not in the config.
     */
    public String getPlayerPluginDataPath(String pluginId) {
        File root = mContext.getDir(PLUGIN_ROOT, Context.MODE_PRIVATE);
        if (!root.exists()) {
            root.mkdir();
        }
        final File pluginFile = new File(root + "/" + pluginId + "/" + DOWNLOAD_PLAYER_PLUGIN_PATH);
        if (!pluginFile.exists()) {
            pluginFile.mkdirs();
        }
        return pluginFile.getAbsolutePath();
    }
    /**
     * Linear scan that returns the first entry whose id equals the argument, so with duplicate ids
     * the earlier entry wins. An empty or null id is logged and gives null without scanning.
     */
    private BasePlugin findPlugin(String pluginId) {
        if (!TextUtils.isEmpty(pluginId)) {
            final Collection<BasePlugin> data = mPluginConfig.getDataList();
            for (Object aData : data) {
                if (aData instanceof BasePlugin) {
                    BasePlugin aBase = (BasePlugin) aData;
                    if (pluginId.equals(aBase.getId())) {
                        return aBase;
                    }
                }
            }
        } else {
            LogUtils.e(TAG, "The Plugin id isEmpty!");
        }
        return null;
    }

    /**
     * Resolves `file` inside the app-private directory `dir`, going through `FileUtils.createDir`
     * so the directory is made first.
     */
    private String buildDataFile(String dir, String file) {
        File root = FileUtils.createDir(mContext.getDir(dir, Context.MODE_PRIVATE));
        File conf = new File(root, file);
        return conf.getAbsolutePath();
    }

    /**
     * Gives the Retrofit callback a concrete response type to deserialize the server's plugin list
     * into.
     */
    public static final class Data extends JsonConfigLoader.Type<BasePlugin> {
    }

    /**
     * Non-static inner class, so it can reach `mContext` and `buildDataFile` of the outer
     * instance.
     */
    private class PluginConfig extends JsonConfigLoader<BasePlugin> {

        protected PluginConfig(Context context) {
            super(context, buildDataFile(PLUGIN_ROOT, CACHED_CNF_FILE), ASSETS_CNF_FILE);
        }

        @Override
        protected JsonConfigLoader.Type<BasePlugin> parseFile(String cachedConfFile) {
            // The anonymous `TypeToken` subclass keeps the generic type `Type<BasePlugin>` at run
            // time so the JSON parser can build `BasePlugin` entries.
            return FileUtils.loadJsonOjectFile(cachedConfFile, new TypeToken<JsonConfigLoader.Type<BasePlugin>>() {
            }.getType());
        }

        @Override
        protected JsonConfigLoader.Type<BasePlugin> parseAssets(String assetsConfFile) {
            return FileUtils.loadJsonObjectAssets(mContext, assetsConfFile, new TypeToken<JsonConfigLoader.Type<BasePlugin>>() {
            }.getType());
        }

        @Override
        protected void fetchServerConfig() {
            // A failed request only logs, so the data already loaded from cache or assets stays in
            // use.
            HttpCallback<Data> httpCallback = new HttpCallback<Data>() {
                @Override
                protected void onSuccess(Call<Data> call, Response<Data> response) {
                    if (response != null && response.body() != null) {
                        LogUtils.closedFunctionLog(TAG, "syncServer() success.");
                        // The server list is handed to the loader before installed-plugin info is
                        // refreshed, so that refresh sees the new list.
                        onFetchedServerConfig(response.body());
                        SingletonManager.get(InstalledPluginManager.class).updateInstalledPluginInfo();
                    }
                }

                @Override
                protected void onFail(Call<Data> call, HttpException e) {
                    LogUtils.e(TAG, "plugin syncServer() failed.");
                }
            };

            LogUtils.closedFunctionLog(TAG, "Starting load cp config data");
            ServerAPI.get().getPluginList()
                    .enqueue(httpCallback);
        }

    }
}
