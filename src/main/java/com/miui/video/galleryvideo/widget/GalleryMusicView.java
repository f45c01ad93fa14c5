/*
 * Builds a bottom editing panel with two tabs: an adjust panel (a frame-strip range controller
 * plus a display-only speed controller) and a horizontal music list. initViewAndData loads
 * thumbnail frames on an IO thread and posts them to the strip, and fetches the music list over
 * the network when allowed. Dragging the range forwards start, progress and end events to
 * OnPreviewSlideListener. A music pick reported by the adapter is stored in mMusicStatus and
 * passed on to OnNotifyListener. startAdjustBarAnim moves a playback bar across the strip in timed
 * segments, and onDestroy cancels that animation and releases the adapter.
 */
package com.miui.video.galleryvideo.widget;

import com.miui.video.common.data.VideoDataORM;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.miui.video.common.ui.CtaPopupWindow;
import com.miui.video.corelocalvideo.LocalVideoReport;
import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.bss.SharePreferenceManager;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.utils.NetworkUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.galleryvideo.adapter.GalleryMusicAdapter;
import com.miui.video.galleryvideo.bean.GalleryMusicBean;
import com.miui.video.galleryvideo.fragment.GalleryMusicFragment;
import com.miui.video.galleryvideo.utils.SeekBarFrameUtils;
import com.miui.video.net.CoreLocalApi;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the RadioGroup listener itself, so tab switches arrive through onCheckedChanged and
 * are routed to showView.
 */
