/*
 * Routes URLs for the search plugin to one of three search pages and prepares their arguments.
 * match accepts URLs that start with the plugin's base URL, but only when the installed plugin
 * version is above 1.0, and returns a code. getEntryName maps that code to a fragment name, and
 * getBundle uses it to fill in the page arguments.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginUtil;

public class SearchPlugin extends Plugin {

	// 跳转方式来源
	private static final int PLATFORM_JUMP_SOURCE_LOCAL_BOOK = 3; // 本地书架跳转

	/**
	 * Codes returned by match and received as detailInfo; 0 means no match.
	 */
	private static final int TARGET_DEFAULT = 1;
	private static final int TARGET_RESULT = 2;
	private static final int TARGET_FEEDBACK = 4;// 用户意见反馈

	private String mUrlSearch;
	
	@Override
	public int match(String url, Uri uri, Bundle header) {
		int target = 0;
		if (!TextUtils.isEmpty(url)) {
			// The prefix is built on first use and cached; its last character is dropped so that
			// URLs with more text after the base still pass startsWith.
			if (TextUtils.isEmpty(mUrlSearch)) {
				mUrlSearch = PluginUtil.makePluginUrl("pluginweb_pub_search", "");
				mUrlSearch = mUrlSearch.substring(0,
						mUrlSearch.length() - 1);
			}
			if (url.startsWith(mUrlSearch)) {
				// An unresolved version (-1) or one of 1.0 or below yields 0, the same as no
				// match.
				if (getPluginVersion() > 1.0D) {
					if(header != null){
						int jumpSource = header.getInt("jumpSource", 0);
						String searchKey = header.getString("keyWord");
						// A jump from the local bookshelf that carries a keyword goes straight to
						// results, and this check comes before the feedback test on the URL.
						if (PLATFORM_JUMP_SOURCE_LOCAL_BOOK == jumpSource
								&& !TextUtils.isEmpty(searchKey)) {		
							return TARGET_RESULT;
						}
					}
					if(url.contains(Plugin.JUMP_FEEDBACK)){
						target = TARGET_FEEDBACK;
					}else{
						target = TARGET_DEFAULT;
					}
				} else {
					// 老版本
					target = 0;
				}
			}
		}
		return target;
	}

	@Override
	public String getName() {
		return "pluginweb_pub_search";
	}

	@Override
	protected String getEntryName(String url, Uri uri, int detailInfo) {
		String pageName = null;
		switch (detailInfo) {
		case TARGET_DEFAULT:
			pageName = "SearchDefaultFragment";
			break;
		case TARGET_RESULT:
			pageName = "SearchResultFragment";
			break;
		case TARGET_FEEDBACK:
			pageName = "FeedBackFragment";
			break;
		}
		return pageName;
	}

	@Override
	protected String getExtra(String url, Uri uri, int detailInfo) {
		return null;
	}

	@Override
	public Bundle getBundle(String url, Uri uri, Bundle header, int detailInfo) {
		// The caller's header is modified in place when present. URL query params are copied after
		// it, so a keyWord in the URL overrides the header's.
		Bundle bundle = header;
		if (bundle == null) {
			bundle = new Bundle();
		}
		addtUrlParams2Bundle(url, bundle);
		bundle.putBoolean(BUNDLE_KEY_NEW_ACTIVITY, true);
		switch (detailInfo) {
		case TARGET_RESULT:
			// For results, the keyword is copied under the key "searchkey" alongside the "source"
			// tag.
			String keyWord = bundle.getString("keyWord");
			bundle.putString("searchkey", keyWord);
			bundle.putString("source", "sousuoci");
			break;
		default:
			break;
		}
		return bundle;
	}
}
