/*
 * Shows one entry of a local video list, either a group of videos held in a RowEntity or a single
 * VideoEntity, and handles expanding, checking in edit mode and opening playback. onUIRefresh with
 * ACTION_SET_VALUE binds the item through setViews and then applies the current edit mode. An
 * expanded group gets one UIVideoRow per video in vChildLayout. Check state lives on the entities:
 * clicks flip a row's or video's checked flag, refreshChildChecked reads the child rows back,
 * refreshGroupChecked stores the result on the row and its check box, and onCheckedChange is then
 * called. Outside edit mode, clicks open a video's target link and pass the group's or folder's
 * video paths as url_list.
 */
package com.miui.video.localvideo.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.corelocalvideo.CLVUtils;
import com.miui.video.corelocalvideo.R;
import com.miui.video.corelocalvideo.entity.RowEntity;
import com.miui.video.corelocalvideo.entity.VideoEntity;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIImageView;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.FormatUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.localvideo.app.videolocal.FolderEntity;
import com.miui.video.localvideo.app.videolocal.IVideoLocalAction;
import com.miui.video.localvideo.feature.mine.VideoDurationHelper;
import com.miui.video.localvideo.feature.mine.VideoPosterHelper;
import com.miui.video.localvideo.impl.IEditModeCheckedListener;

import java.util.ArrayList;
import java.util.List;

public abstract class UIVideoGroup extends UIRecyclerBase implements IVideoLocalAction, IEditModeCheckedListener {
    /**
     * Values of mType: TYPE_GROUP when a RowEntity is bound, TYPE_VIDEO when a single VideoEntity
     * is bound; they pick the branch in edit-mode and click handling.
     */
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_VIDEO = 2;
    private RelativeLayout vLayout;
    private UIImageView vIcon;
    private ImageView vIconNew;
    private TextView vTitle;
    private TextView vInfo;
    private TextView vDate;
    private CheckBox vCheck;
    private LinearLayout vChildLayout;
    /**
     * For a group this is the row's first video, which supplies the cover, the single-video title
     * and the link opened on tap; for a single item it is the bound video.
     */
    private VideoEntity mEntity;
    private RowEntity<VideoEntity> mRow;
    private int mType;

