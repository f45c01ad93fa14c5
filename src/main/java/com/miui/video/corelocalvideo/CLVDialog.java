/*
 * Builds and shows the app's standard dialogs. Each method creates or receives a content view and
 * fills it through that view's setViews call. It then wraps the view in a Dialog with an inherited
 * init helper (bottom, middle or plain placement) and passes the dialog to showDialog with its own
 * string key. The two password methods also change the dialog window so it can take keyboard focus
 * and raise the soft keyboard.
 */
package com.miui.video.corelocalvideo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;

import com.miui.video.corelocalvideo.ui.MiUIOkCancelDialog;
import com.miui.video.corelocalvideo.ui.UIOkCancelDialog;
import com.miui.video.corelocalvideo.ui.UIOkCancelDialog.IOkCancelCheckListener;
import com.miui.video.framework.utils.DialogUtils;
import com.miui.video.localvideo.ui.UIPasswordDialog;
import com.miui.video.localvideo.ui.UIPasswordDialog.IPasswordListener;

public class CLVDialog extends DialogUtils {


  /**
   * Keys handed to showDialog. Each show method below passes exactly one of them, so keep one
   * distinct key per dialog kind.
   */
  public static final String KEY_SHOWVIDEOSLIDESAVE = "showVideoSlideSave";

  public static final String KEY_SHOWAIMUSIC = "showAiMusic";
  public static final String KEY_SHOWVIDEOHIDEPASSWORD = "showVideoHidePassword";
  public static final String KEY_SHOWVIDEOCHECKPASSWORD = "showVideoCheckPassword";

  public static final String KEY_SHOWMIUIOKCANCEL = "showMiUIOkCancel";
  public static final String KEY_SHOWOKCANCEL = "showOkCancel";
  public static final String KEY_SHOWVIDEOHIDEFINISHED = "showVideoHideFinished";

  public static void showMiUIOkCancel(Context context, String title, String info, int leftString,
      int rightString, OnClickListener leftListener, OnClickListener rightListener,
      boolean cancelAble) {
    MiUIOkCancelDialog ui = new MiUIOkCancelDialog(context);
    // leftString and rightString are int label values passed straight to setViews with their click
    // listeners; cancelAble is forwarded unchanged to initBottomDialog.
    ui.setViews(title, info, leftString, rightString, leftListener, rightListener);
    Dialog dialog = initBottomDialog(context, ui, cancelAble);
    showDialog(context, dialog, KEY_SHOWMIUIOKCANCEL);
  }

  public static void showOkCancel(Context context, String title, String info, int leftString,
      int rightString, OnClickListener leftListener, OnClickListener rightListener,
      boolean cancelAble) {
    // Same steps as showMiUIOkCancel, but with the UIOkCancelDialog view and its own key.
    UIOkCancelDialog ui = new UIOkCancelDialog(context);
    ui.setViews(title, info, leftString, rightString, leftListener, rightListener);
    Dialog dialog = initBottomDialog(context, ui, cancelAble);
    showDialog(context, dialog, KEY_SHOWOKCANCEL);
  }

  public static void showSlideSaveDialog(Context context, View ui, DialogInterface.OnKeyListener
      onKeyListener) {
    // The cancel flag is fixed to false. Key events go to the caller's OnKeyListener, which is
    // attached before the dialog is shown.
    Dialog dialog = initBottomDialog(context, ui, false);
    dialog.setOnKeyListener(onKeyListener);
    showDialog(context, dialog, KEY_SHOWVIDEOSLIDESAVE);
  }

  public static void showAIMusicDialog(Context context, View ui) {
    // Uses the plain initDialog instead of the bottom or middle placement, with a fixed false
    // cancel flag; the caller supplies the fully built view.
    Dialog dialog = initDialog(context, ui, false);
    showDialog(context, dialog, KEY_SHOWAIMUSIC);
  }

  public static void showVideoHidePassword(Context context, String title, String password, int
      cancelLabel, int okLabel, IPasswordListener listener, boolean cancelAble) {
    UIPasswordDialog ui = new UIPasswordDialog(context);
    // SET_PASSWORD is the only difference in setup from showVideoCheckPassword, which otherwise
    // runs the same steps with CHECK_PASSWORD.
    ui.setMode(UIPasswordDialog.Mode.SET_PASSWORD);
    ui.setViews(title, password, cancelLabel, okLabel, listener);
    Dialog dialog = initMiddleDialog(context, ui, cancelAble);
    // Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the window take focus and work
    // with the input method, so the password field can receive typing.
    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    // Asks for the soft keyboard to be shown when the window gains focus, and pans rather than
    // resizes the window so the field stays in view above it.
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    showDialog(context, dialog, KEY_SHOWVIDEOHIDEPASSWORD);
  }

  public static void showVideoCheckPassword(Context context, String title, String password, int
      okLabel, IPasswordListener listener, boolean cancelAble) {
    UIPasswordDialog ui = new UIPasswordDialog(context);
    ui.setMode(UIPasswordDialog.Mode.CHECK_PASSWORD);
    // Passes 0 where the hide-password variant passes the caller's cancelLabel, leaving okLabel as
    // the only supplied button label.
    ui.setViews(title, password, 0, okLabel, listener);
    Dialog dialog = initMiddleDialog(context, ui, cancelAble);
    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    showDialog(context, dialog, KEY_SHOWVIDEOCHECKPASSWORD);
  }

  public static void showVideoHideFinished(Context context, int title, int titleSub, String
      checkString, boolean checked, int okLabel, IOkCancelCheckListener listener, boolean
      cancelAble) {
    UIOkCancelDialog ui = new UIOkCancelDialog(context);
    // Uses the setViews overload with int title and subtitle, a checkbox text with its initial
    // checked state, okLabel, and 0 for the second label; the listener is the check-aware variant.
    ui.setViews(title, titleSub, checkString, checked, okLabel, 0, listener);
    Dialog dialog = initBottomDialog(context, ui, cancelAble);
    showDialog(context, dialog, KEY_SHOWVIDEOHIDEFINISHED);
  }
}
