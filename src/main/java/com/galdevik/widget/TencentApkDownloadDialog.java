/*
 * A dialog that asks the user to confirm an app download and then shows its progress. It is built
 * on a custom layout inflated in the constructor, which also shows the dialog at once. The mode
 * chosen by the constructor flags, or later by setDialogModel, sets the button labels and decides
 * which code a click passes to the LauncherDialogCallBack set through setDialogCallback. After
 * setAPPInfo supplies the package and app name, notifyProgress starts a main-looper task that
 * polls TencentAdDownloadManager and rewrites the content text until the download reaches 100,
 * then dismisses the dialog. dismiss removes that task so it stops reposting.
 */
package com.galdevik.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivavan.TencentAdDownloadManager;
import com.bumptech.glide.Glide;
import com.miui.video.common.launcher.download.LauncherDialogCallBack;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.core.R;
import com.miui.video.framework.task.WeakHandler;

public class TencentApkDownloadDialog extends AlertDialog {


    private static final String TAG = TencentApkDownloadDialog.class.getSimpleName();


    /**
     * CONFIRM shows cancel and OK before the download, CANCEL shows cancel and hide during it, and
     * HIDE shows only hide.
     */
    public static final int CONFIRM_MODEL = 1;  //确认样式
    public static final int CANCEL_MODEL = 2; // 下载过程样式
    public static final int HIDE_MODEL = 3;  //隐藏 模式

    /**
     * Codes passed to the callback: 1 and 2 come from the left and right buttons in CONFIRM mode,
     * 3 and 4 from the same buttons in the other modes.
     */
    public static final int CANCEL_CONFIRM_CODE = 1;
    public static final int OK_CONFIRM_CODE = 2;
    public static final int CANCEL_DOWNLOADING_CODE = 3;
    public static final int HIDE_DOWNLOADING_CODE = 4;

    private Activity mActivity;

    private boolean mPrompt;
    private boolean mCancelable;
    private TextView dialog_title;
    private TextView dialog_content;
    private TextView dialog_desc;
    private TextView button_left;
    private TextView button_right;
    private View view_empty;
    private ImageView app_icon;

    /**
     * The click listeners read this to pick a code, so it must match the mode on screen.
     */
    private int currentModel = CANCEL_MODEL;
    private WeakHandler mHandler;

    private String packageName;
    private String appName;

