/*
 * Hosts a single web page in a WebView, opened through startActivity with the address and an
 * optional title-bar flag in the intent. onCreate configures the WebView and attaches a JavaScript
 * interface named rgd that is given jsInterfaceHandler, whose handleMessage acts on the message
 * codes declared here. It installs WebViewClientUtil and MyChromeClient with this Activity as
 * their listeners. loadUrl registers the Activity in RgdApplication's per-address map, finishing
 * any other instance already showing that address, then appends the login token for app hosts and
 * a marker parameter before loading. Load results switch between the page and a retry view, and
 * file-chooser results come back through onActivityResult to the callback MyChromeClient left
 * pending.
 */
package com.evberia.rgd.web.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.evberia.rgd.R;
import com.evberia.rgd.RgdApplication;
import com.evberia.rgd.base.activity.BaseActivity;
import com.evberia.rgd.helper.UserHelper;
import com.evberia.rgd.main.MainActivity;
import com.evberia.rgd.module.login.LoginActivity;
import com.evberia.rgd.utils.AuthUtil;
import com.evberia.rgd.utils.DialogUtil;
import com.evberia.rgd.utils.ToastUtil;
import com.evberia.rgd.web.inteface.JavaScriptInterface;
import com.evberia.rgd.web.manager.MyChromeClient;
import com.evberia.rgd.web.manager.WebViewClientUtil;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 接入第三方的界面
 */
public class WebViewActivity extends BaseActivity implements WebViewClientUtil.WebClientLoadListener, MyChromeClient.ProgressChangedListener, MyChromeClient.ReceivedTitleListener {
    /**
     * Intent extra key for the address, read back in initWebView.
     */
    private static final String KEY_WEBURL = "KEY_WEBURL";//跳入html页面携带的url值
    /**
     * 定义的tarjs的交互标识
     **/
    public static final int GOTO_LOGIN_PAGE = 2302;//跳转至登录页面
    public static final int REFRESH_MINE_DATA = 2218;//刷新我的页面中的数据
    public static final int LOGINOUT = 430;//退出登录
    public static final int QUERY_CART_COUNT = 427;//查询购物车数量
    public static final int GOTO_SHOP_CART_PAGE = 428;//跳转到显示购物车页面
    public static final int LOGIN = 1278;//登录
    public static final int OPEN_NEW_BROWSER = 2235;//打开新的页面
    public static final int CALL_PHONE = 2252;//拨打电话
    public static final int GO_CLIENT_SERVICE = 2542;//进入客服界面
    public static final int ALERT = 2558;//alert
    public static final int SAVEIMAGEURL = 1790;//保存图片
    public static final int GO_HOME = 2474;//返回首页
    public static final int GO_HOME_USER = 1534;
    public static final int PAY = 766;//支付
    public static final int GO_RISK = 2508;//进入风控界面
    public static final int SHARE = 1022;//分享
    public static final int BACK = 510;//返回
    public static final int GO_LOAN_REFRESH_DATA = 2491;//放款成功后刷新个人中心数据
    public static final int GO_BOSC_BANK = 2525;//开户成功进入银行端
    public static final int GO_MY_MESSAGE = 2559;//进入消息界面

