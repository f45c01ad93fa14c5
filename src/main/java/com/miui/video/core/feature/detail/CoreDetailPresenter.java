/*
 * Drives a video detail screen by fetching the detail page and its side lists (focus clips,
 * episode summaries, related videos) and passing each result to the view, along with static
 * helpers that find episodes and pick a source. Each request is bound to the activity lifecycle
 * through view.getContext(), so requests must start while the view is still set. Callbacks check
 * view for null because onDestroy clears it. getLongVideoDetail keeps mDetail as the page built up
 * so far, and setPageEntityDataState then updates its paging state and next cursor. mLinkEntity,
 * set by initLinkEntity, feeds the URL building for detail requests.
 */
package com.miui.video.core.feature.detail;

import android.content.Context;
import android.content.Intent;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.PageEntity;
import com.miui.video.common.manager.PlayHistoryManager;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.model.MediaData;
import com.miui.video.common.net.CallLifecycleManager;
import com.miui.video.common.net.HttpCallback;
import com.miui.video.common.net.HttpException;
import com.miui.video.common.utils.PageInfoUtils;
import com.miui.video.core.CPreference;
import com.miui.video.core.CReport;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.core.feature.detail.entity.DetailEntity;
import com.miui.video.core.feature.detail.entity.EpisodeSummaryEntity;
import com.miui.video.core.feature.detail.entity.VideoAboutEntity;
import com.miui.video.core.feature.detail.entity.VideoFocusEntity;
import com.miui.video.core.net.CoreApi;
import com.miui.video.framework.statistics.FReport;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.GlobalValueUtil;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.videoplayer.PlaySpeedUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CoreDetailPresenter implements CoreConstract.Presenter {
    /**
     * Page built up so far: replaced by a first load, extended by isMore loads, and null until the
     * first successful load.
     */
    protected DetailEntity mDetail;
    protected CoreConstract.View view;
    protected LinkEntity mLinkEntity;
    /**
     * Feed row with the loading-bar layout type, created once per presenter in the constructor.
     */
    protected FeedRowEntity mCardLoadingBar;

    public CoreDetailPresenter(CoreConstract.View view) {
        this.view = view;
        if (mCardLoadingBar == null) {
            mCardLoadingBar = new FeedRowEntity();
            mCardLoadingBar.setLayoutType(UICoreFactory.LAYOUT_LOADINGBAR);
        }
    }

    public void initLinkEntity(Intent intent) {
        // A null intent gives an empty link string rather than a null one.
        mLinkEntity = new LinkEntity((intent == null ? "" : intent.getStringExtra("link")));
    }

    @Override
    public void getLongVideoDetail(String url, final boolean isMore) {
        // Shared statistics object read from a global store; step 1 is marked before the request,
        // and step 2 is marked either just before the view gets the detail or on failure, where
        // the report is also ended.
        FReport.NetApiLossStatistics apiStatisVer = (FReport.NetApiLossStatistics) GlobalValueUtil.getValue("long_netapi");
        apiStatisVer.addSteps(1);
        PlaySpeedUtil.startStep(1);
        // With an empty url nothing is requested and the view gets no callback at all.
        if (!TxtUtils.isEmpty(url)) {
            Call<DetailEntity> call = CoreApi.get().getDetailFromUrl(PageInfoUtils.getRealUrlWithLink(url, mLinkEntity));
            CallLifecycleManager.attachActivityLifecycle(view.getContext(), call);
            // Start time for the latency reported by CReport.reportNetEnd in both callbacks.
            final long st = System.currentTimeMillis();
            call.enqueue(new HttpCallback<DetailEntity>() {
                @Override
                protected void onSuccess(Call<DetailEntity> call, Response<DetailEntity> response) {
                    CReport.reportNetEnd(call, response, null, st);
                    PlaySpeedUtil.endStep(1);
                    DetailEntity newDetail = response.body();
                    if (newDetail == null) {
                        // A missing body goes down the callback's failure path instead of touching
                        // mDetail.
                        onFailure(call, new Throwable());
                    } else {
                        if (newDetail.getList() != null) {
                            for (FeedRowEntity entity : newDetail.getList()) {
                                // Banner-button rows carry the page's media object as their tag.
                                if (entity.getLayoutType() == UICoreFactory.LAYOUT_BANNER_BUTTON) {
                                    entity.setTag(newDetail.getMedia());
                                }
                            }
                        }
                        // A "more" load appends its rows to the existing mDetail and ignores the
                        // new entity's other fields, so mDetail must already exist from a first
                        // load. A null row list fails on either path and returns before any state
                        // change. Example: a first load of 10 rows then a more load of 5 leaves 15
                        // rows, with the next cursor taken from the second response.
                        if (isMore && newDetail.getList() != null) {
                            CoreDetailPresenter.this.mDetail.getList().addAll(newDetail.getList());
                        } else if (newDetail.getList() == null) {
                            onFailure(call, new Throwable());
                            return;
                        } else {
                            CoreDetailPresenter.this.mDetail = newDetail;
                        }
                        // Paging state comes from this response alone, not from the merged row
                        // list.
                        setPageEntityDataState(CoreDetailPresenter.this.mDetail, response.body());
                        if (CoreDetailPresenter.this.view != null) {
                            PlaySpeedUtil.startStep(2);
                            apiStatisVer.addSteps(2);
                            CoreDetailPresenter.this.view.setDetail(CoreDetailPresenter.this.mDetail, isMore);
                        }
                    }
                }

                @Override
                protected void onFail(Call<DetailEntity> call, HttpException error) {
                    CReport.reportNetEnd(call, null, error, st);
                    apiStatisVer.addSteps(2).endAndReport("fail_entity");

                    // Both branches mark mDetail as retry, but only a failed first load tells the
                    // view; a failed "more" load just leaves the retry state for the list to show.
                    if (isMore) {
                        setPageEntityDataState(CoreDetailPresenter.this.mDetail, null);
                    } else {
                        setPageEntityDataState(CoreDetailPresenter.this.mDetail, null);
                        if (CoreDetailPresenter.this.view != null) {
                            CoreDetailPresenter.this.view.loadDetailFail();
                        }

                    }
                }
            });
        }
    }

    /**
     * Sets paging state on in from out, and does nothing if in is null. A null out gives RETRY.
     * Otherwise out's rows give NORMAL if non-empty and RETRY if empty, and an empty next cursor
     * then overrides this with END and clears next. Example: 5 rows with next "" gives END and a
     * null next; 0 rows with next "p2" gives RETRY and keeps "p2".
     */
    public static void setPageEntityDataState(PageEntity in, PageEntity out) {
        if (!EntityUtils.isNull(in)) {
            if (in.getList() == null) {
                in.setList(new ArrayList<>());
            }
            if (EntityUtils.isNotNull(out)) {
                if (EntityUtils.isNotEmpty(out.getList())) {
                    in.setDataState(PageEntity.DataState.DATA_NORMAL);
                } else {
                    in.setDataState(PageEntity.DataState.DATA_RETRY);
                }
                if (TxtUtils.isEmpty(out.getNext())) {
                    in.setDataState(PageEntity.DataState.DATA_END);
                    in.setNext(null);
                } else {
                    in.setNext(out.getNext());
                }
            } else {
                in.setDataState(PageEntity.DataState.DATA_RETRY);
            }
        }
    }

    public DetailEntity getDetail() {
        return mDetail;
    }

    @Override
    public void onDestroy() {
        // Once view is null, pending callbacks skip all view updates.
        view = null;
    }

    /**
     * Resolves the episode index to resume from play history and reports it at once on the calling
     * thread, since the history query returns synchronously. A non-positive index becomes 1 only
     * when episodesSize exceeds it. Examples: index 0 with size 20 gives 1; index 0 with size 0
     * stays 0; index 5 with size 3 stays 5. The callback is held through a WeakReference and
     * skipped if already cleared.
     */
    public void queryCurEpisodeIndexAccordingToStorage(Context context, String id, final int episodesSize, OnCallback callback) {
        final WeakReference<OnCallback> mWeakCb = new WeakReference<OnCallback>(callback);

        final int res;
        int index = PlayHistoryManager.getInstance(context).queryLastPlayHistoryIndexByEid(id);
        if (index <= 0 && episodesSize > index) {
            index = 1;
        }
        res = index;

        final OnCallback cb = mWeakCb.get();
        if (cb != null)
            cb.queryCompleted(res);
    }

    /**
     * Checks episodes, then trailers, then clips, then current focus items, and returns the first
     * entry whose episode number matches; a null media or no match gives null.
     */
    public static MediaData.Episode findEpisodeByEpisode(int episode, MediaData.Media media) {
        if (media == null) return null;
        if (media.episodes != null) {
            for (MediaData.Episode epi : media.episodes) {
                if (epi.episode == episode) {
                    return epi;
                }
            }
        }
        if (media.trailerList != null) {
            for (MediaData.Episode epi : media.trailerList) {
                if (epi.episode == episode) {
                    return epi;
                }
            }
        }
        if (media.clipList != null) {
            for (MediaData.Episode epi : media.clipList) {
                if (epi.episode == episode) {
                    return epi;
                }
            }
        }
        if (media.currentFocusList != null) {
            for (MediaData.Episode epi : media.currentFocusList) {
                if (epi.episode == episode) {
                    return epi;
                }
            }
        }
        return null;
    }

    /**
     * Same search order as findEpisodeByEpisode, but matches on id; an empty vid returns null, and
     * entries with an empty id never match.
     */
    public static MediaData.Episode findEpisodeByVid(String vid, MediaData.Media media) {
        if (TxtUtils.isEmpty(vid) || media == null) return null;

        if (media.episodes != null) {
            for (MediaData.Episode epi : media.episodes) {
                if (!TxtUtils.isEmpty(epi.id) && epi.id.equals(vid)) {
                    return epi;
                }
            }
        }
        if (media.trailerList != null) {
            for (MediaData.Episode epi : media.trailerList) {
                if (!TxtUtils.isEmpty(epi.id) && epi.id.equals(vid)) {
                    return epi;
                }
            }
        }
        if (media.clipList != null) {
            for (MediaData.Episode epi : media.clipList) {
                if (!TxtUtils.isEmpty(epi.id) && epi.id.equals(vid)) {
                    return epi;
                }
            }
        }
        if (media.currentFocusList != null) {
            for (MediaData.Episode epi : media.currentFocusList) {
                if (!TxtUtils.isEmpty(epi.id) && epi.id.equals(vid)) {
                    return epi;
                }
            }
        }

        return null;
    }

    /**
     * Receives the index resolved by queryCurEpisodeIndexAccordingToStorage.
     */
    public interface OnCallback {
        void queryCompleted(int maxIndex);
    }

    /**
     * Picks the source whose cp equals the in-memory "prefer_source_cp" value, and falls back to
     * the first source when no preference is set or none matches. A null or empty cps list gives
     * null; mMediaEntity itself must not be null.
     */
    public static MediaData.CP refreshCp(MediaData.Media mMediaEntity) {
        MediaData.CP cp = null;
        if (mMediaEntity.cps != null && mMediaEntity.cps.size() > 0) {
            String key = CPreference.getInstance().getMemoryStringValue("prefer_source_cp");
            if (!TxtUtils.isEmpty(key)) {
                for (MediaData.CP c : mMediaEntity.cps) {
                    if (c.cp.equals(key)) {
                        cp = c;
                        break;
                    }
                }
            }
            if (cp == null) {
                cp = mMediaEntity.cps.get(0);
            }
        }

        return cp;
    }

    /**
     * A null body and a failed request both give the view null, so the view cannot tell "no data"
     * from an error.
     */
    public void requestFocusList(String eid, int type) {
        Call<VideoFocusEntity> call = CoreApi.get().getVideoFocus(eid, type);
        CallLifecycleManager.attachActivityLifecycle(view.getContext(), call);
        call.enqueue(new HttpCallback<VideoFocusEntity>() {
            @Override
            protected void onSuccess(Call<VideoFocusEntity> call, Response<VideoFocusEntity> response) {
                if (view != null) {
                    VideoFocusEntity entity = response.body();
                    if (entity == null) {
                        view.refreshFocusList(null);
                    } else {
                        List<MediaData.Episode> list = entity.getFocusList();
                        for (MediaData.Episode ep : list) {
                            ep.type = "type_clip";//focus看点按clip看点类型处理
                        }
                        view.refreshFocusList(list);
                    }
                }
            }

            @Override
            protected void onFail(Call<VideoFocusEntity> call, HttpException error) {
                if (view != null) {
                    view.refreshFocusList(null);
                }
            }
        });
    }

    /**
     * Passes the summary list to the view; a null body or a failure gives null.
     */
    public void requestEpisodeSummary(String vid) {
        Call<EpisodeSummaryEntity> call = CoreApi.get().getEpisodeSummary(vid);
        CallLifecycleManager.attachActivityLifecycle(view.getContext(), call);
        call.enqueue(new HttpCallback<EpisodeSummaryEntity>() {
            @Override
            protected void onSuccess(Call<EpisodeSummaryEntity> call, Response<EpisodeSummaryEntity> response) {
                if (view != null) {
                    EpisodeSummaryEntity entity = response.body();
                    if (entity == null) {
                        view.refreshEpisodeSummary(null);
                    } else {
                        view.refreshEpisodeSummary(entity.getSummaryList());
                    }
                }
            }

            @Override
            protected void onFail(Call<EpisodeSummaryEntity> call, HttpException error) {
                if (view != null) {
                    view.refreshEpisodeSummary(null);
                }
            }
        });
    }

    /**
     * A null body or a failure gives the view a null list and a message count of 0.
     */
    public void requestVideoAbout(String vid) {

        Call<VideoAboutEntity> call = CoreApi.get().getVideoAbout(vid);
        CallLifecycleManager.attachActivityLifecycle(view.getContext(), call);
        call.enqueue(new HttpCallback<VideoAboutEntity>() {
            @Override
            protected void onSuccess(Call<VideoAboutEntity> call, Response<VideoAboutEntity> response) {
                if (view != null) {
                    VideoAboutEntity entity = response.body();
                    if (entity == null) {
                        view.refreshVideoAboutList(null, 0);
                    } else {
                        view.refreshVideoAboutList(entity.getVideoAboutList(), entity.getMessageCount());
                    }
                }
            }

            @Override
            protected void onFail(Call<VideoAboutEntity> call, HttpException error) {
                if (view != null) {
                    view.refreshVideoAboutList(null, 0);
                }
            }
        });
    }

    /**
     * Uses the link passed in, not the mLinkEntity field.
     */
    public String getRealUrl(String next, LinkEntity mLinkEntity) {
        return PageInfoUtils.getRealUrlWithLink(next, mLinkEntity);
    }

    /**
     * The view must also implement CoreConstract.ExtentView for this cast to succeed.
     */
    void episodeChangeError() {
        if (view != null) {
            ((CoreConstract.ExtentView) view).showNoNetError();
        }
    }

}