public class GalleryMusicView extends FrameLayout implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "GalleryMusicView";

    /**
     * Evaluated once, when the class is initialized: the stored base setting (or the fallback
     * base) is read a single time, so a later change to that setting is not seen by this constant.
     */
    private static final String MUSIC_DATA_URL = VideoDataORM.getSettingStringValue(FrameworkApplication.getAppContext(), "music_resources_url", "https://resources.example/") + "gallery/public/resource/info/v2?nameSpace=solvovan&group=solvovan&key=solvovan";

    /**
     * Arguments accepted by showView; any other value changes nothing.
     */
    public static final int SHOW_ADJUST_LAYOUT = 1;
    public static final int SHOW_MUSIC_LAYOUT = 2;

    public static final int TAB_ADJUST = 100;
    public static final int TAB_MUSIC = 101;

    /**
     * Status codes received from the adapter's notifyMatch and kept in mMusicStatus; DEFALUT is
     * also the starting value before any pick.
     */
    public static final int FOCUS_MUSIC_STATUS_DEFALUT = 1;
    public static final int FOCUS_MUSIC_STATUS_FILE = 2;
    public static final int FOCUS_MUSIC_STATUS_NO = 0;

    /**
     * Multiplier for the slow segment's duration in startAdjustBarAnim, so each millisecond of the
     * slow span is animated over 32 ms.
     */
    private static final int SLOW_PLAY_RATE = 32;
    /**
     * The two percentages add up to 100: the strip's cursor starts at 64.6 with a range width of
     * 35.4, so the selected range covers exactly the end of the strip.
     */
    private static final float PERCENT_NORMAL_AREA = 64.6f;
    private static final float PERCENT_SUPER_SLOW_AREA = 35.4f;

    private AnimatorSet mProgressAnimator;

    private View mLayoutView;
    private RecyclerView mMusicList;
    private RadioGroup mOperateLayout;
    private RadioButton mVideoAdjust, mMusic;
    private View mAdjustLayout;
    private GallerySpeedController mSpeedController;
    private GalleryProgressController mAdjustController;
    private View mAdjustBar;

    private List<GalleryMusicBean.DataBean.GalleryResourceInfoListBean> mDataList = new ArrayList<>();
    private GalleryMusicAdapter mMusicAdapter;

    private OnMusicListStartListener mMusicListStartListener;

    /**
     * Cleared the first time the music layout is shown, so the default music is announced to the
     * listener only once.
     */
    private boolean mIsFirstClickMusic = true;

    public interface OnNotifyListener {
        void notifySave();

        void notifyMatchMusicByLocal(String musicName);

        void notifyMatchMusicByFile(String filePath, String musicName);

        void notifyNoneMatchMusic(String musicName);
    }

    private OnNotifyListener mNotifyListener;

    /**
     * When false, showView hides the tab bar and places the music list at a fixed top margin
     * instead.
     */
    private boolean mIsNew960Video = true;
    private int mMusicStatus = FOCUS_MUSIC_STATUS_DEFALUT;

    public GalleryMusicView(Context context) {
        super(context);
        initView();
    }

    public GalleryMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GalleryMusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Shared by all three constructors. Inflating with this as the root attaches the layout's
     * children directly to the view.
     */
    private void initView() {
        mLayoutView = LayoutInflater.from(getContext()).inflate(R.layout.layout_gallery_music, this);

        mMusicList = (RecyclerView) mLayoutView.findViewById(R.id.music_recycler);

        mOperateLayout = (RadioGroup) mLayoutView.findViewById(R.id.gallery_video_operate_layout);
        mVideoAdjust = (RadioButton) mLayoutView.findViewById(R.id.gallery_video_adjust);
        mMusic = (RadioButton) mLayoutView.findViewById(R.id.gallery_video_music);

        mAdjustLayout = mLayoutView.findViewById(R.id.gallery_video_adjust_layout);
        mSpeedController = (GallerySpeedController) mLayoutView.findViewById(R.id.gallery_video_speed_controller);
        mAdjustController = (GalleryProgressController) mLayoutView.findViewById(R.id.gallery_video_adjust_view);
        mAdjustBar = mLayoutView.findViewById(R.id.gallery_video_adjust_bar);

        // The speed controller only displays the range: it takes no touches and shows no cursor.
        mSpeedController.setTouchEnabled(false);
        mSpeedController.setCursorVisible(false);
        mSpeedController.setRangeType(GallerySpeedController.RANGE_TYPE_FIXED, PERCENT_SUPER_SLOW_AREA);
        mSpeedController.setCursorRange(PERCENT_NORMAL_AREA, PERCENT_SUPER_SLOW_AREA);

        mAdjustController.setCursorType(GalleryProgressController.CURSOR_TYPE_RANGE, PERCENT_SUPER_SLOW_AREA);
        mAdjustController.setCursorPosition(PERCENT_NORMAL_AREA);

        mAdjustController.setOnProgressChangedListener(new GalleryProgressController.OnProgressChangedListener() {
            @Override
            public void onProgressChangeStart() {
                if (mOnPreviewListener != null) {
                    mOnPreviewListener.onStart();
                }
                // hide the adjust bar while dragging
                mAdjustBar.setVisibility(GONE);
                cancelAdjustBarAnim();
                // The hint toast appears only while the stored flag is 0; saving 1 right after
                // keeps it from showing on later drags.
                int showHint = SharePreferenceManager.readInt(getContext(), "gallery_video", "show_hint");
                if (showHint == 0) {
                    ToastUtils.getInstance().showToast(R.string.gallery_video_adjust_hint);
                    SharePreferenceManager.saveInt(getContext(), "gallery_video", "show_hint", 1);
                }
            }

            @Override
            public void onProgressChanged(float percent) {
                // Every drag step marks the edit as saveable before the preview is updated.
                if (mNotifyListener != null) {
                    mNotifyListener.notifySave();
                }
                mSpeedController.setCursorRange(percent, 0.2f - percent);
                if (mOnPreviewListener != null) {
                    mOnPreviewListener.onProgress(percent);
                }
            }

            @Override
            public void onProgressChangeEnd() {
                if (mOnPreviewListener != null) {
                    mOnPreviewListener.onEnd();
                }
                // show the adjust bar again at its start position
                mAdjustBar.setVisibility(VISIBLE);
                mAdjustBar.setTranslationX(0);
            }
        });

        mOperateLayout.setOnCheckedChangeListener(this);

        mMusicAdapter = new GalleryMusicAdapter(getContext());
        mMusicAdapter.setOnMusicListStartListener(new GalleryMusicAdapter.OnMusicListStartListener() {
            @Override
            public void startMusicList() {
                if (mMusicListStartListener != null) {
                    mMusicListStartListener.startMusicList();
                }
            }
        });
        mMusicAdapter.setNotifyCanSaveListener(new GalleryMusicAdapter.NotifyMatchMusicListener() {
            @Override
            public void notifyMatch(int status, String filePath, String musicName) {
                // Only a matched status (local default or file) makes the edit saveable;
                // FOCUS_MUSIC_STATUS_NO skips notifySave.
                if (status != FOCUS_MUSIC_STATUS_NO && mNotifyListener != null) {
                    mNotifyListener.notifySave();
                }
                // Each status is stored first and then passed to the matching listener method, so
                // getMusicStatus reflects the latest pick.
                if (status == FOCUS_MUSIC_STATUS_NO) {
                    mMusicStatus = FOCUS_MUSIC_STATUS_NO;
                    mNotifyListener.notifyNoneMatchMusic(musicName);
                } else if (status == FOCUS_MUSIC_STATUS_DEFALUT) {
                    mMusicStatus = FOCUS_MUSIC_STATUS_DEFALUT;
                    mNotifyListener.notifyMatchMusicByLocal(musicName);
                } else if (status == FOCUS_MUSIC_STATUS_FILE) {
                    mMusicStatus = FOCUS_MUSIC_STATUS_FILE;
                    mNotifyListener.notifyMatchMusicByFile(filePath, musicName);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMusicList.setLayoutManager(layoutManager);
        mMusicList.setAdapter(mMusicAdapter);
        // Pads only the ends of the list: the first item gets a left inset and the last a right
        // inset, and a single item gets both.
        mMusicList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.Adapter adapter = parent.getAdapter();
                if (adapter == null) {
                    return;
                }
                int count = parent.getAdapter().getItemCount();
                int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition == 0) {
                    outRect.left = (int) getResources().getDimension(R.dimen.dp_9_33);
                }
                if (itemPosition == count - 1) {
                    outRect.right = (int) getResources().getDimension(R.dimen.dp_9_33);
                }
            }
        });
    }

    /**
     * Reads the strip's range cursor, which starts at 64.6 and then follows the user's drags.
     */
    public float getLeftPercent() {
        return mAdjustController.getCursorPosition();
    }

    public void setOnMusicListStartListener(OnMusicListStartListener listener) {
        mMusicListStartListener = listener;
    }

    public void setOnNotifyCanSaveListener(OnNotifyListener listener) {
        mNotifyListener = listener;
    }

    public interface OnMusicListStartListener {
        void startMusicList();
    }

    private OnPreviewSlideListener mOnPreviewListener;

    public interface OnPreviewSlideListener {
        void onStart();

        void onProgress(float leftPercent);

        void onEnd();
    }

    public void setOnPreviewSlideListener(OnPreviewSlideListener listener) {
        mOnPreviewListener = listener;
    }

    /**
     * Forwards to the adapter; does nothing if the adapter is absent.
     */
    public void setLocalMusicFocus() {
        if (mMusicAdapter != null) {
            mMusicAdapter.setLocalMusicFocus();
        }
    }

    /**
     * Shows exactly one of the two panels. The music branch also announces the default music the
     * first time, and hides the tabs for videos that are not the new kind.
     */
    public void showView(int viewTag) {
        if (viewTag == SHOW_ADJUST_LAYOUT) {
            mAdjustLayout.setVisibility(VISIBLE);
            mMusicList.setVisibility(GONE);
        } else if (viewTag == SHOW_MUSIC_LAYOUT) {
            if (mIsFirstClickMusic) {
                mIsFirstClickMusic = false;
                if (mNotifyListener != null) {
                    mNotifyListener.notifyMatchMusicByLocal(String.valueOf(getContext().getResources().getText(R.string.gallery_video_default_music_text)));
                }
            }
            mAdjustLayout.setVisibility(GONE);
            mMusicList.setVisibility(VISIBLE);
            if (!mIsNew960Video) {
                mOperateLayout.setVisibility(GONE);
                // The layout params replace the list's previous ones, so the dp_39 top margin sets
                // its position once the tab bar is gone.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = FrameworkApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_39);
                mMusicList.setLayoutParams(layoutParams);
            }
        }
    }

    public int getMusicStatus() {
        return mMusicStatus;
    }

    /**
     * Must be called before the music tab is first shown, because showView reads mIsNew960Video.
     * For a video that is not the new kind, it switches straight to the music layout.
     */
    public void updateView(boolean isNew960Video) {
        mIsNew960Video = isNew960Video;
        if (!isNew960Video) {
            showView(SHOW_MUSIC_LAYOUT);
        }
    }

    public void setBitmapList(List<Bitmap> bitmapList) {
        if (mAdjustController != null) {
            mAdjustController.setBitmapList(bitmapList);
        }
    }

    /**
     * Starts both loads without waiting. The frames and the music data arrive later on the UI
     * thread.
     */
    public void initViewAndData(String inputPath) {
        initAdjustLayoutData(inputPath);
        initMusicViewData();
    }

    private void initAdjustLayoutData(final String inputPath) {
        AsyncTaskUtils.exeIOTask(new Runnable() {
            @Override
            public void run() {
                // Frames are decoded on the IO thread so the UI thread is not blocked. Only the
                // result is handed back.
                final List<Bitmap> bitmapList = SeekBarFrameUtils.getEditSeekBarBitmapList(inputPath, FrameLocalController.FRAME_WIDTH, FrameLocalController.FRAME_HEIGHT);
                // Posted to the UI handler with a 200 ms delay before the strip receives the
                // bitmaps.
                AsyncTaskUtils.runOnUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        setBitmapList(bitmapList);
                    }
                }, 200);
            }
        });
    }

    private void initMusicViewData() {
        // Fetches only when CTA has been confirmed and a network is connected. Otherwise the
        // adapter is given null data, so the list shows whatever the adapter builds without remote
        // items.
        if (CtaPopupWindow.isConfirmCta(getContext()) && NetworkUtils.isNetworkConnected(getContext())) {
            Callback<GalleryMusicBean> callback = new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    // Guards against an empty response or a body of another type before casting.
                    if (response != null && response.body() != null && response.body() instanceof GalleryMusicBean) {
                        GalleryMusicBean data = (GalleryMusicBean) response.body();
                        if (data.getData() != null && data.getData().getGalleryResourceInfoList() != null) {
                            mMusicAdapter.updateData(data.getData().getGalleryResourceInfoList());
                        }
                        // The list is refreshed even when the resource list is missing, so the
                        // adapter redraws with its current data.
                        mMusicAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // A failure is only logged, and the adapter keeps whatever data it already
                    // had.
                    LogUtils.d(TAG, "onFailure : " + (t == null ? "" : t.getMessage()));
                }
            };
            Call<GalleryMusicBean> call = CoreLocalApi.get().loadMusicData(MUSIC_DATA_URL);
            call.enqueue(callback);
        } else {
            mMusicAdapter.updateData(null);
            mMusicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.gallery_video_adjust) {
            showView(SHOW_ADJUST_LAYOUT);
        } else if (checkedId == R.id.gallery_video_music) {
            showView(SHOW_MUSIC_LAYOUT);
            // The tab click is reported only for the music tab.
            LocalVideoReport.reportMusicTabClick();
        }
    }

    /**
     * Builds up to three back-to-back translations of the bar: normal speed to the left length,
     * slow to the slow length, then super-slow to the full length. For example, startTime 1000 and
     * endTime 1500 give 1000 ms, then 500 × 32 = 16000 ms, then SAVE_VIDEO_DURATION − 1500 ms when
     * 1500 is below that duration.
     */
    public void startAdjustBarAnim(int startTime, int endTime) {
        // The previous set is cancelled so that two sets never drive translationX at the same
        // time.
        if (mProgressAnimator != null) {
            mProgressAnimator.cancel();
        }
        mProgressAnimator = new AnimatorSet();

        List<Animator> animatorList = new ArrayList<>(3);
        ObjectAnimator normalAnim = ObjectAnimator.ofFloat(mAdjustBar, "translationX", 0, mAdjustController.getLeftLength());
        normalAnim.setDuration(startTime);
        animatorList.add(normalAnim);

        ObjectAnimator slowAnim = ObjectAnimator.ofFloat(mAdjustBar, "translationX", mAdjustController.getLeftLength(), mAdjustController.getSlowLength());
        slowAnim.setDuration((endTime - startTime) * SLOW_PLAY_RATE);
        animatorList.add(slowAnim);

        // The third segment is added only when endTime falls before SAVE_VIDEO_DURATION. Otherwise
        // the bar stops at the slow length.
        if (endTime < GalleryMusicFragment.SAVE_VIDEO_DURATION) {
            ObjectAnimator superSlowAnim = ObjectAnimator.ofFloat(mAdjustBar, "translationX", mAdjustController.getSlowLength(), mAdjustController.getLength());
            superSlowAnim.setDuration(GalleryMusicFragment.SAVE_VIDEO_DURATION - endTime);
            animatorList.add(superSlowAnim);
        }


        mProgressAnimator.playSequentially(animatorList);
        mProgressAnimator.start();
    }

    /**
     * Resume and pause do nothing until startAdjustBarAnim has created a set.
     */
    public void resumeAdjustBarAnim() {
        if (mProgressAnimator != null) {
            mProgressAnimator.resume();
        }
    }

    public void pauseAdjustBarAnim() {
        if (mProgressAnimator != null) {
            mProgressAnimator.pause();
        }
    }

    public void cancelAdjustBarAnim() {
        if (mProgressAnimator != null) {
            mProgressAnimator.cancel();
        }
    }

    /**
     * Stops the bar animation and lets the adapter release its resources. Call it when the host is
     * torn down.
     */
    public void onDestroy() {
        cancelAdjustBarAnim();
        if (mMusicAdapter != null) {
            mMusicAdapter.destroy();
        }
    }
}
