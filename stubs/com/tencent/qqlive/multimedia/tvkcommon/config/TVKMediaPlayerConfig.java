// Stand-in for the Tencent video SDK (TVK, com.tencent.qqlive.multimedia): player configuration
// switches read by the logo-manager factory.
package com.tencent.qqlive.multimedia.tvkcommon.config;

public class TVKMediaPlayerConfig {

    public static class ConfigItem<T> {
        private T mValue;

        public ConfigItem(T value) {
            mValue = value;
        }

        public T getValue() {
            return mValue;
        }

        public void setValue(T value) {
            mValue = value;
        }
    }

    public static class PlayerConfig {
        public static final ConfigItem<Boolean> enable_new_logo_mgr = new ConfigItem<>(true);
    }
}
