/*
 * Popup guiding the user to a follow channel, inflated from layout_popup_follow_guide and shown
 * either below an anchor view or centered full screen. Both static show methods record in
 * FrameworkPreference that the guide was shown, which hasShown reads back. Tapping the close icon
 * or the root layout dismisses it; tapping the link button also dismisses it, sets the static
 * located-follow-channel flag, opens LINK_URL, notifies the listener and reports the click.
 * mContext is only set by setActionListener, which supplies the context used to open the link.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.miui.video.core.CReport;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.FrameworkPreference;

public class SubscribeGuideWindow extends PopupWindow implements
        View.OnClickListener {

    private Context mContext;

    private ImageView mIvClose;
    private ImageView mIvGuide;
    private SubscribeUITextImageView mIvLink;
    private View mLayoutRoot;

    public static final String CHANNEL_ID_FOLLOW = "follow.choice.r";
    private static final String LINK_URL = "mv://Hot?id=" + CHANNEL_ID_FOLLOW;

    /**
     * Static, so it is shared by all windows; set when the link button is tapped and stays set
     * until changed through setLocatedFollowChannel.
     */
    private static boolean isLocatedFollowChannel = false;

    private ISubscribeGuideClickListener mActionListener;

    public SubscribeGuideWindow(View contentView, int width,
                                int height) {
        super(contentView, width, height);
        initView(contentView);
    }

    private void initView(View contentView) {
        mIvClose = contentView.findViewById(R.id.iv_close);
        mIvLink = contentView.findViewById(R.id.btn_follow_guide);
        mIvGuide = contentView.findViewById(R.id.iv_guide);
        mLayoutRoot = contentView.findViewById(R.id.layout_root);

        mIvClose.setOnClickListener(this);
        mIvLink.setOnClickListener(this);
        mIvGuide.setOnClickListener(this);
        mLayoutRoot.setOnClickListener(this);

        // Outside touches are reported to the window, and being non-focusable it does not take key
        // focus from the screen beneath.
        setOutsideTouchable(true);
        setFocusable(false);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // The close icon and the root layout share one branch: either closes the guide without any
        // report.
        if (vid == mIvClose.getId() || vid == mLayoutRoot.getId()) {
            dismiss();
        } else if (vid == mIvLink.getId()) {
            // The window is dismissed first, and the flag is set before openLink runs.
            dismiss();
            setLocatedFollowChannel(true);
            CUtils.getInstance().openLink(mContext, LINK_URL, null, null, null, 0);
            if (mActionListener != null) mActionListener.onClickButton();
            CReport.reportSubscribeGuideButtonClick();
        } else if (vid == mIvGuide.getId()) {

        }
    }

    /**
     * Size comes from the given layout params; the window is shown directly below anchor with no
     * offset.
     */
    public static SubscribeGuideWindow showAsDropDown(Context context, View anchor, ViewGroup.LayoutParams layoutParams) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View containerView = inflater.inflate(R.layout.layout_popup_follow_guide, null);
        SubscribeGuideWindow window = new SubscribeGuideWindow(containerView, layoutParams.width, layoutParams.height);
        window.showAsDropDown(anchor, 0, 0);
        // Recorded right after showing, so the guide counts as shown even if it is dismissed at
        // once.
        setFollowGuideShown(true);

        return window;
    }

    /**
     * A null point leaves offsets 0,0; otherwise point.x and point.y shift the window from the
     * center.
     */
    public static SubscribeGuideWindow showFullScreen(Context context, View anchor, Point point) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View containerView = inflater.inflate(R.layout.layout_popup_follow_guide, null);
        SubscribeGuideWindow window = new SubscribeGuideWindow(containerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int x = 0, y = 0;
        if (point != null) {
            x = point.x;
            y = point.y;
        }
        window.showAtLocation(anchor, Gravity.CENTER, x, y);
        setFollowGuideShown(true);
        return window;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Reads the flag written by both show methods from FrameworkPreference.
     */
    public static boolean hasShown() {
        return FrameworkPreference.getInstance().getFollowGuideShown();
    }

    private static void setFollowGuideShown(boolean shown) {
        FrameworkPreference.getInstance().setFollowGuideShown(shown);
    }

    /**
     * Context and listener are set together; the context is the one openLink receives when the
     * button is tapped.
     */
    public void setActionListener(Context context, ISubscribeGuideClickListener listener) {
        mContext = context;
        mActionListener = listener;
    }

    public interface ISubscribeGuideClickListener {
        void onClickButton();
    }

    public static boolean isLocatedFollowChannel() {
        return isLocatedFollowChannel;
    }

    public static void setLocatedFollowChannel(boolean locatedFollowChannel) {
        isLocatedFollowChannel = locatedFollowChannel;
    }
}
