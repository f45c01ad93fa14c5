/*
 * Shows one shared error dialog for playback failures. build turns the error code into text
 * through getErrorMsg and creates the dialog only when none is held. It then re-sets the message,
 * title and button on the held dialog. Pressing the button dismisses the dialog, clears the static
 * field and, when exit is true, finishes the activity. destroyDialog cancels and clears it from
 * outside. Until one of those paths clears the field, later calls reuse the dialog built for the
 * first activity.
 */
package com.miui.video.localvideoplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;

import com.miui.video.common.ui.MiVAlertDialog;
import com.miui.video.corelocalvideo.R;

public class OnErrorAlertDialog {

    public static MiVAlertDialog sDialog;

    public static MiVAlertDialog build(Activity context, Uri uri, int what) {
        // Defaults exit to true, so confirming the error also closes the activity.
        return build(context, uri, what, true);
    }

    public static MiVAlertDialog build(Activity context, Uri uri, int what, boolean exit) {
        String error_msg = getErrorMsg(context, uri, what);
        // A held dialog is reused, and the message and listener set below replace the earlier
        // ones. The latest caller's activity and exit flag therefore decide what the button does.
        if (sDialog == null) {
            sDialog = new MiVAlertDialog.Builder(context).create();
        }

        sDialog.setMessage(error_msg);
        sDialog.setTitle(context.getString(R.string.vp_VideoView_error_title));
        sDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.vp_VideoView_error_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            dialog.dismiss();
                            // Clearing the field makes the next build create a new dialog for
                            // whichever activity calls it then.
                            sDialog = null;
                            if (exit) {
                                context.finish();
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                });
        return sDialog;
    }

    /**
     * Only MEDIA_ERROR_UNSUPPORTED (-1010) gets its own message, with no code. Any other value
     * gives the unknown-error text with the code appended, e.g. what = 1 adds "(1)".
     */
    public static String getErrorMsg(Context context, Uri uri, int what) {

        int error_msg_res = R.string.vp_VideoView_error_text_unknown;

        if (what == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
            return context.getString(R.string.vp_hardware_unsported);
        }

        return context.getString(error_msg_res) + "(" + what + ")";
    }

    /**
     * Does nothing when no dialog is held. An exception from cancel is printed and swallowed.
     */
    public static void destroyDialog() {
        try {
            if (sDialog != null) {
                sDialog.cancel();
                sDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
