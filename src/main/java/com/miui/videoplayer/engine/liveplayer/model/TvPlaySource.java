package com.miui.videoplayer.engine.liveplayer.model;

import java.util.List;

/**
 * The sources a live channel can be played from, and which of them plays.
 */
public class TvPlaySource {
    public String mVid;
    public String mChannelName;
    public List<TvSource> mSources;
    public int mCurrentSource;

    public static class TvSource {
        public String cp;
    }

    /**
     * The playing source, null when there is none.
     */
    public TvSource getCurrentSourceInfo() {
        if (mSources == null || mCurrentSource < 0 || mCurrentSource >= mSources.size()) {
            return null;
        }
        return mSources.get(mCurrentSource);
    }
}
