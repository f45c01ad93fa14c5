/* Stand-in for part of the system ad service client (not served by any registry; the service itself is not installed here): just the members the tree calls. */
package com.miui.systemAdSolution.remoteMethodInvoker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Binds the service an intent names, turns its binder into S (through S.Stub.asInterface, or its parent
 * interface's), calls innerInvoke with it and unbinds. invoke waits for the answer (null when the service
 * cannot be bound); invokeAsync does the same on a background thread.
 */
public abstract class RemoteMethodInvoker<T, S> {
    private static final String TAG = "RemoteMethodInvoker";
    private static final long BIND_TIMEOUT_SECONDS = 10;
    private static final Executor ASYNC = Executors.newCachedThreadPool();
    private final Context mContext;
    private final Class<S> mServiceClass;

    public RemoteMethodInvoker(Context context, Class<S> serviceClass) {
        mContext = context;
        mServiceClass = serviceClass;
    }

    public abstract T innerInvoke(S service);

    public void invokeAsync(final Intent intent) {
        ASYNC.execute(new Runnable() {
            @Override
            public void run() {
                invoke(intent);
            }
        });
    }

    public T invoke(Intent intent) {
        final IBinder[] bound = new IBinder[1];
        final CountDownLatch connected = new CountDownLatch(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound[0] = service;
                connected.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        try {
            if (!mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                return null;
            }
            try {
                if (!connected.await(BIND_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                    return null;
                }
                S service = asInterface(bound[0]);
                return service == null ? null : innerInvoke(service);
            } finally {
                mContext.unbindService(connection);
            }
        } catch (Exception e) {
            Log.e(TAG, "invoke " + intent, e);
            return null;
        }
    }

    private S asInterface(IBinder binder) throws Exception {
        for (Class<?> type = mServiceClass; type != null; type = type.getInterfaces().length > 0 ? type.getInterfaces()[0] : null) {
            try {
                Method method = Class.forName(type.getName() + "$Stub").getMethod("asInterface", IBinder.class);
                Object service = method.invoke(null, binder);
                return mServiceClass.isInstance(service) ? mServiceClass.cast(service) : null;
            } catch (ClassNotFoundException e) {
                // no Stub of its own: try the interface it extends
            }
        }
        return null;
    }
}
