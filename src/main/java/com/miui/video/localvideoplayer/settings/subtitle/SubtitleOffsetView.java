/*
 * Offers buttons that shift subtitle timing by fixed steps of half a second or one second in
 * either direction, or reset it to zero, and writes the result through the presenter held by the
 * base layout. The content is inflated and wired once XML inflation finishes. Each click maps the
 * view id to a step and adds that step to the presenter's current offset. The view hides itself
 * unless the presenter's selected track counts as an extra subtitle among all tracks, and it
 * checks this again whenever a presenter is set or refresh runs.
 */
package com.miui.video.localvideoplayer.settings.subtitle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.localvideoplayer.presenter.BasePresenter;
import com.miui.video.localvideoplayer.settings.views.BaseFrameLayout;
import com.miui.video.localvideoplayer.subtitle.SubtitleUtil;

public class SubtitleOffsetView extends BaseFrameLayout implements View.OnClickListener {

    /**
     * These are signed step sizes in milliseconds. OFFSET_SUB_MAX is the lowest offset that is
     * stored, and the value of OFFSET_RESET also marks the reset button.
     */
    private static final int OFFSET_SUB_1S = -1000;
    private static final int OFFSET_SUB_DOT5S = -500;
    private static final int OFFSET_SUB_MAX = -5000;
    private static final int OFFSET_ADD_DOT5 = 500;
    private static final int OFFSET_ADD_1S = 1000;
    private static final int OFFSET_RESET = 0;

    public SubtitleOffsetView(Context context) {
        super(context);
    }

    public SubtitleOffsetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubtitleOffsetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content is inflated with no parent, so its root's XML layout params are dropped and
        // addView gives it this frame's defaults.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.lp_subtitle_offset_layout, null);
        addView(view);
        initView(view);
    }

    private void initView(View view) {
        TextView v_sub_1s = getViewById(view, R.id.v_subtitle_offset_sub_1s);
        TextView v_sub_dot5s = getViewById(view, R.id.v_subtitle_offset_sub_dot5s);
        TextView v_add_dot5s = getViewById(view, R.id.v_subtitle_offset_add_dot5s);
        TextView v_add_1s = getViewById(view, R.id.v_subtitle_offset_add_1s);
        ImageButton v_reset = getViewById(view, R.id.v_subtitle_offset_reset);

        v_sub_1s.setOnClickListener(this);
        v_sub_dot5s.setOnClickListener(this);
        v_add_dot5s.setOnClickListener(this);
        v_add_1s.setOnClickListener(this);
        v_reset.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.v_subtitle_offset_sub_1s) {
            setOffsetTime(OFFSET_SUB_1S);
        } else if (viewId == R.id.v_subtitle_offset_sub_dot5s) {
            setOffsetTime(OFFSET_SUB_DOT5S);
        } else if (viewId == R.id.v_subtitle_offset_add_dot5s) {
            setOffsetTime(OFFSET_ADD_DOT5);
        } else if (viewId == R.id.v_subtitle_offset_add_1s) {
            setOffsetTime(OFFSET_ADD_1S);
        } else if (viewId == R.id.v_subtitle_offset_reset) {
            setOffsetTime(OFFSET_RESET);
        }
    }

    private void setOffsetTime(int milliSecond) {
        if (null != mPresenter) {
            // Reset is recognised by its value of 0, so the offset is set outright instead of
            // being added to.
            if (milliSecond == OFFSET_RESET) {
                mPresenter.setSubtitleOffset(0);
            } else {
                int newOffsetTime = mPresenter.getSubtitleOffset() + milliSecond;
                // Only the lower bound is clamped. For example, -4500 plus -1000 gives -5500, so a
                // toast shows and -5000 is stored; landing exactly on -5000 also shows the toast.
                // Positive steps add up with no limit.
                if (newOffsetTime <= OFFSET_SUB_MAX) {
                    ToastUtils.getInstance().showToast(getContext().getString(R.string.subtitle_preoffset_max));
                    mPresenter.setSubtitleOffset(OFFSET_SUB_MAX);
                } else {
                    mPresenter.setSubtitleOffset(newOffsetTime);
                }
            }
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        super.setPresenter(presenter);
        // refresh reads mPresenter, so it must run after the base class has stored the presenter.
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();
        if (SubtitleUtil.isExtraSubtitle(mPresenter.getSelectedSubtitleTrack(), mPresenter.getAllSubtitleTracks())) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
