/*
 * Wraps one MiSound instance made by reflection and forwards the setters and getters to public
 * methods of the same name, looking each method up by its exact parameter types on every call; the
 * movie and music values are read from its public static fields. Any reflection failure becomes an
 * unchecked IllegalStateException naming the member.
 */
package com.miui.video.corelocalvideo.audioeffcet;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reaches the device's MiSound effect (android.media.audiofx.MiSound) by reflection, since the
 * SDK does not hold it. The constructor throws where the device has no such effect.
 */
public class MiSoundWrapper {
    private static final String MISOUND_CLASS_NAME = "android.media.audiofx.MiSound";

    private final Object mMiSound;

    public MiSoundWrapper(int priority, int audioSession) throws Exception {
        mMiSound = Class.forName(MISOUND_CLASS_NAME).getConstructor(int.class, int.class)
                .newInstance(priority, audioSession);
    }

    /**
     * A failure inside the target method arrives wrapped in InvocationTargetException and is
     * rethrown the same way as a missing method.
     */
    private Object call(String name, Class<?>[] types, Object... args) {
        try {
            Method method = mMiSound.getClass().getMethod(name, types);
            return method.invoke(mMiSound, args);
        } catch (Exception e) {
            throw new IllegalStateException("MiSound." + name, e);
        }
    }

    private int intField(String name) {
        try {
            Field field = mMiSound.getClass().getField(name);
            // A null receiver works only for a static field; an instance field makes getInt throw,
            // which ends in IllegalStateException.
            return field.getInt(null);
        } catch (Exception e) {
            throw new IllegalStateException("MiSound." + name, e);
        }
    }

    public void release() {
        call("release", new Class<?>[0]);
    }

    public void setMovie(int enabled) {
        call("setMovie", new Class<?>[]{int.class}, enabled);
    }

    public int getMovie() {
        return (Integer) call("getMovie", new Class<?>[0]);
    }

    public void setHeadsetType(int type) {
        call("setHeadsetType", new Class<?>[]{int.class}, type);
    }

    public int getHeadsetType() {
        return (Integer) call("getHeadsetType", new Class<?>[0]);
    }

    public void setLevel(int band, float level) {
        call("setLevel", new Class<?>[]{int.class, float.class}, band, level);
    }

    public void setHifiMode(int mode) {
        call("setHifiMode", new Class<?>[]{int.class}, mode);
    }

    public void setMode(int mode) {
        call("setMode", new Class<?>[]{int.class}, mode);
    }

    public int getMovieFieldValue() {
        return intField("MOVIE");
    }

    public int getMusicFieldValue() {
        return intField("MUSIC");
    }

    /**
     * True when the effect declares a constant of that name.
     */
    public boolean isSupportType(String type) {
        try {
            // Only whether a public field of that name exists, inherited ones included, is
            // checked; its value is not read.
            mMiSound.getClass().getField(type);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
