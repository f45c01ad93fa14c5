/*
 * Shows video on a TextureView and turns its SurfaceTexture lifecycle into IRenderCallback events
 * through a holder that wraps each texture in a Surface. Video size, aspect ratio and a
 * supplementary matrix are stored by setters that request layout. onMeasure fits the parent rect
 * to the MeasureHelper size with a centered base scale, then applies the supplementary matrix. The
 * mapped rect becomes the view's measured size and translation, and an optional listener is told
 * the base, display and view rects. The holder releases a Surface it created before replacing or
 * dropping it.
 */
package com.miui.video.galleryvideo.videoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

public class TextureNoMatrixRenderView extends TextureView implements TextureView.SurfaceTextureListener, IRenderView, ITransformView {
    private MeasureHelper mMeasureHelper;
    private IRenderView.IRenderCallback mRenderCallback;
    private SurfaceHolder mSurfaceHolder;
    private OnUpdateListener mOnUpdateListener;
    private int mParentWidth;
    private int mParentHeight;
    /**
     * The base matrix holds the centered fit from onMeasure, and the supplementary matrix is the
     * caller's transform applied on top.
     */
    private Matrix mBaseMatrix = new Matrix();
    private Matrix mSuppMatrix = new Matrix();

    public TextureNoMatrixRenderView(Context context) {
        this(context, null);
    }

    public TextureNoMatrixRenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureNoMatrixRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mSurfaceHolder = new SurfaceHolder();
        // Registering itself as listener is what delivers the available, size-changed and
        // destroyed events below.
        setSurfaceTextureListener(this);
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
        // Non-positive dimensions are ignored, keeping the last accepted video size.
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
        // The matrix is copied by value and a new measure pass is requested to apply it.
        mSuppMatrix.set(matrix);
        requestLayout();
    }

    @Override
    public Matrix getSuppMatrix() {
        // Returns a copy, so the stored transform changes only through updateSuppMatrix.
        return new Matrix(mSuppMatrix);
    }

    public RectF getViewRect() {
        return new RectF(0, 0, mParentWidth, mParentHeight);
    }

    public RectF getBaseRect() {
        RectF rectF = new RectF();
        rectF.setEmpty();

        // The base rect is the parent rect after the fit alone, without the supplementary
        // transform.
        mBaseMatrix.mapRect(rectF, getViewRect());

        return rectF;
    }

    public RectF getDisplayRect() {
        return getDisplayRect(mSuppMatrix);
    }

    public RectF getDisplayRect(Matrix matrix) {
        RectF rectF = new RectF();
        rectF.setEmpty();

        // Uses the base matrix followed by the given matrix. With a null matrix, this equals
        // getBaseRect.
        getDisplayMatrix(matrix).mapRect(rectF, getViewRect());

        return rectF;
    }

    @Override
    public void setOnUpdateListener(OnUpdateListener listener) {
        mOnUpdateListener = listener;
    }

    private Matrix getDisplayMatrix(Matrix matrix) {
        Matrix m = new Matrix(mBaseMatrix);

        if (matrix != null) {
            // postConcat puts the caller's matrix after the base scale.
            m.postConcat(matrix);
        }

        return m;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mParentWidth = MeasureSpec.getSize(widthMeasureSpec);
        mParentHeight = MeasureSpec.getSize(heightMeasureSpec);
        mMeasureHelper.doMeasure(mParentWidth, mParentHeight);

        // Base matrix scales the parent rect to the measured video size around its center
        float sx = mMeasureHelper.getMeasuredWidth() * 1.0f / mParentWidth;
        float sy = mMeasureHelper.getMeasuredHeight() * 1.0f / mParentHeight;
        // For a 1000x1000 parent and a 1000x500 fit, sy is 0.5 around 500,500, so the base rect
        // spans y 250 to 750.
        mBaseMatrix.setScale(sx, sy, 1f * mParentWidth / 2, 1f * mParentHeight / 2);

        RectF displayRect = getDisplayRect();
        RectF viewRect = getViewRect();

        // Width and height come from the transformed rect and are truncated to int.
        int w = (int) displayRect.width();
        int h = (int) displayRect.height();
        setMeasuredDimension(w, h);
        // Shifts the view so its center matches the display rect's center, which is 0 with an
        // identity supplementary matrix.
        setTranslationX(displayRect.centerX() - viewRect.centerX());
        setTranslationY(displayRect.centerY() - viewRect.centerY());

        if (mOnUpdateListener != null) {
            // Reports the rects computed in this pass, with the stored supplementary matrix
            // itself.
            mOnUpdateListener.onUpdate(getBaseRect(), getDisplayRect(), getViewRect(),
                    mSuppMatrix);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Each new texture gets a new Surface, and the holder releases the previous one.
        mSurfaceHolder.setSurfaceTexture(surface);
        if (mRenderCallback != null) {
            mRenderCallback.onSurfaceCreated(mSurfaceHolder);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mRenderCallback != null) {
            // The format is always reported as 0 because a SurfaceTexture supplies none here.
            mRenderCallback.onSurfaceChanged(mSurfaceHolder, 0, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The holder's Surface is released and cleared before the callback runs, so getSurface
        // returns null during destruction.
        mSurfaceHolder.setSurfaceTexture(null);
        if (mRenderCallback != null) {
            mRenderCallback.onSurfaceDestroyed(mSurfaceHolder);
        }
        // True lets the TextureView release the SurfaceTexture after this returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private static class SurfaceHolder implements IRenderView.ISurfaceHolder {
        private Surface mSurface;

        private void setSurfaceTexture(SurfaceTexture surfaceTexture) {
            // The old Surface is released first, both when a texture replaces it and when it is
            // cleared, so each wrapper made here is released once.
            if (mSurface != null) {
                mSurface.release();
            }
            if (surfaceTexture == null) {
                mSurface = null;
            } else {
                mSurface = new Surface(surfaceTexture);
            }
        }

        @Override
        public Surface getSurface() {
            return mSurface;
        }
    }
}
