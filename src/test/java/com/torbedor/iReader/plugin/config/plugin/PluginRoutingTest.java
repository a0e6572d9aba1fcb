/*
 * Drives each plugin through the two-step routing a caller uses: match on the URL, its parsed Uri
 * and an optional header Bundle, then getHolder with the target match returned. Each test checks
 * the plugin id, page name and arguments in the resulting PluginHolder. Versions are set by
 * writing into the static map from PluginManager, which all plugins read, and the @After hook
 * empties that map between tests. Further tests cover how a version is read from that map, how
 * query parameters are copied into a Bundle, and URLs that no plugin knows.
 */
package com.torbedor.iReader.plugin.config.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;

import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.dync.PluginHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each plugin routes URLs as a caller does: match, then getHolder with the target it returned.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginRoutingTest {

    /**
     * Runs after every test. The map is static and shared by every Plugin instance, and JUnit
     * fixes no test order, so a version left behind here would change routing in whichever test
     * ran next.
     */
    @After
    public void clearLoadedPlugins() {
        PluginManager.getLoadedDiffPlugin().clear();
    }

    /**
     * A put for a name already present replaces its value, which is how the tests move one plugin
     * from version to version. The value is either a Double or a JSON string.
     */
    private static void load(String plugin, Object version) {
        PluginManager.getLoadedDiffPlugin().put(plugin, version);
    }

    /**
     * Parses the URL once and hands the same Uri to match and to getHolder. The int that match
     * returns is passed straight into getHolder, so the holder depends on both calls. The header
     * may be null.
     */
    private static PluginHolder route(Plugin plugin, String url, Bundle header) {
        Uri uri = Uri.parse(url);
        return plugin.getHolder(url, uri, header, plugin.match(url, uri, header));
    }

    private static PluginHolder route(Plugin plugin, String url) {
        return route(plugin, url, null);
    }

    /**
     * Query values land under keys other than their URL names: bookId becomes "bookid", id becomes
     * "seriesId" and orderId becomes "share_receive_orderid". Fixed ints are added per page: type
     * 2 for series detail, share_type 1 for received presents and 2 for sent ones.
     */
    @Test
    public void bookDetailPages() {
        load("pluginweb_pub_bookdetail", 3.0);
        Plugin plugin = new BookDetailPlugin();

        PluginHolder holder = route(plugin, "ireaderpro://native/bookstore/book_detail?bookId=7");
        assertEquals("pluginweb_pub_bookdetail", holder.mPluginId);
        assertEquals("BookDetailFragment", holder.mPageName);
        assertEquals("7", holder.bundle.getString("bookid"));

        holder = route(plugin, "ireaderpro://native/bookstore/series/detail?id=42");
        assertEquals("DetailListFragment", holder.mPageName);
        assertEquals("42", holder.bundle.getString("seriesId"));
        assertEquals(2, holder.bundle.getInt("type"));

        // With version 2.0 loaded, both the prize URL and the recommand URL open
        // BookSeriesFragment. Only prize carries an id, which is copied to "seriesId".
        load("pluginweb_pub_bookdetail", 2.0);
        holder = route(new BookDetailPlugin(), "ireaderpro://native/bookDetail/prize?id=5");
        assertEquals("BookSeriesFragment", holder.mPageName);
        assertEquals("5", holder.bundle.getString("seriesId"));
        assertEquals("BookSeriesFragment",
                route(new BookDetailPlugin(), "ireaderpro://native/bookDetail/recommand").mPageName);

        holder = route(plugin, "ireaderpro://native/bookstore/present/receive_detail?orderId=9");
        assertEquals("DetailPresentFragment", holder.mPageName);
        assertEquals("9", holder.bundle.getString("share_receive_orderid"));
        assertEquals(1, holder.bundle.getInt("share_type"));

        holder = route(plugin, "ireaderpro://native/bookstore/present/send_detail?bookId=8");
        assertEquals("DetailPresentFragment", holder.mPageName);
        assertEquals("8", holder.bundle.getString("share_detail_bookid"));
        assertEquals(2, holder.bundle.getInt("share_type"));
    }

    /**
     * The int "type" put in the bundle tells BookStoreFragment which view to show: 1 for channel,
     * 2 for book list, 3 for category home, 5 for rank and 6 for preference. Query parameters keep
     * their own names, such as key and sectionId.
     */
    @Test
    public void bookStorePages() {
        Plugin plugin = new BookStorePlugin();
        PluginHolder holder = route(plugin, "ireaderpro://native/bookstore/channel?key=boy");
        assertEquals("pluginweb_pub_bookstore", holder.mPluginId);
        assertEquals("BookStoreFragment", holder.mPageName);
        assertEquals(1, holder.bundle.getInt("type"));
        assertEquals("boy", holder.bundle.getString("key"));

        holder = route(plugin, "ireaderpro://native/bookstore/book_list?sectionId=3");
        assertEquals("BookStoreFragment", holder.mPageName);
        assertEquals(2, holder.bundle.getInt("type"));
        assertEquals("3", holder.bundle.getString("sectionId"));

        holder = route(plugin, "ireaderpro://native/bookstore/category_home?bookType=1");
        assertEquals("BookStoreFragment", holder.mPageName);
        assertEquals(3, holder.bundle.getInt("type"));
        assertEquals("1", holder.bundle.getString("bookType"));

        holder = route(plugin, "ireaderpro://native/bookstore/rank?sectionId=4");
        assertEquals("BookRankFragment", holder.mPageName);
        assertEquals(5, holder.bundle.getInt("type"));
        assertEquals("4", holder.bundle.getString("sectionId"));
        // Adding ds=b to the same rank URL keeps type 5 but swaps BookRankFragment for
        // BookStoreFragment.
        holder = route(plugin, "ireaderpro://native/bookstore/rank?sectionId=4&ds=b");
        assertEquals("BookStoreFragment", holder.mPageName);
        assertEquals(5, holder.bundle.getInt("type"));

        assertEquals("BookClubDetailFragment",
                route(plugin, "ireaderpro://native/bookstore/audio_detail?id=1").mPageName);
        holder = route(plugin, "ireaderpro://native/bookstore/preference");
        assertEquals("BookStoreFragment", holder.mPageName);
        assertEquals(6, holder.bundle.getInt("type"));
    }

    /**
     * At the tested versions, category_detail opens CategoryDetailFragment at 12.0 and falls back
     * to BookStoreFragment at 11.0, still with type 4. category_composite falls back to
     * BookStoreFragment with type 3 at 12.0, and at 13.0 opens CategoryCompositeFragment with no
     * type key at all.
     */
    @Test
    public void bookStoreCategoryPagesFollowTheVersion() {
        String detail = "ireaderpro://native/bookstore/category_detail?categoryId=8";
        String composite = "ireaderpro://native/bookstore/category_composite?bookType=2";

        load("pluginweb_pub_bookstore", 12.0);
        PluginHolder holder = route(new BookStorePlugin(), detail);
        assertEquals("CategoryDetailFragment", holder.mPageName);
        assertEquals(4, holder.bundle.getInt("type"));
        assertEquals("8", holder.bundle.getString("categoryId"));
        holder = route(new BookStorePlugin(), composite);
        assertEquals("BookStoreFragment", holder.mPageName);
        assertEquals(3, holder.bundle.getInt("type"));
        assertEquals("2", holder.bundle.getString("bookType"));

        load("pluginweb_pub_bookstore", 13.0);
        holder = route(new BookStorePlugin(), composite);
        assertEquals("CategoryCompositeFragment", holder.mPageName);
        assertFalse(holder.bundle.containsKey("type"));

        load("pluginweb_pub_bookstore", 11.0);
        holder = route(new BookStorePlugin(), detail);
        assertEquals("BookStoreFragment", holder.mPageName);
        assertEquals(4, holder.bundle.getInt("type"));
    }

    /**
     * The ugc and readtogether paths also route here, not through BookStorePlugin. circleId and
     * postId are copied under their own names.
     */
    @Test
    public void bookStore2Pages() {
        Plugin plugin = new BookStorePlugin2();
        PluginHolder holder = route(plugin, "ireaderpro://native/ugc/short_comment/home?circleId=c1");
        assertEquals("pluginweb_pub_bookstore2", holder.mPluginId);
        assertEquals("FeelingFragment", holder.mPageName);
        assertEquals("c1", holder.bundle.getString("circleId"));
        assertEquals("ReadTogetherDetailFragment",
                route(plugin, "ireaderpro://native/bookstore/readtogether?id=1").mPageName);
        assertEquals("ShowPagerFragment", route(plugin, "ireaderpro://native/webPager/home").mPageName);
        assertEquals("ReadingFragment", route(plugin, "ireaderpro://native/ugc/reading/detail").mPageName);
        holder = route(plugin, "ireaderpro://native/ugc/post/detail?postId=6");
        assertEquals("PostDetailFragment", holder.mPageName);
        assertEquals("6", holder.bundle.getString("postId"));
    }

    @Test
    public void bookStore3Welfare() {
        // Both query parameters pass through unchanged, so from=shelf and tab=2 arrive as the
        // strings "shelf" and "2".
        PluginHolder holder = route(new BookStorePlugin3(), "ireaderpro://native/user/welfare?from=shelf&tab=2");
        assertEquals("pluginweb_pub_bookstore3", holder.mPluginId);
        assertEquals("WelfareCenterFragment", holder.mPageName);
        assertEquals("shelf", holder.bundle.getString("from"));
        assertEquals("2", holder.bundle.getString("tab"));
    }

    @Test
    public void mainPages() {
        Plugin plugin = new Main();
        // A mini program URL opens the base fragment class, and its path query is stored under
        // Main.BUNDLE_KEY_LAUNCH_MINIPROGRAM_PATH instead of "path".
        PluginHolder holder = route(plugin, "ireaderpro://platform/mini_program?path=pages/index");
        assertEquals("main", holder.mPluginId);
        assertEquals("com.torbedor.iReader.ui.fragment.base.BaseFragment", holder.mPageName);
        assertEquals("pages/index", holder.bundle.getString(Main.BUNDLE_KEY_LAUNCH_MINIPROGRAM_PATH));

        holder = route(plugin, "ireaderpro://native/main/note_detail?noteId=3");
        assertEquals("com.torbedor.iReader.ui.fragment.EinkNoteDetailFragment", holder.mPageName);
        assertEquals("3", holder.bundle.getString("noteId"));
    }

    @Test
    public void minePages() {
        load("pluginweb_pub_mine", 5.0);
        Plugin plugin = new MinePlugin();
        PluginHolder holder = route(plugin, "page://pluginweb_pub_mine/com.torbedor.iReader.ui.fragment.MineFragment");
        assertEquals("pluginweb_pub_mine", holder.mPluginId);
        assertEquals("MineFragment", holder.mPageName);
        // The holder's version stays 0.0 even though 5.0 is loaded, so this route does not copy
        // the loaded version into mPluginVersion.
        assertEquals(0.0, holder.mPluginVersion, 0);
        // A URL with a different scheme and host but the same fragment class path still resolves
        // to MineFragment.
        assertEquals("MineFragment",
                route(plugin, "http://anyhost/com.torbedor.iReader.ui.fragment.MineFragment").mPageName);

        holder = route(plugin, "ireaderpro://native/user/account");
        assertEquals("MineAccountFragment", holder.mPageName);
        // The account page asks for a new activity through the shared BUNDLE_KEY_NEW_ACTIVITY
        // flag.
        assertTrue(holder.bundle.getBoolean(Plugin.BUNDLE_KEY_NEW_ACTIVITY));

        String purchased = "ireaderpro://native/user/purchased_record";
        // purchased_record follows Util.isThan10600: with main at 10600 it opens TabFragment, and
        // at 10599 it opens PurchasedBookFragment. The same plugin instance is used for both
        // calls, so the version is read at routing time, not when the plugin is built.
        load("main", 10600.0);
        assertEquals("TabFragment", route(plugin, purchased).mPageName);
        load("main", 10599.0);
        assertEquals("PurchasedBookFragment", route(plugin, purchased).mPageName);

        // The ting and album subpaths both open PurchasedBookFragment, told apart only by pageType
        // 10 and 9.
        holder = route(plugin, "ireaderpro://native/user/purchased_record/ting");
        assertEquals("PurchasedBookFragment", holder.mPageName);
        assertEquals(10, holder.bundle.getInt("pageType"));
        holder = route(plugin, "ireaderpro://native/user/purchased_record/album");
        assertEquals("PurchasedBookFragment", holder.mPageName);
        assertEquals(9, holder.bundle.getInt("pageType"));
    }

    @Test
    public void searchPages() {
        String feedback = "page://pluginweb_pub_search/FeedBackFragment";
        Uri uri = Uri.parse(feedback);
        // With no version loaded and with 1.0, the feedback URL matches target 0. Only at 2.0 does
        // it route.
        assertEquals(0, new SearchPlugin().match(feedback, uri, null));
        load("pluginweb_pub_search", 1.0);
        assertEquals(0, new SearchPlugin().match(feedback, uri, null));

        load("pluginweb_pub_search", 2.0);
        Plugin plugin = new SearchPlugin();
        PluginHolder holder = route(plugin, feedback);
        assertEquals("pluginweb_pub_search", holder.mPluginId);
        assertEquals("FeedBackFragment", holder.mPageName);
        assertTrue(holder.bundle.getBoolean(Plugin.BUNDLE_KEY_NEW_ACTIVITY));
        assertEquals("SearchDefaultFragment", route(plugin, "page://pluginweb_pub_search/home").mPageName);

        // A header with jumpSource 3 overrides the page named in the URL: keyWord is copied to
        // "searchkey", "source" is set to the fixed string "sousuoci", and the new-activity flag
        // is still set.
        Bundle header = new Bundle();
        header.putInt("jumpSource", 3);
        header.putString("keyWord", "tea");
        holder = route(plugin, feedback, header);
        assertEquals("SearchResultFragment", holder.mPageName);
        assertEquals("tea", holder.bundle.getString("searchkey"));
        assertEquals("sousuoci", holder.bundle.getString("source"));
        assertTrue(holder.bundle.getBoolean(Plugin.BUNDLE_KEY_NEW_ACTIVITY));
    }

    /**
     * A Double is returned as it stands, while a JSON string has its "version" text parsed, so
     * "10601" becomes 10601.0. JSON without a version field yields -1.0.
     */
    @Test
    public void pluginVersionIsReadFromTheLoadedPlugins() {
        load("main", 7.5);
        assertEquals(7.5, new Main().getPluginVersion(), 0);
        load("main", "{\"version\":\"10601\"}");
        assertEquals(10601.0, new Main().getPluginVersion(), 0);

        load("main", "{\"name\":\"main\"}");
        Plugin plugin = new Main();
        assertEquals(-1.0, plugin.getPluginVersion(), 0);
        // The same instance that just read -1.0 now reads 4.0, so a failed parse is not kept
        // between calls.
        load("main", 4.0);
        assertEquals(4.0, plugin.getPluginVersion(), 0);
    }

    @Test
    public void urlParamsAreCopiedOnlyFromOneWellFormedQuery() {
        Bundle bundle = new Bundle();
        // Two kinds of URL copy nothing: one with no query, and one with a second '?' inside its
        // query.
        Plugin.addtUrlParams2Bundle("ireaderpro://native/x", bundle);
        Plugin.addtUrlParams2Bundle("ireaderpro://native/x?a=1?b=2", bundle);
        assertTrue(bundle.isEmpty());

        bundle.putString("c", "old");
        // A key without '=' (a) or with an empty value (b) is skipped. An existing key is
        // overwritten, so c goes from "old" to "2", and d is added.
        Plugin.addtUrlParams2Bundle("ireaderpro://native/x?a&b=&c=2&d=3", bundle);
        assertFalse(bundle.containsKey("a"));
        assertFalse(bundle.containsKey("b"));
        assertEquals("2", bundle.getString("c"));
        assertEquals("3", bundle.getString("d"));
    }

    /**
     * An unknown path and the empty string both get target 0 from every plugin. getHolder still
     * returns a holder for target 0, with a null page, or "" for instances of BookStorePlugin.
     */
    @Test
    public void unknownOrEmptyUrlsMatchNoTarget() {
        Plugin[] plugins = {new BookDetailPlugin(), new BookStorePlugin(), new BookStorePlugin2(),
                new BookStorePlugin3(), new Main(), new MinePlugin(), new SearchPlugin()};
        for (String url : new String[] {"ireaderpro://native/unknown/page", ""}) {
            for (Plugin plugin : plugins) {
                Uri uri = Uri.parse(url);
                int target = plugin.match(url, uri, null);
                // The plugin's name is the failure message, so a failing loop step names its
                // plugin.
                assertEquals(plugin.getName(), 0, target);
                String page = plugin.getHolder(url, uri, null, target).mPageName;
                if (plugin instanceof BookStorePlugin) {
                    assertEquals("", page);
                } else {
                    assertNull(plugin.getName(), page);
                }
            }
        }
    }
}
