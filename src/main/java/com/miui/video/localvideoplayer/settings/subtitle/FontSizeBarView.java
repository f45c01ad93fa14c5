/*
 * Shows the subtitle font size picker: a row of size labels above a stepped seek bar. Titles and
 * pixel sizes come from two parallel resource arrays, and the bar snaps to one index per size.
 * Each change highlights the matching label and sends that size to the presenter. setPresenter
 * restores the saved index, which runs the same change path so the labels and the player pick up
 * the stored size.
 */
package com.miui.video.localvideoplayer.settings.subtitle;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.video.corelocalvideo.R;
import com.miui.video.localvideoplayer.presenter.BasePresenter;
import com.miui.video.localvideoplayer.settings.views.BaseFrameLayout;
import com.miui.video.localvideoplayer.utils.SettingsManager;

import java.util.ArrayList;

/**
 * 字体控制界面
 */
public class FontSizeBarView extends BaseFrameLayout {
    private LinearLayout vRoot;
    private LayoutParams rootParams;
    private ArrayList<String> mSectionTitles;// 标题表
    private FontSizeSelectSeekBar vSeekBar;
    /**
     * Pixel sizes matching mSectionTitles index by index, also given to the seek bar as its steps.
     */
    private ArrayList<Integer> mSectionFonts;
    private LinearLayout mFontSizeViewContainer;

    public FontSizeBarView(Context context) {
        this(context, null);
    }

    public FontSizeBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontSizeBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Only the null path fills mSectionFonts; the size array must have at least as many items as
     * the title array, or the loop throws ArrayIndexOutOfBoundsException.
     */
    private void initData(ArrayList<String> section) {
        if (section != null) {
            mSectionTitles = section;
        } else {
            String[] strings = getContext().getResources().getStringArray(R.array.subtitle_font_title);
            int[] fonts = getContext().getResources().getIntArray(R.array.subtitle_font_size);
            mSectionTitles = new ArrayList<String>();
            mSectionFonts = new ArrayList<Integer>();
            for (int i = 0; i < strings.length; i++) {
                String title = strings[i];
                mSectionTitles.add(title);
                mSectionFonts.add(fonts[i]);
            }
        }

    }

    private void init() {
        setFocusable(true);
        initData(null);

        vRoot = new LinearLayout(getContext());
        vRoot.setOrientation(LinearLayout.VERTICAL);
        rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(vRoot, rootParams);

        initSectionTitle(getContext());
        initSeekBar();
    }

    private void initSectionTitle(Context context) {
        mFontSizeViewContainer = new LinearLayout(context);
        mFontSizeViewContainer.setOrientation(LinearLayout.HORIZONTAL);
        TextView vSectionTitle;

        // scaledDensity is the sp-to-pixel factor, used to turn the pixel sizes into the sp values
        // setTextSize expects.
        float density = getContext().getResources().getDisplayMetrics().scaledDensity;
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textParam.setMargins(0, 0, 0, 0);

        for (int i = 0; i < mSectionTitles.size(); i++) {
            String title = mSectionTitles.get(i);
            vSectionTitle = new TextView(context);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Equal weights split the row evenly, so the left, centered and right labels line up
            // with the ends and middle of the bar.
            param.weight = 1;
            // The first label uses size 0, the last size 2 and any others size 1, so the preview
            // needs at least three font sizes. Example: 48 px at scaledDensity 3 gives 16 sp,
            // which renders at 48 px again.
            if (i == 0) {
                vSectionTitle.setGravity(Gravity.LEFT);
                vSectionTitle.setTextSize(mSectionFonts.get(0) / density);
            } else if (i == mSectionTitles.size() - 1) {
                vSectionTitle.setGravity(Gravity.RIGHT);
                vSectionTitle.setTextSize(mSectionFonts.get(2) / density);
            } else {
                vSectionTitle.setGravity(Gravity.CENTER_HORIZONTAL);
                vSectionTitle.setTextSize(mSectionFonts.get(1) / density);
            }
            vSectionTitle.setTextColor(0xffffffff);
            vSectionTitle.setText(title);
            mFontSizeViewContainer.addView(vSectionTitle, param);
        }

        vRoot.addView(mFontSizeViewContainer, textParam);
    }

    private void initSeekBar() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.lp_subtitle_font_size_seekbar_layout, null);
        vRoot.addView(view);
        vSeekBar = (FontSizeSelectSeekBar) getViewById(view, R.id.v_font_size_seekbar);

        // The steps must be set before any setCurrentSize call, which reads the step positions
        // built here.
        vSeekBar.setFontSize(mSectionFonts);
        vSeekBar.setFontChangeListener(new FontSizeSelectSeekBar.ISubtitleFontChangedListener() {
            @Override
            public void onSubtitleFontSizeChanged(int progress) {
                // progress is the snapped size index, not the raw bar progress; the label at that
                // index turns blue and the rest white.
                if (mFontSizeViewContainer != null && mFontSizeViewContainer.getChildCount() != 0) {
                    for (int i = 0; i < mFontSizeViewContainer.getChildCount(); i++) {
                        View childAt = mFontSizeViewContainer.getChildAt(i);
                        if (i == progress) {
                            if (childAt instanceof TextView) {
                                ((TextView) childAt).setTextColor(getContext().getResources().getColor(R.color.subtitle_color_0091dc));
                            }
                        } else {
                            if (childAt instanceof TextView) {
                                ((TextView) childAt).setTextColor(Color.parseColor("#ffffffff"));
                            }
                        }
                    }
                }

                if (mPresenter != null) {
                    // Sends the pixel size for the chosen index; for example, index 1 sends the
                    // second entry of subtitle_font_size.
                    mPresenter.setSubtitleFontSize(mSectionFonts.get(progress));
                }
            }
        });
    }

    @Override
    public void refresh() {
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        super.setPresenter(presenter);
        // Index 1 is the default. The presenter is stored first so the listener fired by
        // setCurrentSize can apply the restored size to it.
        if (vSeekBar != null) {
            int loadInt = SettingsManager.getInstance().loadInt("subtitle_font_size", 1);
            vSeekBar.setCurrentSize(loadInt);
        }
    }

}
