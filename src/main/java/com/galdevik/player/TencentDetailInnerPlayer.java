/*
 * Runs detail-page playback and keeps two player settings and the play history in step with the
 * shared data store. The constructor loads the skip-play-time and cellular-play flags into
 * Settings on an IO task, and onActivityDestroy writes them back as "1" or "0". The video view
 * factory wraps each online source in a container around a custom video view. History saving and
 * offset loading both read the current uri from getUri and the position from mVideoView.
 */
package com.galdevik.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.TencentMiApplication;
import com.galdevik.utils.TencentDataUtils;
import com.miui.video.common.data.Settings;
import com.miui.video.common.data.table.PlayHistoryEntry;
import com.miui.video.common.manager.PlayHistoryManager;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.utils.FormatUtils;
import com.miui.video.framework.utils.NetworkUtils;
import com.miui.videoplayer.engine.innerplayer.DetailInnerPlayer;
import com.miui.videoplayer.engine.model.BaseUri;
import com.miui.videoplayer.engine.model.OnlineUri;
import com.miui.videoplayer.videoview.IVideoView;
import com.miui.videoplayer.videoview.VideoViewContainer;
import com.miui.videoplayer.videoview.VideoViewFactory;

import java.util.Map;

public class TencentDetailInnerPlayer extends DetailInnerPlayer{
    private static final String TAG = "TencentDetailInnerPlayer";

    public TencentDetailInnerPlayer(Activity activity, FrameLayout container) {
        super(activity, container);

        // The flags are read on an IO thread, so Settings may still hold old values for a while
        // after the constructor returns.
        AsyncTaskUtils.exeIOTask(new Runnable() {
            @Override
            public void run() {
                final Context context = mContext.getApplicationContext();
                NetworkUtils.checkNetworkState(context);//设置看到网络状态

                final String ORM_TYPE_SKIP_PLAY_TIME = "skip_play_time";
                final String ORM_TYPE_PLAY_WITH_CELLULAR = "play_by_cell_network";

                String skipPlayTimeValue = TencentDataUtils.querySkipPlayTimeValue(mContext,ORM_TYPE_SKIP_PLAY_TIME);
                String playByCellNetworkValue = TencentDataUtils.querySkipPlayTimeValue(mContext, ORM_TYPE_PLAY_WITH_CELLULAR);

                // Both settings are skipped when the skip value is "-1", so the cellular flag is
                // applied only when the skip flag was found. Any value other than "1", null
                // included, counts as false.
                if (!"-1".equals(skipPlayTimeValue)) {
                    Settings.setSkipPlayTimeEnable(mContext, "1".equals(skipPlayTimeValue));
                    Settings.setAllowPlayByCellular(mContext, "1".equals(playByCellNetworkValue));
                }
            }
        });
    }

    @Override
    public VideoViewFactory getVideoViewFactory(BaseUri uri) {
        // The cast requires an OnlineUri; any other BaseUri subtype throws ClassCastException
        // here.
        return new TencentVideoViewFactory((OnlineUri) uri);
    }

    @Override
    public boolean requirePlayerPlugin() {
        return false;
    }

    public class TencentVideoViewFactory extends VideoViewFactory {
        private OnlineUri mUri;

        public TencentVideoViewFactory(OnlineUri uri) {
            mUri = uri;
        }

        @Override
        public IVideoView create(Activity context) {
            return new VideoViewContainer(context, mUri.getSource(), new TencentVideoView(context));
        }
    }

    @Override
    public void onActivityDestroy() {
        // Writes the flags in the same "1"/"0" form the constructor parses, so a later player sees
        // what the user last chose.
        AsyncTaskUtils.exeIOTask(new Runnable() {
            @Override
            public void run() {
                // Takes the application-wide context rather than the activity's, since this task
                // may run after the activity is gone.
                final Context context = TencentMiApplication.getAppContext().getApplicationContext();
                final String ORM_TYPE_SKIP_PLAY_TIME = "skip_play_time";
                final String ORM_TYPE_PLAY_WITH_CELLULAR = "play_by_cell_network";

                String skipPlayTimeValue =  Settings.isEnableSkipPlayTime(context)?"1":"0";
                String playByCellNetworkValue = Settings.allowPlayByCellular(context)?"1":"0";
                TencentDataUtils.updateSkipPlayTimeValue(context, ORM_TYPE_SKIP_PLAY_TIME, skipPlayTimeValue);
                TencentDataUtils.updateSkipPlayTimeValue(context, ORM_TYPE_PLAY_WITH_CELLULAR, playByCellNetworkValue);
            }
        });
        // The parent teardown runs at once and does not wait for the save task to finish.
        super.onActivityDestroy();
    }

