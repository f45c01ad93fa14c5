package com.miui.videoplayer.engine.model;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One resolved online episode: the chosen play source of a CP plus the episode's title, ci and
 * the page's settings (extras).
 */
public class OnlineUri extends BaseUri {
    private final ServerPlayInfo mPlayInfo;
    private int mResolution;
    private final int mVideoType;
    private String mVideoTag;
    private String mEpisodeType;
    private int mMiAdFlag;
    private List<String> mTargetAdditions;
    private Map<String, String> mAccountInfo;
    private final Map<String, Long> mVideoSizes = new HashMap<String, Long>();

    public OnlineUri(ServerPlayInfo playInfo, int ci, String title, int resolution, int videoType, Map<String, String> extras) {
        super(ci, title, extras);
        mPlayInfo = playInfo != null ? playInfo : new ServerPlayInfo();
        mResolution = resolution;
        mVideoType = videoType;
        mMiAdFlag = mPlayInfo.fetch_preroll;
        readVideoSizes();
    }

    /**
     * Sizes per resolution ("ld", "sd", "hd", "rd") when app_info holds a "video_size" object, and
     * the single size when it holds a number.
     */
    private void readVideoSizes() {
        if (mPlayInfo.app_info == null || !mPlayInfo.app_info.has("video_size")) {
            return;
        }
        try {
            JsonElement sizes = mPlayInfo.app_info.get("video_size");
            if (sizes.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : sizes.getAsJsonObject().entrySet()) {
                    mVideoSizes.put(entry.getKey(), entry.getValue().getAsLong());
                }
            }
        } catch (Exception e) {
            mVideoSizes.clear();
        }
    }


    /**
     * The CP whose player plays this uri.
     */
    public String getSource() {
        return mPlayInfo.cp;
    }

    public String getOriginalSource() {
        return mPlayInfo.video_real_cp;
    }

    public String getCp() {
        return mPlayInfo.cp;
    }

    /**
     * Id of the episode (video).
     */
    public String getMediaId() {
        return mPlayInfo.id;
    }

    /**
     * Id of the media the episode belongs to.
     */
    public String getGroupMediaId() {
        return mPlayInfo.vid;
    }

    @Override
    public String getPluginId() {
        return mPlayInfo.plugin_id;
    }

    public String getEpisodeType() {
        return mEpisodeType;
    }

    public void setEpisodeType(String episodeType) {
        mEpisodeType = episodeType;
    }

    public int getResolution() {
        return mResolution;
    }

    public void setResolution(int resolution) {
        mResolution = resolution;
    }

    public int getVideoType() {
        return mVideoType;
    }

    public boolean getOfflineFlag() {
        return "true".equals(getExtra().get("offline"));
    }

    /**
     * -1 when the page gave no play mode.
     */
    public int getPlayMode() {
        String mode = getExtra().get("play_mode");
        if (TextUtils.isEmpty(mode)) {
            return -1;
        }
        try {
            return Integer.parseInt(mode);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getVideoTag() {
        return mVideoTag;
    }

    public void setVideoTag(String videoTag) {
        mVideoTag = videoTag;
    }

    public int getMiAdFlag() {
        return mMiAdFlag;
    }

    public void setMiAdFlag(int miAdFlag) {
        mMiAdFlag = miAdFlag;
    }


    public void setTargetAdditions(List<String> targetAdditions) {
        mTargetAdditions = targetAdditions;
    }

    /**
     * The VIP account (cp, openid, access token) the CP player logs in with; null for none.
     */
    public void useAccountInfo(Map<String, String> accountInfo) {
        mAccountInfo = accountInfo;
    }


    public String getVideoCategory() {
        String category = getExtra().get("category");
        if (TextUtils.isEmpty(category)) {
            category = mPlayInfo.category;
        }
        return TextUtils.isEmpty(category) ? String.valueOf(mVideoType) : category;
    }


    public Map<String, Long> getVideoSizes() {
        return mVideoSizes;
    }

    public long getVideoSize() {
        try {
            if (mPlayInfo.app_info != null && mPlayInfo.app_info.has("video_size")
                    && mPlayInfo.app_info.get("video_size").isJsonPrimitive()) {
                return mPlayInfo.app_info.get("video_size").getAsLong();
            }
        } catch (Exception e) {
            // not a number
        }
        return 0L;
    }

    /**
     * A direct stream ("url" in app_info, or an h5-preferred source) plays its url; an SDK source
     * hands its app_info JSON, e.g. {"vid": "..."}, to the CP's video view.
     */
    @Override
    public Uri getUri() {
        if (mPlayInfo.app_info != null && mPlayInfo.app_info.has("url")) {
            return Uri.parse(mPlayInfo.app_info.get("url").getAsString());
        }
        if (mPlayInfo.h5_preferred && !TextUtils.isEmpty(mPlayInfo.h5_url)) {
            return Uri.parse(mPlayInfo.h5_url);
        }
        if (mPlayInfo.app_info != null) {
            return Uri.parse(mPlayInfo.app_info.toString());
        }
        return TextUtils.isEmpty(mPlayInfo.h5_url) ? null : Uri.parse(mPlayInfo.h5_url);
    }

    @Override
    public String toString() {
        return "OnlineUri{ci=" + getCi() + ", " + mPlayInfo + "}";
    }
}
