/*
 * Toolbar view with back, forward and refresh buttons inflated from ui_web_controller. Clicks are
 * routed by view id to the IWebControllerListener set through setWebControllerListener, and are
 * dropped while no listener is set. Back and forward start disabled, and nothing in this class
 * enables them again, so the owner must update their state.
 */
package com.miui.video.core.feature.h5;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.miui.video.core.R;
import com.miui.video.framework.ui.UIBase;

public class UIWebController extends UIBase implements View.OnClickListener {
    private static final String TAG = UIWebController.class.getSimpleName();
    private ImageButton vBack;
    private ImageButton vForward;
    private ImageButton vRefresh;
    public static final int BACK = 0;
    public static final int NEXT = 1;
    private IWebControllerListener mIWebControllerListener;

    public UIWebController(Context context) {
        super(context);
    }

    public UIWebController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIWebController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_web_controller);
        vBack = (ImageButton) vView.findViewById(R.id.v_backward_his);
        vForward = (ImageButton) vView.findViewById(R.id.v_forward_his);

        vRefresh = (ImageButton) vView.findViewById(R.id.v_refresh_page);
        // Only back and forward are disabled here; refresh stays clickable from the start.
        vBack.setEnabled(false);
        vForward.setEnabled(false);

    }

    @Override
    public void initViewsEvent() {
        vBack.setOnClickListener(this);
        vForward.setOnClickListener(this);
        vRefresh.setOnClickListener(this);
    }

    @Override
    public void inflateView(int layoutResID) {
        // Passing this as the root attaches the layout to this view. The returned root is kept in
        // vView, where initFindViews looks up the buttons.
        vView = inflate(getContext(), layoutResID, this);
    }

    @Override
    public void onClick(View view) {
        // Ids come from ui_web_controller, and each branch checks the listener separately, so a
        // click before setWebControllerListener does nothing.
        int id = view.getId();
        if (id == R.id.v_backward_his) {
            if (mIWebControllerListener != null) {
                mIWebControllerListener.goBack();
            }
        } else if (id == R.id.v_forward_his) {
            if (mIWebControllerListener != null) {
                mIWebControllerListener.goForward();
            }
        } else if (id == R.id.v_refresh_page) {
            if (mIWebControllerListener != null) {
                mIWebControllerListener.refresh();
            }
        }
    }

    public void setWebControllerListener(IWebControllerListener listener) {
        this.mIWebControllerListener = listener;
    }

    /**
     * Package-private callback with one method per toolbar button, implemented by whoever owns the
     * WebView.
     */
    interface IWebControllerListener {
        void goBack();

        void goForward();

        void refresh();

    }
}
