/*
 * Top bar for the local player: back, title and subtitle, settings, save, link, subtitle and audio
 * buttons, plus battery and clock. onFinishInflate binds the views and forwards clicks to the
 * PresenterManager given by setPresenter. The settings, save, subtitle and audio clicks use it
 * without a null check, so it must be set first. Which buttons are visible is recomputed from
 * orientation, multi-window mode and the flags from setSourceFrom. Each time the bar becomes
 * visible, the clock is refreshed and the battery is read once through a receiver that unregisters
 * itself.
 */
package com.miui.video.localvideoplayer.controller.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.video.common.internal.SingletonManager;
import com.miui.video.common.play.widget.systeminfo.BatteryIcon;
import com.miui.video.common.play.widget.systeminfo.BatteryStatusIconView;
import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.FormatUtils;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.video.localvideoplayer.PresenterManager;
import com.miui.video.localvideoplayer.settings.player.PlayerSettings;
import com.miui.video.localvideoplayer.utils.LocalSlideStatistic;

public class LocalTopBar extends LinearLayout {
    private TextView mTitleView;
    private TextView mSubTitleView;
    private View mBackView;
    private View mNewSetting;//播放器设置
    private View mSave;
    private View mLink;
    private View mStatusBarView;
    private View vSubtitle;
    private View vAudio;
    private boolean mAIMusic;

    /**
     * Last orientation passed to setOrientationMode. updateUi reuses it so that setSourceFrom can
     * reapply the layout.
     */
    boolean mIsLandscape;

    private BatteryStatusIconView mBatteryView;
    private TextView mCurrentTimeView;
    private BatteryController mBatteryController;

    private PresenterManager mPresenter;
    /**
     * Cleared by setSaveEnable. While false, save clicks are ignored.
     */
    private boolean mCanSave = true;
    private boolean mImgLocal;
    private boolean mSupportAikKan  = true;
    private boolean mSupportSlide;

    public LocalTopBar(Context context) {
        super(context);
        init();
    }

    public LocalTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * One receiver per bar, re-registered on every visibility change to VISIBLE.
     */
    private void init() {
        mBatteryController = new BatteryController(getContext());
    }

    /**
     * Valid only after onFinishInflate has bound the two text views.
     */
    public void updateStatus(CharSequence title, CharSequence subTitle) {
        mTitleView.setText(title);
        mSubTitleView.setText(subTitle);
    }

