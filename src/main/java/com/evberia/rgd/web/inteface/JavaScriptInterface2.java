/*
 * Second JavaScript bridge with the same shape as JavaScriptInterface, but it sends
 * WebViewFragment what codes, so its handler must understand the fragment's codes. Access to the
 * token and to device identifiers is gated by WebViewClientUtil.isAppPage on the bound webView.
 * isLogin, the model, the vendor and the constant strings answer any page. Requests carrying a URL
 * put it in obj, except openNewBrowser, which uses a data Bundle together with showTitle.
 */
package com.evberia.rgd.web.inteface;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evberia.rgd.helper.UserHelper;
import com.evberia.rgd.main.MainActivity;
import com.evberia.rgd.utils.DeviceUtil;
import com.evberia.rgd.utils.DeviceUuidFactory;
import com.evberia.rgd.web.manager.WebViewClientUtil;
import com.evberia.rgd.web.ui.WebViewFragment;

public class JavaScriptInterface2 {

    /**
     * Receives each request; depending on the method, a message carries a WebViewFragment code
     * plus a URL or text in obj, or a data Bundle.
     */
    private Handler handler;
    //令牌和设备标识只提供给应用自己的网页
    private WebView webView;

    public JavaScriptInterface2(Handler handler, WebView webView){
        this.handler = handler;
        this.webView = webView;
    }

    /**
     * 跳转到登录页面
     */
    @JavascriptInterface
    public void gotoLoginPage(){
        Message msg = new Message();
        msg.what = WebViewFragment.GOTO_LOGIN_PAGE;
        handler.sendMessage(msg);
    }

    /**
     * 保存Token
     * @param token
     */
    @JavascriptInterface
    public void saveToken(String token) {
        // Dropped silently when the page fails the check.
        if (WebViewClientUtil.isAppPage(webView)) {
            UserHelper.saveCurrentToken(token);
        }
    }

    /**
     * 获取Token
     * @return
     */
    @JavascriptInterface
    public String getToken() {
        // Null for pages that fail the check.
        return WebViewClientUtil.isAppPage(webView) ? UserHelper.getCurrentToken() : null;
    }

    @JavascriptInterface
    public String getModel() {
        return DeviceUtil.getSystemModel();
    }

    @JavascriptInterface
    public String getVendor() {
        return DeviceUtil.getDeviceBrand();
    }

    @JavascriptInterface
    public String getUuid() {
        // Empty string outside app pages; otherwise the device UUID from the factory built on
        // MainActivity's instance.
        return WebViewClientUtil.isAppPage(webView) ? DeviceUuidFactory.getInstance(MainActivity.getMainActivity()).getDeviceUuid().toString() : "";
    }

    @JavascriptInterface
    public String getImei() {
        return WebViewClientUtil.isAppPage(webView) ? DeviceUtil.getImei(MainActivity.getMainActivity()) : "";
    }

    @JavascriptInterface
    public String getImsi() {
        // Returns the DeviceUtil.getMeid lookup under the name getImsi; empty outside app pages.
        return WebViewClientUtil.isAppPage(webView) ? DeviceUtil.getMeid(MainActivity.getMainActivity()) : "";
    }

    /**
     * 新窗口打开
     *
     * @param url
     */
    @JavascriptInterface
    public void popNewBrowser(String url) {
        // Forwards url in obj as given; the fragment's handler decides how to open it.
        Message msg = new Message();
        msg.what = WebViewFragment.POP_NEW_BROWSER;
        msg.obj = url;
        handler.sendMessage(msg);
    }

