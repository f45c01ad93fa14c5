package com.galdevik.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.common.data.VideoDataORM;
import com.miui.video.common.net.NetConfig;
import com.miui.video.core.net.CoreApi;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app-shell tests share: the stand-in server the app is pointed at, waiting for
 * background work, and reading the texts a view shows.
 */
public final class AppShellTests {
    private static StandInServer sServer;


    private AppShellTests() {
    }

    /**
     * Gives the device a connected Wi-Fi network with its type name (Robolectric's default active
     * network has none, and the app reads it).
     */
    public static void connectWifi() {
        Context context = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
    }

    /** Starts the stand-in server (once) and points the app's server settings at it. */
    public static StandInServer pointAppAtStandInServer() throws Exception {
        File data = new File("stubs/standin/data");
        if (sServer == null) {
            sServer = StandInServer.start(data);
        }
        Properties settings = new Properties();
        try (FileInputStream in = new FileInputStream(new File(data, "settings.properties"))) {
            settings.load(in);
        }
        connectWifi();
        Context context = RuntimeEnvironment.getApplication();
        // a device has an id; Robolectric's has none
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        for (String name : settings.stringPropertyNames()) {
            VideoDataORM.addSettingSync(context, name, sServer.urlFor(settings.getProperty(name)));
        }
        // NetConfig reads server_url once per process: apply it even if an earlier test loaded it
        com.miui.video.common.CommonTestEnv.useServer(context, VideoDataORM.getSettingStringValue(context, "server_url", ""));
        // The core API is built once per process from the setting (an earlier test may have built
        // it for another server); build it anew as CoreApi.get() does, handing results to the
        // main thread as Retrofit does on a device.
        Handler main = new Handler(Looper.getMainLooper());
        ReflectionHelpers.setStaticField(CoreApi.class, "sApi",
                NetConfig.getRetrofitBuilder().callbackExecutor(main::post).build().create(CoreApi.Api.class));
        return sServer;
    }

    /** Runs the main looper while background threads (network, database) post their results. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        shadowOf(getMainLooper()).idle();
    }

    /** The texts of all shown TextViews under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
