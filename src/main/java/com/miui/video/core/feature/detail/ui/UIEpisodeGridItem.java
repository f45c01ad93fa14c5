/*
 * Binds one cell of an episode grid. The cell shows an Episode either as a small square numbered
 * tile or as a wide titled row, or shows a DownloadClarity as a centred label. onUIRefresh picks
 * the renderer from mShowType and the type of the value passed in, and the Episode renderers
 * branch again on mFinalType. setShowType and setUIFinalType must therefore be called before a
 * value is bound. Each renderer first resets the visibility of the views it shares, then tags the
 * clickable view with the entity and attaches mUIClickListener, so the click handler can read the
 * bound item.
 */
package com.miui.video.core.feature.detail.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.common.model.MediaData;
import com.miui.video.core.R;
import com.miui.video.framework.impl.IUIFinalType;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.TxtUtils;

public class UIEpisodeGridItem extends UIRecyclerBase implements IUIFinalType {

    /**
     * Layout modes stored by setShowType: SHOW_SQUARE and SHOW_LARGE render an Episode, and
     * SHOW_LARGE_CENTER renders only a DownloadClarity.
     */
    public static final int SHOW_SQUARE = 0;
    public static final int SHOW_LARGE = 1;
    public static final int SHOW_LARGE_CENTER = 2;

    /**
     * Values held in mFinalType. TYPE_OFFINE_VIDEO switches both Episode layouts to the
     * download-selection styling; the field starts at 0, which equals TYPE_EPISODE.
     */
    public static final int TYPE_EPISODE = 0;
    public static final int TYPE_OFFINE_VIDEO = 1;
    private int mFinalType;

    private RelativeLayout vSquareLayout;
    private TextView vTitle;
    private ImageView vCenter;
    private ImageView vTrailer;
    private RelativeLayout vLargeLayout;
    private ImageView vLargeIcon;
    private TextView vLargeTitle;
    private ImageView vTopLeft;

    /**
     * The square tile is used until setShowType says otherwise.
     */
    private int mShowType = SHOW_SQUARE;

