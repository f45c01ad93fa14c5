/*
 * Combines two transform views so that supplementary matrix updates reach both, while every
 * geometry query and the update listener belong to the primary alone. The secondary therefore
 * follows the primary's transform but is never consulted for rects.
 */
package com.miui.video.galleryvideo.widget;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.miui.video.galleryvideo.videoview.ITransformView;

public class ComboTransformView implements ITransformView {

    private ITransformView mPrimary;
    private ITransformView mSecondary;

    public ComboTransformView(ITransformView primary, ITransformView secondary) {
        mPrimary = primary;
        mSecondary = secondary;
    }

    @Override
    public void updateSuppMatrix(Matrix matrix) {
        // The same matrix instance is passed to both views, in the order primary then secondary.
        mPrimary.updateSuppMatrix(matrix);
        mSecondary.updateSuppMatrix(matrix);
    }

    @Override
    public Matrix getSuppMatrix() {
        return mPrimary.getSuppMatrix();
    }

    @Override
    public RectF getViewRect() {
        return mPrimary.getViewRect();
    }

    @Override
    public RectF getBaseRect() {
        return mPrimary.getBaseRect();
    }

    @Override
    public RectF getDisplayRect() {
        return mPrimary.getDisplayRect();
    }

    @Override
    public RectF getDisplayRect(Matrix suppMatrix) {
        return mPrimary.getDisplayRect(suppMatrix);
    }

    @Override
    public void setOnUpdateListener(OnUpdateListener listener) {
        mPrimary.setOnUpdateListener(listener);
    }
}
