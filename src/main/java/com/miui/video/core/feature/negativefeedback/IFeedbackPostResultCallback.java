package com.miui.video.core.feature.negativefeedback;

/**
 * Told how the negative-feedback dialog ended: the reasons were posted, or it was cancelled.
 */
public interface IFeedbackPostResultCallback {
    void onPostFeedbackSuccess();

    void onPostFeedbackCanceled();
}
