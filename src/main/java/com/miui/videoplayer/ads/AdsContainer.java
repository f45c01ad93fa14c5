package com.miui.videoplayer.ads;

/**
 * The player's ads (front, corner, pause and middle ads); TAG is their common log tag.
 */
public class AdsContainer {
    public static final String TAG = "AdsContainer";
}
