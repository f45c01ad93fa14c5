package com.miui.video.common;

import android.content.Context;

import com.miui.video.common.account.UserManager;
import com.miui.video.common.data.DataBaseHelper;
import com.miui.video.common.data.DataBaseORM;
import com.miui.video.common.data.MinusOneDBManager;
import com.miui.video.common.data.VideoDataORM;
import com.miui.video.common.internal.AppConfig;
import com.miui.video.common.internal.SingletonManager;
import com.miui.video.common.manager.PlayHistoryManager;
import com.miui.video.common.net.CommonApi;
import com.miui.video.common.net.NetConfig;
import com.miui.video.framework.FrameworkConfig;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Starts the common layer for a test the way the application does (IDTApplication.initBase:
 * SingletonManager, FrameworkConfig, then AppConfig), on the test's fresh application. Robolectric
 * keeps class statics between tests, so the process-wide singletons that hold the previous
 * application's context or database are dropped first.
 */
public final class CommonTestEnv {

    private CommonTestEnv() {
    }

    public static Context start() {
        Context app = RuntimeEnvironment.getApplication();
        setStatic(DataBaseHelper.class, "mInstance", null);
        setStatic(DataBaseORM.class, "mInstance", null);
        setStatic(MinusOneDBManager.class, "mInstance", null);
        setStatic(PlayHistoryManager.class, "mInstance", null);
        setStatic(VideoDataORM.class, "sIsMemoryCacheLoaded", false);
        ((Map<?, ?>) getStatic(VideoDataORM.class, "sMemoryCache")).clear();
        SingletonManager.init(app);
        FrameworkConfig.getInstance().initBase(app, 0, "video", false, "", false);
        SingletonManager.get(AppConfig.class);
        return app;
    }

    /**
     * A fresh account manager on this test's application, as at process start.
     */
    public static void restartAccount() throws Exception {
        Constructor<UserManager> constructor = UserManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        setStatic(Class.forName(UserManager.class.getName() + "$Holder"), "INSTANCE", constructor.newInstance());
    }

    /**
     * Points the app at a server the way the "server_url" setting does when NetConfig loads.
     */
    public static void useServer(Context app, String url) throws Exception {
        VideoDataORM.addSettingSync(app, "server_url", url);
        Method apply = NetConfig.class.getDeclaredMethod("applyServerUrl", String.class);
        apply.setAccessible(true);
        apply.invoke(null, VideoDataORM.getSettingStringValue(app, "server_url", ""));
        setStatic(CommonApi.class, "sNetInterface", null);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            field(type, name).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object getStatic(Class<?> type, String name) {
        try {
            return field(type, name).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
