/*
 * Base screen for editing a gallery video, pairing a playback view with a preview texture that
 * shows decoded frames while the user scrubs. initFindViews binds the layout, points the player at
 * the gallery state's URL, wires its listeners and mounts the subclass's controller view.
 * Scrubbing runs in order preparePreviewFrame, repeated showPreviewFrame, then finishPreviewFrame,
 * which seeks the player to the last previewed time. Decoder and preview work is posted as async
 * tasks grouped by token, so stale work can be cancelled. The flags mIsPreviewing and
 * mCanHidePreviewImmediately decide when the preview overlay may be hidden: on play, or once the
 * seek completes.
 */
package com.miui.video.galleryvideo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.common.utils.NavigationUtils;
import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.galleryvideo.utils.PreviewFrameUtils;
import com.miui.video.galleryvideo.videoview.GalleryVideoView;
import com.miui.video.galleryvideo.videoview.IRenderView;
import com.miui.video.galleryvideo.widget.PreviewTextureView;
import com.miui.video.localvideoplayer.player.IMediaPlayer;
import com.miui.video.localvideoplayer.utils.OnErrorAlertDialog;

import java.util.Map;

public abstract class BaseGalleryEditFragment extends BaseGalleryFragment implements IRenderView.IRenderCallback {
    /**
     * Tokens group posted async tasks so that pending work of one kind can be removed before newer
     * work of that kind is posted.
     */
    protected static final String TOKEN_START_DECODER = "TOKEN_START_DECODER";
    protected static final String TOKEN_PREVIEW = "TOKEN_PREVIEW";
    protected static final String TOKEN_PAUSE_DECODER = "TOKEN_PAUSE_DECODER";

