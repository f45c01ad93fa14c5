/*
 * Draws the image clipped to the shape chosen by mType: it paints the shape as a mask into an
 * offscreen layer, composites the centre-cropped bitmap onto it, then optionally strokes the same
 * shape as a border. Each shape method draws inside getInnerRect, inset by half the border width,
 * and serves both for the mask fill and for the border stroke. Any other type, a missing drawable
 * or an unmeasured view falls back to the normal ImageView drawing.
 */
package com.miui.video.framework.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.miui.video.framework.R;

/**
 * ImageView that can clip its image to a shape: type 0 draws as a plain ImageView, 1 a rectangle
 * with a border, 2 a circle, 3 an oval, 4 a rectangle with round corners (radius mRound in pixels),
 * 5 a rectangle with only the top corners round. The image fills the shape (centre crop); a border
 * width above 0 outlines the shape in the border colour. The type comes from the layout's uiType
 * or from setType.
 */
public class UIImageView extends ImageView {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_BORDER = 1;
    public static final int TYPE_CIRCLE = 2;
    public static final int TYPE_OVAL = 3;
    public static final int TYPE_ROUND = 4;
    public static final int TYPE_SHAPE = 5;

    protected int mType = TYPE_NONE;
    protected int mRound;
    protected int mBorderWidth;
    protected int mBorderColor = Color.TRANSPARENT;

    public UIImageView(Context context) {
        super(context);
    }

    public UIImageView(Context context, AttributeSet attrs) {
        // Routes through the three-argument constructor so that the uiType attribute is read; the
        // one-argument constructor keeps TYPE_NONE.
        this(context, attrs, 0);
    }

    public UIImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.UIImageView);
        mType = array.getInteger(R.styleable.UIImageView_uiType, TYPE_NONE);
        array.recycle();
    }

    public void setType(int type) {
        mType = type;
        invalidate();
    }

    public int getRound() {
        return mRound;
    }

    public void setRound(int round) {
        // Negative radii clamp to 0, which gives square corners for types 4 and 5.
        mRound = Math.max(0, round);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // This range check is what lets drawType treat every value it does not name as type 5.
        if (null == drawable || mType <= TYPE_NONE || mType > TYPE_SHAPE || getWidth() <= 0 || getHeight() <= 0) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = getBitmap(drawable);
        if (null == bitmap) {
            super.onDraw(canvas);
            return;
        }
        // The offscreen layer starts transparent, so SRC_ATOP below paints bitmap pixels only
        // where the mask left opaque pixels, and nothing outside the shape reaches the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        Paint paint = getFillPaint();
        drawType(canvas, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(bitmap, getMatrix(bitmap.getWidth(), bitmap.getHeight(), getWidth(), getHeight()), paint);
        if (mBorderWidth > 0) {
            // The border is drawn in normal mode over the composited image with the same shape, so
            // it follows the clipped edge.
            paint.setXfermode(null);
            paint.setStrokeWidth(mBorderWidth);
            paint.setColor(mBorderColor);
            paint.setStyle(Paint.Style.STROKE);
            drawType(canvas, paint);
        }
        canvas.restoreToCount(layer);
        // Only bitmaps created by getBitmap are recycled; a BitmapDrawable's own bitmap belongs to
        // the drawable and must stay usable.
        if (!(drawable instanceof BitmapDrawable) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private void drawType(Canvas canvas, Paint paint) {
        switch (mType) {
            case TYPE_BORDER:
                drawBorder(canvas, paint);
                break;
            case TYPE_CIRCLE:
                drawCircle(canvas, paint);
                break;
            case TYPE_OVAL:
                drawOval(canvas, paint);
                break;
            case TYPE_ROUND:
                drawRound(canvas, paint);
                break;
            default:
                drawShape(canvas, paint);
                break;
        }
    }

    /** The paint of the shape mask. */
    protected Paint getFillPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    private RectF getInnerRect() {
        // The half-width inset means a stroke of width 4 centred 2 px in covers 0 to 4 px and
        // stays inside the view.
        float inset = mBorderWidth / 2f;
        return new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
    }

    protected void drawBorder(Canvas canvas, Paint paint) {
        canvas.drawRect(getInnerRect(), paint);
    }

    protected void drawCircle(Canvas canvas, Paint paint) {
        // Uses the smaller side, so a 100x60 view gets a circle of radius 30 minus half the
        // border, centred in the view.
        float radius = Math.min(getWidth(), getHeight()) / 2f - mBorderWidth / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }

    protected void drawOval(Canvas canvas, Paint paint) {
        canvas.drawOval(getInnerRect(), paint);
    }

    protected void drawRound(Canvas canvas, Paint paint) {
        canvas.drawRoundRect(getInnerRect(), mRound, mRound, paint);
    }

    protected void drawShape(Canvas canvas, Paint paint) {
        float r = mRound;
        Path path = new Path();
        // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so only the top two corners are rounded.
        path.addRoundRect(getInnerRect(), new float[]{r, r, r, r, 0, 0, 0, 0}, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    /** The drawable as a bitmap: its own for a BitmapDrawable, else a new one drawn from it. */
    protected Bitmap getBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable without an intrinsic size, such as a colour, is rendered at the view's size;
        // if that is also 0 there is nothing to draw, and null makes onDraw fall back.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Scales a bitmap to cover the view, centred (centre crop). */
    protected Matrix getMatrix(int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight) {
        Matrix matrix = new Matrix();
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            return matrix;
        }
        // Takes the larger scale so both sides cover the view: a 200x100 bitmap in a 100x100 view
        // scales by max(0.5, 1) = 1 and shifts left by 50 px, cropping 50 px on each side.
        float scale = Math.max((float) viewWidth / bitmapWidth, (float) viewHeight / bitmapHeight);
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - bitmapWidth * scale) / 2f, (viewHeight - bitmapHeight * scale) / 2f);
        return matrix;
    }
}
