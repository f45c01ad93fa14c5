package com.tencent.qqlivexiaomi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import standin.subtitles.SubtitleXmlRpcServer;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.Properties;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The start command: runs the app as its manifest says (the Application, then the launcher activity) under
 * Robolectric, prints the shown view tree and writes target/screenshots/&lt;Activity&gt;.png.
 * Its name matches no Surefire default pattern, so a plain `mvn test` skips it:
 * mvn -q test -Dtest=LaunchApp [-Dactivity=class] [-Dlink=uri] [-Daction=action] [-Dwait=seconds]
 *     [-Dextras=k=v,k:int=v,k:long=v,k:bool=v,k:some.Class=file.json,...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    /** Retrofit hands its answers to the main thread only on an Android VM, which it tells by this name. */
    @BeforeClass
    public static void runAsOnAndroid() {
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Test
    public void launch() throws Exception {
        setUpDevice();
        startStandInServer();
        String activity = System.getProperty("activity", "");
        String link = System.getProperty("link", "");
        Intent intent;
        String action = System.getProperty("action", "");
        if (!activity.isEmpty()) {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), activity);
            if (!link.isEmpty()) intent.setData(Uri.parse(link));
        } else if (!action.isEmpty() || (!link.isEmpty() && !link.startsWith("mv://"))) {
            intent = new Intent(action.isEmpty() ? Intent.ACTION_VIEW : action).setPackage(BuildConfig.APPLICATION_ID);
            if (!link.isEmpty()) intent.setData(Uri.parse(link));
        } else {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(BuildConfig.APPLICATION_ID);
        }
        if (!action.isEmpty()) intent.setAction(action);
        putExtras(intent, System.getProperty("extras", ""));
        if (intent.getComponent() == null) {
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(intent, 0);
            if (found.isEmpty()) throw new AssertionError("no activity in the manifest answers " + intent);
            intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        }
        Activity shown = start(intent);
        if (link.startsWith("mv://")) {
            // an mv:// link goes through the app's own link router, from the launcher screen
            Object router = Class.forName("com.galdevik.utils.BUtils").getMethod("getInstance").invoke(null);
            router.getClass().getMethod("openLink", android.content.Context.class, String.class, List.class,
                    Bundle.class, String.class, int.class).invoke(router, shown, link, null, null, null, 0);
            settle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) next = shadowOf(shown).getNextStartedActivity();
            if (next == null) System.out.println("== the router opened no screen for " + link);
            else shown = start(next);
        }
        print(shown.getWindow().getDecorView(), "");
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("== toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        screenshot(shown);
    }

    /**
     * What a real device has and Robolectric leaves empty: a connected Wi-Fi network, an Android id and media
     * that plays; and the user's yes to each permission the manifest asks for.
     */
    private static void setUpDevice() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e2d3c4b5a6978");
        // a media file plays as a one-minute video
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    /**
     * Starts the stand-in for the app's servers and points the app's server settings at it: each line
     * "setting=host/path" of the data folder's settings.properties becomes that setting, on this server.
     */
    private static void startStandInServer() throws Exception {
        File data = new File(System.getProperty("standin.data", "stubs/standin/data"));
        StandInServer server = StandInServer.start(data);
        Properties settings = new Properties();
        try (FileInputStream in = new FileInputStream(new File(data, "settings.properties"))) {
            settings.load(in);
        }
        Method addSetting = Class.forName("com.miui.video.common.data.VideoDataORM")
                .getMethod("addSettingSync", android.content.Context.class, String.class, String.class);
        for (String name : settings.stringPropertyNames()) {
            addSetting.invoke(null, RuntimeEnvironment.getApplication(), name, server.urlFor(settings.getProperty(name)));
        }
        // the online subtitle search (XML-RPC) has its own stand-in, answering from the data folder's subtitles/
        SubtitleXmlRpcServer subtitles = new SubtitleXmlRpcServer(new File(data, "subtitles"), 0);
        subtitles.start();
        addSetting.invoke(null, RuntimeEnvironment.getApplication(), "opensubtitles_url", subtitles.getUrl());
        System.out.println("== stand-in server " + server.getBaseUrl() + " " + settings + ", subtitles " + subtitles.getUrl());
    }

    private Activity start(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (found == null) throw new AssertionError("nothing in the app answers " + intent);
            intent.setClassName(found.activityInfo.packageName, found.activityInfo.name);
        }
        String name = intent.getComponent().getClassName();
        Class<? extends Activity> type;
        try {
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(name + " is not in the build yet (see the pom's excludes and the README)");
        }
        System.out.println("== starting " + name + " with " + intent + " " + intent.getExtras());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) {
            // a screen that closes itself in onCreate goes no further, as on a device
            controller.start().postCreate(null).resume().visible();
        }
        settle();
        Activity activity = controller.get();
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (activity.isFinishing() && next != null) {
            // a trampoline: it started the next screen and closed, as the app's deep links do
            return start(shadowOf(activity).getNextStartedActivity());
        }
        return activity;
    }

    /** Lets background work (network, database) post its results, running the main looper meanwhile. */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + (long) (Double.parseDouble(System.getProperty("wait", "3")) * 1000);
        do {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(100);
        } while (System.currentTimeMillis() < end);
        shadowOf(getMainLooper()).idle();
    }

    private static void putExtras(Intent intent, String extras) {
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String key = pair.substring(0, eq), value = pair.substring(eq + 1);
            if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            else if (key.endsWith(":long")) intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            else if (key.endsWith(":bool")) intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            else if (key.contains(":")) intent.putExtra(key.substring(0, key.indexOf(':')), readJson(key.substring(key.indexOf(':') + 1), value));
            else intent.putExtra(key, value);
        }
    }

    /** A Serializable extra: the JSON file read into the named class, as the app's own entities are read. */
    private static java.io.Serializable readJson(String type, String path) {
        try {
            String json = new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), "UTF-8");
            return (java.io.Serializable) new com.google.gson.Gson().fromJson(json, Class.forName(type));
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot read " + type + " from " + path, e);
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    private static void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080, height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screenshots", "target/screenshots"));
        dir.mkdirs();
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + file.getAbsolutePath());
    }
}