    /**
     * 获取购物车数量
     *
     */
    @JavascriptInterface
    public void getCartCount() {
        Message msg = new Message();
        msg.what = WebViewFragment.QUERY_CART_COUNT;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void go_mine() {
        Message msg = new Message();
        msg.what = WebViewFragment.GO_MINE;
        handler.sendMessage(msg);
    }

    /**
     * 跳转到标的详情页
     * @param url
     */
    @JavascriptInterface
    public void gotoLoanInfoPage(String url) {
        // The URL is logged and then forwarded in obj unchanged.
        Log.i("uaalog", "标的的访问地址url=="+url);
        Message msg = new Message();
        msg.what = WebViewFragment.GOTO_LOAN_INFO_PAGE;
        msg.obj = url;
        handler.sendMessage(msg);
    }

    /**
     * 跳转到购买债权详情
     * @param url
     */
    @JavascriptInterface
    public void gotoBuyDebtPage(String url) {
        Log.i("uaalog", "购买债权的访问地址url=="+url);
        Message msg = new Message();
        msg.what = WebViewFragment.GOTO_BUY_DEBT_PAGE;
        msg.obj = url;
        handler.sendMessage(msg);
    }

    /***
     * 返回首页
     */
    @JavascriptInterface
    public void goHome(){
        Log.i("uaalog", "返回首页==");
        Message msg = new Message();
        msg.what = WebViewFragment.GO_HOME;
        handler.sendMessage(msg);
    }

    /****
     * 跳转至风险评估页面
     */
    @JavascriptInterface
    public void goRiskAccess(){
        Log.i("uaalog", "跳转至风险评估页面==");
        Message msg = new Message();
        msg.what = WebViewFragment.GO_RISK;
        handler.sendMessage(msg);
    }

    /*****
     * 跳转至银行存管页面
     */
    @JavascriptInterface
    public void goBoscBank(){
        Log.i("uaalog", "跳转至银行存管页面==");
        Message msg = new Message();
        msg.what = WebViewFragment.GO_BOSC_BANK;
        handler.sendMessage(msg);
    }

    /*****
     * 跳转至客服聊天页面
     */
    @JavascriptInterface
    public void goClientServiceChat(){
        Log.i("uaalog", "跳转至客服页面==");
        Message msg = new Message();
        msg.what = WebViewFragment.GO_CLIENT_SERVICE;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void alert(String warns){
        Log.i("uaalog", "提示信息=="+warns);
        Message msg = new Message();
        msg.what = WebViewFragment.ALERT;
        msg.obj = warns;
        handler.sendMessage(msg);
    }

    /*****
     * 跳转至我的消息
     */
    @JavascriptInterface
    public void goMyMessage(){
        Log.i("uaalog", "跳转至我的消息页面==");
        Message msg = new Message();
        msg.what = WebViewFragment.GO_MY_MESSAGE;
        handler.sendMessage(msg);
    }

    /****
     * 打开新的窗口
     * @param url
     * @param showTitle 控制标题可不可见
     */
    @JavascriptInterface
    public void openNewBrowser(String url, String showTitle){
        Log.i("uaalog", "打开新的窗口==");
        // Both arguments go into the data Bundle under url and showTitle instead of obj.
        Message msg = new Message();
        Bundle extra_bundle = new Bundle();
        extra_bundle.putString("url",url);
        extra_bundle.putString("showTitle",showTitle);
        msg.setData(extra_bundle);
        msg.what = WebViewFragment.OPEN_NEW_BROWSER;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public String isLogin(){
        // Answers the strings 1 or 0 rather than a boolean; unlike the token getters it does not
        // check isAppPage, so any loaded page can read it.
        return UserHelper.isLogin() ? "1" : "0";
    }

    /**
     * 拨打电话
     * @param phone
     */
    @JavascriptInterface
    public void tel(String phone){
        Log.i("uaalog", "拨打电话号码=="+phone);
        // The number goes in the data Bundle under the key phone, so the handler must read it
        // there rather than from obj.
        Message msg = new Message();
        Bundle extra_bundle = new Bundle();
        extra_bundle.putString("phone",phone);
        msg.setData(extra_bundle);
        msg.what = WebViewFragment.CALL_PHONE;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public String getLanguage() {
        // Fixed values: language and name are both Android, and the version is the literal 2.0.0.
        return "Android";
    }

    @JavascriptInterface
    public String getName() {
        return "Android";
    }

    @JavascriptInterface
    public String getVersion() {
        return "2.0.0";
    }
}
