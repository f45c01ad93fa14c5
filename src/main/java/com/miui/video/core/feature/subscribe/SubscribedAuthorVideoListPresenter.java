/*
 * Sends the two feed requests for the subscribed-author video list: the first page by type and
 * mode, and later pages by the URL from the previous page. Each call is attached to the activity
 * lifecycle of the bound view's context and run asynchronously. Results go to the bound view only
 * if it implements IAuthorVideoListView. A response is forwarded even when its body is null, which
 * the fragment treats as an empty result.
 */
package com.miui.video.core.feature.subscribe;

import com.miui.video.common.net.CallLifecycleManager;
import com.miui.video.core.feature.subscribe.entity.SubscribeAuthorFeedEntity;
import com.miui.video.core.net.CoreApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscribedAuthorVideoListPresenter extends SubscribePresenter {

    /**
     * The fragment passes this value both as the feed type and as mode.
     */
    public static final int ALF_AUTHOR_VIDEO_LIST = 1;

    public SubscribedAuthorVideoListPresenter(SubscribeContract.IAuthorVideoListView iView) {
        super();
        // The callbacks below read the bound view as mIView and check it for null before each use.
        bindView(iView);
    }

    public void requestSubscribeAuthorVideoList(int mode) {
        // The first page is asked for as ALF_AUTHOR_VIDEO_LIST with no URL, and mode is passed through.
        Call<SubscribeAuthorFeedEntity> call = CoreApi.get().getSubscribeAuthorFeed(ALF_AUTHOR_VIDEO_LIST, null, mode);
        // Binds the call to the activity lifecycle of the view's context.
        CallLifecycleManager.attachActivityLifecycle(mIView.getContext(), call);
        call.enqueue(new Callback<SubscribeAuthorFeedEntity>() {
            @Override
            public void onResponse(Call<SubscribeAuthorFeedEntity> call, Response<SubscribeAuthorFeedEntity> response) {
                // Retrofit also calls onResponse for non-2xx statuses, where body() is null; that
                // null is passed on as data.
                if (mIView != null && response != null) {
                    if (mIView instanceof SubscribeContract.IAuthorVideoListView) {
                        ((SubscribeContract.IAuthorVideoListView) mIView).refreshSubscribeAuthorVideoList(response.body());
                    }
                }
            }

            @Override
            public void onFailure(Call<SubscribeAuthorFeedEntity> call, Throwable t) {
                // Network or conversion failures end here, and the view shows its retry state.
                if (mIView != null) {
                    if (mIView instanceof SubscribeContract.IAuthorVideoListView) {
                        ((SubscribeContract.IAuthorVideoListView) mIView).refreshSubscribeAuthorVideoListFailed();
                    }
                }
            }
        });
    }

    public void requestNextPageVideoList(String requestUrl) {
        // requestUrl is the next value from the previous page, which the fragment has already
        // checked is non-empty.
        Call<SubscribeAuthorFeedEntity> call = CoreApi.get().getSubscribeAuthorFeedByUrl(requestUrl);
        CallLifecycleManager.attachActivityLifecycle(mIView.getContext(), call);
        call.enqueue(new Callback<SubscribeAuthorFeedEntity>() {
            @Override
            public void onResponse(Call<SubscribeAuthorFeedEntity> call, Response<SubscribeAuthorFeedEntity> response) {
                // A null body reaches the view, which then only clears its loading flag.
                if (mIView != null && response != null) {
                    if (mIView instanceof SubscribeContract.IAuthorVideoListView) {
                        ((SubscribeContract.IAuthorVideoListView) mIView).refreshSubscribeAuthorVideoListNextPage(response.body());
                    }
                }
            }

            @Override
            public void onFailure(Call<SubscribeAuthorFeedEntity> call, Throwable t) {
                // Lets the view clear its in-flight flag so a later scroll can try again.
                if (mIView != null) {
                    if (mIView instanceof SubscribeContract.IAuthorVideoListView) {
                        ((SubscribeContract.IAuthorVideoListView) mIView).refreshSubscribeAuthorVideoListNextPageFailed();
                    }
                }
            }
        });
    }
}
