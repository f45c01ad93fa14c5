/*
 * Keeps a process-wide set of string settings in memory and mirrors it to a settings table reached
 * through DataBaseORM. The first read or write loads every row of the table into a concurrent map,
 * at most once while loading succeeds. After that, reads come from the map. Writes update the map
 * at once and reach the table later on an IO task, which updates a row with the same name or
 * inserts a new one. The Sync getters skip the map and query the table, and the typed getters turn
 * the stored string into an int, long, boolean or String, falling back to a caller default.
 */
package com.miui.video.common.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.task.WeakHandler;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class VideoDataORM {
    /**
     * Setting names shared with callers; open_customization is also checked by name when the map
     * version of addSetting persists.
     */
    public final static String base_url = "base_url";
    public final static String open_customization = "open_customization";
    public final static String enable_switch_server = "enable_switch_server";
    public final static String good_picture_priority = "good_picture_priority";
    public final static String debug_mode = "debug_mode";

    public final static boolean default_debug_mode = false;
    /**
     * Created lazily by getWorkThreadHandler and then kept for the rest of the process; only that
     * method assigns them.
     */
    private static HandlerThread ht;
    private static WeakHandler mBackHandler;
    public final static String AUTHORITY = DataBaseORM.AUTHORITY;
    private static String TAG = "VideoDataORM";

    /**
     * Volatile so the first, unlocked check in ensureCacheToMemory sees a true written by another
     * thread. Setting it back to false makes the next access reload the table, and that reload
     * adds rows to the map without clearing it.
     */
    private static volatile boolean sIsMemoryCacheLoaded = false;
    public static void setIsMemoryCacheLoaded(boolean isSuccess){
        sIsMemoryCacheLoaded = isSuccess;
    }
    public static boolean isIsMemoryCacheLoaded(){
        return sIsMemoryCacheLoaded;
    }
    /**
     * Holds name to value for every loaded or written setting. Null names and values are stored as
     * empty strings, because ConcurrentHashMap rejects null keys and values.
     */
    private final static ConcurrentMap<String, String> sMemoryCache = new ConcurrentHashMap<>();

    /**
     * The class lock makes a single handler even under concurrent first calls.
     * HandlerThread.getLooper blocks until the started thread has its looper, so the fallback
     * branch runs only when that call returns null.
     */
    public static synchronized WeakHandler getWorkThreadHandler() {
        if (mBackHandler == null) {
            ht = new HandlerThread("video_data_bg_thread");
            ht.start();
            if (ht.getLooper() != null) {
                mBackHandler = new WeakHandler(ht.getLooper());
            } else {
                synchronized (VideoDataORM.class) {
                    if (mBackHandler == null) {
                        // The fallback thread prepares its own looper, publishes the handler under
                        // the class lock, wakes the waiting caller, and then loops forever as a
                        // daemon.
                        Thread thread = new Thread("video_data_bg_thread") {
                            public void run() {
                                Looper.prepare();
                                synchronized (VideoDataORM.class) {
                                    mBackHandler = new WeakHandler(Looper.myLooper());
                                    try {
                                        VideoDataORM.class.notifyAll();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        LogUtils.e(e.getMessage());
                                    }
                                }
                                Looper.loop();
                            }
                        };
                        thread.setDaemon(true);
                        thread.setPriority(Thread.MAX_PRIORITY);
                        thread.start();
                        try {
                            // wait releases the class monitor that this synchronized method holds.
                            // That lets the new thread enter its block, assign mBackHandler and
                            // call notifyAll before this caller returns it.
                            VideoDataORM.class.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            LogUtils.e(e.getMessage());
                        }
                    }
                }
            }
        }
        return mBackHandler;
    }
    
    /**
     * 确保在数据库的数据缓存到内存中，在使用VideoDataORM中的任何功能的时候。
     */
    public static void ensureCacheToMemory(Context context) {
        // Double-checked. Only the first successful load sets the flag, so a load that throws
        // leaves it false and the next call tries again.
        if (!sIsMemoryCacheLoaded) {
            synchronized (VideoDataORM.class) {
                if (!sIsMemoryCacheLoaded) {
                    boolean isSuccess  = cacheToMemory(context);
                    if(isSuccess){
                        sIsMemoryCacheLoaded  = true;
                    }
                }
            }
        }
    }
    
    
    /**
     * 把数据缓存到内存，并且返回该缓存是否成功。
     * 
     * @return true为成功，false 为不成功或失败。
     */
    private static boolean cacheToMemory(Context context) {
        // Returns true when the query and row reads complete, even if the query gives a null
        // cursor and the map stays empty. Returns false only when an exception is thrown. The
        // cursor is closed in every case.
        long startTime = System.currentTimeMillis();
        LogUtils.closedFunctionLog(TAG,"cacheToMemory : start on " + startTime);
        Cursor cursor = null;
        boolean isSuccess = false;
        try {
            cursor = DataBaseORM.getInstance(context).querySetting(
                    settingsProject, null, null, null, null, null);
            if (cursor != null) {
                LogUtils.closedFunctionLog(TAG,"cacheToMemory : cursor get count = " + cursor.getCount());
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor
                            .getColumnIndex("name"));
                    String value = cursor.getString(cursor
                            .getColumnIndex("value"));
                    // A row whose name or value is null is cached under or as an empty string, and
                    // a later row with the same name overwrites an earlier one.
                    sMemoryCache.put(TxtUtils.convertToEmptyIfNull(name), TxtUtils.convertToEmptyIfNull(value));
                }
            }
            isSuccess = true;
            LogUtils.closedFunctionLog(TAG,"cacheToMemory : success, map size = "+sMemoryCache.size());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG,"cacheToMemory : fail");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        long endTime = System.currentTimeMillis();
        LogUtils.closedFunctionLog(TAG,"cacheToMemory : end on " + endTime + " cost = " + (endTime - startTime));
        return isSuccess;
    }
    
    /**
     * The map is updated before this method returns, so a getSettingValue right after sees the new
     * values even though the table write happens later on an IO task. A null map changes nothing
     * in either place.
     */
    public static void addSetting(final Context context,HashMap<String,String> value){
    	ensureCacheToMemory(context);
        if (value != null) {
            Set<Map.Entry<String, String>> entries = value.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                sMemoryCache.put(TxtUtils.convertToEmptyIfNull(entry.getKey()), TxtUtils.convertToEmptyIfNull(entry.getValue()));
            }
        }
        AsyncTaskUtils.exeIOTask(new Runnable() {
            
            @Override
            public void run() {
            	if (value == null) {
            		return;
            	}
            	Set<String> sets = value.keySet();
            	for (String key : sets) {
            		String va = value.get(key);
            		// open_customization is always cached in memory but written to the table only
            		// when the system property ro.carrier.name equals "cm". On other devices its
            		// value is lost when the process restarts.
            		if (open_customization.equals(key) && 
            				!"cm".equals(DeviceUtils.getSystemProperties("ro.carrier.name"))) {
            			continue;
            		}
            		insertSetting(context,key,va);
				}
            }
        });
    }
    /**
     * Empties only the table. Values already in sMemoryCache, and the loaded flag, stay as they
     * were.
     */
    public static void clearSetting(Context context){
    	DataBaseORM.getInstance(context).clearSetting();
    }
    /**
     * Does nothing at all when the context is null. The IO task captures the application context
     * rather than the caller's context.
     */
    public static void addSetting(Context outContext, final String name,
            final String value) {
        if (outContext != null) {
            final Context context = outContext.getApplicationContext();
            ensureCacheToMemory(context);
            sMemoryCache.put(TxtUtils.convertToEmptyIfNull(name), TxtUtils.convertToEmptyIfNull(value));
            AsyncTaskUtils.exeIOTask(new Runnable() {
                public void run() {
                    insertSetting(context, name, value);
                }
            });
        }
    }
    
    /**
     * Upsert by name: an existence query picks update or insert. The date_time put here is used
     * only on the insert path, because updateSetting stamps its own. Exceptions are logged and
     * dropped, so a failed write leaves the map and the table different.
     */
    private static void insertSetting(Context context, String name, String value) {
        ContentValues ct = new ContentValues();
        ct.put("name", name);
        ct.put("value", value);
        ct.put("date_time", dateToString(new Date()));
        try {
            if(isSettingKeyExist(context, name)){
                updateSetting(context, name, value);
            } else{
                DataBaseORM.getInstance(context).insertSetting(ct);
            }
        } catch(Exception e) {
            LogUtils.d(TAG, e.getMessage());
        }
    }

    /**
     * @Deprecated use "addSetting" instead of addSettingSync.
     */
    @Deprecated
    public static void addSettingSync(Context context, String name, String value) {
        addSetting(context, name, value);
    }

    /**
     * Returns false for a null context, a null or empty key, a failed query, or a query with no
     * rows. Returns true when at least one row has the name.
     */
    public static boolean isSettingKeyExist(Context ctx, String key) {
        boolean ret = false;
        if (ctx != null && !TextUtils.isEmpty(key)) {
            Cursor cursor = null;
            try {
                String where = "name=?";
                cursor = DataBaseORM.getInstance(ctx).querySetting(settingsProject,
                        where, new String[]{key}, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    ret = true;
                }
            } catch (Exception e) {
                LogUtils.d(TAG, e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            LogUtils.d(TAG, "isSettingKeyExist : ctx = null || key is empty");
        }
        return ret;
    }
    
    /**
     * Builds a fresh formatter on every call. It formats the date in the default time zone as
     * year-month-day then hour:minute:second on a 24-hour clock.
     */
    public static String dateToString(Date time) {  
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
        return formatter.format(time);
    }
    
    /**
     * Returns true when at least one row changed, but insertSetting ignores the result.
     */
    private static boolean updateSetting(Context context, String name,
            String value) {
        boolean ret = false;
        String where = "name = ?";
        ContentValues ct = new ContentValues();
        ct.put("value", value);
        ct.put("date_time", dateToString(new Date()));
        if (DataBaseORM.getInstance(context).updateSetting(ct, where,
                new String[] { name }) > 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * Reads from the cache. A missing or empty value gives the default. An unparsable value such
     * as "abc" makes Integer.valueOf throw; the exception is caught, so the default is returned,
     * while "12" returns 12.
     */
    public static int getSettingIntValue(Context con, String name,
            int defaultValue) {
        String value = getSettingValue(con, name);
        int valueB = defaultValue;
        try {
            if (!TextUtils.isEmpty(value)) {
                valueB = Integer.valueOf(value);
            }
        } catch (Exception ne) {
            ne.printStackTrace();
        }
        return valueB;
    }
    
    /**
     * Same parsing as getSettingIntValue but reads the table directly. An empty string is not
     * skipped: it throws in Integer.valueOf and so also ends as the default.
     */
    public static int getSettingIntValueSync(Context con, String name,int defaultValue) {
        String value = getSettingValueSync(con, name);
        int valueB = defaultValue;
        try {
            if(value != null){
                valueB = Integer.valueOf(value);
            }
        } catch (Exception ne) {
            ne.printStackTrace();
        }
        return valueB;
    }
    
    /**
     * Only null is skipped before parsing. The empty string cached for a null write throws in
     * Long.valueOf and falls back to the default.
     */
    public static long getSettingLongValue(Context con, String name,
            long defaultValue) {
        String value = getSettingValue(con, name);
        long valueB = defaultValue;
        try {
            if(value != null){
                valueB = Long.valueOf(value);
            }
        } catch (Exception ne) {
            ne.printStackTrace();
        }
        return valueB;
    }
    
    public static long getSettingLongValueSync(Context con, String name,
            long defaultValue) {
        String value = getSettingValueSync(con, name);
        long valueB = defaultValue;
        try {
            if(value != null){
                valueB = Long.valueOf(value);
            }
        } catch (Exception ne) {
            ne.printStackTrace();
        }
        return valueB;
    }

    /**
     * A missing key gives the default. Any other value is true only for the exact strings "1" or
     * "true", so "TRUE", "0", or the empty string left by a null write all give false rather than
     * the default.
     */
    public static boolean getSettingBooleanValue(Context con, String name,
            boolean defaultValue) {
        String value = getSettingValue(con, name);
        boolean valueB = defaultValue;
        try {
            if(value != null){
                if (value.equals("1")||value.equals("true")) {
                    valueB = true;
                } else {
                    valueB = false;
                }
            }
        } catch (Exception ne) {
            ne.printStackTrace();
        }
        return valueB;
    }
    
    /**
     * A missing or empty value gives the default, so a setting written as null or "" reads back as
     * defaultValue.
     */
    public static String getSettingStringValue(Context con, String name,
            String defaultValue) {
        String value = getSettingValue(con, name);
        String valueB = defaultValue;
        try {
            if(value != null && value.length() > 0){
                valueB = value;
            }
        } catch (Exception ne) {
            ne.printStackTrace();
        }
        return valueB;
    }

    /**
     * Served only from the map after the one-time load. A value written to the table by other code
     * after loading is not seen here; an unknown name gives null.
     */
    public static String getSettingValue(Context ctx, String name) {
        ensureCacheToMemory(ctx);
        return sMemoryCache.get(name);
    }
    
    /**
     * Queries the table on the calling thread and returns the first matching row's value, or null
     * when the row is missing, the context or its ContentResolver is null, or the query fails. A
     * value just passed to addSetting may not be there yet, because the table write runs later.
     */
    public static String getSettingValueSync(Context con, String name) {
        String result = null;
        if (con != null && con.getContentResolver() != null) {
            Cursor cursor = null;
            try {
                String where = "name=?";
                cursor = DataBaseORM.getInstance(con).querySetting(settingsProject,
                        where, new String[] { name }, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex("value"));
                }
            } catch (Exception ne) {
                LogUtils.d(TAG, ne.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            LogUtils.d(TAG, "con == null || con.getContentResolver() == null");
        }
        return result;
    }

    /**
     * Defaults to allowed when the setting was never written; setAllowLockOpen stores "1" or "0",
     * which getSettingBooleanValue maps back to true or false.
     */
    public static boolean allowLockOpen(Context context) {
        return getSettingBooleanValue(context, "lock_open_setting", true);
    }
    
    public static void setAllowLockOpen(Context context,boolean checked){
        addSetting(context, "lock_open_setting", checked ? "1" : "0");
    }
    
    /**
     * Projection passed to every querySetting call here; cacheToMemory and getSettingValueSync
     * read only the name and value columns from it.
     */
    public static String[] settingsProject = { "_id", "name",
            "application", "value", };

    public static int picture_quality = -1;
}
