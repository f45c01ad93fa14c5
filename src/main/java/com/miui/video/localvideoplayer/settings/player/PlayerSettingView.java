/*
 * Provides a player settings panel with volume and brightness sliders, switches for forced full
 * screen, enhanced sound and notch use, and a row of playback speed buttons. The layout is
 * inflated in the constructor, but nothing is bound until setPresenter. That call registers this
 * view with the presenter, reads initial values, attaches the slider listeners and builds the
 * speed row. User changes are persisted in the PlayerSettings singleton and forwarded to the
 * presenter, the video view or the window, while adjustVolumn and adjustBrightness push outside
 * changes back into the sliders.
 */
package com.miui.video.localvideoplayer.settings.player;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miui.video.common.internal.SingletonManager;
import com.miui.video.corelocalvideo.R;
import com.miui.video.corelocalvideo.audioeffcet.SoundEffect;
import com.miui.video.framework.utils.AndroidUtils;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.localvideoplayer.presenter.BasePresenter;
import com.miui.video.localvideoplayer.presenter.SettingPresenter;
import com.miui.video.localvideoplayer.settings.views.BaseFrameLayout;
import com.miui.video.localvideoplayer.settings.views.SwitchButton;
import com.miui.video.localvideoplayer.utils.SpeedRateUtil;

