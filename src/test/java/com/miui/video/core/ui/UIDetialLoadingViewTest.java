/*
 * Opens the long-video detail activity for an entity id before any reply is registered for that
 * path. It waits until one request has been made and the loading view's retry layout is visible,
 * then checks the retry text. It then registers a reply read from a JSON file and taps retry.
 * After that it expects a second request and the retry layout to be hidden. The server lives in
 * try-with-resources, so it is closed even when an assertion fails.
 */
package com.miui.video.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdevik.activity.TencentLongVideoDetailActivity;
import com.miui.video.common.CommonTestEnv;
import com.miui.video.core.CoreTestServer;
import com.miui.video.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static com.miui.video.core.CoreTestServer.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The detail page's error view: a detail whose request fails shows the retry text, and a tap on it
 * asks for the detail again.
 */
@RunWith(RobolectricTestRunner.class)
public class UIDetialLoadingViewTest {

    @Test
    public void aDetailThatFailsToLoadShowsTheRetryAndATapLoadsItAgain() throws Exception {
        Context app = CommonTestEnv.start();
        try (CoreTestServer server = new CoreTestServer()) {
            server.point(app);
            Intent intent = new Intent(app, TencentLongVideoDetailActivity.class).putExtra("video_id", "entity/tq1001");
            Activity detail = Robolectric.buildActivity(TencentLongVideoDetailActivity.class, intent).setup().get();
            // The retry layout is looked up inside the long-detail loading view, not across the
            // whole activity.
            View retry = detail.findViewById(R.id.ui_loading_view_long_detail).findViewById(R.id.v_retry_layout);
            // Both conditions are needed: the request has to have finished and the error view has
            // to have been shown.
            settle(() -> server.count("GET entity/tq1001") == 1 && retry.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, retry.getVisibility());
            // The retry text is taken to be the first child of the retry layout.
            TextView text = (TextView) ((ViewGroup) retry).getChildAt(0);
            assertEquals(detail.getString(R.string.v_click_to_retry), text.getText().toString());

            // The reply is registered only after the first request failed. The file path is
            // relative to the working directory the tests run in.
            server.reply("GET entity/tq1001", new String(Files.readAllBytes(Paths.get(
                    "stubs/standin/data/video.example/api/a3/entity/tq1001.json")), StandardCharsets.UTF_8));
            retry.performClick();
            // Waiting for the second request alone could stop before the successful result hides
            // the retry layout.
            settle(() -> server.count("GET entity/tq1001") == 2 && retry.getVisibility() != View.VISIBLE);
            assertEquals(2, server.count("GET entity/tq1001"));
            assertNotEquals(View.VISIBLE, retry.getVisibility());
        }
    }
}
