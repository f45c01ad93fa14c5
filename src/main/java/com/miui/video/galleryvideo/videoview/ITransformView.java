/*
 * Access to the base, display and view rectangles and a supplementary Matrix for placing rendered
 * video; the listener receives all four together on each update.
 */
package com.miui.video.galleryvideo.videoview;

import android.graphics.Matrix;
import android.graphics.RectF;

public interface ITransformView {

    RectF getBaseRect();

    RectF getDisplayRect();
    RectF getDisplayRect(Matrix matrix);

    RectF getViewRect();

    Matrix getSuppMatrix();

    void updateSuppMatrix(Matrix suppMatrix);

    void setOnUpdateListener(OnUpdateListener listener);

    interface OnUpdateListener {
        void onUpdate(RectF baseRect, RectF displayRect, RectF viewRect, Matrix suppMatrix);
    }

}
