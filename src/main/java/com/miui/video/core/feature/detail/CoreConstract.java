package com.miui.video.core.feature.detail;

import android.content.Context;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.model.MediaData;
import com.miui.video.core.feature.detail.entity.DetailEntity;
import com.miui.video.core.feature.detail.entity.EpisodeSummaryEntity;

import java.util.List;

/**
 * Contract between the detail presenter and its view.
 */
public class CoreConstract {

    public interface Presenter {
        /**
         * isMore asks for the next page, which is appended to the detail already loaded.
         * setDetail's isMore flag says whether the data shown was such a page.
         */
        void getLongVideoDetail(String url, boolean isMore);

        void onDestroy();
    }

    public interface View {
        void setDetail(DetailEntity detailEntity, boolean isMore);
        void refreshFocusList(List<MediaData.Episode> episodeList);
        void refreshVideoAboutList(List<FeedRowEntity> list, int messageCount);
        void refreshEpisodeSummary(List<EpisodeSummaryEntity.Summary> summaryList);
        void loadDetailFail();
        Context getContext();
    }

    /**
     * A view that can also show a no-network error.
     */
    public interface ExtentView extends View{
        void showNoNetError();
    }
}
