package com.miui.video.framework.impl;

/**
 * Receives actions: an action name, a number and a payload.
 */
public interface IActionListener {
    void runAction(String action, int what, Object obj);
}
