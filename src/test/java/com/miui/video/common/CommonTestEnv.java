package com.miui.video.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;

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
import com.miui.video.framework.task.AsyncTaskUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Each test runs on a fresh start of the application the manifest names. Robolectric keeps class
 * statics from one test to the next, so the process-wide singletons that still hold an earlier
 * test's application or database are dropped, and the common layer is set up again the way the
 * application does it (IDTApplication.initBase: SingletonManager, FrameworkConfig, then AppConfig).
 */
public final class CommonTestEnv {

    private CommonTestEnv() {
    }

    public static Context start() {
        Context app = RuntimeEnvironment.getApplication();
        awaitBackgroundTasks();
        // a device always has an Android id; Robolectric's has none
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a1b9d8e7f60");
        setStatic(DataBaseHelper.class, "mInstance", null);
        setStatic(DataBaseORM.class, "mInstance", null);
        setStatic(MinusOneDBManager.class, "mInstance", null);
        setStatic(PlayHistoryManager.class, "mInstance", null);
        setStatic(VideoDataORM.class, "sIsMemoryCacheLoaded", false);
        ((Map<?, ?>) getStatic(VideoDataORM.class, "sMemoryCache")).clear();
        SingletonManager.init(app);
        FrameworkConfig.getInstance().initBase(app, 0, "video", false, "", false);
        SingletonManager.get(AppConfig.class);
        restartAccount();
        return app;
    }

    /**
     * A connected Wi-Fi network, as a device reports it (Robolectric's default one has no type name).
     */
    public static void online(Context app) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /**
     * A fresh account manager on this test's application, as at process start (start() does this).
     */
    public static void restartAccount() {
        try {
            Constructor<UserManager> constructor = UserManager.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            setStatic(Class.forName(UserManager.class.getName() + "$Holder"), "INSTANCE", constructor.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits (up to 5 s) until the app's background pools are idle: the data copy that
     * TencentMiApplication starts on the IO pool, or the server relogin that UserManager.logout()
     * starts. Left running, they end inside the next test and rebuild the singletons on a stale
     * application or overwrite its session.
     */
    private static void awaitBackgroundTasks() {
        ThreadPoolExecutor[] pools = {(ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR,
                (ThreadPoolExecutor) getStatic(AsyncTaskUtils.class, "IO_EXECUTOR"),
                (ThreadPoolExecutor) getStatic(AsyncTaskUtils.class, "NETWORK_EXECUTOR")};
        long end = System.currentTimeMillis() + 5000;
        for (ThreadPoolExecutor pool : pools) {
            while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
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
