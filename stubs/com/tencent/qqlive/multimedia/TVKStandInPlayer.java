// Stand-in for the Tencent video SDK (TVK, com.tencent.qqlive.multimedia): the player behind
// ITVKMediaPlayer. It decodes nothing: it resolves a vid into a fixed-length programme, keeps its
// state, position, speed and definition, and calls its listeners on the main thread in the SDK's
// order (preparing, net video info, prepared; seek complete; completion at the end; error for an
// empty vid or a call in the wrong state). A vid listed in the stand-in data's tvk/vip_vids.txt
// (one a line; the folder is the system property standin.data, default stubs/standin/data) is a
// VIP video: opened without a signed-in user it answers st=8 and does not prepare.
package com.tencent.qqlive.multimedia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.multimedia.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.api.TVKUserInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Plays nothing: a clock timer and a kept position replace decoding, so time, size and buffering
 * are simulated values, not the stream's.
 */
class TVKStandInPlayer implements ITVKMediaPlayer {
    /** Length of every stand-in programme. */
    static final long DURATION_MS = 20 * 60 * 1000L;
    static final int STATE_IDLE = 0;
    static final int STATE_PREPARING = 1;
    static final int STATE_PREPARED = 2;
    static final int STATE_PLAYING = 3;
    static final int STATE_PAUSED = 4;
    static final int STATE_COMPLETE = 5;
    static final int STATE_STOPPED = 6;
    static final int STATE_RELEASED = 7;
    private static final String[] DEFINITIONS = {"sd", "hd", "shd", "fhd"};

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mState = STATE_IDLE;
    private long mPosition;
    private long mResumedAt;
    private float mRatio = 1.0f;
    private String mDefinition = "hd";
    private String mVid;

