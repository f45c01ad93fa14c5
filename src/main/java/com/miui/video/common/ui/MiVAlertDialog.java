package com.miui.video.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.miui.video.common.R;
import com.miui.video.common.data.Settings;

/**
 * AlertDialog Implement for MiuiVideo
 * 
 * [ Usage ]
 * 
 * 1. Use self-defined customized view
 * <code>
 *      MiVAlertDialog.Builder builder = new MiVAlertDialog.Builder(this, R.style.Theme_Transparent);
 *      builder.setCancelable(false)
 *             .setPositiveButton(
 *                      "Positive", new DialogInterface.OnClickListener() {
 *                              @Override
 *                              public void onClick(DialogInterface _dlg, int which) {
 *                                  ......         
 *                              }
 *                      })
 *             .setNegativeButton(
 *                      "Negative", new DialogInterface.OnClickListener() {
 *                              @Override
 *                              public void onClick(DialogInterface _dlg, int which) {
 *                                  ...... 
 *                              }
 *                      })
 *             .setTitle("Title")
 *             .setView(extra_view)
 *             .create().show();
 * </code>
 *      
 *      
 * 2. Use without customized view:
 * <code>
 *      MiVAlertDialog.Builder builder = new MiVAlertDialog.Builder(this, R.style.Theme_Transparent);
 *      builder.setCancelable(false)
 *             .setPositiveButton(
 *                      "Positive", new DialogInterface.OnClickListener() {
 *                              @Override
 *                              public void onClick(DialogInterface _dlg, int which) {
 *                                      ...... 
 *                              }
 *                      })
 *             .setNegativeButton(
 *                      "Negative", new DialogInterface.OnClickListener() {
 *                              @Override
 *                              public void onClick(DialogInterface _dlg, int which) {
 *                                      ...... 
 *                              }
 *                      })
 *             .setTitle("Title")
 *             .setMessage("Here's the example message body")
 *             .create().show();
 * </code>
 * 
 * 3. Use special theme:
 * <code>
 *      MiVAlertDialog.Builder builder = new MiVAlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
 *      builder.setTitle("Title").setMessage("Message").create().show();
 * </code>
 */
public class MiVAlertDialog implements View.OnClickListener, DialogInterface {
    // AlertDialog and dialog view which will be shown
    private AlertDialog mAlertDialog                = null;
    private View mContentView                       = null;
    private Context mContext                        = null;
    
    // The dialog title
    private TextView mTitle                         = null;
    // The customized message
    private TextView mMessage                       = null;
    // The anchor view to add customized view
    private ViewGroup mCustomizedViewAnchor         = null;
    // The negative and positive button at the bottom
    private TextView mNegativeButton                = null;
    private TextView mPositiveButton                = null;
    
    // On click listener for negative and positive button
    private OnClickListener mPositiveOnClickListener                = null;
    private OnClickListener mNegativeOnClickListener                = null;
    
    /**
     * Stored as view tags so onClick can tell the two buttons apart; the values only need to
     * differ.
     */
    private static final int TAG_NEGATIVE_BUTTON                    = 201;
    private static final int TAG_POSITIVE_BUTTON                    = 202;
    
    /**
     * Build all the AlertDialog parts, including View and AlertDialog
     * 
     * @param ctx               Handle for all the work
     */
    protected MiVAlertDialog(Context ctx) {
        // init() must run first, because every setter works on the views it inflates.
        mContext = ctx;
        init();
    }
    
    /**
     * Init MiuiVideo Alert Dialog, the dialog consisting of
     *      1. Title
     *      2. Message or Customized View
     *      3. Button
     */
    private void init() {
        // Inflated without a parent; the view is attached to the dialog in setAlertDialog.
        mContentView = View.inflate(mContext, R.layout.miv_alert_dialog_layout, null);
        mTitle = (TextView)mContentView.findViewById(R.id.dlg_title);
        mMessage = (TextView)mContentView.findViewById(R.id.dlg_org_message);
        mCustomizedViewAnchor = (ViewGroup)mContentView.findViewById(R.id.dlg_customized_view_anchor);
        mNegativeButton = (TextView)mContentView.findViewById(R.id.dlg_btn_negative);
        mPositiveButton = (TextView)mContentView.findViewById(R.id.dlg_btn_positive);
    }
    
    /**
     * Keep the AlertDialog and bind mContentView to it
     * 
     * @param dlg           The AlertDialog to show the content view
     */
    private void setAlertDialog(AlertDialog dlg) {
        mAlertDialog = dlg;
        // AlertDialog.setView has to be called before the dialog is first shown.
        mAlertDialog.setView(mContentView);
    }
    
