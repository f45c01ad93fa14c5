/*
 * Shows video frame thumbnails in a horizontal RecyclerView and draws a draggable cursor over
 * them. The cursor is either a thin line or a range box spanning a set percentage of the track.
 * Its position is kept as a percent of the padded track width, and setCursorPosition, touch
 * dragging and animators from createPositionAnimator all go through the same clamping. A gesture
 * that starts on the cursor moves it by the finger's pixel delta, converts that back to a percent
 * and reports start, change and end to the listener. dispatchDraw clips the thumbnails to a
 * rounded rect, dims the area outside a range cursor, then draws the cursor unclipped.
 */
package com.miui.video.galleryvideo.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.video.corelocalvideo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可拖动的视频帧进度条
 */

public class GalleryProgressController extends FrameLayout {

    private static final int MAX_CURSOR_PERCENT = 100;
    private static final int CURSOR_LINE_WIDTH = 18;
    private static final int CURSOR_LINE_RADIUS = 9;
    private static final int CURSOR_LINE_BG_COLOR = Color.WHITE;
    private static final int CURSOR_LINE_STROKE_COLOR = 0x42000000;
    private static final int CURSOR_LINE_STROKE_WIDTH = 1;
    /**
     * Distance in pixels on either side of the line cursor's center within which a press starts a
     * drag.
     */
    private static final int CURSOR_LINE_TOUCH_RANGE = 60;
    private static final int FRAME_CORNER_RADIUS = 3;
    private static final int RANGE_MASK_COLOR = 0xBFFFFFFF;

    public static final int CURSOR_TYPE_LINE = 0;
    public static final int CURSOR_TYPE_RANGE = 1;

    /**
     * Routes animated values through setCursorPosition, so animation gets the same clamping as
     * direct calls but sends no listener callbacks.
     */
    private static final Property<GalleryProgressController, Float> POSITION = new Property<GalleryProgressController, Float>(Float.class, "position") {
        @Override
        public void set(GalleryProgressController object, Float value) {
            object.setCursorPosition(value);
        }

        @Override
        public Float get(GalleryProgressController object) {
            return object.getCursorPosition();
        }
    };

    /**
     * Left edge of the cursor as a percent from 0 to 100; in range mode it is kept at or below 100
     * minus the range.
     */
    private float mCursorLeftPercent;
    /**
     * Width of the range box as a percent of the track; reset to 0 in line mode.
     */
    private float mCursorRange;
    private Drawable mCursorRangeDrawable;
    private boolean mIsDraggingCursor;
    /**
     * Mirrors the bitmap list size and is the adapter's item count.
     */
    private int mFrameCount;

    private List<Bitmap> mBitmapList = new ArrayList<>();
    private int mCursorType = CURSOR_TYPE_LINE;
    /**
     * Last measured width; it is 0 until the first measure, so the length getters return offsets
     * from 0 before layout.
     */
    private int mLastMeasureWidth;
    private Path mCornerPath = new Path();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnProgressChangedListener mListener;
    /**
     * X of the previous touch event; each MOVE updates it, even when no drag is active.
     */
    private int mLastMotionX = -1;
    private Interpolator mInterpolator = new LinearInterpolator();
    private MyAdapter mAdapter;

    public GalleryProgressController(Context context) {
        this(context, null);
    }

