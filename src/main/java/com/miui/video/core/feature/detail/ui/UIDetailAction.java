/*
 * A detail-page action bar that shows a media item's title, play count, score and provider
 * selector, and turns taps on the title, download, collect, comment and add-shortcut buttons into
 * listener callbacks. setData fills the views from a Media, picks which buttons show and decides
 * whether download is enabled; onClick later reads that decision from isCanDownload. setIsBaipai
 * has to be called before setData, because setData reads the flag while building the view state.
 * The collect button's selected state is the only record of whether the item is collected: taps
 * toggle it here, and setCollectSelected sets it from outside.
 */
package com.miui.video.core.feature.detail.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.miui.video.common.internal.GlobalGson;
import com.miui.video.common.model.MediaData;
import com.miui.video.core.R;
import com.miui.video.core.entity.VideoDetailExtData;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.FormatUtils;
import com.miui.video.framework.utils.ToastUtils;

import java.lang.reflect.Type;

public class UIDetailAction extends UIBase implements View.OnClickListener {

    /**
     * Values accepted by setDownloadState; any other value falls to its default branch.
     */
    public static final int STATE_DOWNLOAD = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_DOWNLOADED = 2;


    private TextView vTitle;
    private TextView vPlayCount;
    private TextView vScore;
    private ImageView vDownload;
    private ImageView vCollect;
    private ImageView vComment;
    private ImageView vAddShort;

    private TextView vCommentCount;

    private UICPSelector vCPSelector;
    private ImageView vCollectGuid;

    private MediaData.Media mMedia;

    private MediaData.CP mSelectedCP;

    /**
     * Set by setData on the non-Baipai path only. It stays false when no episode reports a
     * non-zero downloadState, and in that case a download tap shows a toast instead of calling the
     * listener.
     */
    private boolean isCanDownload;


    private OnActionListener mOnActionListener;
    /**
     * When true, setData dims download and hides comment instead of checking episodes for
     * downloadability.
     */
    private boolean mIsBaipai = false;
    private OnClickListener mOnAddShortcutClickListener;

