/*
 * Shows an alert dialog that asks about, then tracks, an APK download, configured from LinkEntity
 * parameters. The "prompt" flag decides whether it opens on a Cancel/OK confirmation; "cancelable"
 * decides whether the download stage offers Cancel plus Hide or Hide alone. Each constructor
 * inflates and shows the dialog at once. Callers then attach a LauncherDialogCallBack and call
 * notifyProgress. notifyProgress starts a main-looper polling loop that reads
 * AdApkDownloadManger's progress for mPackageName, rewrites the content text, and closes the
 * dialog when progress hits 100. currentModel is the state both button listeners consult to pick
 * the result code and decide whether to close.
 */
package com.miui.video.common.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.common.launcher.download.AdApkDownloadManger;
import com.miui.video.common.launcher.download.LauncherDialogCallBack;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.framework.R;
import com.miui.video.framework.task.WeakHandler;
import com.miui.video.framework.utils.FormatUtils;

public class ApkDownloadDialog extends AlertDialog {
    private TextView dialog_title;
    private TextView dialog_desc;
    private TextView dialog_content;
    private TextView button_left;
    private TextView button_right;
    private View view_empty;
    private ImageView app_icon;
    private Activity mActivity;
    private static final String TAG = "ApkDownloadDialog";
    private boolean mPrompt;
    private boolean mCancelable;
    private String mTitle;
    private String mPackageName;

    /**
     * In CONFIRM_MODEL the buttons are Cancel/OK before downloading; CANCEL_MODEL shows Cancel and
     * Hide during download; HIDE_MODEL shows only Hide.
     */
    public static final int CONFIRM_MODEL = 0x01;
    public static final int CANCEL_MODEL = 0x02;
    public static final int HIDE_MODEL = 0x03;
    /**
     * Callback codes by button and model: left in CONFIRM gives 1, left otherwise 3, right in
     * CONFIRM gives 2, right otherwise 4.
     */
    public static final int CANCEL_CONFIRM_CODE = 1;
    public static final int OK_CONFIRM_CODE = 2;
    public static final int CANCEL_DOWNLOADING_CODE = 3;
    public static final int HIDE_DOWNLOADING_CODE = 4;
    private WeakHandler mHandler;
    /**
     * This default is overwritten by initView before the dialog can be clicked.
     */
    private int currentModel = CANCEL_MODEL;

    /**
     * Leaves mPrompt and mCancelable false and mTitle and mPackageName null, so initView picks
     * HIDE_MODEL and the title falls back to the default string.
     */
    public ApkDownloadDialog(Activity context) {
        super(context);
        this.mActivity = context;
        mHandler = new WeakHandler(Looper.getMainLooper());
        initView();
    }

    public ApkDownloadDialog(Activity context, LinkEntity linkEntity) {
        super(context);
        this.mActivity = context;
        // When the parameters are missing, the defaults make the dialog skip the confirmation step
        // and offer a Cancel button.
        mPrompt = FormatUtils.parseBoolean(linkEntity.getParams("prompt"), false);
        mCancelable = FormatUtils.parseBoolean(linkEntity.getParams("cancelable"), true);
        mTitle = linkEntity.getParams("app_name");
        mPackageName = linkEntity.getParams("package_name");
        mHandler = new WeakHandler(Looper.getMainLooper());
        initView();
    }


    private void initView() {
        View contentView = View.inflate(mActivity, R.layout.alertdialog_custom_view, null);
        dialog_title = (TextView) contentView.findViewById(R.id.dialog_title);
        dialog_content = (TextView) contentView.findViewById(R.id.dialog_content);
        dialog_desc = (TextView) contentView.findViewById(R.id.dialog_desc);
        button_left = (TextView) contentView.findViewById(R.id.button_left);
        button_right = (TextView) contentView.findViewById(R.id.button_right);
        view_empty = contentView.findViewById(R.id.view_empty);
        app_icon = (ImageView) contentView.findViewById(R.id.app_icon);
        app_icon.setVisibility(View.GONE);
        // show() runs before setContentView because AlertDialog installs its own layout when first
        // created; setting the custom view earlier would be replaced.
        show();
        setContentView(contentView);
        setDialogTitle(mTitle);
        // With prompt set, the dialog asks for confirmation first; without it, it opens straight
        // in a download model showing the "prepare" text.
        if (mPrompt) {
            setDialog_content(String.format(mActivity.getString(R.string.alert_dialog_download_confirm), mTitle));
            setDialogModel(ApkDownloadDialog.CONFIRM_MODEL);
        } else {
            if (mCancelable)
                setDialogModel(ApkDownloadDialog.CANCEL_MODEL);
            else
                setDialogModel(ApkDownloadDialog.HIDE_MODEL);
            setDialog_content(String.format(mActivity.getResources().getString(R.string.alert_dialog_download_prepare), mTitle));
        }
        setCanceledOnTouchOutside(false);
        // The back key can still close the dialog even in HIDE_MODEL; that goes through the
        // overridden dismiss, which stops polling, but no callback code is sent.
        setCancelable(true);

    }

