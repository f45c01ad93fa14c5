package com.miui.video.core.feature.feedback;

/**
 * Contract between the negative-feedback dialog of graphic cards and its presenter, which sends
 * the chosen tags to the server.
 */
public interface NegativeFeedbackContract {

    interface IView {
    }

    interface Presenter {
        void bindView(IView view);
    }
}
