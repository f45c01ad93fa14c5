/*
 * Shows a confirmation body about using mobile data for offline downloads, with the current limit
 * text, a change-setting link and ok/cancel buttons. initFindViews inflates the layout, caches the
 * views, writes the limit text and wires the clicks, in that order, because each later step needs
 * the views found first. While attached, it listens to OfflineSettingManager so the limit text is
 * rewritten whenever the limit changes. All three clicks are forwarded to the single
 * OnEventListener.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.core.manager.OfflineSettingManager;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.FormatUtils;

public class UIRemindUseMobileNetForOfflineDialog extends UIBase {

    private TextView mTvCurrentLimit;
    private TextView mTvChangeSetting;
    private View mVCancel;
    private View mVOk;

    public interface OnEventListener {
        void onChangeSetting();

        void onOk();

        void onCancel();
    }

    public UIRemindUseMobileNetForOfflineDialog(Context context) {
        super(context);
    }

    public UIRemindUseMobileNetForOfflineDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIRemindUseMobileNetForOfflineDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private OnEventListener mEventListener;

    /**
     * Rebuilds the limit text through initValue on each change. The same instance is passed to
     * both add and remove, so the removal matches the registration.
     */
    private OfflineSettingManager.OnSettingChangeListener mSettingChangeListener = new OfflineSettingManager.OnSettingChangeListener() {
        @Override
        public void onSettingLimitChange() {
            initValue();
        }
    };

    public void setEventListener(OnEventListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attach and detach, so the manager holds this listener only while
        // the view is in a window.
        OfflineSettingManager.getInstance().addOnSettingChangeListener(mSettingChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        OfflineSettingManager.getInstance().removeOnSettingChangeListener(mSettingChangeListener);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_reming_use_mobile_net_for_offline_dialog);
        initView();
        initValue();
        initEvent();
    }

    private void initView() {
        mTvCurrentLimit = (TextView) findViewById(R.id.tv_current_limit);
        mTvChangeSetting = (TextView) findViewById(R.id.tv_change_setting);
        mVCancel = findViewById(R.id.v_cancel);
        mVOk = findViewById(R.id.v_ok);
    }

    private void initValue() {
        CharSequence sLimit;
        long limit = OfflineSettingManager.getInstance().getCurrentSettingLimit();
        // A positive limit is formatted as a size and inserted into the limit string. Zero or a
        // negative value shows the unlimited string instead, which is parsed as HTML so its markup
        // renders.
        if (limit > 0) {
            String sLimitSize = FormatUtils.formatSize(limit, FormatUtils.NUMERIAL_0);
            sLimit = String.format(getResources().getString(R.string.v_mobile_net_limit_text), sLimitSize);
        } else {
            sLimit = Html.fromHtml(getResources().getString(R.string.v_mobile_net_unlimited_text));
        }
        mTvCurrentLimit.setText(sLimit);
    }

    private void initEvent() {
        mTvChangeSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while no event listener is set. The listener is read at click
                // time, so it can be set or replaced at any point.
                if (mEventListener != null) {
                    mEventListener.onChangeSetting();
                }
            }
        });
        mVOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    mEventListener.onOk();
                }
            }
        });
        mVCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    mEventListener.onCancel();
                }
            }
        });
    }
}
