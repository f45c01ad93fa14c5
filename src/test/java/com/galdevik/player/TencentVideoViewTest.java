/*
 * Robolectric tests of TencentVideoView playback driven by the main looper's clock. The listeners
 * registered in setUp append each callback to mEvents as a string, so the tests can assert the
 * exact order of callbacks. A data source string with a vid is opened and played, while any other
 * source is ignored. Positions advance only as the test moves the looper clock with idleFor.
 */
package com.galdevik.player;

import android.app.Activity;

import com.miui.videoplayer.media.IMediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TencentVideoViewTest {
    private TencentVideoView mView;
    /**
     * Shared by all four listeners; a seek-complete entry carries the position read inside the
     * callback.
     */
    private final List<String> mEvents = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mView = new TencentVideoView(activity);
        mView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mEvents.add("prepared");
            }
        });
        mView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                mEvents.add("info " + what);
                return false;
            }
        });
        mView.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                mEvents.add("seeked " + mp.getCurrentPosition());
            }
        });
        mView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                mEvents.add("completed");
            }
        });
    }

    @Test
    public void aVidSourcePlaysWithItsDefinitionsAndReportsBufferingAsPlayerInfo() {
        // The source is a JSON object with a vid field, not a URL.
        mView.setDataSource("{\"vid\":\"w0021\"}");
        shadowOf(getMainLooper()).idle();

        // 701 and 702 are the platform's buffering start and end info codes, reported around the
        // prepared callback in that order.
        assertEquals(Arrays.asList("info 701", "prepared", "info 702"), mEvents);
        assertTrue(mView.isPlaying());
        assertEquals(Arrays.asList(1, 2, 3, 4), mView.getSupportedResolutions());
        // Four definitions are offered and 2 is selected until setResolution changes it.
        assertEquals(2, mView.getCurrentResolution());
        mView.setResolution(4);
        assertEquals(4, mView.getCurrentResolution());

        mView.seekTo(60000);
        shadowOf(getMainLooper()).idle();
        // The seek-complete callback reports the new position, 60000 ms.
        assertEquals("seeked 60000", mEvents.get(mEvents.size() - 1));

        // speeds below normal play at normal speed
        mView.setPlayRatio(0.5f);
        // Ten seconds at normal speed move 60000 to 70000; at half speed the position would be
        // 65000.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(70000, mView.getCurrentPosition());

        mView.pause();
        assertFalse(mView.isPlaying());
        // While paused, advancing the clock leaves the position at 70000.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(70000, mView.getCurrentPosition());

        mView.start();
        // Advancing by exactly the remaining time, duration minus 70000, reaches the end and fires
        // completion.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(mView.getDuration() - 70000));
        assertEquals("completed", mEvents.get(mEvents.size() - 1));
    }

    @Test
    public void aSourceWithoutVidIsNotOpened() {
        // A plain URL has no vid, so nothing is prepared, nothing plays and the duration stays 0.
        mView.setDataSource("http://video.example/a.mp4");
        shadowOf(getMainLooper()).idle();
        assertTrue(mEvents.isEmpty());
        assertFalse(mView.isPlaying());
        assertEquals(0, mView.getDuration());
    }
}
