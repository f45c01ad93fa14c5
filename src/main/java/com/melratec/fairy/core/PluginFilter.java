package com.melratec.fairy.core;

/**
 * 插件过滤器
 */
public interface PluginFilter {

    /**
     * 是否接受指定路径的插件
     *
     * @param pluginFile 插件路径
     * @return 是否接受
     */
    boolean accept(String pluginFile);
}
