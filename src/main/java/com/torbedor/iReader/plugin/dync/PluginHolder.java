package com.torbedor.iReader.plugin.dync;

import android.os.Bundle;

/**
 * What a Plugin hands back for a matched URL: the plugin, the page to open in it and that page's
 * arguments.
 */
public class PluginHolder {
    public String mPluginId;
    public double mPluginVersion;
    public String mPageName;
    public String mExtra;
    public Bundle bundle;
}
