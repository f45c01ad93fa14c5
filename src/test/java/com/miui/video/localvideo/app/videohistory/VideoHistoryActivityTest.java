/*
 * Saves play positions for three stub files through PlayHistoryManager and deletes one of the
 * files. It then opens VideoHistoryActivity by its uri and checks both the list on screen and
 * CLVDatabase rows, looked up by the MD5 of each path. A long press, Delete and the dialog's OK
 * then remove one row. The test checks that only that row leaves the database.
 */
package com.miui.video.localvideo.app.videohistory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.miui.video.corelocalvideo.CLVDatabase;
import com.miui.video.corelocalvideo.entity.VideoEntity;
import com.miui.video.corelocalvideo.manager.PlayHistoryManager;
import com.miui.video.framework.utils.CipherUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import static com.miui.video.localvideo.LocalVideoScreens.settle;
import static com.miui.video.localvideo.LocalVideoScreens.start;
import static com.miui.video.localvideo.LocalVideoScreens.texts;
import static com.miui.video.localvideo.LocalVideoScreens.video;
import static com.miui.video.localvideo.LocalVideoScreens.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The local play history (mivideoplayer://VideoHistory): the positions the player saved, listed
 * newest first without videos whose file is gone, and deleted several at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoHistoryActivityTest {

    private Context mApp;

    @Before
    public void setUp() {
        mApp = start();
    }

    /**
     * Builds an entry with the file name as title, a 60 s duration and the given progress, and
     * saves it as a play position.
     */
    private VideoEntity played(File file, int position) {
        VideoEntity entity = new VideoEntity();
        entity.setTitle(file.getName());
        entity.setPath(file.getPath());
        entity.setDuration(60000);
        entity.setPlayProgress(position);
        PlayHistoryManager.getInstance(mApp).savePlayPosition(entity);
        return entity;
    }

    /**
     * Climbs from a text to its nearest clickable ancestor, since the text itself may not take
     * clicks. It asserts the view is enabled so a disabled button fails with a message instead of
     * clicking silently, then settles.
     */
    private static void clickRow(View view) throws Exception {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        assertTrue("disabled: " + view, view.isEnabled());
        view.performClick();
        settle();
    }

    @Test
    public void listsThePlayedVideosAndDeletesTheCheckedOnes() throws Exception {
        File kept = video("Movies/Kept.mp4");
        File deleted = video("Movies/Deleted.mp4");
        File gone = video("Movies/Gone.mp4");
        played(kept, 10000);
        played(deleted, 20000);
        played(gone, 30000);
        // The file goes after its history row was saved, so the history holds a video whose file
        // is missing.
        assertTrue(gone.delete());

        Activity activity = Robolectric.buildActivity(VideoHistoryActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mivideoplayer://VideoHistory"))).setup().get();
        settle(() -> texts(activity).contains("Kept.mp4"));
        List<String> shown = texts(activity);
        assertTrue(shown.toString(), shown.contains("Kept.mp4"));
        assertTrue(shown.toString(), shown.contains("Deleted.mp4"));
        assertFalse(shown.toString(), shown.contains("Gone.mp4"));
        // The row of a missing file also leaves the database.
        settle(() -> CLVDatabase.getInstance().queryHistoryByMd5Path(CipherUtils.MD5(gone.getPath())).isEmpty());
        assertTrue(CLVDatabase.getInstance().queryHistoryByMd5Path(CipherUtils.MD5(gone.getPath())).isEmpty());

        // A long press opens edit mode with that row checked.
        View row = viewWithText(activity.getWindow().getDecorView(), "Deleted.mp4");
        // Climbs to the first ancestor that takes long presses, which is the row itself.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        settle();
        // "Delete" is the action offered in edit mode; it opens the confirmation dialog.
        clickRow(viewWithText(activity.getWindow().getDecorView(), "Delete"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no confirm dialog", dialog);
        clickRow(viewWithText(dialog.getWindow().getDecorView(), "OK"));

        // The deletion runs in the background, so the test waits for the row to leave the
        // database.
        settle(() -> CLVDatabase.getInstance().queryHistoryByMd5Path(CipherUtils.MD5(deleted.getPath())).isEmpty());
        assertTrue(CLVDatabase.getInstance().queryHistoryByMd5Path(CipherUtils.MD5(deleted.getPath())).isEmpty());
        // The row that was not checked stays, exactly once.
        assertEquals(1, CLVDatabase.getInstance().queryHistoryByMd5Path(CipherUtils.MD5(kept.getPath())).size());
        shown = texts(activity);
        assertFalse(shown.toString(), shown.contains("Deleted.mp4"));
        assertTrue(shown.toString(), shown.contains("Kept.mp4"));
    }
}
