/*
 * Turns a list of layer entities into floating window layers and hands them to the shared
 * LayerUtils queue for display. showLayer builds one Layer per entity through buildLayerEntity,
 * registers each with the shared show listener, then asks LayerUtils to show them. The click
 * handlers inside each built view call showNext on the same queue to advance it. The entities
 * themselves carry state across calls: their show and close flags are set here, so a full-screen
 * or icon entity that was already closed is skipped when the list is shown again.
 * getFloatEntryForGlobalSearch produces a one-element list of the search-icon type, ready to pass
 * to showLayer.
 */
package com.miui.video.core.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.miui.video.common.entity.CoreEntity;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.statistics.AdStatisticsUtil;
import com.miui.video.core.CCodes;
import com.miui.video.core.entity.LayerEntity;
import com.miui.video.core.ui.UILayerIcon;
import com.miui.video.core.ui.UILayerImage;
import com.miui.video.core.ui.UILayerSearch;
import com.miui.video.core.ui.UILottieAnimGuideView;
import com.miui.video.framework.statistics.FReport;
import com.miui.video.framework.statistics.StatisticsUtils;
import com.miui.video.framework.utils.AnimUtils;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.LayerUtils;

import java.util.ArrayList;
import java.util.List;

public class CoreLayerUtils {
    /**
     * Runs once a queued layer is actually displayed and records a show statistic for its entity
     * together with the entity's extra target links; a null layer is ignored.
     */
    private static LayerUtils.IOnLayerShowListener<CoreEntity> eOnLayerShow = new LayerUtils.IOnLayerShowListener<CoreEntity>() {
        @Override
        public void onLayerShow(LayerUtils.Layer<CoreEntity> entity) {
            if (EntityUtils.isNotNull(entity)) {
                CoreEntity tmp = entity.getObj();
                StatisticsUtils.getInstance().addStatistics(StatisticsUtils.STATISTICS_ACTION.ACTION_SHOW, tmp, tmp.getTargetAddition());
            }
        }
    };

    /**
     * Type strings compared against LayerEntity.getType(); the first three are matched ignoring
     * case, while the guide-view type is matched exactly.
     */
    public static final String TYPE_FLOAT_FULL_SCREEN = "float_full_screen";
    public static final String TYPE_FLOAT_ICON = "float_icon";
    public static final String TYPE_FLOAT_ICON_SEARCH = "float_icon_search";

    public static final String TYPE_SMALL_VIDEO_GUIDE_VIEW = "small_video_guide_view";

    /**
     * A null or empty list does nothing, so show() is only called once at least one entity has
     * been queued. The result of buildLayerEntity is passed on as is, including null for an
     * unmatched or closed entity.
     */
    public static void showLayer(final Context context, List<LayerEntity> list) {
        if (EntityUtils.isNotEmpty(list)) {
            for (final LayerEntity tmp : list) {
                LayerUtils.getInstance().addLayer(context, eOnLayerShow, buildLayerEntity(context, tmp));
            }
            LayerUtils.getInstance().show(context);
        }
    }

