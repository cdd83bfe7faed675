package com.evberia.rgd.web.manager;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evberia.rgd.main.MainActivity;
import com.evberia.rgd.utils.LoadingUtil;

public class WebViewClientUtil extends WebViewClient {
    private final WebClientLoadListener loadListener;
    private boolean isError;
    Activity activity;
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
        isError = false;
    }

    /**
     * 加载网页错误
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Log.i("WebViewClientUtil", "出错加载网页...");
        if (dialog != null) {
            MainActivity.webviewDialogList.remove(dialog);
            LoadingUtil.closeDialog(dialog);
        }

        super.onReceivedError(view, request, error);
        isError = true;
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
        }

        String title = view.getTitle();
        loadListener.loadFinished(title, isError);
        super.onPageFinished(view, url);
    }

    private void callPhone(String telUrl) {
    }

    public interface WebClientLoadListener {
        void loadFinished(String title, boolean isError);
    }
}
