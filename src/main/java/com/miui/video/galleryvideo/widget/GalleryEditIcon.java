/*
 * Wraps a single ImageView of a fixed square size, centered in this FrameLayout, and setImage
 * swaps its drawable resource.
 */
package com.miui.video.galleryvideo.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.FrameworkApplication;

public class GalleryEditIcon extends FrameLayout {
    ImageView mIcon;
    /**
     * Square icon size in pixels, resolved once at class load through the application context
     * rather than the view's own context.
     */
    public static final int ICON_PIX = FrameworkApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_20);

    public GalleryEditIcon(@NonNull Context context) {
        super(context);
        initView();
    }

    public GalleryEditIcon(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GalleryEditIcon(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mIcon = new ImageView(getContext());
        LayoutParams params = new LayoutParams(ICON_PIX, ICON_PIX);
        params.gravity = Gravity.CENTER;
        addView(mIcon, params);
    }

    public void setImage(int resId) {
        mIcon.setImageResource(resId);
    }

}
