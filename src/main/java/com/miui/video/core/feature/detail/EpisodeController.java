/*
 * Keeps one selected episode in sync across up to four views: an episode grid card, an episode
 * list card, a clip list and a focus list, each built on first request. A tap on an item in any of
 * them is accepted when the network is up and the episode number differs from the current one; the
 * item is then highlighted in every view built so far and passed to the change listener. setMedia
 * works out the starting episode, either from the vid or from the presenter's stored index, then
 * refills the views that exist and runs the completion callback. The create methods read fields of
 * mMedia, so setMedia comes first. Show-all and refresh events from the two cards go to the
 * show-all listener.
 */
package com.miui.video.core.feature.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.miui.video.common.model.MediaData;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.core.feature.detail.ui.LongDetailUICardEpisodeGrid;
import com.miui.video.core.feature.detail.ui.LongDetailUICardEpisodeList;
import com.miui.video.core.feature.detail.ui.UIClipList;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.videoplayer.common.AndroidUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EpisodeController {

    /**
     * Used for the network check on taps and for the presenter's stored-index query.
     */
    private Context mContext;
    private CoreDetailPresenter mPresenter;
    private MediaData.Media mMedia;
    private InitListener mInitListener;
    /**
     * Each view field stays null until its create method runs, and selectEpisodeToUI and
     * initGridAndEpisodeList skip null ones.
     */
    private UIClipList vClipList;
    private UIClipList vFocusList;
    private LongDetailUICardEpisodeGrid vCardEpisodeGrid;
    private LongDetailUICardEpisodeList vCardEpisodeList;
    /**
     * Episode number, not id, of the current selection. It starts at 1. Taps leave it unchanged;
     * only notifyEpisodeChanged writes it.
     */
    private int mCurEpisode = 1;
    private ChangeEpisodeListener mChangeEpisodeListener;

    /**
     * Only the context and presenter are kept; click handling and the stored-index query rely on
     * them.
     */
    public EpisodeController(Context context, CoreDetailPresenter presenter, OnDialogEpisodeShowListener showListener, DialogInterface.OnDismissListener dismissListener) {
        this.mContext = context;
        this.mPresenter = presenter;
    }

    public View.OnClickListener getOnSelectClipListener() {
        return onSelectClipListener;
    }

    public View.OnClickListener getEventEpisodeGridClick() {
        return eventEpisodeGridClick;
    }

    public View.OnClickListener getEventEpisodeListClick() {
        return eventEpisodeListClick;
    }

    /**
     * Shared by the clip list and the focus list. Example: with mCurEpisode 3, a tap on an item
     * tagged episode 3 does nothing, while one tagged episode 5 with a non-empty id is highlighted
     * everywhere and reported, and mCurEpisode stays 3.
     */
    private View.OnClickListener onSelectClipListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            // Only views tagged with an Episode count; any other tap is ignored.
            if (obj != null && obj instanceof MediaData.Episode) {
                // With no connection the presenter reports the error and nothing is selected.
                if (!AndroidUtils.isNetworkConncected(mContext.getApplicationContext())) {
                    mPresenter.episodeChangeError();
                    return;
                }
                MediaData.Episode episode = (MediaData.Episode) obj;
                // The match is on the episode number, but the highlight is applied by id, so an
                // episode with an empty id can't be picked.
                if (!TxtUtils.isEmpty(episode.id) && mCurEpisode != episode.episode) {
                    selectEpisodeToUI(episode);
                    if (mChangeEpisodeListener != null) {
                        mChangeEpisodeListener.onEpisodeChanged(episode);
                    }
                }
            }
        }
    };

    /**
     * The completion runnable may run before this returns, when the vid matches an episode, or
     * later, after the presenter's query.
     */
    public void setMedia(String vid, MediaData.Media media, Runnable completeRunnable) {
        this.mMedia = media;
        initEpisodeList(vid, mMedia, completeRunnable);
    }

    /**
     * Same rules as the clip listener, for items of the grid card.
     */
    private View.OnClickListener eventEpisodeGridClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if (obj != null && obj instanceof MediaData.Episode) {
                if (!AndroidUtils.isNetworkConncected(mContext.getApplicationContext())) {
                    mPresenter.episodeChangeError();
                    return;
                }
                MediaData.Episode episode = (MediaData.Episode) obj;
                if (!TxtUtils.isEmpty(episode.id) && mCurEpisode != episode.episode) {
                    selectEpisodeToUI(episode);
                    if (mChangeEpisodeListener != null) {
                        mChangeEpisodeListener.onEpisodeChanged(episode);
                    }
                }
            }
        }
    };
    /**
     * Forwards the grid card's show-all and refresh requests to mEpisodeShowAllListener and does
     * nothing when none is set.
     */
    private LongDetailUICardEpisodeGrid.OnEventListener episodeGridEventListener = new LongDetailUICardEpisodeGrid.OnEventListener() {
        @Override
        public void showAllEvent(List<MediaData.Episode> list, String title) {
            if (mEpisodeShowAllListener != null) {
                mEpisodeShowAllListener.showDialogEpisodeGrid();
            }
        }


        @Override
        public void episodeGridRefresh() {
            if (mEpisodeShowAllListener != null) {
                mEpisodeShowAllListener.refreshEpisodeGrid();
            }
        }
    };

    /**
     * Same rules as the clip listener, for items of the list card.
     */
    private View.OnClickListener eventEpisodeListClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if (obj != null && obj instanceof MediaData.Episode) {
                if (!AndroidUtils.isNetworkConncected(mContext.getApplicationContext())) {
                    mPresenter.episodeChangeError();
                    return;
                }
                MediaData.Episode episode = (MediaData.Episode) obj;
                if (!TxtUtils.isEmpty(episode.id) && mCurEpisode != episode.episode) {
                    selectEpisodeToUI(episode);
                    if (mChangeEpisodeListener != null) {
                        mChangeEpisodeListener.onEpisodeChanged(episode);
                    }
                }
            }
        }
    };
    /**
     * Forwards the list card's show-all and refresh requests and does nothing when no listener is
     * set.
     */
    private LongDetailUICardEpisodeList.OnEventListener episodeListEventListener = new LongDetailUICardEpisodeList.OnEventListener() {
        @Override
        public void showAllEvent(List<MediaData.Episode> list, String title) {
            if (mEpisodeShowAllListener != null) {
                mEpisodeShowAllListener.showDialogEpisodeList();
            }
        }

        @Override
        public void episodeListRefresh() {
            if (mEpisodeShowAllListener != null) {
                mEpisodeShowAllListener.refreshEpisodeList();
            }
        }
    };
    private OnEpisodeShowAllListener mEpisodeShowAllListener;

    public void setChangeEpisodeListener(ChangeEpisodeListener changeEpisodeListener) {
        this.mChangeEpisodeListener = changeEpisodeListener;
    }

    public void setEpisodeShowAllListener(OnEpisodeShowAllListener showAllListener) {
        this.mEpisodeShowAllListener = showAllListener;
    }

    /**
     * Later calls return the first card and ignore the new context, parent and style. Data is set
     * before selectEpisodeToUI so the selection has items to match against.
     */
    public LongDetailUICardEpisodeList createUICardEpisodeList(Context context, ViewGroup parent, int style) {
        if (vCardEpisodeList == null) {
            vCardEpisodeList = new LongDetailUICardEpisodeList(context, parent, style);
            vCardEpisodeList.setEventListener(episodeListEventListener);
            vCardEpisodeList.setUIClickListener(eventEpisodeListClick);
            // getListEpisodes stamps the list-item layout on the Episode objects held by mMedia
            // itself.
            vCardEpisodeList.setData(getListEpisodes());
            vCardEpisodeList.setShowAllStr(mMedia.getSubTitle());
            MediaData.Episode episode = CoreDetailPresenter.findEpisodeByEpisode(mCurEpisode, mMedia);
            selectEpisodeToUI(episode);
        }
        return vCardEpisodeList;
    }

    @NonNull
    private List<MediaData.Episode> getListEpisodes() {
        List<MediaData.Episode> dataList = new ArrayList<>();
        if (EntityUtils.isNotEmpty(mMedia.episodes)) {
            for (MediaData.Episode tmp : mMedia.episodes) {
                tmp.setLayoutType(UICoreFactory.LAYOUT_VIDEO_EPISODE_LIST_ITEM);
            }
            dataList.addAll(mMedia.episodes);
        }
        if (EntityUtils.isNotEmpty(mMedia.trailerList)) {
            for (MediaData.Episode tmp : mMedia.trailerList) {
                tmp.setLayoutType(UICoreFactory.LAYOUT_VIDEO_EPISODE_LIST_ITEM);
            }
            dataList.addAll(mMedia.trailerList);
        }
        return dataList;
    }

    /**
     * Like the list card but with the grid-item layout, and null checks instead of emptiness
     * checks. Later calls return the first grid and ignore the new arguments.
     */
    public LongDetailUICardEpisodeGrid createUICardEpisodeGrid(Context context, ViewGroup parent, int style) {
        if (vCardEpisodeGrid == null) {
            vCardEpisodeGrid = new LongDetailUICardEpisodeGrid(context, parent, style);
            vCardEpisodeGrid.setEventListener(episodeGridEventListener);
            vCardEpisodeGrid.setUIClickListener(eventEpisodeGridClick);
            List<MediaData.Episode> dataList = new ArrayList<>();
            if (mMedia.episodes != null) {
                for (MediaData.Episode tmp : mMedia.episodes) {
                    tmp.setLayoutType(UICoreFactory.LAYOUT_VIDEO_EPISODE_GRID_ITEM);
                }
                dataList.addAll(mMedia.episodes);
            }
            if (mMedia.trailerList != null) {
                for (MediaData.Episode tmp : mMedia.trailerList) {
                    tmp.setLayoutType(UICoreFactory.LAYOUT_VIDEO_EPISODE_GRID_ITEM);
                }
                dataList.addAll(mMedia.trailerList);
            }
            vCardEpisodeGrid.setData(dataList);
            vCardEpisodeGrid.setShowAllStr(mMedia.getSubTitle());
            // Data is set first so the selection can match an item.
            MediaData.Episode episode = CoreDetailPresenter.findEpisodeByEpisode(mCurEpisode, mMedia);
            selectEpisodeToUI(episode);
        }
        return vCardEpisodeGrid;
    }

    /**
     * The caller's event listener is used, with items from mMedia.clipList. Later calls return the
     * first instance.
     */
    public UIClipList createUIClipList(Context context, ViewGroup parent, int style, UIClipList.OnEventListener listener) {
        if (vClipList == null) {
            vClipList = new UIClipList(context, parent, style);
            vClipList.setEventListener(listener);
            vClipList.setUIClickListener(onSelectClipListener);
            vClipList.setData(mMedia.clipList);
            MediaData.Episode episode = CoreDetailPresenter.findEpisodeByEpisode(mCurEpisode, mMedia);
            selectEpisodeToUI(episode);
        }
        return vClipList;
    }

    /**
     * No data is set here, only the listeners and the current selection.
     */
    public UIClipList createUIFocusList(Context context, ViewGroup parent, int style, UIClipList.OnEventListener listener) {
        if (vFocusList == null) {
            vFocusList = new UIClipList(context, parent, style);
            vFocusList.setEventListener(listener);
            vFocusList.setUIClickListener(onSelectClipListener);
            MediaData.Episode episode = CoreDetailPresenter.findEpisodeByEpisode(mCurEpisode, mMedia);
            selectEpisodeToUI(episode);
        }
        return vFocusList;
    }

    /**
     * A null episode changes nothing. The change listener is not called, so callers don't get an
     * echo of their own change.
     */
    public void notifyEpisodeChanged(MediaData.Episode episode) {
        if (episode != null) {
            mCurEpisode = episode.episode;
            selectEpisodeToUI(episode);
        }
    }

    /**
     * Looks the number up in mMedia and passes on whatever comes back; a null result leaves the
     * state as it was.
     */
    public void notifyEpisodeChanged(int episode) {
        MediaData.Episode e = CoreDetailPresenter.findEpisodeByEpisode(episode, mMedia);
        notifyEpisodeChanged(e);
    }

    /**
     * Highlights by id in each view built so far. Views built later pick up the selection in their
     * create method.
     */
    private void selectEpisodeToUI(MediaData.Episode e) {
        if (EntityUtils.isNotNull(e)) {
            if (vCardEpisodeGrid != null) vCardEpisodeGrid.selectEpisode(e.id);
            if (vCardEpisodeList != null) vCardEpisodeList.selectEpisode(e.id);
            if (vClipList != null) vClipList.selectEpisode(e.id);
            if (vFocusList != null) vFocusList.selectEpisode(e.id);
        }
    }

    /**
     * The runnable is held weakly, so this chain doesn't keep it alive; if it has been collected
     * when init finishes, it is skipped.
     */
    private void initEpisodeList(String vid, MediaData.Media media, Runnable completeRunnable) {
        WeakReference<Runnable> weak = new WeakReference<>(completeRunnable);
        // The field keeps the listener strongly alive, because initCurEpisode hands the presenter
        // only a weak reference to it.
        mInitListener = new InitListener(vid, media) {
            @Override
            void initCompleted() {
                // The listener holds media weakly; if it has been collected, neither the refresh
                // nor the runnable runs.
                MediaData.Media media = getMedia();
                if (media != null) {
                    initGridAndEpisodeList(media);
                    Runnable runnable = weak.get();
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            }
        };
        initCurEpisode(vid, media, mInitListener);
    }


    /**
     * Refills only the views already built, and only when the matching list in media is non-empty;
     * views built later load their data on creation. It ends by reselecting mCurEpisode.
     */
    private void initGridAndEpisodeList(MediaData.Media media) {
        if (vCardEpisodeGrid != null && EntityUtils.isNotNull(media) && EntityUtils.isNotEmpty(media.episodes)) {
            int c = media.episodes.size();
            for (int i = 0; i < c; i++) {
                MediaData.Episode tmp = media.episodes.get(i);
                tmp.setLayoutType(UICoreFactory.LAYOUT_VIDEO_EPISODE_GRID_ITEM);
                // Grid items get the grid-item layout and show type 1, the same values
                // PVideoDetail sets when it parses.
                tmp.setShowType(1);
            }
            List<MediaData.Episode> dataList = new ArrayList<>();
            if (mMedia.episodes != null) {
                for (MediaData.Episode tmp : media.episodes) {
                    tmp.setLayoutType(UICoreFactory.LAYOUT_VIDEO_EPISODE_GRID_ITEM);
                    tmp.setShowType(1);
                }
                dataList.addAll(mMedia.episodes);
            }
            if (mMedia.trailerList != null) {
                for (MediaData.Episode tmp : media.trailerList) {
                    tmp.setLayoutType(UICoreFactory.LAYOUT_VIDEO_EPISODE_GRID_ITEM);
                    tmp.setShowType(1);
                }
                dataList.addAll(mMedia.trailerList);
            }
            vCardEpisodeGrid.setData(dataList);
            vCardEpisodeGrid.setShowAllStr(mMedia.getSubTitle());
        }
        if (vCardEpisodeList != null && EntityUtils.isNotNull(media) && EntityUtils.isNotEmpty(media.episodes)) {
            // getListEpisodes reads mMedia, not the media argument.
            vCardEpisodeList.setData(getListEpisodes());
            vCardEpisodeList.setShowAllStr(mMedia.getSubTitle());
        }
        if (vClipList != null && EntityUtils.isNotNull(media) && EntityUtils.isNotEmpty(media.clipList)) {
            vClipList.setData(media.clipList);
        }
        // The lookup uses the passed media, so the highlight matches the data just loaded.
        MediaData.Episode episode = CoreDetailPresenter.findEpisodeByEpisode(mCurEpisode, media);
        selectEpisodeToUI(episode);
    }

    /**
     * A vid that matches an episode completes synchronously. Otherwise the presenter is asked
     * asynchronously, with the episode count (0 when media.episodes is null).
     */
    private void initCurEpisode(String vid, MediaData.Media media, InitListener callback) {
        MediaData.Episode episode = null;
        if (!TxtUtils.isEmpty(vid)) {
            // An empty vid skips the lookup and goes straight to the stored index.
            episode = CoreDetailPresenter.findEpisodeByVid(vid, media);
        }
        if (episode != null) {
            notifyEpisodeChanged(episode);
            callback.initCompleted();
        } else {
            WeakReference<InitListener> weak = new WeakReference<>(callback);
            // The presenter gets the episode count so it can work out an index; the callback then
            // applies it as an episode number.
            mPresenter.queryCurEpisodeIndexAccordingToStorage(mContext, media.id, media.episodes == null ? 0 : media.episodes.size(), index -> {
                notifyEpisodeChanged(index);
                InitListener listener = weak.get();
                if (listener != null) {
                    listener.initCompleted();
                }
            });
        }
    }

    /**
     * Returns the episode number, not a list position.
     */
    public int getCurEpisode() {
        return mCurEpisode;
    }

    /**
     * Called only for accepted taps, never from notifyEpisodeChanged.
     */
    public interface ChangeEpisodeListener {
        void onEpisodeChanged(MediaData.Episode episode);
    }

    public interface OnEpisodeShowAllListener {
        void showDialogEpisodeList();

        void showDialogEpisodeGrid();

        void refreshEpisodeGrid();

        void refreshEpisodeList();
    }

    public interface OnDialogEpisodeShowListener {
        void dialogEpisodeShow();
    }

    /**
     * Inner class holding the vid and a weak reference to the media. initCompleted does nothing by
     * default and is overridden in initEpisodeList.
     */
    public abstract class InitListener {

        String vid;
        WeakReference<MediaData.Media> weakMedia;

        public InitListener(String vid, MediaData.Media media) {
            this.vid = vid;
            weakMedia = new WeakReference<>(media);
        }

        MediaData.Media getMedia() {
            return weakMedia.get();
        }

        void initCompleted() {
        }
    }
}
