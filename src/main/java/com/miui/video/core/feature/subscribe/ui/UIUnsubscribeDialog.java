/*
 * A small dialog view for cancelling a subscription. Tapping the content area only dismisses it
 * through CoreDialogUtils, while tapping the unsubscribe view dismisses it and then notifies the
 * registered OnEventListener. The views are inflated and looked up in initFindViews, and
 * setViewUnsubscribeMarginTop relies on the view found there.
 */
package com.miui.video.core.feature.subscribe.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.miui.video.core.R;
import com.miui.video.core.utils.CoreDialogUtils;
import com.miui.video.framework.ui.UIBase;

public class UIUnsubscribeDialog extends UIBase {

    private OnEventListener mEventListener;

    private View mViewContent;
    private View mViewUnsubscribe;

    public UIUnsubscribeDialog(Context context) {
        super(context);
    }

    public UIUnsubscribeDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIUnsubscribeDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEventListener(OnEventListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * Sets the unsubscribe view's top margin in pixels by changing its existing layout params in
     * place.
     */
    public void setViewUnsubscribeMarginTop(int pxMarginTop) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewUnsubscribe.getLayoutParams();
        layoutParams.topMargin = pxMarginTop;
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_unscribe_dialog);

        mViewContent = findViewById(R.id.layout_content);
        mViewUnsubscribe = findViewById(R.id.layout_unsubscribe);
    }

    @Override
    public void initViewsEvent() {
        mViewContent.setOnClickListener(v -> CoreDialogUtils.dismiss(getContext()));
        mViewUnsubscribe.setOnClickListener(v -> {
            // The dismiss request comes before the callback, so the listener is called after it;
            // with no listener set, the tap only dismisses the dialog.
            CoreDialogUtils.dismiss(getContext());
            if (mEventListener != null) {
                mEventListener.onUnsubscribeClicked();
            }
        });
    }

    public interface OnEventListener {

        void onUnsubscribeClicked();
    }

}
