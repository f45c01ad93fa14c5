/*
 * Process-wide coordinator for plugin download-and-install tasks, keyed by the parameter tag of
 * each request. Clients ask for a download through DownloadPlugin, which reuses or creates a
 * PluginDownloadAndInstallTask and remembers one client listener per tag. Every task reports to
 * the shared mDownloadStatusDispatcher, which relays events to the current listener and removes
 * the task from both maps when it finishes, fails, is cancelled or needs no install. Tasks that
 * reach installation are also tracked in an installing list, and a 20-second timer clears them
 * from all collections.
 */
package com.miui.videoplayer.framework.plugin;

import android.content.Context;

import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.videoplayer.framework.plugin.downloadinterface.ClientDownloadListener;
import com.miui.videoplayer.framework.plugin.downloadinterface.DownloadTaskListener;
import com.miui.videoplayer.framework.plugin.downloadtask.PluginDownloadAndInstallTask;
import com.miui.videoplayer.framework.plugin.entry.PluginDownloadEntry;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 下载管理器.
 */
public class PluginDownloadManager {

    private static final String TAG = "Plugin-PluginDownloadManager";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile PluginDownloadManager mInstance;
    /**
     * Delay in milliseconds after installation starts before the task and its installing flag are
     * dropped.
     */
    private static final int INSTALL_TIME_OUT = 20 * 1000;
    private Context mContext;
    /**
     * Tag-to-task map. The dispatcher looks tasks up by task_id in this same map, and the id is
     * also the key into mClientListeners.
     */
    private HashMap<String, PluginDownloadAndInstallTask> mApkDownloadTasks= new HashMap<>();
    /**
     * Ids currently in installation. addInstallingTask prevents duplicates, so each id appears at
     * most once.
     */
    private ArrayList<String> mApkInstallingTask = new ArrayList<>();
    private HashMap<String, ClientDownloadListener> mClientListeners= new HashMap<>();


    private PluginDownloadManager(Context con) {
        // Only the application context is kept, so the singleton does not hold on to an Activity.
        mContext = con.getApplicationContext();
    }