    /**
     * Address exactly as passed in the intent, without the token or marker parameters; also the
     * key in RgdApplication's activity map.
     */
    private String url;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.refresh_tv)
    TextView refreshTv;
    @BindView(R.id.prograssBar)
    ProgressBar prograssBar;
    @BindView(R.id.refreshLayout)
    LinearLayout refreshLayout;
    /**
     * Kept so onActivityResult can reach the pending upload callbacks.
     */
    private MyChromeClient myChromeClient;
    /**
     * Request codes shared with MyChromeClient; each one selects which pending callback
     * onActivityResult answers.
     */
    public static final int FILE_CHOOSER_RESULT_CODE = 1;
    public static final int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 2;
    private boolean actionWechatPay = false;

    public static void startActivity(Context context, String url) {
        if (context == null) return;
        Intent intent = new Intent(context, WebViewActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_WEBURL, url);
        context.startActivity(intent);
    }

    /**
     * showTopTitle decides whether the title bar is visible; the other overload omits the extra,
     * which initWebView reads as false.
     */
    public static void startActivity(Context context, String url, boolean showTopTitle) {
        if (context == null) return;
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_WEBURL, url);
        intent.putExtra("showTopTitle", showTopTitle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResourceID() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An address containing viewrefresh=1 is reloaded every time the Activity comes to the
        // front, including right after onCreate, so such a page loads twice on first open.
        if (webView != null && url.contains("viewrefresh=1")) {
            loadUrl();
        }
    }

    /**
     * Created in a field initializer while the Activity is constructed, so it uses the main
     * thread's looper and handleMessage runs there.
     */
    private Handler jsInterfaceHandler = new JsInterfaceHandler(this);

    /**
     * 同步cookie，写入当前用户token
     */
    private void syncCookie(Context context, String url) {
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeAllCookie();
            cookieManager.getCookie(url);
            cookieManager.setCookie(url, "key=" + UserHelper.getCurrentToken());
            cookieManager.getCookie(url);
        } catch (Exception e) {
        }
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for pages to call the rgd interface added next.
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JavaScriptInterface(jsInterfaceHandler, webView), "rgd");
        // This Activity serves as both the host Activity and the load listener.
        webView.setWebViewClient(new WebViewClientUtil(this, this));
        webView.getSettings().setSupportZoom(true);//支持缩放
        webView.getSettings().setBuiltInZoomControls(true);//显示缩放按钮(wap网页不支持)
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局:SINGLE_COLUMN/NARROW_COLUMN/NORMAL
        webView.getSettings().setLoadWithOverviewMode(true);//适应屏幕
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//设置webview的缓存模式：LOAD_DEFAULT/LOAD_CACHE_ELSE_NETWORK/LOAD_NO_CACHE/LOAD_CACHE_ONLY
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(true);//支持文件
        myChromeClient = new MyChromeClient(this, this, this);
        webView.setWebChromeClient(myChromeClient);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//Android 5.0 以上打开混合模式
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Read after the clients are installed but before the first load; loadUrl and onResume
        // need it non-null.
        url = getIntent().getStringExtra(KEY_WEBURL);
        boolean showTopTitle = getIntent().getBooleanExtra("showTopTitle", false);
        if (showTopTitle) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
        loadUrl();
    }

    private void loadUrl() {
        //同一url只保留一个页面，先关闭已打开的旧页面
        if (RgdApplication.webActivityList.containsKey(url) && RgdApplication.webActivityList.get(url) != this) {
            // Another instance registered for the same address is finished and unregistered before
            // this one takes its place, so the map holds one Activity per address.
            RgdApplication.webActivityList.get(url).finish();
            RgdApplication.removeActivity(url);
        }
        // Runs on every load, reloads included; the entry then maps to this Activity again.
        RgdApplication.addActivity(url, WebViewActivity.this);
        String concatUrl = url;
        //令牌只带给应用自己的网页
        if (UserHelper.isLogin() && WebViewClientUtil.isAppUrl(url)) {
            // The first two branches append the same text; only an address with neither ? nor &
            // opens a query string with ?.
            if (url.contains("&")) {
                concatUrl += "&t=" + UserHelper.getCurrentToken();
            } else if (url.contains("?")) {
                concatUrl += "&t=" + UserHelper.getCurrentToken();
            } else {
                concatUrl += "?t=" + UserHelper.getCurrentToken();
            }
        }
        if (concatUrl.contains("?")) {
            concatUrl += "&user-agents=app_mall_agent";// 打标识
        } else {
            concatUrl += "?user-agents=app_mall_agent";
        }

        // Addresses without a scheme load over https, matching how isAppUrl parsed them for the
        // token decision.
        if (concatUrl.startsWith("http")) {
            webView.loadUrl(concatUrl);
        } else {
            webView.loadUrl("https://" + concatUrl);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes the map entry only if it still points at this instance, so a newer Activity that
        // replaced this one for the same address keeps its entry.
        if (RgdApplication.webActivityList.get(url) == this) {
            RgdApplication.removeActivity(url);//移除activity分配队列
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a missing data intent leaves uri null.
        Uri uri = null;
        if (data != null && resultCode == RESULT_OK)
            uri = data.getData();
        switch (requestCode) {
            case FILE_CHOOSER_RESULT_CODE:
                // Returns early when no callback is pending, as for a repeated result.
                if (myChromeClient.getmUploadMessage() == null)
                    return;
                // Answered with null on cancel, then cleared so the same callback is not answered
                // twice.
                myChromeClient.getmUploadMessage().onReceiveValue(uri);
                myChromeClient.setmUploadMessage(null);
                break;
            case FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5:// For Android 5.0+
                if (myChromeClient.getmUploadMessageForAndroid5() == null)
                    return;
                // This path must receive an array, so a cancelled pick is reported as an empty
                // one.
                if (uri != null) {
                    myChromeClient.getmUploadMessageForAndroid5().onReceiveValue(new Uri[]{uri});
                } else {
                    myChromeClient.getmUploadMessageForAndroid5().onReceiveValue(new Uri[]{});
                }
                myChromeClient.setmUploadMessageForAndroid5(null);
                break;
        }
    }

    /**
     * 处理JS接口发来的消息
     */
    private static class JsInterfaceHandler extends Handler {
        /**
         * context is used for dialogs, toasts and starting activities, while weakRefActivity
         * decides whether any message is handled at all.
         */
        private WebViewActivity context;
        private WeakReference<Activity> weakRefActivity;

        public JsInterfaceHandler(WebViewActivity context) {
            this.context = context;
            this.weakRefActivity = new WeakReference<Activity>(context);
        }

        @SuppressLint("MissingPermission")
        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after the Activity has been collected are dropped.
            final Activity activity = weakRefActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case QUERY_CART_COUNT:
                        Log.i("uaalog_WebViewActivity", "查询购物车数量");
                        // The MainActivity cases need getMainActivity() to return a live instance.
                        MainActivity.getMainActivity().showCartCount();
                        break;
                    case GOTO_SHOP_CART_PAGE:
                        Log.i("uaalog_WebViewActivity", "跳转到显示购物车页面");
                        MainActivity.getMainActivity().showShopCartPage();
                        activity.finish();
                        break;
                    case GOTO_LOGIN_PAGE:
                        Log.i("uaalog", "跳转至登录页面");
                        // Finishes this page before asking MainActivity to show the login page.
                        activity.finish();
                        MainActivity.getMainActivity().gotoLoginPage();
                        break;
                    case BACK:
                        Log.i("uaalog", "返回");
                        // msg.obj equal to the string "1" refreshes MainActivity's current
                        // fragment data before closing; any other value, null included, only
                        // closes.
                        if ("1".equals(msg.obj)) {
                            MainActivity.getMainActivity().refreshCurrentFragmentData();
                        }
                        activity.finish();
                        break;
                    case LOGINOUT:
                        activity.finish();
                        MainActivity.getMainActivity().logout();
                        break;
                    case LOGIN:
                        // Shows a prompt and opens LoginActivity only when the user confirms; this
                        // page stays open.
                        DialogUtil.showDefaultDialog(context, "提示", "您账号在别处登录，请重新登录", new DialogUtil.DialogImpl() {
                            @Override
                            public void onOk() {
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                            }
                        });
                        break;
                    case CALL_PHONE:
                        Log.i("uaalog", "拨打电话");
                        Bundle data = msg.getData();
                        String phone = data.getString("phone");
                        // ACTION_DIAL only fills in the dialer, so no call is placed without the
                        // user.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phone));
                        context.startActivity(intent);
                        break;
                    case SAVEIMAGEURL://保存图片
                        String imageUrl = (String) msg.obj;
                        // The file name is the first 10 characters of the MD5 of the image address
                        // plus .png, so saving the same address again reuses the same name in the
                        // shared external Download directory.
                        String md5 = AuthUtil.md5(imageUrl);
                        String downloadDir = Environment.getExternalStorageDirectory() + "/" + "Download" + "/";
                        downLoadImage(imageUrl, downloadDir, md5.substring(0, 10) + ".png");
                        break;
                    case OPEN_NEW_BROWSER:
                        Log.i("uaalog", "打开新的页面");
                        Bundle jsdata = msg.getData();
                        String url = jsdata.getString("url");
                        String showTitle = jsdata.getString("showTitle");
                        // Opens another instance for the new address; showTitle "1" shows its
                        // title bar, and anything else hides it.
                        WebViewActivity.startActivity(context, url, "1".equals(showTitle));
                        break;
                    case ALERT:
                        Log.i("uaalog", "提示" + msg.obj);
                        // String.valueOf turns a null obj into the text "null".
                        context.showToast(String.valueOf(msg.obj));
                        break;
                    case GO_HOME:
                        Log.i("uaalog", "返回首页");
                        activity.finish();
                        MainActivity.getMainActivity().home();
                        break;
                }
            }
        }

        private void downLoadImage(String imageUrl, String downloadDir, String fileName) {

            // The download runs through OkGo into the given directory and name, and each callback
            // reports the outcome as a toast on the Activity context.
            OkGo.get(imageUrl)
                    .execute(new FileCallback(downloadDir, fileName) {  //文件下载时，可以指定下载的文件目录和文件名
                        @Override
                        public void onSuccess(Response<File> response) {
                            ToastUtil.showToast(context, context.getString(R.string.WebViewActivity_save_success));
                        }

                        @Override
                        public void onError(Response<File> response) {
                            super.onError(response);
                            ToastUtil.showToast(context, context.getString(R.string.WebViewActivity_get_picture_fail));
                        }
                    });
        }
    }

    @OnClick({R.id.back_iv, R.id.refresh_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.refresh_tv:
                // Retry reloads the address with token and marker, and shows the progress bar in
                // place of the retry text until loadFinished decides again.
                loadUrl();
                refreshTv.setVisibility(View.GONE);
                prograssBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Titles that look like addresses, or that contain the page-not-open text, are skipped so
        // the bar keeps its previous text.
        if (title.contains("http") || title.contains(getString(R.string.WebViewActivity_page_not_open)) || title.contains(".com") || title.contains(".cn")) {
            return;
        }
        titleTv.setText(title);
    }

    @Override
    public void loadFinished(String title, boolean isError) {
        // On a main-frame error the WebView is hidden and the retry view shown; on success the
        // WebView is shown again and the retry view hidden.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history; other keys, repeats, or back with no history go
        // to the superclass.
        if (webView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {//返回键先退回网页的上一页
            webView.goBack();// 返回前一个页面
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Progress is received but not shown.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }

}
