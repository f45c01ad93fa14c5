package com.miui.videoplayer.framework.cp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.common.internal.SingletonManager;
import com.miui.video.common.plugin.PlayerPlugin;
import com.miui.video.framework.FrameworkApplication;
import com.miui.videoplayer.framework.plugin.InstalledPluginManager;
import com.miui.videoplayer.framework.plugin.PluginInfoConfig;
import com.miui.videoplayer.framework.plugin.downloadtask.PluginDownloadAndInstallTask;
import com.miui.videoplayer.framework.plugin.entry.PluginDownloadEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The CP and plugin configs with no cached copy fall back to the default files in the assets; a
 * downloaded plugin that needs install goes to the package installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkApplication.class)
public class CPInfoConfigTest {
    private Context app;

    @Before
    public void setUp() {
        app = CommonTestEnv.start();
    }

    /**
     * Returns the source code the load reported; poll gives null after 10 s, which fails the
     * assertion.
     */
    private static int awaitLoad(BlockingQueue<Integer> loads) throws InterruptedException {
        Integer from = loads.poll(10, TimeUnit.SECONDS);
        assertNotNull("no load callback", from);
        return from;
    }

    @Test
    public void cpNamesComeFromTheDefaultAssetsFile() throws Exception {
        CPInfoConfig config = SingletonManager.get(CPInfoConfig.class);
        // The singleton starts unloaded, so the source reported below belongs to this load.
        assertFalse(config.isLoaded());
        BlockingQueue<Integer> loads = new ArrayBlockingQueue<>(4);

        config.load(false, loads::add);

        // FROM_SOURCE_DEFAULT: the names came from the default assets file.
        assertEquals(JsonConfigLoader.FROM_SOURCE_DEFAULT, awaitLoad(loads));
        assertTrue(config.isLoaded());
        assertEquals("Tencent Video", config.getCpName("qq"));
        // A cp missing from the file gets "none", not null.
        assertEquals("none", config.getCpName("unknown"));
    }

    @Test
    public void theTencentPlayerPluginComesFromTheDefaultAssetsFile() throws Exception {
        PluginInfoConfig config = SingletonManager.get(PluginInfoConfig.class);
        // Nothing is known before the load.
        assertNull(config.getPluginInfo("qq"));
        BlockingQueue<Integer> loads = new ArrayBlockingQueue<>(4);

        config.load(false, loads::add);

        assertEquals(JsonConfigLoader.FROM_SOURCE_DEFAULT, awaitLoad(loads));
        PlayerPlugin plugin = config.getPlayerPlugin("qq");
        assertNotNull(plugin);
        assertEquals("Tencent Video player", plugin.getName());
        assertEquals("inner", plugin.getPluginType());
        // The qq entry has a player plugin but no online live plugin.
        assertNull(config.getOnlineLivePlugin("qq"));
    }

    @Test
    public void aDownloadedPluginGoesToTheInstallerAsAReadableContentUri() throws Exception {
        File source = new File(app.getCacheDir(), "live.apk");
        // Three bytes, so the read through the content uri at the end returns 3.
        Files.write(source.toPath(), new byte[] {1, 2, 3});
        // The target sits in a private app dir under EXTERNAL_PACKAGE_ROOT, so the test expects it
        // handed on as a content uri with a read grant.
        File apk = new File(app.getDir(InstalledPluginManager.EXTERNAL_PACKAGE_ROOT, Context.MODE_PRIVATE), "live/player_plugin/live.apk");
        new PluginDownloadAndInstallTask(app, PluginDownloadEntry.Builder().setDownloadUrl("file://" + source.getPath())
                .setLocalDownloadPath(apk.getPath()).setNeedInstall(true)).startDownload();

        Intent install = null;
        // Up to 100 rounds of 100 ms (10 s), running the main looper's due tasks each time, until
        // an activity start is recorded.
        for (int i = 0; i < 100 && install == null; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
            install = shadowOf((Application) app).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // A read into an 8-byte buffer returns 3, the file's size, so the uri serves the
        // downloaded copy.
        assertEquals(3, app.getContentResolver().openInputStream(install.getData()).read(new byte[8]));
    }
}