    /*
    * 播放记录的保存
    * */
    @Override
    public void onSavePlayHistory(PlayHistoryManager playHistoryManager, final boolean isPlayComplete) {
        // getUri and mVideoView are read when the task runs, not when the save is requested.
        // Nothing is saved if either is null or the uri is not an OnlineUri.
        AsyncTaskUtils.exeIOTask(new Runnable() {
            @Override
            public void run() {
                BaseUri baseUri = getUri();
                if (baseUri != null && mVideoView != null && baseUri instanceof  OnlineUri){
                    OnlineUri onlineUri = (OnlineUri) baseUri;
                    if ("type_clip".equals(onlineUri.getEpisodeType()) || "type_trailer".equals(onlineUri.getEpisodeType())) {
                        //片花、预告片不插入历史记录
                        return;
                    }

                    PlayHistoryEntry historyEntry = initHistoryEntry(isPlayComplete, onlineUri);

                    TencentDataUtils.insertPlayHistory(mContext, historyEntry);
                }
            }
        });
    }

    /**
     * Builds a fresh entry from the uri, its extra map and the live video view. The play count is
     * raised from the new entry's own value, not from any stored record.
     */
    private PlayHistoryEntry initHistoryEntry(boolean isPlayComplete, OnlineUri onlineUri) {
        PlayHistoryEntry historyEntry = new PlayHistoryEntry();
        String eid = onlineUri.getGroupMediaId();
        historyEntry.setEid(eid);

        String vid = onlineUri.getMediaId();
        historyEntry.setVid(vid);

        String uri = TencentDataUtils.getTargetUri(eid, vid);
        historyEntry.setVideo_uri(uri);

        historyEntry.setTitle(onlineUri.getTitle());
        // The title goes into both the title and the subtitle fields.
        historyEntry.setSub_title(onlineUri.getTitle());

        int subValue = onlineUri.getCi();//腾讯用来存放第几集。
        historyEntry.setSub_value(subValue);


        // getExtra must return a non-null map. Missing numeric keys parse with 0 as the fallback,
        // so an absent "total_num" stores 0.
        Map<String, String> extra = onlineUri.getExtra();
        //更新到几集
        int updateNum = FormatUtils.parseInt(extra.get("update_num"), 0);
        historyEntry.setUpdate_num(updateNum);

        int totalNum = FormatUtils.parseInt(extra.get("total_num"), 0);
        historyEntry.setTotal_num(totalNum);

        String updateDate = extra.get("update_date");
        historyEntry.setUpdate_date(updateDate);

        String category = extra.get("category");
        historyEntry.setCategory(category);

        String poster = extra.get("poster");
        historyEntry.setPoster(poster);

        String ref = mContext.getPackageName();
        historyEntry.setRef(ref);


        String resolution = String.valueOf(onlineUri.getResolution());
        historyEntry.setResolution(resolution);

        String cp = onlineUri.getSource();
        historyEntry.setCp(cp);

        historyEntry.setPlayComplete(isPlayComplete);

        // Duration and offset come from the video view at save time, so mVideoView must still be
        // valid when this runs.
        historyEntry.setDuration(mVideoView.getDuration());

        historyEntry.setOffset(mVideoView.getCurrentPosition());

        historyEntry.setLast_play_time(System.currentTimeMillis());


        int playCount = historyEntry.getPlay_count();
        playCount ++;
        historyEntry.setPlay_count(playCount);

        //播放完毕，重置偏移量到开头；否则，校正保存一个起播位置。
        if (historyEntry.isPlayComplete()) {
            historyEntry.setOffset(0);
        }else{
            // An unfinished play stores the offset after clamping it against the duration. A
            // finished play resets it to 0 so the next play starts from the top.
            int offset = TencentDataUtils.calmpSavePositon(historyEntry.getOffset(), historyEntry.getDuration());
            historyEntry.setOffset(offset);
        }
        return historyEntry;
    }

    /*
* 加载播放位置
* */
    @Override
    public int onLoadPlayHistoryOffset(PlayHistoryManager playHistoryManager) {
        // Runs synchronously on the caller's thread and returns 0 when there is no OnlineUri or no
        // video view.
        BaseUri baseUri = getUri();
        if (baseUri != null && mVideoView != null && baseUri instanceof  OnlineUri){
            OnlineUri onlineUri = (OnlineUri) baseUri;
            return TencentDataUtils.getPlayOffsetByVid(mContext, onlineUri.getMediaId());
        }else {
            return 0;
        }
    }
}
