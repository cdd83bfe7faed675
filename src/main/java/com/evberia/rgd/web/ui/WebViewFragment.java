/*
 * Hosts a JavaScript-enabled WebView that loads a page from the URL given in the fragment
 * arguments, adding the login token when the user is logged in, plus fixed os and user-agents
 * query parameters. Page scripts call the JavaScriptInterface2 object registered as "rgd", which
 * holds the fragment's Handler. The Handler turns message codes into navigation through
 * MainActivity and WebViewActivity, phone calls or toasts. WebViewClientUtil reports each load
 * through loadFinished, which switches between the page and a retry area. File-chooser results
 * that arrive in onActivityResult go to the pending callbacks held by MyChromeClient.
 */
package com.evberia.rgd.web.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evberia.rgd.R;
import com.evberia.rgd.base.activity.BaseFragment;
import com.evberia.rgd.helper.UserHelper;
import com.evberia.rgd.main.MainActivity;
import com.evberia.rgd.web.inteface.JavaScriptInterface2;
import com.evberia.rgd.web.manager.MyChromeClient;
import com.evberia.rgd.web.manager.WebViewClientUtil;

public class WebViewFragment extends BaseFragment implements WebViewClientUtil.WebClientLoadListener ,MyChromeClient.ProgressChangedListener,MyChromeClient.ReceivedTitleListener{

