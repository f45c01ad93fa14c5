/*
 * Draws a subscribe button as a masked shape that shows either an icon or a centred label. onDraw
 * paints the shape selected by the parent class's mType with the fill colour into an offscreen
 * layer. It then draws the bitmap or the text over that layer, using SRC_ATOP so that image
 * content is clipped to the shape. setUiMode switches between the two modes and swaps icon, fill
 * colour and label through onUiModeChange. onMeasure widens the view for labels longer than two
 * characters, and the fill colour, text style and starting mode come from XML attributes of the
 * UIImageView styleable.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.miui.video.core.utils.ColorUtils;
import com.miui.video.framework.R;
import com.miui.video.framework.ui.UIImageView;

public class SubscribeUITextImageView extends UIImageView {
    /**
     * These values are compared against the integer read from the uiMode XML attribute and against
     * whatever setUiMode stores.
     */
    public static final int UI_MODE_IMAGE = 0;
    public static final int UI_MODE_TEXT = 1;

    protected int mUiMode = UI_MODE_IMAGE;

    protected int mBottomDrawableColor;
    protected int mTextColor;
    protected int mTextSize;
    protected String mTextContent;
    /**
     * Minimum width in pixels, taken from the dp_60 dimension; onMeasure applies it to text-mode
     * labels longer than two characters.
     */
    protected int mLongTextViewWidth;

    public SubscribeUITextImageView(Context context) {
        this(context, null);
    }

    public SubscribeUITextImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubscribeUITextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Without attributes the two colours stay 0 (fully transparent), the text size stays 0 and
        // the content stays null, while the mode keeps its field default of image.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.UIImageView);
            mBottomDrawableColor = array.getColor(R.styleable.UIImageView_uiBottomDrawableColor, 0xFFFFFFFF);
            mTextColor = array.getColor(R.styleable.UIImageView_uiTextColor, 0xFFFFFFFF);
            mTextSize = array.getDimensionPixelSize(R.styleable.UIImageView_uiTextSize, 0);
            mTextContent = array.getString(R.styleable.UIImageView_uiTextContent);
            mUiMode = array.getInteger(R.styleable.UIImageView_uiMode, UI_MODE_IMAGE);
            array.recycle();
        }

        setScaleType(ImageView.ScaleType.CENTER);
        mLongTextViewWidth = getContext().getResources().getDimensionPixelSize(com.miui.video.core.R.dimen.dp_60);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Falls back to the parent drawing when image mode has no drawable, or when mType lies
        // outside the masked range above TYPE_NONE up to TYPE_SHAPE; text mode is drawn even
        // without a drawable.
        if ((drawable == null && mUiMode != UI_MODE_TEXT) || (mType <= TYPE_NONE || mType > TYPE_SHAPE)) {
            super.onDraw(canvas);
        } else {
            // The offscreen layer makes SRC_ATOP below compose only against the mask drawn here,
            // not against what is already on the canvas; restore() later composites the layer
            // back.
            canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
                    Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                            | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            // The shape is filled with mBottomDrawableColor first, so it serves as both the
            // visible background and the mask for the content.
            Paint maskPaint = getFillPaint();
            if (TYPE_BORDER == mType) {
                drawBorder(canvas, maskPaint);
            } else if (TYPE_CIRCLE == mType) {
                drawCircle(canvas, maskPaint);
            } else if (TYPE_OVAL == mType) {
                drawOval(canvas, maskPaint);
            } else if (TYPE_ROUND == mType) {
                drawRound(canvas, maskPaint);
            } else if (TYPE_SHAPE == mType) {
                drawShape(canvas, maskPaint);
            }

            Bitmap bitmap = null;
            Paint paint = maskPaint;
            // SRC_ATOP keeps only the source pixels that land on the mask. Changing the mask paint
            // here is harmless because getFillPaint returns a new Paint on every call.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

            if (mUiMode == UI_MODE_IMAGE) {
                bitmap = getBitmap(drawable);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, getMatrix(bitmap.getWidth(), bitmap.getHeight(), getWidth(), getHeight()),
                            paint);
                    // The border reuses the same SRC_ATOP paint, so the stroke is drawn only over
                    // pixels the shape already covers.
                    if (mBorderWidth > 0) {
                        paint.setStrokeWidth(mBorderWidth);
                        paint.setColor(mBorderColor);
                        paint.setStyle(Paint.Style.STROKE);
                        if (TYPE_BORDER == mType) {
                            drawBorder(canvas, paint);
                        } else if (TYPE_CIRCLE == mType) {
                            drawCircle(canvas, paint);
                        } else if (TYPE_OVAL == mType) {
                            drawOval(canvas, paint);
                        } else if (TYPE_ROUND == mType) {
                            drawRound(canvas, paint);
                        } else if (TYPE_SHAPE == mType) {
                            drawShape(canvas, paint);
                        }
                    }
                    // Only bitmaps that are not held by a BitmapDrawable are recycled here; a
                    // BitmapDrawable's bitmap is left to the drawable.
                    if (!(drawable instanceof BitmapDrawable) && bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                // Pairs with saveLayer above and composites the masked result onto the view,
                // whether or not a bitmap was drawn.
                canvas.restore();
            } else if (mUiMode == UI_MODE_TEXT) {
                Paint textPaint = getTextPaint();
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                float textHeight = fm.top;
                float textBottom = fm.bottom;
                // fm.top is negative and fm.bottom is positive, so this centres the span between
                // them vertically: for height 60, top -30 and bottom 8 the baseline is 30 + 15 - 4
                // = 41.
                int baseline = (int) ((getHeight() / 2 - textHeight / 2 - textBottom / 2));
                // With the Align.CENTER set in getTextPaint, this x is the horizontal centre of
                // the drawn text.
                int pos_x = getWidth() / 2;

                canvas.drawText(mTextContent, pos_x, baseline, textPaint);
                canvas.restore();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only labels longer than two characters are widened. For example, a 40px width spec with
        // a 60px minimum is measured as 60px, and the measured height is kept.
        if (mUiMode == UI_MODE_TEXT && !TextUtils.isEmpty(mTextContent) && mTextContent.length() > 2) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthVal = MeasureSpec.getSize(widthMeasureSpec);
            if (widthVal < mLongTextViewWidth) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(mLongTextViewWidth, widthMode);
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getMeasuredHeight());
            }
        }
    }

    @Override
    protected Paint getFillPaint() {
        // A fresh Paint per call means the Xfermode, stroke and colour changes that onDraw makes
        // never carry into the next frame.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(mBottomDrawableColor);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    /**
     * Rebuilt on every draw from mTextSize and mTextColor; the centred alignment pairs with pos_x
     * in onDraw.
     */
    private Paint getTextPaint() {
        Paint paint = new Paint();
        paint.setTextSize(mTextSize);
        paint.setColor(mTextColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    public void setUiMode(int mode) {
        // A call with the current mode does nothing, so onUiModeChange runs only on an actual
        // change.
        if (mode != mUiMode) {
            mUiMode = mode;
            onUiModeChange(mode);
        }
    }

    public int getUiMode() {
        return mUiMode;
    }

    /**
     * Image mode shows the concerned icon with the checked colour and clears the label. Text mode
     * clears the image, uses the unchecked colour and sets the subscribe string. Any other mode
     * changes only mUiMode.
     */
    private void onUiModeChange(int mUiMode) {
        switch (mUiMode) {
        case UI_MODE_IMAGE:
            setImageResource(com.miui.video.core.R.drawable.ic_concerned);
            setBackgroundDrawableColor(ColorUtils.getColor(getContext(),
                    com.miui.video.core.R.color.color_subscribe_button_checked));
            setText(null);
            break;
        case UI_MODE_TEXT:
            setImageResource(0);
            setBackgroundDrawableColor(ColorUtils.getColor(getContext(),
                    com.miui.video.core.R.color.color_subscribe_button_unchecked));
            setText(getContext().getString(com.miui.video.core.R.string.subscribe));
            break;
        default:
            break;
        }
    }

    /**
     * Stores the value that onDraw uses as the mask fill colour.
     */
    private void setBackgroundDrawableColor(@ColorRes int mColor) {
        mBottomDrawableColor = mColor;
    }

    private void setText(String text) {
        mTextContent = text;
    }

    private void setTextSize(int size) {
        mTextSize = size;
    }

}
