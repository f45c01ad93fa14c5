/*
 * Picks the episode to start on for a media group from stored play history. It reports the choice
 * through the callback only when a context and a non-empty group id are given.
 */
package com.galdevik.player;

import android.content.Context;
import android.text.TextUtils;

import com.galdevik.utils.TencentDataUtils;
import com.miui.video.core.feature.detail.CoreConstract;
import com.miui.video.core.feature.detail.CoreDetailPresenter;

import java.lang.ref.WeakReference;

public class TencentCoreDetailPresenter extends CoreDetailPresenter {
    public TencentCoreDetailPresenter(CoreConstract.View view) {
        super(view);
    }

    @Override
    public void queryCurEpisodeIndexAccordingToStorage(final Context context, final String mediaGroupId, int totalCount, OnCallback callback) {
        final WeakReference<OnCallback> callbackRef = new WeakReference<>(callback);
        if (context != null && !TextUtils.isEmpty(mediaGroupId)) {
            int selectNumber = TencentDataUtils.queryLastPlayHistoryIndexByEid(context, mediaGroupId);
            // A stored index of zero or less becomes episode 1 when totalCount exceeds it. For
            // example, 0 with 12 episodes gives 1, while 0 with 0 episodes stays 0.
            if (selectNumber <= 0 && totalCount > selectNumber) {
                selectNumber = 1;
            }
            final OnCallback callbackNew = callbackRef.get();
            if (callbackNew != null) {
                callbackNew.queryCompleted(selectNumber);
            }
        }
    }
}
