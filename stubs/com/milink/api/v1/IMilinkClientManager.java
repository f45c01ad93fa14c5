// Stand-in for the vendor Milink casting client (com.milink.api.v1), which no registry serves. It declares
// what the local player's cast manager calls: device discovery, connecting, and driving playback on the TV.
package com.milink.api.v1;

public interface IMilinkClientManager {
    /** Told about discovery and the connection; each call may come on any thread. */
    interface Delegate {
        void onDeviceFound(String deviceId, String name);

        void onDeviceLost(String deviceId);

        void onConnected(String deviceId);

        void onConnectedFailed(String deviceId);

        void onDisconnected(String deviceId);
    }

    void setDelegate(Delegate delegate);

    /** Starts looking for devices. */
    void open();

    void close();

    /** Asks to connect; the answer comes through the delegate. */
    void connect(String deviceId);

    void disconnect();

    /** Sends a video to the connected device; false when nothing is connected. */
    boolean startPlay(String url, String title, int positionMs);

    void stopPlay();

    void setPlaying(boolean playing);

    boolean isPlaying();

    void seekTo(int positionMs);

    int getPlaybackProgress();

    int getPlaybackDuration();
}