    public static PluginDownloadManager getInstance(Context con) {
        if (mInstance == null) {
            synchronized (PluginDownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new PluginDownloadManager(con);
                }
            }
        }
        return mInstance;
    }

    /**
     * A null task means the parameters were invalid. A task already downloading just gets a start
     * notice for the new listener. Otherwise start() is called, and the actual transfer begins
     * when the dispatcher receives onApkDownloadStart and calls startDownload.
     */
    public void DownloadPlugin(PluginDownloadEntry params, ClientDownloadListener lsn) {
        PluginDownloadAndInstallTask task = requestDownloadPlugin(params, lsn);
        if (task == null) {//下载参数错误，需要取消下载
            lsn.onApkDownloadCancel();
        } else {
            if (task.isDownloading()) {//下载已经开始
                lsn.onApkDownloadStart();
            } else {
                task.start();//开始下载
            }
        }
    }

    /**
     * 请求下载插件
     *
     * @param params     下载参数
     * @param listener   下载回调
     * @return PluginDownloadAndInstallTask   ：返回null表示 下载参数错误
     */
    public PluginDownloadAndInstallTask requestDownloadPlugin(PluginDownloadEntry params,
                                                              ClientDownloadListener listener) {
        PluginDownloadAndInstallTask d_task = null;

        if (!params.validateParams()) {
            LogUtils.closedFunctionLog(TAG, "download params is invalid");
            listener.onApkDownloadCancel();
        } else {
            // A repeated request for the same tag shares the existing task instead of starting a
            // second download.
            if (mApkDownloadTasks.containsKey(params.getParamTag())) {
                d_task = mApkDownloadTasks.get(params.getParamTag());
            } else {//创建下载任务
                d_task = new PluginDownloadAndInstallTask(mContext, params);
                d_task.setDownloadTaskListener(mDownloadStatusDispatcher);

                LogUtils.closedFunctionLog(TAG, "add downloadtask:" + params.getParamTag());
                mApkDownloadTasks.put(params.getParamTag(), d_task);
            }

            // This replaces any earlier listener for the tag, so only the most recent caller
            // receives further events.
            mClientListeners.put(params.getParamTag(), listener);
        }


        return d_task;
    }

    /**
     * 下载任务状态分发
     */
    private DownloadTaskListener mDownloadStatusDispatcher = new DownloadTaskListener() {

        @Override
        public void onApkDownloadComplete(String task_id, String filePath, boolean hasTaskGoNext) {
            LogUtils.closedFunctionLog(TAG, "Download complete: " + task_id);
            ClientDownloadListener lsn = getClientListener(task_id);
            // hasTaskGoNext means the task continues, for example to unzip or install, so the
            // client is not told it is complete and the task stays registered.
            if (lsn != null && !hasTaskGoNext) {
                lsn.onApkDownloadComplete(filePath);
            }
            if(!hasTaskGoNext){
                removeDownloadTask(task_id);
            }

        }

        @Override
        public void onApkDownloadStart(String task_id) {
            LogUtils.closedFunctionLog(TAG, "Download start: " + task_id);
            ClientDownloadListener lsn = getClientListener(task_id);
            if (lsn != null) {
                lsn.onApkDownloadStart();
            }
            PluginDownloadAndInstallTask task = getApkDownloadTask(task_id);
            // The download itself starts only after the client has been notified of the start.
            task.startDownload();//开始下载
        }

        @Override
        public void onApkDownloadProgress(String task_id, int completed, int total) {
            LogUtils.closedFunctionLog(TAG, "Download progress: " + completed + "/" + total+" id:"+task_id);
            ClientDownloadListener lsn = getClientListener(task_id);
            if (lsn != null) {
                lsn.onApkDownloadProgress(completed, total);
            }

        }

        @Override
        public void onApkDownloadError(String task_id, int error) {

            LogUtils.closedFunctionLog(TAG, "Download error: " + task_id);
            // The listener must be fetched before removeDownloadTask, which also deletes it from
            // mClientListeners.
            ClientDownloadListener lsn = getClientListener(task_id);
            removeDownloadTask(task_id);
            if (lsn != null) {
                lsn.onApkDownloadError(error);
            }
        }

        @Override
        public void onApkDownloadCancel(String task_id) {
            LogUtils.closedFunctionLog(TAG, "Download Cancel: " + task_id);
            // Fetched before removal for the same reason as in the error path.
            ClientDownloadListener lsn = getClientListener(task_id);
            removeDownloadTask(task_id);
            if (lsn != null) {
                lsn.onApkDownloadCancel();
            }
        }

        @Override
        public void onApkInstallationStart(String task_id,String apkPath) {
            LogUtils.closedFunctionLog(TAG, "onApkInstallationStart");
            ClientDownloadListener lsn = getClientListener(task_id);
            // Marks the id as installing and arms the 20-second timeout before the client hears of
            // the install.
            addInstallingTask(task_id);
            if (lsn != null) {
                lsn.onApkInstallationStart(apkPath);
            }
        }

        @Override
        public void onApkUnzipResult(String task_id,String filePath, boolean success) {
            LogUtils.closedFunctionLog(TAG, "onApkUnzipResult");
            ClientDownloadListener lsn = getClientListener(task_id);
            if (lsn != null) {
                lsn.onApkUnzipResult(success,filePath);
            }
            PluginDownloadAndInstallTask task = getApkDownloadTask(task_id);
            // Tasks that need an install stay registered after unzipping, until the install
            // timeout clears them or another call removes them.
            if (task != null && !task.needInstall()) {
                //无需安装的任务解压完成后即移除
                removeDownloadTask(task_id);
            }
        }
    };

    private ClientDownloadListener getClientListener(String task_id) {
        return mClientListeners.get(task_id);
    }

    public PluginDownloadAndInstallTask getApkDownloadTask(String task_id){
        return mApkDownloadTasks.get(task_id);
    }

    public boolean isApkInstalling(String task_id){
        return mApkInstallingTask.contains(task_id);
    }

    /**
     * 移除下载任务
     *
     * @param task_id 任务id
     */
    public void removeDownloadTask(String task_id){
        LogUtils.closedFunctionLog(TAG,"removeDownloadTask "+task_id);
        mApkDownloadTasks.remove(task_id);
        mClientListeners.remove(task_id);
    }

    public void addInstallingTask(final String task_id){
        // Only the first call per id schedules a timeout. Once the timer fires and clears the id,
        // a later call can schedule a new one.
        if(!mApkInstallingTask.contains(task_id)){
            mApkInstallingTask.add(task_id);
            //20s后移除安装task
            AsyncTaskUtils.runOnUIHandler(new Runnable() {//安装超时
                @Override
                public void run() {
                    removeDownloadTask(task_id);
                    removeInstallingTask(task_id);
                }
            },INSTALL_TIME_OUT);
        }
    }
    /**
     * Removes the single entry for this id if present.
     */
    public void removeInstallingTask(String task_id){
        if(mApkInstallingTask.contains(task_id)){
            mApkInstallingTask.remove(task_id);
        }
    }


}
