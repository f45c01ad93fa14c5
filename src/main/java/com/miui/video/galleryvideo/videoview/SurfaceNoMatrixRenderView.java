/*
 * Shows video on a SurfaceView and sizes and places the view from a MeasureHelper fit combined
 * with a transform matrix supplied by the caller. It also passes surface lifecycle events to one
 * IRenderCallback through a private holder. The setters for video size, aspect ratio and transform
 * only store values and call requestLayout. onMeasure then rebuilds the base matrix and maps the
 * parent rect through the base matrix and then the supplementary matrix. The resulting display
 * rect sets the measured size and translation, and the update listener hears the rects at the end
 * of each pass. The TextureView listener methods write into the same holder and callback as the
 * SurfaceHolder callbacks.
 */
package com.miui.video.galleryvideo.videoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

public class SurfaceNoMatrixRenderView extends SurfaceView implements TextureView.SurfaceTextureListener, IRenderView, ITransformView {
    private MeasureHelper mMeasureHelper;
    private IRenderView.IRenderCallback mRenderCallback;
    private SurfaceHolder mSurfaceHolder;
    private ITransformView.OnUpdateListener mOnUpdateListener;
    private int mParentWidth;
    private int mParentHeight;
    /**
     * mBaseMatrix fits the parent rect to the measured video size and is rebuilt on every
     * onMeasure. mSuppMatrix is the caller's extra transform, applied after it.
     */
    private Matrix mBaseMatrix = new Matrix();
    private Matrix mSuppMatrix = new Matrix();

    private boolean mIsInEditMode;

    public SurfaceNoMatrixRenderView(Context context) {
        this(context, null);
    }

    public SurfaceNoMatrixRenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurfaceNoMatrixRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The holder is created before the callback is registered, because surfaceCreated writes
        // into it.
        mSurfaceHolder = new SurfaceHolder();
        mMeasureHelper = new MeasureHelper();
        getHolder().addCallback(new android.view.SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(android.view.SurfaceHolder holder) {
                // The platform Surface is stored as is, and the render callback reads it back
                // through the holder's getSurface.
                mSurfaceHolder.setSurface(holder.getSurface());
                if (mRenderCallback != null) {
                    mRenderCallback.onSurfaceCreated(mSurfaceHolder);
                }
            }

            @Override
            public void surfaceChanged(android.view.SurfaceHolder holder, int format, int width, int height) {
                if (mRenderCallback != null) {
                    // The format is reported as 0, whatever the platform passed in; only width and
                    // height go through.
                    mRenderCallback.onSurfaceChanged(mSurfaceHolder, 0, width, height);
                }
            }

            @Override
            public void surfaceDestroyed(android.view.SurfaceHolder holder) {
                // Both surface fields are cleared before notifying, so during onSurfaceDestroyed
                // the callback's getSurface returns null.
                mSurfaceHolder.setSurfaceTexture(null);
                mSurfaceHolder.setSurface(null);
                if (mRenderCallback != null) {
                    mRenderCallback.onSurfaceDestroyed(mSurfaceHolder);
                }
            }
        });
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
        // A width or height of zero or less is ignored, which keeps the last accepted size and
        // skips the relayout.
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
        // The matrix values are copied, so later edits to the caller's matrix have no effect until
        // this is called again. requestLayout makes onMeasure recompute the rects.
        mSuppMatrix.set(matrix);
        requestLayout();
    }

    @Override
    public Matrix getSuppMatrix() {
        // Returns a copy, so callers cannot change the stored transform without going through
        // updateSuppMatrix.
        return new Matrix(mSuppMatrix);
    }

    public RectF getViewRect() {
        // Uses the parent size from the last onMeasure, so it is 0 by 0 before the first measure
        // pass.
        return new RectF(0, 0, mParentWidth, mParentHeight);
    }

    public RectF getBaseRect() {
        RectF rectF = new RectF();
        rectF.setEmpty();

        // Applies only the base scale: the fitted video area before any supplementary transform.
        mBaseMatrix.mapRect(rectF, getViewRect());

        return rectF;
    }

    public RectF getDisplayRect() {
        return getDisplayRect(mSuppMatrix);
    }

    public RectF getDisplayRect(Matrix matrix) {
        RectF rectF = new RectF();
        rectF.setEmpty();

        // The parent rect goes through the base matrix and then the given matrix.
        getDisplayMatrix(matrix).mapRect(rectF, getViewRect());

        return rectF;
    }

    @Override
    public void setOnUpdateListener(OnUpdateListener listener) {
        mOnUpdateListener = listener;
    }

    public void setEditMode(boolean editMode) {
    }

    private Matrix getDisplayMatrix(Matrix matrix) {
        Matrix m = new Matrix(mBaseMatrix);

        if (matrix != null) {
            // postConcat applies the base scale first and then the given matrix. A null matrix
            // leaves the base scale alone.
            m.postConcat(matrix);
        }

        return m;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec size is taken whatever the spec mode, so it is the space the parent offers.
        mParentWidth = MeasureSpec.getSize(widthMeasureSpec);
        mParentHeight = MeasureSpec.getSize(heightMeasureSpec);
        mMeasureHelper.doMeasure(mParentWidth, mParentHeight);

        // Base matrix scales the parent rect to the measured video size around its center
        float sx = mMeasureHelper.getMeasuredWidth() * 1.0f / mParentWidth;
        float sy = mMeasureHelper.getMeasuredHeight() * 1.0f / mParentHeight;
        // Scaling around the parent's center keeps the fit centered. For a 1080x1920 parent and a
        // 1080x607 fit, sy is about 0.316 and the base rect spans y 656.5 to 1263.5.
        mBaseMatrix.setScale(sx, sy, 1f * mParentWidth / 2, 1f * mParentHeight / 2);

        RectF displayRect = getDisplayRect();
        RectF viewRect = getViewRect();

        int w = (int) displayRect.width();
        int h = (int) displayRect.height();
        // With a supplementary 2x scale about the origin, that base rect becomes 0,1313 to
        // 2160,2527, so the view measures 2160x1214.
        setMeasuredDimension(w, h);
        // The view is shifted by the offset between the display rect's center and the parent's
        // center. In the 2x example that is 540 in x and 960 in y.
        setTranslationX(displayRect.centerX() - viewRect.centerX());
        setTranslationY(displayRect.centerY() - viewRect.centerY());

        if (mOnUpdateListener != null) {
            // The stored mSuppMatrix itself is passed here, not a copy as getSuppMatrix returns.
            mOnUpdateListener.onUpdate(getBaseRect(), getDisplayRect(), getViewRect(),
                    mSuppMatrix);
        }
    }

    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Wraps the texture in a new Surface so the callback gets the same ISurfaceHolder shape as
        // in the SurfaceView path.
        mSurfaceHolder.setSurfaceTexture(surface);
        if (mRenderCallback != null) {
            mRenderCallback.onSurfaceCreated(mSurfaceHolder);
        }
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mRenderCallback != null) {
            mRenderCallback.onSurfaceChanged(mSurfaceHolder, 0, width, height);
        }
    }

    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        mSurfaceHolder.setSurfaceTexture(null);
        if (mRenderCallback != null) {
            mRenderCallback.onSurfaceDestroyed(mSurfaceHolder);
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Holds the current Surface, which is null before creation and after destruction.
     */
    private static class SurfaceHolder implements IRenderView.ISurfaceHolder {
        private Surface mSurface;

        private void setSurfaceTexture(SurfaceTexture surfaceTexture) {
            if (surfaceTexture == null) {
                mSurface = null;
            } else {
                mSurface = new Surface(surfaceTexture);
            }
        }

        private void setSurface(Surface surface) {
            mSurface = surface;
        }

        @Override
        public Surface getSurface() {
            return mSurface;
        }
    }
}
