/*
 * Wraps the system AudioManager and TelephonyManager for the player. It requests or abandons
 * transient music audio focus and forwards each focus change to one caller-supplied listener. It
 * registers a call-state listener, and it pushes the screen rotation to the audio system as a
 * "screen_rotation=N" parameter. Both managers come from the application context at construction
 * and are fetched again lazily while a context remains. destroyListen unregisters everything and
 * clears every reference, after which the other methods return early or do nothing.
 */
package com.miui.video.corelocalvideo.audioeffcet;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.miui.video.framework.log.LogUtils;

/**
 * 音频控制类（媒体音频管理器），负责音频焦点请求、电话状态监听以及音频参数设置。
 */

public class MiAudioManager implements OnAudioFocusChangeListener {
    public final static String TAG = "MiAudioManager";
    private Context mContext;
    public static final int MODE_SPEAKER = 0;
    public static final int MODE_HEADSET = 1;
    public static final int MODE_EARPIECE = 2;
    private int currentMode = MODE_SPEAKER;

    private AudioManager mAudioManager;// 媒体音频管理器

    private TelephonyManager mTelephonyManager;// 电话系统服务的访问类
    /**
     * True until the first call-state callback after a registration. startListenPhoneState sets it
     * again before each registration, so that first callback is skipped instead of being handled
     * as a call event.
     */
    private boolean mIsInitPhoneStateListener = true;
    private PhoneStateListener listener = new PhoneStateListener() {
        /**
         * 当电话应用的状态（来电和去电）改变时，便会调用该方法
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // 注册监听后的首次回调只重置标记
            if (mIsInitPhoneStateListener) {
                mIsInitPhoneStateListener = false;
                Log.d(TAG, "MiAudioManager mIsInitPhoneStateListener(true)");
                return;
            }
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                // 挂断状态-- 电话通话处于空闲时或挂断电话的时候
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                //摘机状态-- 来电、拨号时候
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
                // 响铃状态-- 有电话呼进、电话正在响铃时候
                case TelephonyManager.CALL_STATE_RINGING:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 初始化音频控制，根据上下文获得当前系统的 AudioManager&TelephonyManager
     *
     * @param context 上下文
     */
    public MiAudioManager(Context context) {
        // With a null context every field stays null, so later calls return early and
        // requestAudioFocus returns false.
        if (null != context) {
            // The application context is kept so this object does not hold on to a short-lived
            // context such as an Activity.
            mContext = context.getApplicationContext();
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        }
    }

    public void startListenPhoneState() {
        if (mTelephonyManager == null) {
            if (mContext == null) {
                return;
            }
            mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        }
        // Reset before listen so the callback delivered for this registration is skipped.
        mIsInitPhoneStateListener = true;
        mTelephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void stopListenPhoneState() {
        if (mTelephonyManager == null) {
            if (mContext == null) {
                return;
            }
            mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        }
        mTelephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * 销毁对象
     */
    public void destroyListen() {
        // Unregistering must happen before the references are nulled, because stopListenPhoneState
        // needs both the listener and the manager. Once mContext is cleared, the lazy re-fetch in
        // the other methods can no longer run.
        disableOrientationListener();
        stopListenPhoneState();
        mAudioManager = null;
        mTelephonyManager = null;
        listener = null;
        mContext = null;
        mAudioListener = null;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.d(TAG, "MiAudioManager onAudioFocusChange   focusChange == :" + focusChange);
        if (mAudioListener != null) {
            LogUtils.d(TAG, "audio onAudioFocusChange  mAudioListener != null");
            mAudioListener.onAudioFocusChange(focusChange);
        }
    }

    /**
     * Receives the focus changes that this object gets from the system. It is replaced only when a
     * non-null listener is passed to requestAudioFocus.
     */
    private OnAudioFocusChangeListener mAudioListener;

    /**
     * 向系统请求音频焦点/释放
     *
     * @param requestFocus true 请求焦点
     */
    public boolean requestAudioFocus(boolean requestFocus, OnAudioFocusChangeListener audioFocusListener) {
        boolean isRequestSuccess = false;
        if (mAudioManager == null) {
            if (mContext == null) {
                return false;
            }
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        // A null listener keeps the previously stored one.
        if (audioFocusListener != null) {
            mAudioListener = audioFocusListener;
        }
        int result;
        if (requestFocus) {
            LogUtils.d(TAG, "audio requestAudioFocus");
            // This object, not the caller's listener, is registered with the system. That lets
            // abandonAudioFocus(this) match the request and routes every change through
            // onAudioFocusChange.
            result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            LogUtils.d(TAG, "audio abandonAudioFocus");
            result = mAudioManager.abandonAudioFocus(this);
        }
        // Both request and abandon report success as AUDIOFOCUS_REQUEST_GRANTED; any other result
        // yields false.
        isRequestSuccess = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;

        return isRequestSuccess;
    }

    private OrientationEventListener mOrientationEventListener;

    public void enableOrientationListener(Activity act) {
        // The listener is created once and reused, so its remembered angle survives a disable and
        // a later re-enable.
        if (mOrientationEventListener == null) {
            mOrientationEventListener = new OrientationEventListener(act.getApplicationContext()) {

                int mOrientation = 0;

                @Override
                public void onOrientationChanged(int orientation) {
                    // 将角度取整到最近的 90 度
                    int calc = ((orientation + 45) / 90 * 90) % 360;
                    // Example: 50 degrees gives (95/90)*90 = 90, so rotation is 1. 350 degrees
                    // gives 395/90*90 = 360, which the modulo turns into 0. A parameter is sent
                    // only when the quarter turn changes, so tilts within the same quadrant send
                    // nothing.
                    if (calc != mOrientation) {
                        mOrientation = calc;
                        int rotation = mOrientation / 90;
                        String param = "screen_rotation=" + String.valueOf(rotation);
                        Log.d(TAG, "MiAudioManager setAudioManagerParam rotation = " + (mOrientation / 90));
                        setAudioManagerParam(param);
                    }
                }
            };
        }
        // The current rotation is sent at once because the listener starts at angle 0 and would
        // never report an initial upright position. Display.getRotation returns 0 to 3, the same
        // quarter-turn count the listener sends.
        WindowManager windowManager = act.getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        int orientation = defaultDisplay.getRotation();
        String param = "screen_rotation=" + String.valueOf(orientation);
        Log.d(TAG, "MiAudioManager setAudioManagerParam rotation = " + orientation);
        setAudioManagerParam(param);
        mOrientationEventListener.enable();
    }

    public void disableOrientationListener() {
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
    }

    /**
     * 设置音频系统参数
     *
     * @param param 直接传给 AudioManager.setParameters 的参数，例如"screen_rotation=0"
     */
    public void setAudioManagerParam(String param) {
        // After destroyListen, or for a null or empty string, nothing is sent.
        if (mAudioManager != null && !TextUtils.isEmpty(param)) {
            mAudioManager.setParameters(param);
        }
    }

}
