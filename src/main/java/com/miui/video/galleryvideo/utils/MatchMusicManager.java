/*
 * Picks a background music file for a video. The constructor copies bundled music into place if it
 * is missing, startMatchMusic runs a scene lookup on the video and maps the scene to a music path,
 * and the path goes to the OnMatchMusicListener. The matched path is kept in a field, so after one
 * lookup succeeds every later call reports that same path at once, whatever currentPath it gets. A
 * success with no listener set is dropped, so the listener must be set before startMatchMusic.
 */
package com.miui.video.galleryvideo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.miui.video.corelocalvideo.manager.AIMusicSPHelper;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.utils.FileUtils;
import com.miui.video.localvideoplayer.utils.AiMusicUtils;

import org.videolan.libvlc.MIPlayerGetScene;
import org.videolan.libvlc.MIPlayerTranscoder;

public class MatchMusicManager {
    private static final String TAG = "MatchMusicManager";
    private Context mContext;
    private String mTemPath;
    private int mSceneId = -1;
    /**
     * Set only while getScene runs, so a call that arrives during a lookup does nothing.
     */
    private boolean mIsClick;

    private MIPlayerGetScene mScene;
    private MIPlayerTranscoder mMiPlayerTranscoder;
    private OnMatchMusicListener mOnMatchMusicListener;
    private String mMusicFilePath;

    public MatchMusicManager(Context context) {
        mContext = context;
        initMusicSource(context);
    }

    /**
     * Copies the "music" assets to "MIUI/.music" only when AiMusicUtils reports no music, so
     * building more managers does not copy again.
     */
    private void initMusicSource(Context context) {
        boolean isExistMusic = AiMusicUtils.isMusicExist();
        if (!isExistMusic) {
            AiMusicUtils.copyAssetsToDst(context, "music", "MIUI/.music");
        }
    }

    public void startMatchMusic(String currentPath) {
        if (mScene == null) {
            mScene = new MIPlayerGetScene();
        }

        if (mMusicFilePath != null) {
            handleMusicSuccess(mMusicFilePath);
        } else {
            if (!mIsClick) {
                mIsClick = true;
                mScene.setInputOutput(currentPath, getMusicCacheDir());
                mScene.setOnCompletionListener(mSceneCompletionListener);
                mScene.setOnErrorListener(mSceneOnErrorListener);
                Log.d(TAG, "ai music getAiMusic --- start");
                // getScene returns its result directly: zero or more is taken as the scene id, and
                // a negative value as an error code.
                int result = mScene.getScene();
                Log.d(TAG, "ai music getAiMusic --- end" + result);
                mIsClick = false;
                if (result >= 0) {
                    mSceneId = result;
                    matchMusic(result, currentPath);
                } else {
                    // Errors are posted to the UI handler, while a success is reported on the
                    // calling thread.
                    AsyncTaskUtils.runOnUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            handleMusicError(result);
                        }
                    });
                }
            }
        }
    }

    private MIPlayerGetScene.onCompletionListener mSceneCompletionListener = new MIPlayerGetScene.onCompletionListener() {
        @Override
        public void onCompletion() {
        }
    };

    private void handleMusicError(int ret) {
    }

    private MIPlayerGetScene.onErrorListener mSceneOnErrorListener = new MIPlayerGetScene.onErrorListener() {
        @Override
        public void onError() {
        }
    };

    /**
     * Creates the cache subdirectory on every call before returning it, so the scene lookup always
     * gets an existing output directory.
     */
    private String getMusicCacheDir() {
        FileUtils.createDir(mContext.getCacheDir() + "/music_cache");
        return mContext.getCacheDir() + "/music_cache";
    }

    private void matchMusic(int sceneId, String currentPath) {
        // Scene 0 uses the per-video default index that AIMusicSPHelper keeps for this path, but
        // only when the new default music exists; any other scene id, or scene 0 without it, is
        // mapped by scene.
        if (sceneId == 0 && AiMusicUtils.isNewDefaultMusicExist()) {
            mMusicFilePath = AiMusicUtils.getMusicPathByDefault(AIMusicSPHelper.getInstance(mContext).getIndexByPath(currentPath));
        }else {
            mMusicFilePath = AiMusicUtils.getMusicPathByScene(sceneId);
        }
        handleMusicSuccess(mMusicFilePath);
    }

    private void handleMusicSuccess(String musicFilePath) {
        if (mOnMatchMusicListener != null) {
            mOnMatchMusicListener.onSuccess(musicFilePath);
        }
    }

    private MIPlayerTranscoder.onCompletionListener mMusicCompletionListener = new MIPlayerTranscoder.onCompletionListener() {
        @Override
        public void onCompletion() {

        }
    };
    private MIPlayerTranscoder.onErrorListener mMusicErrorListener = new MIPlayerTranscoder.onErrorListener() {
        @Override
        public void onError() {

        }
    };

    /**
     * Built once and then reused: the file name of "<cache>/music_temp.mp4" is replaced by the
     * current time in milliseconds, e.g. "<cache>/12345.mp4".
     */
    private String getMusicTempPath() {
        if (TextUtils.isEmpty(mTemPath)) {
            String videoRoot = mContext.getCacheDir() + "/music_temp.mp4";
            mTemPath = getNewPath(videoRoot, System.currentTimeMillis() + "");
        }
        return mTemPath;
    }

    /**
     * Null or empty input is returned unchanged; otherwise the name after the last slash is
     * replaced by newName plus ".mp4".
     */
    public String getNewPath(String originPath, String newName) {
        String path = originPath;
        if (!TextUtils.isEmpty(originPath)) {
            int index = originPath.lastIndexOf("/");
            path = originPath.substring(0, index + 1) + newName + ".mp4";
        }
        return path;
    }

    public void setOnMatchMusicListener(OnMatchMusicListener onMatchMusicListener) {
        this.mOnMatchMusicListener = onMatchMusicListener;
    }

    public interface OnMatchMusicListener {
        void onSuccess(String path);
    }

}
