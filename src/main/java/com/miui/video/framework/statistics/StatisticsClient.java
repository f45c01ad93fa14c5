/*
 * Base for a statistics sink that is registered under the host string it returns and gets view,
 * click and event reports whose kind matches its type flags; each callback returns whether it
 * handled the report.
 */
package com.miui.video.framework.statistics;

import com.miui.video.common.model.LinkEntity;

public abstract class StatisticsClient {

    /**
     * Bit flags combined with |, e.g. TYPE_VIEW | TYPE_HOST = 9; TYPE_HOST adds delivery of extra
     * links whose host equals getStatisticsHost.
     */
    private final int type;
    public static final int TYPE_UNKOWN = 0;
    public static final int TYPE_VIEW = 1;
    public static final int TYPE_CLICK = 2;
    public static final int TYPE_EVENT = 4;
    public static final int TYPE_HOST = 8;

    public StatisticsClient(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 返回统计数据显示地址，作为key
     *
     * @return string
     */
    public abstract String getStatisticsHost();

    public abstract boolean onViewStatistics(StatisticsEntity entity, LinkEntity link);

    public abstract boolean onClickStatistics(StatisticsEntity entity, LinkEntity link);

    public abstract boolean onEventStatistics(StatisticsEntity entity, LinkEntity link);

}
