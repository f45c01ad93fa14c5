/*
 * Control bar for local video playback, with pause, next and cast buttons, a progress bar scaled
 * 0–1000, time labels and a range bar that picks a slow-motion stretch. A runnable on a
 * main-looper handler reposts itself every second while playing, reads the player and feeds
 * setProgress and updatePlaySpeed. Seeks from the bar, rerouted touches or gesture movement all go
 * through onSeeking, which stores a pending position that onSeekEnd applies through doSeek. With
 * slide support on, positions inside the min/max range play at speedTime with muted volume, and
 * the gesture overlay shows times stretched by computeDuration and computeCurrentTime. Most work
 * needs attachPlayer first, and the setters that touch child views need onFinishInflate to have
 * run.
 */
package com.miui.video.localvideoplayer.controller.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miui.video.common.play.utils.GestureSeekUtil;
import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.task.WeakHandler;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.localvideoplayer.presenter.AirkanPresenter;
import com.miui.video.localvideoplayer.presenter.BasePresenter;
import com.miui.video.localvideoplayer.presenter.VideoViewPresenter;
import com.miui.video.localvideoplayer.utils.LocalSlideStatistic;
import com.miui.video.localvideoplayer.utils.TimeUtils;
import com.miui.video.localvideoplayer.videoview.MediaPlayerControl;

public class MediaController extends RelativeLayout {

    private MediaPlayerControl mPlayer;
    private BasePresenter mPresenter;

    /**
     * Set by setSourceFrom; turns on the slow-motion range logic in updatePlaySpeed,
     * computeDuration, computeCurrentTime and the time-label visibility.
     */
    private boolean mSupportSlide = false;
    private boolean mHasSlide = false;
    /**
     * True while the player has been switched to speedTime; getPlaySpeed reports it.
     */
    private boolean isLowSpeed;
    /**
     * Set on every resume by updatePlayingState and cleared once slow speed is applied, so that a
     * resume inside the range makes the next tick apply slow speed again.
     */
    private boolean mLowPlay = false;
    /**
     * Decided on ACTION_DOWN from the raw x alone and kept for the rest of the gesture, so a drag
     * that starts over the bar keeps feeding the bar until up or cancel.
     */
    private boolean mIsTouchDownInSeekBarRegion = false;
    /**
     * True between onSeekStart and onSeekEnd; while set, setProgress does nothing and the runner
     * skips its refresh.
     */
    private boolean mIsSeeking = false;
    /**
     * -1 means no seek is pending; getCurrentPosition reports this value instead of the player's
     * while it is 0 or more.
     */
    private int mPendingSeekPosition = -1;

    /**
     * Playback rate inside the range; 0.25 plays at a quarter speed, so the range takes four times
     * as long to watch.
     */
    private float speedTime = 0.25f;

    /**
     * Volume given back to the player when playback leaves the range.
     */
    private float currentVolume;
    /**
     * Set by recordVolume; makes updatePlaySpeed restore volume and speed once the position is
     * outside the range, even if slow speed was never applied.
     */
    private boolean isSilence;
    /**
     * Marks a pause made by onRange, so completeRange only restarts playback that it paused
     * itself.
     */
    private boolean isPauseForRange;

    private ImageView mPauseButton;
    private ImageView mNextButton;
    private ImageView mMiLinkView;
    private boolean mImgLocal;
    private TextView mEndTime, mCurrentTime;
    /**
     * True when the min thumb was the last one dragged; completeRange uses it to mute when the
     * range starts at zero.
     */
    private boolean isSlideMin;
    private VideoSlideSeekBar mVideoSlideBar;
    private GestureSeek vGestureSeek;
    private SeekBar mSeekBar;
    /**
     * Running sum of movements under 5 px, so slow finger drags still add up to a one-second seek.
     */
    private int mLegacyDistance;
    private OnSeekEventListener mSeekEventListener;