    /**
     * Handled in onUIRefresh; posted through runUIMessage and cancelled through removeUIMessages
     * when a new scrub begins.
     */
    protected static final int MSG_HIDE_PREVIEW_VIEW = 100;
    private static final String TAG = BaseGalleryEditFragment.class.getSimpleName();
    protected GalleryVideoView mVideoView;
    protected PreviewTextureView mPreviewView;
    protected ImageView mBtnPlay;
    /**
     * True from preparePreviewFrame until finishPreviewFrame; while set, a finished seek leaves
     * the preview overlay visible.
     */
    protected boolean mIsPreviewing;
    /**
     * Cleared by finishPreviewFrame until the accurate seek completes, so pressing play before the
     * seek lands keeps the preview overlay; onVideoSeekComplete sets it back and hides the
     * overlay.
     */
    protected boolean mCanHidePreviewImmediately = true;
    private ImageView mBtnOk;
    private ImageView mBtnCancel;
    private LinearLayout mTopPanel;
    private RelativeLayout mBottomPanel;
    private RelativeLayout mBottomMenu;
    private TextView mMenuText;
    private FrameLayout mControllerContainer;
    private FrameLayout mVideoContainer;
    private View mLayoutContainer;
    private View mStatusBar;
    /**
     * Last position passed to showPreviewFrame; read later by the preview task, by the seek in
     * finishPreviewFrame and when the preview surface is created.
     */
    private int mPreviewTime;
    private boolean mIsInMultiWindowMode;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener = mp -> onVideoPrepared();
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = mp -> onVideoSeekComplete();
    private IMediaPlayer.OnCompletionListener mOnCompletionListener = mp -> onVideoPlayComplete();
    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            if (mVideoView != null) {
                // The error is handled 150 ms later on the video view's queue rather than inside
                // the player callback.
                mVideoView.postDelayed(() -> onVideoError(what, extra), 150);
            }
            return true;
        }
    };

    @Override
    protected int setLayoutResId() {
        return R.layout.fragment_gallery_edit;
    }

    @Override
    public void initFindViews() {
        mLayoutContainer = findViewById(R.id.layout_container);
        mTopPanel = (LinearLayout) findViewById(R.id.layout_top_panel);
        mBottomPanel = (RelativeLayout) findViewById(R.id.layout_bottom_panel);
        mBottomMenu = (RelativeLayout) findViewById(R.id.layout_bottom_menu);

        mControllerContainer = (FrameLayout) findViewById(R.id.layout_controller);
        mVideoContainer = (FrameLayout) findViewById(R.id.layout_video_container);
        mStatusBar = findViewById(R.id.status_bar);
        // The spacer's height must be fixed before the panels below it are laid out.
        setStatusBarHeight();

        mVideoView = (GalleryVideoView) findViewById(R.id.video_view);
        // initVideoView depends on mVideoView, so it runs only after the view is found.
        initVideoView();

        mPreviewView = (PreviewTextureView) findViewById(R.id.preview_view);
        // Reads the gallery state's URL and video info directly, so a state must be attached
        // before views are bound.
        initPreviewView();

        mBtnPlay = (ImageView) findViewById(R.id.btn_play);
        mBtnCancel = (ImageView) findViewById(R.id.btn_cancel);
        mBtnOk = (ImageView) findViewById(R.id.btn_ok);
        // OK stays disabled until a subclass calls setBtnOkEnabled(true).
        setBtnOkEnabled(false);

        mMenuText = (TextView) findViewById(R.id.text_menu_name);

        // The subclass controller fills the whole controller container.
        mControllerContainer.addView(getControllerView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        showNavigationBar(false);
        requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Stored here so that the first updateNavigationPadding call in onStart sees the current
        // window mode.
        mIsInMultiWindowMode = AppUtils.isInMultiWindowMode(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        updateNavigationPadding();
    }

    private void initVideoView() {
        if (getGalleryState() != null) {
            // The data source is set only when a gallery state is attached; createUrlMap adds
            // extra entries and is null unless a subclass overrides it.
            mVideoView.setDataSource(getGalleryState().getUrl(), createUrlMap());
        }
        mVideoView.setOnPreparedListener(mOnPreparedListener);
        mVideoView.setOnSeekCompleteListener(mOnSeekCompleteListener);
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
    }

    protected Map<String, String> createUrlMap() {
        // 子类实现
        return null;
    }

    private void initPreviewView() {
        mPreviewView.setRenderCallback(this);
        mPreviewView.setUrl(getGalleryState().getUrl());
        // Rotated videos swap their dimensions, e.g. a 1920x1080 video with rotation 90 gives the
        // preview a size of 1080x1920.
        if (getGalleryState().getVideoInfo().getRotation() == 90 || getGalleryState().getVideoInfo().getRotation() == 270) {
            mPreviewView.setVideoSize(getGalleryState().getVideoInfo().getHeight(), getGalleryState().getVideoInfo().getWidth());
        } else {
            mPreviewView.setVideoSize(getGalleryState().getVideoInfo().getWidth(), getGalleryState().getVideoInfo().getHeight());
        }
    }

    /**
     * The spacer takes the system status bar height only on notch screens and collapses to zero
     * elsewhere.
     */
    private void setStatusBarHeight() {
        ViewGroup.LayoutParams layoutParams = mStatusBar.getLayoutParams();
        if (DeviceUtils.isNotchScreen()) {
            layoutParams.height = DeviceUtils.getInstance().getScreenStatusBarHeight();
        } else {
            layoutParams.height = 0;
        }
        mStatusBar.setLayoutParams(layoutParams);
    }

    @Override
    public void initViewsEvent() {
        //关闭
        mBtnCancel.setOnClickListener(v -> onClickCancel());
        //完成
        mBtnOk.setOnClickListener(v -> onClickOk());
        //播放
        mBtnPlay.setOnClickListener(v -> onClickPlay());
        //暂停
        mVideoContainer.setOnClickListener(v -> onClickPause());
    }

    protected abstract View getControllerView();

    @Override
    public void onDestroy() {
        super.onDestroy();
        OnErrorAlertDialog.destroyDialog();

        // Closing the player here releases it when the fragment goes away, after any error dialog
        // is dismissed.
        mVideoView.close();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        mIsInMultiWindowMode = isInMultiWindowMode;
        showNavigationBar(false);
        updateNavigationPadding();
    }

    /**
     * Bottom padding equals the navigation bar height only outside multi-window mode on a device
     * with navigation; otherwise it is zero.
     */
    private void updateNavigationPadding() {
        if (!mIsInMultiWindowMode && NavigationUtils.haveNavigation(getContext())) {
            mLayoutContainer.setPadding(0, 0, 0, DeviceUtils.getInstance().getNavigationBarHeight());
        } else {
            mLayoutContainer.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Back acts exactly like cancel and always reports the event as consumed.
     */
    @Override
    public boolean onBackPressed() {
        onClickCancel();
        return true;
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        switch (what) {
            case MSG_HIDE_PREVIEW_VIEW:
                mPreviewView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    protected void onClickCancel() {
        finish();
    }

    /**
     * The base version only pauses and shows the play button; subclasses extend it to do their own
     * work on confirm.
     */
    protected void onClickOk() {
        mBtnPlay.setVisibility(View.VISIBLE);
        mVideoView.pause();
    }

    /**
     * The overlay is hidden at once only when no accurate seek is pending; otherwise
     * onVideoSeekComplete hides it.
     */
    protected void onClickPlay() {
        mBtnPlay.setVisibility(View.GONE);
        mVideoView.start();
        if (mCanHidePreviewImmediately) {
            runUIMessage(MSG_HIDE_PREVIEW_VIEW);
        }
    }

    protected void onClickPause() {
        mBtnPlay.setVisibility(View.VISIBLE);
        mVideoView.pause();
    }

    protected void onVideoPrepared() {
        // 子类实现
    }

    /**
     * At the end of playback both the play button and the preview overlay are shown again.
     */
    protected void onVideoPlayComplete() {
        mBtnPlay.setVisibility(View.VISIBLE);
        mPreviewView.setVisibility(View.VISIBLE);
    }

    /**
     * Re-enables immediate hiding and hides the overlay unless a new scrub started while the seek
     * was running.
     */
    protected void onVideoSeekComplete() {
        mCanHidePreviewImmediately = true;
        if (!mIsPreviewing) {
            runUIMessage(MSG_HIDE_PREVIEW_VIEW);
        }
    }

    protected void onVideoError(int what, int extra) {
        mBtnPlay.setVisibility(View.VISIBLE);
        mVideoView.close();
        showErrorDialog(what);
    }

    /**
     * Failures while building or showing the dialog are printed and otherwise ignored.
     */
    private void showErrorDialog(int what) {
        try {
            OnErrorAlertDialog.build(getActivity(), null, what, true).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected final void setMenuText(String text) {
        mMenuText.setText(text);
    }

    protected final void setBtnOkEnabled(boolean enabled) {
        mBtnOk.setEnabled(enabled);
    }

    /**
     * Starts a scrub: a pending hide message is removed so the overlay stays up, playback pauses,
     * and the decoder starts off the UI thread.
     */
    protected final void preparePreviewFrame() {
        mIsPreviewing = true;
        mBtnPlay.setVisibility(View.GONE);
        removeUIMessages(MSG_HIDE_PREVIEW_VIEW);
        mPreviewView.setVisibility(View.VISIBLE);
        mVideoView.pause();
        postAsyncTask(() -> PreviewFrameUtils.startDecoder(getGalleryState().getUrl()), TOKEN_START_DECODER);
    }

    /**
     * Each call drops the pending preview task before posting a new one, and the task reads
     * mPreviewTime when it runs, so rapid calls settle on the latest time.
     */
    protected final void showPreviewFrame(int time) {
        LogUtils.d(TAG, "showPreviewFrame " + time);
        mPreviewTime = time;
        removeAsyncTask(TOKEN_PREVIEW);
        postAsyncTask(() -> mPreviewView.setCurrentPosition(mPreviewTime), TOKEN_PREVIEW);
    }

    /**
     * Ends a scrub by seeking the player to the last previewed time, then drops pending preview
     * work and pauses the decoder under its own token.
     */
    protected final void finishPreviewFrame() {
        mIsPreviewing = false;
        mCanHidePreviewImmediately = false;
        mVideoView.accurateSeekTo(mPreviewTime);
        mBtnPlay.setVisibility(View.VISIBLE);
        removeAsyncTask(TOKEN_PREVIEW);
        postAsyncTask(() -> PreviewFrameUtils.pauseDecoder(getGalleryState().getUrl()), TOKEN_PAUSE_DECODER);
    }

    /**
     * An empty path does nothing; otherwise the existing result intent is reused when present and
     * the saved URI is also broadcast to the gallery app package.
     */
    protected final void notifyGallerySaveSuccess(String savePath) {
        if (!TextUtils.isEmpty(savePath)) {
            if (getResult() == null) {
                setResult(Activity.RESULT_OK, new Intent().setDataAndType(Uri.parse(savePath), "video/*"));
            } else {
                setResult(Activity.RESULT_OK, getResult().setDataAndType(Uri.parse(savePath), "video/*"));
            }
            Intent intent = new Intent("com.miui.gallery.action.EDITOR_RETURN");
            intent.setPackage("com.miui.gallery");
            intent.setDataAndType(Uri.parse(savePath), "video/*");
            sendBroadcast(intent);
        }
    }

    /**
     * Percent runs 0 to 100 and the product is truncated, e.g. a duration of 60000 at 25 percent
     * gives 15000.
     */
    protected final int getPositionByPercent(float percent) {
        return (int) (getGalleryState().getVideoInfo().getDuration() * percent / 100);
    }

    /**
     * When the preview surface appears it renders the last requested position, then pauses the
     * decoder.
     */
    @Override
    public void onSurfaceCreated(IRenderView.ISurfaceHolder holder) {
        postAsyncTask(() -> {
            mPreviewView.setCurrentPosition(mPreviewTime);
            PreviewFrameUtils.pauseDecoder(getGalleryState().getUrl());
        }, TOKEN_PAUSE_DECODER);
    }

    @Override
    public void onSurfaceChanged(IRenderView.ISurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Posted under TOKEN_START_DECODER, like the start in preparePreviewFrame.
     */
    @Override
    public void onSurfaceDestroyed(IRenderView.ISurfaceHolder holder) {
        postAsyncTask(() -> PreviewFrameUtils.startDecoder(getGalleryState().getUrl()), TOKEN_START_DECODER);
    }

    /**
     * Losing audio focus takes no action in this class.
     */
    @Override
    void lossVideoFocus() {

    }
}
