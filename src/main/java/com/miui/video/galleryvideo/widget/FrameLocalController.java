/*
 * Shows a horizontal strip of video frame thumbnails that scrolls under a fixed center cursor, so
 * the strip's pixel offset maps linearly to a playback time in milliseconds. initData sets the
 * duration, frame count and scroll length, and setBitmaps fills the strip. onPrepared and onStart
 * run a linear ValueAnimator from the current offset to the end over the remaining time, while a
 * 500 ms handler loop refreshes the time labels. A user drag stops the animator, turns each scroll
 * delta back into a position for the ScrollChangeListener, and restarts auto-scroll once the strip
 * goes idle. A layout listener recomputes the side padding whenever the measured width changes,
 * and onDestroy stops the animator and the refresh loop.
 */
package com.miui.video.galleryvideo.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.task.WeakHandler;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.galleryvideo.utils.SeekBarFrameUtils;
import com.miui.video.localvideoplayer.videoview.MediaPlayerControl;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FrameLocalController extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "LocalController";
    private ControllerRecyclerView mRecyclerView;
    private int mPadding;
    /**
     * Resolved once at class load through the application context. Each strip item is FRAME_WIDTH
     * by FRAME_HEIGHT pixels, and CURSOR_WIDTH is used both in the scroll length and in centering
     * the padding.
     */
    public static final int FRAME_WIDTH = FrameworkApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_59_03);
    public static final int FRAME_HEIGHT = FrameworkApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_38_66);
    public static final int CURSOR_WIDTH = FrameworkApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.frame_controller_center_width);
    private List<Bitmap> mBitmaps = new ArrayList<>();
    private View mTimeText;
    private TextView mCurrentText;
    private TextView mDurationText;
    private int mFrameCount;
    private long mDuration;
    private int mCurrentPosition;
    /**
     * Pixels scrolled from the start of the strip, always counted toward the end of the video even
     * in RTL layouts; the animator keeps it between its start value and mScrollLength.
     */
    private int mScrollOffSet;
    private ValueAnimator mScrollAnimator;
    /**
     * Pixel distance that stands for the whole duration, so position = offset * duration / length;
     * zero when the duration is zero, which callers check before dividing.
     */
    private int mScrollLength;
    private MediaPlayerControl mMediaPlayerControl;
    private boolean mHasPrepared;
    private MyAdapter mAdapter;
    /**
     * Main-looper handler that runs both the label refresh loop and the delayed hide of the time
     * label.
     */
    private WeakHandler mUpdateHandler = new WeakHandler(Looper.getMainLooper());
    private boolean mHasDestroyed = false;
    private ScrollChangeListener mScrollChangeListener;
    private boolean mIs8KVideo;
    /**
     * Placeholder tile used for every item when the video is 8K or no thumbnails are set, drawn
     * once in the constructor.
     */
    private Bitmap m8KBitmap;

    public FrameLocalController(@NonNull Context context) {
        this(context, null);
    }

    public FrameLocalController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameLocalController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.gallery_video_preview_layout, this);
        mRecyclerView = view.findViewById(R.id.frame_controller_recycler);
        mTimeText = view.findViewById(R.id.controller_time);
        mCurrentText = view.findViewById(R.id.text_cur);
        mDurationText = view.findViewById(R.id.text_dur);
        mRecyclerView.setLayoutManager(new MyLayoutManager(getContext()));
        mAdapter = new MyAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new MyItemDecoration());
        RecyclerView.OnScrollListener onScrollChangeListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // isTouch stays true through SETTLING, so fling deltas after a drag are counted
                // too; scrolls caused by scrollRecyclerView during auto-scroll arrive with isTouch
                // false and are ignored here.
                if (isTouch) {
                    int oldOffSet = mScrollOffSet;
                    // In RTL the strip moves toward later frames with a negative dx, so the delta
                    // is subtracted to keep the offset growing toward the end.
                    if (isLayoutRTL()) {
                        mScrollOffSet = mScrollOffSet - dx;
                    } else {
                        mScrollOffSet = mScrollOffSet + dx;
                    }
                    if (mScrollLength != 0) {
                        // mDuration is long, so the product does not overflow int. Example: offset
                        // 250, duration 60000, length 1000 gives 15000 ms.
                        mCurrentPosition = (int) (mScrollOffSet * mDuration / mScrollLength);
                    }
                    updateTime();
                    if (mScrollChangeListener != null) {
                        mScrollChangeListener.onScrollPosition(mCurrentPosition);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Idle after a drag or fling: auto-scroll resumes from the offset the user left,
                // and the time label is hidden at once.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isTouch = false;
                    startAutoScroll();
                    mTimeText.setVisibility(View.GONE);
                    if (mScrollChangeListener != null) {
                        mScrollChangeListener.onScrollEnd(mCurrentPosition);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isTouch = true;
                    stopAutoScroll();
                    mTimeText.setVisibility(View.VISIBLE);
                    // Cancels any pending hide so the time label stays visible for the whole drag.
                    mUpdateHandler.removeCallbacks(timeRunnable);
                    if (mScrollChangeListener != null) {
                        mScrollChangeListener.onScrollStart();
                    }
                }
            }
        };
        mRecyclerView.addOnScrollListener(onScrollChangeListener);
        // The padding depends on the measured width, which is only known after layout, so it is
        // computed in onGlobalLayout.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        draw8KBitmap();
    }

    /**
     * Fills the tile with the frame color and paints its rightmost 2 pixels in the divider color,
     * so adjacent placeholder tiles appear separated.
     */
    private void draw8KBitmap() {
        m8KBitmap = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(m8KBitmap);
        Rect frameRect = new Rect(0, 0, FRAME_WIDTH - 2, FRAME_HEIGHT);
        Paint framePaint = new Paint();
        framePaint.setColor(getResources().getColor(R.color.gallery_8k_frame_color));
        canvas.drawRect(frameRect, framePaint);

        Rect dividerRect = new Rect(FRAME_WIDTH - 2, 0, FRAME_WIDTH, FRAME_HEIGHT);
        Paint dividerPaint = new Paint();
        dividerPaint.setColor(getResources().getColor(R.color.gallery_8k_frame_divider_color));
        canvas.drawRect(dividerRect, dividerPaint);
    }

    /**
     * @param duration 视频时长
     * @param position 当前播放位置
     */
    public void initData(long duration, int position) {
        mDuration = duration;
        mCurrentPosition = position;
        mFrameCount = SeekBarFrameUtils.getFrameCount(duration);
        if (mDuration != 0) {
            // The strip ends when the last frame's end reaches the cursor, hence the cursor width
            // is subtracted. The long cast keeps length * position from overflowing. Example:
            // length 1000, position 30000, duration 60000 gives offset 500.
            mScrollLength = FRAME_WIDTH * mFrameCount - CURSOR_WIDTH;
            mScrollOffSet = (int) ((long) mScrollLength * position / mDuration);
        } else {
            // A zero duration leaves the strip at its start and avoids dividing by zero.
            mScrollLength = 0;
            mScrollOffSet = 0;
        }
        updateTime();
        // Old thumbnails are dropped so the placeholder shows until setBitmaps supplies new ones.
        mBitmaps.clear();
        mAdapter.notifyDataSetChanged();
        // The scroll is deferred to just before the next draw so the RecyclerView has laid out the
        // new items first. The listener removes itself so it runs once, and returning false skips
        // that one frame.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                scrollRecyclerView();
                getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    public View getTimeLayout() {
        return mTimeText;
    }

    /**
     * Replaces the thumbnail list; a null list leaves it empty, which makes every item show the
     * placeholder.
     */
    public void setBitmaps(List<Bitmap> list, boolean is8kVideo) {
        mIs8KVideo = is8kVideo;
        mBitmaps.clear();
        if (list != null) {
            mBitmaps.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void attachMediaPlayerControl(MediaPlayerControl mediaPlayerControl) {
        this.mMediaPlayerControl = mediaPlayerControl;
    }


    public void setOnScrollChangeListener(ScrollChangeListener changeListener) {
        this.mScrollChangeListener = changeListener;
    }

    public long getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * True from the start of a drag until the strip goes idle; it gates the position updates in
     * onScrolled.
     */
    private boolean isTouch = false;

    /**
     * Before onPrepared nothing animates, so onStart alone never starts the strip.
     */
    public void onStart() {
        if (mHasPrepared) {
            startAutoScroll();
        }
    }

    public void onStop() {
        stopAutoScroll();
    }

    public void onPrepared() {
        mHasPrepared = true;
        // The strip is synced to the stored offset before the animator starts from that same
        // offset.
        scrollRecyclerView();
        startAutoScroll();
    }

    public void onDestroy() {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
            mScrollAnimator.removeAllUpdateListeners();
        }
        if (mUpdateHandler != null) {
            mUpdateHandler.removeCallbacks(updateFrameRunnable);
        }
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // After this flag is set, the refresh loop stops reposting and width changes no longer
        // restart auto-scroll.
        mHasDestroyed = true;
    }


    /**
     * Reposts itself every 500 ms while a player is attached, the duration is positive and the
     * view is not destroyed. Removing before posting keeps at most one copy pending.
     */
    private Runnable updateFrameRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayerControl != null && mDuration > 0 && !mHasDestroyed) {
                updateTime();
                mUpdateHandler.removeCallbacks(updateFrameRunnable);
                mUpdateHandler.postDelayed(updateFrameRunnable, 500);
            }
        }
    };

    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            mTimeText.setVisibility(GONE);
        }
    };

    private int mMeasureWidth;

    @Override
    public void onGlobalLayout() {
        // Only a change in width matters; repeated layout passes at the same width do nothing.
        if (mMeasureWidth != getMeasuredWidth()) {
            mMeasureWidth = getMeasuredWidth();
            Log.d(TAG, "onGlobalLayout: " + mMeasureWidth);
            stopAutoScroll();
            // Padding that puts the start of the first frame under the center cursor. Example:
            // width 1080 and cursor 4 give 538.
            mPadding = mMeasureWidth / 2 - CURSOR_WIDTH / 2;
            mAdapter.notifyDataSetChanged();
            scrollRecyclerView();
            if (mHasPrepared && !mHasDestroyed) {
                startAutoScroll();
            }
        }

    }

    /**
     * Schedules the time label to hide after 2 s, restarts the refresh loop, and replaces any
     * running animator.
     */
    private void startAutoScroll() {
        mUpdateHandler.removeCallbacks(timeRunnable);
        mUpdateHandler.postDelayed(timeRunnable, 2000);
        mUpdateHandler.removeCallbacks(updateFrameRunnable);
        mUpdateHandler.post(updateFrameRunnable);
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        if (mMediaPlayerControl != null && mDuration > 0) {
            // Remaining milliseconds become the animator duration, so the strip moves at real
            // playback speed. Example: duration 60000 and position 15000 give 45000 ms for the
            // move from the current offset to mScrollLength. A negative remainder leaves no
            // animator running.
            int remain = ((int) mDuration) - mCurrentPosition;
            if (remain < 0) {
                return;
            }
            mScrollAnimator = ValueAnimator.ofInt(mScrollOffSet, mScrollLength);
            mScrollAnimator.setInterpolator(new LinearInterpolator());
            mScrollAnimator.addUpdateListener(new MyAnimUpdateListener(this));
            mScrollAnimator.setDuration(remain);
            mScrollAnimator.start();
        }
    }

    private void stopAutoScroll() {
        mUpdateHandler.removeCallbacks(updateFrameRunnable);
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
    }

    private void updateTime() {
        mCurrentText.setText(formatVideoDuration(mCurrentPosition));
        mDurationText.setText(formatVideoDuration(mDuration));
    }

    /**
     * Formats milliseconds as h:m:ss, with hours only from one hour up and minutes unpadded.
     * Examples: 65000 gives "1:05", 3725000 gives "1:2:05", and a negative value gives an empty
     * string.
     */
    private String formatVideoDuration(long duration) {
        if (duration < 0) {
            return "";
        }
        long second = duration / 1000;
        long hour = 0;
        long minute = 0;
        if (second >= 3600) {
            hour = second / 3600;
            second -= hour * 3600;
        }
        if (second >= 60) {
            minute = second / 60;
            second -= minute * 60;
        }

        StringBuilder dur = new StringBuilder();
        if (hour > 0) {
            dur.append(String.format(Locale.getDefault(), "%d", hour)).append(":");
        }
        dur.append(String.format(Locale.getDefault(), "%d", minute)).append(":");
        if ((second) < 10) {
            dur.append(String.format(Locale.getDefault(), "%d", 0));
        }
        dur.append(String.format(Locale.getDefault(), "%d", second));

        return dur.toString();
    }

    /**
     * Reads the current offset from MyLayoutManager and scrolls by the difference to
     * mScrollOffSet, with the sign reversed in RTL.
     */
    private void scrollRecyclerView() {
        int oldOffset = mRecyclerView.computeHorizontalScrollOffset();
        int scrollBy;
        if (isLayoutRTL()) {
            scrollBy = oldOffset - mScrollOffSet;
        } else {
            scrollBy = mScrollOffSet - oldOffset;
        }
        mRecyclerView.scrollBy(scrollBy, 0);

    }

    private boolean isLayoutRTL() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Holds the controller weakly so the animator does not keep the view alive.
     */
    private static class MyAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private WeakReference<FrameLocalController> mControllerRef;

        MyAnimUpdateListener(FrameLocalController controller) {
            this.mControllerRef = new WeakReference<>(controller);
        }


        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            FrameLocalController controller = mControllerRef.get();
            if (controller != null) {
                // The animated value sets the offset first, and the position is then derived from
                // it. The resulting scroll does not count twice because isTouch is false.
                controller.mScrollOffSet = (int) animation.getAnimatedValue();
                controller.scrollRecyclerView();
                if (controller.mScrollLength != 0) {
                    controller.mCurrentPosition = (int) ((controller.mScrollOffSet * controller.mDuration) / controller.mScrollLength);
                }
            }
        }
    }

    private class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView view = new ImageView(parent.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(FRAME_WIDTH, FRAME_HEIGHT);
            view.setLayoutParams(layoutParams);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // An 8K video or an empty list uses the placeholder for every item; positions beyond
            // the list size get no image.
            if (mIs8KVideo || mBitmaps.size() <= 0) {
                holder.img.setImageBitmap(m8KBitmap);
            } else {
                if (position < mBitmaps.size()) {
                    Bitmap bitmap = mBitmaps.get(position);
                    // Each bind compresses the bitmap to PNG bytes and hands them to Glide, which
                    // loads them into the ImageView.
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] bytes = stream.toByteArray();
                    Glide.with(getContext()).load(bytes).into(holder.img);
                } else {
                    holder.img.setImageBitmap(null);
                }
            }
        }

        @Override
        public int getItemCount() {
            // The item count comes from the duration-based frame count, not from the number of
            // bitmaps.
            return mFrameCount;
        }
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        MyViewHolder(View itemView) {
            super(itemView);
            this.img = (ImageView) itemView;
        }
    }


    /**
     * Adds mPadding before the first item and after the last, on the side that matches the layout
     * direction. The first frame can then start under the cursor and the last frame can reach it;
     * a single item gets padding on both sides.
     */
    private class MyItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter != null) {
                int count = parent.getAdapter().getItemCount();
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    if (isLayoutRTL()) {
                        outRect.right = mPadding;
                    } else {
                        outRect.left = mPadding;
                    }
                }
                if (position == (count - 1)) {
                    if (isLayoutRTL()) {
                        outRect.left = mPadding;
                    } else {
                        outRect.right = mPadding;
                    }
                }
            }
        }
    }

    private class MyLayoutManager extends LinearLayoutManager {

        MyLayoutManager(Context context) {
            super(context, LinearLayoutManager.HORIZONTAL, false);
        }


        /**
         * Estimates the offset from the first visible item, assuming equal item widths. Example:
         * padding 538, first position 3, left edge -20 and width 177 give 538 + 20 + 531 = 1089.
         * In RTL the edge is measured from the screen width.
         */
        @Override
        public int computeHorizontalScrollOffset(RecyclerView.State state) {
            int firstPosition = findFirstVisibleItemPosition();
            View firstView = findViewByPosition(firstPosition);
            if (firstView == null) {
                return 0;
            }
            int firstLeft;
            if (isLayoutRTL()) {
                firstLeft = DeviceUtils.getInstance().getScreenWidthPixels() - firstView.getRight();
            } else {
                firstLeft = firstView.getLeft();
            }
            int width = firstView.getWidth();
            int ret = mPadding - firstLeft;
            if (firstLeft <= 0) {
                ret += firstPosition * (width);
            }
            return ret;
        }
    }

    /**
     * onScrollStart fires when a drag begins, onScrollPosition on each counted delta, and
     * onScrollEnd when the strip goes idle.
     */
    public interface ScrollChangeListener {
        void onScrollEnd(int currentPosition);

        void onScrollPosition(long currentPosition);

        void onScrollStart();
    }
}
