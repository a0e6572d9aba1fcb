/*
 * Maps book-detail, series-style detail and present-detail jump URLs to a target code, then to a
 * fragment name and an argument Bundle. match tests the URL against prefixes top to bottom and
 * returns the first hit's code, or 0 when the URL is empty or nothing matches. getEntryName and
 * getBundle take that code as plugin and switch on it. The fragment opened for series-style URLs
 * depends on getPluginVersion.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class BookDetailPlugin extends Plugin {

    /**
     * Codes returned by match; 0 already means no match, so none of these may be 0.
     */
    private static final int TARGET_BOOKDETAIL = 1;
    private static final int TARGET_SERIES_DETAIL = 2;
    private static final int TARGET_PRESENT_DETAIL_RECEIVE = 3;
    private static final int TARGET_PRESENT_DETAIL_SEND = 4;

    @Override
    public int match(String url, Uri uri, Bundle bundle) {
        int plugin = 0;
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith(JUMP_BOOKSTORE_BOOKDETAIL)) {
                plugin = TARGET_BOOKDETAIL;
            } else if (url.startsWith(JUMP_BOOKSTORE_SERIES_DETAIL)
                    || url.startsWith(JUMP_BOOKDETAIL_PRIZE_DETAIL)
                    || url.startsWith(JUMP_BOOKDETAIL_RECOMMAND_DETAIL)) {
                // Three prefixes share this code, so prize and recommend detail URLs open the same
                // fragment and get the same seriesId and type 2 arguments as series URLs.
                plugin = TARGET_SERIES_DETAIL;
            }else if(url.startsWith(JUMP_BOOKSTORE_PRESENT_DETAIL_RECEIVE)){
                plugin = TARGET_PRESENT_DETAIL_RECEIVE;
            }else if(url.startsWith(JUMP_BOOKSTORE_PRESENT_DETAIL_SEND)){
                plugin = TARGET_PRESENT_DETAIL_SEND;
            }
        }
        return plugin;
    }

    @Override
    public String getName() {
        return "pluginweb_pub_bookdetail";
    }

    @Override
    protected String getExtra(String url, Uri uri, int plugin) {
        return null;
    }

    @Override
    protected String getEntryName(String url, Uri uri, int plugin) {
        String entryName = null;
        switch (plugin) {
            case TARGET_BOOKDETAIL:
                entryName = "BookDetailFragment";
                break;
            case TARGET_SERIES_DETAIL:
                // Versions above 2 open DetailListFragment: version 3 gives DetailListFragment,
                // version 2 or lower gives BookSeriesFragment.
                entryName = getPluginVersion() > 2 ? "DetailListFragment" : "BookSeriesFragment";
                break;
            case TARGET_PRESENT_DETAIL_RECEIVE:
            case TARGET_PRESENT_DETAIL_SEND:
                entryName = "DetailPresentFragment";
                break;
            // Any other code, including 0, leaves entryName null.
            default:
                break;
        }
        return entryName;
    }

    @Override
    public Bundle getBundle(String url, Uri uri, Bundle bundle, int plugin) {
        // A caller-supplied bundle is filled in place and returned; only a null one is replaced.
        if(bundle == null){
            bundle = new Bundle();
        }
        addtUrlParams2Bundle(url, bundle);
        switch (plugin) {
            case TARGET_BOOKDETAIL:
                // uri must be non-null here; getQueryParameter returns null when the parameter is
                // absent, and that null is stored under "bookid".
                String bookid = uri.getQueryParameter(JUMP_BOOKSTORE_BOOKDETAIL_PARAM_ID);
                bundle.putString("bookid", bookid);
                break;
            case TARGET_SERIES_DETAIL:
                String seriesId = uri.getQueryParameter(JUMP_BOOKSTORE_SERIES_DETAIL_PARAM_ID);
                bundle.putString("seriesId", seriesId);
                bundle.putInt("type", 2);
                break;
            case TARGET_PRESENT_DETAIL_RECEIVE:
                String orderId = uri.getQueryParameter(JUMP_BOOKSTORE_PRESENT_DETAIL_RECEIVE_PARAM_ID);
                // Receive and send both open DetailPresentFragment; they differ in share_type (1
                // here, 2 below) and in the key the id is stored under.
                bundle.putString("share_receive_orderid", orderId);
                bundle.putInt("share_type", 1);
                break;
            case TARGET_PRESENT_DETAIL_SEND:
                String bookId = uri.getQueryParameter(JUMP_BOOKSTORE_PRESENT_DETAIL_SEND_PARAM_ID);
                bundle.putString("share_detail_bookid", bookId);
                bundle.putInt("share_type", 2);
                break;
            default:
                break;
        }
        return bundle;
    }

}
