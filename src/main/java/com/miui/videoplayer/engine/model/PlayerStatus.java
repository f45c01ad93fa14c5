package com.miui.videoplayer.engine.model;

/**
 * Process-wide player state shared between the player and the detail page.
 */
public class PlayerStatus {
    /**
     * Set while the player asks the page to show the collect guide on the next back press.
     */
    public static boolean isBackIntercept = false;
}
