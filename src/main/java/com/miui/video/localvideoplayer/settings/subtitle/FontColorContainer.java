/*
 * Lets the user choose the subtitle text color from a group of color radio buttons. After
 * inflation it checks the button matching the color saved under "subtitle_font_color". It then
 * listens for changes, saving each new choice and passing it to the presenter.
 */
package com.miui.video.localvideoplayer.settings.subtitle;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.miui.video.corelocalvideo.R;
import com.miui.video.localvideoplayer.settings.views.BaseFrameLayout;
import com.miui.video.localvideoplayer.settings.views.StrokeRadioButton;
import com.miui.video.localvideoplayer.utils.SettingsManager;

public class FontColorContainer extends BaseFrameLayout {

    private RadioGroup mRadioGroup;

    public FontColorContainer(Context context) {
        super(context);
    }

    public FontColorContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public FontColorContainer(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRadioGroup = getViewById(this, R.id.v_color_radiogroup);


        initColorSet();
    }

    private void initColorSet() {
        // Opaque white is the default when no color has been saved.
        int loadInt = SettingsManager.getInstance().loadInt("subtitle_font_color",
                0xffffffff);

        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            if (mRadioGroup.getChildAt(i) instanceof StrokeRadioButton) {
                StrokeRadioButton radioButton = (StrokeRadioButton) mRadioGroup.getChildAt(i);
                Drawable background = radioButton.getBackground();
                // Buttons whose background is not a plain ColorDrawable keep 0 here, so they are
                // checked only if the saved value is also 0.
                int color = 0;
                // 只有纯色背景才能取到颜色
                if (background != null && background instanceof ColorDrawable) {
                    color = ((ColorDrawable) background).getColor();
                }

                if (loadInt == color) {
                    radioButton.setChecked(true);
                }
            }
        }
        // The listener is attached after the initial check, so restoring the saved color does not
        // save it again or push it to the presenter.
        mRadioGroup.setOnCheckedChangeListener(mListener);
    }

    RadioGroup.OnCheckedChangeListener mListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Buttons that are not StrokeRadioButton are ignored, so their selection is neither
            // saved nor applied.
            RadioButton radioButton = getViewById(group, checkedId);
            if (radioButton instanceof StrokeRadioButton) {
                int color = ((StrokeRadioButton) radioButton).getColor();
                SettingsManager.getInstance().saveInt("subtitle_font_color", color);
                calculateColor(color);
            }
        }
    };

    private void calculateColor(int color) {
        // 根据颜色，调用底层接口
        if (mPresenter != null) {
            mPresenter.setSubtitleTextColor(color, 0);
        }

    }

}
