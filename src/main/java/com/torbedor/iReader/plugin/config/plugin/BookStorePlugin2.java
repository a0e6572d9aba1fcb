/*
 * Maps five jump URL prefixes (short-comment home, read-together detail, web pager, reading
 * detail, post detail) to codes and then to fragment names. match returns the first prefix hit, or
 * 0 for an empty or unmatched URL. getEntryName turns a code into one of five fragment names, or
 * null otherwise. getBundle adds an argument only for the short-comment home, its circleId.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class BookStorePlugin2 extends Plugin {

    /**
     * Codes start at 1 because match uses 0 for no match.
     */
    private static final int TARGET_SHORT_COMMENT_HOME = 1;
    private static final int TARGET_READ_TOGETHER_DETAIL = 2;
    private static final int TARGET_WEB_PAGER_HOME = 3;
    private static final int TARGET_READING_DETAIL = 4;
    private static final int TARGET_POST_DETAIL = 5;

    @Override
    public int match(String url, Uri uri, Bundle bundle) {
        int plugin = 0;
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith(JUMP_UGC_SHORTCOMMENT_HOME)) {
                plugin = TARGET_SHORT_COMMENT_HOME;
            } else if (url.startsWith(JUMP_BOOKSTORE_READ_TOGETHER_DETAIL)) {
                plugin = TARGET_READ_TOGETHER_DETAIL;
            } else if (url.startsWith(JUMP_BOOKSTORE2_WEB_PAGER)) {
                plugin = TARGET_WEB_PAGER_HOME;
            } else if (url.startsWith(JUMP_UGC_READING_DETAIL)) {
                plugin = TARGET_READING_DETAIL;
            } else if(url.startsWith(JUMP_BOOKSTORE2_POST_DETAIL)){
                plugin = TARGET_POST_DETAIL;
            }
        }
        return plugin;
    }

    @Override
    public String getName() {
        return "pluginweb_pub_bookstore2";
    }

    @Override
    protected String getEntryName(String url, Uri uri, int plugin) {
        String entryName = null;
        switch (plugin) {
            case TARGET_SHORT_COMMENT_HOME:
                entryName = "FeelingFragment";
                break;
            case TARGET_READ_TOGETHER_DETAIL:
                entryName = "ReadTogetherDetailFragment";
                break;
            case TARGET_WEB_PAGER_HOME:
                entryName = "ShowPagerFragment";
                break;
            case TARGET_READING_DETAIL:
                entryName = "ReadingFragment";
                break;
            case TARGET_POST_DETAIL:
                entryName = "PostDetailFragment";
                break;
            // Codes outside 1 to 5, including 0, return null.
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
        if(bundle == null){
            bundle = new Bundle();
        }
        addtUrlParams2Bundle(url, bundle);
        switch (plugin) {
            case TARGET_SHORT_COMMENT_HOME:
                // uri must be non-null here; an absent parameter stores null under "circleId".
                String circleId = uri.getQueryParameter(JUMP_UGC_SHORTCOMMENT_HOME_PARAM_ID);
                bundle.putString("circleId", circleId);
                break;
            // Read-together, web pager, reading and post detail have no case, so their bundle
            // holds only the caller's entries plus whatever addtUrlParams2Bundle wrote.
            default:
                break;
        }
        return bundle;
    }

}
