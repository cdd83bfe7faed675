/*
 * Bridges JavaScript in a WebView to the app. Most methods package a request as a Message whose
 * what code comes from WebViewActivity, then send it to the handler. The screen change therefore
 * runs on that handler's thread, not on the WebView's JavaScript thread. The token getters and
 * setters and the device-identifier getters first ask WebViewClientUtil.isAppPage about the bound
 * webView; other pages get null, an empty string or no effect. The model, the vendor, the login
 * parameter string and the constant platform strings are returned to any page.
 */
package com.evberia.rgd.web.inteface;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.igexin.sdk.PushManager;
import com.evberia.rgd.RgdApplication;
import com.evberia.rgd.helper.UserHelper;
import com.evberia.rgd.main.MainActivity;
import com.evberia.rgd.utils.DeviceUtil;
import com.evberia.rgd.utils.DeviceUuidFactory;
import com.evberia.rgd.web.manager.WebViewClientUtil;
import com.evberia.rgd.web.ui.WebViewActivity;

public class JavaScriptInterface {

    /**
     * Target of every posted request; it must handle the WebViewActivity what codes, because each
     * message carries only a code and, at most, obj or a data Bundle.
     */
    private Handler handler;
    //令牌和设备标识只提供给应用自己的网页
    private WebView webView;

    public JavaScriptInterface(Handler handler, WebView webView){
        this.handler = handler;
        this.webView = webView;
    }

    @JavascriptInterface
    public void back(String string){
        // Passes the page's string through as obj, so the handler decides what going back means.
        Message msg = new Message();
        msg.what = WebViewActivity.BACK;
        msg.obj = string;
        handler.sendMessage(msg);
    }

    /**
     * 保存Token
     * @param token
     */
    @JavascriptInterface
    public void saveToken(String token) {
        // A token from a page that fails the check is dropped without any signal to the page.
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
        // Pages outside the app get null instead of the stored token.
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
        // Uses the activity returned by MainActivity.getMainActivity as the context and converts
        // the UUID to its string form; pages that fail the check get an empty string.
        return WebViewClientUtil.isAppPage(webView) ? DeviceUuidFactory.getInstance(MainActivity.getMainActivity()).getDeviceUuid().toString() : "";
    }

    @JavascriptInterface
    public String getImei() {
        return WebViewClientUtil.isAppPage(webView) ? DeviceUtil.getImei(MainActivity.getMainActivity()) : "";
    }

    @JavascriptInterface
    public String getImsi() {
        // Returns DeviceUtil.getMeid for a page that passes the check, and an empty string
        // otherwise.
        return WebViewClientUtil.isAppPage(webView) ? DeviceUtil.getMeid(MainActivity.getMainActivity()) : "";
    }

    /**
     * 登出
     */
    @JavascriptInterface
    public void logout() {
        // Sends the same LOGINOUT code as loginout, so pages may call either name.
        Message msg = new Message();
        msg.what = WebViewActivity.LOGINOUT;
        handler.sendMessage(msg);
    }

    /**
     * 获取购物车数量
     *
     */
    @JavascriptInterface
    public void getCartCount() {
        Message msg = new Message();
        msg.what = WebViewActivity.QUERY_CART_COUNT;
        handler.sendMessage(msg);
    }

    /**
     * 跳转到购物车页
     *
     */
    @JavascriptInterface
    public void gotoShopCartPage(){
        Message msg = new Message();
        msg.what = WebViewActivity.GOTO_SHOP_CART_PAGE;
        handler.sendMessage(msg);
    }

    /**
     * 拨打电话
     * @param phone
     */
    @JavascriptInterface
    public void tel(String phone){
        Log.i("uaalog", "拨打电话号码=="+phone);
        // The number travels in the message's data Bundle under the key phone, not in obj, so the
        // handler must read it from there.
        Message msg = new Message();
        Bundle extra_bundle = new Bundle();
        extra_bundle.putString("phone",phone);
        msg.setData(extra_bundle);
        msg.what = WebViewActivity.CALL_PHONE;
        handler.sendMessage(msg);
    }

    /**
     * 登出
     */
    @JavascriptInterface
    public void loginout() {
        Message msg = new Message();
        msg.what = WebViewActivity.LOGINOUT;
        handler.sendMessage(msg);
    }

    /**
     * 登录
     */
    @JavascriptInterface
    public void login() {
        Message msg = new Message();
        msg.what = WebViewActivity.LOGIN;
        handler.sendMessage(msg);
    }

