/*
 * Base fragment for the gallery player that ties each instance to GalleryLifeCycle, keyed by its
 * hashCode: registered in onCreate, released in onDestroy, with every async post or removal
 * forwarded under the same key. Activity helpers forward to the host activity and do nothing once
 * it is detached; result and fragment switching cast the host to FrameLocalPlayActivity. Audio
 * focus is requested in onResume and abandoned in onPause, and a loss of focus is passed to the
 * subclass through lossVideoFocus.
 */
package com.miui.video.galleryvideo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;

import com.miui.video.framework.core.BaseFragment;
import com.miui.video.framework.utils.AndroidUtils;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.video.galleryvideo.FrameLocalPlayActivity;
import com.miui.video.galleryvideo.GalleryLifeCycle;
import com.miui.video.galleryvideo.gallery.GalleryState;

public abstract class BaseGalleryFragment extends BaseFragment implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Obtained lazily on the first requestAudioFocus call made while an activity is attached.
     */
    private AudioManager mAudioManager;

    public abstract void attachGalleryState(GalleryState galleryState);

    public abstract GalleryState getGalleryState();

    public abstract boolean onBackPressed();

    @Override
    public abstract void onMultiWindowModeChanged(boolean inMultiWindowMode);

    /**
     * Called from onAudioFocusChange on a permanent or transient loss of focus.
     */
    abstract void lossVideoFocus();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hashCode key must match across onCreate, the async helpers and onDestroy, since
        // GalleryLifeCycle groups work by it.
        GalleryLifeCycle.onCreate(hashCode());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GalleryLifeCycle.onDestroy(hashCode());
    }

    protected final void postAsyncTask(Runnable task) {
        GalleryLifeCycle.postAsyncTask(hashCode(), task);
    }

    protected final void postAsyncTaskDelayed(Runnable task, long delayMillis) {
        GalleryLifeCycle.postAsyncTaskDelayed(hashCode(), task, delayMillis);
    }

    /**
     * Posting with a token lets removeAsyncTask(Object) cancel every pending task sharing that
     * token.
     */
    protected final void postAsyncTask(Runnable task, Object token) {
        GalleryLifeCycle.postAsyncTask(hashCode(), task, token);
    }

    protected final void postAsyncTaskDelayed(Runnable task, Object token, long delayMillis) {
        GalleryLifeCycle.postAsyncTaskDelayed(hashCode(), task, token, delayMillis);
    }

    protected final void removeAsyncTask(Runnable task) {
        GalleryLifeCycle.removeAsyncTask(hashCode(), task);
    }

    protected final void removeAsyncTask(Object token) {
        GalleryLifeCycle.removeAsyncTask(hashCode(), token);
    }

    /**
     * The host activity must be a FrameLocalPlayActivity or this cast throws.
     */
    protected final void showFragment(GalleryState galleryState) {
        if (getActivity() != null) {
            ((FrameLocalPlayActivity) getActivity()).showFragment(galleryState);
        }
    }

    protected final void sendBroadcast(Intent intent) {
        if (getActivity() != null) {
            getActivity().sendBroadcast(intent);
        }
    }

    protected final void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (getActivity() != null) {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    protected final void unregisterReceiver(BroadcastReceiver receiver) {
        if (getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    protected final void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * The result is stored on the host activity through setGalleryResult, which getResult later
     * reads back.
     */
    protected final void setResult(int resultCode, Intent data) {
        if (getActivity() != null) {
            ((FrameLocalPlayActivity) getActivity()).setGalleryResult(resultCode, data);
        }
    }

    protected final Intent getResult() {
        if (getActivity() != null) {
            return ((FrameLocalPlayActivity) getActivity()).getGalleryResult();
        }
        return null;
    }

    /**
     * Exceptions from setting the orientation are swallowed.
     */
    protected final void requestOrientation(int orientation) {
        if (getActivity() != null) {
            try {
                getActivity().setRequestedOrientation(orientation);
            } catch (Exception ignore) {

            }
        }
    }

    protected final void showNavigationBar() {
        showNavigationBar(true);
    }

    /**
     * Layout extends under the status and navigation bars; show=false adds FULLSCREEN to hide the
     * status bar, and an existing light-status-bar bit is carried over because
     * setSystemUiVisibility replaces the whole flag set.
     */
    protected final void showNavigationBar(boolean show) {
        try {
            View view = getActivity().getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (!show) {
                option |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            int oldOption = view.getSystemUiVisibility();
            if ((oldOption & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0) {
                option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            view.setSystemUiVisibility(option);
            // Status bar dark mode follows the night-mode setting; any exception here or above,
            // including one from a detached fragment, is only printed.
            MiuiUtils.setStatusBarDarkMode(getActivity(), !AndroidUtils.isNightMode(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides both bars in sticky immersive mode, keeping the light-status-bar bit as
     * showNavigationBar does.
     */
    protected final void hideNavigationBar() {
        try {
            View view = getActivity().getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            int oldOption = view.getSystemUiVisibility();
            if ((oldOption & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0) {
                option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            view.setSystemUiVisibility(option);
            MiuiUtils.setStatusBarDarkMode(getActivity(), !AndroidUtils.isNightMode(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests transient focus on the music stream, or abandons it; nothing happens when detached.
     */
    protected void requestAudioFocus(boolean request) {
        if (getActivity() != null) {
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            }
            if (request) {
                mAudioManager.requestAudioFocus(this,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            } else {
                mAudioManager.abandonAudioFocus(this);
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only full and transient losses reach lossVideoFocus; ducking losses and gains are
        // ignored.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                lossVideoFocus();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is held only between onResume and onPause.
        requestAudioFocus(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        requestAudioFocus(false);
    }
}