    /**
     * With this constructor both flags are false, so the dialog opens in HIDE mode with the
     * prepare text.
     */
    public TencentApkDownloadDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        // A main-looper handler, so progressTask updates views on the UI thread.
        mHandler = new WeakHandler(Looper.getMainLooper());
        initView();
    }


    public TencentApkDownloadDialog(Activity activity, boolean prompt, boolean cancelable) {
        super(activity);
        mActivity = activity;
        mPrompt = prompt;
        mCancelable = cancelable;
        mHandler = new WeakHandler(Looper.getMainLooper());
        initView();
    }

    private void initView() {
        View dialogView = View.inflate(mActivity, R.layout.alertdialog_custom_view, null);
        dialog_title = (TextView) dialogView.findViewById(R.id.dialog_title);
        dialog_content = (TextView) dialogView.findViewById(R.id.dialog_content);
        dialog_desc = (TextView) dialogView.findViewById(R.id.dialog_desc);
        button_left = (TextView) dialogView.findViewById(R.id.button_left);
        button_right = (TextView) dialogView.findViewById(R.id.button_right);
        view_empty = dialogView.findViewById(R.id.view_empty);
        app_icon = (ImageView) dialogView.findViewById(R.id.app_icon);
        // The icon stays invisible until setAPPInfo passes a non-empty URL.
        setApp_icon(null);
        // show() runs before setContentView because AlertDialog installs its own content when
        // first shown, and a view set earlier would be replaced.
        show();
        setContentView(dialogView);
        setDialogTitle(null);
        // Starting mode: prompt gives CONFIRM; otherwise cancelable gives CANCEL and not
        // cancelable gives HIDE.
        if (mPrompt) {
            setDialog_content(mActivity.getString(R.string.alert_dialog_download_confirm, appName));
            setDialogModel(CONFIRM_MODEL);
        } else {
            if (mCancelable) {
                setDialogModel(CANCEL_MODEL);
            } else {
                setDialogModel(HIDE_MODEL);
            }
        }
        if (!mPrompt) {
            setDialog_content(mActivity.getResources().getString(R.string.alert_dialog_download_prepare, appName));
        }
        // Taps outside are ignored, but back still cancels, which goes through dismiss and calls
        // no button callback.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

    }

    /**
     * 设置应用信息
     *
     * @param entity LinkEntity
     */
    public void setAPPInfo(LinkEntity entity) {
        // Sets the package name and app name that progressTask reads, so call this before
        // notifyProgress.
        packageName = entity.getParams("package_name");
        appName = entity.getParams("app_name");
        setApp_icon(entity.getParams("app_icon"));
        setDialogTitle(appName);
    }


    /**
     * title 样式
     *
     * @param title String
     */
    public void setDialogTitle(String title) {
        // An empty or null title falls back to the default title string.
        if (TextUtils.isEmpty(title)) {
            dialog_title.setText(mActivity.getResources().getString(R.string.alert_dialog_download_default_title));
        } else {
            dialog_title.setText(title);
        }
    }

    /**
     * 设置app icon
     *
     * @param app_icon_url app_icon_url
     */
    public void setApp_icon(String app_icon_url) {

        // INVISIBLE rather than GONE keeps the icon's space in the layout.
        if (TextUtils.isEmpty(app_icon_url)) {
            app_icon.setVisibility(View.INVISIBLE);
        } else {
            app_icon.setVisibility(View.VISIBLE);
            Glide.with(mActivity).load(app_icon_url).into(app_icon);
        }

    }


    /**
     * content 内容样式
     *
     * @param desc String
     */
    public void setDialog_content(String desc) {
        // Text is cleared first so an empty desc leaves no stale content. Non-empty text is parsed
        // as HTML, and the description's visibility and the text color follow whether there is
        // text.
        dialog_content.setText("");
        if (TextUtils.isEmpty(desc)) {
            dialog_desc.setVisibility(View.GONE);
            dialog_content.setTextColor(ContextCompat.getColor(mActivity, R.color.text_color_deep_dark));
        } else {
            dialog_content.setText(Html.fromHtml(desc));
            dialog_desc.setVisibility(View.VISIBLE);
            dialog_content.setTextColor(ContextCompat.getColor(mActivity, R.color.text_color_light_dark));
        }
    }

    /**
     * 选择Dialog样式
     *
     * @param model int
     */
    public void setDialogModel(int model) {
        // Stored before the views change so the listeners stay in step. An unknown value is stored
        // but changes no view, and CANCEL leaves view_empty as it was.
        currentModel = model;
        switch (model) {
            case CONFIRM_MODEL:
                view_empty.setVisibility(View.VISIBLE);
                button_left.setVisibility(View.VISIBLE);
                button_left.setText(mActivity.getResources().getString(android.R.string.cancel));
                button_right.setText(mActivity.getResources().getString(android.R.string.ok));
                break;
            case CANCEL_MODEL:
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
     * button 点击回调
     *
     * @param callback LauncherDialogCallBack
     */
    public void setDialogCallback(final LauncherDialogCallBack callback) {
        button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button sends the cancel code for the current stage, then closes the
                // dialog.
                if (currentModel == CONFIRM_MODEL) {
                    callback.onDialogButtonClicked(CANCEL_CONFIRM_CODE);
                } else {
                    callback.onDialogButtonClicked(CANCEL_DOWNLOADING_CODE);
                }
                dismiss();
            }
        });

        button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In CONFIRM mode, OK switches to a download mode, keeps the dialog open and
                // reports OK after the switch. In the other modes the right button means hide: it
                // reports the hide code and closes the dialog.
                if (currentModel == CONFIRM_MODEL) {
                    if (mCancelable) {
                        setDialogModel(CANCEL_MODEL);
                    } else {
                        setDialogModel(HIDE_MODEL);
                    }
                    callback.onDialogButtonClicked(OK_CONFIRM_CODE);
                } else {
                    callback.onDialogButtonClicked(HIDE_DOWNLOADING_CODE);
                    dismiss();
                }


            }
        });

    }


    /**
     * 进度条定时任务
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // A negative progress shows the prepare text. Otherwise the progress string is
            // followed by the number, so 42 ends in "42%".
            int downloadProgress = TencentAdDownloadManager.getDownloadProgress(packageName);
            String msg;
            if (downloadProgress < 0) {
                msg = mActivity.getResources().getString(R.string.alert_dialog_download_prepare, appName);
            } else {
                msg = mActivity.getString(R.string.alert_dialog_download_progress, appName) + downloadProgress + "%";
                setDialog_content(msg);
            }
            setDialog_content(msg);
            if (mHandler != null) {

                // Progress is read again here. At 100 the task stops and the dialog closes;
                // otherwise the task runs again in 300 ms, and a download that never reaches 100
                // keeps polling until dismiss.
                if (100 == TencentAdDownloadManager.getDownloadProgress(packageName)) {
                    mHandler.removeCallbacks(this);
                    dismiss();
                } else {
                    mHandler.postDelayed(this, 300);
                }

            }
        }
    };

    public void notifyProgress() {
        if (mHandler != null) {
            // The first poll comes after 200 ms. Each call posts another copy, so calling twice
            // runs two polling chains, and removeCallbacks in dismiss removes both.
            mHandler.postDelayed(progressTask, 200);
        }
    }

    @Override
    public void dismiss() {
        // Removing the task first stops it from reposting after the dialog is gone.
        if (null != mHandler) {
            mHandler.removeCallbacks(progressTask);
        }
        // super.dismiss runs only while the dialog is showing, and any exception it throws is
        // swallowed.
        if (this.isShowing())
            try {
                super.dismiss();
            } catch (Exception e) {

            }
    }

}
