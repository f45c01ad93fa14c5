/*
 * Poster cell for play history or favourite entries: onUIRefresh loads the entry's poster into the
 * image and stores the entry as the view's tag, while the two bottom captions stay hidden until a
 * setter fills them. Images are released when the view leaves the window.
 */
package com.galdevik.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.common.data.table.FavouriteEntry;
import com.miui.video.common.data.table.PlayHistoryEntry;
import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.AppUtils;
import com.tencent.qqlivexiaomi.R;

public class UIMineImage extends UIBase {
    private ImageView vImage;
    private TextView vBottomLeft, vBottomRight;

    private BaseEntity mEntity;

    public UIMineImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UIMineImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIMineImage(Context context) {
        super(context);
    }


    /**
     * The image id comes from the core library's resources, the caption ids from this app's.
     */
    public void initFindViews() {
        inflateView(R.layout.ui_mine_image);
        vImage = (ImageView) findViewById(com.miui.video.core.R.id.v_image);
        vBottomLeft = (TextView) findViewById(R.id.v_bottomleft);
        vBottomRight = (TextView) findViewById(R.id.v_bottomright);

    }

    public void initViewsValue() {
        super.initViewsValue();
        vBottomLeft.setVisibility(View.GONE);
        vBottomRight.setVisibility(View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppUtils.onDestoryViewWithImage(vImage, vBottomLeft, vBottomRight);
    }

    /**
     * The old image is released first; for any other key or object type no poster is loaded and
     * the tag is set to the previously stored entry, or null if none was ever set.
     */
    @Override
    public void onUIRefresh(String key, int internalid, Object object) {
        AppUtils.onDestoryViewWithImage(vImage);

        if (ACTION_SET_VALUE.equals(key) && object instanceof PlayHistoryEntry) {
            mEntity = (PlayHistoryEntry) object;
            ImgUtils.loadmineImage(vImage, ((PlayHistoryEntry) mEntity).getPoster());
        } else if (ACTION_SET_VALUE.equals(key) && object instanceof FavouriteEntry) {
            mEntity = (FavouriteEntry) object;
            ImgUtils.loadmineImage(vImage, ((FavouriteEntry) mEntity).getPoster());
        }
        vView.setTag(mEntity);
    }

    public void setImage(String url) {
        ImgUtils.load(vImage, url);
    }

    /**
     * Each setter makes its caption visible, undoing the GONE set in initViewsValue.
     */
    public void setBottomLeftText(CharSequence text) {
        vBottomLeft.setVisibility(View.VISIBLE);
        vBottomLeft.setText(text);
    }

    public void setBottomRight(CharSequence text) {
        vBottomRight.setVisibility(View.VISIBLE);
        vBottomRight.setText(text);
    }
}
