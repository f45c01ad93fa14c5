/*
 * FeedData variant that serves a channel's first fresh list from a stored cache when that cache is
 * under an hour old, and refreshes the cache whenever a network list result arrives. The cache
 * lives on the channel entity that CEntitys holds under the channel id, along with its cache time
 * and next-page value.
 */
package com.miui.video.core.feature.feed;

import android.content.Context;
import android.content.Intent;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CEntitys;
import com.miui.video.core.CPreference;
import com.miui.video.core.entity.ChannelEntity;
import com.miui.video.core.feature.ajax.AjaxUtils;
import com.miui.video.framework.impl.IActivityListener;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.utils.EntityUtils;

import java.util.List;

public class FeedCacheData extends FeedData {
    public FeedCacheData(Context context, IActivityListener activityListener, Intent it) {
        super(context, activityListener, it);
    }

    @Override
    public void runFeedList(ChannelEntity cacheChannelEntity) {
        if (cacheChannelEntity.isApplyCache()) {
            // The flag is cleared before reading, so the cache is tried at most once per entity;
            // later fresh loads, such as pull-down, go to super.
            cacheChannelEntity.setApplyCache(false);
            ChannelEntity tmp = CEntitys.getChannelEntity(cacheChannelEntity.getId());
            List<FeedRowEntity> list = tmp.getCacheList().getAllCache();
            long now = System.currentTimeMillis();
            if (EntityUtils.isNotEmpty(list)
                    && tmp.getCacheTime() > (now - 1000 * 60 * 60)) {
                cacheChannelEntity.setList(list);
                cacheChannelEntity.setNext(tmp.getNext());
                IActivityListener activityListener = getActivityListener();
                if (activityListener != null) {
                    activityListener.onUIRefresh("com.miui.video.KEY_FEED_LIST", 0, cacheChannelEntity);
                }
                // After the list is delivered, cards from the cached rows are registered with
                // AjaxUtils on an IO task, off the UI thread.
                AsyncTaskUtils.exeIOTask(new Runnable() {
                    @Override
                    public void run() {
                        for (FeedRowEntity ft : list) {
                            if (EntityUtils.isNotNull(ft)) {
                                for (TinyCardEntity ts : ft.getList()) {
                                    AjaxUtils.getInstance().addAjaxEntity(ts);
                                }
                            }
                        }
                    }
                });
            } else {
                super.runFeedList(cacheChannelEntity);
            }
        } else {
            super.runFeedList(cacheChannelEntity);
        }
    }

    @Override
    public void onFeedListFinished(String key, ChannelEntity in, ChannelEntity out) {
        if (EntityUtils.isNotNull(in) && EntityUtils.isNotNull(out)) {
            ChannelEntity tmp = CEntitys.getChannelEntity(in.getId());
            if ("com.miui.video.KEY_FEED_LIST".equals(key)) {
                // A fresh list replaces the cache; a next page (KEY_FEED_LIST_MORE) is appended to
                // it.
                tmp.getCacheList().removeAllCache();
            }
            // The cache time and stored hot-dot time change only when addCache reports success;
            // the next-page value is saved either way.
            if (tmp.getCacheList().addCache(out.getList())) {
                long now = System.currentTimeMillis();
                CPreference.getInstance().setHotdotLastTime(now);
                tmp.setCacheTime(now);
            }
            tmp.setNext(out.getNext());
            CEntitys.setChannelEntity(in.getId(), tmp);
        }
        super.onFeedListFinished(key, in, out);
    }
}
