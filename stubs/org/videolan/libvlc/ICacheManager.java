// Stand-in for the system VLC fork's ICacheManager (org.videolan.libvlc), which no registry serves.
package org.videolan.libvlc;

import android.content.Context;

public interface ICacheManager {
    interface ICacheAvailableListener {
        void onCacheAvailable(String url, int percent);
    }

    void setCacheAvailableListener(ICacheAvailableListener listener);

    /** Caches the video at url and returns the local path, or an empty string when it cannot. */
    String doCacheLogic(Context context, String url);

    void clearCache(Context context);
}
