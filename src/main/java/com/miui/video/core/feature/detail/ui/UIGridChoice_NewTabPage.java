/*
 * Wraps the paged episode grid (layout1) under a radio-button tab bar, with a close icon. Only the
 * episode tab is live: the summary tab and layout2 are hidden, and no method here gives layout2
 * data. Span count, click listener, data and refresh calls are all passed on to layout1.
 */
package com.miui.video.core.feature.detail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.miui.video.common.model.MediaData;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIBase;

import java.util.List;

public class UIGridChoice_NewTabPage extends UIBase {
    private RadioGroup rg_bottombar;
    private RadioButton episodeTab;
    private RadioButton episodeSummaryTab;
    private UIGridChoice_New layout1;
    private UIGridChoice_New layout2;
    private ImageView vClose;
    private int prePageIndex = 0;

    public UIGridChoice_NewTabPage(Context context) {
        super(context);
    }

    public UIGridChoice_NewTabPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIGridChoice_NewTabPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_layer_grid_choice_newpage);
        rg_bottombar = (RadioGroup) findViewById(R.id.rg_bottombar);
        episodeTab = (RadioButton) findViewById(R.id.rb_1);
        episodeTab.setText(R.string.v_episode_select);
        episodeSummaryTab = (RadioButton) findViewById(R.id.rb_2);
        episodeSummaryTab.setText(R.string.v_episode_select_summary);
        episodeSummaryTab.setVisibility(View.GONE);
        layout1 = (UIGridChoice_New) findViewById(R.id.layout1);
        layout2 = (UIGridChoice_New) findViewById(R.id.layout2);
        // Episode-summary view is hidden.
        layout2.setVisibility(View.GONE);//选集摘要屏蔽
        vClose = (ImageView) findViewById(R.id.v_close);

        rg_bottombar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only remembers the checked id; switching radio buttons does not swap the visible
                // layout.
                if (prePageIndex != checkedId) {
                    prePageIndex = checkedId;
                }
            }


        });
    }

    public void setSpanCount(int ispanCount) {
        layout1.setSpanCount(ispanCount);
    }

    @Override
    public void setUIClickListener(View.OnClickListener listener) {
        // Pass the listener on before setChoiceSingleViews, because layout1's pages pick it up
        // when they are built.
        mUIClickListener = listener;

        layout1.setUIClickListener(listener);
    }

    public void setChoiceSingleViews(String topTitle, String title, List<MediaData.Episode> dataList,
                                     boolean isVipUser, View.OnClickListener listener) {
        // The same listener serves as the close listener inside the grids and as the click handler
        // of the close icon.
        layout1.setChoiceSingleViews(topTitle, title, dataList, isVipUser, listener);
        vClose.setOnClickListener(listener);
    }

    public void notifyDataSetChanged() {
        layout1.notifyDataSetChanged();
    }
}