    /**
     * Setup dialog's title
     * 
     * @param title             Dialog's title
     */
    public void setTitle(String title) {
        // A null title is ignored, leaving the title view as the layout defines it.
        if (title != null) {
            mTitle.setText(title);
            mTitle.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Setup dialog's customized view, that'll replace message body if needed,
     * message body will be hide at the same time
     * 
     * @param view          Customized view
     */
    public void setView(View view) {
        // Each call appends another child to the anchor, and a view that already has a parent
        // makes addView throw. The message stays hidden until setMessage is called again.
        if (view != null) {
            mMessage.setVisibility(View.GONE);
            mCustomizedViewAnchor.addView(view);
        }
    }
    
    /**
     * Setup dialog's message body
     * 
     * @param msg           Dialog's message body
     */
    public void setMessage(String msg) {
        // Makes the message visible even after setView hid it, so calling this after setView shows
        // both.
        if (msg != null) {
            mMessage.setText(msg);
            mMessage.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Setup dialog's bottom button either negative button or positive button
     * 
     * @param which             DialogInterface.BUTTON_NEGATIVE or DialogInterface.BUTTON_POSITIVE
     * @param text              Text on button will show
     * @param lsn               On click listener will be called after button be clicked
     */
    public void setButton(final int which, final String text, OnClickListener lsn) {
        // A null text ignores the whole call, listener included. Values of which other than
        // positive and negative are ignored too.
        if (text != null) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // With a null listener the button gets neither a tag nor a click handler, so
                // tapping it does nothing and does not dismiss the dialog.
                if (lsn != null) {
                    mPositiveOnClickListener = lsn;
                    mPositiveButton.setOnClickListener(this);
                    mPositiveButton.setTag(TAG_POSITIVE_BUTTON);
                }
                mPositiveButton.setText(text);
                mPositiveButton.setVisibility(View.VISIBLE);
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                if (lsn != null) {
                    mNegativeOnClickListener = lsn;
                    mNegativeButton.setOnClickListener(this);
                    mNegativeButton.setTag(TAG_NEGATIVE_BUTTON);
                }
                mNegativeButton.setText(text);
                mNegativeButton.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Just simply called setCancelable in AlertDialog
     * 
     * @param cancelable            just do the same job as 
     *                  AlertDialog.setCancelable(boolean)
     */
    public void setCancelable(boolean cancelable) {
        // Before setAlertDialog has run, this and the wrappers below do nothing.
        if (mAlertDialog != null) {
            mAlertDialog.setCancelable(cancelable);
        }
    }
    
    public void setCanceledOnTouchOutsize(boolean canceled) {
        if (mAlertDialog != null) {
            mAlertDialog.setCanceledOnTouchOutside(canceled);
        }
    }
    
    /** 
     * @see AlertDialog#show()
     */
    public void show() {
         // Exceptions are printed, not rethrown, so a caller cannot tell from here whether the
         // dialog appeared. isShowing() can be checked afterwards.
         try {
            if (mAlertDialog != null)
                mAlertDialog.show();
         } catch (Exception e) {
            e.printStackTrace();
         }
    }
    
    /** @see AlertDialog#cancel() */
    @Override
    public void cancel() {
        if (mAlertDialog != null) {
            mAlertDialog.cancel();
        }
    }

    /** @see AlertDialog#dismiss() */
    @Override
    public void dismiss() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }
    
    /** @see AlertDialog#isShowing() */
    public boolean isShowing() {
        return mAlertDialog != null ? mAlertDialog.isShowing() : false;
    }
    
    /**
     * OnClick listener for negative and positive button
     */
    @Override
    public void onClick(View clickView) {
        // Only buttons given a listener are routed here, and they always carry a tag, so the cast
        // sees a non-null Integer. The listener runs before dismiss(), so it still sees the dialog
        // showing.
        switch ((Integer)clickView.getTag()) {
        case TAG_NEGATIVE_BUTTON:
            if (mNegativeOnClickListener != null) {
                mNegativeOnClickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
            dismiss();
            break;
        case TAG_POSITIVE_BUTTON:
            if (mPositiveOnClickListener != null) {
                mPositiveOnClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
            dismiss();
            break;
        default:
            break;
        }
    }
    /**
     * Shows the network usage declaration dialog
     * The theme is Theme_Transparent
     * 
     * @param activity          Activity to show the dialog in
     * @param acceptTask        Run task if user prese yes
     */
    public static MiVAlertDialog showNetUsageDlg(final Activity activity , final Runnable acceptTask) {
        // Returns null for a missing or finishing activity; callers must handle that.
        if (activity ==null || activity.isFinishing()) return null;
        LayoutInflater inflater=LayoutInflater.from(activity);
        View customizedView=inflater.inflate(R.layout.vp_declaration_view, null);
        final CheckBox checkBox= (CheckBox) customizedView.findViewById(R.id.vp_no_longer_tips);

        // Created from a bare builder and filled in through the instance setters below.
        final MiVAlertDialog dialog = new Builder(activity, R.style.Theme_Transparent).create();
        dialog.setTitle(activity.getString(R.string.vp_declaration));
        dialog.setView(customizedView);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.v_cancel),
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining finishes the calling activity as well as closing the dialog.
                        dialog.dismiss();
                        activity.finish();
                    }});
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,activity.getString(R.string.v_ok),
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A checked box stores false and switches the network alert off. An
                        // unchecked box keeps it on.
                        boolean isDontRemind = !checkBox.isChecked();
                        Settings.setAlertNetworkOn(activity.getApplicationContext(), isDontRemind);
                        Settings.setOneTimeAccept();
                        dialog.dismiss();
                        // acceptTask runs only after the dialog is dismissed, and it may be null.
                        if (acceptTask != null) {
                            acceptTask.run();
                        }
                    }});
        // A failing show is ignored and the dialog is still returned.
        try {
            // Not cancelable, so the back key does not close it and the user must pick a button.
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
        }
        return dialog;
    }
    
    /**
     * Helper class of MiuiVideo AlertDialog, it's a builder used to build
     * MiuiVideo AlertDialog
     */
    public static class Builder {
        /**
         * Only used for its context and theme. All content is applied to the MiVAlertDialog in
         * create().
         */
        private android.app.AlertDialog.Builder mBuilder                        = null;
        
        private String mTitleText                                               = null;
        private String mMessageText                                             = null;
        private String mPositiveButtonText                                      = null;
        private String mNegativeButtonText                                      = null;
        
        private View mCustomizedView                                            = null;
        
        private OnClickListener mPositiveOnClickListener                        = null;
        private OnClickListener mNegativeOnClickListener                        = null;
        
        /**
         * By default a built dialog can be neither canceled nor closed by a tap outside unless
         * these are set.
         */
        private boolean mCancelable                                             = false;
        private boolean mCanceledOnTouchOutside                                 = false;
        
        private Context mContext                                                = null;
        
        /**
         * Create a MiuiVideo AlertDialog Builder
         * 
         * @param context           Handle to create all the works
         * @param theme             Theme of the alert dialog
         */
        public Builder(Context context, int theme) {
            // The theme applies to the platform dialog that hosts the content view.
            mBuilder = new android.app.AlertDialog.Builder(context, theme);
            mContext = context;
        }
        
        public Builder(Context context) {
            this(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        
        /**
         * Create a MiuiVideo Alert dialog which can be canceled or not
         * 
         * @param cancelable        Create a canacelable dlg or not
         * @return                  The dialog builder will be created,
         *                          You must call create() function
         *                          next
         */
        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }
        
        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            mCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }
        
        /**
         * Setup text and on click listener of positive button
         * 
         * @param text              Text on button will show
         * @param lsn               On click listener will be called after
         *                          button be clicked
         * @return                  This builder
         */
        public Builder setPositiveButton(String text, OnClickListener lsn) {
            mPositiveButtonText = text;
            mPositiveOnClickListener = lsn;
            return this;
        }
        
        /**
         * Setup text and on click listener of negative button
         * 
         * @param text              Text on button will show
         * @param lsn               On click listener will be called after
         *                          button be clicked
         * @return                  This builder
         */
        public Builder setNegativeButton(String text, OnClickListener lsn) {
            mNegativeButtonText = text;
            mNegativeOnClickListener = lsn;
            return this;
        }
        
        /**
         * Setup dialog's title
         * 
         * @param title             Dialog's title
         */
        public Builder setTitle(String title) {
            mTitleText = title;
            return this;
        }
        
        /**
         * Setup dialog's message body, the customized view has higher
         * priority if both configured
         * 
         * @param msg           Dialog's message body
         */
        public Builder setMessage(String msg) {
            mMessageText = msg;
            return this;
        }
        
        /**
         * Setup dialog's customized view, that'll replace message body if needed,
         * message body will be hide at the same time
         * 
         * @param view          Customized view
         */
        public Builder setView(View view) {
            mCustomizedView = view;
            return this;
        }
        
        /**
         * Create a MiuiVideo AlertDialog
         * 
         * @return              MiuiVideo AlertDialog will be created later
         */
        public MiVAlertDialog create() {
            // Create a MiuiVideo AlertDialog instance
            MiVAlertDialog outDlg = new MiVAlertDialog(mContext);
            
            // Initial AlertDialog with the real view of our own
            outDlg.setAlertDialog(mBuilder.create());
            
            // Try setup dialog title
            if (mTitleText != null) {
                outDlg.setTitle(mTitleText);
            }
            
            // Try setup dialog message body or customized view
            // The customized view has higher priority if both configured
            if (mMessageText != null) {
                outDlg.setMessage(mMessageText);
            }
            // Must follow setMessage: setView hides the message, while the opposite order would
            // make it visible again.
            if (mCustomizedView != null) {
                outDlg.setView(mCustomizedView);
            }
            
            // Try setup positive and negative button stuffs
            if (mPositiveButtonText != null) {
                // Without text a button stays hidden even if a listener was given.
                outDlg.setButton(DialogInterface.BUTTON_POSITIVE, 
                                 mPositiveButtonText, 
                                 mPositiveOnClickListener);
            }
            if (mNegativeButtonText != null) {
                outDlg.setButton(DialogInterface.BUTTON_NEGATIVE, 
                                 mNegativeButtonText, 
                                 mNegativeOnClickListener);
            }
            
            // Setup the cancelable flag
            outDlg.setCancelable(mCancelable);
            
            outDlg.setCanceledOnTouchOutsize(mCanceledOnTouchOutside);
            
            return outDlg;
        }
    }
}
