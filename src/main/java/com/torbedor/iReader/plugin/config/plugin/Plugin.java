/*
 * Defines the contract a routable plugin implements and turns a matched URL into a PluginHolder
 * that says which plugin page to open. A subclass supplies its name, an int code from match, and
 * the entry page and extra for a code. getHolder gathers these through getPlugin, parses the
 * version string as a double and attaches the Bundle from getBundle. The installed plugin version
 * is looked up from PluginManager on demand and cached per instance, and a static helper copies a
 * URL's query pairs into a Bundle.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.dync.PluginHolder;

import java.util.HashMap;

import org.json.JSONObject;

// 接口类
public abstract class Plugin {
	public final static String INTERNAL_WEBFRAGMENT = "page://main/com.torbedor.iReader.ui.fragment.WebFragment";

	// IR内部的跳转链接
	// 详情页面
	public final static String JUMP_BOOKSTORE_BOOKDETAIL = "ireaderpro://native/bookstore/book_detail";
	public final static String JUMP_BOOKSTORE_BOOKDETAIL_PARAM_ID = "bookId";
	// 排行榜
	public final static String JUMP_BOOKSTORE_RANK = "ireaderpro://native/bookstore/rank";
	public final static String JUMP_BOOKSTORE_RANK_PARAM_ID = "sectionId";
	// 书单页面
	public final static String JUMP_BOOKSTORE_BOOKLIST = "ireaderpro://native/bookstore/book_list";
	public final static String JUMP_BOOKSTORE_BOOKLIST_PARAM_ID = "sectionId";
	// 书系
	public final static String JUMP_BOOKSTORE_SERIES_DETAIL = "ireaderpro://native/bookstore/series/detail";
	public final static String JUMP_BOOKSTORE_SERIES_DETAIL_PARAM_ID = "id";
	// 频道
	public final static String JUMP_BOOKSTORE_CHANNEL = "ireaderpro://native/bookstore/channel";
	public final static String JUMP_BOOKSTORE_CHANNEL_PARAM_KEY = "key";
	// 偏好
	public final static String JUMP_BOOKSTORE_PREFER = "ireaderpro://native/bookstore/preference";
	// 阅读共赏
	public final static String JUMP_BOOKSTORE_READ_TOGETHER_DETAIL = "ireaderpro://native/bookstore/readtogether";
	public final static String JUMP_BOOKSTORE_COMPANY_SIGN = "ds=b";
	// 赠书
	public final static String JUMP_BOOKSTORE_PRESENT_LIST = "ireaderpro://native/bookstore/present/list";
	public final static String JUMP_BOOKSTORE_PRESENT_DETAIL_RECEIVE = "ireaderpro://native/bookstore/present/receive_detail";
	public final static String JUMP_BOOKSTORE_PRESENT_DETAIL_RECEIVE_PARAM_ID = "orderId";
	public final static String JUMP_BOOKSTORE_PRESENT_DETAIL_SEND = "ireaderpro://native/bookstore/present/send_detail";
	public final static String JUMP_BOOKSTORE_PRESENT_DETAIL_SEND_PARAM_ID = "bookId";
	// 听书专辑详情
	public final static String JUMP_BOOKSTORE_AUDIO_DETAIL = "ireaderpro://native/bookstore/audio_detail";
	// 大奖书单
	public final static String JUMP_BOOKDETAIL_PRIZE_DETAIL = "ireaderpro://native/bookDetail/prize";
	// 精品推荐
	public final static String JUMP_BOOKDETAIL_RECOMMAND_DETAIL = "ireaderpro://native/bookDetail/recommand";

	// 日历页面
	public final static String JUMP_CALENDAR_HOME = "ireaderpro://native/calendar/home";
	public final static String JUMP_CALENDAR_HOME_PARAM_ID = "date";

	// 分类页面
	public final static String JUMP_BOOKSTORE_CATEGORY_HOME = "ireaderpro://native/bookstore/category_home";
	// 分类详情
	public final static String JUMP_BOOKSTORE_CATEGORY_DETAIL = "ireaderpro://native/bookstore/category_detail";
	// 分类详情的跳转参数
	public final static String JUMP_BOOKSTORE_CATEGORY_DETAIL_PARAM_ID = "categoryId";
	public final static String JUMP_MAIN_NOTE_DETAIL = "ireaderpro://native/main/note_detail";

	// 专栏
	public final static String JUMP_OWNER_PROGRAM_HOME = "ireaderpro://native/owner/program/home";
	public final static String JUMP_OWNER_PROGRAM_HOME_PARAM_ID = "pid";
	public final static String JUMP_OWNER_PROGRAM_LIST = "ireaderpro://native/owner/program/list";
	public final static String JUMP_OWNER_PROGRAM_LIST_PARAM_ID = "sid";
	public final static String JUMP_OWNER_PERSONAL_HOME= "ireaderpro://native/owner/personal/home";
	public final static String JUMP_OWNER_PERSONAL_HOME_PARAM_ID = "id";
	public final static String JUMP_OWNER_PERSONAL_HOME_PARAM_TYPE = "type";
	
	public final static String JUMP_UGC_SHORTCOMMENT_HOME = "ireaderpro://native/ugc/short_comment/home";
	public final static String JUMP_UGC_SHORTCOMMENT_HOME_PARAM_ID = "circleId";
	// 书籍讨论详情
	public final static String JUMP_BOOKSTORE2_POST_DETAIL = "ireaderpro://native/ugc/post/detail";
	// 阅读天地
	public final static String JUMP_UGC_READING_DETAIL = "ireaderpro://native/ugc/reading/detail";
	public final static String JUMP_BOOKSTORE2_WEB_PAGER = "ireaderpro://native/webPager/home";
	// 常量：是否需要跳转到新页面
	public final static String BUNDLE_KEY_NEW_ACTIVITY = "newActivity";
	// 微信小程序
	public final static String JUMP_WX_MINIPROGRAM = "ireaderpro://platform/mini_program";
	public final static String JUMP_WX_MINIPROGRAM_PARAM_ID = "path";
	// 反馈
	public final static String JUMP_FEEDBACK = "FeedBackFragment";

	public  static final  String JUMP_USER_ACCOUNT="ireaderpro://native/user/account";
	public static final  String JUMP_USER_VOUCHER_RECORD="ireaderpro://native/user/voucher_record";
	public static final String JUMP_USER_PURCHASED_RECORD="ireaderpro://native/user/purchased_record";
	public static final String JUMP_USER_WELFARE="ireaderpro://native/user/welfare";
	public static final String JUMP_USER_TRADE_RECORD="ireaderpro://native/user/trade_record";
	public static final String JUMP_USER_READ_RECORD="ireaderpro://native/user/read_record";
	public static final String JUMP_USER_PERSONAL_PAGE="ireaderpro://native/user/profile";
	public static final String JUMP_USER_PURCHASED_RECORD_TING="ireaderpro://native/user/purchased_record/ting";
	public static final String JUMP_USER_PURCHASED_RECORD_ALBUM="ireaderpro://native/user/purchased_record/album";
	public static final String JUMP_USER_AUTO_BUY="ireaderpro://native/user/auto_buy";

	public static final String JUMP_CATEGORY_COMPOSITE="ireaderpro://native/bookstore/category_composite";

	abstract public String getName();

	/**
	 * In SearchPlugin the codes returned here are the same values its getEntryName and getBundle
	 * switch on as detailInfo, and 0 means the URL did not match.
	 */
	abstract public int match(String url, Uri uri, Bundle headers);

	protected abstract String getEntryName(String url, Uri uri, int detailInfo);

	protected abstract String getExtra(String url, Uri uri, int detailInfo);

	/**
	 * getHolder parses this with Double.parseDouble, so an override must return a numeric string
	 * or getHolder throws NumberFormatException.
	 */
	public String getVersion() {
		return String.valueOf(0);
	}

	/**
	 * getHolder reads this array by position and rejects any other length, so the order name,
	 * version, entry name, extra and the length of four must be kept by overrides.
	 */
	public String[] getPlugin(String url, Uri uri, int detailInfo) {
		return new String[] {
				getName(),
				getVersion(),
				getEntryName(url, uri, detailInfo),
				getExtra(url, uri, detailInfo) };
	}

	/**
	 * The default hands back the caller's header unchanged, which may be null.
	 */
	public Bundle getBundle(String url, Uri uri, Bundle header, int detailInfo) {
		return header;
	}

	/**
	 * Returns null only when an overridden getPlugin breaks the four-element shape. A null entry
	 * name, for example SearchPlugin with an unknown code, is still packed into the holder as is.
	 */
	public PluginHolder getHolder(String url, Uri uri, Bundle header,
			int detailInfo) {
		String[] info = getPlugin(url, uri, detailInfo);
		if (info == null || info.length != 4) {
			return null;
		}
		PluginHolder holder = new PluginHolder();
		holder.mPluginId = info[0];
		holder.mPluginVersion = Double.parseDouble(info[1]);
		holder.mPageName = info[2];
		holder.mExtra = info[3];
		holder.bundle = getBundle(url, uri, header, detailInfo);

		return holder;
	}

	public boolean autoDownload() {
		return true;
	}

	/**
	 * A negative value marks the version as not yet resolved; -1 is the starting sentinel.
	 */
	private Double mPluginVersion = -1D;

	// 获取当前渠道插件的版本号
	public Double getPluginVersion() {
		// The lookup runs only while the cache is negative, so a missing map entry or an
		// unreadable value leaves -1 and the lookup is retried on every later call.
		if (mPluginVersion < 0) {
			HashMap<String, Object> map = PluginManager.getLoadedDiffPlugin();
			Object obj = map.get(getName());
			// The map value is either a Double used directly or an object whose toString is JSON;
			// for {"version":"2.1"} the cache becomes 2.1.
			if (obj instanceof Double) {
				mPluginVersion = (Double) obj;
			} else if (obj != null) {
				// 版本信息为JSON时，读取其中的version字段
				try {
					JSONObject json = new JSONObject(obj.toString());
					// optString gives an empty string when the key is absent; Double.valueOf then
					// throws, the catch swallows it and the cache stays at -1.
					String str = json.optString("version");
					if (str != null) {
						mPluginVersion = Double.valueOf(str);
					}
				} catch (Throwable ex) {
				}
			}
		}
		return mPluginVersion;
	}

	/**
	 * Existing keys in the bundle are overwritten and values are stored without URL decoding.
	 * Nothing is added when the bundle is null or the URL is empty.
	 */
	public static void addtUrlParams2Bundle(String url, Bundle bundle) {
		if (bundle != null && !TextUtils.isEmpty(url)) {
			// ?分割协议与参数
			String[] split_question = url.split("\\?");
			String[] split_and;
			// Exactly one '?' is required: a URL with no query, or with a second '?', adds
			// nothing. A URL that starts with '?' still works, because the empty first part is
			// kept.
			if (split_question != null && split_question.length == 2) {
				// &分割多个参数
				split_and = split_question[1].split("&");
				for (int i = 0; i < split_and.length; i++) {
					// ＝分割key和value
					String[] split_equal = split_and[i].split("=");
					if (split_equal != null && split_equal.length == 2) {
						bundle.putString(split_equal[0], split_equal[1]);
					}
				}
			}
		}
	}
}
