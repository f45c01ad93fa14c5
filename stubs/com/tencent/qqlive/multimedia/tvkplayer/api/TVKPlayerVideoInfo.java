// Stand-in for the Tencent video SDK (TVK, com.tencent.qqlive.multimedia): what to play.
package com.tencent.qqlive.multimedia.tvkplayer.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores what to play; of the values set here, only the vid can be read back.
 */
public class TVKPlayerVideoInfo {
    private String mVid;
    private String mCid;
    private int mPlayType;
    private final Map<String, String> mConfigMap = new HashMap<>();
    private final Map<String, String> mReportInfoMap = new HashMap<>();

    public void setVid(String vid) {
        mVid = vid;
    }

    public String getVid() {
        return mVid;
    }

    public void setCid(String cid) {
        mCid = cid;
    }

    public void setPlayType(int playType) {
        mPlayType = playType;
    }

    public void addConfigMap(String key, String value) {
        mConfigMap.put(key, value);
    }

    public void addReportInfoMap(Map<String, String> reportInfo) {
        if (reportInfo != null) {
            mReportInfoMap.putAll(reportInfo);
        }
    }
}
