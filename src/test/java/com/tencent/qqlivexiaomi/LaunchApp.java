package com.tencent.qqlivexiaomi;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.miui.video.common.data.DataBaseHelper;

import standin.StandInServer;
import standin.subtitles.SubtitleXmlRpcServer;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The start command: runs the app as its manifest says (the Application, then the launcher activity) under
 * Robolectric, prints the shown view tree (and the windows over it) and writes
 * target/screenshots/&lt;Activity&gt;.png; -Dtap touches the shown views named by id or text.
 * Its name matches no Surefire default pattern, so a plain `mvn test` skips it:
 * mvn -q test -Dtest=LaunchApp [-Dactivity=class] [-Dlink=uri] [-Daction=action] [-Dwait=seconds]
 *     [-Dextras=k=v,k:int=v,k:long=v,k:bool=v,k:some.Class=file.json,...] [-Dtap=id,id=text,...]
 *     [-Dmedia=dir] [-Dmiui=V12] [-Daccount=name]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// a phone's display, 360 x 640 dp: what a user sees on it, and touches, is within that
@Config(application = LaunchApp.Phone.class, qualifiers = "w360dp-h640dp")
public class LaunchApp {

    /** The package of the host video app, which holds the screens of the mv:// links the app hands on. */
    private static final String HOST_APP = "com.miui.video";

    /** The surfaces already handed to their views, as the window hands each one once. */
    private static final Set<View> sSurfaced = Collections.newSetFromMap(new WeakHashMap<>());

    /** The shown screens' controllers, which hand them the phone's configuration changes. */
    private static final Map<Activity, ActivityController<?>> sControllers = new WeakHashMap<>();

    /**
     * The manifest's Application on a phone that is set up before it starts, as a phone is before any app runs:
     * its own onCreate runs unchanged once the phone is ready.
     */
    public static class Phone extends com.TencentMiApplication {
        @Override
        public void onCreate() {
            try {
                setUpDevice(this);
                startStandInServer(this);
            } catch (Exception e) {
                throw new IllegalStateException("cannot set up the emulated phone", e);
            }
            super.onCreate();
        }
    }