    /**
     * One inflated layout holds both the square and the large subtrees, and visibility decides
     * which one is shown.
     */
    public UIEpisodeGridItem(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_episode_grid_item, style);
    }

    @Override
    public void initFindViews() {
        vSquareLayout = (RelativeLayout) findViewById(R.id.v_square_layout);
        vTitle = (TextView) findViewById(R.id.v_title);
        vCenter = (ImageView) findViewById(R.id.v_center);
        vTrailer = (ImageView) findViewById(R.id.v_trailer);
        vLargeLayout = (RelativeLayout) findViewById(R.id.v_large_layout);
        vLargeIcon = (ImageView) findViewById(R.id.v_large_icon);
        vLargeTitle = (TextView) findViewById(R.id.v_large_title);
        vTopLeft = (ImageView) findViewById(R.id.v_top_left);
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        // Only ACTION_SET_VALUE binds data. A pairing of value and mode that no branch covers
        // leaves the views untouched, for example an Episode while in SHOW_LARGE_CENTER or a
        // DownloadClarity while in SHOW_SQUARE.
        if ("ACTION_SET_VALUE".equals(action) && obj != null && obj instanceof MediaData.Episode) {
            MediaData.Episode entity = (MediaData.Episode) obj;
            if (mShowType == SHOW_SQUARE) {
                setSquareLayout(entity);
            } else if (SHOW_LARGE == mShowType) {
                setLargeLayout(entity);
            }
        } else if ("ACTION_SET_VALUE".equals(action) && obj != null && obj instanceof MediaData.DownloadClarity) {
            MediaData.DownloadClarity entity = (MediaData.DownloadClarity) obj;
            if (SHOW_LARGE_CENTER == mShowType) {
                setLargeCenterLayout(entity);
            }
        }
    }

    /**
     * Fills the numbered square tile. Each call starts by hiding the large subtree and both
     * overlay icons, so nothing set by an earlier bind of this item carries over.
     */
    private void setSquareLayout(MediaData.Episode entity) {
        vSquareLayout.setVisibility(View.VISIBLE);
        vLargeLayout.setVisibility(View.GONE);
        vCenter.setVisibility(View.GONE);
        vTopLeft.setVisibility(View.GONE);
        // In offline mode every Episode gets a clickable tile, and background and text colour are
        // driven by download state and selection.
        if (TYPE_OFFINE_VIDEO == getUIFinalType()) {
            vTitle.setBackgroundResource(R.drawable.shape_bg_corners_c37);
            vTitle.setTextColor(mContext.getResources().getColor(R.color.c_black));
            // A chosen but unchecked episode shows the centre icon and makes the number
            // transparent, so the icon replaces the text.
            if (entity.isChoice && !entity.isChecked) {
                vCenter.setVisibility(View.VISIBLE);
                vTitle.setTextColor(mContext.getResources().getColor(R.color.c_transparent));
            } else {
                vTitle.setTextColor(mContext.getResources().getColor(R.color.c_black));
            }
            // A non-negative offlineState puts a corner badge on the tile. The background then
            // depends only on downloadState and type, and the isChecked styling below is skipped.
            if (entity.offlineState >= 0) {
                vTopLeft.setVisibility(View.VISIBLE);
                // 6: download finished
                if (entity.offlineState == 6) {
                    vTopLeft.setImageResource(R.drawable.ic_episode_downloaded);
                } else {
                    vTopLeft.setImageResource(R.drawable.ic_episode_downloading);
                }
                // A downloadState of 2 takes priority over the trailer background. If neither
                // matches, the c37 background set above remains.
                if (2 == entity.downloadState) {
                    vTitle.setBackgroundResource(R.drawable.bg_episode_vip);
                } else if ("type_trailer".equals(entity.type)) {
                    vTitle.setBackgroundResource(R.drawable.bg_episode_preview);
                }
            } else {
                // Trace with downloadState 0 and offlineState -1: a chosen episode keeps its
                // number transparent, and any other is dimmed to c_black_20. No background is set
                // beyond the base c37.
                if (entity.downloadState == 0) {
                    if (entity.isChoice) {
                        vTitle.setTextColor(mContext.getResources().getColor(R.color.c_transparent));
                    } else {
                        vTitle.setTextColor(mContext.getResources().getColor(R.color.c_black_20));
                    }
                } else {
                    // Checked wins over both the downloadState 2 and trailer backgrounds, giving a
                    // c5 background with white text.
                    if (entity.isChecked) {
                        vTitle.setBackgroundResource(R.drawable.shape_bg_corners_c5);
                        vTitle.setTextColor(mContext.getResources().getColor(R.color.c_white));
                    } else if (2 == entity.downloadState) {
                        vTitle.setBackgroundResource(R.drawable.bg_episode_vip);
                    } else if ("type_trailer".equals(entity.type)) {
                        vTitle.setBackgroundResource(R.drawable.bg_episode_preview);
                    }
                }
            }
            // Concatenating with an empty string turns episode into text for the label.
            vTitle.setText(entity.episode + "");
            vTitle.setTag(entity);
            vTitle.setOnClickListener(mUIClickListener);
        } else {
            // Outside offline mode only a show type of 1 produces a visible, clickable tile.
            // Payable takes priority over trailer, which takes priority over the normal style.
            if (1 == entity.getShowType()) {
                vTitle.setVisibility(View.VISIBLE);
                // The chosen episode uses fixed backgrounds, a transparent number and the centre
                // icon. The other episodes use selector drawables and a colour state list, so
                // their look follows view state.
                if (entity.isChoice) {
                    if (entity.payable) {
                        vTitle.setBackgroundResource(R.drawable.bg_episode_vip);
                    } else if ("type_trailer".equals(entity.type)) {
                        vTitle.setBackgroundResource(R.drawable.bg_episode_preview);
                    } else {
                        vTitle.setBackgroundResource(R.drawable.shape_bg_corners_c37);
                    }
                    vTitle.setTextColor(mContext.getResources().getColor(R.color.c_transparent));
                    vCenter.setVisibility(View.VISIBLE);
                } else {
                    if (entity.payable) {
                        vTitle.setBackgroundResource(R.drawable.selector_episode_vip);
                    } else if ("type_trailer".equals(entity.type)) {
                        vTitle.setBackgroundResource(R.drawable.selector_episode_preview);
                    } else {
                        vTitle.setBackgroundResource(R.drawable.selector_episode_normal);
                    }
                    vTitle.setTextColor(mContext.getResources().getColorStateList(R.color.selector_font_episode));
                }
                vTitle.setText(entity.episode + "");
                vTitle.setTag(entity);
                vTitle.setOnClickListener(mUIClickListener);
            } else {
                // INVISIBLE keeps the cell's space in the grid. Clearing the tag and listener
                // stops a hidden cell from reporting a stale episode when clicked.
                vTitle.setVisibility(View.INVISIBLE);
                vTitle.setTag(null);
                vTitle.setOnClickListener(null);
            }
        }
    }

    /**
     * Fills the wide row with a text label. Its state rules mirror setSquareLayout, but
     * backgrounds go on vLargeLayout and the play marker is vLargeIcon.
     */
    private void setLargeLayout(MediaData.Episode entity) {
        vSquareLayout.setVisibility(View.GONE);
        vLargeLayout.setVisibility(View.VISIBLE);
        vLargeIcon.setVisibility(View.GONE);
        vTopLeft.setVisibility(View.GONE);
        // Gravity is reset here because setLargeCenterLayout sets CENTER on the same title view.
        vLargeTitle.setGravity(Gravity.CENTER_VERTICAL);
        if (TYPE_OFFINE_VIDEO == getUIFinalType()) {
            vLargeLayout.setBackgroundResource(R.drawable.shape_bg_corners_c37);
            vLargeTitle.setTextColor(mContext.getResources().getColor(R.color.c_black));
            // A chosen, unchecked episode shows vLargeIcon, but unlike the square tile its text
            // stays visible.
            if (entity.isChoice && !entity.isChecked) {
                vLargeIcon.setVisibility(View.VISIBLE);
            }
            if (entity.offlineState >= 0) {
                vTopLeft.setVisibility(View.VISIBLE);
                // 6: download finished
                if (entity.offlineState == 6) {
                    vTopLeft.setImageResource(R.drawable.ic_episode_downloaded);
                } else {
                    vTopLeft.setImageResource(R.drawable.ic_episode_downloading);
                }
                if (2 == entity.downloadState) {
                    vLargeLayout.setBackgroundResource(R.drawable.bg_episode_vip);
                } else if ("type_trailer".equals(entity.type)) {
                    vLargeLayout.setBackgroundResource(R.drawable.bg_episode_preview);
                }
            } else {
                if (entity.downloadState == 0) {
                    vLargeTitle.setTextColor(mContext.getResources().getColor(R.color.c_black_20));
                } else {
                    if (entity.isChecked) {
                        vLargeLayout.setBackgroundResource(R.drawable.shape_bg_corners_c5);
                        vLargeTitle.setTextColor(mContext.getResources().getColor(R.color.c_white));
                    } else if (2 == entity.downloadState) {
                        vLargeLayout.setBackgroundResource(R.drawable.bg_episode_vip);
                    } else if ("type_trailer".equals(entity.type)) {
                        vLargeLayout.setBackgroundResource(R.drawable.bg_episode_preview);
                    }
                }
            }
            // Short videos are labelled from the name alone. Other types show date, a space, then
            // name, or an empty label when date is empty, even if name is set.
            if ("type_shortvideo".equals(entity.type)) {
                vLargeTitle.setText(TxtUtils.isEmpty(entity.name, ""));
            } else {
                vLargeTitle.setText(TxtUtils.isEmpty(entity.date) ? "" : entity.date + " " + entity.name);
            }
            vLargeLayout.setTag(entity);
            vLargeLayout.setOnClickListener(mUIClickListener);
        } else {
            // Outside offline mode a show type of 1 binds the row. The chosen row takes c_5 text
            // and the icon, and the others take a colour state list.
            if (1 == entity.getShowType()) {
                vLargeIcon.setVisibility(View.GONE);
                if (entity.isChoice) {
                    if (entity.payable) {
                        vLargeLayout.setBackgroundResource(R.drawable.bg_episode_vip);
                    } else if ("type_trailer".equals(entity.type)) {
                        vLargeLayout.setBackgroundResource(R.drawable.bg_episode_preview);
                    } else {
                        vLargeLayout.setBackgroundResource(R.drawable.shape_bg_corners_c37);
                    }
                    vLargeTitle.setTextColor(mContext.getResources().getColor(R.color.c_5));
                    vLargeIcon.setVisibility(View.VISIBLE);
                } else {
                    if (entity.payable) {
                        vLargeLayout.setBackgroundResource(R.drawable.bg_episode_vip);
                    } else if ("type_trailer".equals(entity.type)) {
                        vLargeLayout.setBackgroundResource(R.drawable.bg_episode_preview);
                    } else {
                        vLargeLayout.setBackgroundResource(R.drawable.shape_bg_corners_c37);
                    }
                    vLargeTitle.setTextColor(mContext.getResources().getColorStateList(R.color.selector_font_episode_large));
                }
                if ("type_shortvideo".equals(entity.type)) {
                    vLargeTitle.setText(TxtUtils.isEmpty(entity.name, ""));
                } else {
                    vLargeTitle.setText(TxtUtils.isEmpty(entity.date) ? "" : entity.date + " " + entity.name);
                }
                vLargeLayout.setTag(entity);
                vLargeLayout.setOnClickListener(mUIClickListener);
            } else {
                vLargeLayout.setTag(null);
                vLargeLayout.setOnClickListener(null);
            }
        }
    }

    /**
     * Binds a DownloadClarity as a single centred label. No state branches apply, and the shared
     * views are reset just as the Episode renderers reset them.
     */
    private void setLargeCenterLayout(MediaData.DownloadClarity entity) {
        vSquareLayout.setVisibility(View.GONE);
        vLargeLayout.setVisibility(View.VISIBLE);
        vLargeIcon.setVisibility(View.GONE);
        vTopLeft.setVisibility(View.GONE);
        vLargeLayout.setBackgroundResource(R.drawable.shape_bg_corners_c37);
        vLargeTitle.setTextColor(mContext.getResources().getColorStateList(R.color.c_black));
        vLargeTitle.setGravity(Gravity.CENTER);
        vLargeTitle.setText(entity.text);
        vLargeLayout.setTag(entity);
        vLargeLayout.setOnClickListener(mUIClickListener);
    }

    /**
     * Read by getUIFinalType inside both Episode renderers, so a change takes effect on the next
     * onUIRefresh.
     */
    @Override
    public void setUIFinalType(int finalType) {
        mFinalType = finalType;
    }

    @Override
    public int getUIFinalType() {
        return mFinalType;
    }

    /**
     * Only stores the mode; the views change on the next onUIRefresh with ACTION_SET_VALUE.
     */
    public void setShowType(int type) {
        this.mShowType = type;
    }

}
