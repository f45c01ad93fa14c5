package com.miui.video.framework.impl;

/**
 * Maps a server layout name to a layout type of the factory.
 */
public interface IUIType {
    int getUILayoutType(String type);
}
