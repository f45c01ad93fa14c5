/*
 * Wraps a Milink client for casting. The client's delegate callbacks are reposted to the main
 * looper, where they update the device map, mark the chosen device as connecting or connected, and
 * fan out to the discovery listeners. playToDevice starts a connection; onConnected then hands the
 * local view's Uri and position to the client and pauses the phone, while takebackToPhone or an
 * ended connection reverses this. mPlayingDevice is the shared pivot that isPlayingRemote,
 * getPlayingDeviceName and the connection callbacks all read.
 */
package com.miui.video.localvideoplayer.airkan;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.milink.api.v1.IMilinkClientManager;
import com.milink.api.v1.MilinkClientManager;
import com.miui.video.localvideoplayer.videoview.SolvoVanView;
import com.miui.videoplayer.framework.milink.IDeviceDiscoveryListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Casts the local video to a TV found through the Milink client: keeps the list of devices, connects to
 * the one chosen, hands the video and its position over, and takes playback back to the phone. Every
 * change is reported on the main thread.
 */
public class AirkanManager {
    public static final int EVENT_ENTER_REMOTE = 0;
    public static final int EVENT_EXIT_REMOTE = 1;
    public static final int EVENT_REMOTE_LOST = 2;

    public interface OnStatusChangedListener {
        void onStatusChanged(AirkanChangedEvent event);
    }

    public static class AirkanChangedEvent {
        private final int mCode;

        AirkanChangedEvent(int code) {
            mCode = code;
        }

        /** 0 when playback moved to the TV, 1 when it came back, 2 when the TV was lost. */
        public int getCode() {
            return mCode;
        }
    }

    public static class AirplayDevice {
        private final String mId;
        private final String mName;
        private boolean mConnecting;
        private boolean mConnected;

        AirplayDevice(String id, String name) {
            mId = id;
            mName = name;
        }

        public String getName() {
            return mName;
        }

        public boolean isConnecting() {
            return mConnecting;
        }

        public boolean isConnected() {
            return mConnected;
        }
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final IMilinkClientManager mClient;
    private final RemoteMediaPlayerControl mRemoteControl;
    /**
     * Keyed by device id, in the order the devices were found, and changed only inside the
     * delegate's posted runnables.
     */
    private final Map<String, AirplayDevice> mDevices = new LinkedHashMap<>();
    /**
     * Every loop over the listeners runs over a copy, so a listener may unregister itself inside a
     * callback without a ConcurrentModificationException.
     */
    private final List<IDeviceDiscoveryListener> mDeviceListeners = new ArrayList<>();
    private OnStatusChangedListener mStatusListener;
    private SolvoVanView mLocalControl;
    /**
     * Set by playToDevice while the device is still connecting, so it is non-null before the
     * connection exists; cleared by takebackToPhone or when its connection ends.
     */
    private AirplayDevice mPlayingDevice;
    /**
     * Guards open and close so repeated calls reach the client only once per state change.
     */
    private boolean mOpened;

    public AirkanManager(Activity activity) {
        // Built from the application context, so the client holds no reference to the Activity
        // passed in.
        mClient = new MilinkClientManager(activity.getApplicationContext());
        mClient.setDelegate(mDelegate);
        mRemoteControl = new RemoteMediaPlayerControl(activity.getApplicationContext(), mClient);
    }

    public void setAirkanOnChangedListener(OnStatusChangedListener listener) {
        mStatusListener = listener;
    }

    public void setLocalMediaControl(SolvoVanView localControl) {
        mLocalControl = localControl;
    }

    public SolvoVanView getLocalMediaControl() {
        return mLocalControl;
    }

    public RemoteMediaPlayerControl getRemoteMediaControl() {
        return mRemoteControl;
    }

    public Uri getUri() {
        return mLocalControl != null ? mLocalControl.getUri() : null;
    }

    public String getPlayingDeviceName() {
        return mPlayingDevice != null ? mPlayingDevice.getName() : null;
    }

    /**
     * True only after onConnected has run; a device that is still connecting counts as local.
     */
    public boolean isPlayingRemote() {
        return mPlayingDevice != null && mPlayingDevice.isConnected();
    }

    public boolean isPlayingInLocal() {
        return !isPlayingRemote();
    }

    public void openDeviceManager() {
        if (!mOpened) {
            mOpened = true;
            mClient.open();
        }
        // Listeners hear onOpened on every call, even when the client was already open.
        for (IDeviceDiscoveryListener listener : new ArrayList<>(mDeviceListeners)) {
            listener.onOpened();
        }
    }

    public void closeDeviceManager() {
        if (mOpened) {
            mOpened = false;
            mClient.close();
        }
    }

    public void registeOnDeviceChangeListener(IDeviceDiscoveryListener listener) {
        if (listener != null && !mDeviceListeners.contains(listener)) {
            mDeviceListeners.add(listener);
        }
    }

    public void unregisteOnDeviceChangeListener(IDeviceDiscoveryListener listener) {
        mDeviceListeners.remove(listener);
    }

    /**
     * A snapshot copy, so later discoveries or losses do not change a list the caller holds.
     */
    public Collection<AirplayDevice> queryAirkanDevices() {
        return new ArrayList<>(mDevices.values());
    }

