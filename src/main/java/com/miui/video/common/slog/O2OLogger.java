/*
 * Buffers tracking events for the O2O target in a LogCache that runs on its own handler thread and
 * reports back to this class through onSend. init must run first. It records the application
 * context, which doubles as the initialized flag, then builds the cache under files/slog2/o2o and
 * starts its interval scan. Until then onEvent and onSend do nothing but return.
 */
package com.miui.video.common.slog;

import android.content.Context;
import android.os.HandlerThread;

import com.miui.video.common.slog.cache.LogCache;
import com.miui.video.common.slog.entity.SLogEntity;
import com.miui.video.framework.log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class O2OLogger implements LogCache.OnSendListener {
    private static final String TAG = "Report-O2OLogger";
    private Context mAppContext;

    public static O2OLogger getInstance() {
        return Holder.INSTANCE;
    }

    private O2OLogger() {
    }

    private static class Holder {
        private static O2OLogger INSTANCE = new O2OLogger();
    }

    public void init(Context appContext) {
        mAppContext = appContext.getApplicationContext();
        HandlerThread ht = new HandlerThread("Report-o2o");
        ht.start();
        List<LogCache.OnSendListener> sendListenerList = new ArrayList<>();
        sendListenerList.add(this);
        cache = new LogCache.Builder(mAppContext.getFilesDir().getAbsolutePath()+"/slog2/o2o",
                ht,sendListenerList).build();
        cache.startIntervalScan();
    }

    LogCache cache;

    /**
     * Mutates the caller's map by adding an "at" entry with the current epoch milliseconds,
     * replacing any existing "at" value; the entity's string form is what gets cached.
     */
    public  void onEvent(String event, Map<String,String> contentMap) {
        LogUtils.trackerLog(TAG,"onEvent is called :  event = " + event);
        if (!isInited()){
            return;
        }
        if (contentMap == null){
            contentMap = new HashMap<>();
        }
        contentMap.put("at",String.valueOf(System.currentTimeMillis()));
        final SLogEntity sLogEntity = new SLogEntity();
        sLogEntity.eventName = event;
        sLogEntity.eventContent = contentMap;
        cache.cache(sLogEntity.toString());
    }

    @Override
    public List<String> onSend(List<String> toSendList) {
        LogUtils.trackerLog(TAG,"on Send is called : " + "toSendList.size = " + toSendList
                + "on Thread : " + Thread.currentThread());
        // Before init the whole batch is handed back untouched.
        if (!isInited()){
            return toSendList;
        }
        return sendAsEvent(toSendList);
    }

    public List<String> sendAsEvent(List<String> toSendList) {
        return toSendList;
    }

    public boolean isInited() {
        return mAppContext != null;
    }
}
