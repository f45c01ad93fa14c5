/*
 * Connects a MediaPlayerWrapper's subtitle events to a lazily built SubtitleView and an
 * image-subtitle SurfaceView. setMediaPlayer registers the delegate and the text view with the
 * player. The delegate then receives track and style-setting callbacks, passing style changes to
 * the view and time offsets to the player. Visibility changes go through a main-looper Handler so
 * they can be requested from any thread. Font size and color are loaded from SettingsManager when
 * the text view is first built.
 */
package com.miui.video.localvideoplayer.player;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.miui.video.corelocalvideo.R;
import com.miui.video.localvideoplayer.subtitle.SubtitleTrack;
import com.miui.video.localvideoplayer.subtitle.SubtitleUtil;
import com.miui.video.localvideoplayer.subtitle.interfaces.ISubtitleSettingListener;
import com.miui.video.localvideoplayer.subtitle.interfaces.ISubtitleTrackListener;
import com.miui.video.localvideoplayer.subtitle.view.SubtitleView;
import com.miui.video.localvideoplayer.utils.SettingsManager;

import java.util.List;

public class SubtitleVideDelegate implements ISubtitleTrackListener, ISubtitleSettingListener {
    public static final String TAG = "SubtitleVideDelegate";
    private Context mContext;
    private FrameLayout mHolderView;
    /**
     * Null until setMediaPlayer and again after clearMediaPlayer; onVideoPrepared and
     * onSubtitleDelayed use it without a null check, so they expect a player to be set.
     */
    private MediaPlayerWrapper mPlayer;
    private SubtitleView mSubtitleView = null;//字幕View
    private SurfaceView mImageSubSurface = null;//图片字幕View
    private final static int MSG_SUBTITLE_GONE = 0;
    private final static int MSG_SUBTITLE_VISIBLE = 1;

    public void setMediaPlayer(MediaPlayerWrapper player) {
        mPlayer = player;
        // getSubtitleView creates the text view here if needed, so the player has a target for
        // subtitle text.
        mPlayer.setOnSubtitleTextListener(getSubtitleView());
        mPlayer.setOnSubtitleTrackListener(this);
    }

    public void clearMediaPlayer() {
        if (mPlayer != null) {
            // Subtitles are closed on the player before the reference is dropped; after that,
            // onSubTrackLoaded does nothing.
            mPlayer.closeSubtitle();
            mPlayer = null;
        }
    }

    public SubtitleVideDelegate(FrameLayout holderView) {
        mHolderView = holderView;
        mContext = holderView.getContext();
    }

    public void onDetachView(FrameLayout holdeView) {
        // Each view is dropped after removal, so the next getter builds a fresh one and reloads
        // its settings.
        if (mSubtitleView != null) {
            holdeView.removeView(mSubtitleView);
            mSubtitleView = null;
        }
        if (mImageSubSurface != null) {
            mHolderView.removeView(mImageSubSurface);
            mImageSubSurface = null;
        }
    }

    public SurfaceView getImageSubSurface() {
        if (mImageSubSurface == null) {
            mImageSubSurface = new SurfaceView(mContext);
            // A transparent format and media-overlay z-order let this surface draw above the video
            // surface while its empty pixels stay see-through.
            mImageSubSurface.getHolder().setFormat(PixelFormat.TRANSPARENT);
            mImageSubSurface.setBackgroundColor(0);
            mImageSubSurface.setZOrderMediaOverlay(true);
        }
        return mImageSubSurface;
    }

    public void closeSubtitle(boolean close) {
        Log.d(TAG, "closeSubtitle close:" + close);
        if (mHandler != null) {
            // The message is handled on the main looper, so any thread can toggle visibility; the
            // view is created there if it does not exist yet.
            mHandler.sendEmptyMessage(close ? MSG_SUBTITLE_GONE : MSG_SUBTITLE_VISIBLE);
        }
    }
    public void clearText() {
        if (mSubtitleView != null) {
            mSubtitleView.clear();
        }
    }
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread; unknown message codes are
     * ignored.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUBTITLE_GONE:
                    getSubtitleView().setVisibility(View.GONE);
                    break;
                case MSG_SUBTITLE_VISIBLE:
                    getSubtitleView().setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    public SubtitleView getSubtitleView() {
        if (mSubtitleView == null) {
            Log.i(TAG, "create SubtitleView");
            mSubtitleView = new SubtitleView(mContext);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            mSubtitleView.setLayoutParams(lp);


            // Saved style settings are applied once per view instance, before it is first
            // returned.
            initSubtitleSetting();
            mSubtitleView.setVisibility(View.VISIBLE);
            Log.i(TAG, "create SubtitleView done.");
        }
        return mSubtitleView;
    }