    //the slide seek bar's start position and end position.
    private int mMinSlidePos;
    /**
     * -1 in either bound means use VideoSlideSeekBar's default fraction of the duration.
     */
    private int mMaxSlidePos;
    /**
     * Bound to the main looper, so the progress runner touches views on the UI thread; onDestroy
     * sets it to null, and the runner checks for that.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper());
    public static final String TAG = "MediaController";
    /**
     * Gates the progress runner: once false, the next run returns without reposting.
     */
    private boolean mPlaying = true;

    public MediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MediaController(Context context) {
        super(context);
        init();
    }

    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout is re-requested until the current-time label has a width. Then the
                // listener removes itself, and it does so at once if the label was never inflated
                // or is hidden (slow-motion clips hide it, so it would never get a width).
                if (mCurrentTime != null && mCurrentTime.getVisibility() != GONE && mCurrentTime.getWidth() <= 0) {
                    requestLayout();
                    invalidate();
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    public void setPresenter(BasePresenter presenter) {
        mPresenter = presenter;
    }

    public void attachPlayer(MediaPlayerControl player) {
        mPlayer = player;
    }

    public void setGestureSeek(GestureSeek gestureSeek) {
        vGestureSeek = gestureSeek;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Buttons, bar and range bar are used right after lookup, so the inflated layout has to
        // contain these ids; only the two time labels are null-checked later.
        mPauseButton = (ImageView) findViewById(R.id.pause);
        mPauseButton.setOnClickListener(mClickListener);

        mNextButton = (ImageView) findViewById(R.id.next);
        mNextButton.setOnClickListener(mClickListener);

        //use for horizontal progress.
        mSeekBar = (SeekBar) findViewById(R.id.mediacontroller_progress);
        mSeekBar.setOnSeekBarChangeListener(mSeekListener);
        // Progress is kept per mille of the duration; setProgress and onSeekingByProgress both use
        // this 0–1000 scale.
        mSeekBar.setMax(1000);

        mEndTime = (TextView) findViewById(R.id.time);
        mCurrentTime = (TextView) findViewById(R.id.time_current);

        mMiLinkView = (ImageView) findViewById(R.id.milink);
        mMiLinkView.setOnClickListener(mClickListener);

        mVideoSlideBar = (VideoSlideSeekBar) findViewById(R.id.slide_seek_bar);
        mVideoSlideBar.setOnRangeListener(mOnRangeListener);
        // Kept hidden until updateUi or onVisibilityChanged shows it for slide-capable sources.
        mVideoSlideBar.setVisibility(GONE);
    }

    /**
     * Null checks let this run before inflation.
     */
    public void resetPlayingState() {
        if (mSeekBar != null) {
            mSeekBar.setProgress(0);
        }
        if (mEndTime != null) {
            mEndTime.setText(TimeUtils.stringForTime(0));
        }
        if (mCurrentTime != null) {
            mCurrentTime.setText(TimeUtils.stringForTime(0));
        }
    }

    public void setNextButtonVisible(boolean visibility) {
        mNextButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setPauseButtonVisible(boolean visibility) {
        mPauseButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * When enabling, the current-time label stays hidden in slide mode, matching updateUi.
     */
    public void setSeekBarEnable(boolean enabled) {
        mSeekBar.setEnabled(enabled);
        mSeekBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (enabled) {
            if (!mSupportSlide)
                mCurrentTime.setVisibility(View.VISIBLE);
            mEndTime.setVisibility(View.VISIBLE);
        } else {
            mCurrentTime.setVisibility(View.INVISIBLE);
            mEndTime.setVisibility(View.INVISIBLE);
        }
    }

    public void updatePlayingState() {
        if (mPlayer != null) {
            updatePlayingState(!mPlayer.isPlaying());
        }
    }

    /**
     * Removing the runner first keeps a single instance queued. Resuming posts it at once for an
     * immediate refresh and sets mLowPlay so slow speed can be applied again; pausing only clears
     * mPlaying, which stops the runner at its next run.
     */
    public void updatePlayingState(boolean isPaused) {
        mHandler.removeCallbacks(mUpdateProgressRunner);
        if (!isPaused) {
            mLowPlay = true;
            mPlaying = true;
            mPauseButton.setImageResource(R.drawable.ic_lp_pause);
            mHandler.post(mUpdateProgressRunner);
        } else {
            mPauseButton.setImageResource(R.drawable.ic_lp_play);
            mPlaying = false;
        }
    }

    public void togglePlayState() {
        if (mPresenter != null)
            mPresenter.togglePlayState();
    }

    public boolean isSeeking() {
        return mIsSeeking;
    }

    /**
     * Does nothing without an attached player, so the flag and listener stay in step with
     * onSeekEnd's player check.
     */
    public void onSeekStart() {
        if (mPlayer != null) {
            mIsSeeking = true;
            if(mSeekEventListener != null){
                mSeekEventListener.onSeekStart();
            }
        }
    }

    public void onSeekEnd() {
        if (mPlayer != null) {
            mIsSeeking = false;
            // Speed is chosen for the target (or, with none pending, the current position) before
            // doSeek clears mPendingSeekPosition back to -1.
            updatePlaySpeed(getCurrentPosition());
            doSeek();
            // A player that is already playing gets start again and an immediate progress refresh,
            // because the runner skipped refreshes during the seek.
            if (mPlayer.isPlaying()) {
                mPlayer.start();
                updatePlayingState(false);
            }

            if (vGestureSeek != null)
                vGestureSeek.adjustEnd();

            if(mSeekEventListener != null){
                mSeekEventListener.onSeekEnd();
            }
        }
    }

    /**
     * Always clears the pending position, so getCurrentPosition goes back to the player's value
     * even when nothing was sought.
     */
    public void doSeek(){
        Log.d(TAG, "doSeek pendingSeekPosition = " + mPendingSeekPosition);
        if (mPendingSeekPosition >= 0) {
            mPlayer.seekTo(mPendingSeekPosition);
        }
        mPendingSeekPosition = -1;
    }

    /**
     * Returns the position it used, or 0 when the duration is negative or a seek is in progress,
     * in which case nothing is updated. Example: duration 60000, position 30000 gives progress
     * 500; position 59700 is within 500 ms of the end, so the bar jumps to 1000 and the label
     * shows the full duration.
     */
    private int setProgress(int position, int duration) {
        if (duration < 0 || mIsSeeking) {
            position = 0;
        } else {
            if (mSeekBar != null) {
                if (duration > 0) {
                    if (duration - position < 500) {
                        mSeekBar.setProgress(1000);
                    } else {
                        long pos = 1000L * position / duration;
                        // keep the bar at zero during the first second of videos longer than one second
                        if (position < 1000 && duration > 1000) {
                            mSeekBar.setProgress(0);
                        } else {
                            mSeekBar.setProgress((int) pos);
                        }

                    }
                }
                int percent = mPlayer.getBufferPercentage();
                // Buffer percent 0–100 times 10 fits the bar's 0–1000 scale.
                mSeekBar.setSecondaryProgress(percent * 10);
            }

            // A zero duration leaves both labels as they are.
            if (duration != 0) {
                if (mEndTime != null) {
                    mEndTime.setText(TimeUtils.stringForTime(computeDuration(duration)));
                }
                if (mCurrentTime != null) {
                    mCurrentTime.setText(duration - position < 500 ? TimeUtils.stringForTime(duration) : TimeUtils.stringForTime(position));
                }
            }
        }
        return position;
    }

    /**
     * Adds the extra time the slowed range takes. Example: duration 10000, range 2000–6000,
     * speedTime 0.25 gives 10000 + 4000 × 3 = 22000.
     */
    private int computeDuration(int duration) {
        if (mSupportSlide) {
            int max = getMaxSlidePos();
            int min = getMinSlidePos();
            duration = (int) (duration + (max - min) * (1f / speedTime - 1));
        }
        return duration;
    }

    /**
     * Maps a real position to its place on the stretched timeline. With the same numbers, 1000
     * stays 1000, 4000 becomes 4000 + 2000 × 3 = 10000, and 8000, past the range, gains the full
     * 12000 to become 20000.
     */
    private int computeCurrentTime(int currentTime) {
        if (mSupportSlide) {
            int max = getMaxSlidePos();
            int min = getMinSlidePos();
            if (currentTime >= min) {
                if (currentTime > max) {
                    currentTime +=
                            computeDuration(getDuration()) - getDuration();
                } else {
                    currentTime = (int) (currentTime + (currentTime - min) * (1f / speedTime - 1));
                }
            }
        }
        return currentTime;
    }

    /**
     * A position strictly inside the range switches to speedTime and mutes, unless slow speed is
     * already on and there has been no resume since. Positions below min or at max and beyond
     * restore volume and speed 1 only if slow speed or muting is active. Exactly at min, neither
     * change is made. Example: range 2000–6000, ticks at 3000, 4000 and 6000 give slow, unchanged,
     * then normal.
     */
    public void updatePlaySpeed(int position) {
        if (mSupportSlide) {
            if ((isLowSpeed && !mLowPlay) ||
                    (position <= getMinSlidePos() || position >= getMaxSlidePos())) {
                if (((isLowSpeed || isSilence) && (position < getMinSlidePos() || position >= getMaxSlidePos()))) {
                    if (mPlayer != null) {
                        mPlayer.setVolume(currentVolume);
                        mPlayer.setPlaySpeed(1);
                    }
                    isLowSpeed = false;
                    isSilence = false;
                }
            } else {
                if (mPlayer != null) {
                    recordVolume();
                    mPlayer.setVolume(0);
                    mPlayer.setPlaySpeed(speedTime);
                }
                mLowPlay = false;
                isLowSpeed = true;
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Refreshes state as soon as the bar appears instead of waiting up to a second for the
        // runner. The range bar is hidden in multi-window mode.
        if (changedView == this && visibility == View.VISIBLE) {
            if (mPlayer != null) {
                updatePlayingState(!mPlayer.isPlaying());
                int position = mPlayer.getCurrentPosition();
                int duration = mPlayer.getDuration();
                setProgress(position, duration);
            }
            if (mPresenter != null && mPresenter.mActivity != null) {
                if (AppUtils.isInMultiWindowMode(mPresenter.mActivity)) {
                    mVideoSlideBar.setVisibility(GONE);
                } else {
                    if (mSupportSlide)
                        mVideoSlideBar.setVisibility(VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the once-a-second updates while off screen; updatePlayingState(false) posts them
        // again.
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateProgressRunner);
        }
    }

    /**
     * Clears every queued message and drops the handler; after this the runner returns at its null
     * check.
     */
    public void onDestroy() {
        if (mMiLinkView != null) {
            mMiLinkView.setOnClickListener(null);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Movements under 5 px are summed, and once the sum passes 5 px they give a ±1000 ms step;
     * otherwise the movement is scaled to time. If countStepTime returned 98000 on a 1080 px
     * screen, stepWidth would be 980 / 98 = 10 px per second, so a 30 px move seeks 3000 ms.
     */
    public int getSeekToPosition(float movementX, int duration) {
        int seekPosition;
        if (Math.abs(movementX) < 5) {
            seekPosition = 0;
            mLegacyDistance += movementX;
            if (Math.abs(mLegacyDistance) > 5) {
                if (mLegacyDistance > 0) {
                    seekPosition = 1000;
                } else {
                    seekPosition = -1000;
                }
                mLegacyDistance = 0;
            }
        } else {
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            float stepWidth = (screenWidth - 100) / (GestureSeekUtil.countStepTime(duration) / 1000f);
            seekPosition = (int) (Math.abs(movementX) / stepWidth * 1000f);
            if (movementX < 0) {
                seekPosition = -seekPosition;
            }
            mLegacyDistance = 0;
        }
        // Adds to getCurrentPosition, which includes a pending seek, so successive movements build
        // on each other before the seek is applied; the result is clamped to 0..duration.
        int position = getCurrentPosition() + seekPosition;
        if (seekPosition < 0) {
            if (position < 0) {
                position = 0;
            }
        } else {
            if (position > duration) {
                position = duration;
            }
        }
        return position;
    }

    public void onSeekingByMovement(float movementX) {
        // In a right-to-left layout the movement is flipped so the seek direction follows the
        // mirrored bar.
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            movementX = -movementX;
        }
        Log.d(TAG, "onSeekingByMovement movementX = " + movementX);
        if (mPlayer != null) {
            int duration = mPlayer.getDuration();
            int newPosition = getSeekToPosition(movementX, duration);
            onSeeking(newPosition, duration);
            // Moves the bar and labels as well, because the system seek bar listener does not fire
            // for gesture seeks.
            setProgress(newPosition, duration);
        }
    }

    /**
     * Runs only when the player can seek both ways and the duration is positive. Dividing first
     * drops the sub-second remainder: duration 60500 at progress 500 gives 60 × 500 = 30000.
     */
    public void onSeekingByProgress(int progress) {
        if (mPlayer != null) {
            long duration = mPlayer.getDuration();
            Log.d(TAG, "onSeekingByProgress progress = " + progress);
            if (mPlayer.canSeekBackward() && mPlayer.canSeekForward() && duration > 0) {
                long newPosition = duration / 1000L * progress;
                onSeeking((int) newPosition, (int) duration);
            }
        }
    }

    /**
     * Targets outside 0..duration are ignored. Local image sources get an immediate preview
     * through moveTo; every source stores the target for doSeek. The gesture overlay gets
     * slow-motion-stretched times, while the label shows the real position.
     */
    public void onSeeking(int newposition, int duration) {
        if (newposition > duration || newposition < 0)
            return;
        Log.d(TAG, "onSeekingByNewPosition newposition = " + newposition);
        if (newposition > getCurrentPosition()) {
        }
        if (newposition == getCurrentPosition() && getCurrentPosition() != 0) {
        }
        if (mImgLocal && mPlayer != null) {
            mPlayer.moveTo(newposition);
        }
        mPendingSeekPosition = newposition;
        Log.d(TAG, "refresh pending seek position = " + mPendingSeekPosition);
        if (mCurrentTime != null) {
            mCurrentTime.setText(TimeUtils.stringForTime(newposition));
        }

        if (vGestureSeek != null) {
            long current = computeCurrentTime(newposition);
            long total = computeDuration(duration);
            vGestureSeek.setPercent((int) current, (int) total);
        }

        if (mSeekEventListener != null) {
            mSeekEventListener.onSeeking(newposition);
        }
    }

    public int getCurrentPosition() {
        return mPlayer == null ? 0 : mPendingSeekPosition >= 0 ? mPendingSeekPosition : mPlayer.getCurrentPosition();
    }

    /**
     * Runs every second through mHandler. During a seek it keeps reposting but skips the refresh,
     * and it ends when paused, detached from a player or after onDestroy.
     */
    private Runnable mUpdateProgressRunner = new Runnable() {
        @Override
        public void run() {
            if (mHandler == null || mPlayer == null || !mPlaying) {
                return;
            }
            if (!isSeeking()) {
                int position = mPlayer.getCurrentPosition();
                int duration = mPlayer.getDuration();
                // shows the progress half a second ahead of the reported position
                setProgress(position + 500, duration);
                updatePlaySpeed(position);
            }

            mHandler.postDelayed(mUpdateProgressRunner, 1000);
        }
    };

    /**
     * Sets both flags before updateUi, since it reads them.
     */
    public void setSourceFrom(boolean isImgLocal, boolean isSlideVisible) {
        mImgLocal = isImgLocal;
        mSupportSlide = isSlideVisible;
        updateUi();
    }

    /**
     * Only local image sources change visibility here; the slide bar and the current-time label
     * are shown in turn.
     */
    private void updateUi() {
        if (mImgLocal) {
            mVideoSlideBar.setVisibility(mSupportSlide ? View.VISIBLE : View.GONE);
            mCurrentTime.setVisibility(!mSupportSlide ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Also puts the range bar's thumbs at these values.
     */
    public void setSlidePosition(int minSlidePos, int maxSlidePos) {
        this.mMinSlidePos = minSlidePos;
        this.mMaxSlidePos = maxSlidePos;
        mVideoSlideBar.setInitValue(minSlidePos, maxSlidePos);
    }

    public int getMinSlidePos(){
        // -1 falls back to a default fraction of the current duration, so the bound follows the
        // loaded media.
        return mMinSlidePos == -1 ? (int)(getDuration() * VideoSlideSeekBar.SLIDE_MIN_DEFAULT) : mMinSlidePos;
    }

    public int getMaxSlidePos(){
        return mMaxSlidePos == -1 ? (int)(getDuration() * VideoSlideSeekBar.SLIDE_MAX_DEFAULT) : mMaxSlidePos;
    }

    private int getDuration(){
        return mPlayer == null ? 0 : mPlayer.getDuration();
    }

    /**
     * Pause toggles playback through the presenter. Next saves history, stops and releases the
     * current video before playNext, then asks whether the button should stay visible. Cast goes
     * to the cast presenter directly or through the presenter manager.
     */
    private OnClickListener mClickListener = new OnClickListener() {
        public void onClick(View v) {
            if (v == mPauseButton) {
                if (mImgLocal) {
                    LocalSlideStatistic.getInstance().pause();
                }
                mPresenter.togglePlayState();
            } else if (v == mNextButton) {
                if (mPresenter != null &&  mPresenter instanceof VideoViewPresenter) {
                    ((VideoViewPresenter) mPresenter).asyncSaveHistory(false);
                    ((VideoViewPresenter) mPresenter).stop();
                    ((VideoViewPresenter) mPresenter).release();
                    ((VideoViewPresenter) mPresenter).playNext();
                    setNextButtonVisible(((VideoViewPresenter) mPresenter).canNextButtonVisible());
                }
            } else if (v == mMiLinkView) {
                if (mPresenter != null) {
                    if (mImgLocal) {
                        LocalSlideStatistic.getInstance().link();
                    }
                    if (mPresenter instanceof AirkanPresenter) {
                        mPresenter.onMilinkClick();
                    } else if (mPresenter.mPresenterManager != null && mPresenter.mPresenterManager.getAirkanPresenter() != null) {
                        mPresenter.mPresenterManager.getAirkanPresenter().onMilinkClick();
                    }
                }
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            onSeekStart();
        }

        // Changes set in code, such as setProgress, return here, so only user drags start a seek.
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                Log.d(TAG, "onSeeking from user = " + fromuser);
                return;
            }

            onSeekingByProgress(progress);
        }

        public void onStopTrackingTouch(SeekBar bar) {
            onSeekEnd();
        }
    };

    //whether the slide range starts at position 0.
    public boolean isLowFromStart() {
        return mMinSlidePos == 0 && mMaxSlidePos > 0;
    }

    public void setSpeedTime(float speedTime) {
        this.speedTime = speedTime;
    }

    /**
     * Stores full volume (1) as the level to restore and sets isSilence, so leaving the range
     * restores sound.
     */
    public void recordVolume() {
        if (mPlayer != null) {
            currentVolume = 1;
        }
        isSilence = true;
    }

    public boolean hasSlide() {
        return mHasSlide;
    }

    public float getPlaySpeed() {
        // Reports speedTime only while slow speed is active.
        return isLowSpeed ? speedTime : 1;
    }

    public boolean isSupportSlide() {
        return mSupportSlide;
    }

    public void onComplete() {
        if (mPlayer != null) {
            // Passing the duration as the position puts the bar at 1000 and the label at the full
            // time.
            setProgress(mPlayer.getDuration(), mPlayer.getDuration());
        }
    }

    //process the SeekBar's region.
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The hit rect is in this layout's coordinates, while the down check uses screen
        // coordinates against the bar's on-screen x span.
        Rect seekRect = new Rect();
        mSeekBar.getHitRect(seekRect);

        int[] location = new int[2];
        mSeekBar.getLocationOnScreen(location);

        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mIsTouchDownInSeekBarRegion = e.getRawX() >= location[0] && e.getRawX() <= location[0] + mSeekBar.getWidth();
        }

        // Accepts touches up to 50 px above or below the bar. The event is rebuilt at the bar's
        // vertical centre with x clamped to 0..width in bar-local coordinates, so off-bar touches
        // still drive it.
        if (mIsTouchDownInSeekBarRegion && e.getY() >= seekRect.top - 50
                && e.getY() <= seekRect.bottom + 50) {
            float y = seekRect.top + (seekRect.height() / 2);

            float x = e.getX() - seekRect.left;
            if (x < 0) {
                x = 0;
            } else if (x > seekRect.width()) {
                x = seekRect.width();
            }

            MotionEvent me = MotionEvent.obtain(e.getDownTime(), e.getEventTime(), e.getAction(), x, y, e.getMetaState());
            resetTouchDownInSeekBarRegion(e);
            return mSeekBar.onTouchEvent(me);
        } else {
            // A drag that started on the bar but ended outside the band still ends the seek here,
            // so mIsSeeking and the pressed state do not stay set.
            if ((e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) && mSeekBar != null && mSeekListener != null) {
                mSeekListener.onStopTrackingTouch(mSeekBar);
                mSeekBar.setPressed(false);
            }

            resetTouchDownInSeekBarRegion(e);
            return super.onTouchEvent(e);
        }
    }

    private void resetTouchDownInSeekBarRegion(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            mIsTouchDownInSeekBarRegion = false;
        }
    }

    //reacts to the slide range being dragged and released.
    private VideoSlideSeekBar.OnRangeListener mOnRangeListener = new VideoSlideSeekBar.OnRangeListener() {

        // Turns the thumb fractions into milliseconds (duration 10000, fraction 0.2 gives 2000).
        // Playback is paused during the drag and the frame is previewed at the dragged edge: index
        // 0 is the min thumb, 1 the max.
        @Override
        public void onRange(int index, float thumbMinVal, float thumbMaxVal) {
            mHasSlide = true;
            if (mPlayer != null && mPlayer.isPlaying()) {
                isPauseForRange = true;
                mPlayer.pause();
            }
            int duration = mPlayer.getDuration();
            mMinSlidePos = (int) (duration * thumbMinVal);
            mMaxSlidePos = (int) (duration * thumbMaxVal);
            if (index == 0) {
                isSlideMin = true;
                setProgress(mMinSlidePos, duration);
                mPlayer.moveTo(mMinSlidePos);
            } else if (index == 1) {
                isSlideMin = false;
                setProgress(mMaxSlidePos, duration);
                mPlayer.moveTo(mMaxSlidePos);
            }
        }

        @Override
        public int getDuration() {
            return mPlayer == null ? 0 : mPlayer.getDuration();
        }

        // Passes the final range to the player and seeks to the edge opposite the reported thumb
        // index. Playback paused by onRange is restarted. When the min thumb was dragged and the
        // range starts at 0, sound is muted here, because updatePlaySpeed makes no change at a
        // position exactly equal to min.
        @Override
        public void completeRange(int position) {
            if (mImgLocal) {
                LocalSlideStatistic.getInstance().slide();
            }
            if (mPlayer != null) {
                mPlayer.setSlowMotionTime(getMinSlidePos(), getMaxSlidePos());
                if (position == 0) {
                    mPlayer.seekTo(getMaxSlidePos());
                } else if (position == 1) {
                    mPlayer.seekTo(getMinSlidePos());
                }

            }
            if (mPlayer != null && !mPlayer.isPlaying() && isPauseForRange) {
                if (isSlideMin && isLowFromStart()) {
                    recordVolume();
                    mPlayer.setVolume(0);
                }
                mPlayer.start();
                isPauseForRange = false;
            }
            ((VideoViewPresenter) mPresenter).setSaveEnable(true);
        }
    };

    /**
     * Seek lifecycle callbacks fired by onSeekStart, onSeeking and onSeekEnd; onSeeking receives
     * the pending position in milliseconds.
     */
    public interface OnSeekEventListener {
        void onSeeking(int progress);
        void onSeekStart();
        void onSeekEnd();
    }
}