    /** Retrofit hands its answers to the main thread only on an Android VM, which it tells by this name. */
    @BeforeClass
    public static void runAsOnAndroid() {
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Test
    public void launch() throws Exception {
        String activity = System.getProperty("activity", "");
        // file:///sdcard/ is the phone's storage, as /sdcard is on a phone
        String sdcard = Uri.fromFile(Environment.getExternalStorageDirectory()) + "/";
        String link = System.getProperty("link", "").replace("file:///sdcard/", sdcard);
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
        putExtras(intent, System.getProperty("extras", "").replace("file:///sdcard/", sdcard));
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
            settle(shown);
            Activity opened = follow(shown);
            if (opened == null) System.out.println("== the router opened no screen for " + link);
            else shown = opened;
        }
        shown = tap(shown, System.getProperty("tap", ""));
        List<View> windows = windows(shown);
        for (View window : windows) {
            if (window != windows.get(0)) System.out.println("== a window over it:");
            print(window, "");
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("== toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        screenshot(shown);
    }

    /** The phone's media store: the videos on its storage, as its media scanner lists them. */
    public static class MediaStoreProvider extends ContentProvider {
        static final List<File> VIDEOS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String[] columns = projection != null ? projection : new String[] {MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DURATION};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int i = 0; uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) && i < VIDEOS.size(); i++) {
                File video = VIDEOS.get(i);
                MatrixCursor.RowBuilder row = cursor.newRow();
                for (String column : columns) {
                    switch (column) {
                        case MediaStore.Video.Media._ID: row.add(i + 1); break;
                        case MediaStore.Video.Media.DATA: row.add(video.getPath()); break;
                        case MediaStore.Video.Media.DISPLAY_NAME: row.add(video.getName()); break;
                        case MediaStore.Video.Media.TITLE: row.add(video.getName().replaceAll("\\.[^.]*$", "")); break;
                        case MediaStore.Video.Media.SIZE: row.add(video.length()); break;
                        case MediaStore.Video.Media.DATE_ADDED: row.add(video.lastModified() / 1000); break;
                        case MediaStore.Video.Media.DURATION: row.add(60_000); break;
                        default: row.add(null);
                    }
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * What a real device has and Robolectric leaves empty: a connected Wi-Fi network, an Android id, media
     * that plays, mounted external storage (with the files of -Dmedia=DIR, kept in their folders) and its media
     * store, the host video app; and the user's yes to each permission the manifest asks for. -Dmiui=V12 makes it a Xiaomi phone of
     * that MIUI version, -Daccount=name adds that user's Xiaomi account (with a token) to it.
     */
    private static void setUpDevice(android.app.Application app) throws Exception {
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
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Environment.getExternalStorageDirectory();
        String media = System.getProperty("media", "");
        if (!media.isEmpty()) {
            Path from = new File(media).toPath();
            try (Stream<Path> files = Files.walk(from)) {
                for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    File to = new File(storage, from.relativize(file).toString());
                    to.getParentFile().mkdirs();
                    Files.copy(file, to.toPath());
                    System.out.println("== on the phone's storage: " + to);
                    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(to.getName()));
                    if (type != null && type.startsWith("video/")) MediaStoreProvider.VIDEOS.add(to);
                }
            }
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // the host video app: answers VIEW for its mv:// screens (history, favourites, search, ...)
        ComponentName host = new ComponentName(HOST_APP, HOST_APP + ".Host");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(host);
        IntentFilter mv = new IntentFilter(Intent.ACTION_VIEW);
        mv.addCategory(Intent.CATEGORY_DEFAULT);
        mv.addDataScheme("mv");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(host, mv);
        String miui = System.getProperty("miui", "");
        if (!miui.isEmpty()) ShadowSystemProperties.override("ro.miui.ui.version.name", miui);
        String user = System.getProperty("account", "");
        if (!user.isEmpty()) {
            AccountManager accounts = AccountManager.get(app);
            Account account = new Account(user, "com.xiaomi");
            shadowOf(accounts).addAuthenticator("com.xiaomi");
            shadowOf(accounts).addAccount(account);
            // its tokens for the services the app signs in to: the app server ("video") and the VIP server's SSO
            for (String service : new String[] {"video", com.solvovan.apps.boss.appconfig.AppConfigModule.SSO_PASSPORT_SERVICE_ID}) {
                accounts.setAuthToken(account, service, "standin-" + service + "-token-" + user);
            }
        }
    }

    /**
     * Starts the stand-in for the app's servers and points the app's server settings at it: each line
     * "setting=host/path" of the data folder's settings.properties becomes that setting, on this server. They
     * are stored in the app's settings table, where VideoDataORM reads them, before the app starts (the app
     * reads some of them once, while it starts).
     */
    private static void startStandInServer(android.app.Application app) throws Exception {
        File data = new File(System.getProperty("standin.data", "stubs/standin/data"));
        StandInServer server = StandInServer.start(data);
        Properties settings = new Properties();
        try (FileInputStream in = new FileInputStream(new File(data, "settings.properties"))) {
            settings.load(in);
        }
        for (String name : settings.stringPropertyNames()) {
            settings.setProperty(name, server.urlFor(settings.getProperty(name)));
        }
        // the online subtitle search (XML-RPC) has its own stand-in, answering from the data folder's subtitles/
        SubtitleXmlRpcServer subtitles = new SubtitleXmlRpcServer(new File(data, "subtitles"), 0);
        subtitles.start();
        settings.setProperty("opensubtitles_url", subtitles.getUrl());
        SQLiteDatabase db = DataBaseHelper.getInstance(app).getWritableDatabase();
        for (String name : settings.stringPropertyNames()) {
            ContentValues setting = new ContentValues();
            setting.put("name", name);
            setting.put("value", settings.getProperty(name));
            db.insert(DataBaseHelper.TABLE_SETTINGS, null, setting);
        }
        System.out.println("== stand-in server " + server.getBaseUrl() + ", settings " + settings);
    }

    /** Starts the screen the intent names; null when the intent belongs to another app (the host video app). */
    private Activity start(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (found == null) throw new AssertionError("nothing in the app answers " + intent);
            intent.setClassName(found.activityInfo.packageName, found.activityInfo.name);
        }
        if (!intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            System.out.println("== handed to " + intent.getComponent().getPackageName() + ": " + intent.getAction() + " " + intent.toUri(0));
            return null;
        }
        String name = intent.getComponent().getClassName();
        Class<? extends Activity> type;
        try {
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(name + " is not in the build (see the pom's excludes and the README)");
        }
        System.out.println("== starting " + name + " with " + intent + " " + intent.getExtras());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        sControllers.put(controller.get(), controller);
        if (!controller.get().isFinishing()) {
            // a screen that closes itself in onCreate goes no further, as on a device
            controller.start().postCreate(null).resume().visible();
        }
        Activity activity = controller.get();
        settle(activity);
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (activity.isFinishing() && next != null) {
            // a trampoline: it started the next screen and closed, as the app's deep links do
            Activity opened = start(shadowOf(activity).getNextStartedActivity());
            return opened != null ? opened : activity;
        }
        return activity;
    }

    /**
     * Lets background work (network, database, playback) go on for -Dwait seconds, running the main looper
     * meanwhile; the phone's clock goes on as real time does, its display draws the screen (which moves scrolls and
     * animations on) and each new video surface is handed to its view.
     */
    private static void settle(Activity activity) throws InterruptedException {
        // frames come as the clock reaches them (unpaused, each frame asked for moves the clock on, so an animation
        // would run it ahead of real time)
        ShadowChoreographer.setPaused(true);
        long end = System.currentTimeMillis() + (long) (Double.parseDouble(System.getProperty("wait", "3")) * 1000);
        long last = System.currentTimeMillis();
        do {
            giveSurfaces(activity.getWindow().getDecorView());
            turnDisplay(activity);
            long now = System.currentTimeMillis();
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(now - last));
            last = now;
            draw(activity);
            Thread.sleep(100);
        } while (System.currentTimeMillis() < end);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * What the phone does when the shown screen asks for a landscape or portrait orientation (a player does for a
     * wide or a tall video): the display turns, and the screen gets the new configuration.
     */
    private static void turnDisplay(Activity activity) {
        int requested = activity.getRequestedOrientation(), shown = activity.getResources().getConfiguration().orientation;
        boolean landscape = ActivityInfo.isFixedOrientationLandscape(requested);
        if (landscape && shown != Configuration.ORIENTATION_LANDSCAPE
                || ActivityInfo.isFixedOrientationPortrait(requested) && shown != Configuration.ORIENTATION_PORTRAIT) {
            RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
            sControllers.get(activity).configurationChange();
            System.out.println("== the display turned to " + (landscape ? "landscape" : "portrait"));
        }
    }

    /**
     * What the window does for a SurfaceView or TextureView once it is shown: it creates the view's surface and
     * tells the view's callbacks (the emulated window never does).
     */
    private static void giveSurfaces(View view) {
        if (view.getVisibility() != View.VISIBLE || !view.isAttachedToWindow()) return;
        int width = Math.max(view.getWidth(), 1), height = Math.max(view.getHeight(), 1);
        ShadowSurfaceView.FakeSurfaceHolder holder = view instanceof SurfaceView
                ? ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder() : null;
        if (holder != null && !holder.getCallbacks().isEmpty() && sSurfaced.add(view)) {
            for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, 0, width, height);
            }
        } else if (view instanceof TextureView && ((TextureView) view).getSurfaceTextureListener() != null
                && sSurfaced.add(view)) {
            ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), width, height);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) giveSurfaces(group.getChildAt(i));
        }
    }

    /**
     * -Dtap=id,id=text,...: the user's taps, in order, on the shown views that have these ids (or show this
     * text), in the window on top (a dialog or pop-up over the screen, say); "id=text" types the text into that
     * view instead. A tap is a finger's touch on the middle of the first such view that is shown, given to its
     * window as the phone gives it; a screen that it opens is followed as -Dlink's is. Each is followed by -Dwait
     * seconds.
     */
    private Activity tap(Activity shown, String taps) throws Exception {
        for (String tap : taps.split(",")) {
            if (tap.isEmpty()) continue;
            int eq = tap.indexOf('=');
            List<View> windows = windows(shown);
            View window = windows.get(windows.size() - 1);
            View view = findShown(window, eq < 0 ? tap : tap.substring(0, eq));
            if (view == null) throw new AssertionError("nothing shown has the id or text " + tap);
            if (eq < 0) {
                int[] at = new int[2];
                view.getLocationInWindow(at);
                float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                boolean taken = window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                if (!taken) System.out.println("== the touch on " + tap + " reached nothing");
            } else ((TextView) view).setText(tap.substring(eq + 1));
            System.out.println("== tapped " + tap);
            settle(shown);
            Activity opened = follow(shown);
            if (opened != null) shown = opened;
        }
        return shown;
    }

    /**
     * Follows the screen that the last step opened, as the phone shows it: the app's own is started and returned,
     * another app's is handed on (the shown screen stays); null when none was opened.
     */
    private Activity follow(Activity shown) throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) next = shadowOf(shown).getNextStartedActivity();
        if (next == null) return null;
        Activity opened = start(next);
        return opened != null ? opened : shown;
    }

    /** The shown screen's window, then the windows shown over it (its dialogs and pop-ups), the top one last. */
    private static List<View> windows(Activity shown) {
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        return new ArrayList<>(all.subList(Math.max(all.indexOf(shown.getWindow().getDecorView()), 0), all.size()));
    }

    /** The first view with this id or text that the user sees: visible, and within its window. */
    private static View findShown(View view, String id) {
        if (view.getVisibility() != View.VISIBLE) return null;
        try {
            boolean named = view instanceof TextView && ((TextView) view).getText().toString().equals(id)
                    || view.getId() != View.NO_ID && view.getResources().getResourceEntryName(view.getId()).equals(id);
            if (named && view.getGlobalVisibleRect(new Rect())) return view;
        } catch (RuntimeException ignored) {
            // an id without a name
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findShown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    private static void putExtras(Intent intent, String extras) {
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String key = pair.substring(0, eq), value = pair.substring(eq + 1);
            if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            else if (key.endsWith(":long")) intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            else if (key.endsWith(":bool")) intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            else if (key.endsWith(":list")) intent.putStringArrayListExtra(key.substring(0, key.length() - 5), new ArrayList<>(Arrays.asList(value.split(";"))));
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
        try {
            // a video view (a player control): whether it plays, and where
            Object playing = view.getClass().getMethod("isPlaying").invoke(view);
            Object position = view.getClass().getMethod("getCurrentPosition").invoke(view);
            line.append(Boolean.TRUE.equals(playing) ? " playing at " : " not playing, at ").append(position).append(" ms");
        } catch (ReflectiveOperationException ignored) {
            // not a video view
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    /** A frame of the phone's display: the shown screen drawn. */
    private static Bitmap draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080, height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void screenshot(Activity activity) throws Exception {
        Bitmap bitmap = draw(activity);
        File dir = new File(System.getProperty("screenshots", "target/screenshots"));
        dir.mkdirs();
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + file.getAbsolutePath());
    }
}
