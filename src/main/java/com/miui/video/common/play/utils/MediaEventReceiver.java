/*
 * Routes control-centre and headset media-button presses, plus the audio-becoming-noisy broadcast,
 * to one abstract callback. register stores the callback and the MediaSession in static weak
 * references, so only the most recent registration receives events. It also keeps one
 * LocalMediaStateReceiver per Context, registered on the application context, and activates the
 * session with the callback attached. unRegister reverses this: it unregisters that Context's
 * receiver, then deactivates and releases the session. The session therefore cannot be reused, and
 * a new one must be passed to the next register call.
 */
package com.miui.video.common.play.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MediaEventReceiver
{ /*控制中心控制播放、耳机控制播放*/
    /**
     * Subclasses receive play or pause presses through checkResult, and noisy-audio pauses through
     * mediaStateChange(true).
     */
    public static abstract class MediaEventCallBack extends MediaSession.Callback {
        protected abstract void mediaStateChange(boolean showPauseIcon);

        protected abstract void checkResult(boolean playToPause);

        @Override
        public boolean onMediaButtonEvent(@NonNull Intent mediaButtonIntent)
        {
            String action = mediaButtonIntent.getAction();
            KeyEvent keyEvent = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            Log.i(TAG, "onMediaButtonEvent action  " + action + " keyEvent " + keyEvent);
            // Only the first key-down of a press (repeat count 0) is reported, with true for play
            // and false for pause. Key-ups, auto-repeats and other keys skip checkResult.
            if (Intent.ACTION_MEDIA_BUTTON.equals(action) && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
            {
                if (keyEvent.getRepeatCount() == 0 && (KeyEvent.KEYCODE_MEDIA_PLAY == keyEvent.getKeyCode()))
                {
                    checkResult(true);
                }
                else if (keyEvent.getRepeatCount() == 0 && (KeyEvent.KEYCODE_MEDIA_PAUSE == keyEvent.getKeyCode()))
                {
                    checkResult(false);
                }
            }
            // The default MediaSession.Callback handling still runs for every event, and its
            // result is returned.
            return super.onMediaButtonEvent(mediaButtonIntent);
        }
    }

    /**
     * Weak references keep this static holder from keeping the session or the callback alive after
     * their owner is gone.
     */
    private static WeakReference<MediaSession> sMediaSessionWr = null ;

    private static WeakReference<MediaEventCallBack> sMediaEventCallBackWr = null;

    private MediaEventReceiver()
    {
    }

    public static class LocalMediaStateReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // This broadcast is sent when audio output is about to switch to the speaker, for
            // example when headphones are unplugged.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action))
            {
                pausePlayingVideo() ;
            }
        }
        private void pausePlayingVideo(){
            if(sMediaEventCallBackWr != null && sMediaEventCallBackWr.get() != null){
                sMediaEventCallBackWr.get().mediaStateChange(true);
            }
        }
    }

    /**
     * Holds one receiver per Context key so that unRegister can find the same instance to
     * unregister.
     */
    private static Map<Context, LocalMediaStateReceiver> receiverMap = new HashMap<>();

    public static void register(Context context, MediaEventCallBack listener, MediaSession mediaSession)
    {
        // A call with any null argument is ignored and leaves the earlier registration in place.
        if (listener == null || mediaSession == null || context == null)
        {
            return  ;
        }
        // Replaces any earlier callback, so events go only to the latest listener.
        sMediaEventCallBackWr = new WeakReference<>(listener);
        LocalMediaStateReceiver localMediaStateReceiver = receiverMap.get(context);
        if (localMediaStateReceiver == null)
        {
            localMediaStateReceiver = new LocalMediaStateReceiver() ;
            receiverMap.put(context, localMediaStateReceiver) ;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        Context applicationContext = context.getApplicationContext();
        // Registration goes through the application context, matching the unregister call in
        // unRegister.
        applicationContext.registerReceiver(localMediaStateReceiver, intentFilter);

        sMediaSessionWr = new WeakReference<>(mediaSession) ;
        mediaSession.setActive(true);
        mediaSession.setCallback(listener);

        Log.d(TAG,"register: ") ;
    }

    public static void unRegister(Context context)
    {
        // For a Context that was never registered, no receiver is unregistered, but the shared
        // session and callback are still cleared below.
        LocalMediaStateReceiver localMediaStateReceiver = receiverMap.get(context);
        if (localMediaStateReceiver != null)
        {
            Context applicationContext = context.getApplicationContext();
            applicationContext.unregisterReceiver(localMediaStateReceiver);
            receiverMap.remove(context);
        }

        if(sMediaSessionWr != null && sMediaSessionWr.get() != null){
            MediaSession mediaSession = sMediaSessionWr.get() ;
            mediaSession.setActive(false);
            mediaSession.setCallback(null);
            mediaSession.release();
            sMediaSessionWr = null;
        }
        sMediaEventCallBackWr = null;
        Log.d(TAG, "unRegister") ;
    }

    /**
     * Returns true for a key-up of any key except play, and for a key-down of play; null gives
     * false. For example, pause down gives false, pause up gives true, play down gives true and
     * play up gives false.
     */
    public static boolean isMediaEventValid(KeyEvent keyEvent)
    {
        if (keyEvent != null)
        {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP
                    && keyEvent.getKeyCode() != KeyEvent.KEYCODE_MEDIA_PLAY)
            {
                return true;
            }
            else if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
                    && keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY)
            {
                return true;
            }
        }
        return false;
    }
    private static final String TAG = "MediaButtonReceiver";
}
