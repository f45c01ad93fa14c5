/*
 * A RecyclerView.ViewHolder base that keeps its context, root view and a style number, and runs
 * initFindViews, initViewsValue and initViewsEvent in that order from both constructors, so child
 * views are looked up before they are filled or wired. Because these hooks run inside the base
 * constructor, a subclass override runs before that subclass's own field initializers. setStyle
 * sends the style to one of three hooks. The other hooks and the listener fields are left for
 * subclasses to use.
 */
package com.miui.video.framework.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.video.framework.impl.IActivityListener;
import com.miui.video.framework.impl.IInitListener;
import com.miui.video.framework.impl.IUIClickListener;
import com.miui.video.framework.impl.IUIStyle;

public abstract class UIRecyclerBase extends RecyclerView.ViewHolder implements IInitListener, IActivityListener, IUIClickListener, IUIStyle {

    protected View vView;
    private int mStyle;
    protected Context mContext;

    public UIRecyclerBase(Context context, View itemView, int style) {
        super(itemView);
        mContext = context;
        vView = itemView;

        // The style is only stored here; no style hook fires until setStyle is called.
        this.mStyle = style;
        initFindViews();
        initViewsValue();
        initViewsEvent();
    }

    public UIRecyclerBase(Context context, ViewGroup parent, int layoutid, int style) {
        // The view is inflated with attachToRoot false, because the RecyclerView attaches the
        // holder's view itself; the superclass then stores it as itemView, which vView reuses.
        super(LayoutInflater.from(context).inflate(layoutid, parent, false));
        mContext = context;
        vView = itemView;
        this.mStyle = style;
        initFindViews();
        initViewsValue();
        initViewsEvent();
    }

    /**
     * Lookups search only this holder's root view; they work inside the init hooks because vView
     * is assigned before those hooks run.
     */
    public <T extends View> T findViewById(int id) {
        return vView.findViewById(id);
    }

    public void initViewsValue() {
    }

    public void initViewsEvent() {
    }

    @Override
    public void runAction(String name, int position, Object data) {
    }

    public void onThemeChanged() {

    }

    protected View.OnClickListener mUIClickListener;
    protected View.OnLongClickListener mUILongClickListener;

    @Override
    public void setUIClickListener(View.OnClickListener uiClickListener) {
        mUIClickListener = uiClickListener;
    }

    @Override
    public void setUILongClickListener(View.OnLongClickListener uiLongClickListener) {
        mUILongClickListener = uiLongClickListener;
    }

    @Override
    public void setStyle(int style) {
        // Style 0 calls onStyleDark, 1 calls onStyleLight, and any other value goes to
        // onStyleChange; for example setStyle(2) stores 2 and calls onStyleChange(2).
        mStyle = style;
        if (mStyle == 0) {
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

    public void onUIAttached() {
    }

    public void onUIDetached() {
    }

    private String mColorKey;

    public String getColorKey() {
        return mColorKey;
    }

    public void setColorKey(String colorKey) {
        this.mColorKey = colorKey;
    }
}
