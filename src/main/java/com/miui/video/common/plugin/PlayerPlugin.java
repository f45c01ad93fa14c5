package com.miui.video.common.plugin;

/**
 * A plugin of type "player_plugin": an APK plugin whose apk name, class and package come from its
 * params like any AssetsPlugin.
 */
public class PlayerPlugin extends AssetsPlugin {
}
