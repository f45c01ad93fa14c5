package com.miui.video.framework.impl;

/**
 * Handed to a video fragment to update its play pop-up.
 */
public interface IUpdatePlayPop {
}
