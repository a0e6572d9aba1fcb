/*
 * Routes "mine" section pages to fragment names and arguments. match first checks the URI path,
 * not the URL: a path naming MineFragment wins before any URL prefix test, so uri must be non-null
 * with a non-null path even when the URL is empty. URL prefixes then select the account, purchase,
 * trade, voucher, read, present, auto-buy and personal pages. Purchase records are split three
 * ways by sub-prefix. getBundle builds on Plugin's getBundle and adds flags for the account page
 * and the two purchase sub-pages.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.config.util.Util;

public class MinePlugin extends Plugin {

    /**
     * Values need only be distinct and non-zero, since match returns 0 for no match.
     */
    private static final int TARGET_PAGE_MINE = 1;
    private static final int TARGET_PAGE_MINE_ACCOUNT = 2;
    private static final int TARGET_PAGE_PURCHASED_RECORD = 5;
    private static final int TARGET_PAGE_TRADE_RECORD = 6;
    private static final int TARGET_PAGE_VOUCHER_RECORD = 7;
    private static final int TARGET_PAGE_READ_RECORD = 8;
    private static final int TARGET_PAGE_PRESENT_RECORD = 9;
    private static final int TARGET_AUTO_BUY = 10;
    private static final int TARGET_PERSONAL_PAGE = 11;
    private static final int TARGET_PAGE_PURCHASED_RECORD_TING = 12;
    private static final int TARGET_PAGE_PURCHASED_RECORD_ALBUM = 13;

    @Override
    public int match(String url, Uri uri, Bundle bundle) {
        int plugin = 0;
        // The path begins with "/". Dropping the first character turns
        // "/com.torbedor.iReader.ui.fragment.MineFragment" into the class name compared below.
        String path = uri.getPath();
        // The length guard stops substring from throwing on an empty path; an empty path stays ""
        // and falls through to the URL tests.
        if (path.length() > 0) {
            path = path.substring(1, path.length());
        }
        // Exact comparison only: a trailing slash or an extra segment sends the URI to the URL
        // tests instead.
        if (path.equals("com.torbedor.iReader.ui.fragment.MineFragment")) {
            plugin = TARGET_PAGE_MINE;
        } else {
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith(JUMP_USER_ACCOUNT)) {
                    plugin = TARGET_PAGE_MINE_ACCOUNT;
                } else if (url.startsWith(JUMP_USER_PURCHASED_RECORD)) {
                    // The TING and ALBUM prefixes are tested only inside this branch, so they are
                    // reached only for URLs that also start with JUMP_USER_PURCHASED_RECORD.
                    // Anything else under that prefix becomes the plain purchased record.
                    if (url.startsWith(JUMP_USER_PURCHASED_RECORD_TING)) {
                        plugin = TARGET_PAGE_PURCHASED_RECORD_TING;
                    } else if (url.startsWith(JUMP_USER_PURCHASED_RECORD_ALBUM)) {
                        plugin = TARGET_PAGE_PURCHASED_RECORD_ALBUM;
                    } else {
                        plugin = TARGET_PAGE_PURCHASED_RECORD;
                    }
                } else if (url.startsWith(JUMP_USER_TRADE_RECORD)) {
                    plugin = TARGET_PAGE_TRADE_RECORD;
                } else if (url.startsWith(JUMP_USER_VOUCHER_RECORD)) {
                    plugin = TARGET_PAGE_VOUCHER_RECORD;
                } else if (url.startsWith(JUMP_USER_READ_RECORD)) {
                    plugin = TARGET_PAGE_READ_RECORD;
                } else if (url.startsWith(JUMP_BOOKSTORE_PRESENT_LIST)) {
                    plugin = TARGET_PAGE_PRESENT_RECORD;
                } else if (url.startsWith(JUMP_USER_AUTO_BUY)) {
                    plugin = TARGET_AUTO_BUY;
                } else if (url.startsWith(JUMP_USER_PERSONAL_PAGE)) {
                    plugin = TARGET_PERSONAL_PAGE;
                }
            }
        }
        return plugin;
    }

    @Override
    public String getName() {
        return "pluginweb_pub_mine";
    }

    @Override
    public String getVersion() {
        // Reports the version as the string "0".
        return String.valueOf(0);
    }

    @Override
    protected String getEntryName(String url, Uri uri, int plugin) {
        String entryName = null;
        switch (plugin) {
            case TARGET_PAGE_MINE:
                entryName = "MineFragment";
                break;
            case TARGET_PAGE_PURCHASED_RECORD:
                // Util.isThan10600() selects TabFragment when true and PurchasedBookFragment
                // otherwise.
                entryName = Util.isThan10600() ? "TabFragment" : "PurchasedBookFragment";
                break;
            case TARGET_PAGE_MINE_ACCOUNT:
                entryName = "MineAccountFragment";
                break;
            case TARGET_PAGE_TRADE_RECORD:
                entryName = "RecordFragment";
                break;
            case TARGET_PAGE_VOUCHER_RECORD:
                entryName = "VoucherFragment";
                break;
            case TARGET_PAGE_READ_RECORD:
                entryName = "ReadRecordFragment";
                break;
            case TARGET_PAGE_PRESENT_RECORD:
                entryName = "PresentRecordFragment";
                break;
            case TARGET_AUTO_BUY:
                entryName = "AutoBuyFragment";
                break;
            case TARGET_PERSONAL_PAGE:
                entryName = "ProfileFragment";
                break;
            case TARGET_PAGE_PURCHASED_RECORD_TING:
            // Both sub-pages open PurchasedBookFragment; the pageType set in getBundle (10 or 9)
            // is what distinguishes them.
            case TARGET_PAGE_PURCHASED_RECORD_ALBUM:
                entryName = "PurchasedBookFragment";
                break;
        }
        // With no default case, unmatched codes, including 0, return null.
        return entryName;
    }

    @Override
    protected String getExtra(String url, Uri uri, int plugin) {
        return null;
    }

    @Override
    public Bundle getBundle(String url, Uri uri, Bundle bundle, int plugin) {
        // Starts from Plugin's getBundle result rather than the caller's bundle, and replaces that
        // result if it is null.
        Bundle pageBundle = super.getBundle(url, uri, bundle, plugin);
        if (pageBundle == null) {
            pageBundle = new Bundle();
        }
        addtUrlParams2Bundle(url, pageBundle);
        switch (plugin) {
            case TARGET_PAGE_MINE_ACCOUNT:
                // Only the account page sets BUNDLE_KEY_NEW_ACTIVITY to true.
                pageBundle.putBoolean(BUNDLE_KEY_NEW_ACTIVITY, true);
                break;
            case TARGET_PAGE_PURCHASED_RECORD_TING:
                // pageType is 10 for the TING record and 9 for the ALBUM record; the plain
                // purchased record sets no pageType.
                pageBundle.putInt("pageType", 10);
                break;
            case TARGET_PAGE_PURCHASED_RECORD_ALBUM:
                pageBundle.putInt("pageType", 9);
                break;
            default:
                break;
        }
        return pageBundle;
    }
}
