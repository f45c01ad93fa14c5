/*
 * Process-wide entry for older-style statistics: a lazily created singleton holds an on/off flag
 * and one listener, and addStatistics routes show, click and video actions to that listener and,
 * for show and click, also to FReport. Nothing is reported until setListener has been called, and
 * init can switch reporting off.
 */
package com.miui.video.framework.statistics;

import com.miui.video.common.model.LinkEntity;
import com.miui.video.framework.entity.BaseEntity;

import java.util.List;

public class StatisticsUtils {

    public interface IStatisticsShowListener {
        void onStatisticsShow();
    }

    public interface IAdapterStatisticsListener {
        // Adapter 统计
        void onAdapterStatistics(int pos);
    }

    public static final int STATISTICS_TYPE_APPEND = 0;
    public static final int STATISTICS_TYPE_UNIQUE = 1;

    // 统计动作
    public static enum STATISTICS_ACTION {
        ACTION_NULL, ACTION_HIDE, ACTION_SHOW, ACTION_LOAD, ACTION_CLICK, ACTION_LONG_CLICK, ACTION_VIDEO;
    }

    protected static StatisticsUtils mInstance;

    private boolean isStatistics = true;
    private int statisticsType = STATISTICS_TYPE_APPEND;
    private IStatisticsListener mListener;

    /**
     * Double-checked lazy creation; the lock is taken only while the instance is still null.
     */
    public static StatisticsUtils getInstance() {
        if (mInstance == null) {
            synchronized (StatisticsUtils.class) {
                if (mInstance == null) {
                    mInstance = new StatisticsUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Any value other than STATISTICS_TYPE_UNIQUE is stored as STATISTICS_TYPE_APPEND, e.g. 5
     * becomes 0.
     */
    public void init(boolean isStatistics, int statisticsType) {
        this.isStatistics = isStatistics;
        this.statisticsType = statisticsType == STATISTICS_TYPE_UNIQUE ? STATISTICS_TYPE_UNIQUE
                : STATISTICS_TYPE_APPEND;
    }

    public void setListener(IStatisticsListener listener) {
        this.mListener = listener;
    }

    /**
     * Click objects that are neither String nor LinkEntity still reach the listener but not
     * FReport; other actions such as ACTION_HIDE do nothing. Exceptions from the listener or
     * FReport are swallowed, so callers never see a failure.
     */
    public void addStatistics(STATISTICS_ACTION type, Object obj, List<String> addition) {
        if (isStatistics() && mListener != null) {
            try {
                if (type == STATISTICS_ACTION.ACTION_SHOW) {
                    mListener.onViewStatistics((BaseEntity) obj, addition);
                    if (obj instanceof BaseEntity) {
                        FReport.reportView((BaseEntity) obj);
                    }
                } else if (type == STATISTICS_ACTION.ACTION_CLICK) {
                    mListener.onClickStatistics(obj, addition);
                    if (obj instanceof String) {
                        FReport.reportClick((String) obj, addition);
                    } else if (obj instanceof LinkEntity) {
                        FReport.reportClick(((LinkEntity) obj).getLink(), addition);
                    }
                } else if (type == STATISTICS_ACTION.ACTION_VIDEO) {
                    mListener.onVideoStatistics(addition);
                }
            } catch (Exception e) {
            }
        }
    }

    public boolean isStatistics() {
        return isStatistics;
    }
}
