/*
 * Caches one instance per SingletonClass type, created on the first get through the no-argument
 * constructor and initialized with the application context stored by init. init must run before
 * the first get, because instances created earlier receive a null context. Calling init again, or
 * clean, drops the cached instances, so later gets create new ones.
 */
package com.miui.video.common.internal;

import android.content.Context;

import java.util.HashMap;

public class SingletonManager {

    private static Context mContext;
    private static HashMap<Class<?>,SingletonClass> mSingletonList = new HashMap<>();

    public static void init(Context context){
        mContext = context.getApplicationContext();
        mSingletonList = new HashMap<>();
    }

    private SingletonManager(Context context){
        mSingletonList = new HashMap<>();
        mContext = context;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends  SingletonClass> T get(Class<T> _class){
        SingletonClass ret = null;
        if(mSingletonList.containsKey(_class)){
            ret = mSingletonList.get(_class);
        }else {
            try {
                ret =  _class.newInstance();
                ret.init(mContext);
            }catch (Exception e){
                e.printStackTrace();
            }
            // The entry is stored even when creation or init throws, so a failed type returns
            // null, or a partly initialized instance, on every later call until clean.
            mSingletonList.put(_class,ret);
        }
        return (T) ret;
    }

    public static synchronized void clean() {
        mSingletonList.clear();
    }

    public static Context getAppContext(){
        return mContext;
    }
    
}
