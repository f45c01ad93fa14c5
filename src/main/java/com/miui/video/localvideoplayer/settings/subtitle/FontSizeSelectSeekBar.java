/*
 * A SeekBar that snaps to a fixed number of font size steps and draws three dots on the track.
 * setFontSize must be called first to build the step positions. Touches then snap the thumb to a
 * step, save its index under "subtitle_font_size" and report it to the listener. onDraw highlights
 * the dot for the selected index.
 */
package com.miui.video.localvideoplayer.settings.subtitle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.miui.video.corelocalvideo.R;
import com.miui.video.localvideoplayer.utils.SettingsManager;

import java.util.ArrayList;

public class FontSizeSelectSeekBar extends SeekBar {
    private Canvas mCanvas;
    private int circleRadius;
    private final String SELECTED_COLOR = "#ff0091dc";
    private final String UNSELECTED_COLOR = "#8e8e8e";
    private Paint paint;
    private int mSelectedNum = 0;
    private ArrayList<Integer> mGraduationList = new ArrayList<Integer>(); // 刻度表
    private ArrayList<Integer> mFontSize;
    /**
     * Snap tolerance: a progress strictly closer than this to a step selects that step.
     */
    private int mDividerStandard;
    private int fontNumber;

    private ISubtitleFontChangedListener mListener;

    public FontSizeSelectSeekBar(Context context) {
        this(context, null);
    }

    public FontSizeSelectSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontSizeSelectSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        circleRadius = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_8);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor(UNSELECTED_COLOR));
        paint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.dp_4));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Kept only for the draw helpers below; it is valid just during this onDraw call.
        mCanvas = canvas;

        // Only indices 0 to 2 draw dots; any other index leaves just the base bar drawn.
        if (mSelectedNum == 0) {
            drawDotLeft(SELECTED_COLOR);
            drawDotMiddle(UNSELECTED_COLOR);
            drawDotRight(UNSELECTED_COLOR);
        } else if (mSelectedNum == 1) {
            drawDotLeft(UNSELECTED_COLOR);
            drawDotMiddle(SELECTED_COLOR);
            drawDotRight(UNSELECTED_COLOR);
        } else if (mSelectedNum == 2) {
            drawDotLeft(UNSELECTED_COLOR);
            drawDotMiddle(UNSELECTED_COLOR);
            drawDotRight(SELECTED_COLOR);
        }
    }

    private void drawDotLeft(String coloString) {
        paint.setColor(Color.parseColor(coloString));
        mCanvas.drawCircle(getPaddingLeft(), getHeight() / 2, circleRadius, paint);
    }

    private void drawDotMiddle(String coloString) {
        paint.setColor(Color.parseColor(coloString));
        // The middle dot sits half a radius left of the exact center.
        mCanvas.drawCircle(getWidth() / 2 - (circleRadius / 2), getHeight() / 2, circleRadius, paint);
    }

    private void drawDotRight(String coloString) {
        paint.setColor(Color.parseColor(coloString));
        mCanvas.drawCircle(getWidth() - getPaddingRight(), getHeight() / 2, circleRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base SeekBar moves the thumb first, so getProgress below reflects the touch
        // position; returning true keeps the gesture.
        super.onTouchEvent(event);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP: {
            calculateProgress();
        }
            break;

        default:
            break;
        }
        return true;
    }

    private void calculateProgress() {
        // getMax() getProgress() 得到刻度
        int progress = getProgress();
        for (int i = 0; i < fontNumber; i++) {
            // Example with max 100 and three sizes: steps are 0, 50 and 100 and the tolerance is
            // 25, so progress 40 snaps to index 1 and 20 to index 0, while 25 or 75 matches no
            // step and the selection stays.
            if (Math.abs(mGraduationList.get(i) - progress) - mDividerStandard < 0) {
                SettingsManager.getInstance().saveInt("subtitle_font_size", i);
                setCurrentSize(i);
            }
        }

    }

    public void setFontSize(ArrayList<Integer> fontSize) {
        mFontSize = fontSize;
        fontNumber = fontSize.size();
        // Tolerance is the range split into fontNumber + 1 parts, e.g. 100 / 4 = 25.
        mDividerStandard = getMax() / (fontNumber + 1);

        // Steps are spaced by the range over fontNumber - 1, so at least two sizes are required to
        // avoid division by zero.
        int graduateSize = getMax() / (fontNumber - 1);
        for (int i = 0; i < fontNumber; i++) {
            if (i == 0) {
                mGraduationList.add(0);
            } else if (i == graduateSize) {
                mGraduationList.add(getMax());
            } else {
                mGraduationList.add(i * graduateSize);
            }
        }
    }

    /**
     * Moves the thumb onto the step and notifies the listener, so restores and touches take the
     * same path; the index must lie within the list built by setFontSize.
     */
    public void setCurrentSize(int mSelectedNum) {
        this.mSelectedNum = mSelectedNum;
        setProgress(mGraduationList.get(mSelectedNum));
        if (mListener != null) {
            mListener.onSubtitleFontSizeChanged(mSelectedNum);
        }

    }

    public void setFontChangeListener(ISubtitleFontChangedListener listener) {
        mListener = listener;
    }

    public interface ISubtitleFontChangedListener {
        void onSubtitleFontSizeChanged(int progress);
    }

}
