/*
 * TextView that can paint a play bitmap at its left edge under the control of a flag set by
 * showLeftIcon. The bitmap is decoded once per instance in the constructor.
 */
package com.miui.video.core.feature.detail.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miui.video.core.R;

public class UIEpisodeTitleText extends TextView {

    private Bitmap mBitmap;
    private boolean isshowIcon;
    public UIEpisodeTitleText(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        mBitmap= BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_episode_play);
    }

    /**
     * The bitmap is drawn at x 0, y 10 before super.onDraw, so the text is painted on top of it.
     * Callers pad the text with spaces to keep it clear of the icon.
     */
    protected void onDraw(Canvas canvas){
        if (isshowIcon) {
            canvas.drawBitmap(mBitmap, 0, 10, getPaint());
        }
        super.onDraw(canvas);
    }

    public void showLeftIcon(boolean isshow){
        this.isshowIcon = isshow;
    }
}
