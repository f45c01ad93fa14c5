/*
 * Process-wide singleton holding a registry of UI listeners, a key/value object cache and a few
 * static flags. Screens register through addUI and removeUI. runUIAction and onThemeChanged call
 * every listener on the caller's thread, runUIRefresh posts the loop to the UI handler, and the
 * finish methods end listeners that are Activities. Cached values can be written to files and read
 * back through EntityUtils serialization and FileUtils.
 */
package com.miui.video.framework.utils;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.miui.video.framework.impl.IActivityListener;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.AsyncTaskUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 数据缓存辅助类. <br>
 * 1.缓存UI,并且操作UI的类,比如finish,刷新<br>
 * 2.缓存数据,比如Object<br>
 * 3.保存数据,和读取数据.String为路径,Object为存入内容<br>
 *
 */
public class DataUtils {
	private static final String TAG = "DataUtils";

	/**
	 * Created on first getInstance call.
	 */
	private static DataUtils mInstance;

	/**
	 * Broadcast loops read entries by index with get(i) over this LinkedList.
	 */
	private List<IActivityListener> mUIList;
	private Map<String, Object> mData;
	/**
	 * Static, so every DataUtils instance shares these flags.
	 */
	private static boolean sIsInputShow = false;
	private static boolean sShowResolutionSwitch = false;
	private static boolean sShowResolutionDeclaration = false;

	/**
	 * The constructor is public, so extra instances get their own list and map while sharing the
	 * static flags.
	 */
	public DataUtils() {
		if (mUIList == null) {
			mUIList = new LinkedList<IActivityListener>();
		}
		if (mData == null) {
			mData = new HashMap<String, Object>();
		}
		mUIList.clear();
		mData.clear();
	}

