/*
 * Shows video on a SurfaceView with a transparent pixel format. The view itself is the
 * SurfaceHolder callback, and each surface event is passed to one IRenderCallback through a small
 * holder. Video size, aspect ratio and a supplementary matrix are stored by setters that request
 * layout. onMeasure fits the parent rect to the MeasureHelper result, applies the supplementary
 * matrix, and turns the mapped rect into the measured size and a translation. An optional listener
 * receives the base, display and view rects after each measure.
 */
package com.miui.video.galleryvideo.videoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class SurfaceRenderView extends SurfaceView implements IRenderView, ITransformView, android.view.SurfaceHolder.Callback {
    private MeasureHelper mMeasureHelper;
    private IRenderView.IRenderCallback mRenderCallback;
    private ITransformView.OnUpdateListener mOnUpdateListener;
    private MySurfaceHolder mSurfaceHolder;
    private int mParentWidth;
    private int mParentHeight;
    /**
     * mBaseMatrix is recomputed in onMeasure, and mSuppMatrix is applied after it when display
     * rects are mapped.
     */
    private Matrix mBaseMatrix = new Matrix();
    private Matrix mSuppMatrix = new Matrix();

    public SurfaceRenderView(Context context) {
        this(context, null);
    }

    public SurfaceRenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurfaceRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mSurfaceHolder = new MySurfaceHolder();
        getHolder().addCallback(this);
        // A transparent format gives the surface an alpha channel.
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        mMeasureHelper = new MeasureHelper();
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public void setRenderCallback(IRenderView.IRenderCallback callback) {
        mRenderCallback = callback;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Sizes of zero or less are dropped without a relayout, so the previous fit stays.
        if (videoWidth > 0 && videoHeight > 0) {
            mMeasureHelper.setVideoSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        mMeasureHelper.setAspectRatio(aspectRatio);
        requestLayout();
    }

    @Override
    public void updateSuppMatrix(Matrix matrix) {
        // Copies the values in and relayouts, so the new transform takes effect on the next
        // measure pass.
        mSuppMatrix.set(matrix);
        requestLayout();
    }

    @Override
    public Matrix getSuppMatrix() {
        return new Matrix(mSuppMatrix);
    }

    public RectF getViewRect() {
        return new RectF(0, 0, mParentWidth, mParentHeight);
    }

    public RectF getBaseRect() {
        RectF rectF = new RectF();
        rectF.setEmpty();

        mBaseMatrix.mapRect(rectF, getViewRect());

        return rectF;
    }

    public RectF getDisplayRect() {
        return getDisplayRect(mSuppMatrix);
    }

    public RectF getDisplayRect(Matrix matrix) {
        RectF rectF = new RectF();
        rectF.setEmpty();

        // Maps the parent rect through the base scale followed by the given matrix, or through the
        // base scale alone when the matrix is null.
        getDisplayMatrix(matrix).mapRect(rectF, getViewRect());

        return rectF;
    }

    private Matrix getDisplayMatrix(Matrix matrix) {
        Matrix m = new Matrix(mBaseMatrix);

        if (matrix != null) {
            // postConcat makes the caller's matrix act on coordinates that are already fitted.
            m.postConcat(matrix);
        }

        return m;
    }

    public void setOnUpdateListener(ITransformView.OnUpdateListener onUpdateListener) {
        mOnUpdateListener = onUpdateListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mParentWidth = MeasureSpec.getSize(widthMeasureSpec);
        mParentHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The helper's fitted size drives the base matrix below.
        mMeasureHelper.doMeasure(mParentWidth, mParentHeight);

        // Base matrix scales the parent rect to the measured video size around its center
        float sx = mMeasureHelper.getMeasuredWidth() * 1.0f / mParentWidth;
        float sy = mMeasureHelper.getMeasuredHeight() * 1.0f / mParentHeight;
        // For a 1920x1080 parent and a 1440x1080 fit, sx is 0.75 and sy is 1. Scaling around
        // 960,540 gives a base rect from x 240 to 1680.
        mBaseMatrix.setScale(sx, sy, 1f * mParentWidth / 2, 1f * mParentHeight / 2);

        RectF displayRect = getDisplayRect();
        RectF viewRect = getViewRect();

        int w = (int) displayRect.width();
        int h = (int) displayRect.height();
        // The measured size is the transformed rect, truncated to int, so it can exceed the parent
        // when the supplementary matrix zooms in.
        setMeasuredDimension(w, h);
        // The translation moves the view's center onto the display rect's center. It is 0 when the
        // supplementary matrix is identity, because the base scale is centered.
        setTranslationX(displayRect.centerX() - viewRect.centerX());
        setTranslationY(displayRect.centerY() - viewRect.centerY());

        if (mOnUpdateListener != null) {
            // The listener gets fresh rect copies, along with the stored supplementary matrix
            // itself.
            mOnUpdateListener.onUpdate(getBaseRect(), getDisplayRect(), getViewRect(),
                    mSuppMatrix);
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // The holder keeps the platform Surface so the render callback can draw into it.
        mSurfaceHolder.setSurface(holder.getSurface());
        if (mRenderCallback != null) {
            mRenderCallback.onSurfaceCreated(mSurfaceHolder);
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mRenderCallback != null) {
            // The platform-reported pixel format is passed through.
            mRenderCallback.onSurfaceChanged(mSurfaceHolder, format, width, height);
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // The Surface is cleared before notifying, so the callback sees a null surface while
        // handling destruction.
        mSurfaceHolder.setSurface(null);
        if (mRenderCallback != null) {
            mRenderCallback.onSurfaceDestroyed(mSurfaceHolder);
        }
    }

    /**
     * Wraps the current Surface for IRenderCallback. It is null outside the created-to-destroyed
     * span.
     */
    private static class MySurfaceHolder implements IRenderView.ISurfaceHolder {
        private Surface mSurface;

        private void setSurface(Surface surface) {
            if (surface == null) {
                mSurface = null;
            } else {
                mSurface = surface;
            }
        }

        @Override
        public Surface getSurface() {
            return mSurface;
        }
    }
}