    private OnVideoPreparingListener mPreparingListener;
    private OnVideoPreparedListener mPreparedListener;
    private OnCompletionListener mCompletionListener;
    private OnSeekCompleteListener mSeekCompleteListener;
    private OnNetVideoInfoListener mNetVideoInfoListener;
    private OnErrorListener mErrorListener;
    private OnInfoListener mInfoListener;
    private OnPreAdListener mPreAdListener;

    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            if (mState != STATE_PLAYING) {
                return;
            }
            mPosition = DURATION_MS;
            mState = STATE_COMPLETE;
            if (mCompletionListener != null) {
                mCompletionListener.onCompletion(TVKStandInPlayer.this);
            }
        }
    };

    @Override
    public void openMediaPlayer(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition, long startPosition, long skipEndPosition) {
        mHandler.removeCallbacksAndMessages(null);
        mVid = videoInfo == null ? null : videoInfo.getVid();
        if (TextUtils.isEmpty(mVid)) {
            mState = STATE_IDLE;
            postError(101, 1300);
            return;
        }
        for (String d : DEFINITIONS) {
            if (d.equalsIgnoreCase(definition)) {
                mDefinition = d;
            }
        }
        mPosition = Math.max(0, Math.min(startPosition, DURATION_MS));
        mState = STATE_PREPARING;
        final boolean vipLocked = isVipVid(mVid) && (userInfo == null
                || (TextUtils.isEmpty(userInfo.getLoginCookie()) && TextUtils.isEmpty(userInfo.getUin())));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPreparingListener != null) {
                    mPreparingListener.onVideoPreparing(TVKStandInPlayer.this);
                }
                if (mNetVideoInfoListener != null) {
                    ArrayList<TVKNetVideoInfo.DefnInfo> list = new ArrayList<>();
                    for (String d : DEFINITIONS) {
                        list.add(new TVKNetVideoInfo.DefnInfo(d));
                    }
                    mNetVideoInfoListener.onNetVideoInfo(TVKStandInPlayer.this,
                            new TVKNetVideoInfo(vipLocked ? 8 : 2, new TVKNetVideoInfo.DefnInfo(mDefinition), list));
                }
                if (mState != STATE_PREPARING || vipLocked) {
                    return;
                }
                mState = STATE_PREPARED;
                if (mPreparedListener != null) {
                    mPreparedListener.onVideoPrepared(TVKStandInPlayer.this);
                }
            }
        });
    }

    private static boolean isVipVid(String vid) {
        File list = new File(System.getProperty("standin.data", "stubs/standin/data"), "tvk/vip_vids.txt");
        try {
            return list.isFile() && Files.readAllLines(list.toPath(), StandardCharsets.UTF_8).contains(vid);
        } catch (IOException e) {
            return false;
        }
    }

    private void postError(final int model, final int what) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mErrorListener != null) {
                    mErrorListener.onError(TVKStandInPlayer.this, model, what, (int) mPosition, "vid=" + mVid, null);
                }
            }
        });
    }

    private void scheduleCompletion() {
        mHandler.removeCallbacks(mCompletion);
        // Remaining time is scaled by speed, so 600000 ms left at ratio 2.0 fires completion after
        // 300000 ms, while the SDK player ends when the stream runs out.
        long left = (long) ((DURATION_MS - mPosition) / mRatio);
        mHandler.postDelayed(mCompletion, Math.max(0, left));
    }

    /** Moves the kept position on by the time played since the last resume. */
    private void settle() {
        if (mState == STATE_PLAYING) {
            long now = SystemClock.uptimeMillis();
            // Position comes from uptime, not decoded frames: 4000 ms since resume at ratio 1.5
            // adds 6000 ms, capped at the programme length.
            mPosition = Math.min(DURATION_MS, mPosition + (long) ((now - mResumedAt) * mRatio));
            mResumedAt = now;
        }
    }

    @Override
    public void start() {
        if (mState == STATE_PREPARED || mState == STATE_PAUSED) {
            mState = STATE_PLAYING;
            mResumedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        } else if (mState == STATE_IDLE || mState == STATE_RELEASED) {
            postError(200, 1);
        }
    }

    @Override
    public void pause() {
        if (mState == STATE_PLAYING) {
            settle();
            mState = STATE_PAUSED;
            mHandler.removeCallbacks(mCompletion);
        }
    }

    @Override
    public void onClickPause() {
        pause();
    }

    @Override
    public void stop() {
        settle();
        mHandler.removeCallbacksAndMessages(null);
        if (mState != STATE_RELEASED) {
            mState = STATE_STOPPED;
        }
    }

    @Override
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mState = STATE_RELEASED;
    }

    @Override
    public void seekTo(int position) {
        if (mState < STATE_PREPARED || mState > STATE_COMPLETE) {
            return;
        }
        settle();
        mPosition = Math.max(0, Math.min(position, DURATION_MS));
        if (mState == STATE_COMPLETE) {
            mState = STATE_PAUSED;
        }
        if (mState == STATE_PLAYING) {
            scheduleCompletion();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSeekCompleteListener != null) {
                    mSeekCompleteListener.onSeekComplete(TVKStandInPlayer.this);
                }
            }
        });
    }

    @Override
    public long getDuration() {
        return mState >= STATE_PREPARED && mState != STATE_RELEASED ? DURATION_MS : 0;
    }

    @Override
    public long getCurrentPosition() {
        settle();
        return mPosition;
    }

    @Override
    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    @Override
    public int getBufferPercent() {
        // Always full once prepared, since nothing is downloaded, while the SDK reports real
        // buffering progress.
        return mState >= STATE_PREPARED && mState != STATE_RELEASED ? 100 : 0;
    }

    @Override
    public boolean isPlayingAD() {
        // Never reports an ad, unlike the SDK player, so pre-roll ads never appear.
        return false;
    }

    @Override
    public void switchDefinition(String definition) {
        for (String d : DEFINITIONS) {
            if (d.equalsIgnoreCase(definition)) {
                mDefinition = d;
            }
        }
    }

    @Override
    public void setPlaySpeedRatio(float ratio) {
        if (ratio <= 0) {
            return;
        }
        settle();
        mRatio = ratio;
        if (mState == STATE_PLAYING) {
            scheduleCompletion();
        }
    }

    @Override
    public int getVideoWidth() {
        // A fixed 1280 by 720 once prepared, not the stream's frame size.
        return mState >= STATE_PREPARED && mState != STATE_RELEASED ? 1280 : 0;
    }

    @Override
    public int getVideoHeight() {
        return mState >= STATE_PREPARED && mState != STATE_RELEASED ? 720 : 0;
    }

    /**
     * Does nothing here, while the SDK player uses it to change the picture scaling mode.
     */
    @Override
    public void setXYaxis(int type) {
    }

    @Override
    public boolean isAdMidPagePresent() {
        return false;
    }

    @Override
    public void removeAdMidPagePresent() {
    }

    @Override
    public void setOnVideoPreparingListener(OnVideoPreparingListener listener) {
        mPreparingListener = listener;
    }

    @Override
    public void setOnVideoPreparedListener(OnVideoPreparedListener listener) {
        mPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mSeekCompleteListener = listener;
    }

    @Override
    public void setOnNetVideoInfoListener(OnNetVideoInfoListener listener) {
        mNetVideoInfoListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        // Stored but never called by this player, so info events never arrive.
        mInfoListener = listener;
    }

    @Override
    public void setOnPreAdListener(OnPreAdListener listener) {
        // Stored but never called, so no pre-ad events arrive.
        mPreAdListener = listener;
    }
}
