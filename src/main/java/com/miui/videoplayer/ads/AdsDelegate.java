/*
 * Fetches player ad descriptions from the server and turns ad clicks into navigation. getFrontAd
 * and getRealCornerAd build a request URL from the video's URI, enqueue an asynchronous call and
 * then block the calling thread for up to four seconds while the callback stores the response in a
 * field and wakes the waiting thread. The front response is cached and reused by later getFrontAd
 * and getCornerAd calls, while corner responses are fetched again on every getRealCornerAd call.
 * After loading, items are stamped with the current video's source and offline flag, and front
 * video items are pointed at locally cached copies when they exist.
 */
package com.miui.videoplayer.ads;

import android.content.Context;
import android.text.TextUtils;

import com.miui.video.common.CStrings;
import com.miui.video.common.launcher.CommonLauncher;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.net.NetConfig;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.statistics.FReport;
import com.miui.videoplayer.ads.entity.PlayerAdEntity;
import com.miui.videoplayer.ads.entity.PlayerAdItemEntity;
import com.miui.videoplayer.engine.model.OnlineUri;
import com.miui.videoplayer.framework.api.AdAPI;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdsDelegate {
    /**
     * Longest time, in milliseconds, that a load waits for its callback before cancelling the call
     * and returning whatever the field holds.
     */
    private static final long AD_TIME_OUT = 4000;
    private static final String TYPE_FRONT = "pre_play";
    private static final String TYPE_CORNER = "corner";
    private static final String TAG = "AdsDelegate";
    /**
     * Front-ad response, kept after the first successful load; getFrontAd and getCornerAd both
     * read it, and once it is set this instance never requests it again.
     */
    private PlayerAdEntity mPlayerAdEntity;
    /**
     * Weak so this delegate doesn't keep the context reachable; every use checks it with
     * wrfIsEmpty first.
     */
    private WeakReference<Context> mContextWrf;
    private PlayerAdEntity mCornerAdEntity;
    /**
     * Last URI passed to a getter; the load methods read it to stamp items with the source and
     * offline flag.
     */
    private OnlineUri mVideoUrl;

    public AdsDelegate(Context context) {
        mContextWrf = new WeakReference<>(context);
    }

    /**
     * Returns front items from the cached response or, on first use, loads them synchronously, and
     * returns null when that request fails, times out or yields no data.
     */
    public AdBean getFrontAd(OnlineUri videoUrl) {
        mVideoUrl = videoUrl;
        if (mPlayerAdEntity != null) {
            return mPlayerAdEntity.getAdList(TYPE_FRONT);
        } else {
            loadFrontAdEntity(videoUrl);
            return mPlayerAdEntity == null ? null : mPlayerAdEntity.getAdList(TYPE_FRONT);
        }
    }

    /**
     * Reads corner items out of the cached front response without making a request, so it returns
     * null until getFrontAd has loaded successfully.
     */
    public AdBean getCornerAd(OnlineUri videoUrl) {
        mVideoUrl = videoUrl;
        return mPlayerAdEntity != null ? mPlayerAdEntity.getAdList(TYPE_CORNER) : null;
    }

    /**
     * Drops any earlier corner response and always makes a fresh blocking request, returning null
     * when that request yields nothing within the timeout.
     */
    public AdBean getRealCornerAd(OnlineUri videoUrl) {
        mVideoUrl = videoUrl;
        if (mCornerAdEntity != null) {
            mCornerAdEntity = null;
        }
        loadCornerAdEntity(videoUrl);
        return mCornerAdEntity != null ? mCornerAdEntity.getAdList(TYPE_CORNER) : null;
    }

    /**
     * Builds the query: type pre_play, group id G and media id M give server +
     * "emc/pre_play?vid=G&viid=M", followed by the tag params and then optional ref, cp, flag,
     * offline and optional play_mode.
     */
    private String linkUrlParams(OnlineUri videoUrl, String type) {
        String url = NetConfig.getServerUrl() + "emc/" + type +"?vid=" + videoUrl.getGroupMediaId() + "&viid=" + videoUrl.getMediaId();
        url += CStrings.appendParamsLP(videoUrl.getVideoTag());
        Map<String, String> extras = videoUrl.getExtra();
        String source = videoUrl.getSource();
        // ref is appended only when the extras map carries that key; otherwise the parameter is
        // left out entirely.
        if (extras != null && extras.containsKey("ref")) {
            url += "&ref=" + extras.get("ref");
        }
        // cp prefers the original source when it is non-empty and falls back to the plain source
        // otherwise.
        if (!TextUtils.isEmpty(videoUrl.getOriginalSource())) {
            source = videoUrl.getOriginalSource();
        }
        url += "&cp=" + source;
        url += "&flag=" + videoUrl.getMiAdFlag();
        url += "&offline=" + videoUrl.getOfflineFlag();
        // A play mode of -1 leaves play_mode out of the query.
        if (videoUrl.getPlayMode() != -1) {
            url += "&play_mode=" + videoUrl.getPlayMode();
        }
        return url;
    }
    
    private void loadCornerAdEntity(final OnlineUri videoUrl) {
        String url = linkUrlParams(videoUrl, TYPE_CORNER);
        // Runs when the request completes; it records the result and then notifies on its own
        // monitor, which is the object the loader waits on.
        Callback<PlayerAdEntity> callback = new Callback<PlayerAdEntity>() {
                                                      @Override
                                                      public void onResponse(Call<PlayerAdEntity> call, Response<PlayerAdEntity> responseObject) {
                                                          PlayerAdEntity response = responseObject.body();
                                                          // Anything other than a result of 1 with at least
                                                          // one data item counts as no ad.
                                                          if (response == null || response.getResult() != 1 || response.getData() == null || response.getData().size() <= 0) {
                                                              mCornerAdEntity = null;
                                                          } else {
                                                              mCornerAdEntity = response;
                                                          }
                                                          synchronized (this) {
                                                              notifyAll();
                                                          }
                                                      }

                                                      @Override
                                                      public void onFailure(Call<PlayerAdEntity> call, Throwable t) {
                                                          LogUtils.d(AdsContainer.TAG, "request fail to fetch corner ad description:" + t);
                                                          mCornerAdEntity = null;
                                                          synchronized (this) {
                                                              notifyAll();
                                                          }
                                                      }
                                                  };
        Call<PlayerAdEntity> call = AdAPI.get().loadFrontAdEntity(url);
        // Block until the callback answers or the timeout expires.
        try{
            // Enqueuing while holding the callback's monitor means the callback cannot reach
            // notifyAll until wait has released the lock, so a fast reply cannot be missed.
            synchronized (callback) {
                call.enqueue(callback);
                callback.wait(AD_TIME_OUT);
            }
        }catch (Exception e){
        }
        // Cancels the request in case it is still pending once the wait has ended.
        call.cancel();

        // Stamps each corner item with the offline flag of the most recently requested video.
        if(mCornerAdEntity != null && mCornerAdEntity.getCornerAdList() != null) {
            List<PlayerAdItemEntity> corners = mCornerAdEntity.getCornerAdList();
            for(PlayerAdItemEntity item : corners) {
                item.setOffline(mVideoUrl.getOfflineFlag());
            }
        }
    }

    private void loadFrontAdEntity(OnlineUri videoUrl) {
        String url = linkUrlParams(videoUrl, TYPE_FRONT);
        String cp = videoUrl.getSource();
        // One-element array so the callback can record the outcome; it stays empty if the wait
        // ends before any callback has run.
        final String[] logInfo = {""};
        // Taken before the call is created and passed to FReport.reportNetEnd with each outcome.
        final long st = System.currentTimeMillis();
        Callback<PlayerAdEntity> callback = new Callback<PlayerAdEntity>() {
            @Override
            public void onResponse(Call<PlayerAdEntity> call, Response<PlayerAdEntity> responseObject) {
                FReport.reportNetEnd(call, responseObject, null, st);
                PlayerAdEntity response = responseObject.body();
                if (response == null || response.getResult() != 1 || response.getData() == null || response.getData().size() <= 0) {
                    mPlayerAdEntity = null;
                    logInfo[0] = "request_success_empty";
                } else {
                    mPlayerAdEntity = response;
                    for (PlayerAdItemEntity mPlayerAdItemEntity : mPlayerAdEntity.getData()) {
                        // middle_play items have their material downloaded as soon as the response
                        // arrives; this step is skipped when the context is gone.
                        if (mPlayerAdItemEntity.getEmc_type().equals("middle_play")) {
                            if (AdsDelegate.this.wrfIsEmpty(AdsDelegate.this.mContextWrf)) {
                                continue;
                            }

                            AdFrontFloatinglayerDownload.getInstance(AdsDelegate.this.mContextWrf.get()).DownLoad(mPlayerAdItemEntity);
                        }
                    }
                    logInfo[0] = "request_success_data";
                }
                synchronized (this) {
                    notifyAll();
                }
            }
            @Override
            public void onFailure(Call<PlayerAdEntity> call, Throwable t) {
                FReport.reportNetEnd(call, null, null, st);
                LogUtils.d(AdsContainer.TAG, "request fail to fetch front ad description:" + t);
                logInfo[0] = "request_fail";
                mPlayerAdEntity = null;
                synchronized (this) {
                    notifyAll();
                }
            }
        };
        Call<PlayerAdEntity> call = AdAPI.get().loadFrontAdEntity(url);
        // req starts after the call is built, so spend measures only the enqueue and the wait,
        // which is roughly capped by AD_TIME_OUT.
        long req = System.currentTimeMillis();
        // Block until the callback answers or the timeout expires.
        try{
            synchronized (callback) {
                call.enqueue(callback);
                callback.wait(AD_TIME_OUT);
            }
        } catch (Exception e) {
            logInfo[0] = "exception";
        }
        long spend = System.currentTimeMillis() - req;
        // When the context is gone, the request is neither logged nor cancelled, and both the
        // cached-path swap and the cp and offline stamping are skipped.
        if (!wrfIsEmpty(mContextWrf)) {
            PlayerAdStatistics.getInstance(mContextWrf.get()).logPlayAdReq(TYPE_FRONT, logInfo[0], spend, cp, videoUrl.getOfflineFlag());
            call.cancel();

            // Cached paths are swapped in before stamping so the returned front list already
            // points at local files where they exist.
            loadCachedAdVideo();
            if(mPlayerAdEntity != null && mPlayerAdEntity.getFrontAdList() != null) {
                List<PlayerAdItemEntity> fronts = mPlayerAdEntity.getFrontAdList();
                for(PlayerAdItemEntity item : fronts) {
                    item.setCp(mVideoUrl.getSource());
                    item.setOffline(mVideoUrl.getOfflineFlag());
                }
            }
        }
    }


    /**
     * Logs the click and opens the ad target for a front ad; clicks at position 0 or below, or
     * within a second of the previous accepted click, are ignored.
     */
    public void handleClick(PlayerAdItemEntity adItemEntity, int playPosition) {
        if (wrfIsEmpty(mContextWrf) || adItemEntity == null) return;
        if (!new ValidClickChecker().checkNow(playPosition)) return;
        Context context = mContextWrf.get();
        PlayerAdStatistics.getInstance(context).logPlayerAdClick(adItemEntity.getEmc_type(), adItemEntity, playPosition);
        // The click is counted before the target check, so items without a target are still
        // logged.
        LinkEntity linkEntity = adItemEntity.getTarget();
        if (linkEntity == null) return;
        // Only the Intenter and Linker hosts launch anything; any other host does nothing beyond
        // the log.
        if ("Intenter".equals(linkEntity.getHost())) {
            CommonLauncher.launchIntenterAction(context, linkEntity, adItemEntity.getTarget_addition());
        } else if ("Linker".equals(linkEntity.getHost())) {
            CommonLauncher.launchLinkerAction(context, linkEntity,adItemEntity.getTarget_addition());
        }
    }
    /**
     * Same flow as handleClick for mid-roll ads, but it passes a fixed position of 1, so only the
     * one-second debounce can reject the click.
     */
    public void handleAdMiddleClick(PlayerAdItemEntity adItemEntity, boolean isfullScreen) {
        if (wrfIsEmpty(mContextWrf) || adItemEntity == null) return;
        if (!new ValidClickChecker().checkNow(1)) return;
        Context context = mContextWrf.get();
        PlayerAdStatistics.getInstance(context).logPlayerMiddleAdClick( adItemEntity, isfullScreen);
        LinkEntity linkEntity = adItemEntity.getTarget();
        if (linkEntity == null) return;
        if ("Intenter".equals(linkEntity.getHost())) {
            CommonLauncher.launchIntenterAction(context, linkEntity, adItemEntity.getTarget_addition());
        } else if ("Linker".equals(linkEntity.getHost())) {
            CommonLauncher.launchLinkerAction(context, linkEntity, adItemEntity.getTarget_addition());
        }
    }
    /**
     * Logs a new session for the front ad and opens its detail URL in a browser; nothing happens
     * without a detail URL or a live context.
     */
    public void handlePlayAdVideo(final PlayerAdItemEntity adItemEntity, int playPosition) {
        if (adItemEntity == null || TextUtils.isEmpty(adItemEntity.getDetail_url()) || wrfIsEmpty(mContextWrf)) return;
        Context context = mContextWrf.get();
        PlayerAdStatistics.getInstance(context).logPlayerAdInNewSession(TYPE_FRONT, adItemEntity, playPosition);
        CommonLauncher.launchUrlUseBrowser(context, adItemEntity.getDetail_url());
    }

    /**
     * For each video item in the front list, replaces video_url with the local cache path when
     * LocalAdCache finds one and marks the item cached; otherwise the remote URL stays and cached
     * is false.
     */
    private void loadCachedAdVideo() {
        if (wrfIsEmpty(mContextWrf) || mPlayerAdEntity == null) return;
        Context context = mContextWrf.get();
        LocalAdCache adCache = LocalAdCache.getInstance(context);
        List<PlayerAdItemEntity> frontAdItem = mPlayerAdEntity.getFrontAdList();
        if (frontAdItem == null) return;
        for (PlayerAdItemEntity itemEntity : frontAdItem) {
            if (!itemEntity.materialIsVideo()) continue;
            String path = adCache.findCachedAdVideo(itemEntity.getVideo_url());
            itemEntity.setCachedMaterial(!TextUtils.isEmpty(path));
            if (TextUtils.isEmpty(path)) {
                path = itemEntity.getVideo_url();
            }
            itemEntity.setVideo_url(path);
        }
    }

    private boolean wrfIsEmpty(WeakReference weakReference) {
        return weakReference == null || weakReference.get() == null;
    }

    /**
     * Debounces ad clicks; the timestamp is static, so the one-second window is shared by every
     * checker and every delegate, even though callers create a new checker for each click.
     */
    private static class ValidClickChecker {
        static long mLastClickTime = 0;

        /**
         * Position is checked first, so a rejected position leaves the timestamp unchanged; for
         * example, a click at position 0 does not block a valid click 200 ms later.
         */
        public boolean checkNow(long playPosition) {
            return playPosition > 0 && !isDuplicated();
        }

        private boolean isDuplicated() {
            long now = System.currentTimeMillis();
            // Example: with the last accepted click at t=5000 ms, a click at 5600 is rejected and
            // the window still ends at 6000; a click at 6000 is accepted and becomes the new mark.
            if (now - mLastClickTime < 1000) {
                LogUtils.d(TAG, "ValidClickChecker.isDuplicated is true");
                return true;
            }
            mLastClickTime = now;
            LogUtils.d(TAG, "ValidClickChecker.isDuplicated is false");
            return false;
        }
    }
}
