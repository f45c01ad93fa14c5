/*
 * Runs the music-matching screen for slow-motion videos. The controller view reports each music
 * choice, and the fragment turns it into an AAC path in mAacFilePath. It then replays the video
 * with that path passed as a slave input, and on OK it writes a new MP4 into the save folder.
 * Music can come from the automatic matcher, from a file the view supplies, or from a track the
 * user picks; picked tracks and non-AAC files are transcoded to temporary AAC files, which are
 * deleted in onDestroy. Saving uses VideoInterpolator when mIsNew960Video is set and
 * MIPlayerTranscoder otherwise. A dialog with a two-press back cancel sets mIsCancelSave, which
 * the completion callbacks check before they keep or delete the output.
 */
package com.miui.video.galleryvideo.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.miui.extravideo.interpolation.VideoInterpolator;
import com.miui.video.corelocalvideo.CLVDialog;
import com.miui.video.corelocalvideo.LocalVideoReport;
import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.utils.FileUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.galleryvideo.gallery.GalleryMusicState;
import com.miui.video.galleryvideo.gallery.GalleryState;
import com.miui.video.galleryvideo.gallery.GalleryVideoInfo;
import com.miui.video.galleryvideo.utils.GalleryMusicUtil;
import com.miui.video.galleryvideo.utils.GalleryPathUtils;
import com.miui.video.galleryvideo.utils.MatchMusicManager;
import com.miui.video.galleryvideo.utils.PreviewFrameUtils;
import com.miui.video.galleryvideo.widget.GalleryMusicView;
import com.miui.video.galleryvideo.widget.GalleryVideoSaveDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.videolan.libvlc.MIPlayerTranscoder;

/**
 * attachGalleryState has to run before the view is created, because initViewData and the
 * controller callbacks dereference mGalleryState and onViewCreated branches on mIsNew960Video.
 */
public class GalleryMusicFragment extends BaseGalleryEditFragment {
    private static final String TAG = "GalleryMusicFragment";

    private MIPlayerTranscoder mMiPlayerTranscoder;
    /**
     * What codes passed to runUIMessage and handled in onUIRefresh.
     */
    private static final int MSG_HIDE_DIALOG = 1;
    private static final int MSG_RESET_FIRST_BACK = 2;

    private static int LOCAL_MUSIC_LIST_REQUEST_CODE = 1;
    private static int PLAY_VIDEO_DURATION = 10 * 1000;
    /**
     * Cap in milliseconds on the preview slow segment's end time, applied in playVideoOnUIThread.
     */
    public static int SAVE_VIDEO_DURATION = 1840;
    /**
     * Length of the slow segment. It is added as-is to the preview start and multiplied by 1000
     * for the save start.
     */
    private static int SLOW_AREA = 260;
    /**
     * Scale that turns the music view's left percent into a start time; the save path applies two
     * extra factors of 1000.
     */
    private static float PERCENT_RATE = 0.0245f;

    private GalleryVideoSaveDialog mSaveDialog;

    private GalleryMusicView mMusicView;

    /**
     * Volatile because onKey sets it on the UI thread while the save-completion callbacks read and
     * clear it on whatever thread the encoder reports from.
     */
    private volatile boolean mIsCancelSave;
    /**
     * Path of the AAC audio used for preview and save. Null means no music; the playback header
     * then carries a null input-slave.
     */
    private String mAacFilePath;
    private String mAacFileName = "";
    /**
     * Cleared when a picked file has an unsupported extension or fails to transcode; onStart then
     * skips auto-resume.
     */
    private boolean mMusicFileValid = true;
    private GalleryMusicState mGalleryState;
    /**
     * Tracks the two-press back cancel during a save; MSG_RESET_FIRST_BACK sets it back to true
     * after 3 seconds.
     */
    private boolean mFirstBack = true;
    private boolean mIsNeedPlayWhenStart;
    private boolean mIsNew960Video;
    /**
     * Gates whether a matcher result may still be applied; cleared when the view reports no match
     * for a video that is not new 960.
     */
    private boolean mIsNeedMatchVideo = true;
    private boolean mIsClickPlayVideo = false;
    private boolean mIsPause;
    /**
     * Every transcoded temp AAC is added here so onDestroy can delete the whole list at once.
     */
    private List<String> mTempMusicPath = new ArrayList<>();
    private MatchMusicManager mMatchMusicManager;

