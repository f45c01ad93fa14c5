/*
 * Seeds storage with files through the shared LocalVideoScreens helper before each test, opens the
 * browser with a VIEW intent on the VideoLocal link and drives it by the texts shown on screen. A
 * text is found with viewWithText, and the click goes to its nearest clickable or long-clickable
 * ancestor. The helpers read mActivity, which only open() sets, so every test calls open before
 * clicking, reading the folder page or switching tabs. Dialog buttons are looked up in the latest
 * dialog Robolectric recorded, so they act on whichever dialog opened last.
 */
package com.miui.video.localvideo.app.videolocal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.miui.video.corelocalvideo.CLVDatabase;
import com.miui.video.corelocalvideo.CLVPreference;
import com.miui.video.corelocalvideo.R;
import com.miui.video.localvideoplayer.LocalPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.miui.video.localvideo.LocalVideoScreens.mediaStoreWithoutCursor;
import static com.miui.video.localvideo.LocalVideoScreens.settle;
import static com.miui.video.localvideo.LocalVideoScreens.texts;
import static com.miui.video.localvideo.LocalVideoScreens.video;
import static com.miui.video.localvideo.LocalVideoScreens.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The local video browser as the link mivideoplayer://VideoLocal opens it: the videos the scan
 * finds on the storage, one row each, the folders they are in and one folder's videos; hiding a
 * video behind the password and bringing it back.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLocalActivityTest {

    /**
     * Set by open(); it stays null until then, and every helper that reads the screen goes through
     * it.
     */
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        // The shared test environment is started before any file is seeded.
        com.miui.video.localvideo.LocalVideoScreens.start();
        // Four entries: three videos spread over two folders (two in Movies, one in Download) and
        // one text file, which the first test asserts is not listed.
        video("Movies/Holiday.mp4");
        video("Movies/Birthday.mkv");
        video("Download/Trailer.mp4");
        video("Download/notes.txt");
    }

    private void open() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mivideoplayer://VideoLocal"));
        // setup() runs the activity through create, start, resume and visible in one call.
        mActivity = Robolectric.buildActivity(VideoLocalActivity.class, intent).setup().get();
        // settle is handed the condition that Trailer.mp4 is among the shown texts; it is the only
        // seeded video in Download, so its row marks the scan's results as shown.
        settle(() -> texts(mActivity).contains("Trailer.mp4"));
    }

    /** The texts of the folder page (the pager keeps both pages attached). */
    private List<String> folderPage() {
        // Scoping the lookup to v_fragment_container keeps the rows of the all-videos page out. A
        // check such as contains("Holiday.mp4") after opening Download then tests the folder page
        // alone.
        return texts(mActivity.findViewById(R.id.v_fragment_container));
    }

    private void click(String text) throws Exception {
        View view = viewWithText(mActivity.getWindow().getDecorView(), text);
        // On failure the message lists every text on screen, so a missing row can be traced.
        assertNotNull(text + " not shown in " + texts(mActivity), view);
        clickRow(view);
    }

    /** Clicks the row (the nearest clickable parent) a text sits in, which must be enabled. */
    private static void clickRow(View view) throws Exception {
        // Climbs from the text view to its first clickable ancestor, for example from a title
        // TextView to the row layout that holds the listener. It stops at the top view if nothing
        // is clickable.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        // Fails instead of clicking a row the user could not tap.
        assertTrue("disabled: " + view, view.isEnabled());
        view.performClick();
        settle();
    }

    private void longClickRow(String text) throws Exception {
        View view = viewWithText(mActivity.getWindow().getDecorView(), text);
        assertNotNull(text + " not shown in " + texts(mActivity), view);
        // Same climb as clickRow, but to a long-clickable ancestor; unlike clickRow, this path
        // does not check that the view is enabled.
        while (!view.isLongClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        settle();
    }

    private static void clickInDialog(String text) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        // The button is searched inside the dialog's own window, not the activity's, then clicked
        // like a row.
        View button = viewWithText(dialog.getWindow().getDecorView(), text);
        assertNotNull(text + " not in the dialog", button);
        clickRow(button);
    }

    /** The tab strip moves the pager; its scroll ends on the next frame. */
    private void showTab(String title) throws Exception {
        click(title);
        ViewPager pager = (ViewPager) mActivity.findViewById(R.id.ui_viewpager);
        // After each 50 ms idle, computeScroll is called by hand so the pager's scroll advances;
        // 20 steps give 1000 ms of looper time for the page change.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            pager.computeScroll();
        }
        settle();
    }

    @Test
    public void listsTheScannedVideosByRowAndByFolder() throws Exception {
        // The scan must run even when the MediaStore gives no cursor.
        mediaStoreWithoutCursor();
        open();
        List<String> shown = texts(mActivity);
        assertTrue(shown.toString(), shown.contains("Holiday.mp4"));
        assertTrue(shown.toString(), shown.contains("Birthday.mkv"));
        // notes.txt lies in Download next to Trailer.mp4 but is not a video, so the scan must
        // leave it out.
        assertFalse(shown.toString(), shown.contains("notes.txt"));

        // A tap on a row plays it in the local player.
        click("Holiday.mp4");
        // getNextStartedActivity returns the intent the tap started, or null if none was started.
        Intent play = shadowOf(mActivity).getNextStartedActivity();
        assertNotNull("a tap on a row opened nothing", play);
        assertEquals(LocalPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The played path must be the seeded file's full location under external storage, not just
        // its name.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Movies/Holiday.mp4").getPath(),
                play.getData().getPath());

        showTab("Folders");
        // The folder page is expected to list both folders. "2 videos" fits Movies (Holiday.mp4,
        // Birthday.mkv); Download counts one, because notes.txt is not a video.
        settle(() -> folderPage().contains("Movies"));
        shown = folderPage();
        assertTrue(shown.toString(), shown.contains("Movies"));
        assertTrue(shown.toString(), shown.contains("Download"));
        assertTrue(shown.toString(), shown.contains("2 videos"));

        click("Download");
        // Movies disappearing from the folder page marks the switch from the folder list to the
        // Download folder's contents.
        settle(() -> !folderPage().contains("Movies"));
        shown = folderPage();
        assertTrue(shown.toString(), shown.contains("Trailer.mp4"));
        assertFalse(shown.toString(), shown.contains("Holiday.mp4"));
    }

    @Test
    public void theScanGoesThreeFoldersDownAndSkipsDotAndAppFolders() throws Exception {
        // a/b/c/Found.mp4 lies three folders below the storage root and must be found; the extra d
        // in a/b/c/d puts Deep.mp4 one level too far. .private starts with a dot, and Android/data
        // is an app folder.
        video("a/b/c/Found.mp4");
        video("a/b/c/d/Deep.mp4");
        video(".private/Dot.mp4");
        video("Android/data/App.mp4");
        open();
        // open() only waits for Trailer.mp4, so the deeper Found.mp4 gets its own wait.
        settle(() -> texts(mActivity).contains("Found.mp4"));
        List<String> shown = texts(mActivity);
        assertTrue(shown.toString(), shown.contains("Found.mp4"));
        assertFalse(shown.toString(), shown.contains("Deep.mp4"));
        assertFalse(shown.toString(), shown.contains("Dot.mp4"));
        assertFalse(shown.toString(), shown.contains("App.mp4"));
    }

    @Test
    public void hidesAVideoBehindThePasswordAndUnhidesIt() throws Exception {
        // The password is stored before open(), so the hidden folder asks for it.
        CLVPreference.getInstance().setVideoHidePassword("1234");
        open();

        // A long press opens edit mode with that row checked; then it is hidden.
        longClickRow("Trailer.mp4");
        click("Hide");
        clickInDialog("OK");
        // Hiding adds exactly one entry to the hide table, holding the video's full path.
        settle(() -> CLVDatabase.getInstance().queryVideoHideTable().size() == 1);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Download/Trailer.mp4").getPath(),
                CLVDatabase.getInstance().queryVideoHideTable().get(0).getPath());
        settle(() -> !texts(mActivity).contains("Trailer.mp4"));
        assertFalse(texts(mActivity).toString(), texts(mActivity).contains("Trailer.mp4"));

        // The hidden folder opens only with the password.
        showTab("Folders");
        settle(() -> folderPage().contains("Hidden videos"));
        click("Hidden videos");
        EditText password = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.v_edit);
        // A wrong password, 9999, must leave the hidden folder's contents unshown.
        password.setText("9999");
        settle();
        assertFalse(folderPage().toString(), folderPage().contains("Trailer.mp4"));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The right password is typed into the same field, and no button is clicked: entering it
        // alone is expected to open the folder.
        password.setText("1234");
        settle(() -> folderPage().contains("Trailer.mp4"));
        assertTrue(folderPage().toString(), folderPage().contains("Trailer.mp4"));

        // Unhiding goes through the same edit mode, here on the hidden folder's row, and must
        // empty the hide table.
        longClickRow("Trailer.mp4");
        click("Unhide");
        clickInDialog("OK");
        settle(() -> CLVDatabase.getInstance().queryVideoHideTable().isEmpty());
        assertTrue(CLVDatabase.getInstance().queryVideoHideTable().isEmpty());
    }
}
