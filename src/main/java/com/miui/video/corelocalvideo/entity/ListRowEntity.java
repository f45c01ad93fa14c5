/*
 * Page entity whose rows live in its own list field, which getList and setList read and replace.
 */
package com.miui.video.corelocalvideo.entity;

import com.miui.video.common.entity.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListRowEntity<T> extends PageEntity<RowEntity<T>> implements Serializable {

    private List<RowEntity<T>> list = new ArrayList<RowEntity<T>>();

    @Override
    public List<RowEntity<T>> getList() {
        return list;
    }

    @Override
    public void setList(List<RowEntity<T>> list) {
        this.list = list;
    }

    public void add(RowEntity<T> row) {
        // Null rows are dropped, and a list nulled out through setList is recreated before adding.
        if (row != null) {
            if (list == null) {
                list = new ArrayList<RowEntity<T>>();
            }
            list.add(row);
        }
    }
}
