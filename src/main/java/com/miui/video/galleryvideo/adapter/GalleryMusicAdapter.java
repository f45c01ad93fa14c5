/*
 * Backs a RecyclerView list for choosing background music: slot 0 means no music, slot 1 the
 * default track, the last slot opens a local music picker, and the slots between are server
 * tracks. Taps go through handleMusicClick, which either reports a choice to the
 * NotifyMatchMusicListener or, for a server track not yet on disk, asks the server for a download
 * URL and hands the transfer to TaskUtils, with MusicDownloadToDo writing the bytes. Per-track
 * state lives in mStatusMap, mDownloadingSet blocks repeat taps, and mAnimMap holds the spinning
 * status icons that notifyViewUpdate stops. updateData replaces the seven built-in rows with
 * server data, and destroy cancels running spinners when the page ends.
 */
package com.miui.video.galleryvideo.adapter;

import com.miui.video.common.data.VideoDataORM;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miui.video.corelocalvideo.LocalVideoReport;
import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.entity.FileEntity;
import com.miui.video.framework.impl.ICancelListener;
import com.miui.video.framework.impl.IDownloadToDo;
import com.miui.video.framework.impl.IUIListener;
import com.miui.video.framework.task.ITaskListener;
import com.miui.video.framework.task.TaskUtils;
import com.miui.video.framework.task.WeakHandler;
import com.miui.video.framework.utils.FileUtils;
import com.miui.video.framework.utils.NetworkUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.galleryvideo.bean.GalleryMusicBean;
import com.miui.video.galleryvideo.bean.GalleryMusicDownloadBean;
import com.miui.video.galleryvideo.utils.GalleryMusicUtil;
import com.miui.video.net.CoreLocalApi;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryMusicAdapter extends RecyclerView.Adapter<GalleryMusicAdapter.MusicHolder> {
    private static final String TAG = "GalleryMusicAdapter";
    /**
     * Row count before server data arrives: none, default, four built-in tracks at positions 2 to
     * 5, and local at index 6, which is size minus one.
     */
    private static final int DEFAULT_ITEM_COUNT = 7;
    private Context mContext;
    /**
     * Selected row, starting on the default-music slot; only updateMusicItem changes it, and
     * onBindViewHolder redraws the focus ring from it.
     */
    private int mFocusPosition = POSITION_MUSIC;
    /**
     * Only NONE and MUSIC have a fixed meaning; WARM to HAPPY just pick built-in art and
     * placeholders, and the local slot has no constant because it is always computed as
     * mDataList.size() - 1.
     */
    private static final int POSITION_NONE = 0;
    private static final int POSITION_MUSIC = 1;
    private static final int POSITION_WARM = 2;
    private static final int POSITION_MORNING = 3;
    private static final int POSITION_PREVIOUS = 4;
    private static final int POSITION_HAPPY = 5;
    /**
     * Holder that last showed focus, so a new selection can hide its ring directly without a
     * rebind.
     */
    private MusicHolder mPreHolder;
    /**
     * Holder of the local-music row, captured when that row is tapped; setLocalMusicFocus depends
     * on it being set.
     */
    private MusicHolder mLocalMusicHolder;
    private OnMusicListStartListener mMusicListStartListener;
    private List<GalleryMusicBean.DataBean.GalleryResourceInfoListBean> mDataList = new ArrayList<>();
    /**
     * Ids whose URL request or file transfer is in flight: added in getMusicDownloadUrl, removed
     * in notifyViewUpdate, and checked by taps to ignore repeats.
     */
    private Set<String> mDownloadingSet = new HashSet<>();
    /**
     * Music id to download state: absent or 0 means not downloaded, 1 in progress, 2 on disk;
     * onBindViewHolder picks the status icon from it.
     */
    private Map<String, Integer> mStatusMap = new HashMap<>();
    //目前只用于下载动画
    private Map<String, Map<ImageView, ObjectAnimator>> mAnimMap = new HashMap<>();

    /**
     * Main-thread handler fed by notifyViewUpdate: 350 ms after a download completes it hides the
     * status icon's parent container. A message whose obj is not an ImageView, or an icon with no
     * parent, is ignored.
     */
    private WeakHandler mUiHandler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.obj instanceof ImageView) {
                ImageView imageView = (ImageView) message.obj;
                if (imageView.getParent() != null) {
                    ((ViewGroup) imageView.getParent()).setVisibility(View.GONE);
                }
            }
            return false;
        }
    });

    /**
     * Type codes sent through NotifyMatchMusicListener: NONE with an empty path for no music,
     * LOCAL with an empty path for the default track, FILE with the absolute path of a downloaded
     * server track.
     */
    public static final int MATCH_MUSIC_NONE = 0;
    public static final int MATCH_MUSIC_LOCAL = 1;
    public static final int MATCH_MUSIC_FILE = 2;
    //未获取到服务端音乐列表时，使用默认内置音乐列表
    private boolean mUseDefault = true;

    private Runnable mMusicStatusRunnable = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    /**
     * Fills the list with seven references to one shared empty bean, so getItemCount is 7 before
     * updateData and no row gets text, id or icon from the bean.
     */
    public GalleryMusicAdapter(Context context) {
        this.mContext = context;
        mUseDefault = true;
        GalleryMusicBean.DataBean.GalleryResourceInfoListBean bean = new GalleryMusicBean.DataBean.GalleryResourceInfoListBean();
        for (int i = 0; i < DEFAULT_ITEM_COUNT; i++) {
            mDataList.add(bean);
        }
    }

    @NonNull
    @Override
    public MusicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gallery_music, parent, false);
        return new MusicHolder(v);
    }

    /**
     * Rebuilds the list as no-music, default, the server entries in order, then local, so a server
     * list of 4 gives 6 rows with local at index 5, and a null list gives only the three fixed
     * rows. No view refresh is triggered here.
     */
    public void updateData(List<GalleryMusicBean.DataBean.GalleryResourceInfoListBean> dataList) {
        if (mDataList.size() > 0)
            mDataList.clear();
        mUseDefault = false;
        GalleryMusicBean.DataBean.GalleryResourceInfoListBean noMusicBean = new GalleryMusicBean.DataBean.GalleryResourceInfoListBean();
        GalleryMusicBean.DataBean.GalleryResourceInfoListBean defaultMusicBean = new GalleryMusicBean.DataBean.GalleryResourceInfoListBean();
        GalleryMusicBean.DataBean.GalleryResourceInfoListBean localMusicBean = new GalleryMusicBean.DataBean.GalleryResourceInfoListBean();
        noMusicBean.setText(String.valueOf(mContext.getResources().getText(R.string.gallery_video_no_music_text)));
        mDataList.add(noMusicBean);
        defaultMusicBean.setText(String.valueOf(mContext.getResources().getText(R.string.gallery_video_default_music_text)));
        mDataList.add(defaultMusicBean);
        if(dataList != null) {
            mDataList.addAll(dataList);
        }
        localMusicBean.setText(String.valueOf(mContext.getResources().getText(R.string.gallery_video_local_music_text)));
        mDataList.add(localMusicBean);
        // Status is read only for the new server entries; entries already in mStatusMap are kept.
        if(dataList != null)
            updateMusicDownloadStatus(dataList);
    }

    /**
     * 更新数据表中音乐的下载状态
     * @param dataList 音乐列表
     */
    private void updateMusicDownloadStatus(List<GalleryMusicBean.DataBean.GalleryResourceInfoListBean> dataList) {
        for(int i = 0; i < dataList.size();i++) {
            String id = dataList.get(i).getId();
            String sha1 = dataList.get(i).getSha1Base16();
            // Entries with a blank id or hash are skipped and keep whatever state mStatusMap
            // already holds, which onBindViewHolder treats as not downloaded when absent.
            if(id == null || id.trim().length() == 0 || sha1 == null || sha1.trim().length() == 0)
                continue;
            // On-disk state comes from the id and hash; the click path treats 2 as a file ready to
            // use.
            int state =  GalleryMusicUtil.getMusicDownloadStatus(id,sha1);
            mStatusMap.put(id,state);

        }
    }

    /**
     * 使用中文文案
     * @return true-使用中文
     */
    private boolean isUseCNLanguage() {
        // Matches only the locale's country code, so a Chinese-language locale with another
        // country gets getExtraInfo text instead of getText.
        return mContext.getResources().getConfiguration().locale.getCountry().equals("CN");
    }

    /**
     * Draws one row by slot: the three fixed slots use built-in art and hide the status, and the
     * middle slots use built-in art while mUseDefault holds, otherwise server text and icon plus a
     * status icon from mStatusMap.
     */
    @Override
    public void onBindViewHolder(@NonNull MusicHolder holder, final int position) {

        // mFocusPosition holds the selected position. The bound holder is kept in mPreHolder so a
        // later selection can clear its focus without a rebind.
        if (mFocusPosition == position) {
            holder.mMusicFocus.setVisibility(View.VISIBLE);
            mPreHolder = holder;
        } else {
            holder.mMusicFocus.setVisibility(View.GONE);
        }
        holder.mMusicText.setSelected(mFocusPosition == position);
        // The listener captures the bind-time position and passes the bean's text at that
        // position, which after updateData is the localized label for fixed rows.
        holder.mImageLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                handleMusicClick(position,holder, mDataList.get(position).getText());
            }
        });
        if (position == POSITION_NONE) {
            holder.mMusicImage.setImageResource(R.drawable.gallery_video_no_music);
            holder.mMusicText.setText(mContext.getResources().getText(R.string.gallery_video_no_music_text));
            holder.mMusicStatusLayout.setVisibility(View.GONE);
        } else if (position == POSITION_MUSIC) {
            holder.mMusicImage.setImageResource(R.drawable.gallery_video_default_music);
            holder.mMusicText.setText(mContext.getResources().getText(R.string.gallery_video_default_music_text));
            holder.mMusicStatusLayout.setVisibility(View.GONE);
        } else if (position == mDataList.size() - 1) {
            holder.mMusicImage.setImageResource(R.drawable.gallery_video_local_music);
            holder.mMusicText.setText(mContext.getResources().getText(R.string.gallery_video_local_music_text));
            holder.mMusicStatusLayout.setVisibility(View.GONE);
        } else {
            if (mUseDefault) {
                if (position == POSITION_WARM) {
                    holder.mMusicImage.setImageResource(R.drawable.gallery_video_warm_default);
                    holder.mMusicText.setText(mContext.getResources().getText(R.string.gallery_video_item3_default_text));
                } else if (position == POSITION_MORNING) {
                    holder.mMusicImage.setImageResource(R.drawable.gallery_video_morning_default);
                    holder.mMusicText.setText(mContext.getResources().getText(R.string.gallery_video_item4_default_text));
                } else if (position == POSITION_PREVIOUS) {
                    holder.mMusicImage.setImageResource(R.drawable.gallery_video_previous_default);
                    holder.mMusicText.setText(mContext.getResources().getText(R.string.gallery_video_item5_default_text));
                } else if (position == POSITION_HAPPY) {
                    holder.mMusicImage.setImageResource(R.drawable.gallery_video_happy_default);
                    holder.mMusicText.setText(mContext.getResources().getText(R.string.gallery_video_item6_default_text));
                }
                holder.mMusicStatusLayout.setVisibility(View.GONE);
            } else {
                GalleryMusicBean.DataBean.GalleryResourceInfoListBean bean = mDataList.get(position);
                if (isUseCNLanguage()) {
                    holder.mMusicText.setText(bean.getText());
                } else {
                    holder.mMusicText.setText(bean.getExtraInfo());
                }
                // Positions 2 to 5 load their icon with the built-in image as placeholder; later
                // positions load it without one.
                if (position == POSITION_WARM) {
                    Glide.with(mContext).load(bean.getIcon()).placeholder(R.drawable.gallery_video_warm_default).into(holder.mMusicImage);
                } else if (position == POSITION_MORNING) {
                    Glide.with(mContext).load(bean.getIcon()).placeholder(R.drawable.gallery_video_morning_default).into(holder.mMusicImage);
                } else if (position == POSITION_PREVIOUS) {
                    Glide.with(mContext).load(bean.getIcon()).placeholder(R.drawable.gallery_video_previous_default).into(holder.mMusicImage);
                } else if (position == POSITION_HAPPY) {
                    Glide.with(mContext).load(bean.getIcon()).placeholder(R.drawable.gallery_video_happy_default).into(holder.mMusicImage);
                } else {
                    Glide.with(mContext).load(bean.getIcon()).into(holder.mMusicImage);
                }
                // Absent or 0 shows the download icon, 1 the in-progress icon, and 2 hides the
                // container; any other number leaves the container as the recycled view had it.
                Integer status = mStatusMap.get(bean.getId());
                if (status == null || status == 0){
                    //显示下载状态
                    holder.mMusicStatusLayout.setVisibility(View.VISIBLE);
                    holder.mMusicStatus.setImageResource(R.drawable.gallery_music_download);
                } else if (status == 1) {
                    holder.mMusicStatusLayout.setVisibility(View.VISIBLE);
                    holder.mMusicStatus.setImageResource(R.drawable.gallery_music_downloading);
                } else if (status == 2) {
                    //已下载完成
                    holder.mMusicStatusLayout.setVisibility(View.GONE);
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Looks up the row's views once per inflation; mImageLayout is the tap target and
     * mMusicStatusLayout is the container hidden after a download completes.
     */
    class MusicHolder extends RecyclerView.ViewHolder {
        ImageView mMusicImage;
        TextView mMusicText;
        ImageView mMusicFocus;
        View mImageLayout;
        ImageView mMusicStatus;
        //音乐下载状态容器
        private View mMusicStatusLayout;

        public MusicHolder(View itemView) {
            super(itemView);
            mImageLayout = itemView.findViewById(R.id.music_image_layout);
            mMusicImage = (ImageView) itemView.findViewById(R.id.music_image);
            mMusicText = (TextView) itemView.findViewById(R.id.music_text);
            mMusicFocus = (ImageView) itemView.findViewById(R.id.music_focus);
            mMusicStatus = (ImageView) itemView.findViewById(R.id.music_status);
            mMusicStatusLayout = itemView.findViewById(R.id.music_status_layout);
        }
    }

    public void setOnMusicListStartListener(OnMusicListStartListener listener) {
        this.mMusicListStartListener = listener;
    }

    /**
     * 音乐点击
     * @param position 数据位置
     * @param holder   holder
     * @param text     音乐名字
     */
    private void handleMusicClick(int position, MusicHolder holder, String text) {
        // Every tap is reported first with the row's text and index. The none and default rows
        // take focus at once and notify the listener; the last row stores its holder and opens the
        // picker without moving focus; other rows act on download state.
        LocalVideoReport.reportSelectMusicName(text, String.valueOf(position));
        if (position == POSITION_NONE) {
            //无音乐
            updateMusicItem(position, holder);
            noneMusic("", text);
        } else if (position == POSITION_MUSIC) {
            //匹配默认音乐
            updateMusicItem(position, holder);
            selectMusic("", text);
        } else if (position == mDataList.size() - 1) {
            //选择本地音乐
            mLocalMusicHolder = holder;
            startMusicList();
        } else {
            //从服务端下载音乐
            String id = mDataList.get(position).getId();
            // A tap on an id already in flight is dropped without feedback.
            if (mDownloadingSet.contains(id)){
                //正在下载
            } else {
                //如果已下载完成，直接使用文件，否则如果网络正常，开始下载，否则提示用户网络连接异常
                String sha1 = mDataList.get(position).getSha1Base16();
                int state = GalleryMusicUtil.getMusicDownloadStatus(id, sha1);
                // Focus moves only when the file is already on disk; a finished download does not
                // select the row by itself, so a later tap lands here.
                if(state == 2){
                    updateMusicItem(position, holder);
                    useMusicFile(GalleryMusicUtil.getMusicAbsolutePath(id),text);
                } else if(NetworkUtils.isNetworkConnected(mContext)){
                    // The spinner is recorded before the URL request, so the entry
                    // notifyViewUpdate looks up is already in mAnimMap when the request ends.
                    startDownloadAnim(id,holder);
                    getMusicDownloadUrl(id,position);
                } else {
                    ToastUtils.getInstance().showToast(R.string.v_network_failed);
                }
            }
        }
    }

    /**
     * 开始播放下载动画
     * @param musicId 音乐ID
     * @param holder  音乐holder
     */
    private void startDownloadAnim(String musicId, MusicHolder holder) {
            // Spins the status icon one full turn per second, repeating until notifyViewUpdate or
            // destroy cancels it, and records it under the music id.
            holder.mMusicStatus.setImageResource(R.drawable.gallery_music_downloading);
            ObjectAnimator animator = ObjectAnimator.ofFloat(holder.mMusicStatus, "rotation", 0.0f, 360.0f);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
            Map<ImageView, ObjectAnimator> map = new HashMap<>();
            map.put(holder.mMusicStatus, animator);
            mAnimMap.put(musicId, map);
    }

    /**
     * 页面销毁
     */
    public void destroy() {
        // Walks the current rows rather than mAnimMap itself, so only spinners whose id is still
        // in mDataList are cancelled; rows with an empty id are skipped.
        if(mAnimMap != null && mDataList != null && mDataList.size() > 0) {
            for(int i = 0;i < mDataList.size();i++){
                GalleryMusicBean.DataBean.GalleryResourceInfoListBean bean = mDataList.get(i);
                if (TextUtils.isEmpty(bean.getId())) {
                    continue;
                }
                Map<ImageView, ObjectAnimator> map = mAnimMap.get(bean.getId());
                if (map != null) {
                    Set<ImageView> set = map.keySet();
                    Iterator<ImageView> iterator = set.iterator();
                    while (iterator.hasNext()) {
                        ImageView imageView = iterator.next();
                        ObjectAnimator animator = map.get(imageView);
                        if (animator != null) {
                            animator.cancel();
                        }
                    }
                }
            }
        }
        // A null map marks the page as ended: later download callbacks reaching notifyViewUpdate
        // only clear the busy flag and return.
        mAnimMap = null;
    }

    /**
     * 下载结束后更新下载状态视图
     * @param musicId 音乐ID
     */
    private void notifyViewUpdate(String musicId) {
         // Runs on both finish and error. It clears the busy flag, stops the spinner and resets
         // rotation to 0 so the icon is not left tilted, then, once the download has completed,
         // schedules the status container to hide.
         mDownloadingSet.remove(musicId);
         if (mAnimMap == null) {
             return;
         }
         Integer status = mStatusMap.get(musicId);
         // The callers set 2 on finish or 0 on any failure just before calling here, so this reads
         // the outcome of the download that just ended.
         boolean complete = status != null && status == 2;
         Map<ImageView, ObjectAnimator> map = mAnimMap.get(musicId);
         Set<ImageView> set = map.keySet();
         Iterator<ImageView> iterator = set.iterator();
         while (iterator.hasNext()) {
            ImageView imageView = iterator.next();
            if(imageView != null) {
                ObjectAnimator animator = map.get(imageView);
                if (animator != null) {
                    animator.cancel();
                }
                imageView.setRotation(0.0f);
                imageView.setImageResource(complete ? R.drawable.gallery_music_download_complete : R.drawable.gallery_music_download);
            }
            if (!complete) {
                continue;
            }
            // Each completed icon gets its own message; 350 ms later the handler hides the icon's
            // parent, so the complete image shows only briefly.
            Message message = new Message();
            message.obj = imageView;
            mUiHandler.sendMessageDelayed(message, 350);
        }
    }

    /**
     * Moves the selection ring and selected text state from the previous holder to this one and
     * records the position, so visible rows and later binds agree.
     */
    private void updateMusicItem(int position, MusicHolder holder) {
        if (mPreHolder != null) {
            mPreHolder.mMusicFocus.setVisibility(View.GONE);
            mPreHolder.mMusicText.setSelected(false);
        }
        holder.mMusicFocus.setVisibility(View.VISIBLE);
        holder.mMusicText.setSelected(true);
        mPreHolder = holder;
        mFocusPosition = position;
    }

    private void noneMusic(String filePath, String displayName) {
        if (mNotify != null) {
            mNotify.notifyMatch(MATCH_MUSIC_NONE, filePath, displayName);
        }
    }

    private void selectMusic(String filePath, String displayName) {
        if (mNotify != null) {
            mNotify.notifyMatch(MATCH_MUSIC_LOCAL, filePath, displayName);
        }
    }

    /**
     * Gives focus to the last row through the holder stored when that row was tapped; it expects
     * mLocalMusicHolder to have been set by such a tap.
     */
    public void setLocalMusicFocus(){
        if (mDataList != null)
            updateMusicItem(mDataList.size() - 1, mLocalMusicHolder);
    }

    private void startMusicList() {
        if (mMusicListStartListener != null) {
            mMusicListStartListener.startMusicList();
        }
    }

    public interface OnMusicListStartListener {
        void startMusicList();
    }

    public interface NotifyMatchMusicListener {
        void notifyMatch(int type, String path, String name);
    }

    /**
     * The listener receives every choice; without one, selections only move focus.
     */
    public void setNotifyCanSaveListener(NotifyMatchMusicListener notify) {
        mNotify = notify;
    }

    private NotifyMatchMusicListener mNotify;


    /**
     * 获取服务端音乐的下载路径
     * @param musicId 音乐ID
     * @param position 数据位置
     */
    private void getMusicDownloadUrl(final String musicId, final int position) {
        //添加到正在下载的状态
        mDownloadingSet.add(musicId);
        // Marks the id busy and in progress before any network work, so a bind during the request
        // shows the downloading icon.
        mStatusMap.put(musicId, 1);
        // The base address comes from the stored setting music_cloud_url with a built-in fallback,
        // and the id is appended as a query parameter.
        String url = VideoDataORM.getSettingStringValue(mContext, "music_cloud_url", "https://cloud.example/") + "gallery/public/resource/download?id=" + musicId;
        Callback<GalleryMusicDownloadBean> callback = new Callback<GalleryMusicDownloadBean>() {
            @Override
            public void onResponse(Call<GalleryMusicDownloadBean> call, Response<GalleryMusicDownloadBean> response) {
                // The transfer starts only when the body carries a URL and GalleryMusicUtil gives
                // a target folder; every other outcome falls through to the reset below.
                if (response != null && response.body() != null && response.body() instanceof GalleryMusicDownloadBean) {
                    GalleryMusicDownloadBean downloadBean = response.body();
                    if (downloadBean.getData() != null && downloadBean.getData().getUrl() != null) {
                        String downloadUrl = downloadBean.getData().getUrl();
                        String destPath = GalleryMusicUtil.getMusicDownloadPath();
                        if (destPath != null) {
                            // The target file is named from the music id through GalleryMusicUtil.
                            FileEntity fileEntity = new FileEntity(downloadUrl, destPath, GalleryMusicUtil.getFileName(musicId), null, 0);
                            // The task action is keyed by row position, and MusicDownloadToDo does
                            // the actual writing.
                            TaskUtils.getInstance().runDownloadFile("download_action_" + position, fileEntity, new ITaskListener() {

                                @Override
                                public void onTaskBegin(String action, Object inEntity) {
                                    Log.d(TAG, "onTaskBegin: " + action);
                                }

                                @Override
                                public void onTaskProgress(String action, int progress, Object obj) {
                                    Log.d(TAG, "onTaskProgress： process: " + progress +" " + action);
                                }

                                @Override
                                public void onTaskFinished(String action, Object inEntity, Object outEntity) {
                                    Log.d(TAG, "onTaskFinished " + action);
                                    // State 2 is set before notifyViewUpdate, which reads it to
                                    // pick the complete icon and schedule the hide.
                                    mStatusMap.put(musicId, 2);
                                    notifyViewUpdate(musicId);
                                }

                                @Override
                                public void onTaskError(String action, Object inEntity, int error) {
                                    Log.d(TAG, "onTaskError " + action);
                                    mStatusMap.put(musicId, 0);
                                    notifyViewUpdate(musicId);
                                }
                            }, null, new MusicDownloadToDo());
                            // Returning skips the reset, so the busy flag stays until the task
                            // finishes or errors.
                            return;
                        }
                    }
                }
                // No download url (e.g. a server error): the item can be tapped again.
                mStatusMap.put(musicId, 0);
                notifyViewUpdate(musicId);
            }

            @Override
            public void onFailure(Call<GalleryMusicDownloadBean> call, Throwable t) {
                // A transport failure resets the row the same way, then logs the message.
                mStatusMap.put(musicId, 0);
                notifyViewUpdate(musicId);
                Log.d(TAG, t.getMessage());
            }
        };
        // enqueue runs the request asynchronously; the result arrives in the callback above.
        Call<GalleryMusicDownloadBean> asynCall = CoreLocalApi.get().loadMusicDownloadUrl(url);
        asynCall.enqueue(callback);
    }

    /**
     * 真正下载音乐的实现
     */
    class MusicDownloadToDo implements IDownloadToDo {

        @Override
        public Object runDownload(final String action, final FileEntity fileEntity, final InputStream is, Object inEnitty, ICancelListener cancelListener, IUIListener uiListener) {
            if (fileEntity != null && is != null) {
                // State marks the stage: 1 while writing, 2 when cancelled, 3 after the move.
                fileEntity.setState(1);
                File dest = new File(fileEntity.getCachePath());
                FileOutputStream fos = null;
                BufferedOutputStream bos = null;
                boolean failed = false;
                try {
                    // Append mode keeps bytes already in the cache file, and the size counter
                    // continues from the entity's current download size.
                    fos = new FileOutputStream(dest, true);
                    bos = new BufferedOutputStream(fos);
                    int len = -1;
                    byte[] buf = new byte[4096];
                    long progressLong = 0;
                    long progressTemp;
                    while ((len = is.read(buf)) != -1) {
                        bos.write(buf, 0, len);
                        fileEntity.setDownloadSize(fileEntity.getDownloadSize() + len);
                        if (fileEntity.getSize() != 0) {
                            progressTemp = fileEntity.getDownloadSize() * 100 / fileEntity.getSize();
                            if (progressLong != progressTemp) {
                                progressLong = progressTemp;
                                uiListener.onUIRefresh(action, (int) progressLong, null);
                            }
                        }
                        // Cancellation is checked after each chunk of up to 4096 bytes is written.
                        if (cancelListener.isCancel()) {
                            // 已取消：不移动缓存文件
                            fileEntity.setState(2);
                            return dest;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                } finally {
                    try {
                        is.close();
                        bos.flush();
                        bos.close();
                        fos.flush();
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A failed write is thrown on, so the task reports an error rather than a finish.
                if (failed) {
                    dest.delete();
                    throw new RuntimeException("music download failed");
                }
                // Only a complete stream that did not fail is moved to the final path; the value
                // returned is still the cache File.
                FileUtils.moveFile(dest, fileEntity.getFilePath());
                fileEntity.setState(3);
                return dest;
            }
            // With no entity or no stream, nothing is written and the entity itself is returned.
            return fileEntity;
        }
    }

    /**
     * 使用音乐文件
     * @param fileName 文件路径
     * @param name     音乐名字
     */
    private void useMusicFile(String fileName, String name) {
        if (mNotify != null) {
            mNotify.notifyMatch(MATCH_MUSIC_FILE, fileName, name);
        }
    }

}