public class PlayerSettingView extends BaseFrameLayout implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    private View vRoot;
    SeekBar vVolumeSeekBar;
    SeekBar vBrightneesSeekBar;
    /**
     * Mirrors the enhanced-sound switch. onCheckedChanged flips it instead of reading isChecked,
     * so it must start equal to the switch state set in initData.
     */
    private boolean mIsAudioEffEnhance = true;
    /**
     * Mirrors the full-screen switch under the same flip rule as mIsAudioEffEnhance.
     */
    private boolean mIsFullScreen = false;
    SwitchButton vSwitchAdvanceSound;
    SwitchButton vSwitchFullScreen;
    SwitchButton vSwitchNotch;
    View mAudioSplitLine;
    View mFullScreenSplitLine;
    private PlayerSettings mPlayerSettings;
    RelativeLayout vContainerAdvanceSound;
    RelativeLayout vContainerFullScreen;
    RelativeLayout vContainerAdjustNotch;
    private View vRateTitle;
    private View vRateLine;
    private LinearLayout vRateList;

    public PlayerSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PlayerSettingView(Context context) {
        this(context, null);
    }

    public PlayerSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        vRoot = LayoutInflater.from(getContext()).inflate(R.layout.lp_setting_player, null);
        addView(vRoot);
        findViews();
    }

    private void findViews() {
        // volume brightness
        vVolumeSeekBar = vRoot.findViewById(R.id.v_volume_seek_bar);
        vBrightneesSeekBar = vRoot.findViewById(R.id.v_brightness_seek_bar);
        vContainerAdvanceSound = vRoot.findViewById(R.id.v_container_advance_sound);
        vContainerFullScreen = vRoot.findViewById(R.id.v_container_full_screen);
        vSwitchAdvanceSound = vRoot.findViewById(R.id.v_switch_advance_sound);
        vSwitchFullScreen = vRoot.findViewById(R.id.v_switch_fullscreen);
        vContainerAdjustNotch = vRoot.findViewById(R.id.v_container_adjust_notch);
        vSwitchNotch = vRoot.findViewById(R.id.v_switch_adjust_notch);
        vRateTitle = vRoot.findViewById(R.id.v_rate_title);
        vRateLine = vRoot.findViewById(R.id.v_rate_line);
        vRateList = vRoot.findViewById(R.id.v_rate_list);

    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        super.setPresenter(presenter);
        presenter.setPlayerSettingView(this);
        // initData, setEvents and initRateList must run after super.setPresenter, since they read
        // mPresenter.
        initData();
        setEvents();
        initRateList();
    }


    private void initData() {
        // init data
        vVolumeSeekBar.setMax(mPresenter.getMaxVolume(getContext()));
        vVolumeSeekBar.setProgress(mPresenter.getCurrentVolume(getContext()));

        vBrightneesSeekBar.setMax(SettingPresenter.BRIGHTNESS_MAX_VALUE);
        // Window brightness is read as a 0..1 fraction and scaled to 0..255; a negative result is
        // treated as unset, and the system value scaled against the device maximum is used
        // instead. Example: system 2047 with maximum 4095 gives (int)(0.4999 * 255) = 127.
        int currentValue = (int) (AndroidUtils.getActivityBrightness((Activity) getContext()) * 255.0f);
        if (currentValue < 0) {
            currentValue = (int) (AndroidUtils.getSystemBrightness(getContext()) * 1.0f / AndroidUtils.getMaxBrightness(getResources()) * 255.0f);
        }

        // The slider counts in steps, so the 0..255 value is divided by BRIGHTNESS_STEP to get its
        // progress.
        vBrightneesSeekBar.setProgress(currentValue / SettingPresenter.BRIGHTNESS_STEP);

        //FullScreen
        mPlayerSettings = SingletonManager.get(PlayerSettings.class);
        vContainerFullScreen.setVisibility(VISIBLE);
        mIsFullScreen = mPlayerSettings.isForceFullScreen();
        vSwitchFullScreen.setChecked(mIsFullScreen);
        vSwitchFullScreen.setOnPerformCheckedChangeListener(this);
        //Audio Setting
        if (SoundEffect.USE_DIRAC_SOUND) {
            mIsAudioEffEnhance = mPlayerSettings.isAudioEffectOn();
            vSwitchAdvanceSound.setChecked(mIsAudioEffEnhance);
            vSwitchAdvanceSound.setOnPerformCheckedChangeListener(this);
        } else {
            vContainerAdvanceSound.setVisibility(GONE);
        }

        //NotchAdjust
        if (!DeviceUtils.isNotchScreen() || ((SettingPresenter)mPresenter).isImgLocal()) {
            vContainerAdjustNotch.setVisibility(GONE);
        } else {
            vSwitchNotch.setChecked(SingletonManager.get(PlayerSettings.class).isUseNotchOpen());
            vSwitchNotch.setOnPerformCheckedChangeListener(this);
        }
        // Runs even when the notch row is hidden, in which case updateNotch does nothing.
        updateNotch();
    }

    private void initRateList() {
        if (!mPresenter.isRatioEnable()) {
            vRateList.setVisibility(GONE);
            vRateTitle.setVisibility(GONE);
            vRateLine.setVisibility(GONE);
        } else {
            vRateList.removeAllViews();
            // One LayoutParams with weight 1 is shared by every item, so the speed buttons share
            // the row's spare width equally.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            for (int i = 0; i < SpeedRateUtil.getSpeedRatioCount(); i++) {
                float speed = SpeedRateUtil.getRatioValue(i);
                View convertView = LayoutInflater.from(getContext()).inflate(R.layout.lp_list_item_speed, null, false);
                convertView.setLayoutParams(layoutParams);
                TextView textView = convertView.findViewById(R.id.v_text);
                // The button whose ratio exactly equals the presenter's current ratio (float
                // equality) gets the blue highlight.
                if (SpeedRateUtil.getRatioValue(i) == mPresenter.getCurrentRatio()) {
                    textView.setBackground(getResources().getDrawable(R.drawable.shape_corner_solid_c5_blue));
                }
                textView.setText(String.valueOf(speed));
                // The tag carries the index so the click handler can recover which ratio was
                // tapped.
                textView.setTag(i);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        mPresenter.setPlayRatio(SpeedRateUtil.getRatioValue(position), position, true);
                    }
                });
                vRateList.addView(convertView);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == vSwitchFullScreen) {
            // Toggles the cached flag, persists it and applies it to the video view if one exists.
            // It then re-evaluates the notch row, which depends on full screen.
            mIsFullScreen = !mIsFullScreen;
            SingletonManager.get(PlayerSettings.class).setForeceFullScreen(mIsFullScreen);
            if (mPresenter != null && mPresenter.getVideoView() != null){
                mPresenter.getVideoView().setForceFullScreen(mIsFullScreen);
            }
            updateNotch();
        } else if (buttonView == vSwitchAdvanceSound) {
            mIsAudioEffEnhance = !mIsAudioEffEnhance;
            SingletonManager.get(PlayerSettings.class).setAudioEffect(mIsAudioEffEnhance);
            SoundEffect.turnOnMovieSoundEffect(getContext(), mIsAudioEffEnhance);
        }else if (buttonView == vSwitchNotch){
            // The notch setting stores isChecked directly, applies the window cutout mode at once,
            // then notifies the presenter.
            SingletonManager.get(PlayerSettings.class).setUseNotch(isChecked);
            adjustNotch();
            ((SettingPresenter)mPresenter).onUseNotchChecked();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags reach the presenter. setProgress calls from adjustVolumn or
        // adjustBrightness also fire this callback but with fromUser false, so they do not loop
        // back.
        if (fromUser) {
            if (seekBar == vVolumeSeekBar) {
                mPresenter.onAdjustVolumeByProgress(getContext(), progress);
            }
            if (seekBar == vBrightneesSeekBar) {
                mPresenter.onAdjustBrightnessByProgress(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void setEvents() {
        vVolumeSeekBar.setOnSeekBarChangeListener(this);
        vBrightneesSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Moves the slider without notifying the presenter (see onProgressChanged); the value should
     * lie within the max set in initData.
     */
    public void adjustVolumn(int newValue) {
        if (vVolumeSeekBar != null) {
            vVolumeSeekBar.setProgress(newValue);
        }
    }

    public void adjustBrightness(int newValue) {
        if (vBrightneesSeekBar != null) {
            vBrightneesSeekBar.setProgress(newValue);
        }
    }

    private void updateNotch(){
        // When full screen is off, the notch switch is disabled and its title dimmed to 40%
        // opacity, but its checked state is kept. adjustNotch runs first so the window matches the
        // current pair of switches.
        if (vContainerAdjustNotch.getVisibility() == VISIBLE) {
            adjustNotch();
            if (vSwitchFullScreen.isChecked()){
                vSwitchNotch.setEnabled(true);
                findViewById(R.id.v_title_adjust_notch).setAlpha(1);
            } else {
                vSwitchNotch.setEnabled(false);
                findViewById(R.id.v_title_adjust_notch).setAlpha(0.4f);
            }
        }
    }

    private void adjustNotch(){
        // The notch area is used only when both switches are on. Any other combination bans it, so
        // turning full screen off also withdraws the notch area.
        if (vSwitchNotch.isChecked() && vSwitchFullScreen.isChecked()){
            DeviceUtils.adjustNotchNotch(mPresenter.mActivity.getWindow());
        }else {
            DeviceUtils.banNotchNotch(mPresenter.mActivity.getWindow());
        }
    }
}
