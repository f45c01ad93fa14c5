/*
 * Tracks the audio and subtitle streams of one media player and switches between them. initSub
 * reads the player's track list once, turning timed-text entries into internal subtitle tracks and
 * audio entries into AudioTrack objects, then posts a LoadHistorySettings job; external subtitle
 * files are added by a background job and are listed after the internal ones. A selection is an
 * index into these lists, mapped back to the player's raw track position before it reaches the
 * player, and after the first selection each change is saved through TrackSaveManager together
 * with the per-track time offset. initSub must run before any selection, since it creates the
 * TrackSaveManager that the selection paths write to.
 */
package com.miui.video.localvideoplayer.player;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.miui.video.corelocalvideo.R;
import com.miui.video.corelocalvideo.entity.VideoEntity;
import com.miui.video.corelocalvideo.manager.PlayHistoryManager;
import com.miui.video.framework.task.WeakHandler;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.localvideoplayer.subtitle.AudioTrack;
import com.miui.video.localvideoplayer.subtitle.DrainSubText;
import com.miui.video.localvideoplayer.subtitle.DrainTimedText;
import com.miui.video.localvideoplayer.subtitle.JobRunner;
import com.miui.video.localvideoplayer.subtitle.LanguageDetector;
import com.miui.video.localvideoplayer.subtitle.SubtitleData;
import com.miui.video.localvideoplayer.subtitle.SubtitleTrack;
import com.miui.video.localvideoplayer.subtitle.interfaces.IAudioTrack;
import com.miui.video.localvideoplayer.subtitle.interfaces.ILoadSubtitleFinishedListener;
import com.miui.video.localvideoplayer.subtitle.interfaces.ISubtitleTextListener;
import com.miui.video.localvideoplayer.subtitle.interfaces.ISubtitleTrack;
import com.miui.video.localvideoplayer.subtitle.interfaces.ISubtitleTrackListener;
import com.miui.video.localvideoplayer.subtitle.runnable.AddSubtitle;
import com.miui.video.localvideoplayer.subtitle.runnable.LoadHistorySettings;
import com.miui.video.localvideoplayer.subtitle.utils.TrackSaveManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.ITimedText;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class VideoPlayTrackManager implements ISubtitleTrack, IAudioTrack {
    private static final String TAG = VideoPlayTrackManager.class.getSimpleName();
    private IMediaPlayer mPlayer;
    private DrainTimedText mDrainTimedText;
    /**
     * Running counter stamped on each timed-text cue, so cues get increasing ids starting at 1.
     */
    private long mTextIdx = 0;
    /**
     * Bound to the main looper, so subtitle draining and the posted track notifications run on the
     * UI thread.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper());
    private TrackSaveManager mManager;
    private String mVideoPath;
    private Context mContext;

    /**
     * Combined list that subtitle indexes refer to; it is only rebuilt by getSubtitleTracks, so it
     * can lag behind the internal and extra lists until that is called.
     */
    private List<SubtitleTrack> mAllSubtitleTracks = new ArrayList<>();
    private List<SubtitleTrack> mExtraSubtitleTracks = new ArrayList<>();
    private List<SubtitleTrack> mInterSubtitleTracks = new ArrayList<>();
    private List<AudioTrack> mAudioTracks = new ArrayList<>();
    /**
     * Raw track table from the player; an AudioTrack id and a SubtitleTrack's position both refer
     * to slots in this array.
     */
    private ITrackInfo[] mAllTracks = null;
    private int mSelectedAudioTrack;
    /**
     * Shared by audio and subtitle selection: the first successful selection of either kind is not
     * saved, and every later one is.
     */
    private boolean hasInitted;

    public VideoPlayTrackManager(IMediaPlayer mediaPlayer) {
        this.mPlayer = mediaPlayer;
        // The drainer shares the main-thread handler, which lets clearSub cancel its pending runs
        // by removing it from that handler.
        mDrainTimedText = new DrainTimedText(mPlayer, mHandler);
    }

    private ISubtitleTrackListener mSubtitleTrackListener = null;
    /**
     * Offsets in this map are keyed by a track's index in the combined subtitle list, not by its
     * raw track position.
     */
    private Map<Integer, Integer> mSubtitleTimeoffsets = new HashMap<>();

    /**
     * -1 means no subtitle is shown; any other value is an index into mAllSubtitleTracks.
     */
    private int mSelectedSubtitleTrack = -1;

    @Override
    public List<SubtitleTrack> getSubtitleTracks() {
        // Internal tracks come first and extra files after them, so an internal track keeps the
        // same index when a file is added. The same list instance is returned, so callers see
        // later rebuilds.
        mAllSubtitleTracks.clear();
        mAllSubtitleTracks.addAll(mInterSubtitleTracks);
        mAllSubtitleTracks.addAll(mExtraSubtitleTracks);
        return mAllSubtitleTracks;
    }

    @Override
    public void selectAudioTrack(int id) {
        selectTrack(id, ITrackInfo.MEDIA_TRACK_TYPE_AUDIO);
    }

    @Override
    public void selectSubtitleTrack(int id) {
        // -1 turns subtitles off: the drain is cleared, then selectTrack finds no position and
        // records -1 as the saved choice.
        if (id == -1) {
            closeSubtitle();
            selectTrack(id, ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT);
        } else {
            // Without a track listener a non-negative selection is ignored and only logged.
            if (mSubtitleTrackListener != null) {
                // Passing false tells the listener that the text is being switched rather than
                // turned off by the user.
                mSubtitleTrackListener.onSubTrackClose(false);
                clearSub();
                selectTrack(id, ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT);
            }else {
                Log.d(TAG, "selectSubtitleTrack: ");
            }
        }
    }

    @Override
    public int getSelectedSubtitleTrack() {
        return mSelectedSubtitleTrack;
    }

    @Override
    public int getSelectedAudioTrack() {
        return mSelectedAudioTrack;
    }

    @Override
    public void setOnSubtitleTextListener(ISubtitleTextListener listener) {
        mDrainTimedText.setSubtitleTextListener(listener);
    }

    @Override
    public void setOnSubtitleTrackListener(ISubtitleTrackListener listener) {
        this.mSubtitleTrackListener = listener;
    }

    // 用户选择非字幕时调用该方法进行处理
    @Override
    public void closeSubtitle() {
        Log.d(TAG, "closeSubtitle");
        clearSub();
        mSubtitleTrackListener.onSubTrackClose(true);
    }

    private void clearSub() {
        // 处理内建字幕和外挂字幕的关闭
        mHandler.removeCallbacks(mDrainTimedText);
        mDrainTimedText.clearTimedText();
    }

    @Override
    public void setSubtitleTimeOffset(int offset) {
        int selectedTrack = getSelectedSubtitleTrack();
        // With no subtitle selected there is no key to store the offset under, so the call does
        // nothing.
        if (selectedTrack < 0) {
            return;
        }
        mSubtitleTimeoffsets.put(selectedTrack, offset);

        // Tracks without a path are saved under their index as a string. For example, index 2 with
        // an empty path is saved as "2" with the new offset.
        String trackPath = mAllSubtitleTracks.get(getSelectedSubtitleTrack()).getPath();
        mManager.onSubtitleTrackSelectedCallback(TextUtils.isEmpty(trackPath) ? String.valueOf(getSelectedSubtitleTrack()) : trackPath, getCurrentSubtitleTimeOffset());
    }

    @Override
    public void setSubtitleTimeOffsets(Map<Integer, Integer> timeOffsets) {
        if (timeOffsets == null) {
            Log.d(TAG, "setSubtitleTimeOffsets, offsets is null");
            return;
        }
        Log.d(TAG, "setSubtitleTimeOffsets: " + timeOffsets.size());
        // The caller's map is kept as it is, not copied, and later offset changes are written into
        // it.
        this.mSubtitleTimeoffsets = timeOffsets;
    }

    @Override
    public Map<Integer, Integer> getSubtitleTimeOffsets() {
        return mSubtitleTimeoffsets;
    }

    @Override
    public int getCurrentSubtitleTimeOffset() {
        int offset = 0;
        int selectedSubtitleTrack = getSelectedSubtitleTrack();
        // Gives 0 when nothing is selected, when the map is null, or when the selected track has
        // no stored offset.
        if (selectedSubtitleTrack >= 0 && mSubtitleTimeoffsets != null) {
            Integer offsetsTmp = mSubtitleTimeoffsets.get(selectedSubtitleTrack);
            if (offsetsTmp != null) {
                offset = offsetsTmp;
            }
        }
        return offset;
    }

    @Override
    public List<AudioTrack> getAudioTracks() {
        // A copy is returned, so callers cannot change the manager's audio list.
        ArrayList<AudioTrack> result = new ArrayList<>();
        result.addAll(mAudioTracks);
        return result;
    }

    public void notifySubtrackReady() {
        // 通知字幕轨道准备好
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSubtitleTrackListener != null) {
                    mSubtitleTrackListener.onSubTrackLoaded(getSubtitleTracks());
                }
            }
        });
    }

    public void notifyAudioReady() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Selects the first audio track by order. On a fresh manager this is usually the
                // first selection, so hasInitted is set and nothing is saved.
                selectAudioTrack(0);
            }
        });
    }

    private void buildDrainSubText(ITimedText subText) {
        DrainSubText text = new DrainSubText();
        // The counter is increased before use, so the first cue gets idx 1.
        mTextIdx++;
        text.setIdx(mTextIdx);
        text.setStartTime(subText.getStartTime());
        text.setDuration(subText.getDuration());

        SubtitleData subData = new SubtitleData();
        subData.setText(subText.getText());
        subData.setType(SubtitleData.TYPE_TEXT);
        text.setSubData(subData);
        mDrainTimedText.drainTimedText(text);
    }

    public void addExtraSubtitleFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        //字幕存在就不再添加
        int size = mAllSubtitleTracks.size();
        boolean exists = false;
        for (int i = 0; i < size; i++) {
            String curPath = mAllSubtitleTracks.get(i).getPath();
            if (TextUtils.equals(path, curPath)) {
                exists = true;
                // A file already listed is selected again instead of being loaded a second time.
                selectSubtitleTrack(i);
                break;
            }
        }
        if (!exists) {
            // Loading runs on a JobRunner job, and the result comes back through
            // LoadSubtitleFinished.
            JobRunner.postJob(new AddSubtitle(this, path, new LoadSubtitleFinished(mVideoPath, path, VideoPlayTrackManager.this)));
        }
    }

    /**
     * Holds the manager only weakly, so a pending load does not keep a discarded player's manager
     * alive; the callback does nothing if it has been collected.
     */
    private static class LoadSubtitleFinished implements ILoadSubtitleFinishedListener {
        private String mVideoPath;
        private String mPath;
        private WeakReference<VideoPlayTrackManager> videoPlayTrackManagerWr;

        public LoadSubtitleFinished(String videoPath, String path, VideoPlayTrackManager videoPlayTrackManager) {
            this.mVideoPath = videoPath;
            this.mPath = path;
            videoPlayTrackManagerWr = new WeakReference<>(videoPlayTrackManager);
        }

        @Override
        public void onCallBack(boolean isAddSubSuccess) {
            if (isAddSubSuccess && wrNotIsEmpty(videoPlayTrackManagerWr)) {
                // The combined list is rebuilt first so that the new file is present and the last
                // index points at it.
                videoPlayTrackManagerWr.get().getSubtitleTracks();
                videoPlayTrackManagerWr.get().selectSubtitleTrack(videoPlayTrackManagerWr.get().getAllSubtitleTracks().size() - 1);
                ToastUtils.getInstance().showToast(videoPlayTrackManagerWr.get().getContext().getString(R.string.subtitle_manual_add_sub));
                VideoEntity videoEntity = PlayHistoryManager.getInstance(videoPlayTrackManagerWr.get().getContext()).getVideoEntityByPath(mVideoPath);
                // A video with no history entry gets a new one, so the added file is remembered
                // even on first play.
                videoEntity = null == videoEntity ? new VideoEntity() : videoEntity;
                videoEntity.setPath(mVideoPath);
                // The file is recorded both as the extra subtitle and as the current one for this
                // video.
                videoEntity.setExtraSubtitlePath(mPath);
                videoEntity.setCurrentSubtitlePath(mPath);
                PlayHistoryManager.getInstance(videoPlayTrackManagerWr.get().getContext()).savePlayPosition(videoEntity);
            }
        }

        private boolean wrNotIsEmpty(WeakReference wr) {
            return wr != null && wr.get() != null;
        }
    }

    /**
     * Restarts playback only when mPauseHere is set, then saves the current subtitle choice. It
     * reads the combined list at the selected index, so a subtitle must be selected when it runs.
     */
    Runnable mDelayPlay = new Runnable() {
        @Override
        public void run() {
            if (mPauseHere) {
                mPlayer.start();
            }
            String trackPath = mAllSubtitleTracks.get(getSelectedSubtitleTrack()).getPath();
            mManager.onSubtitleTrackSelectedCallback(TextUtils.isEmpty(trackPath) ? String.valueOf(getSelectedSubtitleTrack()) : trackPath, getCurrentSubtitleTimeOffset());
        }
    };

    private boolean mPauseHere = false;
    private tv.danmaku.ijk.media.player.IMediaPlayer.OnTimedTextListener mTimedTextListener = new tv.danmaku.ijk.media.player.IMediaPlayer.OnTimedTextListener() {
        @Override
        public void onTimedText(tv.danmaku.ijk.media.player.IMediaPlayer mp, ITimedText text) {
            // Null cues from the player are skipped; each other cue is wrapped and drained.
            if (text != null) {
                buildDrainSubText(text);
            }
        }
    };

    public void initSub(Context context, String videoPath) {
        Log.d(TAG, "initSub");
        this.mVideoPath = videoPath;
        mContext = context;
        // 第一步: 加载内建字幕和音轨
        mManager = new TrackSaveManager(videoPath);
        // The timed-text listener is set before track info is read, so cues can arrive as soon as
        // a track is chosen.
        mPlayer.setOnTimedTextListener(mTimedTextListener);
        try {
            mAllTracks = mPlayer.getTrackInfo();
            if (mAllTracks != null) {
                for (int i = 0; i < mAllTracks.length; i++) {
                    if (mAllTracks[i] != null) {
                        if (mAllTracks[i].getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                            String language = mAllTracks[i].getLanguage();
                            SubtitleTrack track = new SubtitleTrack();
                            // Each timed-text entry becomes an internal track whose position is
                            // its slot in mAllTracks; its language string is passed on raw, with
                            // type 1.
                            track.setLanguageAndType(language, 1);
                            track.setPosInTrack(i);
                            mInterSubtitleTracks.add(track);
                        }
                    }
                }
            }
            // Audio loading and the history job run only if reading the tracks did not throw.
            loadAudioTracks(mContext);
            JobRunner.postJob(new LoadHistorySettings(this));
        } catch (Exception e) {
            Log.e(TAG, "getTrackInfo exception.e = " + e.getMessage());
        }
    }

    public void loadAudioTracks(Context context) {
        try {
            // Entries 0 and 1 of this resource array are used to replace one detected language
            // value with another.
            CharSequence[] resultLang = context.getResources().getTextArray(R.array.lang_detect);
            if (mAllTracks != null) {

                List<AudioTrack> audioTracks = new ArrayList<AudioTrack>();
                for (int i = 0; i < mAllTracks.length; i++) {
                    if (mAllTracks[i] != null) {
                        AudioTrack audioInfo = new AudioTrack();
                        if (mAllTracks[i].getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                            // The id is the raw slot in mAllTracks, not the track's order among
                            // audio tracks.
                            audioInfo.setId(i);
                            Log.i(TAG, "audio language: " + mAllTracks[i].getLanguage());

                            String language = LanguageDetector.getInstance().detectLanguage(mAllTracks[i].getLanguage());

                            if (language != null && (language.compareTo(resultLang[1].toString()) == 0)) {
                                //convert the undefined to default language
                                language = resultLang[0].toString();
                            }

                            audioInfo.setLanguage(language);
                            audioTracks.add(audioInfo);
                        }
                    }

                }
                // The list is replaced as a whole, so a copy from getAudioTracks made earlier is
                // not affected.
                mAudioTracks = audioTracks;
            }
        } catch (Exception e) {
            Log.e(TAG, "getAudioTracks : ", e);
        }
    }

    // 将选中的字幕对象设置为选中
    private void setSelectedSubtitleTrack(int id) {
        for (int i = 0; i < mAllSubtitleTracks.size(); i++) {
            SubtitleTrack track = mAllSubtitleTracks.get(i);
            // Exactly one track is flagged, the one at this index; an index outside the list
            // clears every flag.
            if (id == i) {
                track.setSelected(true);
            } else {
                track.setSelected(false);
            }
        }
    }

    private void selectTrack(int id, int type) {
        try {
            /* 递进:
             * 第一步找到 哪一轨
             * 第二步 从媒体轨道中找到 位次
             * */

            // 就是找到原始的位次 pIndex
            int pIndex = posInTracks(id, type);
            Log.i(TAG, "Type is: " + type + ", position is: " + pIndex);

            if (pIndex >= 0) {
                if (ITrackInfo.MEDIA_TRACK_TYPE_AUDIO == type) {
                    mSelectedAudioTrack = id;
                    Log.i(TAG, "audio index: " + mSelectedAudioTrack);
                } else if (ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT == type) {
                    //无论是选择的哪一轨字幕, 均保存
                    mSelectedSubtitleTrack = id;
                    Log.i(TAG, "subtitle index: " + mSelectedSubtitleTrack);
                    setSelectedSubtitleTrack(id);
                }
                Log.i(TAG, "selectTrack " + pIndex);
                // The player is given the raw slot, not the list index.
                mPlayer.selectTrack(pIndex);
                if (hasInitted) {
                    if (ITrackInfo.MEDIA_TRACK_TYPE_AUDIO == type) {
                        mManager.onAudioTrackSelectedCallback(mSelectedAudioTrack);
                    } else if (ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT == type) {
                        // Saved under the file path, or under the index as a string for a track
                        // without a path, together with that track's offset.
                        String trackPath = mAllSubtitleTracks.get(getSelectedSubtitleTrack()).getPath();
                        mManager.onSubtitleTrackSelectedCallback(TextUtils.isEmpty(trackPath) ? String.valueOf(getSelectedSubtitleTrack()) : trackPath, getCurrentSubtitleTimeOffset());
                    }
                } else {
                    hasInitted = true;
                }
            } else if (pIndex == -1 && ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT == type) {
                mSelectedSubtitleTrack = -1;
                // Saving "-1" marks subtitles as turned off for this video.
                mManager.onSubtitleTrackSelectedCallback("-1", getCurrentSubtitleTimeOffset());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "selectTrack: e = " + e.getMessage());
        }
    }

    /**
     * 找到原始的位次
     */
    private int posInTracks(int id, int type) {
        // A null track table or a negative id always gives -1, which callers treat as "no track".
        if (mAllTracks != null && id >= 0) {
            int trackIndex = 0;

            // 如果是类型是3 , 就是说的是 字幕
            if (type == ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                int totalCount = 0;
                SubtitleTrack track = null;
                totalCount = mAllSubtitleTracks.size();
                // An index past the end of the combined list gives -1.
                if (id < totalCount) {
                    track = mAllSubtitleTracks.get(id);
                }
                if (track != null) {
                    //   0 <= id < totalCount
                    Log.d(TAG, "posInTracks : return " + track);
                    return track.getPosInTrack();
                }
                return -1;
            } else {
                // 如果 当前的所有轨道 == 类型 ， 类型相同 意味着 有可能又多条
                for (int i = 0; i < mAllTracks.length; i++) {
                    if (mAllTracks[i].getTrackType() == type) {
                        // 当前的title 从0开始 ，则表示 已经到了选中的范围内 ， 返回 => 原始的位次
                        if (trackIndex == id) {
                            return i;
                        }
                        trackIndex++;
                    }
                }
            }
        }
        return -1;
    }

    public IMediaPlayer getPlayer() {
        return mPlayer;
    }

    public List<SubtitleTrack> getAllSubtitleTracks() {
        // Returns the live combined list, which is current only as of the last getSubtitleTracks
        // call.
        return mAllSubtitleTracks;
    }

    public List<SubtitleTrack> getExtraSubtitleTracks() {
        return mExtraSubtitleTracks;
    }

    public List<SubtitleTrack> getInterSubtitleTracks() {
        return mInterSubtitleTracks;
    }

    public ITrackInfo[] getAllTracks() {
        // Returns the player's array itself, not a copy.
        return mAllTracks;
    }

    public Context getContext() {
        return mContext;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

}