    /**
     * newInstance overwrites this each time it runs, so it holds the most recently created
     * instance.
     */
    private static WebViewFragment fragment;
    //打开须登录页面
    public static final int GOTO_LOGIN_PAGE = 1534;
    //跳转至标的详细页面
    public static final int GOTO_LOAN_INFO_PAGE = 1790;
    //弹出新的页面
    public static final int POP_NEW_BROWSER = 1450;
    //跳转至购买债权页面
    public static final int GOTO_BUY_DEBT_PAGE = 2218;
    //打开新的页面
    public static final int OPEN_NEW_BROWSER = 2235;
    //到银行账户
    public static final int GO_BOSC_BANK = 2525;
    //打开图片选择控件 Android 5.0 以上
    public static final int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 2;
    //打开图片选择控件
    public static final int FILE_CHOOSER_RESULT_CODE = 1;
    //拨打电话
    public static final int CALL_PHONE = 2252;
    //去我的页面
    public static final int GO_MINE = 1278;
    /*
     *去风险分析页
     */
    public static final int GO_RISK = 2508;
    /*
    * 前往消息页
    * */
    public static final int GO_MY_MESSAGE = 2559;
    /*
     *带txt的提示框
     */
    public static final int ALERT = 2558;
    /*
     *查询购物车数量
     */
    public static final int QUERY_CART_COUNT = 1467;
    /*
     *去首页
     */
    public static final int GO_HOME = 2474;
    /*
     *去客服
     */
    public static final int GO_CLIENT_SERVICE = 2542;

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.refresh_tv)
    TextView refreshTv;
    @BindView(R.id.prograssBar)
    ProgressBar prograssBar;
    /**
     * Set in onCreateView and released in onDestroyView; after that the bound view fields are
     * null.
     */
    Unbinder unbinder;
    @BindView(R.id.refreshLayout)
    LinearLayout refreshLayout;
    /**
     * Base URL without token or extra parameters; loadUrl rebuilds the full URL from it on each
     * call, so repeated reloads never stack parameters.
     */
    private String url;

    /**
     * Kept so onActivityResult can reach the upload callbacks this client is holding.
     */
    private MyChromeClient myChromeClient;


    /**
     * Stores the URL under the "url" argument key, which initView reads back.
     */
    public static WebViewFragment newInstance(String url) {
        fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reloads at once through the WebView, so it needs the view to be bound.
     */
    public void refreshUrl(String url) {
        this.url = url;
        loadUrl();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_view;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GOTO_LOGIN_PAGE:
                    Log.i("uaalog", "跳转至登录页面");
                    MainActivity.getMainActivity().gotoLoginPage();
                    break;
                case GOTO_LOAN_INFO_PAGE: //跳转至标的详细页面
                    Log.i("uaalog", "跳转至标的详细页面");
                    // msg.obj must carry the target URL; a null obj would throw on toString.
                    WebViewActivity.startActivity(getActivity(), msg.obj.toString());
                    break;
                case GOTO_BUY_DEBT_PAGE: //跳转至购买债权页面
                    Log.i("uaalog", "跳转至购买债权页面");
                    WebViewActivity.startActivity(getActivity(), msg.obj.toString());
                    break;
                case POP_NEW_BROWSER: //弹出新的页面
                    Log.i("uaalog", "弹出新的窗口");
                    MainActivity.getMainActivity().popNewBrowser(msg.obj.toString());
                    break;
                case CALL_PHONE: //拨打电话
                    Log.i("uaalog", "拨打电话知");
                    // The number comes from the message's data bundle under "phone", not from obj;
                    // ACTION_CALL dials directly instead of opening the dialer.
                    Bundle bundle = msg.getData();
                    String phone = bundle.getString("phone");
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phone));
                    startActivity(intent);
                    break;
                case OPEN_NEW_BROWSER: //打开新的页面
                    Log.i("uaalog", "打开新的页面");
                    Bundle data = msg.getData();
                    String pageUrl = data.getString("url");
                    String showTitle = data.getString("showTitle");
                    // Only the exact string "1" shows the title; null or any other value gives
                    // false.
                    WebViewActivity.startActivity(getActivity(), pageUrl, "1".equals(showTitle));
                    break;
                case ALERT:
                    Log.i("uaalog", "提示" + msg.obj);
                    // Concatenating with "" shows a null obj as the text "null" instead of
                    // throwing.
                    showToast(msg.obj + "");
                    break;
                case QUERY_CART_COUNT:
                    Log.i("uaalog_WebViewFragment", "查询购物车数量");
                    MainActivity.getMainActivity().showCartCount();
                    break;
                case GO_HOME:
                    Log.i("uaalog", "返回首页");
                    MainActivity.getMainActivity().home();
                    break;
            }
        }
    };


    @Override
    protected void initView() {
        // getArguments() is only filled when the fragment was made through newInstance.
        url = getArguments().getString("url");
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach this object as "rgd"; it gets the handler so their calls come back as
        // messages.
        webView.addJavascriptInterface(new JavaScriptInterface2(handler, webView), "rgd");
        // 设置 WebViewClient
        webView.setWebViewClient(new WebViewClientUtil(getActivity(), this));
        // 缩放至屏幕大小
        webView.getSettings().setLoadWithOverviewMode(true);
        // Every load goes to the network and ignores the HTTP cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置图片自动加载
        webView.getSettings().setLoadsImagesAutomatically(true);
        // 支持viewport
        webView.getSettings().setUseWideViewPort(true);
        // 设置是否允许访问文件数据
        webView.getSettings().setAllowFileAccess(true);

        //用于WebChromeClient的处理
        webView.setWebChromeClient(myChromeClient = new MyChromeClient(getActivityContext(), this, this));
        //Android 5.0 以上支持浏览器加载url同时加载http的图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Allows http subresources on https pages on API 21 and up.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The first load runs only after both clients and all settings are in place, so that page
        // already uses them.
        loadUrl();
    }

    /**
     * Example, logged in with token T: "/p" becomes "/p?t=T", then "/p?t=T&os=android", then
     * "/p?t=T&os=android&user-agents=app_mall_agent". When logged out it becomes
     * "/p?os=android&user-agents=app_mall_agent".
     */
    private void loadUrl() {
        String proxyUrl = url;
        Log.d("uaalog", "UserHelper.getCurrentToken()==" + (UserHelper.getCurrentToken() == null ? null : "***"));
        if (UserHelper.isLogin()) {
            // A URL with "&" or "?" already has a query string, so both branches append with "&".
            if (proxyUrl.contains("&")) {
                proxyUrl += "&t=" + UserHelper.getCurrentToken();
            } else if (proxyUrl.contains("?")) {
                proxyUrl += "&t=" + UserHelper.getCurrentToken();
            } else {
                proxyUrl += "?t=" + UserHelper.getCurrentToken();
            }

        }
        if (proxyUrl.contains("?")) {
            proxyUrl += "&os=android";
        } else {
            proxyUrl += "?os=android";
        }
        proxyUrl += "&user-agents=app_mall_agent";
        // Cookies and web storage are wiped before every load, so the page gets login state only
        // from the URL token.
        clearCookies(mContext);
        // 购物车和个人中心页面仅在登录后加载
        if (proxyUrl.contains("https://m.mall.example/app/goods/v1_7_6/goodsCartView.htm") ||
                proxyUrl.contains("https://m.mall.example/app/index/center/goto_center_page.htm")) {
            // When logged out, these two pages are not loaded at all, and the WebView keeps
            // whatever it last showed.
            if (UserHelper.isLogin()) {
                webView.loadUrl(proxyUrl);
            }

        } else {
            webView.loadUrl(proxyUrl);
        }

        String token = UserHelper.getCurrentToken();
        // The token is masked before logging; when there is no token, the URL is logged as it is.
        Log.d("uaalog", "加载完成后的url:" + (token == null || token.isEmpty() ? proxyUrl : proxyUrl.replace(token, "***")));
    }

    /**
     * Removes all cookies, then sets a single "key=<token>" cookie for the URL; the getCookie
     * results are discarded and any exception is swallowed.
     */
    private void syncCookie(Context context, String url) {
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeAllCookie();// 移除
            cookieManager.getCookie(url);
            cookieManager.setCookie(url, "key=" + UserHelper.getCurrentToken());
            cookieManager.getCookie(url);
        } catch (Exception e) {
        }
    }

    /**
     * CookieSyncManager.createInstance has to come before getInstance, which throws otherwise.
     * Clears session and persistent cookies, flushes them, then deletes all WebStorage data.
     */
    public static void clearCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        WebStorage.getInstance().deleteAllData();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds after the base class has inflated the view, so the annotated fields are filled
        // from that view.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls webView, refreshTv, prograssBar and refreshLayout.
        unbinder.unbind();
    }


    @Override
    public void loadFinished(String url, boolean isError) {
        // Load callbacks can arrive after onDestroyView has nulled the views.
        if (refreshLayout == null) return;
        // On error the retry layout is shown with its text and the progress bar is hidden; on
        // success the whole retry layout is hidden.
        if (isError) {
            refreshLayout.setVisibility(View.VISIBLE);
            refreshTv.setVisibility(View.VISIBLE);
            prograssBar.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    public void hideSubArea() {
        // Runs page-side jQuery that moves the first-level mask from "left" to "right" and calls
        // the page's app.is_hidden_page(0); the page must define both $ and app.
        webView.loadUrl("javascript:$('.nctouch-full-mask.bg-gray.left').addClass('right').removeClass('left');app.is_hidden_page(0)");
    }

    public void hideSubArea2() {
        // Same as hideSubArea, but for the "second" mask, and it passes 1.
        webView.loadUrl("javascript:$('.nctouch-full-mask.bg-gray.left.second').addClass('right').removeClass('left');app.is_hidden_page(1)");

    }

    public void refresh() {
        // Rebuilds the URL from the base, so a token that changed since the last load is picked
        // up.
        loadUrl();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    @OnClick(R.id.refresh_tv)
    public void onViewClicked() {
        // Shows the progress bar in place of the retry text until loadFinished hides or restores
        // the retry area.
        loadUrl();
        refreshTv.setVisibility(View.GONE);
        prograssBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Null when there is no intent or the result is not RESULT_OK, for example when the
        // chooser was cancelled.
        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
        switch (requestCode) {
            case FILE_CHOOSER_RESULT_CODE:// 表单的result
                if (myChromeClient.getmUploadMessage() == null) {
                    return;
                }
                // The callback is cleared after one delivery, so a later result with no pending
                // request just returns.
                myChromeClient.getmUploadMessage().onReceiveValue(result);
                myChromeClient.setmUploadMessage(null);
                break;
            case FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5:
                if (myChromeClient.getmUploadMessageForAndroid5() == null) {
                    return;
                }
                if (result != null) {
                    myChromeClient.getmUploadMessageForAndroid5().onReceiveValue(new Uri[]{result});
                } else {
                    // On cancel, the Android 5 callback still gets an answer, as an empty array.
                    myChromeClient.getmUploadMessageForAndroid5().onReceiveValue(new Uri[]{});
                }
                myChromeClient.setmUploadMessageForAndroid5(null);
                break;
        }
    }
}
