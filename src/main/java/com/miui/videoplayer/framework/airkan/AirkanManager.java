package com.miui.videoplayer.framework.airkan;

/**
 * Casting (Airkan/Milink) of the online player, handed to a MilinkContext. No cast device
 * service is available to this player.
 */
public class AirkanManager {
}
