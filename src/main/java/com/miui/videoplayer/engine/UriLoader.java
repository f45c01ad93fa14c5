/*
 * Keeps the episode list and the URI now playing for the player page, and answers navigation
 * questions over that list, such as finding an episode's position and whether a next one exists.
 * Subclasses implement loadEpisode to turn an episode number into a playable URI and report back
 * through OnUriLoadedListener. hasNext and getNextEpisode return false and -1 until setPlayingUri
 * has been given a URI.
 */
package com.miui.videoplayer.engine;

import com.miui.videoplayer.engine.model.BaseUri;
import com.miui.videoplayer.engine.model.Episode;
import com.miui.videoplayer.engine.model.PlaySource;
import com.miui.videoplayer.main.IAutoSwitchSourceListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;

/**
 * 帮助播放页加载真实URI
 *
 */
public abstract class UriLoader {
    public static final int ERROR_NO_EPISODE = 9001;
    public static final int ERROR_WRONG_PLAY_SOURCE = 9002;
    /**
     * A copy-on-write list, so the loop in episode2Index walks a snapshot and does not fail if
     * setData replaces the contents meanwhile.
     */
    public List<Episode> mEpisodeList = new CopyOnWriteArrayList<Episode>();
    public Call<PlaySource> loadEpisodeCall;
    public BaseUri mPlayingUri;
    public OnUriLoadedListener mUriLoadListener;
    protected WeakReference<IAutoSwitchSourceListener> mListenerWeakReference;

    public void setPlayingUri(BaseUri uri) {
        mPlayingUri = uri;
    }

    public BaseUri getPlayingUri() {
        return mPlayingUri;
    }

    public void setData(List<Episode> videos) {
        // Clearing first means a null argument leaves the list empty.
        mEpisodeList.clear();
        if (videos != null) {
            mEpisodeList.addAll(videos);
        }
    }

    public boolean isEmpty() {
        return mEpisodeList == null || mEpisodeList.isEmpty();
    }

    public int getSize() {
        return isEmpty() ? 0 : mEpisodeList.size();
    }

    public List<Episode> getEpisodeList() {
        return mEpisodeList;
    }

    public boolean canSelectCi() {
        return mEpisodeList != null ? mEpisodeList.size() > 1 : false;
    }

    /**
     * Returns the list position of the first episode whose ci matches. An unmatched ci or an empty
     * list gives 0: with three episodes and no match, the loop ends at 3, which is reset to 0. So
     * "not found" looks the same as the first episode.
     */
    public int episode2Index(int ci) {
        int index = 0;
        if (mEpisodeList != null && mEpisodeList.size() != 0) {
            for (Episode episode : mEpisodeList) {
                if (episode.getCi() == ci) {
                    return index;
                }
                index++;
            }
            if (index >= mEpisodeList.size()) {
                //avoid exception
                index = 0;
            }
            return index;
        } else {
            return index;
        }
    }

    public boolean hasNext() {
        // With three episodes, a playing ci at position 1 gives 3 > 2, true; at position 2, false.
        // An unmatched ci maps to position 0, so it reports true whenever there are two or more
        // episodes.
        return mPlayingUri != null && mEpisodeList != null && mEpisodeList.size() > 1 && mEpisodeList.size() > episode2Index(mPlayingUri.getCi()) + 1;
    }

    public int getNextEpisode() {
        // Returns a list position, not a ci.
        return hasNext() ? episode2Index(mPlayingUri.getCi()) + 1 : -1;
    }

    public abstract void loadEpisode(int ci, OnUriLoadedListener listener);

    public void cancel() {
        // Does nothing unless loadEpisodeCall has been set.
        if (loadEpisodeCall != null) {
            loadEpisodeCall.cancel();
        }
    }

    public void setAutoSwitchCpListener(IAutoSwitchSourceListener listener) {
        // A null listener keeps any earlier reference.
        if (listener != null) {
            mListenerWeakReference = new WeakReference<>(listener);
        }
    }

    public interface OnUriLoadedListener {
        void onUriLoaded(int ci, BaseUri resolvedUri);

        void onUriLoadError(int errorCode);
    }


}
