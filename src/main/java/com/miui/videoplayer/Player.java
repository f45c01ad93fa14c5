/*
 * Builds play requests for the video player screens and turns catalogue media data into episode
 * lists. A caller describes a video with a PlayInfo assembled through its Builder. Its detail
 * takes one of three shapes: Simple for a URI with an optional sibling list, or H5 and Sdk for
 * online episodes. The PlayInfo travels inside an Intent under the play_info extra with the
 * VIDEO_PLAY action, and the receiving side rebuilds it with PlayInfo.fromIntent. The getEpisodes
 * methods convert MediaData media into OnlineEpisode lists, tagging each with a type code from
 * mapVideoType and the media's CP names.
 */
package com.miui.videoplayer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.miui.video.common.model.MediaData;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.localvideoplayer.LocalPlayerActivity;
import com.miui.video.videoplayer.R;
import com.miui.videoplayer.common.AndroidUtils;
import com.miui.videoplayer.engine.model.Episode;
import com.miui.videoplayer.engine.model.OnlineEpisode;
import com.miui.videoplayer.engine.model.ServerPlayInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class Player {
    private static final String TAG = "Player";
    /**
     * Largest local playlist handed to the player; playVideoUrls keeps a window of exactly this
     * many URLs when it is given more.
     */
    private static final int MAX_LOCAL_VIDEO_EP_COUNT = 20;

    public static final String PLAY_ACTION = "duokan.intent.action.VIDEO_PLAY";

    /**
     * Extra key under which every intent built here carries the serialized PlayInfo, and which
     * fromIntent reads back.
     */
    public static final String I_EXTRA_PLAY_INFO = "play_info";
    public static final String PLAY_INFO_EXTRA_KEY_HAS_CP_AD = "has_cp_ad";
    public static final String PLAY_INFO_EXTRA_KEY_SHOW_AD = "show_ad";
    public static final String PLAY_INFO_EXTRA_KEY_OFFSET = "offset";
    public static final String PLAY_INFO_EXTRA_VALUE_NO_AD = "0";
    public static final String PLAY_INFO_EXTRA_VALUE_SHOW_AD = "1";

    public static final String E_XVX_PEER_ID = "peer_id";
    public static final String E_XVX_CERT_FILE = "cert_file";

    private static final String I_EXTRA_PLAY_TITLE = "play_title";
    private static final String APP_PLAYING_PREFIX = "solvovan://pluginapp/";
    private static final String APP_PLAYING_KEY_TITLE = "_title";
    private static final String APP_PLAYING_KEY_SDKINFO = "_sdk_info";

    private static final String I_EXTRA_MI_AD = "mi_ad";

    /**
     * Same as the full overload with no source category, so no category extra is added.
     */
    public static Intent getPlayOfflineVideoIntent(Context context, int ci,
            List<OnlineEpisode> localvideolist, String openid, String accessToken) {
        return getPlayOfflineVideoIntent(context, ci, localvideolist, openid, accessToken, null);
    }

    /**
     * Builds, but does not start, an offline player intent for the episode at position ci; a ci at
     * or past the list size returns null instead of an intent.
     */
    public static Intent getPlayOfflineVideoIntent(Context context, int ci,
            List<OnlineEpisode> localvideolist, String openid, String accessToken, String from) {
        if (ci >= localvideolist.size())
            return null;

        OnlineEpisode oe = localvideolist.get(ci);
        List<? extends Episode> eps = localvideolist;

        JSONObject app_info = null;
        // The app info starts with the offline file name, download id and credentials, then
        // receives every key of the episode's stored task JSON as a string, so a task key with the
        // same name replaces the base value. If that JSON fails to parse, the stack trace is
        // printed and app_info keeps only the four base fields, because it was assigned before the
        // parse.
        try {
            app_info = new JSONObject();
            app_info.put("offline", oe.getOfflineFileName());
            app_info.put("downloadId", oe.getOfflineDownloadId());
            app_info.put("openid", openid);
            app_info.put("access_token", accessToken);

            JSONObject jsonObject = new JSONObject(oe.getOfflineTaskVidJson());

            if (jsonObject != null && jsonObject.length() > 0) {
                Iterator<String> it = jsonObject.keys();
                while (it != null && it.hasNext()) {
                    String k = it.next();
                    String v = jsonObject.getString(k);
                    app_info.put(k, v);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        if (app_info == null)
            return null;
        Log.d(TAG, "Offline: downloadId: " + oe.getOfflineDownloadId());
        // These extras mark the request as offline for the player, which reads them through
        // PlayInfo.getExtra; category is added only when from is non-empty.
        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("offline", "true");
        extra.put("openid", openid);
        extra.put("access_token", accessToken);
        if (!TxtUtils.isEmpty(from)) {
            extra.put("category", from);
        }

        // The Sdk detail gets the app info JSON as its sdk info and an empty H5 URL, and the
        // plugin id fills both the cp and pluginId slots; the whole offline list is passed as
        // episodes so the player can move between them.
        PlayInfo pi = new PlayInfo.Builder()
                .setTitle(oe.getName())
                .setSdkDetail(oe.getGroupMediaId(), oe.getId(), "", app_info.toString(),
                        oe.getPluginId(), oe.getPluginId(), oe.getCi(), eps)
                .setVideoType(oe.getMediaStyle()).setExtras(extra).setPoster(oe.getPosterImage())
                .build();
        // No data URI is set, so the offline player has to take everything it needs from the
        // PlayInfo.
        return getPlayByOfflinePlayerIntent(context, null, pi);
    }

    // File path list
    public static void playVideoUrls(android.content.Context context, int index, String[] urls,
            String[] titles) {
        // titles, when given, must be at least as long as urls, because the same positions are
        // read from both arrays.
        if (urls == null || index >= urls.length)
            throw new IllegalArgumentException("urls: " + urls + ", index:" + index);

        // With more than 20 URLs, a window of 20 consecutive entries starting at index is kept,
        // shifted left when it would run past the end, and index is rebased into the window.
        // Example: 30 URLs with index 25 gives 25 + 20 > 30, so partIndex = 10, the window holds
        // URLs 10 to 29 and index becomes 15; with index 3, partIndex stays 3 and index becomes 0.
        if (urls.length > MAX_LOCAL_VIDEO_EP_COUNT) {
            int partIndex = index;
            if (index + MAX_LOCAL_VIDEO_EP_COUNT > urls.length) {
                partIndex = urls.length - MAX_LOCAL_VIDEO_EP_COUNT;
            }
            ArrayList<String> partUrls = new ArrayList<String>(MAX_LOCAL_VIDEO_EP_COUNT);
            for (int i = 0; i < MAX_LOCAL_VIDEO_EP_COUNT; i++) {
                partUrls.add(i, urls[i + partIndex]);
            }

            urls = partUrls.toArray(new String[0]);

            if (titles != null) {
                ArrayList<String> partTitles = new ArrayList<String>(MAX_LOCAL_VIDEO_EP_COUNT);
                for (int i = 0; i < MAX_LOCAL_VIDEO_EP_COUNT; i++) {
                    partTitles.add(i, titles[i + partIndex]);
                }
                titles = partTitles.toArray(new String[0]);
            }
            index -= partIndex;
        }

        // Without titles, each title is the path's tail from its last slash, slash included, so
        // "/sdcard/a.mp4" becomes "/a.mp4".
        if (titles == null) {
            titles = new String[urls.length];
            for (int i = 0; i < urls.length; i++) {
                String path = urls[i];
                titles[i] = path.substring(path.lastIndexOf("/"));
            }
        }
        // Type 2 is set directly here, not through mapVideoType; setSimpleDetail then locates the
        // played URL in the list again by a case-insensitive match.
        final com.miui.videoplayer.Player.PlayInfo.Builder playInfoBuilder = new Player.PlayInfo.Builder()
                .setTitle(titles[index])
                .setVideoType(2)
                .setSimpleDetail(urls[index], urls, titles);

        Uri uri = Uri.parse(urls[index]);
        playByLocalPlayer(context, uri, playInfoBuilder.build());
    }

    /**
     * Starts the local player at once. NEW_TASK lets a non-activity context launch it, and an
     * extras value of "1" under remove_from_recent keeps the task out of the recents list.
     */
    public static void playByLocalPlayer(Context context, Uri uri, PlayInfo playInfo) {
        Intent intent = new Intent(context, LocalPlayerActivity.class);
        intent.setData(uri);
        intent.setAction(PLAY_ACTION);
        if (playInfo != null) {
            intent.putExtra(I_EXTRA_PLAY_INFO, playInfo);
            if (playInfo.mExtras != null && "1".equals(playInfo.mExtras.get("remove_from_recent"))) {
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            }
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Prepares the same intent shape as playByLocalPlayer, but targets the offline player and
     * returns the intent for the caller to start.
     */
    public static Intent getPlayByOfflinePlayerIntent(Context context, Uri uri, PlayInfo playInfo) {
        Intent intent = new Intent(context, OfflineVideoPlayerActivity.class);
        intent.setData(uri);
        intent.setAction(PLAY_ACTION);
        if (playInfo != null) {
            intent.putExtra(I_EXTRA_PLAY_INFO, playInfo);
            if (playInfo.mExtras != null && "1".equals(playInfo.mExtras.get("remove_from_recent"))) {
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            }
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void playByLocalPlayer(Context context, Uri uri, String title) {
        // An empty or null title is derived from the URI through createTitle; the title is sent
        // both in the PlayInfo and in its own play_title extra.
        if (TextUtils.isEmpty(title)) {
            title = createTitle(uri);
        }
        final com.miui.videoplayer.Player.PlayInfo.Builder playInfoBuilder = new Player.PlayInfo.Builder()
                .setTitle(title).setSimpleDetail(uri.toString(), null, null);

        PlayInfo playInfo = playInfoBuilder.build();

        Intent intent = new Intent(context, LocalPlayerActivity.class);
        intent.setData(uri);
        intent.setAction(PLAY_ACTION);
        intent.putExtra(I_EXTRA_PLAY_TITLE, title);
        if (playInfo != null) {
            intent.putExtra(I_EXTRA_PLAY_INFO, playInfo);
            if (playInfo.mExtras != null && "1".equals(playInfo.mExtras.get("remove_from_recent"))) {
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            }
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public final static class Utils {
        public static String getExtensionNameFromUrl(String uri_string) {
            if (TextUtils.isEmpty(uri_string)) {
                return "@null";
            } else {
                int index = uri_string.lastIndexOf("/");
                if (index < 0)
                    index = 0;
                String path = uri_string.substring(index);
                String local_media_extension = "@null";
                int dot_index = path.lastIndexOf(".");
                // dot_index is relative to path, so index is added to convert it back to a
                // position in the whole string before checking that the dot is not final.
                if (dot_index >= 0 && dot_index + index < uri_string.length() - 1) {
                    local_media_extension = uri_string.substring(index + dot_index + 1);
                }

                if (local_media_extension != null && local_media_extension.length() > 10) {
                    local_media_extension = "@long_ext";
                }
                return local_media_extension;
            }
        }

    }

    /**
     * Returns the ci of the first episode whose name equals the given one, or 0 when the list is
     * null or nothing matches; every element is cast to OnlineEpisode, so any other Episode type
     * throws ClassCastException.
     */
    public static int findOnlineEpisodeIndex(String episode, List<Episode> mOnlineEpisodes) {
        if (mOnlineEpisodes != null) {
            for (Episode ep : mOnlineEpisodes) {
                OnlineEpisode oe = (OnlineEpisode) ep;
                if (oe.getName().equals(episode)) {
                    return oe.getCi();
                }
            }
        }
        return 0;
    }

    /**
     * Yields the URI's last path segment, or an empty string for a null URI or one without a
     * scheme. If that segment still holds a slash not at its end, only the part after the last
     * slash is kept, so a segment "dir/clip.mp4" becomes "clip.mp4".
     */
    private static String createTitle(Uri uri) {
        String title = "";
        if (uri != null && uri.getScheme() != null) {
            title = uri.getLastPathSegment();
            if (!TextUtils.isEmpty(title)) {
                int slashIndex = title.lastIndexOf("/");
                if (slashIndex >= 0 && slashIndex < title.length() - 1) {
                    title = title.substring(slashIndex + 1, title.length());
                }
            }
        }
        return title;
    }

    /**
     * Maps a category to a type code: movie 1, variety 2, live 4, tv, cartoon and documentary 0.
     * Mini and every other value, null included, give 3.
     */
    public static int mapVideoType(String category) {
        if ("movie".equals(category)) {
            return 1;
        } else if ("variety".equals(category)) {
            return 2;
        } else if ("live".equals(category)) {
            return 4;
        } else if ("tv".equals(category) || "cartoon".equals(category)
                || "documentary".equals(category)) {
            return 0;
        } else if ("mini".equals(category)) {
            return 3;
        }
        return 3;
    }

    /**
     * Numbers the episodes 1 to n by list position, ignoring their own episode field, and names
     * each unnamed one in place on the input object as the media title plus a localized suffix.
     * media.cps must be non-null, and every episode shares the same cpList instance.
     */
    public static List<Episode> getEpisodes(Context context, MediaData.Media media,
            List<MediaData.Episode> episodes) {
        if (!(episodes != null && episodes.size() > 0)) {
            return Collections.emptyList();
        }

        MediaData.Episode ep = null;
        List<String> cpList = new ArrayList<String>();
        for (MediaData.CP cp : media.cps) {
            cpList.add(cp.cp);
        }

        List<Episode> onlineEpisodes = new ArrayList<Episode>();
        int index = 0;
        for (int max = episodes.size(); index < max;) {
            ep = episodes.get(index);
            OnlineEpisode oe = new OnlineEpisode();
            // index is raised before use, so numbering starts at 1: the first entry gets ci 1 and,
            // if unnamed, suffix number 1.
            index++;
            if (TextUtils.isEmpty(ep.name)) {
                ep.name = media.title + " "
                        + context.getString(R.string.episode_suffix, Integer.valueOf(index));
            }
            oe.setCi(index);
            oe.setName(ep.name);
            oe.setId(ep.id);
            oe.setDate(ep.date);
            oe.setMediaStyle(mapVideoType(media.category));
            oe.setCps(cpList);
            onlineEpisodes.add(oe);
        }
        return onlineEpisodes;
    }

    /**
     * Joins regular episodes, trailers, clips and current-focus items in that order into one list.
     * It returns an empty list when media is null or all four lists are null; otherwise media.cps
     * is iterated and must be non-null.
     */
    public static List<Episode> getEpisodes(Context context, MediaData.Media media) {
        if (media == null)
            return Collections.emptyList();

        if (media.episodes == null && media.clipList == null && media.trailerList == null
                && media.currentFocusList == null) {
            return Collections.emptyList();
        }

        MediaData.Episode ep = null;
        List<String> cpList = new ArrayList<String>();
        for (MediaData.CP cp : media.cps) {
            cpList.add(cp.cp);
        }

        List<Episode> onlineEpisodes = new ArrayList<Episode>();
        if (media.episodes != null && media.episodes.size() > 0) {
            for (int i = 0, max = media.episodes.size(); i < max; i++) {
                ep = media.episodes.get(i);
                onlineEpisodes.add(createOnlineEpisode(context, ep, cpList, media));
            }
        }

        if (media.trailerList != null && media.trailerList.size() > 0) {
            for (int i = 0, max = media.trailerList.size(); i < max; i++) {
                ep = media.trailerList.get(i);
                onlineEpisodes.add(createOnlineEpisode(context, ep, cpList, media));
            }
        }

        if (media.clipList != null && media.clipList.size() > 0) {
            for (int i = 0, max = media.clipList.size(); i < max; i++) {
                ep = media.clipList.get(i);
                onlineEpisodes.add(createOnlineEpisode(context, ep, cpList, media));
            }
        }

        if (media.currentFocusList != null && media.currentFocusList.size() > 0) {
            for (int i = 0, max = media.currentFocusList.size(); i < max; i++) {
                ep = media.currentFocusList.get(i);
                onlineEpisodes.add(createOnlineEpisode(context, ep, cpList, media));
            }
        }
        return onlineEpisodes;
    }

    /**
     * Copies one catalogue episode, keeping its own episode number as ci and also using that
     * number in the fallback name, which is written back onto ep. The wide image is preferred when
     * present, and the play count is stored as the description.
     */
    private static OnlineEpisode createOnlineEpisode(Context context, MediaData.Episode ep,
            List<String> cpList, MediaData.Media media) {
        OnlineEpisode oe = new OnlineEpisode();
        if (TextUtils.isEmpty(ep.name))
            ep.name = media.title + " "
                    + context.getString(R.string.episode_suffix, Integer.valueOf(ep.episode));
        oe.setCi(ep.episode);
        oe.setName(ep.name);
        oe.setId(ep.id);
        if (!TextUtils.isEmpty(ep.himage_url)) {
            oe.setImageUrl(ep.himage_url);
        } else {
            oe.setImageUrl(ep.imageUrl);
        }
        oe.setDesc(ep.play_count);
        oe.setDate(ep.date);
        oe.setDuration(ep.durationText);

        oe.setMediaStyle(mapVideoType(media.category));
        oe.setCps(cpList);
        oe.setEpisodeType(ep.type);
        oe.setTag(ep.target);
        oe.setPayable(ep.payable);
        oe.setTargetAdditions(ep.targetAddition);
        return oe;
    }

    /**
     * Serializable play request passed between screens in an intent; the runtime class of mDetail
     * decides whether it is treated as simple, H5 or SDK playback.
     */
    public static final class PlayInfo implements Serializable {
        public String mTitle = "";
        public String mPosterUrl = null;
        public Map<String, String> mExtras = new HashMap<String, String>();
        public Object mDetail; // can be null; WARNING: the detail object must
                               // implement Serializable
        public int mVideoType = 0;

        /**
         * Every setter mutates one PlayInfo created with the Builder, and build returns that same
         * instance each time, so setters called after build still change the returned object. Each
         * set*Detail call replaces any detail set before it.
         */
        public static class Builder {
            public Builder setTitle(String title) {
                mInfo.mTitle = title;
                return this;
            }

            public Builder setPoster(String url) {
                mInfo.mPosterUrl = url;
                return this;
            }

            public Builder setVideoType(int videoType) {
                mInfo.mVideoType = videoType;
                return this;
            }

            public Builder setExtras(Map<String, String> extras) {
                // The caller's map object itself becomes the extras, so a later setExtra writes
                // into that map.
                mInfo.mExtras = extras;
                return this;
            }

            public Builder setExtra(String k, String v) {
                mInfo.mExtras.put(k, v);
                return this;
            }

            public Builder setADFlag(int ad) {
                mInfo.mAdFlag = ad;
                return this;
            }

            /**
             * mIndex becomes the position of the first case-insensitive match of uri in epUris, or
             * stays 0 when there is no match or no list; uri must be non-null whenever epUris is
             * given. Null arrays leave the empty defaults in place.
             */
            public Builder setSimpleDetail(String uri, String[] epUris, String[] titles) {
                Simple detail = new Simple();
                detail.mUri = uri;
                detail.mIndex = 0;
                if (epUris != null) {
                    for (int i = 0; i < epUris.length; i++) {
                        if (uri.equalsIgnoreCase(epUris[i])) {
                            detail.mIndex = i;
                            break;
                        }
                    }
                }
                if (epUris != null)
                    detail.mEpUris = epUris;
                if (titles != null)
                    detail.mTitles = titles;
                mInfo.mDetail = detail;
                return this;
            }

            /**
             * An H5 detail names the page URL and a direct video URL; a null eps keeps the
             * empty-list default.
             */
            public Builder setH5Detail(String mediaId, String videoId, String h5Url,
                    String videoUrl, int seq, List<Episode> eps, String cp, String pluginId) {
                H5 detail = new H5();
                detail.mMediaId = mediaId;
                detail.mEpId = videoId;
                detail.mH5 = h5Url;
                detail.mVideoUrl = videoUrl;
                detail.mCi = seq;
                if (eps != null)
                    detail.mEps = eps;

                detail.mCp = cp;
                detail.mPluginId = pluginId;

                mInfo.mDetail = detail;
                return this;
            }

            /**
             * An SDK detail carries an opaque sdkInfo string that toPlayInfo passes on whole; a
             * null eps keeps the empty-list default.
             */
            public Builder setSdkDetail(String mediaId, String videoId, String h5Url,
                    String sdkInfo, String cp, String pluginId, int seq, List<? extends Episode> eps) {
                Sdk detail = new Sdk();
                detail.mMediaId = mediaId;
                detail.mEpId = videoId;
                detail.mInfo = sdkInfo;
                detail.mH5 = h5Url;
                detail.mCi = seq;
                if (eps != null)
                    detail.mEps = eps;
                detail.mCp = cp;
                detail.mPluginId = pluginId;
                mInfo.mDetail = detail;
                return this;
            }

            public PlayInfo build() {
                return mInfo;
            }

            private PlayInfo mInfo = new PlayInfo();
        }

        public boolean isSimple() {
            return (mDetail != null && (mDetail instanceof Simple));
        }

        public boolean isH5() {
            return (mDetail != null && (mDetail instanceof H5));
        }

        public boolean isSdk() {
            return (mDetail != null && mDetail instanceof Sdk);
        }

        /**
         * True for both H5 and SDK details; a Simple detail or a null detail counts as not online.
         */
        public boolean isOnline() {
            return isH5() || isSdk();
        }

        /**
         * Online details always need the network; a simple one needs it only when
         * AndroidUtils.isOnlineVideo judges its URI to be remote.
         */
        public boolean needNetwork() {
            return isOnline()
                    || ((isSimple()) && AndroidUtils.isOnlineVideo(Uri.parse(((Simple) mDetail).mUri)));
        }

        /**
         * Returns null for a missing key, the same as for a key stored with a null value.
         */
        public String getExtra(String key) {
            return mExtras.containsKey(key) ? mExtras.get(key) : null;
        }

        /**
         * Package-private, so code outside the package obtains instances only through Builder or
         * deserialization.
         */
        PlayInfo() {
        }

        public static class Simple implements Serializable {
            public String mUri; // which to play
            public int mIndex; // position in below list;
            public String[] mEpUris = new String[0]; // episode list
            public String[] mTitles = new String[0];
        }

        public static class Online implements Serializable {
            public String mMediaId;
            public String mEpId;
            public int mCi; // episode index
            public List<? extends Episode> mEps = Collections.emptyList();
            public String mCp;
            public String mPluginId;
            public String mH5;
        }

        public static class H5 extends Online implements Serializable {
            public String mVideoUrl; // which to play

            /**
             * Converts to the server play form with H5 preferred; the one cp value fills both cp
             * and video_real_cp, and the direct video URL goes in as the sdk info key "url".
             */
            public ServerPlayInfo toPlayInfo() {
                ServerPlayInfo playInfo = new ServerPlayInfo();
                playInfo.vid = mMediaId;
                playInfo.id = mEpId;
                playInfo.cp = mCp;
                playInfo.video_real_cp = mCp;
                playInfo.h5_preferred = true;
                playInfo.h5_url = mH5;
                playInfo.plugin_id = mPluginId;
                playInfo.appendSdkInfo("url", mVideoUrl);
                return playInfo;
            }

        }

        public static class Sdk extends Online implements Serializable {
            public String mInfo; // which to play

            /**
             * Same mapping as the H5 form, but with H5 not preferred and the stored sdk info
             * string set as a whole instead of one url key.
             */
            public ServerPlayInfo toPlayInfo() {
                ServerPlayInfo playInfo = new ServerPlayInfo();
                playInfo.vid = mMediaId;
                playInfo.id = mEpId;
                playInfo.cp = mCp;
                playInfo.video_real_cp = mCp;
                playInfo.h5_preferred = false;
                playInfo.h5_url = mH5;
                playInfo.plugin_id = mPluginId;
                playInfo.setSdkInfo(mInfo);
                return playInfo;
            }
        }

        /**
         * Returns the attached PlayInfo when present; otherwise it builds a simple one from the
         * intent's data and extras.
         */
        public static PlayInfo fromIntent(Intent intent) {
            Uri uri = intent.getData();
            PlayInfo pi = (PlayInfo) intent
                    .getSerializableExtra(Player.I_EXTRA_PLAY_INFO);
            // no play info attached: build a simple detail from the intent's data and extras
            if (pi == null) {
                final String[] uriList = intent.getStringArrayExtra("uri_list");
                final int index = intent.getIntExtra("play_index", 0);
                // The uri_list entry at play_index is used only when the intent has no data and
                // the index is in range; a fixed local file URI is the last fallback, so a URI
                // always exists.
                if (uri == null && uriList != null && uriList.length > index)
                    uri = Uri.parse(uriList[index]);
                if (uri == null)
                    uri = Uri.parse("file:///sdcard/miuivideo.mp4");
                final String title = intent.getStringExtra("mediaTitle");
                final Builder builder = new Builder();
                // When uri_list is present, setSimpleDetail takes mIndex from where the URI
                // matches in that list, not from play_index.
                builder.setTitle(TextUtils.isEmpty(title) ? createTitle(uri) : title)
                        .setSimpleDetail(uri.toString(), uriList, null);
                final String xvxPeerId = intent.getStringExtra(Player.E_XVX_PEER_ID);
                final String xvxCertFile = intent.getStringExtra(Player.E_XVX_CERT_FILE);
                final String ref = intent.getStringExtra("ref");
                // Peer id, certificate file and ref are copied into the extras only when
                // non-empty, so getExtra returns null for absent ones.
                if (!TextUtils.isEmpty(xvxPeerId))
                    builder.setExtra(Player.E_XVX_PEER_ID, xvxPeerId);
                if (!TextUtils.isEmpty(xvxCertFile))
                    builder.setExtra(Player.E_XVX_CERT_FILE, xvxCertFile);
                if (!TextUtils.isEmpty(ref))
                    builder.setExtra("ref", ref);
                pi = builder.build();
            }
            return pi;
        }

        /**
         * No component is set on this intent, so the system resolves the target from the play
         * action and data alone.
         */
        public Intent wrapAsIntent(Uri data) {
            final Intent intent = new Intent(Player.PLAY_ACTION);
            intent.setData(data);
            intent.putExtra(Player.I_EXTRA_PLAY_INFO, this);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            return intent;
        }

        /**
         * Stays -1 unless setADFlag is called.
         */
        public int mAdFlag = -1;

    }

}
