package com.miui.video.localvideo;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.corelocalvideo.CLVEntitys;
import com.miui.video.corelocalvideo.manager.PlayHistoryManager;
import com.miui.video.framework.db.DBUtils;
import com.miui.video.localvideo.app.videolocal.LocalVideoListEntity;
import com.miui.video.localvideo.app.videolocal.VideoLocalData;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the local video tests share: the app started as the application starts it, offline, the
 * local video singletons of the previous test dropped (Robolectric keeps class statics between
 * tests), video files on the mounted external storage, waiting for the background tasks, and the
 * texts on screen.
 */
public final class LocalVideoScreens {

    private LocalVideoScreens() {
    }

    public interface Done {
        boolean done();
    }

    public static Context start() {
        Context app = CommonTestEnv.start();
        setStatic(DBUtils.class, "mInstance", null);
        setStatic(PlayHistoryManager.class, "mInstance", null);
        CLVEntitys.clearEntity("com.miui.videoplayer.KEY_INIT_VIDEOS");
        CLVEntitys.clearEntity("com.miui.videoplayer.KEY_INIT_HISTORY");
        for (String name : new String[]{"mHashVideoPath", "mHidVideoPath", "mSearchedVideoPathHash", "mSearchedVideoHash"}) {
            setStatic(LocalVideoListEntity.class, name, new HashSet<>());
        }
        setStatic(VideoLocalData.class, "mLastScanVideoTime", 0L);
        setStatic(VideoLocalData.class, "mSearchedVideoCount", 0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Offline: the local video screens need no server, and no test leaves the machine.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        return app;
    }

    /**
     * A MediaStore that gives no cursor, as ContentResolver.query does when the provider is
     * unavailable.
     */
    public static class NoCursorMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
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
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    public static void mediaStoreWithoutCursor() {
        Robolectric.setupContentProvider(NoCursorMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * Puts a (content-free) video file at the path under the external storage root.
     */
    public static File video(String relativePath) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24});
        }
        return file;
    }

    /**
     * Runs the main looper, letting the background pool work meanwhile, until done or 10 s.
     */
    public static void settle(Done done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(getMainLooper()).idle();
            if (done.done()) {
                break;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Runs the main looper while the background pool finishes what it was handed (about 0.3 s).
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 6; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(getMainLooper()).idle();
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out, null);
        return out;
    }

    /**
     * The shown view holding exactly this text, or null.
     */
    public static View viewWithText(View root, String text) {
        List<View> found = new ArrayList<>();
        collect(root, new ArrayList<String>(), found);
        for (View view : found) {
            if (text.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> out, List<View> views) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText() != null) {
            out.add(((TextView) view).getText().toString());
            if (views != null) {
                views.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out, views);
            }
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