    public void setPresenter(PresenterManager presenter) {
        mPresenter = presenter;
    }

    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Assumes the context is an Activity.
            if (v == mBackView) {
                ((Activity) getContext()).finish();
            }
        }
    };

    /**
     * Off MIUI the link is always hidden. Otherwise it needs both showing and mSupportAikKan. For
     * example, showing true with support false gives GONE.
     */
    private void setMiLinkVisible(boolean showing) {
        if (mLink != null) {
            if(!MiuiUtils.isMIUI()){
                mLink.setVisibility(GONE);
                return;
            }
            mLink.setVisibility(showing && mSupportAikKan ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mStatusBarView = findViewById(R.id.view_status_bar);
        mTitleView = findViewById(R.id.vp_top_title);
        mSubTitleView = findViewById(R.id.vp_top_sub_title);
        mBackView = findViewById(R.id.vp_top_back);
        mBackView.setOnClickListener(mOnClickListener);
        vSubtitle = findViewById(R.id.v_subtitle);
        vAudio = findViewById(R.id.v_audio);
        mBatteryView = findViewById(R.id.vp_battery);
        mCurrentTimeView = findViewById(R.id.vp_current_time);
        mLink = findViewById(R.id.v_mi_link_new);
        mNewSetting = findViewById(R.id.v_settings_new);
        mSave = findViewById(R.id.v_save_new);
       mNewSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mImgLocal) {
                    LocalSlideStatistic.getInstance().set();
                }
                mPresenter.showPlayerSetting();
            }
        });
        mSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slide saving takes priority. With both mSupportSlide and mAIMusic true, only
                // saveSlidePos runs.
                if (mCanSave)
                {
                    if (mImgLocal)
                    {
                        LocalSlideStatistic.getInstance().save();
                    }
                    if (mSupportSlide)
                    {
                        mPresenter.saveSlidePos();
                    }
                    else if (mAIMusic)
                    {
                        mPresenter.saveAiMusic(false);
                    }
                }
            }
        });
        mLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link click is ignored when either presenter is missing. The statistic is
                // recorded only when the click goes through.
                if (mPresenter != null && mPresenter.getAirkanPresenter() != null) {
                    if (mImgLocal) {
                        LocalSlideStatistic.getInstance().link();
                    }
                    mPresenter.getAirkanPresenter().onMilinkClick();
                }
            }
        });
        vSubtitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.showSubTitleList();
            }
        });
        vAudio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.showAudioList();
            }
        });
    }

    public void enterAirKanMode() {
        // Passing false keeps battery and clock visible while the config buttons hide.
        hideConfigView(false);
    }

    public void exitAirKanMode() {
        showConfigView();
    }

    public void supportAikKan(boolean support) {
        // Takes effect only on the next setMiLinkVisible call.
        this.mSupportAikKan = support;
    }

    public void setOrientationMode(boolean isLandscape) {
        this.mIsLandscape = isLandscape;
        boolean isMultiWindowMode = false;
        // A context that is not an Activity is treated as not in multi-window mode.
        if (getContext() instanceof Activity) {
            isMultiWindowMode = AppUtils.isInMultiWindowMode(((Activity) getContext()));
        }
        if (isMultiWindowMode) {
            // Multi-window hides battery and clock too, and sizes the status-bar spacer for the
            // notch.
            hideConfigView(true);
            adjustNotch();
        } else {
            showConfigView();
        }
    }

    public void hideConfigView(boolean isMultiWindowMode) {
        if (isMultiWindowMode) {
            if (mCurrentTimeView != null) {
                mCurrentTimeView.setVisibility(View.GONE);
            }
            if (mBatteryView != null) {
                mBatteryView.setVisibility(View.GONE);
            }
        }
        setMiLinkVisible(false);
        if (vAudio != null) {
            vAudio.setVisibility(View.GONE);
        }
        if (mSave!=null)
        {
            mSave.setVisibility(View.GONE);
        }
        if (mNewSetting!=null)
        {
            mNewSetting.setVisibility(View.GONE);
        }
        if (vSubtitle != null) {
            vSubtitle.setVisibility(View.GONE);
        }
    }

    private void showConfigView() {
        // Landscape shows audio and subtitle and drops the status-bar spacer. Portrait hides both
        // and lets adjustNotch decide the spacer.
        if (mIsLandscape) {
            vAudio.setVisibility(View.VISIBLE);
            vSubtitle.setVisibility(View.VISIBLE);
            mStatusBarView.setVisibility(View.GONE);
        } else {
            adjustNotch();
            vAudio.setVisibility(GONE);
            vSubtitle.setVisibility(View.GONE);
        }
        if (mNewSetting != null) {
            mNewSetting.setVisibility(VISIBLE);
        }
        setMiLinkVisible(true);
        if (mBatteryView != null) {
            mBatteryView.setVisibility(View.VISIBLE);
        }
        if (mCurrentTimeView != null) {
            mCurrentTimeView.setVisibility(View.VISIBLE);
        }
        // Save appears only for image-local sources with slide or AI music, and then the link is
        // hidden. For example, imgLocal true with both false gives save GONE and the link as set
        // by setMiLinkVisible(true).
        if (mImgLocal && (mSupportSlide || mAIMusic)) {
            if (mSave != null)
            {
                mSave.setVisibility(View.VISIBLE);
            }
            setMiLinkVisible(false);
        } else if (mSave != null) {
            mSave.setVisibility(View.GONE);
        }
        // Image-local sources hide battery and clock, overriding the VISIBLE set just above.
        if (mImgLocal )
        {
            if (mBatteryView != null) {
                mBatteryView.setVisibility(View.GONE);
            }
            if (mCurrentTimeView != null) {
                mCurrentTimeView.setVisibility(View.GONE);
            }
        }
    }

    private void adjustNotch() {
        // The spacer gets the status-bar height only on notch screens when the notch setting is on
        // or the source is image-local.
        if (DeviceUtils.isNotchScreen() && (SingletonManager.get(PlayerSettings.class).isUseNotchEnable() || mImgLocal)) {
            LinearLayout.LayoutParams params =
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            DeviceUtils.getInstance().getStatusBarHeight(getContext())
                    );
            mStatusBarView.setLayoutParams(params);
            mStatusBarView.setVisibility(View.VISIBLE);
        } else {
            mStatusBarView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Reacts to this bar's or its parent's visibility. The clock is refreshed on every change,
        // but the battery only when becoming visible.
        if (changedView == this || changedView == getParent()) {
            mCurrentTimeView.setText(FormatUtils.formatDate(FormatUtils.DATE_21));
            if (visibility == View.VISIBLE) {
                mBatteryController.update(mBatteryView);
            }
        }
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering in update delivers the current
     * state to onReceive right away.
     */
    public class BatteryController extends BroadcastReceiver {
        private boolean mPlugged = false;
        private int mLevel = 0;
        private final Context mContext;
        private BatteryStatusIconView mBatteryView;
        public BatteryController(Context context) {
            mContext = context;
        }

        public void update(BatteryStatusIconView batteryView) {
            mBatteryView = batteryView;
            mContext.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // BatteryIcon clear is called only when the plugged state flips between readings.
                // The first reading counts as a flip only when the device is plugged, since
                // mPlugged starts false.
                boolean plugged = mPlugged;
                mPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
                if (plugged != mPlugged) {
                    BatteryIcon.getInstance(mContext).clear();
                }
                // A missing level extra reads as 0.
                mLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                mBatteryView.setImageLevel(mLevel);
                mBatteryView.updateCharging(mPlugged);

                // Unregistering after one reading makes each update call yield a single refresh,
                // not continuous tracking.
                mBatteryController.release();
            }
        }

        public void release() {
            try {
                // Exceptions are swallowed, e.g. the IllegalArgumentException that Android throws
                // when the receiver is not registered.
                mContext.unregisterReceiver(this);
            } catch (Exception e) {
            }
        }
    }

    public void setSaveEnable(boolean enable) {
        // Without a save view, neither the flag nor the colour changes.
        if (mSave!=null)
        {
            mCanSave = enable;
            ((TextView) mSave).setTextColor(enable?getResources().getColor(R.color.c_white):getResources().getColor(R.color.save_c));
        }
    }

    public void setSourceFrom(boolean imgLocal,boolean supportSlide,boolean AIMusic)
    {
        // The flags are stored before updateUi so that showConfigView and adjustNotch see the new
        // values when the layout is reapplied with the last orientation.
        this.mImgLocal=imgLocal;
        this.mSupportSlide=supportSlide;
        this.mAIMusic=AIMusic;
        updateUi();
    }

    private void updateUi() {
        setOrientationMode(mIsLandscape);
    }
}
