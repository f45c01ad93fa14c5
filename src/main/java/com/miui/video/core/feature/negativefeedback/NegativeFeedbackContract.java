package com.miui.video.core.feature.negativefeedback;

/**
 * Contract between the negative-feedback dialog of short videos and its presenter, which posts
 * the chosen reasons to the server.
 */
public interface NegativeFeedbackContract {

    interface IView {
        /**
         * Told whether the server took the posted feedback.
         */
        void onPostFeedbackEntity(boolean isSuccess);
    }

    interface Presenter {
        void bindView(IView view);
    }
}
