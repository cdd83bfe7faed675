/*
 * Robolectric tests for WebViewActivity and the JavaScript bridge it registers on its WebView
 * under the name rgd. open starts the page through WebViewActivity.startActivity, takes the intent
 * that call started and builds the activity from it, so the tests go through the same intent
 * extras the app uses. Page events are driven by calling the WebView's client and chrome client,
 * taken from its shadow, by hand. Each bridge call is followed by idle, which runs the main-looper
 * work before its effects are checked.
 */
package com.evberia.rgd.web.ui;

import static com.evberia.rgd.main.MainActivityTest.LOGIN_URL;
import static com.evberia.rgd.main.MainActivityTest.click;
import static com.evberia.rgd.main.MainActivityTest.currentTab;
import static com.evberia.rgd.main.MainActivityTest.latestToast;
import static com.evberia.rgd.main.MainActivityTest.selectTab;
import static com.evberia.rgd.main.MainActivityTest.start;
import static com.evberia.rgd.main.MainActivityTest.startedPageUrl;
import static com.evberia.rgd.main.MainActivityTest.tabUrl;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.evberia.rgd.R;
import com.evberia.rgd.TestNet;
import com.evberia.rgd.helper.UserHelper;
import com.evberia.rgd.main.MainActivity;
import com.evberia.rgd.module.login.LoginActivity;
import com.evberia.rgd.web.inteface.JavaScriptInterface;
import com.igexin.sdk.PushManager;

