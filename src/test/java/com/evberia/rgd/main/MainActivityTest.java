/*
 * Robolectric tests of the main screen. Tests that use the network first route OkNet to a
 * MockWebServer through TestNet, take the expected request, then settle the looper before
 * asserting. The public static helpers read tab state through the pager's fragment tags. They
 * cover the four tabs and their URLs, startup registration and the token it returns, the update
 * dialog, login gating of the cart tab, the cart badge, the back key, logout from a web page and
 * restarting.
 */
package com.evberia.rgd.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evberia.rgd.R;
import com.evberia.rgd.TestNet;
import com.evberia.rgd.helper.UserHelper;
import com.evberia.rgd.web.inteface.JavaScriptInterface;
import com.evberia.rgd.web.ui.WebViewActivity;
import com.evberia.rgd.web.ui.WebViewActivityTest;

import java.security.Permission;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The page expected to open when a guest picks the cart tab.
     */
    public static final String LOGIN_URL = "https://m.mall.example/app/login/goto_login_page.htm";

    public static MainActivity start() {
        // setup runs create, start, resume and visible, so the tabs' first loads have already
        // happened when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static WebView tabWebView(MainActivity activity, int position) {
        // Finds the tab's fragment by the android:switcher tag, built from the pager id and the
        // position, then the webView inside its view.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position)
                .getView().findViewById(R.id.webView);
    }

    public static String tabUrl(MainActivity activity, int position) {
        // getLastLoadedUrl is null while the WebView has loaded nothing, which the tests use to
        // check that a tab is still waiting.
        return shadowOf(tabWebView(activity, position)).getLastLoadedUrl();
    }

    /**
     * Selects through the TabLayout, so whatever the activity does on a tab change runs as it
     * would on a tap.
     */
    public static void selectTab(MainActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(position).select();
    }

    public static int currentTab(MainActivity activity) {
        // Reads the pager's page, which stays put when the activity refuses a switch even though a
        // tab was selected.
        return ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem();
    }

    public static TextView badge(MainActivity activity) {
        return ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(2).getCustomView().findViewById(R.id.tvTipsNum);
    }

    /** The URL of the WebViewActivity that the app started last. */
    public static String startedPageUrl() {
        // Pops the next started intent, so each call consumes one. It fails if that intent does
        // not target WebViewActivity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("KEY_WEBURL");
    }

    /** A ButterKnife click; its debouncing is undone by a runnable on the main looper. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String latestToast() {
        // Reads the text from the toast's message_tv view, so it works only for toasts built with
        // that layout.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message_tv)).getText().toString();
    }

    /**
     * Only the first two tabs load at start, both as guest pages without a t parameter.
     */
    @Test
    public void startShowsFourTabsAndLoadsHome() {
        MainActivity activity = start();
        TabLayout tabLayout = activity.findViewById(R.id.tabLayout);
        String[] titles = {"首页", "专区", "购物车", "交易中心"};
        assertEquals(4, tabLayout.getTabCount());
        for (int i = 0; i < 4; i++) {
            TextView title = tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tvTitle);
            assertEquals(titles[i], title.getText().toString());
        }
        assertEquals("https://m.mall.example/app/index/home.htm?os=android&user-agents=app_mall_agent", tabUrl(activity, 0));
        assertEquals("https://m.mall.example/app/area/area.htm?os=android&user-agents=app_mall_agent", tabUrl(activity, 1));
        assertNull("the cart waits for a login", tabUrl(activity, 2));
        assertNull("the center waits for a login", tabUrl(activity, 3));
    }

    @Test
    public void registrationSavesTokenReloadsTabsAndBadge() throws Exception {
        // A stored token should be sent by the startup registration as token=T0.
        UserHelper.saveCurrentToken("T0");
        try (MockWebServer server = TestNet.serve(Collections.singletonMap("insert_or_update.htm", "{\"s\":1,\"t\":\"T1\"}"))) {
            // Replies are held until start() returns, so the activity handles them only once its
            // tabs exist.
            TestNet.hold();
            MainActivity activity = start();
            TestNet.release();
            String body = TestNet.take(server, "insert_or_update.htm").getBody().readUtf8();
            // The device fields may be empty, so only their keys are checked; the version must
            // match exactly.
            for (String field : new String[]{"token=T0", "model=", "vendor=", "uuid=", "imei=", "imsi=", "version=2.0.0"}) {
                assertTrue(body, body.contains(field));
            }
            TestNet.settle();
            assertEquals("T1", UserHelper.getCurrentToken());
            for (int i = 0; i < 4; i++) {
                // Every tab, the cart and center included, is reloaded with the token from the
                // reply.
                assertTrue(tabUrl(activity, i), tabUrl(activity, i).contains("?t=T1&os=android"));
            }
            // Skips cart-count requests until one carries T1 in its t header; take fails after 5 s
            // without one.
            while (!"T1".equals(TestNet.take(server, "get_cart_count.htm").getHeader("t"))) {
                // the badge is refreshed with the new token
            }
        }
    }

    @Test
    public void registrationWithoutTokenKeepsTheStoredOne() throws Exception {
        UserHelper.saveCurrentToken("T0");
        // A reply with s=1 but no t must leave the stored token and the tab URLs unchanged.
        try (MockWebServer server = TestNet.serve(Collections.singletonMap("insert_or_update.htm", "{\"s\":1}"))) {
            MainActivity activity = start();
            TestNet.take(server, "insert_or_update.htm");
            TestNet.settle();
            assertEquals("T0", UserHelper.getCurrentToken());
            assertTrue(tabUrl(activity, 0).contains("t=T0"));
        }
    }

    /**
     * Starts the activity against a check_version reply wrapping data, and waits until it is
     * handled. It returns the latest dialog, or null when none was shown.
     */
    static Dialog versionDialog(String data) throws Exception {
        try (MockWebServer server = TestNet.serve(Collections.singletonMap("check_version.htm", "{\"s\":\"1\",\"data\":" + data + "}"))) {
            start();
            TestNet.take(server, "check_version.htm");
            TestNet.settle();
            return ShadowDialog.getLatestDialog();
        }
    }

    @Test
    public void necessaryUpdateCannotBeDismissedAndDownloadOpensThePath() throws Exception {
        // A necessary update shows no cancel button and survives the back key.
        Dialog dialog = versionDialog("{\"hasNewVersion\":true,\"necessary\":true,\"path\":\"https://m.mall.example/app.apk\"}");
        assertEquals("请先下载最新版本!", ((TextView) dialog.findViewById(R.id.tvTips)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.btCancel).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        // The download button is expected to exit the process. This manager turns that exit into a
        // SecurityException the test can catch, and its empty checkPermission leaves everything
        // else allowed.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            dialog.findViewById(R.id.btCopyLink).performClick();
            fail("the download button ends the app");
        } catch (SecurityException expected) {
            // the process would end here
        } finally {
            // Restored in finally, so the override never outlives this test.
            System.setSecurityManager(old);
        }
        // The ACTION_VIEW intent for the path must have been started before the exit was
        // attempted.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://m.mall.example/app.apk", intent.getDataString());
    }

    @Test
    public void optionalUpdateCanBeCancelled() throws Exception {
        Dialog dialog = versionDialog("{\"hasNewVersion\":true,\"necessary\":false,\"path\":\"https://m.mall.example/app.apk\"}");
        // An optional update shows another prompt and keeps both buttons, and cancel closes it.
        assertEquals("检测到最新版本,是否下载更新?", ((TextView) dialog.findViewById(R.id.tvTips)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btCopyLink).getVisibility());
        dialog.findViewById(R.id.btCancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noNewVersionShowsNothing() throws Exception {
        assertNull(versionDialog("{\"hasNewVersion\":false}"));
    }

    @Test
    public void guestPickingCartTabGoesToLoginAndStaysHome() {
        MainActivity activity = start();
        // As a guest, picking the cart opens the login page instead; the pager stays on home and
        // the cart never loads.
        selectTab(activity, 2);
        assertEquals(LOGIN_URL, startedPageUrl());
        assertEquals(0, currentTab(activity));
        assertNull(tabUrl(activity, 2));
    }

    @Test
    public void loggedInTabsReloadWithToken() throws Exception {
        // With a token, the cart tab loads with t=TK and a cart-count request follows.
        UserHelper.saveCurrentToken("TK");
        try (MockWebServer server = TestNet.serve(Collections.emptyMap())) {
            MainActivity activity = start();
            selectTab(activity, 2);
            assertEquals("https://m.mall.example/app/goods/v1_7_6/goodsCartView.htm?t=TK&os=android&user-agents=app_mall_agent", tabUrl(activity, 2));
            TestNet.take(server, "get_cart_count.htm");

            // Changing the stored token between switches shows that each switch reads the current
            // token, not one kept from start.
            UserHelper.saveCurrentToken("TK2");
            selectTab(activity, 1);
            assertEquals("https://m.mall.example/app/area/area.htm?t=TK2&os=android&user-agents=app_mall_agent", tabUrl(activity, 1));
            selectTab(activity, 0);
            assertEquals("https://m.mall.example/app/index/home.htm?t=TK2&os=android&user-agents=app_mall_agent", tabUrl(activity, 0));
            // A later cart-count request carries the new token in its t header.
            assertEquals("TK2", TestNet.take(server, "get_cart_count.htm").getHeader("t"));
        }
    }

    @Test
    public void badgeShowsCountForUserAndHidesForGuest() throws Exception {
        UserHelper.saveCurrentToken("TK");
        Map<String, String> replies = new HashMap<>();
        // The count arrives as the string "3" in data.goodsCartCount.
        replies.put("get_cart_count.htm", "{\"s\":1,\"data\":{\"goodsCartCount\":\"3\"}}");
        try (MockWebServer server = TestNet.serve(replies)) {
            MainActivity activity = start();
            TestNet.take(server, "get_cart_count.htm");
            TestNet.settle();
            assertEquals("3", badge(activity).getText().toString());
            assertEquals(View.VISIBLE, badge(activity).getVisibility());

            // Replies without data, with empty data or with an empty body must leave the badge at
            // 3 and throw nothing, which settle checks.
            for (String reply : new String[]{"{\"s\":1}", "{\"s\":1,\"data\":{}}", ""}) {
                replies.put("get_cart_count.htm", reply);
                activity.getCartCount();
                TestNet.settle();
                assertEquals(reply, "3", badge(activity).getText().toString());
            }

            // After logout, showCartCount resets the badge to 0 and hides it.
            UserHelper.loginOut();
            activity.showCartCount();
            assertEquals("0", badge(activity).getText().toString());
            assertEquals(View.GONE, badge(activity).getVisibility());
        }
    }

    @Test
    public void firstBackPressAsksForASecond() {
        MainActivity activity = start();
        // onKeyUp returns true, so the key counts as handled, and the first press only shows a
        // toast.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", latestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void logoutFromAPageClearsTokenAndReloadsHomeAsGuest() {
        UserHelper.saveCurrentToken("TK");
        MainActivity activity = start();
        // Moving to tab 1 first lets the test see the return to home.
        selectTab(activity, 1);
        // Opens a WebViewActivity and calls logout on the object registered as the rgd JavaScript
        // interface, as page script would.
        WebViewActivity page = WebViewActivityTest.open("https://m.mall.example/app/user/info.htm", false).get();
        WebView webView = page.findViewById(R.id.webView);
        ((JavaScriptInterface) shadowOf(webView).getJavascriptInterface("rgd")).logout();
        shadowOf(Looper.getMainLooper()).idle();

        // The page closes, the token is gone, and the main screen is back on home, loaded without
        // a token.
        assertTrue(page.isFinishing());
        assertFalse(UserHelper.isLogin());
        assertEquals(0, currentTab(activity));
        assertEquals("https://m.mall.example/app/index/home.htm?os=android&user-agents=app_mall_agent", tabUrl(activity, 0));
    }

    @Test
    public void reStartClearsTheTask() {
        MainActivity.reStart(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Exactly NEW_TASK and CLEAR_TASK, so reStart works from a non-activity context and leaves
        // only the fresh main screen in its task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
    }
}
