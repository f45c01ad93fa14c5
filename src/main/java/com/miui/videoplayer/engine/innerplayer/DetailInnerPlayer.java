/*
 * The long-video detail page's player: the page supplies the media, its CP and settings through
 * setMediaDetail, which fills the episode loader. Each playEpisode first asks BssManager whether
 * the episode may play. Free or bought episodes go on to the base load, while others show the
 * purchase tip and play only the CP's preview time, if any. DetailUriLoader asks the server's play
 * API for the episode's source and builds an OnlineUri carrying media extras and the VIP account.
 * playUri can stop at a mobile-network alert, and size changes together with the back key drive
 * vertical full screen.
 */
package com.miui.videoplayer.engine.innerplayer;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.video.common.CStrings;
import com.miui.video.common.data.table.PlayHistoryEntry;
import com.miui.video.common.manager.PlayHistoryManager;
import com.miui.video.common.model.MediaData;
import com.miui.video.common.net.HttpCallback;
import com.miui.video.common.net.HttpException;
import com.miui.video.common.net.NetConfig;
import com.miui.video.core.feature.bss.BssManager;
import com.miui.video.core.feature.bss.minterface.ICheckAssetsCallback;
import com.miui.video.core.feature.bss.view.UIPreVideoTipView;
import com.miui.video.core.feature.detail.CoreDetailPresenter;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.util.MobilePlayController;
import com.miui.video.videoplayer.R;
import com.miui.videoplayer.Player;
import com.miui.videoplayer.common.NoWifiAlertManager;
import com.miui.videoplayer.engine.UriLoader;
import com.miui.videoplayer.engine.model.BaseUri;
import com.miui.videoplayer.engine.model.Episode;
import com.miui.videoplayer.engine.model.OnlineUri;
import com.miui.videoplayer.engine.model.PlaySource;
import com.miui.videoplayer.engine.model.ServerPlayInfo;
import com.miui.videoplayer.framework.api.ServerAPI;
import com.miui.videoplayer.videoview.VideoViewContainer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The long-video detail page's player. The page hands it the media with its episodes and the
 * chosen CP; each episode's play source comes from the server's play API, and the position is
 * kept in the play history.
 */
public class DetailInnerPlayer extends BaseInnerPlayer {
    private static final String TAG = "DetailInnerPlayer";
    /**
     * The setVideoOrientation value that lets a taller-than-wide video go vertical full screen.
     */
    private static final int VIDEO_ORIENTATION_VERTICAL = 1;

    public interface OnLongVideoSizeChangeListener {
        void onVideoSizeChange(boolean isVertical);
    }

    /**
     * Receives its episodes from setMediaDetail; its getNextEpisode gives list positions that
     * getNextEpisodeCi turns into a ci.
     */
    private final DetailUriLoader mUriLoader = new DetailUriLoader();
    private MediaData.Media mMedia;
    private String mCp;
    /**
     * Never null, because setMediaDetail replaces a null map with an empty one. Its "ref" goes
     * into the play URL, and every entry is copied into each uri's extras.
     */
    private Map<String, String> mSettings = new HashMap<String, String>();
    /**
     * Null until setVipInfo; each bought-episode check replaces it, and createUri hands it to the
     * uri.
     */
    private Map<String, String> mVipInfo;
    private int mVideoOrientation;
    private boolean mIsVerticalFullScreen;
    private OnLongVideoSizeChangeListener mOnVideoSizeChangeListener;
    /**
     * The alert layout added by showMobileAlert, or null when none is shown.
     */
    private View mMobileAlert;
    /** BssManager holds its callback weakly: the player keeps the one of the last check. */
    private ICheckAssetsCallback mCheckAssetsCallback;
    /**
     * Created when the first episode that is not bought is checked. playEpisode hides it, and
     * stopAtPreVideoTip shows it.
     */
    private UIPreVideoTipView mPreVideoTip;
    /** Seconds a payable episode that is not bought plays before it stops at the tip; 0 plays in full. */
    private int mPreviewTime;
    /**
     * Posted on the video layout when a preview prepares. playEpisode, each new prepare and
     * onActivityDestroy remove it, so at most one end timer is pending.
     */
    private final Runnable mPreviewEnd = new Runnable() {
        @Override
        public void run() {
            stopAtPreVideoTip();
        }
    };

    public DetailInnerPlayer(Activity activity, FrameLayout container) {
        super(activity, container);
    }

