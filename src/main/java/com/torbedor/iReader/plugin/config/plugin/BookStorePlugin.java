/*
 * Routes bookstore jump URLs (channel, book list, category home, category detail, category
 * composite, rank, audio detail, prefer recommend) to a target code, a fragment name and a Bundle
 * carrying an int "type" plus an id. Several targets share BookStoreFragment and differ only in
 * the "type" and id keys that getBundle writes. For category detail and category composite, the
 * fragment depends on getPluginVersion. For category composite, getEntryName and getBundle use
 * matching version thresholds, so the fragment and its arguments switch together.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class BookStorePlugin extends Plugin {

    /**
     * Codes returned by match and switched on by getEntryName and getBundle; 0 means no match.
     */
    private static final int TARGET_CHANNEL = 1;
    private static final int TARGET_BOOKLIST = 2;
    private static final int TARGET_CATEGORY_HOME = 3;
    private static final int TARGET_CATEGORY_DETAIL = 4;
    private static final int TARGET_RANK = 5;
    private static final int TARGET_RANK_NO_TAB = 6;
    private static final int TARGET_AUDIO_DETAIL = 7;
    private static final int TARGET_CATEGORY_COMPOSITE = 8;
    private static final int TARGET_PREFER_RECOMMEND = 9;

    @Override
    public int match(String url, Uri uri, Bundle bundle) {
        int plugin = 0;
        if (!TextUtils.isEmpty(url)) {
            // Branches are tried top to bottom and the first matching prefix wins, so reordering
            // them can change the code for a URL that starts with more than one of these prefixes.
            if (url.startsWith(JUMP_BOOKSTORE_CHANNEL)) {
                plugin = TARGET_CHANNEL;
            } else if (url.startsWith(JUMP_BOOKSTORE_BOOKLIST)) {
                plugin = TARGET_BOOKLIST;
            } else if (url.startsWith(JUMP_CATEGORY_COMPOSITE)) {
                plugin = TARGET_CATEGORY_COMPOSITE;
            } else if (url.startsWith(JUMP_BOOKSTORE_CATEGORY_HOME)) {
                plugin = TARGET_CATEGORY_HOME;
            } else if (url.startsWith(JUMP_BOOKSTORE_CATEGORY_DETAIL)) {
                plugin = TARGET_CATEGORY_DETAIL;
            } else if (url.startsWith(JUMP_BOOKSTORE_RANK) && url.contains(JUMP_BOOKSTORE_COMPANY_SIGN)) {
                plugin = TARGET_RANK_NO_TAB;
            } else if (url.startsWith(JUMP_BOOKSTORE_RANK)) {
                plugin = TARGET_RANK;
            }else if(url.startsWith(JUMP_BOOKSTORE_AUDIO_DETAIL)){
                plugin = TARGET_AUDIO_DETAIL;
            }
            else if (url.startsWith(JUMP_BOOKSTORE_PREFER)){
                plugin = TARGET_PREFER_RECOMMEND;
            }else if(INTERNAL_WEBFRAGMENT.equals(url)){
                String webUrl = bundle.getString("url");
                try {
                    Uri.parse(webUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return plugin;
    }

    @Override
    public String getName() {
        return "pluginweb_pub_bookstore";
    }

    @Override
    protected String getEntryName(String url, Uri uri, int plugin) {
        // Starts as "" rather than null, so an unmatched code, including 0, yields an empty
        // string.
        String entryName = "";
        switch (plugin) {
            case TARGET_CHANNEL:
            case TARGET_BOOKLIST:
            case TARGET_CATEGORY_HOME:
            case TARGET_RANK_NO_TAB:
            case TARGET_PREFER_RECOMMEND:
                entryName = "BookStoreFragment";
                break;
            case TARGET_RANK:
                entryName = "BookRankFragment";
                break;
            case TARGET_CATEGORY_DETAIL:
                // Versions above 11 open CategoryDetailFragment. Version 11 or lower falls back to
                // BookStoreFragment, which still gets type 4 and categoryId from getBundle.
                entryName = getPluginVersion() > 11 ? "CategoryDetailFragment" : "BookStoreFragment";
                break;
            case TARGET_AUDIO_DETAIL:
                entryName = "BookClubDetailFragment";
                break;
            case TARGET_CATEGORY_COMPOSITE:
                // Versions above 12 open CategoryCompositeFragment. Version 12 or lower opens
                // BookStoreFragment, and getBundle's below-13 branch gives it bookType and type 3,
                // the same arguments as category home.
                entryName = getPluginVersion() > 12 ? "CategoryCompositeFragment" : "BookStoreFragment";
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
        if(bundle == null){
            bundle = new Bundle();
        }
        addtUrlParams2Bundle(url, bundle);
        switch (plugin) {
            // The cases below set "type" to 1 for channel, 2 book list, 3 category home, 4
            // category detail, 5 rank and 6 prefer recommend. uri must be non-null wherever a
            // query parameter is read, and an absent parameter stores null.
            case TARGET_CHANNEL:
                String key = uri.getQueryParameter(JUMP_BOOKSTORE_CHANNEL_PARAM_KEY);
                bundle.putInt("type", 1);
                bundle.putString("key", key);
                break;
            case TARGET_BOOKLIST:
                String sectionId = uri.getQueryParameter(JUMP_BOOKSTORE_BOOKLIST_PARAM_ID);
                bundle.putInt("type", 2);
                bundle.putString("sectionId", sectionId);
                break;
            case TARGET_CATEGORY_HOME:
                String bookType = uri.getQueryParameter("bookType");
                bundle.putString("bookType", bookType);
                bundle.putInt("type", 3);
                break;
            case TARGET_RANK:
            // Both rank targets store the same sectionId and type 5; only the fragment chosen in
            // getEntryName differs.
            case TARGET_RANK_NO_TAB:
                String section = uri.getQueryParameter(JUMP_BOOKSTORE_RANK_PARAM_ID);
                bundle.putString("sectionId", section);
                bundle.putInt("type", 5);
                break;
            case TARGET_CATEGORY_DETAIL:
                bundle.putInt("type", 4);
                String categoryId = uri.getQueryParameter(JUMP_BOOKSTORE_CATEGORY_DETAIL_PARAM_ID);
                bundle.putString("categoryId", categoryId);
                break;
            case TARGET_PREFER_RECOMMEND:
                bundle.putInt("type", 6);
                break;
            case TARGET_CATEGORY_COMPOSITE:
                // Complement of the > 12 test in getEntryName: version 12 fills bookType and type
                // 3 for BookStoreFragment, while version 13 adds nothing in this switch for
                // CategoryCompositeFragment.
                if (getPluginVersion() < 13) {
                    String compositeBookType = uri.getQueryParameter("bookType");
                    bundle.putString("bookType", compositeBookType);
                    bundle.putInt("type", 3);
                }
                break;
            default:
                break;
        }
        return bundle;
    }

}
