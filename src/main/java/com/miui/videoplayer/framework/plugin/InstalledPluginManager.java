/*
 * Tracks which player plugins are installed and where their files live under the app-private
 * "external_package" directory. The installed list is kept as a JSON array in a single string
 * setting. Each read parses that setting and fills in server version fields from PluginInfoConfig.
 * Each change re-reads, edits and writes the whole array back. init must run first, because it
 * sets the context, the storage root and the loaded configs that every other method uses.
 */
package com.miui.videoplayer.framework.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.miui.video.common.data.VideoDataORM;
import com.miui.video.common.internal.GlobalGson;
import com.miui.video.common.internal.SingletonClass;
import com.miui.video.common.internal.SingletonManager;
import com.miui.video.common.plugin.OnlineLivePlugin;
import com.miui.video.common.plugin.PlayerPlugin;
import com.miui.video.framework.log.LogUtils;
import com.miui.videoplayer.framework.cp.CPInfoConfig;
import com.miui.videoplayer.framework.plugin.entry.InstalledPluginEntry;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class InstalledPluginManager implements SingletonClass {
    public static final String TAG = "InstalledPluginManager";

    public static final String EXTERNAL_PACKAGE_ROOT    = "external_package";
    public static final String DOWNLOAD_PLAYER_PLUGIN_PATH = "player_plugin";

    public static final String RAW_DEX_PLUGIN_PATH = "raw";
    public static final String OAT_DEX_PLUGIN_PATH = "oat";

    public static final String SETTING_KEY_INSTALLED_PLAYER_PLUGIN = "downloaded_player_plugin";

    public static final int EP_CODE_PLUGIN_INSTALL_ERROR = 117;
    public static final int EP_CODE_INVALID_CP_INFO_ERROR = 118;
    public static final int EP_CODE_PLUGIN_CREATE_VIDEO_ERROR = 119;
    public static final int EP_CODE_PLUGIN_DOWNLOAD_ERROR = 120;
    public static final int EP_CODE_PLUGIN_INSTALL_CANCEL = 121;

    private PluginInfoConfig mPluginInfoConfig;
    private Context mContext;
    private String mSourceRootDir;

    @Override
    public void init(Context context) {
        mContext = context;
        getVideoSourceStoreRootDir();
        mPluginInfoConfig = SingletonManager.get(PluginInfoConfig.class);
        mPluginInfoConfig.load(false);
        SingletonManager.get(CPInfoConfig.class).load(false);
    }

    /**
     * Lazily resolves and caches the absolute path of the private root directory, creating the
     * directory if the platform call did not already do so.
     */
    private String getVideoSourceStoreRootDir() {
        if (TextUtils.isEmpty(mSourceRootDir)) {
            File root_dir = mContext.getDir(EXTERNAL_PACKAGE_ROOT, Context.MODE_PRIVATE);
            if (!root_dir.exists()) {
                root_dir.mkdir();
            }
            mSourceRootDir = root_dir.getAbsolutePath();
        }

        return mSourceRootDir;
    }

    /**
     * A plugin counts as present only if its APK file exists under its download directory. The
     * player-plugin config entry is preferred over the online-live one for the APK name. Any
     * exception is logged and reported as absent.
     */
    public boolean isPluginExist(String pluginId) {
        try {
            PlayerPlugin info = SingletonManager.get(PluginInfoConfig.class).getPlayerPlugin(pluginId);
            OnlineLivePlugin onlineLivePluginInfo = SingletonManager.get(PluginInfoConfig.class).getOnlineLivePlugin(pluginId);

            String pluginFilePath = "";
            if (info != null) {
                pluginFilePath = getPlayerPluginDownloadPath(pluginId) + File.separator + info.getPluginApkName();
            } else if (onlineLivePluginInfo != null) {
                pluginFilePath = getPlayerPluginDownloadPath(pluginId) + File.separator + onlineLivePluginInfo.getPluginApkName();
            }
            File pluginFile = new File(pluginFilePath);
            return pluginFile.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds <root>/<cp_code>/player_plugin and creates any missing directories as a side effect,
     * so even a pure existence check leaves this directory behind.
     */
    public String getPlayerPluginDownloadPath(String cp_code) {
        File apk_path = new File(mSourceRootDir + "/" + cp_code + "/" + DOWNLOAD_PLAYER_PLUGIN_PATH);
        if (!apk_path.exists()) {
            apk_path.mkdirs();
        }
        return apk_path.getAbsolutePath();
    }

    /**
     * Returns null when the setting is missing or empty, so callers must null-check. Every call
     * deserializes fresh objects, and the server version fields filled in here are not written
     * back to storage.
     */
    public ArrayList<InstalledPluginEntry> getInstalledPlayerPluginList() {
        ArrayList<InstalledPluginEntry> installedPluginList = null;
        String jstr = VideoDataORM.getSettingStringValue(mContext, SETTING_KEY_INSTALLED_PLAYER_PLUGIN, null);
        if (!TextUtils.isEmpty(jstr)) {
            installedPluginList = GlobalGson.get().fromJson(jstr, new TypeToken<ArrayList<InstalledPluginEntry>>() {
            }.getType());
            if (installedPluginList != null && installedPluginList.size() > 0) {
                for (InstalledPluginEntry installedPluginEntry : installedPluginList) {
                    // 用服务端配置补全版本信息
                    if (!TextUtils.isEmpty(installedPluginEntry.getCp())) {
                        PlayerPlugin pi = mPluginInfoConfig.getPlayerPlugin(installedPluginEntry.getCp());
                        OnlineLivePlugin onlineLivePlugin = mPluginInfoConfig.getOnlineLivePlugin(installedPluginEntry.getCp());
                        // When both configs know the id, the player-plugin version wins over the
                        // online-live one.
                        if (pi != null || onlineLivePlugin != null) {
                            String server_pi_version;
                            int    server_version_code;
                            if (pi != null) {
                                server_pi_version = pi.getVersionName();
                                server_version_code = pi.getVersionCode();
                            } else {
                                server_pi_version = onlineLivePlugin.getVersionName();
                                server_version_code = onlineLivePlugin.getVersionCode();
                            }
                            installedPluginEntry.setServer_version(server_pi_version);
                            installedPluginEntry.setServer_version_code(server_version_code);
                        }
                    }
                }
            }
        }
        return installedPluginList;
    }

    /**
     * Re-parses the stored list on each call and returns the first entry whose cp matches. The
     * result is a separate copy from any list the caller already holds.
     */
    public InstalledPluginEntry getInstalledPlayerPluginById(String pluginId) {
        InstalledPluginEntry entry;
        if (TextUtils.isEmpty(pluginId)) {
            entry = null;
        } else {
            ArrayList<InstalledPluginEntry> installedPluginList = getInstalledPlayerPluginList();
            if (installedPluginList == null || installedPluginList.size() <= 0) {
                entry = null;
            } else {
                for (InstalledPluginEntry item : installedPluginList) {
                    if (pluginId.equals(item.getCp())) {
                        return item;
                    }
                }
                return null;
            }
        }

        return entry;
    }

    /**
     * Upserts one installed-plugin record. All string fields except the version code must be
     * non-empty, or the call is ignored. publish_time is taken as Unix seconds.
     */
    public void playerPluginChanged(String pluginId, String pluginName, String version_name, int version_code, String publish_time) {
        if (TextUtils.isEmpty(pluginId)
                || TextUtils.isEmpty(pluginName)
                || TextUtils.isEmpty(version_name)
                || TextUtils.isEmpty(publish_time)) {
            LogUtils.closedFunctionLog(TAG, "Invalid new player plugin data to change, do nothing");
            return;
        }

        ArrayList<InstalledPluginEntry> plugin_list = getInstalledPlayerPluginList();
        if (plugin_list == null) {
            plugin_list = new ArrayList<InstalledPluginEntry>();
        }
        // Reuses the stored record's other fields if one exists. Because this is a separate parse,
        // the list below is cleaned by cp match rather than by object identity.
        InstalledPluginEntry installedPluginEntry = getInstalledPlayerPluginById(pluginId);
        if (installedPluginEntry == null) {
            installedPluginEntry = new InstalledPluginEntry();
        }
        installedPluginEntry.setCp(pluginId);
        installedPluginEntry.setCp_name(pluginName);
        installedPluginEntry.setVersion(version_name);
        installedPluginEntry.setVersion_code(version_code);
        installedPluginEntry.setUpdate_time(formatUpdateTime(publish_time));

        PlayerPlugin pi = mPluginInfoConfig.getPlayerPlugin(pluginId);
        OnlineLivePlugin olpi = mPluginInfoConfig.getOnlineLivePlugin(pluginId);
        if (pi != null) {
            installedPluginEntry.setServer_version_code(pi.getVersionCode());
            installedPluginEntry.setServer_version(pi.getVersionName());
        } else if (olpi != null) {
            installedPluginEntry.setServer_version_code(olpi.getVersionCode());
            installedPluginEntry.setServer_version(olpi.getVersionName());
        }
        // Drops every stored record with this id before appending, so duplicates collapse into one
        // entry that moves to the end of the list.
        for (Iterator<InstalledPluginEntry> iterator = plugin_list.iterator(); iterator.hasNext(); ) {
            InstalledPluginEntry item = iterator.next();
            if (item.getCp().equals(pluginId)) {
                iterator.remove();
            }
        }
        plugin_list.add(installedPluginEntry);

        VideoDataORM.addSetting(mContext, SETTING_KEY_INSTALLED_PLAYER_PLUGIN, GlobalGson.get().toJson(plugin_list));
        LogUtils.closedFunctionLog(TAG, "playerPluginChanged:" + plugin_list);
    }

    /**
     * Removes all records with this id. Storage is rewritten only when the list was non-empty.
     */
    public void deletePluginInfoFromConfig(String pluginId) {
        if (TextUtils.isEmpty(pluginId)) {
            return;
        }
        ArrayList<InstalledPluginEntry> installed_plugin_list = getInstalledPlayerPluginList();
        if (installed_plugin_list != null && installed_plugin_list.size() > 0) {
            for (Iterator<InstalledPluginEntry> iterator = installed_plugin_list.iterator(); iterator.hasNext(); ) {
                InstalledPluginEntry item = iterator.next();
                if (pluginId.equals(item.getCp())) {
                    iterator.remove();
                }
            }
            VideoDataORM.addSetting(mContext, SETTING_KEY_INSTALLED_PLAYER_PLUGIN, GlobalGson.get().toJson(installed_plugin_list));
            LogUtils.closedFunctionLog(TAG, "deletePluginInfoFromConfig:" + installed_plugin_list);
        }
    }

    /**
     * Prunes records whose APK file is no longer on disk and refreshes server versions for the
     * rest, then persists the result. Any failure is only logged, and storage stays unchanged.
     */
    public void updateInstalledPluginInfo() {
        try {
            ArrayList<InstalledPluginEntry> installed_plugin_list = getInstalledPlayerPluginList();
            if (installed_plugin_list != null && installed_plugin_list.size() > 0) {

                for (Iterator<InstalledPluginEntry> iterator = installed_plugin_list.iterator(); iterator.hasNext(); ) {
                    InstalledPluginEntry item = iterator.next();
                    if (isPluginExist(item.getCp())) {
                        PlayerPlugin info = mPluginInfoConfig.getPlayerPlugin(item.getCp());
                        OnlineLivePlugin olpi = mPluginInfoConfig.getOnlineLivePlugin(item.getCp());
                        if (info != null) {
                            item.setServer_version_code(info.getVersionCode());
                            item.setServer_version(info.getVersionName());
                        } else if (olpi != null) {
                            item.setServer_version_code(olpi.getVersionCode());
                            item.setServer_version(olpi.getVersionName());
                        }
                    } else {
                        iterator.remove();
                    }
                }
                VideoDataORM.addSetting(mContext, SETTING_KEY_INSTALLED_PLAYER_PLUGIN, GlobalGson.get().toJson(installed_plugin_list));
                LogUtils.closedFunctionLog(TAG, "updateInstalledPluginInfo:" + installed_plugin_list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts Unix seconds to "yyyy-MM-dd HH:mm:ss" in the device's default time zone. For
     * example, "60" becomes 60000 ms, one minute after the epoch. Empty input becomes "0", and
     * non-numeric input falls through to the catch and is returned unchanged.
     */
    private String formatUpdateTime(String timestamp) {
        if (TextUtils.isEmpty(timestamp)) {
            timestamp = "0";
        }
        String formatted_time = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(Long.valueOf(timestamp) * 1000);
            formatted_time = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            formatted_time = timestamp;
        }
        return formatted_time;
    }
}
