/*
 * Loads an external subtitle file into the player on a worker thread and records it as an extra
 * subtitle track. run prepares the extra-subtitle directory and calls addTrack2Player, which
 * passes the player either a copy converted to the default charset, a copy of the file in the
 * default charset, or the input file itself. The player reports back through
 * mAddTimedTextListener. On success, addTrack2List prunes extra tracks stored outside the video's
 * directory and appends the new one. On failure a toast is shown. The caller's listener receives
 * the outcome in both cases, and also receives false when run throws.
 */
package com.miui.video.localvideoplayer.subtitle.runnable;

import android.util.Log;

import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.utils.FileUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.localvideoplayer.player.IMediaPlayer;
import com.miui.video.localvideoplayer.player.OnAddTimedTextListener;
import com.miui.video.localvideoplayer.player.VideoPlayTrackManager;
import com.miui.video.localvideoplayer.subtitle.LanguageDetector;
import com.miui.video.localvideoplayer.subtitle.SubtitleTrack;
import com.miui.video.localvideoplayer.subtitle.SubtitleUtil;
import com.miui.video.localvideoplayer.subtitle.TrackUtils;
import com.miui.video.localvideoplayer.subtitle.interfaces.ILoadSubtitleFinishedListener;

import java.util.Iterator;
import java.util.List;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class AddSubtitle implements Runnable{
    private static final String TAG = AddSubtitle.class.getSimpleName();

    private VideoPlayTrackManager mTrackManager;
    private String mPath;
    private IMediaPlayer mPlayer;
    /**
     * Called with true only after the player confirms the track. It is called with false when the
     * player reports failure or when addTrack2Player throws.
     */
    private ILoadSubtitleFinishedListener mListener;

    public AddSubtitle(VideoPlayTrackManager trackManager, String path, ILoadSubtitleFinishedListener listener){
        mTrackManager = trackManager;
        if (mTrackManager != null)
            mPlayer = mTrackManager.getPlayer();
        mPath = path;
        mListener = listener;
    }

    @Override
    public void run() {
        // Runs before addTrack2Player, so the extra-subtitle directory exists when output paths
        // are built under it.
        SubtitleUtil.createExtraSubtitleDir();

        // With a null path nothing happens: no track is added and the listener is never called.
        if (mPath != null){
            try{
                addTrack2Player(mPath);
            } catch (Exception e){
                // An exception here is logged and reported to the listener as a failure.
                Log.d(TAG, "AddSubtitle: for...Exception.e = " + e.getMessage());
                if (mListener != null)
                    mListener.onCallBack(false);
            }
        }
    }

    private OnAddTimedTextListener mAddTimedTextListener = new OnAddTimedTextListener() {
        @Override
        public void onAddTimedText(boolean success) {
            // The list entry stores mPath, the path given to the constructor, even when the player
            // was handed a converted copy at outFileName.
            if (success)
                addTrack2List(mPath, mPlayer.getTrackInfo());
            else if (mTrackManager != null){
                Log.d(TAG, "AddSubtitle failed ");
                ToastUtils.getInstance().showToast(mTrackManager.getContext().getString(R.string.subtitle_add_subtitle_failed));
            }

            if (mListener != null)
                mListener.onCallBack(success);
        }
    };

    private void addTrack2Player(String inFileName) {
        if (mTrackManager != null) {

            // If the charset cannot be guessed, the file is treated as already being in the
            // default charset. It then takes one of the two branches that do not re-encode.
            String inCharsetName = FileUtils.guessFileCharset(inFileName);
            if (inCharsetName == null) {
                inCharsetName = SubtitleUtil.DEFAULT_SUBTITLE_CHARSET;
            }

            // The output path is built from the video path and the input name, so each video gets
            // its own copy of the subtitle.
            String outFileName = SubtitleUtil.createVideoSubtitleDir(mTrackManager.getVideoPath(), inFileName);
            // A file in any other charset is re-encoded into outFileName, and the player reads
            // that copy instead of the original.
            if (!inCharsetName.equals(SubtitleUtil.DEFAULT_SUBTITLE_CHARSET)) {
                FileUtils.convertFileCharset(inFileName, inCharsetName, outFileName,SubtitleUtil.DEFAULT_SUBTITLE_CHARSET);
                mPlayer.addTimedTextSource(outFileName,
                        "application/x-subrip",
                        mAddTimedTextListener);
            } else if(!inFileName.contains(SubtitleUtil.TEMP_SUBTITLE_DIR)){
                Log.i(TAG, "AddSubtitle copy external sub to local path outFileName:" + outFileName);
                FileUtils.convertFileCharset(inFileName,SubtitleUtil.DEFAULT_SUBTITLE_CHARSET, outFileName,SubtitleUtil.DEFAULT_SUBTITLE_CHARSET);
                mPlayer.addTimedTextSource(outFileName,
                        "application/x-subrip",
                        mAddTimedTextListener);
            } else {
                mPlayer.addTimedTextSource(inFileName,
                        "application/x-subrip",
                        mAddTimedTextListener);
            }
        }
    }


    private void addTrack2List(String path, ITrackInfo[] trackInfo) {
        if (mTrackManager != null) {
            SubtitleTrack info = new SubtitleTrack();
            try {
                // If language detection throws, setPath is skipped too. The track is still added
                // below, without a path.
                info.setLanguageAndType(LanguageDetector.getInstance().detectLanguage(path), 0);
                info.setPath(path);
            } catch (Exception e){
                e.printStackTrace();
            }

            // Stores the position that TrackUtils derives from the player's track info, which is
            // read after the player has accepted the new source.
            info.setPosInTrack(TrackUtils.getPosInTrack(trackInfo));
            removeExtraSubtitle();
            // Inserting at index size() appends, so the newest extra subtitle is always last.
            mTrackManager.getExtraSubtitleTracks().add(mTrackManager.getExtraSubtitleTracks().size(), info);
        }
    }

    /**
     * Removes every extra track whose path is non-empty and whose parent directory differs from
     * the video's. For a video at /a/v.mp4, /b/s.srt is removed, while /a/s.srt and tracks with an
     * empty path stay.
     */
    private void removeExtraSubtitle(){
        if (mTrackManager != null){
            List<SubtitleTrack> extraSubtitleTracks = mTrackManager.getExtraSubtitleTracks();
            for (Iterator<SubtitleTrack> it = extraSubtitleTracks.iterator(); it.hasNext(); ) {
                SubtitleTrack track = it.next();
                if (!TxtUtils.isEmpty(track.getPath()) && !TxtUtils.equals(FileUtils.getPureParentDir(track.getPath()), FileUtils.getPureParentDir(mTrackManager.getVideoPath()))){
                    it.remove();
                }
            }
        }
    }
}
