/*
 * Builds the ad card through the core factory inside a Robolectric activity and checks two things.
 * A failed ad load leaves the card's root layout empty, and the feed clean-up clears the cached
 * ad. A debug broadcast sent by this app writes no Debugger log. The load result arrives
 * asynchronously, so the first test drains the main looper in a loop and scans the shared log for
 * the card's failure line.
 */
package com.miui.video.core.ui.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.R;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.framework.FrameworkConfig;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.zeus.utils.e_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chameleon ad card as a feed builds it: the factory maps "emc_video" to UICardEmcVideo, the
 * row hands it an ad slot id, and with no ad plugin the load reports a failure to the card, whose
 * root stays empty; the feed's clean-up then destroys the cached ad.
 */
@RunWith(RobolectricTestRunner.class)
public class UICardEmcVideoTest {

    @Test
    public void failedLoadLeavesCardEmpty() throws Exception {
        // Log output is switched on because the failure is detected only through log lines; with
        // logging off, the polling loop below could never see onAdLoadFailed.
        FrameworkConfig.getInstance().setLog(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        UICoreFactory factory = new UICoreFactory();
        // The layout type is looked up by its "emc_video" name, so the instanceof check covers the
        // factory's name-to-card mapping as well as the card class.
        int type = factory.getUILayoutType("emc_video");
        UIRecyclerBase card = factory.getUIRecyclerView(activity, type, parent);
        assertTrue(card instanceof UICardEmcVideo);

        TinyCardEntity tiny = new TinyCardEntity();
        tiny.setId("1.301.1.1");
        FeedRowEntity row = new FeedRowEntity();
        List<TinyCardEntity> list = new ArrayList<>();
        list.add(tiny);
        row.setList(list);
        // ACTION_SET_VALUE hands the row, and with it the tiny card's id, to the card. The next
        // assertion shows a NativeAd is stored in the tiny entity's extras before any load result
        // comes back.
        card.onUIRefresh("ACTION_SET_VALUE", 0, row);
        assertNotNull(tiny.getExtra("NativeAd"));

        boolean failed = false;
        // Polls for at most 250 rounds of 20 ms, about 5 seconds. Each round runs queued
        // main-looper work, and the loop stops after the first round that finds a matching line.
        for (int i = 0; i < 250 && !failed; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // Every round rescans the whole log, not just new entries. The tag is matched by its
            // ending, so a prefixed tag still counts.
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.tag.endsWith("UICardEmcVideo") && item.msg.contains("onAdLoadFailed")) {
                    failed = true;
                }
            }
        }
        assertTrue("load never reported onAdLoadFailed", failed);
        LinearLayout root = (LinearLayout) card.itemView.findViewById(R.id.v_root);
        // No children under v_root means the failed load added no ad view to the card.
        assertEquals(0, root.getChildCount());

        // The clean-up takes a list of feed rows, so the single row is wrapped; afterwards the
        // NativeAd extra must be gone.
        UICardEmcVideo.destoryChameleon(Collections.singletonList(row));
        assertNull(tiny.getExtra("NativeAd"));
    }

    @Test
    public void debugSwitchIgnoresAnAppWithoutThePermission() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UICoreFactory factory = new UICoreFactory();
        factory.getUIRecyclerView(activity, factory.getUILayoutType("emc_video"), new FrameLayout(activity));

        activity.sendBroadcast(new Intent("com.xiaomi.ad.intent.DEBUG_ON"));
        shadowOf(Looper.getMainLooper()).idle();
        // Also drains the looper of the handler returned by e_2.D(), so work posted there runs
        // before the logs are checked.
        shadowOf(e_2.D().getLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The log message is passed as the failure text, so a failing run shows which Debugger
            // line appeared.
            assertFalse(item.msg, item.tag.endsWith("Debugger"));
        }
    }
}
