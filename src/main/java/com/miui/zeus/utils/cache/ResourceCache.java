package com.miui.zeus.utils.cache;

import static com.miui.zeus.logger.Logger.d;

import java.util.ArrayList;
import java.util.List;

public class ResourceCache {
	
	private static final String TAG = ResourceCache.class.getSimpleName();

	private Listener listener;
    // 确保ResourceCache对每个资源只启动一次下载
	List<String> pending;
	CacheStore storage;
	private Downloader downloader;
	private DownloadCallback callback = new CommittingDownloadCallback(this);

	public interface Listener {

		void onSuccess(String url);
		
		void onFailure(String url);
	}
	
	public ResourceCache(CacheStore storage, Downloader downloader) {
		this.storage = storage;
		this.downloader = downloader;
		pending = new ArrayList<String>();
		// Registered once per cache, so every result from this downloader goes through
		// CommittingDownloadCallback, which clears pending and notifies the listener.
		this.downloader.registerCallback(callback);
	}
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}
	
	/**
	 * 从Cache中获取资源，先从本地加载，失败后尝试下载
	 * @return 资源文件数据
	 */
	public String getResource(String url) {
		String result = loadFromStorage(url);
		
		// A null from storage means not cached. The download starts but this call still returns
		// null, and the outcome arrives later through Listener.
		if (result == null) {
			startDownload(url);
		} else {
			d(TAG, "Resource is cached: " + url);
		}
		return result;
	}
	
	/**
	 * 启动资源下载
	 */
	public void startDownload(String url) {
		// A URL stays in pending until CommittingDownloadCallback reports success or error, so repeated
		// requests meanwhile start no second download.
		if (!pending.contains(url)) {
			pending.add(url);
			d(TAG, "Start to download resource: " + url);
			downloader.download(url, storage.getFilePath(url));
		}
	}
	
	/**
	 * 从本地存储中加载资源
	 * @return 资源文件数据
	 */
	public String loadFromStorage(String url) {
		return storage.getString(url);
	}
	
    /**
     * With no listener set, results are only logged.
     */
    final void notifySuccess(String url) {
    	d(TAG, "Download resource successful: "+url);
        if (listener != null) {
            listener.onSuccess(url);
        }
    }
    
    final void notifyFailure(String url) {
    	d(TAG, "Download resource failed: "+url);
        if (listener != null) {
            listener.onFailure(url);
        }
    }
}
