/*
 * Checks under Robolectric that VideoTranscoder can be configured for a clip whose extractor
 * reports one 120 fps AVC video track and no audio track.
 */
package miui.video.transcoder;

import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/**
 * Setting up the slow-motion transcode of a clip.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTranscoderTest {

    @Test
    public void aClipWithoutSoundIsSetUp() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "silent.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24});
        MediaFormat picture = MediaFormat.createVideoFormat("video/avc", 320, 240);
        picture.setInteger(MediaFormat.KEY_FRAME_RATE, 120);
        // The shadow extractor serves this format and sample data for the path, so the transcoder
        // sees a single video track.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getPath()), picture, new byte[]{1, 2, 3, 4});
        // Passes as long as configure throws nothing.
        new VideoTranscoder(clip.getPath(), clip.getPath() + ".slow.mp4", 0, 1000000).configure();
    }
}
