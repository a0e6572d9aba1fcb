/*
 * Routes URLs starting with JUMP_USER_WELFARE to WelfareCenterFragment; any other URL gets code 0
 * and a null entry name. None of the methods read uri, and getBundle adds no keys of its own
 * beyond addtUrlParams2Bundle.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class BookStorePlugin3 extends Plugin {

    private static final int TARGET_WELFARE = 1;

    @Override
    public int match(String url, Uri uri, Bundle bundle) {
        int plugin = 0;
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith(JUMP_USER_WELFARE)) {
                plugin = TARGET_WELFARE;
            }
        }
        return plugin;
    }

    @Override
    public String getName() {
        return "pluginweb_pub_bookstore3";
    }

    @Override
    protected String getExtra(String url, Uri uri, int plugin) {
        return null;
    }

    @Override
    protected String getEntryName(String url, Uri uri, int plugin) {
        String entryName = null;
        switch (plugin) {
            case TARGET_WELFARE:
                entryName = "WelfareCenterFragment";
                break;
            default:
                break;
        }
        return entryName;
    }

    @Override
    public Bundle getBundle(String url, Uri uri, Bundle bundle, int plugin) {
        // A null bundle is replaced so addtUrlParams2Bundle always has a Bundle to write into.
        if(bundle == null){
            bundle = new Bundle();
        }
        addtUrlParams2Bundle(url, bundle);
        return bundle;
    }

}