    public GalleryProgressController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryProgressController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        RecyclerView view = new RecyclerView(getContext());
        view.setBackgroundColor(getResources().getColor(R.color.gallery_8k_frame_color));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false);
        view.setLayoutManager(layoutManager);
        mAdapter = new MyAdapter();
        view.setAdapter(mAdapter);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Bounds are set later by updateCursorDrawable, since the size depends on measured width
        // and cursor type.
        mCursorRangeDrawable = getResources().getDrawable(R.drawable.gallery_edit_progress_cursor, null);
    }

    /**
     * The range is stored without checks, and an unknown type only refreshes the drawable and
     * redraws. For example, range 20 with the cursor at 90 pulls it back to 80.
     */
    public void setCursorType(int type, float range) {
        if (type == CURSOR_TYPE_RANGE) {
            mCursorType = CURSOR_TYPE_RANGE;
            mCursorRange = range;
            //防止cursor越界
            if (mCursorLeftPercent > MAX_CURSOR_PERCENT - range) {
                mCursorLeftPercent = MAX_CURSOR_PERCENT - range;
            }
        } else if (type == CURSOR_TYPE_LINE) {
            mCursorType = CURSOR_TYPE_LINE;
            mCursorRange = 0f;
        }
        updateCursorDrawable();
        invalidate();
    }

    public void setCursorPosition(float position) {
        //cursor越界时，限制cursor位置
        float percent = Math.max(0, Math.min(MAX_CURSOR_PERCENT, position));
        // Position is first clamped to 0..100; range mode also caps it so the box ends at 100,
        // e.g. range 20 and position 95 gives 80.
        if (mCursorType == CURSOR_TYPE_LINE) {
            mCursorLeftPercent = percent;
        } else if (mCursorType == CURSOR_TYPE_RANGE) {
            if (percent > MAX_CURSOR_PERCENT - mCursorRange) {
                mCursorLeftPercent = MAX_CURSOR_PERCENT - mCursorRange;
            } else {
                mCursorLeftPercent = percent;
            }
        }
        invalidate();
    }

    public float getCursorPosition() {
        return mCursorLeftPercent;
    }

    /**
     * Uses the full measured width without padding. For example, width 1000 at 25% gives 250 - 3 =
     * 247.
     */
    public float getLeftLength() {
        return mCursorLeftPercent * mLastMeasureWidth / 100f - 3;
    }

    /**
     * Right edge of the range, e.g. width 1000, left 25% and range 20 give 247 + 200 = 447.
     */
    public float getSlowLength() {
        return getLeftLength() + mCursorRange * mLastMeasureWidth / 100f;
    }

    public float getLength() {
        return mLastMeasureWidth;
    }

    /**
     * The items are copied into the internal list, so later changes to the caller's list are not
     * shown until this is called again.
     */
    public void setBitmapList(List<Bitmap> list) {
        mBitmapList.clear();
        if (list != null) {
            mBitmapList.addAll(list);
            mFrameCount = list.size();
        } else {
            mFrameCount = 0;
        }
        mAdapter.notifyDataSetChanged();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mListener = listener;
    }

    /**
     * Values are cursor percents; the linear interpolator moves the cursor at a constant rate.
     */
    public Animator createPositionAnimator(float... start2EndValue) {
        Animator animator = ObjectAnimator.ofFloat(this, POSITION, start2EndValue);
        animator.setInterpolator(mInterpolator);
        return animator;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A width change rebinds every item so the frame widths are recomputed.
        if (mLastMeasureWidth != getMeasuredWidth()) {
            mLastMeasureWidth = getMeasuredWidth();
            mAdapter.notifyDataSetChanged();
        }
        // Runs on every measure because the range box width depends on the measured width.
        updateCursorDrawable();
    }

    private void updateCursorDrawable() {
        mCursorRangeDrawable.setBounds(0, 0, getCursorWidth(), getCursorHeight());
    }

    /**
     * The range box is 6 px wider than its range, 3 px on each side. For example, a 1000 px track
     * and range 20 give 206.
     */
    private int getCursorWidth() {
        return mCursorType == CURSOR_TYPE_LINE ? CURSOR_LINE_WIDTH : (int)((getMeasuredWidth()
                - getPaddingLeft() - getPaddingRight()) * mCursorRange / 100f + 6);
    }

    private int getCursorHeight() {
        return mCursorType == CURSOR_TYPE_LINE ? getMeasuredHeight() : getMeasuredHeight() + 6;
    }

    /**
     * Line mode spreads the left edge over the track minus the line width, so at 100% the line
     * ends at the track's right edge; e.g. a 1000 px track at 50% gives 491 plus left padding.
     * Range mode starts 3 px before the range.
     */
    private int getCursorLeft() {
        return mCursorType == CURSOR_TYPE_LINE ? (int)((getMeasuredWidth() - getPaddingLeft()
                - getPaddingRight() - getCursorWidth()) * mCursorLeftPercent / 100f)
                + getPaddingLeft() : (int)((getMeasuredWidth() - getPaddingLeft()
                - getPaddingRight()) * mCursorLeftPercent / 100f - 3 + getPaddingLeft());
    }

    /**
     * Together with the 6 px extra height, this makes the range box stick out 3 px above and below
     * the frames.
     */
    private int getCursorTop() {
        return mCursorType == CURSOR_TYPE_LINE ? 0 : -3;
    }

    /**
     * Inverse of getCursorLeft for each mode; the result may fall outside 0..100 and is clamped by
     * setCursorPosition.
     */
    private float computeCursorPercent(int x) {
        return mCursorType == CURSOR_TYPE_LINE ? 100f * (x - getPaddingLeft())
                / (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - CURSOR_LINE_WIDTH)
                : 100f * (x - getPaddingLeft() + 3) / (getMeasuredWidth()
                        - getPaddingLeft() - getPaddingRight());
    }

    /**
     * Line mode accepts a wide touch band around the center; range mode accepts only presses
     * inside the box.
     */
    private boolean isTouchInRangeOfCursor(int x) {
        if (mCursorType == CURSOR_TYPE_LINE) {
            return Math.abs(x - (getCursorLeft() + getCursorWidth() / 2)) <= CURSOR_LINE_TOUCH_RANGE;

        } else {
            return x >= getCursorLeft() && x <= getCursorLeft() + getCursorWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event goes to onTouchEvent, so the frame list never scrolls by touch.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press away from the cursor starts no drag, and the moves that follow only
                // update mLastMotionX.
                if (isTouchInRangeOfCursor(x)) {
                    mIsDraggingCursor = true;
                    mLastMotionX = x;
                    notifyProgressChangeStart();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsDraggingCursor) {
                    mIsDraggingCursor = false;
                    notifyProgressChangeEnd();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The drag is relative to the cursor, not to the finger. For example, line mode on
                // a 1000 px track with no padding: left 491 plus a 10 px move gives 100 * 501 /
                // 982, about 51.02%.
                if (mIsDraggingCursor) {
                    //防止cursor越界
                    float cursorPercent = computeCursorPercent(getCursorLeft() + (x - mLastMotionX));
                    setCursorPosition(cursorPercent);
                    notifyProgressChanged();
                }
                // Updated on every move so the next delta counts only from this event.
                mLastMotionX = x;
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    private void notifyProgressChangeStart() {
        if (mListener != null) {
            mListener.onProgressChangeStart();
        }
    }

    private void notifyProgressChanged() {
        if (mListener != null) {
            mListener.onProgressChanged(mCursorLeftPercent);
        }
    }

    private void notifyProgressChangeEnd() {
        if (mListener != null) {
            mListener.onProgressChangeEnd();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        //先画帧
        canvas.save();
        mCornerPath.reset();
        // The clip uses the canvas size rather than the measured size, with a corner radius of 4
        // times FRAME_CORNER_RADIUS, which is 12.
        mCornerPath.addRoundRect(getPaddingLeft(), 0, canvas.getWidth() - getPaddingRight(),
                canvas.getHeight(), FRAME_CORNER_RADIUS * 4, FRAME_CORNER_RADIUS * 4, Path.Direction.CW);
        canvas.clipPath(mCornerPath);
        // Thumbnails are drawn inside the clip, and the range mask is drawn over them.
        super.dispatchDraw(canvas);
        if (mCursorType == CURSOR_TYPE_RANGE) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(RANGE_MASK_COLOR);
            // Each mask side reaches 6 px past the box's left and right edges, so it runs under
            // the drawable's borders.
            canvas.drawRect(getPaddingLeft(), 0, getCursorLeft() + 6, getMeasuredHeight(), mPaint);
            canvas.drawRect(getCursorLeft() + getCursorWidth() - 6, 0, getMeasuredWidth()
                    - getPaddingRight(), getMeasuredHeight(), mPaint);
        }
        // Restoring removes the clip before the cursor is drawn, so the range box's 3 px overhang
        // above and below stays visible.
        canvas.restore();

        //再画游标
        if (mCursorType == CURSOR_TYPE_LINE) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(CURSOR_LINE_BG_COLOR);
            canvas.drawRoundRect(getCursorLeft(), getCursorTop(),
                    getCursorLeft() + getCursorWidth(), getCursorTop() + getCursorHeight(), CURSOR_LINE_RADIUS, CURSOR_LINE_RADIUS, mPaint);
            // A 1 px outline is drawn over the white fill on the same rounded rect.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(CURSOR_LINE_STROKE_COLOR);
            mPaint.setStrokeWidth(CURSOR_LINE_STROKE_WIDTH);
            canvas.drawRoundRect(getCursorLeft(), getCursorTop(),
                    getCursorLeft() + getCursorWidth(), getCursorTop() + getCursorHeight(), CURSOR_LINE_RADIUS, CURSOR_LINE_RADIUS, mPaint);
        } else {
            // The drawable's bounds start at 0,0, so this translation places it; the translation
            // is not undone later in this method.
            canvas.translate(getCursorLeft(), getCursorTop());
            mCursorRangeDrawable.draw(canvas);
        }
    }

    private class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Width is set per item in onBindViewHolder; the height fills the track.
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(param);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            ViewGroup.LayoutParams param = holder.imageView.getLayoutParams();
            // Frames share the track width, and the last frame takes the leftover pixels. For
            // example, 1000 px and 7 frames gives 142 px each and 148 px for the last, which add
            // up to 1000. The width > 0 check leaves every frame at zero width when there are
            // fewer pixels than frames.
            int width = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / getItemCount();
            //对于最后一帧，修正宽度
            if (position == getItemCount() - 1 && width > 0) {
                width += (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) % getItemCount();
            }
            if (param.width != width) {
                param.width = width;
            }
            // Positions beyond the list get a null bitmap and show no image.
            Bitmap bitmap = position > mBitmapList.size() - 1 ? null : mBitmapList.get(position);
            holder.imageView.setImageBitmap(bitmap);
        }

        @Override
        public int getItemCount() {
            return mFrameCount;
        }
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        MyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }
    }

    /**
     * Start fires on a press that begins a drag, changed fires on each drag move with the new
     * percent, and end fires on up or cancel only after a drag.
     */
    public interface OnProgressChangedListener {
        void onProgressChangeStart();
        void onProgressChanged(float progress);
        void onProgressChangeEnd();
    }
}
