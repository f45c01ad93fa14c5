/*
 * Lazily creates and hands out one shared ConfigEntity.
 */
package com.miui.video.corelocalvideo.config;

public class ConfigUtils {

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully built entity
     * published by another thread.
     */
    private volatile static ConfigEntity mInstance;

    public static ConfigEntity getInstance() {
        if(mInstance == null) {
            synchronized (ConfigUtils.class){
                if(mInstance == null) {
                    mInstance = getConfigEntity();
                }
            }
        }
        return mInstance;
    }

    private static  ConfigEntity getConfigEntity() {
        ConfigEntity entity = new ConfigEntity();
        return entity;
    }

    /**
     * Only creates the instance if none exists yet; it writes nothing anywhere.
     */
    public static void commitConfigEntity() {
        if( mInstance == null ) {
            getInstance();
        }
    }
}
