/*
 * Buffers tracking events in a LogCache under files/slog/server and uploads batches of them to the
 * report endpoint. init must run first. It sets the application context that marks the logger as
 * initialized, starts a dedicated handler thread and builds the cache with logging on, a 5 KB file
 * length limit and a 30 second scan interval. onEvent turns each event into an SLogEntity string
 * and caches it, and the cache later hands batches back through onSend, which decides whether they
 * were delivered.
 */
package com.miui.video.common.slog;

import android.content.Context;
import android.os.HandlerThread;

import com.miui.video.common.net.CommonApi;
import com.miui.video.common.net.ResponseEntity;
import com.miui.video.common.slog.cache.LogCache;
import com.miui.video.common.slog.entity.SLogEntity;
import com.miui.video.common.slog.entity.ServerLogEntity;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

class ServerLogger implements LogCache.OnSendListener {
    private static final String TAG = "Report-ServerLogger";
    /**
     * 5 * 1024 = 5120 bytes, passed to the cache builder as its lock file length.
     */
    private static final long FILE_LENGTH = 5 * 1024L;
    /**
     * 30 * 1000 = 30000 ms between cache scans.
     */
    private static final long SCAN_MILLS = 30 * 1000L;
    private Context mAppContext;

    public static ServerLogger getInstance() {
        return Holder.INSTANCE;
    }

    private ServerLogger() {
    }

    private static class Holder {
        private static ServerLogger INSTANCE = new ServerLogger();
    }

    public void init(Context appContext) {
        mAppContext = appContext.getApplicationContext();
        HandlerThread ht = new HandlerThread("Report-Server");
        ht.start();
        List<LogCache.OnSendListener> sendListenerList = new ArrayList<>();
        sendListenerList.add(this);
        mCache = new LogCache.Builder(mAppContext.getFilesDir().getAbsolutePath()+"/slog/server",
                ht,sendListenerList).enableLog(true).lockFileLenght(FILE_LENGTH)
                .scanIntervalMillis(SCAN_MILLS).build();
        mCache.startIntervalScan();
    }

    private LogCache mCache;

    public  void onEvent(String event,Map<String,String> contentMap) {
        LogUtils.trackerLog(TAG,"onEvent is called :  event = " + event);
        if (!isInited()){
            return;
        }
        if (contentMap == null){
            contentMap = new HashMap<>();
        }
        // Adds the current epoch milliseconds under "at" in the caller's map, overwriting any
        // value already there.
        contentMap.put("at",String.valueOf(System.currentTimeMillis()));
        final SLogEntity sLogEntity = new SLogEntity();
        sLogEntity.eventName = event;
        sLogEntity.eventContent = contentMap;
        mCache.cache(sLogEntity.toString());
    }

    @Override
    public List<String> onSend(List<String> toSendList) {
        LogUtils.trackerLog(TAG,"on Send is called : " + "toSendList.size = " + toSendList
                + "on Thread : " + Thread.currentThread());
        if (!isInited()){
            return toSendList;
        }
        // Without a connection the batch is returned as is, and no request is attempted.
        final boolean netConnected = NetworkUtils.checkNetworkState(mAppContext);
        if (!netConnected){
            return toSendList;
        }
        try {
            // execute() runs the Retrofit call synchronously on the calling thread, so this blocks
            // until the response or an error arrives.
            Response<ResponseEntity> entityResponse = CommonApi.get()
                    .report(new ServerLogEntity(toSendList)).execute();
            // Delivery counts as successful only when a body exists and its result equals 1; any
            // other outcome returns the batch.
            if (entityResponse == null || entityResponse.body() == null
                    || entityResponse.body().getResult() != 1){
                LogUtils.trackerLog(TAG,"onSend is called :  send error : http error");
                return toSendList;
            }
            LogUtils.trackerLog(TAG,"onSend is called :  send success !");
            // returning null tells the cache that everything was sent
            toSendList = null;
        } catch (Throwable throwable) {
            // Any Throwable, including network and parsing errors, falls through to return the
            // original, unmodified list.
            LogUtils.d(TAG,"onSend is called :  throw throwable");
            throwable.printStackTrace();
        }
        return toSendList;
    }


    public boolean isInited() {
        return mAppContext != null;
    }
}
