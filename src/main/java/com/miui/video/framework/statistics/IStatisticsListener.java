package com.miui.video.framework.statistics;

import com.miui.video.framework.entity.BaseEntity;

import java.util.List;

/**
 * Receives the view, video and click events forwarded by StatisticsUtils.addStatistics; addition
 * is passed through unchanged from the caller.
 */
public interface IStatisticsListener {

    /**
     * 统计view
     *
     * @param entity   BaseEntity
     * @param addition 与统计项相关联的地址列表
     */
    void onViewStatistics(BaseEntity entity, List<String> addition);

    /**
     * 统计视频
     *
     * @param addition 与统计项相关联的地址列表
     */
    void onVideoStatistics(List<String> addition);

    /**
     * 统计点击事件
     *
     * @param action   LinkEntity OR String
     * @param addition 与统计项相关联的地址列表
     */
    void onClickStatistics(Object action, List<String> addition);

}
