package com.miui.videoplayer.framework.cp;

import android.content.Context;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.common.internal.SingletonManager;
import com.miui.video.common.plugin.PlayerPlugin;
import com.miui.video.framework.FrameworkApplication;
import com.miui.videoplayer.framework.plugin.PluginInfoConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The CP and plugin configs with no cached copy fall back to the default files in the assets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkApplication.class)
public class CPInfoConfigTest {
    private Context app;

    @Before
    public void setUp() {
        app = CommonTestEnv.start();
    }

    private static int awaitLoad(BlockingQueue<Integer> loads) throws InterruptedException {
        Integer from = loads.poll(10, TimeUnit.SECONDS);
        assertNotNull("no load callback", from);
        return from;
    }

    @Test
    public void cpNamesComeFromTheDefaultAssetsFile() throws Exception {
        CPInfoConfig config = SingletonManager.get(CPInfoConfig.class);
        assertFalse(config.isLoaded());
        BlockingQueue<Integer> loads = new ArrayBlockingQueue<>(4);

        config.load(false, loads::add);

        assertEquals(JsonConfigLoader.FROM_SOURCE_DEFAULT, awaitLoad(loads));
        assertTrue(config.isLoaded());
        assertEquals("Tencent Video", config.getCpName("qq"));
        assertEquals("none", config.getCpName("unknown"));
    }

    @Test
    public void theTencentPlayerPluginComesFromTheDefaultAssetsFile() throws Exception {
        PluginInfoConfig config = SingletonManager.get(PluginInfoConfig.class);
        assertNull(config.getPluginInfo("qq"));
        BlockingQueue<Integer> loads = new ArrayBlockingQueue<>(4);

        config.load(false, loads::add);

        assertEquals(JsonConfigLoader.FROM_SOURCE_DEFAULT, awaitLoad(loads));
        PlayerPlugin plugin = config.getPlayerPlugin("qq");
        assertNotNull(plugin);
        assertEquals("Tencent Video player", plugin.getName());
        assertEquals("inner", plugin.getPluginType());
        assertNull(config.getOnlineLivePlugin("qq"));
    }
}
