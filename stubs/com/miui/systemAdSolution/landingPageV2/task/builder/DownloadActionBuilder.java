/* Stand-in for part of the system ad service client (not served by any registry; the service itself is not installed here): just the members the tree calls. */
package com.miui.systemAdSolution.landingPageV2.task.builder;

import com.miui.systemAdSolution.landingPageV2.listener.IDownloadListener;
import com.miui.systemAdSolution.landingPageV2.task.action.DownloadAction;

public class DownloadActionBuilder extends ActionBuilder<DownloadAction, DownloadActionBuilder> {
    public DownloadActionBuilder() {
        super(new DownloadAction());
    }

    public DownloadActionBuilder buildPackageName(String packageName) {
        mAction.mPackageName = packageName;
        return this;
    }

    public DownloadActionBuilder buildDownloadSource(int source) {
        mAction.mDownloadSource = source;
        return this;
    }

    public DownloadActionBuilder buildIsDownloadByMiniCard(boolean byMiniCard) {
        mAction.mIsDownloadByMiniCard = byMiniCard;
        return this;
    }

    public DownloadActionBuilder buildIsMinicardAutoDownload(boolean auto) {
        mAction.mIsMinicardAutoDownload = auto;
        return this;
    }

    public DownloadActionBuilder buildMarketDownloadType(int type) {
        mAction.mMarketDownloadType = type;
        return this;
    }

    public DownloadActionBuilder buildMarketFloatCardPos(int pos) {
        mAction.mMarketFloatCardPos = pos;
        return this;
    }

    public DownloadActionBuilder buildDownloadInfo(DownloadAction.DownloadInfo info) {
        mAction.mDownloadInfo = info;
        return this;
    }

    public DownloadActionBuilder buildMiniCardConfig(DownloadAction.MiniCardConfig config) {
        mAction.mMiniCardConfig = config;
        return this;
    }

    public DownloadActionBuilder buildListener(IDownloadListener listener) {
        mAction.mListener = listener;
        return this;
    }

    public class DownloadInfoBuilder {
        private final DownloadAction.DownloadInfo mInfo = new DownloadAction.DownloadInfo();

        public DownloadInfoBuilder buildCategory(String category) { mInfo.mCategory = category; return this; }

        public DownloadInfoBuilder buildDownloadUrl(String url) { mInfo.mDownloadUrl = url; return this; }

        public DownloadInfoBuilder buildIconUrl(String url) { mInfo.mIconUrl = url; return this; }

        public DownloadInfoBuilder buildSummary(String summary) { mInfo.mSummary = summary; return this; }

        public DownloadInfoBuilder buildSize(long size) { mInfo.mSize = size; return this; }

        public DownloadInfoBuilder buildTitle(String title) { mInfo.mTitle = title; return this; }

        public DownloadAction.DownloadInfo build() { return mInfo; }
    }

    public class MiniCardConfigBuilder {
        private final DownloadAction.MiniCardConfig mConfig = new DownloadAction.MiniCardConfig();

        public MiniCardConfigBuilder buildAutoDismissWhenDownloadStart(boolean dismiss) {
            mConfig.mAutoDismissWhenDownloadStart = dismiss;
            return this;
        }

        public MiniCardConfigBuilder buildCanCancel(boolean cancel) {
            mConfig.mCanCancel = cancel;
            return this;
        }

        public DownloadAction.MiniCardConfig build() { return mConfig; }
    }
}
