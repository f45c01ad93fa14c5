/*
 * Bounded queue that keeps the most recently added items and evicts the oldest on overflow. Reads
 * either take out the oldest item or copy all items in insertion order without removing them.
 */
package com.miui.video.framework.ext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class FIFOCache<T> implements Serializable {
    private int size;
    private LinkedBlockingQueue<T> queue = new LinkedBlockingQueue<T>();

    public FIFOCache(int size) {
        // Sizes of zero or less become 1.
        this.size = size <= 0 ? 1 : size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean addCache(List<T> dt) {
        boolean isSuccess = false;
        if (dt == null) {
            isSuccess = false;
        } else {
            // Locking the list stops code that synchronizes on the same list from changing it
            // during the copy. A null list is the only case that returns false.
            synchronized (dt) {
                int c = dt.size();
                for (int i = 0; i < c; i++) {
                    addCache(dt.get(i));
                }
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    public boolean addCache(T dt) {
        // With size 3 holding a, b, c, adding d polls a and leaves b, c, d. The isEmpty check ends
        // the loop once the queue is empty, so a size of 0 still keeps the newest item.
        while (!queue.isEmpty() && queue.size() >= size) {
            queue.poll();
        }
        queue.offer(dt);
        return true;
    }

    public T getCache() {
        // Returns null when the queue is empty.
        return queue.poll();
    }

    public List<T> getAllCache() {
        List<T> list = new ArrayList<T>();
        Iterator<T> it = queue.iterator();
        while (it.hasNext()) {
            list.add(it.next());
        }
        return list;
    }

    public void removeAllCache() {
        queue.clear();
    }
}
