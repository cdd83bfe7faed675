/*
 * Robolectric tests for the JavaScript bridge that MainActivity's tab web views register under the
 * name "rgd", and for how web fragments build the URL they load. Each test starts MainActivity
 * through the shared helpers, takes a tab's bridge from the shadow WebView, calls its methods as a
 * page script would, and checks the result through started intents, toasts, the selected tab,
 * stored login state or requests reaching a MockWebServer. The last test hosts LoanFragment and
 * DiscoveryFragment in a bare FragmentActivity instead.
 */
package com.evberia.rgd.web.ui;

import static com.evberia.rgd.main.MainActivityTest.LOGIN_URL;
import static com.evberia.rgd.main.MainActivityTest.currentTab;
import static com.evberia.rgd.main.MainActivityTest.latestToast;
import static com.evberia.rgd.main.MainActivityTest.selectTab;
import static com.evberia.rgd.main.MainActivityTest.start;
import static com.evberia.rgd.main.MainActivityTest.startedPageUrl;
import static com.evberia.rgd.main.MainActivityTest.tabWebView;
import static com.evberia.rgd.web.ui.WebViewActivityTest.assertErrorThenRefresh;
import static com.evberia.rgd.web.ui.WebViewActivityTest.assertFileInput;
import static com.evberia.rgd.web.ui.WebViewActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.evberia.rgd.R;
import com.evberia.rgd.TestNet;
import com.evberia.rgd.helper.UserHelper;
import com.evberia.rgd.main.MainActivity;
import com.evberia.rgd.module.discovery.DiscoveryFragment;
import com.evberia.rgd.module.loan.LoanFragment;
import com.evberia.rgd.utils.DeviceUuidFactory;
import com.evberia.rgd.web.inteface.JavaScriptInterface2;

import java.util.Collections;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {
    /**
     * Already holds a query, so the bridge tests can append "&debt=1" to it.
     */
    static final String PAGE = "https://m.mall.example/app/goods/detail.htm?id=7";

    /**
     * Looks up the object registered as "rgd" on the given tab's WebView; the cast fails if
     * something of another type is registered there.
     */
    static JavaScriptInterface2 bridge(MainActivity main, int tab) {
        return (JavaScriptInterface2) shadowOf(tabWebView(main, tab)).getJavascriptInterface("rgd");
    }

    /**
     * Each call removes one intent from Robolectric's queue of started activities and gives null
     * once the queue is empty.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void tabBridgeOpensPages() {
        MainActivity main = start();
        JavaScriptInterface2 rgd = bridge(main, 0);
        rgd.gotoLoginPage();
        // The check runs after idle() so that work the bridge call posted has had its turn.
        idle();
        assertEquals(LOGIN_URL, startedPageUrl());

        rgd.gotoLoanInfoPage(PAGE);
        idle();
        assertEquals(PAGE, startedPageUrl());
        rgd.gotoBuyDebtPage(PAGE + "&debt=1");
        idle();
        assertEquals(PAGE + "&debt=1", startedPageUrl());

        // popNewBrowser is expected to open PAGE without a title bar; openNewBrowser shows the bar
        // for "1" and hides it for "0".
        rgd.popNewBrowser(PAGE);
        assertTitleBar(false);
        rgd.openNewBrowser(PAGE, "1");
        assertTitleBar(true);
        rgd.openNewBrowser(PAGE, "0");
        assertTitleBar(false);
    }

    /**
     * A missing showTopTitle extra reads as false, so the false case passes whether the extra is
     * false or absent.
     */
    static void assertTitleBar(boolean shown) {
        idle();
        Intent intent = nextStarted();
        assertEquals(PAGE, intent.getStringExtra("KEY_WEBURL"));
        assertEquals(shown, intent.getBooleanExtra("showTopTitle", false));
    }

    @Test
    public void tabBridgeActions() throws Exception {
        // The token is saved before start so that the app begins logged in.
        UserHelper.saveCurrentToken("TK");
        try (MockWebServer server = TestNet.serve(Collections.emptyMap())) {
            MainActivity main = start();
            selectTab(main, 1);
            JavaScriptInterface2 rgd = bridge(main, 1);
            TestNet.settle();
            // The count is taken after settling, so requests made while starting and switching
            // tabs are excluded; getCartCount must add exactly one.
            int requests = server.getRequestCount();
            rgd.getCartCount();
            TestNet.settle();
            assertEquals(requests + 1, server.getRequestCount());

            rgd.tel("10086");
            rgd.alert("已收藏");
            rgd.goHome();
            idle();
            // The three bridge calls share one idle(); the CALL intent is the next queued
            // activity, so the toast and tab switch start no activity ahead of it.
            Intent call = nextStarted();
            assertEquals("android.intent.action.CALL", call.getAction());
            assertEquals("tel:10086", call.getDataString());
            assertEquals("已收藏", latestToast());
            // Tab 1 was selected above, so 0 shows that goHome switched tabs.
            assertEquals(0, currentTab(main));
        }
    }

    @Test
    public void tabBridgeAnswersFromAppState() {
        MainActivity main = start();
        JavaScriptInterface2 rgd = bridge(main, 0);
        // isLogin answers with the strings "0" and "1", not booleans.
        assertEquals("0", rgd.isLogin());
        rgd.saveToken("TK");
        assertEquals("1", rgd.isLogin());
        assertEquals("TK", rgd.getToken());
        assertEquals(Build.MODEL, rgd.getModel());
        assertEquals(DeviceUuidFactory.getInstance(main).getDeviceUuid().toString(), rgd.getUuid());

        // Once the tab shows a page on another host, the bridge hides the token and uuid and
        // ignores saveToken, so the stored token stays "TK".
        tabWebView(main, 0).loadUrl("https://outside.example/page.htm");
        assertNull("an outside page gets no token", rgd.getToken());
        assertEquals("", rgd.getUuid());
        rgd.saveToken("X");
        assertEquals("TK", UserHelper.getCurrentToken());
    }

    @Test
    public void tabLoadErrorShowsRefreshAndRefreshReloads() {
        UserHelper.saveCurrentToken("TK");
        MainActivity main = start();
        // The tab 1 page is expected to carry the token as t plus the os and user-agents
        // parameters; the WebView's parent is the view that holds the error and refresh controls.
        assertErrorThenRefresh((View) tabWebView(main, 1).getParent(), "https://m.mall.example/app/area/area.htm?t=TK&os=android&user-agents=app_mall_agent");
    }

    @Test
    public void tabFileInputReachesThePage() {
        MainActivity main = start();
        assertFileInput(main, tabWebView(main, 0));
    }

    @Test
    public void loanAndDiscoveryShowTheirUrl() {
        for (WebViewFragment fragment : new WebViewFragment[]{
                LoanFragment.newInstance("https://m.mall.example/loan.htm"),
                DiscoveryFragment.newInstance("https://m.mall.example/discovery.htm?tab=2")}) {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // commitNow creates the fragment's view at once, so getView below is not null.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            WebView webView = fragment.getView().findViewById(R.id.webView);
            String url = fragment.getArguments().getString("url");
            // The app parameters join with "&" when the URL already has "?": "…/loan.htm" becomes
            // "…/loan.htm?os=android&user-agents=app_mall_agent", and "…?tab=2" becomes
            // "…?tab=2&os=android&user-agents=app_mall_agent".
            assertEquals(url + (url.contains("?") ? "&" : "?") + "os=android&user-agents=app_mall_agent",
                    shadowOf(webView).getLastLoadedUrl());
        }
    }
}
