/*
 * Shows one video of an expanded UIVideoGroup with its title, duration and poster, and exposes its
 * check state. On bind the entity becomes the layout's tag and the listener from
 * setUIClickListener is attached, so the parent reads the entity back from the clicked view. The
 * check state lives on the entity: setCheckView only mirrors it, while setCheckViewState writes
 * it.
 */
package com.miui.video.localvideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.corelocalvideo.R;
import com.miui.video.corelocalvideo.entity.VideoEntity;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.FormatUtils;
import com.miui.video.localvideo.feature.mine.VideoDurationHelper;
import com.miui.video.localvideo.feature.mine.VideoPosterHelper;

public class UIVideoRow extends UIBase {
    private RelativeLayout vLayout;
    private TextView vTitle;
    private TextView vInfo;
    private ImageView vIcon;
    private CheckBox vCheck;
    private VideoEntity mEntity;

    public UIVideoRow(Context context) {
        super(context);
    }

    public UIVideoRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIVideoRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        // The layout is inflated before the lookups so the views can be found.
        inflateView(R.layout.ui_video_row);
        vLayout = (RelativeLayout) findViewById(R.id.v_layout);
        vTitle = (TextView) findViewById(R.id.v_title);
        vInfo = (TextView) findViewById(R.id.v_info);
        vCheck = (CheckBox) findViewById(R.id.v_check);
        vIcon = (ImageView) findViewById(R.id.v_icon);
    }

    @Override
    public void onUIRefresh(String action, int type, Object item) {
        // Other actions and non-VideoEntity items are ignored; the type argument is not used.
        if ("ACTION_SET_VALUE".equals(action) && item instanceof VideoEntity) {
            mEntity = (VideoEntity) item;
            vTitle.setText(mEntity.getTitle());
            setDuration(mEntity, vInfo);
            // The film placeholder shows until VideoPosterHelper delivers a poster.
            vIcon.setImageResource(R.drawable.ic_film);
            vIcon.setBackgroundResource(R.color.lp_black);
            VideoPosterHelper.getInstance().loadPoster(getContext(), mEntity, vIcon, R.drawable.ic_film);
            vLayout.setTag(mEntity);
            // The listener is read at bind time, so setUIClickListener has to be called before
            // onUIRefresh.
            vLayout.setOnClickListener(mUIClickListener);
        }
    }

    /**
     * Unlike the group's version, no view tag is checked: the callback writes straight into
     * infoTextView, which fits here because UIVideoGroup creates new rows on every rebuild.
     */
    private static void setDuration(final VideoEntity entity, final TextView infoTextView) {
        if (entity.getDuration() <= 0) {
            VideoDurationHelper.loadLoaclVideoDurationUseCodec(entity.getPath(), new VideoDurationHelper.LoadDurationListener() {
                @Override
                public void onLoadFinished(long duration) {
                    entity.setDuration(duration);
                    infoTextView.setText(FormatUtils.formatPlayTimeWithMillis(entity.getDuration()));
                }
            });
        } else {
            infoTextView.setText(FormatUtils.formatPlayTimeWithMillis(entity.getDuration()));
        }
    }

    /**
     * Needs a bound entity, since showing the box reads mEntity's checked flag.
     */
    public void setCheckView(boolean visible) {
        if (visible) {
            vCheck.setVisibility(VISIBLE);
            vCheck.setChecked(mEntity.isChecked());
        } else {
            vCheck.setVisibility(GONE);
        }
    }

    public void setCheckViewState(boolean isChecked) {
        if (mEntity != null) {
            mEntity.setChecked(isChecked);
            vCheck.setChecked(mEntity.isChecked());
        }
    }

    @Override
    public boolean isChecked() {
        // Reports unchecked when no entity has been bound yet.
        return mEntity == null ? false : mEntity.isChecked();
    }
}
