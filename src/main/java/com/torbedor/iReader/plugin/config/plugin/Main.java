/*
 * Handles the jump URLs of the plugin named "main": JUMP_WX_MINIPROGRAM launches and note detail.
 * Unlike the other plugins, getEntryName here returns fully qualified class names under
 * com.torbedor.iReader.ui.fragment. match returns 0 for an empty or unmatched URL.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class Main extends Plugin {

    private static final int TARGET_WX_MINIPROGRAM = 1;
    private static final int TARGET_NOTE_DETAIL = 2;
    /**
     * Public key under which getBundle stores the mini-program path, so code outside this class
     * can read it back.
     */
    public static final String BUNDLE_KEY_LAUNCH_MINIPROGRAM_PATH =
            "BUNDLE_KEY_LAUNCH_MINIPROGRAM_PATH";

    @Override
    public int match(String url, Uri uri, Bundle bundle) {
        int plugin = 0;
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith(JUMP_WX_MINIPROGRAM)) {
                plugin = TARGET_WX_MINIPROGRAM;
            } else if (url.startsWith(JUMP_MAIN_NOTE_DETAIL)) {
                plugin = TARGET_NOTE_DETAIL;
            }
        }
        return plugin;
    }

    @Override
    public String getName() {
        return "main";
    }

    @Override
    protected String getEntryName(String url, Uri uri, int plugin) {
        String entryName = null;
        switch (plugin) {
            case TARGET_WX_MINIPROGRAM:
                // The mini-program target opens BaseFragment; its only target-specific argument is
                // the path set in getBundle.
                entryName = "com.torbedor.iReader.ui.fragment.base.BaseFragment";
                break;
            case TARGET_NOTE_DETAIL:
                entryName = "com.torbedor.iReader.ui.fragment.EinkNoteDetailFragment";
                break;
            default:
                break;
        }
        return entryName;
    }

    @Override
    protected String getExtra(String url, Uri uri, int plugin) {
        return null;
    }

    @Override
    public Bundle getBundle(String url, Uri uri, Bundle bundle, int plugin) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        addtUrlParams2Bundle(url, bundle);
        switch (plugin) {
            case TARGET_WX_MINIPROGRAM:
                // uri must be non-null here; a missing parameter stores a null path.
                String path = uri.getQueryParameter(JUMP_WX_MINIPROGRAM_PARAM_ID);
                bundle.putString(BUNDLE_KEY_LAUNCH_MINIPROGRAM_PATH, path);
                break;
            default:
                break;
        }
        return bundle;
    }
}
