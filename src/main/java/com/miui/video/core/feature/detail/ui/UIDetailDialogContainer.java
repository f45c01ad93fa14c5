/*
 * Hosts several dialog panels inside one layout (summary, video list, offline download grid,
 * episode list or grid, comment detail and comment editor) and shows one of them by raising it
 * with bringToFront. Views are looked up in initFindViews, so the show and refresh methods depend
 * on that having run. Close, back and cancel actions from every panel go through
 * OnEventListener.onHideDialog, which leaves the actual hiding to the owner. For episodes,
 * refreshEpisodeList or refreshEpisodeGrid loads the data, and showEpisodeList or showEpisodeGrid
 * raises the panel and refreshes it. onDestroy releases the comment panels and detaches all
 * children.
 */
package com.miui.video.core.feature.detail.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.model.MediaData;
import com.miui.video.core.R;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.core.feature.comment.UICommentDetail;
import com.miui.video.core.feature.comment.UICommentEditor;
import com.miui.video.core.feature.comment.entity.Comment;
import com.miui.video.core.feature.detail.entity.DetailEntity;
import com.miui.video.core.feature.detail.entity.EpisodeSummaryEntity;
import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.EntityUtils;

import java.util.ArrayList;
import java.util.List;

public class UIDetailDialogContainer extends UIBase {

    /**
     * Title bar shared by the summary and video list panels; both show methods raise it together
     * with their panel.
     */
    private View mLayoutWithTitle;
    private TextView mTvTile;
    private View mViewTitleClose;

    private UIDetailDialogSummary mSummaryView;
    private UIDetailDialogVideoList mVideoListView;

    private UIGridChoice mOfflineUiGridChoice;

    private UIDetailDialogEpisode mDialogEpisode;

    private UICommentDetail mUiCommentDetail;
    private UICommentEditor mUiCommentEditor;

    private OnEventListener mOnEventListener;


    public UIDetailDialogContainer(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
    }

    /**
     * Comment panels get their own teardown before all children are removed; the fields still
     * point at the detached views afterwards.
     */
    public void onDestroy() {
        if (mUiCommentDetail != null) {
            mUiCommentDetail.onDestroy();
        }
        if (mUiCommentEditor != null) {
            mUiCommentEditor.onDestroy();
        }
        removeAllViews();
    }

