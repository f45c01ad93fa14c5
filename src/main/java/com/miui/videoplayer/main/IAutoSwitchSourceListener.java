package com.miui.videoplayer.main;

/**
 * Marks a player that switches to another source by itself when its source fails.
 */
public interface IAutoSwitchSourceListener {
}
