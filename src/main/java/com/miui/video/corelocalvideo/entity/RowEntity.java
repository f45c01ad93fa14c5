/*
 * Plain serializable row model with get and set pairs; compareTo reverses the operands of
 * Long.compare to get the newest-first order, and the raw RowEntity type lets rows of any item
 * type be compared.
 */
package com.miui.video.corelocalvideo.entity;

import android.support.annotation.NonNull;

import com.miui.video.framework.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A list row holding a group of items, with its expanded, checked and "new" states. Its natural
 * order puts the larger updateTime first, as VideoEntity does.
 */
public class RowEntity<T> extends BaseEntity implements Serializable, Comparable<RowEntity> {
    private List<T> list;
    private long updateTime;
    private boolean isNew;
    private boolean isChecked;
    private boolean isExpanded;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    @Override
    public int compareTo(@NonNull RowEntity another) {
        // With this row at 100 and another at 200, Long.compare(200, 100) is positive, so this row
        // sorts after; equal times give 0, and Long.compare avoids the overflow of subtracting
        // longs.
        return Long.compare(another.getUpdateTime(), updateTime);
    }
}
