/*
 * Opens the web page's "more" dialog on a bare activity with option flags 5 and no share targets.
 * It then reads the dialog's grid adapter to check that there are two entries with the refresh and
 * font-size labels, in that order. label() asks the adapter for a fresh cell with no view to reuse
 * and reads that cell's title text.
 */
package com.miui.video.core.ui;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.core.utils.CoreDialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web page's "more" sheet, as the page's script opens it with its option flags.
 */
@RunWith(RobolectricTestRunner.class)
public class UIMoreDialogTest {

    @Test
    public void refreshAndFontSizeEntriesShowTheirLabels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 4 | 1: refresh and font size, no share targets
        CoreDialogUtils.showH5MoreOperation(activity, 5, new WebView(activity), null, null, null);
        // Idling lets the dialog finish showing, so ShadowDialog can return it.
        shadowOf(getMainLooper()).idle();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.v_content);
        // Two cells, with refresh at position 0 and font size at position 1.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(activity.getString(R.string.h5_refresh), label(grid, 0));
        assertEquals(activity.getString(R.string.h5_fontsize), label(grid, 1));
    }

    private static String label(GridView grid, int position) {
        // Passing null as the view to reuse makes the adapter inflate and bind a new cell.
        View cell = grid.getAdapter().getView(position, null, grid);
        return ((TextView) cell.findViewById(R.id.v_title)).getText().toString();
    }
}
