/*
 * Base class for full-screen play scenarios. createPlayContext chooses a subclass from the intent
 * and calls launch. playOnViedeoView then binds the video view, passes the current URI to the
 * subclass's loader, applies the preferred resolution and calls onVideoStart. The preferred
 * resolution is read from the "last_video_resolution" setting at construction and written back by
 * savePlayStatus. Loading and saving play history are left to subclass hooks, which receive the
 * shared PlayHistoryManager.
 */
package com.miui.videoplayer.engine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.miui.video.common.data.VideoDataORM;
import com.miui.video.common.internal.SingletonManager;
import com.miui.video.common.logger.EventAction;
import com.miui.video.common.logger.EventEntity;
import com.miui.video.common.logger.EventSubject;
import com.miui.video.common.manager.PlayHistoryManager;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.videoplayer.Player;
import com.miui.videoplayer.engine.model.BaseUri;
import com.miui.videoplayer.engine.model.OnlineUri;
import com.miui.video.localvideoplayer.airkan.AirkanManager;
import com.miui.videoplayer.main.VideoProxy;
import com.miui.videoplayer.media.MediaPlayerControl;
import com.miui.videoplayer.usergrowth.UserGrowthTaskProcessManager;
import com.miui.videoplayer.videoview.IVideoView;
import com.miui.videoplayer.videoview.VideoViewFactory;

/**
 * 各种播放场景必须继承自这个类。
 * VideoPlayContext处理全屏下的情景
 */
public abstract class VideoPlayContext extends BaseMenuHandler {
    public static final String TAG = "VideoPlayContext";
    protected Context mContext;
    protected PlayerUIFeature mUiFeature = new PlayerUIFeature();
    protected IVideoView mVideoView = null;
    private PlayHistoryManager mPlayMgr;
    private BaseUri mUri;
    private int mPreferResolution = 1;

    public VideoPlayContext(Context context, FrameLayout layout) {
        super(context, layout);
        mContext = context;

        // These four UI features start enabled; subclasses can change mUiFeature after this
        // constructor returns.
        mUiFeature.enable("full_screen_icon", true);
        mUiFeature.enable("auto_rotation", true);
        mUiFeature.enable("loading_text", true);
        mUiFeature.enable("loading_poster", true);

        mPlayMgr = PlayHistoryManager.getInstance(context.getApplicationContext());

        // Falls back to 1 when no resolution setting has been stored.
        mPreferResolution = VideoDataORM.getSettingIntValue(mContext, "last_video_resolution", 1);

    }

    /**
     * Tells the user growth tasks (UserGrowthUtils, registered with EventSubject) that an online
     * episode started or completed.
     */
    public void postGrowthEvent(EventAction action) {
        // Does nothing for URIs that are not OnlineUri, or before playOnViedeoView has set a video
        // view. The duration is sent as a string.
        if (getUri() instanceof OnlineUri && mVideoView != null) {
            EventEntity event = new EventEntity(action);
            event.setParams(EventEntity.ENTITY, ((OnlineUri) getUri()).getMediaId());
            event.setParams(EventEntity.TASK_ID, UserGrowthTaskProcessManager.getInstance().getCurrentTaskId());
            event.setParams(EventEntity.DATA, String.valueOf(mVideoView.getDuration()));
            SingletonManager.get(EventSubject.class).onAction(event);
        }
    }

    public int loadPlayHistoryOffset() {
        // Hands the shared history manager to the subclass, which decides how the offset is found.
        return onLoadPlayHistoryOffset(mPlayMgr);
    }

    protected abstract int onLoadPlayHistoryOffset(PlayHistoryManager pmgr);

    protected abstract void onSavePlayHistory(PlayHistoryManager pmgr, boolean playComplete);


    /**
     * Save current play position and status
     */
    public void savePlayStatus(boolean resultCode) {
        // History is skipped while an ad plays or when no view is bound, but the preferred
        // resolution below is saved in every case.
        if (mVideoView != null && !mVideoView.isAdsPlaying()) {
            onSavePlayHistory(mPlayMgr, resultCode);
        }

        VideoDataORM.addSetting(mContext, "last_video_resolution", String.valueOf(mPreferResolution));
    }