    private void initSubtitleSetting() {
        if (null != mSubtitleView) {
            int alpha = SubtitleUtil.TEXT_SUBTITLE_ALPHA_255;//不透明
            int padding = SubtitleUtil.TEXT_SUBTITLE_NO_PADDING;

            Resources res = mContext.getResources();
            // Used when the saved index is past the end of the size array. Example: with three
            // sizes, the default index 1 picks the second entry, while a saved index of 3 keeps
            // 30.
            int fontSize = 30;
            int[] fontSizes = res.getIntArray(R.array.subtitle_font_size);
            int fontSizePos = SettingsManager.getInstance().loadInt("subtitle_font_size", 1);
            if (fontSizes.length > fontSizePos) {
                fontSize = fontSizes[fontSizePos];
            }

            // default is white with zero alpha byte
            int fontColor = SettingsManager.getInstance().loadInt("subtitle_font_color", SubtitleUtil.TEXT_SUBTITLE_BODY_COLOR_WHITE);

            // The edge color starts as black; onSubtitleColorChanged can later replace both
            // colors.
            mSubtitleView.setSubtitleTextColor(fontColor, Color.BLACK);

            mSubtitleView.setSubtitleTextAlpha(alpha);
            mSubtitleView.setSubtitleTextSize(fontSize);
            mSubtitleView.setSubtitlePadding(padding);
        }

    }

    @Override
    public void onSubTrackLoaded(List<SubtitleTrack> subs) {
        Log.d(TAG, "onSubTrackLoaded " + (subs != null ? subs.size() : 0));
        // Tracks are restored only while the player is in its playing state; otherwise the loaded
        // list is just logged.
        if (mPlayer != null && mPlayer.isPlayingState()) {
            restoreSubtitleTracks();
        }
    }

    @Override
    public void onSubTrackClose(boolean isClose) {
        closeSubtitle(isClose);
    }

    @Override
    public void onSubtitleSizeChanged(float size) {
        getSubtitleView().setSubtitleTextSize(size);
    }

    @Override
    public void onSubtitleTypefaceChanged(String path) {
        getSubtitleView().setSubtitleTextTypefacePath(path);
    }

    @Override
    public void onSubtitleColorChanged(int fontColor, int fontEdgeColor) {
        getSubtitleView().setSubtitleTextColor(fontColor, fontEdgeColor);
    }

    @Override
    public void onSubtitlePaddingChanged(int padding) {
        getSubtitleView().setSubtitlePadding(padding);
    }

    @Override
    public void onSubtitleAlphaChanged(int transparent) {
        SubtitleView subView = getSubtitleView();
        subView.setSubtitleTextAlpha(transparent);
    }

    @Override
    public void onSubtitleDelayed(int delayTime) {
        // The offset goes to the player first, then the same value is shown as a toast on the text
        // view.
        mPlayer.setSubtitleTimeOffset(delayTime);
        mSubtitleView.showOffsetToast(delayTime);
    }

    @Override
    public void onSubtitleStyleDone() {
        getSubtitleView().stopSettingStyleMode();
    }

    @Override
    public void onSubtitleStyleStart() {
        getSubtitleView().startSettingStyleMode();
    }

    @Override
    public void onSubtitleTimeDone() {

    }

    @Override
    public void onSubtitleTimeStart() {

    }

    public void onVideoPrepared(Context ctx, String path) {
        mPlayer.initSub(ctx, path);
    }

    public void onVideoSeeked() {

    }


    /**
     * Selects the first subtitle track (index 0), whatever track was chosen before.
     */
    private void restoreSubtitleTracks() {
        Log.i(TAG, "restoreSubtitleTracks: ");
        int curPos = 0;
        mPlayer.selectSubtitleTrack(curPos);
    }
}
