/*
 * Resolves a plugin id through PluginInfoConfig and InstalledPluginManager. An unknown id is an
 * error, and a plugin already present is ready at once. Otherwise a PluginDownloadEntry is built
 * and handed to PluginDownloadManager, whose download callbacks become OnPluginLoadListener calls
 * for that id. init() must run first, since it supplies the context the download manager receives.
 */
package com.miui.videoplayer.framework.plugin.loader;

import android.content.Context;

import com.miui.video.common.internal.SingletonClass;
import com.miui.video.common.internal.SingletonManager;
import com.miui.video.common.plugin.BasePlugin;
import com.miui.video.common.plugin.OnlineLivePlugin;
import com.miui.video.common.plugin.PlayerPlugin;
import com.miui.video.framework.log.LogUtils;
import com.miui.videoplayer.framework.plugin.InstalledPluginManager;
import com.miui.videoplayer.framework.plugin.PluginDownloadManager;
import com.miui.videoplayer.framework.plugin.PluginInfoConfig;
import com.miui.videoplayer.framework.plugin.downloadinterface.ClientDownloadListener;
import com.miui.videoplayer.framework.plugin.entry.PluginDownloadEntry;

import java.io.File;

/**
 * Makes a configured plugin ready: an already downloaded one at once, otherwise it is downloaded
 * into the plugin directory (and installed when the config says so) first.
 */
public class VideoPluginLoader implements SingletonClass {
    private static final String TAG = "VideoPluginLoader";
    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    public void checkAndLoadPlugin(final String id, final OnPluginLoadListener listener) {
        BasePlugin plugin = SingletonManager.get(PluginInfoConfig.class).getPluginInfo(id);
        // The listener is called without a null check, so callers must pass one.
        if (plugin == null) {
            listener.onError(id, InstalledPluginManager.EP_CODE_INVALID_CP_INFO_ERROR);
            return;
        }
        final InstalledPluginManager installed = SingletonManager.get(InstalledPluginManager.class);
        if (installed.isPluginExist(id)) {
            listener.onReady(id);
            return;
        }
        String apkName = null;
        boolean needInstall = false;
        // Only an online live plugin can ask for installation; a player plugin supplies just its
        // APK name, and needInstall stays false.
        if (plugin.isOnlineLivePlugin()) {
            OnlineLivePlugin live = plugin.as(OnlineLivePlugin.class);
            apkName = live.getPluginApkName();
            needInstall = live.isAppPluginNeedInstall();
        } else if (plugin.isPlayerPlugin()) {
            apkName = plugin.as(PlayerPlugin.class).getPluginApkName();
        }
        // Fallback name built from the id: id "abc" gives "abc.apk".
        if (apkName == null) {
            apkName = id + ".apk";
        }
        // A final reference that the anonymous listener below reads.
        final BasePlugin info = plugin;
        // The APK path is the plugin's download directory plus the APK name, and the expected MD5
        // comes from the config.
        PluginDownloadEntry entry = PluginDownloadEntry.Builder()
                .setId(id)
                .setDownloadUrl(plugin.getPluginDownloadUrl())
                .setMd5(plugin.getMd5())
                .setApkName(apkName)
                .setLocalDownloadPath(installed.getPlayerPluginDownloadPath(id) + File.separator + apkName)
                .setNeedInstall(needInstall);
        listener.onStart(id);
        PluginDownloadManager.getInstance(mContext).DownloadPlugin(entry, new ClientDownloadListener() {
            @Override
            public void onApkDownloadStart() {
                LogUtils.d(TAG, "download start " + id);
            }

            @Override
            public void onApkDownloadProgress(int completed, int total) {
                // Percent uses long math. For 30000000 of 60000000 bytes, 100L*30000000 =
                // 3000000000 (past int range), then divides to 50. A total of 0 or less sends no
                // progress.
                if (total > 0) {
                    listener.onProgress(id, (int) (100L * completed / total));
                }
            }

            @Override
            public void onApkDownloadComplete(String filePath) {
                // The plugin's name, version and update time are recorded before onReady, so the
                // installed manager knows about it.
                installed.playerPluginChanged(id, info.getName(), info.getVersionName(), info.getVersionCode(), info.getUpdatedTime());
                listener.onReady(id);
            }

            @Override
            public void onApkDownloadError(int error) {
                // Every download error maps to one code; the downloader's own error value is not
                // passed on.
                listener.onError(id, InstalledPluginManager.EP_CODE_PLUGIN_DOWNLOAD_ERROR);
            }

            @Override
            public void onApkDownloadCancel() {
                // A cancel is reported as an install-cancel error.
                listener.onError(id, InstalledPluginManager.EP_CODE_PLUGIN_INSTALL_CANCEL);
            }

            @Override
            public void onApkInstallationStart(String apkPath) {
                // When an install is needed, the plugin is recorded and reported ready as soon as
                // the installer is launched, not after it finishes.
                installed.playerPluginChanged(id, info.getName(), info.getVersionName(), info.getVersionCode(), info.getUpdatedTime());
                listener.onReady(id);
            }

            @Override
            public void onApkUnzipResult(boolean success, String filePath) {
            }
        });
    }
}