    /** Connects to the device of that name; playback moves once the connection is made. */
    public void playToDevice(String name) {
        // Matches by display name, so with two devices of the same name the first one found wins;
        // an unknown name does nothing.
        for (AirplayDevice device : mDevices.values()) {
            if (device.getName().equals(name)) {
                mPlayingDevice = device;
                device.mConnecting = true;
                for (IDeviceDiscoveryListener listener : new ArrayList<>(mDeviceListeners)) {
                    listener.onDeviceConnecting();
                }
                // Nothing moves yet: the client's connected callback finishes the handover in the
                // private onConnected.
                mClient.connect(device.mId);
                return;
            }
        }
    }

    public void stopRemotePlay() {
        if (isPlayingRemote()) {
            mClient.stopPlay();
        }
    }

    /** Ends the cast and goes on playing on the phone from where the TV was. */
    public void takebackToPhone() {
        if (mPlayingDevice == null) {
            return;
        }
        // Read before disconnect, while the client can still report the TV's position: for example
        // 90000 makes the phone seek to 90000 before start, while 0 or less leaves the phone's
        // position as it is.
        int position = mClient.getPlaybackProgress();
        mClient.disconnect();
        mPlayingDevice.mConnected = false;
        mPlayingDevice.mConnecting = false;
        // Cleared before the status and listener calls, so isPlayingRemote already returns false
        // inside them.
        mPlayingDevice = null;
        if (mLocalControl != null) {
            if (position > 0) {
                mLocalControl.seekTo(position);
            }
            mLocalControl.start();
        }
        notifyStatus(EVENT_EXIT_REMOTE);
        for (IDeviceDiscoveryListener listener : new ArrayList<>(mDeviceListeners)) {
            listener.onDeviceDisconnected();
        }
    }

    private void onConnected(String deviceId) {
        AirplayDevice device = mDevices.get(deviceId);
        // Ignores a device that is unknown or is not the one last picked by playToDevice, such as
        // a late callback for an earlier choice.
        if (device == null || device != mPlayingDevice) {
            return;
        }
        device.mConnecting = false;
        device.mConnected = true;
        Uri uri = getUri();
        int position = mLocalControl != null ? mLocalControl.getCurrentPosition() : 0;
        // With no Uri, or when the client refuses startPlay, takebackToPhone disconnects and
        // restarts local playback; the last path segment of the Uri is sent as the title.
        if (uri == null || !mClient.startPlay(uri.toString(), uri.getLastPathSegment(), position)) {
            takebackToPhone();
            return;
        }
        if (mLocalControl != null) {
            // The phone is paused only after the TV has accepted the video.
            mLocalControl.pause();
        }
        notifyStatus(EVENT_ENTER_REMOTE);
        for (IDeviceDiscoveryListener listener : new ArrayList<>(mDeviceListeners)) {
            listener.onDeviceConnected();
        }
    }

    private void onConnectionEnded(String deviceId) {
        AirplayDevice device = mDevices.get(deviceId);
        if (device == null) {
            return;
        }
        // Only a device that had actually connected produces EVENT_REMOTE_LOST; a failed or
        // aborted connect just clears the choice.
        boolean wasPlaying = device.mConnected;
        device.mConnecting = false;
        device.mConnected = false;
        if (device == mPlayingDevice) {
            mPlayingDevice = null;
            if (wasPlaying) {
                notifyStatus(EVENT_REMOTE_LOST);
            }
        }
        // Listeners hear every ended connection, including one for a device that was not the
        // playing one.
        for (IDeviceDiscoveryListener listener : new ArrayList<>(mDeviceListeners)) {
            listener.onDeviceDisconnected();
        }
    }

    private void notifyStatus(int code) {
        if (mStatusListener != null) {
            mStatusListener.onStatusChanged(new AirkanChangedEvent(code));
        }
    }

    private final IMilinkClientManager.Delegate mDelegate = new IMilinkClientManager.Delegate() {
        @Override
        public void onDeviceFound(final String deviceId, final String name) {
            // Posted so that every change to the map and the connection state happens on the main
            // looper, whatever thread the client calls from.
            mMainHandler.post(() -> {
                // Finding the same id again replaces the entry with a new device, which drops its
                // connecting and connected flags.
                mDevices.put(deviceId, new AirplayDevice(deviceId, name));
                for (IDeviceDiscoveryListener listener : new ArrayList<>(mDeviceListeners)) {
                    listener.onDeviceAdded(deviceId);
                }
            });
        }

        @Override
        public void onDeviceLost(final String deviceId) {
            mMainHandler.post(() -> {
                // The connection is ended first, while the device is still in the map, because
                // onConnectionEnded looks it up there.
                onConnectionEnded(deviceId);
                mDevices.remove(deviceId);
                for (IDeviceDiscoveryListener listener : new ArrayList<>(mDeviceListeners)) {
                    listener.onDeviceRemoved(deviceId);
                }
            });
        }

        @Override
        public void onConnected(final String deviceId) {
            // Qualified call: the bare name would resolve to this delegate's own onConnected and
            // recurse.
            mMainHandler.post(() -> AirkanManager.this.onConnected(deviceId));
        }

        @Override
        public void onConnectedFailed(final String deviceId) {
            mMainHandler.post(() -> onConnectionEnded(deviceId));
        }

        @Override
        public void onDisconnected(final String deviceId) {
            mMainHandler.post(() -> onConnectionEnded(deviceId));
        }
    };
}
