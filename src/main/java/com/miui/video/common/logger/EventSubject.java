/*
 * Delivers events to registered observers on one background HandlerThread. init must run before
 * any other call, because it creates both the observer list and the thread. onAction then posts
 * each entity as a message, and the handler passes each one to every observer in turn, in posting
 * order. quit clears the observers and stops the looper.
 */
package com.miui.video.common.logger;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.miui.video.common.internal.SingletonClass;
import com.miui.video.framework.log.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventSubject implements SingletonClass {
    private static final String TAG = "EventSubject";
    private List<EventObserver> mObservers;

    private HandlerThread mThread;
    private Handler mWorkHandler;

    @Override
    public void init(Context context) {
        // A copy-on-write list lets observers register or unregister from other threads while the
        // worker thread iterates the list.
        mObservers = new CopyOnWriteArrayList<EventObserver>();
        initWorkThread();
    }

    private void initWorkThread() {
         /*
        initialize work thread.
         */
        mThread = new HandlerThread("EventQueue-video",
                1);
        mThread.start();
        mWorkHandler = new Handler(mThread.getLooper()){
            @Override
            public void handleMessage(final Message msg) {
                notifyObservers((EventEntity) msg.obj);
            }
        };
    }

    public void registered(EventObserver eventObserver){
        // The contains check stops an observer from being added twice, so each observer gets one
        // call per event.
        if(!mObservers.contains(eventObserver)){
           mObservers.add(eventObserver);
        }
    }

    public void unregistered(EventObserver eventObserver){
        mObservers.remove(eventObserver);
    }

    private void notifyObservers(EventEntity eventEntity){
        LogUtils.d(TAG, "onAction:"+eventEntity);
        for (EventObserver observer : mObservers){
            observer.onEventAction(eventEntity);
        }
    }

    public void onAction(EventEntity eventEntity){
        // Returns at once. The observers run later on the worker thread, not on the caller's
        // thread.
        mWorkHandler.sendMessage(Message.obtain(mWorkHandler,0,eventEntity));
    }

    public void quit(){
        mObservers.clear();
        mThread.quit();
    }
}
