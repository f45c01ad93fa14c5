/*
 * Base for every dialog section: a LinearLayout whose constructors all end in the three-argument
 * one. That constructor calls the subclass's initFindViews to inflate its layout and find its
 * views. The base also keeps the owning UIDialogV11 and a shared setText rule.
 */
package com.miui.video.common.ui.dialogv11;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.video.framework.impl.IInitListener;
import com.miui.video.framework.utils.TxtUtils;

public abstract class UIDialogLayoutBase extends LinearLayout implements IInitListener {

    public UIDialogLayoutBase(Context context) {
        this(context, null);
    }

    public UIDialogLayoutBase(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UIDialogLayoutBase(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs before subclass field initializers, so subclass view fields must have no
        // initializer, or the views found here would be reset to null.
        initFindViews();
    }

    //init
    @Override
    public void initViewsValue() {
    }

    @Override
    public void initViewsEvent() {
    }

    //views
    private View vView;

    public void inflateView(int layoutResId) {
        vView = inflate(getContext(), layoutResId, this);
    }

    //event
    private UIDialogV11 uiDialog;

    /**
     * Called by UIDialogV11.addLayoutUI. Until then getUiDialog returns null.
     */
    protected void setDialog(UIDialogV11 dialog) {
        this.uiDialog = dialog;
    }

    protected void onDestory() {
        this.uiDialog = null;
    }

    /**
     * A positive resource id wins over the string; otherwise a non-empty string is shown;
     * otherwise the view is set to GONE. For example, setText(v, 0, "OK") shows OK and setText(v,
     * 0, "") hides v.
     */
    protected UIDialogLayoutBase setText(TextView v, int textRes, String text) {
        if (v != null) {
            if (textRes > 0) {
                v.setVisibility(VISIBLE);
                v.setText(textRes);
            } else {
                if (!TxtUtils.isEmpty(text)) {
                    v.setVisibility(VISIBLE);
                    v.setText(text);
                } else {
                    v.setVisibility(GONE);
                }
            }
        }
        return this;
    }

    public UIDialogV11 getUiDialog() {
        return uiDialog;
    }
}
