/*
 * Wraps the platform audio and telephony services, taken from the application context, and passes
 * audio focus changes on to a listener the caller supplies. requestAudioFocus registers this
 * object for transient music focus and stores the caller's listener, and onAudioFocusChange relays
 * each change to it. Orientation listening sends "screen_rotation=N" parameters to the audio
 * service: once from the current display rotation when enabled, then each time the sensor angle
 * settles on a new quarter turn. destroyListen unregisters everything, abandons focus and clears
 * every reference, so later calls return early or do nothing.
 */
package com.miui.videoplayer.common;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;

public class MiAudioManager implements AudioManager.OnAudioFocusChangeListener {
    private AudioManager mAudioManager;
    private Context mContext;
    public static final int MODE_SPEAKER = 0;
    public static final int MODE_HEADSET = 1;
    public static final int MODE_EARPIECE = 2;
    private int currentMode = MODE_SPEAKER;
    private TelephonyManager mTelephonyManager;
    private OrientationEventListener mOrientationEventListener;

    /**
     * Set back to true by every startListenPhoneState, so the callback dropped is always the first
     * one after each new registration.
     */
    private boolean mIsInitPhoneStateListener = true;

    private PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int incomingState,String incomingNumber)
        {
            // The first callback after registering only reports the current state; skip it.
            if(mIsInitPhoneStateListener){
                mIsInitPhoneStateListener = false;
                Log.d(TAG, "MiAudioManager mIsInitPhoneStateListener(true)");
            } else {
                super.onCallStateChanged(incomingState, incomingNumber);
                switch (incomingState) {
                    case TelephonyManager.CALL_STATE_IDLE:

                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:

                        break;
                    case TelephonyManager.CALL_STATE_RINGING:

                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * With a null context every field stays null: requestAudioFocus then returns false, the
     * phone-state methods return at once and setAudioManagerParam does nothing.
     */
    public MiAudioManager(Context context) {
        if (context != null) {
            this.mContext = context.getApplicationContext();
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        }
    }


    /**
     * Fetches the telephony service again if it was cleared. The flag is reset before listen
     * because registering triggers the immediate state report.
     */
    public void startListenPhoneState() {
        if (mTelephonyManager == null) {
            if (mContext == null)
                return;
            mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        }
        mIsInitPhoneStateListener = true;
        mTelephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void stopListenPhoneState() {
        if (mTelephonyManager == null) {
            if (mContext == null)
                return;
            mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        }
        mTelephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Listening is stopped first, because stopListenPhoneState still needs the telephony manager
     * and listener that are cleared below.
     */
    public void destroyListen() {
        stopListenPhoneState();
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(this);
            mAudioManager = null;
        }
        mTelephonyManager = null;
        listener =  null;
        mContext = null;
        mAudioListener = null;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (mAudioListener != null) {
            Log.d(MiAudioManager.TAG, "MiAudioManager onAudioFocusChange " + "  focusChange == :" + focusChange);
            mAudioListener.onAudioFocusChange(focusChange);
        }
    }

    private AudioManager.OnAudioFocusChangeListener mAudioListener;

    /**
     * A null listener keeps any previously stored one. focusGain false abandons focus instead. The
     * result is true only when the platform answers AUDIOFOCUS_REQUEST_GRANTED.
     */
    public boolean requestAudioFocus(boolean focusGain, AudioManager.OnAudioFocusChangeListener listener) {
        if (mAudioManager == null) {
            if (mContext == null)
                return false;
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        int result = -1;
        if (listener != null) {
            mAudioListener = listener;
        }
        if (focusGain) {
            result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            result = mAudioManager.abandonAudioFocus(this);
        }
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }


    public void enableOrientationListener(Activity activity) {
        if (mOrientationEventListener == null) {
            // Created once and reused by later calls, which only enable it again.
            mOrientationEventListener = new OrientationEventListener(activity.getApplicationContext()) {
                int mOrientation;

                @Override
                public void onOrientationChanged(int orientation) {
                    // Snap to the nearest multiple of 90 degrees.
                    int surroundRotation = (((orientation + 45) / 90) * 90) % 360;
                    // Only a change of quarter turn is sent. For example 44 gives 0, 46 gives 90
                    // and 330 gives 360 % 360 = 0, so the value sent is screen_rotation=0 to 3.
                    if (surroundRotation != mOrientation) {
                        mOrientation = surroundRotation;
                        String rotation = "screen_rotation=" + String.valueOf(mOrientation / 90);
                        Log.d(MiAudioManager.TAG, "MiAudioManager setAudioManagerParam " + "rotation = " + mOrientation / 90);
                        setAudioManagerParam(rotation);
                    }
                }
            };
        }
        // The current display rotation, 0 to 3, is sent at once. This gives the audio side a value
        // before the sensor reports a different quarter turn, which matters because mOrientation
        // starts at 0 and a reading near 0 is never sent.
        Display display = activity.getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        String value = "screen_rotation=" + String.valueOf(rotation);
        Log.d(MiAudioManager.TAG, "MiAudioManager setAudioManagerParam " + "rotation = " + rotation);
        setAudioManagerParam(value);

        mOrientationEventListener.enable();
    }

    public void disableOrientationListener() {
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
    }

    /**
     * Empty values are ignored, and so are all values once destroyListen has cleared the audio
     * manager.
     */
    public void setAudioManagerParam(String value) {
        if (mAudioManager != null && !TextUtils.isEmpty(value)) {
            mAudioManager.setParameters(value);
        }
    }

    public static final String TAG = "MiAudioManager";
}