    public UIDetailAction(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_detail_action_view);
        vTitle = findViewById(R.id.v_title_name);
        vPlayCount = findViewById(R.id.tv_play_count);
        vScore = findViewById(R.id.v_score);
        vDownload = findViewById(R.id.v_download);
        vCollect = findViewById(R.id.v_collect);
        vComment = findViewById(R.id.v_comment);
        vCommentCount = findViewById(R.id.tv_comment_count);
        // The count stays hidden until updateCommentCount receives a positive number.
        vCommentCount.setVisibility(View.GONE);
        vAddShort = findViewById(R.id.v_add_shortcut);
        vCPSelector = findViewById(R.id.v_cp_selector);
        vCollectGuid = findViewById(R.id.iv_collect_guid);
    }

    @Override
    public void initViewsValue() {
    }

    @Override
    public void initViewsEvent() {
        vTitle.setOnClickListener(this);
        vDownload.setOnClickListener(this);
        vCollect.setOnClickListener(this);
        vComment.setOnClickListener(this);
        vAddShort.setOnClickListener(this);
    }

    public void setIsBaipai( boolean isBaipai ){
        this.mIsBaipai = isBaipai;
    }

    /**
     * A separate overload from View.setVisibility(int); each flag maps to VISIBLE or GONE for one
     * button.
     */
    public void setVisibility(boolean isShowComment, boolean isShowDownload, boolean isShowCollect, boolean isShowScore){
        vComment.setVisibility(isShowComment ? VISIBLE : GONE);
        vDownload.setVisibility(isShowDownload ? VISIBLE : GONE);
        vCollect.setVisibility(isShowCollect ? VISIBLE : GONE);
        vScore.setVisibility(isShowScore ? VISIBLE : GONE);
    }

    public void setData(MediaData.Media media){
        // Reset the comment count on every bind, so a count from a previous media never shows;
        // updateCommentCount must be called again afterwards.
        vCommentCount.setVisibility(View.GONE);

        vTitle.setText(media.title);

        Type listType = new TypeToken<VideoDetailExtData>() {
        }.getType();
        // extraData is JSON parsed into VideoDetailExtData; if the result is null, the play count
        // view keeps its previous visibility and text.
        VideoDetailExtData extData = GlobalGson.get().fromJson(media.extraData, listType);
        if (extData != null) {
            String playCount = extData.getPlayCount();
            if (TextUtils.isEmpty(playCount)) {
                vPlayCount.setVisibility(GONE);
            } else {
                vPlayCount.setVisibility(View.VISIBLE);
                // A separator is appended for the inline layout, so a play count of "120" shows as
                // "120 · ".
                playCount = playCount + " · ";
                vPlayCount.setText(playCount);
            }
        }

        // The score is appended to the localized label with one decimal place.
        String scoreStr = getContext().getString(R.string.detail_score) + FormatUtils.formatString("%.1f", media.score);
        vScore.setText(scoreStr);

        if (media.cps != null && media.cps.size() > 0) {
            // The first provider is preselected; a null or empty cps list leaves the selector as
            // it was.
            vCPSelector.setData(media.cps, media.cps.get(0));
        }

        // Only the "mi_live" category hides download, collect and score; every other category
        // shows all four.
        if( "mi_live".equals(media.category) ){
            setVisibility(true,false,false,false);
        } else {
            setVisibility(true,true,true,true);
        }

        // This runs after the visibility step above, so in Baipai mode it overrides the comment
        // visibility chosen there.
        if(mIsBaipai){
            vDownload.setAlpha( 0.4f );
            vComment.setVisibility(View.GONE);
        } else {
            this.isCanDownload = false;
            if(media.episodes != null) {
                for (MediaData.Episode vEpisode : media.episodes) {
                    // One episode with a non-zero downloadState is enough to enable download; for
                    // example, states [0, 0, 2] give true and alpha 1.
                    if (vEpisode.downloadState != 0)
                        this.isCanDownload = true;
                }
            }
            float alpha = isCanDownload ?  1f : 0.4f;
            vDownload.setAlpha( alpha );
        }
    }

    /**
     * Zero or negative counts hide the badge; positive counts are shown through
     * FormatUtils.getStandardCount.
     */
    public void updateCommentCount(int allCommentNum){
        if (allCommentNum > 0) {
            vCommentCount.setVisibility(View.VISIBLE);
            vCommentCount.setText(FormatUtils.getStandardCount(allCommentNum));
        } else {
            vCommentCount.setVisibility(View.GONE);
        }
    }

    private void updateDownloadVisibility( boolean show ){
        vDownload.setVisibility(show ? VISIBLE : GONE);
    }

    public void updateCurrentCp(MediaData.CP cp) {
        if(vCPSelector != null){
            vCPSelector.updateCurrentCp(cp);
        }
    }

    public void updateCurrentCp(String cpVid){
        if(vCPSelector != null){
            vCPSelector.updateCurrentCp(cpVid);
        }
    }

    /**
     * The hint hides itself 5000 ms after being shown; the delayed runnable still runs if
     * show(false) comes first, which only hides the view again.
     */
    public void showCollectGuid(boolean show){
        if(vCollectGuid != null){
            vCollectGuid.setVisibility(show ? VISIBLE : GONE);
            if(show){
                vCollectGuid.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vCollectGuid.setVisibility(View.GONE);
                    }
                }, 5000);
            }
        }
    }

    /**
     * Returns null when the layout has no selector view.
     */
    public MediaData.CP getCurrentCp(){
        if(vCPSelector != null){
            return vCPSelector.getCurrentCp();
        }
        return null;
    }

    public void setOnCPSelectListener(UICPSelector.OnCPSelectListener onCPSelectListener) {
        vCPSelector.setOnCPSelectListener(onCPSelectListener);
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.mOnActionListener = onActionListener;
    }

    public void setOnAddShortCutClickedListener(View.OnClickListener onClickListener) {
        this.mOnAddShortcutClickListener = onClickListener;
    }

    /**
     * Takes a View visibility constant and passes it straight to the add-shortcut button.
     */
    public void setAddShortcutVisible(int visible) {
        vAddShort.setVisibility(visible);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.v_title_name) {
            if (mOnActionListener != null)
                mOnActionListener.onSummaryClick();
        } else if (id == R.id.v_download) {
            // Download only reaches the listener when setData found a downloadable episode;
            // otherwise the user gets a toast.
            if (isCanDownload) {
                if (mOnActionListener != null)
                    mOnActionListener.onDownloadClick();
            } else {
                ToastUtils.getInstance().showToast(R.string.v_cache_download_null);
            }
        } else if (id == R.id.v_collect) {
            boolean selected;
            // The button is toggled and the toast shown before the listener is told, so the
            // listener receives the new state, e.g. true right after a tap that collects.
            if (vCollect.isSelected()) {
                vCollect.setSelected(false);
                selected = false;
                ToastUtils.getInstance().showToast(R.string.toast_cancel_collect);
            } else {
                vCollect.setSelected(true);
                selected = true;
                ToastUtils.getInstance().showToast(R.string.toast_add_collect);
            }
            if (mOnActionListener != null)
                mOnActionListener.onCollectClick(selected);

        } else if (id == R.id.v_comment) {
            if (mOnActionListener != null)
                mOnActionListener.onCommentClick();
        } else if (id == R.id.v_add_shortcut) {
            if (mOnAddShortcutClickListener != null) {
                mOnAddShortcutClickListener.onClick(v);
            }
        }
    }

    public void setCollectSelected(final boolean selected) {
        // Posted to the view's message queue, so the change is applied on the UI thread after any
        // work already queued there.
        post(new Runnable() {
            @Override
            public void run() {
                vCollect.setSelected(selected);
            }
        });
    }

    public boolean isCollectSelected() {
        return vCollect.isSelected();
    }

    public void closeCpSelector(){
        if(vCPSelector != null){
            vCPSelector.close();
        }
    }

    public interface OnActionListener {
        void onSummaryClick();

        void onDownloadClick();

        void onCollectClick(boolean selected);

        void onCommentClick();
    }

    /**
     * Maps a STATE_ constant to the download icon; the call does nothing before vDownload has been
     * found.
     */
    public void setDownloadState(int state) {
        if (vDownload != null) {
            switch (state) {
                case UIDetailAction.STATE_DOWNLOADING:
                    vDownload.setImageResource(R.drawable.ic_detail_download_grey);
                    break;
                case UIDetailAction.STATE_DOWNLOADED:
                    vDownload.setImageResource(R.drawable.ic_detail_download_grey);
                    break;
                default:
                    vDownload.setImageResource(R.drawable.ic_detail_download_grey);
                    break;
            }
        }
    }
}
