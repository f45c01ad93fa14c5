/*
 * Hosts the subtitle settings panel: a list of the presenter's subtitle tracks, font size, font
 * colour and timing offset controls, and a ViewSwitcher that slides between a first child page and
 * a file browser. Setting a presenter, or calling refresh, passes the presenter down to the child
 * controls, reloads the track list into a SubtitleAdapter and hides the online subtitle button
 * when the video has no path. Clicking a track toggles it: selecting one sends its index to the
 * presenter and clears the others, while clicking the selected one sends -1. After a click the
 * adapter and the panel redraw.
 */
package com.miui.video.localvideoplayer.settings.subtitle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.miui.video.common.data.Settings;
import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.localvideoplayer.presenter.BasePresenter;
import com.miui.video.localvideoplayer.settings.BaseGroupAdapter;
import com.miui.video.localvideoplayer.settings.subtitle.interfaces.IViewSwitcherListener;
import com.miui.video.localvideoplayer.settings.views.BaseFrameLayout;
import com.miui.video.localvideoplayer.subtitle.SubtitleTrack;

import java.util.List;

public class SubtitleSettingsView extends BaseFrameLayout {

    private static final String TAG = SubtitleSettingsView.class.getSimpleName();

    private SubtitleAdapter mAdapter;
    private List<SubtitleTrack> mInfos;

    private ListView vSubtitleList;
    private FontColorContainer vFontColorView;
    private ImageView vGetOnlineSubtitle;
    private FontSizeBarView vFontSizeBar;
    private SubtitleOffsetView vSubtitleOffset;
    private View vDividerUpFontSizeLayout;
    private ViewSwitcher vSwitcher;
    private ImageView vSubtitleSeek;
    private FileBrowseView vFileBrowseView;

    /**
     * The file browser and the seek icon share this listener, so both move the same switcher
     * through its pages.
     */
    private IViewSwitcherListener mSwitcherListener = new IViewSwitcherListener() {

        @Override
        public void showNext() {
            vSwitcher.showNext();
        }

        @Override
        public void showPrevious() {
            vSwitcher.showPrevious();
        }
    };

    public SubtitleSettingsView(Context context) {
        this(context, null);
    }

    public SubtitleSettingsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubtitleSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.lp_fragment_settings_subtitle, null);
        View view1 = LayoutInflater.from(context).inflate(R.layout.lp_fragment_settings_subtitle_child1, null);
        //view2:vFileBrowseView
        vFileBrowseView = new FileBrowseView(context);
        vFileBrowseView.setViewSwitchAction(mSwitcherListener);
        vSwitcher = (ViewSwitcher) getViewById(view, R.id.v_subtitle_switcher);
        // Both pages use the same pair of slide animations, loaded once here before the children
        // are added.
        vSwitcher.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_right_in));
        vSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_right_out));
        // The order of these addView calls fixes the pages: view1 is shown first and the file
        // browser is the page that showNext reaches.
        vSwitcher.addView(view1);
        vSwitcher.addView(vFileBrowseView);

        vSubtitleList = getViewById(view, R.id.v_subtitle_list);
        vGetOnlineSubtitle = getViewById(view, R.id.v_get_online_subtitle);
        vDividerUpFontSizeLayout = getViewById(view, R.id.divider_up_fontsize_layout);
        vFontSizeBar = getViewById(view, R.id.v_font_size_view);
        vFontColorView = getViewById(view, R.id.v_font_color_container);
        vSubtitleOffset = getViewById(view, R.id.v_subtitle_offset_container);
        vSubtitleSeek = getViewById(view, R.id.v_subtitle_seek);

        vSubtitleSeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitcherListener.showNext();
            }
        });

        mAdapter = new SubtitleAdapter(context);
        addView(view);

        vGetOnlineSubtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When both the network alert and local CTA alert settings are on, only a
                // no-network toast shows. Otherwise the presenter manager, if present, opens the
                // online subtitle list.
                if (Settings.isAlertNetworkOn(context) && Settings.isAlertLocalCta(context)) {
                    ToastUtils.getInstance().showToast(R.string.no_network_tips);
                } else {
                    if (mPresenter.mPresenterManager != null) {
                        mPresenter.mPresenterManager.showOnlineSubTitleList();
                    }
                }
            }
        });
    }

    public void setContents(List<SubtitleTrack> infos) {
        mInfos = infos;
        // The divider shows only when there is at least one track; null and empty lists both hide
        // it.
        if (mInfos != null && mInfos.size() > 0) {
            vDividerUpFontSizeLayout.setVisibility(View.VISIBLE);
        } else {
            vDividerUpFontSizeLayout.setVisibility(View.GONE);
        }
        // Because refresh also ends up here, the adapter is reattached and gets a fresh click
        // listener on every call.
        vSubtitleList.setAdapter(mAdapter);
        mAdapter.setGroup(mInfos);
        mAdapter.setOnItemClickListener(new SubtitleChangeListener());
    }

    private void setNonSubtitleInfoUI() {
        // When there are no tracks, this adds one unselected, non-subtitle entry named with the
        // no-subtitle string, which the adapter shows as plain text.
        if (null == mInfos || mInfos.size() == 0) {
            SubtitleTrack subtitleTrack = new SubtitleTrack();
            subtitleTrack.setName(getContext().getString(R.string.subtitle_no_subtitle));
            subtitleTrack.setIsSubtitle(false);
            subtitleTrack.setSelected(false);
            mInfos.add(subtitleTrack);
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        super.setPresenter(presenter);
        initPresenter();
    }

    private void initPresenter() {
        //子view设置presenter
        vFontSizeBar.setPresenter(mPresenter);
        vSubtitleOffset.setPresenter(mPresenter);
        vFontColorView.setPresenter(mPresenter);
        vFileBrowseView.setPresenter(mPresenter);

        vSubtitleOffset.setPresenter(mPresenter);
        // Every refresh reloads the tracks from the presenter, so the selection flags shown come
        // from the presenter's own track objects.
        setContents(mPresenter.getAllSubtitleTracks());
        // The button is only ever hidden here; nothing in this class makes it visible again.
        if (TextUtils.isEmpty(mPresenter.getVideoPath())) {
            vGetOnlineSubtitle.setVisibility(GONE);
        }
    }

    @Override
    public void refresh() {
        initPresenter();
    }

    class SubtitleChangeListener implements BaseGroupAdapter.OnItemClickListener {

        @Override
        public void onItemClick(int position) {
            // The position indexes mInfos, which is the same list handed to the adapter, so the
            // row and the track line up.
            SubtitleTrack info = mInfos.get(position);
            boolean tmpSelected = info.isSelected();
            if (null != mPresenter) {
                // For example, with tracks A (selected) and B, clicking A sends -1 and clears
                // every flag, while clicking B sends 1, shows a toast and leaves only B selected.
                if (tmpSelected) {
                    mPresenter.setSubtitleChange(-1);
                } else {
                    mPresenter.setSubtitleChange(position);
                    ToastUtils.getInstance().showToast(getContext().getString(R.string.subtitle_changed));
                }
            }
            for (int i = 0; i < mInfos.size(); i++) {
                if (position == i) {
                    if (tmpSelected) {
                        mInfos.get(i).setSelected(false);
                    } else {
                        mInfos.get(i).setSelected(true);
                    }
                } else {
                    mInfos.get(i).setSelected(false);
                }
            }
            // The adapter refresh redraws the rows. The panel refresh reruns initPresenter, which
            // reloads the tracks and lets the offset view recheck its visibility for the new
            // selection.
            mAdapter.refresh();
            refresh();
        }
    }
}
