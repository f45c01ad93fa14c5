/*
 * Loads a list of JSON config entries on a CancelableRequestor task, trying a cached file, then a
 * bundled asset, then the server. Subclasses supply the parsing and the server request. They must
 * hand the server result to onFetchedServerConfig, which replaces the list, rewrites the cache
 * file and notifies listeners with a source code.
 */
package com.miui.videoplayer.framework.cp;

import android.content.Context;

import com.miui.video.common.internal.AppMagicConfig;
import com.miui.video.common.internal.Function;
import com.miui.video.common.internal.GlobalGson;
import com.miui.video.common.internal.ListenerHolder;
import com.miui.video.common.net.ResponseEntity;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.FileUtils;
import com.miui.videoplayer.common.CancelableRequestor;

import java.util.ArrayList;

/**
 * 配置管理
 */
public abstract class JsonConfigLoader<T> {
    private static final String TAG = "JsonConfigLoader";

    public interface OnLoadListener {
        void onLoad(int from);
    }


    /**
     * Source codes passed to listeners: 101 for the local cache, 102 for the server and 103 for
     * the bundled default.
     */
    public static final int FROM_SOURCE_LOCAL = 101;
    public static final int FROM_SOURCE_SERVER = FROM_SOURCE_LOCAL + 1;
    public static final int FROM_SOURCE_DEFAULT = FROM_SOURCE_SERVER + 1;


    private ListenerHolder<OnLoadListener> mListeners = new ListenerHolder<>();
    private ArrayList<T> mDataList = new ArrayList<>();

    private String mCachedConfFile;
    private String mAssetsConfFile;
    private CancelableRequestor mTask;
    private Context mContext;

    protected JsonConfigLoader(Context context, String aCachedFile, String aDefaultAssetsFile) {
        mContext = context;
        mCachedConfFile = aCachedFile;
        mAssetsConfFile = aDefaultAssetsFile;
    }

    public void loadAsync(boolean force2UpdateServer, OnLoadListener l) {
        // The listener is registered before the task starts, and nothing in this class removes it.
        mListeners.addListener(l);
        if (mTask != null) {
            LogUtils.e(TAG, "The existent task!");
            // A task that is still pending is cancelled and replaced; notifyLoaded clears mTask
            // again.
            mTask.cancel();
        }
        mTask = new LoadTask(force2UpdateServer);
        mTask.start();
    }

    public ArrayList<T> getDataList() {
        return mDataList;
    }

    protected void onFetchedServerConfig(final Type<T> jcp) {
        // Server data replaces the list only when it is non-empty and AppMagicConfig.isForMiUi is
        // set. Otherwise the current list stays, yet listeners are still told FROM_SOURCE_SERVER.
        if (jcp != null && jcp.data != null && jcp.data.size() > 0 && AppMagicConfig.isForMiUi) {
            mDataList = jcp.data;
            save2DataCacheFile();
        } else {
            LogUtils.e(TAG, "failed to query server!");
        }
        notifyLoaded(FROM_SOURCE_SERVER);

    }


    private void save2DataCacheFile() {
        if (mDataList != null) {
            Type<T> jcp = new Type<>();
            jcp.data = mDataList;
            // Wraps the list in a Type, so the cache file has the same shape that parseFile reads
            // back.
            String content = GlobalGson.get().toJson(jcp);
            FileUtils.saveFile(content.getBytes(), mCachedConfFile);
        }
    }

    private void notifyLoaded(final int from) {
        mListeners.notifyListener(new Function<OnLoadListener>() {
            @Override
            public void call(OnLoadListener l) {
                l.onLoad(from);
            }
        });
        // Clearing mTask marks that no load is running, so the next loadAsync has nothing to
        // cancel.
        mTask = null;
    }

    protected abstract Type<T> parseFile(String aCachedFile);

    protected abstract Type<T> parseAssets(String aDefaultAssetsFile);

    protected abstract void fetchServerConfig();

    public static class Type<T> extends ResponseEntity {
        public ArrayList<T> data;
    }

    private class LoadTask extends CancelableRequestor {

        private boolean mForce2UpdateServer = false;

        LoadTask(boolean force2UpdateServer) {
            mForce2UpdateServer = force2UpdateServer;
        }

        @Override
        protected void onDoRequest() {
            // try to read data from cache file.
            int loadFrom = FROM_SOURCE_LOCAL;
            // Files are read only while the list is empty; once it is filled, a load just reports
            // FROM_SOURCE_LOCAL unless a server update is forced.
            if (mDataList.isEmpty()) {
                Type<T> jcp = parseFile(mCachedConfFile);
                if (jcp == null) {
                    loadFrom = FROM_SOURCE_DEFAULT;
                    // try to read data from default assets file.
                    try {
                        jcp = parseAssets(mAssetsConfFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (jcp == null) {
                    // If neither the cache nor the asset can be read, the server is tried even
                    // when it was not forced, and listeners hear back only when that result
                    // arrives.
                    mForce2UpdateServer = true;
                } else {
                    mDataList = jcp.data;
                }
            }
            if (mForce2UpdateServer) {
                // try to download data from server.
                fetchServerConfig();
            } else {
                notifyLoaded(loadFrom);
            }
        }
    }
}
