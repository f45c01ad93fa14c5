/*
 * Renders video into a TextureView and exposes its on-screen geometry for zoom and pan. Each
 * measure pass stores the view size, lets MeasureHelper fit the video into it, and rebuilds a base
 * matrix that scales the full view down to that fitted size. A supplementary matrix set from
 * outside is applied after the base, the combined result goes to setTransform, and the listener
 * gets the resulting rects. Separately, the SurfaceTexture lifecycle is wrapped in a Surface held
 * by the inner holder and forwarded to the render callback.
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

public class TextureRenderView extends TextureView
        implements TextureView.SurfaceTextureListener, IRenderView, ITransformView {

    private static final String TAG = "TextureRenderView";

    private MeasureHelper mMeasureHelper;
    private IRenderCallback mRenderCallback;

    private SurfaceHolder mSurfaceHolder;

    /**
     * The base matrix is rebuilt on every measure pass from the video fit. The supplementary
     * matrix changes only through updateSuppMatrix and is applied on top of the base.
     */
    private Matrix mBaseMatrix = new Matrix();
    private Matrix mSuppMatrix = new Matrix();
    /**
     * These hold the last measured size and are zero until the first onMeasure, so every rect is
     * empty before layout.
     */
    private int mWidth;
    private int mHeight;

    private OnUpdateListener mOnUpdateListener;

    public TextureRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TextureRenderView(Context context) {
        this(context, null);
    }

    public TextureRenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        mSurfaceHolder = new SurfaceHolder();
        setSurfaceTextureListener(this);
        mMeasureHelper = new MeasureHelper();
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public void setRenderCallback(IRenderCallback callback) {
        mRenderCallback = callback;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // A zero or negative dimension is ignored, which keeps the previous video size and skips
        // the relayout.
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
        // Only the values are copied, so later edits to the caller's matrix have no effect until
        // this is called again.
        mSuppMatrix.set(matrix);
        update();
    }

    @Override
    public Matrix getSuppMatrix() {
        // A copy is returned so callers cannot change the applied transform without going through
        // update().
        return new Matrix(mSuppMatrix);
    }

    @Override
    public RectF getViewRect() {
        return new RectF(0, 0, mWidth, mHeight);
    }

    @Override
    public RectF getBaseRect() {
        RectF rectF = new RectF();
        rectF.setEmpty();
        // This is the fitted video area before any user transform. For example, a 1000x500 view
        // with measured size 500x500 gives sx 0.5 and sy 1 around the pivot (500, 250), which maps
        // to the rect 250..750 by 0..500.
        mBaseMatrix.mapRect(rectF, getViewRect());
        return rectF;
    }

    @Override
    public RectF getDisplayRect() {
        return getDisplayRect(mSuppMatrix);
    }

    @Override
    public RectF getDisplayRect(Matrix suppMatrix) {
        RectF rectF = new RectF();
        rectF.setEmpty();
        getDisplayMatrix(suppMatrix).mapRect(rectF, getViewRect());
        return rectF;
    }

    @Override
    public void setOnUpdateListener(OnUpdateListener listener) {
        mOnUpdateListener = listener;
    }

    private Matrix getDisplayMatrix(Matrix suppMatrix) {
        // A copy is taken so the stored base stays unchanged. postConcat applies the supplementary
        // matrix after the base scale, and a null argument yields the base alone.
        Matrix matrix = new Matrix(mBaseMatrix);
        if (suppMatrix != null) {
            matrix.postConcat(suppMatrix);
        }

        return matrix;
    }

    private void updateBaseMatrix() {
        mMeasureHelper.doMeasure(mWidth, mHeight);

        // Scale the full view around its center down to the measured video size
        float sx = (mMeasureHelper.getMeasuredWidth() * 1.0f) / (mWidth * 1.0f);
        float sy = (mMeasureHelper.getMeasuredHeight() * 1.0f) / (mHeight * 1.0f);
        // Pivoting on the centre keeps the fitted content centred in the view.
        mBaseMatrix.setScale(sx, sy, (mWidth * 1.0f) / 2, (mHeight * 1.0f) / 2);

        // The current supplementary matrix is reapplied over the new base, so zoom and pan survive
        // a relayout.
        update();
    }

    private void update() {
        Matrix matrix = getDisplayMatrix(mSuppMatrix);
        setTransform(matrix);

        if (mOnUpdateListener != null) {
            // Each rect is built fresh here, so the listener may keep or modify them.
            mOnUpdateListener.onUpdate(getBaseRect(), getDisplayRect(), getViewRect(), mSuppMatrix);
        }

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // These values are read after super.onMeasure has set the final size, and every pass
        // recomputes the base matrix from them.
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();

        updateBaseMatrix();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Any Surface from an earlier texture is released before the new one is wrapped.
        mSurfaceHolder.setSurfaceTexture(surface);
        if (mRenderCallback != null) {
            mRenderCallback.onSurfaceCreated(mSurfaceHolder);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mRenderCallback != null) {
            // The format argument is always passed as 0.
            mRenderCallback.onSurfaceChanged(mSurfaceHolder, 0, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The Surface is released first, so the callback sees the holder with a null surface.
        mSurfaceHolder.setSurfaceTexture(null);
        if (mRenderCallback != null) {
            mRenderCallback.onSurfaceDestroyed(mSurfaceHolder);
        }

        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * The holder owns at most one Surface at a time and releases it whenever the texture is
     * replaced or cleared.
     */
    private static class SurfaceHolder implements ISurfaceHolder {
        private Surface mSurface;

        private void setSurfaceTexture(SurfaceTexture surfaceTexture) {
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