    @Override
    public UriLoader getVideoInfoLoader() {
        return mUriLoader;
    }

    public void setVipInfo(String cp, String openId, String accessToken) {
        // A new map is built on each call, so a map read earlier through getVipInfo keeps the old
        // account.
        mVipInfo = new HashMap<String, String>();
        mVipInfo.put("cp", cp);
        mVipInfo.put("openid", openId);
        mVipInfo.put("access_token", accessToken);
    }

    @Override
    public Map<String, String> getVipInfo() {
        return mVipInfo;
    }

    /**
     * position: the episode list position the page shows first.
     */
    public void setMediaDetail(MediaData.Media media, String cp, Map<String, String> settings, int position) {
        mMedia = media;
        mCp = cp;
        mSettings = settings != null ? settings : new HashMap<String, String>();
        // A null media, or one without cps, gives the loader null episodes. position is not used
        // here.
        mUriLoader.setData(media != null && media.cps != null ? Player.getEpisodes(mContext, media) : null);
    }

    /**
     * The CP whose player plays; the page's CP before anything plays.
     */
    public String getCurrentCp() {
        // Once a view exists, its container's source takes the place of the page's CP; a null
        // source gives "" and does not fall back to mCp.
        if (mVideoView instanceof VideoViewContainer) {
            String source = ((VideoViewContainer) mVideoView).getSource();
            return source != null ? source : "";
        }
        return mCp != null ? mCp : "";
    }

    public void setVideoOrientation(int videoOrientation) {
        mVideoOrientation = videoOrientation;
    }

    public void setOnVideoSizeChangeListener(OnLongVideoSizeChangeListener listener) {
        mOnVideoSizeChangeListener = listener;
    }

    /**
     * The detail could not be loaded: nothing is left playing.
     */
    public void setDetailDataFail() {
        releaseVideoView();
        hideLoading();
    }

    /**
     * A vertical video fills the page once its size shows it is taller than wide.
     */
    @Override
    protected void onVideoSizeChanged(int width, int height) {
        // Example: with orientation 1, a 720x1280 size gives vertical true, while 1280x720, or any
        // size under another orientation, gives false. The listener hears only changes, not each
        // size report.
        boolean vertical = mVideoOrientation == VIDEO_ORIENTATION_VERTICAL && height > width;
        if (vertical != mIsVerticalFullScreen) {
            mIsVerticalFullScreen = vertical;
            if (mOnVideoSizeChangeListener != null) {
                mOnVideoSizeChangeListener.onVideoSizeChange(vertical);
            }
        }
    }

