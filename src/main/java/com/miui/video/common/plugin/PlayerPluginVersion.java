/*
 * Holds a fixed version string for the player plugin as a single public constant.
 */
package com.miui.video.common.plugin;

public class PlayerPluginVersion {

    public final static String VERSION = "20190815";
}
