package com.miui.video.common.entity;

import com.google.gson.annotations.SerializedName;
import com.miui.video.common.net.ResponseEntity;

import java.util.List;

/**
 * A reply that holds one page of a list, the link to the next page and the loading state of the
 * list. dataReady is false while a request for the page is in flight.
 */
public class PageEntity<T> extends ResponseEntity {

    public enum DataState {
        DATA_NORMAL,
        DATA_RETRY,
        DATA_END
    }

    /**
     * Subclasses keep their own "list" field and override getList/setList.
     */
    private List<T> pageList;
    @SerializedName("next")
    private String next;
    private DataState dataState = DataState.DATA_NORMAL;
    private boolean dataReady = true;

    public List<T> getList() {
        return pageList;
    }

    public void setList(List<T> list) {
        this.pageList = list;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public DataState getDataState() {
        return dataState;
    }

    public void setDataState(DataState dataState) {
        this.dataState = dataState;
    }

    public boolean isDataReady() {
        return dataReady;
    }

    public void setDataReady(boolean dataReady) {
        this.dataReady = dataReady;
    }
}