    public void setPreferResolution(int resolution) {
        mPreferResolution = resolution;
    }

    public int getPreferResolution() {
        return mPreferResolution;
    }

    public final BaseUri getUri() {
        return mUri;
    }

    /**
     * Only replaces the stored URI, exactly as setUri does.
     */
    public void onNewUri(BaseUri uri) {
        mUri = uri;
    }

    public void setUri(BaseUri uri) {
        mUri = uri;
    }

    public MediaPlayerControl getPlayer() {
        return mVideoView;
    }

    public PlayerUIFeature getUiFeature() {
        return mUiFeature;
    }

    /**
     * Empty by default; createPlayContext calls it right after construction with the intent's
     * PlayInfo.
     */
    public void launch(Player.PlayInfo playInfo) {
    }

    public MilinkContext createMilinkContext(AirkanManager airkanManager) {
        // The new context is tied to this play context and to the given casting manager before it
        // is returned.
        MilinkContext ctx = new MilinkContext(mContext, mAnchor);
        ctx.attachLocalFragment(this);
        ctx.attachAirkanManager(airkanManager);
        return ctx;
    }

    public abstract VideoViewFactory getVideoViewFactory(BaseUri uri);

    /**
     * 这个视频的标题
     */
    public abstract CharSequence getVideoTitle();

    /**
     * 需要显示出的video信息
     */
    public abstract CharSequence getVideoSubtitle();

    /**
     * 切换剧集
     */
    public abstract void onVideoSwitchEpisode(VideoProxy player, int ci);

    public abstract UriLoader getVideoInfoLoader();

    /**
     * 是否需要动态加载插件
     */
    public boolean requirePlayerPlugin() {
        // A plugin is needed only when the plugin id is non-empty and is neither "inner" nor
        // "system", compared without case. For example "System" gives false, and any other
        // non-empty id gives true.
        if (mUri != null) {
            String pluginName = mUri.getPluginId();
            return !TextUtils.isEmpty(pluginName) && !pluginName.equalsIgnoreCase("inner") && !pluginName.equalsIgnoreCase("system");
        }
        return false;
    }

    /**
     * 播放遇到错误是否直接退出
     */
    public boolean exit4Error() {
        return true;
    }

    public boolean exit4Completion() {
        return true;
    }

    public final void playOnViedeoView(IVideoView videoView) {
        // The view is assigned first, so onPlay and onVideoStart can use it. The loader gets mUri
        // before playback so its next-episode checks refer to this URI.
        mVideoView = videoView;
        if (getVideoInfoLoader() != null) {
            getVideoInfoLoader().setPlayingUri(mUri);
        }
        onPlay(mUri);
        onVideoStart();
    }

    protected void onPlay(BaseUri uri) {
        // The stored preferred resolution is applied only to online URIs, before playback starts.
        if (uri instanceof OnlineUri) {
            ((OnlineUri) uri).setResolution(mPreferResolution);
        }
    }


    public void onVideoStart() {
    }

    /**
     * 是否可以投屏播放
     */
    public boolean isAirPlayEnabled() {
        // Casting is offered only on MIUI, with a bound view that allows casting and already has a
        // URI.
        return MiuiUtils.isMIUI() && mVideoView != null && mVideoView.isAirkanEnable() && mVideoView.getUri() != null;
    }

    public static VideoPlayContext createPlayContext(Context context, FrameLayout frameLayout, Intent intent) {
        Player.PlayInfo playInfo = Player.PlayInfo.fromIntent(intent);
        VideoPlayContext c;
        // An online PlayInfo takes precedence over the "screensaver" extra. Anything else falls to
        // GenericPlayContext.
        if (playInfo.isOnline()) {
            c = new OnlineVideoFullScreenPlayer(context, frameLayout);
        } else if (intent.getBooleanExtra("screensaver", false)) {
            c = new ScreenSaverVideoContext(context, frameLayout, intent);
        } else {
            c = new GenericPlayContext(context, frameLayout);
        }
        c.launch(playInfo);
        return c;
    }

}
