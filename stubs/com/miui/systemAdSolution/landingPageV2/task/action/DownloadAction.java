/* Stand-in for part of the system ad service client (not served by any registry; the service itself is not installed here): just the members the tree calls. */
package com.miui.systemAdSolution.landingPageV2.task.action;

import com.miui.systemAdSolution.landingPageV2.listener.IDownloadListener;

public class DownloadAction extends Action {
    public String mPackageName;
    public int mDownloadSource;
    public boolean mIsDownloadByMiniCard;
    public boolean mIsMinicardAutoDownload;
    public int mMarketDownloadType;
    public int mMarketFloatCardPos;
    public DownloadInfo mDownloadInfo;
    public MiniCardConfig mMiniCardConfig;
    public IDownloadListener mListener;

    public static class DownloadInfo {
        public String mCategory;
        public String mDownloadUrl;
        public String mIconUrl;
        public String mSummary;
        public long mSize;
        public String mTitle;
    }

    public static class MiniCardConfig {
        public boolean mAutoDismissWhenDownloadStart;
        public boolean mCanCancel;
    }
}
