/*
 * Keeps listeners in per-tag lists, with overloads that use a default tag, and invokes a callback
 * on every non-null listener under a tag. Copy-on-write lists let a callback add or cancel
 * listeners while notifyListener iterates; such changes apply from the next notification on.
 */
package com.miui.video.common.internal;

import java.util.Hashtable;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerHolder<T> {

    private static final String DEFAULT_TAG = "l_tag";

    private Hashtable<String, CopyOnWriteArrayList<T>> mListeners = new Hashtable<>();

    public void addListener(final T listener) {
        addListener(DEFAULT_TAG, listener);
    }

    /**
     * Duplicates are found by reference identity, not equals, so a listener is stored at most once
     * per tag but may be stored under several tags.
     */
    public void addListener(final String tag, final T l) {
        if (!mListeners.containsKey(tag)) {
            mListeners.put(tag, new CopyOnWriteArrayList<T>());
        }
        boolean hasAdd = false;
        CopyOnWriteArrayList<T> list = mListeners.get(tag);
        for (T lr : list) {
            if (lr != null && lr == l) {
                hasAdd = true;
                break;
            }
        }
        if (!hasAdd) {
            mListeners.get(tag).add(l);
        }
    }

    public void cancelListener(final T listener) {
        cancelListener(DEFAULT_TAG, listener);
    }

    /**
     * An unknown tag or an unregistered listener is ignored; a null listener never matches, so it
     * is not removed.
     */
    public void cancelListener(final String tag, final T listener) {
        if (mListeners.containsKey(tag)) {
            T find = null;
            CopyOnWriteArrayList<T> list = mListeners.get(tag);
            for (T lr : list) {
                if (lr != null && lr == listener) {
                    find = lr;
                    break;
                }
            }
            if (find != null) {
                list.remove(find);
            }
        }
    }

    public void cancelAllListener() {
        cancelAllListener(DEFAULT_TAG);
    }

    public void cancelAllListener(final String tag) {
        if (mListeners.containsKey(tag)) {
            // Clears the list but keeps the tag's entry, so later adds reuse it.
            mListeners.get(tag).clear();
        }
    }

    public void notifyListener(final Function<T> call) {
        notifyListener(DEFAULT_TAG, call);
    }

    public void notifyListener(final String tag, final Function<T> call) {
        if (mListeners.containsKey(tag)) {
            for (T lr : mListeners.get(tag)) {
                if (lr != null) {
                    call.call(lr);
                }
            }
        }
    }
}
