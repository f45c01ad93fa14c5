package com.miui.video.localvideo.app.search;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.miui.video.corelocalvideo.R;
import com.miui.video.localvideo.app.videolocal.VideoLocalActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.miui.video.localvideo.LocalVideoScreens.settle;
import static com.miui.video.localvideo.LocalVideoScreens.start;
import static com.miui.video.localvideo.LocalVideoScreens.texts;
import static com.miui.video.localvideo.LocalVideoScreens.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Local search as the browser's search bar opens it: typed text, searched after the pause in
 * typing, matched against the titles of the videos the browser found.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private Activity mSearch;

    @Before
    public void setUp() throws Exception {
        start();
        video("Movies/Holiday in Rome.mp4");
        video("Movies/holiday.mp4");
        video("Download/Trailer.mp4");
        Activity browser = Robolectric.buildActivity(VideoLocalActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mivideoplayer://VideoLocal"))).setup().get();
        // Waits up to 10 s for the scan, so the search has found videos to match against.
        settle(() -> texts(browser).contains("Trailer.mp4"));

        browser.findViewById(R.id.ui_searchbar).findViewById(R.id.v_click).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds the
        // search screen from it.
        Intent next = shadowOf(browser).getNextStartedActivity();
        assertNotNull("the search bar opened nothing", next);
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        mSearch = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        settle();
    }

    private void type(String text) throws Exception {
        ((EditText) mSearch.findViewById(R.id.ui_searchbar).findViewById(R.id.v_edit)).setText(text);
        // Advances the paused main looper's clock 600 ms, past the typing pause.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        settle();
    }

    @Test
    public void findsTheTitlesHoldingTheTypedTextShortestFirst() throws Exception {
        type("HOLI");
        settle(() -> texts(mSearch).contains("holiday.mp4"));
        List<String> shown = texts(mSearch);
        assertTrue(shown.toString(), shown.indexOf("holiday.mp4") >= 0);
        // "HOLI" matches both titles regardless of case, and the shorter "holiday.mp4" is listed
        // above "Holiday in Rome.mp4".
        assertTrue(shown.toString(), shown.indexOf("holiday.mp4") < shown.indexOf("Holiday in Rome.mp4"));
        assertFalse(shown.toString(), shown.contains("Trailer.mp4"));
    }

    @Test
    public void searchesOnlyOnceTheTypingPauses() throws Exception {
        ((EditText) mSearch.findViewById(R.id.ui_searchbar).findViewById(R.id.v_edit)).setText("Trai");
        // After 300 ms the typing pause has not yet passed, so no result may show.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        settle();
        assertFalse(texts(mSearch).toString(), texts(mSearch).contains("Trailer.mp4"));
        // A further 400 ms makes 700 ms in all, so the delay lies between 300 and 700 ms.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        settle(() -> texts(mSearch).contains("Trailer.mp4"));
        assertTrue(texts(mSearch).toString(), texts(mSearch).contains("Trailer.mp4"));
    }
}