    public UIVideoGroup(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_video_group, style);
    }

    @Override
    public void initFindViews() {
        vLayout = (RelativeLayout) findViewById(R.id.v_layout);
        vIcon = (UIImageView) findViewById(R.id.v_icon);
        vIconNew = (ImageView) findViewById(R.id.v_new_icon);
        vTitle = (TextView) findViewById(R.id.v_title);
        vInfo = (TextView) findViewById(R.id.v_info);
        vDate = (TextView) findViewById(R.id.v_date);
        vCheck = (CheckBox) findViewById(R.id.v_check);
        vChildLayout = (LinearLayout) findViewById(R.id.v_child_layout);
        setStyle(getStyle());
    }

    @Override
    public void onUIRefresh(String action, int type, Object item) {
        // Binding comes first so the edit-mode pass below works on the new item and on the child
        // rows that were just built.
        if ("ACTION_SET_VALUE".equals(action)) {
            setViews(item);
            if (isEditModeEquals("KEY_EDIT_MODE_OPEN"))
                openEditMode();
            else
                exitEditMode();
        }
    }

    @Override
    public void openEditMode() {
        vCheck.setVisibility(View.VISIBLE);
        // A group shows check boxes on its child rows and counts as checked only when every child
        // row is checked; a collapsed group keeps its own stored flag.
        if (TYPE_GROUP == mType) {
            boolean isChecked = refreshChildChecked(true);
            refreshGroupChecked(isChecked);
        } else {
            if (EntityUtils.isNotNull(mEntity))
                vCheck.setChecked(mEntity.isChecked());
        }
    }

    @Override
    public void exitEditMode() {
        // Hiding the boxes still resyncs state, so a group's flag is recomputed from its children
        // the same way as when edit mode opens.
        vCheck.setVisibility(View.GONE);
        if (TYPE_GROUP == mType) {
            boolean isChecked = refreshChildChecked(false);
            refreshGroupChecked(isChecked);
        } else {
            if (EntityUtils.isNotNull(mEntity))
                vCheck.setChecked(mEntity.isChecked());
        }
    }

    /**
     * Binds a RowEntity or a VideoEntity. Rebinding the same object returns early, so images,
     * child rows and listeners, including the long-click listener at the end, are left as they
     * were.
     */
    private void setViews(Object item) {
        if (item instanceof RowEntity) {
            mType = TYPE_GROUP;
            // mType is set before this check, so the edit-mode pass that follows still takes the
            // group branch.
            if (mRow == item)
                return;
            mRow = (RowEntity<VideoEntity>) item;
            // Clearing the v_info tag makes a late duration callback for the previously bound
            // video skip its text update.
            clearChildLayout();
            vInfo.setTag(R.id.v_info, null);
            // Child rows are built only when the row is marked expanded; a collapsed row starts
            // with an empty child layout.
            if (mRow.isExpanded())
                setChildLayout(isEditModeEquals("KEY_EDIT_MODE_OPEN"));
            List<VideoEntity> list = mRow.getList();
            if (EntityUtils.isNotEmpty(list)) {
                mEntity = list.get(0);
                // The icon tag holds the path or image URL last loaded, so a rebind with the same
                // source, compared ignoring case, skips reloading the cover.
                String oldImgUrl = "";
                if (vIcon.getTag(R.id.v_icon) != null)
                    oldImgUrl = (String) vIcon.getTag(R.id.v_icon);
                // With no local path the cover comes from the entity's image URL; otherwise the
                // placeholder is shown and VideoPosterHelper loads a poster for the local file.
                if (TextUtils.isEmpty(mEntity.getPath())) {
                    if (!oldImgUrl.equalsIgnoreCase(mEntity.getImgUrl())) {
                        vIcon.setBackgroundResource(R.color.lp_black);
                        vIcon.setTag(R.id.v_icon, mEntity.getImgUrl());
                        ImgUtils.load(vIcon, mEntity.getImgUrl(), R.color.lp_black, R.drawable.bg_default_video_2, R.drawable.bg_default_video_2);
                    }
                } else {
                    if (!oldImgUrl.equalsIgnoreCase(mEntity.getPath())) {
                        vIcon.setBackgroundResource(R.color.lp_black);
                        vIcon.setTag(R.id.v_icon, mEntity.getPath());
                        vIcon.setImageResource(R.drawable.bg_default_video_2);
                        VideoPosterHelper.getInstance().loadPoster(mContext, mEntity, vIcon, R.drawable.bg_default_video_2);
                    }
                }
                // Several videos: show the row label and a plural count, e.g. 3 videos selects the
                // quantity string for 3. A tap on the header toggles expansion and the check box
                // selects all. A single video is shown like a plain item with its duration and the
                // row's date, and a tap opens it.
                if (list.size() > 1) {
                    vTitle.setText(TxtUtils.isEmpty(mRow.getBaseLabel(), ""));
                    vInfo.setText((mContext.getResources().getQuantityString(R.plurals.v_video_count, list.size(), list.size())));
                    // The same drawable pairing is used by eExpand, so the header icon stays in
                    // step with toggles.
                    if (mRow.isExpanded())
                        vInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_group_collapsed, 0);
                    else
                        vInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_group_expanded, 0);
                    vLayout.setOnClickListener(eExpand);
                    vCheck.setOnClickListener(eClickCheckAll);
                    vDate.setVisibility(View.GONE);
                    vIconNew.setVisibility(View.GONE);
                } else {
                    vTitle.setText(TxtUtils.isEmpty(mEntity.getTitle(), ""));
                    setDuration(mEntity, vInfo);
                    vInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    vLayout.setOnClickListener(eClick);
                    vDate.setVisibility(View.VISIBLE);
                    vDate.setText(FormatUtils.formatDate(FormatUtils.DATE_31, mRow.getUpdateTime()));

                    // onLayoutClick clears this marker the first time a single-video row is
                    // opened.
                    vIconNew.setVisibility(mRow.isNew() ? View.VISIBLE : View.GONE);
                }
                vInfo.setVisibility(View.VISIBLE);
            } else {
                // Empty group: clear the cover, show the placeholder title and turn off tapping;
                // the other views keep what an earlier bind gave them.
                AppUtils.onDestoryViewWithImage(vIcon);
                vTitle.setText(R.string.v_video_null);
                vLayout.setOnClickListener(null);
            }
        } else if (item instanceof VideoEntity) {
            mType = TYPE_VIDEO;
            if (mEntity == item)
                return;
            mEntity = (VideoEntity) item;
            clearChildLayout();
            vInfo.setTag(R.id.v_info, null);
            String oldImgUrl = "";
            if (vIcon.getTag(R.id.v_icon) != null)
                oldImgUrl = (String) vIcon.getTag(R.id.v_icon);
            if (TxtUtils.isEmpty(mEntity.getPath())) {
                if (!oldImgUrl.equalsIgnoreCase(mEntity.getImgUrl())) {
                    vIcon.setBackgroundResource(R.color.lp_black);
                    vIcon.setTag(R.id.v_icon, mEntity.getImgUrl());
                    ImgUtils.load(vIcon, mEntity.getImgUrl(), R.color.lp_black, R.drawable.bg_default_video_2, R.drawable.bg_default_video_2);
                }
            } else {
                if (!oldImgUrl.equalsIgnoreCase(mEntity.getPath())) {
                    vIcon.setTag(R.id.v_icon, mEntity.getPath());
                    vIcon.setBackgroundResource(R.color.lp_black);
                    vIcon.setImageResource(R.drawable.bg_default_video_2);
                    VideoPosterHelper.getInstance().loadPoster(mContext, mEntity, vIcon, R.drawable.bg_default_video_2);
                }
            }
            vTitle.setText(TxtUtils.isEmpty(mEntity.getTitle(), ""));
            // Without a local path the info line is shown only if the entity asks for its
            // duration.
            if (TxtUtils.isEmpty(mEntity.getPath()) && !mEntity.isShowDuration()) {
                vInfo.setVisibility(View.GONE);
            } else {
                vInfo.setVisibility(View.VISIBLE);
                // A partly watched video shows progress over duration, e.g. 90000 ms of 600000 ms
                // formats as 90000 ms then " / " then 600000 ms. An unknown duration (zero or
                // less) is first read from the file asynchronously.
                if (mEntity.getPlayProgress() > 0) {
                    if (mEntity.getDuration() <= 0) {
                        final VideoEntity entity = mEntity;
                        // The tag ties vInfo to this entity; the callback writes text only if no
                        // later bind has replaced or cleared it.
                        vInfo.setTag(R.id.v_info, entity);
                        VideoDurationHelper.loadLoaclVideoDurationUseCodec(entity.getPath(), new VideoDurationHelper.LoadDurationListener() {
                            @Override
                            public void onLoadFinished(long duration) {
                                // The duration is stored on the entity even when the view has
                                // moved on, so the next bind can format it without loading again.
                                entity.setDuration(duration);
                                if (vInfo.getTag(R.id.v_info) == entity)
                                    setPlayProgress();
                            }
                        });
                    } else {
                        setPlayProgress();
                    }
                } else {
                    setDuration(mEntity, vInfo);
                }
            }
            vLayout.setOnClickListener(eClick);
            // The check box shares eClick, so tapping it acts the same as tapping the row.
            vCheck.setOnClickListener(eClick);
        }
        // After the outside long-click listener runs, the same action as a tap also runs: a check
        // toggle in edit mode, opening the video otherwise.
        vLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean handled = false;
                if (mUILongClickListener != null) {
                    handled = mUILongClickListener.onLongClick(v);
                    onLayoutClick();
                }
                return handled;
            }
        });
    }

    /**
     * Writes the formatted duration into infoTextView. When it is unknown it loads it first and
     * tags the view with the entity, so a callback that arrives after the view was rebound or
     * cleared leaves the text alone.
     */
    private static void setDuration(final VideoEntity entity, final TextView infoTextView) {
        if (entity.getDuration() <= 0) {
            infoTextView.setTag(R.id.v_info, entity);
            VideoDurationHelper.loadLoaclVideoDurationUseCodec(entity.getPath(), new VideoDurationHelper.LoadDurationListener() {
                @Override
                public void onLoadFinished(long duration) {
                    entity.setDuration(duration);
                    if (infoTextView.getTag(R.id.v_info) == entity)
                        infoTextView.setText(FormatUtils.formatPlayTimeWithMillis(entity.getDuration()));
                }
            });
        } else {
            infoTextView.setText(FormatUtils.formatPlayTimeWithMillis(entity.getDuration()));
        }
    }

    /**
     * Reads mEntity, which matches the callback's entity whenever the v_info tag check passed.
     */
    private void setPlayProgress() {
        vInfo.setText(FormatUtils.formatPlayTimeWithMillis(mEntity.getPlayProgress())
                + " / "
                + FormatUtils.formatPlayTimeWithMillis(mEntity.getDuration()));
    }

    /**
     * Appends one UIVideoRow per video, with its 1-based position as the type argument. Callers
     * clear vChildLayout first, so rows are not added twice. Child taps go to eItemClick and long
     * presses go to the same outside listener as the header.
     */
    private void setChildLayout(boolean isEdit) {
        List<VideoEntity> list = mRow.getList();
        if (list != null && list.size() != 0) {
            int n = list.size();
            for (int i = 0; i < n; i++) {
                // The click listener is set before onUIRefresh because UIVideoRow attaches it
                // while binding.
                UIVideoRow ui = new UIVideoRow(mContext);
                ui.setUIClickListener(eItemClick);
                ui.setUILongClickListener(mUILongClickListener);
                ui.onUIRefresh("ACTION_SET_VALUE", i + 1, list.get(i));
                ui.setCheckView(isEdit);
                vChildLayout.addView(ui);
            }
        }
    }

    private void clearChildLayout() {
        vChildLayout.removeAllViews();
    }

    // Toggles the group between expanded (child rows shown) and collapsed
    private View.OnClickListener eExpand = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mRow.setExpanded(!mRow.isExpanded());
            if (mRow.isExpanded()) {
                vInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_group_collapsed, 0);
                // Collapsing removes the child views, so refreshChildChecked then falls back to
                // the row's stored flag.
                setChildLayout(isEditModeEquals("KEY_EDIT_MODE_OPEN"));
            } else {
                vInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_group_expanded, 0);
                clearChildLayout();
            }
        }
    };

    private View.OnClickListener eClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onLayoutClick();
        }
    };
    /**
     * Select-all for a multi-video group in edit mode: flips the row flag, copies it to every
     * video, then syncs the child boxes and the group box. Outside edit mode it does nothing.
     */
    private View.OnClickListener eClickCheckAll = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isEditModeEquals("KEY_EDIT_MODE_OPEN")) {
                mRow.setChecked(!mRow.isChecked());
                int n = mRow.getList().size();
                for (int i = 0; i < n; i++) {
                    mRow.getList().get(i).setChecked(mRow.isChecked());
                }
                boolean isChecked = refreshChildChecked(true);
                refreshGroupChecked(isChecked);
                onCheckedChange();
            }
        }
    };

    // Updates the child rows' check boxes and returns whether every child is checked
    private boolean refreshChildChecked(boolean visible) {
        boolean isAll = true;
        // No child views, for example a collapsed group: the row's own flag is the answer.
        if (vChildLayout.getChildCount() == 0) {
            isAll = mRow.isChecked();
        } else {
            int n = vChildLayout.getChildCount();
            for (int i = 0; i < n; i++) {
                // The cast holds because setChildLayout adds only UIVideoRow views.
                UIVideoRow ui = (UIVideoRow) vChildLayout.getChildAt(i);
                ui.setCheckView(visible);
                if (!ui.isChecked())
                    isAll = false;
            }
        }
        return isAll;
    }

    /**
     * Stores the computed flag on the row and mirrors it to the group check box; does nothing when
     * no row is bound.
     */
    private void refreshGroupChecked(boolean isChecked) {
        if (EntityUtils.isNull(mRow) == false) {
            mRow.setChecked(isChecked);
            vCheck.setChecked(mRow.isChecked());
        }
    }

    /**
     * Child row tapped: each UIVideoRow tags its layout with its VideoEntity. In edit mode this
     * toggles that video and recomputes the group flag; otherwise it opens the tapped video,
     * passing the paths of the group's videos that have one. Unlike onLayoutClick, the list is
     * attached even when fewer than two of those paths exist.
     */
    private View.OnClickListener eItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof VideoEntity) {
                VideoEntity clicked = (VideoEntity) tag;
                if (isEditModeEquals("KEY_EDIT_MODE_OPEN")) {
                    clicked.setChecked(!clicked.isChecked());
                    boolean isChecked = refreshChildChecked(true);
                    refreshGroupChecked(isChecked);
                    onCheckedChange();
                } else {
                    Bundle extra = null;
                    if (mRow.getList() != null && mRow.getList().size() > 1) {
                        extra = new Bundle();
                        ArrayList<String> urls = new ArrayList<>(mRow.getList().size());
                        for (VideoEntity entity : mRow.getList()) {
                            if (entity != null && !TextUtils.isEmpty(entity.getPath())) {
                                urls.add(entity.getPath());
                            }
                        }
                        extra.putStringArrayList("url_list", urls);
                    }
                    CLVUtils.getInstance().openLink(mContext, clicked.getTarget(), clicked.getTargetAddition(), extra, null, 0);
                }
            }
        }
    };

    /**
     * Tap on the header or single-item layout. A group in edit mode toggles all its videos at
     * once; a group outside edit mode opens its first video. A single video toggles its own flag
     * or opens itself.
     */
    private void onLayoutClick() {
        if (TYPE_GROUP == mType && EntityUtils.isNotNull(mRow)) {
            if (isEditModeEquals("KEY_EDIT_MODE_OPEN")) {
                mRow.setChecked(!mRow.isChecked());
                int n = mRow.getList().size();
                for (int i = 0; i < n; i++) {
                    mRow.getList().get(i).setChecked(mRow.isChecked());
                }
                boolean isChecked = refreshChildChecked(true);
                refreshGroupChecked(isChecked);
                onCheckedChange();
            } else if (EntityUtils.isNotNull(mEntity)) {
                Bundle extra = null;
                if (mRow.getList() != null && mRow.getList().size() > 1) {
                    ArrayList<String> urls = new ArrayList<>();
                    for (VideoEntity entity : mRow.getList()) {
                        if (entity != null && !TextUtils.isEmpty(entity.getPath())) {
                            urls.add(entity.getPath());
                        }
                    }
                    // A playlist is passed only when at least two videos have a local path.
                    if (urls.size() > 1) {
                        extra = new Bundle();
                        extra.putStringArrayList("url_list", urls);
                    }
                }
                // Opening a single-video group clears its new marker on both the row and the
                // entity, and hides the icon, before the link is launched.
                if (mRow.getList() != null && mRow.getList().size() == 1 && mRow.isNew()) {
                    mRow.setNew(false);
                    mEntity.setNew(false);
                    vIconNew.setVisibility(View.GONE);
                }
                CLVUtils.getInstance().openLink(mContext, mEntity.getTarget(), mEntity.getTargetAddition(), extra, null, 1);
            }
        } else if (TYPE_VIDEO == mType && EntityUtils.isNotNull(mEntity)) {
            if (isEditModeEquals("KEY_EDIT_MODE_OPEN")) {
                mEntity.setChecked(!mEntity.isChecked());
                vCheck.setChecked(mEntity.isChecked());
                onCheckedChange();
            } else {
                Bundle extra = null;
                FolderEntity folderEntity = mEntity.getOwnerFolder();
                // A single video uses its owner folder's path list as the playlist when that list
                // holds more than one path.
                if (folderEntity != null && folderEntity.getVideoPathList().size() > 1) {
                    extra = new Bundle();
                    extra.putStringArrayList("url_list", folderEntity.getVideoPathList());
                }
                CLVUtils.getInstance().openLink(mContext, mEntity.getTarget(), mEntity.getTargetAddition(), extra, null, 0);
            }
        }
    }
}
