package com.miui.video.framework.ext;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of items whose labels start with the same characters (the key).
 */
public class SimilarCharactersList<T> {
    private String key;
    private final List<T> list = new ArrayList<T>();

    public SimilarCharactersList(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    void setKey(String key) {
        this.key = key;
    }

    public List<T> getList() {
        return list;
    }
}
