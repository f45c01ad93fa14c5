/*
 * Callback contract for device discovery: device ids added or removed, and argument-free
 * connection-state events.
 */
package com.miui.videoplayer.framework.milink;

public interface IDeviceDiscoveryListener {
    public void onDeviceAdded(String deviceId);
    public void onDeviceRemoved(String deviceId);
    public void onDeviceConnected();
    public void onDeviceConnecting();
    public void onOpened();
    public void onDeviceDisconnected();
}