    /**
     * 跳转到登录页面
     */
    @JavascriptInterface
    public void gotoLoginPage(){
        Log.i("uaalog", "跳转至登录页面");
        Message msg = new Message();
        msg.what = WebViewActivity.GOTO_LOGIN_PAGE;
        handler.sendMessage(msg);
    }

    /**
     * 提示信息
     * @param warns
     */
    @JavascriptInterface
    public void alert(String warns){
        Log.i("uaalog", "提示信息=="+warns);
        Message msg = new Message();
        msg.what = WebViewActivity.ALERT;
        msg.obj = warns;
        handler.sendMessage(msg);
    }

    /*****
     * 获取登录的一些基本参数
     * @return
     */
    @JavascriptInterface
    public String getLoginBasicParams(){
        Log.i("uaalog", "获取登录的一些基本信息==");
        // Joins the fields with <>; with model M, version V and push client id C the result reads
        // android<>M-V<>android<>C<>C, the client id being fetched from PushManager twice.
        StringBuffer sb = new StringBuffer();
        sb.append("android").append("<>")
                .append(DeviceUtil.getSystemModel()).append("-")
                .append(DeviceUtil.getSystemVersion())
                .append("<>").append("android")
                .append("<>").append(PushManager.getInstance().getClientid(RgdApplication.getAppContext()))
                .append("<>").append(PushManager.getInstance().getClientid(RgdApplication.getAppContext()));
        return sb.toString();
    }

    @JavascriptInterface
    public void setToken(String token){
        // Same gated save as saveToken, offered under a second name.
        if (WebViewClientUtil.isAppPage(webView)) {
            UserHelper.saveCurrentToken(token);
        }
    }

    /***
     * 返回首页
     */
    @JavascriptInterface
    public void goHome(){
        Log.i("uaalog", "返回首页==");
        Message msg = new Message();
        msg.what = WebViewActivity.GO_HOME;
        handler.sendMessage(msg);
    }

    /****
     * 返回出借页面
     */
    @JavascriptInterface
    public void goLoanAndRefresh(){
        Log.i("uaalog", "返回出借页面，并刷新数据==");
        Message msg = new Message();
        msg.what = WebViewActivity.GO_LOAN_REFRESH_DATA;
        handler.sendMessage(msg);
    }

    /****
     * 跳转至风险评估页面
     */
    @JavascriptInterface
    public void goRiskAccess(){
        Log.i("uaalog", "跳转至风险评估页面==");
        Message msg = new Message();
        msg.what = WebViewActivity.GO_RISK;
        handler.sendMessage(msg);
    }

    /*****
     * 跳转至银行存管页面
     */
    @JavascriptInterface
    public void goBoscBank(){
        Log.i("uaalog", "跳转至银行存管页面==");
        Message msg = new Message();
        msg.what = WebViewActivity.GO_BOSC_BANK;
        handler.sendMessage(msg);
    }

    /*****
     * 跳转至客服聊天页面
     */
    @JavascriptInterface
    public void goClientServiceChat(){
        Log.i("uaalog", "跳转至客服页面==");
        Message msg = new Message();
        msg.what = WebViewActivity.GO_CLIENT_SERVICE;
        handler.sendMessage(msg);
    }

    /*****
     * 跳转至我的消息
     */
    @JavascriptInterface
    public void goMyMessage(){
        Log.i("uaalog", "跳转至我的消息页面==");
        Message msg = new Message();
        msg.what = WebViewActivity.GO_MY_MESSAGE;
        handler.sendMessage(msg);
    }

    /****
     * 刷新我的页面数据
     */
    @JavascriptInterface
    public void refreshMineData(){
        Log.i("uaalog", "重新加载我的页面数据==");
        Message msg = new Message();
        msg.what = WebViewActivity.REFRESH_MINE_DATA;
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
        Message msg = new Message();
        // Both arguments go into the data Bundle under url and showTitle; showTitle stays a string
        // and the handler interprets it.
        Bundle extra_bundle = new Bundle();
        extra_bundle.putString("url",url);
        extra_bundle.putString("showTitle",showTitle);
        msg.setData(extra_bundle);
        msg.what = WebViewActivity.OPEN_NEW_BROWSER;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public String getLanguage() {
        // Fixed values: language and name are both Android, and the version is a literal rather
        // than being read from the package.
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
