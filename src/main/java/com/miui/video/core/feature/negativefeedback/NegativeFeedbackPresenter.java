/*
 * Sits between the feedback view and the network. It hands out the label list with the two
 * shieldArray entries removed, and it posts an entity's mPostBody through CoreApi. The result is
 * reported back as true or false to the view bound in the constructor.
 */
package com.miui.video.core.feature.negativefeedback;

import com.miui.video.common.net.ResponseEntity;
import com.miui.video.core.net.CoreApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NegativeFeedbackPresenter implements NegativeFeedbackContract.Presenter {

    private List<String> mLabelList;
    private NegativeFeedbackContract.IView iView;
    private String[] shieldArray = new String[]{"屏蔽作者：", "不想看："};

    public NegativeFeedbackPresenter(NegativeFeedbackContract.IView iView, List<String> labels) {
        bindView(iView);
        this.mLabelList = labels;
    }

    @Override
    public void bindView(NegativeFeedbackContract.IView view) {
        iView = view;
    }

    public List<String> getNegativeFeedbackLabels() {
        if (mLabelList != null && mLabelList.size() > 0) {
            List<String> shieldList = Arrays.asList(shieldArray);
            // Copying lets removeAll work even on a fixed-size list, such as one from
            // Arrays.asList, and leaves the caller's list unchanged. Only exact matches of the two
            // strings are removed.
            mLabelList = new ArrayList<>(mLabelList);
            mLabelList.removeAll(shieldList);
        }
        return mLabelList;
    }

    public void postFeedbackEntity(NegativeFeedbackEntity entity) {
        CoreApi.get().postFeedbackLabels(entity.mPostBody).enqueue(new Callback<ResponseEntity>() {
            @Override
            public void onResponse(Call<ResponseEntity> call, Response<ResponseEntity> response) {
                // Success needs a non-null body whose result is 1; anything else, including a null
                // body, reports false.
                if (response.body() != null && response.body().getResult() == 1)
                    iView.onPostFeedbackEntity(true);
                else
                    iView.onPostFeedbackEntity(false);
            }

            @Override
            public void onFailure(Call<ResponseEntity> call, Throwable t) {
                // Network or conversion failures also report false.
                iView.onPostFeedbackEntity(false);
            }
        });

    }
}
