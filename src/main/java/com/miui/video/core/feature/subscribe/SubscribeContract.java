package com.miui.video.core.feature.subscribe;

import android.content.Context;

import com.miui.video.core.feature.subscribe.entity.SubscribeAuthorFeedEntity;
import com.miui.video.core.feature.subscribe.entity.SubscriptionEntity;

import java.util.List;

/**
 * Contract between the follow (subscribe) screens and cards and their presenters: following and
 * unfollowing authors, the followed-author count, the author list and the followed authors'
 * videos.
 */
public interface SubscribeContract {

    interface IView {
        Context getContext();
    }

    interface ISubscriptionView extends IView {
        void onSubscribe(boolean isSuccess, List<String> authorIds);

        void onUnSubscribe(boolean isSuccess, List<String> authorIds);

        void refreshSubscribedAuthorTotalCount(int totalCount);
    }

    interface IAuthorListView extends ISubscriptionView {
        /**
         * Gets null when the request failed.
         */
        void refreshSubscribeAuthorList(SubscribeAuthorFeedEntity entity);
    }

    interface IAuthorVideoListView extends ISubscriptionView {
        void refreshSubscribeAuthorVideoList(SubscribeAuthorFeedEntity entity);

        void refreshSubscribeAuthorVideoListFailed();

        void refreshSubscribeAuthorVideoListNextPage(SubscribeAuthorFeedEntity entity);

        void refreshSubscribeAuthorVideoListNextPageFailed();
    }

    interface Presenter {
        void bindView(IView view);

        void clear();

        void doSubscription(List<SubscriptionEntity.SubscriptionRequest> requests);

        void doUnSubscription(List<SubscriptionEntity.SubscriptionRequest> requests);
    }
}
