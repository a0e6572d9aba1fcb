package com.torbedor.iReader.plugin;

public class PluginUtil {

    /**
     * A page URL in the form of Plugin.INTERNAL_WEBFRAGMENT: "page://" + plugin + "/" + page.
     */
    public static String makePluginUrl(String pluginName, String pageName) {
        return "page://" + pluginName + "/" + pageName;
    }
}