    @Override
    protected View getControllerView() {
        // The view is created once, but the listeners are set again on every call, replacing the
        // earlier ones.
        if (mMusicView == null) {
            mMusicView = new GalleryMusicView(getContext());
        }
        mMusicView.setOnNotifyCanSaveListener(new GalleryMusicView.OnNotifyListener() {
            @Override
            public void notifySave() {
                setBtnOkEnabled(true);
            }

            @Override
            public void notifyNoneMatchMusic(String title) {
                // New 960 videos keep OK enabled without music, because their save path still runs
                // the interpolator with a null audio path.
                if (!mIsNew960Video) {
                    setBtnOkEnabled(false);
                    mIsNeedMatchVideo = false;
                }
                mAacFilePath = null;
                mAacFileName = title;
                mMusicFileValid = true;
                // Replays from the current slider position with the cleared music path, so the
                // preview drops the previous track.
                playVideoOnUIThread(mGalleryState.getUrl());
            }

            @Override
            public void notifyMatchMusicByLocal(String title) {
                mAacFileName = title;
                mIsNeedMatchVideo = true;
                // The matcher is built lazily once and reused. Its listener therefore captures
                // this fragment on the first local-match request.
                if (mMatchMusicManager == null) {
                    mMatchMusicManager = new MatchMusicManager(getContext().getApplicationContext());
                    mMatchMusicManager.setOnMatchMusicListener(new MatchMusicManager.OnMatchMusicListener() {
                        @Override
                        public void onSuccess(final String filePath) {
                            // onSuccess may arrive off the UI thread, so the button update is
                            // posted to the UI handler.
                            AsyncTaskUtils.runOnUIHandler(new Runnable() {
                                @Override
                                public void run() {
                                    setBtnOkEnabled(mIsNeedMatchVideo);
                                }
                            });

                            // A result is applied only if the view is still in its default music
                            // status and matching has not been turned off in the meantime, so a
                            // late result cannot override a newer choice.
                            if (mMusicView.getMusicStatus() == GalleryMusicView.FOCUS_MUSIC_STATUS_DEFALUT && mIsNeedMatchVideo) {
                                matchVideo(filePath, false);
                            }
                        }
                    });
                }
                // Matching runs on a background task because startMatchMusic works from the video
                // URL and may take time.
                postAsyncTask(new Runnable() {
                    @Override
                    public void run() {
                        mMatchMusicManager.startMatchMusic(mGalleryState.getUrl());
                    }
                });
            }

            @Override
            public void notifyMatchMusicByFile(final String filePath, final String name) {
                mAacFileName = name;
                mIsNeedMatchVideo = true;
                // matchVideo posts its own task as well, so the file passes through two async hops
                // before the extension check.
                postAsyncTask(new Runnable() {
                    @Override
                    public void run() {
                        matchVideo(filePath, false);
                    }
                });
            }
        });
        mMusicView.setOnPreviewSlideListener(new GalleryMusicView.OnPreviewSlideListener() {
            @Override
            public void onStart() {
                // Called when a slide starts, to get preview frames ready before onProgress asks
                // for them.
                preparePreviewFrame();
            }

            @Override
            public void onProgress(float percent) {
                // The cast applies after scaling, so the fraction is kept:
                // percent 37.8 with a 5000 duration gives 37.8 * 5000 / 100 = 1890.
                showPreviewFrame((int) (percent * mVideoView.getDuration() / 100));
            }

            @Override
            public void onEnd() {
                // Ends preview mode: the play button comes back, any pending preview task is
                // dropped, and the decoder is paused on a background task so it does not keep
                // running after the slide.
                mIsPreviewing = false;
                mCanHidePreviewImmediately = false;
                mBtnPlay.setVisibility(View.VISIBLE);
                removeAsyncTask("TOKEN_PREVIEW");
                postAsyncTask(() -> PreviewFrameUtils.pauseDecoder(getGalleryState().getUrl()), "TOKEN_PAUSE_DECODER");
            }
        });

        return mMusicView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // New 960 videos get the operate label; other videos get the default-music label.
        if (mIsNew960Video) {
            setMenuText(getResources().getString(R.string.gallery_video_operate_text));
        } else {
            setMenuText(getResources().getString(R.string.gallery_video_default_music_text));
        }

        if (mMusicView != null) {
            mMusicView.updateView(mIsNew960Video);
        }

        initViewData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop sets this flag only if it paused a playing video, so a video stopped by the user
        // does not resume on return.
        if (mIsNeedPlayWhenStart) {
            if (mVideoView != null) {
                if (mMusicFileValid) { //如果音乐格式错误，页面回来不播放
                    // Calls the base play rather than this class's onClickPlay, so the data source
                    // is not rebuilt and playback continues from where it was paused.
                    super.onClickPlay();
                }
            }
            mIsNeedPlayWhenStart = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsPause = false;
        if (mMusicView != null) {
            // The adjust-bar animation follows the fragment lifecycle so it does not advance while
            // the screen is hidden.
            mMusicView.resumeAdjustBarAnim();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsPause = true;
        if (mMusicView != null) {
            mMusicView.pauseAdjustBarAnim();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mVideoView != null && mVideoView.isPlaying()) {
            super.onClickPause();
            mIsNeedPlayWhenStart = true;
        }
    }

    private void initViewData() {
        // Loads the music choices for this video's URL and sends the view's music-list request to
        // the system picker flow.
        mMusicView.initViewAndData(mGalleryState.getUrl());
        mMusicView.setOnMusicListStartListener(new GalleryMusicView.OnMusicListStartListener() {
            @Override
            public void startMusicList() {
                startMiMusicList();
            }
        });
    }

    @Override
    protected void onClickPause() {
        // Cleared before pausing so that a pending 400 ms runnable from playVideo does not hide
        // the preview or restart the bar animation.
        mIsClickPlayVideo = false;
        super.onClickPause();
        if (mMusicView != null) {
            mMusicView.cancelAdjustBarAnim();
        }
    }

    @Override
    protected void onClickPlay() {
        mIsClickPlayVideo = true;
        // Each play rebuilds the data source from the current slider and music path instead of
        // resuming.
        playVideoOnUIThread(mGalleryState.getUrl());
    }

    @Override
    public void onUIRefresh(String category, int msg, Object obj) {
        super.onUIRefresh(category, msg, obj);
        switch (msg) {
            // Posted 1000 ms after a successful save so the completed dialog stays visible briefly
            // before the toast and finish.
            case MSG_HIDE_DIALOG:
                ToastUtils.getInstance().showToast(R.string.ai_music_save_success);
                CLVDialog.dismiss(getContext());
                finish();
                break;
            case MSG_RESET_FIRST_BACK:
                mFirstBack = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Deletes every temporary AAC produced by transcoderMusicResource during this screen's
        // life.
        GalleryMusicUtil.deleteTempMusic(mTempMusicPath);
        if (mMusicView != null) {
            mMusicView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onClickCancel() {
        LocalVideoReport.reportVideoCancel("super_slow_edit");
        super.onClickCancel();
    }

    @Override
    protected void onClickOk() {
        super.onClickOk();

        if (mMusicView != null) {
            mMusicView.cancelAdjustBarAnim();
        }

        // Any earlier dialog is released before a new one is built, so repeated OK presses do not
        // leave old dialogs holding resources.
        if (mSaveDialog != null) {
            mSaveDialog.release();
            mSaveDialog = null;
        }

        mSaveDialog = new GalleryVideoSaveDialog(getContext());
        CLVDialog.showSlideSaveDialog(getContext(), mSaveDialog, new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean ret = false;
                LogUtils.d(TAG, "onKey");
                // Only ACTION_UP counts, so one physical press is never handled twice. Returning
                // true for back keeps the dialog from closing on the first press.
                if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
                    // The first press only warns and arms a 3 s window. A second press inside that
                    // window cancels the encoder, sets mIsCancelSave and closes the dialog.
                    if (mFirstBack) {
                        LogUtils.d(TAG, "onKey first");
                        mFirstBack = false;
                        ToastUtils.getInstance().showToast(getString(R.string.save_cancel_toast));
                        runUIMessage(MSG_RESET_FIRST_BACK, 3000);
                    } else {
                        LogUtils.d(TAG, "onKey second");
                        if (mIsNew960Video) {
                            VideoInterpolator.getInstance().cancelSave();
                        } else {
                            if (mMiPlayerTranscoder != null) {
                                LogUtils.d(TAG, "old transcoder stop");
                                mMiPlayerTranscoder.stopTranscoder();
                            }
                        }
                        mIsCancelSave = true;
                        mFirstBack = true;
                        CLVDialog.dismiss(getContext());
                        // The pending reset is dropped because mFirstBack has already been
                        // restored here.
                        removeUIMessages(MSG_RESET_FIRST_BACK);
                    }
                    ret = true;
                }
                return ret;
            }
        });

        if (mIsNew960Video) {
            saveNew960Video(mSaveDialog);
        } else {
            saveOld960Video(mSaveDialog);
        }
    }

    private void saveNew960Video(final GalleryVideoSaveDialog dialog) {
        // The output name is computed on the calling thread, so the save task and its callbacks
        // all refer to the same path.
        final String outPath = GalleryPathUtils.getSuperSlowSavePath(mGalleryState.getUrl()) + getMatchFileName();
        postAsyncTask(new Runnable() {
            @Override
            public void run() {
                float leftPercent = mMusicView.getLeftPercent();
                // The start grows with the left percent. For example, 0.5 gives 0.5 * 1000 *
                // 0.0245 * 1000 = 12250, and the slow segment then ends at 12250 + 260000 =
                // 272250.
                int start = (int) (leftPercent * 1000 * PERCENT_RATE * 1000);
                generateSync(mGalleryState.getUrl(), outPath, mAacFilePath, 0, start, start + (SLOW_AREA * 1000), new VideoInterpolator.OnSaveListener() {
                    @Override
                    public void onSaveSuccess() {
                        LogUtils.d(TAG, "new complete");
                        // A cancel still reaches this callback. The partial file is deleted and
                        // the flag reset so the next save starts clean.
                        if (mIsCancelSave) {
                            LogUtils.d(TAG, "new save cancel file: " + outPath);
                            mIsCancelSave = false;
                            if (FileUtils.isFileExist(outPath)) {
                                FileUtils.deleteDirOrFile(outPath);
                            }
                        } else {
                            AsyncTaskUtils.runOnUIHandler(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtils.d(TAG, "new save success file: " + outPath);
                                    // Registers the file with the media store before the gallery
                                    // is told about it, so the gallery can find the new video.
                                    GalleryPathUtils.updateMediaStore(outPath);
                                    notifyGallerySaveSuccess(outPath);
                                    dialog.completeSave(true);
                                    runUIMessage(MSG_HIDE_DIALOG, true, 1000);
                                    LocalVideoReport.reportVideoSave(mAacFileName, "success", "super_slow_edit");
                                }
                            });
                        }
                    }

                    @Override
                    public void onSaveFailure() {
                        AsyncTaskUtils.runOnUIHandler(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.d(TAG, "new onError");
                                ToastUtils.getInstance().showToast(R.string.ai_music_save_fail);
                                CLVDialog.dismiss(getContext());
                                LocalVideoReport.reportVideoSave(mAacFileName, "failure", "super_slow_edit");
                            }
                        });
                    }
                });
            }
        });
    }

    private void saveOld960Video(final GalleryVideoSaveDialog dialog) {
        postAsyncTask(new Runnable() {
            @Override
            public void run() {
                // Named inside the task, so the file listing in getMatchFileName runs off the UI
                // thread.
                final String outPath = GalleryPathUtils.getSuperSlowSavePath(mGalleryState.getUrl()) +
                        getMatchFileName();

                // A transcoder from an earlier save is stopped and dropped first; the cancel path
                // in onKey always acts on the current instance.
                if (mMiPlayerTranscoder != null) {
                    mMiPlayerTranscoder.stopTranscoder();
                    mMiPlayerTranscoder = null;
                }

                mMiPlayerTranscoder = new MIPlayerTranscoder(MIPlayerTranscoder.TrancoderType.TYPE_MATCH_MUSIC);
                mMiPlayerTranscoder.setOnCompletionListener(new MIPlayerTranscoder.onCompletionListener() {
                    @Override
                    public void onCompletion() {
                        LogUtils.d(TAG, "old complete");
                        // Same cancel handling as the new-video path: a stop leads here, and the
                        // partial output is removed.
                        if (mIsCancelSave) {
                            mIsCancelSave = false;
                            LogUtils.d(TAG, "old save cancel file: " + outPath);
                            if (FileUtils.isFileExist(outPath)) {
                                FileUtils.deleteDirOrFile(outPath);
                            }
                        } else {
                            AsyncTaskUtils.runOnUIHandler(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtils.d(TAG, "old save success file: " + outPath);
                                    GalleryPathUtils.updateMediaStore(outPath);
                                    notifyGallerySaveSuccess(outPath);
                                    dialog.completeSave(true);
                                    runUIMessage(MSG_HIDE_DIALOG, true, 1000);
                                    LocalVideoReport.reportVideoSave(mAacFileName, "success", "super_slow_edit");
                                }
                            });
                        }
                    }
                });
                mMiPlayerTranscoder.setOnErrorListener(new MIPlayerTranscoder.onErrorListener() {
                    @Override
                    public void onError() {
                        LogUtils.d(TAG, "old onError");
                        AsyncTaskUtils.runOnUIHandler(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.getInstance().showToast(R.string.ai_music_save_fail);
                                CLVDialog.dismiss(getContext());
                                LocalVideoReport.reportVideoSave(mAacFileName, "failure", "super_slow_edit");
                            }
                        });
                    }
                });
                String videoPath = mGalleryState.getUrl();
                // The transcoder takes the video duration as a string, taken from the attached
                // video info.
                String videoTime = String.valueOf(mGalleryState.getVideoInfo().getDuration());
                String musicPath = mAacFilePath;
                // Argument order is music, video, duration, output.
                mMiPlayerTranscoder.setInputOutput(musicPath, videoPath, videoTime, outPath);
                mMiPlayerTranscoder.transcoderVideo();
            }
        });
    }

    private void startMiMusicList() {
        Intent intent = new Intent();
        intent.setType("audio/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Asks the music app first. If that package cannot handle the intent, the same request is
        // retried without a package so any audio picker can answer; if none exists, it is only
        // logged.
        intent.setPackage("com.miui.player");
        try {
            startActivityForResult(intent, LOCAL_MUSIC_LIST_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            LogUtils.d(TAG, "com.miui.player not found,try all picker");
            try {
                Intent pickerIntent = new Intent();
                pickerIntent.setType("audio/*");
                pickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(pickerIntent, LOCAL_MUSIC_LIST_REQUEST_CODE);
            } catch (ActivityNotFoundException e2) {
                LogUtils.d(TAG, "picker not found");
            }

        }
    }

    private void playVideoOnUIThread(final String url) {
        Map<String, String> header = new HashMap<>();
        // The chosen audio goes in as a slave input, so the video plays with the track without
        // being remuxed.
        header.put("input-slave", mAacFilePath);
        float leftPercent = mMusicView.getLeftPercent();
        // For example, a left percent of 40 gives 0.0245 * 40 * 1000 = 980 ms, and the end is then
        // 980 + 260 = 1240.
        int start = (int) (PERCENT_RATE * leftPercent * 1000);
        // The end is start plus SLOW_AREA while start is at most SAVE_VIDEO_DURATION. Once start
        // passes 1840, end is fixed at 1840.
        final int end = start > SAVE_VIDEO_DURATION ? SAVE_VIDEO_DURATION : (start + SLOW_AREA);
        final int finalStart = start;
        if (mIsNew960Video) {
            // The slow-motion window is sent to the player only for new 960 videos; the other
            // header keys are sent for every video.
            header.put("slow-start-time", String.valueOf(finalStart));
            header.put("slow-end-time", String.valueOf(end));
        }

        header.put("ai-slow-motion", "1");
        header.put("pause-after-eof", "1");

        // The header is built on the calling thread, which may be a worker, while the data source
        // is set and playback started on the UI thread.
        AsyncTaskUtils.runOnUIHandler(new Runnable() {
            @Override
            public void run() {
                if (mVideoView != null) {
                    // Shows the preview image and queues decoder start, seek to 0 and pause as
                    // token-tagged tasks, so onEnd can remove the preview step by its token.
                    initPreview();
                    mVideoView.setDataSource(url, header);
                    playVideo(finalStart, end);
                }
            }
        });
    }

    private void initPreview() {
        mPreviewView.setVisibility(View.VISIBLE);
        postAsyncTask(() -> PreviewFrameUtils.startDecoder(getGalleryState().getUrl()), "TOKEN_START_DECODER");
        postAsyncTask(() -> mPreviewView.setCurrentPosition(0), "TOKEN_PREVIEW");
        postAsyncTask(() -> PreviewFrameUtils.pauseDecoder(getGalleryState().getUrl()), "TOKEN_PAUSE_DECODER");
    }

    private void playVideo(final int start, final int end) {
        // Nothing starts while the fragment is paused, so a transcode that finishes in the
        // background does not start playback off-screen.
        if (!mIsPause) {
            mIsClickPlayVideo = true;
            mBtnPlay.setVisibility(View.GONE);
            mVideoView.start();
            // After 400 ms the preview image is hidden and the bar animated over [start, end], but
            // only if no pause has cleared mIsClickPlayVideo in between.
            mVideoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mIsClickPlayVideo) {
                        mPreviewView.setVisibility(View.GONE);
                        mMusicView.startAdjustBarAnim(start, end);
                    }
                }
            }, 400);
        }
    }

    private void setLocalMusicFocus() {
        AsyncTaskUtils.runOnUIHandler(new Runnable() {
            @Override
            public void run() {
                mMusicView.setLocalMusicFocus();
            }
        });
    }

    /**
     * Routes a music file by its last three characters. Matcher AAC files are used directly, while
     * picked AAC, MP3, WMA and OGG go through transcoding; any other extension marks the music
     * invalid.
     */
    private void matchVideo(final String aacPath, boolean isFromLocalMusic) {
        if (aacPath != null) {
            mMusicFileValid = true;
            postAsyncTask(new Runnable() {
                @Override
                public void run() {
                    // Paths shorter than three characters are ignored with no toast and no change
                    // to validity.
                    if (aacPath.length() < 3) {
                        return;
                    }
                    String tag = aacPath.substring(aacPath.length() - 3);
                    if ("aac".equalsIgnoreCase(tag)) {
                        // Picked AAC files are transcoded anyway, which also copies them into a
                        // temp path that onDestroy cleans up.
                        if (!isFromLocalMusic) {
                            mAacFilePath = aacPath;
                            playVideoOnUIThread(mGalleryState.getUrl());
                        } else {
                            transcoderMusicResource(aacPath, isFromLocalMusic);
                        }
                    } else if ("mp3".equalsIgnoreCase(tag) || "wma".equalsIgnoreCase(tag) || "ogg".equalsIgnoreCase(tag)) {
                        transcoderMusicResource(aacPath, isFromLocalMusic);
                    } else {
                        mMusicFileValid = false;
                        ToastUtils.getInstance().showToast(R.string.gallery_video_music_format_error);
                    }
                }
            });
        }
    }

    private void transcoderMusicResource(final String aacPath, boolean isFromLocalMusic) {
        // The transcoded output path is derived from the source path by GalleryMusicUtil.
        final String targetFilePath = GalleryMusicUtil.getMusicTransPath(aacPath);
        MIPlayerTranscoder transcoder = new MIPlayerTranscoder(MIPlayerTranscoder.TrancoderType.TYPE_TRANSTO_AAC);
        transcoder.setInputOutput(aacPath, targetFilePath);
        transcoder.setOnCompletionListener(new MIPlayerTranscoder.onCompletionListener() {
            @Override
            public void onCompletion() {
                // The temp path is recorded before it becomes the active music, so it is deleted
                // on destroy even if it is later replaced.
                mTempMusicPath.add(targetFilePath);
                mAacFilePath = targetFilePath;
                // Only picked tracks move the view's focus to the local-music entry; matcher files
                // leave the focus as it is.
                if (isFromLocalMusic) {
                    setLocalMusicFocus();
                }
                playVideoOnUIThread(mGalleryState.getUrl());
            }
        });
        transcoder.setOnErrorListener(new MIPlayerTranscoder.onErrorListener() {
            @Override
            public void onError() {
                LogUtils.d(TAG, "music transcode onError");
                // Marks the music invalid and disables OK, so a failed conversion cannot be saved
                // and onStart will not auto-resume.
                mMusicFileValid = false;
                AsyncTaskUtils.runOnUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        setBtnOkEnabled(false);
                        ToastUtils.getInstance().showToast(R.string.gallery_video_music_format_error);
                    }
                });
            }
        });
        transcoder.transcoderVideo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOCAL_MUSIC_LIST_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The report name becomes the generic local-music label instead of the track title.
            mAacFileName = String.valueOf(getResources().getText(R.string.gallery_video_local_music_text));
            LocalVideoReport.reportMatchLocalMusicEvent("success");
            ClipData clipData = data.getClipData();
            final String musicPath;
            // Pickers may answer with a ClipData or with a single data URI. With a ClipData, only
            // the first item is used.
            if (clipData == null) {
                musicPath = GalleryMusicUtil.getPath(getActivity(), data.getData());
            } else {
                ClipData.Item musicFile = clipData.getItemAt(0);
                Uri uri = musicFile.getUri();
                musicPath = GalleryMusicUtil.getPath(getActivity(), uri);
            }
            // An unresolved path leaves the previous music and button state unchanged.
            if (!TextUtils.isEmpty(musicPath)) {
                setBtnOkEnabled(true);
                matchVideo(musicPath, true);
            }
        } else {
            LocalVideoReport.reportMatchLocalMusicEvent("failure");
        }
    }

    /**
     * Builds a unique output name from the source file name. For /x/VID_1.mp4 it tries
     * VID_1_music.mp4, then VID_1_music_2.mp4, VID_1_music_3.mp4 and so on, until no such file is
     * in the save folder.
     */
    private String getMatchFileName() {
        String name = "default";
        File file = new File(GalleryPathUtils.getSuperSlowSavePath(mGalleryState.getUrl()));
        String mp4Name;
        // An empty or unreadable save folder cannot clash, so the plain default name is returned.
        if (file == null || file.listFiles() == null) {
            mp4Name = name + ".mp4";
            return mp4Name;
        }
        File[] files = file.listFiles();
        if (files == null || files.length <= 0) {
            mp4Name = name + ".mp4";
            return mp4Name;
        }
        List<String> fileList = new ArrayList<String>();
        for (File tempFile : files) {
            fileList.add(tempFile.getAbsolutePath());
        }
        if (mGalleryState == null || mGalleryState.getUrl() == null) {
            mp4Name = name + ".mp4";
            return mp4Name;
        }
        String[] arrays = mGalleryState.getUrl().split("/");

        if (arrays.length <= 0) {
            mp4Name = name + ".mp4";
            return mp4Name;
        }
        String newName = arrays[arrays.length - 1];
        // Only the text before the first dot is kept. For example, clip.v2.mp4 yields clip.
        String[] names = newName.split("\\.");
        if (names.length > 0) {
            name = names[0] + "_music";
        }
        // The search starts at 2 only when the plain _music name is taken. It checks the listing
        // made at the start of this call, so a file created later is not seen.
        if (fileList.contains(file.getAbsolutePath() + "/" + name + ".mp4")) {
            for (int i = 2; ; i++) {
                name = names[0] + "_music_" + i;
                if (!fileList.contains(file.getAbsolutePath() + "/" + name + ".mp4")) {
                    break;
                }
            }
        }

        mp4Name = name + ".mp4";

        return mp4Name;
    }

    /**
     * Thin wrapper over the VideoInterpolator singleton, which reports its result through the
     * listener.
     */
    private boolean generateSync(String originPath, String srcPath, String aacPath, long videoStartTimeUs, long slowStartMs, long slowEndMs, VideoInterpolator.OnSaveListener l) {
        return VideoInterpolator.getInstance().doDecodeAndEncodeSync(originPath, srcPath, aacPath, videoStartTimeUs, slowStartMs, slowEndMs, l);
    }

    @Override
    public void attachGalleryState(GalleryState state) {
        // The cast assumes this screen is always given a GalleryMusicState.
        mGalleryState = (GalleryMusicState) state;
        if (mGalleryState != null) {
            GalleryVideoInfo videoInfo = mGalleryState.getVideoInfo();
            // Without video info, mIsNew960Video keeps its previous value, which is false on a
            // fresh fragment.
            if (videoInfo != null) {
                mIsNew960Video = videoInfo.isNew960Video();
            }
        }
    }

    @Override
    public GalleryState getGalleryState() {
        return mGalleryState;
    }
}
