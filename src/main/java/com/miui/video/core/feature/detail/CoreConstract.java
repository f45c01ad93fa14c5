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
         * fromCache asks for cached detail. setDetail's cache flag says whether the data shown
         * came from cache.
         */
        void getLongVideoDetail(String videoId, boolean fromCache);

        void onDestroy();
    }

    public interface View {
        void setDetail(DetailEntity detailEntity, boolean cache);
        void refreshFocusList(List<MediaData.Episode> episodeList);
        void refreshVideoAboutList(List<FeedRowEntity> list, int videoPlayTimeSec);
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
