package com.torbedor.iReader.plugin;

import java.util.HashMap;

public class PluginManager {

    // 已加载的插件：插件名 -> 版本（Double，或带 version 字段的 JSON 字符串）
    private static final HashMap<String, Object> sLoadedDiffPlugin = new HashMap<String, Object>();

    /**
     * The one map of loaded plugins, plugin name to version. The loader puts versions in; every
     * Plugin reads its own from here.
     */
    public static HashMap<String, Object> getLoadedDiffPlugin() {
        return sLoadedDiffPlugin;
    }
}
