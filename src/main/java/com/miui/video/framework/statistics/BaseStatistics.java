/*
 * Base for statistics records: subclasses supply a StatisticsEntity and tag fields with
 * IStatistics keys, while each report method passes the object itself to StatisticsUtils2 and
 * returns its boolean result.
 */
package com.miui.video.framework.statistics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public abstract class BaseStatistics {
    /*
        用于标识需要上报的字段
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface IStatistics {
        /**
         * Runtime retention lets the keys be read by reflection; an array lets one field carry
         * several keys.
         */
        String[] key();
    }

    protected abstract StatisticsEntity getEntity();

    public boolean reportView() {
        return StatisticsUtils2.getInstance().reportViewStatistics(this);
    }

    public boolean reportClick() {
        return StatisticsUtils2.getInstance().reportClickStatistics(this);
    }

    public boolean reportEvent() {
        return StatisticsUtils2.getInstance().reportEventStatistics(this);
    }
}
