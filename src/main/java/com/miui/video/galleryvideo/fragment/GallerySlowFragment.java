/*
 * Runs the slow-motion editing screen for one video. The user drags two cursors on a speed bar to
 * mark a slow range and can preview it. During preview, a progress cursor is animated so that it
 * moves at normal speed outside the range and slowed, muted speed inside it. Saving runs a
 * transcoder on a background task into a temporary file, which is renamed to the final path on
 * completion. Results come back as message codes handled in onUIRefresh. mGalleryState must be
 * attached before onViewCreated and getControllerView, because both read its video info.
 */
package com.miui.video.galleryvideo.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.miui.video.corelocalvideo.CLVDialog;
import com.miui.video.corelocalvideo.LocalVideoReport;
import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.FileUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.galleryvideo.gallery.GallerySlowState;
import com.miui.video.galleryvideo.gallery.GalleryState;
import com.miui.video.galleryvideo.utils.GalleryPathUtils;
import com.miui.video.galleryvideo.utils.SeekBarFrameUtils;
import com.miui.video.galleryvideo.widget.FrameLocalController;
import com.miui.video.galleryvideo.widget.GalleryProgressController;
import com.miui.video.galleryvideo.widget.GallerySpeedController;
import com.miui.video.galleryvideo.widget.GalleryVideoSaveDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.videolan.libvlc.MIPlayerTranscoder;

/**
 * 视频慢动作
 */
public class GallerySlowFragment extends BaseGalleryEditFragment {
    private static final String TAG = "GallerySlowFragment";

    /**
     * Message codes sent through runUIMessage and dispatched by the switch in onUIRefresh; each
     * value must stay distinct.
     */
    private static final int MSG_GET_SEEK_BAR_BITMAP_LIST = 0;
    private static final int MSG_SAVE_COMPLETE = 1;
    private static final int MSG_SAVE_ERROR = 2;
    private static final int MSG_HIDE_SAVE_DIALOG = 3;
    private static final int MSG_RESET_FIRST_BACK = 4;

    private GallerySlowState mGalleryState;
    private GallerySpeedController mSpeedController;
    private GalleryProgressController mProgressController;
    private AnimatorSet mProgressAnimator;
    /**
     * Playback rate inside the slow range, computed as 30 / fps: a 120 fps video gives 0.25, so
     * that range previews four times longer than its media length.
     */
    private float mSlowSpeed;
    private GalleryVideoSaveDialog mSaveDialog;

