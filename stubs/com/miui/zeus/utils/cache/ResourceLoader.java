/* Stand-in for part of the zeus ad SDK (not served by any registry): just the members the tree calls. */
package com.miui.zeus.utils.cache;

/** Loads a resource from a cache store, telling the tracker whether it was cached. */
public class ResourceLoader {
    final CacheStore mStore;

    public ResourceLoader(CacheStore store) {
        mStore = store;
    }

    public static class Entry {
        final String mUrl;

        public Entry(String url) {
            mUrl = url;
        }
    }

    public interface Listener {
        void onLoaded(String url, String result);
    }

    public class Loader implements Runnable {
        private final Entry mEntry;
        private final Listener mListener;
        private final SessionTracker mTracker;
        String result;

        public Loader(Entry entry, Listener listener, SessionTracker tracker) {
            mEntry = entry;
            mListener = listener;
            mTracker = tracker;
        }

        @Override
        public void run() {
            if (mTracker != null) mTracker.startSession();
            result = mStore.getString(mEntry.mUrl);
            if (mTracker != null) {
                if (result != null) mTracker.onCacheHit(); else mTracker.onDownloadFailed("not cached");
                mTracker.endSession();
            }
            if (mListener != null) mListener.onLoaded(mEntry.mUrl, result);
        }
    }
}
