/*
 * Tracks each page load in a WebView. A load start shows a loading dialog registered in
 * MainActivity's shared dialog list; the first error or finish callback removes and closes it, and
 * a redirect dismisses every dialog in that list. A per-load isError flag is cleared on start, set
 * only by main-frame errors, and handed with the page title to the listener in onPageFinished,
 * where the hosting Activity chooses between the page and a retry view. The static helpers decide
 * whether an address belongs to the app's own hosts, and isAppPage reads the WebView's current
 * address on the main thread so it can be called from other threads.
 */
package com.evberia.rgd.web.manager;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evberia.rgd.main.MainActivity;
import com.evberia.rgd.utils.LoadingUtil;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class WebViewClientUtil extends WebViewClient {
    //应用自己的网页所在的域名
    private static final List<String> APP_HOSTS = Arrays.asList("m.mall.example", "m.lending-app.example", "m.loanapp.example");
    private final WebClientLoadListener loadListener;
    /**
     * Reset at every page start and set only for main-frame errors, so it reflects the most recent
     * navigation.
     */
    private boolean isError;
    Activity activity;
    /**
     * Loading dialog for the current load; null when none is showing, which keeps repeated
     * onPageStarted calls from creating a second one.
     */
    private Dialog dialog;

    public WebViewClientUtil(Activity activity, WebClientLoadListener listener) {
        this.activity = activity;
        this.loadListener = listener;
    }

    /**
     * 重定向加载时关闭所有页面上的dialog
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.i("WebViewClientUtil", "是否重定向加载网页..." + url);
        //关闭所有页面上的dialog
        if (MainActivity.webviewDialogList.size() > 0) {
            for (int i = 0; i < MainActivity.webviewDialogList.size(); i++) {
                MainActivity.webviewDialogList.get(i).dismiss();
            }
            MainActivity.webviewDialogList.clear();

        }
        // Returning the base result lets the WebView load the address itself.
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * 网页开始加载
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.i("WebViewClientUtil", "开始加载网页..." + url);
        if (dialog == null) {
            dialog = LoadingUtil.createLoadingDialog(activity, "请稍候...");
            MainActivity.webviewDialogList.add(dialog);
        }
        super.onPageStarted(view, url, favicon);
        // Cleared after the base call so an error from the previous load does not carry into this
        // one.
        isError = false;
    }

    /**
     * 加载网页错误
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Log.i("WebViewClientUtil", "出错加载网页...");
        // Error and finish both tear the dialog down; whichever runs first does it and nulls the
        // field so the other skips it.
        if (dialog != null) {
            MainActivity.webviewDialogList.remove(dialog);
            LoadingUtil.closeDialog(dialog);
            dialog = null;
        }

        super.onReceivedError(view, request, error);
        //图片等子资源出错时网页本身仍可显示
        if (request.isForMainFrame()) {
            isError = true;
        }
    }

    /**
     * 网页加载完成
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        Log.i("WebViewClientUtil", "完成加载网页..." + url);
        if (dialog != null) {
            MainActivity.webviewDialogList.remove(dialog);
            LoadingUtil.closeDialog(dialog);
            dialog = null;
        }

        String title = view.getTitle();
        // The listener gets the title as the page set it at finish time, together with the
        // main-frame error flag.
        loadListener.loadFinished(title, isError);
        super.onPageFinished(view, url);
    }

    private void callPhone(String telUrl) {
    }

    /**
     * 是否为应用自己的网页：https且为应用的域名，不带协议的地址按https加载
     */
    public static boolean isAppUrl(String url) {
        Uri uri = Uri.parse(url.startsWith("http") ? url : "https://" + url);
        return "https".equals(uri.getScheme()) && APP_HOSTS.contains(uri.getHost());
    }

    /**
     * 网页当前显示的是否为应用自己的网页。js接口在其它线程调用，地址在主线程读取
     */
    public static boolean isAppPage(final WebView view) {
        // Wrapping getUrl in a FutureTask lets the same read run inline on the main thread or be
        // posted there from another thread.
        FutureTask<String> url = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {
                return view.getUrl();
            }
        });
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Runs inline on the main thread, because posting and then waiting in get() would
            // block the thread that has to run the task.
            url.run();
        } else {
            new Handler(Looper.getMainLooper()).post(url);
        }
        try {
            // get() blocks until the main thread has run the task; any failure, interruption
            // included, counts as not an app page.
            String current = url.get();
            return current != null && isAppUrl(current);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Implemented by WebViewActivity to switch between the page and its retry view.
     */
    public interface WebClientLoadListener {
        void loadFinished(String title, boolean isError);
    }
}
