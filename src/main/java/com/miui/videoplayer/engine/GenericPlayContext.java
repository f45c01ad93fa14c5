/*
 * Play context for a "simple" play info. launch turns the info's uri array into Episode objects,
 * hands them to SimpleUriLoader and sets the first uri as a LocalUri. Later episode switches go
 * through playCi, which reaches loadEpisode to build the LocalUri of the chosen index. Play
 * history is read and written with the uri's string as the key, and the duration and offset are
 * taken from the video view at save time.
 */
package com.miui.videoplayer.engine;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.miui.video.common.data.table.PlayHistoryEntry;
import com.miui.video.common.manager.PlayHistoryManager;
import com.miui.videoplayer.Player;
import com.miui.videoplayer.engine.model.BaseUri;
import com.miui.videoplayer.engine.model.Episode;
import com.miui.videoplayer.engine.model.LocalUri;
import com.miui.videoplayer.main.VideoProxy;
import com.miui.videoplayer.videoview.IVideoView;
import com.miui.videoplayer.videoview.MiAdsVideoView;
import com.miui.videoplayer.videoview.VideoViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen play of a file or stream given by uri (a "simple" play info): the list of uris is
 * the episode list, the system player plays them and the position is kept per uri in the play
 * history.
 */
public class GenericPlayContext extends VideoPlayContext {
    private final SimpleUriLoader mLoader = new SimpleUriLoader();
    /**
     * Kept because createUri reads its extras for the first uri and for every uri the loader
     * builds later.
     */
    private Player.PlayInfo mPlayInfo;

    public GenericPlayContext(Context context, FrameLayout layout) {
        super(context, layout);
    }

    @Override
    public void launch(Player.PlayInfo playInfo) {
        mPlayInfo = playInfo;
        // Any other kind of play info leaves the context without a uri.
        if (playInfo == null || !playInfo.isSimple()) {
            return;
        }
        Player.PlayInfo.Simple simple = (Player.PlayInfo.Simple) playInfo.mDetail;
        List<Episode> episodes = new ArrayList<Episode>();
        // The title array may be shorter than the uri array; e.g. 3 uris with 1 title give names
        // for index 0 only, and the other two are named later from the uri's last path segment.
        for (int i = 0; i < simple.mEpUris.length; i++) {
            Episode episode = new Episode();
            // The episode index is its position in the uri array, which is what loadEpisode looks
            // up.
            episode.setCi(i);
            episode.setId(simple.mEpUris[i]);
            episode.setName(i < simple.mTitles.length ? simple.mTitles[i] : null);
            episodes.add(episode);
        }
        mLoader.setData(episodes);
        setUri(createUri(simple.mUri, playInfo.mTitle, simple.mIndex));
    }

    private BaseUri createUri(String uri, String title, int ci) {
        // An empty uri string yields no uri, rather than a LocalUri of nothing.
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        return new LocalUri(mContext, Uri.parse(uri), title, ci, mPlayInfo != null ? mPlayInfo.mExtras : null);
    }

    @Override
    public VideoViewFactory getVideoViewFactory(BaseUri uri) {
        return new VideoViewFactory() {
            @Override
            public IVideoView create(Activity context) {
                // The system player view is used for every uri, whatever its scheme.
                return new MiAdsVideoView(context);
            }
        };
    }

    @Override
    public CharSequence getVideoTitle() {
        return getUri() != null ? getUri().getTitle() : null;
    }

    @Override
    public CharSequence getVideoSubtitle() {
        return null;
    }

    @Override
    public void onVideoSwitchEpisode(VideoProxy player, int ci) {
        player.playCi(ci, "switch");
    }

    @Override
    public UriLoader getVideoInfoLoader() {
        return mLoader;
    }

    @Override
    protected int onLoadPlayHistoryOffset(PlayHistoryManager pmgr) {
        BaseUri uri = getUri();
        // With no uri, playback starts from offset 0.
        return uri != null && uri.getUri() != null ? pmgr.queryHistoryOffsetByVid(uri.getUri().toString()) : 0;
    }

    /**
     * Local videos are kept under category "local" with the uri as their id.
     */
    @Override
    protected void onSavePlayHistory(PlayHistoryManager pmgr, boolean playComplete) {
        BaseUri uri = getUri();
        if (uri == null || uri.getUri() == null) {
            return;
        }
        PlayHistoryEntry entry = new PlayHistoryEntry();
        // The same uri string is stored as vid, eid and video uri, so the lookup in
        // onLoadPlayHistoryOffset finds it again.
        entry.setVid(uri.getUri().toString());
        entry.setEid(uri.getUri().toString());
        entry.setVideo_uri(uri.getUri().toString());
        entry.setTitle(uri.getTitle());
        entry.setCategory("local");
        entry.setRef(uri.getExtra().get("ref"));
        entry.setPlayComplete(playComplete);
        // Duration and offset are read from the view at the moment of saving, so this must run
        // before the view is released.
        entry.setDuration(mVideoView.getDuration());
        entry.setOffset(mVideoView.getCurrentPosition());
        pmgr.savePlayPosition(entry);
    }

    /**
     * Episodes are the positions in the play info's uri list.
     */
    private class SimpleUriLoader extends UriLoader {
        @Override
        public void loadEpisode(int ci, OnUriLoadedListener listener) {
            // Indices outside the list are reported as a missing episode instead of throwing.
            if (ci < 0 || ci >= mEpisodeList.size()) {
                listener.onUriLoadError(ERROR_NO_EPISODE);
                return;
            }
            Episode episode = mEpisodeList.get(ci);
            String title = !TextUtils.isEmpty(episode.getName()) ? episode.getName() : Uri.parse(episode.getId()).getLastPathSegment();
            listener.onUriLoaded(ci, createUri(episode.getId(), title, ci));
        }
    }
}
