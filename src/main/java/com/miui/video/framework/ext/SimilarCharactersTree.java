package com.miui.video.framework.ext;

import com.miui.video.framework.entity.BaseEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Groups items by the start of their labels (BaseEntity.getBaseLabel), e.g. the episodes
 * "Show 01", "Show 02" under "Show". Items are sorted by label; a label joins the group before it
 * when they share at least MIN_KEY_LENGTH leading characters and at least half of the shorter of
 * the label and the group's key. The group is keyed by the common start.
 */
public class SimilarCharactersTree<T extends BaseEntity> {
    private static final int MIN_KEY_LENGTH = 2;
    private final List<SimilarCharactersList<T>> mList = new ArrayList<>();

    public void addData(List<T> data) {
        mList.clear();
        if (null == data || data.isEmpty()) {
            return;
        }
        List<T> sorted = new ArrayList<>();
        for (T item : data) {
            if (null != item && null != item.getBaseLabel()) {
                sorted.add(item);
            }
        }
        Collections.sort(sorted, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                return a.getBaseLabel().compareToIgnoreCase(b.getBaseLabel());
            }
        });
        SimilarCharactersList<T> group = null;
        for (T item : sorted) {
            String label = item.getBaseLabel();
            if (null != group) {
                String common = commonStart(group.getKey(), label);
                if (common.length() >= MIN_KEY_LENGTH
                        && common.length() * 2 >= Math.min(group.getKey().length(), label.length())) {
                    group.setKey(common);
                    group.getList().add(item);
                    continue;
                }
            }
            group = new SimilarCharactersList<T>(label);
            group.getList().add(item);
            mList.add(group);
        }
        for (SimilarCharactersList<T> each : mList) {
            each.setKey(each.getKey().trim());
        }
    }

    private static String commonStart(String a, String b) {
        int n = Math.min(a.length(), b.length());
        int i = 0;
        while (i < n && Character.toLowerCase(a.charAt(i)) == Character.toLowerCase(b.charAt(i))) {
            i++;
        }
        return a.substring(0, i);
    }

    /** The groups with more than one item. */
    public List<SimilarCharactersList<T>> getMoreMatchList() {
        List<SimilarCharactersList<T>> result = new ArrayList<>();
        for (SimilarCharactersList<T> each : mList) {
            if (each.getList().size() > 1) {
                result.add(each);
            }
        }
        return result;
    }
}