    /**
     * Does nothing when no listener is set, so close buttons have no effect without an owner.
     */
    private void hideDialog() {
        if (mOnEventListener != null) {
            mOnEventListener.onHideDialog();
        }
    }


    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_detail_dialog_container);
        mLayoutWithTitle = findViewById(R.id.layout_with_title);
        mTvTile = findViewById(R.id.tv_title);
        mViewTitleClose = findViewById(R.id.v_title_close);
        mViewTitleClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });

        // Each init step only looks up one child view and wires its callbacks; the order has no
        // effect on the result.
        initSummaryView();

        initVideoListView();

        initOfflineDialog();

        initCommentDetail();

        initCommentEditor();

    }

    public void setMediaData(MediaData.Media media) {
        initSummaryValue(media);
    }

    public void showSummary() {
        mLayoutWithTitle.bringToFront();
        mSummaryView.bringToFront();
        mTvTile.setText(R.string.detail_summary);
    }

    private void initSummaryView() {
        mSummaryView = findViewById(R.id.layout_summary);
    }

    private void initSummaryValue(MediaData.Media media) {
        mSummaryView.initSummaryValue(media);
    }

    private void initVideoListView() {
        mVideoListView = findViewById(R.id.layout_video_list);
    }

    public void showVideoList(List<? extends BaseEntity> list, String title) {
        mLayoutWithTitle.bringToFront();
        mVideoListView.bringToFront();
        mTvTile.setText(title);
        mVideoListView.showVideoList(list);
    }

    public void showVideoFocusOrClipList(List<FeedRowEntity> list, String title, OnClickListener onClickListener) {
        mLayoutWithTitle.bringToFront();
        mVideoListView.bringToFront();
        mTvTile.setText(title);
        mVideoListView.showVideoFocusOrClipList(list, onClickListener);
    }

    private void initOfflineDialog() {
        mOfflineUiGridChoice = findViewById(R.id.offline_ui_grid_choice);
        mDialogEpisode = (UIDetailDialogEpisode) findViewById(R.id.ui_detail_dialog_episode);
    }

    public UIGridChoice showOfflineVideo(String title, String secondTitle, MediaData.Media mediaEntity, MediaData.Episode currentChoiceEpisode, boolean canUse, OnClickListener onClickOKListener, OnClickListener onClickPullListener) {
        mOfflineUiGridChoice.bringToFront();
        // The "variety" category gets a span count of 1; other categories and a null media pass
        // -1.
        if (EntityUtils.isNotNull(mediaEntity) && "variety".equalsIgnoreCase(mediaEntity.category))
            mOfflineUiGridChoice.setSpanCount(1);
        else
            mOfflineUiGridChoice.setSpanCount(-1);
        mOfflineUiGridChoice.setChoiceMultipleViews(title, secondTitle, mediaEntity, canUse, onClickOKListener, onClickPullListener, new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });

        return mOfflineUiGridChoice;
    }

    public UIGridChoice showOfflineUiGridChoice(String title, MediaData.Media entity, OnClickListener onClickOKListener) {
        mOfflineUiGridChoice.bringToFront();
        // With a null entity the grid is still raised and returned, but not filled with options.
        if (EntityUtils.isNotNull(entity)) {
            mOfflineUiGridChoice.setSpanCount(1);
            mOfflineUiGridChoice.setChoiceOptionViews(title, entity, onClickOKListener, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideDialog();
                }
            });
        }
        return mOfflineUiGridChoice;
    }

    public void notifyEpisodeDataSetChanged() {
        mDialogEpisode.notifyDataSetChanged();
    }

    public void refreshEpisodeList(DetailEntity detailEntity, OnClickListener onClickListener) {
        String title = getContext().getString(R.string.v_episode);
        String totalSubTitle = detailEntity.getMedia().getSubTitle();
        // The list and grid variants differ only in the item layout tag and the first setData
        // argument (1 here, 6 for the grid).
        List<MediaData.Episode> data = createEpisodeAndTrailerList(detailEntity.getMedia(), UICoreFactory.LAYOUT_VIDEO_EPISODE_LIST_ITEM);
        mDialogEpisode.setData(1, title, totalSubTitle, data, false, onClickListener, new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });
    }

    public void showEpisodeList() {
        mDialogEpisode.bringToFront();
        mDialogEpisode.notifyDataSetChanged();
    }

    public void refreshEpisodeGrid(DetailEntity detailEntity, OnClickListener onClickListener) {
        String title = getContext().getString(R.string.v_episode);
        String totalSubTitle = detailEntity.getMedia().getSubTitle();
        List<MediaData.Episode> data = createEpisodeAndTrailerList(detailEntity.getMedia(), UICoreFactory.LAYOUT_VIDEO_EPISODE_GRID_ITEM);
        mDialogEpisode.setData(6, title, totalSubTitle, data, false, onClickListener, new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });
    }

    public void showEpisodeGrid() {
        mDialogEpisode.bringToFront();
        mDialogEpisode.notifyDataSetChanged();
    }

    /**
     * The media's own Episode objects are retagged in place, so switching between list and grid
     * relayouts the same objects. The result is a new list holding episodes first and trailers
     * after; for example, 10 episodes and 2 trailers give 12 entries. A null media gives an empty
     * list.
     */
    private static List<MediaData.Episode> createEpisodeAndTrailerList(MediaData.Media media, int layoutType) {
        List<MediaData.Episode> episodeAndTrailerList = new ArrayList<>();
        if (media != null) {
            if (media.episodes != null) {
                for (MediaData.Episode tmp : media.episodes) {
                    tmp.setLayoutType(layoutType);
                }
                episodeAndTrailerList.addAll(media.episodes);
            }

            if (media.trailerList != null) {
                for (MediaData.Episode tmp : media.trailerList) {
                    tmp.setLayoutType(layoutType);
                }
                episodeAndTrailerList.addAll(media.trailerList);
            }
        }
        return episodeAndTrailerList;
    }

    public void refreshEpisodeSummary(List<EpisodeSummaryEntity.Summary> result) {
        mDialogEpisode.setEpisodeSummaryList(result);
    }

    private void initCommentDetail() {
        mUiCommentDetail = findViewById(R.id.ui_comment_detail);
        // Back clears the shared input-shown flag, asks the owner to hide the dialog and closes
        // the soft keyboard.
        mUiCommentDetail.setOnBackClickListener(v -> {
            DataUtils.getInstance().setInputShow ( false );
            hideDialog();
            hideInputWindow();
        });
        mUiCommentDetail.setTitleType(UICommentDetail.TITLE_TYPE_DIALOG);
    }

    public void showCommentDetail(Comment comment, Activity activity) {
        // The panel may have been set GONE, so it is made visible before it is raised and given
        // its data.
        if (mUiCommentDetail.getVisibility() == GONE) mUiCommentDetail.setVisibility(VISIBLE);
        mUiCommentDetail.bringToFront();
        mUiCommentDetail.setData(comment, activity);
    }

    public void hideInputWindow() {
        if (mUiCommentDetail != null) {
            // Hides the keyboard attached to the comment detail's window; nothing happens if the
            // panel was never found.
            InputMethodManager inputManger = (InputMethodManager) mUiCommentDetail.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManger.hideSoftInputFromWindow(mUiCommentDetail.getWindowToken(), 0);
        }
    }

    private void initCommentEditor() {
        mUiCommentEditor = findViewById(R.id.ui_comment_editor);
        mUiCommentEditor.setNeedRemove(false);
    }

    public void showCommentEditor(final String album, UICommentEditor.OnCommentSuccessListener addCommentSuccessListener) {
        // The global input-shown flag is set before the editor is raised; showCommentDetail's back
        // handler clears it.
        DataUtils.getInstance().setInputShow ( true );
        if (mUiCommentEditor.getVisibility() == GONE) mUiCommentEditor.setVisibility(VISIBLE);
        mUiCommentEditor.bringToFront();
        mUiCommentEditor.setTarget(album);
        mUiCommentEditor.setOnCommentSuccessListener(addCommentSuccessListener);
        // When the editor reports its own removal, the owner is asked to hide the dialog.
        mUiCommentEditor.setOnCommentEditorRemoveListener(() -> {
            if (mOnEventListener != null) {
                mOnEventListener.onHideDialog();
            }
        });
    }


    public void hideSoftInput() {
        // The keyboard is only hidden while the editor is attached to a parent.
        if (mUiCommentEditor != null && mUiCommentEditor.getParent() != null) {
            mUiCommentEditor.hideSoftInput();
        }
    }

    public interface OnEventListener {
        void onHideDialog();
    }
}
