/*
 * Top bar with a left icon, a center area that shows either a search field with a find icon or a
 * title, and up to three right icons. Callers choose the center mode: the two-argument
 * setSearchText and setTitle each show one mode and hide the other. Right icons set from a
 * resource id also control visibility and accessibility text. Right icons set from a URL only load
 * an image and leave visibility as it was. initFindViews must have run before any setter.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.TxtUtils;

public class UIMainBar extends UIBase {

    private LinearLayout vLeftLayout;
    private ImageView vIconLeft;
    private TextView vSearch;
    private ImageView vIconFind;
    private TextView vTitle;
    private LinearLayout vRightLayout;
    private ImageView vIconRight3;
    private ImageView vIconRight2;
    private ImageView vIconRight;

    public UIMainBar(Context context) {
        super(context);
    }

    public UIMainBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIMainBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_mainbar);
        vLeftLayout = findViewById(R.id.v_left_layout);
        vIconLeft = findViewById(R.id.v_icon_left);
        vSearch = findViewById(R.id.v_search);
        vIconFind = findViewById(R.id.v_iconfind);
        vRightLayout = findViewById(R.id.v_right_layout);
        vIconRight3 = findViewById(R.id.v_icon_right3);
        vIconRight2 = findViewById(R.id.v_icon_right2);
        vIconRight = findViewById(R.id.v_icon_right);
        vTitle = findViewById(R.id.v_title);
    }

    /**
     * A positive id shows the icon and gives the left container a dp_8 left padding; otherwise the
     * icon is GONE and the padding drops to zero, so no inset is left behind.
     */
    public void setLeftLogo(int iconResId, OnClickListener listener) {
        if (iconResId > 0) {
            vIconLeft.setVisibility(VISIBLE);
            vIconLeft.setImageResource(iconResId);
            vLeftLayout.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.dp_8), 0, 0, 0);
        } else {
            vIconLeft.setVisibility(GONE);
            vLeftLayout.setPadding(0, 0, 0, 0);
        }
        if (listener != null) {
            vIconLeft.setOnClickListener(listener);
        } else {
            vIconLeft.setOnClickListener(null);
        }
    }

    /**
     * Gives the same result as setLeftLogo; only the order of the listener branches differs.
     */
    public void setLeftIcon(int iconResId, OnClickListener listener) {
        if (iconResId > 0) {
            vIconLeft.setVisibility(VISIBLE);
            vIconLeft.setImageResource(iconResId);
            vLeftLayout.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.dp_8), 0, 0, 0);
        } else {
            vIconLeft.setVisibility(GONE);
            vLeftLayout.setPadding(0, 0, 0, 0);
        }
        if (listener == null) {
            vIconLeft.setOnClickListener(null);
        } else {
            vIconLeft.setOnClickListener(listener);
        }
    }

    /**
     * Changes only the text and leaves the visibility of the search, find icon and title views as
     * it is.
     */
    public void setSearchText(String searchTxt) {
        vSearch.setText(TxtUtils.isEmpty(searchTxt, ""));
    }

    /**
     * Switches the center to search mode: the search text and find icon become visible and the
     * title becomes GONE.
     */
    public void setSearchText(String searchTxt, OnClickListener listener) {
        vSearch.setVisibility(VISIBLE);
        vIconFind.setVisibility(VISIBLE);
        vTitle.setVisibility(GONE);
        vSearch.setText(TxtUtils.isEmpty(searchTxt, ""));
        vSearch.setOnClickListener(listener);
    }

    public void setSearchListener(OnClickListener listener) {
        vSearch.setOnClickListener(listener);
    }

    /**
     * A positive id shows this icon and the right container; any other id hides only this icon and
     * clears its description, leaving the container as it was. The listener is set in both cases,
     * even on a hidden icon.
     */
    public void setRight3Icon(int iconResId, String contentDescription, OnClickListener listener) {
        if (iconResId > 0) {
            vIconRight3.setVisibility(VISIBLE);
            vRightLayout.setVisibility(VISIBLE);
            vIconRight3.setImageResource(iconResId);
            vIconRight3.setContentDescription(contentDescription);
        } else {
            vIconRight3.setVisibility(GONE);
            vIconRight3.setContentDescription("");
        }
        vIconRight3.setOnClickListener(listener);
    }

    /**
     * Same visibility rules as the three-argument form, but the description and listener are left
     * unchanged.
     */
    public void setRight3Icon(int iconResId) {
        if (iconResId > 0) {
            vIconRight3.setVisibility(VISIBLE);
            vRightLayout.setVisibility(VISIBLE);
            vIconRight3.setImageResource(iconResId);
        } else {
            vIconRight3.setVisibility(GONE);
        }
    }

    public void setRight2Icon(int iconResId, String contentDescription, OnClickListener listener) {
        if (iconResId > 0) {
            vIconRight2.setVisibility(VISIBLE);
            vRightLayout.setVisibility(VISIBLE);
            vIconRight2.setImageResource(iconResId);
            vIconRight2.setContentDescription(contentDescription);
        } else {
            vIconRight2.setVisibility(GONE);
            vIconRight2.setContentDescription("");
        }
        vIconRight2.setOnClickListener(listener);
    }

    public void setRightIcon(int iconResId, String contentDescription, OnClickListener listener) {
        if (iconResId > 0) {
            vIconRight.setVisibility(VISIBLE);
            vRightLayout.setVisibility(VISIBLE);
            vIconRight.setImageResource(iconResId);
            vIconRight.setContentDescription(contentDescription);
        } else {
            vIconRight.setVisibility(GONE);
            vIconRight.setContentDescription("");
        }
        vIconRight.setOnClickListener(listener);
    }

    /**
     * The URL overloads only load the image and don't touch visibility, so an icon hidden earlier
     * stays hidden until a visibility or resource-id setter shows it.
     */
    public void setRight3Icon(String iconUrl) {
        ImgUtils.load(vIconRight3, iconUrl);
    }

    public void setRight2Icon(String iconUrl) {
        ImgUtils.load(vIconRight2, iconUrl);
    }

    public void setRightIcon(String iconUrl) {
        ImgUtils.load(vIconRight, iconUrl);
    }

    public void setRight3Icon(String iconUrl, OnClickListener listener) {
        ImgUtils.load(vIconRight3, iconUrl);
        vIconRight3.setOnClickListener(listener);
    }

    public void setRight2Icon(String iconUrl, OnClickListener listener) {
        ImgUtils.load(vIconRight2, iconUrl);
        vIconRight2.setOnClickListener(listener);
    }

    public void setRightIcon(String iconUrl, OnClickListener listener) {
        ImgUtils.load(vIconRight, iconUrl);
        vIconRight.setOnClickListener(listener);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE and affects only this icon, not the right container.
     */
    public void setRightIconVisibility(int visibility) {
        vIconRight.setVisibility(visibility);
    }
    
    public void setRight2IconVisibility(int visibility) {
        vIconRight2.setVisibility(visibility);
    }
    
    public void setRight3IconVisibility(int visibility) {
        vIconRight3.setVisibility(visibility);
    }

    /**
     * Switches to title mode by hiding search and the find icon; a non-positive color id falls
     * back to c_8.
     */
    public void setTitle(String title, int titleColorResId) {
        vSearch.setVisibility(GONE);
        vIconFind.setVisibility(GONE);
        vTitle.setVisibility(VISIBLE);
        vTitle.setText(TxtUtils.isEmpty(title, ""));
        if (titleColorResId > 0) {
            vTitle.setTextColor(getResources().getColor(titleColorResId));
        } else {
            vTitle.setTextColor(getResources().getColor(R.color.c_8));
        }
    }

    /**
     * Pixel positions relative to the parent; they read 0 until the bar has been laid out.
     */
    public int getSearchTextLeft() {
        return vSearch.getLeft();
    }

    public int getSearchTextRight() {
        return vSearch.getRight();
    }
}
