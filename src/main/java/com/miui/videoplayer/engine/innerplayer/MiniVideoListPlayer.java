/*
 * Plays a list of short videos: the caller hands the list and optional extras to an inner URI
 * loader, and when an index ci is requested, the loader asks the server for a play source, picks
 * one play info entry and passes an OnlineUri to the listener. A resume offset is kept only in
 * memory. onSavePlayHistory records the current position, onLoadPlayHistoryOffset returns it, and
 * switching episodes or completing playback drops it. The index ci is the list index as is. The
 * extras map is shared: setExtras replaces the outer mExtras, which is read when the request URL
 * is built and is handed to each OnlineUri.
 */
package com.miui.videoplayer.engine.innerplayer;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.miui.video.common.CStrings;
import com.miui.video.common.data.table.PlayHistoryEntry;
import com.miui.video.common.manager.PlayHistoryManager;
import com.miui.video.common.net.HttpCallback;
import com.miui.video.common.net.HttpException;
import com.miui.video.common.net.NetConfig;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.statistics.FReport;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.videoplayer.R;
import com.miui.videoplayer.common.RuntimeErrorUtil;
import com.miui.videoplayer.engine.UriLoader;
import com.miui.videoplayer.engine.model.Episode;
import com.miui.videoplayer.engine.model.OnlineEpisode;
import com.miui.videoplayer.engine.model.OnlineUri;
import com.miui.videoplayer.engine.model.PlaySource;
import com.miui.videoplayer.engine.model.ServerPlayInfo;
import com.miui.videoplayer.framework.api.ServerAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MiniVideoListPlayer extends BaseInnerPlayer {
    /**
     * Set to null in onActivityDestroy, so updateVideoList and getVideoObjectAt must run before
     * that.
     */
    private ShortVideoUriLoader mMinivideoLoader;
    /**
     * Starts as an empty map and is replaced as a whole by the loader's setExtras. Its "ref" and
     * "show_ad" values shape the request URL, and the map itself goes into every OnlineUri.
     */
    private Map<String,String> mExtras;
    /**
     * The only resume point. PlayHistoryManager is passed in but not used to store or read it.
     */
    private PlayHistoryEntry mPlayHistoryEntry;

    public MiniVideoListPlayer(Activity host, FrameLayout videoLayout) {
        super(host, videoLayout);
        mExtras = new HashMap<>();
        mMinivideoLoader = new ShortVideoUriLoader();
    }

    public UriLoader getVideoInfoLoader() {
        return mMinivideoLoader;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        mMinivideoLoader = null;
        mPlayHistoryEntry = null;
    }

    @Override
    protected void onSavePlayHistory(PlayHistoryManager pm, boolean playCompleted) {
        // On completion, or with no video view, nothing new is recorded and any earlier entry
        // stays as it was.
        if (playCompleted || mVideoView == null) {
        } else {
            mPlayHistoryEntry = new PlayHistoryEntry();
            // The offset is whatever position the video view reports at save time.
            mPlayHistoryEntry.setOffset(mVideoView.getCurrentPosition());
        }
    }

    @Override
    protected int onLoadPlayHistoryOffset(PlayHistoryManager pm) {
        if (mPlayHistoryEntry != null) {
            return mPlayHistoryEntry.getOffset();
        } else {
            // With no saved entry, playback resumes from 0.
            return 0;
        }
    }

    @Override
    protected void onPlayEpisode(int newCi) {
        super.onPlayEpisode(newCi);
        // Runs after the base class, so an offset saved for the previous video is dropped and
        // never applied to the new one.
        mPlayHistoryEntry = null;
    }

    @Override
    public boolean exit4Error() {
        return false;
    }

    @Override
    public boolean exit4Completion() {
        // Dropping the entry makes a later offset lookup return 0, so a replay starts from the
        // beginning.
        mPlayHistoryEntry = null;
        return false;
    }

    public void updateVideoList(List<Episode> videos) {
        // Only the list changes. The extras set earlier stay in place.
        mMinivideoLoader.setData(videos);
    }

    public void updateVideoList(List<Episode> videos,Map<String,String> extra) {
        if (null == extra) {
            extra = new HashMap<>();
        }
        // When ads are off ("show_ad" is "0"), the extras also get "offset" set to "0". The loader
        // later adds an extra request parameter for the same case.
        if ("0".equals(extra.get("show_ad"))) {
            extra.put("offset","0");
        }
        mMinivideoLoader.setData(videos);
        // The loader stores this exact map object as the player's mExtras, including the "offset"
        // entry added above.
        mMinivideoLoader.setExtras(extra);
    }

    public Object getVideoObjectAt(int ci) {
        // Uses List.get, so a ci outside the list throws IndexOutOfBoundsException.
        return mMinivideoLoader.mEpisodeList.get(episode2Index(ci));
    }


    public static String getVideoID(String id) {
        // Keeps everything after the first slash: "a/b/c" gives "b/c". With no slash, indexOf
        // returns -1, the start becomes 0 and the whole id comes back.
        int firstSlashIndex = id.indexOf('/', 0);
        return id.substring(firstSlashIndex + 1);
    }

    public static int episode2Index(int ci) {
        // ci and list index are the same number; every list lookup here goes through this mapping.
        return ci;
    }

    private class ShortVideoUriLoader extends UriLoader {

        private static final String TAG = "ShortVideoUriLoader";
        @Override
        public void loadEpisode(int ci, OnUriLoadedListener l) {
            Episode episode = mEpisodeList.get(episode2Index(ci));
            // cp is passed as "", so no play info can match by cp and the first entry is used.
            loadEpisode(ci, getVideoID(episode.getId()), episode.getName(), episode.getTag(), "", l);
            // Called right after the request is queued, before any URI arrives, so the saved
            // offset is cleared on every load.
            MiniVideoListPlayer.this.onPlayEpisode(ci);
        }


        @Override
        public boolean canSelectCi() {
            // A list of one video allows no episode selection.
            return this.mEpisodeList.size() > 1;
        }

        @Override
        public int getNextEpisode() {
            // hasNext decides. The next episode is just the playing ci plus one, e.g. 3 gives 4,
            // and -1 means there is none.
            return !hasNext() ? -1 : mPlayingUri.getCi() + 1;
        }

        public List<Episode> getEpisodeList() {
            List<Episode> eps = new ArrayList<>();
            Episode episode;
            for (int i = 0; i < mEpisodeList.size(); i++) {
                episode = mEpisodeList.get(i);
                OnlineEpisode oEp = new OnlineEpisode();
                // The copies number ci from 0, matching the zero-based indexes used by loader
                // lookups, so item 0 gets ci 0.
                oEp.setCi(i);
                oEp.setName(episode.getName());
                oEp.setId(episode.getId());
                oEp.setImageUrl(episode.getImageUrl());
                oEp.setDesc(episode.getDesc());
                oEp.setDuration(episode.getDuration());
                oEp.setDate(null);
                oEp.setMediaStyle(2);
                oEp.setTargetAdditions(episode.getTargetAdditions());
                eps.add(oEp);
            }

            return eps;
        }

        private void loadEpisode(final int ci, final String id, final String videoName,final  String tags, String cp,
                                 final OnUriLoadedListener l) {

            // An empty id only shows a toast. The listener is never called, so it gets neither a
            // URI nor an error.
            if (TextUtils.isEmpty(id)) {
                ToastUtils.getInstance().showToast(R.string.video_id_empty);
            } else {
                // For id "123" and cp "" this starts as the server URL plus "play?id=123&cp=". Tag
                // parameters, then "ref" and the show_ad flag, are appended after it.
                String url = NetConfig.getServerUrl() + "play?id=" + id + "&cp=" + cp;
                url += CStrings.appendParamsLP(tags);
                if (mExtras != null && !TextUtils.isEmpty(mExtras.get("ref"))) {
                    url += "&ref=" + mExtras.get("ref");
                }
                if (mExtras != null && "0".equals(mExtras.get("show_ad"))) {
                    url += "&iqiyisdk=1";
                }
                String calledURL = url;
                // Start time of the request, used when the network end is reported.
                final long st = System.currentTimeMillis();

                Callback callBack = new HttpCallback<PlaySource>() {
                    @Override
                    protected void onSuccess(Call<PlaySource> call, Response<PlaySource> response) {
                        FReport.reportNetEnd(call, response, null, st);
                        // This check only logs. Handling goes on with the body below.
                        if (response == null || response.body() == null || !(response.body() instanceof PlaySource)) {
                            LogUtils.e(TAG, "loadEpisode", "response == null");
                            LogUtils.e(TAG, "loadEpisode", "calledURL == " + calledURL);
                        }

                        PlaySource mPlaySource = response.body();
                        Log.d(TAG, "play source:" + mPlaySource);
                        if (mPlaySource == null) {
                            LogUtils.e(TAG, "loadEpisode", "mPlaySource == null");
                            LogUtils.e(TAG, "loadEpisode", "calledURL == " + calledURL);
                            onFailure(call, new Throwable("mPlaySource == null"));
                        } else if (mPlaySource.play_info == null) {
                            LogUtils.e(TAG, "loadEpisode", "mPlaySource.play_info == null");
                            LogUtils.e(TAG, "loadEpisode", "calledURL == " + calledURL);
                            onFailure(call, new Throwable("mPlaySource.play_info == null"));
                        } else {
                            ServerPlayInfo info = null;
                            // Each entry gets the source's id and vid. An entry is chosen only if
                            // cp is non-empty and matches, and the last match wins.
                            for (ServerPlayInfo temp : mPlaySource.play_info) {
                                temp.id = mPlaySource.id;
                                temp.vid = mPlaySource.vid;
                                if (!TextUtils.isEmpty(cp) && cp.equalsIgnoreCase(temp.cp)) {
                                    info = temp;
                                }
                            }
                            // 若直接传入CP无法找到相对应的PlayInfo，则取默认PlayInfo
                            if (info == null && mPlaySource.play_info.size() > 0) {
                                info = mPlaySource.play_info.get(0);
                                info.id = mPlaySource.id;
                                info.vid = mPlaySource.vid;
                            }

                            // A null listener means the result is dropped. No entries at all gives
                            // error 3000.
                            if (l != null) {
                                if (info == null) {
                                    l.onUriLoadError(3000);
                                } else
                                    createPlayUri(ci, videoName, info, l);
                            }
                        }
                    }


                    @Override
                    protected void onFail(Call<PlaySource> call, HttpException error) {
                        FReport.reportNetEnd(call, null, error, st);
                        Log.d(TAG, "fail to fetch play source:" + error);
                        LogUtils.e(TAG, "loadEpisode", "calledURL == " + calledURL);
                        // The id is passed in both id positions of the error report.
                        RuntimeErrorUtil.printServerError(TAG, id, id, cp, error.toString());
                        if (l != null) {
                            l.onUriLoadError(3000);
                        }
                    }
                };
                // The call is kept in loadEpisodeCall before it is queued.
                loadEpisodeCall = ServerAPI.get().loadPlaySource(calledURL);
                loadEpisodeCall.enqueue(callBack);
            }
        }


        private void createPlayUri(int ci,String title, ServerPlayInfo info, OnUriLoadedListener l) {
            boolean isSupportSdk = false;
            try {
                // Only play info whose app_info parses as a non-empty JSON object goes on. A null
                // app_info, unparsable text or "{}" reports error 3000 to the listener.
                JSONObject appInfo = new JSONObject(info.app_info.toString());
                if (appInfo.length() > 0)
                    isSupportSdk = true;
                else
                    isSupportSdk = false;
            } catch (Exception e) {
                isSupportSdk = false;
            }
            if (!isSupportSdk) {
                l.onUriLoadError(3000);
                return;
            }

            if (info.cp.equalsIgnoreCase("sohu")) {
            }
            // The URI carries the player's current mExtras at the moment it is built.
            OnlineUri playingUri = new OnlineUri(info, ci, title, 1, 3, mExtras);
            playingUri.useAccountInfo(MiniVideoListPlayer.this.getVipInfo());
            // The ad flag comes straight from the chosen play info's fetch_preroll.
            playingUri.setMiAdFlag(info.fetch_preroll);
            try {
                // Tag and target additions are best effort. Any failure in the lookup is
                // swallowed and the URI is still delivered.
                Episode episode = mEpisodeList.get(episode2Index(ci));
                playingUri.setVideoTag(episode.getTag());
                playingUri.setTargetAdditions(episode.getTargetAdditions());
            } catch (Exception e) {
                // tag and target additions are optional
            }
            // Called from the response callback, after the app_info check has passed.
            l.onUriLoaded(ci, playingUri);
        }
        public void setExtras(Map<String, String> extras) {
            // Replaces the outer player's map reference, so later URLs and URIs use this map.
            MiniVideoListPlayer.this.mExtras = extras;
        }
    }
}
