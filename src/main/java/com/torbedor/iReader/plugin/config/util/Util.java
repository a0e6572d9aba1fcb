package com.torbedor.iReader.plugin.config.util;

import com.torbedor.iReader.plugin.config.plugin.Main;

public class Util {

    /**
     * True when the host, the plugin named "main", is loaded at version 10600 or more.
     */
    public static boolean isThan10600() {
        return new Main().getPluginVersion() >= 10600;
    }
}
