/*
 * Loads and holds the data behind a feed screen: a channel list fetched from the "url" parameter
 * of the screen's link, and pages of feed items for each channel, fetched with Retrofit calls tied
 * to the activity lifecycle. Feed responses are merged into the ChannelEntity that was passed in
 * by onFeedListFinished, which then tells the activity listener, by action key, to refresh. A
 * channel's dataReady flag is cleared before each feed request and set again in both callbacks, so
 * runFeedList and runFeedListMore never start a second request for a channel that is still
 * loading. The channel list can be saved to and restored from a Bundle, and channel loading images
 * are cached on disk under the "loading" app path, with a background download when the file is
 * missing. The "recommend.r" channel asks for banners on its first request and again once eight
 * hours have passed since its last successful one.
 */
package com.miui.video.core.feature.feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.net.CallLifecycleManager;
import com.miui.video.common.net.HttpCallback;
import com.miui.video.common.net.HttpException;
import com.miui.video.common.utils.PageInfoUtils;
import com.miui.video.core.CBaseData;
import com.miui.video.core.CEntitys;
import com.miui.video.core.CReport;
import com.miui.video.core.entity.ChannelEntity;
import com.miui.video.core.entity.ChannelListEntity;
import com.miui.video.core.net.CoreApi;
import com.miui.video.core.ui.card.UICardEmcVideo;
import com.miui.video.core.utils.RecommendUtils;
import com.miui.video.framework.FrameworkPreference;
import com.miui.video.framework.entity.FileEntity;
import com.miui.video.framework.impl.IActivityListener;
import com.miui.video.framework.impl.IBackgroundToDo;
import com.miui.video.framework.impl.ICancelListener;
import com.miui.video.framework.impl.IUIListener;
import com.miui.video.framework.task.ITaskListener;
import com.miui.video.framework.task.TaskUtils;
import com.miui.video.framework.utils.CacheUtils;
import com.miui.video.framework.utils.CipherUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.FileUtils;
import com.miui.video.framework.utils.ImageUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FeedData extends CBaseData {

    private static final String KEY_DOWNLOAD_LOADING_IMAGE = "KEY_DOWNLOAD_LOADING_IMAGE";
    private static final String KEY_DELETE_LOADING_IMAGE = "KEY_DELETE_LOADING_IMAGE";
    private static final String PARAMS_CHANNEL_LIST = "PARAMS_CHANNEL_LIST";
    public static final String NEED_LOCATION = "1";
    /**
     * Eight hours in milliseconds (8 * 3,600,000 = 28,800,000); checkIsNewRecommendChannel
     * compares the time since the last successful recommend request with this.
     */
    private static final long DURATION_LIMIT_NEW_RECOMMEND_CHANNEL = 8 * 60 * 60 * 1000;

    private ChannelListEntity mChannelListEntity;
    private ChannelEntity mChannelEntity;
    private ChannelEntity mLocationEntity;
    /**
     * Receives completion of the background download started in runDownloadLoadingImage; only
     * onTaskFinished for KEY_DOWNLOAD_LOADING_IMAGE does anything, and the other callbacks are
     * empty.
     */
    private ITaskListener mEvent = new ITaskListener() {
        @Override
        public void onTaskBegin(String action, Object inEntity) {

        }

        @Override
        public void onTaskProgress(String action, int what, Object obj) {

        }

        @Override
        public void onTaskFinished(String action, Object inEntity, Object outEntity) {
            if (KEY_DOWNLOAD_LOADING_IMAGE.equals(action) && inEntity instanceof ChannelEntity) {
                ChannelEntity entity = (ChannelEntity) inEntity;
                // The path must be built exactly as in runDownloadLoadingImage (MD5 of the image
                // URL inside the "loading" folder) so that the check finds the file that was just
                // downloaded.
                FileEntity tmp = new FileEntity(entity.getImageUrl(), CacheUtils.getAppPath("loading"), CipherUtils.MD5(entity.getImageUrl()), "", 0);
                if (FileUtils.existsFile(tmp.getFilePath())) {
                    AnimationDrawable drawable = new AnimationDrawable();
                    // The loading image is a one-frame AnimationDrawable whose single frame lasts
                    // 1000 ms, the same as when the file is already cached.
                    drawable.addFrame(ImageUtils.getBitmapDrawable(tmp.getFilePath()), 1000);
                    entity.setLoadingImage(drawable);
                    entity.setLoadingImageReady(true);
                }
            }
        }

        @Override
        public void onTaskError(String action, Object inEntity, int state) {

        }
    };

    //new recommend channel
    private long mLastRequestNewRecommendChannelTime;
    /**
     * Stays true until the first successful recommend-channel response, so the first request
     * always asks for banners.
     */
    private boolean isFirstRequestNewRecommendChannel = true;


    public FeedData(Context context, IActivityListener listener, Intent intent) {
        super(context, listener, intent);
    }

    public void startData(Intent intent) {
        initEntity(intent);
    }

    public void stopData() {

    }

    /**
     * The json argument is only tested for emptiness; the list itself comes from the CEntitys
     * cache keyed by the link's host, which runChannelList fills after a successful fetch.
     */
    public void initChannelListEntity(String json) {
        if(!TxtUtils.isEmpty(json)) {
            mChannelListEntity = CEntitys.getChannelListEntity(mLinkEntity.getHost());
        }
    }

    /**
     * Counterpart of saveChannelListEntity; a missing key, a null Bundle or a value of another
     * type leaves the current list unchanged.
     */
    public void initChannelListEntity(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Serializable obj = savedInstanceState.getSerializable(PARAMS_CHANNEL_LIST);
            if (obj instanceof ChannelListEntity) {
                mChannelListEntity = (ChannelListEntity) obj;
            }
        }
    }

    /**
     * Reuses any existing entity and only refreshes its link, so mLinkEntity must be set before
     * this is called.
     */
    public void initChannelEntity() {
        if (mChannelEntity == null) {
            mChannelEntity = new ChannelEntity();
        }
        mChannelEntity.setLink(mLinkEntity.getLink());
    }

    public void saveChannelListEntity(Bundle outInstanceState) {
        if (outInstanceState != null) {
            if (EntityUtils.isNotNull(mChannelListEntity)) {
                outInstanceState.putSerializable(PARAMS_CHANNEL_LIST, mChannelListEntity);
            }
        }
    }

    public boolean isChannelListEmpty() {
        return mChannelListEntity == null || EntityUtils.isEmpty(mChannelListEntity.getList());
    }

    /**
     * Does nothing when there is no link or its "url" parameter is empty. Success and failure both
     * post KEY_CHANNEL_LIST with a null payload, so the UI has to read the result through
     * getChannelListEntity.
     */
    public void runChannelList() {
        if (mLinkEntity != null) {
            String url = mLinkEntity.getParams("url");
            if (!TxtUtils.isEmpty(url)) {
                Call<ChannelListEntity> call = CoreApi.get().getChannelFromUrl(getAppendRefUrl(url));
                CallLifecycleManager.attachActivityLifecycle(getContext(), call);
                // Start time handed to CReport.reportNetEnd in both callbacks so the request's
                // duration is reported.
                final long st = System.currentTimeMillis();
                call.enqueue(new HttpCallback<ChannelListEntity>() {
                    @Override
                    protected void onSuccess(Call<ChannelListEntity> call, Response<ChannelListEntity> response) {
                        CReport.reportNetEnd(call, response, null, st);
                        // A null body fails the instanceof test, so a bad response keeps the
                        // previous list.
                        if (response.body() instanceof ChannelListEntity) {
                            mChannelListEntity = response.body();
                            // Clamps a saved index that no longer fits: a list of 3 channels with
                            // current index 5, or a null list, resets the index to 0.
                            if (mChannelListEntity.getList() == null ||
                                    mChannelListEntity.getCurrentIndex() >= mChannelListEntity.getList().size()) {
                                mChannelListEntity.setCurrentIndex(0);
                            }
                            CEntitys.setChannelListEntity(mLinkEntity.getHost(), mChannelListEntity);
                            FrameworkPreference.getInstance().setAbTestEid(mChannelListEntity.getEid());
                        }
                        IActivityListener listener = getActivityListener();
                        if (listener != null) {
                            listener.onUIRefresh("com.miui.video.KEY_CHANNEL_LIST", 0, null);
                        }
                    }

                    @Override
                    protected void onFail(Call<ChannelListEntity> call, HttpException e) {
                        CReport.reportNetEnd(call, null, e, st);
                        IActivityListener listener = getActivityListener();
                        if (listener != null) {
                            listener.onUIRefresh("com.miui.video.KEY_CHANNEL_LIST", 0, null);
                        }
                    }
                });

            }
        }
    }

    /**
     * Loads the first page of a channel and replaces its items. The request URL is built in order:
     * banner flag for the recommend channel, then PageInfoUtils resolves it against the channel
     * link, then getChannelTitleUrl adds the title; the recommend session goes along as a separate
     * argument. If the link has no "url" parameter the flag is never cleared and nothing is sent.
     */
    public void runFeedList(final ChannelEntity entity) {
        if (entity != null && entity.isDataReady()) {
            String url = CEntitys.getLinkEntity(entity.getLink()).getParams("url");
            if (!TxtUtils.isEmpty(url)) {
                entity.setDataReady(false);

                url = checkIsNewRecommendChannel(entity, url);

                final Call<ChannelEntity> call = CoreApi.get().getFeedFromUrl(getChannelTitleUrl(
                        PageInfoUtils.getRealUrlWithLink(url, new LinkEntity(entity.getLink())),
                        entity.getTitle()), getO2OSession());
                CallLifecycleManager.attachActivityLifecycle(getContext(), call);
                final long st = System.currentTimeMillis();
                call.enqueue(new HttpCallback<ChannelEntity>() {
                    @Override
                    protected void onSuccess(Call<ChannelEntity> call, Response<ChannelEntity> response) {
                        CReport.reportNetEnd(call, response, null, st);
                        onFeedListFinished("com.miui.video.KEY_FEED_LIST", entity, response.body());
                        // onFeedListFinished notifies the listener before this line, so a request
                        // started from inside that refresh finds the flag still false and is
                        // ignored.
                        entity.setDataReady(true);

                        // Runs only on success; after a failure the banner flag is sent again on
                        // the next request.
                        updateAboutNewRecommendChannelValue(entity);
                    }

                    @Override
                    protected void onFail(Call<ChannelEntity> call, HttpException error) {
                        CReport.reportNetEnd(call, null, error, st);
                        onFeedListFinished("com.miui.video.KEY_FEED_LIST", entity, null);
                        entity.setDataReady(true);
                    }
                });
            }
        }
    }

    /**
     * Loads the next page from the "next" URL the server returned; it is skipped when there is no
     * next URL or a request for this channel is still running, and its result is appended rather
     * than replacing the list.
     */
    public void runFeedListMore(final ChannelEntity entity) {
        if (entity != null && !TxtUtils.isEmpty(entity.getNext()) && entity.isDataReady()) {
            entity.setDataReady(false);
            final Call<ChannelEntity> call = CoreApi.get().getFeedFromUrl(getAppendRefUrl(entity.getNext()), getO2OSession());
            CallLifecycleManager.attachActivityLifecycle(getContext(), call);
            final long st = System.currentTimeMillis();
            call.enqueue(new HttpCallback<ChannelEntity>() {
                @Override
                protected void onSuccess(Call<ChannelEntity> call, Response<ChannelEntity> response) {
                    CReport.reportNetEnd(call, response, null, st);
                    onFeedListFinished("com.miui.video.KEY_FEED_LIST_MORE", entity, response.body());
                    entity.setDataReady(true);
                }

                @Override
                protected void onFail(Call<ChannelEntity> call, HttpException error) {
                    CReport.reportNetEnd(call, null, error, st);
                    onFeedListFinished("com.miui.video.KEY_FEED_LIST_MORE", entity, null);
                    entity.setDataReady(true);
                }
            });
        }
    }

    /**
     * Returns true when the channel has an image URL or a non-empty image list, false otherwise.
     * With an image URL, a cached file is turned into the loading drawable at once; if it is
     * missing a download starts and mEvent finishes the work later.
     */
    public boolean runDownloadLoadingImage(ChannelEntity entity) {
        if (EntityUtils.isNotNull(entity)) {
            if (!TxtUtils.isEmpty(entity.getImageUrl())) {
                FileEntity tmp = new FileEntity(entity.getImageUrl(), CacheUtils.getAppPath("loading"), CipherUtils.MD5(entity.getImageUrl()), "", 0);
                if (FileUtils.existsFile(tmp.getFilePath())) {
                    AnimationDrawable drawable = new AnimationDrawable();
                    drawable.addFrame(ImageUtils.getBitmapDrawable(tmp.getFilePath()), 1000);
                    entity.setLoadingImage(drawable);
                    entity.setLoadingImageReady(true);
                } else if (!FileUtils.existsFile(tmp.getFilePath())) {
                    // The entity is passed as the task's input so that mEvent receives it in
                    // onTaskFinished and can set its drawable.
                    TaskUtils.getInstance().runDownloadFileKeeping(KEY_DOWNLOAD_LOADING_IMAGE, tmp.getName(), tmp, mEvent, entity, null);
                }
                return true;
            } else if (EntityUtils.isNotEmpty(entity.getImageList())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the whole "loading" folder on a background task, so every cached loading image is
     * gone and runDownloadLoadingImage will download them again.
     */
    public void runDeleteLoadingImage() {
        TaskUtils.getInstance().runDoInBackground(KEY_DELETE_LOADING_IMAGE, null, null, new IBackgroundToDo() {
            @Override
            public Object runBackground(String action, Object inEntity, ICancelListener cancelListener, IUIListener uiListener) {
                FileUtils.deleteDirOrFile(CacheUtils.getAppPath("loading"));
                return null;
            }
        });
    }

    /**
     * Merges a feed response into the requesting channel. A null response leaves the channel's
     * list as it was, but the listener is still notified. KEY_FEED_LIST resets page to 0, clears
     * the list and copies the colour item; any other action adds one to the page (page 2 becomes
     * 3). Items from the response are then appended, and the listener receives the updated input
     * entity.
     */
    public void onFeedListFinished(final String action, ChannelEntity in, ChannelEntity out) {
        setPageEntityDataState(in, out);
        if (EntityUtils.isNotNull(out)) {
            if ("com.miui.video.KEY_FEED_LIST".equals(action)) {
                // release video chameleon cards of the current list before replacing it
                UICardEmcVideo.destoryChameleon(in.getList());
                // The chameleon cards are released before the list is cleared, because after
                // clearing no references to those cards remain.
                in.setPage(0);
                in.getList().clear();
                in.setFeedColorItem(out.getFeedColorItem());
            } else {
                in.setPage(in.getPage() + 1);
            }
            if (EntityUtils.isNotEmpty(out.getList())) {
                in.getList().addAll(out.getList());
            }
        }

        IActivityListener listener = getActivityListener();
        if (listener != null) {
            listener.onUIRefresh(action, 0, in);
        }

    }

    public ChannelListEntity getChannelListEntity() {
        return mChannelListEntity;
    }

    /**
     * Bounds-checked lookup: returns null when there is no list or the position is outside
     * 0..size-1, for example -1 or size.
     */
    public ChannelEntity getChannelEntity(int position) {
        if (mChannelListEntity != null && mChannelListEntity.getList() != null
                && position >= 0 && position < mChannelListEntity.getList().size()) {
            return mChannelListEntity.getList().get(position);
        }
        return null;
    }

    /**
     * Linear search by id that returns the first match; -1 when the entity or its id is empty,
     * there is no list, or nothing matches.
     */
    public int getChannelIndex(ChannelEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getId())) {
            return -1;
        }
        if (mChannelListEntity != null && mChannelListEntity.getList() != null) {
            List<ChannelEntity> list = mChannelListEntity.getList();
            for (int i = 0, len = list.size(); i < len; i++) {
                if (entity.getId().equals(list.get(i).getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Same search as the entity overload but takes the id directly.
     */
    public int getChannelIndex(String id) {
        if (TextUtils.isEmpty(id)) {
            return -1;
        }
        if (mChannelListEntity != null && mChannelListEntity.getList() != null) {
            List<ChannelEntity> list = mChannelListEntity.getList();
            for (int i = 0, len = list.size(); i < len; i++) {
                if (id.equals(list.get(i).getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public ChannelEntity getChannelEntity() {
        return mChannelEntity;
    }

    public ChannelEntity getLocationEntity() {
        return mLocationEntity;
    }

    public void setLocationEntity(ChannelEntity locationEntity) {
        this.mLocationEntity = locationEntity;
    }

    public String getO2OSessionUrl(String url) {
        if (TxtUtils.isEmpty(url)) {
            return "";
        }
        String recommends = RecommendUtils.getInstance().getRecommends();
        if (!TxtUtils.isEmpty(recommends)) {
            try {
                url += (url.indexOf("?") > 0 ? "&" : "?") + "multi_actions=" + URLEncoder.encode(recommends, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java runtime must support, so this branch is not
                // expected to run.
                e.printStackTrace();
            }
        }

        return url;
    }

    /**
     * Builds the session object sent with every feed request, with multi_actions taken from the
     * current recommend string and "" given as the fallback.
     */
    public RecommendUtils.RecommendSession getO2OSession() {
        RecommendUtils.RecommendSession session = new RecommendUtils.RecommendSession();
        session.multi_actions = TxtUtils.isEmpty(RecommendUtils.getInstance().getRecommends(), "");
        return session;
    }

    /**
     * Adds needBanners=1 only for the "recommend.r" channel, on its first request or when more
     * than eight hours have passed since the last success. Because the time starts at 0, the first
     * check is always past the limit. After a success at time T, a request at T+1h (3,600,000 <
     * 28,800,000) gets no flag, while one at T+9h does.
     */
    private String checkIsNewRecommendChannel(ChannelEntity entity, String url) {
        boolean isResetRequestNewRecommend = false;
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastRequestNewRecommendChannelTime > DURATION_LIMIT_NEW_RECOMMEND_CHANNEL) {
            isResetRequestNewRecommend = true;
        }

        if (!TextUtils.isEmpty(url) && "recommend.r".equals(entity.getId())
                && (isFirstRequestNewRecommendChannel || isResetRequestNewRecommend)) {
            if (url.contains("?")) {
                url = url + "&" + "needBanners=1";
            } else {
                url = url + "?" + "needBanners=1";
            }
        }

        return url;
    }

    /**
     * Called only from the success path of runFeedList, which marks the first request done and
     * restarts the eight-hour window.
     */
    private void updateAboutNewRecommendChannelValue(ChannelEntity entity) {
        if ("recommend.r".equals(entity.getId())) {
            isFirstRequestNewRecommendChannel = false;
            mLastRequestNewRecommendChannelTime = System.currentTimeMillis();
        }
    }


}
