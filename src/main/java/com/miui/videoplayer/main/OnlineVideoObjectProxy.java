/*
 * Adapts the VideoProxy interface onto an IVideoFragment that it reaches through SafeHandler's
 * getReference, on a handler bound to the main looper. Each method first fetches the fragment and
 * does nothing, or returns a fallback value, when it is null. playNext, playCi, exitPlayer,
 * hideController and changeResolution post their work to the main thread, so they return before it
 * runs; the rest call the fragment or its video view directly on the calling thread. Queries
 * therefore answer immediately, while posted actions run in order on the main thread.
 */
package com.miui.videoplayer.main;

import android.os.Looper;

import com.miui.videoplayer.engine.model.BaseUri;
import com.miui.videoplayer.engine.model.SafeHandler;
import com.miui.videoplayer.videoview.IVideoView;

import java.util.Collections;
import java.util.List;

public class OnlineVideoObjectProxy extends SafeHandler<IVideoFragment> implements VideoProxy {

    public OnlineVideoObjectProxy(IVideoFragment reference) {
        // Binding to the main looper makes every posted runnable run on the UI thread, whichever
        // thread called the proxy.
        super(reference, Looper.getMainLooper());
    }

    @Override
    public void playNext() {
        // The fragment is captured now; the posted runnable calls this captured instance, not a
        // fresh getReference result taken when it runs.
        final IVideoFragment ref = getReference();
        if (ref != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    ref.playNext(false);
                }
            });
        }

    }

    @Override
    public void playCi(final int ci, final String play_from) {
        final IVideoFragment ref = getReference();
        if (ref != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    ref.playEpisode(ci, play_from);
                }
            });
        }
    }

    @Override
    public void exitPlayer() {
        final IVideoFragment ref = getReference();
        if (ref != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    ref.finish();
                }
            });
        }
    }

    /**
     * One shared runnable that re-reads the reference when it runs, so it does nothing if the
     * fragment is gone by then.
     */
    private Runnable mHideControllerRunner = new Runnable() {

        @Override
        public void run() {
            IVideoFragment ref = getReference();
            if (ref != null) {
                ref.hideController();
            }

        }
    };

    @Override
    public void hideController() {
        IVideoFragment ref = getReference();
        if (ref != null) {
            removeCallbacksAndMessages(mHideControllerRunner);
            post(mHideControllerRunner);
        }
    }

    @Override
    public List<Integer> getSupportedResolutions() {
        // Runs on the caller's thread; both the fragment and its video view may be null.
        IVideoFragment ref = getReference();
        if (ref != null && ref.getVideoView() != null) {
            return ref.getVideoView().getSupportedResolutions();
        }
        // Collections.emptyList is immutable, so callers must not add to the fallback list.
        return Collections.emptyList();
    }

    @Override
    public void changeResolution(final int resolution) {
        final IVideoFragment ref = getReference();
        if (ref != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    ref.changeResolution(resolution);
                }
            });
        }

    }

    /**
     * Not posted: reads the resolution synchronously and returns -1 when there is no fragment.
     */
    @Override
    public int getCurrentResolution() {
        final IVideoFragment ref = getReference();
        if (ref != null) {
            return ref.getCurrentResolution();
        }
        return -1;
    }

    @Override
    public void requestAudioFocuse(boolean getFocuse) {
        // Unlike the playback actions, this is forwarded directly on the calling thread.
        IVideoFragment ref = getReference();
        if (ref != null) {
            ref.requestAudioFocus(getFocuse);
        }
    }

    @Override
    public void setForceFullScreen(boolean fullscreen) {
        IVideoFragment ref = getReference();
        if (ref != null) {
            // Goes straight to the video view; a missing fragment or view makes this a silent
            // no-op.
            IVideoView videoView = ref.getVideoView();
            if (videoView != null) {
                videoView.setForceFullScreen(fullscreen);
            }
        }

    }

    @Override
    public void playUri(BaseUri uri) {
        // Forwarded synchronously; the fragment's play runs on whatever thread called playUri.
        IVideoFragment ref = getReference();
        if (ref != null) {
            ref.play(uri);
        }
    }

    @Override
    public void showPlayError(int timeOut) {
        IVideoFragment ref = getReference();
        if (ref != null) {
            ref.showErrorDialog(timeOut);
        }
    }

    @Override
    public boolean isShowAlertDlgView() {
        IVideoFragment ref = getReference();
        // With no fragment this reports true, so callers see an alert as showing.
        return ref==null?true:ref.isShowAlertDlgView();
    }

    @Override
    public void setPlayRatio(float ratio,int ratioIvId) {
    	IVideoFragment ref = getReference();
    	if(ref!=null){
    		ref.setPlayRatio(ratio,ratioIvId);
    	}
    }
}