    public void setDialogTitle(String title) {
        dialog_title.getPaint().setFakeBoldText(true);
        if (TextUtils.isEmpty(title)) {
            dialog_title.setText(mActivity.getResources().getString(R.string.alert_dialog_download_default_title));
        } else {
            dialog_title.setText(title);
        }
    }

    /**
     * The text is cleared first, then rendered as HTML, so format strings may contain markup;
     * empty text hides dialog_desc and switches to the deep-dark colour.
     */
    public void setDialog_content(String desc) {
        dialog_content.setText("");
        dialog_content.getPaint().setFakeBoldText(true);
        if (TextUtils.isEmpty(desc)) {
            dialog_desc.setVisibility(View.GONE);
            dialog_content.setTextColor(mActivity.getResources().getColor(R.color.text_color_deep_dark));
        } else {
            dialog_content.setText(Html.fromHtml(desc));
            dialog_desc.setVisibility(View.VISIBLE);
            dialog_content.setTextColor(mActivity.getResources().getColor(R.color.text_color_light_dark));
        }
    }

    /**
     * Only the left button and spacer change visibility; the right button stays visible in every
     * model, and an unknown value still updates currentModel but leaves the views as they were.
     */
    public void setDialogModel(int model) {
        currentModel = model;
        switch (model) {
            case CONFIRM_MODEL:
                view_empty.setVisibility(View.VISIBLE);
                button_left.setVisibility(View.VISIBLE);
                button_left.setText(mActivity.getResources().getString(android.R.string.cancel));
                button_right.setText(mActivity.getResources().getString(android.R.string.ok));
                break;
            case CANCEL_MODEL:
                view_empty.setVisibility(View.VISIBLE);
                button_left.setVisibility(View.VISIBLE);
                button_left.setText(mActivity.getResources().getString(android.R.string.cancel));
                button_right.setText(mActivity.getResources().getString(R.string.alert_dialog_download_btn_hide));
                break;
            case HIDE_MODEL:
                button_left.setVisibility(View.GONE);
                view_empty.setVisibility(View.GONE);
                button_right.setText(mActivity.getResources().getString(R.string.alert_dialog_download_btn_hide));
                break;
        }
    }

    /**
     * Buttons have no listeners until this is called; each listener reports to the callback before
     * any dismiss.
     */
    public void setDialogCallback(final LauncherDialogCallBack callback) {
        button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentModel == CONFIRM_MODEL)
                    callback.onDialogButtonClicked(CANCEL_CONFIRM_CODE);
                else
                    callback.onDialogButtonClicked(CANCEL_DOWNLOADING_CODE);
                dismiss();
            }
        });
        button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK in CONFIRM_MODEL keeps the dialog open and switches it in place to a download
                // model, so the same window then shows progress; a later right press reports 4 and
                // closes.
                if (currentModel == CONFIRM_MODEL) {
                    if (mCancelable)
                        ApkDownloadDialog.this.setDialogModel(CANCEL_MODEL);
                    else
                        ApkDownloadDialog.this.setDialogModel(HIDE_MODEL);
                    callback.onDialogButtonClicked(OK_CONFIRM_CODE);
                } else {
                    callback.onDialogButtonClicked(HIDE_DOWNLOADING_CODE);
                    dismiss();
                }
            }
        });
    }

    /**
     * Polls progress: a negative value shows the "prepare" text, while e.g. 42 shows the progress
     * string followed by "42%".
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            int progress = AdApkDownloadManger.getDownloadProgress(mPackageName);
            if (progress < 0) {
                setDialog_content(String.format(mActivity.getResources().getString(R.string.alert_dialog_download_prepare), mTitle));
            } else {
                String content = String.format(mActivity.getString(R.string.alert_dialog_download_progress), mTitle) + progress + "%";
                setDialog_content(content);
            }
            if (null != mHandler) {
                // Progress is read again here; only when this second read is exactly 100 does the
                // loop stop and close the dialog, otherwise it runs again after 300 ms.
                if (100 == AdApkDownloadManger.getDownloadProgress(mPackageName)) {
                    mHandler.removeCallbacks(this);
                    dismiss();
                } else {
                    mHandler.postDelayed(this, 300);
                }
            }
        }
    };

    /**
     * Starts the loop with a 200 ms delay; the loop keeps rescheduling itself until progress
     * reaches 100 or dismiss removes it.
     */
    public void notifyProgress() {
        if (null != mHandler) {
            mHandler.postDelayed(progressTask, 200);
        }
    }

    /**
     * Removes the polling task first so it stops updating views after close; the isShowing check
     * and the swallowed exception keep late or repeated calls from propagating errors.
     */
    @Override
    public void dismiss() {
        if (null != mHandler)
            mHandler.removeCallbacks(progressTask);
        if (this.isShowing()) {
            try {
                super.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