import java.util.Collections;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * A page on the mall host, which gets the token when one is saved; outside.example below does
     * not.
     */
    static final String PAGE = "https://m.mall.example/app/goods/detail.htm";

    /** Opens a page the way the app does, through WebViewActivity.startActivity. */
    public static ActivityController<WebViewActivity> open(String url, boolean showTopTitle) {
        // startActivity only starts an intent from the application context; the shadow keeps it,
        // and setup runs the activity through create, start and resume.
        WebViewActivity.startActivity(RuntimeEnvironment.getApplication(), url, showTopTitle);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }

    static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    static JavaScriptInterface bridge(Activity activity) {
        return (JavaScriptInterface) shadowOf(webView(activity)).getJavascriptInterface("rgd");
    }

    static void idle() {
        // Bridge effects are checked only after the main looper has run its queued tasks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A failed load of the page (main frame) or of one of its parts, as the WebView reports it. */
    public static void failLoad(WebView webView, String url, boolean mainFrame) {
        // A minimal request in which only the address and the main-frame choice vary.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // Calls onReceivedError and then onPageFinished, the order in which a WebView reports a
        // failed load.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request, error);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
    }

    /** A part's error keeps the page; a page load error shows the refresh view; refresh hides it and loads the page again. */
    public static void assertErrorThenRefresh(View root, String reloadUrl) {
        WebView webView = root.findViewById(R.id.webView);
        // A failed image does not count as a page error, so the refresh view stays hidden.
        failLoad(webView, "https://m.mall.example/img/missing.png", false);
        assertEquals(View.GONE, root.findViewById(R.id.refreshLayout).getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        // A main-frame failure hides the WebView and shows the refresh layout.
        failLoad(webView, reloadUrl, true);
        assertEquals(View.VISIBLE, root.findViewById(R.id.refreshLayout).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        // Moves the last loaded URL away, so the check below proves that the refresh loaded
        // reloadUrl again.
        webView.loadUrl("about:blank");
        click(root.findViewById(R.id.refresh_tv));
        // After refresh, the refresh text is hidden and the progress bar is shown while the page
        // loads.
        assertEquals(View.GONE, root.findViewById(R.id.refresh_tv).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.prograssBar).getVisibility());
        assertEquals(reloadUrl, shadowOf(webView).getLastLoadedUrl());
    }

    /** The picker opens; a picked Uri reaches the page's callback, a cancel hands it an empty array. */
    public static void assertFileInput(Activity host, WebView webView) {
        // A one-slot array is used because the lambda cannot assign a local; it holds what the
        // page's callback received.
        Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> received[0] = value;
        Uri picked = Uri.parse("content://media/external/images/1");
        // Runs once picking and once cancelling, and both results carry the same data Uri.
        for (int resultCode : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            // Returning true means the client took the callback and will answer it.
            assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null));
            // The picker is started for a result through a chooser intent, which receiveResult
            // then answers.
            Intent chooser = shadowOf(host).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            shadowOf(host).receiveResult(chooser, resultCode, new Intent().setData(picked));
            // A cancel hands the callback an empty array, not null, even though the result intent
            // carries a Uri.
            assertArrayEquals(resultCode == Activity.RESULT_OK ? new Uri[]{picked} : new Uri[]{}, received[0]);
        }
    }

    @Test
    public void pageLoadsWithTokenAndShowsTitles() {
        UserHelper.saveCurrentToken("TK");
        WebViewActivity page = open(PAGE, true).get();
        // The saved token goes in as t, followed by the user-agents marker, with ? because the
        // address had no query.
        assertEquals(PAGE + "?t=TK&user-agents=app_mall_agent", shadowOf(webView(page)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.title_layout).getVisibility());

        TextView title = page.findViewById(R.id.title_tv);
        WebView webView = webView(page);
        // The first real title is shown; the later ones look like addresses, a domain or an error
        // title, and leave it unchanged.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "商品详情");
        for (String address : new String[]{"https://m.mall.example/x", "网页无法打开", "m.mall.example.com", "shop.cn"}) {
            shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, address);
        }
        assertEquals("商品详情", title.getText().toString());

        click(page.findViewById(R.id.back_iv));
        assertTrue(page.isFinishing());

        // An address without a scheme is loaded over https and still gets the token.
        page = open("m.mall.example/app/goods/list.htm", false).get();
        assertEquals("https://m.mall.example/app/goods/list.htm?t=TK&user-agents=app_mall_agent", shadowOf(webView(page)).getLastLoadedUrl());
        // Another host gets only the user-agents marker and no token.
        page = open("https://outside.example/page.htm", false).get();
        assertEquals("https://outside.example/page.htm?user-agents=app_mall_agent", shadowOf(webView(page)).getLastLoadedUrl());
    }

    @Test
    public void guestPageWithoutTitleBar() {
        WebViewActivity page = open(PAGE + "?id=1", false).get();
        // No token is saved, so only the marker is added, with & after the existing query.
        assertEquals(PAGE + "?id=1&user-agents=app_mall_agent", shadowOf(webView(page)).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.title_layout).getVisibility());
    }

    @Test
    public void backKeyGoesBackInHistoryFirst() {
        WebViewActivity page = open(PAGE, false).get();
        // When the WebView can go back, the back key is consumed by one goBack instead of closing
        // the page.
        shadowOf(webView(page)).setCanGoBack(true);
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView(page)).getGoBackInvocations());
    }

    @Test
    public void sameUrlKeepsOnlyTheNewestPage() {
        // Opening the same address again finishes the earlier page and keeps the newer one.
        WebViewActivity first = open(PAGE + "?only=1", false).get();
        WebViewActivity second = open(PAGE + "?only=1", false).get();
        assertTrue(first.isFinishing());
        assertFalse(second.isFinishing());
    }

    @Test
    public void viewRefreshPageReloadsOnResume() {
        // An address with viewrefresh=1 is loaded again on resume.
        String url = PAGE + "?viewrefresh=1";
        ActivityController<WebViewActivity> controller = open(url, false);
        // The blank load, and the token saved after opening, show that resume rebuilds the address
        // with the current token, appended with &.
        webView(controller.get()).loadUrl("about:blank");
        UserHelper.saveCurrentToken("TK");
        controller.pause().resume();
        assertEquals(url + "&t=TK&user-agents=app_mall_agent", shadowOf(webView(controller.get())).getLastLoadedUrl());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void loadErrorShowsRefreshAndRefreshReloads() {
        UserHelper.saveCurrentToken("TK");
        WebViewActivity page = open(PAGE, false).get();
        // The decor view is a root that contains all the page's ids.
        assertErrorThenRefresh(page.getWindow().getDecorView(), PAGE + "?t=TK&user-agents=app_mall_agent");
        assertFalse(page.isFinishing());
    }

    @Test
    public void fileInputReachesThePage() {
        WebViewActivity page = open(PAGE, false).get();
        assertFileInput(page, webView(page));
    }

    @Test
    public void loadingDialogShowsWhileLoadingAndLinksCloseAll() {
        WebViewActivity page = open(PAGE, false).get();
        WebView webView = webView(page);
        // Starting a load shows the loading dialog with its message, and finishing it dismisses
        // the dialog.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, PAGE, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("请稍候...", ((TextView) loading.findViewById(R.id.tvLoadingMsg)).getText().toString());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGE);
        assertFalse(loading.isShowing());

        // A second page has its own loading dialog, and a link followed in the first page's
        // WebView dismisses it too.
        WebViewActivity other = open(PAGE + "?other=1", false).get();
        shadowOf(webView(other)).getWebViewClient().onPageStarted(webView(other), PAGE, null);
        Dialog otherLoading = ShadowDialog.getLatestDialog();
        assertTrue(otherLoading.isShowing());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, PAGE + "?next=1");
        assertFalse(otherLoading.isShowing());
    }

    @Test
    public void bridgeBackLogoutAndCart() throws Exception {
        UserHelper.saveCurrentToken("TK");
        // A server with no replies answers whatever MainActivity and the bridge send; its request
        // count is used to measure getCartCount.
        try (MockWebServer server = TestNet.serve(Collections.emptyMap())) {
            MainActivity main = start();
            WebViewActivity page = open(PAGE, false).get();
            // back("0") only finishes the page.
            bridge(page).back("0");
            idle();
            assertTrue(page.isFinishing());

            UserHelper.saveCurrentToken("TK2");
            page = open(PAGE, false).get();
            // back("1") also finishes the page and reloads the main screen's first tab with the
            // token saved since, TK2.
            bridge(page).back("1");
            idle();
            assertTrue(page.isFinishing());
            assertTrue(tabUrl(main, 0).contains("t=TK2"));

            page = open(PAGE, false).get();
            // Lets pending requests finish first, so the count difference below is exactly the one
            // request getCartCount sends.
            TestNet.settle();
            int requests = server.getRequestCount();
            bridge(page).getCartCount();
            TestNet.settle();
            assertEquals(requests + 1, server.getRequestCount());

            // gotoShopCartPage switches the main screen to tab 2 and closes the page.
            bridge(page).gotoShopCartPage();
            idle();
            assertEquals(2, currentTab(main));
            assertTrue(page.isFinishing());

            page = open(PAGE, false).get();
            // loginout closes the page, logs the user out and returns the main screen to tab 0.
            bridge(page).loginout();
            idle();
            assertTrue(page.isFinishing());
            assertFalse(UserHelper.isLogin());
            assertEquals(0, currentTab(main));
        }
    }

    @Test
    public void bridgeLoginPagesAndNewPages() {
        MainActivity main = start();
        WebViewActivity page = open(PAGE, false).get();
        // login shows an alert saying the account was logged in elsewhere; its positive button
        // starts LoginActivity from the page.
        bridge(page).login();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您账号在别处登录，请重新登录", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // openNewBrowser with "1" starts a new page for the address with its title bar shown.
        bridge(page).openNewBrowser(PAGE + "?new=1", "1");
        idle();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(PAGE + "?new=1", intent.getStringExtra("KEY_WEBURL"));
        assertTrue(intent.getBooleanExtra("showTopTitle", false));

        // gotoLoginPage closes the page and opens the login web page.
        bridge(page).gotoLoginPage();
        idle();
        assertTrue(page.isFinishing());
        assertEquals(LOGIN_URL, startedPageUrl());

        // From tab 1, goHome closes the page and brings the main screen back to tab 0.
        selectTab(main, 1);
        page = open(PAGE, false).get();
        bridge(page).goHome();
        idle();
        assertTrue(page.isFinishing());
        assertEquals(0, currentTab(main));
    }

    @Test
    public void bridgeTelAlertAndValues() {
        start();
        WebViewActivity page = open(PAGE, false).get();
        // tel opens the dialer with a tel: URI rather than placing the call.
        bridge(page).tel("10086");
        idle();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // alert shows its text as a toast.
        bridge(page).alert("已加入购物车");
        idle();
        assertEquals("已加入购物车", latestToast());

        bridge(page).saveToken("TK");
        assertEquals("TK", bridge(page).getToken());
        // The basic login parameters are five fields joined by <>: android, the model-release
        // device, android again and the push client id twice.
        String clientId = PushManager.getInstance().getClientid(page);
        assertEquals("android<>" + Build.MODEL + "-" + Build.VERSION.RELEASE + "<>android<>" + clientId + "<>" + clientId,
                bridge(page).getLoginBasicParams());
    }
}
