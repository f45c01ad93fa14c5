/*
 * Checks that the thumbnail pool does not remember a failed read. The shadow retriever first
 * throws for the video, so the first request yields no thumbnail. After a reset and a registered
 * frame, a second request for the same uri must write the thumbnail file into the external cache.
 */
package com.miui.video.core.utils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailTaskPoolTest {

    /** A video that could not be read the first time gets its thumbnail when it is asked for again. */
    @Test
    public void aFailedReadIsTriedAgainOnTheNextRequest() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String uri = "file:///sdcard/Movies/late.mp4";
        DataSource source = DataSource.toDataSource(uri);
        // The exception is tied to this data source, so the retriever fails when the first task
        // sets it as its source.
        ShadowMediaMetadataRetriever.addException(source, new IllegalArgumentException("not readable"));
        shadowOf(Looper.getMainLooper()).idle();
        ThumbnailTaskPool.getInstance(app).pushBackTask(uri, new ImageView(app));
        // Waits at most 100 rounds of 20 ms while the main looper has nothing queued, that is,
        // until the first task posts back or two seconds pass.
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }

        ShadowMediaMetadataRetriever.reset();
        // reset drops the registered exception; the 4×4 frame at time 3000 lets the second read
        // succeed.
        ShadowMediaMetadataRetriever.addFrame(source, 3000, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        ThumbnailTaskPool.getInstance(app).pushBackTask(uri, new ImageView(app));
        // The expected file is the video's name plus ".thumb" under thumb/ in the external cache.
        // Its appearance is the only sign that the second task finished.
        File thumb = new File(app.getExternalCacheDir(), "thumb/late.mp4.thumb");
        for (int i = 0; i < 100 && !thumb.exists(); i++) {
            Thread.sleep(20);
        }
        assertTrue(thumb.exists());
    }
}
