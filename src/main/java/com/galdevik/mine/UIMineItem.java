/*
 * Row view for a MyVideoItem with an icon, a name, a description and an optional tail image.
 * setItem stores the item and redraws the row at once; the adapter calls it on each bind, and the
 * click listener reads the item back through getItem.
 */
package com.galdevik.mine;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.framework.imageloader.ImgUtils;
import com.tencent.qqlivexiaomi.R;

import java.util.regex.Pattern;

public class UIMineItem extends FrameLayout {
    private Context mContext;

    private View mContentView, mClickView;
    private ImageView mVideoViewIcon;
    private TextView mVideoViewItem;
    private TextView mVideoViewName;
    private ImageView mVideoViewTailimg;
    private MyVideoItem mMyVideoItem;

    public UIMineItem(Context context) {
        this(context, null);
    }

    public UIMineItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Inflating with this as root attaches the layout to this FrameLayout, so the returned view is
     * this layout itself and the lookups search its children.
     */
    private void init() {
        mContentView = View.inflate(mContext, R.layout.ui_mine_item, this);
        mClickView = mContentView.findViewById(R.id.my_video_click);
        mVideoViewIcon = (ImageView) mContentView.findViewById(R.id.my_video_item_icon);
        mVideoViewItem = (TextView) mContentView.findViewById(R.id.my_video_view_item);
        mVideoViewName = (TextView) mContentView.findViewById(R.id.my_video_view_name);
        mVideoViewTailimg = (ImageView) mContentView.findViewById(R.id.my_video_item_tailimg);
    }

    public void setItem(MyVideoItem myVideoItem) {
        mMyVideoItem = myVideoItem;
        refresh();
    }

    public MyVideoItem getItem() {
        return mMyVideoItem;
    }

    private void refresh() {
        if (mMyVideoItem == null) {
            // INVISIBLE keeps the row's space while showing nothing.
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
            // An icon URL takes precedence over the drawable resource.
            if (TextUtils.isEmpty(mMyVideoItem.itemIconUrl)) {
                mVideoViewIcon.setImageResource(mMyVideoItem.itemIconResId);
            } else {
                ImgUtils.load(mVideoViewIcon, mMyVideoItem.itemIconUrl);
            }
            mVideoViewItem.setText(mMyVideoItem.itemName);
            // A count of zero, such as "0", is cleared in the item itself, so no count shows. A
            // digit string beyond int range, e.g. "3000000000", throws NumberFormatException here.
            if (isNumeric(mMyVideoItem.mDesc)) {
                if (Integer.valueOf(mMyVideoItem.mDesc) == 0) {
                    mMyVideoItem.mDesc = "";
                }
            }
            mVideoViewName.setText(mMyVideoItem.mDesc);

            // When a tail image URL is set it takes the description's place; otherwise the
            // description shows and the tail image is hidden.
            if (!TextUtils.isEmpty(mMyVideoItem.itemPressIconUrl)) {
                mVideoViewTailimg.setVisibility(View.VISIBLE);
                mVideoViewName.setVisibility(View.GONE);
                ImgUtils.load(mVideoViewTailimg, mMyVideoItem.itemPressIconUrl);
            } else {
                mVideoViewTailimg.setVisibility(View.GONE);
                mVideoViewName.setVisibility(View.VISIBLE);
            }

            uploadPresentAction();
        }
    }

    private void uploadPresentAction() {
    }

    /**
     * Accepts only a non-empty run of ASCII digits, e.g. "12" and "007" but not "-3" or "1.5";
     * null and empty give false, so Integer.valueOf above never sees them.
     */
    private boolean isNumeric(String str) {
        if (str == null || str.length() == 0) return false;
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }
}
