/*
 * Sends the author-list request for the view bound in the constructor and hands the parsed feed,
 * or null when the call fails, back through refreshSubscribeAuthorList.
 */
package com.miui.video.core.feature.subscribe;

import com.miui.video.common.net.CallLifecycleManager;
import com.miui.video.core.feature.subscribe.entity.SubscribeAuthorFeedEntity;
import com.miui.video.core.net.CoreApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscribeAuthorListPresenter extends SubscribePresenter {
    public static final int ALF_RECOMMEND = 0; //推荐的作者列表
    public static final int ALF_MY_SUBSCRIBED = 2; //我关注的作者

    public SubscribeAuthorListPresenter(SubscribeContract.IAuthorListView iView) {
        bindView(iView);
    }


    /**
     * 请求作者列表数据
     * @param alf 作者列表类型
     * @param authorId 作者Id
     * @param authorType 作者类型
     */
    public void requestSubscribeAuthorList(int alf, String authorId, int authorType) {
        // The call is attached to the lifecycle of the view's context; an unsuccessful HTTP
        // response still reaches onResponse, where response.body() is null, so the view receives
        // null in that case too.
        Call<SubscribeAuthorFeedEntity> call = CoreApi.get().getSubscribeAuthorFeed(alf, authorId, authorType);
        CallLifecycleManager.attachActivityLifecycle(mIView.getContext(), call);
        call.enqueue(new Callback<SubscribeAuthorFeedEntity>() {
            @Override
            public void onResponse(Call<SubscribeAuthorFeedEntity> call, Response<SubscribeAuthorFeedEntity> response) {
                if (mIView != null && response != null && mIView instanceof SubscribeContract.IAuthorListView) {
                    ((SubscribeContract.IAuthorListView) mIView).refreshSubscribeAuthorList(response.body());
                }
            }

            @Override
            public void onFailure(Call<SubscribeAuthorFeedEntity> call, Throwable t) {
                // Null tells the view the load failed, letting it offer a retry when offline.
                if (mIView != null && mIView instanceof SubscribeContract.IAuthorListView) { //传空对象，让视图处理请求失败
                    ((SubscribeContract.IAuthorListView) mIView).refreshSubscribeAuthorList(null);
                }
            }
        });
    }
}
