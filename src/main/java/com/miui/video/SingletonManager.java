/*
 * Keeps one instance per AppSingleton subclass, created on first request by reflection and
 * initialised with the application context from the internal SingletonManager. getSingleton is
 * synchronized, so concurrent first calls for a class create only one instance.
 */
package com.miui.video;

import com.miui.video.model.AppSingleton;

import java.util.HashMap;

@Deprecated
public class SingletonManager {
    private static SingletonManager mThis = new SingletonManager();

    private static HashMap<Class<?>, AppSingleton> mSingletonList = new HashMap<Class<?>, AppSingleton>();

    @Deprecated
    public static SingletonManager getInstance() {
        return mThis;
    }

    @Deprecated
    public synchronized <T extends AppSingleton> T getSingleton(Class<T> clazz) {
        if (mSingletonList.containsKey(clazz)) {
            return (T) mSingletonList.get(clazz);
        }
        T as = null;
        try {
            as = clazz.newInstance();
            as.init(com.miui.video.common.internal.SingletonManager.getAppContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If construction or init throws, the stack trace is printed and null is stored under the
        // class, so later calls return null from the cache without trying again.
        mSingletonList.put(clazz, as);
        return as;
    }
}
