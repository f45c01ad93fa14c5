/*
 * Shows subtitle text at the bottom centre of a frame, with a styled text body and a small centred
 * tip for subtitle timing offsets. Subtitle data arrives through onSubtitleData and goes through
 * onSubText and setSubtitleText. Show and the style mode together decide whether the body is
 * visible. Each text update schedules a clear 300 ms later, so text stays up only while it keeps
 * being fed. Size, colour and alpha setters share the stored size, edge colour and shadow colour,
 * and each setter rebuilds the stroke or shadow from them. While the device is not in landscape,
 * onMeasure fits the view to the video's aspect ratio.
 */
package com.miui.video.localvideoplayer.subtitle.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.video.corelocalvideo.R;
import com.miui.video.localvideoplayer.subtitle.JobRunner;
import com.miui.video.localvideoplayer.subtitle.SubtitleData;
import com.miui.video.localvideoplayer.subtitle.SubtitleUtil;
import com.miui.video.localvideoplayer.subtitle.interfaces.ISubtitleTextListener;
import com.miui.video.localvideoplayer.videoview.IVideoView;

public class SubtitleView extends FrameLayout implements ISubtitleTextListener {

    public static final String TAG = "SubtitleView";

    public static final int SUBTITLE_VIEW_TYPE_NONE = 0;
    public static final int SUBTITLE_VIEW_TYPE_TEXT = 1;

    /**
     * Stroke width and shadow offsets are the text size divided by these numbers; for size 48 that
     * gives a stroke of 0.8, a shadow x offset of 1.6 and a y offset of 3.2.
     */
    public static final int BODY_DIVIDE_EDGE = 60;
    public static final int BODY_DIVIDE_SHADOW_X = 30;
    public static final int BODY_DIVIDE_SHADOW_Y = 15;
    public static final int SHADOW_RADIUS = 2;
    public static final int SHADOW_COLOR = 0xb31d2840;

    /**
     * The shadow alpha is this fraction of the text alpha: for an alpha of 255 the shadow gets
     * (int) 178.5 = 178.
     */
    public static final float SHADOW_ALPHA_PERCENT = 0.7f;

    /**
     * These are the text body's padding; init sets only mBottom, to the dp_1 dimension.
     */
    private int mLeft = 0;
    private int mTop = 0;
    private int mRight = 0;
    private int mBottom = 0;
    private FrameLayout.LayoutParams mLayoutParams = null;
    private MagicTextView mTextBody = null;
    /**
     * Set in onConfigurationChanged when the new orientation is not portrait. It starts false, so
     * the first measures use aspect fitting.
     */
    private boolean mConfigChanged = false;
    private int mBodyColor = SubtitleUtil.TEXT_SUBTITLE_BODY_COLOR_WHITE;
    private int mEdgeColor = SubtitleUtil.TEXT_SUBTITLE_EDGE_COLOR_BLACK;
    private float mSize = 0;
    private int mShadowColor = SHADOW_COLOR;
    private int mSubtitleAlpha = SubtitleUtil.TEXT_SUBTITLE_ALPHA_255;
    /**
     * While true, the body stays visible even with no subtitle, so style changes can be previewed.
     */
    private boolean isPaddingMode = false;
    private int mSubtitleType = SUBTITLE_VIEW_TYPE_NONE;
    private IVideoView mVideoView = null;