    /**
     * Back leaves the vertical full screen before it leaves the page.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The video view gets the key first.
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        // Back up while vertical leaves full screen and consumes the event.
        if (mIsVerticalFullScreen && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            mIsVerticalFullScreen = false;
            if (mOnVideoSizeChangeListener != null) {
                mOnVideoSizeChangeListener.onVideoSizeChange(false);
            }
            return true;
        }
        // Back down is also consumed while vertical, so the page does not act on it before the up
        // arrives.
        return mIsVerticalFullScreen && event.getKeyCode() == KeyEvent.KEYCODE_BACK;
    }

    /**
     * Before an episode plays, BssManager checks it: a free or bought one plays (a bought one with
     * the VIP account); any other plays no more than its CP's preview and stops at the purchase tip.
     */
    @Override
    public void playEpisode(final int ci) {
        // A preview timer or tip left by the previous episode is cleared before the new check, so
        // an old preview end cannot stop the new episode.
        mVideoLayout.removeCallbacks(mPreviewEnd);
        if (mPreVideoTip != null) {
            mPreVideoTip.setVisibility(View.GONE);
        }
        final MediaData.Episode episode = CoreDetailPresenter.findEpisodeByEpisode(ci, mMedia);
        // The check may answer off the UI thread; every path reaches the views through
        // runOnUiThread.
        mCheckAssetsCallback = new ICheckAssetsCallback() {
            @Override
            public void onFreeVideoCallback() {
                playChecked(ci, 0);
            }

            @Override
            public void onSuccess(String cp, String openid, String token) {
                // The account is stored before the load so createUri can attach it to this
                // episode's uri.
                setVipInfo(cp, openid, token);
                playChecked(ci, 0);
            }

            @Override
            public void onError(int errorCode, String msg) {
                LogUtils.d(TAG, "episode " + ci + " is not bought: " + errorCode + " " + msg);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MediaData.CP cp = getCpInfo();
                        showPreVideoTip(episode, cp);
                        // preview_time is in seconds; for example, 360 plays the episode and the
                        // end timer fires after 360000 ms. A 0 time, or no matching CP, stops at
                        // the tip at once.
                        if (cp != null && cp.preview_time > 0) {
                            playChecked(ci, cp.preview_time);
                        } else {
                            stopAtPreVideoTip();
                        }
                    }
                });
            }
        };
        BssManager.getInstance().checkTheVideoIsPayable(mActivity, mMedia, episode, mCheckAssetsCallback);
    }

    private void playChecked(final int ci, final int previewTime) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mPreviewTime is set before the load, so createUri marks the uri and
                // notifyPlayState starts the timer. Passing 0 clears an earlier preview.
                mPreviewTime = previewTime;
                // The base version skips the payable check, so this does not loop back into it.
                DetailInnerPlayer.super.playEpisode(ci);
            }
        });
    }

    private MediaData.CP getCpInfo() {
        if (mMedia != null && mMedia.cps != null) {
            for (MediaData.CP cp : mMedia.cps) {
                // CP names match ignoring case; the result is null when no entry of mMedia matches
                // the page's CP.
                if (cp != null && cp.cp != null && cp.cp.equalsIgnoreCase(mCp)) {
                    return cp;
                }
            }
        }
        return null;
    }

    private void showPreVideoTip(MediaData.Episode episode, MediaData.CP cp) {
        if (mPreVideoTip == null) {
            mPreVideoTip = new UIPreVideoTipView(mActivity);
            mVideoLayout.addView(mPreVideoTip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        // bringToFront keeps the tip above the video and the ads container added to the frame
        // after it.
        mPreVideoTip.bringToFront();
        mPreVideoTip.setVideoDetail(mMedia, episode, cp);
    }

    /**
     * The preview is over (or there is none): nothing plays, the tip offers the purchase.
     */
    private void stopAtPreVideoTip() {
        // The pending load is cancelled and the position saved before the view is released,
        // because releaseVideoView clears mVideoView.
        mUriLoader.cancel();
        if (mVideoView != null) {
            savePlayStatus(false);
        }
        releaseVideoView();
        hideLoading();
        // The tip's text is refreshed through its timer listener before the tip is shown.
        new UIPreVideoTipView.TimerListener((TextView) mPreVideoTip.findViewById(R.id.v_pre_play_tip)).onTimer();
        mPreVideoTip.setVisibility(View.VISIBLE);
    }

    /**
     * A preview stops at the tip once it has played its time.
     */
    @Override
    protected void notifyPlayState(int state, long extra) {
        // Only a prepared state starts the preview timer, and an earlier one is removed first so a
        // second prepare restarts the full count. Example: mPreviewTime 300 posts the end after
        // 300000 ms.
        if (state == STATE_PREPARED && mPreviewTime > 0) {
            mVideoLayout.removeCallbacks(mPreviewEnd);
            mVideoLayout.postDelayed(mPreviewEnd, mPreviewTime * 1000L);
        }
        super.notifyPlayState(state, extra);
    }

    /**
     * On a mobile network that the user has not accepted, the player asks before it plays.
     */
    @Override
    public void playUri(final BaseUri uri) {
        hideMobileAlert();
        // When the check fails, the old view is released and the uri is kept, so the alert can
        // play it later; nothing loads until the user taps continue.
        if (!MobilePlayController.checkNetWorkAvailable(mActivity, uri, getPreferResolution())) {
            releaseVideoView();
            setUri(uri);
            showMobileAlert(uri);
            return;
        }
        super.playUri(uri);
    }

    private void showMobileAlert(final BaseUri uri) {
        hideLoading();
        // The alert is built in code each time; the hideMobileAlert call at the start of playUri
        // keeps at most one in the frame.
        LinearLayout alert = new LinearLayout(mActivity);
        alert.setOrientation(LinearLayout.VERTICAL);
        alert.setGravity(Gravity.CENTER);
        TextView text = new TextView(mActivity);
        text.setText(R.string.vp_mobile_play_alert);
        text.setTextColor(Color.WHITE);
        alert.addView(text);
        Button button = new Button(mActivity);
        button.setText(R.string.vp_mobile_play_continue);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is recorded, and the base playUri bypasses the network check so the
                // alert does not come straight back.
                NoWifiAlertManager.recordUserAction(true, uri);
                hideMobileAlert();
                DetailInnerPlayer.super.playUri(uri);
            }
        });
        alert.addView(button);
        mVideoLayout.addView(alert, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mMobileAlert = alert;
    }

    private void hideMobileAlert() {
        if (mMobileAlert != null) {
            mVideoLayout.removeView(mMobileAlert);
            mMobileAlert = null;
        }
    }

    @Override
    public void onActivityDestroy() {
        // The preview timer is removed before the base teardown so it cannot fire on a released
        // player; the alert is removed afterwards.
        mVideoLayout.removeCallbacks(mPreviewEnd);
        super.onActivityDestroy();
        hideMobileAlert();
    }

    /**
     * The list position after the playing episode is turned into that episode's ci.
     */
    @Override
    protected int getNextEpisodeCi() {
        // Example: position 2 in a list of five gives the third episode's ci, while -1 or 5 give
        // -1.
        int position = mUriLoader.getNextEpisode();
        List<Episode> episodes = mUriLoader.getEpisodeList();
        return position >= 0 && position < episodes.size() ? episodes.get(position).getCi() : -1;
    }

    /**
     * The offset saved for this episode, or 0.
     */
    @Override
    protected int onLoadPlayHistoryOffset(PlayHistoryManager pmgr) {
        if (getUri() instanceof OnlineUri) {
            // The lookup uses the uri's media id; other uri types start from 0.
            return pmgr.queryHistoryOffsetByVid(((OnlineUri) getUri()).getMediaId());
        }
        return 0;
    }

    /**
     * Writes the episode, its position and the media's update info to the play history. Clips
     * and trailers are not kept.
     */
    @Override
    protected void onSavePlayHistory(final PlayHistoryManager pmgr, boolean playComplete) {
        // Without a view there is no duration or position to save.
        if (!(getUri() instanceof OnlineUri) || mVideoView == null) {
            return;
        }
        OnlineUri onlineUri = (OnlineUri) getUri();
        if (MediaData.Episode.TYPE_CLIP.equals(onlineUri.getEpisodeType()) || MediaData.Episode.TYPE_TRAILER.equals(onlineUri.getEpisodeType())) {
            return;
        }
        final PlayHistoryEntry entry = new PlayHistoryEntry();
        entry.setEid(onlineUri.getGroupMediaId());
        entry.setVid(onlineUri.getMediaId());
        // Media fields come first: title, poster, update and total counts come from mMedia when it
        // is set, otherwise from the uri's title and the poster extra that createUri copied.
        entry.setTitle(mMedia != null ? mMedia.title : onlineUri.getTitle());
        entry.setSub_title(onlineUri.getTitle());
        entry.setSub_value(onlineUri.getCi());
        entry.setCategory(onlineUri.getVideoCategory());
        entry.setPoster(mMedia != null ? mMedia.poster : onlineUri.getExtra().get("poster"));
        entry.setCp(onlineUri.getSource());
        entry.setRef(mContext.getPackageName());
        entry.setResolution(String.valueOf(onlineUri.getResolution()));
        if (mMedia != null) {
            entry.setUpdate_num(mMedia.update_number);
            entry.setTotal_num(mMedia.episode_number);
            entry.setVideo_uri("mv://VideoLong?url=" + mMedia.id);
        }
        entry.setPlayComplete(playComplete);
        entry.setDuration(mVideoView.getDuration());
        entry.setOffset(mVideoView.getCurrentPosition());
        // The entry, including the view's position, is filled on the calling thread; only the
        // write runs as an IO task.
        AsyncTaskUtils.exeIOTask(new Runnable() {
            @Override
            public void run() {
                pmgr.savePlayPosition(entry);
            }
        });
    }

    /**
     * Episodes of the media; each one's play source is asked from the server for the page's CP.
     */
    private class DetailUriLoader extends UriLoader {

        @Override
        public void loadEpisode(final int ci, final OnUriLoadedListener listener) {
            Episode episode = null;
            // Linear search by ci. A ci not in the list, or an episode without an id, fails at
            // once with ERROR_NO_EPISODE and sends no request.
            for (Episode item : mEpisodeList) {
                if (item.getCi() == ci) {
                    episode = item;
                    break;
                }
            }
            if (episode == null || TextUtils.isEmpty(episode.getId())) {
                listener.onUriLoadError(ERROR_NO_EPISODE);
                return;
            }
            final Episode playEpisode = episode;
            // The URL is the server base plus play?id=<episode id>&cp=<page CP or empty>, then the
            // tag parameters and, when set, &ref from the page settings.
            String url = NetConfig.getServerUrl() + "play?id=" + episode.getId() + "&cp=" + (mCp != null ? mCp : "");
            url += CStrings.appendParamsLP(episode.getTag());
            if (!TextUtils.isEmpty(mSettings.get("ref"))) {
                url += "&ref=" + mSettings.get("ref");
            }
            loadEpisodeCall = ServerAPI.get().loadPlaySource(url);
            loadEpisodeCall.enqueue(new HttpCallback<PlaySource>() {
                @Override
                protected void onSuccess(Call<PlaySource> call, Response<PlaySource> response) {
                    PlaySource source = response != null ? response.body() : null;
                    ServerPlayInfo info = pickPlayInfo(source, playEpisode.getId());
                    // A missing body or an empty play_info gives ERROR_WRONG_PLAY_SOURCE, the same
                    // code as a failed request.
                    if (info == null) {
                        listener.onUriLoadError(ERROR_WRONG_PLAY_SOURCE);
                        return;
                    }
                    listener.onUriLoaded(ci, createUri(ci, playEpisode, info));
                }

                @Override
                protected void onFail(Call<PlaySource> call, HttpException exception) {
                    LogUtils.e(TAG, "play source of " + playEpisode.getId() + " failed: " + exception);
                    // A cancelled call's failure is not passed on, so switching episodes shows no
                    // error for the abandoned one.
                    if (!call.isCanceled()) {
                        listener.onUriLoadError(ERROR_WRONG_PLAY_SOURCE);
                    }
                }
            });
        }

        /**
         * The page's CP if the source has it, else the first one. Ids the reply leaves out are
         * those of the requested episode and media.
         */
        private ServerPlayInfo pickPlayInfo(PlaySource source, String episodeId) {
            if (source == null || source.play_info == null || source.play_info.isEmpty()) {
                return null;
            }
            // Example: with play_info [a, b], mCp "B" and b.cp "b", b is picked; with an empty mCp
            // or no match, a is kept.
            ServerPlayInfo picked = source.play_info.get(0);
            for (ServerPlayInfo info : source.play_info) {
                if (!TextUtils.isEmpty(mCp) && mCp.equalsIgnoreCase(info.cp)) {
                    picked = info;
                    break;
                }
            }
            // The picked entry is changed in place. An empty id takes the reply's id, then the
            // requested episode id; an empty vid takes the reply's vid, then the media id, which
            // may stay null.
            if (TextUtils.isEmpty(picked.id)) {
                picked.id = !TextUtils.isEmpty(source.id) ? source.id : episodeId;
            }
            if (TextUtils.isEmpty(picked.vid)) {
                picked.vid = !TextUtils.isEmpty(source.vid) ? source.vid : (mMedia != null ? mMedia.id : null);
            }
            return picked;
        }

        private OnlineUri createUri(int ci, Episode episode, ServerPlayInfo info) {
            // Extras start as a copy of the page settings, so media keys overwrite settings of the
            // same name and the uri's map is separate from mSettings.
            Map<String, String> extras = new HashMap<String, String>(mSettings);
            if (mMedia != null) {
                extras.put("category", mMedia.category);
                extras.put("poster", mMedia.poster);
                extras.put("total_num", String.valueOf(mMedia.episode_number));
                extras.put("update_num", String.valueOf(mMedia.update_number));
            }
            if (mPreviewTime > 0) {
                // The value comes from mPreviewTime, which playChecked set before this load began.
                extras.put("is_pre_video", "1");
            }
            // The video type is taken from the media category, or 0 without a media; the
            // resolution is the player's preferred one.
            OnlineUri uri = new OnlineUri(info, ci, episode.getName(), getPreferResolution(),
                    mMedia != null ? Player.mapVideoType(mMedia.category) : 0, extras);
            uri.setEpisodeType(episode.getEpisodeType());
            uri.setVideoTag(episode.getTag());
            uri.setTargetAdditions(episode.getTargetAdditions());
            // Attaches the current VIP account, which stays null until a bought episode's check
            // has set it.
            uri.useAccountInfo(getVipInfo());
            return uri;
        }
    }
}