	/**
	 * The null check is repeated inside the class lock so two threads racing here create only one
	 * instance.
	 */
	public static DataUtils getInstance() {
		if (mInstance == null) {
			synchronized (DataUtils.class) {
				if (mInstance == null) {
					mInstance = new DataUtils();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Rejects null and any listener already present (contains uses equals) and returns false in
	 * those cases.
	 */
	public synchronized boolean addUI(IActivityListener ui) {
		if (ui != null&& !mUIList.contains(ui)) {
			LogUtils.d(TAG, "addUI", "ui= "+ui);
			mUIList.add(ui);
			return true;
		}
		return false;
	}

	public synchronized boolean removeUI(IActivityListener ui) {
		if (ui != null &&mUIList.contains(ui)) {
			LogUtils.d(TAG, "removeUI", "ui= "+ui);
			mUIList.remove(ui);
			return true;
		}
		return false;
	}

	public synchronized void removeUI() {
		LogUtils.d(TAG, "removeUI", "all");
		mUIList.clear();
	}

	public List<IActivityListener> getUIList() {
		return mUIList;
	}

	/**
	 * The size is read once before the loop. Callbacks run synchronously on the calling thread
	 * while this instance's lock is held.
	 */
	public synchronized void runUIAction(String key, int value,Object obj) {
		LogUtils.d(TAG, "runUIAction", "action= "+key +"  what= "+value +"  obj= "+obj);
		int count = mUIList.size();
		for (int i = 0; i < count; i++) {
			mUIList.get(i).runAction(key, value, obj);
		}
	}

	/**
	 * The lock covers only posting the Runnable; the list is read later on the UI handler thread,
	 * at whatever size it has then.
	 */
	public synchronized void runUIRefresh(final String key,final int value,final Object obj) {
		AsyncTaskUtils.runOnUIHandler(new Runnable() {
			public void run() {
				LogUtils.d(TAG, "runUIRefresh", "action= "+key +"  what= "+value +"  obj= "+obj);
				int count = mUIList.size();
				for (int i = 0; i < count; i++) {
					mUIList.get(i).onUIRefresh(key, value, obj);
				}
			}
		});
	}

	/**
	 * Also resets both resolution flags. Only Activity listeners are finished, and no entry is
	 * removed from the list here.
	 */
	public synchronized void runUIFinish() {
		sShowResolutionSwitch = false;
		sShowResolutionDeclaration = false;
		LogUtils.d(TAG, "runUIFinish", "all");
		int count = mUIList.size();
		for (int i = 0; i < count; i++) {
			IActivityListener ui = mUIList.get(i);
			if (ui instanceof Activity) {
				((Activity) ui).finish();
			}else if (ui instanceof FragmentActivity) {
				((FragmentActivity) ui).finish();
			}
		}
	}

	/**
	 * The listener equal by reference to uiExcept is kept. Unlike runUIFinish, this leaves the
	 * resolution flags unchanged.
	 */
	public synchronized void runUIFinishExcept(IActivityListener uiExcept) {
		LogUtils.d(TAG, "runUIFinishExcept", "all");
		int count = mUIList.size();
		for (int i = 0; i < count; i++) {
			IActivityListener ui = mUIList.get(i);
			if(ui != uiExcept){
				if (ui instanceof Activity) {
					((Activity) ui).finish();
				}else if (ui instanceof FragmentActivity) {
					((FragmentActivity) ui).finish();
				}
			}
		}
	}
	
	/**
	 * themePackageName is only logged; listeners receive onThemeChanged with no argument.
	 */
	public synchronized void onThemeChanged(String themePackageName){
		LogUtils.d(TAG, "onThemeChanged", "themePackageName= "+themePackageName);
		int count = mUIList.size();
		for (int i = 0; i < count; i++) {
			mUIList.get(i).onThemeChanged();
		}
	}

	/**
	 * A null key or value returns false and stores nothing; an existing key is overwritten.
	 */
	public boolean addData(String key, Object value) {
		if (key != null && value != null) {
			LogUtils.trackerLog(TAG, "addData key= "+key +"  obj= "+value);
			mData.put(key, value);
			return true;
		}
		return false;
	}

	public Object getData(String key) {
		Object obj = mData.get(key);
		LogUtils.trackerLog(TAG, "getData key= "+key +"  obj= "+obj);
		return obj;
	}

	public Object removeData(String key) {
		Object obj = mData.remove(key);
		LogUtils.trackerLog(TAG, "removeData key= "+key +"  obj= "+obj);
		return obj;
	}

	public void removeData() {
		LogUtils.d(TAG, "removeData", "all");
		mData.clear();
	}

	/**
	 * Serializes whatever is cached under key. If nothing is cached, serializable returns null and
	 * FileUtils.saveFile decides the result.
	 */
	public boolean saveData(String key, String filePath) {
		Object obj = getData(key);
		LogUtils.trackerLog(TAG, "saveData key= "+key +"  filePath= "+filePath +"  obj= "+obj);
		return FileUtils.saveFile(EntityUtils.serializable(obj), filePath);
	}

	/**
	 * unserializable yields null for missing or empty bytes or a read error, and addData then
	 * rejects it, so those cases return false and leave the cache unchanged.
	 */
	public boolean loadData(String key, String filePath) {
		LogUtils.trackerLog(TAG, "loadData key= "+key +"  filePath= "+filePath);
		return addData(key,EntityUtils.unserializable(FileUtils.loadFile(filePath)));
	}

	/**
	 * The cache entry is dropped first; the returned value reflects only the file deletion.
	 */
	public boolean deleteData(String key, String filePath) {
		LogUtils.trackerLog(TAG, "deleteData key= "+key +"  filePath= "+filePath);
		removeData(key);
		return FileUtils.deleteFile(filePath);
	}

	/**
	 * Writes obj to the file without touching the cache.
	 */
	public boolean saveDataOnly(String filePath, Object obj) {
		LogUtils.d(TAG, "saveDataOnly", "filePath= "+filePath +"  obj= "+obj);
		return FileUtils.saveFile(EntityUtils.serializable(obj), filePath);
	}

	public Object loadDataOnly(String filePath) {
		Object obj = EntityUtils.unserializable(FileUtils.loadFile(filePath));
		LogUtils.d(TAG, "loadDataOnly", "filePath= "+filePath +"  obj= "+obj);
		return obj;
	}
	
	public void setInputShow(boolean isShow){
		sIsInputShow = isShow;
	}
	
	public boolean isInputShow(){
		return sIsInputShow;
	}

    public void showResolutionSwitchDeclaration(boolean flag) {
        sShowResolutionSwitch = flag;
    }

    public boolean hasShownResolutionSwitchDeclaration() {
        return sShowResolutionSwitch;
    }
    
    public void showResolutionSuggestionDeclaration(boolean flag) {
        sShowResolutionDeclaration = flag;
    }

    public boolean hasShownResolutionSuggestionDeclaration() {
        return sShowResolutionDeclaration;
    }
}
