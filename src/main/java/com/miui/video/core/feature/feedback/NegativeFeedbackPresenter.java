/*
 * Sends one negative-feedback choice to the server. sendFeedback packs the category, tag, item
 * type, id and raw feedback string into a PostBody and queues the request asynchronously through
 * CoreApi. The view bound at construction is stored, but neither request callback touches it.
 */
package com.miui.video.core.feature.feedback;

import com.miui.video.common.net.HttpCallback;
import com.miui.video.common.net.HttpException;
import com.miui.video.common.net.ResponseEntity;
import com.miui.video.core.net.CoreApi;

import retrofit2.Call;
import retrofit2.Response;

public class NegativeFeedbackPresenter implements NegativeFeedbackContract.Presenter {

    private NegativeFeedbackContract.IView mView;

    public NegativeFeedbackPresenter(NegativeFeedbackContract.IView view) {
        bindView(view);
    }

    @Override
    public void bindView(NegativeFeedbackContract.IView view) {
        mView = view;
    }

    /**
     * Returns as soon as the call is queued, and nothing acts on the request's success or failure,
     * so the caller never learns whether the feedback was accepted.
     */
    public void sendFeedback(String category, String tagName, String itemType, String itemId, String feedbackString) {
        NegativeFeedbackEntity.PostBody body = new NegativeFeedbackEntity.PostBody();
        body.category = category;
        body.tag = tagName;
        body.type = itemType;
        body.id = itemId;
        body.feedback = feedbackString;
        CoreApi.get().sendFeedback(body).enqueue(new HttpCallback<ResponseEntity>() {
            @Override
            protected void onSuccess(Call<ResponseEntity> call, Response<ResponseEntity> response) {
            }

            @Override
            protected void onFail(Call<ResponseEntity> call, HttpException e) {
            }
        });
    }

}