    /**
     * Back-press state while the save dialog is shown: the first press only warns, and a second
     * press before the 3 second reset cancels the save.
     */
    private boolean mFirstBack = true;
    /**
     * Set by onPause only when the video was playing, so onResume restarts playback and the cursor
     * animation just in that case.
     */
    private boolean mPlayWhenResume = false;
    private MIPlayerTranscoder mTransCoder;
    /**
     * Final output path; the transcoder writes to mSaveTempPath, and only the completion listener
     * moves that file here.
     */
    private String mSavePath;
    private String mSaveTempPath;
    private boolean mSaveCompleted;
    /**
     * Consumes only back-key release events; returning true keeps the dialog from handling back
     * itself, while every other key falls through with false.
     */
    private DialogInterface.OnKeyListener mOnKeyListener = (dialog, keyCode, event) -> {
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
            if (mFirstBack) {
                mFirstBack = false;
                ToastUtils.getInstance().showToast(getString(R.string.save_cancel_toast));
                // Clears the pending warning after 3000 ms, so only a second press within that
                // window cancels the save.
                runUIMessage(MSG_RESET_FIRST_BACK, 3000L);
            } else {
                CLVDialog.dismiss(getActivity());
                // Nulling the dialog makes later MSG_SAVE_COMPLETE or MSG_SAVE_ERROR messages
                // no-ops, since both check mSaveDialog first.
                mSaveDialog = null;
                if (null != mTransCoder) {
                    mTransCoder.stopTranscoder();
                }
                // The partial temporary output is deleted on a background task, and the media
                // store is updated for that path afterwards.
                postAsyncTask(new Runnable() {
                    @Override
                    public void run() {
                        if (FileUtils.isFileExist(mSaveTempPath)) {
                            FileUtils.deleteDirOrFile(mSaveTempPath);
                            GalleryPathUtils.updateMediaStore(mSaveTempPath);
                        }
                    }
                });
                mFirstBack = true;
                // Drops the pending reset so that it does not fire after the state was already
                // restored here.
                removeUIMessages(MSG_RESET_FIRST_BACK);
            }

            return true;
        }
        return false;
    };

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setMenuText(getString(R.string.gallery_video_slow_edit));
        // Seek-bar thumbnails are decoded off the UI thread and arrive later as
        // MSG_GET_SEEK_BAR_BITMAP_LIST.
        postAsyncTask(new LoadSeekBarTask(this));
        // Float division: an fps of 0 yields Infinity, and the slow segment durations in startAnim
        // then compute to 0, so those segments are skipped.
        mSlowSpeed = 30f / mGalleryState.getVideoInfo().getFps();
    }

    @Override
    public void onUIRefresh(String key, int what, Object obj) {
        super.onUIRefresh(key, what, obj);
        switch (what) {
            case MSG_GET_SEEK_BAR_BITMAP_LIST:
                List<Bitmap> list = (List<Bitmap>) obj;
                // The controller is created in getControllerView; the null check covers bitmaps
                // that arrive while it is not set.
                if (null != mProgressController) {
                    mProgressController.setBitmapList(list);
                }
                break;
            case MSG_SAVE_COMPLETE: {
                // A null dialog means the user cancelled, so a late transcoder result is ignored
                // here.
                if (mSaveDialog != null) {
                    mSaveCompleted = true;
                    notifyGallerySaveSuccess(mSavePath);
                    mSaveDialog.completeSave(true);
                    // The dialog shows its completed state for one second, and the true flag makes
                    // MSG_HIDE_SAVE_DIALOG toast success.
                    runUIMessage(MSG_HIDE_SAVE_DIALOG, true, 1000L);
                    LocalVideoReport.reportVideoSave("", "success", "slow_edit");
                }
            }
            break;
            case MSG_SAVE_ERROR: {
                if (mSaveDialog != null) {
                    mSaveDialog.completeSave(false);
                    // Failure path: the dialog is hidden after one second with false, so no toast
                    // is shown, but the fragment still finishes.
                    runUIMessage(MSG_HIDE_SAVE_DIALOG, false, 1000L);
                    LocalVideoReport.reportVideoSave("", "failure", "slow_edit");
                }
            }
            break;
            case MSG_HIDE_SAVE_DIALOG: {
                CLVDialog.dismiss(getActivity());
                mSaveDialog = null;
                // The object is the Boolean attached by the save-complete or save-error branch;
                // both outcomes end with finish().
                if ((boolean) obj) {
                    ToastUtils.getInstance().showToast(getString(R.string.ai_music_save_success));
                }
                finish();
            }
            break;
            case MSG_RESET_FIRST_BACK:
                mFirstBack = true;
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Playback and the paused animator resume together, keeping the cursor aligned with the
        // video.
        if (mPlayWhenResume) {
            mVideoView.start();
            if (null != mProgressAnimator) {
                mProgressAnimator.resume();
            }
            mPlayWhenResume = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The play state is recorded before pausing, because pause would otherwise make isPlaying
        // false.
        if (mVideoView.isPlaying()) {
            mPlayWhenResume = true;
            mVideoView.pause();
            if (null != mProgressAnimator) {
                mProgressAnimator.pause();
            }
        } else {
            mPlayWhenResume = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mProgressAnimator) {
            // Cancelling keeps animator listeners from changing volume or speed on the video view
            // after destruction.
            mProgressAnimator.cancel();
            mProgressAnimator = null;
        }
    }

    @Override
    protected View getControllerView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_gallery_slow, null, false);
        mSpeedController = (GallerySpeedController) view.findViewById(R.id.speed_controller);
        // Converts the slide positions to percent of duration; for example, 2000 ms and 8000 ms of
        // 10000 ms give a range of 20 to 80.
        mSpeedController.setCursorRange(
                100f * mGalleryState.getVideoInfo().getLeftSlidePosition() / mGalleryState.getVideoInfo().getDuration(),
                100f * mGalleryState.getVideoInfo().getRightSlidePosition() / mGalleryState.getVideoInfo().getDuration()
        );

        mSpeedController.setOnSpeedRangeChangedListener(mOnSpeedRangeChangedListener);
        mProgressController = (GalleryProgressController) view.findViewById(R.id.progress_controller);
        mProgressController.setCursorPosition(0f);
        mProgressController.setOnProgressChangedListener(mOnProgressChangedListener);
        return view;
    }

    @Override
    protected void onVideoPrepared() {
        super.onVideoPrepared();
        // Passes the slow range to the player, with the cursor percents mapped to positions by
        // getPositionByPercent.
        mVideoView.setSlowMotionTime(getPositionByPercent(
                mSpeedController.getLeftCursor()),
                getPositionByPercent(mSpeedController.getRightCursor())
        );
    }

    @Override
    protected Map<String, String> createUrlMap() {
        Map<String, String> map = new HashMap<>();
        // Player options as key/value strings; this map holds the single pause-after-eof entry.
        map.put("pause-after-eof", "1");
        return map;
    }

    @Override
    protected void onClickPlay() {
        // When the cursor is within 100 ms of the end, the video and cursor restart from 0 so that
        // the new animation has something to play.
        if (isAlmostPlayComplete()) {
            mVideoView.accurateSeekTo(0);
            mProgressController.setCursorPosition(0f);
        }
        super.onClickPlay();
        // Started after super.onClickPlay so that the cursor animation begins together with
        // playback.
        startAnim();
    }

    @Override
    protected void onClickPause() {
        super.onClickPause();
        if (null != mProgressAnimator) {
            mProgressAnimator.cancel();
        }
    }

    @Override
    protected void onClickCancel() {
        LocalVideoReport.reportVideoCancel("slow_edit");
        super.onClickCancel();
    }

    @Override
    protected void onClickOk() {
        super.onClickOk();
        if (mProgressAnimator != null) {
            mProgressAnimator.cancel();
        }
        // Without a source URL there is nothing to transcode, so no dialog is shown.
        if (TextUtils.isEmpty(mGalleryState.getUrl())) {
            return;
        }
        long duration = mGalleryState.getVideoInfo().getDuration();
        long leftPos = getPositionByPercent(mSpeedController.getLeftCursor());
        long rightPos = getPositionByPercent(mSpeedController.getRightCursor());

        // Cursors at the bar's ends are pinned to exactly 0 and the full duration rather than
        // relying on the percent conversion.
        if (mSpeedController.getRightCursor() == 100f) {
            rightPos = duration;
        }
        if (mSpeedController.getLeftCursor() == 0f){
            leftPos = 0;
        }
        mSavePath = GalleryPathUtils.getSlowSavePath(mGalleryState.getUrl(), leftPos, rightPos);
        mSaveTempPath = GalleryPathUtils.getSlowSaveTempPath(mSavePath);
        // Stops before any transcoder or dialog is created when no temporary path can be built.
        if (TextUtils.isEmpty(mSaveTempPath)) {
            return;
        }
        mTransCoder = new MIPlayerTranscoder(MIPlayerTranscoder.TrancoderType.TYPE_SLOW_MOTION);
        // On completion, the rename and media-store update run on a background task;
        // MSG_SAVE_COMPLETE is posted even when the temporary file is missing.
        mTransCoder.setOnCompletionListener(() -> {
            postAsyncTask(() -> {
                if (FileUtils.isFileExist(mSaveTempPath)) {
                    FileUtils.renameFile(mSaveTempPath, mSavePath);
                    GalleryPathUtils.updateMediaStore(mSavePath);
                }
                runUIMessage(MSG_SAVE_COMPLETE);
            });
        });
        mTransCoder.setOnErrorListener(() -> {
            runUIMessage(MSG_SAVE_ERROR);
        });
        // setTimePoint接口参数的单位是秒
        LogUtils.d(TAG,"onClickOk : leftpos = "+(leftPos / 1000f) + " rightPos = " + (rightPos / 1000f) +" duration = "+duration / 1000f);
        // Milliseconds become seconds here; for example, leftPos 1500 gives 1.5.
        mTransCoder.setTimePoint(leftPos / 1000f, rightPos / 1000f, duration / 1000f);
        mTransCoder.setInputOutput(mGalleryState.getUrl(), mSaveTempPath);
        mTransCoder.setInputFps(mGalleryState.getVideoInfo().getFps());
        // Transcoding runs on a background task, and the save dialog is shown right after it is
        // queued.
        postAsyncTask(() -> {
            mTransCoder.transcoderVideo();
        });
        mSaveDialog = new GalleryVideoSaveDialog(getActivity());
        // Attaches mOnKeyListener so that back presses follow the warn-then-cancel flow.
        CLVDialog.showSlideSaveDialog(getActivity(), mSaveDialog, mOnKeyListener);
    }


    /**
     * While either speed cursor is dragged, playback animation stops and preview frames follow the
     * dragged cursor; on release the player's slow range is updated and playback resumes if it had
     * been running.
     */
    private GallerySpeedController.OnSpeedRangeChangedListener mOnSpeedRangeChangedListener = new GallerySpeedController.OnSpeedRangeChangedListener() {
        // Play state captured when the drag starts and used when the drag ends.
        private boolean isPlaying;

        @Override
        public void onSpeedRangeChangeStart(int type) {
            if (null != mProgressAnimator) {
                mProgressAnimator.cancel();
                mProgressAnimator = null;
            }
            isPlaying = mVideoView.isPlaying();
            preparePreviewFrame();
            // Any touch on the range enables saving.
            setBtnOkEnabled(true);
        }

        @Override
        public void onSpeedRangeChange(int type, float leftPercent, float rightPercent) {
            // type 1: the left cursor is being dragged
            if (type == GallerySpeedController.DRAGGING_STATE_LEFT) {
                mProgressController.setCursorPosition(leftPercent);
                showPreviewFrame(getPositionByPercent(leftPercent));
            } else {
                mProgressController.setCursorPosition(rightPercent);
                showPreviewFrame(getPositionByPercent(rightPercent));
            }
        }

        @Override
        public void onSpeedRangeChangeEnd(int type) {
            // The player's slow range is updated only once, when the drag ends, from both cursors.
            mVideoView.setSlowMotionTime(getPositionByPercent(mSpeedController.getLeftCursor()),
                    getPositionByPercent(mSpeedController.getRightCursor()));
            finishPreviewFrame();
            // Playback resumes only if it was running before the drag and the cursor is not near
            // the end; onClickPlay rebuilds the animation from the current cursor.
            if (isPlaying && !isAlmostPlayComplete()) {
                onClickPlay();
            }
        }
    };

    /**
     * Scrubbing the progress cursor follows the same stop, preview and resume pattern as the speed
     * cursors, without changing the slow range.
     */
    private GalleryProgressController.OnProgressChangedListener mOnProgressChangedListener = new GalleryProgressController.OnProgressChangedListener() {
        private boolean isPlaying;

        @Override
        public void onProgressChangeStart() {
            if (null != mProgressAnimator) {
                mProgressAnimator.cancel();
                mProgressAnimator = null;
            }
            isPlaying = mVideoView.isPlaying();
            preparePreviewFrame();
        }

        @Override
        public void onProgressChanged(float percent) {
            showPreviewFrame(getPositionByPercent(percent));
        }

        @Override
        public void onProgressChangeEnd() {
            finishPreviewFrame();
            if (isPlaying && !isAlmostPlayComplete()) {
                onClickPlay();
            }
        }
    };

    private boolean isAlmostPlayComplete() {
        // Near-complete means less than 100 ms left; for example, a cursor at 9950 ms of 10000 ms
        // leaves 50 ms and returns true.
        return mGalleryState.getVideoInfo().getDuration() - getPositionByPercent(mProgressController.getCursorPosition()) < 100;
    }

    /**
     * Builds a chain of cursor animations from the current position: a normal-speed segment, a
     * slow muted segment and a normal tail. Each segment sets the video's volume and speed when it
     * starts; segments with zero or negative length are left out.
     */
    private void startAnim() {
        if (null != mProgressAnimator) {
            mProgressAnimator.cancel();
        }
        mProgressAnimator = new AnimatorSet();
        List<Animator> animList = new ArrayList<>(3);
        // Cursor before the slow range: play normally up to it, then through it slowly, then to
        // the end.
        if (mProgressController.getCursorPosition() < mSpeedController.getLeftCursor()) {
            long duration = getPositionByPercent(mSpeedController.getLeftCursor()) - getPositionByPercent(mProgressController.getCursorPosition());
            if (duration > 0) {
                Animator normalLeftAnim = mProgressController.createPositionAnimator(mProgressController.getCursorPosition(), mSpeedController.getLeftCursor()).setDuration(duration);
                normalLeftAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mVideoView.setVolume(1f);
                        mVideoView.setPlaySpeed(1f);
                    }
                });
                animList.add(normalLeftAnim);
            }
            // Slow segment wall time is media length divided by the rate; for example, 2000 ms at
            // 0.25 gives 8000 ms.
            duration = (long) ((getPositionByPercent(mSpeedController.getRightCursor()) - getPositionByPercent(mSpeedController.getLeftCursor())) / mSlowSpeed);
            if (duration > 0) {
                Animator slowAnim = mProgressController.createPositionAnimator(mSpeedController.getLeftCursor(), mSpeedController.getRightCursor()).setDuration(duration);
                slowAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mVideoView.setVolume(0f);
                        mVideoView.setPlaySpeed(mSlowSpeed);
                    }
                });
                animList.add(slowAnim);
            }
            // The normal tail is added only when the range does not already reach 100 percent.
            if (mSpeedController.getRightCursor() < 100f) {
                duration = mGalleryState.getVideoInfo().getDuration() - getPositionByPercent(mSpeedController.getRightCursor());
                if (duration > 0) {
                    Animator normalRightAnim = mProgressController.createPositionAnimator(mSpeedController.getRightCursor(), 100f).setDuration(duration);
                    normalRightAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            mVideoView.setVolume(1f);
                            mVideoView.setPlaySpeed(1f);
                        }
                    });
                    animList.add(normalRightAnim);
                }
            }
        } else if (mProgressController.getCursorPosition() > mSpeedController.getRightCursor()) {
            // Cursor past the slow range: only a normal-speed run to the end remains.
            long duration = mGalleryState.getVideoInfo().getDuration() - getPositionByPercent(mProgressController.getCursorPosition());
            if (duration > 0) {
                Animator normalRightAnim = mProgressController.createPositionAnimator(mProgressController.getCursorPosition(), 100f).setDuration(duration);
                normalRightAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mVideoView.setVolume(1f);
                        mVideoView.setPlaySpeed(1f);
                    }
                });
                animList.add(normalRightAnim);
            }
        } else {
            // Cursor inside the slow range: the rest of the range is played slowly, then the
            // normal tail.
            long duration = (long) ((getPositionByPercent(mSpeedController.getRightCursor())
                    - getPositionByPercent(mProgressController.getCursorPosition())) / mSlowSpeed);
            if (duration > 0) {
                Animator slowAnim = mProgressController.createPositionAnimator(mProgressController.getCursorPosition(), mSpeedController.getRightCursor()).setDuration(duration);
                slowAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mVideoView.setVolume(0f);
                        mVideoView.setPlaySpeed(mSlowSpeed);
                    }
                });
                animList.add(slowAnim);
            }
            if (mSpeedController.getRightCursor() < 100f) {
                duration = mGalleryState.getVideoInfo().getDuration() - getPositionByPercent(mSpeedController.getRightCursor());
                if (duration > 0) {
                    Animator normalRightAnim = mProgressController.createPositionAnimator(mSpeedController.getRightCursor(), 100f).setDuration(duration);
                    normalRightAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            mVideoView.setVolume(1f);
                            mVideoView.setPlaySpeed(1f);
                        }
                    });
                    animList.add(normalRightAnim);
                }
            }
        }
        // With an empty list, the set starts with no child animations, so the video speed and
        // volume are left unchanged.
        mProgressAnimator.playSequentially(animList);
        mProgressAnimator.start();
    }

    @Override
    public void attachGalleryState(GalleryState state) {
        // The state must be a GallerySlowState, or the cast throws.
        mGalleryState = (GallerySlowState) state;
    }

    @Override
    public GalleryState getGalleryState() {
        return mGalleryState;
    }

    /**
     * Holds the fragment weakly so the background task does not keep it alive; if the fragment is
     * already collected, nothing is loaded or posted.
     */
    private static class LoadSeekBarTask implements Runnable {
        private WeakReference<GallerySlowFragment> mRef;

        LoadSeekBarTask(GallerySlowFragment fragment) {
            mRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            GallerySlowFragment fragment = mRef.get();
            if (null != fragment) {
                // Decodes thumbnails for the video URL at the fixed frame size while still on the
                // background thread.
                List<Bitmap> list = SeekBarFrameUtils.getEditSeekBarBitmapList(fragment.mGalleryState.getUrl(),
                        FrameLocalController.FRAME_WIDTH,
                        FrameLocalController.FRAME_HEIGHT);
                fragment.runUIMessage(MSG_GET_SEEK_BAR_BITMAP_LIST, list);
            }
        }
    }
}
