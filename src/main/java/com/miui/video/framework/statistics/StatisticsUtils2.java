/*
 * Asynchronous statistics dispatcher: callers build a StatisticsEntity and report it as a view,
 * click or event; until startStatistics is called reports are queued, after which each is stamped
 * with time and current page data and posted to a background HandlerThread. On that thread the
 * registered parsers (IStatisticsListener) turn the entity into a list of concrete entities, and
 * each of those is delivered to the registered StatisticsClient objects whose type flags match.
 * Clients are keyed by their host string, so a link's host selects a client for host-specific
 * delivery.
 */
package com.miui.video.framework.statistics;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.miui.video.common.model.LinkEntity;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.page.PageUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class StatisticsUtils2 {

    private static final String TAG = "StatisticsUtils2";

    public interface IStatisticsConstant {
        String _TIME = "time";
        String _ABID = "abid";
        String _DEIVICEMODEL = "deivicemodel";
        String _APPVERSIONCODE = "appversioncode";
        String _MIUIVERSION = "miuiversion";
        String _DEVICETYPE = "devicetype";
        String _CLIENTIP = "clientip";
        String _DEVEICID = "deveicid";
        String _ANDROID = "android";
        String _REF = "ref";
    }

    /**
     * Parsers are tried in registration order; the first that returns a non-empty list wins for a
     * given report.
     */
    public interface IStatisticsListener {
        List<StatisticsEntity> parseViewStatisticsEntity(StatisticsEntity entity);

        List<StatisticsEntity> parseClickStatisticsEntity(StatisticsEntity entity);

        List<StatisticsEntity> parseEventStatisticsEntity(StatisticsEntity entity);
    }

    protected static volatile StatisticsUtils2 mInstance;
    /**
     * Static and starts false, so every non-null report made before startStatistics goes into
     * mCacheEntityQueue.
     */
    private static boolean isStatistics = false;

    private Handler mHandler;
    private HandlerThread mHandlerThread;
    /**
     * Copy-on-write, so the handler thread iterates a snapshot while other threads add listeners.
     */
    private List<IStatisticsListener> mListenerList = new CopyOnWriteArrayList<IStatisticsListener>();
    private LinkedBlockingQueue<StatisticsEntity> mCacheEntityQueue;
    /**
     * Wrapped with Collections.synchronizedMap; iterating it requires holding the map's own lock,
     * which runStatistics does.
     */
    private Map<String, StatisticsClient> mClientMap;

    StatisticsUtils2() {
        if (mCacheEntityQueue == null) {
            mCacheEntityQueue = new LinkedBlockingQueue<>();
        }
        if (mClientMap == null) {
            mClientMap = Collections.synchronizedMap(new HashMap<String, StatisticsClient>());
        }
        // All parsing and client callbacks run on this one background thread, in the order reports
        // were posted.
        mHandlerThread = new HandlerThread(TAG,
                android.os.Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof StatisticsEntity) {
                    // msg.what carries the entity's type as set by the report methods: TYPE_VIEW,
                    // TYPE_CLICK or TYPE_EVENT.
                    int type = msg.what;
                    StatisticsEntity statisticsEntity = (StatisticsEntity) msg.obj;
                    List<StatisticsEntity> list = null;
                    for (IStatisticsListener l : mListenerList) {
                        if (StatisticsClient.TYPE_VIEW == type) {
                            list = l.parseViewStatisticsEntity(statisticsEntity);
                        } else if (StatisticsClient.TYPE_CLICK == type) {
                            list = l.parseClickStatisticsEntity(statisticsEntity);
                        } else if (StatisticsClient.TYPE_EVENT == type) {
                            list = l.parseEventStatisticsEntity(statisticsEntity);
                        }
                        // Stops at the first parser with a non-empty result; if none has one, the
                        // report is dropped just below.
                        if (!EntityUtils.isEmpty(list)) {
                            break;
                        }
                    }
                    if (EntityUtils.isEmpty(list)) {
                        return;
                    }
                    // One parsed entity can fan out three ways: its main link goes to every
                    // client, each extra link goes only to the client registered for that link's
                    // host, and a non-empty event key triggers another pass over all clients with
                    // a null link.
                    for (StatisticsEntity e : list) {
                        if (e.getLink() != null) {
                            runStatistics(type, e, e.getLink());
                        }
                        if (e.getLinkList() != null) {
                            for (LinkEntity en : e.getLinkList()) {
                                runHostStatistics(type, e, en);
                            }
                        }
                        if (!TxtUtils.isEmpty(e.getEventKey())) {
                            runStatistics(type, e, null);
                        }
                    }
                }
            }

            // The client type is ANDed with the report type and must equal exactly one kind to
            // match, e.g. a client of type 3 (view|click) gets a view report because 3 & 1 = 1,
            // while a client of type 8 gets nothing since 8 & 1 = 0.
            private void runStatistics(int type, StatisticsEntity e, LinkEntity l) {
                Set<Map.Entry<String, StatisticsClient>> set = mClientMap.entrySet();
                if (set != null) {
                    // Holding the map's lock keeps register or unregister calls from changing the
                    // map mid-iteration, and also blocks them while client callbacks run.
                    synchronized (mClientMap) {
                        Iterator<Map.Entry<String, StatisticsClient>> it = set.iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, StatisticsClient> en = it.next();
                            StatisticsClient sc = en.getValue();
                            if (sc != null) {
                                switch (sc.getType() & type) {
                                    case StatisticsClient.TYPE_VIEW:
                                        if (sc.onViewStatistics(e, l)) {
                                            LogUtils.trackerLog(TAG, "runStatistics onViewStatistics=" + l);
                                        }
                                        break;
                                    case StatisticsClient.TYPE_CLICK:
                                        if (sc.onClickStatistics(e, l)) {
                                            LogUtils.trackerLog(TAG, "runStatistics onClickStatistics=" + l);
                                        }
                                        break;
                                    case StatisticsClient.TYPE_EVENT:
                                        if (sc.onEventStatistics(e, l)) {
                                            LogUtils.trackerLog(TAG, "runStatistics onEventStatistics=" + l);
                                        }
                                        break;
                                }
                            }
                        }
                    }
                }
            }

            // Only the client whose getStatisticsHost equals the link's host is called, and only
            // if its type also includes TYPE_HOST, e.g. type 9 (view|host) receives view reports
            // here.
            private void runHostStatistics(int type, StatisticsEntity e, LinkEntity en) {
                if (en != null) {
                    StatisticsClient sc = mClientMap.get(en.getHost());
                    if (sc != null && (sc.getType() & StatisticsClient.TYPE_HOST) == StatisticsClient.TYPE_HOST) {
                        switch (sc.getType() & type) {
                            case StatisticsClient.TYPE_VIEW:
                                if (sc.onViewStatistics(e, en)) {
                                    LogUtils.trackerLog(TAG, "runHostStatistics onViewStatistics=" + en);
                                }
                                break;
                            case StatisticsClient.TYPE_CLICK:
                                if (sc.onClickStatistics(e, en)) {
                                    LogUtils.trackerLog(TAG, "runHostStatistics onClickStatistics=" + en);
                                }
                                break;
                            case StatisticsClient.TYPE_EVENT:
                                if (sc.onEventStatistics(e, en)) {
                                    LogUtils.trackerLog(TAG, "runHostStatistics onEventStatistics=" + en);
                                }
                                break;
                        }
                    }
                }
            }

        };

    }

    public static StatisticsUtils2 getInstance() {
        if (mInstance == null) {
            synchronized (StatisticsUtils2.class) {
                if (mInstance == null) {
                    mInstance = new StatisticsUtils2();
                }
            }
        }
        return mInstance;
    }

    /**
     * Synchronized like the check in reportStatistics, so no report can be queued after the flag
     * flips but before the queue is drained; flushed entries are posted in their original order.
     */
    public synchronized void startStatistics() {
        isStatistics = true;
        while (!mCacheEntityQueue.isEmpty()) {
            StatisticsEntity entity = mCacheEntityQueue.poll();
            // cached entities keep the type they were reported with
            reportStatistics(entity);
        }
    }

    /**
     * Returns this for chaining; a listener added twice is consulted twice.
     */
    public StatisticsUtils2 addListener(IStatisticsListener l) {
        if (mListenerList == null) {
            mListenerList = new ArrayList<StatisticsUtils2.IStatisticsListener>();
        }
        mListenerList.add(l);
        return this;
    }

    /**
     * A client with the same host as an earlier one replaces it; a null client returns null
     * instead of this.
     */
    public StatisticsUtils2 registerClient(StatisticsClient statisticsClient) {
        if (statisticsClient == null) {
            return null;
        }
        mClientMap.put(statisticsClient.getStatisticsHost(), statisticsClient);
        return this;
    }

    /**
     * Removes whatever client is registered under this client's host, even if it is a different
     * instance.
     */
    public StatisticsUtils2 unregisterClient(StatisticsClient statisticsClient) {
        mClientMap.remove(statisticsClient.getStatisticsHost());
        return this;
    }

    public void clearClient() {
        mClientMap.clear();
    }

    /**
     * setType changes the caller's entity itself, and that same object is queued or posted, so
     * changing it afterwards changes what the handler thread sees.
     */
    public boolean reportViewStatistics(StatisticsEntity entity) {
        return reportStatistics(entity.setType(StatisticsClient.TYPE_VIEW));
    }

    public boolean reportClickStatistics(StatisticsEntity entity) {
        return reportStatistics(entity.setType(StatisticsClient.TYPE_CLICK));
    }

    public boolean reportEventStatistics(StatisticsEntity entity) {
        LogUtils.trackerLog(TAG, "reportEventStatistics " + entity.getEventKey() + " --- " + entity.getParams());
        return reportStatistics(entity.setType(StatisticsClient.TYPE_EVENT));
    }

    /**
     * Return false for a null wrapper or entity; otherwise behave like the StatisticsEntity
     * overloads.
     */
    public boolean reportViewStatistics(BaseStatistics statistics) {
        if (statistics == null || statistics.getEntity() == null) {
            return false;
        }
        return reportStatistics(statistics.getEntity().setType(StatisticsClient.TYPE_VIEW));
    }

    public boolean reportClickStatistics(BaseStatistics statistics) {
        if (statistics == null || statistics.getEntity() == null) {
            return false;
        }
        return reportStatistics(statistics.getEntity().setType(StatisticsClient.TYPE_CLICK));
    }

    public boolean reportEventStatistics(BaseStatistics statistics) {
        if (statistics == null || statistics.getEntity() == null) {
            return false;
        }
        LogUtils.trackerLog(TAG, "reportEventStatistics " + statistics.getEntity().getEventKey() + " --- " + statistics.getEntity().getParams());
        return reportStatistics(statistics.getEntity().setType(StatisticsClient.TYPE_EVENT));
    }

    /**
     * Returns false both for null and when the report is only cached; true means posted, not that
     * any client accepted it.
     */
    private boolean reportStatistics(StatisticsEntity entity) {
        if (entity == null) {
            return false;
        }
        synchronized (this) {
            if (!isStatistics) {
                mCacheEntityQueue.add(entity);
                return false;
            }
        }

        // These fields are added when the report is posted, so a cached report gets the time and
        // page current at startStatistics, not at the original call.
        entity.append("at", System.currentTimeMillis() + "");

        entity.append("from_ref", PageUtils.getInstance().getCurrentAppRef());
        entity.append("from_page", PageUtils.getInstance().getCurrentAppPage());

        // Message.obtain reuses pooled messages.
        Message m = Message.obtain();
        m.what = entity.getType();
        m.obj = entity;
        mHandler.sendMessage(m);
        return true;
    }

}
