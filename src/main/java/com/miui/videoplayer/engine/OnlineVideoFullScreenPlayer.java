/*
 * Play context for online play infos of the SDK or H5 kind. launch converts the info to a
 * ServerPlayInfo, copies its episode list into OnlineUriLoader and sets the first OnlineUri.
 * createUri adds the preferred resolution, video type, extras and, when it is set, the ad flag.
 * Switching episodes goes through playCi to loadEpisode, which rebuilds a ServerPlayInfo from the
 * chosen episode's offline file data. History entries are keyed by the uri's media id and filled
 * from the view and the play info.
 */
package com.miui.videoplayer.engine;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.miui.video.common.data.table.PlayHistoryEntry;
import com.miui.video.common.manager.PlayHistoryManager;
import com.miui.videoplayer.Player;
import com.miui.videoplayer.engine.model.BaseUri;
import com.miui.videoplayer.engine.model.Episode;
import com.miui.videoplayer.engine.model.OnlineEpisode;
import com.miui.videoplayer.engine.model.OnlineUri;
import com.miui.videoplayer.engine.model.ServerPlayInfo;
import com.miui.videoplayer.main.VideoProxy;
import com.miui.videoplayer.videoview.IVideoView;
import com.miui.videoplayer.videoview.MiAdsVideoView;
import com.miui.videoplayer.videoview.VideoViewContainer;
import com.miui.videoplayer.videoview.VideoViewFactory;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Full-screen play of an online episode given by an SDK or H5 play info (e.g. a downloaded
 * episode): the play info's episode list is the episode list and the position is kept in the play
 * history under the episode id.
 */
public class OnlineVideoFullScreenPlayer extends VideoPlayContext {
    private final OnlineUriLoader mLoader = new OnlineUriLoader();
    /**
     * Read by createUri and onSavePlayHistory, so launch must run first.
     */
    private Player.PlayInfo mPlayInfo;
    /**
     * Holds the shared media id, cp and plugin id that the loader copies into every later episode.
     */
    private Player.PlayInfo.Online mOnline;

    public OnlineVideoFullScreenPlayer(Context context, FrameLayout layout) {
        super(context, layout);
    }

    @Override
    public void launch(Player.PlayInfo playInfo) {
        mPlayInfo = playInfo;
        if (playInfo == null || !playInfo.isOnline()) {
            return;
        }
        mOnline = (Player.PlayInfo.Online) playInfo.mDetail;
        // The two kinds convert themselves; anything online that is not SDK is treated as H5.
        ServerPlayInfo info = playInfo.isSdk() ? ((Player.PlayInfo.Sdk) mOnline).toPlayInfo() : ((Player.PlayInfo.H5) mOnline).toPlayInfo();
        // A copy, so changes to the play info's list do not reach the loader.
        mLoader.setData(new ArrayList<Episode>(mOnline.mEps));
        setUri(createUri(info, mOnline.mCi, playInfo.mTitle));
    }

    private OnlineUri createUri(ServerPlayInfo info, int ci, String title) {
        OnlineUri uri = new OnlineUri(info, ci, title, getPreferResolution(), mPlayInfo.mVideoType, mPlayInfo.mExtras);
        // A negative flag means none was given, and the OnlineUri keeps its own default.
        if (mPlayInfo.mAdFlag >= 0) {
            uri.setMiAdFlag(mPlayInfo.mAdFlag);
        }
        return uri;
    }

    @Override
    public VideoViewFactory getVideoViewFactory(final BaseUri uri) {
        return new VideoViewFactory() {
            @Override
            public IVideoView create(Activity context) {
                // The cast assumes every uri of this context is an OnlineUri; the ad-capable view
                // is wrapped in a container chosen by the uri's source.
                return new VideoViewContainer(context, ((OnlineUri) uri).getSource(), new MiAdsVideoView(context));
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
        // Any uri that is not an OnlineUri starts at offset 0.
        return getUri() instanceof OnlineUri ? pmgr.queryHistoryOffsetByVid(((OnlineUri) getUri()).getMediaId()) : 0;
    }

    @Override
    protected void onSavePlayHistory(PlayHistoryManager pmgr, boolean playComplete) {
        if (!(getUri() instanceof OnlineUri)) {
            return;
        }
        OnlineUri uri = (OnlineUri) getUri();
        PlayHistoryEntry entry = new PlayHistoryEntry();
        // The group id is stored as eid and the media id as vid; the lookup uses the media id.
        entry.setEid(uri.getGroupMediaId());
        entry.setVid(uri.getMediaId());
        entry.setTitle(uri.getTitle());
        entry.setSub_value(uri.getCi());
        entry.setCategory(uri.getVideoCategory());
        entry.setPoster(mPlayInfo.mPosterUrl);
        entry.setCp(uri.getSource());
        // The resolution is stored as text, e.g. 2 becomes "2".
        entry.setResolution(String.valueOf(uri.getResolution()));
        entry.setPlayComplete(playComplete);
        entry.setDuration(mVideoView.getDuration());
        entry.setOffset(mVideoView.getCurrentPosition());
        pmgr.savePlayPosition(entry);
    }

    /**
     * Another episode of the list is played from its downloaded file, the same way the play info
     * describes the first one.
     */
    private class OnlineUriLoader extends UriLoader {
        @Override
        public void loadEpisode(int ci, OnUriLoadedListener listener) {
            OnlineEpisode episode = null;
            // Episodes are matched by ci, not by list position, so a list with gaps or in another
            // order still resolves.
            for (Episode item : mEpisodeList) {
                if (item.getCi() == ci && item instanceof OnlineEpisode) {
                    episode = (OnlineEpisode) item;
                    break;
                }
            }
            if (episode == null) {
                listener.onUriLoadError(ERROR_NO_EPISODE);
                return;
            }
            ServerPlayInfo info = new ServerPlayInfo();
            // Episodes without their own group id fall back to the play info's media id.
            info.vid = TextUtils.isEmpty(episode.getGroupMediaId()) ? mOnline.mMediaId : episode.getGroupMediaId();
            info.id = episode.getId();
            // The play info's cp serves both as the cp and as the real cp of every episode.
            info.cp = mOnline.mCp;
            info.video_real_cp = mOnline.mCp;
            info.plugin_id = mOnline.mPluginId;
            try {
                // The SDK info is a JSON object with the offline file name and download id, plus
                // every key of the task's vid JSON copied as a string; a key named "offline" or
                // "downloadId" there replaces the value set here.
                JSONObject appInfo = new JSONObject();
                appInfo.put("offline", episode.getOfflineFileName());
                appInfo.put("downloadId", episode.getOfflineDownloadId());
                if (!TextUtils.isEmpty(episode.getOfflineTaskVidJson())) {
                    JSONObject vidJson = new JSONObject(episode.getOfflineTaskVidJson());
                    Iterator<String> keys = vidJson.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        appInfo.put(key, vidJson.getString(key));
                    }
                }
                info.setSdkInfo(appInfo.toString());
            } catch (Exception e) {
                // Bad vid JSON is reported as a wrong play source, and no uri is built.
                listener.onUriLoadError(ERROR_WRONG_PLAY_SOURCE);
                return;
            }
            // The episode's own name becomes the title, in place of the play info's title used for
            // the first episode.
            listener.onUriLoaded(ci, createUri(info, ci, episode.getName()));
        }
    }
}
