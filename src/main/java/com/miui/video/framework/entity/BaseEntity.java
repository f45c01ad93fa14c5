package com.miui.video.framework.entity;

import java.io.Serializable;

/**
 * Base model of the list rows: the layout type picked by the view factories, a label (title of a
 * page or group), the percentage of the row on screen for show statistics, a bit set of show flags
 * (OperatorUtils), a show type and id read by the cards, the page of a paged list, and whether the
 * row is the first or last of its group.
 */
public class BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private int layoutType;
    private String baseLabel;
    private int showPercent;
    private int showValue;
    private int showType;
    private int baseId;
    private int page;
    private boolean first;
    private boolean last;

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

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getBaseId() {
        return baseId;
    }

    public void setBaseId(int baseId) {
        this.baseId = baseId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }
}
