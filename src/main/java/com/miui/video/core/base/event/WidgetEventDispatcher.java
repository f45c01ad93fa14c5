/*
 * Turns statistics callbacks into view, click and video events and logs them on one background
 * thread. init must run before anything else: it registers one logger per host key and starts the
 * queue that dispatch uses. The listener from asStatisticsHandler wraps each callback in an event
 * and posts it. The worker thread then passes each addition link to the logger registered under
 * the link's host, and some loggers also get every click or view with a null link. quit clears the
 * loggers and stops the thread.
 */
package com.miui.video.core.base.event;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.internal.SingletonClass;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.model.MediaData;
import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.statistics.IStatisticsListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WidgetEventDispatcher implements SingletonClass {
    private static final String TAG = "WidgetEventDispatcher";
    private Context mContext;
    private EventQueue mEventQueue;
    /**
     * Keyed by each logger's AUTHORITY. Lookups are exact string matches, so a host that differs
     * only in case reaches no logger.
     */
    private Map<String, EventLogger> mHandlers = new HashMap<>();
    private static final boolean DEBUG = false;

    @Override
    public void init(Context app) {
        mContext = app;
        initDefaultHandler();
        mEventQueue = new EventQueue();
    }

    /**
     * Only posts the event; logging happens later on the worker thread, in post order.
     */
    public void dispatch(WidgetEvent what) {
        mEventQueue.dispatch(what);
    }

    private IStatisticsListener mEventListener = new IStatisticsListener() {

        @Override
        public void onViewStatistics(BaseEntity itemData, List<String> addition) {
            // A row with no single show entity reports each of its first showSize cards as its own
            // view; otherwise only the show entity is reported.
            if (itemData instanceof FeedRowEntity) {
                FeedRowEntity fr = (FeedRowEntity) itemData;
                TinyCardEntity tmp = fr.getShowEntity();
                if (tmp == null) {
                    for (int i = 0; i < fr.showSize(); i++) {
                        TinyCardEntity tce = fr.get(i);
                        // Copying the row's show percent lets isShowing judge each card by the
                        // row's visibility, against the threshold of 70.
                        tce.setShowPercent(itemData.getShowPercent());
                        dispatch(new WidgetViewEvent(tce, LinkEntity.convert(tce.getTargetAddition())));
                    }
                } else {
                    tmp.setShowPercent(itemData.getShowPercent());
                    dispatch(new WidgetViewEvent(tmp, LinkEntity.convert(tmp.getTargetAddition())));
                }
            }else if (itemData instanceof MediaData.Episode) {
                // Episodes carry their own addition strings, so the passed list is ignored for
                // them.
                dispatch(new WidgetViewEvent(itemData, LinkEntity.convert(((MediaData.Episode) itemData).targetAddition)));
            }  else {
                dispatch(new WidgetViewEvent(itemData, LinkEntity.convert(addition)));
            }

        }

        @Override
        public void onClickStatistics(Object data1, List<String> data2) {
            // Clicks whose first argument is not a link are logged and dropped rather than
            // dispatched.
            if (!(data1 instanceof LinkEntity)) {
                LogUtils.trackerLog(TAG, "Incorrect first parameter: " + data1);
                return;
            }

            if (data2 != null && !(data2 instanceof List)) {
                LogUtils.trackerLog(TAG, "Incorrect second parameter: " + data2);
                return;
            }

            dispatch(new WidgetClickEvent((LinkEntity)data1, LinkEntity.convert(data2)));
        }

        @Override
        public void onVideoStatistics(List<String> additions) {
            dispatch(new WidgetVideoEvent(LinkEntity.convert(additions)));
        }
    };

    public IStatisticsListener asStatisticsHandler() {
        return mEventListener;
    }

    /**
     * HandlerThread.quit stops the looper without delivering queued messages, so pending events
     * are dropped.
     */
    public void quit() {
        mHandlers.clear();

        if (mEventQueue != null) {
            mEventQueue.quit();
        }
    }

    /**
     * Every key registered here is the logger's own AUTHORITY, which is what addition hosts must
     * match.
     */
    private void initDefaultHandler() {
        registerHandler(AdLogger.AUTHORITY, new AdLogger(mContext));
        registerHandler(SolvoVanLogger.AUTHORITY, new SolvoVanLogger(mContext));
        registerHandler(O2OLogger.AUTHORITY, new O2OLogger(mContext));
        registerHandler(MiDevLogger.AUTHORITY, new MiDevLogger(mContext));
        registerHandler(O2OPollingLogger.AUTHORITY, new O2OPollingLogger(mContext));
        registerHandler(MiCloudLogger.AUTHORITY, new MiCloudLogger(mContext, getAppVersion()));
    }

    /**
     * Returns an empty string when the package lookup fails, and MiCloudLogger receives that
     * value.
     */
    private String getAppVersion() {
        String versionName = "";
        try {
            versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    void registerHandler(String host, EventLogger handler) {
        mHandlers.put(host, handler);
    }

    /**
     * The cast in each branch relies on getType matching the event's class.
     */
    private void handleEvent(WidgetEvent what) {
        if (what == null)
            return;

        if (what.getType() == WidgetEvent.Type.CLICK) {
            logClickEvent((WidgetClickEvent) what);
        } else if (what.getType() == WidgetEvent.Type.VIEW) {
            logViewEvent((WidgetViewEvent) what);
        } else if (what.getType() == WidgetEvent.Type.VIDEO) {
            logVideoEvent((WidgetVideoEvent) what);
        }
    }

    private void logClickEvent(WidgetClickEvent event) {
        List<LinkEntity> logLinks = event.getAdditions();
        // Each addition goes to the logger registered for its host, and empty or unknown hosts are
        // skipped, as are the two loggers called below for every click. Each handler's exception
        // is caught, so one failing logger does not stop the rest.
        for (LinkEntity le : logLinks) {
            String authority = le.getHost();
            if (TextUtils.isEmpty(authority) || !mHandlers.containsKey(authority)
                    || MiDevLogger.AUTHORITY.equals(authority) || SolvoVanLogger.AUTHORITY.equals(authority)) {
                continue;
            }
            EventLogger handler = mHandlers.get(authority);
            if (handler != null) {
                try {
                    handler.logClick(event, le);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // These two loggers see each click once, with a null link, whatever the additions hold.
        // SolvoVanLogger accepts a null link as reportable.
        mHandlers.get(MiDevLogger.AUTHORITY).logClick(event, null);
        mHandlers.get(SolvoVanLogger.AUTHORITY).logClick(event, null);
    }

    private void logViewEvent(WidgetViewEvent event) {
        List<LinkEntity> logLinks = event.getAdditions();
        // Unlike clicks, MiDev and LogSolvovan additions are not skipped here. A view with a
        // MiDev-host addition therefore reaches MiDevLogger twice: once in this loop and once in
        // the call below.
        for (LinkEntity le : logLinks) {
            String authority = le.getHost();
            if (TextUtils.isEmpty(authority) || !mHandlers.containsKey(authority)) {
                continue;
            }
            EventLogger handler = mHandlers.get(authority);
            if (handler != null) {
                try {
                    handler.logView(event, le);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Only the uievent logger always sees a view. SolvoVanLogger gets a view only through a
        // LogSolvovan addition.
        mHandlers.get(MiDevLogger.AUTHORITY).logView(event, null);
    }

    /**
     * Video events go only to loggers named by their additions; no logger is called
     * unconditionally.
     */
    private void logVideoEvent(WidgetVideoEvent event) {
        List<LinkEntity> logLinks = event.getAdditions();
        for (LinkEntity le : logLinks) {
            String authority = le.getHost();
            if (TextUtils.isEmpty(authority) || !mHandlers.containsKey(authority)) {
                continue;
            }
            EventLogger handler = mHandlers.get(authority);
            if (handler != null) {
                try {
                    handler.logVideo(event, le);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Runs all event handling on one HandlerThread, so loggers handle one event at a time, in the
     * order dispatch posted them.
     */
    private class EventQueue {

        HandlerThread mThread = new HandlerThread("UIEventDispatcher-video", 1);
        Handler mWorkHandler;

        EventQueue() {
            mThread.start();

            mWorkHandler = new Handler(mThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    EventQueue.this.handleMessage(msg);
                }
            };
        }

        /**
         * Catching here keeps one bad event from ending the worker thread and the events queued
         * behind it.
         */
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null)
                    handleEvent((WidgetEvent) msg.obj);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public void dispatch(WidgetEvent what) {
            // The event rides in obj; the what code 0 is not read by handleMessage.
            mWorkHandler.sendMessage(Message.obtain(mWorkHandler, 0, what));
        }

        public void quit() {
            mThread.quit();
        }
    }
}