    public SubtitleView(Context context) {
        super(context);
        init();
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubtitleView(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
        init();
    }

    /**
     * If the body is empty, this fills it with a hint string, so there is something visible to
     * style. Repeated calls do nothing while the mode is on.
     */
    public void startSettingStyleMode() {
        Log.i(TAG, "startPaddingMode");
        if (!isPaddingMode) {
            isPaddingMode = true;
            if (mTextBody.getText() == null || mTextBody.getText().length() == 0) {
                mTextBody.setText(getResources().getString(R.string.subtitle_padding_default_hint));
            }
            mTextBody.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The body is hidden only if no subtitle type is showing; text that is showing stays visible.
     */
    public void stopSettingStyleMode() {
        Log.i(TAG, "stopPaddingMode");
        if (isPaddingMode) {
            isPaddingMode = false;
            if (mSubtitleType == SUBTITLE_VIEW_TYPE_NONE) {
                mTextBody.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The type is always stored, but visibility changes only for NONE (when not in style mode) and
     * TEXT; any other value leaves visibility as it is.
     */
    public void show(int type) {
        mSubtitleType = type;
        if (type == SUBTITLE_VIEW_TYPE_NONE && !isPaddingMode) {
            mTextBody.setVisibility(View.GONE);
        } else if (SUBTITLE_VIEW_TYPE_TEXT == type) {
            mTextBody.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Order matters: the colour and shadow setup needs mTextBody, and the toast must be created
     * before it is added. Adding the body first puts the toast above it in drawing order.
     */
    private void init() {
        Log.d(TAG, "init");
        mSize = SubtitleUtil.getSubtitleTextSize(SubtitleUtil.SubtitleSizeType.SMALL);
        mLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        mLayoutParams.rightMargin = 0;
        mLayoutParams.bottomMargin = 0;
        mTextBody = new MagicTextView(getContext());
        mTextBody.setLayoutParams(mLayoutParams);
        mTextBody.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        mBottom = getResources().getDimensionPixelOffset(R.dimen.dp_1);
        mTextBody.setPadding(mLeft, mTop, mRight, mBottom);
        mTextBody.setTextSize(mSize);

        setSubtitleTextColor(mBodyColor, mEdgeColor);
        createOffsetChangeTipView();
        updateShadow();
        addView(mTextBody);
        addView(vOffsetToast);
    }

    private TextView vOffsetToast;

    private void createOffsetChangeTipView() {
        vOffsetToast = new TextView(getContext());

        FrameLayout.LayoutParams offsetParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        offsetParams.gravity = Gravity.CENTER;
        vOffsetToast.setLayoutParams(offsetParams);
        // The size comes in pixels from the dp_12 dimension, so the unit is given as pixels to
        // avoid a second scaling.
        vOffsetToast.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_12));
        vOffsetToast.setTextColor(getResources().getColor(R.color.c_white));
        vOffsetToast.setVisibility(GONE);
    }

    /**
     * Only the latest offset is kept; removing and re-posting the show job collapses quick
     * repeated calls into one update.
     */
    public void showOffsetToast(int millionSecond) {
        mMillionSecond = millionSecond;
        if (null != mOffsetShow) {
            JobRunner.removeJob(mOffsetShow);
            JobRunner.postJob(mOffsetShow);
        }
    }

    Runnable mOffsetShow = new Runnable() {
        @Override
        public void run() {
            // Re-posting the hide job restarts its 2000 ms delay, so the toast stays up 2 s after
            // the last change.
            mHandler.sendEmptyMessage(SHOW_OFFSET_VIEW);
            JobRunner.removeJob(mOffsetHide);
            JobRunner.postJobDelay(mOffsetHide, 2000);
        }
    };

    private static final int HIDE_OFFSET_VIEW = 0;
    private static final int SHOW_OFFSET_VIEW = 1;
    /**
     * Written by showOffsetToast and read in the handler when the show message is handled.
     */
    private int mMillionSecond;
    Runnable mOffsetHide = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(HIDE_OFFSET_VIEW);
        }
    };

    /**
     * Bound to the main looper, so the toast changes run on the UI thread whatever thread
     * JobRunner runs its jobs on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_OFFSET_VIEW:
                    vOffsetToast.setText(null);
                    vOffsetToast.setVisibility(GONE);
                    break;
                case SHOW_OFFSET_VIEW:
                    // The value is in seconds: 1500 gives 1.5, shown with the delay plural and
                    // quantity 1; -500 gives -0.5, shown with the advance plural and quantity 0; 0
                    // gives the plain normal string.
                    float ss = mMillionSecond / 1000F;
                    if (ss > 0) {
                        vOffsetToast.setText(getContext().getResources().getQuantityString(
                                R.plurals.subtitle_offset_delay_times, (int) Math.abs(ss), Math.abs(ss)));
                    } else if (ss < 0) {
                        vOffsetToast.setText(getContext().getResources().getQuantityString(
                                R.plurals.subtitle_offset_advance_times, (int) Math.abs(ss), Math.abs(ss)));
                    } else if (ss == 0) {
                        vOffsetToast.setText(String.format(getContext().getString(R.string.subtitle_offset_normal)));
                    }
                    vOffsetToast.setVisibility(VISIBLE);
                    break;
            }
        }
    };

    public void setVideoView(IVideoView videoView) {
        mVideoView = videoView;
    }

    /**
     * Old shadows are cleared first so that repeated updates replace the shadow instead of
     * stacking another one.
     */
    private void updateShadow() {
        mTextBody.clearOuterShadows();
        mTextBody.addOuterShadow(SHADOW_RADIUS, mSize / BODY_DIVIDE_SHADOW_X, mSize / BODY_DIVIDE_SHADOW_Y,
                mShadowColor);
    }

    private void updateEdge() {
        Log.i(TAG, "updateEdge");
        mTextBody.setStroke(mSize / BODY_DIVIDE_EDGE, mEdgeColor);
    }

    /**
     * The text is set again only when it differs, so an unchanged line does not reset the view.
     */
    public void setSubtitleText(String text) {
        if (mTextBody.getText() == null) {
            mTextBody.setText(text);
        } else if (!mTextBody.getText().equals(text)) {
            mTextBody.setText(text);
        }
    }

    /**
     * The size is taken in pixels and divided by scaledDensity, because setTextSize(float) takes
     * sp; for example 48 px at a scaledDensity of 3 gives 16 sp. The stroke and shadow are then
     * rebuilt from the new pixel size.
     */
    public void setSubtitleTextSize(float size) {
        Log.i(TAG, "setSubtitleTextSize size: " + size);
        mSize = size;
        float density = getContext().getResources().getDisplayMetrics().scaledDensity;

        mTextBody.setTextSize(size / density);
        updateEdge();
        updateShadow();
    }

    /**
     * The body colour's own alpha is replaced by the stored subtitle alpha, so the alpha setting
     * survives colour changes.
     */
    public void setSubtitleTextColor(int bodyColor, int edgeColor) {
        Log.i(TAG, "setSubtitleTextColor bodyColor: " + bodyColor + " edgeColor: " + edgeColor);
        mBodyColor = bodyColor;
        mTextBody.setTextColor(Color.argb(mSubtitleAlpha, Color.red(bodyColor), Color.green(bodyColor), Color
                .blue(bodyColor)));
        mEdgeColor = edgeColor;
        updateEdge();
    }

    public void setSubtitlePadding(int padding) {
        Log.i(TAG, "setSubtitlePadding padding: " + padding);
    }

    public void setSubtitleTextAlpha(int alpha) {
        Log.i(TAG, "setSubtitleTextAlpha alpha: " + alpha);
        mSubtitleAlpha = alpha;
        mTextBody.setTextColor(mTextBody.getTextColors().withAlpha(alpha));
        // Only the shadow's alpha changes; its red, green and blue come from the current shadow
        // colour, so repeated calls keep the same hue.
        mShadowColor = Color.argb((int) (mSubtitleAlpha * SHADOW_ALPHA_PERCENT), Color.red(mShadowColor), Color
                .green(mShadowColor), Color.blue(mShadowColor));
        updateShadow();
    }

    /**
     * A null path is ignored, and any exception while loading the font leaves the current typeface
     * in place.
     */
    public void setSubtitleTextTypefacePath(String path) {
        try {
            if (path != null) {
                mTextBody.setTypeface(Typeface.createFromFile(path));
            }
        } catch (Exception e) {
        }
    }

    /**
     * This hides the body unless style mode is on, and leaves its text as it is.
     */
    public void clear() {
        Log.i(TAG, "clear ++++++++++++++++++++++++++ ");
        show(SUBTITLE_VIEW_TYPE_NONE);
    }

    /**
     * Only TYPE_TEXT carries text. Any other type hides the body, and null data is ignored.
     */
    @Override
    public void onSubtitleData(SubtitleData subData) {
        if (null != subData) {
            if (subData.getType() == SubtitleData.TYPE_TEXT) {
                onSubText(subData.getText());
            } else {
                show(SUBTITLE_VIEW_TYPE_NONE);
            }
        }
    }

    /**
     * Runs 300 ms after the last text update. It empties and hides the body directly, without
     * checking style mode.
     */
    private Runnable mClearTextRunnable = new Runnable() {
        @Override
        public void run() {
            mTextBody.setText("");
            mTextBody.setVisibility(View.GONE);
        }

    };

    /**
     * Empty or null text hides the body at once. Otherwise the pending clear is cancelled and
     * posted again, so each new line gets a full 300 ms.
     */
    private void onSubText(String text) {
        if (TextUtils.isEmpty(text)) {
            show(SUBTITLE_VIEW_TYPE_NONE);
        } else {
            setSubtitleText(text);
            show(SUBTITLE_VIEW_TYPE_TEXT);
            getHandler().removeCallbacks(mClearTextRunnable);
            getHandler().postDelayed(mClearTextRunnable, 300);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            mConfigChanged = true;
        } else {
            mConfigChanged = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs in portrait and before any configuration change; in landscape the frame's default
        // measuring is used.
        if (!mConfigChanged) {
            int videoWidth = mVideoView.getVideoWidth();
            int videoHeight = mVideoView.getVideoHeight();

            // With AT_MOST or EXACTLY the spec size is used; otherwise the video size is used.
            int width = getDefaultSize(videoWidth, widthMeasureSpec);
            int height = getDefaultSize(videoHeight, heightMeasureSpec);
            if (videoWidth > 0 && videoHeight > 0) {

                // The size shrinks on one axis to match the video's ratio; for a 1920x1080 video
                // in a 1080x1920 space, 1920*1920 > 1080*1080, so the height becomes
                // 1080*1080/1920 = 607.
                if (videoWidth * height > width * videoHeight) {
                    Log.i(TAG, "image too tall, correcting");
                    height = width * videoHeight / videoWidth;
                } else if (videoWidth * height < width * videoHeight) {
                    Log.i(TAG, "image too wide, correcting");
                    width = height * videoWidth / videoHeight;
                }
            }
            Log.d(TAG, "setting size: " + width + 'x' + height);
            // Children are measured against the original specs, not the corrected size.
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
