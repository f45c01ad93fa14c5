package com.miui.video.framework.entity;

import java.io.Serializable;

/**
 * Base model of the list rows: the layout type picked by the view factories, a label (title of a
 * page or group), the percentage of the row on screen for show statistics, and a bit set of show
 * flags (OperatorUtils).
 */
public class BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private int layoutType;
    private String baseLabel;
    private int showPercent;
    private int showValue;

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public String getBaseLabel() {
        return baseLabel;
    }

    public void setBaseLabel(String baseLabel) {
        this.baseLabel = baseLabel;
    }

    public int getShowPercent() {
        return showPercent;
    }

    public void setShowPercent(int showPercent) {
        this.showPercent = showPercent;
    }

    public int getShowValue() {
        return showValue;
    }

    public void setShowValue(int showValue) {
        this.showValue = showValue;
    }
}