    /**
     * Chooses the view and window placement from the entity type. Returns null when the entity is
     * null, when the type matches none of the four branches, or when a full-screen or icon entity
     * is excluded by its flags. Every branch copies delay and duration from the entity and stores
     * the entity as the layer object, which is what the show listener later reads.
     */
    private static LayerUtils.Layer buildLayerEntity(final Context context, final LayerEntity entity) {
        LayerUtils.Layer layer = null;
        if (EntityUtils.isNull(entity)) {
            return layer;
        } else if ((TYPE_FLOAT_FULL_SCREEN.equalsIgnoreCase(entity.getType())) && (!entity.isShow()) && (!entity.isClose())) {
            entity.setShow(true);
            final UILayerImage ui = new UILayerImage(context);
            ui.setViews(entity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing marks the entity so later builds skip it, logs an ad close, advances
                    // the queue, and then hides this view with the click-button position.
                    entity.setClose(true);
                    AdStatisticsUtil.getInstance(context).logAdClose(-1, new LinkEntity(entity.getTarget()), LinkEntity.convert(entity.getTargetAddition()));
                    LayerUtils.getInstance().showNext();
                    ui.setPositionGone(FReport.POSITION.CLICK_BUTTON);
                }
            });
            // Target point of the exit animation: the full screen width horizontally and half the
            // screen height vertically, for example 1080 and 1170 on a 1080x2340 screen.
            final int x = DeviceUtils.getInstance().getScreenWidthPixels();
            final int y = DeviceUtils.getInstance().getScreenHeightPixels() / 2;
            layer = new LayerUtils.Layer();
            layer.setDelay(entity.getDelay());
            layer.setDuration(entity.getDuration());
            layer.setParams(LayerUtils.getWindowLayoutParams(Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT));
            layer.setView(ui);
            layer.setObj(entity);
            // Over 500 ms with no start delay, the animated view moves toward that point while
            // shrinking to 5% on both axes.
            layer.setAnim(AnimUtils.getAnimatorSet(0, 500, null, AnimUtils.getAnimatorToX(ui.getAnimView(), x), AnimUtils.getAnimatorToY(ui.getAnimView(), y), AnimUtils.getAnimatorScaleX(ui.getAnimView(), 0.05f), AnimUtils.getAnimatorScaleY(ui.getAnimView(), 0.05f)));
        } else if ((TYPE_FLOAT_ICON.equalsIgnoreCase(entity.getType())) && (!entity.isClose())) {
            final UILayerIcon ui = new UILayerIcon(context);
            ui.setViews(entity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    entity.setClose(true);
                    AdStatisticsUtil.getInstance(context).logAdClose(-1, new LinkEntity(entity.getTarget()), LinkEntity.convert(entity.getTargetAddition()));
                    LayerUtils.getInstance().showNext();
                }
            });
            layer = new LayerUtils.Layer();
            layer.setDelay(entity.getDelay());
            layer.setDuration(entity.getDuration());
            // Top offset that places the icon 150 density-scaled pixels above mid-screen; a 2340
            // px tall screen at density 3 gives 1170 - 450 = 720.
            final int y = (int) (DeviceUtils.getInstance().getScreenHeightPixels() / 2 - 150 * DeviceUtils.getInstance().getScreenDensity());
            // On very short screens the offset is zero or negative, so the icon falls back to
            // vertical centering on the right edge.
            if (y > 0) {
                layer.setParams(LayerUtils.getWindowLayoutParams(Gravity.RIGHT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, y));
            } else {
                layer.setParams(LayerUtils.getWindowLayoutParams(Gravity.CENTER_VERTICAL | Gravity.RIGHT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            layer.setView(ui);
            layer.setObj(entity);
        } else if (TYPE_FLOAT_ICON_SEARCH.equalsIgnoreCase(entity.getType())) {
            final UILayerSearch ui = new UILayerSearch(context);
            ui.setViews(entity);
            layer = new LayerUtils.Layer();
            layer.setDelay(entity.getDelay());
            layer.setDuration(entity.getDuration());
            // Pinned to the right edge, with right and top margins converted by LayerUtils from
            // the values 40 and 800.
            layer.setParams(LayerUtils.getWindowLayoutParams(Gravity.RIGHT, ViewGroup.LayoutParams.WRAP_CONTENT, LayerUtils.getLayerMarginRightPx(40), LayerUtils.getLayerMarginTopPx(800)));
            layer.setView(ui);
            layer.setObj(entity);
        } else if (TextUtils.equals(entity.getType(), TYPE_SMALL_VIDEO_GUIDE_VIEW)) {
            final UILottieAnimGuideView ui = new UILottieAnimGuideView(context);
            ui.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayerUtils.getInstance().showNext();
                }
            });
            layer = new LayerUtils.Layer();
            layer.setDelay(entity.getDelay());
            layer.setDuration(entity.getDuration());
            layer.setParams(LayerUtils.getWindowLayoutParams(Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT));
            layer.setView(ui);
            layer.setObj(entity);
        }
        return layer;
    }

    /**
     * Builds a single search-icon entity with no delay, whose target link embeds searchKey as the
     * query words, plus one additional target used for the view log.
     */
    public static ArrayList<LayerEntity> getFloatEntryForGlobalSearch(String searchKey) {
        LayerEntity layerEntity = new LayerEntity();
        layerEntity.setDelay(0 * 1000);
        layerEntity.setTarget("qsb://query?words=" + searchKey + "&ref=from_solvovan&web_search=true");
        ArrayList<String> targetAddtion = new ArrayList<String>();
        targetAddtion.add(CCodes.SCHEME_MV + "://LogSolvovan?event=VIEW");
        layerEntity.setTargetAddition(targetAddtion);
        layerEntity.setType(CoreLayerUtils.TYPE_FLOAT_ICON_SEARCH);
        ArrayList<LayerEntity> list = new ArrayList<LayerEntity>();
        list.add(layerEntity);
        return list;
    }
}
