/*
 * Restores a video's saved audio and subtitle choices from play history. run looks up the
 * VideoEntity for the manager's video path, marks and selects the saved audio track, and then
 * chooses a subtitle path. If a saved extra subtitle file still exists, it posts an AddSubtitle
 * job and defers selection to that job's callback; otherwise it selects right away through
 * loadFinishAndSelectTrack. mVideoEntity is written by run and read by loadFinishAndSelectTrack,
 * so run must come first. The manager is held weakly and checked before each use, so the work
 * stops once the manager has been collected.
 */
package com.miui.video.localvideoplayer.subtitle.runnable;

import android.text.TextUtils;

import com.miui.video.common.internal.SingletonManager;
import com.miui.video.corelocalvideo.config.SubtitleOffsetEntity;
import com.miui.video.corelocalvideo.entity.VideoEntity;
import com.miui.video.corelocalvideo.manager.PlayHistoryManager;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.localvideoplayer.player.VideoPlayTrackManager;
import com.miui.video.localvideoplayer.subtitle.AudioTrack;
import com.miui.video.localvideoplayer.subtitle.JobRunner;
import com.miui.video.localvideoplayer.subtitle.SubtitleTrack;
import com.miui.video.localvideoplayer.subtitle.interfaces.ILoadSubtitleFinishedListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class LoadHistorySettings implements Runnable {
    private WeakReference<VideoPlayTrackManager> mVideoPlayTrackManagerWr;
    private VideoEntity mVideoEntity;
    public LoadHistorySettings(VideoPlayTrackManager trackManger) {
        this.mVideoPlayTrackManagerWr = new WeakReference<>(trackManger);
    }
    @Override
    public void run() {
        if (wrNotIsEmpty(mVideoPlayTrackManagerWr)) {
            mVideoEntity = PlayHistoryManager.getInstance(SingletonManager.getAppContext()).getVideoEntityByPath(mVideoPlayTrackManagerWr.get().getVideoPath());
            List<AudioTrack> audioTracks = null;
            if (mVideoPlayTrackManagerWr != null && mVideoPlayTrackManagerWr.get() != null) {
                audioTracks = mVideoPlayTrackManagerWr.get().getAudioTracks();
            }
            if (mVideoEntity != null) {
                int currentAudioTrack = mVideoEntity.getCurrentAudioTrack();
                // The saved index is used only when it is in range. With index 2 and three tracks,
                // track 2 is marked; with two tracks nothing is restored.
                if (audioTracks != null && audioTracks.size() > currentAudioTrack) {
                    audioTracks.get(currentAudioTrack).setSelected(true);
                    // With a single track it is only marked selected, and no selection call is
                    // made to the manager.
                    if (audioTracks.size() > 1) {
                        mVideoPlayTrackManagerWr.get().selectAudioTrack(currentAudioTrack);
                    }
                }
                //异步添加字幕文件
                String extraSubtitlePath = mVideoEntity.getExtraSubtitlePath();
                // A missing or deleted extra subtitle file skips the AddSubtitle job, and
                // selection runs at once against the tracks already known.
                if (!TextUtils.isEmpty(extraSubtitlePath)) {
                    File file = new File(extraSubtitlePath);
                    if (file.exists()) {
                        recoveryExtraSubtitleFile(extraSubtitlePath);
                    } else {
                        loadFinishAndSelectTrack();
                    }
                } else  {
                    loadFinishAndSelectTrack();
                }
            } else {
                // With no history entry, the first audio track becomes the selection and both
                // ready notifications are sent. loadFinishAndSelectTrack is not called on this
                // path.
                if(audioTracks != null && audioTracks.size() > 0) {
                    audioTracks.get(0).setSelected(true);
                    mVideoPlayTrackManagerWr.get().notifyAudioReady();
                }
                mVideoPlayTrackManagerWr.get().notifySubtrackReady();
            }
        }
    }

    private Runnable mLoadFinishSelectTrack = new Runnable() {
        @Override
        public void run() {
            loadFinishAndSelectTrack();
        }
    };

    public void loadFinishAndSelectTrack() {
        if (wrNotIsEmpty(mVideoPlayTrackManagerWr)) {
            // The saved value holds either a track index, such as "1", or a subtitle file path;
            // parseInt tells the two apart.
            String currentSubtitlePath = mVideoEntity.getCurrentSubtitlePath();
            if (!TextUtils.isEmpty(currentSubtitlePath)) {
                try {
                    // Numeric case: track i is selected on the manager first and then marked
                    // selected in getSubtitleTracks. No time offset is applied on this path.
                    int i = Integer.parseInt(currentSubtitlePath);
                    List<SubtitleTrack> subtitleTracks = mVideoPlayTrackManagerWr.get().getSubtitleTracks();
                    mVideoPlayTrackManagerWr.get().selectSubtitleTrack(i);
                    subtitleTracks.get(i).setSelected(true);
                } catch (NumberFormatException e) {
                    // 保存的不是轨道序号，按字幕路径匹配
                    List<SubtitleOffsetEntity> subtitleOffsetEntities = mVideoEntity.getSubtitleOffsetEntities();
                    // Path case: searches getAllSubtitleTracks and stops at the first track whose
                    // path matches. It then applies the offset saved for that same path, if one
                    // exists.
                    for (int i = 0; i < mVideoPlayTrackManagerWr.get().getAllSubtitleTracks().size(); i ++) {
                        SubtitleTrack track = mVideoPlayTrackManagerWr.get().getAllSubtitleTracks().get(i);
                        if (TextUtils.equals(track.getPath(), currentSubtitlePath)) {
                            mVideoPlayTrackManagerWr.get().selectSubtitleTrack(i);
                            track.setSelected(true);
                            if (subtitleOffsetEntities != null && subtitleOffsetEntities.size() > 0) {
                                for (SubtitleOffsetEntity offsetEntity : subtitleOffsetEntities) {
                                    if (TextUtils.equals(offsetEntity.getPath(), track.getPath())) {
                                        mVideoPlayTrackManagerWr.get().setSubtitleTimeOffset(offsetEntity.getTimeOffset());
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Any other failure, such as an index beyond the track list, is only logged,
                    // and no ready notification is sent from here.
                    LogUtils.d("LoadHistorySettings loadFinishAndSelectTrack error");
                }
            } else {
                // Only the empty-path case notifies readiness from this method. The other branches
                // leave notification to the selection calls.
                mVideoPlayTrackManagerWr.get().notifySubtrackReady();
            }
        }
    }

    private void recoveryExtraSubtitleFile(final String path) {
        if (!TextUtils.isEmpty(path)) {
            if (wrNotIsEmpty(mVideoPlayTrackManagerWr)) {
                // The job holds the manager strongly until it finishes. The callback re-checks the
                // weak reference before selecting.
                JobRunner.postJob(new AddSubtitle(mVideoPlayTrackManagerWr.get(), path, new ILoadSubtitleFinishedListener() {
                    @Override
                    public void onCallBack(boolean isFinished) {
                        // If adding fails, selection still runs without the extra subtitle.
                        if (isFinished) {
                            if (wrNotIsEmpty(mVideoPlayTrackManagerWr)) {
                                mVideoPlayTrackManagerWr.get().getSubtitleTracks();
                                loadFinishAndSelectTrack();
                            }
                        } else if (wrNotIsEmpty(mVideoPlayTrackManagerWr)) {
                            loadFinishAndSelectTrack();
                        }
                    }
                }));
            }
        }
    }

    /**
     * True only while the reference object exists and its referent has not been cleared.
     */
    private boolean wrNotIsEmpty(WeakReference weakReference) {
        return (weakReference != null && weakReference.get() != null);
    }
}
