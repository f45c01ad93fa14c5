package com.miui.video.framework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.miui.video.framework.impl.IActivityListener;
import com.miui.video.framework.impl.IInitListener;
import com.miui.video.framework.impl.IUIClickListener;
import com.miui.video.framework.impl.IUIStyle;

/**
 * Base custom view (a RelativeLayout), the View twin of UIRecyclerBase. Each constructor runs initFindViews,
 * initViewsValue and initViewsEvent in that order; initFindViews usually calls inflateView.
 */
public abstract class UIBase extends RelativeLayout implements IInitListener, IActivityListener, IUIClickListener, IUIStyle {
    /** The refresh action that hands a view its data. */
    public static final String ACTION_SET_VALUE = "ACTION_SET_VALUE";

    protected Context mContext;
    /** The root of the layout given to inflateView. */
    protected View vView;
    private int mStyle;
    protected View.OnClickListener mUIClickListener;
    protected View.OnLongClickListener mUILongClickListener;
    private String mExtras;

    public UIBase(Context context) {
        super(context);
        init(context);
    }

    public UIBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UIBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        initFindViews();
        initViewsValue();
        initViewsEvent();
    }

    /** Inflates the layout into this view and keeps its root in vView. */
    public void inflateView(int layoutId) {
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        vView = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : this;
    }

    /** Extra statistics text that the view adds to the links it opens. */
    public String getExtras() {
        return mExtras;
    }

    public void setExtras(String extras) {
        mExtras = extras;
    }

    @Override
    public abstract void initFindViews();

    @Override
    public void initViewsValue() {
    }

    @Override
    public void initViewsEvent() {
    }

    @Override
    public void runAction(String action, int what, Object obj) {
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
    }

    @Override
    public void onThemeChanged() {
    }

    @Override
    public void setUIClickListener(View.OnClickListener listener) {
        mUIClickListener = listener;
    }

    @Override
    public void setUILongClickListener(View.OnLongClickListener listener) {
        mUILongClickListener = listener;
    }

    @Override
    public void setStyle(int style) {
        // Stored first, so getStyle() inside the callbacks already returns the new value.
        mStyle = style;
        if (0 == mStyle) {
            onStyleDark();
        } else if (1 == mStyle) {
            onStyleLight();
        } else {
            onStyleChange(mStyle);
        }
    }

    @Override
    public int getStyle() {
        return mStyle;
    }

    @Override
    public void onStyleDark() {
    }

    @Override
    public void onStyleLight() {
    }

    @Override
    public void onStyleChange(int style) {
    }

    /** Whether a row with a check box is checked; views without one are never checked. */
    public boolean isChecked() {
        return false;
    }

    public void onUIShow() {
    }

    public void onUIHide() {
    }
}
