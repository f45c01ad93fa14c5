/*
 * Shows the player's audio tracks as a single-choice list and switches the playing track on tap.
 * setPresenter fetches all tracks from the presenter and passes them to setContent, which binds
 * them to the adapter and installs a click handler. That handler asks the presenter to change
 * audio, then rewrites every track's selected flag and refreshes the adapter so the rows redraw.
 */
package com.miui.video.localvideoplayer.settings.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.localvideoplayer.presenter.BasePresenter;
import com.miui.video.localvideoplayer.settings.BaseGroupAdapter;
import com.miui.video.localvideoplayer.settings.views.BaseFrameLayout;
import com.miui.video.localvideoplayer.subtitle.AudioTrack;

import java.util.List;

public class AudioSettingsView extends BaseFrameLayout {

    private ListView vContent;
    private AudioAdapter mAdapter;
    private List<AudioTrack> mInfos;

    public AudioSettingsView(Context context) {
        this(context, null);
    }

    public AudioSettingsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.lp_fragment_settings_audio, null);
        vContent = (ListView) getViewById(view, R.id.content);
        mAdapter = new AudioAdapter(context);
        addView(view);
    }

    public void setContent(List<AudioTrack> infos) {
        mInfos = infos;
        // The adapter is attached to the ListView again on every setContent call, before the new
        // group is set.
        vContent.setAdapter(mAdapter);
        mAdapter.setGroup(infos);
        mAdapter.setOnItemClickListener(new BaseGroupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                AudioTrack info = mInfos.get(position);
                boolean tmpSelected = info.isSelected();
                // The presenter is told to switch, and the toast is shown, only when the tapped
                // track is not already selected; re-tapping the current track just redraws the
                // list.
                if (info != null && mPresenter != null && !tmpSelected) {
                    mPresenter.setAudioChange(position);
                    ToastUtils.getInstance().showToast(getContext().getString(R.string.audio_changed));
                }
                // Exactly one track ends up selected, the tapped one, so the list behaves like a
                // radio group.
                for (int i = 0; i < mInfos.size(); i++) {
                    if (position == i) {
                        mInfos.get(i).setSelected(true);
                    } else {
                        mInfos.get(i).setSelected(false);
                    }
                }
                mAdapter.refresh();
            }
        });
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // super.setPresenter runs first, so mPresenter is already set when the click handler later
        // reads it.
        super.setPresenter(presenter);
        setContent(presenter.getAllAudioTracks());
    }
}
